package unnamed;

/** What the modes of the manipulator do. */
public final class ModeFlags {

	/** No mode at all: the manipulator leaves the element alone. */
	public static final ManipulationMode[] NONE = new ManipulationMode[0];

	private ModeFlags() {
	}

	/** Whether the mode moves or turns the element (rather than picking it). */
	public static boolean isTransformMode(final ManipulationMode mode) {
		return mode == ManipulationMode.TRANSLATE || mode == ManipulationMode.ROTATE;
	}
}
