package unnamed;

/** The header lines of the text files that reports write: comment lines. */
public class TextHeaders {

    public static final TextHeaders instance = new TextHeaders();

    /** What starts a comment line. */
    public String prefix() {
        return "# ";
    }

    public String format(final String pattern, final Object... args) {
        return String.format(pattern, args);
    }
}
