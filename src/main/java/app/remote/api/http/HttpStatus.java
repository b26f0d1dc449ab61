package app.remote.api.http;

import fi.iki.elonen.NanoHTTPD;

/**
 * A response status; the description is what the status line shows.
 */
public interface HttpStatus extends NanoHTTPD.Response.IStatus {
    int getCode();

    @Override
    default int getRequestStatus() {
        return getCode();
    }
}
