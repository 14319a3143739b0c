package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A folder of a project tree: its child folders found by name, the folder item it shows as, the items filed in
 * it, the anchors (reference systems) its items use, and the shell it was opened in.
 */
public class Project2 extends ChangeNotifier {

    private final List<Object> items = new ArrayList<>();
    private final List<Anchor> anchors = new ArrayList<>();
    private AppContext2 context;
    private FolderItem folder;

    public Project2() {
    }

    public Project2(final String name, final AppContext2 context) {
        setName(name);
        this.context = context;
        this.folder = new FolderItem(name);
    }

    public AppContext2 context() {
        return context;
    }

    /** The workspace the project is open in: that of its context, else the current one. */
    public Workspace getWorkspace() {
        return context != null && context.getActiveWorkspace() != null ? context.getActiveWorkspace() : Workspace.current();
    }

    public FolderItem folder() {
        return folder;
    }

    public FolderItem getFolder() {
        return folder;
    }

    public void setFolder(final FolderItem folder) {
        this.folder = folder;
    }

    /** The child folders. */
    public List<Project2> children() {
        final List<Project2> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i) instanceof Project2 p) {
                list.add(p);
            }
        }
        return list;
    }

    /** The child folder of the name; with create TRUE one is made when missing. */
    public Project2 child(final String name, final Boolean create) {
        for (final Project2 c : children()) {
            if (name != null && name.equals(c.getName())) {
                return c;
            }
        }
        if (Boolean.TRUE.equals(create)) {
            final Project2 c = new Project2(name, context);
            addChild(c);
            return c;
        }
        return null;
    }

    /** The child folder of the name whose qualifier property is the one given (any, when null). */
    public Project2 findNode(final String name, final String qualifier) {
        for (final Project2 c : children()) {
            if (name.equals(c.getName()) && (qualifier == null || qualifier.equals(c.property("qualifier")))) {
                return c;
            }
        }
        return null;
    }

    /**
     * The folder at the path below this one. With create the missing folders are made; with partial the deepest
     * one found is given when the path goes on; with ignoreCase names match in any case; with skipEmpty empty
     * names are passed over.
     */
    public Project2 find(final String[] path, final boolean create, final boolean partial, final boolean ignoreCase,
            final boolean skipEmpty) {
        Project2 current = this;
        for (final String s : path) {
            if (skipEmpty && (s == null || s.isEmpty())) {
                continue;
            }
            Project2 next = null;
            for (final Project2 c : current.children()) {
                if (ignoreCase ? s.equalsIgnoreCase(c.getName()) : s.equals(c.getName())) {
                    next = c;
                    break;
                }
            }
            if (next == null && create) {
                next = current.child(s, Boolean.TRUE);
            }
            if (next == null) {
                return partial ? current : null;
            }
            current = next;
        }
        return current;
    }

    public Object property(final String key) {
        return getProperties() == null ? null : getProperties().get(key);
    }

    public void addItem(final Object item) {
        items.add(item);
    }

    /** Runs action on the elements filed in the folder. */
    public void forEachItem(final Consumer<? super Element3> action) {
        for (final Object o : new ArrayList<>(items)) {
            if (o instanceof Element3 e) {
                action.accept(e);
            }
        }
    }

    /** The events of the model the folder belongs to. */
    public ModelEvents getEvents() {
        final AppContext2 c = context != null ? context : App2.getContext();
        return c.events();
    }

    public List<Anchor> getAnchors() {
        return anchors;
    }

    /**
     * The folder of the name below parent (a top folder without one), shown as the folder item (a new one when
     * none is given), with the properties, the data it refers to and the colour. With merge a folder of that name
     * that parent holds already is taken.
     */
    public static Project2 create(final FolderItem folder, final CompletionCallback properties, final AppRegistry registry,
            final String name, final Object data, final java.awt.Color color, final Project2 parent, final boolean useImporter,
            final boolean merge) {
        Project2 p = merge && parent != null ? parent.child(name, null) : null;
        if (p == null) {
            p = new Project2(name, parent != null ? parent.context : null);
            if (parent != null) {
                parent.addChild(p);
            }
        }
        if (folder != null) {
            p.folder = folder;
        }
        if (properties != null) {
            final Project2 target = p;
            properties.forEach((k, v) -> target.setProperty(String.valueOf(k), v, false));
        }
        p.setReference(data);
        if (color != null) {
            p.setColor(color);
        }
        return p;
    }
}
