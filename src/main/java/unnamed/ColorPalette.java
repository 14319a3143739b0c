/*
 * Maps color names to java.awt.Color values and assigns names to numbered positions, so callers
 * can look up a color by position or by name, with DEFAULT_COLOR as the fallback. A palette is
 * either the one-entry default, which shares the static defaultEntries array, or it is parsed from
 * text by ColorParser into a key/value map. In that map, numeric keys name positions and other
 * keys define colors. The static labels block must stay above the block that builds the default
 * entry, because that block reads labels.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class ColorPalette {

	/**
	 * Public and not final: matchesDefault reads its current value, while defaultEntry keeps the
	 * value it had at class initialization.
	 */
	public static Color DEFAULT_COLOR;
	/** Drawing at half and at a fifth of full opacity. */
	public static final java.awt.AlphaComposite HALF_ALPHA_COMPOSITE = java.awt.AlphaComposite.getInstance(
			java.awt.AlphaComposite.SRC_OVER, 0.5f);
	public static final java.awt.AlphaComposite FIFTH_ALPHA_COMPOSITE = java.awt.AlphaComposite.getInstance(
			java.awt.AlphaComposite.SRC_OVER, 0.2f);

	private static NamedColor defaultEntry;
	private static NamedColor[] defaultEntries;

	private NamedColor[] entries;

	@NonNull
	private final List<String> names;

	/**
	 * Truncated from a float in the parsing constructor; it stays 0 for the default palette.
	 */
	private int multiplier;
	private int firstCount;
	private int secondCount;

	public ColorPalette() {
		firstCount = 1;
		secondCount = 1;
		// Shares the static array, so every default palette sees the same single entry.
		this.entries = defaultEntries;
		this.names = new ArrayList<>();
		this.names.add(defaultEntry.getName());
	}

	public ColorPalette(String content) {
		names = new ArrayList<>();
		try {
			final var map = ColorParser.parseMap(content);
			final var askedCount = Integer.parseInt(map.get(labels[8]));
			map.remove(labels[7]); // if it is not present, it is still OK
			multiplier = 1;
			if (map.containsKey(labels[6])) {
				// The float is truncated toward zero, so 2.7 gives 2.
				multiplier = (int) Float.parseFloat(map.get(labels[1]));
				map.remove(labels[1]);
			}
			final var total = map.size() + 1;
			// Worked example: 5 map entries give a total of 6; with askedCount 2, firstCount is 4
			// and secondCount is 2, so secondCount always equals askedCount.
			firstCount = total - askedCount;
			secondCount = total - firstCount;
			// A negative count means askedCount was negative or larger than total; the palette is
			// then left with null entries and no names.
			if (secondCount < 0 || firstCount < 0) {
				Log.logger.error(labels[4]);
				return;
			}
			assert firstCount + secondCount == total;
			// no more checking
			entries = new NamedColor[firstCount];
			this.names.clear();
			var counter = 0;
			final var arr = map.entrySet();
			for (var ent : arr) {
				if (NumberCheck.isNumeric(ent.getKey())) {
					final var index = Integer.parseInt(ent.getKey());
					if (index < 0 || index >= total) continue;
					if (index >= names.size()) {
						// Pads with nulls so the insert below lands at the requested index; key 3
						// on an empty list adds three nulls first, and an existing element at that
						// index is shifted right.
						for (var ix = names.size(); ix < index; ++ix) names.add(null);
					}
					names.add(Integer.parseInt(ent.getKey()), ent.getValue());
					continue;
				}
				// The counter rises before use, so the first color goes to slot 1 and slot 0 is
				// filled only by the firstCount-th color. With firstCount 4, colors go to slots 1,
				// 2, 3 and 0, then the fifth overwrites slot 1.
				++counter;
				final var name = ent.getKey().toString();
				final var color = ColorParser.parseColor(ent.getValue().toString());
				entries[counter % firstCount] = new NamedColor(name, color);
			}
		} catch (FileNotFoundException e) {
			if (Log.logger != null) Log.logger.error(e.toString());
		}
	}

	public int getMultiplier() {
		return multiplier;
	}

	public String getName(int i) {
		// A null slot falls back to a fixed label; an index outside the list throws.
		return (names != null && names.get(i) != null) ? names.get(i) : labels[2];
	}

	public Color getColor(int position) {
		if (names.isEmpty()) return DEFAULT_COLOR;
		// Positions wrap, so with 3 names, position 7 reads name 1. Both sides are upper-cased, so
		// the name match ignores case.
		int idx = position % this.names.size();
		var name = names.get(idx) != null ? names.get(idx).toUpperCase() : labels[9];
		for (int i = 0; i < this.entries.length; ++i) {
			if (name.equals(this.entries[i].getName().toUpperCase())) {
				return this.entries[i].getColor();
			}
		}
		return DEFAULT_COLOR;
	}

	public Color getColor(String name) {
		// Unlike the positional lookup, a palette whose parse failed returns null here instead of
		// DEFAULT_COLOR.
		if (this.entries == null) return null;
		for (int i = 0; i < this.entries.length; ++i) {
			if (this.entries[i].getName().toUpperCase().equals(name.toUpperCase())) {
				return (Color) this.entries[i].getValue();
			}
		}
		Log.logger.error(labels[5] + name + labels[3]);
		return DEFAULT_COLOR;
	}

	public static boolean matchesDefault(int r, int g, int b, int alpha) {
		// Alpha is compared too, so a color with the default's RGB values but a different
		// transparency does not match.
		if (r == DEFAULT_COLOR.getRed() && g == DEFAULT_COLOR.getGreen()
				&& b == DEFAULT_COLOR.getBlue() && alpha == DEFAULT_COLOR.getAlpha()) {
			return true;
		}
		return false;
	}

	public static boolean isDefaultColor(Color color) {
		// Null counts as the default color.
		if (color == null) return true;
		return matchesDefault(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	public int getFirstCount() {
		return firstCount;
	}

	public int getSecondCount() {
		return secondCount;
	}

	private static final String[] labels;
	static {
		final String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 7;
		int position = -1;
		int key = 20;
		boolean lastPart = false;
		// XOR-decodes the labels; every chunk after the first is preceded by its length
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 63;
					break;
				case 5:
					mask = 112;
					break;
				default:
					mask = 55;
					break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			// The character after each chunk gives the next chunk's length; the second string is
			// decoded once with its own length and key, and then the loop ends.
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 9;
			position = -1;
			key = 17;
			lastPart = true;
		}
		labels = decoded;
	}
	static {
		// Java runs static blocks in textual order, so labels[0] is already decoded when the
		// default entry takes its name.
		DEFAULT_COLOR = Colors.DEFAULT;
		defaultEntry = new NamedColor(labels[0], DEFAULT_COLOR);
		defaultEntries = new NamedColor[] { defaultEntry };
	}
}
