package unnamed;

/** The tool bar that holds colour swatch labels. */
public interface ToolbarHost2 {
}
