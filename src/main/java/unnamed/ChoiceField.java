package unnamed;

import geometry.Vector33;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jogamp.vecmath.Tuple3d;

/**
 * A row that shows a vector of three numbers (a position or a direction) under a title, with room for the
 * buttons of a tool that picks the vector in the 3D view; subclasses add the tools and their buttons.
 */
public class ChoiceField extends JPanel {
	private static final long serialVersionUID = 1L;

	protected final Messages title;
	protected final ItemKind kind;
	protected ItemState2 buttonState;
	protected JPanel buttonPanel;
	protected int columns = 3;
	protected LayoutFactory layoutFactory;
	protected final Vector33 currentValue = new Vector33();
	private final JTextField[] fields = new JTextField[3];
	private boolean toolRunning;

	public ChoiceField(final Messages title, final boolean expanded, final ItemKind kind, final ItemState2 buttonState,
			final JPanel buttonPanel) {
		this.title = title;
		this.kind = kind;
		this.buttonState = buttonState;
		this.buttonPanel = buttonPanel;
		buildLayout();
		if (expanded && title != null)
			add(new JLabel(title.toString()));
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JTextField(8);
			fields[i].setEditable(false);
			add(fields[i]);
		}
		resetButtons();
		refreshEnabled();
		showValue();
	}

	/** Lays the row out in as many equal columns as it has. */
	protected void buildLayout() {
		final StringBuilder cols = new StringBuilder();
		for (int i = 0; i < columns; i++)
			cols.append("[grow,fill]");
		layoutFactory = new LayoutFactory("insets 0", cols.toString(), "[]");
		setLayout(layoutFactory.create());
	}

	/** Empties the tool buttons' panel; subclasses then add their buttons. */
	protected void resetButtons() {
		if (buttonPanel != null)
			buttonPanel.removeAll();
	}

	/** Enables the fields as the button state says. */
	public void refreshEnabled() {
		final boolean on = buttonState == ItemState2.ENABLED;
		for (final JTextField f : fields)
			if (f != null)
				f.setEnabled(on);
	}

	/** Whether a tool of this row is picking a vector. */
	public boolean isActive() {
		return toolRunning;
	}

	/** Starts picking: the fields show that a tool runs. */
	public void activateTool() {
		toolRunning = true;
		for (final JTextField f : fields)
			f.setBackground(new Color(255, 255, 210));
	}

	/** Ends picking, whether the tool finished or not. */
	protected synchronized void deactivate(final boolean forceActive) {
		toolRunning = false;
		for (final JTextField f : fields)
			f.setBackground(null);
		refreshEnabled();
	}

	/** Stops the running tool without taking its result. */
	public void abortTool(final boolean interrupt) {
		deactivate(interrupt);
	}

	/** Stops the running tool after it delivered its vector. */
	public void finishTool() {
		deactivate(false);
	}

	/** Takes a click in the 3D view; the base row has no tool and takes none. */
	protected boolean handleClick(final PickResult hit) {
		return false;
	}

	protected boolean handleDrag(final PickResult hit) {
		return false;
	}

	public void setEntry(final Tuple3d value) {
		applyValue(kind, value, false);
	}

	public Vector33 getEntry() {
		return new Vector33(currentValue);
	}

	public void setValue(final Tuple3d value) {
		setEntry(value);
	}

	public Vector33 getValue() {
		return getEntry();
	}

	/** Shows the vector, of the given kind, and tells the listeners when asked to. */
	protected void applyValue(final Enum<?> valueKind, final Tuple3d value, final boolean notify) {
		final Vector33 old = new Vector33(currentValue);
		currentValue.set(value);
		showValue();
		if (notify)
			firePropertyChange("value", old, new Vector33(currentValue));
	}

	private void showValue() {
		final double[] v = { currentValue.x, currentValue.y, currentValue.z };
		for (int i = 0; i < fields.length; i++)
			fields[i].setText(String.format("%.3f", v[i]));
	}
}
