/*
 * A progress tracker whose total is fixed at construction and must be at least 1, and which has no
 * parent node. The inherited counting, percentage and listener logic from ProgressTracker runs
 * against this total.
 */
package unnamed;

public class BoundedProgressTracker extends ProgressTracker {

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with a fixed key and a salt that repeats every seven characters
        do {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 16;
                    break;
                case 1:
                    salt = 15;
                    break;
                case 2:
                    salt = 61;
                    break;
                case 3:
                    salt = 64;
                    break;
                case 4:
                    salt = 89;
                    break;
                case 5:
                    salt = 6;
                    break;
                default:
                    salt = 68;
                    break;
            }
            // XOR undoes itself, so applying the combined mask once restores each character at its
            // position.
            chars[index] = (char) (chars[index] ^ (42 ^ salt));
            index++;
        } while (index < chars.length);
        MESSAGE = new String(chars).intern();
    }

    protected int total;
    private static final String MESSAGE;

    public BoundedProgressTracker(int total) {
        // Requiring a total of at least 1 keeps getPercent from dividing by zero. It also means a
        // fresh tracker, with current 0, is not already complete.
        if (total < 1) {
            throw new IllegalArgumentException(MESSAGE);
        }

        this.total = total;
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public boolean setCurrent(int next) {
        if (next <= getCurrent()) {
            return false;
        }

        total = next;
        return true;
    }

    @Override
    public ParentNode getParentNode() {
        // With no parent node, the inherited getParent always returns null for this tracker.
        return null;
    }
}
