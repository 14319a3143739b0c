/*
 * Builds the human-readable text of a detection report and publishes it. send creates a report
 * from a job, a mode, a status and an optional payload. It copies the payload's length into amount
 * and a level derived from the payload, then hands the report to TaskScheduler listeners. format
 * joins a prefix, a mode part and a status part, picked through two lazily cached ordinal tables,
 * all drawn from the texts table that the static initializer fills once. getKind tags these
 * reports as kind 1.
 */
package unnamed;

public class DetectFieldEffect extends Report {

    /**
     * Set from the payload in send; format prints it only for an ONGOING report, and only together
     * with a nonzero amount.
     */
    private int level;
    private double amount;

    /**
     * Cache arrays that map enum ordinals to the case numbers used by the switches in format;
     * phaseOrdinalMap and statusOrdinalMap fill them on first use.
     */
    private static volatile int[] phaseOrdinals;
    private static volatile int[] statusOrdinals;

    public DetectFieldEffect(Job job) {
        super(job);
    }

    public void setLevel(int aLevel) {
        level = aLevel;
    }

    public void setAmount(double aAmount) {
        amount = aAmount;
    }

    @Override
    public String format(boolean aEscapePath) {
        String[] flags = Env2.getFlags();

        String string = new Messages(texts[0]).toString() + "";

        // The table maps DETECT to 1, PROPAG to 2 and TEXTURING to 3; any other mode maps to 0 and
        // adds nothing. A case stops after its own text only when Env2.getFlags returned null;
        // otherwise control falls through, so DETECT then appends texts 4, 1 and 18.
        switch (phaseOrdinalMap()[this.mode.ordinal()]) {
        case 1:
            string = string + new Messages(texts[4]).toString();
            if (flags == null) {
                break;
            }
        case 2:
            string = string + new Messages(texts[1]).toString();
            if (flags == null) {
                break;
            }
        case 3:
            string = string + new Messages(texts[18]).toString();
        }

        // Statuses without a case of their own leave the result null
        String result = null;
        // ONGOING maps to case 1, DONE_SUCCESS to 2 and DONE_FAIL to 3.
        switch (statusOrdinalMap()[this.status.ordinal()]) {
        case 1:
            result = string + new Messages(texts[15]).toString();
            // Both values must be nonzero; a report that send built without a payload keeps both
            // at zero and skips this suffix.
            if (this.amount != 0.0 && this.level != 0) {
                result = result + texts[16];
                String formattedAmount = String.format(texts[17], this.amount);
                result = result + texts[13] + formattedAmount + texts[14] + this.level + texts[8];
            }

            if (this.threshold > 0.0) {
                // The cast truncates toward zero, so a threshold of 2.9 prints as 2.
                int thresholdValue = (int) this.threshold;
                result = result + texts[2] + thresholdValue + texts[19];
            }
            break;
        case 2:
            // The success text always includes the amount and the level, even when both are zero.
            result = string + new Messages(texts[9]).toString() + texts[7];
            String formattedAmount = String.format(texts[12], this.amount);
            result = result + texts[5] + formattedAmount + texts[11] + this.level + texts[6];
            break;
        case 3:
            result = string + new Messages(texts[10]).toString() + "";
        }

        // The label is appended only when the caller asks for it and one is set.
        if (aEscapePath && this.label != null) {
            result = result + texts[3] + this.label;
        }

        return result;
    }

    @Override
    public int getKind() {
        return 1;
    }

    /**
     * With a null payload, amount and level keep their zero defaults.
     */
    public static void send(Job aJob, Mode aPhase, Status aReportStatus, Element3 aPayload, String aContribution) {
        DetectFieldEffect report = new DetectFieldEffect(aJob);
        report.setMode(aPhase);
        report.setStatus(aReportStatus);
        report.setPayload(aPayload);
        if (aPayload != null) {
            // A payload that is not a Meter is cast to ResultsModel, so any other Element3 type
            // throws ClassCastException here.
            double payloadAmount = aPayload instanceof Meter ? ((Meter) aPayload).getLength()
                    : ((ResultsModel) aPayload).getLength(false);
            // A Meter with a count of 4 gives level 3; every ResultsModel payload gets level 1.
            int payloadLevel = aPayload instanceof Meter ? ((Meter) aPayload).getCount() - 1 : 1;

            report.setAmount(payloadAmount);
            report.setLevel(payloadLevel);
        }

        TaskScheduler.notifyListeners(new Event(report));
    }

    /**
     * Filled once by the static initializer below and read by fixed index in format.
     */
    private static final String[] texts;

    // Decodes the string table from two length-prefixed blocks
    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Holds the current chunk length; the first length of each block is preset here, and each
        // later length is read from the character that follows a chunk.
        char chunkLength = '\u0014';
        // Starts at -1 so the increment at the top of the loop lands on 0 for the first chunk;
        // after that, the increment steps past the length character.
        int offset = -1;
        int seed = 72;
        boolean secondBlock = false;

        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                // Each character is XORed with the block seed combined with one of seven masks
                // chosen by position modulo 7.
                switch (pos % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            // Moving past the chunk leaves offset on the next length character, as long as the
            // block has characters left.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // After the first block, the loop resets the data, the length, the offset and the
            // seed, and it stops once the second block is used up.
            data = "";
            dataLength = "".length();
            chunkLength = '\u001d';
            offset = -1;
            seed = 86;
            secondBlock = true;
        }
        texts = decoded;
    }

    /**
     * Returns the error unchanged so that each map builder's catch can rethrow it.
     */
    private static NoSuchFieldError passThrough(NoSuchFieldError error) {
        return error;
    }

    // Lazily builds the switch table for Mode ordinals
    static int[] phaseOrdinalMap() {
        try {
            // The volatile read shows a table published by another thread; two threads racing past
            // this check each build a table with identical contents.
            int[] cached = phaseOrdinals;
            if (cached != null) {
                return cached;
            }
        } catch (NoSuchFieldError e) {
            throw passThrough(e);
        }

        int[] table = new int[Mode.values().length];

        try {
            // If a constant is missing from Mode at runtime, NoSuchFieldError is swallowed, so
            // that slot stays 0 and matches no case.
            table[Mode.DETECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            table[Mode.PROPAG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            table[Mode.TEXTURING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        phaseOrdinals = table;
        return table;
    }

    // Lazily builds the switch table for Status ordinals
    static int[] statusOrdinalMap() {
        try {
            int[] cached = statusOrdinals;
            if (cached != null) {
                return cached;
            }
        } catch (NoSuchFieldError e) {
            throw passThrough(e);
        }

        int[] table = new int[Status.values().length];

        try {
            // PENDING gets 4 and ABORT gets 5, and format has no case for either number.
            table[Status.ABORT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            table[Status.DONE_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            table[Status.DONE_SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            table[Status.ONGOING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            table[Status.PENDING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }

        statusOrdinals = table;
        return table;
    }
}
