package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import annotations.Exposed;

/**
 * Reads a value of an object by the name of one of its {@link Exposed} methods: "title" or "getTitle" call getTitle();
 * "formatPrefix:x" calls formatPrefix("x").
 */
public final class PropertyResolver {
    private final String name;
    private Object target;
    private Method method;

    /** a resolver of the exposed method of that name */
    public PropertyResolver(final String name, final Object target) {
        this.name = name;
        this.target = target;
    }

    /**
     * the exposed method of the name on the object that takes arguments of the given kinds, or null; it becomes the
     * method and target of this resolver
     */
    public Method applies(final Object object, final Object... args) {
        method = null;
        if (object == null) {
            return null;
        }
        for (Method m : object.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(Exposed.class) && m.getParameterCount() == args.length
                    && accepts(m.getParameterTypes(), args)) {
                target = object;
                method = m;
                break;
            }
        }
        return method;
    }

    private static boolean accepts(final Class<?>[] types, final Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isInstance(args[i]) && !types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    /** the value of the method found, called without arguments */
    public Object getValue() {
        return evaluate();
    }

    /** calls the method found with the arguments; null when none was found or it failed */
    public Object evaluate(final Object... args) {
        if (method == null) {
            applies(target, args);
        }
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
            Log.LOGGER.error(e);
            return null;
        }
    }

    public static Object resolve(final String about, final Object target) {
        if (about == null || target == null) {
            return null;
        }
        final int colon = about.indexOf(':');
        final String name = colon < 0 ? about.trim() : about.substring(0, colon).trim();
        final String arg = colon < 0 ? null : about.substring(colon + 1);
        final String cap = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : target.getClass().getMethods()) {
            if (!m.isAnnotationPresent(Exposed.class)) {
                continue;
            }
            final String n = m.getName();
            if (!n.equals(name) && !n.equals("get" + cap) && !n.equals("is" + cap)) {
                continue;
            }
            try {
                if (m.getParameterCount() == 0) {
                    return m.invoke(target);
                }
                if (m.getParameterCount() == 1 && m.getParameterTypes()[0] == String.class) {
                    return m.invoke(target, arg == null ? "" : arg);
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                Log.LOGGER.error(e);
                return null;
            }
        }
        return null;
    }
}
