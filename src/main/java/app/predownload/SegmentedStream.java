package app.predownload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * An HLS playlist, parsed into lines on first use: each URL line is replaced by resolveUrl's
 * result, and read() serves the rewritten text.
 */
public abstract class SegmentedStream extends InputStream {
    private final InputStream in;
    private final boolean gzipped;
    List<Segment> segments;
    byte id = -1;
    /**
     * The rewritten text, built on first read.
     */
    byte[] segmentCache;
    private int pos;

    /**
     * playback is set for streams served to the player (modes 0 and 1).
     */
    protected SegmentedStream(InputStream in, boolean gzipped, boolean playback) {
        this.in = in;
        this.gzipped = gzipped;
    }

    public static class Segment {
        final String text;

        Segment(String text) {
            this.text = text;
        }
    }

    public static class UrlSegment extends Segment {
        UrlSegment(String url) {
            super(url);
        }

        public String getUrl() {
            return text;
        }
    }

    /**
     * Context of one parse: the last absolute URL, and whether a URL goes through the router
     * (nested playlists) or is only rewritten (media).
     */
    public static class UrlResolver {
        public String lastUrl;

        public boolean needsRouting(String url) {
            return url.contains(".m3u8");
        }
    }

    protected abstract String resolveUrl(String url, UrlResolver resolver);

    /**
     * Tags, comments and blank lines are kept as they are.
     */
    public synchronized List<Segment> getSegments() {
        if (segments == null) {
            List<Segment> list = new ArrayList<>();
            UrlResolver resolver = new UrlResolver();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    gzipped ? new GZIPInputStream(in) : in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String t = line.trim();
                    list.add(t.isEmpty() || t.startsWith("#") ? new Segment(line) : new UrlSegment(resolveUrl(t, resolver)));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            segments = list;
        }
        return segments;
    }

    private synchronized byte[] text() {
        if (segmentCache == null) {
            StringBuilder sb = new StringBuilder();
            for (Segment s : getSegments()) {
                sb.append(s.text).append('\n');
            }
            segmentCache = sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        return segmentCache;
    }

    /**
     * Byte length of the rewritten text.
     */
    public long length() {
        return text().length;
    }

    @Override
    public int read() {
        byte[] b = text();
        return pos < b.length ? b[pos++] & 0xff : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        byte[] t = text();
        if (pos >= t.length) return -1;
        int n = Math.min(len, t.length - pos);
        System.arraycopy(t, pos, b, off, n);
        pos += n;
        return n;
    }
}
