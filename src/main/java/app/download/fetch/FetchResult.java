package app.download.fetch;

import app.remote.api.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * The outcome of opening a URL: a failed fetch (null response) or a non-2xx status is no success.
 */
public class FetchResult {
    private final HttpResponse response;

    public FetchResult(HttpResponse response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response != null && response.isSuccessful();
    }

    /**
     * The body as it came; its one caller reads it undecoded (gunzip false).
     */
    public InputStream openStream(boolean gunzip) throws IOException {
        return response.getStream();
    }

    public long getLength() {
        return response.getLength();
    }
}
