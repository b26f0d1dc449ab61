package app.predownload;

import app.cache.CacheManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parsed playlist sources by URL, shared by playback and pre-download.
 */
final class TaskRegistry {
    private static final TaskRegistry INSTANCE = new TaskRegistry();
    private final Map<String, SourceTask> sources = new ConcurrentHashMap<>();

    static TaskRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A progress over the URL's active source under id, or null when there is none; a finished
     * source is dropped.
     */
    Progress getOrCreate(byte id, BlockProgress.Provider provider, String url, int mode) {
        SourceTask source = sources.get(url);
        if (source == null || !source.isActive()) {
            sources.remove(url);
            return null;
        }
        source.setId(id);
        return new NetworkTaskProgress(CacheManager.getInstance(), source, provider, url);
    }

    /**
     * Keeps an existing source (the one caller never asks to replace it).
     */
    SourceTask register(String url, SourceTask source, boolean replace) {
        return sources.putIfAbsent(url, source);
    }
}
