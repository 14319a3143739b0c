/*
 * Builds the text and event for a report on a propagation step, and the dispatch helper is the
 * usual entry point: it creates the report, sets stage, outcome and payload, derives a ratio and a
 * count from the model, and notifies listeners. format later turns stage and outcome into text by
 * going through two lazily built lookup tables that map enum ordinals to the case numbers used in
 * its switches. Every text piece comes from the labels table, filled once when the class
 * initializes.
 */
package unnamed;

public class PropagMessage extends Report {
    /**
     * Zero means unset, and it suppresses the detail in the ongoing text; dispatch sets getCount()
     * minus one for a ScaledMeasure and 1 for any other model.
     */
    private int count;
    private double ratio;
    public PropagMessage(Session2 session) {
        super(session);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public String format(boolean verbose) {
        int flag = RuntimeFlags.getFlag();
        String prefix = new Messages(labels[12]).toString() + "";
        switch (getDetectOrdinals()[this.mode.ordinal()]) {
            case 1:
                prefix = prefix + new Messages(labels[5]).toString();
                if (flag == 0) {
                    break;
                }
            case 2:
                prefix = prefix + new Messages(labels[14]).toString();
                if (flag == 0) {
                    break;
                }
            case 3:
                prefix = prefix + new Messages(labels[16]).toString();
            default:
                break;
        }

        // PENDING, ABORT and unmapped outcomes match no case, so text stays null and, without a
        // verbose label, the method returns null.
        String text = null;
        switch (getOutcomeOrdinals()[this.status.ordinal()]) {
            case 1:
                text = prefix + new Messages(labels[11]).toString();
                // The ratio and count detail appears only when both are nonzero, so a report
                // dispatched with a null model omits it.
                if (this.ratio != 0.0D && this.count != 0) {
                    text = text + labels[9] + labels[0] + String.format(labels[4], this.ratio) + labels[3] + this.count + labels[18];
                }

                // The cast truncates the threshold, so 12.7 prints as 12, and values of zero or
                // less add nothing.
                if (this.threshold > 0.0D) {
                    text = text + labels[13] + (int)this.threshold + labels[6];
                }
                break;
            case 2:
                // Unlike the ongoing text, the success text always includes ratio and count, even
                // when they are zero.
                text = prefix + new Messages(labels[19]).toString() + labels[2] + labels[8] + String.format(labels[17], this.ratio) + labels[10] + this.count + labels[7];
                break;
            case 3:
                text = prefix + new Messages(labels[1]).toString() + "";
                break;
            default:
                break;
        }

        if (verbose && this.label != null) {
            text = text + labels[15] + this.label;
        }

        return text;
    }

    @Override
    public int getKind() {
        return 1;
    }

    /**
     * If model is null, ratio and count keep their zero defaults. A ScaledMeasure gives getRatio()
     * and getCount() minus one, so a count of 5 becomes 4. Any other non-null model is cast to
     * RatioMeasure, so a type that is neither throws ClassCastException before listeners are
     * notified.
     */
    public static void dispatch(Session2 session, Mode stage, Status outcome, DataModel model, String note) {
        PropagMessage message = new PropagMessage(session);
        message.setMode(stage);
        message.setStatus(outcome);
        message.setPayload(model);
        if (model != null) {
            double ratio = model instanceof ScaledMeasure ? ((ScaledMeasure)model).getRatio() : ((RatioMeasure)model).getRatio(false);
            int count = model instanceof ScaledMeasure ? ((ScaledMeasure)model).getCount() - 1 : 1;
            message.setRatio(ratio);
            message.setCount(count);
        }

        // Listeners get the event only after every field is set, so they never see a half-filled
        // report.
        TaskScheduler.notifyListeners(new Event(message));
    }

    /**
     * The static initializer fills this once, and format reads indices up to 19, which must stay
     * within the 20 slots built there.
     */
    private static final String[] labels;
    /**
     * These caches are volatile and lack locks, so two threads may both build a table, but both
     * build identical contents.
     */
    private static volatile int[] detectOrdinals;
    private static volatile int[] outcomeOrdinals;

    // Decodes the packed label table.
    static {
        // The 20 slots match the highest index format reads, labels[19]; count advances once per
        // decoded chunk.
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int offset = -1;
        outer:
        while (true) {
            // The first source uses key 37, and the second source later switches it to 87; each
            // character is XORed with the key and a mask picked by its position modulo 7.
            int key = 37;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (charCount <= position) {
                            // Interning makes equal decoded labels share one String instance.
                            String value = new String(chars).intern();
                            switch (currentPhase) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    // When the first source runs out, decoding moves to a second
                                    // source with phase 0; running out in that phase stores the
                                    // array in labels and leaves the loop.
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\n';
                                    offset = -1;
                                    break;
                            }
                            key = 87;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = chars;
                    int at = position;
                    while (true) {
                        char original = target[at];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 60;
                                break;
                            case 1:
                                mask = 19;
                                break;
                            case 2:
                                mask = 79;
                                break;
                            case 3:
                                mask = 20;
                                break;
                            case 4:
                                mask = 54;
                                break;
                            case 5:
                                mask = 29;
                                break;
                            default:
                                mask = 99;
                                break;
                        }
                        // XOR is its own inverse, so applying the same key and mask restores the
                        // stored character.
                        target[at] = (char) (original ^ (xorKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = chars;
                        at = currentKey;
                    }
                }
            }
        }
    }
    
    /**
     * Maps each Mode ordinal to the case numbers used in format; a mode not listed stays 0 and
     * reaches the default case. Catching NoSuchFieldError lets the table still be built when a
     * listed constant is absent from Mode at run time.
     */
    static int[] getDetectOrdinals() {
        int[] cached = detectOrdinals;
        if (cached != null) {
            return cached;
        } else {
            int[] ordinals = new int[Mode.values().length];

            try {
                ordinals[Mode.DETECT.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                ordinals[Mode.PROPAG.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                ordinals[Mode.TEXTURING.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            detectOrdinals = ordinals;
            return ordinals;
        }
    }

    /**
     * ONGOING, DONE_SUCCESS and DONE_FAIL map to 1, 2 and 3, the only values format handles;
     * PENDING maps to 4 and ABORT to 5.
     */
    static int[] getOutcomeOrdinals() {
        int[] cached = outcomeOrdinals;
        if (cached != null) {
            return cached;
        } else {
            int[] ordinals = new int[Status.values().length];

            try {
                ordinals[Status.ABORT.ordinal()] = 5;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                ordinals[Status.DONE_FAIL.ordinal()] = 3;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                ordinals[Status.DONE_SUCCESS.ordinal()] = 2;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                ordinals[Status.ONGOING.ordinal()] = 1;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            try {
                ordinals[Status.PENDING.ordinal()] = 4;
            } catch (NoSuchFieldError ignored) {
                ;
            }

            outcomeOrdinals = ordinals;
            return ordinals;
        }
    }
}
