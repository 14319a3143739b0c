package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {

	private final JPanel mainPanel = new JPanel();
	private JCheckBox			firstCheckBox;
	private JCheckBox			secondCheckBox;
	private JCheckBox			thirdCheckBox;
	private JCheckBox			fourthCheckBox;
	private JRadioButton	defaultRadioButton;
	private JRadioButton	otherRadioButton;

	private int	result	= JOptionPane.CANCEL_OPTION;

	private final ButtonGroup	radioGroup	= new ButtonGroup();

	private static final String[]	strings;

	// decodes the string table
	static {
		String[] table = new String[35];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '&';
		int pos = -1;
		outer: while (true) {
			int key = 30;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int chunkKey = key;
				int decoded;
				if (charCount <= 1) {
					decoded = 0;
				} else {
					decoded = 1;
				}
				while (true) {
					if (decoded != 0) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentMode) {
								case 0 :
									table[count++] = value;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										break;
									}
									strings = table;
									break outer;
								default :
									table[count++] = value;
									if ((pos += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(pos);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0012';
									pos = -1;
									break;
							}
							key = 68;
							pos++;
							chunk = encoded.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						decoded = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] buffer = chars;
					int bufferIndex = index;
					while (true) {
						int salt;
						switch (index % 7) {
							case 0 :
								salt = 42;
								break;
							case 1 :
								salt = 56;
								break;
							case 2 :
								salt = 8;
								break;
							case 3 :
								salt = 119;
								break;
							case 4 :
								salt = 29;
								break;
							case 5 :
								salt = 105;
								break;
							default :
								salt = 16;
								break;
						}
						buffer[bufferIndex] = (char) (buffer[bufferIndex] ^ (xorKey ^ salt));
						index++;
						if (chunkKey != 0) {
							decoded = 1;
							break;
						}
						xorKey = chunkKey;
						buffer = chars;
						bufferIndex = chunkKey;
					}
				}
			}
		}
	}

	public static void main(String[] args) {
		try {
			OptionsDialog dialog = new OptionsDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.format(e));
		}
	}

	public boolean isOptionSelected(String option) {
		if (option.equals(strings[15])) {
			return secondCheckBox.isSelected();
		}
		if (option.equals(strings[9])) {
			return thirdCheckBox.isSelected();
		}
		if (option.equals(strings[8])) {
			return fourthCheckBox.isSelected();
		}
		if (option.equals(strings[6])) {
			return firstCheckBox.isSelected();
		}
		return false;
	}

	public List<String> getSelectedOptions() {
		List<String> ret = new ArrayList<>();
		if (isOptionSelected(strings[3])) {
			ret.add(strings[6]);
		}
		if (isOptionSelected(strings[34])) {
			ret.add(strings[15]);
		}
		if (isOptionSelected(strings[4])) {
			ret.add(strings[9]);
		}
		if (isOptionSelected(strings[12])) {
			ret.add(strings[8]);
		}
		return ret;
	}

	public boolean isDefaultSelected() {
		return defaultRadioButton.isSelected();
	}

	public OptionsDialog(Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(owner);
		setTitle(Message.getString(strings[29], new Object[0]));
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, strings[30]);
		mainPanel.setLayout(new MigLayout("", strings[33], strings[1]));
		{
			JPanel panel = new JPanel();
			panel.setBorder(
					new TitledBorder(null, new Message(strings[7]).toString(),
							TitledBorder.LEADING, TitledBorder.TOP, null, null));
			mainPanel.add(panel, strings[31]);
			panel.setLayout(new MigLayout("", strings[17], strings[14]));
			{
				firstCheckBox = new JCheckBox(
						new Message(strings[23]).toString());
				panel.add(firstCheckBox, strings[22]);
			}
			{
				secondCheckBox = new JCheckBox(
						new Message(strings[2]).toString());
				panel.add(secondCheckBox, strings[25]);
			}
			{
				thirdCheckBox = new JCheckBox(
						new Message(strings[5]).toString());
				panel.add(thirdCheckBox, strings[18]);
			}
			{
				fourthCheckBox = new JCheckBox(
						new Message(strings[16]).toString());
				panel.add(fourthCheckBox, strings[18]);
			}
		}
		{
			JPanel panel = new JPanel();
			mainPanel.add(panel, strings[20]);
			panel.setLayout(new MigLayout("", strings[32], strings[28]));
			{
				defaultRadioButton = new JRadioButton(
						new Message(strings[19]).toString());
				radioGroup.add(defaultRadioButton);
				panel.add(defaultRadioButton, strings[26]);
			}
			{
				otherRadioButton = new JRadioButton(
						new Message(strings[0]).toString());
				radioGroup.add(otherRadioButton);
				panel.add(otherRadioButton, strings[13]);
			}
			defaultRadioButton.setSelected(true);
		}
		{
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(panel, strings[21]);
			{
				JButton okButton = new JButton(strings[24]);
				okButton.addActionListener(e -> {
					confirm();
				});
				okButton.setActionCommand(strings[27]);
				panel.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(strings[10]);
				cancelButton.addActionListener(e -> {
					cancel();
				});
				cancelButton.setActionCommand(strings[11]);
				panel.add(cancelButton);
			}
		}
		pack();
	}

	public int showDialog(Component parent) {
		setLocationRelativeTo(parent);
		setVisible(true);
		return result;
	}

	public void confirm() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
	}

	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}
}
