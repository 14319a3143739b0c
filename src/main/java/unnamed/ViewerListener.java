package unnamed;

import java.util.EventListener;

/** Hears a 3D view: its content was loaded, or the view changed (camera, size). Each hook is optional. */
public interface ViewerListener extends EventListener {

	default void viewerLoaded(final Object viewer) {
	}

	default void viewChanged(final Object viewer) {
	}
}
