package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads a named value of an object by reflection: its getter ("getName", "isName"), a method of that name without
 * arguments, or its field. As an instance it finds a named field or method of one object to read or call it.
 */
public class FieldValueReader {

	private final String name;
	private final Object target;
	private Field field;
	private Method method;

	public FieldValueReader(final String name, final Object target) {
		this.name = name;
		this.target = target;
	}

	/** The named value of the object, or null when it has none or it cannot be read. */
	public static Object read(final String name, final Object object) {
		if (object == null || name == null || name.isEmpty()) {
			return null;
		}
		final String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (final String candidate : new String[] { "get" + cap, "is" + cap, name }) {
			final Method m = findMethod(object.getClass(), candidate, new Class<?>[0]);
			if (m != null) {
				try {
					return m.invoke(object);
				} catch (final IllegalAccessException | InvocationTargetException e) {
					Log.logger.debug("cannot read {}: {}", name, e.toString());
					return null;
				}
			}
		}
		final FieldValueReader reader = new FieldValueReader(name, object);
		return reader.findField(object) != null ? reader.getValue() : null;
	}

	public static Object readValue(final String name, final Object object) {
		return read(name, object);
	}

	/** The field of this reader's name in the class of the object or its superclasses, or null. */
	public Field findField(final Object object) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (final NoSuchFieldException | RuntimeException e) {
				// look in the superclass
			}
		}
		field = null;
		return null;
	}

	/** The value of the field found last, read from the target; null when there is none. */
	public Object getValue() {
		try {
			return field == null ? null : field.get(Modifier.isStatic(field.getModifiers()) ? null : target);
		} catch (final IllegalAccessException e) {
			return null;
		}
	}

	/** The method of this reader's name that takes the given arguments, or null. */
	public Method findMethod(final Object object, final Object... args) {
		final Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			types[i] = args[i] == null ? Object.class : args[i].getClass();
		}
		method = findMethod(object.getClass(), name, types);
		return method;
	}

	/** Calls the method found last on the target; null when there is none or it fails. */
	public Object invoke(final Object... args) {
		if (method == null) {
			return null;
		}
		try {
			return method.invoke(target, args);
		} catch (final IllegalAccessException | InvocationTargetException e) {
			Log.logger.warn("call of {} failed: {}", name, e.toString());
			return null;
		}
	}

	private static Method findMethod(final Class<?> type, final String name, final Class<?>[] args) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (final Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && accepts(m.getParameterTypes(), args)) {
					try {
						m.setAccessible(true);
						return m;
					} catch (final RuntimeException e) {
						return null;
					}
				}
			}
		}
		return null;
	}

	private static boolean accepts(final Class<?>[] params, final Class<?>[] args) {
		if (params.length != args.length) {
			return false;
		}
		for (int i = 0; i < params.length; i++) {
			if (!params[i].isAssignableFrom(args[i]) && args[i] != Object.class) {
				return false;
			}
		}
		return true;
	}
}
