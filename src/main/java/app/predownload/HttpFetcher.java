/*
 * Sends GET requests through a shared OkHttp client and turns each OkHttp response into the app's
 * HttpResponse. fetch uses the "normal" agent label with id -1 and file type 0, while
 * fetchWithAgent builds the User-Agent from its label and runs the call synchronously.
 * buildResponse then maps the status, body stream, length, gzip flag and headers. An IOException
 * from the call is printed and turns into a null return, so callers must check for null rather
 * than catch.
 */
package app.predownload;

import android.text.TextUtils;

import app.http.HttpClientProvider;
import app.remote.api.http.HttpResponse;
import app.remote.api.http.HttpStatus;
import app.remote.api.http.StatusRegistry;
import app.util.Logger;
import app.util.UserAgentUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpFetcher {

    private final OkHttpClient httpClient = HttpClientProvider.getClient();

    private HttpResponse buildResponse(
            Response response,
            String url,
            byte id,
            int fileType
    ) {
        final int status = response.code();
        // Failed codes are only logged here; the response is still converted so the caller can
        // read the status.
        if (!response.isSuccessful()) {
            // remote load fail
            Logger.warn(null, "request " + url + " fail,code:" + status);
        }
        HttpStatus httpStatus = StatusRegistry.fromCode(status);
        // Codes the registry does not know get an ad hoc status that reports the raw code with the
        // description "unknown".
        if (httpStatus == null) {
            httpStatus = new HttpStatus() {
                @Override
                public int getCode() {
                    return status;
                }

                @Override
                public String getDescription() {
                    return "unknown";
                }
            };
        }
        String mimeType = response.header("content-type");
        ResponseBody body = response.body();
        InputStream in = null;
        // The body stream is wrapped together with the id and file type; with no body the stream
        // stays null.
        if (body != null) {
            in = StreamWrapper.wrap(body.byteStream(), id, fileType);
        }
        long size = -1L;
        boolean zipped = false;
        // A missing header fails requireNonNull and a non-numeric one fails parsing, and both
        // leave size at -1.
        try {
            size = Long.parseLong(Objects.requireNonNull(response.header("content-length")));
        } catch (Throwable e) {
            // ignore
        }
        // Gzip is checked only when the length is unknown or zero. For example, content-length
        // 5000 with gzip encoding gives zipped false and size 5000, while no length with gzip
        // gives zipped true and size -1.
        if (size <= 0) {
            zipped = "gzip".equalsIgnoreCase(response.header("content-encoding"));
        }
        HttpResponse result = HttpResponse.create(httpStatus, mimeType, in, zipped ? -1 : size);
        result.setGzipped(zipped);
        Headers headers = response.headers();
        // Headers.get returns the last value for a repeated name, so each name is added once with
        // that value.
        for (String name : headers.names()) {
            result.addHeader(name, headers.get(name));
        }
        return result;
    }

    public HttpResponse fetch(String url) {
        return fetchWithAgent(url, "normal", (byte) -1, 0);
    }

    public HttpResponse fetchWithAgent(String url, String agent, byte id, int fileType) {
        try {
            // A null or empty agent label falls back to "normal".
            if (TextUtils.isEmpty(agent)) {
                agent = "normal";
            }
            String userAgent = UserAgentUtil.build(agent);
            Request request = new Request.Builder()
                    .url(url)
                    .header("User-Agent", userAgent)
                    .build();
            // execute blocks the calling thread until the response headers arrive.
            Response response = this.httpClient.newCall(request).execute();
            return buildResponse(response, url, id, fileType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
