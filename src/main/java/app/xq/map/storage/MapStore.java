package app.xq.map.storage;

import android.content.SharedPreferences;

/** The "xq_map_sp" store (privacy flag, search history), assigned by App.onCreate. */
public final class MapStore {
    public static SharedPreferences sp;

    private MapStore() {
    }
}
