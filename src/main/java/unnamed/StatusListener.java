package unnamed;

import java.util.EventListener;

/** Listens to the steps of long work: the states of a task sequence and the messages of an import. */
public interface StatusListener extends EventListener {

    void onStatus(StatusEvent event);

    /** A message of the work under a tag (the log level or the step). */
    default void report(final String tag, final String text) {
        Log.logger.info("{}: {}", tag, text);
    }
}
