package unnamed;

import java.awt.Color;

/**
 * The root of a tree of layers: the options node the layers hang under, and the grid the view draws beneath the
 * tree (its scale, and the least and most cells it spans).
 */
public class TreeRoot {

    public static float gridScale = 1f;
    public static int gridMin = 1;
    public static int gridMax = 100;

    private final ImportOptions options;

    public TreeRoot(final ImportOptions options) {
        this.options = options;
    }

    public ImportOptions getOptions() {
        return options;
    }

    /** Gives the layer (and with recursive the layers below it) the colour. */
    public static void colorize(final Document3 layer, final Color color, final boolean recursive) {
        layer.setColor(color, true, false);
        if (recursive) {
            for (final Document3 child : layer.getChildren()) {
                colorize(child, color, true);
            }
        }
    }

    /** Adds a new layer of the name under the parent's node (the root's when null); id is the layer it copies, 0 for none. */
    public ImportOptions createChild(final String name, final int index, final long id, final ImportOptions parent) {
        final Document3 layer = new Document3();
        layer.setName(name);
        if (id != 0) {
            layer.setProperty("source", (Object) id, false);
        }
        final ImportOptions into = parent != null ? parent : options;
        if (into.getDocument() != null) {
            into.getDocument().addChild(layer);
        }
        return ImportOptions.create(layer, null, into.getContext(), name, index, null, into, false, false);
    }

    /** The target node's layer takes the metadata of the source's: all of it with replace, else what it lacks. */
    public void link(final ImportOptions source, final ImportOptions target, final boolean replace) {
        final Document3 from = source.getDocument();
        final Document3 to = target.getDocument();
        if (from == null || to == null) {
            return;
        }
        if (replace) {
            to.getMetadata().clear();
        }
        from.getMetadata().forEach(to.getMetadata()::putIfAbsent);
    }

    /** The options node the layers hang under. */
    public ImportOptions d() {
        return getOptions();
    }
}
