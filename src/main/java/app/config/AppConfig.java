package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.download.DownloadConfig;
import com.lanlatra.basic.app.App;

import java.util.HashSet;
import java.util.Set;

/**
 * App settings: named preference stores, the download config and the pre-download switch
 * ("pre_download" in "app_config", on by default).
 */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final DownloadConfig config = new DownloadConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public PrefStore getPrefs(String name) {
        return new PrefStore(name);
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public boolean isPreDownloadEnabled() {
        return getPrefs("app_config").prefs().getBoolean("pre_download", true);
    }

    /**
     * A SharedPreferences file of the running app, looked up on each call.
     */
    public static final class PrefStore {
        private final String name;

        PrefStore(String name) {
            this.name = name;
        }

        SharedPreferences prefs() {
            return App.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public Set<String> getStringSet(String key) {
            return prefs().getStringSet(key, null);
        }

        public void putStringSet(String key, Set<String> value) {
            prefs().edit().putStringSet(key, new HashSet<>(value)).apply();
        }
    }
}
