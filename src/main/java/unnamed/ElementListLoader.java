/*
 * Parses an XML file and turns every element under its root that has one fixed tag name into an
 * ElementEntry, which fills itself through its read method, keeping the entries in order in a list
 * that callers get read-only.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementListLoader {
	
	/**
	 * Wraps the current list in an unmodifiable view; each load builds a new list, so a view taken
	 * earlier keeps the old entries.
	 */
	public List<ElementEntry> getElements() {
		if (elements != null) return Collections.unmodifiableList(elements);
		return null;
	}

	public void load(File file) {
		boolean expected = true, keysPresent = Property.getKeys() != null;
		// A missing file leaves any previously loaded list in place.
		if (file.exists()) {
			Document doc = XmlUtil.parse(file);
			Element e0 = doc.getDocumentElement();
			// Searches all descendants of the root, not only its children, in document order.
			NodeList nl = e0.getElementsByTagName(tagName);
			elements = new LinkedList<ElementEntry>();
			// without keys the first element is read before the bound is checked
			for (int i = 0; keysPresent!=expected || i < nl.getLength(); i++, expected=keysPresent) {
				Node n = nl.item(i);
				ElementEntry ee = new ElementEntry();
				// The cast holds because getElementsByTagName returns only element nodes.
				ee.read((Element)n);
				elements.add(ee);
			}
		}
	}
	
	private List<ElementEntry> elements;
	/**
	 * Assigned once by the static block below and shared by every loader.
	 */
	private static final String tagName;

	// decodes the tag name
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 68;
				break;
			case 1:
				mask = 3;
				break;
			case 2:
				mask = 50;
				break;
			case 3:
				mask = 118;
				break;
			case 4:
				mask = 14;
				break;
			case 5:
				mask = 86;
				break;
			default:
				mask = 54;
				break;
			}
			chars[i] = (char) (chars[i] ^ (76 ^ mask));
			i++;
		} while (i < chars.length);
		tagName = new String(chars).intern();
	}
	
}
