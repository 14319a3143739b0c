package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Lenient parsing of numbers typed by users, settings files and XML attribute writing. */
public class Parsers {

	protected Parsers() {
	}

	/** A number, with a comma taken as the decimal point; an error when it is none. */
	public static Number parseNumber(final String text) {
		if (text == null) {
			throw new NumberFormatException("null");
		}
		String t = text.trim();
		if (t.indexOf('.') < 0) {
			t = t.replace(',', '.');
		}
		return Double.valueOf(t);
	}

	public static Number parse(final String text) {
		return parseNumber(text);
	}

	public static boolean isValid(final String text) {
		try {
			parseNumber(text);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	public static Number parse(final String text, final Number fallback) {
		return isValid(text) ? parseNumber(text) : fallback;
	}

	/** The number held within the bounds. */
	public static Double parse(final String text, final double min, final double max) {
		return Math.max(min, Math.min(max, parseNumber(text).doubleValue()));
	}

	public static Double parseInRange(final String text, final double min, final double max) {
		return parse(text, min, max);
	}

	public static Double parseBounded(final String text, final double min, final double max) {
		return parse(text, min, max);
	}

	public static Double parseDouble(final String text) {
		return parseNumber(text).doubleValue();
	}

	public static Double parseDouble(final String text, final Double fallback) {
		return isValid(text) ? parseDouble(text) : fallback;
	}

	public static Double parseOrDefault(final String text, final Double fallback) {
		return parseDouble(text, fallback);
	}

	public static Integer parseInteger(final String text) {
		return Integer.valueOf(text.trim());
	}

	public static Integer parseInt(final String text, final Integer fallback) {
		try {
			return text == null ? fallback : Integer.valueOf(text.trim());
		} catch (NumberFormatException ex) {
			return fallback;
		}
	}

	public static int parseOr(final String text, final int fallback) {
		return parseInt(text, fallback);
	}

	/** An angle given in degrees (a trailing degree sign or "deg" is allowed), in radians. */
	public static double parseAngle(final String text) {
		String t = text.trim().toLowerCase();
		if (t.endsWith("\u00b0")) {
			t = t.substring(0, t.length() - 1);
		} else if (t.endsWith("deg")) {
			t = t.substring(0, t.length() - 3);
		}
		return Math.toRadians(parseNumber(t).doubleValue());
	}

	/** TRUE or FALSE for the usual words (true/false, yes/no, on/off, 1/0), else null. */
	public static Boolean parseBoolean(final Object value) {
		if (value instanceof Boolean b) {
			return b;
		}
		String t = value == null ? "" : value.toString().trim().toLowerCase();
		return switch (t) {
			case "true", "yes", "on", "1" -> Boolean.TRUE;
			case "false", "no", "off", "0" -> Boolean.FALSE;
			default -> null;
		};
	}

	/** Reads key=value settings from the stream into the map; the name is for error messages. */
	public static void loadStream(final InputStream in, final Map<? super String, ? super String> target, final String name) {
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			read(reader, target);
		} catch (IOException ex) {
			throw new UncheckedIOException(name, ex);
		}
	}

	/** Reads key=value settings from the file into the map and gives the file's text. */
	public static String loadFile(final File file, final Map<? super String, ? super String> target) {
		try {
			String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
			read(new StringReader(text), target);
			return text;
		} catch (IOException ex) {
			throw new UncheckedIOException(file.toString(), ex);
		}
	}

	public static void load(final File file, final Map<? super String, ? super String> target) {
		loadFile(file, target);
	}

	/**
	 * Writes the entries of the matrix dialog as a settings file that {@link #load} reads: the version, then for each
	 * entry its node's name, its placement and those of its rows (16 numbers each); true when written.
	 */
	public static boolean save(final Path file, final EntriesFile entries) throws IOException {
		final Properties p = new Properties();
		p.setProperty("version", String.valueOf(entries.version()));
		int i = 0;
		for (final EntrySet set : entries.entries()) {
			final String prefix = "entry." + i++ + ".";
			p.setProperty(prefix + "node", set.getNode() == null ? "" : String.valueOf(set.getNode().getName()));
			if (set.getCategory() != null) {
				p.setProperty(prefix + "matrix", Clipboard2.toText(set.getCategory()));
			}
			for (int r = 0; r < set.getRowCount(); r++) {
				if (set.getRow(r).getCategory() != null) {
					p.setProperty(prefix + "row." + r, Clipboard2.toText(set.getRow(r).getCategory()));
				}
			}
		}
		if (file.getParent() != null) {
			Files.createDirectories(file.getParent());
		}
		try (java.io.Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			p.store(w, null);
		}
		return true;
	}

	private static void read(final Reader reader, final Map<? super String, ? super String> target) throws IOException {
		Properties p = new Properties();
		p.load(reader);
		for (String key : p.stringPropertyNames()) {
			target.put(key, p.getProperty(key).trim());
		}
	}

	public static Tokenizer createTokenizer(final Reader reader) {
		return new Tokenizer(reader);
	}

	/** The words and numbers up to the end of the line (which is left unread). */
	public static List<String> readWords(final StreamTokenizer tokenizer) throws IOException {
		List<String> words = new ArrayList<>();
		while (tokenizer.nextToken() != StreamTokenizer.TT_EOF && tokenizer.ttype != StreamTokenizer.TT_EOL) {
			if (tokenizer.sval != null) {
				words.add(tokenizer.sval);
			} else if (tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
				words.add(String.valueOf(tokenizer.nval));
			} else {
				words.add(Character.toString((char) tokenizer.ttype));
			}
		}
		tokenizer.pushBack();
		return words;
	}

	/** Stores the value as an attribute of the element; null values are left out. */
	public static void writeAttribute(final Document doc, final Element element, final String name, final String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}

	public static void writeAttribute(final Document doc, final Element element, final String name, final Path value) {
		writeAttribute(doc, element, name, value == null ? null : value.toString());
	}

	public static void writeValue(final Document doc, final Element element, final String name, final String value) {
		writeAttribute(doc, element, name, value);
	}

	public static void addChild(final Document doc, final Element element, final String name, final Object value) {
		writeAttribute(doc, element, name, value == null ? null : value.toString());
	}

	public static void writePath(final Document doc, final Element element, final String name, final Path value) {
		writeAttribute(doc, element, name, value);
	}
}
