package unnamed;

/**
 * Passes the keys to the window that has the focus: a window that gains it becomes a key handler of the
 * registry of the program, one that loses it stops being one.
 */
public class KeyFocusManager {

	public void onFocusGained(final KeyHandler window) {
		AppRegistry.instance().addKeyHandler(window);
	}

	public void onFocusLost(final KeyHandler window) {
		AppRegistry.instance().removeKeyHandler(window);
	}
}
