package unnamed;

import java.text.MessageFormat;

/** How the header lines of a text table are marked: by a prefix that readers take for a comment. */
public enum HeaderSource {
    DEFAULT("# ");

    private final String prefix;

    HeaderSource(final String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    /** The text of the pattern ({0}, {1}... for the values). */
    public String format(final String pattern, final Object... values) {
        return MessageFormat.format(pattern, values);
    }
}
