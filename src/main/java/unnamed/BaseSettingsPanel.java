package unnamed;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The base of the mode bars of the main window: a row of buttons of one size that act on the controller of the
 * docked views. Subclasses make their buttons in {@link #init()}.
 */
public abstract class BaseSettingsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DockController2 controller;
    private final int buttonSize;

    protected BaseSettingsPanel(final DockController2 controller, final int buttonSize) {
        super(new FlowLayout(FlowLayout.LEADING, 2, 2));
        this.controller = controller;
        this.buttonSize = buttonSize;
    }

    /** Makes the buttons; false when that failed. */
    public abstract boolean init();

    /** Shows the buttons that apply now; false when that failed. */
    public boolean updateVisibility() {
        return true;
    }

    public DockController2 getController() {
        return controller;
    }

    public Integer getButtonSize() {
        return buttonSize;
    }

    /** The style the buttons are made in: their size. */
    public Object getButtonStyle() {
        return getButtonSize();
    }

    /** Lays the buttons out and draws them again. */
    public void refreshButtons() {
        revalidate();
        repaint();
    }
}
