package unnamed;

import annot.NotNull;
import annot.Nullable;

import clip.ClipCache;
import clip.ClipEntry;
import clip.ClipMode;

import core.ColumnEntry;
import core.Matrix42;
import core.Reporter;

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

public class PointCloudImport extends ShapeItem {

    public static final double INFINITY = Double.POSITIVE_INFINITY;
    public static final int TYPE_ID = 3426;
    long ignored = 0;
    DataSource theDataSource;
    protected boolean preferImported = true;
    private Path importedFile;
    private Path outputFile;
    private SceneDocument loadTask;
    private String cacheSubdir;
    private String cacheFileName = strings[5];
    private RenderCache renderCache = null;
    private boolean updateFlag = true;
    private Shape cachedShape;
    protected List<BranchItem> children = null;

    private static Path lastUsedPath;
    private static final String[] strings;

    public long getNumPoints() {
        return ignored;
    }

    public boolean hasImportedFile() {
        return !CollectionUtils.isMissing(importedFile);
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    public PointCloudImport() {
        this(null, null);
    }

    public PointCloudImport(@Deprecated @Nullable AppContext importContext, BranchItem container) {
        super(importContext, container != null ? container.getCacheStats() : null);
        setContainer(container);
        init(importContext, container != null ? container.getCacheStats() : null);
    }

    @Override
    public void init(@Deprecated @Nullable AppContext importContext, CacheStats cache) {
        super.init(importContext, cache);
    }

    @Override
    public boolean rename(String prefix, boolean force) {
        getRenderCache().setName(prefix);
        return super.rename(prefix, force);
    }

    public final RenderCache getRenderCache() {
        if (this.renderCache != null) return this.renderCache;
        ConverterBase source = getSourceShape();
        Reporter report = getReporter();
        String itemName = getName() != null ? getName() : "";
        this.renderCache = new RenderCache(source, report, true, strings[8] + itemName);
        this.renderCache.setOwner((Object) this);
        return this.renderCache;
    }

    private final void rebuildChildren(List<ItemNode> nodes) {
        boolean flag = Flags.off();
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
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
                    ItemNode node = (ItemNode) iterator.next();
                    Pair tp = ShapeItem.resolveNode(node);
                    if (tp != null || flag) {
                        BranchItem child = (BranchItem) tp.getKey();
                        if (child != null || flag) {
                            Matrix42 XFormInvInv = Angles.invert((Matrix42) tp.getValue());
                            BranchItem idx = ItemIndex.copy(child, child.getName());
                            idx.setTransformLocal(Angles.multiply(new Matrix42[]{XFormInvInv, child.getMatrix()}));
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
        if (this.preferImported == importedPreferred) return;
        this.preferImported = importedPreferred;
        getRenderCache().setSource(getSourceShape());
    }

    private ConverterBase getSourceShape() {
        final CacheStats app = getCacheStats();

        if (this.loadTask != null && preferImported) {
            return this.loadTask.getConverter();
        }

        return app != null ? app.getSourceData() : null;
    }

    public void updateRenderCache() {
        RenderCache renderCache = getRenderCache();
        renderCache.setBounds(this.knotShape.getBounds());
        renderCache.setReporter(getReporter(), null);

        boolean flag = Flags.on();
        ConverterBase sourceShape = getSourceShape();
        if (sourceShape != null) {
            renderCache.addSource(sourceShape, true);
        }

        if (this.outputFile == null) {
            List<ClipEntry> ladResults = new ArrayList<>();
            ladResults.add(new ClipEntry(this.knotShape, ClipMode.ISOLATE));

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
                        BranchItem child = (BranchItem) iterator.next();
                        ladResults.add(new ClipEntry(child, ClipMode.EXCLUDE));
                        checkNext = true;
                    }
                }
            }
            renderCache.setClips(ladResults);
        }
    }

