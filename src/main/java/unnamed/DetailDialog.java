package unnamed;

import java.awt.Dialog;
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

public class DetailDialog extends JDialog implements KeyHandler{

	private static final long serialVersionUID = 1L;
	private JTextArea textArea;
	private JScrollPane scrollPane;

	private ActionListener escapeAction = e -> this.dispose();
	private static final String helpText;
	
	

	/**
	 * Non-modal dialog showing the given text, with buttons to copy it, open the log file or its folder, and close.
	 */
	public DetailDialog(Window parent, String title, String subTitle, String resourcePath) {
		super(parent, Dialog.ModalityType.MODELESS);
		this.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		if(Checks.isNullOrWhitespace(title)){
			title = strings[2];
		}
		setTitle(title);

			KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		

		setIconImage(Toolkit.getDefaultToolkit().getImage(ServerKeyDialog.class.getResource(strings[22])));
		getContentPane().setLayout(new MigLayout(strings[21], strings[14], strings[0]));

		JPanel titlePanel = new JPanel();
		getContentPane().add(titlePanel, strings[18]);
		titlePanel.setLayout(new MigLayout("", strings[11], strings[8]));

		JLabel titleLabel = new JLabel(strings[1]);
		titleLabel.setFont(new Font(strings[26], Font.BOLD, 12));
		String s = strings[7] + subTitle;
		titleLabel.setText(s);
		titlePanel.add(titleLabel, strings[13]);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[4]);

		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		
		String fileText = resourcePath;
		s = fileText;
		textArea.setText(s);
		scrollPane.setViewportView(textArea);

		addButtonPanel(fileText);
		scrollToTop();

		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));
		setLocationRelativeTo(parent);
	}

	private void addButtonPanel(String textToWriteToClipboard) {
		JPanel buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, strings[16]);
		buttonPanel.setLayout(new MigLayout(strings[15], strings[23], strings[3]));
		
		AppState[] states = EntitlementLoader.getStates();
		
		JButton copyBtn = new JButton(Messages.getString(strings[19], new Object[0]));
		buttonPanel.add(copyBtn, strings[5]);
		copyBtn.setToolTipText(strings[12]);
		copyBtn.addActionListener(e -> {
			try {
				StringSelection selection = new StringSelection(textToWriteToClipboard);
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(selection, null);
			} catch(Exception ex) {
				Log.logger.error(strings[9]);
			}
		});
		JButton openLogBtn = new JButton(Messages.getString(strings[27], new Object[0]));
		buttonPanel.add(openLogBtn, strings[17]);

		JButton openLogFolderBtn = new JButton(Messages.getString(strings[25], new Object[0]));
		buttonPanel.add(openLogFolderBtn, strings[24]);
		
		File[] logFiles = Log.findLogFiles(Log.logDirectory, 1);
		if(logFiles.length == 0) {
			openLogBtn.setEnabled(false);
			openLogFolderBtn.setEnabled(false);
		}
		
		if (logFiles.length != 0 || states != null) {
			openLogBtn.addActionListener(e -> FileOpener.open(logFiles[0]));
			openLogFolderBtn.addActionListener(e -> FileOpener.open(logFiles[0].getParentFile()));
		}

		JButton okBtn = new JButton(Messages.getString(strings[10], new Object[0]));
		buttonPanel.add(okBtn, strings[6]);
		okBtn.addActionListener(e -> {
			DetailDialog.this.setVisible(false);
		});
	}

	public void scrollToTop() {
		textArea.setCaretPosition(0);
	}

	@Override
	public void dispose() {
		AppContext3 appWorkspace = AppContext3.getInstance();
		if (appWorkspace != null) {
			appWorkspace.removeWindow(this);
		}
		super.dispose();
	}

	@Override
	public void setVisible(boolean b) {
		AppContext3 appWorkspace = AppContext3.getInstance();
		if (appWorkspace != null) {
			appWorkspace.addWindow(this);
		}
		super.setVisible(b);
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return isActive();
	}

	private static final String[] strings;
	// Decodes the string table: length-prefixed chunks in two blocks, each XOR-ed with its own key.
	static {
		String[] decoded = new String[28];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0016';
		int position = -1;
		int key = 111;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 75;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 104;
					break;
				default:
					mask = 122;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '\u0006';
			position = -1;
			key = 8;
			lastBlock = true;
		}
		strings = decoded;
		helpText = strings[20];
	}
}
