package unnamed;

/** How grave a logged message or a found issue is; reports group issues in this order. */
public enum Severity {
    ERROR("Error"),
    WARN("Warning"),
    INFO("Info"),
    /** A line whose check state is missing. */
    LINECHECK_STATE_MISSING("Missing check state");

    private final String label;

    Severity(final String label) {
        this.label = label;
    }

    /** @return the text shown for the severity */
    public String getLabel() {
        return label;
    }

    /** @return the key under which a message log keeps entries of this severity */
    public String getKey() {
        return name();
    }
}
