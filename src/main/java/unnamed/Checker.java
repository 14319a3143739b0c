package unnamed;

import java.util.concurrent.Future;

/**
 * Service used to submit checks of tasks.
 */
public interface Checker {
    
    /**
     * Submits a task for checking.
     * @param task Task to check.
     * @return Future that returns whether the task is valid.
     */
    Future<Boolean> submitCheck(Task task);
    
}
