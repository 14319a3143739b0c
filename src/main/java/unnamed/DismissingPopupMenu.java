package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Popup menu that is dismissed on any key event or on a mouse click outside
 * the menu and its anchor component.
 */
class DismissingPopupMenu extends JPopupMenu implements AWTEventListener {
	private static final long serialVersionUID = 1L;
	private final AnchorComponent anchor;
	final Constants owner;

	/**
	 * Construct popup menu.
	 * 
	 * @param owner
	 *            owner of the menu
	 * @param anchor
	 *            anchor component for positioning popup menu
	 */
	public DismissingPopupMenu(Constants owner, AnchorComponent anchor) {
		super();
		this.owner = owner;
		this.anchor = anchor;
	}

	/**
	 * Dismiss the menu on a key event or a mouse click outside its bounds.
	 */
	@Override
	public void eventDispatched(AWTEvent event) {
		if (event instanceof KeyEvent && isShowing()) {
			this.setVisible(false);
			return;
		}
		if (event.getID() == MouseEvent.MOUSE_CLICKED && isShowing()) {
			Point mLoc = ((MouseEvent) event).getLocationOnScreen();
			Rectangle thisBounds = getBounds();
			thisBounds.setLocation(getLocationOnScreen());

			if (this.anchor.isShowing()) {
				Rectangle anchorBounds = this.anchor.getBounds();
				anchorBounds.setLocation(this.anchor.getLocationOnScreen());

				// clicks on the menu or on its anchor keep the menu open
				if (thisBounds.contains(mLoc)
						|| anchorBounds.contains(mLoc)) {
					return;
				}

				this.setVisible(false);
				return;
			}

			// without a visible anchor only clicks outside the menu close it
			if (!thisBounds.contains(mLoc)) {
				this.setVisible(false);
			}
		}
	}

	/** {@inheritdoc} */
	@Override
	public void menuSelectionChanged(boolean isIncluded) {
	}
}
