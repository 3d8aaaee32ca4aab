/*
 * Starts MainMenuActivity at once and finishes itself, so pressing back from the menu does not
 * return here.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
        finish();
    }
}
