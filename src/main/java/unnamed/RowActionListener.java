/*
 * Handles presses on a CameraPathDialog table: column 0 asks for confirmation, then deletes the
 * row and its account; columns 2 and 3 show a PopupContext for a scene object or a preset found
 * through the dialog's controller.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.Point3;

class RowActionListener implements MouseListener {

	final CameraPathDialog owner;

	RowActionListener(CameraPathDialog owner) {
		this.owner = owner;
	}

	/**
	 * Filled once when the class loads; index 1 is the confirmation message and index 0 its title.
	 */
	private static final String[] labels;

	// decodes the string table
	static {
		String[] words = new String[2];
		int step = 0;
		String datastring = "";
		int length = datastring.length();
		char separator = '\u001b';
		// Starts at -1 so the increment at the top of the loop reads the first segment from 0; on
		// later passes that increment steps past the length character.
		int offset = -1;
		while (true) {
			offset++;
			// Each segment is as long as the separator char's value, 27 for the first; the char
			// right after a segment gives the next length.
			String fragment = datastring.substring(offset, offset + separator);
			char[] chars = fragment.toCharArray();
			int limit = chars.length;
			int k = 0;
			do {
				int key;
				switch (k % 7) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 38;
					break;
				case 4:
					key = 63;
					break;
				case 5:
					key = 20;
					break;
				default:
					key = 74;
				}
				// XOR with 63 and a key that repeats every seven chars, so position 8 uses the key
				// for k % 7 == 1.
				chars[k] = (char) (chars[k] ^ 63 ^ key);
				k++;
			} while (k < limit);
			String assign = new String(chars).intern();
			words[step++] = assign;
			if ((offset += separator) >= length) {
				break;
			}
			separator = datastring.charAt(offset);
		}
		labels = words;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mousePressed(MouseEvent e) {
		String[] blobs = CameraPathDialog.getStrings();
		Point3 location = new Point3(e.getX(), e.getY());
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			// Left presses act only while CameraPathDialog.getStrings() returns null, and then
			// fall through to the right-button code.
			if (blobs != null) {
				break;
			}
		case MouseEvent.BUTTON3:
			int rindex = owner.table.getSelectedRow();
			int cindex = owner.table.getSelectedColumn();
			if (cindex == 0) {
				int id = -1;
				String name = (String) owner.tableModel.getValueAt(rindex, cindex);
				Account account = owner.sequence.findAccount(name);
				String msg = labels[1];
				String cat = labels[0];
				int confirm = JOptionPane.showConfirmDialog(owner, msg, cat, JOptionPane.YES_NO_OPTION);
				if (confirm == JOptionPane.YES_OPTION) {
					// The model row is removed first, then the account from the sequence;
					// answering No changes nothing.
					owner.tableModel.removeRow(rindex);
					owner.sequence.removeAccount(account);
				}
				break;
			}
			if (cindex == 2) {
				String name = (String) owner.table.getValueAt(rindex, cindex);
				SceneObject object = CameraPathDialog.getController(owner).findObject(name);
				PopupContext index = new PopupContext(e.getComponent(), object, (int) location.x, (int) location.y);
				index.show();
				break;
			}
			if (cindex == 3) {
				String name = (String) owner.table.getValueAt(rindex, cindex);
				Preset budget = CameraPathDialog.getController(owner).findBudget(name);
				PopupContext index = new PopupContext(e.getComponent(), budget, (int) location.x, (int) location.y);
				index.show();
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// do nothing
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// do nothing
	}

}
