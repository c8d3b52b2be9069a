/*
 * Preference fragment whose creation hook adds no preferences, so it shows an empty list.
 */
package com.mivorio.dev623845.app688260;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class MivorioPreferencesFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
