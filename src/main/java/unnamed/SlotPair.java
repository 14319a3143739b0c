package unnamed;

/**
 * Two mutable transform slots, both initially null.
 */
public class SlotPair {

    public Config2.Transform top;
    public Config2.Transform bottom;

    public SlotPair() {
        this.top = null;
        this.bottom = null;
    }
}
