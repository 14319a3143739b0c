package unnamed;

/** Names of the temporary files of a running program: the process id, so that a name tells whether its run is alive. */
public final class TempNames {
    private TempNames() {
    }

    public static String currentName() {
        return Long.toString(ProcessHandle.current().pid());
    }

    /** True when the name is that of a running process. */
    public static boolean isActive(final String name) {
        try {
            return ProcessHandle.of(Long.parseLong(name)).map(ProcessHandle::isAlive).orElse(false);
        } catch (final NumberFormatException e) {
            return false;
        }
    }
}
