package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/** The parsers of {@link Parsers}, with colours and colour palette maps. */
public class ColorParser extends Parsers {

	protected ColorParser() {
	}

	/** A colour written as #RRGGBB, 0xRRGGBB, a decimal RGB number or "r,g,b[,a]" (0-255 or 0-1). */
	public static Color parseColor(final String text) {
		String t = text.trim();
		if (t.indexOf(',') < 0 && t.indexOf(' ') < 0) {
			return Color.decode(t);
		}
		String[] parts = t.split("[,\\s]+");
		float[] c = new float[parts.length];
		boolean unit = true;
		for (int i = 0; i < parts.length; i++) {
			c[i] = parseNumber(parts[i]).floatValue();
			unit &= c[i] <= 1f;
		}
		float scale = unit ? 1f : 255f;
		float a = c.length > 3 ? c[3] / scale : 1f;
		return new Color(c[0] / scale, c[1] / scale, c[2] / scale, a);
	}

	/** The key=value entries, in file order, of a palette file or palette text. */
	public static Map<String, String> parseMap(final String source) throws FileNotFoundException {
		String text = source;
		File file = new File(source.trim());
		if (file.isFile()) {
			try {
				text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
			} catch (IOException ex) {
				throw new FileNotFoundException(ex.getMessage());
			}
		} else if (source.indexOf('=') < 0 && source.indexOf(':') < 0) {
			throw new FileNotFoundException(source);
		}
		Map<String, String> map = new LinkedHashMap<>();
		Properties order = new Properties() {
			private static final long serialVersionUID = 1L;

			@Override
			public synchronized Object put(final Object key, final Object value) {
				map.put(key.toString(), value.toString().trim());
				return super.put(key, value);
			}
		};
		try {
			order.load(new StringReader(text));
		} catch (IOException ex) {
			throw new FileNotFoundException(ex.getMessage());
		}
		return map;
	}
}
