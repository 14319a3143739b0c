package unnamed;

import java.awt.Color;
import java.util.function.Consumer;

import geometry.Matrix;

/**
 * Puts the elements of an imported folder in place once their readers have filled it: each element gets the
 * import's transform and is marked ready to draw, the folder gets its colour, and the completion handler hears of
 * the folder at the end. How ids, names, attributes, groups and labels are read is the readers' affair; the
 * renderer takes the import's choices as they are.
 */
public class Renderer {

    private final FolderItem folder;
    private final Object source;
    private final BaseNodeHandler handler;
    private final Matrix transform;
    private final Color color;
    private final ProgressPanel panel;
    private final Consumer<FolderItem> completion;

    public Renderer(final FolderItem folder, final Object source, final BaseNodeHandler handler,
            final boolean ignoreIds, final boolean ignoreNames, final boolean keepStructure, final boolean overwrite,
            final boolean strict, final Project2 project, final Matrix transform, final Layer layer,
            final boolean ignoreAttrs, final Color color, final boolean createGroups, final ProgressPanel panel,
            final LabelBuilderOptions labels, final Consumer<FolderItem> completion) {
        this.folder = folder;
        this.source = source;
        this.handler = handler;
        this.transform = transform;
        this.color = color;
        this.panel = panel;
        this.completion = completion;
    }

    public void render() {
        final int[] count = {0};
        folder.forEachItem(element -> {
            if (transform != null) {
                element.applyTransform(transform);
            }
            element.setPrepared(true);
            count[0]++;
        });
        if (color != null) {
            folder.setColor(color);
        }
        if (panel != null) {
            panel.finish();
        }
        Log.logger.debug("{} ({}): {} elements placed", source, handler, count[0]);
        if (completion != null) {
            completion.accept(folder);
        }
    }
}
