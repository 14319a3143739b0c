package unnamed;

import java.awt.event.KeyEvent;

/** A key handler that receives the keys as events, or that keeps the navigation keys for itself. */
public interface KeyHandler2 extends KeyHandler {

	@Override
	default boolean handleKey(KeyEvent e) {
		return onKeyEvent(e) || consumeNavigationKey(e);
	}

	/** @return true when the event was handled and should go no further */
	default boolean onKeyEvent(KeyEvent e) {
		return false;
	}

	/** @return true when the key moves within the view and should go no further */
	default boolean consumeNavigationKey(KeyEvent e) {
		return false;
	}
}
