package unnamed;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import geometry.Matrix;

/**
 * One file to import and the choices of its import: where it goes (the project and the folder below which it is
 * put, the layer), what is kept of it (ids, names, attributes, hidden parts, images, labels, links, shapes), how it
 * is placed (its transform, colour), whether it is linked or copied, and its log. The counts of what was read are
 * kept with it when the import is done.
 */
public class ImportContext {

    /** The messages of an import, each with its level. */
    public static class MessageLog {
        private final List<MessageLevel> levels = new ArrayList<>();
        private final List<String> messages = new ArrayList<>();

        public synchronized void add(final MessageLevel level, final String message) {
            levels.add(level);
            messages.add(message);
        }

        /** All the messages, one a line, each after its level. */
        public synchronized String getText() {
            final StringBuilder b = new StringBuilder();
            for (int i = 0; i < messages.size(); i++) {
                b.append(levels.get(i).getTag()).append(": ").append(messages.get(i)).append('\n');
            }
            return b.toString();
        }

        /** The messages of the level of that value. */
        public synchronized List<String> getMessages(final int level) {
            final List<String> found = new ArrayList<>();
            for (int i = 0; i < messages.size(); i++) {
                if (levels.get(i).getValue() == level) {
                    found.add(messages.get(i));
                }
            }
            return found;
        }
    }

    private final AppContext context;
    private final MessageLog log = new MessageLog();
    private File file;
    private AppRegistry registry;
    private Project2 project;
    private FolderItem parentItem;
    private Layer targetLayer;
    private ImportOptions options = new ImportOptions();
    private Predicate<ProjectNode> nodeFilter = node -> true;
    private Consumer<FolderItem> completionHandler;
    private CopyMode importMode = CopyMode.DEFAULT;
    private ProgressPanel progressPanel;
    private LabelBuilderOptions labelOptions = new LabelBuilderOptions();
    private Matrix transform;
    private Color color;
    private boolean ignoreIds, ignoreNames, ignoreAttrs;
    private boolean recycleUids, keepUids, autoGroup;
    private boolean linked, overwrite, merge, createGroups = true, showResult, copied = true, trackChanges;
    private boolean locked, hidden, keepHidden, keepOriginal, strict;
    private boolean importImages, importLabels = true, importLinks, importShapes = true;
    private Boolean renameRequested;
    private boolean renamed;
    private int geometryCount;
    private int elementCount;

    public ImportContext(final AppContext context, final File file) {
        this.context = context;
        this.file = file;
    }

    /** Whether the file can be taken into the project (a readable file). */
    public static boolean canCopy(final File file) {
        return file != null && file.isFile() && file.canRead();
    }

    public AppContext getAppContext() {
        return context;
    }

    public File getFile() {
        return file;
    }

    public void setFile(final File file) {
        this.file = file;
    }

    /** The format of the file, or null when none is known for it. */
    public FormatHandler getHandler() {
        return FileGroupType.GROUP.findHandler(new LicenseFileType(file));
    }

    public MessageLog getLog() {
        return log;
    }

    public AppRegistry getRegistry() {
        return registry;
    }

    public void setRegistry(final AppRegistry registry) {
        this.registry = registry;
    }

    /** The project the file goes to, whose folder attributes the import takes. */
    public Project2 getFolderAttrsProject() {
        return project;
    }

    public void setProject(final Project2 project) {
        this.project = project;
    }

    public void setTarget(final Project2 project) {
        this.project = project;
    }

    public FolderItem getParentItem() {
        return parentItem;
    }

    public void setParentItem(final FolderItem parentItem) {
        this.parentItem = parentItem;
    }

    public Layer getTargetLayer() {
        return targetLayer;
    }

    public void setTargetLayer(final Layer targetLayer) {
        this.targetLayer = targetLayer;
    }

    public ImportOptions getOptions() {
        return options;
    }

    public void setImportOptions(final ImportOptions options) {
        this.options = options;
    }

    public Predicate<ProjectNode> getNodeFilter() {
        return nodeFilter;
    }

    public void setNodeFilter(final Predicate<ProjectNode> nodeFilter) {
        this.nodeFilter = nodeFilter;
    }

    public Consumer<FolderItem> getCompletionHandler() {
        return completionHandler;
    }

