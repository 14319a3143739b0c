package unnamed;

import java.util.function.BiConsumer;

/** Listeners of the progress of a long read (done and total counts). */
public final class ProgressCallbacks {

    /** Writes the progress to the log at debug level. */
    public static final BiConsumer<Long, Long> DEFAULT_LISTENER =
            (done, total) -> Log.logger.debug("{} of {}", done, total);

    private ProgressCallbacks() {
    }
}
