package net.prirenia.coatsofarmsandflagsofcountries;

/**
 * Marks the screens that read the country database; no line of the app needs a member here yet.
 */
public interface IConst {
}
