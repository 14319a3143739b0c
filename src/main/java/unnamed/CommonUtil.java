package unnamed;

import java.util.Collection;
import java.util.Objects;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static boolean isEmpty(final Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isBlank(final String s) {
        return s == null || s.isBlank();
    }

    /** equal texts, or equal lists of texts */
    public static boolean valuesEqual(final Value a, final Value b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.isList() || b.isList() ? Objects.equals(a.getStrings(), b.getStrings()) : Objects.equals(a.getString(), b.getString());
    }

    /** the constant of that name, else the fallback */
    public static <E extends Enum<E>> E toEnum(final Class<E> type, final String name, final E fallback) {
        if (name == null) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
