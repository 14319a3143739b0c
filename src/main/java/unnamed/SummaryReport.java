/*
 * Builds a one-line summary of a job from its mode and status, using texts decoded once into
 * messages when the class loads. Mode and status are first mapped through lazily built tables to
 * small case numbers, so the switches keep working whatever order the enum constants are declared
 * in. An extended summary also appends the label.
 */
package unnamed;

/**
 * Builds a text summary of a job's mode and status.
 */
public class SummaryReport extends Report {

	private static final String[] messages;

	static {
		String[] decoded = new String[17];
		int count = decodeStrings("", 3, 57, decoded, 0);
		decodeStrings("", 27, 61, decoded, count);
		messages = decoded;
	}

	private double ratio;

	public SummaryReport(Job job) {
		super(job);
		
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	@Override
	public String format(boolean extensive) {
		String[] vars = Env2.loadStrings();
		String message = new Messages(messages[6]).toString() + messages[11];
		
		switch (getModeOrdinals()[mode.ordinal()]) {
		case 1:
			message += new Messages(messages[12]).toString() + " ";
			if (vars == null){
			break;
		}
		case 2:
			message += new Messages(messages[5]).toString() + " ";
			if (vars == null){
			break;
		}
		case 3:
			message += new Messages(messages[2]).toString() + " ";
			
			break;
		}

		String result = null;
		// Only ONGOING, DONE_SUCCESS and DONE_FAIL map to cases 1 to 3 here; PENDING and ABORT map
		// to 4 and 5, so no case matches them.
		switch (getStatusOrdinals()[status.ordinal()]) {
		case 1:
			result = message + " " + new Messages(messages[15]).toString();
			// The ratio is formatted only outside TEXTURING mode, using the pattern held in
			// messages[7].
			if (mode != Mode.TEXTURING) {
				String ratioStr = String.format(messages[7], ratio);
				result += messages[3] + ratioStr + messages[13];
			}
			// The threshold starts at -1.0, so it appears only once set positive; the cast
			// truncates it, so 12.7 prints as 12.
			if (threshold > 0.0) {
				int th = (int) threshold;
				result += messages[14] + th + messages[9];
			}
			break;
		case 2:
			result = message + " " + new Messages(messages[10]).toString();
			if (mode != Mode.TEXTURING) {
				String ratioStr = String.format(messages[4], ratio);
				result += messages[1] + ratioStr + messages[0];
			}
			break;
		case 3:
			result = message + " " + new Messages(messages[8]).toString() + ""  ;
			break;
		}
		

		// The label is added only for an extensive summary and only when it is non-null.
		if ( extensive) {
			
			String endOfLastLine = label;
			
			if (endOfLastLine != null) {

				result += messages[16] + label;
			}
		}
		

		return result;
	}

	@Override
	public int getKind() {
		return 2;
	}
	
private static volatile int[] modeOrdinals;
    
    /**
     * The table is built on first use and published through a volatile field; two threads racing
     * here each build an identical table, so either copy may win. Each slot is set in its own try,
     * so a constant missing from Mode at run time leaves its slot at 0, which matches no case.
     */
    static int[] getModeOrdinals() {
        int[] arr = modeOrdinals;
        if (arr != null) {
            return arr;
        }
        arr = new int[Mode.values().length];
        try {
            arr[Mode.DETECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            arr[Mode.PROPAG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            arr[Mode.TEXTURING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        modeOrdinals = arr;
        return arr;
    }
    
    private static volatile int[] statusOrdinals;
    
    /**
     * Built the same way as the mode table; here ONGOING, DONE_SUCCESS and DONE_FAIL map to 1, 2
     * and 3.
     */
    static int[] getStatusOrdinals() {
        int[] arr = statusOrdinals;
        if (arr != null) {
            return arr;
        }
        arr = new int[Status.values().length];
        try {
            arr[Status.ABORT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            arr[Status.DONE_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            arr[Status.DONE_SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            arr[Status.ONGOING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            arr[Status.PENDING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        statusOrdinals = arr;
        return arr;
    }

	/**
	 * Decodes a run of length-prefixed strings; each character is XOR-ed with the
	 * key and a repeating seven-value pattern.
	 */
	private static int decodeStrings(String blob, int firstLength, int key, String[] out, int count) {
		int[] pattern = {85, 93, 121, 2, 15, 3, 72};
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ pattern[i % 7]));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length()) {
				return count;
			}
			// Each later string is preceded by one character whose code gives its length; pos then
			// moves past that character.
			length = blob.charAt(pos);
			pos++;
		}
	}
}
