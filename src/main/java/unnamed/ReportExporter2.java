/*
 * Static helpers that turn a tree of items into report and export files, and turn single values
 * into text for export maps. The summary and detailed reports collect their lines in a list, join
 * them with NEWLINE and write the whole text in one call. The grouped writers take a map from name
 * to items, in the shape groupByName builds, and stop at the first group that fails. All text
 * constants come from STRING_TABLE, which the static block at the end fills before it assigns the
 * header strings, Messages and ErrorMessage fields from it.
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

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import geometry.Matrix42;
import geometry.Reporter;
import geometry.Vector33;

/**
 * Export and report helpers for groups of items.
 */
public class ReportExporter2
{
    /**
     * These are the fixed settings that putValue and putFormattedValue pass to formatValue, so
     * changing either one changes every value put into an export map.
     */
    private static final Locale FRENCH_LOCALE = Locale.FRENCH;
    private static final int DECIMAL_PLACES = 5;


    /**
     * Each Messages field is static final with no initializer, so the static block at the end must
     * assign it exactly once, from a STRING_TABLE entry.
     */
    public static final Messages messageC;
	public static final Messages messageD;
	public static final Messages messageE;
	public static final Messages messageF;
	public static final Messages messageG;
	public static final Messages messageH;
	public static final Messages messageI;
	public static final Messages messageJ;
	public static final Messages messageK;
	public static final Messages messageL;
	public static final Messages messageM;
	public static final Messages messageN;
	public static final Messages messageO;
	public static final Messages messageP;
	public static final Messages messageQ;
	public static final Messages messageR;
	public static final Messages messageS;
	public static final Messages messageT;
	public static final Messages messageU;

    /**
     * Like the Messages fields, the HEADER_ strings get their text from STRING_TABLE in the static
     * block.
     */
    public static final String HEADER_TITLE;
    public static final String HEADER_NAME;
    public static final String HEADER_CODE;
    public static final String HEADER_VERSION;
    public static final String HEADER_AUTHOR;

    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    public static final String EMPTY_C = "";
    /**
     * The report writers join their lines with NEWLINE rather than LINE_SEPARATOR, so reports use
     * "\n" line ends on every platform.
     */
    public static final String NEWLINE = "\n";

    public static final String HEADER_DATE;
    
    public static final String LINE_SEPARATOR = System.lineSeparator();

    /**
     * TAB separates the fields of each detailed segment line and the column names in a material
     * file header.
     */
    public static final String TAB = "\t";

    /** What is put after a settings folder to name a path below it. */
    public static final String PATH_SUFFIX = java.io.File.separator;

    /** The kind of any file: no suffix. */
    public static final ErrorMessage DEFAULT_MESSAGE = new ErrorMessage("");

    public static final String HEADER_UNITS;

    /**
     * These ErrorMessage objects are built in the static block from STRING_TABLE. templateI names
     * material files, templateK names text files, and templateJ maps paths in toFileOrInstall.
     */
    public static final ErrorMessage templateI;
	public static final ErrorMessage templateJ;
	public static final ErrorMessage templateK;
	public static final ErrorMessage templateL;
	public static final ErrorMessage templateM;
	public static final ErrorMessage templateN;
	public static final ErrorMessage templateO;
	public static final ErrorMessage templateP;
	public static final ErrorMessage templateQ;
	public static final ErrorMessage templateR;
	public static final ErrorMessage templateS;
	public static final ErrorMessage templateT;
	public static final ErrorMessage templateU;
	public static final ErrorMessage templateV;
	public static final ErrorMessage templateW;
	public static final ErrorMessage templateX;
	public static final ErrorMessage templateY;
	public static final ErrorMessage templateZ;
	public static final ErrorMessage templateAa;
	public static final ErrorMessage templateAb;
	public static final ErrorMessage templateAc;
	public static final ErrorMessage templateAd;
	public static final ErrorMessage templateAe;
	public static final ErrorMessage templateAf;
	public static final ErrorMessage templateAg;
	public static final ErrorMessage templateAh;
	public static final ErrorMessage templateAi;
	public static final ErrorMessage templateAj;
	public static final ErrorMessage templateAk;
	public static final ErrorMessage templateAl;
	public static final ErrorMessage templateAm;
	public static final ErrorMessage templateAn;
	public static final ErrorMessage templateAo;
	public static final ErrorMessage templateAp;
	public static final ErrorMessage templateAq;
	public static final ErrorMessage templateAr;
	public static final ErrorMessage templateAs;
	public static final ErrorMessage templateAt;
	public static final ErrorMessage templateAu;
	public static final ErrorMessage templateAv;
	public static final ErrorMessage templateAw;

    /**
     * DEFAULT_UNIT_SYSTEM is chosen once, at class initialization, from
     * Environment.isDebugOrSupported, and keeps that value afterwards.
     */
    public static final ErrorMessage DEFAULT_UNIT_SYSTEM;
    /**
     * A one-element array holding Format.DEFAULT.
     */
    public static final Format[] DEFAULT_ELEMENT_TYPES;


    /**
     * The private constructor leaves INSTANCE as the only instance of this class.
     */
    private ReportExporter2()
    {}

