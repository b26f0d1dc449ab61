package app.predownload;

import com.lanlatra.video.download.server.M3U8HttpProxyServer;

/**
 * Sends playback through the local M3U8 proxy and holds the shared fetcher.
 */
public final class RequestRouter {
    private static final RequestRouter INSTANCE = new RequestRouter();
    private final HttpFetcher fetcher = new HttpFetcher();

    public static RequestRouter getInstance() {
        return INSTANCE;
    }

    public HttpFetcher getFetcher() {
        return fetcher;
    }

    /**
     * A nested playlist of sourceUrl: rewritten by the proxy as well.
     */
    public String route(String url, boolean playlist, String sourceUrl, Object extra, boolean chunked) {
        return M3U8HttpProxyServer.getInstance().buildProxyUrl(url, null, playlist && !chunked);
    }

    /**
     * Media is fetched from its own URL: the proxy strips its suffix from playlist paths only.
     */
    public static String rewrite(String url, boolean chunked) {
        return url;
    }
}
