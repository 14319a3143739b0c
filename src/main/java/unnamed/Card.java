package unnamed;

/** A node of the scene that the manipulator may act on: whether it may be moved, picked in a view and selected. */
public interface Card {

	boolean isManipulable();

	/** Whether the view may pick the node; visibleOnly and enabledOnly leave out hidden and disabled nodes. */
	boolean isPickable(AudioDevice view, boolean visibleOnly, boolean enabledOnly);

	boolean isSelectable();

	default String getLabel() {
		return toString();
	}

	/** Whether the manipulator may act on the node in the mode (with the handle given). */
	default boolean supportsMode(final ManipulationMode mode, final Object handle) {
		return isManipulable() && mode != ManipulationMode.DEFAULT;
	}
}
