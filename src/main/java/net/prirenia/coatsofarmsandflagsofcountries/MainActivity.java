package net.prirenia.coatsofarmsandflagsofcountries;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.anjlab.android.iab.v3.BillingProcessor;

/**
 * Quiz screen: hosts QuizFragment and hands it the billing processor and the settings.
 */
public class MainActivity extends Activity {

    private BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        QuizFragment quizFragment = (QuizFragment) getFragmentManager().findFragmentById(R.id.quizFragment);

        // No licence key is kept in the app, and no billing events are handled here: the quiz
        // only asks whether the ad-removal product is purchased.
        bp = new BillingProcessor(this, null, null);
        quizFragment.putBillingProcessor(bp);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        quizFragment.updateGuessRows(sharedPreferences);
        quizFragment.updateMainlands(sharedPreferences);
        quizFragment.updateComplexity(sharedPreferences);
        quizFragment.resetQuiz(false);
    }

    @Override
    protected void onDestroy() {
        bp.release();
        super.onDestroy();
    }
}
