package net.prirenia.coatsofarmsandflagsofcountries;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Handbook: countries grouped by mainland (Tab1) and in one list (Tab2), both filtered by the
 * search text above the tabs.
 */
public class HandbookListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handbook_list);

        // Both tab fragments are in the layout and stay created, so a search refilters the hidden
        // tab too.
        final Tab1 tab1 = (Tab1) getSupportFragmentManager().findFragmentById(R.id.tab1);
        final Tab2 tab2 = (Tab2) getSupportFragmentManager().findFragmentById(R.id.tab2);

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getString(R.string.tab1_title)).setContent(R.id.tab1));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(getString(R.string.tab2_title)).setContent(R.id.tab2));

        EditText searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tab1.loadData(s.toString());
                tab2.loadData(s.toString());
            }
        });
    }
}
