package app.cache;

import app.util.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Bodies of fetched URLs, one file per URL named by the URL's hash.
 */
public class UrlCache {
    private final File dir;

    public UrlCache(File dir) {
        this.dir = dir;
    }

    private File file(String url) {
        MessageDigest md = HashUtil.newDigest();
        md.update(url.getBytes(StandardCharsets.UTF_8));
        return new File(dir, HashUtil.toHex(md));
    }

    public boolean contains(String url) {
        return file(url).isFile();
    }

    /**
     * Written to a temporary file first, so a present entry is always whole.
     */
    public void put(String url, byte[] data) throws IOException {
        File target = file(url);
        File tmp = new File(dir, target.getName() + ".tmp");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }
}
