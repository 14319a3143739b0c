package unnamed;

/**
 * A step of a task sequence: its data hold the sequence, the phase and state of the step, the index of the group
 * under way, the progress (0 to 1) and the job concerned.
 */
public class StatusEvent {

    private final Analytics data;

    public StatusEvent(final Analytics data) {
        this.data = data;
    }

    public Analytics getData() {
        return data;
    }

    public CompletionCallback getValues() {
        return data;
    }

    public CompletionCallback getArgs() {
        return data;
    }

    /** The progress of the sequence as text ("40%"). */
    public String getLabel() {
        for (final Object v : data.values()) {
            if (v instanceof Double d) {
                return Math.round(d * 100) + "%";
            }
        }
        return "";
    }

    /** Whether every job of the sequence has ended. */
    public boolean isComplete() {
        for (final Object v : data.values()) {
            if (v instanceof TaskSequence sequence && sequence.getJobs() != null) {
                for (final Progressor job : sequence.getJobs()) {
                    if (!job.isDone() && !job.isCancelled()) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
