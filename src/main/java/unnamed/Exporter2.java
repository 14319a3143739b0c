package unnamed;

/**
 * Runs the import of a file into the project tree for its owner, the failures going to a message sink; a silent
 * run shows no dialog.
 */
public class Exporter2 {

    public boolean silent;

    private final Object owner;
    private final MessageSink messages;

    public Exporter2(final Object owner, final MessageSink messages) {
        this.owner = owner;
        this.messages = messages;
    }

    /** Runs the import the options describe: the node it filed the content under, or null when it failed. */
    public ChangeNotifier run(final RunOptions options) {
        options.setSilent(silent);
        try {
            return TreeMergeTask.execute(options);
        } catch (final RuntimeException e) {
            messages.fail(owner + ": " + e.getMessage());
            throw e;
        }
    }
}
