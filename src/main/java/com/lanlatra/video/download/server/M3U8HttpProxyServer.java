/*
 * Runs a local NanoHTTPD server that proxies video requests. buildProxyUrl wraps an upstream URL
 * into a local address with a one-character suffix, and serve strips that suffix, fetches the
 * upstream URL with HttpFetcher and returns the result. For playlists marked with 0, the body is
 * wrapped in M3U8PlaylistResolver so its entries are resolved against the playlist's own address.
 * The static port is shared by the constructor and buildProxyUrl, so getInstance must start the
 * server before proxy URLs are built.
 */
package com.lanlatra.video.download.server;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.Keep;

import fi.iki.elonen.NanoHTTPD;
import app.predownload.HttpFetcher;
import app.predownload.SegmentedStream;
import app.remote.api.http.HttpResponse;

public class M3U8HttpProxyServer extends NanoHTTPD {

    private static M3U8HttpProxyServer instance;
    /**
     * Starts at 8731 and is raised after each failed start, so it holds the port the last
     * constructed server was given.
     */
    private static int port = 8731;

    public static M3U8HttpProxyServer getInstance() {
        if (instance != null) {
            return instance;
        }
        try {
            M3U8HttpProxyServer server = new M3U8HttpProxyServer();
            // Uses a socket read timeout of 5000 ms and runs on a non-daemon thread.
            server.start(5000, false);
            instance = server;
        } catch (Exception e) {
            // Port is taken or the server failed: try the next port
            Log.d("M3U8HttpProxyServer", "启动服务失败\n" + e);
            port++;
            return getInstance();
        }
        Log.d("M3U8HttpProxyServer", "服务启动成功\n");
        try {
            System.in.read();
        } catch (Throwable ignored) {
        }
        return instance;
    }

    public static String decodePath(String path) {
        return path.startsWith("http") ? path : decodePercent(path);
    }


    @Keep
    public M3U8HttpProxyServer() {
        super(port);
    }


    private final HttpFetcher fetcher = new HttpFetcher();

    /**
     * For example, a.m3u80 loses its last character and the rest ends in .m3u8. With a query
     * string, a.m3u8?t=50 is cut at the question mark instead.
     */
    private static boolean isPlaylistUrl(String url) {
        if (!url.endsWith("1") && !url.endsWith("0")) {
            return false;
        } else {
            int i = url.indexOf('?');
            String urlPath = i != -1 ? url.substring(0, i) : url.substring(0, url.length() - 1);
            return urlPath.endsWith(".m3u8");
        }
    }

    @SuppressLint("DefaultLocale")
    public String buildProxyUrl(String url, String host, boolean isM3U8) {
        if (host == null) {
            host = "127.0.0.1";
        }
        if (url != null) {
            // Suffix "0" marks a playlist whose entries get rewritten, "1" a plain pass-through
            return String.format("http://%s:%d/%s", host, port, url + (isM3U8 ? "0" : "1"));
        }
        return null;
    }

    @Override
    public Response serve(IHTTPSession request) {
        // NanoHTTPD splits off the query, so it is put back here; the 0 or 1 suffix then sits at
        // the very end of the query.
        String path = request.getParameters().isEmpty() ? request.getUri() : request.getUri() + "?" + request.getQueryParameterString();
        if (path == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "文件不存在：" + path);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (isPlaylistUrl(path)) {
            boolean isM3U8;
            HttpResponse response;
            if (path.endsWith("1")) {
                path = path.substring(0, path.length() - 1);
                isM3U8 = false;
            } else {
                isM3U8 = path.endsWith("0");
                if (isM3U8) {
                    path = path.substring(0, path.length() - 1);
                }
            }
            response = fetcher.fetch(decodePath(path));
            if (isM3U8) {
                SegmentedStream playlist = new M3U8PlaylistResolver(response.getStream(), response.isGzipped(), path);
                response.setData(playlist);
                response.setLength(playlist.length());
                return response;
            }
            return response;
        } else {
            return fetcher.fetch(decodePath(path));
        }
    }
}
