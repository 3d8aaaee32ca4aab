/*
 * Holds one entry from the other-apps catalog: the display name, the package id used to skip the
 * running app, and the image path. All three are set once by the constructor and afterwards only
 * read through getters.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

/**
 * Описание приложения из списка других приложений.
 */
public class OurApp {

    private String name;
    private String applicationId;
    private String imagePath;

    public OurApp(String name, String applicationId, String imagePath) {
        this.name = name;
        this.applicationId = applicationId;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getImagePath() {
        return imagePath;
    }
}
