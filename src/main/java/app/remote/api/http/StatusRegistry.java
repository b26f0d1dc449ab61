/*
 * Maps a numeric code to an HttpStatus backed by NanoHTTPD's Status table, giving null for codes
 * that table lacks.
 */
package app.remote.api.http;

import fi.iki.elonen.NanoHTTPD.Response.Status;

public final class StatusRegistry {

    /**
     * The status NanoHTTPD knows for code, or null.
     */
    public static HttpStatus fromCode(int code) {
        Status status = Status.lookup(code);
        if (status == null) {
            return null;
        }
        // The adapter keeps the caller's code and borrows NanoHTTPD's description for it.
        return new HttpStatus() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getDescription() {
                return status.getDescription();
            }
        };
    }
}
