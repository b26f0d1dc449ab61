package app.predownload;

final class SizeCalculator {

    /**
     * The number of URLs of the task.
     */
    static int computeSize(Progress progress) {
        return progress.getSource().getUrls().size();
    }
}
