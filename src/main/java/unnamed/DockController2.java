package unnamed;

/**
 * The controller of the docked views of the main window: the core of the 3D view together with the creation mode
 * that the mode bars set, the overview and navigator of the views, and whether the views are read-only (no objects
 * are created) or extended (the extra tools are offered).
 */
public class DockController2 extends ApplicationCore {

    private volatile int createMode;
    private volatile String createModeCommand;
    private volatile boolean readOnly;
    private volatile boolean extendedMode;
    private volatile boolean overviewEnabled = true;
    private volatile boolean navigatorEnabled = true;

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isExtendedMode() {
        return extendedMode;
    }

    public void setExtendedMode(final boolean extendedMode) {
        this.extendedMode = extendedMode;
    }

    /** The id of the creation mode in use (0: none). */
    public int getCreateMode() {
        return createMode;
    }

    public void setCreateMode(final int mode) {
        this.createMode = mode;
    }

    /** The command that goes with the creation mode in use, or null. */
    public String getCreateModeCommand() {
        return createModeCommand;
    }

    /** Starts a creation mode with its command (may be null); false while the views are read-only or busy. */
    public boolean startCreateMode(final int mode, final String command) {
        if (readOnly || isBusy()) {
            return false;
        }
        createMode = mode;
        createModeCommand = command;
        dispatch(ActionKey.SET_ITEM_CREATE_MODE_CLASS, mode);
        return true;
    }

    public Element3 getSelectedElement() {
        return App.currentElement();
    }

    public boolean isBusy() {
        return BusyIndicator.isBusy();
    }

    /** The core of the views: this controller. */
    public ApplicationCore getContext() {
        return this;
    }

    public boolean isOverviewEnabled() {
        return overviewEnabled;
    }

    public void setOverviewEnabled(final boolean enabled) {
        this.overviewEnabled = enabled;
    }

    public boolean isNavigatorEnabled() {
        return navigatorEnabled;
    }

    public void setNavigatorEnabled(final boolean enabled) {
        this.navigatorEnabled = enabled;
    }

    /** Stops the views: they are switched off and no creation mode stays on. */
    public void stop() {
        createMode = 0;
        createModeCommand = null;
        setEnabled(false);
    }

    /** The window the docked views lie in, or null before any is shown. */
    public java.awt.Component getMainComponent() {
        for (final CaptureSource view : getCaptureSources()) {
            final java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(view);
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}
