/*
 * Shows a message in a frame with a read-only, transparent text pane, a text area, and a button
 * whose DismissListener receives this frame. Components are placed with BorderLayout using
 * position names from the static strings table, which also supplies the text pane's content type.
 * setMessage wraps the given text between two table entries before putting it in the pane. The
 * static block fills the table when the class loads, before any constructor runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageFrame extends JFrame {

	private JPanel contentPanel;
	private JTextPane textPane;
	private static final String[] strings;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Starts construction on the event dispatch thread through MessageFrameLauncher.
		EventQueue.invokeLater(new MessageFrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public MessageFrame() {
		// Closing this frame ends the whole application, not just the window.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);

		textPane = new JTextPane();
		textPane.setContentType(MessageFrame.strings[6]);
		textPane.setEditable(false);
		textPane.setOpaque(false);
		// BorderLayout accepts only its own position names, so each constraint from the table must
		// be one of them or add throws IllegalArgumentException.
		contentPanel.add(textPane, MessageFrame.strings[1]);

		final JTextArea textArea = new JTextArea();
		contentPanel.add(textArea, MessageFrame.strings[2]);

		final JButton button = new JButton(MessageFrame.strings[0]);
		button.addActionListener(new DismissListener(this));
		contentPanel.add(button, MessageFrame.strings[4]);
	}

	/**
	 * Method setMessage. The method simply sets the text pane's text
	 * @param text String the message to be shown
	 */
	public void setMessage(String text) {

		textPane.setMaximumSize(new Dimension(100,50));
		// The text goes unchanged between table entries 5 and 3, so the whole result is read
		// according to the pane's content type set in the constructor.
		textPane.setText(MessageFrame.strings[5] + text + MessageFrame.strings[3]);

	}

	static {
		// Holds seven entries, filled block by block as in DelayConfigFrame but with keys 93 and
		// then 36 and its own seven-constant mask.
		String[] tmp = new String[7];
		int n = 0;

		// decodes the string table block by block; each block starts with its length
		String toDecrypt = "";
		int encodedLength = toDecrypt.length();
		char blockOffset = '\n';
		int position = -1;
		decode: while (true) {
			int key = 93;
			position++;
			String workingBlock = toDecrypt.substring(position, position + blockOffset);
			int state = -1;
			while (true) {
				final char[] blockLetters = workingBlock.toCharArray();
				int i = 0;
				do {
					blockLetters[i] = (char) (blockLetters[i] ^ (key ^ (i % 7 == 0 ? 77 : (i % 7 == 1 ? 76 : (i % 7 == 2 ? 37 : (i % 7 == 3 ? 9 : (i % 7 == 4 ? 69 : (i % 7 == 5 ? 104 : 123))))))));
					i++;
				} while (i < blockLetters.length);

				final String value = new String(blockLetters).intern();

				switch (state) {
				case 0:
					tmp[n++] = value;
					position += blockOffset;
					if (position < encodedLength) {
						blockOffset = toDecrypt.charAt(position);
						break;
					}
					strings = tmp;
					break decode;
				default:
					tmp[n++] = value;
					position += blockOffset;
					if (position < encodedLength) {
						blockOffset = toDecrypt.charAt(position);
						continue decode;
					}
					toDecrypt = "";
					encodedLength = toDecrypt.length();
					blockOffset = '\f';
					position = -1;
					break;
				}
				key = 36;
				position++;
				workingBlock = toDecrypt.substring(position, position + blockOffset);
				state = 0;
			}
		}
	}
}
