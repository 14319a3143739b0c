package unnamed;

import geometry.Vector33;

/** Shows a node of the content map in a document panel, restoring the view state kept for it. */
class ApplyNodeTask implements Runnable {

    final HtmlDocumentPanel panel;
    private final ContentNode node;
    private final PropertyMap snapshot;
    private final boolean immediate;
    private final Vector33 position;
    private final Camera camera;

    ApplyNodeTask(HtmlDocumentPanel panel, ContentNode node, PropertyMap snapshot, boolean immediate, Vector33 position,
            Camera camera) {
        this.panel = panel;
        this.node = node;
        this.snapshot = snapshot;
        this.immediate = immediate;
        this.position = position;
        this.camera = camera;
    }

    @Override
    public void run() {
        panel.showNode(camera, node, position);
        if (panel.isGraphViewActive() && snapshot.containsKey("zoom")) {
            panel.getGraphView().setView(position, null, snapshot.getFloat("zoom", 1f));
        }
        if (immediate) {
            panel.refresh();
        }
    }
}
