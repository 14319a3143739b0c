/*
 * Builds a text description of a level step by combining mode, status, a numeric amount and an
 * integer level, and publishes such reports through launch. launch derives the amount and level
 * from the result payload before notifying listeners, so format can include them. Text pieces come
 * from a table of twenty strings that the static initializer decodes in two segments.
 */
package unnamed;

public class LevelReport extends Report {
	private int level;
	private double amount;
	private static final String[] texts;

	static {
		// decodes the text table; the first part is 9 chars long, each further length is read from the data
		final String[] strings = new String[20];
		int offset = 0;
		String string = "";
		int length = string.length();
		char partLength = 9;
		int index = -1;
		int key = 65;
		// Pass marker: -1 for the first segment and 0 for the second, after which texts is
		// assigned.
		int bit = -1;
		while (true) {
			index++;
			String substring = string.substring(index, index + partLength);
			char[] chars = substring.toCharArray();
			int i = 0;
			do {
				int j;
				switch (i % 7) {
				case 0: {
					j = 96;
					break;
				}
				case 1: {
					j = 4;
					break;
				}
				case 2: {
					j = 79;
					break;
				}
				case 3: {
					j = 107;
					break;
				}
				case 4: {
					j = 2;
					break;
				}
				case 5: {
					j = 72;
					break;
				}
				default: {
					j = 34;
					break;
				}
				}
				chars[i] = (char) (chars[i] ^ (key ^ j));
				i++;
			} while (chars.length > i);
			strings[offset++] = new String(chars).intern();
			if ((index += partLength) < length) {
				partLength = string.charAt(index);
				continue;
			}
			if (bit == 0) {
				texts = strings;
				break;
			}
			string = "";
			length = string.length();
			partLength = 2;
			index = -1;
			key = 115;
			bit = 0;
		}
	}

	public LevelReport(final Job context) {
		super(context);
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public void setAmount(final double amount) {
		this.amount = amount;
	}

	@Override
	public String format(final boolean flag) {
		String s = Settings.getOption();
		String s1;
		s1 = "";
		String s2 = new Messages(texts[11]).toString();
		s1 = (s1 + s2);
		// Cases fall through while Settings.getOption() returns null. In that case DETECT also
		// adds the PROPAG and TEXTURING texts, and PROPAG also adds the TEXTURING text. With an
		// option set, each mode adds only its own text.
		switch (mode) {
		case DETECT:
			s2 = new Messages(texts[5]).toString();
			s1 = (s1 + s2);
			if (s != null)
				break;

		case PROPAG:
			s2 = new Messages(texts[12]).toString();
			s1 = (s1 + s2);
			if (s != null)
				break;

		case TEXTURING:
			s2 = new Messages(texts[6]).toString();
			s1 = (s1 + s2);
			break;
		default:
			break;
		}

		switch (status) {
		case ONGOING:
			s2 = new Messages(texts[16]).toString();
			s1 = (s1 + s2);
			// The amount and level part appears only when both are non-zero, so a report launched
			// with a null result, which keeps 0.0 and 0, skips it.
			if (amount != 0.0D && level != 0) {
				s1 += texts[7];
				String s3 = String.format(texts[15], new Object[] { Double.valueOf(amount) });
				s1 = (s1 + texts[3] + s3 + texts[10] + level + texts[13]);
			}
			if (threshold > 0.0D) {
				int i = (int) threshold;
				s1 = (s1 + texts[17] + i + texts[4]);
			}
			break;
		case DONE_SUCCESS:
			s2 = new Messages(texts[2]).toString();
			s1 = (s1 + s2);
			s1 = (s1 + texts[18]);
			String s4 = String.format(texts[9], new Object[] { Double.valueOf(amount) });
			// A finished success always includes the amount and level, even when they are zero.
			s1 = s1 + texts[0] + s4 + texts[19] + level + texts[14];
			break;
		case DONE_FAIL:
			s2 = new Messages(texts[8]).toString();
			s1 = (s1 + s2);
			break;
		default:
			// other states have no description
			s1 = null;
			break;
		}

		if (flag && label != null)
			s1 = (s1 + texts[1] + label);
		return s1;
	}

	@Override
	public int getKind() {
		return 1;
	}

	public static void launch(final Job scancontext, final Mode scanphase, final Status scanstate,
			final Element3 result, final String description) {
		final LevelReport levelreport = new LevelReport(scancontext);
		levelreport.setMode(scanphase);
		levelreport.setStatus(scanstate);
		levelreport.setPayload(result);
		// Without a result, the amount and level keep their default values of 0.0 and 0.
		if (result != null) {
			double temp1;
			int level;
			if (result instanceof Meter) {
				final Meter reading = (Meter) result;
				temp1 = reading.getLength();
				// The level is one less than the meter's count, so a count of 3 gives level 2.
				level = reading.getCount() - 1;
			} else {
				// A payload that is neither a Meter nor a ResultsModel makes this cast throw
				// ClassCastException.
				temp1 = ((ResultsModel) result).getLength(false);
				level = 1;
			}
			levelreport.setAmount(temp1);
			levelreport.setLevel(level);
		}
		TaskScheduler.notifyListeners(new Event(levelreport));
	}
}
