package app.download.fetch;

import app.remote.api.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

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
     * gunzip decodes a body that is still gzip-encoded.
     */
    public InputStream openStream(boolean gunzip) throws IOException {
        InputStream in = response.getStream();
        return gunzip && response.isGzipped() ? new GZIPInputStream(in) : in;
    }

    public long getLength() {
        return response.getLength();
    }
}
