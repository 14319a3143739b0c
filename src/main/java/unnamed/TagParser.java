package unnamed;

import error.AngleRange;

public class TagParser {

	private static String[] stringTable;
	private static final String[] constants;

	static {
		String[] t = new String[34];
		int i = 0;
		setStrings((String[]) null);
		// Decodes two packed blocks of length-prefixed, XOR-masked strings into the table
		String packed = "";
		int packedLength = "".length();
		int chunkLength = '\u0011';
		int key = 82;
		boolean secondBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 127;
						break;
					case 2:
						mask = 8;
						break;
					case 3:
						mask = 30;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 10;
						break;
					default:
						mask = 116;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			t[i++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 115;
			secondBlock = true;
		}

		constants = t;
	}

	public TagParser(String data) {
		source = data;
		hasPrefixMarker = source.contains(constants[18]);
		hasGroupMarker = source.contains(constants[15]);
		hasSuffixMarker = source.contains(constants[20]);
		variant = -1;
		if (source.contains(constants[23])) {
			variant = 1;
		}
		if (source.contains(constants[26])) {
			variant = 2;
		}
		number = parseNumber(source);
		hasTrailingMarker = source.contains(constants[12]);
		hasEndMarker = source.contains(constants[1]);
		name = cleanName(source);
		displayName = stripMarkers(source, true, false);
		hasExtraMarker = source.contains(constants[13]);
	}

	public String source;
	public String name;
	public String displayName;

	public boolean hasPrefixMarker;
	public boolean hasGroupMarker;
	public boolean hasSuffixMarker;
	public boolean hasTrailingMarker;
	public boolean hasEndMarker;
	public boolean hasExtraMarker;

	public int number;
	public int variant;

	public static int parseNumber(String raw) {
		int n = -1;
		if (raw.contains(constants[11])) {
			String num = raw.split(constants[19])[1].split(constants[21])[0];
			n = Integer.parseInt(num);
		}
		return n;
	}

	public static String extractPrefix(String raw) {
		String prefix = "";
		if (raw.contains(constants[32])) {
			String group = raw.split(constants[7])[1].split(constants[4])[0];
			prefix = constants[11] + group;
		}
		return prefix;
	}

	public static String stripMarkers(String s, boolean keepMarkers, boolean keepPrefix) {
		String out = s.replace(constants[24], "")
			.replace(constants[30], "");

		if (!keepMarkers) {
			out = out.replace(constants[3], "")
				.replace(constants[17], "");
		}
		if (!keepPrefix) {
			out = out.replace(extractPrefix(s), "");
		}
		return out;
	}

	public static String cleanName(String raw) {
		String prefix = extractPrefix(raw);
		String s = raw
			.replace(constants[12], "")
			.replace(constants[1], "")
			.replace(constants[23], "")
			.replace(constants[26], "")
			.replace(constants[8], "")
			.replace(constants[10], "")
			.replace(constants[0], "")
			.replace(constants[28], "")
			.replace(constants[16], "")
			.replace(prefix, "");
		return s;
	}

	public static String buildLookupKey(String name, int variant, int number, boolean suffixMarker, boolean prefixMarker, boolean groupMarker, boolean trailingMarker, boolean endMarker) {
		String[] strings = getStrings();

		String key = constants[5];
		if (constants[25].equals(name)) {
			key += constants[27];
			switch (variant) {
				case 1: // fall-through
					key += constants[23];
					if (strings == null) {
						break;
					}
				case 2:
					key += constants[26];
			}
			if (number != -1) {
				String num = String.valueOf(number);
				key += constants[11] + num + "";
			}
			return key;
		}
		if (groupMarker) {
			key += constants[9];
			switch (variant) {
				case 1: // fall-through
					key += constants[23];
					if (strings == null) {
						break;
					}
				case 2:
					key += constants[26];
			}
			if (number != -1) {
				String num = String.valueOf(number);
				key += constants[11] + num + "";
			}
			if (trailingMarker) {
				key += constants[12];
			}

			return key;
		}
		if (prefixMarker) {
			key += constants[18];
		}

		key += name + "";

		if (!prefixMarker) {
			String lower = name.toLowerCase();
			if ((!lower.contains(constants[31]))
				&& (!name.toLowerCase().contains(constants[14]))) {
				key += suffixMarker ? constants[28] : constants[33];
			}
		}
		switch (variant) {
			case 1: // fall-through
				key += constants[23];
				if (strings == null) {
					break;
				}
			case 2:
				key += constants[26];
		}
		if (number != -1) {
			String num = String.valueOf(number);
			key += constants[11] + num + "";
		}
		if (trailingMarker) {
			key += constants[12];
		}
		if ((!prefixMarker) && (endMarker)) {
			key += constants[1];
		}
		return key;
	}

