package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Reading and writing values of DOM elements. */
public final class XmlUtil {

    private XmlUtil() {
    }

    /** Parses an XML file; null when it cannot be read. */
    public static Document parse(File file) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(file);
        } catch (Exception e) {
            Log.logger.error("Cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }

    /** The text of the first child element of that name, or null. */
    public static String getChildText(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && name.equals(e.getTagName())) {
                return e.getTextContent();
            }
        }
        return null;
    }

    /** The attribute of that name, else the text of the child element of that name, else null. */
    public static String getString(Element element, String name) {
        if (element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        return getChildText(element, name);
    }

    /** The value of that name as an integer; 0 when it is missing or not a number. */
    public static int getInt(Element element, String name) {
        String s = getString(element, name);
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value of that name as a number, or the default when it is missing or not a number. */
    public static double getDouble(Element element, String name, double defaultValue) {
        String s = getString(element, name);
        try {
            return s == null ? defaultValue : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static List<Node> toList(NodeList nodes) {
        List<Node> list = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    /** Appends a new element with the given text to the parent and returns it. */
    public static Element appendElement(Node parent, String name, String text) {
        Document doc = parent instanceof Document d ? d : parent.getOwnerDocument();
        Element element = doc.createElement(name);
        if (text != null && !text.isEmpty()) {
            element.appendChild(doc.createTextNode(text));
        }
        parent.appendChild(element);
        return element;
    }
}
