import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class OverwriteDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JLabel messageLabel;

	ConflictChoice result = ConflictChoice.NOTHING;

	ActionListener escapeAction = event -> dispatchEvent(new WindowEvent(OverwriteDialog.this, WindowEvent.WINDOW_CLOSING));

	private static final String[] strings;
	static {
		strings = decodeStrings();
	}

	public void setMessage(String message,String name) {
		messageLabel.setText(Messages.format(strings[11], message));
	}

	public ConflictChoice getResult() {
		return result;
	}

	/**
	 * Create the dialog.
	 */
	public OverwriteDialog(Frame parent,String message,String name) {
		super(parent, "", true);
		buildUi(message,name);
	}

	public void buildUi(String message,String name) {
		final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeAction, escapeKeyStroke, JComponent.WHEN_FOCUSED);
		setType(Type.UTILITY);
		setModalityType(ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages.format(strings[14]));
		setModal(true);
		setBounds(100, 100, 447, 357);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[1]);
		contentPanel.setLayout(new MigLayout("", strings[30], strings[3]));
		int[] stateTable = StateTable.current();
		{
			messageLabel = new JLabel(Messages.format(strings[35], (Object[])new String[]{message,name}));
			messageLabel.setFont(new Font(strings[33], Font.BOLD, 11));
			contentPanel.add(messageLabel, strings[16]);
		}
		{
			JLabel lblNewLabel_1 = new JLabel(Messages.format(strings[18]));
			contentPanel.add(lblNewLabel_1, strings[21]);
		}
		{
			JLabel lblNewLabel_2 = new JLabel(Messages.format(strings[31]));
			lblNewLabel_2.setFont(new Font(strings[12], Font.BOLD, 11));
			contentPanel.add(lblNewLabel_2, strings[32]);
		}
		{
			JButton skipButton = new JButton(Messages.format(strings[24]));
			skipButton.setHorizontalAlignment(SwingConstants.LEFT);
			skipButton.setIcon(IconLoader.load(strings[4],strings[10],32));
			contentPanel.add(skipButton, strings[20]);
			skipButton.addActionListener(event -> {
				result = ConflictChoice.SKIP;
				dispose();
			});
		}
		{
			JButton replaceButton = new JButton(Messages.format(strings[28]));
			replaceButton.setHorizontalAlignment(SwingConstants.LEFT);
			replaceButton.setIcon(IconLoader.load(strings[29],strings[7],32));
			contentPanel.add(replaceButton, strings[22]);
			replaceButton.addActionListener(event -> {
				result = ConflictChoice.REPLACE;
				dispose();
			});
		}
		{
			JLabel lblNewLabel = new JLabel(Messages.format(strings[9]));
			lblNewLabel.setFont(new Font(strings[12], Font.BOLD, 11));
			contentPanel.add(lblNewLabel, strings[26]);
		}
		{
			JButton skipAllButton = new JButton(Messages.format(strings[13]));
			skipAllButton.setHorizontalAlignment(SwingConstants.LEFT);
			skipAllButton.setIcon(IconLoader.load(strings[29],strings[27],32));
			contentPanel.add(skipAllButton, strings[2]);
			skipAllButton.addActionListener(event -> {
				result = ConflictChoice.SKIPALL;
				dispose();
			});
		}
		{
			JButton replaceAllButton = new JButton(Messages.format(strings[15]));
			replaceAllButton.setHorizontalAlignment(SwingConstants.LEFT);
			replaceAllButton.setIcon(IconLoader.load(strings[29],strings[25],32));
			contentPanel.add(replaceAllButton, strings[34]);
			replaceAllButton.addActionListener(event -> {
				result = ConflictChoice.REPLACEALL;
				dispose();
			});
		}
		{
			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, strings[17]);
			JButton cancelButton = new JButton(Messages.format(strings[8]));
			cancelButton.setIcon(IconLoader.load(strings[19],strings[5],32));
			cancelButton.addActionListener(event -> {
				result = ConflictChoice.CANCEL;
				dispose();
			});
			buttonPane.setLayout(new MigLayout("", strings[36], strings[6]));
			cancelButton.setActionCommand(strings[0]);
			buttonPane.add(cancelButton, strings[23]);
		}
		this.addWindowListener(new DialogWindowListener(this));
		pack();
		if (stateTable != null) {
			Environment.setEnabled(!Environment.isEnabled());
		}
	}

	/**
	 * Decodes the packed string table: two length-prefixed blobs, each chunk
	 * XOR-masked with a per-blob key and a 7-step rotating mask.
	 */
	private static String[] decodeStrings() {
		String[] decoded = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 48;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] array = packed.substring(pos, pos + chunkLength).toCharArray();
			int len = array.length, ix = 0;
			do {
				int mask;
				switch (ix % 7) {
				case 0: 
					mask = 0x34; break;
				case 1: 
					mask = 0x7e; break;
				case 2: 
					mask = 0x54; break;
				case 3: 
					mask = 0x44; break;
				case 4: 
					mask = 0x51; break;
				case 5: 
					mask = 0x2a; break;
				default: 
					mask = 0x31; break;
				}
				array[ix] = (char) (array[ix] ^ (key ^ mask));
				ix++;
			} while (ix < len);
			decoded[count++] = new String(array).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			chunkLength = '$';
			pos = -1;
			key = 102;
			secondPart = true;
		}
		return decoded;
	}
}
