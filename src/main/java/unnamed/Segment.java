package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A compressed vector of a scan archive: where its binary section lies, how many records it holds and the
 * fields (prototype) of each record, in the order of their byte streams.
 */
public class Segment {

	/** One field of the record: its type and the range that gives its bit width. */
	static final class Field {
		final String name, type;
		final double min, max, scale, offset;
		final int bits;

		Field(final Element e) {
			name = e.getNodeName();
			type = e.getAttribute("type");
			min = number(e, "minimum", "Float".equals(type) ? 0 : Long.MIN_VALUE);
			max = number(e, "maximum", "Float".equals(type) ? 0 : Long.MAX_VALUE);
			scale = number(e, "scale", 1);
			offset = number(e, "offset", 0);
			if ("Float".equals(type))
				bits = "single".equals(e.getAttribute("precision")) ? 32 : 64;
			else
				bits = ArchiveUtil.floorLog2((long) min, (long) max);
		}

		/** The value of the raw bits read from the field's stream. */
		double decode(final long raw) {
			if (bits == 32 && "Float".equals(type))
				return Float.intBitsToFloat((int) raw);
			if ("Float".equals(type))
				return Double.longBitsToDouble(raw);
			final double v = (long) min + raw;
			return "ScaledInteger".equals(type) ? v * scale + offset : v;
		}
	}

	public final List<String> entries = new ArrayList<>();
	final Field[] fields;
	/** Number of records. */
	public long count;
	/** Physical offset of the binary section. */
	public long fileOffset;

	public Segment(final ScanReader reader, final Element element) {
		this(element);
	}

	protected Segment(final Element element) {
		final List<Field> list = new ArrayList<>();
		if (element != null) {
			fileOffset = (long) number(element, "fileOffset", 0);
			count = (long) number(element, "recordCount", 0);
			for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "prototype".equals(n.getNodeName())) {
					for (Node f = n.getFirstChild(); f != null; f = f.getNextSibling()) {
						if (f instanceof Element) {
							list.add(new Field((Element) f));
							entries.add(f.getNodeName());
						}
					}
				}
			}
		}
		fields = list.toArray(new Field[0]);
	}

	static double number(final Element e, final String name, final double fallback) {
		try {
			return e.hasAttribute(name) ? Double.parseDouble(e.getAttribute(name)) : fallback;
		} catch (NumberFormatException ex) {
			return fallback;
		}
	}

	/** Number of fields, which is the number of byte streams in each data packet. */
	public int entryCount() {
		return fields.length;
	}

	public int indexOf(final String name) {
		return entries.indexOf(name);
	}

	public boolean hasAttribute(final String name) {
		return entries.contains(name);
	}

	public boolean hasChannel(final String name) {
		return hasAttribute(name);
	}
}
