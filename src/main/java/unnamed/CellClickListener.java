/*
 * Reacts to mouse presses on the table of an ObjectListFrame: depending on the selected column it
 * shows a PopupContext for an account or a scene object, or opens a RecordTableFrame for a preset.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point3;

class CellClickListener implements MouseListener {

	final ObjectListFrame owner;

	CellClickListener(ObjectListFrame owner) {
		this.owner = owner;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		String[] blobs = RecordTableFrame.getStrings();
		Point3 location = new Point3(e.getX(), e.getY());
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			// A left press is handled only while RecordTableFrame.getStrings() returns null; it
			// then falls through into the right-button case.
			if (blobs != null) {
				break;
			}
		case MouseEvent.BUTTON3:
			// Row and column come from the table's current selection, not from the pressed point,
			// which only places the popup.
			int rindex = owner.table.getSelectedRow();
			int cindex = owner.table.getSelectedColumn();
			if (cindex == 0) {
				// Column 0 holds an int id; its decimal string is the key passed to findAccount.
				int id = (int) owner.table.getValueAt(rindex, cindex);
				Account account = owner.toolState.findAccount("" + id);
				PopupContext square = new PopupContext(owner.table, account, (int) location.x, (int) location.y);
				square.show();
				break;
			}
			if (cindex == 1) {
				String name = (String) owner.table.getValueAt(rindex, cindex);
				SceneObject object = owner.objectsByName.get(name);
				PopupContext namejar = new PopupContext(owner.table, object, (int) location.x, (int) location.y);
				namejar.show();
				break;
			}
			if (cindex == 2) {
				String name = (String) owner.table.getValueAt(rindex, cindex);
				Preset target = owner.targetsByName.get(name);
				RecordTableFrame frame = new RecordTableFrame(owner.scene.getContext().getWorkspace(), target);
				frame.setVisible(true);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
