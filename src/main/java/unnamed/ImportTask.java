/*
 * Imports sample rows from a table file, chosen through the path option, into the workspace folder
 * tree and logs the outcome. doExecute starts the reporter, runs runImport, then posts a
 * completion notice. runImport opens the table and stops on an empty table or an unknown header
 * layout; otherwise it turns each row into a Record by its column count and files the records into
 * folders named by a path property. Rows of other widths collect in the report buffer, which is
 * logged after the row count. showPreflight writes its checks into the log option through
 * commitValue, while run(ImportContext) hands the work to ImportTask2 once ready is set.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Vector33;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Encapsulates the import behavior for external table data.
 */
public class ImportTask extends SettingsPage {
    //region properties
    @NotNull
    private SettingItem item;
    /**
     * Receives every titled entry of a run; the constructor creates one when none is given, so it
     * is non-null after construction.
     */
    @NotNull
    private ItemInfo reporter;
    /**
     * Collects a text block for each row whose width fits neither layout; runImport adds it to the
     * reporter only when it holds text.
     */
    private StringBuilder report;
    /**
     * Passed to parseRow and storeRows; when null, parseRow builds records without an application
     * context and with plain vectors.
     */
    @Nullable
    private AppContext2 context;
    /**
     * Two entries in order: index 0 is the source path, and index 1 is the log text that
     * showPreflight fills and that item points to.
     */
    private SettingItem[] options;
    //endregion
    //region constant
    public static final NumberFormat numberFormat;//"en_US"
    /**
     * Expected headers of the 8-column layout, checked position by position when the table has
     * exactly 8 headers.
     */
    public static String[] requiredNames;

