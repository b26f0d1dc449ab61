package app.cache;

import com.lanlatra.basic.app.App;

import java.io.File;

public final class CacheManager {

    /**
     * The URL cache under the running app's cache dir. It keeps no state, so a fresh view is fine.
     */
    public static UrlCache getInstance() {
        return new UrlCache(new File(App.getApp().getCacheDir(), "url_cache"));
    }
}
