package unnamed;

/** Small string checks. */
public final class StringUtil {

    private StringUtil() {
    }

    /** True for null and for a string of blanks only. */
    public static boolean isEmpty(String s) {
        return s == null || s.isBlank();
    }
}
