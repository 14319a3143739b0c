package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * The base of the tool bars of the 3D view's window: a row of buttons whose icons have one size, acting on the
 * view's core. Subclasses make their buttons in {@link #initialize()} and update them when the settings change.
 */
public abstract class ViewPanelBase extends JPanel {
	private static final long serialVersionUID = 1L;
	private static volatile int[] state;

	private final ApplicationCore core;
	private final int iconSize;
	/** The font of the button texts on touch screens. */
	protected Font font = new Font(Font.SANS_SERIF, Font.BOLD, 16);

	protected ViewPanelBase(final ApplicationCore core, final int iconSize) {
		super(new FlowLayout(FlowLayout.LEADING, 2, 2));
		this.core = core;
		this.iconSize = iconSize;
	}

	/** Makes the buttons; false when that failed. */
	public abstract boolean initialize();

	/** Updates the buttons after a change of the settings; false when that failed. */
	public boolean onSettingsChanged() {
		return true;
	}

	public ApplicationCore getCore() {
		return core;
	}

	public Integer getButtonSize() {
		return iconSize;
	}

	/** The size the icons of the buttons are drawn at. */
	public Integer getLabelStyle() {
		return iconSize;
	}

	/** The split pane the bar lies in, or null. */
	public JSplitPane getSplitPane() {
		return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
	}

	/** The state the bars share; none unless set. */
	protected static int[] currentState() {
		return state;
	}

	protected static void applyState(final int[] value) {
		state = value;
	}

	/** A button follows the layout of the views: selected while the user places them; enabled when asked. */
	protected void updateButton(final AbstractButton button, final LayoutMode layout, final boolean enabled) {
		button.setSelected(layout == LayoutMode.MANUAL);
		button.setEnabled(enabled);
	}
}