	public static String buildKeyWithIndex(String item, int variant, int count) {
		String[] strings = getStrings();
		String key = withPrefix(item);
		switch (variant) {
			case 1: // fall-through
				key += constants[23];
				if (strings == null) {
					break;
				}
			case 2:
				key += constants[26];
		}
		if (count != -1) {
			key += constants[11] + String.valueOf(count) + "";
		}
		return key;
	}

	public static String withPrefix(String item) {
		if (constants[2].equalsIgnoreCase(item)) {
			return constants[22];
		}
		String code = constants[29] + constants[6];
		code += "";
		return code + item;
	}

	public static Object lookupValue(PropertyMap map, String name, int variant, int number, boolean suffixMarker, boolean prefixMarker, boolean groupMarker, boolean trailingMarker, boolean endMarker) {
		String key = buildLookupKey(name, variant, number, suffixMarker, prefixMarker, groupMarker, trailingMarker, endMarker);
		if (map.contains(key)) {
			return map.get(key);
		}
		String keyNoVariant = buildLookupKey(name, -1, number, suffixMarker, prefixMarker, groupMarker, trailingMarker, endMarker);
		if (map.contains(keyNoVariant)) {
			return map.get(keyNoVariant);
		}
		String keyNoVariantNoNumber = buildLookupKey(name, -1, -1, suffixMarker, prefixMarker, groupMarker, trailingMarker, endMarker);
		if (map.contains(keyNoVariantNoNumber)) {
			return map.get(keyNoVariantNoNumber);
		}
		return null;
	}

	public static Object lookupValueFor(PropertyMap map, TagParser tag) {
		return lookupValue(map, tag.name, tag.variant, tag.number, tag.hasSuffixMarker, tag.hasPrefixMarker, tag.hasGroupMarker, false, false);
	}

	public static int matchAngleRange(PropertyMap map, String name, int variant, int number, AngleRange range) {
		String[] strings = getStrings();

		if ((map != null) && (name != null) && (range != null)) {
			Object raw = lookupValue(map, name, variant, number, false, false, false, false, false);
			if (raw == null) {
				return -1;
			}
			double angle = (Double) raw;
			boolean normalized = Settings2.isSymmetric(buildLookupKey(name, variant, number, false, false, false, false, false));
			if (normalized) {
				double reduced = angle;
				if (reduced < 0.0) {
					reduced += 3.141592653589793;
					if (strings != null) {
						reduced -= 3.141592653589793;
					}
				}
				while (reduced > 3.141592653589793) {
					reduced -= 3.141592653589793;
				}
				if ((angle > range.x) && (angle < range.y)) {
					return 1;
				}
				if ((angle - 3.141592653589793 > range.x) && (angle - 3.141592653589793 < range.y)) {
					return 1;
				}
				return 0;
			}
			if ((angle > range.x) && (angle < range.y)) {
				return 1;
			}
			return 0;
		}
		return -1;
	}

	public static void setStrings(String[] p) {
		TagParser.stringTable = p;
	}

	public static String[] getStrings() {
		return stringTable;
	}

}
