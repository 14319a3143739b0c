package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * A node of the content map of a site: a page (an HTML file below a base folder) or a map of child nodes; other
 * objects can observe its properties.
 */
public class ContentNode {

    private final String name;
    private final Path baseDir;
    private String pagePath;
    private final List<ContentNode> children = new ArrayList<>();
    private ContentNode touchNode;
    private final PropertyMap snapshot = new PropertyMap();
    private final Map<PropertyKey, List<Observer>> observers = new HashMap<>();

    public ContentNode(String name, Path baseDir, String pagePath) {
        this.name = name;
        this.baseDir = baseDir;
        this.pagePath = pagePath;
    }

    public String getName() {
        return name;
    }

    public Path getBaseDir() {
        return baseDir;
    }

    public Path getDirectory() {
        return baseDir;
    }

    /** The page of the node relative to its base folder, or null for a map node. */
    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
        fireChange(PropertyKey.IMAGE_PATH, pagePath);
    }

    public List<ContentNode> getChildren() {
        return children;
    }

    public void addChild(ContentNode child) {
        children.add(child);
        if (child.owner == null) {
            child.owner = owner;
        }
    }

    private NodeIndex owner;

    /** The index the node belongs to, or null. */
    public NodeIndex getOwner() {
        return owner;
    }

    public void setOwner(NodeIndex owner) {
        this.owner = owner;
    }

    /** The key of the node in its index: its name. */
    public String getKey() {
        return name;
    }

    /** Where the node's page lies below its base folder: its page path, else its name. */
    public String getRelativePath() {
        return pagePath != null ? pagePath : name;
    }

    /** Visits the node and those below it, depth first, while the visitor returns true; false when it stopped. */
    public boolean walk(java.util.function.Predicate<ContentNode> visitor) {
        if (!visitor.test(this)) {
            return false;
        }
        for (ContentNode child : new ArrayList<>(children)) {
            if (!child.walk(visitor)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the node is shown as a map of its children rather than as a page. */
    public boolean hasGraph() {
        return pagePath == null && !children.isEmpty();
    }

    /** The node to show on touch screens: a simpler version of this one, else this one. */
    public ContentNode getTouchNode() {
        return touchNode == null ? this : touchNode;
    }

    public void setTouchNode(ContentNode touchNode) {
        this.touchNode = touchNode;
    }

    /** The view state (zoom, centre, selection) that was kept for the node. */
    public PropertyMap getSnapshot() {
        return snapshot;
    }

    public void addObserver(PropertyKey key, Observer observer) {
        observers.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
    }

    public void removeObserver(PropertyKey key, Observer observer) {
        List<Observer> list = observers.get(key);
        if (list != null) {
            list.remove(observer);
        }
    }

    /** Tells the observers of the property its new value. */
    protected void fireChange(PropertyKey key, Object value) {
        for (Observer observer : new ArrayList<>(observers.getOrDefault(key, List.of()))) {
            observer.update(null, value);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /** Where the workspace keeps a converted or published page of that file: in its page folder under the file's name. */
    public Path locate(Path file, ItemState state) {
        if (file == null || file.getFileName() == null || state == ItemState.UNCONVERTED) {
            return null;
        }
        final Path dir = pagePath == null || pagePath.isEmpty() ? baseDir : baseDir.resolve(pagePath);
        return dir.resolve(file.getFileName());
    }
}
