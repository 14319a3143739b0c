package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** The record of a node of the project tree: its properties, where they came from, and the records below it. */
public class CacheRecord {

	private final Object id;
	private final PropertyMap properties;
	private final Object source;
	private final CacheRecord parent;
	private final List<CacheRecord> children = new ArrayList<>();
	private final ChangeNotifier notifier = new ChangeNotifier();

	private CacheRecord(final Object id, final PropertyMap properties, final Object source, final CacheRecord parent) {
		this.id = id;
		this.properties = properties != null ? properties : new PropertyMap();
		this.source = source;
		this.parent = parent;
		notifier.setRecord(this);
		if (parent != null) {
			parent.children.add(this);
			parent.notifier.addChild(notifier);
		}
	}

	/** A record of the properties read from the source, below the parent; the other arguments only matter to the reader. */
	public static CacheRecord create(final Object id, final PropertyMap properties, final Object source, final Object unused1, final Object unused2,
			final Object unused3, final CacheRecord parent, final Object settings, final Object context) {
		return new CacheRecord(id, properties, source, parent);
	}

	public Object getId() {
		return id;
	}

	public Object get(final String key) {
		return properties.get(key);
	}

	public String getProperty(final String key) {
		return properties.getString(key);
	}

	/** Attaches the models read under a record in its own way (a source that keeps them apart from the tree). */
	public interface Attacher {
		void attach(DataModel model, CacheRecord record);
	}

	/** The attacher of the models read under the record: its source when that is one, else null (its node takes them). */
	public Attacher listeners() {
		return source instanceof Attacher a ? a : null;
	}

	public Object getSource() {
		return source;
	}

	public CacheRecord getParent() {
		return parent;
	}

	public List<CacheRecord> getChildren() {
		return children;
	}

	/** The child record of the name (its "name" property), also deeper down when asked (null counts as no). */
	public CacheRecord findChild(final String name, final Boolean deep) {
		for (CacheRecord child : children) {
			if (Objects.equals(name, child.getProperty("name")) || Objects.equals(name, child.notifier.getName())) {
				return child;
			}
		}
		if (Boolean.TRUE.equals(deep)) {
			for (CacheRecord child : children) {
				CacheRecord found = child.findChild(name, deep);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The tree node this record belongs to. */
	public ChangeNotifier getNotifier() {
		return notifier;
	}

	public ChangeNotifier getNode() {
		return notifier;
	}
}
