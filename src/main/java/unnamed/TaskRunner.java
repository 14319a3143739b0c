package unnamed;

/**
 * Runnable wrapper that executes a {@link Task}.
 */
class TaskRunner implements Runnable {

    final Task task;

    TaskRunner(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
