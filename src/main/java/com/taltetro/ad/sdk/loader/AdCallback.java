package com.taltetro.ad.sdk.loader;

import com.taltetro.ad.sdk.loader.model.BaseResponse;

import org.json.JSONObject;

/**
 * The result of one ad request; {@link #onSuccess} hands the data to {@link #onResponse}.
 */
public abstract class AdCallback<T> {
    public void onError(int errorCode, String errorMsg) {
    }

    public void onSuccess(String requestTag, T data) {
        onResponse(data);
    }

    public abstract void onResponse(T data);

    /**
     * Carries the dispatcher's results to a callback; a subclass parses the reply into the callback's type.
     */
    public abstract static class CallbackWrapper {
        private final AdCallback callback;

        public CallbackWrapper(AdCallback callback) {
            this.callback = callback;
        }

        protected abstract BaseResponse parseResponse(JSONObject jsonObject);

        @SuppressWarnings("unchecked")
        void onSuccess(String requestTag, BaseResponse data) {
            callback.onSuccess(requestTag, data);
        }

        void onError(int errorCode, String errorMsg) {
            callback.onError(errorCode, errorMsg);
        }
    }
}
