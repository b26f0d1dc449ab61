package app.predownload;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The download state of one task's URLs.
 */
public interface Progress {
    int getSize();

    boolean isComplete();

    BlockAcquisition.Result acquireBlock(int seq);

    boolean[] getStates();

    boolean[] refreshStates();

    JSONArray getProgressArray(int concurrency) throws JSONException;

    Source getSource();

    /**
     * A task's URLs and its one-byte id; finish() marks it unusable.
     */
    interface Source extends UrlProvider {
        byte getId();

        void finish();
    }
}
