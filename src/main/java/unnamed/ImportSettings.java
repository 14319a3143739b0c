package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import error.Point3d;
import lombok.SneakyThrows;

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
 * Settings panel that imports model records from row data and attaches them to the project tree.
 */
public class ImportSettings extends SettingsPage {

    @Nullable
    private Project host;
    @NonNull
    private SettingItem selectedOption;
    @NonNull
    private ActionInfo reporter;
    private StringBuilder reportBuffer;
    public static String[] shortHeaders;
    public static String[] fullHeaders;
    public static final NumberFormat numberFormat;

    private SettingItem[] options;
    private static String summaryLabel;
    private static String progressTitle;
    private static String entryLabel;
    private static String errorTitle;
    private static String errorMessage;
    private static String mismatchLabel;
    private static String failureTitle;
    private static String emptyMessage;
    private static String countLabel;
    private static String contentLabel;

    private static final String[] strings;
    static {
        final String[] decoded = new String[49];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '&';
        int offset = -1;
        int key = 75;
        boolean lastBlock = false;
        while (true) {
            ++offset;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each character is xor-ed with the block key and a position-dependent mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 74;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
            key = 6;
            lastBlock = true;
        }
        strings = decoded;
        shortHeaders = new String[] { ImportSettings.strings[46], ImportSettings.strings[47], "", "", "", ImportSettings.strings[19], ImportSettings.strings[3], ImportSettings.strings[41] };
        fullHeaders = new String[] { ImportSettings.strings[4], ImportSettings.strings[5], ImportSettings.strings[22], ImportSettings.strings[28], ImportSettings.strings[6], ImportSettings.strings[7], ImportSettings.strings[40], ImportSettings.strings[27], ImportSettings.strings[12], ImportSettings.strings[8], ImportSettings.strings[37], ImportSettings.strings[11], ImportSettings.strings[35], ImportSettings.strings[33], ImportSettings.strings[13], ImportSettings.strings[9], ImportSettings.strings[1], ImportSettings.strings[16], ImportSettings.strings[2], ImportSettings.strings[43], ImportSettings.strings[17] };
        numberFormat = NumberFormat.getInstance(Locale.US);
        summaryLabel = ImportSettings.strings[29];
        progressTitle = ImportSettings.strings[48];
        entryLabel = ImportSettings.strings[25];
        errorTitle = ImportSettings.strings[0];
        errorMessage = ImportSettings.strings[30];
        mismatchLabel = ImportSettings.strings[39];
        failureTitle = ImportSettings.strings[18];
        emptyMessage = ImportSettings.strings[23];
        countLabel = ImportSettings.strings[20];
        contentLabel = ImportSettings.strings[44];
    }
    
    /**
     * Creates new panel for data import
     */
    public ImportSettings(@Nullable Project host, @Nullable ActionInfo actionInfo) {
        super();
        options = new SettingItem[] {
                ItemFactory.create(ItemKind.PATH, ImportSettings.strings[38], SettingsPage::getPath, SettingsPage::setPath, option -> ItemState2.ENABLED),
                ItemFactory.create(ItemKind.STRING_LOG, ImportSettings.strings[34], SettingsPage::getText, ImportSettings::commitValue, option -> ItemState2.ENABLED) };
        this.host = host;
        this.reportBuffer = new StringBuilder();
        this.selectedOption = options[1];
        this.reporter = ((actionInfo != null) ? actionInfo : (this.reporter = new ActionInfo()));
    }
    
    public ImportSettings() {
        this(null, null);
    }

    private void parseRows(final Project project, final String[][] array, final List<ModelRecord> list) throws ParseException {
        for (int length = array.length, i = 0; i < length; ++i) {
            final ModelRecord record = this.buildRecord(project, array[i]);
            if (record != null) {
                list.add(record);
            }
        }
    }
    
