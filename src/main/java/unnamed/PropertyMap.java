package unnamed;

import java.awt.Color;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An ordered map of named values (keys are mostly strings). Typed getters convert values that were
 * stored as text (settings files, parsed configuration) into the type of the default they are given.
 * Keys of other types (numbers, nodes) may be stored too.
 */
public class PropertyMap extends AbstractMap<Object, Object> {

	private final Map<Object, Object> values = new LinkedHashMap<>();

	private final Map<Object, Object> seconds = new LinkedHashMap<>();

	private String name;

	private boolean modified;

	public PropertyMap() {
	}

	public PropertyMap(final Map<?, ?> source) {
		if (source != null) {
			values.putAll(source);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public Object get(final Object key) {
		return values.get(key);
	}

	/** @return the value stored under key, converted to the type of def, or def when there is none */
	public <T> T get(final String key, final T def) {
		return typed(key, def);
	}

	@SuppressWarnings("unchecked")
	private <T> T typed(final Object key, final T def) {
		final Object value = values.get(key);
		if (value == null) {
			return def;
		}
		if (def == null || def.getClass().isInstance(value)) {
			return (T) value;
		}
		final Object converted = convert(value, def.getClass());
		return converted != null ? (T) converted : def;
	}

	public String getOrDefault(final Object key, final String def) {
		return typed(key, def);
	}

	public double getOrDefault(final Object key, final double def) {
		return typed(key, def);
	}

	public float getOrDefault(final Object key, final float def) {
		return typed(key, def);
	}

	public int getOrDefault(final Object key, final int def) {
		return typed(key, def);
	}

	public long getOrDefault(final Object key, final long def) {
		return typed(key, def);
	}

	public boolean getOrDefault(final Object key, final boolean def) {
		return typed(key, def);
	}

	public Object getValue(final Object key) {
		return values.get(key);
	}

	public Object lookup(final Object key) {
		return values.get(key);
	}

	/** The value of key, or def when it has none. */
	public Object lookup(final Object key, final String def) {
		final Object value = values.get(key);
		return value != null ? value : def;
	}

	public String getString(final Object key) {
		final Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public String getString(final Object key, final String def) {
		final Object value = values.get(key);
		return value == null ? def : value.toString();
	}

	/** The folder of the program's data that the preferences name; the program's own data folder when they name none. */
	public String getDataFolder() {
		return getString("dataFolder", AppDirs.getInstance().getDataPath().toString());
	}

	public String getText(final Object key) {
		return getString(key);
	}

	public boolean getBoolean(final Object key, final boolean def) {
		return typed(key, def);
	}

	public int getInt(final Object key, final int def) {
		return typed(key, def);
	}

	public double getDouble(final Object key, final double def) {
		return typed(key, def);
	}

	public float getFloat(final Object key, final float def) {
		return typed(key, def);
	}

	/** @return the value under key as the given type, or null when it is missing or of another type */
	public <T> T getAs(final Object key, final Class<T> type) {
		return getAs(key, type, null);
	}

	public <T> T getAs(final Object key, final Class<T> type, final T def) {
		final Object value = values.get(key);
		if (type.isInstance(value)) {
			return type.cast(value);
		}
		final Object converted = value == null ? null : convert(value, type);
		return converted != null ? type.cast(converted) : def;
	}

	/** @return the list stored under key; an empty one is stored first when there is none */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(final Object key, final Class<T> type) {
		Object value = values.get(key);
		if (!(value instanceof List)) {
			value = new ArrayList<T>();
			put(key, value);
		}
		return (List<T>) value;
	}

	@Override
	public Object put(final Object key, final Object value) {
		modified = true;
		return values.put(key, value);
	}

	/** Stores value under key together with a second value (a weight, the options that go with it). */
	public Object put(final Object key, final Object value, final Object second) {
		seconds.put(key, second);
		return put(key, value);
	}

	/** @return the second value stored with {@link #put(Object, Object, Object)}, or null */
	public Object getSecond(final Object key) {
		return seconds.get(key);
	}

	public void set(final Object key, final Object value) {
		put(key, value);
	}

	/** The label of the value under key: the second value stored with it, as text, else the key itself. */
	public String label(final Object key) {
		final Object second = seconds.get(key);
		return second != null ? second.toString() : String.valueOf(key);
	}

	public void putProperty(final Object key, final Object value) {
		put(key, value);
	}

	public void putValue(final Object key, final Object value) {
		put(key, value);
	}

	public PropertyMap setValue(final Object key, final Object value) {
		put(key, value);
		return this;
	}

	public void putAll(final PropertyMap other) {
		if (other != null) {
			values.putAll(other.values);
			seconds.putAll(other.seconds);
			modified = true;
		}
	}

	public void addAll(final PropertyMap other) {
		putAll(other);
	}

	@Override
	public Object remove(final Object key) {
		modified = true;
		seconds.remove(key);
		return values.remove(key);
	}

	public boolean has(final Object key) {
		return values.containsKey(key);
	}

	@Override
	public boolean containsKey(final Object key) {
		return values.containsKey(key);
	}

	public boolean contains(final Object key) {
		return values.containsKey(key);
	}

	@Override
	public int size() {
		return values.size();
	}

	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}

	@Override
	public void clear() {
		modified = true;
		seconds.clear();
		values.clear();
	}

	public Set<Object> keys() {
		return new LinkedHashSet<>(values.keySet());
	}

	/** @return the key at the given position in insertion order */
	public Object keyAt(final int index) {
		final Iterator<Object> it = values.keySet().iterator();
		for (int i = 0; i < index; i++) {
			it.next();
		}
		return it.next();
	}

	@Override
	public Set<Map.Entry<Object, Object>> entrySet() {
		return values.entrySet();
	}

	public Set<Map.Entry<Object, Object>> entries() {
		return entrySet();
	}

	/** @return whether a value was changed since the last {@link #commit()} */
	public boolean isModified() {
		return modified;
	}

	public void commit() {
		modified = false;
	}

	/** Reads lines of the form {@code key=value} (or {@code key: value}); blank lines and # comments are skipped. */
	public void parse(final String text) {
		if (text == null) {
			return;
		}
		for (final String raw : text.split("\\r?\\n")) {
			final String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int sep = line.indexOf('=');
			if (sep < 0) {
				sep = line.indexOf(':');
			}
			if (sep > 0) {
				put(line.substring(0, sep).trim(), line.substring(sep + 1).trim());
			}
		}
	}

	public Map<String, String> toStringMap() {
		final Map<String, String> result = new LinkedHashMap<>();
		values.forEach((k, v) -> result.put(String.valueOf(k), v == null ? null : v.toString()));
		return result;
	}

	/** Converts text or numbers to the wanted type; null when that is not possible. */
	static Object convert(final Object value, final Class<?> type) {
		try {
			if (value instanceof Number n) {
				if (type == Integer.class) return n.intValue();
				if (type == Double.class) return n.doubleValue();
				if (type == Float.class) return n.floatValue();
				if (type == Long.class) return n.longValue();
				if (type == Short.class) return n.shortValue();
			}
			final String s = value.toString().trim();
			if (type == String.class) return s;
			if (type == Boolean.class) return Boolean.parseBoolean(s);
			if (type == Integer.class) return Integer.parseInt(s);
			if (type == Double.class) return Double.parseDouble(s);
			if (type == Float.class) return Float.parseFloat(s);
			if (type == Long.class) return Long.parseLong(s);
			if (type == Short.class) return Short.parseShort(s);
			if (type == Date.class) return new Date(Long.parseLong(s));
			if (type == Color.class) return new Color(Integer.parseInt(s), true);
			if (type.isEnum()) {
				for (final Object c : type.getEnumConstants()) {
					if (((Enum<?>) c).name().equalsIgnoreCase(s)) return c;
				}
			}
		} catch (final NumberFormatException e) {
			return null;
		}
		return null;
	}

}
