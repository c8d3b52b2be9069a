/*
 * Abstract activity base whose subclasses must handle AdapterView item clicks themselves.
 */
package com.mivorio.dev623845.app688260;

import android.widget.AdapterView;

public abstract class ActionBarListActivity extends MivorioActivity implements AdapterView.OnItemClickListener {

}
