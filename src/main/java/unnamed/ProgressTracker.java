/*
 * Counts progress from 0 toward a total that subclasses supply, with an optional listener told
 * about each step. reset, next and finish all go through advanceTo. advanceTo refuses positions
 * past the total, stores the new position, and passes the new percentage and the message to the
 * listener. Subclasses provide the total, setCurrent and a parent node, and getParent is read from
 * that node.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

public abstract class ProgressTracker {

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with a fixed key and a salt that repeats every seven characters
        do {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 32;
                    break;
                case 1:
                    salt = 20;
                    break;
                case 2:
                    salt = 30;
                    break;
                case 3:
                    salt = 79;
                    break;
                case 4:
                    salt = 26;
                    break;
                case 5:
                    salt = 119;
                    break;
                default:
                    salt = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (81 ^ salt));
            index++;
        } while (index < chars.length);
        FORMAT = new String(chars).intern();
    }

    /**
     * In this class the position changes only inside advanceTo.
     */
    protected int current = 0;

    /**
     * After each accepted advanceTo this gets the new percentage and message. From fireListener it
     * gets a null percentage.
     */
    @Nullable
    protected BiConsumer<Float, Messages> listener = null;
    private static final String FORMAT;

    public void reset() {
        advanceTo(0, Message.RESET);
    }

    public boolean next(@Nullable Messages ff) {
        return advanceTo(getCurrent() + 1, ff);
    }

    public int getCurrent() {
        return current;
    }

    public float getPercent() {
        // Multiplying by a float first keeps the division from truncating to whole numbers. With
        // current 3 and total 4, 100.0F*3 is 300.0, and dividing by 4 gives 75.0.
        return 100.0F * getCurrent() / getTotal();
    }

    public abstract int getTotal();

    @Override
    public String toString() {
        // The format gets current, total and percent in that order.
        return String.format(
                FORMAT,
                getCurrent(),
                getTotal(),
                getPercent()
        );
    }

    public void setListener(@Nullable BiConsumer<Float, Messages> listener) {
        this.listener = listener;
    }

    @Nullable
    public BiConsumer<Float, Messages> getListener() {
        return listener;
    }

    /**
     * @return <code>true</code> if some listener installed<br/>
     *         <code>false</code> if no listener installed
     */
    public boolean fireListener(@Nullable Messages ff) {
        if (getListener() == null) {
            return false;
        }

        // The percentage passed here is null, so listeners must handle a null first argument when
        // a message is sent without a step.
        getListener().accept(null, ff);
        return true;
    }

    /**
     * @return <code>true</code> if ok<br/>
     *         <code>false</code> if {@code i} is greater then tracker's total
     */
    public boolean advanceTo(int i, @Nullable Messages ff) {
        // Only an upper bound is checked. With total 5, advanceTo(6) returns false and leaves
        // current unchanged, while 5 or any lower value is accepted.
        if (i > getTotal()) {
            return false;
        }

        current = i;

        // The listener sees the percentage worked out from the already updated current.
        if (getListener() != null) {
            getListener().accept(getPercent(), ff);
        }

        return true;
    }

    public abstract boolean setCurrent(int next);

    public boolean isComplete() {
        // Uses >= so a position equal to the total counts as complete.
        return getCurrent() >= getTotal();
    }

    @Nullable
    public abstract ParentNode getParentNode();

    @Nullable
    public ProgressTracker getParent() {
        ParentNode parentNode = getParentNode();
        // A null parent node gives a null parent.
        return parentNode == null ? null : parentNode.getParent();
    }

    public void finish(@Nullable Messages ff) {
        // Jumps straight to the total, so the listener gets one call at 100 percent instead of
        // each step in between. Because i equals the total, advanceTo accepts it.
        advanceTo(getTotal(), ff);
    }

    @NonNull
    public ProgressTracker getSelf() {
        return this;
    }
}
