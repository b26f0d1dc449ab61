package com.taltetro.ad.sdk.loader;

import com.taltetro.ad.sdk.loader.model.BaseResponse;
import com.taltetro.ad.sdk.loader.model.RequestParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

/**
 * Posts an ad request on the pool and reports on that thread: a reply whose code is a success goes to
 * onSuccess (its tag is the request's URL), anything else to onError.
 */
class RequestDispatcher {
    /** The code of a request that got no readable reply (network error, not JSON). */
    static final int ERROR_REQUEST = -1;

    static void dispatch(Executor pool, RequestParams params, AdCallback.CallbackWrapper wrapper) {
        pool.execute(() -> {
            BaseResponse response;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.toForm().getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    wrapper.onError(connection.getResponseCode(), connection.getResponseMessage());
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                }
                response = wrapper.parseResponse(new JSONObject(body.toString("UTF-8")));
            } catch (Exception e) {
                wrapper.onError(ERROR_REQUEST, String.valueOf(e));
                return;
            }
            if (response.isSuccess()) {
                wrapper.onSuccess(params.getUrl(), response);
            } else {
                wrapper.onError(response.getCode(), response.getMessage());
            }
        });
    }
}
