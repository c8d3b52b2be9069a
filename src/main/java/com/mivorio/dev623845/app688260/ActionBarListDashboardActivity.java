/*
 * Dashboard activity base whose subclasses must also handle AdapterView item clicks.
 */
package com.mivorio.dev623845.app688260;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener {


}
