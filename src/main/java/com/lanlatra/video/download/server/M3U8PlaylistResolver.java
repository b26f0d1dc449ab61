/*
 * Wraps an upstream playlist stream and supplies resolveUrl, which turns each relative entry into
 * an absolute URL based on the playlist's own address. The origin and the base path are each
 * computed lazily once. Double-checked locking over volatile fields lets concurrent callers share
 * one result.
 */
package com.lanlatra.video.download.server;

import app.predownload.SegmentedStream;

import java.io.InputStream;

final class M3U8PlaylistResolver extends SegmentedStream {
    private final String sourceUrl;
    private final Object originLock = new Object();
    private volatile String cachedOrigin;
    private final Object basePathLock = new Object();
    private volatile String cachedBasePath;

    public M3U8PlaylistResolver(InputStream inputStream, boolean isGzip, String sourceUrl) {
        super(inputStream, isGzip, false);
        this.sourceUrl = sourceUrl;
    }

    private String getOrigin() {
        String origin;
        if ((origin = this.cachedOrigin) == null) {
            synchronized (this.originLock) {
                if ((origin = this.cachedOrigin) == null) {
                    int index;
                    if (this.sourceUrl.startsWith("http://")) {
                        index = this.sourceUrl.substring(7).indexOf('/') + 7;
                        origin = this.sourceUrl.substring(0, index);
                    } else if (this.sourceUrl.startsWith("https://")) {
                        index = this.sourceUrl.substring(8).indexOf('/') + 8;
                        origin = this.sourceUrl.substring(0, index);
                    } else {
                        origin = "";
                    }
                    this.cachedOrigin = origin;
                }
            }
        }
        return origin;
    }

    private String getBasePath() {
        String basePath;
        if ((basePath = this.cachedBasePath) == null) {
            synchronized (this.basePathLock) {
                if ((basePath = this.cachedBasePath) == null) {
                    basePath = this.sourceUrl.substring(0, this.sourceUrl.lastIndexOf("/") + 1);
                    this.cachedBasePath = basePath;
                }
            }
        }
        return basePath;
    }

    @Override
    protected String resolveUrl(String url, UrlResolver resolver) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("/")) {
                url = this.getOrigin() + url;
            } else {
                url = this.getBasePath() + url;
            }
        }
        return M3U8HttpProxyServer.decodePath(url);
    }}
