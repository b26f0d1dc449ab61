package app.predownload;

public final class BlockAcquisition {

    /**
     * The block (URL index) to use, and whether the record changed since the caller's last call.
     */
    public static final class Result {
        public final int index;
        public final boolean stable;

        public Result(int index, boolean stable) {
            this.index = index;
            this.stable = stable;
        }
    }
}
