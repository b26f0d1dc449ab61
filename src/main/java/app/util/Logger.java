package app.util;

import android.util.Log;

public final class Logger {

    /**
     * A null tag logs under "App".
     */
    public static void warn(String tag, String msg) {
        Log.w(tag == null ? "App" : tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
