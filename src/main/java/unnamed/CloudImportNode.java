/*
 * Manages a point-cloud import node that clips its source cloud by the shape held in Tree, minus a
 * set of child shapes, and can swap in a locally cached copy of an imported cloud file. Text
 * parsing, binary read and write, and describe() persist the boundary, the child shapes, the
 * imported file path and the cache location. Import writes a cache file under the source's cache
 * root and loads it asynchronously; onLoaded then stores the loaded project, the point count and
 * the segmentation source. The lazily built PassStep segmentation, the memoized result selection
 * and the children list are shared state that refresh, updateSegmentation and updateSelection keep
 * in step.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Category;
import geometry.Coordinate;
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

import org.jogamp.java3d.BranchGroup;

import selection.BoundaryMode;
import selection.ItemRule;
import selection.SelectionHandler;

public class CloudImportNode extends ImportNodeBase {

    /**
     * Evaluates to positive infinity, so it sets no upper limit on segmentable size.
     */
    public static final double MAX_SEGMENTABLE_SIZE = 1.0 / 0.0;
    public static final int TYPE_CODE = 3426;
    private static final String[] strings;
    /**
     * Static and shared by every instance: it remembers the parent folder of the last chosen
     * export path, so later export dialogs open there.
     */
    private static Path cacheDir;
    /**
     * When true and a cached import has loaded, resolveSource gives the cached cloud instead of
     * the original source.
     */
    protected boolean preferImported = true;
    /**
     * Copies of the shapes subtracted from Tree; rebuilt by parse, read and buildChildren, and
     * written out by describe and write.
     */
    protected List<DataModel> children = null;
    /**
     * Number of points in the loaded cache; set by onLoaded and reset to zero whenever the cache
     * is dropped.
     */
    long pointCount = 0L;
    ProgressReporter progRep;
    private Path cacheFile;
    /**
     * Project loaded from cacheFile; stays null until the async load calls onLoaded.
     */
    private SceneProject cacheLoader;
    /**
     * Folder name under the source's cache root; importFile sets it to the node id, and reset
     * deletes that folder.
     */
    private String cacheDirName;
    /**
     * parse and a blank cache-file value both reset this to a different table entry from this
     * initial one.
     */
    private String cacheFileName = strings[38];
    private Path importedFile;
    /**
     * Drives hiding of source points inside the result selection; dispose clears it so the points
     * are shown again.
     */
    private boolean enabled = true;
    /**
     * Memoized by getResultSelection; nothing in this class clears it once it is set.
     */
    private Shape2 resultSelection;
    private PassStep segmentation = null;

    public long getPointCount() {
        return pointCount;
    }

    public boolean hasImportedFile() {
        // True for any non-missing path, whether or not a file exists there.
        return !CollectionUtils.isMissing(importedFile);
    }

    @Override
    public int getTypeCode() {
        return TYPE_CODE;
    }

    public CloudImportNode() {
        this(null, null);
    }

    /**
     * Both the base constructor and initialize receive the tree node's source, or null when no
     * tree node is given.
     */
    public CloudImportNode(@Deprecated @Nullable Workspace workspace, DataModel treeNode) {
        super(workspace, (treeNode != null) ? treeNode.getSource() : null);
        copyFrom(treeNode);
        initialize(workspace, (treeNode != null) ? treeNode.getSource() : null);
    }

    @Override
    public void initialize(@Deprecated @Nullable Workspace file, DataSource sceneConverter) {
        super.initialize(file, sceneConverter);
    }

    @Override
    public boolean rename(String renamer, boolean emptyNameCheck) {
        // Keeps the segmentation step's name in step with the node and creates the step first if
        // it does not exist yet.
        getSegmentation().setName(renamer);
        return super.rename(renamer, emptyNameCheck);
    }

    /**
     * Built on first use from the current resolved source and transform, then reused; later
     * changes reach it only through setSource, setTransform and similar calls.
     */
    public final PassStep getSegmentation() {
        if (segmentation != null) {
            return segmentation;
        }
        final RenderTarget resolvedSource = resolveSource();
        final Transform transform = getTransform();
        final String sourceName = ((getName() != null) ? getName() : "");
        // The step's name is a fixed table prefix followed by the node name, or just the prefix
        // when the node has no name.
        segmentation = new PassStep(resolvedSource, transform, true, strings[22] + sourceName);
        segmentation.setOwner((Object) this);
        return segmentation;
    }

    /**
     * Clears children and then refills it with one copy per resolvable constraint, so a null or
     * empty list leaves children empty rather than null.
     */
    private final void buildChildren(final List<Constraint> oc) {
        final AccessToken[] tokens = AccessTokenStore.get();
        if (children == null) {
            children = new ArrayList<DataModel>();
        }
        children.clear();
        if (CollectionUtils.isEmpty(oc)) {
            return;
        }
        final Iterator<Constraint> iterator = oc.iterator();
        for (boolean skipCheck = tokens != null; skipCheck || iterator.hasNext(); skipCheck = false) {
            // Each constraint resolves to a pair of a node and a category; a null pair or a null
            // node is skipped.
            final Pair pair = ImportNodeBase.resolveConstraint(iterator.next());
            if (pair == null && tokens == null) {
                continue;
            }
            final DataModel source = (DataModel) pair.getKey();
            if (source == null && tokens == null) {
                continue;
            }
            // The copy's category joins the inverse of the constraint's category with the node's
            // base category.
            final Category inverse = Clipboard2.invert((Category) pair.getValue());
            final DataModel treeNode = Entity.copy(source, source.getName());
            treeNode.setCategory(Clipboard2.combine(new Category[] { inverse, source.getBaseCategory() }));
            children.add(treeNode);
        }
    }

    public boolean isPreferImported() {
        return preferImported;
    }

    /**
     * Does nothing if the value is unchanged; otherwise it points the segmentation at the newly
     * resolved source right away.
     */
    public void setPreferImported(final boolean preferImported, final boolean se) {
        if (this.preferImported == preferImported) {
            return;
        }
        this.preferImported = preferImported;
        getSegmentation().setSource(resolveSource());
    }

    /**
     * Example: with cacheLoader loaded and preferImported true, the cached target is used; with
     * preferImported false, the source target; with no source, null.
     */
    private RenderTarget resolveSource() {
        final DataSource source = getSource();
        return (cacheLoader != null && preferImported) ? cacheLoader.getTarget() : ((source != null) ? source.getTarget() : null);
    }

    /**
     * Tree must be non-null here because its region is read on the first step.
     */
    public void updateSegmentation() {
        final PassStep segmentation = getSegmentation();
        segmentation.setRegion(Tree.getRegion());
        final AccessToken[] tokens = AccessTokenStore.get();
        segmentation.setTransform(getTransform(), null);
        final RenderTarget resolvedSource = resolveSource();
        // A null resolved source leaves the previously attached source in place.
        if (resolvedSource != null) {
            segmentation.attachSource(resolvedSource, true);
        }
        // Selection rules are set only while no cache file exists: Tree is isolated and each child
        // is excluded. Once a cache exists, the rules already in the step are left alone.
        if (cacheFile == null) {
            final List<ItemRule> list = new ArrayList<ItemRule>();
            list.add(new ItemRule(Tree, BoundaryMode.ISOLATE));
            if (!CollectionUtils.isEmpty(children)) {
                final Iterator<DataModel> iterator = children.iterator();
                for (boolean skipCheck = tokens != null; skipCheck || iterator.hasNext(); skipCheck = false) {
                    final DataModel treeNode = iterator.next();
                    list.add(new ItemRule(treeNode, BoundaryMode.EXCLUDE));
                }
            }
            segmentation.setRules(list);
        }
    }

    @Override
    public void setCategory(final Category clipboard) {
        super.setCategory(clipboard);
        // Any category change, whether from parsing, reading or property editing, also runs
        // onCategoryChanged.
        onCategoryChanged();
    }

    /**
     * Rebuilds the node from key-value lines: it first resets the boundary, cache fields, imported
     * file and children, then reads each line, then derives the cache path and starts loading it.
     */
    @Override
    public void parse(final List<String> list, final OptionItem2 optionItem) {
        final AccessToken[] tokens = AccessTokenStore.get();
        Tree = null;
        final Category category = Clipboard2.createDefault();
        final List<String> childLines = new ArrayList<String>();
        boolean inChild = false;
        final List<String> boundaryLines = new ArrayList<String>();
        boolean inBoundary = false;
        cacheFile = null;
        cacheLoader = null;
        cacheDirName = null;
        cacheFileName = strings[19];
        importedFile = null;
        if (children == null) {
            children = new ArrayList<DataModel>();
        }
        children.clear();
        final Iterator<String> iterator = list.iterator();
        for (boolean skipCheck = tokens != null; skipCheck || iterator.hasNext(); skipCheck = false) {
            final String line = iterator.next();
            // The value is used only when the line splits into exactly two parts; any other count
            // leaves it empty.
            final String[] parts = line.split(strings[17]);
            final String key = parts[0];
            String value;
            if (parts.length == 2) {
                value = parts[1];
                if (tokens != null) {
                    value = "";
                }
            } else {
                value = "";
            }
            // Inside a boundary block, lines are collected until the end key, and then the whole
            // block is parsed into Tree. If that parse fails, an error is logged and Tree stays
            // null.
            if (inBoundary) {
                if (strings[9].equals(key)) {
                    inBoundary = false;
                    Tree = NodeFactory.parse(boundaryLines, context);
                    if (Tree != null) {
                        continue;
                    }
                    Log.logger.error(strings[10]);
                    if (tokens == null) {
                        continue;
                    }
                }
                boundaryLines.add(line);
                if (tokens == null) {
                    continue;
                }
            }
            // Inside a child block, lines are collected until its end key; the block is parsed
            // into one node, refreshed and added to children, and the buffer is cleared for the
            // next block.
            if (inChild) {
                if (strings[12].equals(key)) {
                    inChild = false;
                    final DataModel treeNode = NodeFactory.parse(childLines, context);
                    treeNode.refresh();
                    children.add(treeNode);
                    childLines.clear();
                    if (tokens == null) {
                        continue;
                    }
                }
                childLines.add(line);
                if (tokens == null) {
                    continue;
                }
            }
            final int section;
            // Maps each recognised key to a section number: four keys feed the category, and the
            // others open a boundary or child block or set the imported file, cache folder or
            // cache file. Unknown keys are ignored.
            if (strings[24].equals(key) || strings[48].equals(key) || strings[21].equals(key) || strings[5].equals(key)) {
                section = 0;
            } else if (strings[27].equals(key)) {
                section = 1;
            } else if (strings[11].equals(key)) {
                section = 2;
            } else if (strings[20].equals(key)) {
                section = 3;
            } else if (strings[28].equals(key)) {
                section = 4;
            } else if (strings[40].equals(key)) {
                section = 5;
            } else {
                continue;
            }
            // sections fall through into each other only when access tokens are present
            switch (section) {
                case 0:
                    Clipboard2.parse(parts, category);
                    if (tokens == null) {
                        continue;
                    }
                case 1:
                    inBoundary = true;
                    if (tokens == null) {
                        continue;
                    }
                case 2:
                    inChild = true;
                    if (tokens == null) {
                        continue;
                    }
                case 3: {
                    // A blank value clears importedFile instead of turning an empty string into a
                    // path.
                    final String path = value.trim();
                    if (CollectionUtils.isBlank(path)) {
                        importedFile = null;
                        if (tokens == null) {
                            continue;
                        }
                    }
                    importedFile = Paths.get(path);
                    if (tokens == null) {
                        continue;
                    }
                }
                case 4:
                    cacheDirName = value.trim();
                    if (tokens == null) {
                        continue;
                    }
                case 5:
                    cacheFileName = value.trim();
                    if (CollectionUtils.isBlank(cacheFileName)) {
                        cacheFileName = strings[19];
                    }
                    break;
            }
        }
        // The category is applied once, after every category line has been merged into it.
        setCategory(category);
        // A cache path exists only when both the folder and file names are non-blank; with either
        // missing, no cache load is tried.
        if (!CollectionUtils.isBlank(cacheFileName) && !CollectionUtils.isBlank(cacheDirName)) {
            cacheFile = Paths.get(getSource().getCacheRoot(), cacheDirName, cacheFileName);
        }
        if (cacheFile != null) {
            // Passing false starts an async load without waiting for it, so cacheLoader may still
            // be null when refresh and activate run just below.
            loadCachedFile(false);
        }
        refresh();
        activate(true);
    }

    @Override
    public List<String> describe() {
        final AccessToken[] tokens = AccessTokenStore.get();
        final List<String> describe = super.describe();
        if (hasImportedFile()) {
            describe.add(strings[34] + importedFile.toString());
        }
        if (!CollectionUtils.isBlank(cacheDirName)) {
            describe.add(strings[18] + cacheDirName);
        }
        if (!CollectionUtils.isBlank(cacheFileName)) {
            describe.add(strings[33] + cacheFileName);
        }
        if (!CollectionUtils.isEmpty(children)) {
            final Iterator<DataModel> iterator = children.iterator();
            for (boolean skipCheck = tokens != null; skipCheck || iterator.hasNext(); skipCheck = false) {
                final DataModel treeNode = iterator.next();
                if (treeNode == null && tokens == null) {
                    continue;
                }
                describe.add(strings[16]);
                describe.add(strings[13] + String.valueOf(treeNode.getTypeCode()));
                describe.add(strings[42]);
                final List<String> describe2 = treeNode.describe();
                if (describe2 != null) {
                    describe.addAll(describe2);
                }
                describe.add(strings[29]);
                describe.add(strings[47]);
            }
        }
        return describe;
    }

    public static boolean isSegmentable(final DataModel treeNode) {
        // When the feature is enabled, any cloud with a non-NaN size passes, because every such
        // size is at most positive infinity; for example, a size of 5e9 gives true.
        if (Feature.CloudSegmentation.isEnabled()) {
            return treeNode.isCloud() && treeNode.getSize() <= Double.POSITIVE_INFINITY;
        }
        return false;
    }

    @Override
    public Messages getLabel() {
        return new Messages(strings[2], getName());
    }

    @Override
    public String getResourceName() {
        return strings[37];
    }

    @Override
    public void write(@NonNull final BinaryWriter binaryWriter) {
        final AccessToken[] tokens = AccessTokenStore.get();
        try {
            final DataOutputStream stream = binaryWriter.getStream();
            Clipboard2.write(getCategory(), stream, binaryWriter.getMode(), binaryWriter.getVersion());
            stream.writeFloat(getOpacity());
            final boolean hasBoundary = Tree != null;
            stream.writeBoolean(hasBoundary);
            if (Tree != null) {
                Tree.save(binaryWriter);
            }
            stream.writeBoolean(hasImportedFile());
            if (hasImportedFile()) {
                stream.writeUTF(importedFile.toString());
            }
            stream.writeInt(CollectionUtils.isEmpty(children) ? 0 : children.size());
            if (!CollectionUtils.isEmpty(children)) {
                final Iterator<DataModel> iterator = children.iterator();
                for (boolean skipCheck = tokens != null; skipCheck || iterator.hasNext(); skipCheck = false) {
                    final DataModel treeNode = iterator.next();
                    if (treeNode != null) {
                        treeNode.save(binaryWriter);
                    }
                }
            }
        } catch (Exception ex) {
            Log.logger.error(strings[8] + Log.stackTrace(ex));
        }
    }

    @Override
    public boolean read(final DataInputStream dataInputStream, final String s, final String s2) {
        final AccessToken[] tokens = AccessTokenStore.get();
        if (children == null) {
            children = new ArrayList<DataModel>();
        }
        children.clear();
        try {
            final Category category = Clipboard2.read(dataInputStream, false);
            if (category != null) {
                setCategory(category);
            }
            setOpacity(dataInputStream.readFloat(), false);
            Tree = null;
            if (dataInputStream.readBoolean()) {
                Tree = NodeFactory.read(dataInputStream, context, s, s2, null);
                // The boundary is given this node's owner and refreshed before use.
                Tree.setOwner(getOwner(), false, false);
                Tree.refresh();
            }
            if (dataInputStream.readBoolean()) {
                importedFile = Paths.get(dataInputStream.readUTF());
            }
            final int count = dataInputStream.readInt();
            int n = 0;
            // Reads exactly count child records; null results are dropped, so children may end up
            // shorter than count.
            for (boolean skipCheck = tokens != null; skipCheck || n < count; skipCheck = false) {
                final DataModel treeNode = NodeFactory.read(dataInputStream, context, s, s2, null);
                if (treeNode != null) {
                    treeNode.refresh();
                    children.add(treeNode);
                }
                n++;
            }
            refresh();
            activate(true);
            return true;
        } catch (Exception ex) {
            Log.logger.error(strings[25] + ex.toString());
            Log.logger.error(Log.stackTrace(ex));
            return false;
        }
    }

    /**
     * Children are derived from the source pass step's constraints only when children is still
     * null and Tree exists. updateSegmentation runs in every case except when that branch returns
     * early.
     */
    @Override
    public void refresh() {
        final AccessToken[] tokens = AccessTokenStore.get();
        super.refresh();
        if (children == null && Tree != null) {
            if (children == null) {
                children = new ArrayList<DataModel>();
            }
            children.clear();
            if (getSource() != null) {
                final RenderTarget target = getSource() == null ? null : getSource().getTarget();
                final PassStep passStep = target != null ? target.getPassStep() : null;
                if (passStep == null) {
                    return;
                }
                final List<Constraint> list = passStep.getConstraints();
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                final List<Constraint> list2 = new ArrayList<Constraint>();
                final Iterator<Constraint> iterator = list.iterator();
                for (boolean skipCheck = tokens != null; skipCheck || iterator.hasNext(); skipCheck = false) {
                    final Constraint constraint = iterator.next();
                    // The constraint tied to Tree itself is left out, so the boundary is never
                    // added as one of its own children.
                    if (constraint.getNode() == Tree && tokens == null) {
                        continue;
                    }
                    list2.add(constraint);
                }
                buildChildren(list2);
                // Memoized, so this only computes a value when none was stored before.
                resultSelection = getResultSelection();
            }
        }
        updateSegmentation();
    }

    /**
     * Opens an export dialog starting at the shared folder. It returns null when cancelled or when
     * the parent folder cannot be created; otherwise it records that parent for next time.
     */
    public static Path chooseExportPath(final CloudImportNode treeNode, final boolean b) {
        if (treeNode == null) {
            return null;
        }
        final Path directory = resolveCacheDir(treeNode.getSource());
        final List<NamedFileFilter> filters = FileCategory.CLOUD.getFilters(b, false);
        Path path = ExportFileChooser.choose(Messages.format(b ? strings[41] : strings[15]), directory, treeNode.getFileName(), Workspace.getInstance().getExportFilter(), 0, filters, true);
        if (path != null && !AppPaths.ensureDirectory(path.getParent())) {
            path = null;
        }
        if (path != null) {
            cacheDir = path.getParent();
        }
        return path;
    }

    /**
     * Only the first caller's source sets the default; after that, every instance uses the shared
     * folder.
     */
    private static Path resolveCacheDir(final DataSource sceneConverter) {
        if (cacheDir == null) {
            cacheDir = sceneConverter.getDefaultDirectory();
        }
        return cacheDir;
    }

    /**
     * Chooses a target, picks the cloud format from its filter, opens a progress entry and runs an
     * export task. It returns false when cancelled or when no cloud format matches.
     */
    public boolean exportCloud() {
        final AccessToken[] tokens = AccessTokenStore.get();
        final Path path = chooseExportPath(this, false);
        if (path == null) {
            return false;
        }
        NamedFileFilter filter;
        Path resolve;
        // A chosen directory gets a file named after the node with the XYZ extension; a chosen
        // file keeps its own path and its format comes from its filter.
        if (path.toFile().isDirectory()) {
            filter = CloudFormat.XYZ.getFilter();
            resolve = path.resolve(getName() + filter.getExtension());
            if (tokens != null) {
                filter = AppPaths.getFilter(path);
                resolve = path;
            }
        } else {
            filter = AppPaths.getFilter(path);
            resolve = path;
        }
        final Workspace workspace = getWorkspace();
        final Controller3 controller = workspace != null ? workspace.getTaskController() : null;
        if (!(FileCategory.CLOUD.findFormat(filter) instanceof CloudFormat cloudFormat)) {
            Log.logger.error(strings[43] + String.valueOf(resolve));
            Log.logger.error(strings[14]);
            if (controller != null) {
                controller.showError(Messages.format(strings[44], path.toString()));
            }
            return false;
        }
        final unnamed.Category controllerObject = controller.openProgress(new Object[] { Messages.format(strings[6]), 0 });
        controllerObject.setStatus(Messages.format(strings[45]));
        final DataSource source = getSource();
        createTask(resolve, workspace != null ? workspace.getPanel() : null, cloudFormat, controllerObject, source).execute();
        return true;
    }

    private Task createTask(final Path path, final CellPanel cellPanel, final CloudFormat cloudFormat, final unnamed.Category controllerObject, final DataSource sceneConverter) {
        return new CloudExportTask(this, cellPanel, sceneConverter, path, cloudFormat, controllerObject);
    }

    /**
     * Drops the cached import: releases the loaded target, deletes the cache folder and rebuilds
     * children from the source's constraints. It then sets preferImported back to true and fires
     * change events with the previous values.
     */
    public void reset(final boolean b) {
        final AccessToken[] tokens = AccessTokenStore.get();
        final long pointCount = this.pointCount;
        cacheFile = null;
        if (cacheLoader != null && cacheLoader.getTarget() != null) {
            cacheLoader.getTarget().release();
        }
        cacheLoader = null;
        this.pointCount = 0L;
        if (cacheDirName != null) {
            final Path path = Paths.get(getSource().getCacheRoot(), cacheDirName);
            try {
                // A failed delete is logged with the node id and path, and the reset goes on.
                AppPaths.delete(path);
            } catch (Exception ex) {
                Log.logger.error(CollectionUtils.format(strings[30], new Object[] { Long.valueOf(getId()), path }));
                Log.logger.error(Log.stackTrace(ex));
            }
        }
        cacheDirName = null;
        updateSegmentation();
        final DataSource source = getSource();
        final RenderTarget target = source != null ? source.getTarget() : null;
        // Assumes that a non-null target always has a pass step.
        final List<Constraint> constraints = target != null ? target.getPassStep().getConstraints() : null;
        buildChildren(constraints);
        refresh();
        final boolean preferImported = this.preferImported;
        this.preferImported = true;
        notifyChanged();
        if (b) {
            invalidate(ChangeType.RECALCULATE_SHAPE, false);
        }
        // Passes the point count captured before the reset, not the new zero.
        fireChange(PropertyKey.NUM_POINTS, Long.valueOf(pointCount));
        final Path importedFile = this.importedFile;
        this.importedFile = null;
        // The imported-file event fires only if a file was set before, since the field is now
        // null.
        if (this.importedFile != importedFile) {
            fireChange(PropertyKey.IMPORTED_FILE, importedFile);
        }
        // Fires only if preferImported was false before the reset, passing that old value.
        if (this.preferImported != preferImported) {
            fireChange(PropertyKey.PREFER_IMPORTED, Boolean.valueOf(preferImported));
        }
        if (AccessToken.current() != null) {
            AccessTokenStore.set(new AccessToken[1]);
        }
    }

    /**
     * Imports a point-cloud file into this node's cache and returns whether it succeeded. Only
     * PTS, XYZ and E57 formats are handled; any other file, including one with no cloud format,
     * returns false.
     */
    public boolean importFile(final Path file, final Task qf, final boolean b) {
        final AccessToken[] tokens = AccessTokenStore.get();
        if (qf != null) {
            qf.setProgress(0);
        }
        final CellPanel panel = qf != null ? qf.getPanel() : null;
        final NamedFileFilter namedFileFilter = AppPaths.getFilter(file);
        if (FileCategory.CLOUD.findFormat(namedFileFilter) instanceof CloudFormat cloudFormat && tokens == null) {
            final Controller3 controller = Workspace.getInstance().getTaskController();
            final unnamed.Category controllerObject = controller.openProgress(new Object[] { Messages.format(strings[39]), 0 });
            controllerObject.setStatus(Messages.format(strings[26]));
            if (panel != null) {
                panel.showProgress(true, true, true, Messages.format(strings[41]), 0);
                panel.setProgressListener(new ImportProgressListener(this, "", qf));
            }
            final long pointCount = this.pointCount;
            boolean imported;
            switch (cloudFormat) {
                case PTS:
                case XYZ:
                case E57: {
                    // An already attached target is released before its cache is replaced, and an
                    // error line is logged.
                    if (segmentation != null && segmentation.getTarget() != null && cacheFile != null) {
                        Log.logger.error(strings[35]);
                        segmentation.getTarget().release();
                    }
                    cacheFile = null;
                    cacheLoader = null;
                    this.pointCount = 0L;
                    // The cache folder is named after the node id, so importing again writes over
                    // the same folder.
                    cacheDirName = String.valueOf(getId());
                    if (segmentation != null) {
                        segmentation.setSource(resolveSource());
                    }
                    final Path resolve = Paths.get(getSource().getCacheRoot(), cacheDirName, strings[36]);
                    cacheFile = Paths.get(getSource().getCacheRoot(), cacheDirName, cacheFileName);
                    // Both paths are prepared and then cleared, so the importer starts without
                    // files left from an earlier run; the temporary path is deleted again after
                    // import.
                    AppPaths.ensureDirectory(resolve);
                    AppPaths.ensureDirectory(cacheFile);
                    AppPaths.delete(resolve);
                    AppPaths.delete(cacheFile);
                    // The import is limited to Tree's region, so Tree must be set before
                    // importing.
                    imported = CloudImporter.importCloud(file, cloudFormat, resolve, cacheFile, Tree.getRegion(), qf, 100, controllerObject);
                    AppPaths.delete(resolve);
                    if (tokens != null) {
                        imported = false;
                    }
                    break;
                }
                default:
                    imported = false;
                    break;
            }
            if (imported) {
                applyImport(file, b, controllerObject, pointCount);
            }
            // A failed import clears all cache fields, leaving the node without a cache, as it was
            // before.
            if (!imported || tokens != null) {
                cacheFile = null;
                cacheLoader = null;
                this.pointCount = 0L;
                cacheDirName = null;
            }
            controller.closeProgress(controllerObject);
            // On success the task and progress entry are set to 100 after the progress dialog has
            // closed.
            if (qf != null && imported) {
                final int progress = 100;
                qf.setProgress(Math.min(progress, 100));
                controllerObject.setProgress(Float.valueOf(progress));
            }
            if (panel != null) {
                panel.setBusy(false);
            }
            return imported;
        }
        return false;
    }

    /**
     * b2 is the point count from before the import; it is sent with the NUM_POINTS event as the
     * previous value.
     */
    private void applyImport(final Path path, final boolean b, final unnamed.Category controllerObject, final long b2) {
        // Waits for the load, so cacheLoader and pointCount are filled in before the events below
        // fire.
        loadCachedFile(true);
        setModified(false);
        controllerObject.setProgress(Float.valueOf(100.0F));
        controllerObject.setMessage(Messages.format(strings[7], AppPaths.abbreviate(path, 40)));
        final boolean preferImported = this.preferImported;
        this.preferImported = true;
        fireChange(PropertyKey.NUM_POINTS, Long.valueOf(b2));
        final Path importedFile = this.importedFile;
        this.importedFile = path;
        fireChange(PropertyKey.IMPORTED_FILE, importedFile);
        // Sends the old preferImported value even when it was already true.
        fireChange(PropertyKey.PREFER_IMPORTED, Boolean.valueOf(preferImported));
        fireChange(importedProperty, Boolean.valueOf(true));
    }

    /**
     * Builds a project from the cache file if the file exists. When the project is not yet loaded,
     * it registers onLoaded for completion, and when b is true it blocks until the load ends.
     */
    private void loadCachedFile(final boolean b) {
        final AccessToken[] tokens = AccessTokenStore.get();
        if (cacheFile == null) {
            return;
        }
        cacheLoader = null;
        Log.logger.info(strings[4]);
        try {
            if (cacheFile.toFile().exists()) {
                try {
                    final SceneProject sceneProject = new SceneProject(context, null, cacheFile);
                    // If the project says it is already loaded, onLoaded is not called and
                    // cacheLoader stays null.
                    if (!sceneProject.isLoaded()) {
                        final CompletableFuture<?> loadFile = sceneProject.applyAsync(this::onLoaded);
                        if (b) {
                            loadFile.get();
                            return;
                        }
                    }
                    return;
                } catch (Exception ex) {
                    Log.logger.error(strings[46]);
                    Log.logger.error(Log.stackTrace(ex));
                    // A failed load is logged, and cacheLoader is left null.
                    if (tokens == null) {
                        return;
                    }
                }
            }
            Log.logger.info(strings[31] + String.valueOf(cacheFile));
        } catch (Exception ex) {
            Log.logger.error(strings[1] + String.valueOf(cacheFile));
        }
    }

    /**
     * Completion callback: stores the project, reads its point count (zero when it has no target),
     * points segmentation at the target, then refreshes and notifies listeners.
     */
    private boolean onLoaded(final SceneProject cacheLoader) {
        this.cacheLoader = cacheLoader;
        final RenderTarget target = (this.cacheLoader != null) ? this.cacheLoader.getTarget() : null;
        this.pointCount = ((target != null) ? target.getStatistics().getPointCount() : 0L);
        getSegmentation().setSource(target);
        refresh();
        notifyChanged();
        return true;
    }

    public boolean isAutoCache() {
        return enabled;
    }

    @Override
    public void activate(final boolean d) {
        super.activate(d);
        // Reapplies hiding or showing of source points to match the current flag each time the
        // node is activated.
        updateSelection(enabled);
    }

    @Override
    public void dispose(final boolean b) {
        enabled = false;
        updateSelection(enabled);
        super.dispose(b);
    }

    /**
     * Gives Tree minus the union of all children, for example Tree ∩ ¬(A ∪ B) for two children;
     * with no children it is Tree itself. The result is kept for later calls.
     */
    public final Shape2 getResultSelection() {
        if (resultSelection != null) {
            return resultSelection;
        }
        resultSelection = Tree;
        if (!CollectionUtils.isEmpty(children)) {
            Shape2 excluded;
            if (children.size() > 1) {
                final Shape2[] array = children.toArray(new Shape2[children.size()]);
                excluded = Shape2.combine(Operation.UNION, array);
            } else {
                excluded = children.get(0);
            }
            resultSelection = Shape2.combine(Operation.INTERSECTION, new Shape2[] { resultSelection, Shape2.invert(excluded) });
        }
        return resultSelection;
    }

    /**
     * When b is true, source points inside the result selection are hidden using the EXCLUDE mode;
     * otherwise the selection is shown. Without a selection handler, it does nothing.
     */
    public void updateSelection(final boolean b) {
        final AccessToken[] tokens = AccessTokenStore.get();
        final SelectionHandler handler = PassStep.getSelectionHandler();
        if (handler == null) {
            return;
        }
        final Shape2 resultSelection = getResultSelection();
        if (b) {
            handler.hide(resultSelection, getSource(), BoundaryMode.EXCLUDE);
            if (tokens == null) {
                return;
            }
        }
        handler.show(resultSelection);
    }

    @Override
    public EditState getEditState(final OptionItem optionItem, final Object o) {
        final CloudProperty propertyKey = optionItem.getKey(CloudProperty.class);
        if (propertyKey == null) {
            return super.getEditState(optionItem, o);
        }
        // EXTRACT takes its state from getExtractState; imported file and point count are always
        // read-only; other cloud keys follow the lock state.
        switch (propertyKey) {
            case EXTRACT:
                return getExtractState();
            case IMPORTED_FILE:
            case NUM_POINTS:
                return EditState.READ_ONLY;
            default:
                return isLocked() ? EditState.READ_ONLY : EditState.ENABLED;
        }
    }

    /**
     * Returns true only after a property value has been accepted, and then notifies with the value
     * read before the change. Action keys, the point count and values of the wrong type return
     * false.
     */
    @Override
    public boolean setProperty(final OptionItem optionItem, final Object o, final boolean b) {
        final AccessToken[] tokens = AccessTokenStore.get();
        final CloudProperty propertyKey = optionItem.getKey(CloudProperty.class);
        if (propertyKey == null) {
            return super.setProperty(optionItem, o, b);
        }
        final Object previous = getProperty(optionItem);
        switch (propertyKey) {
            case EXTRACT:
            case IMPORT:
            case CLEAR:
            case NUM_POINTS:
                return false;
            case IMPORTED_FILE:
                // Accepts either a Path or a String; any other type is rejected.
                if (o instanceof Path) {
                    importedFile = (Path) o;
                    if (tokens == null) {
                        break;
                    }
                }
                if (o instanceof String) {
                    importedFile = Paths.get((String) o);
                    if (tokens == null) {
                        break;
                    }
                }
                return false;
            case HIDE_SOURCE_POINTS:
                if (o instanceof Boolean) {
                    enabled = (Boolean) o;
                    updateSelection(enabled);
                    if (tokens == null) {
                        break;
                    }
                }
                return false;
            case PREFER_IMPORTED:
                if (o instanceof Boolean) {
                    setPreferImported(((Boolean) o).booleanValue(), b);
                    if (tokens == null) {
                        break;
                    }
                }
                return false;
            default:
                // Keys not handled here are logged with the class name and the item.
                Log.logger.error(strings[3] + getClass().getSimpleName() + strings[32] + String.valueOf(optionItem) + "");
                return false;
        }
        notifyPropertyChanged(optionItem, previous, true, b, b);
        return true;
    }

    @Override
    public Object getProperty(final OptionItem optionItem) {
        final AccessToken[] tokens = AccessTokenStore.get();
        final CloudProperty propertyKey = optionItem.getKey(CloudProperty.class);
        if (propertyKey == null) {
            return super.getProperty(optionItem);
        }
        // Action keys have no value; the imported file is given as a string, and
        // HIDE_SOURCE_POINTS reports the enabled flag.
        switch (propertyKey) {
            case EXTRACT:
            case IMPORT:
            case CLEAR:
                if (tokens != null) {
                    break;
                }
                return null;
            case IMPORTED_FILE:
                if (hasImportedFile()) {
                    return importedFile.toString();
                }
                return null;
            case HIDE_SOURCE_POINTS:
                return isAutoCache();
            case PREFER_IMPORTED:
                return preferImported;
            case NUM_POINTS:
                return getPointCount();
            default:
                break;
        }
        Log.logger.error(strings[0] + getClass().getSimpleName() + strings[23] + String.valueOf(optionItem) + "");
        return null;
    }

    @Override
    public boolean isExportable() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean hasColors() {
        return false;
    }

    @Override
    public boolean isPreviewEnabled() {
        // Falls back to false when the workspace query gives no answer.
        return (Boolean) Workspace.query(m -> m.isPreviewEnabled(), Boolean.valueOf(false));
    }

    @Override
    public boolean hasNormals() {
        return false;
    }

    @Override
    public int getComponentCount() {
        // 0x3 | 0x1 is 3.
        return 0x3 | 0x1;
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }

    @Override
    public boolean writeExtents(final ByteBuffer byteBuffer) {
        // Writes the half sizes on each axis as three floats at the buffer's position; for
        // example, a size of 10 on X is written as 5.0.
        byteBuffer.putFloat(((float) bounds.getSizeX()) / 2.0f)
                .putFloat(((float) bounds.getSizeY()) / 2.0f)
                .putFloat((float) bounds.getSizeZ() / 2.0f);
        return true;
    }

    @Override
    public boolean hasTexture() {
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
    public Coordinate getPoint(final int n, final boolean b) {
        return null;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public MeshData createMesh(final boolean b, final boolean b2, final double n, final int n2, final double n3, final boolean b3, final boolean b4) {
        return null;
    }

    @Override
    public BranchGroup createBranch(final Style2 style2) {
        return super.createBranch(style2);
    }

    @Override
    public boolean render(final ActiveScene ne, final Style2 r) {
        return false;
    }

    @Override
    public boolean isClippable() {
        return false;
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\n';
        int offset = -1;
        int key = 18;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the current key combined with one of seven masks,
                // chosen by its position modulo 7.
                switch (index % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The length of the next segment is read from the character right after the current
            // one. When the first table runs out, the loop moves to a second table with its own
            // key and first length, and stops after that one.
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0014';
            offset = -1;
            key = 105;
            secondPart = true;
        }
        strings = decoded;
    }
}
