/*
 * Parses one stream into segments for a given URL and lists the URLs of its URL segments in order.
 * Relative segment URLs are resolved against the source URL's host or directory, each computed
 * once under its own lock. mode 0 is plain, 1 is chunked and 2 is pre-download. Only modes 0 and 1
 * record the URL on the resolver and send it through the owner router or the static rewrite.
 */
package app.predownload;

import java.io.InputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

class SourceTask extends SegmentedStream implements Progress.Source {

    private volatile String cachedHost;
    private volatile String cachedBaseUrl;
    private final Object hostLock = new Object();
    private final Object baseLock = new Object();
    private final String url;
    private final int mode;
    private final RequestRouter owner;

    /**
     * chunked maps to mode 1 and plain to 0; mode 2 is reachable only through the int constructor.
     */
    public SourceTask(String url, InputStream stream, RequestRouter owner, boolean resumable, boolean chunked) {
        this(url, stream, owner, resumable, chunked ? 1 : 0);
    }

    private boolean active = true;

    private String getHost() {
        if (cachedHost == null) {
            synchronized (hostLock) {
                if (cachedHost == null) {
                    String baseUrl;
                    if (url.startsWith("http://")) {
                        int spos = url.indexOf('/', 7);
                        baseUrl = spos < 0 ? url : url.substring(0, spos);
                    } else if (url.startsWith("https://")) {
                        int spos = url.indexOf('/', 8);
                        baseUrl = spos < 0 ? url : url.substring(0, spos);
                    } else {
                        baseUrl = "";
                    }
                    cachedHost = baseUrl;
                }
            }
        }
        return cachedHost;
    }

    private String getBaseUrl() {
        if (cachedBaseUrl == null) {
            synchronized (baseLock) {
                if (cachedBaseUrl == null) {
                    cachedBaseUrl = url.substring(0, url.lastIndexOf("/") + 1);
                }
            }
        }
        return cachedBaseUrl;
    }

    /**
     * Positions of URL segments are gathered on the first get or size call and are not rebuilt
     * afterwards. Entry i of this list is the i-th URL segment.
     */
    private final List<String> urlList = new AbstractList<String>() {
        private volatile List<Integer> indices;

        private void ensureIndices() {
            if (indices == null) {
                synchronized (SourceTask.this) {
                    if (indices == null) {
                        final List<Integer> indices = new ArrayList<>(getSegments().size() / 2);
                        int i = 0;
                        for (Segment segment : getSegments()) {
                            if (segment instanceof UrlSegment) {
                                indices.add(i);
                            }
                            i++;
                        }
                        this.indices = indices;
                    }
                }
            }
        }

        @Override
        public String get(int i) {
            this.ensureIndices();
            final int pos = this.indices.get(i);
            return ((UrlSegment) segments.get(pos)).getUrl();
        }

        @Override
        public int size() {
            this.ensureIndices();
            return this.indices.size();
        }
    };

    @Override
    public List<String> getUrls() {
        return urlList;
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    protected String resolveUrl(String pendingUrl, UrlResolver resolver) {
        final String baseUrl;

        if (pendingUrl.startsWith("http://") || pendingUrl.startsWith("https://")) {
            baseUrl = pendingUrl;
        } else if (pendingUrl.startsWith("/")) {
            baseUrl = this.getHost() + pendingUrl;
        } else {
            baseUrl = this.getBaseUrl() + pendingUrl;
        }

        final boolean chunked = this.mode == 1;
        final boolean preDownloading = this.mode == 2;
        final String url;
        // Pre-download returns the resolved URL as is and leaves the resolver untouched.
        if (preDownloading) {
            url = baseUrl;
        } else {
            resolver.lastUrl = baseUrl;
            if (resolver.needsRouting(baseUrl)) {
                url = this.owner.route(baseUrl, true, this.url, null, chunked);
            } else {
                url = RequestRouter.rewrite(baseUrl, chunked);
            }
        }

        return url;
    }

    public SourceTask(String url, InputStream stream, RequestRouter owner, boolean resumable, int mode) {
        super(stream, resumable, mode != 2);
        this.url = url;
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void finish() {
        if (this.active) {
            this.active = false;
        }
    }

    final boolean isActive() {
        this.getSegments();
        return this.active;
    }

    void setId(byte id) {
        // A new id clears the segment cache so segments are rebuilt under that id; setting the
        // same id keeps it.
        if (this.id != id) {
            this.id = id;
            this.segmentCache = null;
        }
    }
}
