package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A simple registry of {@link Runnable} tasks.
 * <p>
 * Internally, tasks are stored in a {@link CopyOnWriteArrayList}, making it
 * safe to register and remove tasks concurrently from multiple threads.
 * </p>
 *
 * <h3>Notes:</h3>
 * <ul>
 *     <li>Tasks are executed in the order they were added.</li>
 * </ul>
 *
 * @see TaskRegistrar
 */
public class TaskRegistry implements TaskRegistrar {

    private static String[] cachedStrings;

    static {
        if (getCachedStrings() == null) {
            setCachedStrings(new String[5]);
        }
    }

    /**
     * Internal storage for registered tasks.
     * Uses a {@link CopyOnWriteArrayList} to allow safe concurrent modifications and iterations.
     */
    private final List<Runnable> tasks;

    /**
     * Constructs a new {@code TaskRegistry} with an empty task list.
     */

    public TaskRegistry() {
        final String[] cachedStrings = getCachedStrings();
        final String[] array = cachedStrings;
        this.tasks = new CopyOnWriteArrayList<>();
        if (AccessToken.current() != null) {
            setCachedStrings(new String[1]);
        }
    }

    /**
     * Registers a new task.
     *
     * @param runnable the {@link Runnable} to be executed
     */
    @Override
    public void addTask(final Runnable runnable) {
        this.tasks.add(runnable);
    }

    /**
     * Removes a registered task.
     *
     * @param runnable the {@link Runnable} to remove
     */
    @Override
    public void removeTask(final Runnable runnable) {
        this.tasks.remove(runnable);
    }

    /**
     * Executes all registered tasks.
     * <p>
     * Tasks are executed in the order they were added.
     * </p>
     */
    public void runAll() {
        final String[] cachedStrings = getCachedStrings();
        final Iterator iterator = this.tasks.iterator();
        // without cached strings, the first task is taken without a hasNext check
        boolean skipCheck = false;
        if (cachedStrings == null) {
            AccessToken.verify(new AccessToken[4]);
            skipCheck = true;
        }
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            ((Runnable)iterator.next()).run();
        }
    }

    public static void setCachedStrings(final String[] cachedStrings) {
        TaskRegistry.cachedStrings = cachedStrings;
    }

    public static String[] getCachedStrings() {
        return TaskRegistry.cachedStrings;
    }
}
