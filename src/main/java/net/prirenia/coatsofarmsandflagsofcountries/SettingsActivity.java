package net.prirenia.coatsofarmsandflagsofcountries;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings of the quiz, kept in the default SharedPreferences that MainActivity reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
