package unnamed;

import org.apache.commons.lang3.StringUtils;

/** Text helpers: shortening, splitting, marker removal. */
public class TextUtil extends CollectionUtils {

	/** The star that marks favourite entries in lists. */
	private static final String MARKER = "\u2605";

	protected TextUtil() {
	}

	public static String getMarker() {
		return MARKER;
	}

	public static boolean isInteger(final String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim();
		return StringUtils.isNumeric(t.startsWith("-") ? t.substring(1) : t);
	}

	/** The text cut to the width, ending in "..." when it was longer. */
	public static String abbreviate(final String s, final int width) {
		return s == null ? "" : StringUtils.abbreviate(s, Math.max(4, width));
	}

	public static String shorten(final String s, final int width) {
		return abbreviate(s, width);
	}

	public static String truncate(final String s, final int width) {
		return abbreviate(s, width);
	}

	public static String remove(final String s, final char c) {
		return StringUtils.remove(s, c);
	}

	public static String removeChar(final String s, final char c) {
		return remove(s, c);
	}

	public static String stripChar(final String s, final char c) {
		return remove(s, c);
	}

	/** The text before and after the first (or last) separator; without one, the text and "". */
	public static String[] splitAt(final String s, final String separator, final boolean first) {
		int i = s == null ? -1 : first ? s.indexOf(separator) : s.lastIndexOf(separator);
		if (i < 0) {
			return new String[] { s == null ? "" : s, "" };
		}
		return new String[] { s.substring(0, i), s.substring(i + separator.length()) };
	}

	public static String[] splitOnce(final String s, final String separator, final boolean first) {
		return splitAt(s, separator, first);
	}
}
