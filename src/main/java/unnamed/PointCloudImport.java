/*
 * Models an imported point cloud attached to a source shape. parse reads it from text lines and
 * read reads it from a binary stream. Both then call refresh and activate, which rebuild the
 * excluded child regions, push rules into the render item and hide or show the combined shape in
 * the selection handler. An import converts a chosen cloud file into a per-node folder under the
 * source's cache root. loadOutputFile then opens the result as a SceneProject, and onLoadFinished
 * stores it in loadTask and its point count in ignored. reset releases that target, deletes the
 * cache folder and restores source-only display.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

import selection.SelectionHandler;
import selection.ItemRule;
import selection.BoundaryMode;

import geometry.Coordinate;
import geometry.Category;
import geometry.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;

/**
 * Point-cloud node whose visible region is Tree minus its children. Its display source switches
 * between the source shape and the converted cloud in loadTask, depending on preferImported.
 */
public class PointCloudImport extends ImportNodeBase {

    public static final double INFINITY = Double.POSITIVE_INFINITY;
    public static final int TYPE_ID = 3426;
    /**
     * Point count of the loaded converted cloud, as returned by getNumPoints. onLoadFinished sets
     * it from the target's statistics, and reset and a failed import set it back to 0.
     */
    long ignored = 0;
    DataSource theDataSource;
    /**
     * When true and loadTask is present, getSourceShape returns the converted cloud instead of the
     * source's own target.
     */
    protected boolean preferImported = true;
    private Path importedFile;
    private Path outputFile;
    /**
     * Project opened from outputFile. Only onLoadFinished assigns it, and parse, reset,
     * importPoints and loadOutputFile clear it first.
     */
    private SceneProject loadTask;
    /**
     * Folder name relative to the source's cache root. Before any path is built from it,
     * isInsideDirectory must accept it.
     */
    private String cacheSubdir;
    /**
     * Output file name inside cacheSubdir. It falls back to the default table entry whenever it is
     * blank or would resolve outside the cache root.
     */
    private String cacheFileName = strings[5];
    /**
     * Created on first use by getRenderCache and kept for the node's lifetime.
     */
    private RenderItem renderCache = null;
    /**
     * Hide-source-points setting passed to updateCache. dispose clears it so the shape is shown
     * again.
     */
    private boolean updateFlag = true;
    /**
     * Memo of getCombinedShape. refresh sets it after rebuilding children, and getCombinedShape
     * returns it unchanged while it is non-null.
     */
    private Shape2 cachedShape;
    /**
     * Regions cut out of Tree. The list stays null until parse, read, refresh or rebuildChildren
     * creates it, and those callers clear it before refilling.
     */
    protected List<DataModel> children = null;

    /**
     * Shared by all instances: the folder of the last accepted import file, used as the starting
     * folder of the next file chooser.
     */
    private static Path lastUsedPath;
    /**
     * Filled once by the static block. The entries serve as text tokens, message keys and log
     * prefixes, looked up by index.
     */
    private static final String[] strings;

    public long getNumPoints() {
        return ignored;
    }

    public boolean hasImportedFile() {
        return !CollectionUtils.isMissing(importedFile);
    }

    @Override
    public int getTypeCode() {
        return TYPE_ID;
    }

    public PointCloudImport() {
        // Passes a null workspace and container, so both super and initialize receive a null
        // source.
        this(null, null);
    }

    public PointCloudImport(@Deprecated @Nullable Workspace importContext, DataModel container) {
        super(importContext, container != null ? container.getSource() : null);
        // Copies the container's state after super construction and before initialize runs.
        copyFrom(container);
        initialize(importContext, container != null ? container.getSource() : null);
    }

    @Override
    public void initialize(@Deprecated @Nullable Workspace importContext, DataSource cache) {
        super.initialize(importContext, cache);
    }

    @Override
    public boolean rename(String prefix, boolean force) {
        // getRenderCache builds the render item if it does not exist yet, so renaming always
        // creates it. Here it receives the bare prefix, while creation gives it a prefixed name.
        getRenderCache().setName(prefix);
        return super.rename(prefix, force);
    }

    /**
     * Builds the render item once, from the source shape and transform current at that moment.
     * Later source changes must be pushed with setSource, as setPreferImported and onLoadFinished
     * do.
     */
    public final RenderItem getRenderCache() {
        if (this.renderCache != null) return this.renderCache;
        RenderTarget source = getSourceShape();
        Transform report = getTransform();
        String itemName = getName() != null ? getName() : "";
        this.renderCache = new RenderItem(source, report, true, strings[8] + itemName);
        this.renderCache.setOwner((Object) this);
        return this.renderCache;
    }

