package unnamed;

import java.util.function.Supplier;

/** Makes the program that an argument names by its class (a subclass of StandardProgram), if one does. */
public final class ContextSupplier {
    private ContextSupplier() {
    }

    public static Supplier<StandardProgram> forArgs(final String[] args) {
        if (args == null) {
            return null;
        }
        for (final String arg : args) {
            final Class<? extends StandardProgram> type = programClass(arg);
            if (type != null) {
                return () -> {
                    try {
                        return type.getDeclaredConstructor().newInstance();
                    } catch (final ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                };
            }
        }
        return null;
    }

    private static Class<? extends StandardProgram> programClass(final String name) {
        if (name == null || !name.matches("[\\w.$]+\\.[\\w$]+")) {
            return null;
        }
        try {
            final Class<?> c = Class.forName(name, false, ContextSupplier.class.getClassLoader());
            return StandardProgram.class.isAssignableFrom(c) ? c.asSubclass(StandardProgram.class) : null;
        } catch (final ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
