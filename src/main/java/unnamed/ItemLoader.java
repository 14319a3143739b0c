/*
 * Reads an XML file into a list of ItemEntry objects, one for each element whose tag name the
 * static block builds, and exposes that list read-only. Each loadItems call that finds the file
 * replaces the list. Before any load, getItems returns null while getEntries returns an empty
 * list.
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

public class ItemLoader {
    private List<ItemEntry> items;

    public List<ItemEntry> getItems() {
        // A view, not a copy; a later load assigns a new list, so an older view keeps the old
        // items.
        return items != null ? Collections.unmodifiableList(items) : null;
    }

    private static final String tagName;

    static {
        char[] chars = "".toCharArray();
        final int[] mask = {126, 73, 24, 12, 125, 80, 93};
        int index = 0;
        do {
            // Each character is XORed with 91 and a seven-entry mask that repeats every seven
            // characters.
            chars[index] ^= 91 ^ mask[index % 7];
            index++;
        } while (index < chars.length);
        tagName = new String(chars).intern();
    }

    public void loadItems(File config) {
        int[] flags = Guards.getFlags();
        // A missing file leaves any earlier list in place.
        if (!config.exists()) {
            return;
        }

        Document doc = XmlReader.readDocument(config);
        Element root = doc.getDocumentElement();
        NodeList nodeList = root.getElementsByTagName(tagName);

        // A fresh list for each load, so entries from an earlier file are dropped rather than
        // merged.
        items = new LinkedList<>();

        // without flags the first entry is read before the bounds check
        boolean skipBoundsCheck = flags == null;
        for (int i = 0; skipBoundsCheck || i < nodeList.getLength(); i++) {
            skipBoundsCheck = false;
            Node node = nodeList.item(i);
            ItemEntry entry = new ItemEntry();
            // getElementsByTagName returns only elements, so the cast holds for each node within
            // bounds.
            entry.load((Element) node);
            items.add(entry);
        }
    }

    /** The items loaded, empty before any are. */
    public List<ItemEntry> getEntries() {
        return items != null ? Collections.unmodifiableList(items) : Collections.emptyList();
    }
}
