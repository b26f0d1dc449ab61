package app.download;

import app.download.fetch.FetchResult;
import app.predownload.PreDownloadServer;
import app.predownload.Progress;
import app.predownload.RequestRouter;
import app.remote.api.http.HttpResponse;
import app.util.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The engine behind pre-download: tasks by id, segment opens, one lock for the server's setup,
 * and the playlist URLs waiting to be pre-downloaded.
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<Byte, Progress> tasks = new ConcurrentHashMap<>();
    private final Queue<String> waiting = new ConcurrentLinkedQueue<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing else downloads here, so a registered task goes straight back to the pre-download
     * server for its pass.
     */
    public void registerTask(byte id, String url, Progress task) {
        tasks.put(id, task);
        PreDownloadServer.getInstance().onTaskReleased(id);
    }

    public static void removeTask(byte id) {
        Progress task = INSTANCE.tasks.remove(id);
        if (task != null) {
            task.getSource().finish();
        }
    }

    public boolean isDownloading(byte id) {
        return tasks.containsKey(id);
    }

    public void finishTask(byte id) {
        Logger.warn("DownloadManager", "task " + id + " finished");
    }

    /**
     * A playback open is not throttled.
     */
    public FetchResult openTask(byte id, String url, boolean playback) {
        HttpResponse response = RequestRouter.getInstance().getFetcher().fetchWithAgent(url, "normal", playback ? -1 : id, 1);
        FetchResult result = new FetchResult(response);
        try {
            if (response != null && !result.isSuccess()) {
                response.close();
            }
        } catch (IOException ignored) {
        }
        return result;
    }

    /**
     * Null when the action throws.
     */
    public synchronized <T> T runExclusive(Callable<T> action) {
        try {
            return action.call();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Queues a playlist URL for pre-download; the server takes it when it has room.
     */
    public void addWaiting(String url) {
        waiting.add(url);
        PreDownloadServer.getInstance().startNextDownload();
    }

    public void requestMore() {
        String url = waiting.poll();
        if (url != null) {
            PreDownloadServer.getInstance().submit(url);
        }
    }
}
