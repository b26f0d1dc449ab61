package data.local.storage.kv.prefs.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlatra.basic.app.App;

/**
 * The app's key-value store, kept in SharedPreferences across restarts.
 */
public class KvStore {
    /** What getInt gives for a key never set; no real id or version. */
    public static final int NONE = -1;

    public static int getInt(String key) {
        return prefs().getInt(key, NONE);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs() {
        return App.getApp().getSharedPreferences("kv", Context.MODE_PRIVATE);
    }
}
