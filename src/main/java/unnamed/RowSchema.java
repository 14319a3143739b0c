package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The records of a compressed vector of a scan file: how many there are, where their binary section starts, and the
 * fields of a record (the children of its prototype), by name and in order.
 */
public class RowSchema {

	final InputFile file;
	/** The name the records go by (printed before their values). */
	final String header;
	final long rowCount;
	/** The physical offset of the binary section. */
	final long fileOffset;
	final List<String> names = new ArrayList<>();
	final List<NumericField> fields = new ArrayList<>();

	public RowSchema(final InputFile file, final Element points) {
		this.file = file;
		this.header = points.getNodeName();
		this.rowCount = Long.parseLong(points.getAttribute("recordCount").trim());
		this.fileOffset = Long.parseLong(points.getAttribute("fileOffset").trim());
		final Node prototype = points.getElementsByTagName("prototype").item(0);
		final NodeList children = prototype == null ? null : prototype.getChildNodes();
		for (int i = 0; children != null && i < children.getLength(); i++) {
			if (children.item(i) instanceof Element child) {
				names.add(child.getNodeName());
				fields.add(new NumericField(child));
			}
		}
	}

	public int columnCount() {
		return names.size();
	}

	public boolean hasField(final String name) {
		return names.contains(name);
	}
}