    /** The exporter of report files, which knows the files it reads. */
    public static final ReportExporter2 INSTANCE = new ReportExporter2();

    /** Whether the file is of the type that reports are written in. */
    public boolean accepts(final java.nio.file.Path file)
    {
        // A null file returns false before the spec is consulted.
        return file != null && ReportExporter.defaultFileSpec.matches(file);
    }

    /**
     * Builds an XML document with one element per item name and configures a transformer;
     * the document is not written to the file.
     */
    public static boolean writeXmlDocument(File file, Output sourceDocument, Reporter reporter)
    {
        // _e is a local alias of STRING_TABLE; its entries supply the root element name and the
        // transformer's output property keys and values.
        String[] _e = STRING_TABLE;
        try
        {
            // Each call builds a new, empty DOM document; nothing is parsed.
            Document doc = DocumentBuilderFactory.newInstance()
                                                 .newDocumentBuilder()
                                                 .newDocument();

            // Every item element is appended directly under this one root, so the resulting tree
            // is flat.
            Element root = doc.createElement(_e[61]);
            doc.appendChild(root);

            // For a Document3 source, an element is first added for each Document3 that
            // forEachItem yields; the loop below then adds one element per flattened item, named
            // after its group name. An invalid XML name makes createElement throw an unchecked
            // DOMException, which neither catch below handles.
            if (sourceDocument instanceof Document3)
                ((Document3)sourceDocument).forEachItem((Document3 child) ->
                {
                    root.appendChild(doc.createElement(child.getName()));
                });

            for (BranchItem r : Document3.flatten(sourceDocument))
                root.appendChild(doc.createElement(r.getGroupName()));

            // newTransformer throws TransformerConfigurationException, a subclass of
            // TransformerException, so the second catch covers it.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(_e[127], _e[88]);
            t.setOutputProperty(_e[27], "");
        }
        catch (ParserConfigurationException pce)
        {
            // Both failure kinds are logged only at debug level and are reported as false.
            Log.logger.debug(Log.stackTrace(pce));
            return false;
        }
        catch (TransformerException te)
        {
            Log.logger.debug(Log.stackTrace(te));
            return false;
        }

        return true;
    }

    /** Charset usato per i file di testo */
    private static Charset charset()
    {
        // The charset name is looked up on every call; Charset.forName throws an unchecked
        // exception for an unknown or unsupported name.
        return Charset.forName(STRING_TABLE[43]);
    }

    public static BufferedWriter newTextWriter(Path p) throws IOException
    {
        // The path goes through toFileOrInstall first, so the writer opens the location that
        // templateJ.install returns; the caller must close the writer.
        return new BufferedWriter(new FileWriter(toFileOrInstall(p), charset()));
    }
    /**
     * Restituisce il File locale per il percorso dato.
     */
    private static File toFileOrInstall(Path p)
    {
        // install returns a Path, which is converted here to a File for the java.io writer and
        // reader.
        return templateJ.install(p, true).toFile();
    }


    public static BufferedReader newTextReader(Path p) throws IOException
    {
        // The reader follows the same mapping as newTextWriter, so a writer and a reader opened on
        // the same p open the same file.
        return new BufferedReader(new FileReader(toFileOrInstall(p), charset()));
    }

    public static List<String> readAllLines(Path p) throws IOException
    {
        // Unlike the reader and writer, this reads p as given, without going through
        // toFileOrInstall. Bytes that are invalid in the charset make Files.readAllLines throw.
        return Files.readAllLines(p, charset());
    }


    /**
     * Writes one group file per entry; stops at the first failure.
     */
    public static boolean writeGroupedFiles(Path granular_path, Map<String, List<BranchItem>> grouped_items)
    {
        // Iteration follows the map's own order. With the HashMap from groupByName that order is
        // unspecified, so which groups get written before a failure can vary.
        for (Map.Entry<String, List<BranchItem>> entry : grouped_items.entrySet())
        {
            String name = entry.getKey();
            List<BranchItem> items = entry.getValue();
            Log.logger.info(STRING_TABLE[107], name);

            // Groups written before a failing one stay on disk.
            if (!GroupWriter.writeGroup(granular_path, name, items, CopyMode.STANDARD))
            {
                Log.logger.error(STRING_TABLE[83], name);
                return false;
            }
        }
        return true;
    }

    /** puts a formatted value into a map of values by option */
    public static <K extends ItemType> void putValue(K type, Object value, Map<K, String> map)
    {
        // A null value makes formatValue return null, which is stored under the key.
        map.put(type, formatValue(value, FRENCH_LOCALE, DECIMAL_PLACES));
    }

    /** puts a formatted value into an export map */
    public static void put(ItemType type, Object value, Map<ItemType, String> map)
    {
        // put delegates with K fixed to ItemType, so it accepts only maps keyed exactly by
        // ItemType.
        putFormattedValue(type, value, map);
    }

    public static <K extends ItemType> void putFormattedValue(K type, Object value, Map<K, String> map)
    {
        String formatted = formatValue(value, FRENCH_LOCALE, DECIMAL_PLACES);
        map.put(type, formatted);
    }

