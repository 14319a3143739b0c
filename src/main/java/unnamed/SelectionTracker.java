package unnamed;

/** Keeps the manipulator in step with the selection: a mode the selected node does not support is dropped. */
public final class SelectionTracker {

    private SelectionTracker() {
    }

    public static void update() {
        final ManipulatorState state = ManipulatorState.getInstance();
        final Node3 node = AppContext3.getSelectedNode();
        if (node == null || !node.isManipulable()) {
            state.mode = ManipulationMode.DEFAULT;
            return;
        }
        for (final ManipulationMode m : node.getSupportedModes()) {
            if (m == state.mode) {
                return;
            }
        }
        state.mode = ManipulationMode.DEFAULT;
    }
}
