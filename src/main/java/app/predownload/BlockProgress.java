package app.predownload;

import java.util.Arrays;

/**
 * Per-id record of a task's blocks (URL indexes): the downloader's position, and which playback
 * sequence holds each block. seq counts the changes of those marks.
 */
class BlockProgress {
    private final int[] marks;
    private int position;
    private int seq;

    interface Provider {
        BlockProgress getRecord(byte id);
    }

    /**
     * Empty until the task's size is known.
     */
    static BlockProgress create() {
        return new BlockProgress(0);
    }

    BlockProgress(int size) {
        marks = new int[size];
        Arrays.fill(marks, -1);
    }

    BlockProgress(BlockProgress old, int size) {
        this(size);
        int n = Math.min(size, old.getSize());
        System.arraycopy(old.marks, 0, marks, 0, n);
        position = old.position;
        seq = old.seq;
    }

    int getSize() {
        return marks.length;
    }

    void setPosition(int index) {
        position = index;
    }

    /**
     * The downloader has reached the last block.
     */
    boolean isDone() {
        return marks.length > 0 && position == marks.length - 1;
    }

    boolean isFull() {
        for (int m : marks) {
            if (m < 0) {
                return false;
            }
        }
        return true;
    }

    void markBlock(int index, int seq) {
        if (index < marks.length && marks[index] != seq) {
            marks[index] = seq;
            this.seq++;
        }
    }

    /**
     * The block seq holds, else the first free one from the download position on.
     */
    int findBlock(int seq) {
        int n = marks.length;
        for (int i = 0; i < n; i++) {
            if (marks[i] == seq) {
                return i;
            }
        }
        for (int k = 0; k < n; k++) {
            int i = (position + k) % n;
            if (marks[i] < 0) {
                return i;
            }
        }
        return 0;
    }

    int getSeq() {
        return seq;
    }
}
