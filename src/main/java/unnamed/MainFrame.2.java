package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame extends JFrame {
	private static final  long serialVersionUID = 1L;
	private static MainFrame instance;
	
	private PathScanner scanner = null;
	private JPanel contentPanel;
	private JTextField pathField;
	private boolean ready = false;
	private char decimalSeparator = '.';
	private ProgressPanel progressPanel;
	private JLabel statusLabel;
	private File currentFile = null;
	private JPanel buttonPanel;
	private JButton browseButton;
	private JButton startButton;
	private JPanel optionsPanel;
	private static FileChooser fileChooser;
	private JCheckBox prefixCheckBox;
	private JTextField prefixField;
	private JCheckBox skipDuplicatesBox;
	private JPanel checkPanel;
	private JCheckBox showDetailsBox;
	private JTextArea outputArea;
	private JScrollPane scrollPane;
	private JCheckBox hideEqualBox;
	private static final String[] STRINGS;

	// Decodes the packed string table: each segment is prefixed by its length and XOR-masked.
	static {
		final String[] table = new String[63];
		int count = 0;
		int key = 115;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u000e';
		int offset = -1;
		boolean lastPart = false;
		
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			
			do {
				final int mask;
				
				switch (index % 7) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 122;
						break;
					case 2:
						mask = 67;
						break;
					case 3:
						mask = 9;
						break;
					case 4:
						mask = 99;
						break;
					case 5:
						mask = 34;
						break;
					default:
						mask = 87;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			
			table[count++] = new String(chars).intern();
			offset += segmentLength;
			
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
			}
			else if (!lastPart) {
				packed = "";
				packedLength = packed.length();
				segmentLength = '\u000e';
				offset = -1;
				key = 46;
				lastPart = true;
			}
			else {
				break;
			}
		}
		STRINGS = table;
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Launcher());
	}

	public MainFrame() {
		setTitle(STRINGS[31]);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 828, 515);
		this.contentPanel = new JPanel();
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(this.contentPanel);
		this.contentPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[50]));
		
		JPanel inputPanel = new JPanel();
		final String caption = STRINGS[4];
		inputPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[37]), STRINGS[28], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		this.contentPanel.add(inputPanel, STRINGS[9]);
		inputPanel.setLayout(new MigLayout("", STRINGS[43], STRINGS[20]));
		
		this.statusLabel = new JLabel(STRINGS[3]);
		inputPanel.add(this.statusLabel, STRINGS[46]);
		
		this.progressPanel = new ProgressPanel();
		inputPanel.add(this.progressPanel, STRINGS[18]);
		this.progressPanel.setVisible(false);
		
		this.pathField = new JTextField();
		this.pathField.setFont(new Font(STRINGS[26], Font.PLAIN, 10));
		inputPanel.add(this.pathField, STRINGS[42]);
		this.pathField.setColumns(10);
		
		this.browseButton = new JButton(STRINGS[38]);
		this.browseButton.addActionListener(actionEvent -> chooseInputPath());
		inputPanel.add(this.browseButton, STRINGS[27]);
		
		this.prefixCheckBox = new JCheckBox(STRINGS[10]);
		this.prefixCheckBox.addActionListener(actionEvent -> {
			prefixField.setEnabled(prefixCheckBox.isSelected());
			loadPath();
		});
		inputPanel.add(this.prefixCheckBox, STRINGS[13]);
		
		this.prefixField = new JTextField();
		this.prefixField.setEnabled(false);
		this.prefixField.setText(STRINGS[51]);
		inputPanel.add(this.prefixField, STRINGS[14]);
		this.prefixField.setColumns(10);
		
		this.optionsPanel = new JPanel();
		this.optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[15]), STRINGS[21], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		this.contentPanel.add(this.optionsPanel, STRINGS[44]);
		this.optionsPanel.setLayout(new MigLayout("", STRINGS[61], STRINGS[54]));
		
		this.buttonPanel = new JPanel();
		this.contentPanel.add(this.buttonPanel, STRINGS[39]);
		this.buttonPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[11]));
		
		this.startButton = new JButton(STRINGS[8]);
		this.buttonPanel.add(this.startButton, STRINGS[19]);
		this.startButton.addActionListener(actionEvent -> startProcessing());
		
		JButton exitButton = new JButton(STRINGS[23]);
		this.buttonPanel.add(exitButton, STRINGS[7]);
		exitButton.addActionListener(e -> System.exit(0));
		
		fileChooser = new FileChooser();
		this.startButton.setEnabled(false);
		
		checkPanel = new JPanel();
		checkPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(checkPanel, STRINGS[19]);
		checkPanel.setLayout(new MigLayout("", STRINGS[5], STRINGS[49]));
		
		skipDuplicatesBox = new JCheckBox(STRINGS[47]);
		checkPanel.add(skipDuplicatesBox, STRINGS[6]);
		
		this.showDetailsBox = new JCheckBox(STRINGS[45]);
		checkPanel.add(this.showDetailsBox, STRINGS[59]);
		
		hideEqualBox = new JCheckBox(STRINGS[52]);
		checkPanel.add(hideEqualBox, STRINGS[30]);
		
		scrollPane = new JScrollPane();
		optionsPanel.add(scrollPane, STRINGS[36]);
		
		outputArea = new JTextArea();
		scrollPane.setViewportView(outputArea);
		this.decimalSeparator = ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
	}

	private void setPathFromFiles(final File[] files) {
		if (files.length > 0) {
			final File file = files[0];

			if (file.exists()) {
				final String path = file.getAbsolutePath();
				pathField.setText(path);
				loadPath();
			}
		}
	}
	
	private boolean loadPath() {
		ready = false;
		statusLabel.setText(STRINGS[33]);
		statusLabel.setFont(new Font(STRINGS[25], Font.PLAIN, 11));
		statusLabel.setForeground(Color.BLACK);
		
		final String path = this.pathField.getText();
		final File file = new File(path);
		
		if (file.exists()) {
			Path root = null;
			
			try {
				root = Paths.get(path).toRealPath().getRoot();
			}
			catch (final IOException e2) {
				Log.logger.debug(Log.format(e2));
			}
			
			if (root != null) {
				System.out.println(root);
				ready = true;
				
				if (this.scanner != null) {
					this.scanner = null;
				}
				
				String value = null;
				
				if (this.prefixField.isEnabled() && !this.prefixField.getText().equals("")) {
					value = this.prefixField.getText();
				}
				
				this.scanner = new PathScanner(file, this.statusLabel, value, this.progressPanel);
				this.scanner.scan(file);
				this.currentFile = file;
			}
		}
		this.startButton.setEnabled(ready);
		this.startButton.setText(STRINGS[58]);
		this.optionsPanel.setEnabled(ready);
		
		return ready;
	}

	private String formatValue(final Double value) {
		return String.format(Locale.ROOT, STRINGS[35] + 5 + "", value);
	}

	private void chooseInputPath() {
		if (ready) {
			final File file = new File(pathField.getText());
			
			if (file.exists()) {
				fileChooser.setCurrentDirectory(file);
			}
		}
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle(STRINGS[62]);
		
		switch (fileChooser.showOpenDialog(MainFrame.instance)) {
			case JFileChooser.APPROVE_OPTION:
				if (fileChooser.getSelectedFile() != null) {
					final File file = fileChooser.getSelectedFile().exists() ? fileChooser.getSelectedFile() :
							new File(fileChooser.getSelectedFile().getParent());
					pathField.setText(file.getAbsolutePath());
					loadPath();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Lists the scanned entries in the output area and updates the start button.
	 */
	private void startProcessing() {
		final int[] marker = ScanImportWindow.getMarker();
		final String root = STRINGS[55];
		outputArea.setText("");
		final int[] id = marker;
		ButtonStyler.setEnabledRecursive(checkPanel, false);
		String warning = "";
		int count = 0;
		final Set<Map.Entry<String, ImportedItem>> items = this.scanner.getResults().getEntries();
		new ArrayList<>();
		final Iterator<Map.Entry<String, ImportedItem>> e = items.iterator();
		
		for (boolean checkNext = id != null; ; checkNext = true) {
			if (checkNext && !e.hasNext()) {
				if (!warning.equals("")) {
					final String text = STRINGS[12] + warning + STRINGS[41];
					JOptionPane.showMessageDialog(MainFrame.instance, text, STRINGS[53], JOptionPane.WARNING_MESSAGE);
				}
				final int total = items.size();
				final String text = STRINGS[24] + count + STRINGS[2] + total + STRINGS[16];
				this.startButton.setText(text);
				this.startButton.setEnabled(true);
				final Font font = new Font(STRINGS[25], Font.BOLD, 12);
				this.startButton.setFont(font);
				ButtonStyler.setEnabledRecursive(checkPanel, true);
				return;
			}
			final Map.Entry<String, ImportedItem> nextEntry = e.next();
			final String name = nextEntry.getKey();
			final ImportedItem item = nextEntry.getValue();
			String line = "";
			
			if (showDetailsBox.isSelected()) {
				line = formatItem(item);
			}
			if (hideEqualBox.isSelected() && line.equals(STRINGS[34])) {
				continue;
			}
			outputArea.append(STRINGS[57] + name + STRINGS[29] + line + root);
		}
	}

	private String formatItem(final ImportedItem item) {
		String line = "";
		final int[] model = ScanImportWindow.getMarker();
		final String nameKey = STRINGS[56];
		final String sizeKey = STRINGS[17];
		final int[] id = model;
		final String separator = STRINGS[60];
		String separator2 = "";
		boolean md5Match = false;
		final CompletionCallback props = item.getProperties();
		final String md5 = props.getString(nameKey, "");
		final String name = props.getString(STRINGS[22], "");
		final String size = props.getString(sizeKey, "");
		final String[] array = md5.split(separator);
		
		if (array.length == 2) {
			if (md5.contains("")) {
				separator2 = "";
				if (id == null) {
					separator2 = "";
				}
			}
			else {
				separator2 = "";
			}
			
			if (array[0].contentEquals(name) && array[1].contentEquals(size)) {
				line = STRINGS[32];
				md5Match = true;
			}
		}
		if (!md5Match) {
			final String propsText = name + separator2 + size;
			line = STRINGS[48] + propsText + STRINGS[40] + md5;
		}
		return line;
	}
}
