/*
 * Shows a modal prompt for one search-and-replace match and records the user's decision as a
 * ReplaceChoice. The constructor builds the whole UI through buildUI. Each of the five buttons
 * stores its choice in result and disposes the dialog, so a caller that shows the dialog blocks
 * until it closes and then reads getResult. Labels, fonts, layout constraints and icon names all
 * come from the static strings table, which the static initializer fills before any instance
 * exists.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class ReplaceConfirmDialog extends JDialog {

	private final JPanel panel = new JPanel();
	private JLabel messageLabel;
	/**
	 * Starts as NOTHING, so a dialog closed without pressing a button reports no decision; it is
	 * package-private, so same-package code can also read or set it directly.
	 */
	ReplaceChoice result = ReplaceChoice.NOTHING;

	/**
	 * Escape becomes an ordinary window-closing event, so it takes the same DISPOSE_ON_CLOSE path
	 * as the title-bar close button and runs none of the button handlers.
	 */
	ActionListener escListener = e -> dispatchEvent(new WindowEvent(ReplaceConfirmDialog.this, WindowEvent.WINDOW_CLOSING));

	public ReplaceConfirmDialog(Frame owner, String search, String replace) {
		super(owner,"",true);
		buildUI(search, replace);
	}

	/**
	 * Must run before setMessage, which writes into messageLabel; the constructor guarantees that
	 * order.
	 */
	public void buildUI(String search, String replace) {
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escListener, escapeKeyStroke, JComponent.WHEN_FOCUSED);
		setType(Type.UTILITY);
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle(Messages.get(strings[25]));
		// setModal(true) maps to the default modality type, which is application-modal, so it
		// keeps the setting made two lines above.
		setModal(true);
		setBounds(100, 100, 447, 357);
		getContentPane().setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panel, strings[17]);
		panel.setLayout(new MigLayout("", strings[30],
				strings[16]));

		messageLabel = new JLabel(Messages.get(strings[20], search, replace));
		messageLabel.setFont(new Font(strings[0], Font.BOLD, 11));
		panel.add(messageLabel, strings[19]);

        JLabel hint1 = new JLabel(Messages.get(strings[29]));
		panel.add(hint1, strings[31]);

		// Read before any widgets are built but used only at the very end of buildUI.
		AccessToken[] tables = FrameBuilder.getTables();

		JLabel lblEffectOnThis2 = new JLabel(Messages.get(strings[6]));
		lblEffectOnThis2.setFont(new Font(strings[7], Font.BOLD, 11));
		panel.add(lblEffectOnThis2, strings[3]);

		final JButton skipSchemaButton = new JButton(Messages.get(strings[12]));
		skipSchemaButton.setHorizontalAlignment(SwingConstants.LEFT);
		skipSchemaButton.setIcon(IconLoader.load(strings[9],
				strings[27], 32));
		panel.add(skipSchemaButton, strings[2]);
		skipSchemaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each handler records its choice before dispose, so the value is already in place
				// when the blocking show call returns to the caller.
				result = ReplaceChoice.SKIP;
				dispose();
			}
		});

		final JButton replaceSchemaButton = new JButton(Messages.get(strings[5]));
		replaceSchemaButton.setHorizontalAlignment(SwingConstants.LEFT);
		replaceSchemaButton
				.setIcon(IconLoader.load(strings[36],
						strings[14], 32));
		panel.add(replaceSchemaButton, strings[4]);
		replaceSchemaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				result = ReplaceChoice.REPLACE;
				dispose();
			}
		});

		JLabel lblEffectOnAll = new JLabel(Messages.get(strings[33]));
		lblEffectOnAll.setFont(new Font(strings[7], Font.BOLD, 11));
		panel.add(lblEffectOnAll, strings[13]);

		final JButton skipAllButton = new JButton(Messages.get(strings[8]));
		skipAllButton.setHorizontalAlignment(SwingConstants.LEFT);
		skipAllButton.setIcon(IconLoader.load(strings[36],
				strings[26], 32));
		panel.add(skipAllButton, strings[22]);
		skipAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = ReplaceChoice.SKIPALL;
				dispose();
			}
		});

		JButton replaceAllButton_1 = new JButton(Messages.get(strings[24]));
		replaceAllButton_1.setHorizontalAlignment(SwingConstants.LEFT);
		replaceAllButton_1.setIcon(IconLoader.load(
				strings[36], strings[35], 32));
		panel.add(replaceAllButton_1,strings[10]);
		replaceAllButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = ReplaceChoice.REPLACEALL;
				dispose();
			}
		});

		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[34]);
			JButton cancelButton = new JButton(Messages.get(strings[23]));
			cancelButton.setIcon(IconLoader.load(
					strings[15], strings[1], 32));
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					result = ReplaceChoice.CANCEL;
					dispose();
				}
			});
			buttonPane.setLayout(new MigLayout("", strings[28],
					strings[21]));
			cancelButton.setActionCommand(strings[32]);
			buttonPane.add(cancelButton, strings[18]);
		}
		this.addWindowListener(new DialogWindowListener(this));
		// Sizes the dialog to its contents, replacing the 447x357 size set earlier; the position
		// given with it is kept.
		this.pack();
		// When getTables returned a non-null array, a new three-slot AccessToken array, with every
		// slot null, is installed in its place.
		if (tables != null)
			AccessToken.setTables(new AccessToken[3]);
	}

	/**
	 * Rewrites the top label with a different message key from the one buildUI uses, and passes
	 * only search to it.
	 */
	public void setMessage(String search, String replace) {
		messageLabel.setText(Messages.get(strings[11], search));
	}

	/**
	 * Read this after the modal dialog has closed; until a handler or other code sets result, it
	 * returns the initial NOTHING.
	 */
	public ReplaceChoice getResult() {
		return result;
	}

	/**
	 * Filled once by the static initializer below; every index used by buildUI and setMessage must
	 * fall within its 37 slots.
	 */
	private static final String[] strings;
	// Decodes the string table: two blocks of length-prefixed segments, each XOR-masked
	// with the block key and a seven-entry position table
	static {
		String[] plainStrs = new String[37];
		int plainTextIndex = 0;
		String cipherText = "";
		int cipherTextLen = cipherText.length();
		// Gives the length of the first segment only; each later length is read from the character
		// just after the previous segment.
		char magicChar = 6;
		// Starts at -1 because the loop increments i before reading, so the first segment begins
		// at index 0.
		int i = -1;
		int key = 80;
		int mode = -1;
		while (true) {
			i++;
			String cipherFrag = cipherText.substring(i, i + magicChar);
			char[] xs = cipherFrag.toCharArray();
			int len = xs.length;
			int f = 0;
			do {
				int mask;
				// The mask depends on the character's position within its segment, so position 7
				// reuses the mask for position 0.
				switch (f % 7) {
					case 0:
						mask = 35;
						break;
					case 1:
						mask = 5;
						break;
					case 2:
						mask = 110;
						break;
					case 3:
						mask = 19;
						break;
					case 4:
						mask = 85;
						break;
					case 5:
						mask = 5;
						break;
					default:
						mask = 97;
						break;
				}
				// In the first block, character 0 is XORed with 80 ^ 35 = 115 and character 1 with
				// 80 ^ 5 = 85; in the second block, character 0 uses 41 ^ 35 = 10.
				xs[f] = (char) (xs[f] ^ (key ^ mask));
				f++;
			} while (f < len);
			plainStrs[plainTextIndex++] = (new String(xs)).intern();
			// After this step, i points at the length character of the next segment, if there is
			// one.
			i += magicChar;
			if (i < cipherTextLen) {
				magicChar = cipherText.charAt(i);
				continue;
			}
			// mode is -1 during the first block and 0 during the second, so the loop ends only
			// when the second block runs out.
			if (mode == 0) {
				break;
			}
			// first block done, switch to the second one
			cipherText = "";
			cipherTextLen = cipherText.length();
			magicChar = 14;
			i = -1;
			key = 41;
			mode = 0;
		}
		strings = plainStrs;
	}

}
