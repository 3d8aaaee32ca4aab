package net.prirenia.coatsofarmsandflagsofcountries;

import android.graphics.drawable.Drawable;

/**
 * A country of the handbook: its c_id, its name in the device's language and, in the one-list
 * tab, its small flag and coat of arms.
 */
public class Country {

    private int id;
    private String name;
    private Drawable drawableFlag;
    private Drawable drawableCoatOfArms;

    public Country(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Country(int id, String name, Drawable drawableFlag, Drawable drawableCoatOfArms) {
        this(id, name);
        this.drawableFlag = drawableFlag;
        this.drawableCoatOfArms = drawableCoatOfArms;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Drawable getDrawableFlag() {
        return drawableFlag;
    }

    public Drawable getDrawableCoatOfArms() {
        return drawableCoatOfArms;
    }
}
