/*
 * A frame shows a message in a read-only, transparent text pane, with a text area and a button
 * arranged around it in a BorderLayout. The content type, layout positions and button text all
 * come from a static table that is decoded when the class loads. setMessage wraps the given
 * message between two table entries. The button's listener receives this frame, and closing the
 * window exits the application.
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

@SuppressWarnings("serial")
public class MessageWindow extends JFrame {

	/**
	 * Text table, stored encoded and decoded when the class is loaded.
	 */
	private static final String[] TEXTS;

	static {
		String[] texts = new String[7];
		// The first call's count becomes the starting slot of the second, so the second table
		// follows the first within the seven entries.
		int count = decode("", (char) 12, 87, texts, 0);
		decode("", (char) 9, 95, texts, count);
		TEXTS = texts;
	}

	/**
	 * Decodes the length-prefixed chunks of an encoded table into target, starting at offset.
	 * Returns the next free slot.
	 */
	private static int decode(String encoded, char firstLength, int key, String[] target, int offset) {
		int length = encoded.length();
		char chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			target[offset++] = new String(chars).intern();
			position += chunkLength;
			if (position >= length) {
				return offset;
			}
			chunkLength = encoded.charAt(position);
		}
	}

	/**
	 * The mask values and keys differ from those in DurationDialog, so the two classes' encoded
	 * tables cannot be swapped.
	 */
	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 106;
		case 1:
			return 72;
		case 2:
			return 70;
		case 3:
			return 40;
		case 4:
			return 63;
		case 5:
			return 21;
		default:
			return 92;
		}
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new MessageWindowStarter());
	}

	private JPanel contentPanel;

	private JTextPane textPane;

	/**
	 * Create the frame.
	 */
	public MessageWindow() {
		// Closing this window ends the whole application, not just this frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);		

		{
			textPane = new JTextPane();
			// The content type is set before any text, so text set later is read by that type's
			// editor kit.
			textPane.setContentType(TEXTS[5]);
			textPane.setEditable(false);
			// Without opacity, the panel's background shows through the text pane.
			textPane.setOpaque(false);
			contentPanel.add(textPane, TEXTS[6]);
		}
		
		{
			JTextArea textArea = new JTextArea();
			contentPanel.add(textArea, TEXTS[3]);
		}
		
		{
			JButton actionButton = new JButton(TEXTS[4]);
			actionButton.addActionListener(new DismissListener(this));
			contentPanel.add(actionButton, TEXTS[2]);
		}

	}
		
	public void setMessage(String message) {
		textPane.setMaximumSize(new Dimension(100, 50));
		// The message is placed between a fixed prefix and suffix, and a null message is
		// concatenated as the text "null".
		textPane.setText(TEXTS[0] + message + TEXTS[1]);
	}
}