    @Override
    public void setTransformLocal(Matrix42 newXForm) {
        super.setTransformLocal(newXForm);

        onTransformChanged();
    }

    @Override
    public void readLines(List<String> lines, ReadProgress progress) {
        this.knotShape = null;
        Matrix42 newXForm = Angles.identity();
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
                String[] tokens = line.split(strings[42]);
                String token = tokens[0];
                String data = "";
                if (tokens.length == 2) {
                    data = tokens[1];
                    data = flag ? "" : data;
                }

                if (readingShape) {
                    if (strings[10].equals(token)) {
                        readingShape = false;
                        this.knotShape = ItemFactory.fromLines(shapeLines, this.importContext);
                        if (this.knotShape != null) {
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

                if (readingItem) {
                    if (strings[46].equals(token)) {
                        readingItem = false;
                        BranchItem readBranchItem = ItemFactory.fromLines(itemLines, this.importContext);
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
                        Angles.parseMatrix(tokens, newXForm);
                        if (!flag) break;
                    case 1:
                        readingShape = true;
                        if (!flag) break;
                    case 2:
                        readingItem = true;
                        if (!flag) break;
                    case 3: {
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

        setTransformLocal(newXForm);
        if (!CollectionUtils.isBlank(this.cacheFileName) && !CollectionUtils.isBlank(this.cacheSubdir)) {
            String cacheDirectory = getCacheStats().getDirectory();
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
            loadOutputFile(false);
        }
        refresh();
        notifyLoaded(true);
    }

    private static boolean isInsideDirectory(String directory, String... parts) {
        Path base = Paths.get(directory).toAbsolutePath().normalize();
        Path target = Paths.get(directory, parts).toAbsolutePath().normalize();
        return target.startsWith(base) && !target.equals(base);
    }

    @Override
    public List<String> writeLines() {
        boolean state = Flags.off();
        List<String> lines = super.writeLines();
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
                    BranchItem current = (BranchItem) iterator.next();
                    if (current != null || flag) {

                        lines.add(strings[20]);
                        String fa = String.valueOf(current.getTypeId());
                        lines.add(strings[30] + fa);
                        lines.add(strings[6]);
                        List<String> saved = current.writeLines();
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

    public static boolean isValidSegment(BranchItem item) {
        if (AppMode.CloudSegmentation.isEnabled()) {
            if (item.isActive() && item.getScore() <= PointCloudImport.INFINITY) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Messages getDisplayName() {
        return new Messages(strings[24], getName());
    }

    @Override
    public String getTypeName() {
        return strings[11];
    }

    @Override
    public void writeData(@NotNull ProgressSink progress) {
        final boolean flag = Flags.on();
        try {
            final DataOutputStream out = progress.getOutput();
            boolean hasKnotShape = false;
            try {
                Angles.writeMatrix(getTransform(), out, progress.getGroupName(), progress.getBlockName());
                out.writeFloat(getOffset());
                hasKnotShape = this.knotShape != null;
            } catch (Exception e) {
                throw e;
            }

            try {
                out.writeBoolean(hasKnotShape);
                if (hasKnotShape) {
                    this.knotShape.write(progress);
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
                    BranchItem child = (BranchItem) iterator.next();
                    if (child != null) {
                        child.write(progress);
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
    public boolean readData(DataInputStream in, String groupName, String blockName) {
        final boolean flag = Flags.on();

        try {
            boolean success = true;
            Matrix42 newXForm = null;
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
                        setTransformLocal(newXForm);
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    float offset = in.readFloat();
                    setOffset(offset, false);
                    this.knotShape = null;
                    hasKnotShape = in.readBoolean();
                    if (hasKnotShape) {
                        this.knotShape = ItemFactory.read(in, this.importContext, groupName, blockName, null);
                        this.knotShape.setAppearance(getAppearance(), false, false);
                        this.knotShape.refresh();
                    }
                } catch (Exception e) {
                    throw e;
                }

                try {
                    boolean hasImportFile = in.readBoolean();
                    if (hasImportFile) {
                        this.importedFile = Paths.get(in.readUTF());
                    }
                } catch (Exception e) {
                    throw e;
                }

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
                        BranchItem child = ItemFactory.read(in, this.importContext, groupName, blockName, null);
                        if (child != null) {
                            child.refresh();
                            this.children.add(child);
                        }
                        i++;
                        checkNext = true;
                    }
                }

                refresh();
                notifyLoaded(true);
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

        if (this.children == null && this.knotShape != null) {
            if (this.children == null) {
                this.children = new ArrayList<>();
            }
            this.children.clear();

            if (this.getCacheStats() != null) {
                ConverterBase base = this.getCacheStats() == null ? null : this.getCacheStats().getSourceData();

                RenderCache origCache = base != null ? base.getCache() : null;
                if (origCache == null) return;

                List<ItemNode> elements = origCache.getNodes();
                if (CollectionUtils.isEmpty(elements)) return;

                List<ItemNode> nodes = new ArrayList<>();
                Iterator iterator = elements.iterator();
                boolean checkNext = !flag;
                while (true) {
                    if (checkNext) {
                        if (!iterator.hasNext()) {
                            this.rebuildChildren(nodes);
                            this.cachedShape = this.getCombinedShape();
                            break;
                        }
                        checkNext = false;
                    } else {
                        ItemNode current = (ItemNode) iterator.next();
                        if (current.getShape() == this.knotShape && !flag) {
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

    public static Path getImportPath(final PointCloudImport cloudImport, boolean preferAbsolute) {
        if (cloudImport == null) {
            return null;
        }

        Path cacheDir = getCacheDirectory(cloudImport.getCacheStats());

        int extraOptions = 0;
        List formats = LoadMode.CLOUD.getExtensions(preferAbsolute, false);

        Path importFile = FileChooser.choose(Messages.get(preferAbsolute ? PointCloudImport.strings[3] : strings[47], new Object[0]), cacheDir, cloudImport.getTitle(),
                AppContext.getInstance().getFrame(), extraOptions, formats, true);

        if (importFile != null) {
            if (!AppDirs.checkDirectory(importFile.getParent())) {
                importFile = null;
            }
        }

        lastUsedPath = importFile != null ? importFile.getParent() : lastUsedPath;
        return importFile;
    }

    private static Path getCacheDirectory(CacheStats cache) {
        if (lastUsedPath == null) {
            lastUsedPath = cache.getImportDirectory();
        }

        return lastUsedPath;
    }

    public boolean startImport() {
        final boolean flag = Flags.on();

        Path importPath = getImportPath(this, false);
        if (importPath == null) {
            return false;
        }

        ErrorMessage ext;
        Path p;
        if (importPath.toFile().isDirectory()) {
            ext = InputFormat.XYZ.getDefaultExtension();
            p = importPath.resolve(this.getName() + ext.getSuffix());
            if (!flag) {
                ext = AppDirs.getExtension(importPath);
                p = importPath;
            }

        } else {
            ext = AppDirs.getExtension(importPath);
            p = importPath;
        }

        final ErrorMessage fExt = ext;
        final Path fPath = p;
        final AppContext importContext = getContext();
        final ErrorReport report = importContext != null ? importContext.getProgressView() : null;

        ErrorMessage formatMsg = LoadMode.CLOUD.getFormat(fExt);
        if (!(formatMsg instanceof InputFormat)) {
            Log.logger.error(PointCloudImport.strings[44] + fPath);
            Log.logger.error(strings[0]);
            if (report != null) {
                report.showError(Messages.getFor(strings[36], importPath.toString()));
            }

            return false;
        } else {
            final InputFormat format = (InputFormat) formatMsg;
            Object[] dontIgnoreOptions = new Object[2];
            dontIgnoreOptions[0] = Messages.get(strings[37], new Object[0]);
            dontIgnoreOptions[1] = 0;
            final CacheStore state = (CacheStore) report.startTask(dontIgnoreOptions);
            state.setTitle(Messages.get(strings[48], new Object[0]));

            final CacheStats cache = this.getCacheStats();
            final ProgressPanel panel = importContext != null ? importContext.getProgressPanel() : null;
            final Item importer = createImportTask(fPath, panel, format, state, cache);

            importer.execute();
        }

        return true;
    }

    private Item createImportTask(final Path importPath, final ProgressPanel panel, final InputFormat format,
                                          final CacheStore state, final Camera cache) {
        return new CloudImportTask(this, panel, cache, importPath, format, state);
    }

    public void reset(boolean undoable) {
        final boolean flag = Flags.off();
        long oldValue = this.ignored;
        this.outputFile = null;

        try {
            if (this.loadTask != null) {
                try {
                    if (this.loadTask.getConverter() != null) {
                        this.loadTask.getConverter().release();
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

        if (this.cacheSubdir != null && isInsideDirectory(this.getCacheStats().getDirectory(), this.cacheSubdir)) {
            Path cacheDir = Paths.get(this.getCacheStats().getDirectory(), this.cacheSubdir);
            try {
                AppDirs.delete(cacheDir);
            } catch (Exception e) {
                Log.logger.error(CollectionUtils.format(strings[43], new Object[]{getId(), cacheDir}));
                Log.logger.error(Log.stackTrace(e));
            }
        }

        this.cacheSubdir = null;
        this.updateRenderCache();

        CacheStats cache = this.getCacheStats();
        ConverterBase base = null;
        try {
            base = cache == null ? null : cache.getSourceData();
        } catch (Exception e) {
            throw e;
        }

        List<ItemNode> nodes = null;
        try {
            nodes = base == null ? null : base.getCache().getNodes();
        } catch (Exception e) {
            throw e;
        }
        this.rebuildChildren(nodes);

        this.refresh();
        boolean oldPI = this.preferImported;

        try {
            this.preferImported = true;
            this.notifyChanged();
            if (undoable) {
                recordChange(ChangeKind.RECALCULATE_SHAPE, false);
            }
        } catch (Exception e) {
            throw e;
        }
        Object oldV = oldValue;

        firePropertyChange(ImportProperty.NUM_POINTS, oldV);

        Path tOldV = this.importedFile;
        try {
            this.importedFile = null;
            boolean destination = this.importedFile != tOldV;
            if (destination) {
                firePropertyChange(ImportProperty.IMPORTED_FILE, tOldV);
            }
        } catch (Exception e) {
            throw e;
        }

        try {
            boolean hasKnotShape = this.preferImported != oldPI;
            if (hasKnotShape) {
                this.firePropertyChange(ImportProperty.PREFER_IMPORTED, oldPI);
            }
        } catch (Exception e) {
            throw e;
        }

        if (Environment.isHeadless()) {
            return;
        }
        Flags.set(!flag);
    }

    public boolean importPoints(final Path importPath, final Item importer, final boolean undoable) {
        final boolean flag = Flags.on();

        if (importer != null) {
            importer.setProgress(0);
        }
        final ProgressPanel panel = importer != null ? importer.getPanel() : null;
        ErrorMessage ext = AppDirs.getExtension(importPath);

        ErrorMessage formatMsg = LoadMode.CLOUD.getFormat(ext);
        if (!(formatMsg instanceof InputFormat) || !flag) {
            return false;
        }
        final InputFormat format = (InputFormat) formatMsg;

        ErrorReport report = AppContext.getInstance().getProgressView();
        Object[] dontIgnoreOptions = new Object[2];
        dontIgnoreOptions[0] = Messages.get(strings[23], new Object[0]);
        dontIgnoreOptions[1] = 0;
        final CacheStore state = (CacheStore) report.startTask(dontIgnoreOptions);
        state.setTitle(Messages.get(strings[39], new Object[0]));


        boolean successLocal = false;

        if (panel != null) {
            panel.start(true, true, true, Messages.get(strings[39], new Object[0]), 0);
            panel.setCancelAction(new ProgressAction(this, "", importer));
        }

        long oldValue = this.ignored;

        switch (format) {

            case PTS:
            case XYZ:
            case E57:
                if (this.renderCache != null && this.renderCache.getActiveSource() != null && this.outputFile != null) {
                    Log.logger.error(strings[29]);
                    this.renderCache.getActiveSource().release();
                }
                this.outputFile = null;
                this.loadTask = null;
                this.ignored = 0;

                this.cacheSubdir = String.valueOf(this.getId());
                if (!isInsideDirectory(this.getCacheStats().getDirectory(), this.cacheSubdir, this.cacheFileName)) {
                    this.cacheFileName = strings[45];
                }
                if (this.renderCache != null) {
                    this.renderCache.setSource(this.getSourceShape());
                }

                Path importedDir = Paths.get(this.getCacheStats().getDirectory(), this.cacheSubdir, strings[25]);
                this.outputFile = Paths.get(this.getCacheStats().getDirectory(), this.cacheSubdir, this.cacheFileName);
                AppDirs.checkDirectory(importedDir);
                AppDirs.checkDirectory(this.outputFile);
                AppDirs.delete(importedDir);
                AppDirs.delete(this.outputFile);

                int maxTasks = 100;
                successLocal = PointCloudConverter.convertFile(importPath, format, importedDir, this.outputFile, this.knotShape.getBounds(),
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
        report.finishTask(state);
        if (importer != null && successLocal) {  // mark complete
            int progress = 100;
            importer.setProgress(Math.min(progress, 100));
            state.setPercent(Float.valueOf(progress));
        }

        if (panel != null) {
            panel.setRunning(false);
        }

        return successLocal;
    }

    private void applyImported(Path importedPath, boolean undoable, CacheStore state, long oldNPts) {
        loadOutputFile(true);
        setModified(false);
        state.setPercent((float) 100);
        state.setMessage(Messages.getFor(strings[26], AppDirs.shorten(importedPath, 40)));

        boolean oldPI = this.preferImported;
        this.preferImported = true;

        firePropertyChange(ImportProperty.NUM_POINTS, oldNPts);
        Path oldValue = this.importedFile;
        this.importedFile = importedPath;
        firePropertyChange(ImportProperty.IMPORTED_FILE, oldValue);
        firePropertyChange(ImportProperty.PREFER_IMPORTED, oldPI);

        firePropertyChange(loadedProperty, Boolean.valueOf(true));
    }

    private void loadOutputFile(boolean wait) {
        final boolean flag = Flags.off();
        try {
            if (this.outputFile == null) return;

            this.loadTask = null;

            Log.logger.info(strings[13]);

            try {
                if (this.outputFile.toFile().exists()) {
                    try {
                        SceneDocument document = new SceneDocument(this.importContext, null, this.outputFile);
                        if (!document.isLoaded()) {
                            CompletableFuture task = document.loadInternal(this::onLoadFinished);

                            if (wait) {
                                task.get();
                                return;
                            }
                        }
                        return;
                    } catch (Exception e) {
                        Log.logger.error(strings[9]);
                        Log.logger.error(Log.stackTrace(e));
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

    private boolean onLoadFinished(SceneDocument loaded) {
        this.loadTask = loaded;
        ConverterBase source = this.loadTask != null ? this.loadTask.getConverter() : null;
        this.ignored = source != null ? source.getStatistics().getPointCount() : 0;
        this.getRenderCache().setSource(source);

        this.refresh();
        this.notifyChanged();
        return true;
    }

    public boolean isVisible() {
        return this.updateFlag;
    }

    @Override
    public void notifyLoaded(boolean b) {
        super.notifyLoaded(b);
        this.updateCache(this.updateFlag);
    }

    @Override
    public void dispose(boolean b) {
        this.updateFlag = false;
        this.updateCache(this.updateFlag);
        super.dispose(b);
    }

    public final Shape getCombinedShape() {
        if (this.cachedShape != null) return this.cachedShape;

        Shape shape = this.knotShape;
        if (!CollectionUtils.isEmpty(children)) {
            Shape other;
            if (children.size() > 1) {
                Shape[] childArray = this.children.toArray(new Shape[this.children.size()]);
                other = Shape.combine(CombineMode.UNION, childArray);
            } else other = this.children.get(0);
            shape = Shape.combine(CombineMode.INTERSECTION, new Shape[]{shape, Shape.negate(other)});
        }

        this.cachedShape = shape;
        return this.cachedShape;
    }

    public void updateCache(boolean keepShape) {
        final boolean flag = Flags.off();
        ClipCache cache = RenderCache.getClipCache();
        if (cache == null) return;

        Shape shape = getCombinedShape();

        if (keepShape) {
            cache.addClip(shape, this.getCacheStats(), ClipMode.EXCLUDE);
            if (!flag) return;
        }
        cache.removeClip(shape);
    }

    @Override
    public EnableOption getEditState(Option option, Object context) {
        final ImportProperty key = option.as(ImportProperty.class);
        if (key == null) return super.getEditState(option, context);

        switch (key) {
            case IMPORTED_FILE:
            case NUM_POINTS:
                return EnableOption.READ_ONLY;

            case EXTRACT:
                return this.getExtractState();

            default:
                return this.isLocked() ? EnableOption.READ_ONLY : EnableOption.ENABLED;
        }
    }

    @Override
    public boolean setValue(Option option, Object value, boolean undoable) {
        final boolean ivEmptyFail = Flags.off();

        final ImportProperty key = option.as(ImportProperty.class);
        if (key == null) return super.setValue(option, value, undoable);
        Object oldValue = this.getValue(option);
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

        this.fireValueChange(option, oldValue, true, undoable, undoable);
        return true;
    }

    @Override
    public Object getValue(Option option) {
        final boolean flag = Flags.on();

        ImportProperty key = option.as(ImportProperty.class);
        if (key == null) {
            return super.getValue(option);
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
    public boolean canExport() {
        return false;
    }

    @Override
    protected boolean isPickable() {
        return false;
    }

    @Override
    public BranchGroup createSceneGraph(Theme theme) {
        return super.createSceneGraph(theme);
    }

    @Override
    public boolean isSolid() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isHighlighted() {
        return (Boolean) AppContext.query(context -> context.isHighlightEnabled(), Boolean.valueOf(false));
    }

    @Override
    public boolean canSmooth() {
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
    public int getNormalCount() {
        return 0;
    }

    @Override
    public ColumnEntry getColumn(int columnIndex, boolean useUnicode) {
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
    public SurfaceMesh buildMesh(boolean fD, boolean lD, double cephalicR, int endcapRes, double screenRadius, boolean sphericalLimb, boolean vomerineNotch) {
        return null;
    }

    @Override
    public boolean hasMesh() {
        return false;
    }

    @Override
    public boolean handleTool(ActiveTool activeTool, Theme theme) {
        return false;
    }

    @Override
    public boolean writeHalfExtents(ByteBuffer buffer) {
        buffer.putFloat((float) bounds.getSizeX() / 2.0F).putFloat((float) bounds.getSizeY() / 2.0F).putFloat((float) bounds.getSizeZ() / 2.0F);
        return true;
    }

    @Override
    public boolean canMirror() {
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
                key = 84;
                part = data.substring(++pos, pos + partLength);
                mode = 0;
            }
        }
        strings = decoded;
    }
}
