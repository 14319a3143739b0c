package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Small helpers to read and build DOM trees: lists of nodes, children, attributes and numbers. */
public class NodeParser {

	protected NodeParser() {
	}

	/** The elements of the list, in order. */
	public static List<Element> toElementList(final NodeList nodes) {
		final List<Element> list = new ArrayList<>();
		for (int i = 0; nodes != null && i < nodes.getLength(); i++)
			if (nodes.item(i) instanceof Element)
				list.add((Element) nodes.item(i));
		return list;
	}

	public static List<Node> asList(final NodeList nodes) {
		final List<Node> list = new ArrayList<>();
		for (int i = 0; nodes != null && i < nodes.getLength(); i++)
			list.add(nodes.item(i));
		return list;
	}

	/** Appends a new element of that name holding the text to the parent. */
	public static Element addChild(final Element parent, final String name, final String text) {
		final Element child = parent.getOwnerDocument().createElement(name);
		child.setTextContent(text);
		parent.appendChild(child);
		return child;
	}

	/** The first child element of that name, or null. */
	public static Element findChild(final Element parent, final String name) {
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && name.equals(n.getNodeName()))
				return (Element) n;
		return null;
	}

	/** The first element of that name at or below the element, or null. */
	public static Element findElement(final Element root, final String name) {
		if (root == null || name.equals(root.getNodeName()))
			return root;
		final NodeList list = root.getElementsByTagName(name);
		return list.getLength() > 0 ? (Element) list.item(0) : null;
	}

	/** The trimmed text of the child of that name, or null when there is none. */
	public static String getChildText(final Element parent, final String name) {
		final Element child = findChild(parent, name);
		return child == null ? null : child.getTextContent().trim();
	}

	/** The attribute's value, or null when the element lacks it. */
	public static String getAttribute(final Element e, final String name) {
		return e != null && e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	public static String getString(final Element e, final String name) {
		return getAttribute(e, name);
	}

	public static int getInt(final Element e, final String name) {
		return (int) getDouble(e, name, 0);
	}

	public static double getDouble(final Element e, final String name, final double fallback) {
		final String value = getAttribute(e, name);
		try {
			return value == null ? fallback : Double.parseDouble(value.trim());
		} catch (NumberFormatException ex) {
			return fallback;
		}
	}
}
