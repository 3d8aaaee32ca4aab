/*
 * Tests the main menu's rating dialog and its other-apps list, which the menu loads from the URL
 * in its static ourAppsUrl field. setUp starts a local HTTP server that serves the files under
 * stubs/catalog and opens the menu, and tearDown stops the server. otherApps points the menu at a
 * path on that server, opens the dialog, and polls until either the list is filled or the
 * need-internet text appears.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import catalog.CatalogServer;

/**
 * The menu's rating and other-apps dialogs, the latter against the catalog stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuDialogsTest {

    private HttpServer catalog;
    private String address;
    private MainMenuActivity menu;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back.
        catalog = CatalogServer.start(0, new File("stubs/catalog"));
        address = "http://127.0.0.1:" + catalog.getAddress().getPort();
        menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        catalog.stop(0);
    }

    /**
     * Opens the rating dialog, sets the given number of stars and presses its button, then returns
     * the dialog for checks.
     */
    private Dialog rate(float stars) {
        menu.findViewById(R.id.rateButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialogRatingBar)).setRating(stars);
        dialog.findViewById(R.id.rankDialogButton).performClick();
        return dialog;
    }

    @Test
    public void ratingBelowFourThanksAndFromFourOpensTheStorePage() {
        // 3.5 stars, below four, closes the dialog with the thanks toast and starts no screen.
        assertFalse(rate(3.5f).isShowing());
        assertEquals(menu.getString(R.string.thanks_for_rate), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        // From four stars up, the store page for this app's own package is started.
        assertFalse(rate(4).isShowing());
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + menu.getPackageName(), store.getDataString());
    }

    /** Opens the other-apps dialog and waits until the catalog has answered. */
    private Dialog otherApps(String url) throws Exception {
        MainMenuActivity.ourAppsUrl = url;
        menu.findViewById(R.id.otherAppsButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Up to 100 rounds of 50 ms: the sleep gives the network thread real time, and
        // Screens.wait lets the main looper deliver the posted answer, so the wait gives up after
        // about five seconds.
        for (int i = 0; i < 100 && ((ListView) dialog.findViewById(R.id.otherOurAppsListListView)).getAdapter() == null
                && dialog.findViewById(R.id.otherOurAppsNeedInternetConnectionTextView).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            Screens.wait(Duration.ofMillis(50));
        }
        return dialog;
    }

    @Test
    public void otherAppsListsTheCatalogWithoutThisAppAndCloses() throws Exception {
        Dialog dialog = otherApps(address + "/ourapps/apps.json");
        ListAdapter apps = ((ListView) dialog.findViewById(R.id.otherOurAppsListListView)).getAdapter();
        // Two apps are expected from the served catalog, in the catalog's order.
        assertEquals(2, apps.getCount());
        assertEquals("Sample App One", ((OurApp) apps.getItem(0)).getName());
        assertEquals("Sample App Two", ((OurApp) apps.getItem(1)).getName());

        dialog.findViewById(R.id.otherOurAppsDialogCloseImageButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherAppsShowsTheNeedInternetTextWhenTheCatalogFails() throws Exception {
        // not JSON
        Dialog dialog = otherApps(address + "/ourapps/icons/sample1.png");
        // A response that can't be parsed as the catalog shows the need-internet text and hides
        // the list.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.otherOurAppsNeedInternetConnectionTextView).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.otherOurAppsListListView).getVisibility());

        // no server
        catalog.stop(0);
        // With the server stopped the connection fails, and the same text is expected.
        dialog = otherApps(address + "/ourapps/apps.json");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.otherOurAppsNeedInternetConnectionTextView).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.otherOurAppsListListView).getVisibility());
    }
}
