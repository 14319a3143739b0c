package unnamed;

import org.w3c.dom.Element;

/**
 * A number element of the scan file's XML (type Integer, ScaledInteger or Float): its value and the
 * minimum (A), maximum (B) and scale (C) its attributes give.
 */
public class NumberAttribute {
	public final String type;
	public final float valueA, valueB;
	public final double valueC;
	private final double offset;
	private final String text;

	public NumberAttribute(final Element element) {
		type = element == null ? "" : element.getAttribute("type");
		valueA = (float) attribute(element, "minimum", 0);
		valueB = (float) attribute(element, "maximum", 0);
		valueC = attribute(element, "scale", 1);
		offset = attribute(element, "offset", 0);
		text = element == null ? "" : element.getTextContent().trim();
	}

	private static double attribute(final Element element, final String name, final double fallback) {
		if (element == null || !element.hasAttribute(name))
			return fallback;
		try {
			return Double.parseDouble(element.getAttribute(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The value of the element, scaled and offset for a ScaledInteger; 0 when it holds no number. */
	public Number value() {
		try {
			if ("ScaledInteger".equals(type))
				return Long.parseLong(text) * valueC + offset;
			if ("Integer".equals(type))
				return Long.parseLong(text);
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public Number getValue() {
		return value();
	}
}
