/*
 * Binds OurApp items to list rows: getView fills in the name, hands the icon URL to a Volley
 * NetworkImageView through one static ImageLoader, and attaches a click listener that opens the
 * app's store page. The first constructor call creates the loader and every later adapter reuses
 * it. Icons fetched once stay in its memory cache across dialogs.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

/**
 * Rows of the other-apps dialog: each app's icon, fetched from its imagePath, and its name. A tap
 * opens the app's store page.
 */
public class CustomAdapterForOurAppsListListView extends ArrayAdapter<OurApp> {

    // One loader and request queue for the whole app, however often the dialog is opened.
    private static ImageLoader imageLoader;

    public CustomAdapterForOurAppsListListView(ArrayList<OurApp> ourApps, Context context) {
        super(context, R.layout.listrow_our_app, ourApps);
        // The application context keeps the static request queue from holding on to the activity
        // that opened the dialog.
        if (imageLoader == null)
            imageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new ImageLoader.ImageCache() {
                // An LruCache without a sizeOf override counts entries, so at most 20 icons are
                // kept and the least recently used is dropped first.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.listrow_our_app, parent, false);
        }
        // Declared final so the click listener below can capture this row's app.
        final OurApp ourApp = getItem(position);

        ((TextView) v.findViewById(R.id.ourAppNameTextView)).setText(ourApp.getName());
        ((NetworkImageView) v.findViewById(R.id.ourAppIconImageView)).setImageUrl(ourApp.getImagePath(), imageLoader);

        // The listener is set on every call, so a recycled row's old listener is replaced and
        // always targets the app now shown.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, getContext()); // Play sound
                Intent linkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ourApp.getApplicationId()));
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it,
                // and NEW_DOCUMENT with MULTIPLE_TASK starts it in a task of its own.
                linkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // Without a store app, the web page for the same package id is opened instead.
                try {
                    getContext().startActivity(linkToMarket);
                } catch (ActivityNotFoundException e) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ourApp.getApplicationId())));
                }
            }
        });
        return v;
    }
}
