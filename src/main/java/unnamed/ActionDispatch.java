/*
 * Applies one transformation with the given parameters to a node, reporting progress through an
 * optional task. For a ChangeNotifier it applies the transformation to each child that is neither
 * hidden nor locked, splitting the progress budget evenly among them and stopping when the task's
 * cell panel reports cancellation. Otherwise it applies the transformation to the node itself as a
 * DataModel. A factory builds the task for a model.
 */
package unnamed;

public class ActionDispatch {
    public static void dispatch(Object node, float TwoDToThreeDWithZCoordinate, double savedXTwo, double savedY, Task task, float fourDToWeird, boolean w) {
        final boolean interactive = MainWindow3.isInteractive();
        final CellPanel cellPanel = (task != null) ? task.getCellPanel() : null;
        final int baseProgress = (task != null) ? task.getBaseProgress() : 0;
        // Eligible children are counted first so that each one advances progress by an equal step;
        // a budget of 1.0 over 4 children gives 0.25 per child.
        final Counter counter = new Counter();
        if (node instanceof final ChangeNotifier changeNotifier) {
            changeNotifier.forEach(child -> {
                if (!child.isHidden() && !child.isLocked()) {
                    counter.increment();
                }
            });
            final int count = counter.count();
            if (count > 0) {
                final float progressStep = fourDToWeird / count;
                final Counter processed = new Counter();
                changeNotifier.forEach(child -> {
                    if (CellPanel.isCancelled(cellPanel)) {
                        return;
                    }
                    else if (!child.isLocked() && !child.isHidden()) {
                        // Each child gets no task and a zero budget, so only this loop reports
                        // progress.
                        child.apply(TwoDToThreeDWithZCoordinate, savedXTwo, savedY, null, 0.0, w);
                        processed.increment();
                        if (task != null) {
                            task.setProgress(baseProgress + processed.count() * progressStep);
                        }
                    }
                    return;
                });
                // Only in interactive mode does control go on to the node itself after its
                // children.
                if (!interactive) {
                    return;
                }
            }
            else {
                // With no eligible children, neither the node nor the progress is touched.
                return;
            }
        }
        if (CellPanel.isCancelled(cellPanel)) {
            return;
        }
        final DataModel dataModel = (DataModel)node;
        if (!dataModel.isLocked() && !dataModel.isHidden()) {
            dataModel.apply(TwoDToThreeDWithZCoordinate, savedXTwo, savedY, task, fourDToWeird, w);
        }
        if (task != null) {
            // Progress ends at base plus the whole budget, even when the node was skipped.
            task.setProgress(baseProgress + fourDToWeird);
        }
    }
    public static Task createTask(Node3 model, float z, double x, double y) {
        final Workspace workspace = Workspace.current();
        // Without a current workspace, the task gets a null window.
        final MainWindow3 wnd = (workspace != null) ? workspace.getMain() : null;
        final SecondaryController task = new SecondaryController(wnd, model, z, x, y);
        return task;
    }
}
