package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A node of the tree of a model read into a project: its name, its named values (properties, also called its
 * attributes), its child nodes and its parent, the elements and items read for it, its references to nodes of
 * other trees, the project folder it lies in, and data of its reader. Other children (leaves of a view) may be
 * kept with it.
 */
public class ProjectNode {

    /** The labels that count as labels of the elements (all until set). */
    public static Pattern labelPattern = Pattern.compile(".*");

    private String name = "";
    private ProjectNode parent;
    private final List<ProjectNode> children = new ArrayList<>();
    private final List<Object> leaves = new ArrayList<>();
    private final List<NodeReference> references = new ArrayList<>();
    private final List<Element3> elements = new ArrayList<>();
    private List<ImportedItem> items = new ArrayList<>();
    private CompletionCallback properties = new CompletionCallback();
    private Object data;
    private Project2 project;
    private boolean expanded;
    private boolean loaded;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public ProjectNode getParent() {
        return parent;
    }

    public List<ProjectNode> getChildren() {
        return children;
    }

    public ProjectNode getChild(final int index) {
        return index < children.size() ? children.get(index) : null;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    /** A node that groups others: one with children. */
    public boolean isGroup() {
        return hasChildren();
    }

    public void addChild(final ProjectNode child) {
        child.parent = this;
        children.add(child);
    }

    /** Adds a child node, or keeps another child (a leaf of a view) with the node. */
    public void add(final Object child) {
        if (child instanceof ProjectNode node) {
            addChild(node);
        } else {
            leaves.add(child);
        }
    }

    public List<Object> getLeaves() {
        return leaves;
    }

    /** The names of the node and its parents from the root, separated by '/'. */
    public String getPath() {
        return parent == null ? name : parent.getPath() + "/" + name;
    }

    public CompletionCallback getProperties() {
        return properties;
    }

    public void setProperties(final CompletionCallback properties) {
        this.properties = properties;
    }

    public CompletionCallback getAttributes() {
        return properties;
    }

    public void setAttributes(final CompletionCallback attributes) {
        this.properties = attributes;
    }

    public List<NodeReference> getReferences() {
        return references;
    }

    public List<Element3> getElements() {
        return elements;
    }

    public List<ImportedItem> getItems() {
        return items;
    }

    public void setItems(final List<ImportedItem> items) {
        this.items = items;
    }

    /** The project folder the node lies in: its own, else its parent's (none at the top). */
    public Project2 project() {
        return project != null || parent == null ? project : parent.project();
    }

    public void setProject(final Project2 project) {
        this.project = project;
    }

    public Object getData() {
        return data;
    }

    public void setData(final Object data) {
        this.data = data;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Hands this node, then each node below it, to action. */
    public void forEachNode(final java.util.function.Consumer<ProjectNode> action) {
        action.accept(this);
        for (final ProjectNode child : getChildren()) {
            child.forEachNode(action);
        }
    }

    /** Takes the children and the items of other in. */
    public void mergeFrom(final ProjectNode other) {
        if (other == null || other == this) {
            return;
        }
        for (final ProjectNode c : new ArrayList<>(other.getChildren())) {
            addChild(c);
        }
        for (final ImportedItem i : other.getItems()) {
            if (!items.contains(i)) {
                items.add(i);
            }
        }
    }
}
