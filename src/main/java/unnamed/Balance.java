package unnamed;

/** One entry of a scenario's balance: an amount of time in milliseconds, with its place and label. */
public class Balance {
    private long amount;
    private int index;
    private String label = "";

    public Balance(final int index, final long amount) {
        this.index = index;
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(final long amount) {
        this.amount = amount;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