    /**
     * Expected headers of the 21-column layout, used when the table has exactly 21 headers.
     */
    public static String[] fullNames;
    //endregion
    //region static
    private static String sectionHeader;
    private static String startMessage;
    private static String entryLabel;
    private static String mismatchTitle;
    private static String mismatchDetail;
    private static String fieldMismatch;
    private static String errorTitle;
    private static String emptyMessage;
    private static String countMessage;
    private static String detailLabel;
    /**
     * The 49 decoded entries; titles, keys, messages and header names in the class are taken from
     * it by index.
     */
    private static final String[] strings;
    static {
        // Decodes the string table: chunks of the source strings, each led by its length
        String[] decoded = new String[49];
        int stringIndex = 0;
        String srcString = "";
        int srcLength = srcString.length();
        // The first chunk's length is the char value of '!'; each later length is read from the
        // char just before its chunk, which the loop's charIndex++ then skips.
        char chunkLength = '!';
        int charIndex = -1;
        // Each of the two source parts has its own key; the second part switches to its own key,
        // length and source below.
        int xorKey = 93;
        boolean secondPart = false;
        while (true) {
            charIndex++;
            char[] charArr = srcString.substring(charIndex, charIndex + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with period 7 by position within the chunk, so position 8 uses
                // the case-1 mask; each char is XORed with the part key combined with that mask.
                switch (pos % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                charArr[pos] = (char) (charArr[pos] ^ (xorKey ^ mask));
                pos++;
            } while (pos < charArr.length);
            // Interning lets equal decoded entries share one String instance.
            decoded[stringIndex++] = new String(charArr).intern();
            // Moves past the chunk; if characters remain, the next char holds the length of the
            // following chunk.
            if ((charIndex += chunkLength) < srcLength) {
                chunkLength = srcString.charAt(charIndex);
                continue;
            }
            // The second part ends the loop; after the first part, the state is reset to read the
            // second source from its start.
            if (secondPart) {
                break;
            }
            srcString = "";
            srcLength = srcString.length();
            chunkLength = '\n';
            charIndex = -1;
            xorKey = 25;
            secondPart = true;
        }
        strings = decoded;
        requiredNames = new String[]{
            strings[47],strings[7],"","","",strings[25],
            strings[29],strings[30]
        };
        fullNames = new String[]{
            strings[22],strings[10],strings[28],strings[21],
            strings[42],strings[43],strings[17],
            strings[36],strings[38],strings[23],strings[19],
            strings[15],strings[18],strings[13],strings[27],
            strings[20],strings[45],strings[37],strings[12],
            strings[33],strings[39]
        };
        // Formats and parses with US conventions regardless of the machine's default locale.
        numberFormat = NumberFormat.getInstance(Locale.US);
        sectionHeader = strings[11];
        startMessage = strings[24];
        entryLabel = strings[9];
        mismatchTitle = strings[32];
        mismatchDetail = strings[26];
        fieldMismatch = strings[48];
        errorTitle = strings[8];
        emptyMessage = strings[4];
        countMessage = strings[14];
        detailLabel = strings[1];
    }
    //endregion
    //region constructor
    public ImportTask() {
        this((AppContext2) null, null);
    }
    public ImportTask(@Nullable AppContext2 context, @Nullable ItemInfo reporter) {
        Config[] DE_CONFIG = SharedState.getState();
        // Both options report themselves enabled; the log option commits through commitValue, so
        // writing it also calls saveValue.
        options = new SettingItem[] {
                ItemFactory.create(
                        ItemKind.PATH,
                        strings[2],
                        SettingsPage::getPath,
                        SettingsPage::setPath,
                        (cp2) -> { return ItemState2.ENABLED; }),
                ItemFactory.create(
                        ItemKind.STRING_LOG,
                        strings[34],
                        SettingsPage::getText,
                        ImportTask::commitValue,
                        (cp2) -> { return ItemState2.ENABLED; })
        };
        this.context = context;
        report = new StringBuilder();
        // item must point at the log option because commitValue passes it to saveValue.
        item = this.options[1];

        //当调用该构造方法时，不为reporter赋值时自动新建新实例
        if (reporter == null) {
            this.reporter = new ItemInfo();
        } else {
            this.reporter = reporter;
        }
    }

    /** Whether the task may run: set by the importer once it has prepared the run. */
    public boolean ready;
    /**
     * Set only by the constructor taking a MessageSink; when null, run returns failures without
     * reporting them.
     */
    private MessageSink messages;

    /** A task that an importer (owner) runs, its failures going to the message sink. */
    public ImportTask(@Nullable AppContext owner, @Nullable MessageSink messages) {
        // Chains with a null context and reporter, so this task gets its own new ItemInfo and no
        // application context.
        this((AppContext2) null, null);
        this.messages = messages;
    }

    /** Runs the import the context describes: the folder it filed the content in; null when it failed or is not ready. */
    public FolderItem run(final ImportContext ctx) {
        if (!ready) {
            return null;
        }
        final FolderItem folder = ImportTask2.runImport(ctx);
        // A null folder is reported as the string form of the context's file, and only when a sink
        // was given; the null is returned either way.
        if (folder == null && messages != null) {
            messages.fail(String.valueOf(ctx.getFile()));
        }
        return folder;
    }
    //endregion
    //region method-parser
    private void parseRows(final AppContext2 edtContext, final String[][] rows, final List<Record> result) throws ParseException {
        Config[] DE_CONFIG = SharedState.getState();
        for (String[] row : rows) {
            Record record = parseRow(edtContext, row);
            if (record != null) {
                result.add(record);
            }
        }
    }
    //endregion
    //region method-parser
    private void storeRows(final AppContext2 context, final List<Record> records) {
        // Files each record under the project of the workspace folder, at the sub-project its path
        // property names, then overwrites that property with false.
        Config[] DE_CONFIG = SharedState.getState();
        Workspace2 workspace = context.getWorkspace();
        FolderItem folder = workspace.getFolder();
        Project2 fldParent = folder != null ? folder.getProject() : null;
        for (Record record : records) {
            String[] split;
            String path = (String)record.get(strings[46]);
            // A path the empty check rejects gives no segments.
            split = CollectionUtils.isEmpty(path) ? new String[0] : path.split("");
            // With no parent project, no lookup happens and the record gets no folder.
            Project2 fldChild = fldParent != null ? fldParent.find(split, true, true, true, true) : null;
            record.setFlag(strings[46], false);
            record.setFolder(resolveTarget(fldParent, fldChild), (String)null);
        }
        // One structure event is fired for the parent after the whole batch, not one per record.
        if (fldParent != null) {
            fldParent.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, fldParent, false, null);
        }
    }
    //endregion
    //region method-parser
    @Nullable
    private FolderItem resolveTarget(@Nullable Project2 fldParent, @Nullable Project2 fldChild) {
        // Picks the child's folder when the lookup found one, else the parent's own folder; with
        // no parent the result is null and setFolder leaves the record unfiled.
        FolderItem target;

        if (fldParent == null) {
            return null;
        } else {
            if (fldChild != null) {
                target = fldChild.getFolder();
            } else {
                target = fldParent.getFolder();
            }

            return target;
        }
    }
    //endregion
    //region method-parser
    private Record parseRow(AppContext2 context2, String[] row) throws ParseException {
        Config[] DE_CONFIG = SharedState.getState();
        String remarks = "";
        String sampleId = "";
        String qrCode = "";
        String imagePath = "";
        StringBuilder noteBuilder = new StringBuilder();
        Vector33 position = null;
        double xAxis,yAxis,zAxis;
        Record record = null;
        Date date = null;

        xAxis = 0.0D;
        yAxis = 0.0D;
        zAxis = 0.0D;
        if (row.length == 8) {
            String[] parts = row[0].trim().split("");
            sampleId = parts[parts.length - 1];
            qrCode = row[1].trim();
            // Each coordinate is parsed with 0.0 passed as the fallback value.
            xAxis = parseNumber(row[2].trim());
            yAxis = parseNumber(row[3].trim());
            zAxis = parseNumber(row[4].trim());
            remarks = row[5].trim();
            imagePath = row[6].trim();
            noteBuilder.append(row[7].trim());
        } else {
            if (row.length == 21) {
                sampleId = row[0].trim();
                qrCode = row[2].trim();
                noteBuilder.append(row[16].trim());
                imagePath = row[17].trim();
                xAxis = parseNumber(row[3].trim());
                yAxis = parseNumber(row[4].trim());
                zAxis = parseNumber(row[5].trim());
                remarks = row[19].trim();
            } else {
                appendReport(row);
                return record;
            }
        }

        record = null;
        // With a context, the point comes from the context and the record is bound to it; without
        // one, a plain vector and a bare record are used.
        if (context2 != null) {
            position = context2.createPoint(xAxis, yAxis, zAxis, true);
            record = new Record(AppRegistry.current(), context2);
        } else {
            position = new Vector33(xAxis, yAxis, zAxis);
            record = new Record();
        }

        // Created and modified start from the same Date; setLabel below passes changed=true, which
        // replaces modified with a newer Date.
        date = new Date();
        record.setCreated(date);
        record.setModified(date);
        // Every setter here passes notify=false, so no recalculation runs while the fields are
        // filled.
        record.setCode(sampleId, false);
        record.setPosition(position, null, false);
        record.setNote(noteBuilder.toString(), false, false);
        record.setUri(new LanguageDialogs(imagePath, URI.class), false);
        record.setLabel(remarks, false, true);
        // The QR code has no dedicated field and is stored as a property under a table key.
        record.setValue(strings[31], (Object) qrCode, false);
        return record;
    }
    //endregion
    //region method-parser
    public Record parseRowDetached(String[] row) throws ParseException {
        // Without a context, the record is not bound to the application and its position is an
        // untransformed vector.
        return parseRow( ((AppContext2)null), row);
    }
    //endregion
    //region methods
    private void appendReport(String[] row) {
        String value = String.join("", row);

        StringBuilder builder = new StringBuilder("\n");
        builder.append(Messages.get(entryLabel, new Object[0])).append(row[0].trim()).append("\n");
        builder.append(Messages.get(detailLabel, new Object[0])).append("\n").append(value).append("\n");
        this.report.append(builder);
    }
    //endregion
    //region method
    private double parseNumber(@Nullable String text) {
        // Boxed fallback handed to ColorParser.parse, whose result is unboxed.
        Double fallback = Double.valueOf(0.0);
        return ColorParser.parse(text, fallback).doubleValue();
    }
    //endregion
    //region methods
    @Override
    public boolean commitValue(String v) {
        String oldValue = this.value;
        super.commitValue(v);
        saveValue(item, oldValue);
        return true;
    }
    /**
     * Opens the table, logs the start, and returns false early on an empty table or a failed
     * header check, each of which has already logged its reason. Parse errors are logged, and the
     * records parsed so far are still stored; the count entry follows either way. Any throwable
     * escapes unchecked through sneakyThrow.
     */
    private boolean runImport() {
        try {
            Table table;

            List<Record> records = new ArrayList<>();
            Path filePath = getPath();      //要导入文件的路径


            table = Table.open(filePath);
            reporter.addEntry(Messages.get(startMessage, new Object[0]), filePath.toString());
            if(hasEmptyTable(table)) {
                return false;
            }
            //Reading headers from table
            List<String> headers = table.getHeaders();
            if (!matchHeaders(headers, requiredNames, fullNames, reporter)) {
                return false;
            }
            String[][] rows = table.getRows();
            try {
                parseRows(context,rows, records);
            } catch (ParseException ex) {
                // printStackTrace also writes the trace to standard error.
                reporter.addEntry(Messages.get(errorTitle, new Object[0]), ex.toString());
                ex.printStackTrace();
            }

            // Skipping an empty batch also skips the structure event that storeRows fires.
            if (!records.isEmpty()) {
                storeRows(context,records);
            }

            reporter.addEntry(Messages.get(countMessage, new Object[0]), Integer.toString(records.size()));
            if (CollectionUtils.hasText(report)) {
                this.reporter.addEntry(Messages.get(sectionHeader, new Object[0]), report.toString());
                // The mismatch summary follows the report section whenever rows were set aside.
                this.reporter.addEntry(Messages.get(mismatchTitle, new Object[0]), Messages.get(mismatchDetail, new Object[0]));
            }
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    //endregion
    //region methods
    public boolean matchHeaders(List<String> headers, String[] requiredNames, String[] fullNames, ItemInfo reporter) {
        Config[] DE_CONFIG = SharedState.getState();
        String[] result = null;
        if (headers.size() == ImportTask.requiredNames.length) {
            return checkValues(headers, requiredNames, reporter);
        } else if (headers.size() == ImportTask.fullNames.length) {
            result = new String[fullNames.length];
            for(int i=0;i<fullNames.length;i++) {
                if(headers.contains(fullNames[i])) {
                    result[i]=headers.get(i);
                }
            }
            return checkValues(Arrays.asList(result), fullNames, reporter);
        } else {
            reporter.addEntry(Messages.get(mismatchTitle, new Object[0]), Messages.get(mismatchDetail, new Object[0]));
            return false;
        }
    }
    //endregion
    //region methods
    private boolean checkValues(List<String> headers, String[] names, ItemInfo report) {
        // Checks every position rather than stopping at the first failure, so each wrong name gets
        // its own entry, followed by one summary entry if any failed.
        boolean pass = true;
        Config[] DE_CONFIG = SharedState.getState();
        for (int index = 0; index < names.length; index++) {
            if (!CollectionUtils.matches(headers.get(index), names[index], true)) {
                report.addEntry(Messages.get(fieldMismatch, new Object[0]), names[index]);
                pass = false;
            }
        }

        if (!pass) {
            report.addEntry(Messages.get(mismatchTitle, new Object[0]), Messages.get(mismatchDetail, new Object[0]));
        }
        return pass;

    }
    //endregion
    //region methods
    private boolean hasEmptyTable(Table model) {
        // Logs an error entry when the table has no rows, so the caller can return without logging
        // again.
        boolean isEmpty = CollectionUtils.isEmpty(model.getRows());
        if (isEmpty) {
            reporter.addEntry(Messages.get(errorTitle, new Object[0]), Messages.get(emptyMessage, new Object[0]));
        }

        return isEmpty;
    }
    //endregion
    //region methods
    @Override
    protected boolean doExecute() {
        // The reporter is begun before the run so its entries belong to this run; a throwable from
        // runImport skips the notice.
        reporter.begin();
        boolean success = runImport();
        notifyDone();
        return success;
    }
    //endregion
    //region method
    private void notifyDone() {
        // Posts two messages through the current registry with the reporter's icon, whatever the
        // run's result.
        Messages messages = new Messages(strings[0]);
        Messages notify = new Messages(strings[6]);
        AppRegistry.current().postMessage(messages, notify, reporter.getIcon());
    }
    //endregion
    //region method
    @Override
    protected void showPreflight() {
        // Builds the preflight text. No source gives one message; otherwise a missing path, or one
        // the file spec rejects, adds a message, and a closing message follows. The lines are
        // joined with newlines and committed to the log option, which also saves it.
        Config[] DE_CONFIG = SharedState.getState();
        Path path = getPath();
        List<Messages> messages = new ArrayList<>();
        if (hasNoSource()) {
            messages.add(new Messages(strings[35]));
        } else {
            if (!pathExists()) {
                messages.add(new Messages(strings[44], path));
            } else if (!ReportExporter.fileSpecJ.accepts(path)) {
                messages.add(new Messages(strings[40], path));
            }
            messages.add(new Messages(strings[5]));
        }
        this.commitValue((String)messages.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }
    //endregion
    //region method
    @Override
    public Stream<SettingItem> getOptions() {
        // Streams the options in array order, path first and log second.
        return Stream.of(this.options);
    }
    //endregion
    //region method
    @Override
    public String getTitle() {
        // Title, help and hint texts all come from the decoded table.
        return strings[3];
    }
    //endregion
    //region method
    @Override
    protected String getHelpText() {
        return strings[41];
    }
    //endregion
    //region method
    @Override
    protected String getHintText() {
        return strings[16];
    }
    //endregion
    //region method
    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    //endregion

    /** A sample read from a row of the table: an element with its code, place, note, image and values. */
    public static class Record extends Element3 {

        public Record() {
        }

        public Record(final AppRegistry registry, final AppContext2 context) {
            // Binds the record to the given context through setAppContext.
            setAppContext(context);
        }

        public Object get(final String key) {
            return getProperty(key);
        }

        public void setFlag(final String key, final boolean on) {
            // Stores the boolean under the key without notifying.
            setProperty(key, on, false);
        }

        /** Files the sample in the folder (none: it stays unfiled), renamed when a name is given. */
        public void setFolder(final FolderItem folder, final String name) {
            if (name != null) {
                setName(name);
            }
            if (folder != null) {
                folder.add(this);
            }
        }

        public void setCode(final String code, final boolean notify) {
            // Changes the identifier; only notify=true triggers recalculate.
            setIdentifier(code);
            if (notify) {
                recalculate();
            }
        }

        /** Places the sample at the point (given in the frame, or in the scene when it is null). */
        public void setPosition(final Vector33 p, final Camera frame, final boolean notify) {
            // With a frame, the camera converts the point to world coordinates before use; the
            // result is then copied into a vecmath Vector3d as the transform's translation.
            final Vector33 q = frame == null ? p : new Vector33(frame.toWorld(p.getX(), p.getY(), p.getZ(), true));
            getTransform().setTranslation(new org.jogamp.vecmath.Vector3d(q.getX(), q.getY(), q.getZ()));
            if (notify) {
                recalculate();
            }
        }

        public void setNote(final String note, final boolean notify, final boolean changed) {
            // changed=true stamps a new modified date, and notify=true recalculates afterwards.
            setDescription(note);
            if (changed) {
                setModified(new Date());
            }
            if (notify) {
                recalculate();
            }
        }

        public void setUri(final LanguageDialogs uri, final boolean notify) {
            // Stores the link as the "uri" property, passing notify through.
            setProperty("uri", uri, notify);
        }

        public void setLabel(final String label, final boolean notify, final boolean changed) {
            // Calls the inherited one-argument setLabel, not this overload.
            setLabel(label);
            if (changed) {
                setModified(new Date());
            }
            if (notify) {
                recalculate();
            }
        }

        public void setValue(final String key, final Object value, final boolean notify) {
            // Generic property write, used for values without their own setter.
            setProperty(key, value, notify);
        }
    }
}
