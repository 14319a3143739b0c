package unnamed;

/** The image tiler was given what it cannot work on. */
public class TilerException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TilerException(final String message) {
        super(message);
    }
}
