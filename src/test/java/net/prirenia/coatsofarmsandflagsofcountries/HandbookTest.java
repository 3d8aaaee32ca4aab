/*
 * Robolectric tests of the handbook. Each test opens HandbookListActivity through the menu button,
 * and tab1 and tab2 read both tabs back as lists of names, which are checked after typing into the
 * search field. Other tests follow a row tap into CountryInfoActivity and a flag tap into
 * ScaledImageViewer, and check that country names follow the default locale.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The handbook, country info and the zoomed image, opened from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HandbookTest {

    /**
     * Flattens the expandable list in order: each mainland as its name plus a colon, followed by
     * its countries, so headers and countries share one list.
     */
    static List<String> tab1(HandbookListActivity handbook) {
        ExpandableListAdapter adapter = ((ExpandableListView) handbook.findViewById(R.id.signsExpandableListView)).getExpandableListAdapter();
        List<String> rows = new ArrayList<String>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            rows.add(((Mainland) adapter.getGroup(group)).getName() + ":");
            for (int child = 0; child < adapter.getChildrenCount(group); child++)
                rows.add(((Country) adapter.getChild(group, child)).getName());
        }
        return rows;
    }

    static List<String> tab2(HandbookListActivity handbook) {
        ListAdapter adapter = ((ListView) handbook.findViewById(R.id.allSignsListViewWithoutGroups)).getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(((Country) adapter.getItem(i)).getName());
        return rows;
    }

    @Test
    public void tabsListEveryCountryAndTheSearchNarrowsBoth() {
        HandbookListActivity handbook = Screens.openFromMenu(R.id.handbookButton, HandbookListActivity.class);
        List<String> grouped = tab1(handbook);
        // The 36 rows are the 30 countries of Tab2 plus 6 mainland headers; the last header sits
        // at index 30, so its group holds the final 5 rows.
        assertEquals(36, grouped.size());
        assertEquals(Arrays.asList("Europe:", "Estonia", "France", "Germany", "Italy", "Slovenia"), grouped.subList(0, 6));
        assertEquals("Australia and Oceania:", grouped.get(30));
        assertEquals(30, tab2(handbook).size());
        assertEquals("Argentina", tab2(handbook).get(0));

        EditText search = (EditText) handbook.findViewById(R.id.searchEditText);
        // Each setText fires the watcher, which refilters both tabs; a mainland with no matching
        // country is left out of Tab1, so only one header remains.
        search.setText("land");
        assertEquals(Arrays.asList("Australia and Oceania:", "New Zealand"), tab1(handbook));
        assertEquals(Arrays.asList("New Zealand"), tab2(handbook));
        search.setText("no such country");
        // With no match both tabs are empty, headers included.
        assertEquals(0, tab1(handbook).size() + tab2(handbook).size());
        search.setText("");
        assertEquals(30, tab2(handbook).size());
    }

    @Test
    public void aTapInEitherTabOpensThatCountryAndItsFlagOpensZoomed() {
        HandbookListActivity handbook = Screens.openFromMenu(R.id.handbookButton, HandbookListActivity.class);
        ExpandableListView groups = (ExpandableListView) handbook.findViewById(R.id.signsExpandableListView);
        groups.expandGroup(0);
        // After the first group is expanded, flat position 1 is its first child, because position
        // 0 is the group header; here that child is Estonia.
        groups.performItemClick(groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups), 1, 0);
        // open takes the intent the handbook started last, so the tap must come first.
        CountryInfoActivity estonia = Screens.open(handbook, CountryInfoActivity.class);
        assertEquals("Estonia", ((TextView) estonia.findViewById(R.id.countryNameTextView)).getText().toString());

        ListView list = (ListView) handbook.findViewById(R.id.allSignsListViewWithoutGroups);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CountryInfoActivity argentina = Screens.open(handbook, CountryInfoActivity.class);
        assertEquals("Argentina", ((TextView) argentina.findViewById(R.id.countryNameTextView)).getText().toString());

        ScaledImageViewer zoomed = Screens.openByClick(argentina, R.id.flagImageView, ScaledImageViewer.class);
        assertEquals("flags", zoomed.getIntent().getStringExtra("folder_name"));
        // The zoomed screen is expected to show the country's name as its title.
        assertEquals("Argentina", zoomed.getTitle().toString());
        // The home item is expected to finish the zoomed screen.
        zoomed.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(zoomed.isFinishing());
    }

    @Test
    public void countryNamesFollowTheDeviceLanguage() {
        // The default locale is restored in finally, so later tests run with the device language.
        Locale device = Locale.getDefault();
        try {
            String[][] expected = {{"fr", "Égypte"}, {"uk", "Египет"}, {"ja", "Egypt"}};
            for (String[] language : expected) {
                Locale.setDefault(new Locale(language[0]));
                HandbookListActivity handbook = Screens.openFromMenu(R.id.handbookButton, HandbookListActivity.class);
                ((EditText) handbook.findViewById(R.id.searchEditText)).setText(language[1].substring(1, 4));
                assertEquals(Arrays.asList(language[1]), tab2(handbook));
            }
        } finally {
            Locale.setDefault(device);
        }
    }
}
