/*
 * Toolbar action that works only while the controller is idle. It records the file name of the
 * clicked control's icon in a shared config field, applies command 3202 at the selected node's
 * index and selects a command. After that it hands itself to the controller's handleAction, unless
 * the control-state flags are null. Two strings are unpacked once, at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;

import org.apache.commons.io.FilenameUtils;

@SuppressWarnings("serial")
class IconNameAction extends AbstractAction {

	IconNameAction (ToolModePanel owner, String name) {
		super (name);
		this.owner = owner;
	}

	final ToolModePanel owner;

	static private final String[] strings;

	// The strings are kept encoded, each part preceded by its length.
	static {
		String[] decoded = new String[2];
		String packed = "";
		int length = '\n';
		int offset = 0;
		int count = 0;
		// Each pass decodes one length-prefixed chunk. The first length is fixed; each later
		// length is the char just after the previous chunk, and the loop stops once the offset
		// reaches the end.
		while (true) {
			decoded[count++] = decode(packed.substring(offset, offset + length));
			offset += length;
			if (offset >= packed.length()) break;
			length = packed.charAt(offset);
			offset++;
		}
		strings = decoded;
	}

	private static String decode(String chunk) {
		char[] chars = chunk.toCharArray();
		int pos = 0;
		do {
			int mask;
			switch (pos % 7) {
			case 0: mask = 110; break;
			case 1: mask = 29; break;
			case 2: mask = 83; break;
			case 3: mask = 101; break;
			case 4: mask = 65; break;
			case 5: mask = 120; break;
			default: mask = 123; break;
			}
			// Each char is XORed with 73 combined with a mask that cycles every seven positions,
			// so position 8 reuses the mask of position 1.
			chars[pos] = (char) (chars[pos] ^ (73 ^ mask));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Called when a button is clicked.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {

		int[] flags = ControlState.flags();

		if (!owner.getController().isBusy()) {

			DataModel n = owner.getController().getSelectedNode();
			// -1 marks that no node is selected and is passed to tryApply as the index.
			int ind = ((n!=null) ? n.getIndex() : -1);

			// Remember the file name of the clicked button's icon.
			Object o = event.getSource();

			Icon icon = null;

			// A source that is neither a JButton nor an ActionToolBar leaves icon null, so the
			// second stored string is used for the name.
			if (o instanceof JButton) icon = ((JButton) o).getIcon();
			else if (o instanceof ActionToolBar) icon = ((ActionToolBar) o).getMainButton().getIcon();

			Config.iconName = FilenameUtils.getName((icon!=null) ? icon.toString() : strings[1]);

			owner.tryApply(ind, 3202, "");
			owner.selectCommand(strings[0]);

			if (flags == null) return;
		}

		// Reached at once when the controller is busy, and after the idle branch only when the
		// flags are non-null.
		owner.getController().handleAction(this);
	}
}