    public void setCompletionHandler(final Consumer<FolderItem> completionHandler) {
        this.completionHandler = completionHandler;
    }

    /** How the import reports. */
    public CopyMode getImportMode() {
        return importMode;
    }

    public void setImportMode(final CopyMode importMode) {
        this.importMode = importMode;
    }

    public ProgressPanel getProgressPanel() {
        return progressPanel;
    }

    public void setProgressPanel(final ProgressPanel progressPanel) {
        this.progressPanel = progressPanel;
    }

    public LabelBuilderOptions labelOptions() {
        return labelOptions;
    }

    public void setLabelOptions(final LabelBuilderOptions labelOptions) {
        this.labelOptions = labelOptions;
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(final Matrix transform) {
        this.transform = transform;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(final Color color) {
        this.color = color;
    }

    /** What of the file is left out: its ids, its names, its attributes. */
    public void setOptions(final boolean ignoreIds, final boolean ignoreNames, final boolean ignoreAttrs) {
        this.ignoreIds = ignoreIds;
        this.ignoreNames = ignoreNames;
        this.ignoreAttrs = ignoreAttrs;
    }

    public boolean isIgnoreIds() {
        return ignoreIds;
    }

    public boolean isIgnoreNames() {
        return ignoreNames;
    }

    public boolean isIgnoreAttrs() {
        return ignoreAttrs;
    }

    /** Whether the ids of the file are used again, kept as they are, and whether elements are grouped by them. */
    public void setUidOptions(final boolean recycle, final boolean keep, final boolean group) {
        this.recycleUids = recycle;
        this.keepUids = keep;
        this.autoGroup = group;
    }

    public boolean isRecycleUids() {
        return recycleUids;
    }

    public boolean isKeepUids() {
        return keepUids;
    }

    public boolean isAutoGroup() {
        return autoGroup;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(final boolean linked) {
        this.linked = linked;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(final boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(final boolean merge) {
        this.merge = merge;
    }

    public boolean isCreateGroups() {
        return createGroups;
    }

    public void setCreateGroup(final boolean createGroups) {
        this.createGroups = createGroups;
    }

    public void setCreateGroups(final boolean createGroups) {
        this.createGroups = createGroups;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(final boolean showResult) {
        this.showResult = showResult;
    }

    public boolean isCopied() {
        return copied;
    }

    public void setCopied(final boolean copied) {
        this.copied = copied;
    }

    public boolean isTrackChanges() {
        return trackChanges;
    }

    public void setTrackChanges(final boolean trackChanges) {
        this.trackChanges = trackChanges;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isKeepHidden() {
        return keepHidden;
    }

    public void setKeepHidden(final boolean keepHidden) {
        this.keepHidden = keepHidden;
    }

    public boolean isKeepOriginal() {
        return keepOriginal;
    }

    public void setKeepOriginal(final boolean keepOriginal) {
        this.keepOriginal = keepOriginal;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(final boolean strict) {
        this.strict = strict;
    }

    public boolean isImportImages() {
        return importImages;
    }

    public void setImportImages(final boolean importImages) {
        this.importImages = importImages;
    }

    public boolean isImportLabels() {
        return importLabels;
    }

    public void setImportLabels(final boolean importLabels) {
        this.importLabels = importLabels;
    }

    public boolean isImportLinks() {
        return importLinks;
    }

    public void setImportLinks(final boolean importLinks) {
        this.importLinks = importLinks;
    }

    public boolean isImportShapes() {
        return importShapes;
    }

    public void setImportShapes(final boolean importShapes) {
        this.importShapes = importShapes;
    }

    /** Whether the file is to be renamed after the import (null: not decided). */
    public Boolean getRenameRequested() {
        return renameRequested;
    }

    public void setRenameRequested(final Boolean renameRequested) {
        this.renameRequested = renameRequested;
    }

    /** Whether the file comes under another name than its entry in the project had. */
    public boolean isRenamed() {
        return renamed;
    }

    public void setRenamed(final boolean renamed) {
        this.renamed = renamed;
    }

    public void setCounts(final int geometryCount, final int elementCount) {
        this.geometryCount = geometryCount;
        this.elementCount = elementCount;
    }

    public int getGeometryCount() {
        return geometryCount;
    }

    public int getElementCount() {
        return elementCount;
    }
}
