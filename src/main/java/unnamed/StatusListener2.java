package unnamed;

import java.util.EventListener;

/** Listens to the progress of long work. */
public interface StatusListener2 extends EventListener, ProgressListener {

	void onProgress(StatusEvent event);

	/** The state of a task manager, as a status event. */
	@Override
	default void onProgress(ProgressEventData event) {
		final Analytics data = new Analytics();
		data.putAll(event.getProperties());
		onProgress(new StatusEvent(data));
	}
}
