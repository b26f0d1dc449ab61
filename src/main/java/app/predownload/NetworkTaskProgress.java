package app.predownload;

import app.cache.UrlCache;

/**
 * A URL is ready once its body is in the URL cache.
 */
class NetworkTaskProgress extends TaskProgress {
    private final UrlCache cache;

    NetworkTaskProgress(UrlCache cache, Source source, BlockProgress.Provider registry, String url) {
        super(source, registry);
        this.cache = cache;
    }

    @Override
    protected boolean isUrlReady(String url) {
        return cache.contains(url);
    }
}
