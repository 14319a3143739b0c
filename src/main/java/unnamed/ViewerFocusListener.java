package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** When the viewer gets the focus back, it redraws the highlights of the selected node. */
class ViewerFocusListener implements WindowFocusListener {

	final ViewerFrame owner;

	ViewerFocusListener(ViewerFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.refreshHighlights(false);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
