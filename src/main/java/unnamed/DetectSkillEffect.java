/*
 * Builds and publishes the text of a detection report that carries only an amount. sendSuccess and
 * sendFailure each create a DETECT report for a job, with DONE_SUCCESS or DONE_FAIL status, and
 * pass it to TaskScheduler listeners; only sendSuccess stores an amount. format joins a prefix, a
 * mode part and a status part, picked through lazily cached ordinal tables, from the texts table
 * that the static initializer decodes once. getKind tags these reports as kind 3.
 */
package unnamed;

public class DetectSkillEffect extends Report {

    private double amount;

    private static volatile int[] phaseOrdinals;
    private static volatile int[] statusOrdinals;

    public DetectSkillEffect(Job job) {
        super(job);
    }

    public void setAmount(double aAmount) {
        amount = aAmount;
    }

    @Override
    public String format(boolean aEscapePath) {
        String[] flags = Env2.getFlags();

        String string = new Messages(texts[8]).toString() + "";

        // Only DETECT (1) and TEXTURING (3) have cases; PROPAG maps to 2 and, like unmapped modes,
        // adds nothing. With non-null flags, DETECT falls through and also appends texts[0].
        switch (phaseOrdinalMap()[this.mode.ordinal()]) {
            case 1:
                string = string + new Messages(texts[12]).toString();
                if (flags == null) {
                    break;
                }
            case 3:
                string = string + new Messages(texts[0]).toString();
        }

        // Statuses without a case of their own leave the result null
        String result = null;
        // ONGOING is case 1, DONE_SUCCESS is 2 and DONE_FAIL is 3.
        switch (statusOrdinalMap()[this.status.ordinal()]) {
            case 1:
                result = string + new Messages(texts[1]).toString();
                // Only the amount gates this suffix, because this report carries no level.
                if (this.amount != 0.0) {
                    result = result + texts[7];
                    String formattedAmount = String.format(texts[13], this.amount);
                    result = result + texts[5] + formattedAmount + texts[14];
                }

                if (this.threshold > 0.0) {
                    // The cast truncates toward zero, so a threshold of 0.5 prints as 0 but still
                    // passes the check above.
                    int thresholdValue = (int) this.threshold;
                    result = result + texts[4] + thresholdValue + texts[10];
                }
                break;
            case 2:
                result = string + new Messages(texts[15]).toString() + texts[3];
                // The amount is formatted even when it is zero.
                String formattedAmount = String.format(texts[2], this.amount);
                result = result + texts[16] + formattedAmount + texts[11];
                break;
            case 3:
                result = string + new Messages(texts[6]).toString() + "";
        }

        if (aEscapePath && this.label != null) {
            result = result + texts[9] + this.label;
        }

        return result;
    }

    @Override
    public int getKind() {
        return 3;
    }

    /**
     * Carries no amount; format then takes the DONE_FAIL branch, which prints only texts[6] after
     * the prefix.
     */
    public static void sendFailure(Job aJob) {
        DetectSkillEffect report = new DetectSkillEffect(aJob);
        report.setMode(Mode.DETECT);
        report.setStatus(Status.DONE_FAIL);
        TaskScheduler.notifyListeners(new Event(report));
    }

    /**
     * Stores the amount so that the DONE_SUCCESS branch of format prints it through the pattern in
     * texts[2].
     */
    public static void sendSuccess(Job aJob, double aAmount) {
        DetectSkillEffect report = new DetectSkillEffect(aJob);
        report.setMode(Mode.DETECT);
        report.setStatus(Status.DONE_SUCCESS);
        report.setAmount(aAmount);
        TaskScheduler.notifyListeners(new Event(report));
    }

    private static final String[] texts;

    // Decodes the string table from two length-prefixed blocks
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first chunk of the first block; each later length is read from the
        // character after a chunk.
        char chunkLength = '\u001d';
        int offset = -1;
        int seed = 85;
        boolean secondBlock = false;

        while (true) {
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                // Each character is XORed with the seed combined with a mask that cycles every
                // seven positions.
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);

            decoded[count++] = new String(chars).intern();
            // Moving past the chunk leaves offset on the next length character, while the block
            // has characters left.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // Switches to the second block with its own seed and first length; once that block is
            // used up, the loop breaks.
            data = "";
            dataLength = "".length();
            chunkLength = '\u0018';
            offset = -1;
            seed = 65;
            secondBlock = true;
        }
        texts = decoded;
    }

    /**
     * Returns the error unchanged so that the catch in each map builder can rethrow it.
     */
    private static NoSuchFieldError passThrough(NoSuchFieldError error) {
        return error;
    }

    // Lazily builds the switch table for Mode ordinals
    static int[] phaseOrdinalMap() {
        try {
            // Concurrent first calls may each build a table, and every one has the same contents.
            int[] cached = phaseOrdinals;
            if (cached != null) {
                return cached;
            }
        } catch (NoSuchFieldError e) {
            throw passThrough(e);
        }

        int[] table = new int[Mode.values().length];

        try {
            // A constant missing from Mode at runtime throws NoSuchFieldError, which is swallowed
            // so its slot stays 0 and matches no case.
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
            // ABORT gets 5 and PENDING gets 4, and format has no case for either.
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
