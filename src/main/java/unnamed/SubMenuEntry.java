package unnamed;

/** A sub menu: the entries it holds open from it; a primary one is shown first and bold. */
public class SubMenuEntry extends MenuEntry {
    private boolean primary;

    public SubMenuEntry(final Messages label, final String tooltip) {
        super(label);
        this.tooltip = tooltip;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(final boolean primary) {
        this.primary = primary;
    }

    /** Makes the sub menu a primary one (shown first and bold) or not. */
    public void a(final boolean primary) {
        setPrimary(primary);
    }
}
