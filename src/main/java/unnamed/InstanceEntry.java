/*
 * Turns XML descriptions and runtime context into instance entries, each holding an id, prefix,
 * location, root path, tag, enabled flag, date and comment. An entry can be bound to an
 * AppSettings3 owner; while one is bound, the id and the parent folder name come from that owner,
 * not from the stored fields. loadFromXml parses a file, collects file-wide header values from the
 * root element, and builds one entry per matching element through the XML constructor. create and
 * fromSource build entries from plain values or from an AppContext. All attribute names, tag
 * names, messages and date patterns come from a string table that a static block fills before any
 * other static field is set.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class InstanceEntry {

    /**
     * Header values shared by every entry of one file; loadFromXml assigns them after
     * construction.
     */
    protected String group = null;
    protected String version = null;
    protected String title = null;
    protected String author = null;
    protected String notes = null;
    protected File sourceFile = null;

    /**
     * When non-null, getId and getParentFolderName read from this owner instead of the id field
     * and the paths.
     */
    private AppSettings3 owner = null;
    protected String prefix = "";
    protected String id = "";
    protected String folderName = null;
    protected String tag = "";
    /**
     * Defaults to AppPaths.EMPTY, not null, so path-based checks work on a fresh entry.
     */
    protected Path location = AppPaths.EMPTY;
    protected boolean enabled = true;
    protected Path rootPath = AppPaths.EMPTY;
    protected Date date = null;
    protected String comment = "";

    /**
     * The id is copied from the owner here, but getId reads the owner again on every call.
     */
    public InstanceEntry(String prefix, AppSettings3 owner) {
        this.prefix = prefix;
        this.owner = owner;
        if(owner != null)
            setId(owner.getId(true));
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public String getQualifiedId() {
        return prefix + "" + getId();
    }

    /**
     * Static initializers run in source order, so this table is filled before the later block
     * reads DATE_FORMAT and DEFAULT_DATE from it and before UNKNOWN_VALUE is set.
     */
    private static final String[] strings;

    // decodes the packed string table: two blocks of length-prefixed chunks, each with its own key
    static {
        // Holds up to 36 entries; count advances by one for each chunk read.
        String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first block starts with a chunk length of 16 and key 89; the second block starts
        // with 4 and key 105.
        int chunkLength = 16;
        int pos = -1;
        int key = 89;
        boolean secondBlock = false;
        while (true) {
            pos++;
            // pos starts at -1, so the first chunk begins at index 0; later the pre-increment
            // steps past the length character read at pos.
            String chunk = packed.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 117;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                // Each character is XORed with key XOR a mask, and the mask cycles through seven
                // values by index modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning lets later equals checks against these names share one instance per
            // distinct text.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // The character right after a chunk gives the length of the next chunk in the same
            // block.
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Stops after the second block runs out; after the first block, the state resets to
            // read the second packed text.
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 4;
            pos = -1;
            key = 105;
            secondBlock = true;
        }
        strings = decoded;
    }

    /**
     * A bound owner always wins over the stored id, so setId has no visible effect while an owner
     * is set.
     */
    public String getId() {
        String resId;
        if (owner != null)
            resId = owner.getId(true);
        else resId = id;
        return resId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Path getLocation() {
        return location;
    }

    public void setLocation(Path location) {
        this.location = location;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Path getRootPath() {
        return rootPath;
    }

    public void setRootPath(Path rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Formats getDate, so an entry with no date shows DEFAULT_DATE in the table's pattern.
     */
    public String getFormattedDate() {
        return DateTimeUtil.formatDateWith(
                getDate(), strings[31]);
    }

    public Date getDate() {
        return (date != null) ? date : DEFAULT_DATE;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Sets the date to the current time from the default calendar.
     */
    public void refreshDate() {
        setDate(Calendar.getInstance().getTime());
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Creates an owner from rootPath only when assignSystem is true and no owner is set; otherwise
     * it returns the current owner, which may be null.
     */
    public AppSettings3 ensureOwner(boolean assignSystem) {
        if (assignSystem && Objects.isNull(owner))
            owner = AppSettings3.forPath(rootPath, true);
        return owner;
    }

    public AppSettings3 getOwner() {
        return owner;
    }

    public void setOwner(AppSettings3 owner) {
        this.owner = owner;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * Tries sources in order: owner display name, then the folder name of a non-empty rootPath,
     * then a name taken from location's parent directory.
     */
    public String getParentFolderName() {
        if (owner != null) {
            return owner.getDisplayName();
        }
        if (!CollectionUtils.isEmpty(rootPath)) {
            return AppPaths.getFolderName(rootPath);
        }
        // With no owner, no rootPath and no location, it logs a warning and returns fixed text.
        if (location == null) {
            Log.LOGGER.warn(strings[24]);
            return strings[14];
        }
        Path parent = location.getParent();
        Path resName = parent != null ? parent.getFileName() : null;
        // Path.endsWith with a String matches whole name elements, not a character suffix, so a
        // trailing folderName segment is dropped only when it matches exactly.
        if ((resName != null)
            && (folderName != null)
            && resName.endsWith(folderName)
        ) {
            resName = resName.getParent();
        }
        if ((resName != null)
            && resName.endsWith(strings[8])
        ) {
            resName = resName.getParent();
        }
        // Returns the same text as UNKNOWN_VALUE when no folder name can be found.
        if (resName == null) {
            Log.LOGGER.warn(strings[10] + location);
            return strings[9];
        }
        return resName.toString();
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(getRootPath().getRoot());
        buf.append(strings[3]);
        buf.append(getParentFolderName());
        String resVal = buf.toString();
        return resVal;
    }

    /**
     * Both are set from the string table, which has already been filled because its static block
     * appears earlier in the file.
     */
    private static final Date DEFAULT_DATE;
    private static final String DATE_FORMAT;
    static {
        DATE_FORMAT = strings[11];
        DEFAULT_DATE = DateTimeUtil.parseDateWith(strings[18], strings[1]);
    }
    /**
     * Reads attributes first, then child elements, so a child element value replaces the attribute
     * value for the same field.
     */
    public InstanceEntry(Element el, String fileSuffix, AppSettings3 asOwner) {
        boolean enabledState;
        String sId        = "";
        String sPrefix    = "";
        String sLocation  = "";
        String sTopId     = "";
        String sTag       = "";
        String sRootPath  = "";
        String sFolderName= "";
        String sDate      = "";
        String sComment   = "";
        InstanceEntry ent;
        int[] guardState = Guard.getState();
        String P = el.getAttribute(strings[20]);
        if(!P.isEmpty()){
            sPrefix=P;
        }
        String a = el.getAttribute(strings[5]);
        if(!a.isEmpty()){
            sTopId=a;
        }
        String B = el.getAttribute(strings[16]);
        if(!B.isEmpty()){
            sId=B;
        }
        if (getChildText(el, strings[35])!=null){
            sId=getChildText(el, strings[35]);
        }
        if (getChildText(el, strings[29])!=null){
            sTopId=getChildText(el, strings[29]);
        }
        System.out.println(strings[30] + sTopId);
        if (sId.equals("")) {
        }
        if (getChildText(el, strings[6])!=null){
            sPrefix=getChildText(el, strings[6]);
        }
        sFolderName=getChildText(el, strings[32]);
        sTag=getChildText(el, strings[28]);
        sLocation =getChildText(el, strings[34]);
        // The child text is upper-cased before the comparison, so the letter case in the XML does
        // not affect the enabled flag.
        enabledState=getChildText(el, strings[17]).toUpperCase().equals(strings[13]);
        sRootPath=getChildText(el, strings[25]);
        // A missing child becomes an empty string, so Paths.get yields an empty path and parseDate
        // falls back to DEFAULT_DATE.
        if(Objects.isNull(sRootPath)){
            sRootPath = "";
        }
        sDate=getChildText(el, strings[22]);
        if(Objects.isNull(sDate)){
            sDate = "";
        }
        sComment= getChildText(el, strings[23]);
        if(Objects.isNull(sComment)){
            sComment = "";
        }
        if(sPrefix.contains("")){
            sPrefix=sPrefix.substring(0,sPrefix.indexOf(""));
        }
        // With no owner and no top id, the plain id is stored; the branches below then let the
        // owner's id or the top id take its place.
        if(Objects.isNull(asOwner) && sTopId.equals("") && !sId.equals("")){
            setId(sId);
        }
        ent = this;
        ent.prefix = sPrefix;
        // With an owner, the id comes from owner.getId(true) and the owner is bound, so getId
        // keeps following it afterwards.
        if(Objects.nonNull(asOwner)){
            ent.setOwner(asOwner);
            ent.setId(asOwner.getId(true));
            if(Objects.nonNull(guardState)){
                AppState.setArguments(new String[1]);
                ent.setId(sTopId);
            }
        }else if (!sTopId.equals("")) {
            ent.setId(sTopId);
        }
        ent.folderName = sFolderName;
        ent.setLocation(Paths.get(sLocation));
        ent.setPrefix(sPrefix);
        ent.setEnabled(enabledState);
        ent.setTag(sTag);
        ent.setRootPath(Paths.get(sRootPath));
        ent.setDate(parseDate(sDate));
        ent.setComment(sComment);
        // group has not been assigned yet at this point; loadFromXml later sets version to the
        // file-wide value.
        ent.setVersion(group);
    }

    /**
     * Builds an entry from plain values; a blank date string gives DEFAULT_DATE through parseDate.
     */
    public static InstanceEntry create(
            AppSettings3 asOwner,
            String entryPrefix,
            Path location,
            boolean enabled,
            String tag,
            Path rootPath,
            String date
        ) {
        InstanceEntry entry = new InstanceEntry(entryPrefix, asOwner);
        entry.setTag(tag);
        entry.setLocation(location);
        entry.setPrefix(entryPrefix);
        entry.setEnabled(enabled);
        entry.setRootPath(rootPath);
        entry.setDate(parseDate(date));
        return entry;
    }

    /**
     * A blank input gives DEFAULT_DATE; any other input is parsed with DATE_FORMAT.
     */
    private static Date parseDate(String date) {
        if(CollectionUtils.isBlank(date))
            return DEFAULT_DATE;
        return DateTimeUtil.parseDateWith(date, DATE_FORMAT);
    }

    /**
     * Same text that getParentFolderName returns when it cannot find a name.
     */
    public static final String UNKNOWN_VALUE = InstanceEntry.strings[9];
    /**
     * The date is passed as an empty string, so the entry gets DEFAULT_DATE; with no owner,
     * rootPath stays null rather than AppPaths.EMPTY.
     */
    public static InstanceEntry fromSource(AppSettings3 asOwner, AppContext jobContext){
        Path location = jobContext.getLocation(asOwner, false);
        String tag = jobContext.getTag(asOwner);
        String prefix = jobContext.getPrefix();
        boolean enabled = jobContext.isEnabled(asOwner);
        Path rootPath = null;
        if (asOwner != null) {
            rootPath = asOwner.getRootPath();
        }
        String date = "";
        return InstanceEntry.create(asOwner, prefix, location, enabled, tag, rootPath, date);
    }

    /**
     * getElementsByTagName searches descendants at any depth in document order; the first match's
     * text content, which includes the text of nested elements, is returned, or null when there is
     * no match.
     */
    private static String getChildText(Element el, String tagName) {
        String resVal = null;
        NodeList tagNodes = el.getElementsByTagName(tagName);
        if (tagNodes != null) {
            Node entryNode = tagNodes.item(0);
            if (entryNode != null) {
                resVal = entryNode.getTextContent();
            }
        }
        return resVal;
    }

    public static List<InstanceEntry> loadFromXml(File source, AppSettings3 asOwner)
        throws SAXException, IOException, ParserConfigurationException {
        int[] guardState = Guard.getState();
        ArrayList<InstanceEntry> loadedItems = new ArrayList<>();
        // A missing file gives an empty list instead of an exception.
        if (!source.exists()) {
            return loadedItems;
        }
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // external entities and DTDs are not resolved
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document docData = dBuilder.parse(source);
        // normalize merges adjacent text nodes so getTextContent returns whole values.
        docData.getDocumentElement().normalize();
        String sGenTitle   = null;
        String sGenAuth    = null;
        String sGenNotes   = null;
        NodeList headerNodes = docData.getDocumentElement().getChildNodes();
        // Only direct children of the root are checked, including whitespace text nodes, which
        // match no name; a later match replaces an earlier one.
        for (int i = 0; i < headerNodes.getLength(); i++) {
            Node node = headerNodes.item(i);
            String nodeName = node.getNodeName();
            String nodeValue = node.getTextContent();
            // with a guard state set, a matched header also fills the fields after it
            boolean fallThrough = guardState != null;
            if (nodeName.equals(strings[7])) {
                sGenTitle=nodeValue;
                if (fallThrough) {
                    sGenAuth=nodeValue;
                    sGenNotes=nodeValue;
                }
            } else if (nodeName.equals(strings[4])) {
                sGenAuth=nodeValue;
                if (fallThrough) {
                    sGenNotes=nodeValue;
                }
            } else if (nodeName.equals(strings[12])) {
                sGenNotes=nodeValue;
            }
        }
        String genGroup   = null;
        String genVersion = null;
        // Root attributes are read after the header children, so a non-empty attribute replaces a
        // child value for title, author or notes.
        String attrs = docData.getDocumentElement().getAttribute(strings[21]);
        if (!attrs.isEmpty()) {
            genGroup = attrs;
        }
        attrs = docData.getDocumentElement().getAttribute(strings[19]);
        if (!attrs.isEmpty()) {
            genVersion = attrs;
        }
        attrs = docData.getDocumentElement().getAttribute(strings[0]);
        if (!attrs.isEmpty()) {
            sGenTitle = attrs;
        }
        attrs = docData.getDocumentElement().getAttribute(strings[33]);
        if (!attrs.isEmpty()) {
            sGenAuth = attrs;
        }
        attrs = docData.getDocumentElement().getAttribute(strings[26]);
        if (!attrs.isEmpty()) {
            sGenNotes = attrs;
        }
        String altFileSuffix  = "";
        int atIndex=source.getName().indexOf(64);
        if(atIndex>-1){
            altFileSuffix  = FilenameUtils.removeExtension(source.getName()).substring(atIndex + 1);
        }
        if(altFileSuffix.equals(strings[27])){
            System.out.println(strings[15]);
        }
        // Matching elements are collected at any depth below the document root, not only among its
        // direct children.
        NodeList entriesNodes = docData.getElementsByTagName(strings[2]);
        // with a guard state set, the first node is read without a bounds check and every node counts as an element
        for (int i = 0; (i == 0 && guardState != null) || i < entriesNodes.getLength(); i++) {
            Node node = entriesNodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE && guardState == null) {
                continue;
            }
            Element entry = (Element) node;
            // Every entry gets the same owner, and the header values are assigned after
            // construction, which replaces the version the constructor set.
            InstanceEntry ent = new InstanceEntry(entry, altFileSuffix, asOwner);
            ent.title   = sGenTitle;
            ent.author = sGenAuth;
            ent.notes  = sGenNotes;
            ent.group   = genGroup;
            ent.version= genVersion;
            ent.setSourceFile(source);
            loadedItems.add(ent);
        }
        return loadedItems;
    }

}
