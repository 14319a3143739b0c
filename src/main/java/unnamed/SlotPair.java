package unnamed;

/**
 * Two mutable transform slots, both initially null.
 */
public class SlotPair {

    public Transform top;
    public Transform bottom;

    public SlotPair() {
        this.top = null;
        this.bottom = null;
    }
}
