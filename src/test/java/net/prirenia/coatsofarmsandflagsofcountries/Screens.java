package net.prirenia.coatsofarmsandflagsofcountries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * Opens screens the way the user reaches them: a button of the main menu, or a view of another
 * screen, starts the next one.
 */
final class Screens {

    static <T extends Activity> T openFromMenu(int buttonId, Class<T> screen) {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        return openByClick(menu, buttonId, screen);
    }

    static <T extends Activity> T openByClick(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return open(from, screen);
    }

    /** Starts the screen that from asked for last, checking it is the expected one. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void wait(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
