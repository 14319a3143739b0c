package unnamed;

/**
 * Interface for managing a registry of runnable tasks.
 * <p>
 * Implementations of this interface allow adding and removing tasks that can be
 * executed later.
 * </p>
 *
 * @see TaskRegistry
 */
public interface TaskRegistrar {

    /**
     * Registers a new task to be executed later.
     *
     * @param task the task to register
     */
    void addTask(Runnable task);

    /**
     * Removes a previously registered task.
     *
     * @param task the task to remove
     */
    void removeTask(Runnable task);
}
