package unnamed;

/**
 * A command that imports the file of its context into the project: the import itself is the subclass's; the base
 * keeps the context, the palette, the counts of what was read and the log, and builds the folders of a node tree.
 */
public abstract class BaseCommand {

    private final ImportContext context;
    private final ProgressLogger reporter;
    protected ColorPalette colorPalette;
    /** Whether the root of the imported tree is shown opened. */
    protected boolean expandRoot = true;
    protected int nodeCount;
    protected int elementCount;

    protected BaseCommand(final ImportContext context) {
        this.context = context;
        this.reporter = new ProgressLogger(false, String.valueOf(context.getFile()));
    }

    /** Runs the import; the folder made, or null when it failed. */
    public abstract FolderItem execute();

    public void setConfig(final ColorPalette config) {
        this.colorPalette = config;
    }

    public ImportContext getContext() {
        return context;
    }

    /** The file that is imported. */
    public Object getSource() {
        return context.getFile();
    }

    public ProgressLogger getProgressReporter() {
        return reporter;
    }

    public int getNodeCount() {
        return nodeCount;
    }

    public int getElementCount() {
        return elementCount;
    }

    /** Hands the counts to the context. */
    protected void onCountsChanged() {
        context.setCounts(nodeCount, elementCount);
    }

    /** Gets ready to import the file of ctx: the counts start at nought. */
    protected void prepare(final ImportContext ctx) {
        nodeCount = 0;
        elementCount = 0;
        report(MessageLevel.INFO.getTag(), String.valueOf(ctx.getFile()));
    }

    /** Writes a message to the log of the import; the tag names its level. */
    protected void report(final String tag, final String text) {
        context.getLog().add(MessageLevel.of(tag), text);
        Log.logger.debug("{}: {}", tag, text);
    }

    /**
     * The folders of a node tree, below parent (none: at the top): a folder per node, named as the node unless
     * names are left out, with the node's values unless attributes are left out; the mode reports each folder.
     */
    protected FolderItem createFolder(final AppRegistry registry, final ProjectNode root, final Project2 project,
            final FolderItem parent, final boolean ignoreIds, final boolean ignoreNames, final ProgressLogger progress,
            final ImportOptions options, final boolean ignoreAttrs, final CopyMode mode) {
        final FolderItem folder = new FolderItem(ignoreNames ? "" : root.getName());
        folder.setProject(project);
        if (!ignoreAttrs) {
            root.getProperties().forEach((k, v) -> folder.setProperty(String.valueOf(k), v, false));
        }
        for (final ProjectNode child : root.getChildren()) {
            createFolder(registry, child, project, folder, ignoreIds, ignoreNames, progress, options, ignoreAttrs,
                    mode);
        }
        if (parent != null) {
            parent.addFolder(folder);
        }
        mode.info(root.getPath());
        return folder;
    }
}
