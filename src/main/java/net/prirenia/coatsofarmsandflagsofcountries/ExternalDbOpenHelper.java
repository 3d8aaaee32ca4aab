/*
 * openDataBase makes sure the named asset exists as a file in the app's database path and then
 * opens that file read-only, keeping the handle for close. Only the file's presence is checked, so
 * once the file exists the asset is not read again for that name.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database that ships prebuilt in the assets. It is copied into the app's database path
 * on first use, and the copy is opened from then on.
 */
public class ExternalDbOpenHelper {

    private final Context context;
    private final String name;
    private SQLiteDatabase database;

    public ExternalDbOpenHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public SQLiteDatabase openDataBase() {
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            try {
                copyDataBase(file);
            } catch (IOException e) {
                // A failed copy surfaces as an unchecked exception, so callers have no IOException
                // to handle.
                throw new IllegalStateException("Cannot copy the database " + name, e);
            }
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        return database;
    }

    private void copyDataBase(File file) throws IOException {
        // The databases directory may not exist before the first database is made, so it is
        // created first.
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(name);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0)
                out.write(buffer, 0, length);
        } finally {
            in.close();
            out.close();
        }
    }

    public void close() {
        // Calling close before openDataBase does nothing.
        if (database != null)
            database.close();
    }
}
