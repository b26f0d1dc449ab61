package com.lanlatra.video.download.server;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.Keep;

import c.a.b.j.a.d_2;
import app.predownload.k0;
import app.predownload.o;
import c.a.b.q.g_2;

public class M3U8HttpProxyServer extends d_2 {

    private static M3U8HttpProxyServer instance;
    private static int port = 8731;

    public static M3U8HttpProxyServer getInstance() {
        if (instance != null) {
            return instance;
        }
        try {
            M3U8HttpProxyServer server = new M3U8HttpProxyServer();
            server.o(5000, false);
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
        return g_2.a(path);
    }


    @Keep
    public M3U8HttpProxyServer() {
        super(port);
    }


    private final k0 handler = new k0();

    private static boolean isPlaylistUrl(String url) {
        if (!url.endsWith("1") && !url.endsWith("0")) {
            return false;
        } else {
            int i = url.indexOf(63);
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
            String str = isM3U8 ? "0" : "1";
            String proxyPath = url + str;
            return String.format("http://%s:%d/%s", host, port, proxyPath);
        }
        return null;
    }

    @Override
    public c.a.b.j.a.h.c_2 l(c.a.b.j.a.c_2 request) {
        String path = String.valueOf(request.a());
        if (path == null) {
            return c.a.b.j.a.h.c_2.r(c.a.b.j.a.h.d_2.NOT_FOUND, "text/html", "文件不存在：" + path);
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (isPlaylistUrl(path)) {
            boolean isM3U8;
            c.a.b.j.a.h.c_2 response;
            if (path.endsWith("1")) {
                path = path.substring(0, path.length() - 1);
                isM3U8 = false;
            } else {
                isM3U8 = path.endsWith("0");
                if (isM3U8) {
                    path = path.substring(0, path.length() - 1);
                }
            }
            response = handler.b(decodePath(path));
            if (isM3U8) {
                o playlist = new M3U8PlaylistResolver(response.j(), response.k(), path);
                response.K(playlist);
                response.J(playlist.m());
                return response;
            }
            return response;
        } else {
            return handler.b(decodePath(path));
        }
    }
}
