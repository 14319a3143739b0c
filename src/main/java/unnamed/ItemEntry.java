package unnamed;

import org.w3c.dom.Element;

/** An item of the library: its name and the folder, under the objects folder, that holds it. */
public class ItemEntry {

    private String name = "";
    private String folder = "";

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    /** Reads the name and the folder from the attributes of the item's element. */
    public void load(final Element element) {
        name = element.getAttribute("name");
        folder = element.getAttribute("folder");
    }
}
