/*
 * Builds a text description of a detection step from its mode, status, amount and threshold. It
 * also offers two static helpers that create a finished report and hand it to listeners. Text
 * pieces come from a string table decoded once in the static initializer, and some of them pass
 * through Messages before being joined. The start helpers set mode and status before wrapping the
 * report in an Event and calling TaskScheduler.notifyListeners, so format sees the complete state.
 */
package unnamed;

public class DetectionReport extends Report {

	private double amount;
	private static final String[] texts;
	static {
		// decodes the text table; the first part is 9 chars long, each further length is read from the data
		final String[] strings = new String[17];
		int counter = 0;
		String string = "";
		int length = string.length();
		char partLength = 9;
		int offset = -1;
		int key = 38;
		// Pass marker: it is -1 while the first segment is decoded and 0 during the second; the
		// table is published once the second segment ends.
		int i = -1;
		for (;;) {
			offset++;
			String substring = string.substring(offset, offset + partLength);
			char[] charArray = substring.toCharArray();
			int j = 0;
			do {
				int g;
				switch (j % 7) {
				case 0:
					g = 6;
					break;
				case 1:
					g = 92;
					break;
				case 2:
					g = 57;
					break;
				case 3:
					g = 125;
					break;
				case 4:
					g = 21;
					break;
				case 5:
					g = 121;
					break;
				default:
					g = 1;
					break;
				}
				charArray[j] = (char) (charArray[j] ^ (key ^ g));
				++j;
			} while (charArray.length > j);
			strings[counter++] = new String(charArray).intern();
			if ((offset += partLength) < length) {
				partLength = string.charAt(offset);
				continue;
			}
			if (i == 0) {
				texts = strings;
				break;
			}
			// Switches to the second segment with its own first part length and key, appending to
			// the same array.
			string = "";
			length = string.length();
			partLength = 4;
			offset = -1;
			key = 121;
			i = 0;
		}
	}

	public DetectionReport(final Job paramScanContext) {
		super(paramScanContext);
	}

	public void setAmount(double paramDouble) {
		this.amount = paramDouble;
	}

	@Override
	public String format(boolean paramBoolean) {
		String descript = "";
		String packageString = Settings.getOption();
		String descriptTemp = "";
		descriptTemp = new Messages(texts[2]).toString();
		descript = descript + descriptTemp;

		// For DETECT, the texturing text is also appended, but only when Settings.getOption()
		// returns null.
		switch (mode) {
		case DETECT:
			descriptTemp = new Messages(texts[16]).toString();
			descript = descript + descriptTemp;
			if (packageString != null) {
				break;
			}
			// without an option the texturing text follows as well
		case TEXTURING:
			descriptTemp = new Messages(texts[7]).toString();
			descript += descriptTemp;
			break;
		default:
			break;
		}

		switch (status) {
		case ONGOING:
			descriptTemp = new Messages(texts[8]).toString();
			descript = descript + descriptTemp;

			// An amount of exactly 0.0 leaves out the amount part.
			if (this.amount != 0.0) {
				descript += texts[13];
				String str = String.format(texts[15], amount);
				descript = descript + texts[0] + str + texts[12];
			}

			if (threshold > 0.0) {
				// The threshold is truncated, not rounded, so 42.9 shows as 42.
				int l = (int) threshold;
				descript = descript + texts[11] + l + texts[1];
			}
			break;
		case DONE_SUCCESS:
			descriptTemp = new Messages(texts[3]).toString();
			descript = descript + descriptTemp;
			descript = descript + texts[9];
			// Unlike ONGOING, a finished success always shows the amount, even when it is 0.0.
			String str2 = String.format(texts[6], amount);
			descript = descript + texts[4] + str2;
			descript += texts[5];
			break;
		case DONE_FAIL:
			descriptTemp = new Messages(texts[14]).toString();
			descript = descript + descriptTemp;
			break;
		default:
			// other states have no description
			descript = null;
			break;
		}
		// The label is appended only when the caller asks for it and a label is set.
		if (paramBoolean && this.label != null) {
			// adds extra info
			descript = descript + texts[10] + this.label;
		}
		return descript;
	}

	public static void start(Job paramScanContext) {
		DetectionReport report;
		// Both variables refer to the same report.
		DetectionReport detectReport = report = new DetectionReport(paramScanContext);
		report.setMode(Mode.DETECT);
		report.setStatus(Status.DONE_FAIL);
		TaskScheduler.notifyListeners(new Event(detectReport));
	}

	public static void startWithAmount(Job paramScanContext, double paramDouble) {
		DetectionReport firstReport;
		DetectionReport secondReport = firstReport = new DetectionReport(paramScanContext);
		firstReport.setMode(Mode.DETECT);
		firstReport.setStatus(Status.DONE_SUCCESS);
		firstReport.setAmount(paramDouble);
		TaskScheduler.notifyListeners(new Event(secondReport));
	}

	@Override
	public int getKind() {
		// Fixed kind number for this report type; LevelReport returns 1.
		return 3;
	}
}
