/*
 * Lists continents as groups and their countries as children in an expandable list, with each
 * country carrying small flag and coat of arms drawables from assets. loadData rebuilds the whole
 * list from Countries7.db, keeping only countries whose localized name contains a given substring.
 * onCreateView shows every country by passing an empty filter. Tapping a country opens
 * CountryInfoActivity for that country's c_id.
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Tab1 extends Fragment implements IConst {
    private ExpandableListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view =
                inflater.inflate(R.layout.tab1, container, false);

        listView = (ExpandableListView) view.findViewById(R.id.signsExpandableListView);

        // An empty filter becomes the pattern "%%", which matches every country name.
        loadData("");

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                TextView tv = (TextView) v.findViewById(R.id.countryNameInListRowDetailsTextView);
                // The country id is read from the hint of the row's name TextView, not derived
                // from the group and child positions.
                final CharSequence c_id = tv.getHint();
                Intent intent = new Intent(getContext(), CountryInfoActivity.class);
                intent.putExtra("c_id", c_id); // передача параметра
                startActivity(intent);
                return false;
            }
        });

        return view;
    }

    /**
     * Each call opens its own database helper, queries continents and then each continent's
     * countries, drops empty continents, closes the helper and installs a new adapter.
     */
    public void loadData(String s) {
        ArrayList<Mainland> list = new ArrayList<>();
        Cursor c;
        Drawable flag;
        Drawable coatOfArms;

        ExternalDbOpenHelper dbOpenHelper;
        SQLiteDatabase database;

        dbOpenHelper = new ExternalDbOpenHelper(getContext(), "Countries7.db");

        database = dbOpenHelper.openDataBase();


        // One string names two columns and is joined into the SELECT, so getInt(0) reads m_id and
        // getString(1) reads the localized name.
        c = database.query("Mainland", new String[]{"m_id, m_name_" + QuizFragment.getLanguage()}, null, null,
                null, null, "m_id");

        c.moveToFirst();

        if (!c.isAfterLast()) {
            do {// добавить все континенты
                list.add(new Mainland(c.getInt(0), c.getString(1)));

            } while (c.moveToNext());
        }

        c.close();

        AssetManager am = getActivity().getAssets(); // для работы с ресурсами приложения

        InputStream stream;
        for (int index = 0; index < list.size(); ++index) {
            // Keeps rows of this continent whose localized name contains s, sorted by that name.
            // For example, s = "an" is bound as "%an%". Any % or _ inside s also acts as a
            // wildcard.
            c = database.query("Country", new String[]{"c_id, c_name_" + QuizFragment.getLanguage()},
                    "m_id = ? AND c_name_" + QuizFragment.getLanguage() + " LIKE ?",
                    new String[]{String.valueOf(list.get(index).getId()), "%" + s + "%"}, null, null, "c_name_" + QuizFragment.getLanguage());

            c.moveToFirst();

            Country c_tmp;

            if (!c.isAfterLast()) {
                do {
                    c_tmp = new Country(c.getInt(0), c.getString(1).trim());
                    // Both images share one try block. If the flag is missing, neither drawable is
                    // added. If only the coat of arms is missing, just the flag is added. The
                    // country is still appended below in both cases.
                    try {
                        stream = am.open("small_flags/" + c_tmp.getId() + ".png"); // получить объект InputStream
                        flag = Drawable.createFromStream(stream, null); // загрузить изображение как объект Drawable
                        stream.close();
                        list.get(index).childrenDrawableFlags.add(flag);

                        stream = am.open("small_coatsofarms/" + c_tmp.getId() + ".png"); // получить объект InputStream
                        coatOfArms = Drawable.createFromStream(stream, null); // загрузить изображение как объект Drawable
                        stream.close();
                        list.get(index).childrenDrawableCoatsOfArms.add(coatOfArms);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    list.get(index).children.add(c_tmp);
                } while (c.moveToNext());
            }

            c.close();
        }
        // The loop runs backwards so that removing an index never shifts entries not yet checked.
        // This drops continents where no country matched the filter.
        for (int index = list.size() - 1; index >= 0; --index) {
            if (list.get(index).children.size() == 0)
                list.remove(index);
        }
        // The helper can be closed here because all names and drawables are already held in the
        // Mainland objects.
        dbOpenHelper.close();

        // A fresh adapter replaces whatever list a previous loadData call displayed.
        MyExpandableListAdapter adapter = new MyExpandableListAdapter(getActivity(), list);
        listView.setAdapter(adapter);
    }


}
