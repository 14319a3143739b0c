package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Named meta data (kept in order) with a free text value. */
public class MetaInfo {
    private final Map<String, Object> data = new LinkedHashMap<>();
    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value == null ? "" : value;
    }

    /** adds a line to the text value */
    public void append(final String line) {
        value = value.isEmpty() ? line : value + "\n" + line;
    }

    public Object put(final String key, final Object v) {
        return data.put(key, v);
    }

    public Object get(final String key) {
        return data.get(key);
    }

    public void setData(final Map<String, ?> values) {
        data.clear();
        if (values != null) {
            data.putAll(values);
        }
    }

    /** reads the attributes of the element */
    public void loadFrom(final Element element) {
        final NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final Node a = attributes.item(i);
            data.put(a.getNodeName(), a.getNodeValue());
        }
    }

    /** key=value lines */
    public String serialize() {
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
