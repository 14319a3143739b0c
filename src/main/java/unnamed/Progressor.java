package unnamed;

import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

/**
 * A job of a {@link TaskSequence}: an item of a job list that runs its work on a thread of its own and tells its
 * {@link ItemEventListener}s (on the event thread) when it starts, moves on, ends, fails or is cancelled. The events
 * hold the job under {@link #JOB}. A job belongs to a group; it may name a group whose jobs it waits for.
 */
public class Progressor extends Item {

    public static final String JOB = "job";

    /** How long one step of a job's work lasts, in milliseconds. */
    static final long STEP_MILLIS = 10;

    private final int duration;
    private final int priority;
    private String group;
    private String dependencyGroup;
    private String command;
    private volatile boolean started;
    private volatile boolean done;
    private volatile Thread worker;

    public Progressor(final String name) {
        this(name, 0, 0, null, 0);
    }

    /** A job of duration steps at priority in group, starting at progress (0 to 100). */
    public Progressor(final String name, final int duration, final int priority, final String group,
            final int progress) {
        super(name == null ? "" : name);
        this.duration = duration;
        this.priority = priority;
        this.group = group;
        setProgress(progress);
    }

    /** Runs the work on a thread of its own, once. */
    @Override
    public synchronized void execute() {
        if (started) {
            return;
        }
        started = true;
        fire(ItemEventListener::onStepStarted);
        worker = new Thread(this::run, getName());
        worker.setDaemon(true);
        worker.start();
    }

    private void run() {
        try {
            work();
            done = true;
            fire(isCancelled() ? ItemEventListener::onStepCancelled : ItemEventListener::onStepDone);
        } catch (final InterruptedException e) {
            done = true;
            fire(ItemEventListener::onStepCancelled);
        } catch (final Exception e) {
            done = true;
            Log.logger.error("{} failed: {}", getName(), Log.stackTrace(e));
            fire(ItemEventListener::onStepFailed);
        }
    }

    /** The work of the job: here its steps, each a pause, with the progress told after each. */
    protected void work() throws Exception {
        for (int i = 0; i < duration && !isCancelled(); i++) {
            Thread.sleep(STEP_MILLIS);
            setProgress((i + 1) * 100 / duration);
            fire(ItemEventListener::onStepRetried);
        }
    }

    /** Stops the work; a job not yet started is skipped. */
    @Override
    public synchronized void cancel() {
        super.cancel();
        if (worker != null) {
            worker.interrupt();
        } else if (!started) {
            done = true;
            fire(ItemEventListener::onStepSkipped);
        }
    }

    private void fire(final BiConsumer<ItemEventListener, ItemEvent2> hook) {
        final Analytics data = new Analytics();
        data.put(JOB, this);
        final ItemEvent2 event = new ItemEvent2(this, data);
        SwingUtilities.invokeLater(() -> {
            for (final Object l : getListeners()) {
                if (l instanceof ItemEventListener listener) {
                    hook.accept(listener, event);
                }
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDone() {
        return done;
    }

    public int getDuration() {
        return duration;
    }

    public int getPriority() {
        return priority;
    }

    public String getGroupName() {
        return group;
    }

    public void setGroup(final String group) {
        this.group = group;
    }

    public String getDependencyGroup() {
        return dependencyGroup;
    }

    public void setDependencyGroup(final String dependencyGroup) {
        this.dependencyGroup = dependencyGroup;
    }

    public String getCommand() {
        return command;
    }

    /** Sets the command of the job; a job without a name is named by it. */
    public void setCommand(final String command) {
        this.command = command;
        if (getName() == null || getName().isEmpty()) {
            setName(command);
        }
    }
}
