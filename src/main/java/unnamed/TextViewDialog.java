package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

/**
 * A non-modal dialog that shows a piece of text.
 */
public class TextViewDialog extends JDialog implements KeyHandler {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	private ActionListener closeListener = e -> dispose();

	private JTextArea textArea;
	private JScrollPane scrollPane;

	/**
	 * Instantiates a new text view dialog.
	 *
	 * @param owner the owner
	 * @param title the dialog title
	 * @param languageName the language name
	 * @param text the text to display
	 */
	public TextViewDialog(Window owner, String title, String languageName,
		String text) {
		super(owner, ModalityType.MODELESS);
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);

		if (Checks.isEmpty(title))
			title = s(1);
		setTitle(title);

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(closeListener, escapeKeyStroke,
			JComponent.WHEN_IN_FOCUSED_WINDOW);

		setIconImage(Toolkit.getDefaultToolkit().getImage(ActivationDialog.class.getResource(
			s(2))));
		getContentPane().setLayout(new MigLayout(s(23), s(27), s(24)));

		JPanel panel = new JPanel();
		getContentPane().add(panel, s(10));
		panel.setLayout(new MigLayout("", s(15), s(9)));

		JLabel dialogTitle = new JLabel(s(7));
		dialogTitle.setFont(new Font(s(22), Font.BOLD, 12));
		dialogTitle.setText(s(18) + languageName);
		panel.add(dialogTitle, s(13));

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, s(20));

		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);

		addActionButtons(text);
		scrollToTop();

		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));
		setLocationRelativeTo(owner);
	}

	/**
	 * Adds the action buttons.
	 *
	 * @param text the text
	 */
	private void addActionButtons(final String text) {
		JPanel panel = new JPanel();
		getContentPane().add(panel, s(5));
		panel.setLayout(new MigLayout(s(26), s(8), s(14)));

		JButton copyButton = new JButton(Messages.get(s(21), new Object[0]));
		panel.add(copyButton, s(19));
		copyButton.setToolTipText(s(0));
		Config[] state = SharedState.getState();
		copyButton.addActionListener(e -> {
			try {
				StringSelection selection = new StringSelection(text);
				Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
				c.setContents(selection, null);
			} catch (Exception ex) {
				Log.log.error(s(4));
			}
		});
		JButton loadButton = new JButton(Messages.get(s(16), new Object[0]));
		panel.add(loadButton, s(12));
		JButton openInFileManagerButton = new JButton(Messages.get(s(17), new Object[0]));
		panel.add(openInFileManagerButton, s(25));
		File[] files = Log.findLogFiles(Log.logDirectory, 1);
		if (files.length == 0) {
			loadButton.setEnabled(false);
			openInFileManagerButton.setEnabled(false);
		}
		if (files.length != 0 || state != null) {
			loadButton.addActionListener(e -> LanguageDialogs.open(files[0]));
			openInFileManagerButton
				.addActionListener(e -> LanguageDialogs.open(files[0].getParentFile()));
		}
		JButton closeButton = new JButton(Messages.get(s(11), new Object[0]));
		panel.add(closeButton, s(3));
		closeButton.addActionListener(e -> setVisible(false));
	}

	/**
	 * Scroll to top.
	 */
	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}

	/**
	 * Disposes the dialog and unregisters it with the {@link AppContext}.
	 *
	 * @see JDialog#dispose()
	 */
	@Override
	public void dispose() {
		AppContext instance = AppContext.getInstance();
		if (instance != null)
			instance.unregister(this);
		super.dispose();
	}

	/**
	 * Shows or hides the dialog and registers it with the {@link AppContext}.
	 *
	 * @param b true, to make the dialog visible, or false, to hide it
	 * @see JDialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b) {
		AppContext instance = AppContext.getInstance();
		if (instance != null)
			instance.register(this);
		super.setVisible(b);
	}

	/**
	 * Checks whether the dialog is active.
	 *
	 * @param e the key event
	 * @return true, if the dialog is currently active
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return isActive();
	}

	/** The string marker. */
	private static final String STRING_MARKER;

	/** The strings. */
	private final static String[] strings;

	// decodes the string table
	static {
		String[] tmp = new String[28];
		int offset = 0;
		int mask = 73;
		boolean secondPart = false;
		String tmpString = "";
		int end = tmpString.length();
		int next = 28;
		int counter = -1;
		while (true) {
			counter = counter + 1;
			char[] charArray = tmpString.substring(counter, counter + next).toCharArray();
			int index = 0;
			do {
				charArray[index] = (char) (charArray[index] ^ (mask ^ switch (index % 7) {
					case 0 -> 55;
					case 1 -> 53;
					case 2 -> 13;
					case 3 -> 42;
					case 4 -> 55;
					case 5 -> 114;
					default -> 7;
				}));
				index++;
			} while (index < charArray.length);
			tmp[offset++] = new String(charArray).intern();
			counter += next;
			if (counter < end) {
				next = tmpString.charAt(counter);
			} else if (!secondPart) {
				// the remaining strings use another key
				secondPart = true;
				mask = 127;
				tmpString = "";
				end = tmpString.length();
				next = 5;
				counter = -1;
			} else {
				break;
			}
		}
		strings = tmp;
		STRING_MARKER = strings[6];
	}

	/**
	 * Returns the decoded string at the given index.
	 *
	 * @param index the index of the string
	 * @return the string
	 */
	private static String s(int index) {
		return strings[index];
	}
}
