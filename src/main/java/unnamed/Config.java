/*
 * Holds per-run shared string arrays, a string table filled when the class loads, file filters and
 * message sets built from that table, and static helpers that write reports, per-key header and
 * data files, and format values, points and scales as text. The static block must run before any
 * load call; static initializers run in textual order, and it comes before every field that reads
 * the table. Each writer gathers its lines in a list, joins them with "\n" and writes them in one
 * call, and returns false after logging when an IOException occurs. groupByKey feeds the map that
 * writeEntries, writeHeaderFiles and writeDataFiles walk, each stopping at its first failure.
 */
package unnamed;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import error.ErrorInfo;
import error.Matrix4;
import error.Point3d;
import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Config {

    /**
     * Table of 134 texts that load indexes into; every load index used below must stay within 0 to
     * 133.
     */
    private static final String[] STRINGS;

    static {
        // The string table is packed as length-prefixed segments, each masked with a per-chunk seed.
        String[] decoded = new String[134];
        // unpack returns the next free slot, and the second call starts there, so both segments
        // land in one contiguous run of the table.
        int next = unpack(decoded, 0, "", 3, 102);
        unpack(decoded, next, "", 25, 44);
        STRINGS = decoded;
    }

    private Config() {}

    /**
     * Each setter below stores the array reference it is given, so later changes to the caller's
     * array show through the getter.
     */
    private static String[] state;
    private static String[] launchArgs;

    /** The state that the search panels share for the current run; null until one is set. */
    public static String[] getState() {
        return state;
    }

    public static void setState(final String[] value) {
        state = value;
    }

    private static String[] markers;
    private static String[] current;

    /** The marks of the editing dialogs for the current run, which the page counter and the duration texts test too; null until some are set. */
    public static String[] current() {
        return current;
    }

    public static void update(final String[] value) {
        current = value;
    }

    private static String[] launched;

    /** Records the run mark of the matrix steps, a mark of its own: no step of this program reads it. */
    public static void launch(final String[] value) {
        launched = value;
    }

    /** The markers that the route records and journeys share for the current run; null until some are set. */
    public static String[] getMarkers() {
        return markers;
    }

    public static void setMarkers(final String[] value) {
        markers = value;
    }

    private static String[] flags;

    /** The flags of the item editing dialog for the current run; null until some are set. */
    public static void setFlags(final String[] value) {
        flags = value;
    }

    /** The arguments the program was launched with; null until they are set. */
    private static String[] arguments;

    public static String[] getArguments() {
        return arguments;
    }

    public static void setArguments(final String[] value) {
        arguments = value;
    }

    public static String[] getLaunchArgs() {
        return launchArgs;
    }

    public static void setLaunchArgs(final String[] value) {
        launchArgs = value;
    }

    private static String[] source;
    private static String[] options;
    private static String[] settingsState;

    /** The state the file operations share for the current run; null until one is set. */
    public static String[] getSource() {
        return source;
    }

    public static void setSource(final String[] value) {
        source = value;
    }

    /** The options the index groups share for the current run; null until some are set. */
    public static String[] getOptions() {
        return options;
    }

    public static void setOptions(final String[] value) {
        options = value;
    }

    /** The settings the text combiner takes over for the current run; null until some are set. */
    public static String[] getSettings() {
        return settingsState;
    }

    public static void setSettings(final String[] value) {
        settingsState = value;
    }

    private static Config instance;
    private static String[] stringTable;
    private static String[] override;

    /** The state the tool bars take over for the current run; null until one is set. */
    public static String[] getOverride() {
        return override;
    }

    public static void setOverride(final String[] value) {
        override = value;
    }

    /** The table of texts the zoom controls share for the current run; null until one is set. */
    public static String[] getStringTable() {
        return stringTable;
    }

    public static void setStringTable(final String[] value) {
        stringTable = value;
    }

    /** The file name of the icon of the last tool button clicked. */
    public static String iconName;

    /** What the running program is: its name, version and vendor. */
    public static final AppInfo info = AppInfo.getInstance();

    /** Run marks (this and {@link #getInstance()}) that no step of this program sets: null, the plain path of their lines. */
    public static Config getCurrent() {
        return instance;
    }

    public static Config getInstance() {
        return instance;
    }

    private static String[] tableMark;

    /** Records the run mark of the record tables, a mark of its own: no step of this program reads it. */
    public static void run(final String[] args) {
        tableMark = args;
    }

    private static ConfigEntry[] entries;

    /** The entries the image codec's steps test for the current run; null until some are set. */
    public static ConfigEntry[] getEntries() {
        return entries;
    }

    private static String[] tiling;
    private static String[] writeMark;
    private static String[] verified;
    private static String[] applied;
    private static String[] initialized;

    /** Records the run mark of the image tiler, a mark of its own: no step of this program reads it. */
    public static void init(final String[] value) {
        tiling = value;
    }

    /** Records the run mark of a file write that failed, a mark of its own: no step of this program reads it. */
    public static void main(final String[] value) {
        writeMark = value;
    }

    /** Records the run mark of the choice dialog, a mark of its own: no step of this program reads it. */
    public static void verify(final String[] value) {
        verified = value;
    }

    /** Records the run mark of the file selector, a mark of its own: no step of this program reads it. */
    public static void apply(final String[] value) {
        applied = value;
    }

    /** Records the run mark of the convert window, a mark of its own: no step of this program reads it. */
    public static void initialize(final String[] value) {
        initialized = value;
    }

    /**
     * Each number in these names is the table index passed to load; these fields are set after the
     * static block because they are declared below it.
     */
    public static final Messages MESSAGES_119 = new Messages(load(119));
    public static final Messages MESSAGES_121 = new Messages(load(121));
    public static final Messages MESSAGES_52 = new Messages(load(52));
    public static final Messages MESSAGES_91 = new Messages(load(91));
    public static final Messages MESSAGES_20 = new Messages(load(20));
    public static final Messages MESSAGES_84 = new Messages(load(84));
    public static final Messages MESSAGES_69 = new Messages(load(69));
    public static final Messages MESSAGES_9 = new Messages(load(9));
    public static final Messages MESSAGES_78 = new Messages(load(78));
    public static final Messages MESSAGES_82 = new Messages(load(82));
    public static final Messages MESSAGES_74 = new Messages(load(74));
    public static final Messages MESSAGES_10 = new Messages(load(10));
    public static final Messages MESSAGES_4 = new Messages(load(4));
    public static final Messages MESSAGES_47 = new Messages(load(47));
    public static final Messages MESSAGES_118 = new Messages(load(118));
    public static final Messages MESSAGES_66 = new Messages(load(66));
    public static final Messages MESSAGES_11 = new Messages(load(11));
    public static final Messages MESSAGES_127 = new Messages(load(127));
    public static final Messages MESSAGES_112 = new Messages(load(112));

    public static final String TEXT_43 = load(43);
    public static final String TEXT_68 = load(68);
    public static final String TEXT_133 = load(133);
    public static final String TEXT_94 = load(94);
    public static final String TEXT_38 = load(38);
    /**
     * Three separate names for the empty string; the report writers use EMPTY for blank lines and
     * as the left side of concatenations.
     */
    public static final String EMPTY = "";
    public static final String EMPTY_TEXT = "";
    public static final String EMPTY_VALUE = "";
    /**
     * Reports are joined with this "\n", not with LINE_SEPARATOR, so their line ends are the same
     * on every platform.
     */
    public static final String NEWLINE = "\n";
    public static final String TEXT_36 = load(36);
    public static final String LINE_SEPARATOR = System.lineSeparator();
    public static final String TAB = "\t";
    public static final String TEXT_39 = load(39);

    public static final ExtensionFilter HEADER_FILTER = new ExtensionFilter(load(60));
    public static final ExtensionFilter TEXT_FILTER = new ExtensionFilter(load(2));
    public static final ExtensionFilter DATA_FILTER = new ExtensionFilter(load(8));
    public static final ExtensionFilter FILTER_99 = new ExtensionFilter(load(99));
    public static final ExtensionFilter FILTER_26 = new ExtensionFilter(load(26));
    public static final ExtensionFilter FILTER_120 = new ExtensionFilter(load(120));
    public static final ExtensionFilter FILTER_65 = new ExtensionFilter(load(65));
    public static final ExtensionFilter FILTER_27 = new ExtensionFilter(load(27));
    public static final ExtensionFilter FILTER_110 = new ExtensionFilter(load(110));
    public static final ExtensionFilter FILTER_122 = new ExtensionFilter(load(122));
    public static final ExtensionFilter FILTER_77 = new ExtensionFilter(load(77));
    public static final ExtensionFilter FILTER_96 = new ExtensionFilter(load(96));
    public static final ExtensionFilter FILTER_131 = new ExtensionFilter(load(131));
    public static final ExtensionFilter FILTER_22 = new ExtensionFilter(load(22));
    public static final ExtensionFilter FILTER_31 = new ExtensionFilter(load(31));
    public static final ExtensionFilter FILTER_107 = new ExtensionFilter(load(107));
    public static final ExtensionFilter FILTER_48 = new ExtensionFilter(load(48));
    public static final ExtensionFilter FILTER_13 = new ExtensionFilter(load(13));
    public static final ExtensionFilter FILTER_86 = new ExtensionFilter(load(86));
    public static final ExtensionFilter FILTER_83 = new ExtensionFilter(load(83));
    public static final ExtensionFilter FILTER_53 = new ExtensionFilter(load(53));
    public static final ExtensionFilter FILTER_129 = new ExtensionFilter(load(129));
    public static final ExtensionFilter FILTER_14 = new ExtensionFilter(load(14));
    public static final ExtensionFilter FILTER_109 = new ExtensionFilter(load(109));
    public static final ExtensionFilter FILTER_18 = new ExtensionFilter(load(18));
    public static final ExtensionFilter FILTER_62 = new ExtensionFilter(load(62));
    public static final ExtensionFilter FILTER_76 = new ExtensionFilter(load(76));
    public static final ExtensionFilter FILTER_49 = new ExtensionFilter(load(49));
    public static final ExtensionFilter FILTER_44 = new ExtensionFilter(load(44));
    public static final ExtensionFilter FILTER_111 = new ExtensionFilter(load(111));
    public static final ExtensionFilter FILTER_88 = new ExtensionFilter(load(88));
    public static final ExtensionFilter FILTER_23 = new ExtensionFilter(load(23));
    public static final ExtensionFilter FILTER_35 = new ExtensionFilter(load(35));
    public static final ExtensionFilter FILTER_58 = new ExtensionFilter(load(58));
    public static final ExtensionFilter FILTER_28 = new ExtensionFilter(load(28));
    public static final ExtensionFilter FILTER_98 = new ExtensionFilter(load(98));
    public static final ExtensionFilter FILTER_128 = new ExtensionFilter(load(128));
    public static final ExtensionFilter FILTER_85 = new ExtensionFilter(load(85));
    public static final ExtensionFilter FILTER_42 = new ExtensionFilter(load(42));
    public static final ExtensionFilter WINDOWS_FILTER = new ExtensionFilter(load(3));
    public static final ExtensionFilter NON_WINDOWS_FILTER = new ExtensionFilter(load(19));

    /**
     * Chosen once, when the class loads, from the operating system check; both candidates are
     * declared above, so neither is still unset here.
     */
    public static final ExtensionFilter PLATFORM_FILTER = OsCheck.isWindows() ? WINDOWS_FILTER : NON_WINDOWS_FILTER;

    /** The filters of the tables of values the import page reads and of the category files the export page reads. */
    public static final ExtensionFilter FILE_FILTER = new ExtensionFilter(".csv");
    public static final ExtensionFilter pathFilter = new ExtensionFilter(".xml");

    /** The filter of the archives an item import writes its report to. */
    public static final ExtensionFilter REPORT_FILTER = new ExtensionFilter(".zip");

    /** The filter of the SVG files that the report pages are made from. */
    public static final ExtensionFilter SVG_FILTER = new ExtensionFilter(".svg");

    /** The filter of the program's data files, the default of its file choosers. */
    public static final ExtensionFilter DEFAULT_FILTER = DATA_FILTER;

    /** The extension and the names of report bundles whose source file has no extension of its own. */
    public static final ExtensionFilter defaultExtension = DEFAULT_FILTER;
    /**
     * Same object as DEFAULT_FILTER and DATA_FILTER; the assignment compiles only because
     * ExtensionFilter is a FileNameFilter.
     */
    public static final FileNameFilter defaultNameFilter = DEFAULT_FILTER;

    /** What ends the name of a folder of the program in a path. */
    public static final String PATH_SUFFIX = File.separator;

    public static final FileHandler2[] DEFAULT_HANDLERS = new FileHandler2[] { FileHandler2.DEFAULT };

    /**
     * French locale and five decimals are what putValue passes to formatValue, so stored numbers
     * follow French number formatting.
     */
    private static final Locale LOCALE = Locale.FRENCH;

    private static final int PRECISION = 5;

    /**
     * No bounds check: an index outside the table throws ArrayIndexOutOfBoundsException, which
     * during class loading fails the whole class initialization.
     */
    private static String load(int index) {
        return STRINGS[index];
    }

    /**
     * Splits a packed text into segments and unmasks each one into target, starting at index. The
     * first segment's length is firstLength; every later segment is preceded by one char whose
     * value is that segment's length. For example, with firstLength 3 the first segment is chars 0
     * to 2, char 3 gives the next length L, and the next segment is chars 4 to 3+L. Returns the
     * index after the last stored entry once pos reaches the end of packed.
     */
    private static int unpack(String[] target, int index, String packed, int firstLength, int seed) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int j = 0;
            do {
                // XOR with the same key twice restores a char, so the key per char is seed
                // combined with mask(j); j restarts at 0 for every segment, so the key sequence
                // depends only on position within a segment.
                chars[j] = (char) (chars[j] ^ (seed ^ mask(j)));
                j++;
            } while (j < chars.length);
            // intern makes equal texts share one String instance across the table.
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length()) {
                return index;
            }
            // The char after a segment is read as a number, which becomes the next segment's
            // length.
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Returns one of seven fixed values chosen by position mod 7; for example position 8 gives 8 %
     * 7 = 1, so the value of case 1. j is never negative here, so the default case only covers
     * remainder 6.
     */
    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 80;
            case 1:
                return 115;
            case 2:
                return 12;
            case 3:
                return 123;
            case 4:
                return 81;
            case 5:
                return 122;
            default:
                return 43;
        }
    }

    /**
     * Builds an in-memory DOM with one root element, appends an element named by each
     * DrawableNode's label that forEachNode visits and one named by each collected NodeEvent's
     * key, then creates a Transformer and sets two output properties before returning true. A
     * label or key that is not a legal XML name makes createElement throw a DOMException, which
     * the catch below does not cover.
     */
    public static boolean writeXml(File file, Event root, ErrorInfo transform) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElement = document.createElement(load(17));
            document.appendChild(rootElement);
            // Only a DrawableNode root has its nodes visited; the collect loop below runs for any
            // root.
            if (root instanceof DrawableNode) {
                ((DrawableNode) root).forEachNode((Consumer<DrawableNode>) node ->
                        rootElement.appendChild(document.createElement(node.getLabel())));
            }
            for (NodeEvent child : DrawableNode.collect(root)) {
                rootElement.appendChild(document.createElement(child.getKey()));
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(load(59), load(0));
            transformer.setOutputProperty(load(54), "");
            return true;
        } catch (ParserConfigurationException | TransformerException ex) {
            // Configuration or transformer failures are logged at debug level only and reported as
            // false.
            Log.logger.debug(Log.stackTraceOf(ex));
            return false;
        }
    }

    /**
     * Looked up by name on every call; Charset.forName throws an unchecked exception if the table
     * entry names no supported charset.
     */
    private static Charset charset() {
        return Charset.forName(load(108));
    }

    /**
     * The path first goes through toFile, so the writer opens the file with TEXT_FILTER's
     * extension applied, not necessarily the path as passed; FileWriter creates or truncates it.
     */
    public static BufferedWriter newWriter(Path file) throws IOException {
        return new BufferedWriter(new FileWriter(toFile(file), charset()));
    }

    /**
     * Maps the path the same way as newWriter, so a reader opens the same file a writer made from
     * the same path.
     */
    public static BufferedReader newReader(Path file) throws IOException {
        return new BufferedReader(new FileReader(toFile(file), charset()));
    }

    /**
     * Unlike newReader, reads the path exactly as given, without the extension step, but with the
     * same charset.
     */
    public static List<String> readLines(Path file) throws IOException {
        return Files.readAllLines(file, charset());
    }

    private static File toFile(Path file) {
        return TEXT_FILTER.withExtension(file, true).toFile();
    }

    /**
     * Collects the root's node events and groups them with the list overload below.
     */
    public static Map<String, List<NodeEvent>> groupByKey(Event root) {
        return groupByKey(DrawableNode.collect(root));
    }

    /**
     * True when the filter matches any of the three scan filters; MSZ2 counts here but not in the
     * FileHandler2 overload.
     */
    public static boolean isSupported(FileNameFilter filter) {
        return FileFilters.MSZ.matches(filter)
                || FileFilters.MSZ2.matches(filter)
                || FileFilters.VSZ.matches(filter);
    }

    /** Whether the source's file is of one of the model types the program imports. */
    public static boolean matches(FileSource source) {
        return source != null && FileFilters.isSupported(source.getFile());
    }

    /** Whether the handler reads one of the scan formats (whose axes are those of the scan plane). */
    public static boolean matches(FileTypeHandler handler) {
        // The pattern match is false for null, so a null handler gives false without reaching
        // isSupported.
        return handler instanceof FileNameFilter filter && isSupported(filter);
    }

    /**
     * Compares with equals against only MSZ and VSZ.
     */
    public static boolean isSupported(FileHandler2 handler) {
        return FileFilters.MSZ.equals(handler)
                || FileFilters.VSZ.equals(handler);
    }

    /**
     * Same work as writeDetailedReport, but the success flag is dropped, so callers cannot learn
     * of a failed write.
     */
    public static void writeDetails(File target, Event root, ErrorInfo transform, boolean includeTimestamp) {
        writeDetailedReport(target, root, transform, includeTimestamp);
    }

    /**
     * Passes a colour list holding one null entry, with room reserved for 64, to writeReport.
     */
    public static boolean writeReportPlain(File f, Event root, ErrorInfo transform) {
        ArrayList<Color> colors = new ArrayList<>(64);
        colors.add(null);
        return writeReport(f, root, colors, transform);
    }

    /**
     * Writes a header (name and version, a blank line, the current date in the table's pattern,
     * five fixed lines, the root label), then the lines root.addLines appends, then two closing
     * lines and a trailing blank. It uses a plain FileWriter, so the platform default charset
     * applies, not the one from charset().
     */
    public static boolean writeReport(File f, Event root, ArrayList<Color> colors, ErrorInfo transform) {
        List<String> lines = new ArrayList<>();
        AppContext2 context = AppContext2.getInstance();
        String appName = context.getName();
        String appVersion = context.getVersion();
        lines.add(load(15) + appName + load(61) + appVersion + EMPTY);
        lines.add(EMPTY);
        lines.add(new SimpleDateFormat(load(51)).format(new Date()));
        lines.add(load(100));
        lines.add(load(126));
        lines.add(load(92));
        lines.add(load(93));
        lines.add(load(87));
        // String concatenation turns a null label into the text "null" rather than failing.
        lines.add(EMPTY + root.getLabel());
        root.addLines(lines, 0, root, colors, transform);
        lines.add(load(45));
        lines.add(load(113));
        lines.add(EMPTY);
        // The final EMPTY entry makes the text end with a newline: lines a, "", b, "" join to
        // "a\n\nb\n".
        String content = String.join(NEWLINE, lines);
        // The try-with-resources closes the writer; an IOException from opening, writing or
        // closing is caught and turns into false.
        try (BufferedWriter out = new BufferedWriter(new FileWriter(f))) {
            out.write(content);
            return true;
        } catch (IOException ex) {
            Log.logger.error(load(30) + Log.stackTraceOf(ex));
            return false;
        }
    }

    public static boolean writeReportAlias(File file, Event root, ErrorInfo transform, boolean includeTimestamp) {
        return writeDetailedReport(file, root, transform, includeTimestamp);
    }

    /**
     * Writes the text report to file, then, when polyline samples with segments exist, a second
     * listing into the same folder. Returns true only when the text write worked and the second
     * write either worked or was not needed.
     */
    public static boolean writeDetailedReport(File file, Event root, ErrorInfo transform, boolean includeTimestamp) {
        // One formatter serves both timestamps; each calls new Date() separately, so the two can
        // differ slightly.
        SimpleDateFormat date = new SimpleDateFormat(load(103));
        List<String> lines = new ArrayList<>();
        // Falls back to the resolver's base when no PathResolver instance exists; otherwise prefix
        // and suffix replace it.
        String filePrefix = PathResolver.getBase();
        PathResolver resolver = PathResolver.getInstance();
        if (resolver != null) {
            filePrefix = resolver.getPrefix() + EMPTY + resolver.getSuffix();
        }
        lines.add(load(89));
        String appName = AppContext2.getInstance().getName();
        lines.add(load(6) + appName);
        lines.add(load(130));
        lines.add(load(67));
        String timestamp = date.format(new Date());
        lines.add(load(71) + timestamp);
        lines.add(load(125) + filePrefix);
        lines.add(load(41));
        lines.add(load(114));
        root.addLinesWithTitle(lines, 0, root, transform, load(73), includeTimestamp);
        // Stays false unless the text write completes; a failure here does not stop the listing
        // step below.
        boolean txtOk = false;
        String fullText = String.join(NEWLINE, lines);
        try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
            out.write(fullText);
            txtOk = true;
        }
        catch (IOException ex) {
            Log.logger.error(load(90) + Log.stackTraceOf(ex));
        }
        List<PolylineSample> samples = new ArrayList<>();
        DrawableNode node = null;
        // A PolylineSample root is the only sample and its own node is the reference for layer
        // prefixes; a DrawableNode root is itself the reference and contributes the PolylineSample
        // children that forEachChild visits.
        if (root instanceof PolylineSample) {
            node = ((PolylineSample) root).getNode();
            samples.add((PolylineSample) root);
        }
        else if (root instanceof DrawableNode) {
            node = (DrawableNode) root;
            node.forEachChild(f -> {
                if (f instanceof PolylineSample) {
                    samples.add((PolylineSample) f);
                }
            });
        }
        boolean dxfOk = true;
        // Both a sample and a reference node are needed; otherwise no listing is built and dxfOk
        // stays true.
        if (!CollectionUtils.isNullOrEmpty(samples) && node != null) {
            String tab = TAB;
            String space = EMPTY;
            boolean hasSegments = false;
            List<String> dxf = new ArrayList<>();
            dxf.add(load(104));
            String name = AppContext2.getInstance().getName();
            dxf.add(load(1) + name);
            dxf.add(load(29));
            dxf.add(load(16));
            String dxfTimestamp = date.format(new Date());
            dxf.add(load(21) + dxfTimestamp);
            dxf.add(load(34) + filePrefix);
            dxf.add(load(32));
            for (PolylineSample child : samples) {
                // Inactive samples and those with fewer than two points are skipped, since at
                // least two points are needed for one segment.
                if (!child.isActive()) {
                    continue;
                }
                List<? extends Tuple3f> pts = child.getPoints(false);
                if (CollectionUtils.isNullOrEmpty(pts)
                        || pts.size() < 2) {
                    continue;
                }
                // Set once any sample qualifies; with none, the listing file is never written.
                hasSegments = true;
                String layer = child.getNode().prefixFor(node, false);
                // The regex removes only space characters from the label, not tabs or other
                // whitespace.
                String label = child.getLabel().replaceAll(" ", "");
                String str = load(7) + label + tab + load(70) + space + layer + space;
                // cleanText drops newlines and trims; the extra part is added only when something
                // remains.
                String extra = cleanText(child.getValue());
                if (!CollectionUtils.isEmpty(extra)) {
                    String codeItem9 = extra.replace(space, EMPTY);
                    str += tab + load(75) + space + codeItem9 + space;
                }
                dxf.add(str);
                // A cap adds one pass so the last segment wraps to the first point: four points
                // without a cap give i = 0..2, segments 0-1, 1-2, 2-3; with a cap i = 0..3 and the
                // last is 3 to (4 % 4) = 0.
                int pointCount = pts.size() + (child.hasCap() ? 1 : 0);
                for (int i = 0; i < pointCount - 1; i++) {
                    Point3d a = new Point3d(pts.get(i));
                    Point3d b = new Point3d(pts.get((i + 1) % pts.size()));
                    String x1 = formatPoint(a, child.getConverter(), transform, null);
                    String x2 = formatPoint(b, child.getConverter(), transform, null);
                    // Twice the sample width, scaled by the transform and by 1000; it is the same
                    // for every segment of one sample.
                    String w = formatScaled(child.getWidth(false) * 2.0f, transform);
                    dxf.add(load(56) + tab + load(116) + x1 + tab + load(50) + x2 + tab + load(25) + space + w + space);
                }
            }
            if (hasSegments) {
                // Folder and table entry are joined by plain concatenation, so any separator must
                // come from one of them.
                String outPrefix = AppPaths.dirOf(file.getAbsolutePath());
                File outputFile = new File(outPrefix + load(80));
                String content = String.join(NEWLINE, dxf);
                try (BufferedWriter out = new BufferedWriter(new FileWriter(outputFile))) {
                    out.write(content);
                }
                catch (IOException ex) {
                    // A failed listing write is logged and makes the result false even if the text
                    // report was written.
                    Log.logger.error(load(117) + Log.stackTraceOf(ex));
                    dxfOk = false;
                }
            }
        }
        return (txtOk && dxfOk);
    }

    /**
     * Returns false whatever it is given and writes nothing.
     */
    public static boolean writeNothing(File f, Event root, ErrorInfo transform) {
        return false;
    }

    /**
     * Runs dstPath as a command with tmpDir and a prepared subfolder of it as arguments; true only
     * when the run's result equals 0.
     */
    public static boolean copyInto(File tmpDir, Path dstPath) {
        Path tmpPath = tmpDir.toPath().resolve(load(46));
        // The null-or-empty test comes first, so a null path never reaches toFile.
        if (CollectionUtils.isNullOrEmpty(dstPath)
                || !dstPath.toFile().exists()) {
            Log.logger.error(load(132) + dstPath);
            return false;
        }
        // If the subfolder cannot be prepared the command is not run.
        if (!AppPaths.prepareDirectory(tmpPath, true)) {
            return false;
        }
        return (ProcessRunner.runCommand(dstPath.toString(), tmpDir.toString(), tmpPath.toString()) == 0);
    }

    /**
     * Groups events by getKey, keeping list order within each group: keys a, b, a give a holding
     * the first and third events and b the second. A null list gives an empty map. HashMap leaves
     * the order of groups unspecified and allows a null key.
     */
    public static Map<String, List<NodeEvent>> groupByKey(List<NodeEvent> children) {
        Map<String, List<NodeEvent>> groups = new HashMap<>();
        if (children != null) {
            for (NodeEvent child : children) {
                String key = child.getKey();
                List<NodeEvent> group = groups.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(key, group);
                }
                group.add(child);
            }
        }
        return groups;
    }

    /**
     * Writes one entry per key through ReportWriter and stops at the first failure, leaving
     * entries already written in place; which keys came first depends on the map's iteration
     * order.
     */
    public static boolean writeEntries(Path tmpDataDir,
                                       Map<String, List<NodeEvent>> entries) {
        for (Map.Entry<String, List<NodeEvent>> entry : entries.entrySet()) {
            String key = entry.getKey();
            List<NodeEvent> nodes = entry.getValue();
            Log.logger.info(load(79), key);
            boolean success = ReportWriter.writeEntry(
                    tmpDataDir,
                    key,
                    nodes,
                    CopyMode.DEFAULT
            );
            if (!success) {
                Log.logger.error(load(57), key);
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first header file that fails; groups that are not header-only count as success.
     */
    public static boolean writeHeaderFiles(Path tmpDataDir,
                                           Map<String, List<NodeEvent>> entries) {
        for (Map.Entry<String, List<NodeEvent>> entry : entries.entrySet()) {
            if (!writeHeaderFile(tmpDataDir, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first data file that fails, in the same way as writeHeaderFiles.
     */
    public static boolean writeDataFiles(Path tmpDataDir,
                                         Map<String, List<NodeEvent>> entries) {
        for (Map.Entry<String, List<NodeEvent>> entry : entries.entrySet()) {
            if (!writeDataFile(tmpDataDir, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty group, or one whose first node is not header-only, returns true without writing;
     * only the first node decides for the whole group. The file is folderName with HEADER_FILTER's
     * extension inside tmpDataDir.
     */
    public static boolean writeHeaderFile(Path tmpDataDir,
                                           String folderName, List<NodeEvent> nodes) {
        if (nodes.isEmpty()) {
            return true;
        }
        NodeEvent sampleNode = nodes.get(0);
        if (!sampleNode.isHeaderOnly()) {
            return true;
        }
        File outFile = tmpDataDir
                .resolve(HEADER_FILTER.withExtension(folderName, true))
                .toFile();
        try (BufferedWriter out = new BufferedWriter(new FileWriter(outFile))) {
            // First header line: style prefix, a table label and the current time.
            String prefix = HeaderStyle.DEFAULT.prefix()
                    + load(106) + DateTimeUtil.formatDefaultNow()
                    + NEWLINE;
            out.write(prefix);
            // Second header line: the first node's detail lines joined by tabs; every node, the
            // first included, then writes its own row.
            prefix = HeaderStyle.DEFAULT.prefix()
                    + CollectionUtils.join(TAB,
                    sampleNode.getDetailLines()) + load(64);
            out.write(prefix);
            for (NodeEvent child : nodes) {
                child.writeTo(out);
            }
        }
        catch (IOException ex) {
            Log.logger.error(load(40) + Log.stackTraceOf(ex));
            return false;
        }
        return true;
    }

    /**
     * Mirrors writeHeaderFile with isDataOnly and DATA_FILTER's extension; since the two tests are
     * separate, a group whose first node passes both gets both files and one passing neither gets
     * none.
     */
    public static boolean writeDataFile(Path tmpDataDir, String folderName, List<NodeEvent> nodes) {
        if (nodes.isEmpty()) {
            return true;
        }
        NodeEvent sampleNode = nodes.get(0);
        if (!sampleNode.isDataOnly()) {
            return true;
        }
        File outFile = tmpDataDir
                .resolve(DATA_FILTER.withExtension(folderName, true))
                .toFile();
        try (BufferedWriter out = new BufferedWriter(new FileWriter(outFile))) {
            DetailStyle details = DetailStyle.DEFAULT;
            String created = details.format(load(37),
                    DateTimeUtil.formatDefaultNow());
            String prefix = details.prefix() + created + NEWLINE;
            out.write(prefix);
            // A blank line separates the created line from the node details.
            prefix = NEWLINE;
            out.write(prefix);
            for (NodeEvent child : nodes) {
                child.writeDetail(out);
            }
        }
        catch (IOException ex) {
            Log.logger.error(load(102) + Log.stackTraceOf(ex));
            return false;
        }
        return true;
    }

    /**
     * Streams each collected node into a ReportStream on f; a null node list writes an empty
     * stream. The inner try-with-resources closes the stream before the outer catch sees an
     * IOException from opening, writing or closing.
     */
    public static boolean writeNodes(File f, Event root, ErrorInfo transform) {
        try {
            try (ReportStream out = new ReportStream(f)) {
                List<NodeEvent> nodes = DrawableNode.collect(root);
                if (nodes != null) {
                    for (NodeEvent child : nodes) {
                        child.writeTo(out);
                    }
                }
            }
        }
        catch (IOException ex) {
            Log.logger.debug(Log.stackTraceOf(ex));
            return false;
        }
        return true;
    }

    /**
     * Replaces any earlier value for the same parameter; a null value is stored as null because
     * formatValue returns null for it.
     */
    public static void putValue(Target parameter, Object value,
                                 Map<Target, String> values) {
        values.put(parameter, formatValue(value, LOCALE, PRECISION));
    }

    /**
     * Turns a value into text by type, tested in order, so a Quantity takes the Quantity path even
     * if it is also a Number. Strings, booleans, paths and enums return directly; the other
     * branches pass through orEmpty. An unknown type is logged as an error and falls back to
     * toString.
     */
    public static String formatValue(Object value, Locale locale, int maxDecimals) {
        if (value == null) {
            return null;
        }
        String raw;
        if (value instanceof Quantity) {
            raw = formatQuantity((Quantity<?>) value, locale, maxDecimals);
        } else if (value instanceof Color) {
            raw = NumberCheck.toHex((Color) value);
        } else if (value instanceof Number) {
            Number number = (Number) value;
            // Whole numbers keep their toString form; others go to NumberFormatter with at most
            // maxDecimals decimals in the given locale.
            raw = NumberCheck.isWhole(number)
                    ? number.toString()
                    : NumberFormatter.format(number, maxDecimals, 1, locale);
        } else if (value instanceof FileOpener) {
            raw = value.toString();
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Boolean
                || value instanceof Path
                || value.getClass().isEnum()) {
            return value.toString();
        }
        else {
            Log.logger.error(load(105), value);
            raw = value.toString();
        }
        return CollectionUtils.orEmpty(raw);
    }

    /**
     * Lengths, surfaces, volumes, times and angles are converted to metres, square metres, cubic
     * metres, seconds and radians before formatting; any other kind is formatted in its own unit.
     */
    private static String formatQuantity(Quantity<?> quantity, Locale locale,
                                         int maxDecimals) {
        Quantity.Kind type = quantity.getKind();
        Quantity<?> displayValue;
        switch (type) {
            case LENGTH -> displayValue = quantity.in(LengthUnit.METRE);
            case SURFACE -> displayValue =
                    quantity.in(AreaKind.METRE2);
            case VOLUME -> displayValue = quantity.in(VolumeKind.METRE3);
            case TIME -> displayValue = quantity.in(TimeUnit2.SECONDS);
            case ANGLE -> displayValue = quantity.in(AngleUnit.RADIAN);
            default -> displayValue = quantity;
        }
        return displayValue.format(maxDecimals, locale);
    }

    /**
     * An empty label is replaced by the padded scan number and trimmed; with useCode and a
     * DrawableNode, that node's prefix for itself goes in front. Every space is then removed,
     * including any in the prefix.
     */
    public static String formatLabel(String label, int scan, Event node, boolean useCode) {
        String lib = label;
        if (CollectionUtils.isEmpty(lib)) {
            lib = NodeEvent.pad(scan);
        }
        String name = EMPTY + CollectionUtils.trimOrEmpty(lib);
        if (useCode && node instanceof DrawableNode) {
            DrawableNode drawableNode = (DrawableNode) node;
            String prefix = drawableNode.prefixFor(node, useCode);
            name = prefix + name;
        }
        return name.replaceAll(" ", EMPTY);
    }

    /**
     * Null becomes EMPTY; only "\n" is removed, so a "\r" from Windows line ends stays unless trim
     * drops it at an end.
     */
    public static String cleanText(String value) {
        return value != null
                ? CollectionUtils.trimOrEmpty(value.replace(NEWLINE, EMPTY))
                : EMPTY;
    }

    /**
     * A copy goes to the transform, so whatever ScanUtils.transform does to its argument does not
     * reach the caller's point. Each coordinate is multiplied by 1000 (1.2345 becomes 1234.5) and
     * formatted with Locale.US, so the decimal mark is a point whatever the default locale is.
     */
    public static String formatPoint(Point3d point, CoordinateConverter converter,
                                     ErrorInfo transform, String prefix) {
        Point3d transformedPoint = ScanUtils.transform(new Point3d(point), transform);
        // The coordinate is cast to float before scaling, so the output has float precision.
        float xScaled = (float) transformedPoint.x * 1000.0f;
        float yScaled = (float) transformedPoint.y * 1000.0f;
        float zScaled = (float) transformedPoint.z * 1000.0f;
        String xStr = String.format(Locale.US, load(24), xScaled);
        String yStr = String.format(Locale.US, load(24), yScaled);
        String zStr = String.format(Locale.US, load(24), zScaled);
        // A label suffix is added only for a non-empty prefix; writeDetailedReport passes null, so
        // its points carry none.
        String labelSuffix = !CollectionUtils.isEmpty(prefix)
                ? load(123) + prefix
                : EMPTY;
        return load(33) + xStr
                + load(55)
                + yStr
                + load(97)
                + zStr
                + load(5)
                + labelSuffix;
    }

    /**
     * A null transform counts as scale 1: a doubled width of 0.02 becomes 0.02 × 1 × 1000 = 20
     * before formatting.
     */
    public static String formatScaled(double value, ErrorInfo transform) {
        double scaled = value;
        scaled *= (transform != null ? transform.getScale() : 1.0);
        scaled *= 1000.0;
        String number = String.format(Locale.US, load(24), scaled);
        return number + load(81);
    }

    /**
     * The value is first passed through VectorMath.wrap, then formatted with Locale.US and given a
     * table suffix.
     */
    public static String formatNumber(double value) {
        double wrappedValue = VectorMath.wrap(value);
        String number = String.format(Locale.US, load(72), wrappedValue);
        return number + load(95);
    }

    /**
     * Combines transform with move, then the converter's transform with that result, in that
     * order; converter must not be null, since its method is called directly.
     */
    public static String formatMatrix(Matrix4 move, ErrorInfo transform,
                                      CoordinateConverter converter) {
        ErrorInfo combined = AngleMath.combine(new Object[] { transform, move });
        ErrorInfo conv = converter.getTransform(false);
        combined = AngleMath.combine(new ErrorInfo[] { conv, combined });
        return ScanUtils.toText(new Matrix4(combined), true, false);
    }

    /**
     * Uppercases with the default locale (a null cal throws NullPointerException) and compares
     * with three table entries, falling back to entry 115. Entry 12 is both the result for entry
     * 63 and the input that maps to entry 101, so the order of the tests decides the result.
     */
    public static String mapUnit(String cal) {
        String unit = cal.toUpperCase();
        if (unit.equals(load(63))) {
            return load(12);
        }
        if (unit.equals(load(124))) {
            return load(115);
        }
        if (unit.equals(load(12))) {
            return load(101);
        }
        return load(115);
    }

}
