package unnamed;

/** The state of the manipulator of the 3D view: what dragging does now, the handle dragged and the tool's defaults. */
public class ToolState {

	private static final ToolState INSTANCE = new ToolState();

	public ManipulationMode mode = ManipulationMode.DEFAULT;
	private final ValueMap defaults = new ValueMap();
	private Object handle;

	public static ToolState getInstance() {
		return INSTANCE;
	}

	public static ToolState current() {
		return INSTANCE;
	}

	public Object getHandle() {
		return handle;
	}

	public void setHandle(final Object handle) {
		this.handle = handle;
	}

	/** The settings the tool starts its edits with. */
	public ValueMap getDefaults() {
		return defaults;
	}
}
