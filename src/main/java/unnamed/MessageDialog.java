package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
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
 * A {@code MessageDialog} shows a message text in a scrollable area.
 */

public class MessageDialog extends JDialog implements KeyHandler {

	private static final String bundleKey;
	private static final long serialVersionUID = 1L;
	private JScrollPane scrollPane;
	private JTextArea textArea;
	private ActionListener closeAction = this::closeDialog;

	private final static String[] texts;

	static {
		String[] decoded = new String[28];
		int count = 0;
		// Encoded strings; every string after the first is preceded by its length
		String data = "";
		int dataLength = data.length();
		char partLength = '2';
		int key = 105;
		int[] masks = {120, 56, 5, 78, 9, 98, 12};
		boolean lastData = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] ^= key ^ masks[index % 7];
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
			} else if (lastData) {
				break;
			} else {
				data = "";
				dataLength = data.length();
				partLength = '\u000e';
				key = 68;
				pos = -1;
				lastData = true;
			}
		}
		texts = decoded;
		bundleKey = texts[21];
	}

	/**
	 * Create the message dialog, which displays text.
	 *
	 * @param owner the frame calling the dialog
	 * @param title the title
	 * @param msg message displayed above the box
	 * @param text message that is displayed
	 */
	public MessageDialog(Window owner, String title, String msg, String text) {
		super(owner, ModalityType.MODELESS);
		
		// Keep this window usable while application-modal dialogs are open
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);

		if (CollectionUtils.isEmpty(title)) {
			title = texts[3];
		}
		setTitle(title);

		// Close this window when <escape> is pressed
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(closeAction, key, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Set the icon
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Class<KeyEntryDialog> clazz = KeyEntryDialog.class;
		Image incon = toolkit.getImage(clazz.getResource(texts[18]));
		setIconImage(incon);

		this.getContentPane().setLayout(new MigLayout(texts[9], texts[25], texts[15]));

		// Add a label above the panel
		JPanel instructionPanel = new JPanel();
		this.getContentPane().add(instructionPanel, texts[23]);
		instructionPanel.setLayout(new MigLayout("", texts[8], texts[20]));
		JLabel lbltitle = new JLabel(texts[7]);
		lbltitle.setFont(new Font(texts[27], Font.BOLD, 12));
		lbltitle.setText(texts[12] + msg);
		instructionPanel.add(lbltitle, texts[13]);

		// Create a TextArea with this message
		scrollPane = new JScrollPane();
		this.getContentPane().add(scrollPane, texts[24]);
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);

		// Build the panel of buttons at the bottom of the window
		buildButtons(text);

		// Ensure that the text is displayed at the top of the panel.
		scrollToTop();

		this.setMinimumSize(new Dimension(800, 600));
		this.setPreferredSize(new Dimension(100, 800));
		this.setLocationRelativeTo(owner);
	}

	/** Builds the panel of standard buttons at the bottom of the box. */
	private void buildButtons(String text) {
		JPanel buttonPanel = new JPanel();
		this.getContentPane().add(buttonPanel, texts[22]);
		String hostName = Strings.getHostName();
		buttonPanel.setLayout(new MigLayout(texts[1], texts[10], texts[16]));

		// Copy text to clip board
		JButton btnCopy = new JButton(Messages.get(texts[14], new Object[0]));
		buttonPanel.add(btnCopy, texts[19]);
		btnCopy.setToolTipText(texts[2]);
		btnCopy.addActionListener(event -> {
			try {
				StringSelection stringSelection = new StringSelection(text);
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Clipboard clipboard = toolkit.getSystemClipboard();
				clipboard.setContents(stringSelection, null);
			} catch (Exception ex) {
				Log.logger.error(MessageDialog.texts[0]);
			}
		});

		// Open log file
		JButton btnOpenLogFile = new JButton(Messages.get(texts[4], new Object[0]));
		buttonPanel.add(btnOpenLogFile, texts[6]);

		// Open log folder
		JButton btnOpenLogFolder = new JButton(Messages.get(texts[5], new Object[0]));
		buttonPanel.add(btnOpenLogFolder, texts[26]);

		File[] logFiles = Log.listFiles(Log.logDir, 1);

		// check if log files exist
		if (logFiles.length == 0) {
			// disable both buttons
			btnOpenLogFile.setEnabled(false);
			btnOpenLogFolder.setEnabled(false);
		}
		if (logFiles.length > 0 || hostName == null) {
			btnOpenLogFile.addActionListener((ActionEvent event) -> {
				Bundle.open(logFiles[0]);
			});

			btnOpenLogFolder.addActionListener((ActionEvent event) -> {
				Bundle.open(logFiles[0].getParentFile());
			});
		}

		// Close this dialog
		JButton btnClose = new JButton(Messages.get(texts[11], new Object[0]));
		buttonPanel.add(btnClose, texts[17]);
		btnClose.addActionListener(this::hideDialog);
	}

	/**
	 * Ensures that the text is visible at the top of the panel.
	 */
	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}

	@Override
	public void dispose() {
		AppContext2 mc = AppContext2.getWindowRegistry();
		if (mc != null) {
			mc.unregister(this);
		}
		super.dispose();
	}

	@Override
	public void setVisible(boolean visible) {
		AppContext2 mc = AppContext2.getWindowRegistry();
		if (mc != null) {
			mc.register(this);
		}
		super.setVisible(visible);
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return this.isActive();
	}

	/** Closes this dialog. */
	private void closeDialog(ActionEvent e) {
		this.dispose();
	}

	/** Hides this dialog. */
	private void hideDialog(ActionEvent e) {
		this.setVisible(false);
	}
}