    /**
     * formats a single value according to its type.
     */
    public static String formatValue(Object value, Locale locale, int decimal_places)
    {
        String[] _e = STRING_TABLE;

        // null returns null, not an empty string, because this early return skips the orEmpty call
        // at the end.
        if (value == null)
            return null;

        String result;

        // The type tests run in order, so a value that matches Threshold is formatted as a
        // quantity even if it also matches a later type. A Number that Numbers.isInteger accepts
        // prints with toString; any other Number goes through Monitor.formatNumber with the given
        // decimal places and locale, so its separators follow the locale. String, Boolean, Path
        // and enum values return directly.
        if (value instanceof Threshold)
            result = formatQuantity((Threshold<?>)value, locale, decimal_places);
        else if (value instanceof Color c)
            result = Numbers.formatColor(c);
        else if (value instanceof Number n)
            result = Numbers.isInteger(n) ? n.toString()
                                               : Monitor.formatNumber(n, decimal_places, 1,
                                                                       locale);
        else if (value instanceof LanguageDialogs f)
            result = f.toString();
        else if (value instanceof String s)
            return s;
        else if (value instanceof Boolean ||
                 value instanceof Path ||
                 value.getClass().isEnum())
            return value.toString();
        else
        {
            // An unknown type is logged as an error but still formatted with toString, so the
            // export carries on.
            Log.logger.error(_e[132], value);
            result = value.toString();
        }

        // orEmpty applies only to the branches that assign result; the String, Boolean, Path and
        // enum branches returned earlier.
        return CollectionUtils.orEmpty(result);
    }

    /**
     * formats a unit-aware quantity using SI units.
     */
    private static String formatQuantity(Threshold<?> q,
                                         Locale locale,
                                         int decimal_places)
    {
        // Quantities of the five listed kinds are converted to their SI unit before formatting.
        // For example, a LENGTH goes through inUnit(LengthUnit.METRE) first. Any other kind is
        // formatted in its own unit.
        return switch (q.getKind())
        {
            case LENGTH ->
                q.inUnit(LengthUnit.METRE)
                 .format(decimal_places, locale);

            case SURFACE ->
                q.inUnit(AreaKind.METRE2)
                 .format(decimal_places, locale);

            case VOLUME ->
                q.inUnit(VolumeKind.METRE3)
                 .format(decimal_places, locale);

            case ANGLE ->
                q.inUnit(AngleUnit.RADIAN)
                 .format(decimal_places, locale);

            case TIME ->
                q.inUnit(DurationUnit.SECONDS)
                 .format(decimal_places, locale);

            default ->
                q.format(decimal_places, locale);
        };
    }

    /**
     * group root items by their group name.
     */
    public static Map<String, List<BranchItem>> groupByName(Output root)
    {
        // The root is flattened to a list first, then grouped by the list overload.
        List<BranchItem> items = Document3.flatten(root);
        return groupByName(items);
    }

    public static Map<String, List<BranchItem>> groupByName(List<BranchItem> items)
    {
        // Within each group, items keep their order from the input list, but the groups themselves
        // have no order. A null list gives an empty map. A null group name is a valid HashMap key,
        // so items without a group name are grouped together.
        Map<String, List<BranchItem>> grouped = new HashMap<>();
        if (items != null)
            for (BranchItem item : items)
            {
                String group_name = item.getGroupName();
                List<BranchItem> list = grouped.get(group_name);
                if (list == null)
                {
                    list = new ArrayList<>();
                    grouped.put(group_name, list);
                    list = grouped.get(group_name);
                }
                list.add(item);
            }
        return grouped;
    }

    /**
     * Scrive un report di riepilogo in formato testo.
     */
    public static boolean writeSummaryReport(File reportFile, Output flatGroup, ArrayList<Color> colors, Reporter reporter)
    {
        // sb is a list of lines, not a StringBuilder; the lines are joined with NEWLINE only just
        // before writing.
        List<String> sb = new ArrayList<>();

        AppContext appContext = AppContext.getInstance();
        String appName = appContext.getName();
        String appVersion = appContext.getVersion();
        String reportFormat = STRING_TABLE[74];

        // === HEADER ===
        sb.add(reportFormat + appName + STRING_TABLE[128] + appVersion + EMPTY_B);
        sb.add(EMPTY_A);
        // The SimpleDateFormat pattern comes from the table and uses the default locale and time
        // zone, applied to the current time.
        sb.add(new SimpleDateFormat(STRING_TABLE[66]).format(new Date()));
        sb.add(STRING_TABLE[116]);
        sb.add(STRING_TABLE[17]);
        sb.add(STRING_TABLE[109]);

        sb.add(STRING_TABLE[95]);
        sb.add(STRING_TABLE[38]);
        sb.add(EMPTY_A + flatGroup.getName());

        // flatGroup adds its own lines at depth 0, passing itself as the root along with colors
        // and reporter.
        flatGroup.appendTo(sb, 0, flatGroup, colors, reporter);

        sb.add(STRING_TABLE[31]);
        sb.add(STRING_TABLE[124]);
        sb.add(EMPTY_C);

        String content = String.join(NEWLINE, sb);

        // FileWriter without a charset argument uses the platform default charset, unlike
        // newTextWriter, which uses charset(). An IOException from close is also caught, so it
        // turns a successful write into false.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(reportFile)))
        {
            writer.write(content);
            return true;
        }
        catch (IOException e)
        {
            Logger logger = Log.logger;
            String stackTrace = Log.stackTrace(e);
            logger.error(STRING_TABLE[118]+stackTrace);
            return false;
        }
    }

