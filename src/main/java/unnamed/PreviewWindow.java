/*
 * Builds a small Swing frame holding a shared color button, a check box and a text field laid out
 * by MigLayout, with every label and layout constraint taken from a string table decoded once at
 * class load. The constructor checks the launch flag before building the components and, when the
 * flag is set, hands the configuration a three-element launch-argument array at the end.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class PreviewWindow extends JFrame {

	/**
	 * Static and created in the class initializer, so every PreviewWindow reuses and reconfigures
	 * the same button.
	 */
	static ColorButton preview;

	private JPanel contentPane;
	private JTextField pathField;
	private JCheckBox enabledBox;

	private static final String[] labels;

	static {
		String[] decoded = new String[8];
		// The first call's returned count becomes the start index of the second call, so its parts
		// are appended after the first call's parts.
		int count = unpack("", (char) 14, 117, decoded, 0);
		unpack("", (char) 14, 101, decoded, count);
		labels = decoded;
		preview = new ColorButton();
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					PreviewWindow frame = new PreviewWindow();
					frame.setVisible(true);
				} catch (Exception e) {
					Log2.log.error(e);
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public PreviewWindow() {
		boolean flag = ColorButton.hasLaunchFlag();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);

		JPanel panel = new JPanel();
		contentPane.add(panel, labels[1]);
		panel.setLayout(new MigLayout("", labels[7], labels[5]));

		preview.setBounds(0, 0, 32, 32);
		LineBorder b = new LineBorder(Color.BLACK, 2);
		preview.setBorder(b);
		preview.setListener(new PreviewListener(this, null, labels[0], preview));
		panel.add(preview, labels[3]);

		enabledBox = new JCheckBox(labels[2]);
		panel.add(enabledBox, labels[6]);

		pathField = new JTextField();
		panel.add(pathField, labels[4]);
		pathField.setColumns(10);
		if (flag) {
			Config.setLaunchArgs(new String[3]);
		}
	}

	/**
	 * Decodes the parts of a packed string into {@code out}; after each part one char gives the length of the next.
	 */
	private static int unpack(String packed, char firstLength, int key, String[] out, int count) {
		int length = packed.length();
		int partLength = firstLength;
		int pos = -1;
		while (true) {
			// pos starts at -1, so the first part begins at 0. A 3-char part at 0 then moves pos
			// to 3, charAt(3) gives the next length, and that part starts at 4.
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				// Each char is XORed with key ^ mask(index), and index restarts at 0 for every
				// part.
				chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
				index++;
			} while (index < chars.length);
			out[count++] = new String(chars).intern();
			if ((pos += partLength) >= length) {
				return count;
			}
			partLength = packed.charAt(pos);
		}
	}

	/**
	 * Repeats every 7 positions, e.g. index 8 uses 8 % 7 = 1, giving 58.
	 */
	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 65;
			case 1:
				return 58;
			case 2:
				return 115;
			case 3:
				return 69;
			case 4:
				return 58;
			case 5:
				return 66;
			default:
				return 54;
		}
	}

}
