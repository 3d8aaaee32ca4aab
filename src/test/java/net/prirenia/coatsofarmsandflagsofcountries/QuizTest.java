/*
 * Robolectric tests of the quiz screen, opened by each play button with the default settings.
 * Helpers reach private QuizFragment fields by reflection. answerButton compares each button's
 * hint, which holds a c_id, with correctAnswer. answerRight presses the right button and advances
 * the main looper past the pause, and playRound repeats that until the results dialog shows.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The quiz, started by the menu's play buttons, with the default settings.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    static QuizFragment quiz(MainActivity activity) {
        return (QuizFragment) activity.getFragmentManager().findFragmentById(R.id.quizFragment);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private field by name; a renamed field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    static Object field(QuizFragment quiz, String name) throws Exception {
        Field field = QuizFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(quiz);
    }

    /** The first shown answer button whose c_id is (or is not) the right answer. */
    static Button answerButton(MainActivity activity, boolean right) throws Exception {
        String correct = (String) field(quiz(activity), "correctAnswer");
        // The answer buttons sit in up to three rows; only visible, enabled buttons count, so a
        // button disabled by a wrong guess is skipped.
        for (int rowId : new int[]{R.id.row1LinearLayout, R.id.row2LinearLayout, R.id.row3LinearLayout}) {
            LinearLayout row = (LinearLayout) activity.findViewById(rowId);
            for (int i = 0; i < row.getChildCount(); i++) {
                Button button = (Button) row.getChildAt(i);
                if (button.getVisibility() == View.VISIBLE && button.isEnabled()
                        && button.getHint().toString().equals(correct) == right)
                    return button;
            }
        }
        throw new AssertionError("no such button");
    }

    /** Answers right and waits for the next question, or the results. */
    static String answerRight(MainActivity activity) throws Exception {
        // correctAnswer is read before the click, because the next question replaces it.
        String correct = (String) field(quiz(activity), "correctAnswer");
        answerButton(activity, true).performClick();
        assertEquals("Correct!", text(activity, R.id.answerTextView));
        // Three seconds of looper time are expected to cover the pause before the next question
        // loads.
        Screens.wait(Duration.ofSeconds(3));
        return correct;
    }

    static AlertDialog playRound(MainActivity activity) throws Exception {
        // Stops only once a results dialog is showing; a dialog from an earlier round that was
        // closed doesn't end the loop.
        while (ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing())
            answerRight(activity);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void coatsOfArmsRoundWithOneWrongAnswerEndsWithTheResults() throws Exception {
        MainActivity activity = Screens.openFromMenu(R.id.play1Button, MainActivity.class);
        assertEquals("Question 1 of 10", text(activity, R.id.questionsNumberTextView));
        assertEquals("Which country has this coat of arms?", text(activity, R.id.guessCountryTextView));
        // Play button 1 is expected to ask about coats of arms, so images come from that asset
        // folder.
        assertEquals("coatsofarms", quiz(activity).folderName);

        Button wrong = answerButton(activity, false);
        wrong.performClick();
        assertFalse(wrong.isEnabled());
        assertEquals("Incorrect!", text(activity, R.id.answerTextView));

        answerRight(activity);
        assertEquals("Question 2 of 10", text(activity, R.id.questionsNumberTextView));
        AlertDialog results = playRound(activity);
        // One wrong answer and ten right ones make 11 guesses, and 10 of 11 is 90.909 percent,
        // shown rounded as 90.91%.
        assertEquals("11 guesses, 90.91% correct", shadowOf(results).getMessage().toString());
    }

    @Test
    public void flagsRoundAsksForFlags() {
        MainActivity activity = Screens.openFromMenu(R.id.play2Button, MainActivity.class);
        assertEquals("Which country has this flag?", text(activity, R.id.guessCountryTextView));
        assertEquals("flags", quiz(activity).folderName);
    }

    @Test
    public void mixedRoundAlternatesCoatsOfArmsAndFlags() throws Exception {
        MainActivity activity = Screens.openFromMenu(R.id.play3Button, MainActivity.class);
        assertEquals("coatsofarms", quiz(activity).folderName);
        // In the mixed mode each answered question switches between coats of arms and flags.
        answerRight(activity);
        assertEquals("flags", quiz(activity).folderName);
        assertEquals("Which country has this flag?", text(activity, R.id.guessCountryTextView));
        answerRight(activity);
        assertEquals("coatsofarms", quiz(activity).folderName);
    }

    @Test
    public void playAgainStartsANewRoundWithAnAdRequestAndBackToMenuFinishes() throws Exception {
        MainActivity activity = Screens.openFromMenu(R.id.play1Button, MainActivity.class);
        QuizFragment quiz = quiz(activity);
        // mInterstitialAd is private, so it is reset by reflection; clearing it before each round
        // means a non-null value afterwards shows that a new ad was requested.
        Field ad = QuizFragment.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);

        // Billing finds no store here: unpaid, so "play again" asks for a new ad.
        ad.set(quiz, null);
        playRound(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One second of looper time lets the new round start before it is checked.
        Screens.wait(Duration.ofSeconds(1));
        assertNotNull(ad.get(quiz));
        assertEquals("Question 1 of 10", text(activity, R.id.questionsNumberTextView));

        // With the no-ads product purchased, no ad is requested.
        quiz.putBillingProcessor(new BillingProcessor(activity, null, null) {
            @Override
            public boolean isPurchased(String productId) {
                // Only the ad-removal product id reports as purchased, so the quiz treats ads as
                // paid off.
                return productId.equals(activity.getString(R.string.product_id_off_ads));
            }
        });
        ad.set(quiz, null);
        playRound(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.wait(Duration.ofSeconds(1));
        assertNull(ad.get(quiz));

        // The neutral button goes back to the menu by finishing the activity.
        playRound(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Screens.wait(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
