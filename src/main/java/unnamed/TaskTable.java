package unnamed;

/** The rows of the main window's time line: shows or hides the rows below a row. */
public class TaskTable {

    /** Hides the rows below the node when one of them shows, else shows them all. */
    public void onEventA(final MainWindow3 window, final Node3 node) {
        boolean shown = false;
        for (final Node3 child : node.getChildren()) {
            shown |= child.isVisible();
        }
        for (final Node3 child : node.getChildren()) {
            child.setVisibility(shown ? EditState.HIDDEN : EditState.ENABLED);
        }
        window.repaint();
    }
}
