package unnamed;

import java.util.List;

/** The keys of a "new attribute" block of a rule file. */
public enum EntryFlag {
    UNDEFINED,
    ATTRIBUT,
    ATTRIBUTE,
    TITLE,
    LABEL;

    /** sets what this key names on the entry */
    public void apply(final Sources entry, final List<String> values) {
        final String text = String.join(" ", values);
        switch (this) {
            case TITLE:
                entry.setTitle(text);
                break;
            case LABEL:
                entry.setLabel(text);
                break;
            default:
                break;
        }
    }
}
