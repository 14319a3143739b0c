package unnamed;

/** The tool bar that owns item actions and listeners. */
public interface ToolbarHost {
}
