package unnamed;

public class DetectMessage extends Report {
    private double magnitude;
    public DetectMessage(Session2 session) {
        super(session);
    }

    public void setMagnitude(double magnitude) {
        this.magnitude = magnitude;
    }

    @Override
    public String format(boolean verbose) {
        int flag = RuntimeFlags.getFlag();
        String prefix = new Messages(labels[14]).toString() + "";
        switch (getDetectOrdinals()[this.mode.ordinal()]) {
            case 1:
                prefix = prefix + new Messages(labels[12]).toString();
                if (flag == 0) {
                    break;
                }
            case 3:
                prefix = prefix + new Messages(labels[7]).toString();
            default:
                break;
        }

        String text = null;
        switch (getOutcomeOrdinals()[this.status.ordinal()]) {
            case 1:
                text = prefix + new Messages(labels[16]).toString();
                if (this.magnitude != 0.0D) {
                    text = text + labels[3] + labels[15] + String.format(labels[11], this.magnitude) + labels[6];
                }

                if (this.threshold > 0.0D) {
                    text = text + labels[9] + (int)this.threshold + labels[0];
                }
                break;
            case 2:
                text = prefix + new Messages(labels[2]).toString() + labels[8] + labels[13] + String.format(labels[10], this.magnitude) + labels[4];
                break;
            case 3:
                text = prefix + new Messages(labels[5]).toString() + "";
                break;
            default:
                break;
        }

        if (verbose && this.label != null) {
            text = text + labels[1] + this.label;
        }

        return text;
    }

    public static void sendFail(Session2 session) {
        DetectMessage message = new DetectMessage(session);
        message.setMode(Mode.DETECT);
        message.setStatus(Status.DONE_FAIL);
        TaskScheduler.notifyListeners(new Event(message));
    }

    public static void sendSuccess(Session2 session, double magnitude) {
        DetectMessage message = new DetectMessage(session);
        message.setMode(Mode.DETECT);
        message.setStatus(Status.DONE_SUCCESS);
        message.setMagnitude(magnitude);
        TaskScheduler.notifyListeners(new Event(message));
    }

    @Override
    public int getKind() {
        return 3;
    }

    private static final String[] labels;
    private static volatile int[] detectOrdinals;
    private static volatile int[] outcomeOrdinals;

    // Decodes the packed label table.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        outer:
        while (true) {
            int key = 31;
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
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\t';
                                    offset = -1;
                                    break;
                            }
                            key = 36;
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
                                mask = 114;
                                break;
                            case 1:
                                mask = 38;
                                break;
                            case 2:
                                mask = 121;
                                break;
                            case 3:
                                mask = 18;
                                break;
                            case 4:
                                mask = 115;
                                break;
                            case 5:
                                mask = 17;
                                break;
                            default:
                                mask = 62;
                                break;
                        }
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
