/*
 * Robolectric test that starts the splash screen and checks that the intent it fires targets the
 * main menu and that the splash is finishing. It then builds the menu from that same intent and
 * checks the app name label's text and typeface.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher opens the main menu, which shows the app name in its own font.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashOpensTheMenuWhichShowsTheAppNameInItsFont() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The shadow records the started intent instead of opening a new activity, so the test
        // builds the menu itself from it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        TextView appName = (TextView) menu.findViewById(R.id.appNameTextView);
        assertEquals(menu.getString(R.string.app_name), appName.getText().toString());
        // The typeface shadow keeps the asset path the font was loaded from, so the label's font
        // is checked by that path.
        assertEquals("fonts/clip_condensed.ttf", shadowOf(appName.getTypeface()).getFontDescription().getFamilyName());
    }
}
