/*
 * Keeps the list of file entries behind a Swing JXTable. Entries are added, replaced by path,
 * removed and filtered, and every change to the shared list is announced to the table model built
 * on that same list. Paths under the subscriptions directory or an anchor root are registered and
 * compared by date and status to set each entry's state, and applyState turns that state into a
 * path sync, a removal or an asynchronous submit. loadEntries reads a sectioned file into entries
 * and export texts, and writeReport writes a report from the entries and those texts. A static
 * debug flag makes many loops stop after their first item and skips the release-only early
 * returns.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import annotations.Pure;

import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class EntryTable {
    static ResourceLocator instance;
    /**
     * The table model is built on this same list, so the table reads it directly and each change
     * here needs a matching fire call on the model. The list is copy-on-write, so every for-each
     * below walks a snapshot and does not throw when entries are removed meanwhile.
     */
    List<FileEntry> entries = new CopyOnWriteArrayList<>();
    private final EntryTableModel2 tableModel;
    public JXTable table;
    public EntryState state;
    public TableRowSorter<EntryTableModel2> sorter;
    public static final String label;
    /**
     * Views are held weakly, so registering one here does not keep it alive. The map is keyed by
     * FileEntry, so lookups use its equals and hashCode.
     */
    private final Map<FileEntry, List<WeakReference<ItemView>>> listenerRefs;
    /**
     * setEntries sets this and checkPending reads it to decide which pending entries to offer for
     * queueing. While it is null, no pending entry is offered.
     */
    PendingFilter pendingFilter;
    @NotNull
    private final AppRegistry controller;
    @NotNull
    private final AppConfig settings;
    /**
     * The flag is static, so one switch covers every instance.
     */
    private static boolean debugMode;
    private static final String[] strings;

    @NotNull
    public AppConfig getSettings() {
        AppConfig suffix = this.settings;
        return suffix;
    }

    /**
     * Built in the constructor but only placed on the sorter by applyFilter, where it is ANDed
     * with the text filters.
     */
    final RowFilter<EntryTableModel2, Object> rowFilter;
    /**
     * One options object is shared by all instances: loadEntries replaces its texts, applyFilter
     * reads them as label filters and writeReport prints them.
     */
    public static final ExportOptions exportOptions;

    /**
     * Wires the model, the JXTable and the sorter over the entries list. Renderers are attached by
     * the column index each ImportColumn reports, so those indices must exist in the column model.
     */
    public EntryTable(@NotNull AppRegistry controller, @NotNull AppConfig settings) {
        this.tableModel = new EntryTableModel2(this.entries);
        this.table = new JXTable(this.tableModel);
        this.sorter = new TableRowSorter<EntryTableModel2>(this.tableModel);
        this.listenerRefs = new HashMap<FileEntry, List<WeakReference<ItemView>>>();
        this.rowFilter = (RowFilter<EntryTableModel2, Object>)new ActiveRowFilter(this);
        this.controller = Objects.requireNonNull(controller);
        this.settings = Objects.requireNonNull(settings);
        this.table.addMouseListener(new RowMouseListener(this));
        this.table.setRowSorter(this.sorter);
        final TableColumnModel columnModel = this.table.getColumnModel();
        columnModel.getColumn(ImportColumn.selectionColumn.getIndex()).setCellRenderer(new SelectionRenderer());
        columnModel.getColumn(ImportColumn.stateColumn.getIndex()).setCellRenderer(new StateRenderer());
        columnModel.getColumn(ImportColumn.fileNameColumn.getIndex()).setCellRenderer(new FileNameRenderer());
        columnModel.getColumn(ImportColumn.dateColumn.getIndex()).setCellRenderer(new DateRenderer());
    }

    /**
     * Removes the file on disk only; the entry stays in the table. A failed delete is logged with
     * the path when a logger exists and is otherwise dropped.
     */
    public void deleteFile(final FileEntry entry) {
        final Path path = Paths.get(entry.getPathString());
        try {
            Files.delete(path);
        }
        catch (IOException e) {
            if (Log2.logger != null) {
                Log2.logger.error(EntryTable.strings[1] + entry.getPathString() + "\n" + e.toString());
            }
        }
    }

    /**
     * Re-files an entry's file under its project's source. Nothing happens without a project, a
     * folder, or both a source and a target on that folder. An entry with no status goes under the
     * Subscriptions child, and any other under ValidationProcess.
     */
    public void resetEntry(final FileEntry entry) {
        final Project2 current = App.getContext().getWorkspace().getProjects().getCurrent();
        final Project2 project = entry.getProject(true);
        if (project == null) {
            return;
        }
        final FolderItem folder = project.getFolder();
        if (folder == null) {
            return;
        }
        if (folder.getSource() != null && folder.getTarget() != null) {
            folder.setBusy(true);
            final SourceHandlers source = folder.getSource();
            EntryOrigin entryOrigin;
            if (entry.getStatus() == null) {
                entryOrigin = EntryOrigin.Subscriptions;
            }
            else {
                entryOrigin = EntryOrigin.ValidationProcess;
            }
            final Path child = source.getChild(entryOrigin);
            // The new folder item is created from the child directory and the entry's current path
            // before that file is deleted below.
            final FolderItem create = FolderItem.create(child, entry.getPath());
            entry.setPending(false);
            try {
                // A delete failure is only logged and the method carries on, so the new item is
                // still marked busy and attached.
                Files.delete(entry.getPath());
            }
            catch (IOException e) {
                if (Log2.logger != null) {
                    Log2.logger.error(EntryTable.strings[3] + entry.getPathString() + "\n" + e.toString());
                }
            }
            create.setBusy(true);
            // Plain items are left unattached; the rest go into the target together with the
            // project that was current when the method started.
            if (!create.getOptions().isPlain()) {
                folder.getTarget().attach(create.getProject(), current, true);
            }
        }
    }

    /**
     * The filter is read first so checkPending uses the preference in force when the list was set.
     * Existing entries are cleared without a delete event, then each item goes through addEntry,
     * which fires insert or update events and collapses items sharing a path.
     */
    public void setEntries(@NotNull final List<FileEntry> list) {
        final PendingFilter filter = AppRegistry.getInstance().getPreferences().getFilter();
        this.pendingFilter = filter;
        this.entries.clear();
        for (final FileEntry fileEntry : list) {
            this.addEntry(fileEntry);
        }
    }

    /**
     * Rescans without re-applying states, then sorts unmodified entries into two groups. Entries
     * with no status are only counted. PENDING ones are collected when pendingFilter is set,
     * matches the entry and is ready. Modified entries fall into neither group. Each non-empty
     * group yields one notice: the count notice offers a full refresh and the list notice queues
     * the entries.
     */
    public void checkPending() {
        this.reload(false);
        int i = 0;
        final List<FileEntry> list = new ArrayList<FileEntry>();
        for (final FileEntry fileEntry : this.entries) {
            if (!fileEntry.isModified(false)) {
                final PendingFilter pendingFilter = this.pendingFilter;
                if (fileEntry.getStatus() != null) {
                    if (fileEntry.getStatus() == EntryStatus.PENDING && pendingFilter != null && pendingFilter.matches(fileEntry) && pendingFilter.isReady()) {
                        list.add(fileEntry);
                    }
                }
                else {
                    ++i;
                }
            }
        }
        final Preferences preferences = AppRegistry.getInstance().getPreferences();
        if (i > 0) {
            final ClickHandler clickHandler = this.controller.getClickHandler();
            clickHandler.show(clickHandler.createOption(Messages.get(EntryTable.strings[42], new Object[] { i }), Messages.get(EntryTable.strings[28], new Object[0]), Messages.get(EntryTable.strings[13], new Object[0]), (ActionListener)(e -> this.controller.refreshAll())));
        }
        if (!list.isEmpty()) {
            final ClickHandler clickHandler2 = this.controller.getClickHandler();
            clickHandler2.show(clickHandler2.createOption(Messages.get(EntryTable.strings[35], new Object[] { list.size() }), Messages.get(EntryTable.strings[22], new Object[0]), Messages.get(EntryTable.strings[31], new Object[0]), (ActionListener)(e -> {
                final boolean debugMode = isDebugMode();
                for (final FileEntry fileEntry2 : list) {
                    // The status is checked again when the option is clicked, so entries that left
                    // PENDING after the scan are not queued.
                    if (fileEntry2.getStatus() == EntryStatus.PENDING) {
                        preferences.queue(fileEntry2, false);
                    }
                    // In debug mode only the first listed entry is considered.
                    if (debugMode) {
                        break;
                    }
                }
            })));
        }
    }

    /**
     * Each entry whose project has no source found by EntryActions.findSource has its path stored
     * in its folder's properties; entries without a folder are skipped. With b true, every visible
     * entry then has its state applied before subscriptions are scanned and states recounted.
     */
    public void reload(final boolean b) {
        for (final FileEntry fileEntry : this.entries) {
            final Project2 project = fileEntry.getProject(false);
            if (project != null && EntryActions.findSource(project) == null) {
                final FolderItem folder = project.getFolder();
                if (folder == null) {
                    continue;
                }
                folder.getProperties().set(EntryTable.strings[11], (Object)fileEntry.getPath().toString());
            }
        }
        if (b) {
            this.updateAll();
        }
        this.scanSubscriptions();
        // The counts are discarded. With false, the call changes pending flags only in debug mode.
        this.countByState(false);
    }

    /**
     * Applies each entry's own state for entries that pass the sorter's filter, walking from the
     * last model index down. The model rows are cleared once all calls have been started, not when
     * they finish. The future yields true only if every applyState future completed true; with no
     * visible entries, allOf completes at once and the result is true.
     */
    public CompletableFuture<Boolean> updateAll() {
        final List<CompletableFuture<Void>> list = new LinkedList<CompletableFuture<Void>>();
        final AtomicBoolean atomicBoolean = new AtomicBoolean(true);
        for (int i = this.size() - 1; i >= 0; --i) {
            final FileEntry entry = this.getEntry(i);
            // convertRowIndexToView returns -1 for a model row the filter hides, so hidden entries
            // are left alone.
            if (this.sorter.convertRowIndexToView(i) > -1) {
                Log2.logger.debug(EntryTable.strings[6]);
                list.add(this.applyState(entry, entry.getEntryState()).thenAccept(ok -> {
                    if (!ok) {
                        atomicBoolean.set(false);
                    }
                }));
            }
        }
        this.clearModel();
        return CompletableFuture.allOf((CompletableFuture<?>[])list.toArray(new CompletableFuture[0])).thenApply(v -> atomicBoolean.get());
    }

    /**
     * Drops entries in DELETED state before writing, walking downward so removals do not shift the
     * indices still to visit; in debug mode nothing is removed. The report goes to a fixed file
     * name under the directory the settings resolve for the current anchor.
     */
    public void exportReport() {
        final boolean debugMode = isDebugMode();
        for (int i = this.size() - 1; i >= 0; --i) {
            if (debugMode) {
                break;
            }
            if (this.getEntry(i).getEntryState() == EntryState.DELETED) {
                this.removeEntryAt(i);
            }
        }
        final Path resolve = this.getSettings().resolve(App2.current().getAnchor(), false).resolve(EntryTable.strings[25]);
        this.writeReport(resolve, EntryTable.exportOptions);
        this.appendLines(resolve, new String[] { "" });
    }

    private void appendLines(@NotNull final Path path, @NotNull final String[] array) {
    }

    /**
     * Writes a header of root, current time in milliseconds, source, detailed flag and verbose
     * flag. It then writes one line per entry that is not DELETED and came from Subscriptions,
     * followed by the export texts. Each key and value are joined by the same separator string.
     * The writer is closed by try-with-resources, and an IOException is logged and leaves a partly
     * written file.
     */
    private void writeReport(@NotNull final Path path, @NotNull final ExportOptions exportOptions) {
        final boolean debugMode = isDebugMode();
        final boolean verbose = exportOptions.verbose;
        final boolean detailed = exportOptions.detailed;
        final Path source = exportOptions.source;
        try (final PrintWriter printWriter = new PrintWriter(new FileWriter(path.toFile()))) {
            final String string = EntryTable.strings[26];
            printWriter.println(EntryTable.strings[38]);
            final String root = this.getSettings().getRoot();
            printWriter.println(EntryTable.strings[4] + string + root);
            final long timeInMillis = Calendar.getInstance().getTimeInMillis();
            printWriter.println(EntryTable.strings[33] + string + timeInMillis);
            printWriter.println(EntryTable.strings[34] + string + source);
            printWriter.println(EntryTable.strings[20] + string + detailed);
            printWriter.println(EntryTable.strings[21] + string + verbose);
            printWriter.println(EntryTable.strings[7]);
            printWriter.println(EntryTable.strings[47]);
            // In debug mode the loop condition fails at once, so no entry lines are written.
            for (int size = this.size(), n = 0; n < size && !debugMode; ++n) {
                final FileEntry entry = this.getEntry(n);
                if (entry.getEntryState() != EntryState.DELETED && entry.getInfo().getOrigin() == EntryOrigin.Subscriptions) {
                    printWriter.println(entry.toReportLine(string));
                }
            }
            printWriter.println(EntryTable.strings[44]);
            printWriter.println(EntryTable.strings[27]);
            for (final String s : exportOptions.texts) {
                printWriter.println(s);
                // Debug mode stops after the first text.
                if (debugMode) {
                    break;
                }
            }
            printWriter.println(EntryTable.strings[18]);
        }
        catch (IOException ex) {
            Log2.logger.error(EntryTable.strings[43] + Log2.format(ex));
        }
    }

    /**
     * Collapses a column by setting its preferred, minimum and maximum widths to 0, and the column
     * stays in the model. The index is the column model's, which can differ from the model index
     * once columns are moved.
     */
    public void hideColumn(final int n) {
        if (this.tableModel == null) {
            return;
        }
        this.table.getColumnModel().getColumn(n).setPreferredWidth(0);
        this.table.getColumnModel().getColumn(n).setMinWidth(0);
        this.table.getColumnModel().getColumn(n).setMaxWidth(0);
    }

    public void clearModel() {
        if (this.tableModel == null) {
            return;
        }
        this.tableModel.clearRows();
    }

    /**
     * Entries are keyed by path. An existing entry with the same path is removed and the incoming
     * one marked OUTDATED; otherwise the incoming entry counts as new. Only valid entries are
     * appended. Example: with 4 entries and no match, size is 4, the entry lands at index 4 and
     * rows 4..4 are reported inserted; in release mode that is the only event.
     */
    public void addEntry(final FileEntry fileEntry) {
        final boolean release = isRelease();
        Log2.logger.info(EntryTable.strings[17], fileEntry.getName(), fileEntry.getDate(false), fileEntry.getPath());
        int size = this.entries.size();
        boolean b = false;
        final FileEntry entry = this.findEntry(fileEntry.getPath());
        if (entry != null) {
            fileEntry.setState(EntryState.OUTDATED);
            // For a replacement, the event index is taken from the old entry's position before it
            // is removed.
            size = this.entries.indexOf(entry);
            this.entries.remove(entry);
            b = true;
        }
        if (fileEntry.isValid()) {
            this.entries.add(fileEntry);
            if (!b) {
                this.tableModel.fireTableRowsInserted(size, size);
                if (release) {
                    return;
                }
            }
            this.tableModel.fireTableRowsUpdated(size, size);
        }
    }

    @Nullable
    public FileEntry findEntry(@Nullable final Path path) {
        final boolean debugMode = isDebugMode();
        if (path == null) {
            return null;
        }
        for (final FileEntry fileEntry : this.entries) {
            if (fileEntry.getPath().equals(path)) {
                return fileEntry;
            }
            if (debugMode) {
                break;
            }
        }
        return null;
    }

    @Deprecated
    public FileEntry findEntryByName(final String s) {
        // The name is made absolute against the working directory before the lookup.
        return this.findEntry(Paths.get(s, new String[0]).toAbsolutePath());
    }

    public FileEntry getEntry(final int n) {
        return this.entries.get(n);
    }

    public int size() {
        return this.entries.size();
    }

    /**
     * The deleted range is reported only when rows existed, since 0..-1 is not a valid range.
     */
    public void clear() {
        final int size = this.entries.size();
        this.entries.clear();
        if (size > 0) {
            this.tableModel.fireTableRowsDeleted(0, size - 1);
        }
    }

    /**
     * s filters the origin column and s2 the name column, each as a regular expression, and an
     * empty text adds no filter. With b the origin text is wrapped in a fixed prefix and suffix,
     * without b the name text is; debug mode wraps both. The filters are ANDed with rowFilter and
     * set on the sorter, and with b2 an OR over the export texts is ANDed on top.
     */
    public void applyFilter(final String s, final String s2, final boolean b, final boolean b2) {
        final ArrayList list = new ArrayList(3);
        RowFilter<EntryTableModel2, Object> nameFilter = null;
        final boolean debugMode = isDebugMode();
        RowFilter<EntryTableModel2, Object> originFilter = null;
        if (!s.isEmpty()) {
            String string = s;
            if (b || debugMode) {
                string = EntryTable.strings[5] + s + EntryTable.strings[14] + s + EntryTable.strings[45];
            }
            // Compiling checks the syntax, so an invalid expression throws PatternSyntaxException
            // here; only the pattern text is passed on.
            final String string2 = Pattern.compile(string, 2).toString();
            originFilter = RowFilter.regexFilter(string2, new int[] { ImportColumn.originColumn.getIndex() });
        }
        if (!s2.isEmpty()) {
            String string3 = s2;
            if (debugMode || !b) {
                string3 = EntryTable.strings[0] + s2 + EntryTable.strings[37];
            }
            nameFilter = RowFilter.regexFilter(string3, new int[] { ImportColumn.nameColumn.getIndex() });
        }
        if (originFilter != null) {
            list.add(originFilter);
        }
        if (nameFilter != null) {
            list.add(nameFilter);
        }
        // rowFilter is always part of the AND, so it applies even when both texts are empty.
        list.add(this.rowFilter);
        final RowFilter andFilter = RowFilter.andFilter((Iterable)list);
        this.sorter.setRowFilter(andFilter);
        // Without b2 the filter set just above stays in place.
        if (!b2) {
            return;
        }
        final List<String> texts = EntryTable.exportOptions.texts;
        final ArrayList list2 = new ArrayList(texts.size());
        if (!texts.isEmpty()) {
            for (final String s3 : texts) {
                RowFilter labelFilter = null;
                // A text equal to the marker string uses LabelRowFilter on this table; any other
                // text becomes a regex on the case column.
                if (EntryTable.strings[29].equals(s3)) {
                    labelFilter = new LabelRowFilter(this);
                }
                else {
                    labelFilter = RowFilter.regexFilter(s3, new int[] { ImportColumn.caseColumn.getIndex() });
                }
                if (labelFilter != null) {
                    list2.add(labelFilter);
                }
                if (debugMode) {
                    break;
                }
            }
        }
        // RowFilter.orFilter with no members includes no row, so with b2 set and no texts every
        // row is filtered out.
        final RowFilter orFilter = RowFilter.orFilter((Iterable)list2);
        final ArrayList list3 = new ArrayList(texts.size());
        if (andFilter != null) {
            list3.add(andFilter);
        }
        if (orFilter != null) {
            list3.add(orFilter);
        }
        this.sorter.setRowFilter(RowFilter.andFilter((Iterable)list3));
    }

    /**
     * Copies the sorter's verdict into each entry, marking it hidden when the filter excludes its
     * model row. countByState reads this flag, so it has to run after the filter changes and
     * before counting.
     */
    public void refreshRows() {
        int n = 0;
        while (n < this.entries.size()) {
            this.entries.get(n).setHidden(this.sorter.convertRowIndexToView(n) == -1);
            ++n;
        }
    }

    /**
     * An index at or past the end is ignored; a negative one reaches List.remove and throws.
     */
    public void removeEntryAt(final int n) {
        if (n < this.entries.size()) {
            this.entries.remove(n);
            this.tableModel.fireTableRowsDeleted(n, n);
        }
    }

    /**
     * The entry is found by equals, and only the first equal entry is removed.
     */
    public void removeEntry(final FileEntry fileEntry) {
        if (this.entries.contains(fileEntry)) {
            this.removeEntryAt(this.entries.indexOf(fileEntry));
        }
    }

    @Pure
    public int[] countByState(final boolean b) {
        final boolean debugMode = isDebugMode();
        final int[] array = new int[EntryState.values().length];
        for (final FileEntry fileEntry : this.entries) {
            if (fileEntry.isHidden() && !debugMode) {
                continue;
            }
            final EntryState state = fileEntry.getEntryState();
            final int[] array2 = array;
            final int ordinal = state.ordinalIndex();
            ++array2[ordinal];
            if (!b && !debugMode) {
                continue;
            }
            switch (state) {
                case UNDEFINED:
                case UP_TO_DATE:
                case DELETED:
                case ERROR: {
                    fileEntry.setPending(false);
                    break;
                }
                case NEW:
                case OUTDATED: {
                    fileEntry.setPending(true);
                    // In debug mode the flag ends false for these states too.
                    if (debugMode) {
                        fileEntry.setPending(false);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return array;
    }

    @NotNull
    public static List<FileEntry> loadEntries(@NotNull final File file, @Nullable final Anchor anchor) {
        final List<FileEntry> list = new ArrayList<FileEntry>();
        if (!file.exists()) {
            return list;
        }
        final String separator = EntryTable.strings[46];
        try (final BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            String line = "";
            while (line != null) {
                String key = line.split(separator)[0];
                // The hashCode switch only narrows the choice; equals confirms the key before a
                // section is handled.
                switch (key.hashCode()) {
                    case 2127025805: {
                        if (key.equals(EntryTable.strings[9])) {
                            // skip ahead to the line following the one keyed strings[8]
                            while ((line = bufferedReader.readLine()) != null && !key.equals(EntryTable.strings[8])) {
                                key = line.split(separator)[0];
                            }
                            continue;
                        }
                        break;
                    }
                    case 808641238: {
                        if (key.equals(EntryTable.strings[23])) {
                            while ((line = bufferedReader.readLine()) != null && !line.equals(EntryTable.strings[2])) {
                                // Lines that FileEntry.parseLine cannot turn into an entry come
                                // back null and are skipped.
                                final FileEntry lineFile = FileEntry.parseLine(line, anchor);
                                if (lineFile != null) {
                                    list.add(lineFile);
                                }
                            }
                            // The end line is consumed here so the outer loop resumes on the line
                            // after it.
                            line = bufferedReader.readLine();
                            continue;
                        }
                        break;
                    }
                    case -2052662521: {
                        if (key.equals(EntryTable.strings[40])) {
                            final List<String> texts = new ArrayList<String>();
                            while ((line = bufferedReader.readLine()) != null && !line.equals(EntryTable.strings[30])) {
                                texts.add(line);
                            }
                            // Replaces the texts on the shared options, so every instance sees the
                            // loaded list. The end line stays in line and passes through the
                            // switch once more on the next round.
                            EntryTable.exportOptions.texts = texts;
                            continue;
                        }
                        break;
                    }
                }
                line = bufferedReader.readLine();
            }
        }
        catch (Exception ex) {
            Log2.logger.error(EntryTable.strings[12] + Log2.format(ex));
        }
        return list;
    }

    /**
     * Returns null when nothing was registered for the entry.
     */
    public List<WeakReference<ItemView>> getListeners(final FileEntry fileEntry) {
        return this.listenerRefs.get(fileEntry);
    }

    /**
     * The same view can be registered more than once, and each call adds another reference.
     */
    public void addListener(final FileEntry fileEntry, final ItemView itemView) {
        List<WeakReference<ItemView>> list = this.listenerRefs.get(fileEntry);
        if (list == null) {
            list = new ArrayList<WeakReference<ItemView>>();
            this.listenerRefs.put(fileEntry, list);
        }
        list.add(new WeakReference<ItemView>(itemView));
    }

    /**
     * Makes each still-reachable view for the entry visible through the click handler. References
     * whose view was collected are skipped but stay in the list. Debug mode stops after the first
     * reference.
     */
    public void notifyListeners(final FileEntry fileEntry) {
        final boolean debugMode = isDebugMode();
        if (this.getListeners(fileEntry) == null) {
            return;
        }
        for (final WeakReference<ItemView> weakReference : this.getListeners(fileEntry)) {
            final ItemView itemView = weakReference.get();
            if (itemView != null) {
                AppRegistry.getInstance().getClickHandler().setViewVisible(itemView, true);
            }
            if (debugMode) {
                break;
            }
        }
    }

    /**
     * The header goes to standard output while the rows go to the debug log, so the two can end up
     * in different places.
     */
    public void printEntries() {
        System.out.println(EntryTable.strings[16]);
        for (final FileEntry fileEntry : this.entries) {
            Log2.logger.debug(fileEntry.getPath() + EntryTable.strings[36] + fileEntry.getStatus() + EntryTable.strings[19] + fileEntry.getState() + EntryTable.strings[19] + fileEntry.getSize());
        }
    }

    @Nullable
    FileEntry registerPath(@NotNull final Path path, @Nullable EntryOrigin origin) {
        final boolean release = isRelease();
        final FileEntry entry = this.findEntry(path);
        if (!path.toFile().exists()) {
            if (entry != null) {
                entry.changeState(EntryState.DELETED);
            }
            return entry;
        }
        if (origin == null) {
            // The origin is guessed only when the caller gave none.
            origin = this.detectOrigin(path);
        }
        final FileEntry create = FileEntry.create(path, origin);
        if (entry == null) {
            create.setState(EntryState.NEW);
            create.setAnchor(App2.current().getAnchor());
            return create;
        }
        if (entry.isModified(false)) {
            this.compareVersions(create, entry);
            if (release) {
                return entry;
            }
        }
        entry.copyFrom(create);
        entry.setState(EntryState.NEW);
        return entry;
    }

    @NotNull
    private EntryOrigin detectOrigin(@Nullable final Path path) {
        if (path == null) {
            return EntryOrigin.NULL;
        }
        if (this.isSubscriptionPath(path)) {
            return EntryOrigin.Subscriptions;
        }
        if (this.isAutoloadPath(path)) {
            return EntryOrigin.AutoloadFiles;
        }
        return EntryOrigin.NULL;
    }

    private boolean isSubscriptionPath(final Path path) {
        // Path.startsWith compares whole name elements, so a sibling directory sharing a name
        // prefix does not count.
        if (path.startsWith(AppConfig.getInstance().getSubscriptionsDir())) {
            Log2.logger.info(EntryTable.strings[32], path);
            return true;
        }
        return false;
    }

    private boolean isAutoloadPath(final Path path) {
        // Scans the roots of every anchor of the current App2 and returns true at the first root
        // that contains the path. Without a current App2 the answer is false, and in debug mode
        // the scan ends before any root is checked.
        final boolean debugMode = isDebugMode();
        final App2 current = App2.current();
        if (current == null) {
            return false;
        }
        final Iterator<Anchor> iterator = current.getAnchors().iterator();
    Label_0133:
        while (iterator.hasNext()) {
            if (debugMode) {
                break;
            }
            final Iterator<Path> iterator2 = iterator.next().getLocation().getRoots().iterator();
            while (iterator2.hasNext()) {
                if (debugMode) {
                    break Label_0133;
                }
                if (!path.startsWith(iterator2.next())) {
                    continue;
                }
                Log2.logger.info(EntryTable.strings[24], path);
                return true;
            }
        }
        return false;
    }

    /**
     * fileEntry is the freshly read version and fileEntry2 the one kept in the table and updated.
     * Equal dates with equal non-null statuses make fileEntry2 UP_TO_DATE. A newer fresh date, or
     * a non-null fresh status that differs, copies the fresh data in and marks it OUTDATED, and
     * everything else ends UP_TO_DATE. Example: a fresh 12:05 against a kept 12:00 gives compareTo
     * > 0, so the kept entry is overwritten and marked OUTDATED. Both dates must be non-null,
     * since Date.compareTo is called on them.
     */
    public void compareVersions(final FileEntry fileEntry, final FileEntry fileEntry2) {
        final boolean release = isRelease();
        final Date date = fileEntry.getDate(false);
        final Date date2 = fileEntry2.getDate(false);
        final boolean b = fileEntry2.getStatus() == fileEntry.getStatus();
        final int compareTo = date.compareTo(date2);
        if (compareTo == 0 && fileEntry.getStatus() != null && b) {
            fileEntry2.setState(EntryState.UP_TO_DATE);
            if (release) {
                return;
            }
        }
        if (compareTo > 0 || (fileEntry.getStatus() != null && !b)) {
            fileEntry2.copyFrom(fileEntry);
            fileEntry2.setState(EntryState.OUTDATED);
            if (release) {
                return;
            }
        }
        fileEntry2.setState(EntryState.UP_TO_DATE);
    }

    /**
     * Does nothing when the subscriptions directory is unset or missing. Otherwise it walks the
     * tree for files matching the fixed pattern plus the configured suffix and registers each with
     * Subscriptions origin.
     */
    void scanSubscriptions() {
        final SuffixFilter suffixFilter = AppConfig.suffixFilter;
        final Path subscriptionsDir = AppConfig.getInstance().getSubscriptionsDir();
        if (subscriptionsDir == null || !subscriptionsDir.toFile().exists()) {
            return;
        }
        final String suffix = suffixFilter.getSuffix();
        final FileCollector fileCollector = new FileCollector(EntryTable.strings[15] + suffix);
        try {
            Files.walkFileTree(subscriptionsDir, fileCollector);
        }
        catch (IOException ex) {
            Log2.logger.error(Log2.format(ex));
        }
        final Iterator<String> iterator = fileCollector.paths.iterator();
        while (iterator.hasNext()) {
            this.registerPath(Paths.get(iterator.next(), new String[0]), EntryOrigin.Subscriptions);
        }
    }

    /**
     * Matches the entry's folder by identity, not equals, so an equal but distinct FolderItem is
     * not found.
     */
    public FileEntry findEntryByContent(@Nullable final FolderItem folderItem) {
        final boolean debugMode = isDebugMode();
        if (folderItem == null) {
            return null;
        }
        for (final FileEntry fileEntry : this.entries) {
            if (fileEntry.getFolder(true) == folderItem) {
                return fileEntry;
            }
            if (debugMode) {
                break;
            }
        }
        return null;
    }

    @NotNull
    public List<FileEntry> filterEntries(@Nullable final Anchor anchor, final boolean b, final boolean b2) {
        final boolean release = isRelease();
        final ArrayList list = new ArrayList();
        for (final FileEntry fileEntry : this.entries) {
            if ((fileEntry.isActive() && release) || (fileEntry.getAnchor() != anchor && release) || (b2 && !fileEntry.isExternal() && release) || (b && fileEntry.isModified(true) && release)) {
                continue;
            }
            list.add(fileEntry);
        }
        return list;
    }

    /**
     * Refused actions return false without changes. SUBSCRIBE and UPDATE make the entry pending
     * and enabled, set NEW only if it was never recorded, and start applyState with NEW. That
     * future is not awaited, so true means the work was started, not finished. IGNORE disables the
     * entry and syncs its path, and any other action returns false.
     */
    public boolean applyAction(final FileEntry fileEntry, final UserAction userAction) {
        if (!isActionAllowed(fileEntry, userAction)) {
            return false;
        }
        boolean b = false;
        switch (userAction) {
            case SUBSCRIBE:
            case UPDATE: {
                fileEntry.setPending(true);
                fileEntry.setDisabled(false);
                if (!fileEntry.isRecorded()) {
                    fileEntry.setState(EntryState.NEW);
                }
                this.applyState(fileEntry, EntryState.NEW);
                b = true;
                break;
            }
            case IGNORE: {
                fileEntry.setDisabled(true);
                fileEntry.setPending(false);
                EntryActions.syncPath(fileEntry, fileEntry.getPath(), true);
                b = true;
                break;
            }
            default: {
                break;
            }
        }
        return b;
    }

    /**
     * Entries without info allow nothing. Entries of AutoloadFiles origin may be ignored only once
     * DELETED, and every other pairing is allowed. Example: an autoload entry in NEW state gives
     * false for IGNORE and true for UPDATE.
     */
    public static boolean isActionAllowed(final FileEntry fileEntry, final UserAction userAction) {
        final EntryInfo info = fileEntry.getInfo();
        return info != null && (info.getOrigin() != EntryOrigin.AutoloadFiles || userAction != UserAction.IGNORE || fileEntry.getEntryState() == EntryState.DELETED);
    }

    /**
     * DELETED syncs the path and removes the entry, completing true. NEW and OUTDATED sync,
     * refresh the entry and submit a request built from it, provided its date is set and not the
     * epoch; otherwise a warning is logged and the result is false. Other states sync only when
     * the entry is active and complete false.
     */
    public CompletableFuture<Boolean> applyState(final FileEntry fileEntry, final EntryState entryState) {
        boolean b = false;
        boolean b2 = false;
        boolean b3 = false;
        switch (entryState) {
            case DELETED: {
                b = true;
                b3 = true;
                break;
            }
            case NEW:
            case OUTDATED: {
                b = true;
                b2 = true;
                break;
            }
            default: {
                Log2.logger.debug(EntryTable.strings[39] + entryState);
                break;
            }
        }
        if (fileEntry.isActive()) {
            b = true;
        }
        if (b) {
            EntryActions.syncPath(fileEntry, fileEntry.getPath(), true);
        }
        if (b3) {
            this.removeEntry(fileEntry);
            return CompletableFuture.completedFuture(true);
        }
        if (b2) {
            fileEntry.refresh();
            final Date date = fileEntry.getDate(false);
            // A date equal to new Date(0) counts as unset.
            if (date != null && !CollectionUtils.areEqual(date, new Date(0L))) {
                return EntryActions.submit(EntryActions.buildRequest(fileEntry), fileEntry, this.controller);
            }
            Log2.logger.warn(EntryTable.strings[10], fileEntry.getPath());
            return CompletableFuture.completedFuture(false);
        }
        return CompletableFuture.completedFuture(false);
    }

    /**
     * Acts only when some entry owns the folder item, and that check also means folderItem is
     * non-null below. The entry is marked OUTDATED, and the change is applied to the item unless
     * its display name is empty. The item's SHARE property is cleared in either case.
     */
    public void markOutdated(@Nullable final FolderItem folderItem, @NotNull final ChangeInfo changeInfo) {
        final FileEntry entryByContent = this.findEntryByContent(folderItem);
        if (entryByContent == null) {
            return;
        }
        entryByContent.markState(EntryState.OUTDATED);
        if (!"".equals(folderItem.getDisplayName())) {
            folderItem.applyChange(changeInfo, true);
        }
        folderItem.setProperty(PropagateKind.SHARE, null);
    }

    /**
     * Iterates a snapshot, so the consumer may add or remove entries without disturbing the loop.
     */
    public void forEachEntry(@NotNull final Consumer<FileEntry> consumer) {
        for (final FileEntry fileEntry : this.entries) {
            consumer.accept(fileEntry);
        }
    }

    public static void setDebugMode(final boolean b) {
        EntryTable.debugMode = b;
    }

    public static boolean isDebugMode() {
        return EntryTable.debugMode;
    }

    public static boolean isRelease() {
        return !isDebugMode();
    }

    static {
        // The table holds the 48 strings that other members read by index. It is filled before
        // label, instance and exportOptions are set.
        final String[] decoded = new String[48];
        int count = 0;
        EntryTable.setDebugMode(false);
        // strings are stored XOR-encoded in two blocks of length-prefixed chunks
        String data = "";
        int dataLength = "".length();
        int chunkLength = 7;
        int position = -1;
        int seed = 73;
        boolean lastBlock = false;
        while (true) {
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 6;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                // Each character is XORed with the block seed combined with one of seven fixed
                // masks, picked by the character's position in its chunk.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After each chunk, the character at the new position gives the next chunk's length.
            // When the block is used up, a second block starts with length 2 and its own seed, and
            // the loop ends after that block.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = 2;
            position = -1;
            seed = 80;
        }
        strings = decoded;
        label = strings[41];
        instance = new ResourceLocator();
        exportOptions = new ExportOptions();
    }

    /**
     * Top of the cache record tree, created with an empty name and null for everything but this
     * table; addRecord falls back to it when no parent matches.
     */
    private final CacheRecord root = CacheRecord.create("", null, this, null, null, null, null, null, null);

    /** The top record of the tree that the table's imports are filed in. */
    public CacheRecord getRoot() {
        return root;
    }

    /**
     * Files a new record of the name, with its source code and reference, below the record whose node has the id
     * parentId (the top record when none has); its node takes the next free id.
     */
    public CacheRecord addRecord(final String name, final int source, final long parentId, final Object reference) {
        // One-element arrays let the lambda below store results that the method reads after the
        // walk.
        final CacheRecord[] parent = { null };
        final long[] lastId = { 0L };
        // A single walk over every node both finds the parent and records the largest id. Example:
        // ids 0, 3 and 5 give the new node id 6, whether or not a parent matched. When several
        // nodes share parentId, the first one visited with a record wins.
        root.getNode().forEachNode(n -> {
            if (parent[0] == null && n.getId() == parentId && n.getRecord() != null) {
                parent[0] = n.getRecord();
            }
            lastId[0] = Math.max(lastId[0], n.getId());
        });
        if (parent[0] == null) {
            parent[0] = root;
        }
        final PropertyMap properties = new PropertyMap();
        properties.put("name", name);
        final CacheRecord record = CacheRecord.create(name, properties, this, null, null, null, parent[0], null, null);
        record.getNode().setId(lastId[0] + 1);
        record.getNode().setName(name);
        record.getNode().setSourceCode(source);
        record.getNode().setReference(reference);
        // The parent's node is notified only after the child node is fully set up, so listeners
        // see its final id, name, source and reference.
        parent[0].getNode().notifyChanged();
        return record;
    }

    /** Gives the node the colour (the default one when null); with notify its listeners hear of it. */
    public static void setColor(final ChangeNotifier node, final java.awt.Color color, final boolean notify) {
        node.setColor(color != null ? color : java.awt.Color.WHITE);
        if (notify) {
            node.notifyChanged();
        }
    }
}
