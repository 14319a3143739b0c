package unnamed;

/** Edition that the licence activates; UNDEFINED while nothing is activated. */
public enum ActivationState {
    UNDEFINED(""), STANDARD("Standard"), EXPERT("Expert"), DISCOVERPLUS("Discover+"), DISTRIB("Distrib"),
    EDFSTANDARD("EDF Standard"), EDFAVANCEE("EDF Avancee");

    private final String label;

    ActivationState(final String label) {
        this.label = label;
    }

    public String getCode() {
        return name();
    }

    public String getLabel() {
        return label;
    }

    public String label() {
        return label;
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
