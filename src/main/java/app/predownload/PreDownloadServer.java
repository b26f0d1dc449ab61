/*
 * Pre-downloads URL lists in the background through a lazily created singleton. applyConfig sets
 * the concurrency limit and listener, and startNextDownload then takes URLs saved from the last
 * run, or asks DownloadManager for more. Each URL is submitted to the executor, gets an id from
 * 127 down to 118, and is bound as a task once some of its blocks are uncached. When
 * DownloadManager releases the id, downloadLoop walks the task's segment URLs, opens each uncached
 * one and drains it. Finished, failed or cancelled URLs leave the registry, which saves the
 * remaining URLs and refills the queue up to maxConcurrency.
 */
package app.predownload;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cache.CacheManager;
import app.cache.UrlCache;
import app.concurrent.NamedThreadFactory;
import app.network.NetworkMonitor;
import app.remote.api.http.HttpResponse;
import app.download.DownloadConfig;
import app.download.DownloadManager;
import app.download.ServerListener;
import app.download.errors.StreamException;
import app.download.fetch.FetchResult;
import app.config.AppConfig;
import app.util.Checker;
import app.util.HashUtil;
import app.util.Logger;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class PreDownloadServer {

    private static volatile PreDownloadServer instance;

    /**
     * Preferences that hold the active URL set under "last_urls", so it survives a restart.
     */
    private final AppConfig.PrefStore cache = AppConfig.getInstance().getPrefs("p2p_pre_downloading");

    private List<String> savedUrls;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    private ScheduledExecutorService executor;
    private int maxConcurrency = 1;
    private final UrlIdRegistry registry = new UrlIdRegistry(this);

    private boolean serverBlocked = false;

    private ServerListener listener;

    private PreDownloadServer() {
        // URLs saved by the previous run become the first candidates for startNextDownload.
        Set<String> urls = cache.getStringSet("last_urls");
        if (urls != null && urls.size() > 0) {
            this.savedUrls = new ArrayList<>(urls);
        }
        // Work parked by runWithRetry while offline is handed to the executor when the network
        // reports connected, then the list is cleared under the same lock.
        NetworkMonitor.Listener connectListener = state -> {
            if (state.isConnected()) {
                synchronized (this) {
                    List<Runnable> tasks = this.pendingTasks;
                    if (tasks.size() > 0) {
                        for (Runnable task : tasks) {
                            this.getExecutor().execute(task);
                        }
                        tasks.clear();
                    }
                }
            }
        };
        NetworkMonitor.getInstance().addListener(connectListener);
    }

    /**
     * Per-id state. cancelCheck reads the cancelled flag set when the state is removed from the
     * registry, so a running loop stops at its next check.
     */
    private static final class TaskState {
        private Progress task;
        private BlockProgress progress;
        private boolean cancelled = false;

        private final Checker<Void, Boolean> cancelCheck = v -> cancelled;
    }

    /**
     * Walks the task's URLs from startIndex, skipping cached ones. retried records whether this
     * pass may end the task: a pass that had to skip a URL because DownloadManager was busy with
     * this id clears it and is run once more after 30 seconds from index 0.
     */
    private void downloadLoop(final String url, final byte id, final Progress task, int startIndex, Checker<Void, Boolean> cancelCheck, boolean retried) {
        boolean cancelled = false;
        boolean retry = retried;
        int index = startIndex;
        try {
            final BlockProgress record = this.registry.getRecord(id);
            final UrlCache urlCache = CacheManager.getInstance();
            final List<String> urls = task.getSource().getUrls();
            while (index < urls.size()) {
                String currentUrl = urls.get(index);
                if (!urlCache.contains(currentUrl)) {
                    ResponseStream stream = null;
                    // Cancellation is checked before each URL and again on each open attempt.
                    if (cancelCheck.invoke(null)) {
                        cancelled = true;
                        break;
                    }
                    record.setPosition(index);
                    while (true) {
                        boolean skip;
                        if (cancelCheck.invoke(null)) {
                            cancelled = true;
                            skip = true;
                        } else {
                            // While the open fails and the id is not downloading, the same URL is
                            // retried every second; if the id is downloading, the URL is skipped
                            // instead.
                            FetchResult fr = DownloadManager.getInstance().openTask(id, currentUrl, false);
                            if (fr.isSuccess()) {
                                stream = new ResponseStream(fr.openStream(false), fr.getLength(), urlCache, currentUrl, false, false, id, true);
                                skip = false;
                            } else {
                                if (!DownloadManager.getInstance().isDownloading(id)) {
                                    // wait and try again
                                    Thread.sleep(1000);
                                    continue;
                                }
                                // skip this url for now, the whole task is retried later
                                retry = false;
                                Thread.sleep(100);
                                skip = true;
                            }
                        }
                        // Progress is recorded even for a skipped URL, so reaching the last index
                        // can finish the task in DownloadManager.
                        BlockProgress progress = this.registry.recordBlock(id, index, urls.size());
                        if (progress.isDone()) {
                            // all urls of the task have been reached
                            DownloadManager.getInstance().finishTask(id);
                        }
                        if (skip) {
                            break;
                        }
                        byte[] buffer = new byte[AppConfig.getInstance().getConfig().getBufferSize()];
                        try {
                            // When verifying, every byte read is hashed and the hex digest is
                            // stored as the stream's expected hash; otherwise the content is read
                            // and discarded so it only reaches the cache.
                            if (stream != null && stream.isVerifying()) {
                                // 根据实时下载内容推算 hash
                                MessageDigest md = HashUtil.newDigest();
                                int len;
                                while ((len = stream.read(buffer)) > 0) {
                                    md.update(buffer, 0, len);
                                }
                                stream.setExpectedHash(HashUtil.toHex(md));
                            } else {
                                // 直接读取并丢弃
                                while ((stream.read(buffer)) > 0) {
                                }
                            }
                        } catch (StreamException e) {
                            // ignore
                        } finally {
                            stream.close();
                        }
                        // One URL is handled per pass of the inner loop; break moves on to the
                        // next index.
                        break;
                    }
                }
                index++;
            }
        } catch (Throwable e) {
            // Any throwable, including an interrupted sleep, resumes this loop at the failed index
            // with the same retry flag, after 3 seconds or once the network returns.
            Logger.error("PreDownloadServer", Log.getStackTraceString(e));
            final int failedIndex = index;
            final boolean failedRetry = retry;
            this.runWithRetry(() -> downloadLoop(url, id, task, failedIndex, cancelCheck, failedRetry));
            return;
        }
        // A cancelled pass or a pass that needed no skip releases the URL and its id.
        if (cancelled || retry) {
            this.registry.removeUrl(url);
        } else {
            // retry again after 30S
            this.getExecutor().schedule(() -> downloadLoop(url, id, task, 0, cancelCheck, true), 30, TimeUnit.SECONDS);
        }
    }

    /**
     * The executor is created once, sized from maxConcurrency at that moment. Concurrency 1 or
     * less gives one thread; otherwise the pool uses the smaller of the processor count and the
     * limit, so 8 processors with concurrency 3 give 3 threads. Later concurrency changes do not
     * resize it.
     */
    private ScheduledExecutorService getExecutor() {
        if (this.executor == null) {
            synchronized (this) {
                if (this.executor == null) {
                    ThreadFactory tf = new NamedThreadFactory("pre-download-server", "PreDownloadServer");
                    ScheduledExecutorService executor;
                    if (this.maxConcurrency <= 1) {
                        executor = Executors.newSingleThreadScheduledExecutor(tf);
                    } else {
                        int poolSize = Math.min(Runtime.getRuntime().availableProcessors(), this.maxConcurrency);
                        executor = Executors.newScheduledThreadPool(poolSize, tf);
                    }
                    this.executor = executor;
                }
            }
        }
        return this.executor;
    }

    public static PreDownloadServer getInstance() {
        if (instance == null) {
            synchronized (PreDownloadServer.class) {
                if (instance == null) {
                    instance = new PreDownloadServer();
                }
            }
        }
        return instance;
    }

    /**
     * Maps each active URL to its byte id and each id to its TaskState, and serves as the
     * BlockProgress provider for the tasks.
     */
    private final static class UrlIdRegistry implements BlockProgress.Provider {

        private final Map<String, Byte> urlIds = new ConcurrentHashMap<>();
        private final PreDownloadServer server;
        /**
         * get creates and stores a fresh TaskState on a miss, so lookups by id never return null;
         * remove marks the removed state cancelled.
         */
        private final Map<Byte, TaskState> states = new ConcurrentHashMap<Byte, TaskState>() {
            @Override
            public TaskState get(@NonNull Object k) {
                TaskState state = super.get(k);
                if (state == null) {
                    state = new TaskState();
                    this.put((Byte) k, state);
                }
                return state;
            }

            @Nullable
            @Override
            public TaskState remove(@NonNull Object k) {
                TaskState state = super.remove(k);
                if (state != null) {
                    state.cancelled = true;
                }
                return state;
            }
        };

        private UrlIdRegistry(PreDownloadServer server) {
            super();
            this.server = server;
        }

        private void refillQueue() {
            // Only starts another URL while fewer ids are active than the concurrency limit.
            if (this.urlIds.size() < this.server.maxConcurrency) {
                this.server.startNextDownload();
            }
        }

        private void saveUrls() {
            Set<String> urls = this.urlIds.keySet();
            // Persists the current URL keys; the constructor reads them back on the next start.
            this.server.cache.putStringSet("last_urls", urls);
        }

        private String findUrlById(byte id) {
            // Linear scan over at most ten entries, since ids come from a range of ten.
            for (Map.Entry<String, Byte> entry : this.urlIds.entrySet()) {
                if (entry.getValue() == id) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public BlockProgress getRecord(byte id) {
            TaskState state = this.states.get(id);
            // Creates the record lazily; recordBlock replaces it with a sized one when needed.
            if (state.progress == null) {
                state.progress = BlockProgress.create();
            }
            return state.progress;
        }

        void bind(byte id, String url, Progress task) {
            TaskState state = this.states.get(id);
            state.task = task;
            // Registers the task with DownloadManager; the actual download starts only when
            // onTaskReleased calls resume for this id.
            DownloadManager.getInstance().registerTask(id, url, task);
        }

        void resume(byte id) {
            TaskState state = this.states.get(id);
            Progress task = state.task;
            final String url = this.findUrlById(id);
            // Without a bound task or a known URL nothing is re-issued, but the queue is still
            // refilled.
            if (task == null || url == null) {
                // ignore
            } else {
                // re-issue download
                final Checker<Void, Boolean> cancelCheck = state.cancelCheck;
                // The loop starts from index 0 with the retry flag set, and shares the state's
                // cancel check.
                this.server.getExecutor().execute(() ->
                        this.server.downloadLoop(url, id, task, 0, cancelCheck, true)
                );
            }
            this.refillQueue();
        }

        byte getOrAssignId(String url) {
            Byte id = this.urlIds.get(url);
            if (id == null) {
                // Ids run 127, 126 and down to 118, so at most ten URLs are active at once; -1
                // means all ten are taken. A known URL keeps its id.
                for (byte i = 127; i > 117; i--) {
                    if (!this.urlIds.containsValue(i)) {
                        this.urlIds.put(url, i);
                        this.saveUrls();
                        return i;
                    }
                }
                return -1;
            }
            return id;
        }

        void releaseById(byte id) {
            String url = this.findUrlById(id);
            if (url != null) {
                this.removeUrl(url);
            }
        }

        void removeUrl(String url) {
            Byte id = this.urlIds.remove(url);
            // A second removal of the same URL returns early, so it does not refill the queue or
            // save again.
            if (id == null) {
                // this url has been removed, no need to re-remove
                return;
            } else {
                // clear states
                this.states.remove(id);
            }
            DownloadManager.removeTask(id);
            this.refillQueue();
            this.saveUrls();
        }

        BlockProgress recordBlock(byte id, int index, int size) {
            TaskState state = this.states.get(id);
            if (state.progress == null) {
                // A record is sized to the URL count; if the count changes, a new record is built
                // from the old one with the new size, then the position is set to the current
                // index.
                state.progress = new BlockProgress(size);
            } else if (state.progress.getSize() != size) {
                state.progress = new BlockProgress(state.progress, size);
            }
            state.progress.setPosition(index);
            return state.progress;
        }
    }

    private boolean preDownloadUrl(final String url) {
        try {
            final byte id = this.registry.getOrAssignId(url);
            // Looks up an existing task for this id before making any network request.
            Progress task = TaskRegistry.getInstance().getOrCreate(id, this.registry, url, 2);
            final UrlCache cache = CacheManager.getInstance();
            if (task == null) {
                // no task for this url yet
                HttpResponse response = RequestRouter.getInstance().getFetcher().fetch(url);
                if (response.isSuccessful()) {
                    StreamSource source = new StreamSource(url, response.getStream(), response.isGzipped(), id);
                    TaskRegistry.getInstance().register(url, source, false);
                    NetworkTaskProgress progress = new NetworkTaskProgress(cache, source, this.registry, url);
                    task = progress;
                    progress.setSize(2);
                } else {
                    // A 403 sets serverBlocked, after which startNextDownload starts no further
                    // URLs.
                    if (response.getStatus().getCode() == 403) {
                        this.serverBlocked = true;
                    }
                    this.registry.releaseById(id);
                    return false;
                }
            }
            // The task is bound only when at least one URL is uncached; an all-cached task, an
            // empty one, or any throwable (including a null response) falls through to removeUrl
            // and returns false.
            boolean[] states = task.refreshStates();
            boolean cached = true;
            for (boolean done : states) {
                if (!done) {
                    cached = false;
                    break;
                }
            }
            if (!cached) {
                this.registry.bind(id, url, task);
                return true;
            } else {
                // already cached, ignore
            }
        } catch (Throwable e) {
            // ignore
        }
        this.registry.removeUrl(url);
        return false;
    }

    public synchronized void startNextDownload() {
        // Synchronized so concurrent callers cannot take the same saved URL or pass the
        // concurrency check together.
        if (this.serverBlocked) {
            // ignore
        } else if (this.registry.urlIds.size() >= this.maxConcurrency) {
            // max concurrency reached
        } else if (this.savedUrls != null && this.savedUrls.size() > 0) {
            // Saved URLs are used front first and removed as they are submitted.
            this.submit(this.savedUrls.remove(0));
        } else {
            DownloadManager.getInstance().requestMore();
        }
    }

    private void runWithRetry(Runnable runnable) {
        // With a network the work retries after 3 seconds; without one it waits for the connect
        // listener.
        if (NetworkMonitor.isAvailable()) {
            this.getExecutor().schedule(runnable, 3, TimeUnit.SECONDS);
        } else {
            // no network: keep it until the connection comes back
            synchronized (this) {
                this.pendingTasks.add(runnable);
            }
        }
    }


    public void applyConfig(DownloadConfig config, ServerListener listener) {
        if (!AppConfig.getInstance().isPreDownloadEnabled()) {
            return;
        }
        // Settings only apply when pre-download is enabled and concurrency is positive; the
        // listener is set before startNextDownload can submit anything, and submit reads it.
        int conc = config.concurrency;
        if (conc > 0) {
            this.listener = listener;
            this.maxConcurrency = conc;
            this.startNextDownload();
        }
    }

    /**
     * Called when DownloadManager frees the id; it starts the download loop for the bound task.
     */
    public void onTaskReleased(byte id) {
        this.registry.resume(id);
    }

    public void submit(final String url) {
        this.getExecutor().execute(() -> {
            // A URL the listener blocks, a false result or a null result moves on to the next URL.
            Boolean result = DownloadManager.getInstance().runExclusive(() -> {
                if (listener.isBlocked(url)) {
                    return false;
                } else {
                    return preDownloadUrl(url);
                }
            });
            if (result == null || !result) {
                // start next
                startNextDownload();
            }
        });
    }

    public void releaseById(byte id) {
        registry.releaseById(id);
    }

    public void cancel(String url) {
        this.registry.removeUrl(url);
    }

    /**
     * Source for pre-download tasks: mode 2 resolves segment URLs without routing, so no
     * RequestRouter is given.
     */
    private final static class StreamSource extends SourceTask implements Progress.Source {

        public StreamSource(String url, InputStream stream, boolean resumable, byte id) {
            super(url, stream, null, resumable, 2);
            this.setId(id);
        }
    }
}
