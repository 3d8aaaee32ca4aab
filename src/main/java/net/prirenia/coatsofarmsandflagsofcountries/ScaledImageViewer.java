/*
 * Shows one coat of arms or flag full screen in a zoomable PhotoView and titles the screen with
 * the country's name. The image is read from the assets folder named by the "folder_name" extra,
 * as folder/c_id.png. The name comes from Countries7.db in the language column picked by
 * QuizFragment.getLanguage().
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.IOException;
import java.io.InputStream;

public class ScaledImageViewer extends AppCompatActivity implements IConst {
    private String c_id;
    PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaled_image_viewer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The same c_id serves both as the image file name and as the key for the title lookup
        // below.
        c_id = getIntent().getStringExtra("c_id");
        photoView = findViewById(R.id.photoView);

        // проверяет и предотвращает любые исключения, которые могут возникнуть
        try {
            // получить объект AssetManager
            AssetManager am = getAssets();

            // получить объект InputStream для соответствующего изображения
            InputStream stream = am.open(getIntent().getStringExtra("folder_name") + "/" + c_id + ".png");
            Drawable flag =
                    Drawable.createFromStream(stream, null); // загрузить изображение как объект Drawable и задать его для соответствующего объекта ImageView
            stream.close();
            photoView.setImageDrawable(flag);
        } // при отсутствии каких-либо проблем сохранить изображение в поток InputStream и отобразить это изображение в ImageView
        catch (IOException exception) {
            // A missing or unreadable asset is only logged. The activity still opens with an empty
            // view, and the title lookup still runs.
            Log.e("CoatsArmsFlagsQuiz", "ОШИБКА ЗАГРУЗКИ ", exception);
        }

        ExternalDbOpenHelper dbOpenHelper;
        SQLiteDatabase database;

        dbOpenHelper = new ExternalDbOpenHelper(this, "Countries7.db");
        database = dbOpenHelper.openDataBase();

        String c_name = "", lang;

        // The result becomes a column suffix. For example, a Ukrainian locale yields "ru", so the
        // query reads c_name_ru.
        lang = QuizFragment.getLanguage();

        // c_id is bound as the LIKE pattern rather than compared with "=".
        Cursor c = database.query("Country", new String[]{"c_name_" + lang}, "c_id LIKE ?", new String[]{c_id}, null, null, null);
        c.moveToFirst();

        // With no matching row, c_name stays empty and the title is blank. With several rows, the
        // loop keeps the last row's trimmed name.
        if (!c.isAfterLast()) {
            do {
                c_name = c.getString(0).trim();
            } while (c.moveToNext());
        }
        c.close();

        setTitle(c_name);

        // The helper is closed here because the database is used only for this one title query.
        dbOpenHelper.close();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This handles the up arrow enabled in onCreate: it ends this viewer and returns to the
        // screen that launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