    /**
     * Refills children from source constraints. Each constraint resolves to a pair of model and
     * category, and the copy of the model gets category invert(pair value) × the model's base
     * category. For example, pair value T and base B give inverse(T)·B. checkNext alternates the
     * loop between a hasNext test and a consume step.
     */
    private final void rebuildChildren(List<Constraint> nodes) {
        boolean flag = Flags.off();
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        // Clearing first means an empty or null constraint list leaves children empty rather than
        // stale.
        this.children.clear();
        if (!CollectionUtils.isEmpty(nodes)) {
            Iterator iterator = nodes.iterator();
            boolean checkNext = !flag;
            while (true) {
                if (checkNext) {
                    if (iterator.hasNext()) {
                        checkNext = false;
                    } else {
                        break;
                    }
                } else {
                    Constraint node = (Constraint) iterator.next();
                    Pair tp = ImportNodeBase.resolveConstraint(node);
                    // Pairs that are null, or whose key is null, are skipped while flag is clear,
                    // and the loop moves on to the next constraint.
                    if (tp != null || flag) {
                        DataModel child = (DataModel) tp.getKey();
                        if (child != null || flag) {
                            Category XFormInvInv = Angles.invert((Category) tp.getValue());
                            DataModel idx = Entity.copy(child, child.getName());
                            idx.setCategory(Angles.multiply(new Category[]{XFormInvInv, child.getBaseCategory()}));
                            this.children.add(idx);
                            checkNext = true;
                        } else {
                            checkNext = true;
                        }
                    } else {
                        checkNext = true;
                    }
                }
            }
        }
    }

    public boolean isPreferImported() {
        return this.preferImported;
    }

    public void setPreferImported(boolean importedPreferred, boolean undo) {
        // An unchanged value returns before the render item is touched. Otherwise the item's
        // source is re-resolved through getSourceShape.
        if (this.preferImported == importedPreferred) return;
        this.preferImported = importedPreferred;
        getRenderCache().setSource(getSourceShape());
    }

    /**
     * Order of choice: the converted cloud if it is loaded and preferred, then the source's
     * target, then null when there is no source.
     */
    private RenderTarget getSourceShape() {
        final DataSource app = getSource();

        if (this.loadTask != null && preferImported) {
            return this.loadTask.getTarget();
        }

        return app != null ? app.getTarget() : null;
    }

