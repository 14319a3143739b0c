package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/** A bar of option buttons of the main window, with the context its buttons act on. */
public abstract class OptionPanelBase extends JPanel {
    private static final long serialVersionUID = 1L;
    private static String category;

    protected final AppContext4 controller;
    protected final int layoutType;
    protected Font buttonFont = new Font(Font.SANS_SERIF, Font.BOLD, 14);

    protected OptionPanelBase(final AppContext4 controller, final int layoutType) {
        super(new FlowLayout(FlowLayout.LEADING, 2, 2));
        this.controller = controller;
        this.layoutType = layoutType;
    }

    /** makes the buttons; false when that failed */
    public abstract boolean initialize();

    public boolean updatePerformanceState() {
        return true;
    }

    public boolean updateVisibility() {
        return true;
    }

    public AppContext4 getModel() {
        return controller;
    }

    public AppContext4 getController() {
        return controller;
    }

    /** The category of the bars (see {@link #getCategory()}), or null. */
    public String tag() {
        return category;
    }

    /** Lays the buttons of a read-only bar out and draws them again. */
    public void refreshReadOnly() {
        revalidate();
        repaint();
    }

    public int getLayoutType() {
        return layoutType;
    }

    /** the size of the buttons: larger on the bars with the larger layout */
    public Integer getButtonSize() {
        return layoutType > 1 ? 32 : 24;
    }

    public Object getButtonStyle() {
        return getButtonSize();
    }

    /** what every button does after its own action: gives the focus back to the views */
    public ActionListener getButtonHandler() {
        return e -> {
            final JSplitPane split = getSplitPane();
            if (split != null) {
                split.requestFocusInWindow();
            }
        };
    }

    /** the split pane the bar lies in, or null */
    public JSplitPane getSplitPane() {
        return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
    }

    protected void updateToggle(final JToggleButton toggle, final boolean selected, final boolean enabled) {
        toggle.setSelected(selected);
        toggle.setEnabled(enabled);
    }

    public static String getCategory() {
        return category;
    }

    public static void setCategory(final String value) {
        category = value;
    }
}
