package unnamed;

import java.util.EventListener;

/**
 * Receives events dispatched through the {@link TaskScheduler}.
 */
public interface JobListener extends EventListener {
	/**
	 * Called when an {@link Event} is dispatched.
	 */
	public void onEvent(Event evt);
}
