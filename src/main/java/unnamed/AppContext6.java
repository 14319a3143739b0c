package unnamed;

/** The controller of the docked views as the mode selection panel names its calls (see {@link DockController2}). */
public class AppContext6 extends DockController2 {

    public boolean isLocked() {
        return isReadOnly();
    }

    public boolean isExtended() {
        return isExtendedMode();
    }

    public void execute(final ActionKey key, final Object value) {
        dispatch(key, value);
    }

    public int getPreviousMode() {
        return getCreateMode();
    }

    public void restoreMode(final int mode) {
        setCreateMode(mode);
    }

    public boolean applyMode(final int mode, final String command) {
        return startCreateMode(mode, command);
    }

    /** The selected object with its creation mode, or null. */
    public Copyable getActiveObject() {
        final Element3 element = getSelectedElement();
        return element != null ? new Copyable(element.getObjectType()) : null;
    }
}
