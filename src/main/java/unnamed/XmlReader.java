package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Reads XML files: documents, the text of tags, attributes; adds elements. */
public final class XmlReader {

	private XmlReader() {
	}

	/** Parses the file (refusing DOCTYPE declarations, so that no outside entity is read). */
	public static Document readDocument(final File file) {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			final Document doc = factory.newDocumentBuilder().parse(file);
			doc.getDocumentElement().normalize();
			return doc;
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new IllegalStateException("cannot read " + file + ": " + e.getMessage(), e);
		}
	}

	/** The text of the first element of that name below the element, or null when there is none. */
	public static String getTagText(final Element element, final String tag) {
		final NodeList nodes = element.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	/** The attribute of the element, or null (logged) when it is missing. */
	public static String readAttribute(final Element element, final String name) {
		if (!element.hasAttribute(name)) {
			Log.logger.warn("element {} has no attribute {}", element.getTagName(), name);
			return null;
		}
		return element.getAttribute(name);
	}

	/** The attribute of the element, else the text of its child element of that name, else an empty text. */
	public static String readOptionalAttribute(final Element element, final String name) {
		if (element.hasAttribute(name)) {
			return element.getAttribute(name);
		}
		final String text = getTagText(element, name);
		return text != null ? text : "";
	}

	/** The elements of the list, in order. */
	public static List<Element> toElementList(final NodeList nodes) {
		final List<Element> list = new ArrayList<>(nodes.getLength());
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	/** Appends a new element with the text to the parent, in the parent's document. */
	public static Element addChild(final Element parent, final String name, final String text) {
		return XmlWriter.addChild(parent.getOwnerDocument(), parent, name, text);
	}
}
