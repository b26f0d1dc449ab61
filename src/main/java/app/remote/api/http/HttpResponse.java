package app.remote.api.http;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * A fetched response that the local server can send as it is. A length of -1 means unknown
 * (sent chunked). Content-Length is always written from the length, never copied.
 */
public class HttpResponse extends NanoHTTPD.Response {
    private final HttpStatus status;
    private boolean gzipped;
    private long length;

    /**
     * The status line always starts with the code, also for a status described as "unknown".
     */
    protected HttpResponse(HttpStatus status, String mime, InputStream body, long length) {
        super(new IStatus() {
            @Override
            public String getDescription() {
                String d = status.getDescription();
                return d.startsWith(status.getCode() + " ") ? d : status.getCode() + " " + d;
            }

            @Override
            public int getRequestStatus() {
                return status.getCode();
            }
        }, mime, body, length);
        this.status = status;
        this.length = length;
    }

    public static HttpResponse create(HttpStatus status, String mime, InputStream body, long length) {
        return new HttpResponse(status, mime, body, length);
    }

    /**
     * NanoHTTPD writes these from the mime type and the length itself.
     */
    @Override
    public void addHeader(String name, String value) {
        if (!name.toLowerCase().matches("content-length|content-type|transfer-encoding")) {
            super.addHeader(name, value);
        }
    }

    @Override
    protected long sendContentLengthHeaderIfNotAlreadyPresent(PrintWriter pw, long size) {
        return super.sendContentLengthHeaderIfNotAlreadyPresent(pw, length);
    }

    /**
     * For a replaced body.
     */
    public void setLength(long length) {
        this.length = length;
        setChunkedTransfer(length < 0);
    }

    public long getLength() {
        return length;
    }

    public void setGzipped(boolean gzipped) {
        this.gzipped = gzipped;
    }

    /**
     * The body is still gzip-encoded.
     */
    public boolean isGzipped() {
        return gzipped;
    }

    public boolean isSuccessful() {
        int code = getStatus().getCode();
        return code >= 200 && code < 300;
    }

    public InputStream getStream() {
        return getData();
    }

    @Override
    public HttpStatus getStatus() {
        return status;
    }
}
