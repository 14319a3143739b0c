package unnamed;

import java.util.Map;

/** The running program as other parts see it: the engine of its 3D view, and the calls of other instances. */
public interface AppHost {

	/** The settings engine of the 3D view. */
	default AppContext3 getEngine() {
		return AppContext3.getInstance();
	}

	/** The window the program's messages are shown over, or null when none is open. */
	default DialogOwner getDialogOwner() {
		for (final java.awt.Frame f : java.awt.Frame.getFrames()) {
			if (f instanceof DialogOwner owner && owner.isDisplayable()) {
				return owner;
			}
		}
		return null;
	}

	/** Handles a call made to this instance by another one (to open files, say); false when it was not done. */
	boolean handleCall(Map<String, String> args);
}
