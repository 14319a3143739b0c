package unnamed;

/** A fault in a rule file, with the line where it was found. */
public class RuleSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int line;

    public RuleSyntaxException(final String message, final int line) {
        super(message + " (line " + line + ")");
        this.line = line;
    }

    public int getLine() {
        return line;
    }
}
