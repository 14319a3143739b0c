/*
 * Keeps a catalog of instance entries keyed by an upper-cased id, loads them from XML files in a
 * folder and writes them back out as one XML document. Entries arrive through loadFile or
 * getOrCreateEntry, both of which store them through putEntry. They are read back through
 * findEntry, which tries a label-plus-tag key before falling back to the bare label. saveXml
 * builds a DOM, adds one element per entry through appendEntryElement and writes it to the name
 * from buildFileName. Every XML name, file extension and log message comes from the strings table,
 * which the static block fills before fileFilter is initialized.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class EntryCatalog implements EntryStore {

    /**
     * Interned strings filled once by the static block; every index used in the class must stay
     * below its 51 slots.
     */
    private static final String[] strings;

    // Decodes the encoded string table: each segment holds length-prefixed chunks.
    static {
        // The 51 slots must hold the chunks of both segments together; more chunks would throw
        // ArrayIndexOutOfBoundsException.
        String[] table = new String[51];
        int count = 0;
        // The second segment starts writing at the count the first returns, so the two segments
        // fill one unbroken run of the table, each with its own first chunk length and key.
        count = decodeSegment("", 20, 21, table, count);
        decodeSegment("", 6, 91, table, count);
        strings = table;
    }

    /**
     * Reads chunks in turn: each chunk of chunkLength characters is decoded into table[count],
     * then the character just after it gives the next chunk's length. Offset starts at -1 so the
     * first increment lands on 0, and each later increment skips the length character. With a
     * first length of 3, the chunk is characters 0 to 2, character 3 holds the next length n, and
     * the next chunk covers 4 to 3+n. The updated count is returned once the offset reaches the
     * end of the data.
     */
    private static int decodeSegment(String data, int chunkLength, int key, String[] table, int count) {
        int length = data.length();
        int offset = -1;
        while (true) {
            offset++;
            table[count++] = decode(data.substring(offset, offset + chunkLength), key);
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = data.charAt(offset);
        }
    }

    /**
     * XORs each character with key ^ mask, where mask cycles through seven fixed values by
     * position (index % 7). Because XOR undoes itself, the same key and position pattern turns the
     * output back into the input.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Orders by getDate and reverses it, so the newest entries come first; a null date would make
     * sorting throw NullPointerException.
     */
    private static final Comparator<InstanceEntry> ordering
            = Comparator.comparing(InstanceEntry::getDate).reversed();

    /**
     * Sorts a fresh copy of the map's values, so the map itself is never touched and callers may
     * change the list freely; saveXml uses it when writing all entries.
     */
    public List<InstanceEntry> sortedValues() {
        List<InstanceEntry> list = new ArrayList<>(entries.values());
        list.sort(ordering);
        return list;
    }

    /**
     * Chooses which files loadPath reads, using the extension held in strings[31]; it is declared
     * after the static block, so the table is already filled when it runs.
     */
    public static final FileNameFilter fileFilter
            = new ExtensionFilter(strings[31]);

    /**
     * Entries are stored under the upper-cased qualified id and found by the upper-cased label or
     * label plus tag, so lookups ignore case.
     */
    private Map<String, InstanceEntry> entries;

    private boolean enabled = false;

    /**
     * Every constructor path replaces this with a random UUID, so it is null only until
     * construction finishes.
     */
    private UUID uuid = null;

    private String label = "";
    private String folder = "";
    private String group = "";
    private String category = "";
    private String subtitle = "";
    private String tag = "";

    private boolean hidden = false;
    /**
     * Edition that getCurrent matches against the default catalogs.
     */
    private ActivationState type;

    private boolean locked;
    private boolean visible;

    /**
     * Builds a new array of preset catalogs on every call; each gets a label, two names from the
     * table, an empty subtitle and tag, a hidden flag and an edition. The seven-argument
     * constructor sets each preset's folder to its label, and it passes its second argument on as
     * the group and its third as the category.
     */
    private static EntryCatalog[] createDefaults() {
        EntryCatalog[] objects = new EntryCatalog[] {
                new EntryCatalog(
                        strings[46],
                        strings[37],
                        strings[1],
                        "", "",
                        false,
                        ActivationState.EDFSTANDARD),
                new EntryCatalog(
                        strings[9],
                        strings[17],
                        strings[25],
                        "", "",
                        false,
                        ActivationState.EDFSTANDARD),
                new EntryCatalog(
                        strings[15],
                        strings[43],
                        strings[5],
                        "", "",
                        true,
                        ActivationState.EDFAVANCEE),
                new EntryCatalog(
                        strings[13],
                        strings[30],
                        strings[21],
                        "", "",
                        false,
                        ActivationState.EDFAVANCEE),
                new EntryCatalog(
                        strings[32],
                        strings[20],
                        strings[38],
                        "", "",
                        false,
                        ActivationState.EDFSTANDARD),
                new EntryCatalog(
                        strings[14],
                        strings[33],
                        strings[18],
                        "", "",
                        false,
                        ActivationState.EDFSTANDARD),
                new EntryCatalog(
                        strings[44],
                        strings[16],
                        strings[19],
                        "", "",
                        false,
                        ActivationState.EDFSTANDARD),
                new EntryCatalog(
                        strings[3],
                        strings[8],
                        strings[48],
                        "", "",
                        true,
                        ActivationState.EDFAVANCEE),
                new EntryCatalog(
                        strings[26],
                        strings[2],
                        strings[41],
                        "", "",
                        false,
                        ActivationState.EDFAVANCEE),
                new EntryCatalog(
                        strings[49],
                        strings[45],
                        strings[23],
                        "", "",
                        false,
                        ActivationState.EDFSTANDARD),
                new EntryCatalog(
                        strings[14],
                        strings[33],
                        strings[18],
                        "", "",
                        false,
                        ActivationState.EDFSTANDARD),
                new EntryCatalog(
                        strings[44],
                        strings[16],
                        strings[19],
                        "", "",
                        false,
                        ActivationState.EDFSTANDARD),
                new EntryCatalog(
                        strings[3],
                        strings[8],
                        strings[48],
                        "", "",
                        true,
                        ActivationState.EDFAVANCEE),
                new EntryCatalog(
                        strings[26],
                        strings[2],
                        strings[41],
                        "", "",
                        false,
                        ActivationState.EDFAVANCEE),
                new EntryCatalog(
                        strings[49],
                        strings[45],
                        strings[23],
                        "", "",
                        false,
                        ActivationState.EDFSTANDARD),
        };
        return objects;
    }

    /** The default catalog of this catalog's edition, or this one when no default has the edition. */
    public EntryCatalog getCurrent() {
        // A new set of defaults is built on each call, so the catalog returned has a fresh UUID
        // and no entries. The first default whose edition matches wins, compared by enum identity.
        // The defaults use only EDFSTANDARD and EDFAVANCEE, so an UNDEFINED catalog always gets
        // itself back.
        for (EntryCatalog c : createDefaults()) {
            if (c.getType() == type) {
                return c;
            }
        }
        return this;
    }

    public EntryCatalog(String key, String folder) {
        // Makes the group equal to the folder, leaves the category, subtitle and tag empty and
        // sets the edition to UNDEFINED.
        this(key, folder, folder, "", "", "", false, ActivationState.UNDEFINED);
    }

    private EntryCatalog(String key,
                         String category,
                         String group,
                         String subtitle,
                         String tag,
                         boolean hidden,
                         ActivationState type) {
        this(key, key, category, group, subtitle, tag, hidden, type);
    }

    private EntryCatalog(String key,
                         String folder,
                         String group,
                         String category,
                         String subtitle,
                         String tag,
                         boolean hidden,
                         ActivationState type) {
        // Setters are used so the folder goes through sanitizeName; the UUID and the entry map are
        // created last.
        setFolder(folder);
        setLabel(key);
        setGroup(group);
        setCategory(category);
        setSubtitle(subtitle);
        setTag(tag);
        setHidden(hidden);
        setType(type);

        uuid = UUID.randomUUID();
        entries = new HashMap<>();
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean getVisible() {
        return visible;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String name) {
        label = name;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String dir) {
        // The folder is always kept in sanitized form, including when loadFile adopts a folder
        // name read from a file.
        folder = AppContext.sanitizeName(dir);
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public ActivationState getType() {
        return type;
    }

    public void setType(ActivationState type) {
        this.type = type;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String fileNameFor(AppSettings3 gis) {
        // The file name comes from the label, not from the folder.
        return buildFileName(label, gis);
    }

    public static String buildFileName(
            String label, AppSettings3 gis) {
        // With settings, the name is the sanitized label, the settings suffix and the strings[6]
        // ending; without settings it is the label and the strings[39] ending.
        String name = AppContext.sanitizeName(label);
        if (gis != null) {
            String suffix = gis.getSuffix(true);
            return name + "" + suffix + strings[6];
        }
        return name + strings[39];
    }

    public static boolean fileExists(
            Path folder, String label, AppSettings3 gis) {
        // Builds the name the same way saveXml does through fileNameFor, then checks whether it
        // exists directly under the folder.
        String name = buildFileName(label, gis);
        return folder.resolve(name).toFile().exists();
    }

    public InstanceEntry findEntry(String label, AppSettings3 as) {
        // The settings' id serves as the tag; with no settings the tag is empty and only the bare
        // label key is tried.
        if (as != null) {
            String tag = as.getId(true);
            return findEntry(label, tag);
        }
        return findEntry(label, "");
    }

    public InstanceEntry findEntry(String label, String tag) {
        // For label "Alpha" and tag "X1", the key "ALPHAX1" is tried first, then "ALPHA"; null
        // comes back when neither exists. The label must not be null, or toUpperCase throws.
        String key = label.toUpperCase();
        if (!CollectionUtils.isEmpty(tag)) {
            key = (label + "" + tag).toUpperCase();
        }
        InstanceEntry defEntry = entries.get(label.toUpperCase());
        return entries.getOrDefault(key, defEntry);
    }

    public InstanceEntry getOrCreateEntry(AppContext appContext, AppSettings3 as) {
        // A new entry is made only when neither key is found; if only the bare-label entry exists,
        // that entry is returned and nothing is added for the tag.
        InstanceEntry fe = findEntry(appContext.getName(), as);
        if (fe == null) {
            String key = appContext.getName();
            fe = new InstanceEntry(key, as);
            fe.setDate(appContext.getDate(as, true));
            fe.setLocation(appContext.getPath(as));
            fe.setPrefix(key);
            fe.setRootPath(appContext.getRootPath(as));
            putEntry(fe);
        }
        return fe;
    }

    public InstanceEntry putEntry(InstanceEntry entry) {
        // Replaces any entry already stored under the same upper-cased qualified id; findEntry
        // finds the entry only if that id matches the label or label plus tag, ignoring case.
        entries.put(entry.getQualifiedId().toUpperCase(), entry);
        return entry;
    }

    public void loadDirectory(AppContext context) {
        // Reads only the top level of the context's temp directory.
        loadPath(context.getTempDir(), false);
    }

    public void loadPath(Path source, boolean recurse) {
        // Returns quietly for an empty source and logs at info level when no file matches.
        // Otherwise each file goes through loadFile without settings, so the loaded entries get a
        // null owner.
        if (CollectionUtils.isEmpty(source)) {
            return;
        }
        File dir = source.toFile();
        List<File> files = AppPaths.listFiles(dir, fileFilter, recurse);
        if (CollectionUtils.isEmpty(files)) {
            Log.logger.info(strings[42], fileFilter, source);
            return;
        }
        for (File file : files) {
            loadFile(file);
        }
    }

    /** True when the instance entries in the folder hold one of the name for the project. */
    public static boolean containsProject(Path root, String name, AppSettings3 as) {
        // A throwaway catalog, so the check adds nothing to any existing catalog.
        EntryCatalog catalog = new EntryCatalog(name, name);
        catalog.loadPath(root, false);
        return catalog.findEntry(name, as) != null;
    }

    public void loadFile(File file) {
        loadFile(file, null);
    }

    public void loadFile(File file, AppSettings3 as) {
        List<InstanceEntry> list = null;
        try {
            // A file that fails to parse is logged at debug level and counts as having no entries,
            // so loading goes on with the next file.
            list = InstanceEntry.loadFromXml(file, null);
        } catch (SAXException
                | IOException
                | ParserConfigurationException ex) {
            Log.logger.debug(Log.format(ex));
        }
        if (!CollectionUtils.isEmpty(list)) {
            String folder = list
                    .get(0)
                    .getFolderName();
            // The catalog takes the first entry's folder name, so after several files the folder
            // comes from the last file that held entries.
            setFolder(folder);
            for (InstanceEntry e : list) {
                // The owner is set after parsing, because loadFromXml is given null.
                e.setOwner(as);
                putEntry(e);
            }
        }
    }

    public void saveXml(AppSettings3 as,
                        boolean all,
                        String key,
                        Path dir) {

        // Parser and transformer failures are logged at debug level, not thrown. An output file
        // with only the root element is still written when no entry matches.
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.newDocument();

            String id = strings[22];
            Element rootElement = doc.createElement(id);
            doc.appendChild(rootElement);

            String version = BuildInfo.getSummary();
            rootElement.setAttribute(strings[29], version);

            String buildDate = BuildInfo.getBuildDate();
            rootElement.setAttribute(strings[12], buildDate);

            // With all set, every entry is written newest first; otherwise only the entry
            // findEntry finds for key and settings is written, and a note is logged when it is
            // missing and settings were given.
            if (all) {
                for (InstanceEntry entry : sortedValues()) {
                    // An empty user name makes appendEntryElement fall back to the application's
                    // user.
                    appendEntryElement(doc, rootElement, entry, "");
                }
            } else {
                InstanceEntry entry = findEntry(key, as);
                if (entry != null) {
                    appendEntryElement(doc, rootElement, entry, "");
                } else {
                    if (as != null) {
                        String suffix = as.getSuffix(true);
                        Log.note(strings[47], suffix);
                    }
                }
            }

            Transformer transformer = TransformerFactory
                    .newInstance()
                    .newTransformer();

            transformer.setOutputProperty(strings[10], strings[34]);
            transformer.setOutputProperty(strings[40], "");

            DOMSource source = new DOMSource(doc);

            StreamResult result = null;
            // The output file is named from this catalog's label and the settings, resolved
            // against dir.
            String fileName = fileNameFor(as);
            File xmlFile = FileUtil.resolveFile(dir, fileName);
            result = new StreamResult(xmlFile);

            transformer.transform(source, result);

        } catch (ParserConfigurationException ex) {
            Log.logger.debug(Log.format(ex));
        } catch (TransformerException ex) {
            Log.logger.debug(Log.format(ex));
        }
    }

    /**
     * Adds a child element holding a single text node.
     */
    private void appendTextElement(Document doc,
                                   Element parent,
                                   String id,
                                   String text) {
        Element element;

        element = doc.createElement(id);
        element.appendChild(doc.createTextNode(text));
        parent.appendChild(element);
    }

    /**
     * Writes one element per entry with two attributes and a series of text children. The folder
     * child holds this catalog's folder, not the entry's own, and the location and root path must
     * not be null because toString is called on them.
     */
    protected void appendEntryElement(Document doc,
                                      Element rootElement,
                                      InstanceEntry entry,
                                      String userName) {
        String id = strings[24];
        Element element = doc.createElement(id);
        rootElement.appendChild(element);

        element.setAttribute(strings[4],
                entry.getPrefix());
        element.setAttribute(strings[27],
                entry.getId());

        appendTextElement(doc, element,
                strings[35],
                this.getFolder());

        appendTextElement(doc, element,
                strings[11],
                entry.getTag());

        appendTextElement(doc, element,
                strings[50],
                entry.getLocation().toString());

        appendTextElement(doc, element,
                strings[0],
                String.valueOf(entry.isEnabled()));

        appendTextElement(doc, element,
                strings[28],
                entry.getRootPath().toString());

        appendTextElement(doc, element,
                strings[7],
                entry.getFormattedDate());

        // A null or empty user name is replaced by the current application user's name.
        if (userName == null || userName.equals("")) {
            userName = AppContext
                    .getInstance()
                    .getUserName();
        }
        appendTextElement(doc, element,
                strings[36],
                userName);
    }
}
