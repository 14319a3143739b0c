package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import annotations.Exposed;

/**
 * Reads a value of an object by the name of one of its {@link Exposed} methods: "title" or "getTitle" call getTitle();
 * "formatPrefix:x" calls formatPrefix("x").
 */
public final class PropertyResolver {
    private PropertyResolver() {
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
