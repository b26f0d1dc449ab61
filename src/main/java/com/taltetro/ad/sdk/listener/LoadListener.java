package com.taltetro.ad.sdk.listener;

/**
 * What {@link com.taltetro.ad.sdk.loader.AdLoader#load} reports: the decoded ad content or an error.
 */
public interface LoadListener {
    void onError(int code, String msg);

    void onLoaded(String content);
}
