package unnamed;

import java.nio.file.Path;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Adds text elements to an XML node. */
public final class XmlWriter {
    private XmlWriter() {
    }

    public static Element addChild(final Document document, final Element parent, final String name, final String text) {
        final Element child = document.createElement(name);
        child.setTextContent(text);
        parent.appendChild(child);
        return child;
    }

    /** a path is written with '/' separators; none is written for null */
    public static Element addPathChild(final Document document, final Element parent, final String name, final Path path) {
        return path == null ? null : addChild(document, parent, name, path.toString().replace('\\', '/'));
    }
}
