package unnamed;

import java.util.Date;

import error.Point3d;

/**
 * An element read from a table of values: a named point with its description, link, type and named values, placed
 * as an entry of a group of the project's tree.
 */
public class ModelRecord extends NodeEvent {

	private AppContext2 context;
	private Point3d position;
	private CoordinateConverter system;
	private FileOpener link;
	private String typeName;
	private DrawableNode parent;

	public ModelRecord() {
	}

	public ModelRecord(final AppContext2 context, final Project project) {
		this.context = context;
		setProject(project);
	}

	public AppContext2 getContext() {
		return context;
	}

	public void setCreated(final Date date) {
		setCreationDate(date);
	}

	public void setModified(final Date date) {
		setLastModifiedDate(date);
	}

	public void setName(final String name, final boolean notify) {
		setName(name);
	}

	/** Places the element at the point, given in the reference system (null: scene coordinates). */
	public void setPosition(final Point3d point, final CoordinateConverter system, final boolean notify) {
		this.position = point;
		this.system = system;
	}

	public Point3d getPosition() {
		return position;
	}

	public CoordinateConverter getSystem() {
		return system;
	}

	/** Sets the description; with append it is added after the one there. */
	public void setDescription(final String text, final boolean notify, final boolean append) {
		setDescription(append && getDescription() != null ? getDescription() + text : text);
	}

	public void setLink(final FileOpener link, final boolean notify) {
		this.link = link;
	}

	public FileOpener getLink() {
		return link;
	}

	public void setType(final String type, final boolean notify, final boolean register) {
		this.typeName = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setProperty(final String key, final Object value, final boolean notify) {
		setAttribute(key, value == null ? null : value.toString(), notify);
	}

	public Object getProperty(final String key) {
		return getAttributes().get(key);
	}

	public void removeProperty(final String key, final boolean notify) {
		getAttributes().remove(key);
	}

	/** Makes the element an entry of the group; label is a name to give it there (null: keep its own). */
	public void setParent(final DrawableNode group, final String label) {
		if (parent != null) {
			parent.getEntries().remove(this);
		}
		parent = group;
		if (label != null) {
			setName(label);
		}
		if (group != null) {
			group.addEntry(this);
		}
	}

	public DrawableNode getParent() {
		return parent;
	}
}
