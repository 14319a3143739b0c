/*
 * Holds a static integer flag with accessors, a decoded error message and a null placeholder, all
 * set up when the class loads.
 */
package unnamed;

public class ViewerConstants {
    private static int flag;
    private static final String errorMessage;
    static final String placeholder;
    
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private ViewerConstants() {
    }
    
    public static void setFlag(final int flag) {
        ViewerConstants.flag = flag;
    }
    
    public static int getFlag() {
        return ViewerConstants.flag;
    }
    
    static {
        // At class load the flag is still 0, so computeFlag returns 58, the test passes and the
        // flag becomes 2; this happens before errorMessage is decoded.
        if (computeFlag() != 0) {
            setFlag(2);
        }
        // XOR-decodes the message with the key and a 7-entry mask.
        final char[] charArray = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 61;
                    break;
                }
                case 1: {
                    mask = 48;
                    break;
                }
                case 2: {
                    mask = 103;
                    break;
                }
                case 3: {
                    mask = 64;
                    break;
                }
                case 4: {
                    mask = 119;
                    break;
                }
                case 5: {
                    mask = 56;
                    break;
                }
                default: {
                    mask = 86;
                    break;
                }
            }
            charArray[index] = (char)(charArray[index] ^ (31 ^ mask));
            ++index;
        } while (index < charArray.length);
        errorMessage = new String(charArray).intern();
        placeholder = null;
    }
    
    /**
     * Returns 58 while the flag is 0 and 0 for any other value, so after class loading it returns
     * 0 unless setFlag(0) is called first.
     */
    public static int computeFlag() {
        int n;
        if (getFlag() == 0) {
            n = 58;
        }
        else {
            n = 0;
        }
        return n;
    }
}
