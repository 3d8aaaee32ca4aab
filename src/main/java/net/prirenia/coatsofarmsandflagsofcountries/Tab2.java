/*
 * A fragment that shows every country, or only those whose localized name contains a search
 * string, in one flat list with each country's small flag and coat of arms. onCreateView inflates
 * the layout, stores the list view and calls loadData with an empty string so the tab opens with
 * the full list. loadData reads ids and names from the bundled database, loads both pictures for
 * each id from assets, and puts a new adapter on the stored list. Tapping a row opens
 * CountryInfoActivity with the id taken from that row.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Tab2 extends Fragment implements IConst {
    /**
     * Set in onCreateView and used by loadData, so loadData must not run before the view has been
     * created.
     */
    private ListView allSignsListViewWithoutGroups;

    @Override
    public View onCreateView(LayoutInflater customInflater, ViewGroup customContainer, Bundle customSavedInstanceState) {
        View customView = customInflater.inflate(R.layout.tab2, customContainer, false);

        allSignsListViewWithoutGroups = (ListView) customView.findViewById(R.id.allSignsListViewWithoutGroups);

        // An empty search becomes the pattern "%%", which matches every row whose name is not
        // null.
        this.loadData("");

        allSignsListViewWithoutGroups.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id
                    ) {
                        // получаем TextView нажатой строки списка
                        TextView countryNameTextView = (TextView) view.findViewById(R.id.countryNameInListRowDetailsTextView);

                        // The id is sent as the CharSequence that getHint returns, not as a
                        // number, so the receiving activity must read it in that form.
                        Intent intent = new Intent(
                                getContext(),
                                net.prirenia.coatsofarmsandflagsofcountries.CountryInfoActivity.class
                        );

                        // передаём значение "подсказки" (идентификатор страны)
                        intent.putExtra("c_id", countryNameTextView.getHint());
                        startActivity(intent); // ...стартуем дочернюю активность
                    }
                }
        );
        return customView;
    }

    /**
     * Builds a fresh list on each call and replaces the list's adapter, so it can be called again
     * with new search text to refilter.
     */
    public void loadData(String searchString) {
        Drawable flagDrawable;
        Drawable coatOfArmsDrawable;
        InputStream inputStream;
        ArrayList<Country> dataList;
        AssetManager assetManager;

        dataList = new ArrayList<>();

        // getActivity returns a value only while the fragment is attached, so this runs only after
        // attachment.
        assetManager = getActivity().getAssets();

        // открываем БД игры
        ExternalDbOpenHelper externalDbOpenHelper = new ExternalDbOpenHelper(getContext(), "Countries7.db");
        SQLiteDatabase db = externalDbOpenHelper.openDataBase();

        // формируем запрос к БД
        Cursor subCursor = db.query(
                "Country",
                new String[]{"c_id, c_name_" + QuizFragment.getLanguage()},
                "c_name_" + QuizFragment.getLanguage() + " " + "LIKE ?",
                new String[]{"%" + searchString + "%"},
                null,
                null,
                "c_name_" + QuizFragment.getLanguage()
        );
        subCursor.moveToFirst();

        // An empty result skips the loop and leaves an empty list, which gives an empty adapter.
        if (!subCursor.isAfterLast()) {
            do {
                // Both pictures are reset for each row so that a failed load cannot reuse the
                // previous country's images.
                flagDrawable = null;
                coatOfArmsDrawable = null;
                try {

                    // получаем флаг страны
                    inputStream = assetManager.open("small_flags/" + subCursor.getString(0) + ".png");
                    flagDrawable = Drawable.createFromStream(inputStream, null);
                    inputStream.close();

                    // получаем герб страны
                    inputStream = assetManager.open("small_coatsofarms/" + subCursor.getString(0) + ".png");
                    coatOfArmsDrawable = Drawable.createFromStream(inputStream, null);
                    inputStream.close();

                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }

                // The id is read as an int from the same column whose string form named the asset
                // files.
                dataList.add(
                        new Country(
                                subCursor.getInt(0),
                                subCursor.getString(1).trim(),
                                flagDrawable,
                                coatOfArmsDrawable
                        )
                );
            } while (subCursor.moveToNext());
        }
        // Everything is read into memory before this point, so the cursor and database can be
        // closed before the adapter is built.
        subCursor.close();
        externalDbOpenHelper.close();

        CustomAdapterForCountriesListView adapter = new CustomAdapterForCountriesListView(dataList, getContext());
        allSignsListViewWithoutGroups.setAdapter(adapter);

    }
}
