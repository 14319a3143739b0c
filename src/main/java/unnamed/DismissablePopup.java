/*
 * Hides a popup menu in response to AWT events it receives as a listener. Any key event closes it.
 * A mouse click closes it unless the click lands inside the popup or, while the anchor is showing,
 * inside the anchor. Both checks compare screen coordinates.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class DismissablePopup extends JPopupMenu implements AWTEventListener {
	private static final long serialVersionUID = 1L;
	final ContainerView owner;
	private final AnchorComponent anchor;
	public DismissablePopup(ContainerView owner,AnchorComponent anchor){
		super();this.owner=owner;this.anchor = anchor;}
	/**
	 * Left empty so that menu-selection changes do not hide the popup; its visibility is driven
	 * only by eventDispatched.
	 */
	@Override public void menuSelectionChanged(boolean isIncluded){}
	@Override public void eventDispatched(AWTEvent event) {
	final int[] flags = Flags2.getFlags();
	if(event instanceof KeyEvent){if(isShowing()){setVisible(false);
	if(flags!=null)return;}}

	final int id = event.getID();
	if(id == MouseEvent.MOUSE_CLICKED){if(isShowing()){
		final Point point = ((MouseEvent)event).getLocationOnScreen();
		Rectangle rect1 = getBounds();
		rect1.setLocation(getLocationOnScreen());
		if(anchor.isShowing()){
			Rectangle r = anchor.getBounds();
			r.setLocation(anchor.getLocationOnScreen());
			if(rect1.contains(point)||r.contains(point)){return;}setVisible(false);
			if(flags!=null)return;}
		if(!rect1.contains(point)){setVisible(false);}}}}
}
