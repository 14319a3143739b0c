package unnamed;

import java.util.Objects;

/**
 * The path of a property of a shape, its parts split by dots; its last part is its key. A property made by
 * {@link #create} also carries its place in the property list and how it is shown.
 */
public class PropertyFactory {

	public final String path;
	public final String key;
	public final int order;
	public final int group;
	public final boolean editable;
	public final boolean visible;
	public final boolean exported;
	public final boolean reported;
	public final boolean computed;

	public PropertyFactory(final String path) {
		this(path, -1, -1, false, true, false, false, false);
	}

	private PropertyFactory(final String path, final int order, final int group, final boolean editable,
			final boolean visible, final boolean exported, final boolean reported, final boolean computed) {
		this.path = path;
		this.key = path.substring(path.lastIndexOf('.') + 1);
		this.order = order;
		this.group = group;
		this.editable = editable;
		this.visible = visible;
		this.exported = exported;
		this.reported = reported;
		this.computed = computed;
	}

	/** A property with its place in the list (-1: at the end), its group (-1: none) and how it is shown. */
	public static PropertyFactory create(final String path, final int order, final int group, final boolean editable,
			final boolean visible, final boolean exported, final boolean reported, final boolean computed) {
		return new PropertyFactory(path, order, group, editable, visible, exported, reported, computed);
	}

	/** The property of that key, looked up in any group. */
	public static PropertyFactory forKey(final String key) {
		return new PropertyFactory(key);
	}

	public static PropertyFactory withPrefix(final String key) {
		return forKey(key);
	}

	/** The run mark that the scene settings' lines test, a mark of its own. No step of this program sets it, so it stays unset (null). */
	public static String[] getStrings() {
		return null;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof PropertyFactory p && p.path.equals(path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(path);
	}

	@Override
	public String toString() {
		return path;
	}
}
