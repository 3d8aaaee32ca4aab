/*
 * Binds Country items to list rows: each getView call reuses a recycled row or inflates one, then
 * writes the name, the id as the name view's hint, and both images.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of Tab2: each country's name, flag and coat of arms.
 */
public class CustomAdapterForCountriesListView extends ArrayAdapter<Country> {

    public CustomAdapterForCountriesListView(ArrayList<Country> countries, Context context) {
        super(context, R.layout.listrow_details, countries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is, so every field is rewritten below; a Country built
        // without images passes null drawables, which clears the pictures left by an earlier row.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.listrow_details, parent, false);
        }
        Country country = getItem(position);

        TextView countryNameInListRowDetailsTextView = (TextView) v.findViewById(R.id.countryNameInListRowDetailsTextView);
        countryNameInListRowDetailsTextView.setText(country.getName());
        // Tab2's click listener reads the country id from the hint.
        countryNameInListRowDetailsTextView.setHint(String.valueOf(country.getId()));

        ((ImageView) v.findViewById(R.id.flagImageInListRowDetailsImageView)).setImageDrawable(country.getDrawableFlag());
        ((ImageView) v.findViewById(R.id.coatOfArmsImageInListRowDetailsImageView)).setImageDrawable(country.getDrawableCoatOfArms());
        return v;
    }
}
