package unnamed;

/** An encryption or decryption that failed (unchecked: {@code AesCrypto}'s quiet reads let it through). */
public class CryptoException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CryptoException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
