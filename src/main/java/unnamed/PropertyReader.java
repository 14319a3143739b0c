package unnamed;

import java.lang.reflect.Method;

/** Reads a property of an object by its name, through its getter (getName or isName). */
public class PropertyReader {
	private final String property;
	private final Object target;

	public PropertyReader(final String property, final Object target) {
		this.property = property;
		this.target = target;
	}

	public Object read() {
		return read(property, target);
	}

	/** The property's value, or null when the object has no such getter or it fails. */
	public static Object read(final String property, final Object target) {
		if (target == null || property == null || property.isEmpty())
			return null;
		final String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (final String name : new String[] { "get" + suffix, "is" + suffix, property }) {
			try {
				final Method m = target.getClass().getMethod(name);
				return m.invoke(target);
			} catch (ReflectiveOperationException e) {
				// try the next form of getter
			}
		}
		return null;
	}
}
