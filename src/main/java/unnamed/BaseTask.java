package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A task that runs over the file its options name: it gathers the messages of the run, and a summary and details
 * when done, which its listeners are told of.
 */
public abstract class BaseTask {

    private RunOptions options;
    private final MessageSink messageSink = new MessageSink();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    protected ColorPalette palette;
    /** Whether the roots of the trees read are marked unique. */
    protected boolean uniqueRoots;
    protected String summary = "";
    protected String details = "";

    protected BaseTask(final RunOptions options) {
        this.options = options;
    }

    /** Runs the task; null when it could not. */
    public abstract ChangeNotifier run();

    /** The palette the sessions of the task colour their items with. */
    public void setPalette(final ColorPalette palette) {
        this.palette = palette;
    }

    public RunOptions getOptions() {
        return options;
    }

    /** Makes the options the ones the task runs with from now on. */
    protected void applyOptions(final RunOptions options) {
        this.options = options;
    }

    /** The file the task runs over. */
    public File getSource() {
        return options.getFile();
    }

    public MessageSink getMessageSink() {
        return messageSink;
    }

    /** Logs a message of the level and adds it to the details of the run. */
    public void addMessage(final String level, final String text) {
        Log.logger.info("{}: {}", level, text);
        details = details.isEmpty() ? level + ": " + text : details + "\n" + level + ": " + text;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetails() {
        return details;
    }

    public void addListener(final Runnable listener) {
        listeners.add(listener);
    }

    /** Tells the listeners that the summary and details are there. */
    protected void notifyListeners() {
        listeners.forEach(Runnable::run);
    }

    /**
     * The groups of the project tree made from the tree read: one group per node, labelled with its name. The
     * workspace, cache, target and output options, the message sink and the metadata of the session are where the
     * run reports to; summary, statistics and logging say what it reports.
     */
    protected ChangeNotifier buildNotifier(final Workspace workspace, final TreeNode tree, final CacheRecord cache,
            final Object target, final boolean summary, final boolean statistics, final MessageSink sink,
            final PropertyMap metadata, final boolean log, final Object output) {
        final ChangeNotifier group = new ChangeNotifier();
        group.setLabel(tree.getName());
        if (tree.getChildren() != null) {
            for (final TreeNode child : tree.getChildren()) {
                group.addChild(buildNotifier(workspace, child, cache, target, summary, statistics, sink, metadata, log,
                        output));
            }
        }
        if (log) {
            Log.logger.debug("Built the groups of {}", tree.getName());
        }
        return group;
    }
}
