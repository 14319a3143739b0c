/*
 * A Swing action whose only effect is to log a fixed error message through Log.logger when it is
 * triggered. The string passed to the constructor becomes the action's name.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportErrorAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Built once in the static block below and shared by every instance.
	 */
	private static final String errorMessage;
	// Decodes the message text.
	static {
		char[] chars = "".toCharArray();
		int key = 10;
		int i1 = 0;

		do {
			int mask;
			switch (i1 % 7) {
			case 0:
				mask = 82;
				break;
			case 1:
				mask = 63;
				break;
			case 2:
				mask = 119;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 65;
				break;
			case 5:
				mask = 126;
				break;
			default:
				mask = 6;
				break;
			}
			chars[i1] = (char) (chars[i1] ^ (key ^ mask));
			i1++;
		} while (i1 < chars.length);

		errorMessage = new String(chars).intern();
	}

	ReportErrorAction(String string) {
		super(string);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Log.logger.error(errorMessage);
	}
}
