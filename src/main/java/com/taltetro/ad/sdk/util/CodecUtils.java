package com.taltetro.ad.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The ad protocol's content encoding: UTF-8 text in Base64.
 */
public class CodecUtils {
    /** Throws IllegalArgumentException on content that is not Base64. */
    public static String decode(String content) {
        return new String(Base64.decode(content, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