    private void resolveEntries(Project project, List<ModelRecord> list) {
        final DrawableNode root = project.getRecord().getRoot();
        RefactorOptions tree = (root != null) ? root.getTree() : null;
        for (final ModelRecord modelRecord : list) {
            final String path = (String)modelRecord.getProperty(ImportSettings.strings[10]);
            final String[] segments = CollectionUtils.isNullOrEmpty(path) ? new String[0] : path.split("");
            final RefactorOptions match = (tree != null) ? tree.resolve(segments, true, true, true, true) : null;
            modelRecord.removeProperty(ImportSettings.strings[15], false);
            modelRecord.setParent(this.viewOf(tree, match), null);
        }
        if (tree != null) {
            tree.getEvents().fire(ModelEventType.STRUCTURE_MODIFIED, tree, false, null);
        }
    }
    
    @Nullable
    private DrawableNode viewOf(@Nullable final RefactorOptions refactorOptions, @Nullable final RefactorOptions refactorOptions2) {
        if (refactorOptions == null) {
            return null;
        }
        return (refactorOptions2 != null) ? refactorOptions2.getNode() : refactorOptions.getNode();
    }
    
    private ModelRecord buildRecord(Project project, String[] array) throws ParseException {
        final StringBuilder sb = new StringBuilder();
        String name;
        String propertyValue;
        String type;
        String link;
        double x;
        double y;
        double z;
        if (array.length == 8) {
            final String[] split = array[0].trim().split("");
            name = split[split.length - 1];
            propertyValue = array[1].trim();
            x = this.parseNumber(array[2].trim());
            y = this.parseNumber(array[3].trim());
            z = this.parseNumber(array[4].trim());
            type = array[5].trim();
            link = array[6].trim();
            sb.append(array[7].trim());
        }
        else if (array.length == 21) {
            name = array[0].trim();
            propertyValue = array[2].trim();
            sb.append(array[16].trim());
            link = array[17].trim();
            x = this.parseNumber(array[3].trim());
            y = this.parseNumber(array[4].trim());
            z = this.parseNumber(array[5].trim());
            type = array[19].trim();
        }
        else {
            this.appendEntry(array);
            return null;
        }
        final Point3d point3d;
        final ModelRecord modelRecord;
        if (project != null) {
            point3d = project.toPoint(x, y, z, true);
            modelRecord = new ModelRecord(AppContext2.getInstance(), project);
        }
        else {
            point3d = new Point3d(x, y, z);
            modelRecord = new ModelRecord();
        }
        final Date date = new Date();
        modelRecord.setCreated(date);
        modelRecord.setModified(date);
        modelRecord.setName(name, false);
        modelRecord.setPosition(point3d, null, false);
        modelRecord.setDescription(sb.toString(), false, false);
        modelRecord.setLink(new FileOpener(link, URI.class), false);
        modelRecord.setType(type, false, true);
        modelRecord.setProperty(ImportSettings.strings[15], propertyValue, false);
        return modelRecord;
    }
    
    public ModelRecord parseRecord(final String[] array) throws ParseException {
        return this.buildRecord(null, array);
    }
    
    private void appendEntry(final String[] array) {
        final String join = String.join("", array);
        final StringBuilder sb = new StringBuilder("\n");
        sb.append(Messages.get(ImportSettings.entryLabel, new Object[0])).append(array[0].trim()).append("\n");
        sb.append(Messages.get(ImportSettings.contentLabel, new Object[0])).append("\n").append(join).append("\n");
        this.reportBuffer.append(sb);
    }
    
    private double parseNumber(@Nullable final String s) {
        return ColorParser.parseOrDefault(s, 0.0);
    }
    
    @Override
    public boolean commitValue(final String n) {
        final String previous = this.value;
        super.commitValue(n);
        this.saveValue(this.selectedOption, previous);
        return true;
    }
    