    /**
     * Syncs region, transform and source into the render item. The region is read from Tree, so
     * Tree must be set before this is called.
     */
    public void updateRenderCache() {
        PassStep renderCache = getRenderCache();
        renderCache.setRegion(this.Tree.getRegion());
        renderCache.setTransform(getTransform(), null);

        boolean flag = Flags.on();
        RenderTarget sourceShape = getSourceShape();
        if (sourceShape != null) {
            renderCache.attachSource(sourceShape, true);
        }

        // Rules are rebuilt only while no output file exists. For example, two children give [Tree
        // ISOLATE, c1 EXCLUDE, c2 EXCLUDE]. With an output file, the item keeps whatever rules it
        // already had.
        if (this.outputFile == null) {
            List<ItemRule> ladResults = new ArrayList<>();
            ladResults.add(new ItemRule(this.Tree, BoundaryMode.ISOLATE));

            if (!CollectionUtils.isEmpty(children)) {
                Iterator iterator = children.iterator();
                boolean checkNext = flag;
                while (true) {
                    if (checkNext) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        checkNext = false;
                    } else {
                        DataModel child = (DataModel) iterator.next();
                        ladResults.add(new ItemRule(child, BoundaryMode.EXCLUDE));
                        checkNext = true;
                    }
                }
            }
            renderCache.setRules(ladResults);
        }
    }

    @Override
    public void setCategory(Category newXForm) {
        // The category is stored before onCategoryChanged runs, so the hook sees the new value.
        super.setCategory(newXForm);

        onCategoryChanged();
    }

    @Override
    public void parse(List<String> lines, OptionItem2 progress) {
        // Every field that the text can set is reset here, so parsing again does not keep values
        // from an earlier description.
        this.Tree = null;
        Category newXForm = Angles.identity();
        List<String> itemLines = new ArrayList<>();
        boolean readingItem = false;

        boolean state = Flags.off();
        List<String> shapeLines = new ArrayList<>();
        boolean flag = state;
        boolean readingShape = false;

        this.outputFile = null;
        this.loadTask = null;
        this.cacheSubdir = null;
        this.cacheFileName = strings[45];
        this.importedFile = null;
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.clear();

        Iterator iterator = lines.iterator();
        boolean checkNext = !flag;
        while (true) {
            if (checkNext) {
                if (iterator.hasNext()) {
                    checkNext = false;
                } else {
                    break;
                }
            } else {
                String line = (String) iterator.next();
                // data stays empty unless the split gives exactly two parts, so a line with three
                // or more parts carries only its token.
                String[] tokens = line.split(strings[42]);
                String token = tokens[0];
                String data = "";
                if (tokens.length == 2) {
                    data = tokens[1];
                    data = flag ? "" : data;
                }

                // In shape mode every line goes into shapeLines except the end token. At the end
                // token the collected lines are parsed, and if parsing returns null an error is
                // logged and Tree stays null.
                if (readingShape) {
                    if (strings[10].equals(token)) {
                        readingShape = false;
                        this.Tree = NodeFactory.parse(shapeLines, this.context);
                        if (this.Tree != null) {
                            checkNext = true;
                            continue;
                        } else {
                            Log.logger.error(strings[34]);
                            if (!flag) {
                                checkNext = true;
                                continue;
                            }
                        }
                    }

                    shapeLines.add(line);
                    if (!flag) {
                        checkNext = true;
                        continue;
                    }
                }

                // Item mode works the same way. The end token parses itemLines into a model,
                // refreshes it and appends it to children.
                if (readingItem) {
                    if (strings[46].equals(token)) {
                        readingItem = false;
                        DataModel readBranchItem = NodeFactory.parse(itemLines, this.context);
                        readBranchItem.refresh();
                        this.children.add(readBranchItem);
                        if (!flag) {
                            checkNext = true;
                            continue;
                        }
                    }

                    itemLines.add(line);
                    if (!flag) {
                        checkNext = true;
                        continue;
                    }
                }

                // Action codes: 0 is a matrix line (four tokens are accepted), 1 opens a shape
                // block, 2 opens an item block, 3 sets the imported file, 4 the cache folder and 5
                // the cache file name. Unknown tokens map to -1 and are ignored.
                int action = -1;
                if (strings[17].equals(token) || strings[19].equals(token)
                        || strings[35].equals(token) || strings[31].equals(token)) {
                    action = 0;
                } else if (strings[28].equals(token)) {
                    action = 1;
                } else if (strings[41].equals(token)) {
                    action = 2;
                } else if (strings[38].equals(token)) {
                    action = 3;
                } else if (strings[15].equals(token)) {
                    action = 4;
                } else if (strings[14].equals(token)) {
                    action = 5;
                }

                // Each case falls through to the next one unless the flag is clear.
                switch (action) {
                    case 0:
                        // Receives the whole token array and writes into newXForm, which is
                        // applied once after the loop.
                        Angles.parseMatrix(tokens, newXForm);
                        if (!flag) break;
                    case 1:
                        readingShape = true;
                        if (!flag) break;
                    case 2:
                        readingItem = true;
                        if (!flag) break;
                    case 3: {
                        // A blank path clears importedFile instead of storing an empty path.
                        String path = data.trim();
                        if (CollectionUtils.isBlank(path)) {
                            this.importedFile = null;
                            if (!flag) break;
                        }

                        this.importedFile = Paths.get(path);
                        if (!flag) break;
                    }
                    case 4:
                        this.cacheSubdir = data.trim();
                        if (!flag) break;
                    case 5:
                        this.cacheFileName = data.trim();
                        // A blank or missing value falls back to the default file name, so
                        // cacheFileName is never left blank here.
                        if (CollectionUtils.isBlank(this.cacheFileName)) {
                            this.cacheFileName = strings[45];
                        }
                        break;
                    default:
                        break;
                }
                checkNext = true;
            }
        }

        setCategory(newXForm);
        // An output file exists only when both names are set and each resolves strictly below the
        // cache root. For example, folder "a" with name "../../x" escapes the root, so the name
        // reverts to the default. A folder that escapes discards both the folder and the output
        // file.
        if (!CollectionUtils.isBlank(this.cacheFileName) && !CollectionUtils.isBlank(this.cacheSubdir)) {
            String cacheDirectory = getSource().getCacheRoot();
            if (!isInsideDirectory(cacheDirectory, this.cacheSubdir)) {
                this.cacheSubdir = null;
            } else {
                if (!isInsideDirectory(cacheDirectory, this.cacheSubdir, this.cacheFileName)) {
                    this.cacheFileName = strings[45];
                }
                this.outputFile = Paths.get(cacheDirectory, this.cacheSubdir, this.cacheFileName);
            }
        }
        if (this.outputFile != null) {
            // Starts loading without waiting. loadTask and the point count arrive later through
            // onLoadFinished.
            loadOutputFile(false);
        }
        refresh();
        activate(true);
    }

    /**
     * Both paths are made absolute and normalized before comparison, and the result is true only
     * for a path strictly below the base. For example, with base "/c": parts "5","f" give true,
     * "x",".." give "/c" (equal, so false), and "..","y" give "/y" (false).
     */
    private static boolean isInsideDirectory(String directory, String... parts) {
        Path base = Paths.get(directory).toAbsolutePath().normalize();
        Path target = Paths.get(directory, parts).toAbsolutePath().normalize();
        return target.startsWith(base) && !target.equals(base);
    }

    @Override
    public List<String> describe() {
        boolean state = Flags.off();
        List<String> lines = super.describe();
        boolean flag = state;

        if (this.hasImportedFile()) {
            String filename = this.importedFile.toString();
            lines.add(strings[27] + filename);
        }

        if (!CollectionUtils.isBlank(this.cacheSubdir)) {
            String esc = this.cacheSubdir;
            lines.add(strings[22] + esc);
        }

        if (!CollectionUtils.isBlank(this.cacheFileName)) {
            String esc = this.cacheFileName;
            lines.add(strings[40] + esc);
        }

        if (!CollectionUtils.isEmpty(this.children)) {
            Iterator iterator = this.children.iterator();
            boolean checkNext = !flag;
            while (true) {
                if (checkNext) {
                    if (iterator.hasNext()) {
                        checkNext = false;
                    } else {
                        break;
                    }
                } else {
                    DataModel current = (DataModel) iterator.next();
                    if (current != null || flag) {

                        lines.add(strings[20]);
                        // The type code is written as decimal text and prefixed by a table entry.
                        String fa = String.valueOf(current.getTypeCode());
                        lines.add(strings[30] + fa);
                        lines.add(strings[6]);
                        List<String> saved = current.describe();
                        if (saved != null) {
                            lines.addAll(saved);
                        }
                        lines.add(strings[2]);
                        lines.add(strings[32]);
                        checkNext = true;
                    } else {
                        checkNext = true;
                    }
                }
            }
        }
        return lines;
    }

    /**
     * Requires the feature to be enabled and the item to be a cloud. The size test against
     * positive infinity passes for every double except NaN, since any comparison with NaN is
     * false.
     */
    public static boolean isValidSegment(DataModel item) {
        if (Feature.CloudSegmentation.isEnabled()) {
            if (item.isCloud() && item.getSize() <= PointCloudImport.INFINITY) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Messages getLabel() {
        return new Messages(strings[24], getName());
    }

    @Override
    public String getResourceName() {
        return strings[11];
    }

    @Override
    public void write(@NotNull BinaryWriter progress) {
        final boolean flag = Flags.on();
        try {
            final DataOutputStream out = progress.getStream();
            boolean hasKnotShape = false;
            try {
                Angles.writeMatrix(getTransform(), out, progress.getMode(), progress.getVersion());
                out.writeFloat(getOpacity());
                hasKnotShape = this.Tree != null;
            } catch (Exception e) {
                // The inner catch blocks rethrow, so each failure reaches the outer handler, which
                // logs it.
                throw e;
            }

            try {
                out.writeBoolean(hasKnotShape);
                if (hasKnotShape) {
                    this.Tree.save(progress);
                }
            } catch (Exception e) {
                throw e;
            }

            try {
                out.writeBoolean(this.hasImportedFile());
                if (this.hasImportedFile()) {
                    out.writeUTF(this.importedFile.toString());
                }
            } catch (Exception e) {
                throw e;
            }

            int numChildren = 0;
            try {
                numChildren = CollectionUtils.isEmpty(this.children) ? 0 : this.children.size();
            } catch (Exception e) {
                throw e;
            }
            out.writeInt(numChildren);
            // A null or empty list writes a count of 0 and stops, so nothing follows the count in
            // the stream.
            if (CollectionUtils.isEmpty(this.children)) return;

            Iterator iterator = this.children.iterator();
            boolean checkNext = flag;
            while (true) {
                if (checkNext) {
                    if (iterator.hasNext()) {
                        checkNext = false;
                    } else {
                        break;
                    }
                } else {
                    DataModel child = (DataModel) iterator.next();
                    // Null entries are not saved, and the loop continues with the next child.
                    if (child != null) {
                        child.save(progress);
                        checkNext = true;
                    } else {
                        checkNext = true;
                    }
                }
            }

        } catch (Exception e) {
            Log.logger.error(strings[16] + Log.stackTrace(e));
        }
    }

    @Override
    public boolean read(DataInputStream in, String groupName, String blockName) {
        final boolean flag = Flags.on();

        try {
            boolean success = true;
            Category newXForm = null;
            boolean hasKnotShape = false;

            try {
                try {
                    if (this.children == null) {
                        this.children = new ArrayList<>();
                    }
                } catch (Exception e) {
                    throw e;
                }
                this.children.clear();

                newXForm = Angles.readMatrix(in, false);
                try {
                    if (newXForm != null) {
                        setCategory(newXForm);
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    float offset = in.readFloat();
                    setOpacity(offset, false);
                    // Tree is cleared before the flag is read, so a stream without a tree leaves
                    // it null.
                    this.Tree = null;
                    hasKnotShape = in.readBoolean();
                    if (hasKnotShape) {
                        this.Tree = NodeFactory.read(in, this.context, groupName, blockName, null);
                        // The new tree takes this node's owner and is refreshed before refresh or
                        // updateRenderCache reads its region.
                        this.Tree.setOwner(getOwner(), false, false);
                        this.Tree.refresh();
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    boolean hasImportFile = in.readBoolean();
                    if (hasImportFile) {
                        // When the stream has no file, importedFile keeps its previous value.
                        this.importedFile = Paths.get(in.readUTF());
                    }
                } catch (Exception e) {
                    throw e;
                }

                // Reads exactly numChildren entries. A null child still advances the counter, so
                // the stream position stays aligned, but it is not added.
                int numChildren = in.readInt();
                int i = 0;
                boolean checkNext = flag;
                while (true) {
                    if (checkNext) {
                        if (i >= numChildren) {
                            break;
                        }
                        checkNext = false;
                    } else {
                        DataModel child = NodeFactory.read(in, this.context, groupName, blockName, null);
                        if (child != null) {
                            child.refresh();
                            this.children.add(child);
                        }
                        i++;
                        checkNext = true;
                    }
                }

                refresh();
                activate(true);
                return success;
            } catch (Exception e) {
                Log.logger.error(strings[4] + e.toString());
                Log.logger.error(Log.stackTrace(e));
                return false;
            }

        } catch (Throwable t) {
            throw t;
        }
    }

    @Override
    public void refresh() {
        boolean state = Flags.off();
        super.refresh();
        boolean flag = state;

        if (this.children == null && this.Tree != null) {
            if (this.children == null) {
                this.children = new ArrayList<>();
            }
            this.children.clear();

            if (this.getSource() != null) {
                RenderTarget base = this.getSource() == null ? null : this.getSource().getTarget();

                PassStep origCache = base != null ? base.getPassStep() : null;
                if (origCache == null) return;

                List<Constraint> elements = origCache.getConstraints();
                if (CollectionUtils.isEmpty(elements)) return;

                List<Constraint> nodes = new ArrayList<>();
                Iterator iterator = elements.iterator();
                boolean checkNext = !flag;
                while (true) {
                    if (checkNext) {
                        if (!iterator.hasNext()) {
                            this.rebuildChildren(nodes);
                            // The memo is read back through getCombinedShape. If it was already
                            // set, the old shape is kept.
                            this.cachedShape = this.getCombinedShape();
                            break;
                        }
                        checkNext = false;
                    } else {
                        Constraint current = (Constraint) iterator.next();
                        // The constraint belonging to Tree itself is left out, so Tree is never
                        // subtracted from itself.
                        if (current.getNode() == this.Tree && !flag) {
                            checkNext = true;
                            continue;
                        }

                        nodes.add(current);
                        checkNext = true;
                    }
                }
            }
        }
        this.updateRenderCache();
    }

    /**
     * Shows a file chooser starting at the remembered folder, with cloud filters and a title
     * chosen by preferAbsolute. A choice whose parent fails the directory check becomes null.
     * lastUsedPath changes only for an accepted file. A null node or a cancelled choice returns
     * null.
     */
    public static Path getImportPath(final PointCloudImport cloudImport, boolean preferAbsolute) {
        if (cloudImport == null) {
            return null;
        }

        Path cacheDir = getCacheDirectory(cloudImport.getSource());

        int extraOptions = 0;
        List formats = FileCategory.CLOUD.getFilters(preferAbsolute, false);

        Path importFile = FileChooser.choose(Messages.get(preferAbsolute ? PointCloudImport.strings[3] : strings[47], new Object[0]), cacheDir, cloudImport.getFileName(),
                AppContext.getInstance().getFrame(), extraOptions, formats, true);

        if (importFile != null) {
            if (!AppDirs.checkDirectory(importFile.getParent())) {
                importFile = null;
            }
        }

        lastUsedPath = importFile != null ? importFile.getParent() : lastUsedPath;
        return importFile;
    }

    /**
     * On first use, seeds the shared folder from the source's import directory. After that it
     * returns the remembered folder for every instance.
     */
    private static Path getCacheDirectory(CacheStats cache) {
        if (lastUsedPath == null) {
            lastUsedPath = cache.getImportDirectory();
        }

        return lastUsedPath;
    }

    /**
     * Chooses a path, resolves its format and starts a CloudImportTask. It returns true as soon as
     * the task is started, not when it finishes. An unknown format logs, shows an error through
     * the task controller when one exists, and returns false.
     */
    public boolean startImport() {
        final boolean flag = Flags.on();

        Path importPath = getImportPath(this, false);
        if (importPath == null) {
            return false;
        }

        NamedFileFilter ext;
        Path p;
        // If a folder is chosen, the target file is named after the node with the XYZ extension.
        // For example, folder "/d" and name "scan" give "/d/scan" plus that extension.
        if (importPath.toFile().isDirectory()) {
            ext = CloudFormat.XYZ.getFilter();
            p = importPath.resolve(this.getName() + ext.getExtension());
            if (!flag) {
                ext = AppPaths.getFilter(importPath);
                p = importPath;
            }

        } else {
            ext = AppPaths.getFilter(importPath);
            p = importPath;
        }

        final NamedFileFilter fExt = ext;
        final Path fPath = p;
        final Workspace importContext = getWorkspace();
        final Controller3 report = importContext != null ? importContext.getTaskController() : null;

        Object formatMsg = FileCategory.CLOUD.findFormat(fExt);
        if (!(formatMsg instanceof CloudFormat)) {
            Log.logger.error(PointCloudImport.strings[44] + fPath);
            Log.logger.error(strings[0]);
            if (report != null) {
                report.showError(Messages.format(strings[36], importPath.toString()));
            }

            return false;
        } else {
            final CloudFormat format = (CloudFormat) formatMsg;
            Object[] dontIgnoreOptions = new Object[2];
            dontIgnoreOptions[0] = Messages.get(strings[37], new Object[0]);
            dontIgnoreOptions[1] = 0;
            // Opens a progress entry with a message and initial value 0. The task reports into
            // this entry.
            final unnamed.Category state = report.openProgress(dontIgnoreOptions);
            state.setStatus(Messages.get(strings[48], new Object[0]));

            final DataSource cache = this.getSource();
            final CellPanel panel = importContext != null ? importContext.getPanel() : null;
            final Task importer = createImportTask(fPath, panel, format, state, cache);

            importer.execute();
        }

        return true;
    }

    private Task createImportTask(final Path importPath, final CellPanel panel, final CloudFormat format,
                                          final unnamed.Category state, final DataSource cache) {
        return new CloudImportTask(this, panel, cache, importPath, format, state);
    }

    /**
     * Returns the node to showing only its source. It releases the loaded target, zeroes the
     * count, deletes the cache folder, rebuilds children from the source and forces preferImported
     * on. It then fires changes for the point count, the imported file and preferImported, each
     * with its old value. The last two fire only when the value actually changed.
     */
    public void reset(boolean undoable) {
        final boolean flag = Flags.off();
        long oldValue = this.ignored;
        this.outputFile = null;

        try {
            if (this.loadTask != null) {
                try {
                    if (this.loadTask.getTarget() != null) {
                        this.loadTask.getTarget().release();
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            throw e;
        }

        this.loadTask = null;
        this.ignored = 0;

        // Deletion only happens when the folder resolves strictly below the cache root. A failed
        // delete is logged and reset continues.
        if (this.cacheSubdir != null && isInsideDirectory(this.getSource().getCacheRoot(), this.cacheSubdir)) {
            Path cacheDir = Paths.get(this.getSource().getCacheRoot(), this.cacheSubdir);
            try {
                AppDirs.delete(cacheDir);
            } catch (Exception e) {
                Log.logger.error(CollectionUtils.format(strings[43], new Object[]{getId(), cacheDir}));
                Log.logger.error(Log.stackTrace(e));
            }
        }

        this.cacheSubdir = null;
        this.updateRenderCache();

        DataSource cache = this.getSource();
        RenderTarget base = null;
        try {
            base = cache == null ? null : cache.getTarget();
        } catch (Exception e) {
            throw e;
        }

        List<Constraint> nodes = null;
        try {
            nodes = base == null ? null : base.getPassStep().getConstraints();
        } catch (Exception e) {
            throw e;
        }
        // A missing source or target gives null nodes, and children are then simply cleared.
        this.rebuildChildren(nodes);

        this.refresh();
        boolean oldPI = this.preferImported;

        try {
            this.preferImported = true;
            this.notifyChanged();
            if (undoable) {
                // With undoable set, the shape is also invalidated for recalculation.
                invalidate(ChangeType.RECALCULATE_SHAPE, false);
            }
        } catch (Exception e) {
            throw e;
        }
        Object oldV = oldValue;

        fireChange(PropertyKey.NUM_POINTS, oldV);

        Path tOldV = this.importedFile;
        try {
            this.importedFile = null;
            boolean destination = this.importedFile != tOldV;
            if (destination) {
                fireChange(PropertyKey.IMPORTED_FILE, tOldV);
            }
        } catch (Exception e) {
            throw e;
        }

        try {
            boolean hasKnotShape = this.preferImported != oldPI;
            if (hasKnotShape) {
                this.fireChange(PropertyKey.PREFER_IMPORTED, oldPI);
            }
        } catch (Exception e) {
            throw e;
        }

        // Headless runs return before the flag is updated.
        if (Environment.isHeadless()) {
            return;
        }
        Flags.set(!flag);
    }

    /**
     * Runs the conversion synchronously for PTS, XYZ and E57. Other formats, or a clear flag, end
     * with successLocal false. On success, applyImported loads the result. On failure, the output,
     * load, count and folder state are cleared. In both cases the progress entry is closed and the
     * panel's busy state is cleared.
     */
    public boolean importPoints(final Path importPath, final Task importer, final boolean undoable) {
        final boolean flag = Flags.on();

        if (importer != null) {
            importer.setProgress(0);
        }
        final CellPanel panel = importer != null ? importer.getPanel() : null;
        NamedFileFilter ext = AppPaths.getFilter(importPath);

        Object formatMsg = FileCategory.CLOUD.findFormat(ext);
        if (!(formatMsg instanceof CloudFormat) || !flag) {
            return false;
        }
        final CloudFormat format = (CloudFormat) formatMsg;

        Controller3 report = Workspace.getInstance().getTaskController();
        Object[] dontIgnoreOptions = new Object[2];
        dontIgnoreOptions[0] = Messages.get(strings[23], new Object[0]);
        dontIgnoreOptions[1] = 0;
        final unnamed.Category state = report.openProgress(dontIgnoreOptions);
        state.setStatus(Messages.get(strings[39], new Object[0]));


        boolean successLocal = false;

        if (panel != null) {
            panel.showProgress(true, true, true, Messages.get(strings[39], new Object[0]), 0);
            panel.setProgressListener(new ImportProgressListener(this, "", importer));
        }

        long oldValue = this.ignored;

        switch (format) {

            case PTS:
            case XYZ:
            case E57:
                // An existing loaded target is released before its output file is replaced.
                if (this.renderCache != null && this.renderCache.getTarget() != null && this.outputFile != null) {
                    Log.logger.error(strings[29]);
                    this.renderCache.getTarget().release();
                }
                this.outputFile = null;
                this.loadTask = null;
                this.ignored = 0;

                this.cacheSubdir = String.valueOf(this.getId());
                if (!isInsideDirectory(this.getSource().getCacheRoot(), this.cacheSubdir, this.cacheFileName)) {
                    this.cacheFileName = strings[45];
                }
                if (this.renderCache != null) {
                    this.renderCache.setSource(this.getSourceShape());
                }

                Path importedDir = Paths.get(this.getSource().getCacheRoot(), this.cacheSubdir, strings[25]);
                this.outputFile = Paths.get(this.getSource().getCacheRoot(), this.cacheSubdir, this.cacheFileName);
                // Both paths go through checkDirectory and are then deleted, so the converter
                // starts without leftovers from an earlier run.
                AppDirs.checkDirectory(importedDir);
                AppDirs.checkDirectory(this.outputFile);
                AppDirs.delete(importedDir);
                AppDirs.delete(this.outputFile);

                int maxTasks = 100;
                // The conversion is bounded by Tree's region, so Tree must be set. The temporary
                // folder is deleted afterward whether or not conversion succeeded.
                successLocal = PointCloudConverter.convertFile(importPath, format, importedDir, this.outputFile, this.Tree.getRegion(),
                        importer, maxTasks, state);
                AppDirs.delete(importedDir);

                if (!flag) {
                    successLocal = false;
                }
                break;

            default:
                break;
        }

        if (successLocal) {
            applyImported(importPath, undoable, state, oldValue);
        }

        if (!successLocal || !flag) {
            this.outputFile = null;
            this.loadTask = null;
            this.ignored = 0;
            this.cacheSubdir = null;
        }

        // Cleanup
        report.closeProgress(state);
        if (importer != null && successLocal) {  // mark complete
            // Progress is reported as complete only on success. Math.min keeps the value at 100.
            int progress = 100;
            importer.setProgress(Math.min(progress, 100));
            state.setProgress(Float.valueOf(progress));
        }

        if (panel != null) {
            panel.setBusy(false);
        }

        return successLocal;
    }

    /**
     * Loads with wait set, so loadTask and the point count are in place before NUM_POINTS fires.
     * The status message shows the path abbreviated to 40 characters. Each change event carries
     * its old value.
     */
    private void applyImported(Path importedPath, boolean undoable, unnamed.Category state, long oldNPts) {
        loadOutputFile(true);
        setModified(false);
        state.setProgress((float) 100);
        state.setMessage(Messages.format(strings[26], AppPaths.abbreviate(importedPath, 40)));

        boolean oldPI = this.preferImported;
        this.preferImported = true;

        fireChange(PropertyKey.NUM_POINTS, oldNPts);
        Path oldValue = this.importedFile;
        this.importedFile = importedPath;
        fireChange(PropertyKey.IMPORTED_FILE, oldValue);
        fireChange(PropertyKey.PREFER_IMPORTED, oldPI);

        fireChange(importedProperty, Boolean.valueOf(true));
    }

    /**
     * Clears loadTask and opens the output as a SceneProject when the file exists. If the project
     * is not yet loaded, onLoadFinished is attached and, with wait set, the call blocks until it
     * completes. A project already loaded at construction returns without the callback. A missing
     * file is logged at info level.
     */
    private void loadOutputFile(boolean wait) {
        final boolean flag = Flags.off();
        try {
            if (this.outputFile == null) return;

            this.loadTask = null;

            Log.logger.info(strings[13]);

            try {
                if (this.outputFile.toFile().exists()) {
                    try {
                        SceneProject document = new SceneProject(this.context, null, this.outputFile);
                        if (!document.isLoaded()) {
                            // The callback runs when loading completes. wait decides whether this
                            // thread blocks on the future.
                            CompletableFuture task = document.applyAsync(this::onLoadFinished);

                            if (wait) {
                                task.get();
                                return;
                            }
                        }
                        return;
                    } catch (Exception e) {
                        Log.logger.error(strings[9]);
                        Log.logger.error(Log.stackTrace(e));
                        // After a failed construction the error is logged. With flag clear, the
                        // method returns without the missing-file message.
                        if (!flag) {
                            return;
                        }
                    }
                }
                Logger logger = Log.logger;
                String output = String.valueOf(this.outputFile);
                logger.info(strings[12] + output);
            } catch (Exception e) {
                Logger logger = Log.logger;
                String output = String.valueOf(this.outputFile);
                logger.error(strings[7] + output);
                return;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Stores the project and reads the point count from its target, using 0 when there is no
     * target. It passes the target to the render item whatever preferImported holds, then
     * refreshes and notifies. The true result is the callback's return value.
     */
    private boolean onLoadFinished(SceneProject loaded) {
        this.loadTask = loaded;
        RenderTarget source = this.loadTask != null ? this.loadTask.getTarget() : null;
        this.ignored = source != null ? source.getStatistics().getPointCount() : 0;
        this.getRenderCache().setSource(source);

        this.refresh();
        this.notifyChanged();
        return true;
    }

    /**
     * Returns updateFlag, the same value reported for HIDE_SOURCE_POINTS.
     */
    public boolean isVisible() {
        return this.updateFlag;
    }

    @Override
    public void activate(boolean b) {
        // After activation, the selection handler is updated from updateFlag, so true hides the
        // combined shape.
        super.activate(b);
        this.updateCache(this.updateFlag);
    }

    @Override
    public void dispose(boolean b) {
        // The flag is cleared before updateCache, so the shape is shown again before super.dispose
        // runs.
        this.updateFlag = false;
        this.updateCache(this.updateFlag);
        super.dispose(b);
    }

    /**
     * Returns Tree minus the union of the children. One child C gives Tree ∩ ¬C, children A and B
     * give Tree ∩ ¬(A ∪ B), and no children gives Tree itself. The result is memoized in
     * cachedShape.
     */
    public final Shape2 getCombinedShape() {
        if (this.cachedShape != null) return this.cachedShape;

        Shape2 shape = this.Tree;
        if (!CollectionUtils.isEmpty(children)) {
            Shape2 other;
            if (children.size() > 1) {
                Shape2[] childArray = this.children.toArray(new Shape2[this.children.size()]);
                other = Shape2.combine(Operation.UNION, childArray);
            } else other = this.children.get(0);
            shape = Shape2.combine(Operation.INTERSECTION, new Shape2[]{shape, Shape2.invert(other)});
        }

        this.cachedShape = shape;
        return this.cachedShape;
    }

    /**
     * Does nothing without a selection handler. When keepShape is true, the combined shape is
     * hidden against the source with an EXCLUDE boundary, and with flag clear the method returns
     * there. Otherwise the shape is shown.
     */
    public void updateCache(boolean keepShape) {
        final boolean flag = Flags.off();
        SelectionHandler cache = PassStep.getSelectionHandler();
        if (cache == null) return;

        Shape2 shape = getCombinedShape();

        if (keepShape) {
            cache.hide(shape, this.getSource(), BoundaryMode.EXCLUDE);
            if (!flag) return;
        }
        cache.show(shape);
    }

    @Override
    public EditState getEditState(OptionItem option, Object context) {
        final CloudProperty key = option.getKey(CloudProperty.class);
        if (key == null) return super.getEditState(option, context);

        switch (key) {
            case IMPORTED_FILE:
            case NUM_POINTS:
                return EditState.READ_ONLY;

            case EXTRACT:
                return this.getExtractState();

            default:
                return this.isLocked() ? EditState.READ_ONLY : EditState.ENABLED;
        }
    }

    @Override
    public boolean setProperty(OptionItem option, Object value, boolean undoable) {
        final boolean ivEmptyFail = Flags.off();

        final CloudProperty key = option.getKey(CloudProperty.class);
        if (key == null) return super.setProperty(option, value, undoable);
        Object oldValue = this.getProperty(option);
        switch (key) {
            case IMPORTED_FILE:
                if (value instanceof Path) {
                    this.importedFile = (Path) value;
                    if (!ivEmptyFail) break;
                }
                if (value instanceof String) {
                    this.importedFile = Paths.get((String) value);
                    if (!ivEmptyFail) break;
                }
                return false;

            case HIDE_SOURCE_POINTS:
                if (value instanceof Boolean) {
                    // Stores the setting and applies it to the selection handler straight away, so
                    // true hides the combined shape.
                    this.updateFlag = (Boolean) value;
                    this.updateCache(this.updateFlag);
                    if (!ivEmptyFail) break;
                }
                return false;

            case PREFER_IMPORTED:
                if (value instanceof Boolean) {
                    this.setPreferImported((Boolean) value, undoable);
                    if (!ivEmptyFail) break;
                }
                return false;

            case CLEAR:
            case IMPORT:
            case EXTRACT:
            case NUM_POINTS:
                return false;

            default:
                Log.logger.error(strings[18] + this.getClass().getSimpleName() + strings[21] + option + "");
                return false;
        }

        this.notifyPropertyChanged(option, oldValue, true, undoable, undoable);
        return true;
    }

    @Override
    public Object getProperty(OptionItem option) {
        final boolean flag = Flags.on();

        CloudProperty key = option.getKey(CloudProperty.class);
        if (key == null) {
            return super.getProperty(option);
        }

        switch (key) {
            case CLEAR:
            case IMPORT:
            case EXTRACT:
                if (!flag) {
                    break;
                }
                return null;

            case IMPORTED_FILE:
                return this.hasImportedFile() ? this.importedFile.toString() : null;

            case HIDE_SOURCE_POINTS:
                return this.isVisible();

            case PREFER_IMPORTED:
                return this.preferImported;

            case NUM_POINTS:
                return this.getNumPoints();

            default:
                break;
        }
        Log.logger.error(strings[1] + this.getClass().getSimpleName() + strings[33] + option + "");
        return null;
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }

    @Override
    public BranchGroup createBranch(Style2 theme) {
        return super.createBranch(theme);
    }

    @Override
    public boolean hasColors() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isPreviewEnabled() {
        // Asks the workspace for its preview setting and falls back to false when no answer is
        // given.
        return (Boolean) Workspace.query(context -> context.isPreviewEnabled(), Boolean.valueOf(false));
    }

    @Override
    public boolean hasNormals() {
        return false;
    }

    @Override
    public int getVertexCount() {
        return 0;
    }

    @Override
    public int getFaceCount() {
        return 0;
    }

    @Override
    public int getEdgeCount() {
        return 0;
    }

    @Override
    public int getLineCount() {
        return 0;
    }

    @Override
    public Coordinate getPoint(int columnIndex, boolean useUnicode) {
        return null;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getComponentCount() {
        return 3;
    }

    @Override
    public MeshData createMesh(boolean fD, boolean lD, double cephalicR, int endcapRes, double screenRadius, boolean sphericalLimb, boolean vomerineNotch) {
        return null;
    }

    @Override
    public boolean hasTexture() {
        return false;
    }

    @Override
    public boolean render(ActiveScene activeTool, Style2 theme) {
        return false;
    }

    @Override
    public boolean writeExtents(ByteBuffer buffer) {
        // Writes half of each bounds size as three floats. For example, sizes 10, 4 and 2 give 5,
        // 2 and 1. The buffer needs 12 bytes remaining, or putFloat throws
        // BufferOverflowException.
        buffer.putFloat((float) bounds.getSizeX() / 2.0F).putFloat((float) bounds.getSizeY() / 2.0F).putFloat((float) bounds.getSizeZ() / 2.0F);
        return true;
    }

    @Override
    public boolean isClippable() {
        return false;
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[49];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '(';
        int pos = -1;
        outer:
        while (true) {
            // Each chunk's length comes from the character just before it. Its characters are
            // XORed with key XOR a mask that cycles through seven values by index. The results are
            // interned into the 49 slots in order.
            int key = 16;
            String part = data.substring(++pos, pos + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 108;
                            break;
                        case 1:
                            mask = 101;
                            break;
                        case 2:
                            mask = 113;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 42;
                            break;
                        case 5:
                            mask = 102;
                            break;
                        default:
                            mask = 59;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                if (mode == 0) {
                    decoded[count++] = value;
                    if ((pos += partLength) >= dataLength) {
                        break outer;
                    }
                    partLength = data.charAt(pos);
                } else {
                    decoded[count++] = value;
                    if ((pos += partLength) < dataLength) {
                        partLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    dataLength = ""
                            .length();
                    partLength = '\u0015';
                    pos = -1;
                }
                // Later chunks use key 84 and take the mode-0 path, which stops once the position
                // passes the data length.
                key = 84;
                part = data.substring(++pos, pos + partLength);
                mode = 0;
            }
        }
        strings = decoded;
    }
}
