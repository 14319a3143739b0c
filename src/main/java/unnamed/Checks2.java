package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The base of the tool bars of the 3D view: a row of buttons of one size acting on the context of the view.
 * Subclasses make their buttons in {@link #initialize()} (or {@link #init()}) and update them in
 * {@link #refresh()} and {@link #updateVisibility()}.
 */
public abstract class Checks2 extends JPanel {

    private static final long serialVersionUID = 1L;
    private static int[] flags;
    private static int[] flowState;

    protected final AppContext5 controller;
    private final int iconSize;
    private final ButtonGroup buttonGroup = new ButtonGroup();
    /** The font of the button texts on touch screens. */
    protected Font touchFont = new Font(Font.SANS_SERIF, Font.BOLD, 16);

    protected Checks2(final AppContext5 controller, final int iconSize) {
        super(new FlowLayout(FlowLayout.LEADING, 2, 2));
        this.controller = controller;
        this.iconSize = iconSize;
    }

    public static int[] flags() {
        return flags;
    }

    public static void setFlags(final int[] value) {
        flags = value;
    }

    /** The state of the flow of the bars; none unless set. */
    public static int[] getFlowState() {
        return flowState;
    }

    public static void setFlowState(final int[] value) {
        flowState = value;
    }

    /** Makes the buttons; false when that failed. */
    public boolean initialize() {
        return true;
    }

    public boolean init() {
        return true;
    }

    public boolean refresh() {
        return true;
    }

    public boolean updateVisibility() {
        return true;
    }

    /** Shows and enables every button. */
    public void updateDefaultVisibility() {
        for (final Component c : getComponents()) {
            c.setVisible(true);
            c.setEnabled(true);
        }
    }

    public AppContext5 getContext() {
        return controller;
    }

    public AppContext5 getModel() {
        return controller;
    }

    public AppContext5 getController() {
        return controller;
    }

    public int getIconSize() {
        return iconSize;
    }

    public Integer getButtonSize() {
        return iconSize;
    }

    /** The style the buttons are made in: the size of their icons. */
    public Object getButtonStyle() {
        return getButtonSize();
    }

    public Insets getButtonMargin() {
        return new Insets(1, 1, 1, 1);
    }

    /** The group of the radio buttons of the bar: one of them is selected at a time. */
    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    /** Shows the button in the style given (the size of its icon) and enables it or not. */
    protected void updateButton(final AbstractButton button, final Object style, final boolean enabled) {
        if (style instanceof Integer size && button.getIcon() != null) {
            button.setPreferredSize(new Dimension(size + button.getInsets().left + button.getInsets().right,
                    size + button.getInsets().top + button.getInsets().bottom));
        }
        button.setEnabled(enabled);
        button.revalidate();
    }

    /** The split pane the bar lies in, or null. */
    public JSplitPane getSplitPane() {
        return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
    }
}
