/*
 * Progress step whose maximum lives in a mutable field. The constructor rejects maxima below 1.
 * setPosition changes that maximum rather than the position. getNode returns null, so getNextStep
 * in the base class also yields null.
 */
package unnamed;

/**
 * A progress step with an explicit maximum
 */
public class FixedProgressStep extends ProgressStep {
    @Override
    public int getTotal() {
        return total;
    }

    protected int total;

    public FixedProgressStep(int maximum) {
        // A maximum of 1 or more keeps getPercent from dividing by zero right after construction.
        if (maximum < 1) {
            throw new IllegalArgumentException(errorMessage);
        }
        total = maximum;
    }

    @Override
    public boolean setPosition(int newTotal) {
        // Accepts only a new maximum above the current position; with position 3, setPosition(3)
        // returns false and setPosition(5) makes the total 5.
        if (newTotal <= getPosition()) {
            return false;
        }
        total = newTotal;
        return true;
    }

    @Override
    public StepNode getNode() {
        return null;
    }
    private static final String errorMessage;

    static {
        // Decode the error message
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (97 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }
}
