package app.util;

import android.os.Build;

public final class UserAgentUtil {

    /**
     * The device's user agent, tagged with the agent kind (e.g. "normal").
     */
    public static String build(String agentKind) {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") Lanlatra/" + agentKind;
    }
}
