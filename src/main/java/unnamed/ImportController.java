package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Imports the entries of saved trees (see {@link ImportEntry#read}) into a project's options: each entry is looked
 * up in the project's record and filed under the origin of the folder its node lies in; each origin's entries then
 * become option pages below the options given. The last import is kept until it is applied.
 */
public class ImportController {

    private final AppContext3 host;
    private final Project project;
    private final List<ImportEntry> entries = new ArrayList<>();
    private final Map<EntryOrigin, List<ImportEntry>> groups = new EnumMap<>(EntryOrigin.class);
    private RefactorOptions options;
    private Result result;

    public ImportController(final AppContext3 host, final Project project) {
        this.host = host;
        this.project = project;
    }

    /** The last import, to be applied; null before the first. */
    public Result getResult() {
        return result;
    }

    /** The entries of the last import, those not found in the record too. */
    public List<ImportEntry> getEntries() {
        return entries;
    }

    /** The entries of the last import that were found, by the origin of their node. */
    public Map<EntryOrigin, List<ImportEntry>> getGroups() {
        return groups;
    }

    /** The options the last import goes into. */
    public RefactorOptions getOptions() {
        return options;
    }

    /**
     * Looks the entry's node up in the project's record (by the id it was saved with, else by its name) and files
     * the entry, with the node found, under the origin of the node's folder in groupings; false when the record has
     * no such node. A locked node is found but not filed, as it may not be changed.
     */
    @SuppressWarnings("unchecked")
    public boolean tryImport(final ImportEntry entry, final Project project, final Map groupings) {
        final UpdatableRecord record = project.getRecord();
        final PropertyMap descriptor = entry.getDescriptor();
        final long id = descriptor == null ? 0L : descriptor.getOrDefault("id", 0L);
        DrawableNode node = id != 0L ? record.findNode(id) : null;
        if (node == null && record.getRoot() != null && entry.getName() != null && !entry.getName().isEmpty()) {
            final DrawableNode[] found = new DrawableNode[1];
            record.getRoot().forEachNode(n -> {
                if (found[0] == null && n != record.getRoot() && entry.getName().equals(n.getName())) {
                    found[0] = n;
                }
            });
            node = found[0];
        }
        if (node == null) {
            return false;
        }
        entry.setNode(node);
        if (UpdatableRecord.isUpdatable(node)) {
            final EntryOrigin origin = originOf(node);
            ((Map<EntryOrigin, List<ImportEntry>>) groupings).computeIfAbsent(origin, o -> new ArrayList<>()).add(entry);
        }
        return true;
    }

    /** The origin of the folder below the record's root that the node lies in. */
    private static EntryOrigin originOf(final DrawableNode node) {
        DrawableNode top = node;
        while (top.getParent() != null && top.getParent().getParent() != null) {
            top = top.getParent();
        }
        return EntryOrigin.of(top.getName());
    }

    /**
     * Makes an option page below options for each entry of the origin: on the entry's node, with the values the
     * entry was saved with, keyed by the origin. An origin without entries (updatables null) adds nothing.
     */
    public void applyGroup(final EntryOrigin group, final RefactorOptions options, final List updatables) {
        if (updatables == null) {
            return;
        }
        for (final Object o : updatables) {
            final ImportEntry entry = (ImportEntry) o;
            final DrawableNode node = entry.getNode();
            RefactorOptions.create(node, entry.getDescriptor(), host, entry.getName(), group, node.getColor(), options,
                    false, false);
        }
    }

    /**
     * Reads the entries of the files and looks them up in the project (see {@link #tryImport}); with addMissing an
     * entry the record has no node for gets a new node, made from its values, in the folder of imported files.
     * The progress (0 to 1) is told after each file. The import is kept as the result, to be applied to options.
     */
    public void importFiles(final List<File> files, final RefactorOptions options, final boolean addMissing,
            final Consumer<Float> progress) {
        entries.clear();
        groups.clear();
        this.options = options;
        int done = 0;
        int missing = 0;
        for (final File file : files) {
            for (final ImportEntry entry : ImportEntry.read(file.toPath())) {
                if (entry == null) {
                    continue;
                }
                entries.add(entry);
                if (tryImport(entry, project, groups)) {
                    continue;
                }
                if (addMissing && entry.getDescriptor() != null) {
                    final DrawableNode node = DrawableNode.fromPropertyMap(entry.getDescriptor());
                    project.getRecord().getNode(EntryOrigin.ImportedFiles).addChild(node);
                    entry.setNode(node);
                    groups.computeIfAbsent(EntryOrigin.ImportedFiles, o -> new ArrayList<>()).add(entry);
                } else {
                    missing++;
                }
            }
            done++;
            progress.accept(done / (float) files.size());
        }
        result = new Result(missing);
    }

    /** An import read and looked up, not yet applied to the options. */
    public final class Result {

        private final int missing;

        Result(final int missing) {
            this.missing = missing;
        }

        /** The number of entries the record had no node for. */
        public int getMissing() {
            return missing;
        }

        /** Makes the option pages of each origin's entries below options and tells the listeners of the options. */
        public void apply(final List<ImportEntry> entries, final Map<EntryOrigin, List<ImportEntry>> groups,
                final RefactorOptions options) {
            for (final EntryOrigin origin : EntryOrigin.values()) {
                applyGroup(origin, options, groups.get(origin));
            }
            Log.LOGGER.info((entries.size() - missing) + " of " + entries.size() + " entries imported");
            options.getEvents().fire(ModelEventType.STRUCTURE_MODIFIED, options, false, null);
        }
    }
}
