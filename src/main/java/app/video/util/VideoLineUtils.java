package app.video.util;

import com.lanlatra.bean2.VideoLine;

import java.util.ArrayList;
import java.util.List;

public final class VideoLineUtils {
    /**
     * The lines' names, "线路N" (N from 1) for a line without one; empty for null.
     */
    public static List<String> getLineNames(List<VideoLine> lines) {
        List<String> names = new ArrayList<>();
        if (lines != null) {
            for (VideoLine line : lines) {
                names.add(line.getName() != null ? line.getName() : "线路" + (names.size() + 1));
            }
        }
        return names;
    }
}
