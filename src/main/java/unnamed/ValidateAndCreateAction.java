package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class ValidateAndCreateAction extends AbstractAction {
	ValidateAndCreateAction(MainFrame4 window, String name) {
		super(name);
		this.window = window;
	}

	public void actionPerformed(ActionEvent event) {
		if (this.window.controller.getPages().size() != 0 && this.window.controller.getRoutes().size() != 0) {
			PageDialog dialog = new PageDialog(strings[1], this.window, null);
			this.window.controller.registerDialog(dialog);
			dialog.setVisible(true);
			dialog.pack();
			this.window.repaint();
		} else {
			new JOptionPane();
			String message = "";
			if (this.window.controller.getPages().size() == 0) {
				message = String.valueOf(message) + strings[2];
			}

			if (this.window.controller.getRoutes().size() == 0) {
				message = String.valueOf(message) + strings[3];
			}

			JOptionPane.showMessageDialog(this.window, message, strings[0], 1);
		}
	}

	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int partLength = '\u000b';
		int position = -1;
		int key = 79;
		boolean lastBlock = false;
		// each block holds length-prefixed parts; the second block uses another key
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + partLength), key);
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 'Q';
			position = -1;
			key = 98;
			lastBlock = true;
		}
		strings = decoded;
	}

	private static String decode(String part, int key) {
		char[] chars = part.toCharArray();
		int index = 0;
		// every character is XORed with the key and a mask chosen by its position
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 53;
				break;
			case 1:
				mask = 56;
				break;
			case 2:
				mask = 12;
				break;
			case 3:
				mask = 116;
				break;
			case 4:
				mask = 20;
				break;
			case 5:
				mask = 58;
				break;
			default:
				mask = 13;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private static final String[] strings;
	final MainFrame4 window;
}
