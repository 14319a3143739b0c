package unnamed;

/** A quantity bought with a licence: how many files of a kind it may still process. */
public class LicenceItem {

    private final int count;

    public LicenceItem(final int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
