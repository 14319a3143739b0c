package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The options of one page of a refactored model, kept as a tree that follows the page tree: the drawable node the
 * page is attached to, its values, name and key, its colour and how it merges with what is there.
 */
public class RefactorOptions {

    private final List<RefactorOptions> children = new ArrayList<>();
    private RefactorOptions parent;
    private DrawableNode node;
    private PropertyMap values = new PropertyMap();
    private AppContext2 context;
    private Project project;
    private String name = "";
    private Object key;
    private Color color;
    private boolean override;
    private boolean exclusive;

    public RefactorOptions() {
    }

    /** Options of the tree whose changes the edits keep. */
    public RefactorOptions(final OptionEdits edits) {
        this.edits = edits;
    }

    /** The options of a page under the parent's options (which get it as a child). */
    public static RefactorOptions create(final DrawableNode node, final PropertyMap values, final AppContext2 context,
            final String name, final Object key, final Color color, final RefactorOptions parent,
            final boolean override, final boolean exclusive) {
        final RefactorOptions o = new RefactorOptions();
        o.node = node;
        o.values = values != null ? values : new PropertyMap();
        o.context = context;
        o.name = name == null ? "" : name;
        o.key = key;
        o.color = color;
        o.override = override;
        o.exclusive = exclusive;
        if (parent != null) {
            parent.addChild(o);
        }
        return o;
    }

    private final OptionEvents events = new OptionEvents();
    private OptionEdits edits;

    /** The changes made to these options and those below them. */
    public OptionEdits getEdits() {
        if (edits == null) {
            edits = new OptionEdits(this);
        }
        return edits;
    }

    /** The listeners of changes to these options. */
    public OptionEvents getEvents() {
        return events;
    }

    public void addChild(final RefactorOptions child) {
        child.parent = this;
        if (child.project == null) {
            child.project = project;
        }
        children.add(child);
    }

    public List<RefactorOptions> getChildren() {
        return children;
    }

    public RefactorOptions getParent() {
        return parent;
    }

    /**
     * The options at the path of page names below these, or null. With partial the deepest page found is
     * returned when the path goes on below it; with ignoreCase names match in any case; with skipEmpty empty
     * names are passed over; with self an empty path gives these options.
     */
    public RefactorOptions resolve(final String[] segments, final boolean partial, final boolean ignoreCase,
            final boolean skipEmpty, final boolean self) {
        RefactorOptions current = this;
        boolean moved = false;
        for (final String s : segments) {
            if (skipEmpty && (s == null || s.isEmpty())) {
                continue;
            }
            RefactorOptions next = null;
            for (final RefactorOptions c : current.children) {
                if (ignoreCase ? c.name.equalsIgnoreCase(s) : c.name.equals(s)) {
                    next = c;
                    break;
                }
            }
            if (next == null) {
                return partial && moved ? current : null;
            }
            current = next;
            moved = true;
        }
        return moved || self ? current : null;
    }

    /** The node the page is drawn with: its own, or the nearest one above. */
    public DrawableNode getDrawable() {
        for (RefactorOptions o = this; o != null; o = o.parent) {
            if (o.node != null) {
                return o.node;
            }
        }
        return null;
    }

    public DrawableNode getNode() {
        return node;
    }

    public void setNode(final DrawableNode node) {
        this.node = node;
    }

    public PropertyMap getValues() {
        return values;
    }

    public AppContext2 getContext() {
        return context;
    }

    public Project project() {
        return project != null || parent == null ? project : parent.project();
    }

    public void setProject(final Project project) {
        this.project = project;
    }

    public String getName() {
        return name;
    }

    public Object getKey() {
        return key;
    }

    public Color getColor() {
        return color;
    }

    public boolean isOverride() {
        return override;
    }
}
