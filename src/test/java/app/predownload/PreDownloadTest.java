/*
 * Exercises the pre-download server and its helpers against a MockWebServer on loopback. The
 * dispatcher looks each request path up in a table of response suppliers and records every path,
 * so tests can assert both what got cached and what was never fetched. setUp clears the
 * PreDownloadServer singleton by reflection, so each test's started() builds a fresh server and
 * applies a default DownloadConfig. Work reaches the server through DownloadManager's waiting
 * queue, saved "last_urls" prefs, or direct submit and cancel, and await polls until the cache or
 * prefs settle. Later tests cover HttpFetcher's response fields, the read rate limiter, block
 * progress and the playlist proxy.
 */
package app.predownload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.cache.CacheManager;
import app.cache.UrlCache;
import app.config.AppConfig;
import app.download.DownloadConfig;
import app.download.DownloadManager;
import app.network.NetworkMonitor;
import app.remote.api.http.HttpResponse;
import com.lanlatra.basic.app.App;
import com.lanlatra.video.download.server.M3U8HttpProxyServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PreDownloadTest {
    /**
     * Two segments, one path-absolute and one relative; served from /v/a.m3u8, both resolve to
     * /v/0.ts and /v/1.ts, which setUp routes. "#EXT-X" occurs only in the end tag, so the cancel
     * test's replace inserts exactly one extra segment, 2.ts.
     */
    private static final String PLAYLIST = "#EXTM3U\n#EXTINF:1,\n/v/0.ts\n#EXTINF:1,\n1.ts\n#EXT-X-ENDLIST\n";
    private final MockWebServer server = new MockWebServer();
    /**
     * Suppliers build a new MockResponse per request, which stateful routes such as the counting
     * one need. The map is concurrent because the dispatcher reads it on server threads while
     * tests replace entries.
     */
    private final Map<String, Supplier<MockResponse>> routes = new ConcurrentHashMap<>();
    /**
     * Every requested path, query included, in arrival order. It is appended from server threads
     * and read by await on the test thread, hence a copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final UrlCache cache = CacheManager.getInstance();
    /**
     * The prefs holding pending playlist URLs under "last_urls"; idle() and resumesSavedUrlsFirst
     * read and write them directly.
     */
    private final AppConfig.PrefStore prefs = AppConfig.getInstance().getPrefs("p2p_pre_downloading");

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                paths.add(r.getPath());
                Supplier<MockResponse> s = routes.get(r.getPath());
                // Unrouted paths answer 404.
                return s == null ? new MockResponse().setResponseCode(404) : s.get();
            }
        });
        // Port 0 lets the system pick a free port; url() then builds absolute URLs with it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        route("/v/a.m3u8", PLAYLIST);
        route("/v/0.ts", "seg0");
        route("/v/1.ts", "seg1");
        // Nulls the static singleton so getInstance() makes a new server; without this, a server
        // left busy or stopped by an earlier test, such as the 403 one, would carry over.
        java.lang.reflect.Field f = PreDownloadServer.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void route(String path, String body) {
        routes.put(path, () -> new MockResponse().setBody(body));
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 s, then asserts the condition once more so a timeout
     * fails the test instead of passing silently.
     */
    private static void await(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * Gets the singleton and applies a default DownloadConfig together with a predicate that is
     * false for every URL.
     */
    private PreDownloadServer started() {
        PreDownloadServer s = PreDownloadServer.getInstance();
        s.applyConfig(new DownloadConfig(), u -> false);
        return s;
    }

    /**
     * Idle means no playlist URL is left saved for resumption, which the tests take as work
     * finished or cancelled.
     */
    private boolean idle() {
        return prefs.getStringSet("last_urls").isEmpty();
    }

    @Test
    public void preDownloadsEveryUncachedEntryIntoTheCache() throws Exception {
        // One byte under the segment's URL is enough for it to count as cached, so only 1.ts
        // should be fetched, which the last assertion checks.
        cache.put(url("/v/0.ts"), new byte[1]);
        started();
        DownloadManager.getInstance().addWaiting(url("/v/a.m3u8")); // as the video screen queues its next episode
        // Waiting on idle() as well makes sure the whole playlist has finished, not just the
        // segment.
        await(() -> cache.contains(url("/v/1.ts")) && idle());
        assertFalse(paths.contains("/v/0.ts"));
    }

    @Test
    public void resumesSavedUrlsFirst() throws Exception {
        // Seeded before started(), so the server finds the URL with no submit and no queue entry.
        prefs.putStringSet("last_urls", Collections.singleton(url("/v/a.m3u8")));
        started();
        await(() -> cache.contains(url("/v/0.ts")) && cache.contains(url("/v/1.ts")));
    }

    @Test
    public void holdsRetriesWhileOfflineAndRunsThemOnReconnect() throws Exception {
        // Counts requests for 1.ts: the first drops the connection mid-body, and every later one
        // succeeds.
        AtomicInteger n = new AtomicInteger();
        routes.put("/v/1.ts", () -> n.incrementAndGet() == 1
                ? new MockResponse().setBody("seg1-broken").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
                : new MockResponse().setBody("seg1"));
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline while the first failure happens.
        shadowOf(cm).setActiveNetworkInfo(null);
        started().submit(url("/v/a.m3u8"));
        await(() -> n.get() == 1);
        Thread.sleep(3500); // an online retry would have run after 3 s
        // Still one request after 3.5 s: while offline, the failed segment is held rather than
        // retried.
        assertEquals(1, n.get());
        assertFalse(cache.contains(url("/v/1.ts")));

        // Wi-Fi becomes the active network and the monitor's availability callback is called
        // directly, which must release the held retry.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkMonitor.getInstance().onAvailable(null);
        await(() -> cache.contains(url("/v/1.ts")));
    }

    @Test
    public void forbiddenPlaylistStopsFurtherPreDownloads() throws Exception {
        routes.put("/x.m3u8", () -> new MockResponse().setResponseCode(403));
        PreDownloadServer s = started();
        s.submit(url("/x.m3u8"));
        // Only the playlist request was made, and the 403 left nothing saved.
        await(() -> paths.size() == 1 && idle());
        // Queues a URL and reapplies the config; the size check below shows that neither led to a
        // request within 300 ms.
        DownloadManager.getInstance().addWaiting(url("/gone.m3u8"));
        s.applyConfig(new DownloadConfig(), u -> false);
        Thread.sleep(300);
        assertEquals(1, paths.size());
        // DownloadManager.getInstance() is shared, so the leftover queue entry is removed before
        // the next test.
        DownloadManager.getInstance().requestMore(); // drains the queue
    }

    @Test
    public void cancelStopsTheLoopAndFreesTheId() throws Exception {
        route("/v/a.m3u8", PLAYLIST.replace("#EXT-X", "2.ts\n#EXT-X"));
        // The 500 ms header delay keeps 0.ts in flight when cancel runs.
        routes.put("/v/0.ts", () -> new MockResponse().setBody("seg0").setHeadersDelay(500, java.util.concurrent.TimeUnit.MILLISECONDS));
        PreDownloadServer s = started();
        s.submit(url("/v/a.m3u8"));
        await(() -> paths.contains("/v/0.ts"));
        s.cancel(url("/v/a.m3u8"));
        // cancel clears the saved URL before it returns, with no waiting.
        assertTrue(idle());
        Thread.sleep(800);
        // After 800 ms, longer than the delay, only the playlist and 0.ts were requested: 1.ts and
        // 2.ts never start.
        assertEquals(2, paths.size());
    }

    @Test
    public void fetcherReportsStatusMimeBodySizeAndHeaders() throws Exception {
        routes.put("/f", () -> new MockResponse().setBody("hello").addHeader("Content-Type", "text/plain").addHeader("X-A", "1"));
        // /chunked carries no Content-Length, /gz is an empty 204 marked gzip with its length
        // header removed, and /odd uses an uncommon status.
        routes.put("/chunked", () -> new MockResponse().setChunkedBody("abc", 2));
        routes.put("/gz", () -> new MockResponse().setResponseCode(204).removeHeader("Content-Length").addHeader("Content-Encoding", "gzip"));
        routes.put("/odd", () -> new MockResponse().setResponseCode(599));
        HttpFetcher fetcher = new HttpFetcher();

        HttpResponse r = fetcher.fetch(url("/f"));
        assertEquals(200, r.getStatus().getCode());
        assertEquals("text/plain", r.getMimeType());
        assertEquals(5, r.getLength());
        assertEquals("1", r.getHeader("X-A"));
        assertEquals("hello", new String(r.getStream().readAllBytes(), StandardCharsets.UTF_8));
        // The first request recorded in this test is the /f one, since setUp makes none; its
        // User-Agent must end with the fixed suffix.
        assertTrue(server.takeRequest().getHeader("User-Agent").endsWith("Lanlatra/normal"));

        // A chunked body has no declared length, so -1 stands for unknown.
        assertEquals(-1, fetcher.fetch(url("/chunked")).getLength());
        r = fetcher.fetch(url("/gz"));
        assertTrue(r.isGzipped());
        assertEquals(-1, r.getLength());
        r = fetcher.fetch(url("/odd"));
        assertEquals(599, r.getStatus().getCode());
        assertFalse(r.isSuccessful());
        // Nothing listens on port 1 of loopback, and the failed connection yields null instead of
        // an exception.
        assertNull(fetcher.fetch("http://127.0.0.1:1/"));
    }

    /**
     * Sets the shared rate, then times, in milliseconds, opening a task through DownloadManager
     * and reading its stream to the end; the playback flag selects the kind of task being read.
     */
    private long millisToRead(String path, int rate, boolean playback) throws Exception {
        AppConfig.getInstance().getConfig().rate = rate;
        long start = System.nanoTime();
        DownloadManager.getInstance().openTask((byte) 120, url(path), playback).openStream(false).readAllBytes();
        return (System.nanoTime() - start) / 1_000_000;
    }

    @Test
    public void configuredRateLimitsPreDownloadReads() throws Exception {
        // 7 << 19 is 7 × 524288 = 3,670,016 bytes.
        Buffer big = new Buffer().write(new byte[7 << 19]); // 3.5 MB
        // Each response gets its own clone because MockResponse consumes the Buffer it is given.
        routes.put("/big", () -> new MockResponse().setBody(big.clone()));
        try {
            long unlimited = millisToRead("/big", 0, false);
            long throttled = millisToRead("/big", 2048, false); // 0.5 s a MB
            long playback = millisToRead("/big", 2048, true);
            // Both ratios must exceed 3 so timing noise cannot flip the result; playback reads
            // must run far faster than throttled ones at the same rate of 2048.
            assertTrue(unlimited + " / " + throttled, unlimited * 3 < throttled);
            assertTrue(playback + " / " + throttled, playback * 3 < throttled);
            // Negative rates are rejected.
            assertThrows(IllegalArgumentException.class, () -> StreamWrapper.LIMITER.setRate(-1));
        } finally {
            // The config is shared, so the rate goes back to 0 even when an assertion fails.
            AppConfig.getInstance().getConfig().rate = 0;
        }
    }

    @Test
    public void progressFlagsPercentagesAndBlocks() throws Exception {
        StringBuilder list = new StringBuilder("#EXTM3U\n");
        for (int i = 0; i < 20; i++) {
            list.append("#EXTINF:1,\ns").append(i).append(".ts\n");
        }
        SourceTask source = new SourceTask("http://h/v/a.m3u8", new ByteArrayInputStream(list.toString().getBytes()), null, false, 2);
        for (int i = 0; i < 4; i++) {
            cache.put("http://h/v/s" + i + ".ts", new byte[1]);
        }
        BlockProgress record = new BlockProgress(20);
        // The lambda hands back the same BlockProgress for any id.
        TaskProgress progress = new NetworkTaskProgress(cache, source, id -> record, "http://h/v/a.m3u8");
        // refreshStates marks each segment as cached or not: with segments 0 to 3 cached, index 3
        // is the last true entry and 4 the first false.
        boolean[] states = progress.refreshStates();
        assertTrue(states[3]);
        assertFalse(states[4]);
        assertEquals("[50,0]", progress.getProgressArray(2).toString());

        // Asking twice with 5 gives block 0 both times, stable the first time and not stable on
        // the repeat; another value, 6, is handed the next block, 1.
        BlockAcquisition.Result r = progress.acquireBlock(5);
        assertTrue(r.index == 0 && r.stable);
        r = progress.acquireBlock(5);
        assertTrue(r.index == 0 && !r.stable);
        assertEquals(1, progress.acquireBlock(6).index);
    }

    @Test
    public void proxyRewritesPlaylistsAndPassesOtherFilesThrough() throws Exception {
        // One entry of each kind: path-absolute, relative and full URL.
        route("/v/p.m3u8", "#EXTM3U\n/x/0.ts\n1.ts\nhttp://o/2.ts\n");
        // The query variant shares the same supplier, so both paths serve one playlist.
        routes.put("/v/p.m3u8?t=1", routes.get("/v/p.m3u8"));
        System.setIn(new ByteArrayInputStream(new byte[0]));
        M3U8HttpProxyServer proxy = M3U8HttpProxyServer.getInstance();
        OkHttpClient client = new OkHttpClient();
        String origin = url("/").replaceAll("/$", "");
        // Rewriting resolves the path-absolute entry against the origin and the relative one
        // against /v/, and leaves the full URL as it is.
        String expected = "#EXTM3U\n" + origin + "/x/0.ts\n" + origin + "/v/1.ts\nhttp://o/2.ts\n";

        Response rewritten = client.newCall(new Request.Builder().url(proxy.buildProxyUrl(url("/v/p.m3u8?t=1"), null, true)).build()).execute();
        assertEquals(expected, rewritten.body().string());
        // The body is ASCII, so its character count equals the byte count the header must give.
        assertEquals(String.valueOf(expected.length()), rewritten.header("Content-Length"));

        // the same connection: no query left over from the last request
        Response plain = client.newCall(new Request.Builder().url(proxy.buildProxyUrl(url("/v/p.m3u8"), null, false)).build()).execute();
        // With false, the playlist comes back unchanged.
        assertEquals("#EXTM3U\n/x/0.ts\n1.ts\nhttp://o/2.ts\n", plain.body().string());
        // a file other than a playlist, by a proxy URL without the suffix
        Response segment = client.newCall(new Request.Builder().url("http://127.0.0.1:" + proxy.getListeningPort() + "/" + url("/v/1.ts")).build()).execute();
        assertEquals("seg1", segment.body().string());
    }
}
