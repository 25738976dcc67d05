package app.xq.map.settings;

import android.content.SharedPreferences;

/** The "xqmap_settings" store, assigned by App.onCreate, and the app's one city. */
public final class Settings {
    /** The city whose schools and communities the app shows; nothing in the app chooses another. */
    public static final int CITY_ID = 1;

    public static SharedPreferences prefs;

    private Settings() {
    }

    public static int getCityId() {
        return CITY_ID;
    }
}
