package app.predownload;

import app.cache.UrlCache;
import app.download.errors.StreamException;
import app.util.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Copies a body into the URL cache as it is read. At the end a whole body (length reached, or
 * any length when partial or chunked) is stored; a verifying stream waits for the hash of the
 * bytes its reader saw and stores only when it matches.
 */
class ResponseStream extends FilterInputStream {
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final MessageDigest digest = HashUtil.newDigest();
    private final long length;
    private final UrlCache cache;
    private final String url;
    private final boolean partial;
    private final boolean chunked;
    private final byte id;
    private final boolean verify;
    private boolean ended;

    ResponseStream(InputStream in, long length, UrlCache cache, String url, boolean partial, boolean chunked, byte id, boolean verify) {
        super(in);
        this.length = length;
        this.cache = cache;
        this.url = url;
        this.partial = partial;
        this.chunked = chunked;
        this.id = id;
        this.verify = verify;
    }

    boolean isVerifying() {
        return verify;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            body.write(b, off, n);
            if (verify) {
                digest.update(b, off, n);
            }
        } else if (n < 0 && !ended) {
            ended = true;
            if (!verify) {
                store();
            }
        }
        return n;
    }

    void setExpectedHash(String hex) {
        if (ended && HashUtil.toHex(digest).equals(hex)) {
            store();
        }
    }

    private void store() {
        try {
            if (!partial && !chunked && length >= 0 && body.size() != length) {
                throw new IOException("incomplete: " + body.size() + " of " + length);
            }
            cache.put(url, body.toByteArray());
        } catch (IOException e) {
            throw new StreamException("task " + id + " " + url, e);
        }
    }
}
