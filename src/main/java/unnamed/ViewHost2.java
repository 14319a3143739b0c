package unnamed;

import java.awt.Window;

/** A view shown in a window: the window that its dialogs open over. */
public interface ViewHost2 {
	Window getWindow();
}
