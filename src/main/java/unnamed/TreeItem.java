package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A node of the tree an import reads: its name, the data read for it, its attributes and saved views, the nodes
 * below it, and whether it is loaded and selected.
 */
public class TreeItem {

	/** The pattern the names of the nodes to import must match (null: all). */
	public static Pattern pattern;

	private String name = "";
	private ValueMap data;
	private ValueMap attributes = new ValueMap();
	private final List<BaseView> views = new ArrayList<>();
	private final List<TreeItem> children = new ArrayList<>();
	private TreeItem parent;
	private Object tag;
	private boolean loaded;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name == null ? "" : name;
	}

	/** The names of the node and those above it, joined by slashes. */
	public String getLabel() {
		return parent == null ? name : parent.getLabel() + "/" + name;
	}

	public ValueMap getData() {
		return data;
	}

	public void setData(final ValueMap data) {
		this.data = data;
	}

	public ValueMap getAttributes() {
		return attributes;
	}

	public void setAttributes(final ValueMap attributes) {
		this.attributes = attributes == null ? new ValueMap() : attributes;
	}

	public List<BaseView> getViews() {
		return views;
	}

	public void addChild(final TreeItem child) {
		child.parent = this;
		children.add(child);
	}

	public List<TreeItem> getChildren() {
		return children;
	}

	public TreeItem getChild(final int index) {
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public boolean isBranch() {
		return hasChildren();
	}

	public TreeItem getParent() {
		return parent;
	}

	/** What the import tags the node with (the document it goes to). */
	public Object getTag() {
		return tag;
	}

	public void setTag(final Object tag) {
		this.tag = tag;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(final boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
}
