package unnamed;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class FileSelectorFrame extends JFrame {
	
	private static final long serialVersionUID = 6799445635809230958L;
	private JPanel contentPanel;
	private JTextField sourcePathField;
	private JTextField targetPathField;
	private JButton runButton;
	private FileChooser sourceChooser;
	private FileChooser targetChooser;
	
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher3());
	}

	private static class AppLauncher3 implements Runnable {
		@Override
		public void run() {
			new FileSelectorFrame().setVisible(true);
		}
	}
	
	public FileSelectorFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 233);
		this.contentPanel = new JPanel();
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		setContentPane(this.contentPanel);
		Config[] configs = ConfigStore.getConfigs();
		this.contentPanel.setLayout(new MigLayout("", strings[5], strings[19]));
		JLabel sourceLabel = new JLabel(strings[25]);
		this.contentPanel.add(sourceLabel, strings[1]);
		this.sourcePathField = new JTextField();
		this.contentPanel.add(this.sourcePathField, strings[37]);
		this.sourcePathField.setColumns(10);
		JButton sourceButton = new JButton(strings[34]);
		this.contentPanel.add(sourceButton, strings[17]);
		JLabel targetLabel = new JLabel(strings[33]);
		this.contentPanel.add(targetLabel, strings[6]);
		this.targetPathField = new JTextField();
		this.contentPanel.add(this.targetPathField, strings[13]);
		this.targetPathField.setColumns(10);
		JButton targetButton = new JButton(strings[9]);
		this.contentPanel.add(targetButton, strings[18]);
		this.runButton = new JButton(strings[29]);
		this.runButton.setEnabled(false);
		this.contentPanel.add(this.runButton, strings[23]);
		JButton exitButton = new JButton(strings[36]);
		this.contentPanel.add(exitButton, strings[21]);
		this.sourceChooser = new FileChooser();
		this.sourceChooser.setFileSelectionMode(2);
		this.sourceChooser.setDialogTitle(strings[11]);
		this.sourceChooser.setFileFilter(new FileNameExtensionFilter(strings[30], new String[] { strings[31] }));
		this.targetChooser = new FileChooser();
		this.targetChooser.setFileSelectionMode(0);
		this.targetChooser.setDialogTitle(strings[24]);
		this.targetChooser.setFileFilter(new FileNameExtensionFilter(strings[26], new String[] { strings[12] }));
		this.targetChooser.setSelectedFile(new File(strings[22] + DateFormatter.formatCurrentTime(strings[35]) + strings[3]));
		sourceButton.addActionListener(e -> chooseSourceFile());
		targetButton.addActionListener(e -> chooseTargetFile());
		this.runButton.addActionListener(e -> Launcher.launch(new String[] { this.sourcePathField.getText(), this.targetPathField.getText() }));
		exitButton.addActionListener(e -> {
			Log2.logger.info(strings[10]);
			            
			setVisible(false);
			System.exit(2);
		});
		if (configs != null)
			Config.apply(new String[1]); 
	}
	private static final String[] strings;

	private void chooseSourceFile() {
		Config[] configs = ConfigStore.getConfigs();
		int returnValue = this.sourceChooser.showOpenDialog(this);
		requestFocus();
		switch (returnValue) {
			case -1:
				break;
			case 0:
				if (this.sourceChooser.getSelectedFile() != null) {
					this.sourcePathField.setText(this.sourceChooser.getSelectedFile().getAbsolutePath());
					Log2.logger.info(strings[27] + this.sourcePathField.getText());
					this.targetPathField.setText(this.sourcePathField.getText().substring(0, this.sourcePathField.getText().lastIndexOf(File.separatorChar)) + strings[20] + DateFormatter.formatCurrentTime(strings[15]) + strings[32]);
					Log2.logger.info(strings[28] + this.targetPathField.getText());
					if (!this.sourcePathField.getText().equals("") && !this.targetPathField.getText().equals("")) {
						this.runButton.setEnabled(true);
						if (configs != null) {
							Log2.logger.info(strings[8]);
							break;
						}
						return;
					} 
				} 
				return;
			case 1:
				Log2.logger.info(strings[8]);
				break;
			default:
				return;
		} 
		Log2.logger.error(strings[2]);
	}

	private void chooseTargetFile() {
		Config[] configs = ConfigStore.getConfigs();
		Log2.logger.info(strings[14]);
		int returnValue = this.targetChooser.showOpenDialog(this);
		requestFocus();
		switch (returnValue) {
			case -1:
				break;
			case 0:
				if (this.targetChooser.getSelectedFile() != null) {
					this.targetPathField.setText(this.targetChooser.getSelectedFile().getAbsolutePath());
					if (!this.targetPathField.getText().endsWith(strings[32])) {
						this.targetPathField.setText(this.targetPathField.getText() + strings[32]);
						Log2.logger.info(strings[0] + this.targetPathField.getText());
					} 
					if (!this.sourcePathField.getText().equals("") && !this.targetPathField.getText().equals("")) {
						this.runButton.setEnabled(true);
						Log2.logger.info(strings[7]);
						if (configs != null) {
							Log2.logger.info(strings[4]);
							break;
						}
						return;
					} 
				} 
				return;
			case 1:
				Log2.logger.info(strings[4]);
				break;
			default:
				return;
		} 
		Log2.logger.error(strings[16]);
	}
	
	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[38];
		int count = 0;
		String blob = "";
		int blobLength = ""
				.length();
		char partLength = '\u0017';
		int index = -1;
		int key = 39;
		boolean secondBlob = false;
		while (true) {
			index++;
			char[] chars = blob.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 35;
						break;
					case 2:
						mask = 17;
						break;
					case 3:
						mask = 2;
						break;
					case 4:
						mask = 79;
						break;
					case 5:
						mask = 89;
						break;
					default:
						mask = 82;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += partLength) < blobLength) {
				partLength = blob.charAt(index);
				continue;
			}
			if (secondBlob)
				break;
			blob = "";
			blobLength = ""
					.length();
			partLength = '\u0006';
			index = -1;
			key = 127;
			secondBlob = true;
		}
		strings = decoded;
	}


	
}