    public static boolean isSupportedType(Format format)
    {
        // A format must equal MSZ or VSZ exactly. Sections also accept MSZ2, and are tested with
        // matches on their text.
        return FileChecker.MSZ.equals(format) || FileChecker.VSZ.equals(format);
    }

    public static boolean isSupportedSection(Attribute section)
    {
        // A null section throws NullPointerException at the first toString call.
        return FileChecker.MSZ.matches(section.toString()) || FileChecker.MSZ2.matches(section.toString()) ||
                FileChecker.VSZ.matches(section.toString());
    }

    /**
     * Report di riepilogo con una lista di colori contenente un solo elemento null.
     */
    public static boolean writeReport(File reportFile, Output rootItem, Reporter reporter)
    {
        // 64 is only the initial capacity; the list holds a single null, so appendTo receives one
        // null colour.
        ArrayList<Color> colors = new ArrayList<>(64);
        colors.add(null);
        return writeSummaryReport(reportFile, rootItem, colors, reporter);
    }
    // Scrive il report dettagliato ignorando il risultato
    public static void writeReportWithOptions(File reportFile, Output rootItem, Reporter reporter, boolean extendedInfo)
    {
        // The boolean result is dropped, so callers can learn of a failure only from the log.
        writeDetailedReport(reportFile, rootItem, reporter, extendedInfo);
    }

