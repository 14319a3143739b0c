package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/** An element of a list read from an XML file: its attributes and its text. */
public class ElementEntry {

	private final Map<String, String> attributes = new LinkedHashMap<>();
	private String text;

	/** Takes the attributes and the text of the element. */
	public void read(final Element element) {
		final NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
		text = element.getTextContent();
	}

	public String get(final String attribute) {
		return attributes.get(attribute);
	}

	@Override
	public String toString() {
		return text;
	}
}
