package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

/**
 * Task that loads the source into a session and merges the tree of a sibling model into it.
 */
public class TreeMergeTask extends BaseTask {

    private static final String resourceKey;

    private BiConsumer<Long, Long> progressListener = ProgressCallbacks.DEFAULT_LISTENER;
    private long startOffset;
    private long endOffset;

    /**
     * Constructor.
     *
     * @param options {@link RunOptions}
     */
    public TreeMergeTask(RunOptions options) {
        super(options);
    }

    /**
     * Sets the {@link ColorPalette} applied to new sessions.
     *
     * @param runBook palette
     */
    @Override
    public void setPalette(ColorPalette runBook) {
        palette = runBook;
    }

    /**
     * Entry point to static class method to run the task.
     *
     * @param options RunOptions
     * @return ChangeNotifier
     */
    public static ChangeNotifier execute(RunOptions options) {
        TreeMergeTask task = new TreeMergeTask(options);
        ChangeNotifier result = task.run();
        options.setResults(task.getSummary(), task.getDetails());
        return result;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public ChangeNotifier run() {
        String method = RuleParser.decodeName(SettingKey.PULL_UP_ONLY_CHILD.name());
        Session.pullUpOnlyChild = strings[7].equals(method);

        // Prepare the model
        Session session = prepareModel();
        if (session == null) return null;
        final TreeNode srcTree = session.getTree();
        if (srcTree == null) return null;

        // Optionally mark the root as unique.
        if (uniqueRoots) {
            srcTree.setUnique(true);
        }

        if (Session.collapseCommonRoot) {
            Log.logger.debug(strings[28]);

            // If all children of the root node have the same parent then eliminate that level.
            if (srcTree.getChildren() != null) {
                boolean allSame = true;
                String basePath = null;

                for (TreeNode child : srcTree.getChildren()) {
                    if (!child.getName().contains("")) {
                        allSame = false;
                        break;
                    }

                    String parentPath = child.getName().substring(0, child.getName().lastIndexOf(""));
                    if (basePath == null) {
                        basePath = parentPath;
                        continue;
                    }

                    if (!basePath.equalsIgnoreCase(parentPath)) {
                        allSame = false;
                        break;
                    }
                }

                // At this point we either have all the same parent, therefore eliminate the top level, or
                // we do not have all the same parent, in which case we keep everything.
                if (allSame && basePath != null) {
                    srcTree.setName(basePath); // Update the root's name
                    for (TreeNode child : srcTree.getChildren()) {
                        child.setName(child.getName().substring(basePath.length() + 1));
                    }
                }
            }
        }

        RunOptions options = getOptions();
        boolean summ = options.isSummary();
        boolean stats = options.isStatistics();
        boolean log = options.isLogging();
        CacheRecord cache = options.getProperties();

        ChangeNotifier result = buildNotifier(getOptions().getWorkspace(), srcTree, cache,
                options.getTarget(), summ, stats, getMessageSink(), session.metadata, log, options.getOutput());

        if (options.getView().isChangesOnly()) {
            result.forEachNode((Consumer<ChangeNotifier>) t -> {
                if (!t.isModified()) {
                    t.setVisible(false);
                }
            });
        }

        ChangeExecutor exporter = new ChangeExecutor(
                result, getSource(), RunMode.RVM, summ, stats,
                true, options.getOutputFormat(), options.isUnique(), cache,
                null, options.getEncoding(), log, null,
                true, null, null, options.getSettings());
        exporter.execute();
        return result;
    }

    /**
     * <p>Creates and populates a new {@link Session}.</p>
     *
     * @return Session
     */
    public Session prepareModel() {
        Session session = newSession();
        if (session == null)
            return null;
        TreeNode srcTree = session.getTree();

        // Could have gotten here without having generated anything.
        if (srcTree == null || CollectionUtils.isEmpty(srcTree.getChildren()))
            return null;

        // Find the node to put beneath
        boolean addLevel = srcTree.getChildren().size() > 1;
        TreeNode newParent = addLevel ? srcTree : srcTree.getChildren().get(0);

        // Find the input file
        File file = getSiblingFile();
        if (file.exists()) {
            addMessage(Severity.INFO.getLabel(), Messages.format(strings[16]) + file.toString());

            if (ItemRegistry.getInstance().getCurrent() != null) {
                addMessage(Severity.INFO.getLabel(), Messages.format(strings[18]) + ItemRegistry.getInstance().getCurrent());
            } else {
                addMessage(Severity.INFO.getLabel(), Messages.format(strings[20]));
            }

            // Load the sibling model
            File saved = getOptions().getFile();
            getOptions().setFile(file);
            LoadResult loadResult = new ModelReader(getOptions()).read();
            if (loadResult.getModel() == null) {
                addMessage(Severity.INFO.getLabel(), Messages.format(strings[2]));
                return session;
            }
            TreeNode dm = loadResult.getModel();

            final String newProgId = newParent.getName();

            TreeNode oldParent = findNode(dm, r -> r != null && newProgId.equals(r.getName()));

            if (oldParent == null) {
                addMessage(Severity.INFO.getLabel(), Messages.format(strings[6], newProgId));
            } else {
                mergeNodes(newParent, adoptName(newProgId, oldParent));
            }

            getOptions().setFile(saved);
        } else {
            addMessage(Severity.INFO.getLabel(), Messages.format(strings[26]));
        }

        executeSession(session);
        return session;
    }

    private TreeNode adoptName(@NonNull String newProgId, @NonNull TreeNode oldParent) {
        TreeNode firstChild = oldParent.getChild(0);
        if (firstChild != null && strings[8].equals(firstChild.getName())) {
            addMessage(Severity.WARN.getLabel(), Messages.format(strings[19]));
            firstChild.setName(newProgId);
            oldParent = firstChild;
        }
        return oldParent;
    }

    /**
     * Breadth-first search for the first node that matches the predicate.
     *
     * @param tree      root of the search
     * @param predicate condition to match
     * @return the matching node, or {@code null}
     */
    @Nullable
    public static TreeNode findNode(TreeNode tree, Predicate<TreeNode> predicate) {
        Deque<TreeNode> stack = new ArrayDeque<>();
        stack.add(tree);

        while (!stack.isEmpty()) {
            TreeNode node = stack.pollFirst();
            if (predicate.test(node)) {
                return node;
            }
            for (TreeNode child : node.getChildren()) {
                stack.addLast(child);
            }
        }

        return null;
    }

    /**
     * Creates a session for the current options and loads the source into it.
     *
     * @return Session, or {@code null} if loading failed
     */
    public Session newSession() {
        RunOptions options = getOptions();
        applyOptions(options);
        DataSource dataSource = AppContext4.resolve(options.getProperties(), DataSource.class);
        Session session = new Session(getOptions().getWorkspace(), dataSource, options.isUnique(), true, true, getMessageSink());

        try {
            if (palette != null) {
                session.setPalette(palette);
            }
        } catch (Exception e) {
            throw unwrapException(e);
        }

        session.defaults = Workspace.DEFAULTS;
        session.setParseOptions(options.getSettings());
        session.setProgressListener(progressListener);

        try {
            session.open(getSource());
        } catch (Exception e) {
            Log.logger.error(strings[12] + getSource());
            Log.logger.error(Log.stackTrace(e));
            return null;
        }

        return session;
    }

    /**
     * Executes the session
     *
     * @param session Session
     * @return boolean - true = success, false = failure
     */
    private boolean executeSession(Session session) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<?> future = session.runAsync(session.getTree(), executor);
        applyResults(session);
        try {
            return (Boolean) future.get(10L, TimeUnit.DAYS);
        } catch (InterruptedException e) {
            Log.logger.error(Log.stackTrace(e));
            addMessage(Severity.ERROR.getLabel(), strings[23]);
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException | TimeoutException e) {
            Log.logger.error(strings[14] + AppConfig.getHome().getPath());
            Log.logger.error(Log.stackTrace(e));
            addMessage(Severity.ERROR.getLabel(), strings[4]);
            return false;
        }
    }

