/*
 * Robolectric tests that set preferences on the settings screen through choose, then open a quiz
 * from the main menu and check the effect: which rows of answer buttons show, how long a round is
 * and which country c_ids it asks. Preferences persist between choose calls in one test, so each
 * later choose overwrites the earlier values before the next quiz opens. roundAnswers plays a
 * whole round by answering each question right.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Settings chosen on the settings screen, then a quiz started from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens the settings screen from the menu and sets the three preferences directly; the list
     * preferences hold string values, so counts and levels are passed as strings.
     */
    @SuppressWarnings("deprecation")
    static void choose(String choices, Set<String> mainlands, String complexity) {
        SettingsActivity settings = Screens.openFromMenu(R.id.settingsImageButton, SettingsActivity.class);
        ((ListPreference) settings.findPreference("pref_numberOfChoices")).setValue(choices);
        ((MultiSelectListPreference) settings.findPreference("pref_mainlands")).setValues(mainlands);
        ((ListPreference) settings.findPreference("pref_complexityLevel")).setValue(complexity);
    }

    static Set<String> allMainlands() {
        return new HashSet<String>(Arrays.asList("1", "2", "3", "4", "5", "6"));
    }

    static boolean shown(MainActivity quiz, int rowId) {
        return quiz.findViewById(rowId).getVisibility() == View.VISIBLE;
    }

    /** The c_ids asked in one whole round. */
    static Set<String> roundAnswers(MainActivity quiz) throws Exception {
        String counter = QuizTest.text(quiz, R.id.questionsNumberTextView);
        // The counter ends with the round length: in "Question 1 of 3" the text after the last
        // space is "3", so questions is 3.
        int questions = Integer.parseInt(counter.substring(counter.lastIndexOf(' ') + 1));
        // A sorted set makes the result independent of question order; a c_id asked twice would
        // collapse, leaving the set smaller than the expected one.
        Set<String> answers = new TreeSet<String>();
        for (int i = 0; i < questions; i++)
            answers.add(QuizTest.answerRight(quiz));
        return answers;
    }

    @Test
    public void numberOfChoicesSetsTheRowsOfButtons() {
        choose("3", allMainlands(), "1");
        MainActivity quiz = Screens.openFromMenu(R.id.play1Button, MainActivity.class);
        assertTrue(shown(quiz, R.id.row1LinearLayout));
        // Three choices use only the first row; the second and third rows stay hidden.
        assertFalse(shown(quiz, R.id.row2LinearLayout) || shown(quiz, R.id.row3LinearLayout));

        choose("9", allMainlands(), "1");
        quiz = Screens.openFromMenu(R.id.play1Button, MainActivity.class);
        assertTrue(shown(quiz, R.id.row1LinearLayout) && shown(quiz, R.id.row2LinearLayout) && shown(quiz, R.id.row3LinearLayout));
    }

    @Test
    public void oneMainlandAndTheComplexityLevelChooseTheCountries() throws Exception {
        // Africa: c_id 11 to 13 are well known, 14 and 15 are not.
        choose("9", Collections.singleton("3"), "1");
        MainActivity quiz = Screens.openFromMenu(R.id.play2Button, MainActivity.class);
        assertEquals("Question 1 of 3", QuizTest.text(quiz, R.id.questionsNumberTextView));
        // Complexity 1 keeps only the well-known Africa countries, and the three-question round
        // asks each of them once.
        assertEquals(new TreeSet<String>(Arrays.asList("11", "12", "13")), roundAnswers(quiz));

        choose("9", Collections.singleton("3"), "2");
        quiz = Screens.openFromMenu(R.id.play2Button, MainActivity.class);
        // Complexity 2 adds 14 and 15, so the round grows to five questions.
        assertEquals("Question 1 of 5", QuizTest.text(quiz, R.id.questionsNumberTextView));
        assertEquals(new TreeSet<String>(Arrays.asList("11", "12", "13", "14", "15")), roundAnswers(quiz));
    }

    @Test
    public void aMainlandWithOneWellKnownCountryGivesAOneQuestionRound() throws Exception {
        // The shipped database with Africa's 12 and 13 moved to complexity 2, leaving only 11.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The helper is opened and closed before the direct edit, which then works on the file at
        // the same Countries7.db database path.
        new ExternalDbOpenHelper(menu, "Countries7.db").openDataBase().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(menu.getDatabasePath("Countries7.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("UPDATE Country SET c_complexity = 2 WHERE c_id IN (12, 13)");
        // The database is closed before the quiz opens, so the round is built from the changed
        // complexities.
        db.close();

        choose("9", Collections.singleton("3"), "1");
        MainActivity quiz = Screens.openFromMenu(R.id.play1Button, MainActivity.class);
        // Only c_id 11 is left at complexity 1 in Africa, so the round has one question.
        assertEquals("Question 1 of 1", QuizTest.text(quiz, R.id.questionsNumberTextView));
        assertEquals(Collections.singleton("11"), roundAnswers(quiz));
    }

    @Test
    public void noMainlandFallsBackToTheDefaultOneAndSavesIt() throws Exception {
        choose("6", new HashSet<String>(), "1");
        MainActivity quiz = Screens.openFromMenu(R.id.play1Button, MainActivity.class);
        // An empty mainland set makes the quiz show a toast and write the default set {"1"} back
        // to the preferences.
        assertEquals(quiz.getString(R.string.default_mainland_message), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singleton("1"),
                PreferenceManager.getDefaultSharedPreferences(quiz).getStringSet("pref_mainlands", null));
        // The round then uses mainland 1 at complexity 1, which gives c_id 1 to 3.
        assertEquals(new TreeSet<String>(Arrays.asList("1", "2", "3")), roundAnswers(quiz));
    }
}
