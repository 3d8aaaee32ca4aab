package net.prirenia.coatsofarmsandflagsofcountries;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A group of the handbook: a mainland with its countries and their small images, kept in three
 * parallel lists.
 */
public class Mainland {

    private int id;
    private String name;

    public final ArrayList<Country> children = new ArrayList<Country>();
    public final ArrayList<Drawable> childrenDrawableFlags = new ArrayList<Drawable>();
    public final ArrayList<Drawable> childrenDrawableCoatsOfArms = new ArrayList<Drawable>();

    public Mainland(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