    /**
     * Scrive il report testuale dettagliato e, se ci sono elementi con almeno due punti,
     * un secondo file con i segmenti.
     */
    public static boolean writeDetailedReport(File reportFile, Output rootItem, Reporter reporter, boolean extendedInfo)
    {
        // One formatter serves both headers, but each header reads new Date() on its own, so the
        // two times can differ slightly.
        SimpleDateFormat sdf = new SimpleDateFormat(STRING_TABLE[36]);
        List<String> lines = new ArrayList<>();
        // The default path is replaced by the root path plus the sub path whenever current
        // settings exist.
        String rootPath = BaseSettings.defaultPath();
        BaseSettings settings = BaseSettings.current();
        if (settings != null)
            rootPath = settings.getRootPath() + EMPTY_B + settings.getSubPath();

        // --- Header ---
        String[] _t=STRING_TABLE;
        lines.add(_t[53]);
        lines.add(_t[44] + AppContext.getInstance().getName());
        lines.add(_t[111]);
        lines.add(_t[29]);
        lines.add(_t[87] + sdf.format(new Date()));
        lines.add(_t[56] + rootPath);
        lines.add(_t[59]);
        lines.add(_t[1]);
        rootItem.appendTo(lines, 0, rootItem, reporter, _t[2], extendedInfo);
        String report = String.join(ReportExporter2.NEWLINE, lines);
        // A failed main report is logged but does not stop the segment file from being tried; the
        // method returns false if either write fails.
        boolean success = false;
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(reportFile)))
        {
            writer.write(report);
            success = true;
        }
        catch (IOException ex)
        {
            Logger logger = Log.logger;
            String stack = Log.stackTrace(ex);
            logger.error(_t[70]+stack);
        }
        
        // detailed_ok stays true when no segment file is needed.
        boolean detailed_ok = true;
        
        Document3 document = null;
        List<RangedReading> dynamic_items = new ArrayList<>();
        // A RangedReading root supplies its own document and is the only item collected. For a
        // Document3 root, every node from forEachNode that is a RangedReading is collected. Any
        // other root leaves document null, and the second file is skipped.
        if (rootItem instanceof RangedReading)
        {
            document = ((RangedReading)rootItem).getDocument();
            dynamic_items.add((RangedReading)rootItem);
        }
        else if (rootItem instanceof Document3)
        {
        	document = (Document3)rootItem;
        	document.forEachNode((BranchItem n) ->
            {
                if (n instanceof RangedReading)
                    dynamic_items.add((RangedReading)n);
            });
        }
        
		if (!CollectionUtils.isEmpty(dynamic_items) && document != null)
        {
			// has_lines turns true only for an enabled item with at least two points; without one,
			// the header built below is discarded and no second file is written.
			boolean has_lines = false;
            List<String> detailed_lines = new ArrayList<>();
            String report_line = "";

            detailed_lines.add(_t[125]);
            detailed_lines.add(_t[115]+
            		AppContext.getInstance()
                    .getName());
            detailed_lines.add(_t[23]);
            detailed_lines.add(_t[90]);
            detailed_lines.add(_t[8]+
            		sdf.format(new Date()));
            detailed_lines.add(_t[86] + rootPath);
            detailed_lines.add(_t[78]);
            String tab = ReportExporter2.TAB;
            String bbb=ReportExporter2.EMPTY_B;
            String aaa=ReportExporter2.EMPTY_A;

        	for (RangedReading node : dynamic_items)
        	{
        		if (!node.isEnabled())
        			continue;
        		List<?> points = node.getPoints(false);
        		// Fewer than two points cannot form a segment, so such items get no lines at all.
        		if (CollectionUtils.isEmpty(points) || points.size() < 2)
        			continue;

        		has_lines = true;
        		// The label prefix comes from the node's document, taken relative to the report's
        		// document. The node name loses only plain spaces; tabs stay.
        		String unit = node.getDocument().getLabelPrefix(document, false);
        		String name = node.getName().replaceAll(" ", "");
        		
        		report_line = aaa + _t[28] + name + tab + 
        				_t[22] + aaa + unit + bbb;
        		// A blank note, after newlines are removed and the text is trimmed, adds no note
        		// field to the line.
        		String note = ReportExporter2.cleanText(node.getNote());
                if (!CollectionUtils.isBlank(note))
                	report_line += tab + _t[81] + bbb + note.replace(bbb, "") + bbb;
        		detailed_lines.add(report_line);
        		// For an open item with 4 points, last is 4, so k runs from 0 to 2, giving
        		// segments 0-1, 1-2 and 2-3. For a closed item, last is 5, and k = 3 takes point
        		// (3 + 1) % 4 = 0, which joins the last point back to the first.
        		int last = points.size() + (node.isClosed() ? 1 : 0);

        		// one line per segment, closed items also join the last point to the first
        		for (int k = 0; k < last - 1; k++)
        		{
        			// getPoints returns List<?>, so each point is cast to Tuple3f; any other
        			// element type throws ClassCastException.
        			Vector33 p1 = new Vector33((Tuple3f)points.get(k));
        			Vector33 p2 = new Vector33((Tuple3f)points.get((k + 1) % points.size()));
        			// The suffix is null, so formatPoint adds no suffix field to either endpoint.
        			String point_text = ReportExporter2.formatPoint(p1, node.getCamera(), reporter, null);
        			String point_text_buffer = ReportExporter2.formatPoint(p2, node.getCamera(), reporter, null);
        			// The distance comes from the item's whole length, not from p1 and p2, so
        			// every segment line of one item shows the same value.
        			String distance_text = ReportExporter2.formatScaledDouble(2 * node.getLength(false), reporter);
        			String[] _temp = _t; 
        			detailed_lines.add(_temp[34]+ tab + _temp[50] +
        					point_text + tab + _temp[48] +
        					point_text_buffer + tab + _temp[12] +
        					bbb + distance_text + aaa);
        		}
        	}

            if (has_lines)
            {
                String filename_only = reportFile.getAbsolutePath();
                // The second file goes in the report's parent folder under a fixed table name,
                // independent of the report's own file name.
                File detailed_file = new File(PathUtil.parentPath(filename_only) + _t[5]);
                String detailed_report = String.join(ReportExporter2.NEWLINE, detailed_lines);
                try (BufferedWriter detailed_writer = new BufferedWriter(new FileWriter(detailed_file)))
                {
                    detailed_writer.write(detailed_report);
                }
                catch (IOException ex)
                {
                    Logger logger = Log.logger;
                    String strackstrace = Log.stackTrace(ex);
                    logger.error(_t[69] + strackstrace);
                    detailed_ok = false;
                }
            }
        }
        return success && detailed_ok;
    }

    /** formatta label rappresentativo */
    public static String formatName(String name, int index, Output rootItem, boolean extendedInfo)
    {
        // A blank name is replaced by BranchItem.placeholder(index), and the result is trimmed.
        StringBuilder sb = new StringBuilder();
        sb.append(CollectionUtils.trimmed(!CollectionUtils.isBlank(name) ? name : BranchItem.placeholder(index)));
        // The label prefix is added in front of the name only with extendedInfo and a Document3
        // root.
        if (extendedInfo && rootItem instanceof Document3)
        {
            sb.insert(0, ((Document3)rootItem).getLabelPrefix(rootItem, extendedInfo));
        }
        String dataString = sb.toString();
        // Spaces are removed after the prefix is inserted, so the prefix loses its spaces too.
        dataString = dataString.replaceAll(" ", "");
        return dataString;
    }
    /** removes line breaks and trims the text; null gives an empty string */
    public static String cleanText(String text)
    {
    	String res = EMPTY_A;
        if (text != null)
            res = CollectionUtils.trimmed(text.replace(NEWLINE, EMPTY_A));
        return res;
    }
    
    public static String formatPoint(Vector33 dotpoint, Camera camera, Reporter reporter, String suffix)
    {
    	// A copy of dotpoint is passed to ScanUtils.transform, so the caller's vector itself is
    	// not handed over.
    	Vector33 transformed = ScanUtils.transform(new Vector33(dotpoint), reporter);
    	// Each coordinate is cast to float before it is scaled by 1000. For example, 0.0125
    	// becomes 12.5, but digits past float precision are lost.
    	float x = (float)transformed.x *  1000;
    	String[] _t = STRING_TABLE;
    	float y = (float)transformed.y *  1000;
        float z = (float)transformed.z * 1000;
        // Locale.US forces a decimal point whatever the default locale is; x uses a different
        // table pattern from y and z.
        String sx = String.format(Locale.US, _t[121], x);
        String sy = String.format(Locale.US, _t[92], y);
        String sz = String.format(Locale.US, _t[92], z);

        // The suffix field, preceded by table entry 62, is added only when suffix is not blank.
        String usb = !CollectionUtils.isBlank(suffix)
            ? _t[62] + suffix : EMPTY_B;
        
        String final_buffer = _t[98] + sx + _t[130] +
        			 sy + _t[113] + sz + _t[108] +
        			usb;
        // The reset runs only in debug mode and does not change the returned text.
        if (RuntimeFlags.isDebug())
            Tables.reset(new String[1]);
        return final_buffer;
    }

    /**
     * Combina la matrice con il reporter e con la matrice della camera e la formatta come testo.
     */
    public static String formatVector(Matrix42 plane_normal, Reporter reporter, Camera camera)
    {
        // The reporter and plane_normal are composed first; that result is then combined with the
        // camera matrix, which comes first in the array. A null camera throws here.
        Reporter proj_rotation = Angles.compose(new Object[]{reporter, plane_normal});
        Reporter cam_rotation = Angles.combine(new Reporter[]{camera.getMatrix(false), proj_rotation});
        return VectorFactory.describe(new Matrix42(cam_rotation), true, false);
    }

    /** formatta un double normalizzato */
    public static String formatDouble(double value)
    {
        // The value is normalized by Defaults.normalize, formatted with US separators using table
        // pattern 92, and followed by table entry 129.
        double finalBuffer = Defaults.normalize(value);
        String[] _t = STRING_TABLE;
        String ytr = _t[92];
        return String.format(Locale.US, 
        		ytr, finalBuffer)
                + _t[129];
    }
    /** formatta distanza scalata per il reporter e moltiplicata per 1000 */
    public static String formatScaledDouble(double dist, Reporter reporter)
    {
        // A null reporter counts as scale 1. For example, dist 0.25 with scale 2 gives 0.25 × 2 ×
        // 1000 = 500, formatted with pattern 92 and followed by entry 97.
        double scale = reporter != null ? reporter.getScale() : 1.0;
        double final_buffer = scale * dist * 1000;
        String gtr = STRING_TABLE[92];
        return String.format(Locale.US, 
        		gtr, final_buffer)
                + STRING_TABLE[97];
    }


    /** formatta una lunghezza scalata dalla matrice, come formatScaledDouble */
    public static String formatLength(double length, geometry.Matrix4 transform)
    {
        // The transform's scale is folded into the length and the reporter is null. For example,
        // length 0.5 with scale 2 gives 1.0, which prints as 1000.
        return formatScaledDouble(length * (transform != null ? transform.getScale() : 1.0), null);
    }

    /** symbol for user-readable unit */
    public static String unitSymbol(String unit)
    {
        String[] _t = STRING_TABLE;
        // A null unit throws here. Entry 3 is both a result and a key: a unit matching entry 96
        // returns entry 3, while a unit matching entry 3 returns entry 77. Any unmatched unit
        // falls back to entry 73.
        String upper = unit.toUpperCase();
        if (upper.equals(_t[123]))
            return _t[73];
        if (upper.equals(_t[96]))
            return _t[3];
        if (upper.equals(_t[3]))
            return _t[77];
        return _t[73];
    }


    /**
     * Writes one material file per group; stops at the first failure.
     */
    public static boolean writeMaterialFiles(java.nio.file.Path granularPath, Map<String, List<BranchItem>> modelGroups)
    {
    	for (Map.Entry<String, List<BranchItem>> entry : modelGroups.entrySet())
        {
            String matFileName = entry.getKey();
            List<BranchItem> models = entry.getValue();
            // writeMaterialFile returns true for groups it skips, so only a failed write stops the
            // loop.
            if (!writeMaterialFile(granularPath, matFileName, models))
                return false;
        }
        return true;
    }

    /**
     * Writes one text file per group; stops at the first failure.
     * @param txtPath target directory
     * @param out_items items grouped by file name
     */
    public static boolean writeTextFiles(java.nio.file.Path txtPath, Map<String, List<BranchItem>> out_items)
    {
        for (Map.Entry<String, List<BranchItem>> entry : out_items.entrySet())
        {
            String matFileName = entry.getKey();
            List<BranchItem> models = entry.getValue();
            if (!writeTextFile(txtPath, matFileName, models))
                return false;
        }
        return true;
    }
    /**
     * If {@code fromDir} exists, creates a sub-directory of {@code toDir} and runs
     * {@link ProcessRunner#runCommand} with the source, the target and that sub-directory.
     *
     * @param toDir the target directory
     * @param fromDir source path
     * @return true if the source exists, the sub-directory could be created and the command returned 0
     */
    public static boolean copyFileToPath(File toDir, java.nio.file.Path fromDir)
    {
        // The target is always the table-named child of toDir, and it is computed even when the
        // source is missing.
        Path targetPath = toDir.toPath().resolve(STRING_TABLE[126]);
        if (!CollectionUtils.isUnset(fromDir) && fromDir.toFile().exists())
        {
        	// The sub-directory must exist or be creatable before the command runs; otherwise the
        	// method returns false without running it.
        	if (!PathUtil.ensureDirectory(targetPath, true))
        		return false;

            // Any nonzero exit code from the command is reported as false.
            int retVal = ProcessRunner.runCommand(fromDir.toString(), toDir.toString(), targetPath.toString());
            return (retVal == 0?true:false);
        }
        else
        {
            Logger logger = Log.logger;
            String pathText = String.valueOf(fromDir);
            // A missing source is logged and returns false, and no directory is created.
            logger.error(STRING_TABLE[14] + pathText);
            return false;
        }
    }

    public static boolean writeMaterialFile(java.nio.file.Path targetDir, String textName, List<BranchItem> modelList)
    {
    	// An empty list returns true without creating a file. The first item alone decides: if it
    	// is not named, the whole group is skipped even when later items are named.
    	if (modelList.isEmpty())
            return true;
        BranchItem head = modelList.get(0);
        if (!head.isNamed())
            return true;
        // The file name comes from templateI.resolve under targetDir. FileWriter replaces any
        // existing file, and the folder must already exist.
        File targetFile = targetDir.resolve(templateI.resolve(textName, true)).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(targetFile)))
        {
            // timestamp comment
        	writer.write(HeaderSource.DEFAULT.getPrefix() +
                    STRING_TABLE[19]  + 
                    DateFormatter.now() + NEWLINE);
            // column headers
            writer.write(HeaderSource.DEFAULT.getPrefix() +
                    CollectionUtils.join(TAB, head.getFields())+STRING_TABLE[114]);
            // data rows
            for (BranchItem idi : modelList)
                idi.writeTo(writer);
        }
        catch (IOException e)
        {
            // A failure part-way through leaves a partly written file on disk.
            Logger logger = Log.logger;
            String stackTrace = Log.stackTrace(e);
            logger.error(STRING_TABLE[89]+stackTrace);
            return false;
        }
        return true;
    }
    /**
     * Writes a text file with a header and the body of each item.
     */
    public static boolean writeTextFile(java.nio.file.Path targetDir, String groupName, List<BranchItem> modelList)
    {
    	// The same rules as writeMaterialFile apply, but the first item must pass isDetailed, and
    	// templateK names the file.
    	if (modelList.isEmpty())
            return true;
        BranchItem head = modelList.get(0);
        if (!head.isDetailed())
            return true;
        File targetFile = targetDir.resolve(templateK.resolve(groupName, true)).toFile();
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(targetFile)))
        {
            // header rows
            writer.write(HeaderSource.DEFAULT.getPrefix() +
            		HeaderSource.DEFAULT.format(STRING_TABLE[46], DateFormatter.now())+NEWLINE);
            writer.write(EMPTY_A + NEWLINE);
            for (BranchItem idi : modelList)
                idi.writeBodyTo(writer);
        }
        catch (IOException e)
        {
            Logger logger = Log.logger;
            String stackTrace = Log.stackTrace(e);
            logger.error(STRING_TABLE[45]+stackTrace);
            return false;
        }
        return true;
    }
    /**
     * The CacheWriter is opened before the list is built and is closed by try-with-resources. A
     * null list writes nothing and still returns true. Each item exports itself with pivot; an
     * IOException is logged at debug level and returns false.
     */
    public static boolean writeCacheFile(File file, Output outputs, Reporter pivot)
    {
        try (CacheWriter cacheWriter = new CacheWriter(file))
        {
            List<BranchItem> itemList = Document3.flatten(outputs);
            if (itemList != null)
            {
                for (BranchItem item : itemList)
                    item.exportTo(cacheWriter, pivot);
            }
        }
        catch (IOException e)
        {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
        return true;
    }


    /**
     * This returns writeDetailedReport's result, unlike writeReportWithOptions, which drops it.
     */
    public static boolean writeReportWithFlag(File file, Output source, Reporter reporter, boolean format_flag)
    {
    	return writeDetailedReport(file, source, reporter, format_flag);
    }
    /**
     * Always returns false and never touches the file.
     */
    public static boolean writeNothing(File file, Output source, Reporter pivot)
    {
    	return false;
    }


	/** STRING_TABLE: encoded string constants */
	private static final String[] STRING_TABLE;

	static
	{
		// The table has 134 slots, filled in order by index from two encoded blocks. The first
		// block starts with key 13 and a first segment length of 7.
		String[] table = new String[134];
		int index = 0;
		String encoded = "";
		int length = encoded.length();
		int key = 13;
		int segment = 7;
		int pos = -1;
		boolean lastBlock = false;
		// each entry is read as a run of xor-encoded chars, followed by the length char of the next one
		while (true)
		{
			// pos first moves past the previous length char, or from -1 to 0 at the start of a
			// block; the next segment chars are then copied out.
			pos++;
			char[] chars = encoded.substring(pos, pos + segment).toCharArray();
			int k = 0;
			do
			{
				int mix;
				// mix cycles through seven constants by position within the segment; for example,
				// k = 8 uses the case for 8 % 7 = 1.
				switch (k % 7)
				{
					case 0: mix = 118; break;
					case 1: mix = 7; break;
					case 2: mix = 13; break;
					case 3: mix = 28; break;
					case 4: mix = 79; break;
					case 5: mix = 78; break;
					default: mix = 68;
				}
				// Each char is XORed with key ^ mix, so the same position yields a different mask
				// in the two blocks.
				chars[k] = (char) (chars[k] ^ (key ^ mix));
				k++;
			}
			while (chars.length > k);
			// Interning makes equal table entries share a single String instance.
			table[index++] = new String(chars).intern();
			// After a segment, the char at pos gives the length of the next segment; reaching the
			// end of the block switches to the second block, or ends the loop after the second
			// block.
			if ((pos += segment) < length)
			{
				segment = encoded.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			// second block uses its own key
			lastBlock = true;
			encoded = "";
			length = encoded.length();
			segment = '&';
			pos = -1;
			key = 31;
		}
		// The table must be published before any of the assignments below read from it.
		STRING_TABLE = table;
		String[] _temp;
		_temp=STRING_TABLE;
		HEADER_AUTHOR = _temp[104];
		HEADER_UNITS = _temp[120];
		HEADER_DATE = _temp[18];
		HEADER_VERSION = _temp[72];
		HEADER_NAME = _temp[52];
		HEADER_CODE = _temp[4];
		HEADER_TITLE = _temp[117];

		String[] _o = STRING_TABLE;
	    messageC = new Messages(_o[60]);
	    messageD = new Messages(_o[25]);
	    messageE = new Messages(_o[21]);
	    messageF = new Messages(_o[99]);
	    messageG = new Messages(_o[9]);
	    messageH = new Messages(_o[54]);
	    messageI = new Messages(_o[71]);
	    messageJ = new Messages(_o[79]);
	    messageK = new Messages(_o[16]);
	    messageL = new Messages(_o[15]);
	    messageM = new Messages(_o[37]);
	    messageN = new Messages(_o[24]);
	    messageO = new Messages(_o[106]);
	    messageP = new Messages(_o[76]);
	    messageQ = new Messages(_o[30]);
	    messageR = new Messages(_o[35]);
	    messageS = new Messages(_o[6]);
	    messageT = new Messages(_o[133]);
	    messageU = new Messages(_o[10]);

	    templateI = new ErrorMessage(_o[32]);
	    templateJ = new ErrorMessage(_o[75]);
	    templateK = new ErrorMessage(_o[47]);
	    templateL = new ErrorMessage(_o[33]);
	    templateM = new ErrorMessage(_o[7]);
	    templateN = new ErrorMessage(_o[63]);
	    templateO = new ErrorMessage(_o[64]);
	    templateP = new ErrorMessage(_o[100]);
	    templateQ = new ErrorMessage(_o[26]);
	    templateR = new ErrorMessage(_o[68]);
	    templateS = new ErrorMessage(_o[57]);
	    templateT = new ErrorMessage(_o[122]);
	    templateU = new ErrorMessage(_o[84]);
	    templateV = new ErrorMessage(_o[110]);
	    templateW = new ErrorMessage(_o[67]);
	    templateX = new ErrorMessage(_o[13]);
	    templateY = new ErrorMessage(_o[101]);
	    templateZ = new ErrorMessage(_o[80]);
	    templateAa = new ErrorMessage(_o[49]);
	    templateAb = new ErrorMessage(_o[93]);
	    templateAc = new ErrorMessage(_o[102]);
	    templateAd = new ErrorMessage(_o[103]);
	    templateAe = new ErrorMessage(_o[94]);
	    templateAf = new ErrorMessage(_o[0]);
	    templateAg = new ErrorMessage(_o[119]);
	    templateAh = new ErrorMessage(_o[41]);
	    templateAi = new ErrorMessage(_o[42]);
	    templateAj = new ErrorMessage(_o[105]);
	    templateAk = new ErrorMessage(_o[51]);
	    templateAl = new ErrorMessage(_o[55]);
	    templateAm = new ErrorMessage(_o[20]);
	    templateAn = new ErrorMessage(_o[85]);
	    templateAo = new ErrorMessage(_o[112]);
	    templateAp = new ErrorMessage(_o[65]);
	    templateAq = new ErrorMessage(_o[131]);
	    templateAr = new ErrorMessage(_o[91]);
	    templateAs = new ErrorMessage(_o[11]);
	    templateAt = new ErrorMessage(_o[40]);
	    templateAu = new ErrorMessage(_o[82]);
	    templateAv = new ErrorMessage(_o[58]);
	    templateAw = new ErrorMessage(_o[39]);
	    // The unit system is chosen once here, after both candidate templates have been assigned.
	    DEFAULT_UNIT_SYSTEM = Environment.isDebugOrSupported() ? templateAv : templateAw;
	    DEFAULT_ELEMENT_TYPES = new Format[]{Format.DEFAULT};
	}


}
