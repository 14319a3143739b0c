package unnamed;

import annotations.CheckReturn;
import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.ActionEvent;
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

public class FileTable {

    static ResourceLocator resourceLocator;

    List<CacheEntry> items = new CopyOnWriteArrayList<>();

    private final EntryTableModel2 tableModel = new EntryTableModel2(items);

    public JXTable table = new JXTable(tableModel);

    public EntryChange stateFilter;
    /**
     * Row sorter for item visibility.
     */
    public TableRowSorter<EntryTableModel2> sorter = new TableRowSorter<>(tableModel);

    private static final String[] strings;

    public static final String label;

    private final Map<CacheEntry, List<WeakReference<Category>>> listenersByItem = new HashMap<>();

    EntryValidator activeFilter;

    /**
     * Owning workspace
     */
    @NonNull
    private final Workspace context;

    /**
     * Application settings
     */
    @NonNull
    private final AppDirs settings;

    public static final ReportSettings reportSettings;

    private static boolean testMode;

    static {
        String[] decoded = new String[48];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        setTestMode(false);
        // first block: key 12, first chunk 8 chars, each further chunk length precedes it
        int chunkLength = '\b';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(blob.substring(pos, pos + chunkLength), 12);
            pos += chunkLength;
            if (pos >= blobLength) {
                break;
            }
            chunkLength = blob.charAt(pos);
        }
        // second block: key 126, first chunk 46 chars
        blob = "";
        blobLength = "".length();
        chunkLength = '.';
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(blob.substring(pos, pos + chunkLength), 126);
            pos += chunkLength;
            if (pos >= blobLength) {
                break;
            }
            chunkLength = blob.charAt(pos);
        }
        strings = decoded;
        label = FileTable.strings[3];
        resourceLocator = new ResourceLocator();
        reportSettings = new ReportSettings();
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask = switch (index % 7) {
                case 0 -> 62;
                case 1 -> 91;
                case 2 -> 40;
                case 3 -> 56;
                case 4 -> 82;
                case 5 -> 92;
                default -> 3;
            };
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @NonNull
    public AppDirs getSettings() {
        return settings;
    }

    final RowFilter<EntryTableModel2, Object> baseFilter = new BaseFilter(this);


    /**
     * @param context Owning workspace
     * @param settings Application settings
     */
    public FileTable(@NonNull Workspace context, @NonNull AppDirs settings) {
        super();
        this.context = Objects.requireNonNull(context);

        this.settings = Objects.requireNonNull(settings);

        table.addMouseListener(new RowMouseListener(this));

        table.setRowSorter(sorter);

        TableColumnModel cm = table.getColumnModel();
        cm.getColumn(ImportColumn.selectionColumn.index()).setCellRenderer(new SelectionRenderer());
        cm.getColumn(ImportColumn.stateColumn.index()).setCellRenderer(new StateRenderer());
        cm.getColumn(ImportColumn.fileNameColumn.index()).setCellRenderer(new FileNameRenderer());
        cm.getColumn(ImportColumn.dateColumn.index()).setCellRenderer(new DateRenderer());

    }

    /**
     * @param item the entry whose file is deleted
     */
    public void deleteFile(CacheEntry item) {
        try {
            Files.delete(Paths.get(item.getPathString()));
        } catch (IOException e) {
            if (Log.logger != null) {
                Log.logger.error(FileTable.strings[5] + item.getPathString() + "\n" + e);
            }
        }
    }

    /**
     * Stores the content of the item's file in the cache and deletes the file
     */
    public void applyItem(CacheEntry item){
        CacheRecord cache = AppContext3.getInstance().getStorage().getCache().currentRecord();
        CacheRecord entry = item.getRecord(true);
        if(entry == null){
            return;
        }
        ChangeNotifier notifier = entry.getNotifier();
        if(notifier == null){
            return;
        }

        // check internal item reference
        if(notifier.getSources() == null || notifier.getTarget() == null){
            return;
        }

        notifier.setPending(true);

        // instantiate a new entry from the item's file
        SourceHandlers queue = notifier.getSources();
        ChangeNotifier entry0 = (item.getStatus() == null)
                ? ChangeNotifier.create(queue.forSource(ChangeSource.Subscriptions),
                        item.getPath())
                : ChangeNotifier.create(queue.forSource(ChangeSource.ValidationProcess),
                        item.getPath());
        item.setChecked(false);

        // try removing item resource after execution
        try {
            Files.delete(item.getPath());
        } catch (final IOException ex) {
            if (Log.logger != null) {
                Log.logger.error(FileTable.strings[10] + item.getPathString() + "\n" + ex);
            }
        }

        // try replacing cache content if exists
        entry0.setPending(true);
        if (!entry0.getUnits().isEmpty()) {
            notifier.getTarget().store(entry0.getUnits(), cache, true);
        }
    }

    /**
     * Recreates table items for a collection
     * @param entries
     */
    public void setItems(@NonNull List<CacheEntry> entries) {
        ValidationService validation = Workspace.current().getValidationService();
        activeFilter = validation.getValidator();

        items.clear();
        for(var item : entries){
            addItem(item);
        }
    }

    /**
     * Notify about status of items in table
     */
    public void notifyStatus() {
        int pending = 0;
        finishUpdate(false);

        List<CacheEntry> forceUpdateList = new ArrayList<>();

        for (var item : items) {
            if(item.isTracked(false)){
                continue;
            }
            EntryValidator activeFilter = this.activeFilter;
            if(item.getStatus() != null){
                // pending items accepted by the active validator can be validated again
                if (item.getStatus() == EntryStatus.PENDING &&
                        activeFilter != null &&
                        activeFilter.accepts(item) &&
                        activeFilter.isActive()){
                    forceUpdateList.add(item);
                }
                continue;
            }
            ++pending;
        }
        ValidationService validation = Workspace.current().getValidationService();

        if (pending > 0) {
            Controller3 controller = context.getController();
            controller.show(
                    controller.createNotice(
                            Messages.get(FileTable.strings[43], pending),
                            Messages.get(FileTable.strings[44], new Object[]{}),
                            Messages.get(FileTable.strings[8], new Object[]{}),
                            (event) -> context.reload()
                    )
            );
        }

        if (!forceUpdateList.isEmpty()) {
            // register confirm listener for quick item activation
            Controller3 controller = context.getController();
            ActionListener confirmListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    for (var item : forceUpdateList) {
                        if (item.getStatus() == EntryStatus.PENDING) {
                            validation.validate(item, false);
                        }
                    }
                }};

            controller.show(controller.createNotice(
                    Messages.get(FileTable.strings[26], forceUpdateList.size()),
                    Messages.get(FileTable.strings[33], new Object[]{}),
                    Messages.get(FileTable.strings[15], new Object[]{}),
                    confirmListener));
        }
    }

    /**
     * Refresh cached item info, optionally apply all visible items, then check info files for subscriptions
     * @param isStandalone whether the state of all visible items is applied first
     */
    public void finishUpdate(boolean isStandalone) {
        for (var item : items) {

            // ignoring items w/o cached data
            CacheRecord record = item.getRecord(false);
            if (record != null && ItemActions.getPropertyText(record) == null) {
                ChangeNotifier notifier = record.getNotifier();
                if (notifier != null) {
                    notifier.getProperties().put(FileTable.strings[32], (Object) item.getPath().toString());
                }
            }
        }

        if (isStandalone) {
            applyAll();
        }
        scanSubscriptions();

        countStates(false);
    }

    /**
     * Applies the current state of every visible item
     */
    public CompletableFuture<Boolean> applyAll() {
        List<CompletableFuture<?>> executions = new LinkedList<>();
        AtomicBoolean r2 = new AtomicBoolean(true);
        for (var w=(getItemCount()-1);; --w) {
            if (w < 0) break;
            var item = this.getItem(w);
            if(sorter.convertRowIndexToView(w) > -1) {
                Log.logger.debug(FileTable.strings[29]);
                executions.add(applyState(item, item.getChange())
                        .thenAccept(res -> {if(res != true) r2.set(false);}));
            }
        }
        clearRows();

        return CompletableFuture.allOf(executions.toArray(new CompletableFuture[0]))
                .thenApply((unused) -> r2.get());
    }

    /**
     * Removes deleted items and writes the report file
     */
    public void exportReport() {
        for (var w = getItemCount() - 1;; --w) {
            if (w < 0)
                break;
            final CacheEntry item = this.getItem(w);
            EntryChange state = item.getChange();
            if (state == EntryChange.DELETED) {
                removeRow(w);
            }
        }
        Path reportPath = getSettings()
                .getConverterDir(AppContext4.getInstance().getActiveConverter(), false)
                .resolve(FileTable.strings[37]);

        writeReport(reportPath, FileTable.reportSettings);
        writeEntries(reportPath, new String[]{""});
    }

    /**
     * Writes nothing.
     */
    private void writeEntries(@NonNull Path path, @NonNull String[] lookupTerms) {
    }

    /**
     * Write file information to the report file
     * @param path File to use as report output
     * @param settings Report settings
     */
    private void writeReport(@NonNull Path path, @NonNull ReportSettings settings) {
        boolean showKeywords = settings.showKeywords;
        boolean showTags = settings.showTags;
        Path archiveDir = settings.archiveDir;

        PrintWriter wrt;

        try {
            wrt = new PrintWriter(new FileWriter(path.toFile()));
            try {

                // write settings parameters
                String valueSign = FileTable.strings[16];
                wrt.println(FileTable.strings[35]);
                wrt.println(FileTable.strings[0] + valueSign
                        + getSettings().getVersion());
                long time = Calendar.getInstance().getTimeInMillis();
                wrt.println(FileTable.strings[13] + valueSign
                        + time);
                wrt.println(FileTable.strings[34] + valueSign
                        + archiveDir);
                wrt.println(FileTable.strings[24] + valueSign
                        + showTags);
                wrt.println(FileTable.strings[27] + valueSign
                        + showKeywords);

                // list imported items
                wrt.println(FileTable.strings[22]);
                wrt.println(FileTable.strings[17]);
                // iterate files for items
                for (int i = 0, I = getItemCount();; ++i) {
                    if (i >= I) break;
                    CacheEntry entry = getItem(i);
                    if (entry.getChange() != EntryChange.DELETED) {
                        if (entry.getFolder().getSource() == ChangeSource.Subscriptions) {
                            wrt.println(entry.toLine(valueSign));
                        }
                    }
                }
                wrt.println(FileTable.strings[19]);

                // save current filter settings
                wrt.println(FileTable.strings[30]);
                for (String var : settings.filters) {
                    wrt.println(var);
                }
                wrt.println(FileTable.strings[1]);
            } finally {
                if (wrt != null) {
                    wrt.close();
                }
            }
        } catch (IOException e) {
            Log.logger.error(FileTable.strings[18] + Log.format(e));
        }
    }

    /**
     * Column functions that should be hidden
     * @see ImportColumn
     */
    public void hideColumn(int colNumber) {
        if (tableModel == null) {
            return;
        }
        table.getColumnModel().getColumn(colNumber).setPreferredWidth(0);
        table.getColumnModel().getColumn(colNumber).setMinWidth(0);
        table.getColumnModel().getColumn(colNumber).setMaxWidth(0);
    }

    /**
     * Resets the table model
     */
    public void clearRows() {
        if (tableModel == null) {
            return;
        }
        tableModel.reset();
    }

    /**
     * Add an item to the table, replacing an item with the same path
     *
     * @param item Action item to add.
     */
    public void addItem(CacheEntry item) {
        Log.logger.info(FileTable.strings[39], item.getName(),
                item.getModified(false), item.getPath());

        int firstRow = items.size();
        boolean replace = false;
        CacheEntry existItem = findItem(item.getPath());
        if (existItem != null) {
            item.setChange(EntryChange.OUTDATED);
            firstRow = items.indexOf(existItem);
            items.remove(existItem);
            replace = true;
        }

        if (item.isValid()) {
            items.add(item);
            if (replace) {
                tableModel.fireTableRowsUpdated(firstRow, firstRow);
            } else {
                tableModel.fireTableRowsInserted(firstRow, firstRow);
            }
        }
    }

    /**
     * Find an item with a matching path.
     *
     * @param path Shared path to fetch entry - preferably absolute
     * @return Entry handle
     */
    @Nullable
    public CacheEntry findItem(@Nullable Path path) {
        if (path == null)
            return null;
        for (var item : items) {
            if (item.getPath().equals(path)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Find an item with a matching name
     * @param name String representation of filename
     *
     * @return Entry handle
     */
    @Deprecated
    public CacheEntry findItemByName(String name) {
        Path path = Paths.get(name).toAbsolutePath();
        return findItem(path);
    }

    /**
     * Returns entry by position in collection
     * @param row Current position in collection
     * @return Entry handle
     */
    public CacheEntry getItem(int row) {
        return items.get(row);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Remove all file entries
     */
    public void clearItems() {
        int rowi = items.size();
        items.clear();
        if (rowi > 0) {
            tableModel.fireTableRowsDeleted(0, rowi - 1);
        }
    }

    /**
     * Update filters in table
     */
    public void applyFilters(String filterKey,
            String filterValue, boolean external,
            boolean isReport) {
        RowFilter<EntryTableModel2, Object> rf = null;
        ArrayList<RowFilter<EntryTableModel2, Object>> filters = new ArrayList<>(3);

        // gather section and name as filter elements
        RowFilter<EntryTableModel2, Object> sectionFilter = null, nameFilter = null;
        if (!filterKey.isEmpty()) {
            String regex = null;
            if (external) {
                regex = FileTable.strings[11] + filterKey + FileTable.strings[36] + filterKey + FileTable.strings[9];
            } else {
                regex = filterKey;
            }
            Pattern regexPtr = Pattern.compile(regex,
                    Pattern.CASE_INSENSITIVE);
            sectionFilter = RowFilter.regexFilter(regexPtr.toString(),
                    ImportColumn.originColumn.index());
        }
        if (!filterValue.isEmpty()) {
            String str = null;
            if (!external) {
                str = FileTable.strings[31] + filterValue + FileTable.strings[21];
            } else {
                str = filterValue;
            }
            nameFilter = RowFilter.regexFilter(str,
                    ImportColumn.nameColumn.index());
        }

        if (sectionFilter != null) {
            filters.add(sectionFilter);
        }
        if (nameFilter != null) {
            filters.add(nameFilter);
        }
        filters.add(baseFilter);
        rf = RowFilter.andFilter(filters);
        sorter.setRowFilter(rf);

        // apply report filters separately
        if (isReport) {
            List<RowFilter<EntryTableModel2, Object>> reportFilters = null;
            List<String> reportFilterValues = FileTable.reportSettings.filters;
            reportFilters = new ArrayList<RowFilter<EntryTableModel2, Object>>(reportFilterValues.size());
            if (!reportFilterValues.isEmpty()) {
                for (String var : reportFilterValues) {
                    RowFilter<EntryTableModel2, Object> rf0 = null;
                    if (FileTable.strings[23].equals(var)) {
                        rf0 = new ReportFilter(this);
                    } else {
                        rf0 = RowFilter.regexFilter(var, ImportColumn.caseColumn.index());
                    }
                    if (rf0 != null) {
                        reportFilters.add(rf0);
                    }
                }
            }
            RowFilter<EntryTableModel2, Object> filter0 = RowFilter.orFilter(reportFilters);

            filters = new ArrayList<RowFilter<EntryTableModel2, Object>>(reportFilterValues.size());
            if (rf != null) {
                filters.add(rf);
            }
            if (filter0 != null) {
                filters.add(filter0);
            }
            sorter.setRowFilter(RowFilter.andFilter(filters));
        }
    }

    /**
     * Marks items hidden by the current row filter
     */
    public void refreshVisibility() {
        for (var w = 0;; ++w) {
            if (w >= items.size())
                break;
            CacheEntry entry = items.get(w);
            entry.setHidden(sorter.convertRowIndexToView(w) == -1);
        }
    }

    public void removeRow(int row) {
        if (row < items.size()) {
            items.remove(row);
            tableModel.fireTableRowsDeleted(row, row);
        }
    }

    /**
     * Remove object manually
     *
     * @param item
     */
    public void removeItem(CacheEntry item) {
        if (items.contains(item)) {
            removeRow(items.indexOf(item));
        }
    }

    /**
     * @return Number of items per state; items are checked by state if flag set
     */
    @CheckReturn
    public int[] countStates(boolean markPending) {
        // initialize collection with all statuses
        int[] states = new int[EntryChange.values().length];

        for (var item : items) {
            if(item.isExcluded()) continue;
            EntryChange status = item.getChange();
            states[status.index()]++;
            if (markPending) {
                switch (status) {
                    case UNDEFINED, UP_TO_DATE, DELETED, ERROR -> item.setChecked(false);
                    case NEW, OUTDATED -> item.setChecked(true);
                }
            }
        }
        return states;
    }

    /**
     * Load items and report filters from a report file
     * @param file Source file to load lines from
     * @param byReference Converter which files loaded by configuration will be assigned to
     * @return Entries read from the file
     */
    @NonNull
    public static List<CacheEntry> loadItems(@NonNull File file, @Nullable Converter byReference) {
        List<CacheEntry> entries = new ArrayList<>();
        if (!file.exists()) {
            return entries;
        }

        try (BufferedReader rdr = new BufferedReader(new FileReader(file))) {
            String str = "";
            // the line ending a section is examined again as a section header
            while (str != null) {
                String section = str.split(FileTable.strings[40])[0];
                if (section.equals(FileTable.strings[14])) {
                    List<String> data = new ArrayList<String>();
                    while ((str = rdr.readLine()) != null && !str.equals(FileTable.strings[25])) {
                        data.add(str);
                    }
                    FileTable.reportSettings.filters = data;
                } else if (section.equals(FileTable.strings[4])) {
                    while ((str = rdr.readLine()) != null && !str.equals(FileTable.strings[20])) {
                        CacheEntry item = CacheEntry.fromLine(str, byReference);
                        if (item != null) {
                            entries.add(item);
                        }
                    }
                    str = rdr.readLine();
                } else if (section.equals(FileTable.strings[41])) {
                    // skip lines up to and including the one with the closing key
                    while ((str = rdr.readLine()) != null && !section.equals(FileTable.strings[38])) {
                        section = str.split(FileTable.strings[40])[0];
                    }
                } else {
                    str = rdr.readLine();
                }
            }
        } catch (Exception e) {
            Log.logger.error(FileTable.strings[2] + Log.format(e));
        }
        return entries;
    }

    /**
     * Get handles for category listeners (watchers) of selected file
     * @param item
     * @return Collection of referenced entries
     */
    public List<WeakReference<Category>> getListeners(CacheEntry item) {
        return listenersByItem.get(item);
    }

    /**
     * Register item as listener to given input
     * @param item
     * @param listener
     */
    public void addListener(CacheEntry item,
            Category listener) {
        List<WeakReference<Category>> itemListeners = listenersByItem.get(item);
        if (itemListeners == null) {
            itemListeners = new ArrayList<WeakReference<Category>>();
            listenersByItem.put(item, itemListeners);
        }
        itemListeners.add(new WeakReference<Category>(listener));
    }

    /**
     * Update items that are listened by the categories
     * @param item Entry to get possible listeners from
     */
    public void notifyListeners(CacheEntry item) {
        if (getListeners(item) == null) {
            return;
        }
        for (var listenerRef : getListeners(item)) {
            Category c = listenerRef.get();
            if (c != null) {
                Workspace.current().getController().refresh(c, true);
            }
        }
    }

    /**
     * Logs path, status, state and time of every item
     */
    public void logItems(){
        System.out.println(FileTable.strings[6]);
        for (var item : items) {
            Log.logger.debug(item.getPath() + FileTable.strings[28] + item.getStatus()
                    + FileTable.strings[47]
                    + item.getChange() + FileTable.strings[47] + item.getTimestamp());
        }
    }

    /**
     * @param source
     * @param type
     * @return New or updated entry, the known entry marked deleted if the file is missing
     */
    @Nullable
    CacheEntry addOrUpdateItem(@NonNull Path source,
            @Nullable ChangeSource type) {
        CacheEntry item = findItem(source);

        // do not attempt reading missing files
        if (!source.toFile().exists()) {
            if (item != null) {
                item.markChange(EntryChange.DELETED);
            }
            return item;
        }

        // detect type if missing
        if (type == null) {
            type = detectType(source);
        }

        CacheEntry newItem = CacheEntry.create(source, type);

        if (item == null) {
            newItem.setChange(EntryChange.NEW);
            // set referring converter
            newItem.setConverter(AppContext4.getInstance().getActiveConverter());
            item = newItem;
        } else {
            if (item.isTracked(false)) {
                mergeState(newItem, item);
            } else {
                item.update(newItem);
                item.setChange(EntryChange.NEW);
            }
        }
        return item;
    }

    /**
     * Determines the source of a file from the folder it lies in
     * @param source File path
     * @return Source kind, NULL if none matches
     */
    @NonNull
    private ChangeSource detectType(@Nullable Path source) {
        if (source == null) {
            return ChangeSource.NULL;
        } else if (isInSubscriptionDir(source)) {
            return ChangeSource.Subscriptions;
        } else if (isInAutoloadDir(source)) {
            return ChangeSource.AutoloadFiles;
        }
        return ChangeSource.NULL;
    }

    private boolean isInSubscriptionDir(Path source) {
        if (source.startsWith(AppDirs.getInstance().getSubscriptionDir())) {
            Log.logger.info(FileTable.strings[7],
                    source);
            return true;
        }
        return false;
    }

    private boolean isInAutoloadDir(Path source) {
        // detect if source path belongs to any folder in converters folder
        AppContext4 app = AppContext4.getInstance();
        if (app == null) {
            return false;
        }
        for (Converter converter : app.getConverters()) {
            for (Path handlerSource : converter.getFolders().getSourceDirs()) {
                if (source.startsWith(handlerSource)) {
                    Log.logger.info(FileTable.strings[42],
                            source);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Merge state from item to compare into local item
     *
     * @param item
     *          State source
     * @param item0
     */
    public void mergeState(CacheEntry item,
            CacheEntry item0) {
        Date lastEntryModTime = item0.getModified(false);
        Date itemModTime = item.getModified(false);

        boolean versionMatches = item0.getStatus() == item.getStatus();

        int timeComp = itemModTime.compareTo(lastEntryModTime);
        if (timeComp == 0 && item.getStatus() != null
                && versionMatches) {
            item0.setChange(EntryChange.UP_TO_DATE);
            return;
        }
        if (timeComp > 0 || (item.getStatus() != null && !versionMatches)) {
            item0.update(item);
            item0.setChange(EntryChange.OUTDATED);
            return;
        }
        item0.setChange(EntryChange.UP_TO_DATE);
    }

    /**
     * Checks info files in subscription dir
     */
    void scanSubscriptions() {
        // scan path & get map with names
        FileMatcher handlers = AppDirs.MATCHER;
        Path source = AppDirs.getInstance().getSubscriptionDir();
        // nothing to scan without the directory
        if (source == null || !source.toFile().exists()) {
            return;
        }

        String handlerSection = handlers.pattern();
        FileCollector gather = new FileCollector(
                FileTable.strings[45] + handlerSection);
        try {
            Files.walkFileTree(source, gather);
        } catch (IOException e) {
            Log.logger.error(Log.format(e));
        }
        for (String gatherFirst : gather.files) {
            CacheEntry entry = addOrUpdateItem(Paths.get(gatherFirst),
                    ChangeSource.Subscriptions);
            if (entry != null && !items.contains(entry)) {
                addItem(entry);
            }
        }
    }

    /**
     * @param notifier Shared result handle connected to entry
     * @return Collection entry shared handle refers to
     */
    @Nullable
    public CacheEntry findItemByHandle(@Nullable ChangeNotifier notifier) {
        if (notifier == null) {
            return null;
        }
        for (var item : items) {
            if (item.getNotifier(true) == notifier)
                return item;
        }
        return null;
    }

    /**
     * @param format Searched converter
     * @param applyFilter Leave out tracked items
     * @param any Leave out items that are not available
     * @return Items that are not ignored and belong to the given converter
     */
    @NonNull
    public List<CacheEntry> listItems(@Nullable Converter format,
            boolean applyFilter, boolean any) {
        List<CacheEntry> rs = new ArrayList<>();
        for (var item : items) {
            if (item.isIgnored())
                continue;
            if (item.getConverter() != format)
                continue;
            if (any)
                if (!item.isAvailable())
                    continue;
            if (applyFilter)
                if (item.isTracked(true))
                    continue;
            rs.add(item);
        }
        return rs;
    }

    /**
     * Option to run inside table actions
     *
     * @return Action success
     */
    public boolean handleAction(CacheEntry item0, ActionType action) {
        final CacheEntry item = item0;

        boolean result = false;
        if (canHandle(item, action)) {
            switch (action) {
                case SUBSCRIBE, UPDATE -> {
                    item.setChecked(true);
                    item.setIgnored(false);
                    if (!item.isValidated()) {
                        item.setChange(EntryChange.NEW);
                    }
                    applyState(item, EntryChange.NEW);
                    result = true;
                }
                case IGNORE -> {
                    item.setIgnored(true);
                    item.setChecked(false);
                    ItemActions.removeItemGroup(item, item.getPath(), true);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Internal handle on action controls
     *
     * @param item0
     * @param action
     * @return Whether the action can be applied to the item
     */
    public static boolean canHandle(CacheEntry item0,
            ActionType action) {
        final CacheEntry item = item0;

        final Folder2 folder = item.getFolder();
        if (folder == null) {
            return false;
        }

        // autoloaded files that still exist cannot be ignored
        ChangeSource handlerType = folder.getSource();
        if (handlerType == ChangeSource.AutoloadFiles
                && action == ActionType.IGNORE
                && item.getChange() != EntryChange.DELETED) {
            return false;
        }

        return true;
    }

    /**
     * @param state Validation state to apply in cache
     */
    public CompletableFuture<Boolean> applyState(CacheEntry item, EntryChange state) {
        boolean release = false;
        boolean schedule = false;
        boolean remove = false;

        switch (state) {
            case NEW, OUTDATED -> {
                release = true;
                schedule = true;
            }
            case DELETED -> {
                release = true;
                remove = true;
            }
            default -> {
                Log.logger.debug(FileTable.strings[12] + state);
            }
        }

        if (item.isIgnored()) {
            release = true;
        }
        if (release) {
            ItemActions.removeItemGroup(item, item.getPath(),
                    true);
        }

        if (remove) {
            // discard table item
            removeItem(item);
            return CompletableFuture.completedFuture(true);
        } else if (schedule) {
            // replace source file with current version in cache
            item.refresh();
            Date time = item.getModified(false);
            if (time == null
                    || CollectionUtils.sameValue(time,
                            new Date(0L))) {
                String msg = FileTable.strings[46];
                Log.logger.warn(msg, item.getPath());
                return CompletableFuture.completedFuture(false);
            }
            // fetch and replace cached item
            return ItemActions.runExport(ItemActions.propertiesOf(item), item, context);
        }
        return CompletableFuture.completedFuture(false);
    }

    /**
     * @param notifier Handle of the entry to mark outdated
     * @param comp Result applied to the handle
     */
    public void markOutdated(@Nullable ChangeNotifier notifier, @NonNull CheckResult comp) {
        CacheEntry item = findItemByHandle(notifier);
        if (item == null) {
            return;
        }

        item.updateChange(EntryChange.OUTDATED);

        if (!"".equals(notifier.getLabel())) {
            notifier.apply(comp, true);
        }

        notifier.setOption((OptionItem) ItemOptions.SHARE, (Object) null);
    }

    /**
     * Shows the item's row anew
     */
    public void refresh(CacheEntry item) {
        int row = items.indexOf(item);
        if (row >= 0) {
            tableModel.fireTableRowsUpdated(row, row);
        }
    }

    /**
     * Selects the item's row, when the row filter shows it
     */
    public void select(CacheEntry item) {
        int row = items.indexOf(item);
        int viewRow = row < 0 ? -1 : sorter.convertRowIndexToView(row);
        if (viewRow >= 0) {
            table.setRowSelectionInterval(viewRow, viewRow);
            table.scrollRowToVisible(viewRow);
        }
    }

    /**
     * @param action Action to iterate on entries in collection
     */
    public void forEachItem(@NonNull Consumer<CacheEntry> action) {
        for (var entry : items) {
            action.accept(entry);
        }
    }
    public static void setTestMode(boolean v) {
        testMode = v;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isLive() {
        return !FileTable.isTestMode();
    }

    public static boolean isForced() {
        return isTestMode();
    }

    public static boolean isInitialized() {
        return isLive();
    }

}
