package unnamed;

/** An encryption or decryption that failed. */
public class CryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptoException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
