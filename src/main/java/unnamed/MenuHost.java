package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

/** The window whose menu and tool bar actions work on it. */
public interface MenuHost {
	/** The view that the actions' dialogs open over: the host itself when it is a window, else the active one. */
	default ViewHost2 getView() {
		return () -> this instanceof Window w ? w : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}

	/** Moves the host one step on (a page, a frame); a host without steps has nothing to do. */
	default void step() {
	}

	/** Moves the host one step back. */
	default void stepBack() {
	}
}
