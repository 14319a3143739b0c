package unnamed;

import java.awt.event.KeyEvent;

/** Receives key events that a window or panel may consume before normal dispatch. */
public interface KeyHandler {

	/** @return true when the event was handled and should go no further */
	boolean handleKey(KeyEvent e);

	/** @return whether the handler takes key events now (false while its window is locked) */
	default boolean isUnlocked() {
		return true;
	}
}