    private void applyResults(Session session) {
        summary = session.getSummary();
        details = session.getDetails();
        notifyListeners();
    }

    /**
     * <p>Returns a copy of the child {@link TreeNode}s of the given node.</p>
     *
     * @param to parent node
     * @return List of {@link TreeNode}s
     */
    public static List<TreeNode> childrenOf(TreeNode to) {
        List<TreeNode> results = CollectionUtils.isEmpty(to.getChildren()) ? new ArrayList<>() : new ArrayList<>(to.getChildren());
        return results;
    }

    /**
     * Merges {@code source} into {@code target} when their names match, recursing into the child nodes.
     *
     * @param target node receiving the merge
     * @param source node merged into the target
     * @return boolean - {@code True} if the names matched and the nodes were merged, otherwise {@code False}.
     */
    public boolean mergeNodes(@NonNull TreeNode target, @NonNull TreeNode source) {
        if (target.getName().equals(source.getName())) {
            Log.logger.debug(strings[24] + target.getDisplayName() + strings[11] + source.getDisplayName());

            // Note a target whose header is not marked
            if (!target.getHeader().isMarked()) {
                Log.logger.debug(strings[10] + target.getDisplayName());
            }

            // Replace the target header with the source
            target.setHeader(source.getHeader());

            // Continue if the nodes have child nodes
            if (target.getChildren() != null && source.getChildren() != null) {
                int sourceChildCount = source.getChildren() == null ? 0 : source.getChildren().size();
                int targetChildCount = target.getChildren() == null ? 0 : target.getChildren().size();

                int unmatchedSource = sourceChildCount;
                int unmatchedTarget = targetChildCount;

                // Iterate over all the target children and try to find a match
                for (int t = 0; t < targetChildCount; t++) {

                    // Exit on first match
                    for (int s = 0; s < sourceChildCount; s++) {
                        if (mergeNodes(target.getChildren().get(t), source.getChildren().get(s))) {
                            unmatchedTarget--;
                            unmatchedSource--;
                            break;
                        }
                    }
                }

                // Match remaining source children against the target's child elements
                if (unmatchedSource > 0 && !CollectionUtils.isEmpty(target.getElements())) {
                    List<ChildElement> targetChildElements = new ArrayList<>(target.getElements());
                    int elementCount = target.getElements() == null ? 0 : target.getElements().size();

                    // Loop over all the target's child elements
                    for (int e = 0; e < targetChildElements.size(); e++) {

                        // Loop over all the source's child nodes to find a match
                        for (int s = 0; s < source.getChildren().size(); s++) {
                            if (targetChildElements.get(e).getName().equals(source.getChildren().get(s).getName())) {
                                Log.logger.debug(strings[13] + target.getDisplayName() + ""
                                        + targetChildElements.get(e).getName() + strings[0] + source.getChildren().get(s).getDisplayName());
                                elementCount--;
                                unmatchedSource--;
                                break;
                            }
                        }
                    }

                    // Report orphaned child elements
                    if (elementCount > 0) {
                        addMessage(Severity.ERROR.getLabel(), strings[21] + target.getDisplayName() + strings[1] + targetChildElements.size() + strings[29]);
                    }
                }

                // Validate the match process
                if (unmatchedTarget > 0)
                    addMessage(Severity.ERROR.getLabel(), strings[27] + target.getDisplayName()
                            + strings[15] + unmatchedTarget + strings[5]);

                if (unmatchedSource > 0)
                    addMessage(Severity.ERROR.getLabel(), strings[27] + source.getDisplayName()
                            + strings[15] + unmatchedSource + strings[3]);

                if (Capabilities.isVerbose() && (sourceChildCount > 0 || targetChildCount > 0)
                        && unmatchedSource + unmatchedTarget == 0) {
                    addMessage(strings[22], strings[9] + target.getDisplayName() + strings[25]
                            + sourceChildCount + "" + targetChildCount + strings[30]);
                }

                return true;
            }

            return true;
        }

        return false;
    }

    private File getSiblingFile() {
        File file = getOptions().getFile();
        File parent = file.getParentFile();
        File sibling = new File(parent, FilenameUtils.getBaseName(file.getName()) + FileType.UNIT_RATIO.getExtension());
        return sibling;
    }

    private static RuntimeException unwrapException(Exception e) {
        return sneakyThrow(e);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E sneakyThrow(Throwable x) throws E {
        throw (E) x;
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[31];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        int chunkLength = 2;
        int position = -1;
        int key = 3;
        boolean lastPool = false;
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 107;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            // Each further chunk is preceded by its length
            position += chunkLength;
            if (position < poolLength) {
                chunkLength = pool.charAt(position);
                continue;
            }
            if (lastPool) {
                break;
            }

            // Continue with the second pool
            pool = "";
            poolLength = "".length();
            chunkLength = 17;
            position = -1;
            key = 76;
            lastPool = true;
        }
        strings = decoded;
        resourceKey = strings[17];
    }
}
