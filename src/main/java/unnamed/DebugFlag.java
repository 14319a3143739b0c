/*
 * Holds one process-wide boolean switch in a static field, read through isEnabled or isDisabled
 * and changed through setEnabled; there is only a private constructor, and the static blocks also
 * set the label and placeholder constants.
 */
package unnamed;

public class DebugFlag {
    private static boolean enabled;
    static final String placeholder;

    static {
        if (isEnabled()) {
            setEnabled(true);
        }
    }

    private DebugFlag() {
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
    public static boolean isDisabled() {
        return !isEnabled();
    }
    private static final String label;
    // Decodes the label string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        int key = 35;
        do {
            chars[index] = (char) (chars[index] ^ key ^ k(index));
            index += 1;
        } while (index < chars.length);
        String decoded = new String(chars).intern();
        label = decoded;
        placeholder = null;
    }
    /**
     * Returns one of seven fixed values chosen by the index modulo seven, so the sequence repeats
     * every seven positions.
     */
    private static int k(int ndx)
    {
        switch (ndx % 7)
        {
            case 0: return 5;
            case 1: return 86;
            case 2: return 125;
            case 3: return 106;
            case 4: return 64;
            case 5: return 126;
            default: return 65;
        } }
}
