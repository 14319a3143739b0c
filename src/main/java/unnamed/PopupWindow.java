package unnamed;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** A tab of a settings dialog holding its controls in a row or a column (a BoxLayout axis), synced on refresh. */
public class PopupWindow extends JPanel {
	private static final long serialVersionUID = 1L;
	final transient Component owner;
	private final transient Runnable sync;

	public PopupWindow(final Component owner, final int axis, final Runnable sync) {
		this.owner = owner;
		this.sync = sync;
		setLayout(new BoxLayout(this, axis));
	}

	/** Shows again the values of the active document. */
	public void refresh() {
		if (sync != null) {
			sync.run();
		}
		revalidate();
		repaint();
	}
}
