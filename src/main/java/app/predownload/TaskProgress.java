/*
 * Base progress that derives per-URL completion from the subclass's isUrlReady check over the
 * source's URL list. Block indices come from the shared BlockProgress record for the source id,
 * and completion is turned into per-lane percentages. refreshStates stores the flag array that
 * getStates returns. The size is fixed once setSize is called; otherwise SizeCalculator computes
 * it.
 */
package app.predownload;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

abstract class TaskProgress implements Progress {
    protected final Source source;
    protected final BlockProgress.Provider registry;
    protected boolean[] blockStates;
    private Integer fixedSize;
    private int lastSeq = -1;

    TaskProgress(Source source, BlockProgress.Provider registry) {
        super();
        this.source = source;
        this.registry = registry;
    }

    protected abstract boolean isUrlReady(String url);

    private boolean[] computeStates() {
        List<String> urls = this.source.getUrls();
        int max = urls.size();
        boolean[] blocks = new boolean[max];
        for (int i = 0; i < max; i++) {
            blocks[i] = this.isUrlReady(urls.get(i));
        }
        return blocks;
    }

    @Override
    public int getSize() {
        Integer sz = this.fixedSize;
        if (sz != null) {
            return sz;
        } else {
            return SizeCalculator.computeSize(this);
        }
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public BlockAcquisition.Result acquireBlock(int seq) {
        final BlockProgress record = this.registry.getRecord(this.source.getId());
        final int index;
        final boolean stable;
        if (record.isFull()) {
            // always start from the first block
            index = 0;
            stable = true;
            record.markBlock(index, seq);
        } else {
            index = record.findBlock(seq);
            record.markBlock(index, seq);
            stable = this.lastSeq != record.getSeq();
            this.lastSeq = record.getSeq();
        }
        return new BlockAcquisition.Result(index, stable);
    }

    @Override
    public boolean[] getStates() {
        // Returns the last refreshed array; it is null before the first refresh.
        return this.blockStates;
    }

    @Override
    public boolean[] refreshStates() {
        // On failure the stack trace is printed, null is returned and the previous blockStates
        // stays in place.
        try {
            this.blockStates = this.computeStates();
            return this.blockStates;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public JSONArray getProgressArray(int concurrency) throws JSONException {
        boolean[] stateList = this.refreshStates();
        if (stateList == null) {
            return null;
        }
        // Done URLs are spread over lanes of bSize URLs: 10 URLs and concurrency 4 give bSize 2.5,
        // placing URLs 0-2, 3-4, 5-7 and 8-9 in lanes 0 to 3.
        int[] arr = new int[concurrency];
        float bSize = stateList.length / (float) concurrency;
        boolean completed = true;
        for (int i = 0; i < stateList.length; i++) {
            if (stateList[i]) {
                int pos = (int) (i / bSize);
                pos = Math.min(pos, arr.length - 1);
                arr[pos]++;
            } else {
                completed = false;
            }
        }
        if (completed) {
            // 所有块均完成
            for (int i = 0; i < arr.length; i++) {
                arr[i] = 100;
            }
        } else {
            // A non-empty lane gets one extra count before scaling, so 1 done of 2.5 shows 80 and
            // 2 done shows 100 (capped from 120); empty lanes stay 0.
            for (int i = 0; i < arr.length; i++) {
                if (arr[i] != 0) {
                    arr[i]++;
                }
                arr[i] = Math.min((int) Math.ceil(arr[i] / bSize * 100), 100);
            }
        }
        return new JSONArray(arr);
    }

    public void setSize(int size) {
        this.fixedSize = size;
    }

    @Override
    public Source getSource() {
        return this.source;
    }
}
