package unnamed;

/** What the run of the program is set to tell: whether it reports in detail (the log at debug level). */
public final class Platform2 {

    private Platform2() {
    }

    public static boolean isVerbose() {
        return Log.logger.isDebugEnabled();
    }
}
