package unnamed;

/** Edition that the licence activates; UNDEFINED while nothing is activated. */
public enum ActivationState {
    UNDEFINED, STANDARD, EXPERT, DISCOVERPLUS, DISTRIB, EDFSTANDARD, EDFAVANCEE;

    public String getCode() {
        return name();
    }

    /** The name of the edition as the export tools show it and take it on their command line (upper case). */
    public String getLabel() {
        return name();
    }

    public String label() {
        return name();
    }

    public String getMessageKey() {
        return "edition." + name().toLowerCase();
    }

    public static boolean isDefined(final ActivationState state) {
        return state != null && state != UNDEFINED;
    }

    /** The edition named on the first line of a licence file header, UNDEFINED if none. */
    public static ActivationState fromHeader(final String content) {
        if (content == null) {
            return UNDEFINED;
        }
        final int end = content.indexOf('\n');
        final String header = end < 0 ? content : content.substring(0, end);
        ActivationState found = UNDEFINED;
        for (final ActivationState s : values()) {
            if (s != UNDEFINED && header.contains(s.getCode()) && s.getCode().length() > found.getCode().length()) {
                found = s;
            }
        }
        return found;
    }
}
