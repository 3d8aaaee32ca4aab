/*
 * Shows one handbook country: onCreate reads the c_id extra into a field and looks up the
 * country's name in a column picked by the current language from the bundled database. Then
 * showImage loads the flag and the coat of arms from asset files named by that c_id. The field
 * must be set before showImage runs, since both the asset path and the zoom intent read it.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * One country of the handbook: its name, flag and coat of arms. It needs the "c_id" extra; a tap
 * on an image opens it zoomable.
 */
public class CountryInfoActivity extends AppCompatActivity implements IConst {
    private String c_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_info);

        // Both handbook tabs pass the row's hint, a CharSequence.
        c_id = String.valueOf(getIntent().getCharSequenceExtra("c_id"));

        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, "Countries7.db");
        SQLiteDatabase database = dbOpenHelper.openDataBase();

        String c_name = "";
        // Binds c_id as a query argument and selects only the name column for the language, such
        // as c_name_ followed by the language code; when no row matches, moveToFirst is false and
        // the name stays empty.
        Cursor c = database.query("Country", new String[]{"c_name_" + QuizFragment.getLanguage()}, "c_id = ?", new String[]{c_id}, null, null, null);
        if (c.moveToFirst())
            c_name = c.getString(0).trim();
        // The cursor and the helper are closed at once, since only the name string is needed
        // afterwards.
        c.close();
        dbOpenHelper.close();

        ((TextView) findViewById(R.id.countryNameTextView)).setText(c_name);

        showImage((ImageView) findViewById(R.id.flagImageView), "flags");
        showImage((ImageView) findViewById(R.id.coatOfArmsImageView), "coatsofarms");
    }

    private void showImage(ImageView imageView, final String folderName) {
        try {
            // The path is the folder, a slash, the c_id and .png, so c_id 7 in the flags folder
            // reads flags/7.png.
            InputStream stream = getAssets().open(folderName + "/" + c_id + ".png");
            Drawable drawable = Drawable.createFromStream(stream, null);
            stream.close();
            imageView.setImageDrawable(drawable);
        } catch (IOException exception) {
            // An asset that can't be opened is only logged; the view keeps whatever the layout
            // gave it and still gets the click listener below.
            Log.e("CoatsArmsFlagsQuiz", "ОШИБКА ЗАГРУЗКИ ", exception);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CountryInfoActivity.this, ScaledImageViewer.class);
                // The zoomed screen gets the same c_id and folder, so it opens the same asset.
                intent.putExtra("c_id", c_id);
                intent.putExtra("folder_name", folderName);
                startActivity(intent);
            }
        });
    }
}
