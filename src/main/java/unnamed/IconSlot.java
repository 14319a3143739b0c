package unnamed;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** The icon of a tree row's document: greyed while the document is inactive, with a dot when marked. */
class IconSlot extends JLabel {
	private static final long serialVersionUID = 1L;
	final IconLabelTreeRenderer owner;
	private boolean marked;

	IconSlot(final IconLabelTreeRenderer owner, final ImageIcon icon) {
		super(icon);
		this.owner = owner;
	}

	/** The state of the document, shown as the tool tip. */
	void setState(final String state) {
		setToolTipText(state);
	}

	void setState(final boolean active) {
		setEnabled(active);
	}

	void setMarked(final boolean marked) {
		this.marked = marked;
		repaint();
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		if (marked) {
			g.setColor(getForeground());
			g.fillOval(getWidth() - 5, getHeight() - 5, 4, 4);
		}
	}
}
