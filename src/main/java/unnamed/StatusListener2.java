package unnamed;

import java.util.EventListener;

/** Listens to the progress of long work. */
public interface StatusListener2 extends EventListener {

	void onProgress(StatusEvent event);
}
