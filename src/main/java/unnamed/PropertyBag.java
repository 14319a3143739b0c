package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jogamp.vecmath.Tuple3d;

/** A map of settings or of built nodes, with typed reads that fall back to a default. */
public class PropertyBag extends HashMap<Object, Object> {
	private static final long serialVersionUID = 1L;

	/** The options built for each tree node by {@link #putTree}. */
	private final Map<Object, Object> options = new HashMap<>();

	/** Records the node built for a tree node, and the options it belongs to. */
	public void putTree(final Object treeNode, final Object node, final Object nodeOptions) {
		put(treeNode, node);
		options.put(treeNode, nodeOptions);
	}

	public Object getOptions(final Object treeNode) {
		return options.get(treeNode);
	}

	public Set<Map.Entry<Object, Object>> entries() {
		return entrySet();
	}

	public String getString(final Object key, final String fallback) {
		final Object v = get(key);
		return v == null ? fallback : v.toString();
	}

	public boolean getBoolean(final Object key, final boolean fallback) {
		final Object v = get(key);
		return v instanceof Boolean ? (Boolean) v : v == null ? fallback : Boolean.parseBoolean(v.toString().trim());
	}

	public double getDouble(final Object key, final double fallback) {
		final Object v = get(key);
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return v == null ? fallback : Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The value as a vector of that class: kept as it is, or read from the text "x y z". */
	public <T> T getVector(final Object key, final Class<T> type, final T fallback) {
		final Object v = get(key);
		if (type.isInstance(v))
			return type.cast(v);
		if (v == null || !(fallback instanceof Tuple3d))
			return fallback;
		final String[] parts = v.toString().trim().split("[\\s,;]+");
		try {
			final T t = type.getConstructor().newInstance();
			((Tuple3d) t).set(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
			return t;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return fallback;
		}
	}

	/** Adds the key=value lines of the text. */
	public void load(final String text) {
		if (text == null)
			return;
		final Properties p = new Properties();
		try {
			p.load(new StringReader(text));
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		putAll(p);
	}
}
