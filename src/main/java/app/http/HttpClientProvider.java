package app.http;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient the app's fetchers share.
 */
public final class HttpClientProvider {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
