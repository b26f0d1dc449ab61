/*
 * Sends an ad content request through RequestDispatcher on the pool from ThreadPools.Holder, with
 * a wrapped callback that turns the JSON reply into a ContentResponse. The callback decodes that
 * response's content and passes the text to the listener's onLoaded. Empty content and decode
 * failures are reported through the listener's onError with RequestDispatcher.ERROR_REQUEST.
 */
package com.taltetro.ad.sdk.loader;

import android.text.TextUtils;

import com.taltetro.ad.sdk.listener.LoadListener;
import com.taltetro.ad.sdk.loader.model.BaseResponse;
import com.taltetro.ad.sdk.loader.model.ContentResponse;
import com.taltetro.ad.sdk.loader.model.RequestParams;
import com.taltetro.ad.sdk.util.CodecUtils;

import org.json.JSONObject;

public class AdLoader {
    /**
     * The listener may be null, and each callback checks it first, so results are simply dropped
     * without one.
     */
    public static void load(RequestParams adRequest , final LoadListener listener) {
        RequestDispatcher.dispatch(
                ThreadPools.Holder.get() ,
                adRequest ,
                new AdCallback.CallbackWrapper(new AdCallback<ContentResponse>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (listener != null) {
                            listener.onError(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String requestTag, ContentResponse data) {
                        super.onSuccess(requestTag, data);
                        // A null response or empty content stops here as an error.
                        if (data == null || TextUtils.isEmpty(data.getContent())) {
                            // This calls the callback's own onError, so the listener sees the same
                            // path as a failed request.
                            onError(RequestDispatcher.ERROR_REQUEST, "empty content");
                            return;
                        }
                        // A decode failure is printed and reported as an error.
                        try {
                            // The content arrives encoded and is decoded before reaching the listener.
                            String decrypted = CodecUtils.decode(data.getContent());
                            if (listener != null) {
                                listener.onLoaded(decrypted);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The message is the exception's toString, such as its class name and
                            // detail text.
                            onError(RequestDispatcher.ERROR_REQUEST, String.valueOf(e));
                        }
                    }

                    @Override
                    public void onResponse(ContentResponse data) {}
                }) {
                    @Override
                    protected BaseResponse parseResponse(JSONObject jsonObject) {
                        // Delegating to parseContent makes the wrapper yield a ContentResponse,
                        // the type the inner callback is declared for.
                        return parseContent(jsonObject);
                    }

                    protected ContentResponse parseContent(JSONObject jsonObject) {
                        return ContentResponse.parse(jsonObject);
                    }
                }
        );
    }
}
