package unnamed;

import java.util.EventListener;

/**
 * Receives events about {@link ValueHolder} instances.
 */
public interface ValueListener extends EventListener {

	/**
	 * Invoked when a holder was added.
	 *
	 * @param holder The holder
	 */
	void onAdded(ValueHolder holder);

	/**
	 * Invoked when a holder was removed.
	 *
	 * @param holder The holder
	 */
	void onRemoved(ValueHolder holder);

	/**
	 * Invoked when a holder has changed.
	 *
	 * @param holder The holder
	 */
	void onChanged(ValueHolder holder);

	/** Invoked when the value of a unit panel changed. */
	default void valueChanged(ValueEvent event) {
	}

}