    @SneakyThrows
    private boolean importFile() {
        final Path path = this.getPath();
        final ValueSource source = ValueSource.read(path);
        this.reporter.addEntry(Messages.get(ImportSettings.progressTitle, new Object[0]), path.toString());
        final List list = new ArrayList();
        if (this.isEmptyFile(source)) {
            return false;
        }
        final String[][] rows = source.getRows();
        if (!this.validateHeaders(source.getHeader(), ImportSettings.shortHeaders, ImportSettings.fullHeaders, this.reporter)) {
            return false;
        }
        try {
            this.parseRows(this.host, rows, list);
        }
        catch (ParseException ex) {
            this.reporter.addEntry(Messages.get(ImportSettings.failureTitle, new Object[0]), ex.toString());
            ex.printStackTrace();
        }
        if (!list.isEmpty() && this.host != null) {
            this.resolveEntries(this.host, list);
        }
        this.reporter.addEntry(Messages.get(ImportSettings.countLabel, new Object[0]), Integer.toString(list.size()));
        if (!CollectionUtils.isBlank(this.reportBuffer)) {
            this.reporter.addEntry(Messages.get(ImportSettings.summaryLabel, new Object[0]), this.reportBuffer.toString());
            this.reporter.addEntry(Messages.get(ImportSettings.errorTitle, new Object[0]), Messages.get(ImportSettings.errorMessage, new Object[0]));
        }
        return true;
    }
    
    public boolean validateHeaders(final List<String> list, final String[] array, final String[] array2, final ActionInfo actionInfo) {
        if (list.size() == ImportSettings.shortHeaders.length) {
            return this.matchValues(list, array, actionInfo);
        }
        if (list.size() == ImportSettings.fullHeaders.length) {
            final String[] array3 = new String[array2.length];
            for (int i = 0; i < array2.length; ++i) {
                if (list.contains(array2[i])) {
                    array3[i] = list.get(i);
                }
            }
            return this.matchValues(Arrays.asList(array3), array2, actionInfo);
        }
        actionInfo.addEntry(Messages.get(ImportSettings.errorTitle, new Object[0]), Messages.get(ImportSettings.errorMessage, new Object[0]));
        return false;
    }
    
    private boolean matchValues(final List<String> list, final String[] array, final ActionInfo actionInfo) {
        boolean b = true;
        for (int length = array.length, i = 0; i < length; ++i) {
            if (!CollectionUtils.matches(list.get(i), array[i], true)) {
                actionInfo.addEntry(Messages.get(ImportSettings.mismatchLabel, new Object[0]), array[i]);
                b = false;
            }
        }
        if (!b) {
            actionInfo.addEntry(Messages.get(ImportSettings.errorTitle, new Object[0]), Messages.get(ImportSettings.errorMessage, new Object[0]));
        }
        return b;
    }
    
    private boolean isEmptyFile(final ValueSource valueSource) {
        final boolean e = CollectionUtils.isEmpty(valueSource.getRows());
        if (e) {
            this.reporter.addEntry(Messages.get(ImportSettings.failureTitle, new Object[0]), Messages.get(ImportSettings.emptyMessage, new Object[0]));
        }
        return e;
    }
    
    @Override
    protected boolean doExecute() {
        this.reporter.clear();
        final boolean importFile = this.importFile();
        this.reportResult();
        return importFile;
    }
    
    private void reportResult() {
        final Messages messages = new Messages(ImportSettings.strings[42]);
        final Messages messages2 = new Messages(ImportSettings.strings[36]);
        AppContext2.getInstance().showReport(messages, messages2, this.reporter.getEntries());
    }
    
    @Override
    protected void showPreflight() {
        final Path path = this.getPath();
        final ArrayList<Messages> list = new ArrayList<Messages>();
        if (this.hasNoSource()) {
            list.add(new Messages(ImportSettings.strings[24]));
        }
        else {
            if (!this.pathExists()) {
                list.add(new Messages(ImportSettings.strings[32], path));
            }
            else if (!Config.FILE_FILTER.accepts(path)) {
                list.add(new Messages(ImportSettings.strings[21], path));
            }
            list.add(new Messages(ImportSettings.strings[26]));
        }
        this.commitValue(list.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }
    
    @Override
    public Stream<SettingItem> getOptions() {
        return Stream.of(this.options);
    }
    
    @Override
    public String getTitle() {
        return ImportSettings.strings[45];
    }
    
    @Override
    protected String getHelpText() {
        return ImportSettings.strings[31];
    }
    
    @Override
    protected String getHintText() {
        return ImportSettings.strings[14];
    }

    private boolean enabled;

    /** Whether the settings are in force for the run they are given to. */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
