package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A module of a product in a catalog: its code, names and group, the folder it works in under its root, whether it is
 * enabled and when it was installed. Catalog files hold one element per module: its names as attributes and, as
 * child elements in this order, its code, group, folder, enabled flag, root, date and model.
 */
public class ProjectInfo {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private final String code;
    private ProductInfo productInfo;
    private String name = "";
    private String displayName = "";
    private String group = "";
    private Path directory;
    private Path root;
    private boolean enabled = true;
    private Date date = new Date();

    public ProjectInfo(final String code, final ProductInfo productInfo) {
        this.code = code;
        this.productInfo = productInfo;
        this.name = code;
        this.displayName = code;
    }

    /** The modules that a catalog file holds; each of them belongs to productInfo. */
    public static List<ProjectInfo> loadFromFile(final File file, final ProductInfo productInfo)
            throws SAXException, IOException, ParserConfigurationException {
        final Element rootElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                .getDocumentElement();
        final List<ProjectInfo> modules = new ArrayList<>();
        for (Node n = rootElement.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element module) {
                modules.add(fromElement(module, productInfo));
            }
        }
        return modules;
    }

    private static ProjectInfo fromElement(final Element module, final ProductInfo productInfo) {
        final List<String> texts = new ArrayList<>();
        for (Node n = module.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e) {
                texts.add(e.getTextContent().trim());
            }
        }
        final ProjectInfo info = new ProjectInfo(texts.isEmpty() ? "" : texts.get(0), productInfo);
        final NamedNodeMap attributes = module.getAttributes();
        if (attributes.getLength() > 0) {
            info.setName(attributes.item(0).getNodeValue());
            info.displayName = attributes.item(attributes.getLength() - 1).getNodeValue();
        }
        if (texts.size() > 1) {
            info.setGroup(texts.get(1));
        }
        if (texts.size() > 2 && !texts.get(2).isEmpty()) {
            info.directory = Paths.get(texts.get(2));
        }
        if (texts.size() > 3) {
            info.enabled = Boolean.parseBoolean(texts.get(3));
        }
        if (texts.size() > 4 && !texts.get(4).isEmpty()) {
            info.setRoot(Paths.get(texts.get(4)));
        }
        if (texts.size() > 5) {
            try {
                info.setDate(new SimpleDateFormat(DATE_FORMAT).parse(texts.get(5)));
            } catch (final ParseException e) {
                Log.logger.debug("bad date of module {}: {}", info.code, texts.get(5));
            }
        }
        return info;
    }

    public String getCode() {
        return code;
    }

    /** The code, with the version of its product when it belongs to one. */
    public String getQualifiedName() {
        return productInfo != null ? code + productInfo.getVersion(true) : code;
    }

    public void setProductInfo(final ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(final String group) {
        this.group = group;
    }

    /** The folder the module works in: as set, else the folder of its code under its root. */
    public Path getDirectory() {
        if (directory != null) {
            return directory;
        }
        return root != null ? root.resolve(code) : Paths.get(code);
    }

    /** The root the module lies under ("" when none is known). */
    public Path getRoot2() {
        return root != null ? root : Paths.get("");
    }

    public void setRoot(final Path root) {
        this.root = root;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    public String getFormattedDate() {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }
}
