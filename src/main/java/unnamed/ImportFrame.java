package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ImportFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private static ImportFrame frame = null;
	private String defaultValue = STRINGS[115];
	private String placeholder = STRINGS[72];
	private String emptyValue = "";
	
	SearchEngine loader = null;
	private PropertyMap records;
	
	private JPanel contentPane;
	private JTextField pathField;
	JTextField filePathField;
	private final ButtonGroup typeGroup = new ButtonGroup();
	private boolean pathValid = false;
	private char decimalSeparator = '.';
	
	private ProgressBar busyIndicator;
	private JLabel statusLabel;
	private File selectedFile = null;
	
	private JRadioButton fileModeRadio, folderModeRadio;
	private JPanel buttonPanel;
	private JButton browseButton, runButton;
	private JPanel sourcePanel, filePanel;
	
	private static FileChooser2 fileChooser;
	private JLabel inputLabel;
	private JRadioButton commaRadio;
	private JRadioButton plainRadio;
	private JRadioButton tabRadio;
	private JRadioButton customRadio;
	private JTextField customDelimField;
	private JPanel delimiterPanel;
	private JLabel messageLabel;
	
	private final ButtonGroup delimiterGroup = new ButtonGroup();
	private JCheckBox secondaryCheckBox;
	private JTextField secondaryField;
	private JPanel leftPanel;
	
	private JSplitPane splitPane;
	private JPanel rightPanel;
	ResultTable2 resultModel;
	
	private JScrollPane tableScroll;
	private JButton resetButton;

	private static final String[] STRINGS;

	static {
		// Decodes the XOR-masked string table from its length-prefixed blocks
		String[] table = new String[119];
		int count = 0;
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u000e', '\u0014' };
		int[] seeds = { 58, 87 };
		int[] mask = { 37, 48, 102, 103, 120, 8, 65 };
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = data.length();
			int chunk = firstLengths[block];
			int index = -1;
			do {
				index++;
				char[] chars = data.substring(index, index + chunk).toCharArray();
				for (int pos = 0; pos < chars.length; pos++) {
					chars[pos] = (char) (chars[pos] ^ (seeds[block] ^ mask[pos % 7]));
				}
				table[count++] = new String(chars).intern();
				index += chunk;
				if (index < length) {
					chunk = data.charAt(index);
				}
			} while (index < length);
		}
		STRINGS = table;
	}

	/**
	 * Entry point for the import dialog. Applies the Aluminium theme and displays the
	 * dialog window.
	 */
	public static void main(String[] args) {
		Properties pr = new Properties();
		pr.put(STRINGS[62], "");
		pr.put(STRINGS[33], STRINGS[94]);
		pr.put(STRINGS[53], STRINGS[81]); 
		pr.put(STRINGS[79], STRINGS[81]); 
		pr.put(STRINGS[87], STRINGS[27]); 
		pr.put(STRINGS[66], STRINGS[77]); 
		pr.put(STRINGS[88], STRINGS[3]);

		try {					
			AluminiumLookAndFeel.setTheme(pr);
			UIManager.setLookAndFeel(STRINGS[51]);			
		} catch (Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
		}

		Log.info(STRINGS[70]);
		new ImportFrame().setVisible(true);
	}

	/**
	 * Creates the form and all components.
	 */
	public ImportFrame() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(ImportFrame.class.getResource(STRINGS[110])));
		setTitle(STRINGS[20]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 1005, 757);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", STRINGS[0], STRINGS[65]));
		
		String search = STRINGS[108];
		
		Color dropBackground = Color.BLUE;

		splitPane = new JSplitPane();
		contentPane.add(splitPane, STRINGS[29]);
		
		leftPanel = new JPanel();
		splitPane.setLeftComponent(leftPanel);
		leftPanel.setLayout(new MigLayout("", STRINGS[10], STRINGS[50]));
		
		JPanel panel = new JPanel();
		leftPanel.add(panel, STRINGS[30]);
		panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[76]), 
				STRINGS[75], TitledBorder.LEADING, TitledBorder.TOP, null, 
				new Color(0, 0, 0)));
		
		Border b = Captions.createBorder(dropBackground, search);
		
		@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
		FileDropHandler fileSelectionPanel = new FileDropHandler(panel, b, true, (files) -> onPathsDropped(files));
		panel.setLayout(new MigLayout("", STRINGS[23], STRINGS[78]));
		
		statusLabel = new JLabel(STRINGS[42]);
		panel.add(statusLabel, STRINGS[2]);
		
		busyIndicator = new ProgressBar();
		panel.add(busyIndicator, STRINGS[102]);
		busyIndicator.setVisible(false);	

		pathField = new JTextField();
		pathField.setFont(new Font(STRINGS[22], Font.PLAIN, 10));
		panel.add(pathField, STRINGS[12]);
		pathField.setColumns(10);
		pathField.addKeyListener(new PathKeyListener(this));			

		browseButton = new JButton(STRINGS[99]);
		browseButton.addActionListener((e) -> browseDirectory());
		panel.add(browseButton, STRINGS[7]);

		secondaryCheckBox = new JCheckBox(STRINGS[86]);
		secondaryCheckBox.addActionListener((e) -> {
			secondaryField.setEnabled(secondaryCheckBox.isSelected());
			validatePath();
		});
		panel.add(secondaryCheckBox, STRINGS[83]);

		secondaryField = new JTextField();
		secondaryField.setEnabled(false);
		secondaryField.setText(STRINGS[48]);
		panel.add(secondaryField, STRINGS[93]);
		secondaryField.setColumns(10);

		sourcePanel = new JPanel();
		leftPanel.add(sourcePanel, STRINGS[98]);
		sourcePanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[44]), 
				STRINGS[95], TitledBorder.LEADING, TitledBorder.TOP, null, 
				new Color(0, 0, 0)));
		sourcePanel.setLayout(new MigLayout("", STRINGS[54], STRINGS[96]));
		
		@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
		FileDropHandler dropPanel = new FileDropHandler(sourcePanel, Captions.createBorder(dropBackground, search), true, (files) -> onFilesDropped(files));
		
		delimiterPanel = new JPanel();
		delimiterPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		sourcePanel.add(delimiterPanel, STRINGS[114]);
		delimiterPanel.setLayout(new MigLayout(STRINGS[68], STRINGS[32], STRINGS[45]));
		
		folderModeRadio = new JRadioButton(STRINGS[59]);
		delimiterPanel.add(folderModeRadio, STRINGS[112]);
		folderModeRadio.addActionListener((e) -> updateControls());
		
		typeGroup.add(folderModeRadio);
		folderModeRadio.setSelected(true);
		
		fileModeRadio = new JRadioButton(STRINGS[14]);
		fileModeRadio.setToolTipText("");
		fileModeRadio.addActionListener((e) -> updateControls());
		typeGroup.add(fileModeRadio);
		sourcePanel.add(fileModeRadio, STRINGS[100]);
		
		messageLabel = new JLabel(STRINGS[84]);
		sourcePanel.add(messageLabel, STRINGS[24]);
		
		filePanel = new JPanel();
		sourcePanel.add(filePanel, STRINGS[35]);
		filePanel.setLayout(new MigLayout("", STRINGS[71], STRINGS[55]));
		
		inputLabel = new JLabel(STRINGS[91]);
		filePanel.add(inputLabel, STRINGS[116]);
		
		filePathField = new JTextField();
		filePathField.setFont(new Font(STRINGS[22], Font.PLAIN, 10));
		filePanel.add(filePathField, STRINGS[60]);
		filePathField.setColumns(10);
		filePathField.addKeyListener(new FileKeyListener(this));			

		JButton filePathButton = new JButton(STRINGS[43]);
		filePathButton.addActionListener((e) -> browseFile());
		filePanel.add(filePathButton, STRINGS[41]);
		
		commaRadio = new JRadioButton(STRINGS[13]);
		delimiterGroup.add(commaRadio);
		commaRadio.setSelected(true);		
		filePanel.add(commaRadio, STRINGS[6]);
		
		plainRadio = new JRadioButton(STRINGS[21]);
		delimiterGroup.add(plainRadio);
		filePanel.add(plainRadio, STRINGS[6]);
		
		tabRadio = new JRadioButton(STRINGS[17]);
		delimiterGroup.add(tabRadio);
		filePanel.add(tabRadio, STRINGS[6]);
		
		customRadio = new JRadioButton(STRINGS[73]);
		delimiterGroup.add(customRadio);
		filePanel.add(customRadio, STRINGS[6]);
		
		customDelimField = new JTextField();
		customDelimField.setFont(new Font(STRINGS[22], Font.BOLD, 11));
		customDelimField.setHorizontalAlignment(SwingConstants.CENTER);
		filePanel.add(customDelimField, STRINGS[6]);
		customDelimField.setColumns(10);
		
		Captions.setComponentsEnabled(sourcePanel, false);

		buttonPanel = new JPanel();
		leftPanel.add(buttonPanel, STRINGS[49]);
		buttonPanel.setLayout(new MigLayout("", STRINGS[15], STRINGS[101]));

		runButton = new JButton(STRINGS[37]);
		buttonPanel.add(runButton, STRINGS[30]);
		runButton.addActionListener((e) -> processRecords(fileModeRadio.isSelected()));

		JButton exitButton = new JButton(STRINGS[63]);
		buttonPanel.add(exitButton, STRINGS[11]);
		exitButton.addActionListener((e) -> System.exit(0));

		runButton.setEnabled(false);
		
		resetButton = new JButton(STRINGS[109]);
		resetButton.addActionListener(new ResetListener(this));
		leftPanel.add(resetButton, STRINGS[100]);
		
		rightPanel = new JPanel();
		splitPane.setRightComponent(rightPanel);
		rightPanel.setLayout(new MigLayout("", STRINGS[5], STRINGS[97]));
		
		tableScroll = new JScrollPane();
		rightPanel.add(tableScroll, STRINGS[30]);
		
		resultModel = new ResultTable2();
		
		resultModel.getTable().getSelectionModel().addListSelectionListener(new SelectionListener(this));
		new JScrollPane(resultModel.getTable()).setViewportView(resultModel.getTable());
		
		resultModel.addColumn(Column.FILETYPE.getLabel());
		resultModel.addColumn(Column.FILEPATH.getLabel());
		resultModel.addColumn(Column.FILEEXT.getLabel());		
		resultModel.addColumn(Column.ID.getLabel());
		resultModel.addColumn(Column.POSITION.getLabel());
		resultModel.addColumn(Column.STATE.getLabel());
		resultModel.addColumn(Column.COMMENT.getLabel());
		
		tableScroll.setViewportView(resultModel.getTable());	
		secondaryField.addKeyListener(new SecondaryKeyListener(this));
		
		Log.info(STRINGS[113]);
		
		fileChooser = new FileChooser2();
		
		updateControls();
		
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
		DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
		decimalSeparator = symbols.getDecimalSeparator();
		
		if (AppState.getInstance() != null) {
			MainFrame.setFlags(new int[2]);	
		}
	}

	/**
	 * Updates the enabled state of UI components based on the selected input mode.
	 */
	private void updateControls() {
		Captions.setComponentsEnabled(filePanel, fileModeRadio.isSelected());
		messageLabel.setEnabled(fileModeRadio.isSelected());
		runButton.setEnabled(pathValid);
		runButton.setText(STRINGS[37]);
	}

	/**
	 * Callback for drag-and-drop onto the main folder panel. Accepts the first dropped file as the root path.
	 */
	private void onPathsDropped(File[] files) {
		if (files.length > 0) {
	        File file = files[0];
	        if (file.exists()) {
	        	String p = file.getAbsolutePath();
	        	pathField.setText(p);
	        	validatePath();
	        }
	    }	
	}

	/**
	 * Validates the root folder path. Returns true if the path is valid and accessible.
	 */
	final boolean validatePath() {
		pathValid = false;
		statusLabel.setText(STRINGS[47]);
		statusLabel.setFont(new Font(STRINGS[61], Font.PLAIN, 11));
		statusLabel.setForeground(Color.BLACK);
		
		String s = pathField.getText();
		File file = new File(s);		
		
		if (file.exists()) {
			Path r = null;
			try {
				r = Paths.get(s).toRealPath().getRoot();
			} catch (IOException e1) {
				Log.logger.debug(Log.getStackTrace(e1));				
			}
			if (r != null) {
				System.out.println(r);
				pathValid = true;
				if (loader != null) {
					loader = null;
				}
				String s2 = null;
				if (secondaryField.isEnabled() && !secondaryField.getText().equals("")) {
					s2 = secondaryField.getText();
				}
				loader = new SearchEngine(file, statusLabel, s2, busyIndicator);
				loader.scan(file);
				selectedFile = file;
			}
		}
		runButton.setEnabled(pathValid);
		runButton.setText(STRINGS[4]);
		sourcePanel.setEnabled(pathValid);
		fileModeRadio.setEnabled(pathValid);
		folderModeRadio.setEnabled(pathValid);
		updateControls();
		return pathValid;
	}

	/**
	 * Formats a Double value as a string using Locale.ROOT formatting.
	 */
	private String formatNumber(Double value) {
		String pattern = STRINGS[111] + 5 + "";
		return String.format(Locale.ROOT, pattern, value);
	}

	/**
	 * Opens a directory chooser and sets the root folder path from the selection.
	 */
	private void browseDirectory() {
		if (pathValid) {
			File file = new File(pathField.getText());
			if (file.exists()) {
				fileChooser.setCurrentDirectory(file);
			}
		}
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle(STRINGS[103]);
	   	switch (fileChooser.showOpenDialog(frame))
	    {
	      case JFileChooser.APPROVE_OPTION:
	    	   if (fileChooser.getSelectedFile() != null) {
	    		   File file;
	    		   if (fileChooser.getSelectedFile().exists()) {
	    			   file = fileChooser.getSelectedFile();
	    		   }
	    		   else {
	    			   file = new File(fileChooser.getSelectedFile().getParent());
	    		   }
	        		String p = file.getAbsolutePath();
	        		pathField.setText(p);
	        		validatePath();
	        	}
	    	   break;
	    }
	}

	/**
	 * Callback for drag-and-drop onto the text file panel. Loads the file if exactly one was dropped.
	 */
	private void onFilesDropped(File[] files) {
		if (files.length == 1) {		
			loadFile(files[0]);
		}
	}

	/**
	 * Loads the specified file as the input text file and parses its records.
	 */
	void loadFile(File file) {
		messageLabel.setText(STRINGS[36]);
		messageLabel.setForeground(Color.RED);
		messageLabel.setFont(new Font(STRINGS[22], Font.BOLD, 11));
		if (file.exists()) {
			String p = file.getAbsolutePath();
			filePathField.setText(p);
			fileModeRadio.setSelected(true);
			parseFile(file);
			checkRecords();
			runButton.setEnabled(pathValid);
			runButton.setText(STRINGS[37]);
		}			
	}

	/**
	 * Opens a file chooser to select the input text or CSV file with search records.
	 */
	private void browseFile() {		
		String path = "";
		if (!filePathField.getText().equals("")) {
			File f = new File(filePathField.getText());
			File file = new File(f.getParent());
			if (file.exists()) {
				path = f.getParent();
			}
		}
		if (path.equals("") && pathValid) {
			File file = new File(pathField.getText());
			if (file.exists()) {
				path = file.getAbsolutePath();
			}
		}
		
		if (!path.equals("")) {
			fileChooser.setCurrentDirectory(new File(path));
		}
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(STRINGS[18]);
	   	switch (fileChooser.showOpenDialog(frame))
	    {
	      case JFileChooser.APPROVE_OPTION:
	    	   if (fileChooser.getSelectedFile() != null) {
	    		   File file;
	    		   if (fileChooser.getSelectedFile().exists()) {
	    			   file = fileChooser.getSelectedFile();
	    		   }
	    		   else {
	    			   file = fileChooser.getSelectedFile();
	    		   }
	        		String p = file.getAbsolutePath();
	        		filePathField.setText(p);
	        		parseFile(file);
	        		checkRecords();
	        	}
	    	   break;
	    }
	}
	
	/**
	 * Parses the selected text file into a map of search records keyed by their first field.
	 */
	private void parseFile(File file) {
		String delim = "";
		if (plainRadio.isSelected()) {
			delim = "";
		}
		else if (commaRadio.isSelected()) {
			delim = "";
		}
		else if (tabRadio.isSelected()) {
			delim = "\t";
		}
		else if (customRadio.isSelected()) {
			delim = customDelimField.getText();			
		}
		if (delim.equals("")) {
			delim = "";
		}
		int check = 4;
		
		if (records != null) {
			records = null;
		}
		records = new PropertyMap();

		try {
			FileReader reader = new FileReader(file);
			BufferedReader br = new BufferedReader(reader);
			String line;
			while ((line = br.readLine()) != null) {
				String[] words = line.split(delim);
				if (words.length == check) {
					String key = words[0].trim().toUpperCase();
					String value = words[1].trim();
					String optional = words[2].trim();
					String code = words[3].trim();
					PropertyMap details = new PropertyMap();
					details.put(STRINGS[90], key);
					details.put(STRINGS[105], value);
					details.put(STRINGS[19], optional);
					details.put(STRINGS[39], code);
					records.put(key, details);
				}
				else {
					JOptionPane.showMessageDialog(frame,
							STRINGS[82] + delim + STRINGS[31], 
							STRINGS[67], JOptionPane.ERROR_MESSAGE);
				}
			}
			br.close();
			br = null;
			reader.close();
			reader = null;
		} catch (Exception e) {
			Log.logger.error(STRINGS[64] + e);
			Log.logger.error(Log.getStackTrace(e));
		}
	}

	/**
	 * Cross-checks the loaded records against the scanned file set and reports any mismatches.
	 */
	private void checkRecords() {
		Captions.setComponentsEnabled(filePanel, false);
		boolean toEntry = false;
		boolean fromEntry = false;
		String missingFrom = "";
		String recordFrom = "";
		PropertyMap cache = loader.getResults();

		Set<?> recSet = records.entries();
		Iterator<?> recIterator = recSet.iterator();
		while (recIterator.hasNext()) {
			Map.Entry<?, ?> recEntry = (Map.Entry<?, ?>) recIterator.next();
			String key = (String) recEntry.getKey();
			if (!cache.containsKey(key)) {
				recordFrom = recordFrom + key + "\n";
				Log.logger.error(STRINGS[38] + key + STRINGS[40]);
				toEntry = true;
				continue;
			}
		}

		Set<?> fileSet = cache.entries();
		Iterator<?> fileIterator = fileSet.iterator();
		while (fileIterator.hasNext()) {
			Map.Entry<?, ?> fileEntry = (Map.Entry<?, ?>) fileIterator.next();
			String key = (String) fileEntry.getKey();

			if (!records.containsKey(key)) {
				missingFrom = missingFrom + key + "\n";
				Log.logger.error(STRINGS[85] + key + STRINGS[56]);
				fromEntry = true;
				continue;
			}
		}

		if (toEntry || fromEntry) {
			String msg = "";
			if (!recordFrom.equals("")) {
				msg += STRINGS[9] + recordFrom + STRINGS[92];
			}
			if (!missingFrom.equals("")) {
				msg += STRINGS[52] + missingFrom + STRINGS[92];
			}
			JOptionPane.showMessageDialog(frame, msg, STRINGS[16], JOptionPane.WARNING_MESSAGE);
			messageLabel.setText(STRINGS[26] + fileSet.size() + STRINGS[34] + recSet.size());
			messageLabel.setForeground(Color.RED);
			messageLabel.setFont(new Font(STRINGS[22], Font.BOLD, 12));
			messageLabel.setEnabled(true);
			Captions.setComponentsEnabled(filePanel, true);
		}
		else {
			messageLabel.setText(STRINGS[57] + recSet.size() + STRINGS[104]);
			messageLabel.setForeground(Colors.SUCCESS);
			messageLabel.setFont(new Font(STRINGS[22], Font.BOLD, 12));
			messageLabel.setEnabled(true);
			Captions.setComponentsEnabled(filePanel, true);
		}
	}

	/**
	 * Checks each scanned entry against the loaded records, loads the matching files and shows a summary.
	 */
	private void processRecords(boolean loadFromList) {
		Captions.setComponentsEnabled(filePanel, false);
		String notFound = "";
		String notListed = "";
		
		String value = "";
		String details = "";
		String ext = "";
		int count = 0;
		PropertyMap cache = loader.getResults();
		Set<?> fileSet = cache.entries();
		Iterator<?> fileIterator = fileSet.iterator();
		while (fileIterator.hasNext()) {
			Map.Entry<?, ?> fileEntry = (Map.Entry<?, ?>) fileIterator.next();
			String key = (String) fileEntry.getKey();
			SearchResult entry = (SearchResult) fileEntry.getValue();
			
			boolean isMatch = false;
			
			if (!loadFromList || ((records != null) && records.containsKey(key))) {
				if (loadFromList) {
					PropertyMap item = (PropertyMap) records.get(key);
					value = item.getString(STRINGS[89], "");
					details = item.getString(STRINGS[74], "");
					ext = item.getString(STRINGS[107], "");
				}

				PropertyMap attrs = entry.getProperties();
				if (attrs.containsKey(value)) {		
					if (details.equals(placeholder) || details.equals(emptyValue)) {
						isMatch = true;
						
					} else {
						String val = attrs.getString(value, "");
						if (val.equals("") && details.equals(defaultValue)) {
							isMatch = true;
						} else {

						if (val.equals(details)) {
							isMatch = true;
						}
						}
					}
					
				} else {
					if (details.equals(placeholder)) {
						isMatch = true;
					}
					else if (details.equals(emptyValue)) {
						isMatch = true;
					}
				}
				
				if (!isMatch) {
					continue;
				}
				else {
					count++;
					boolean isLoaded = FileFinder.load(entry.getFile(), value, ext, false); 
					if (!isLoaded) {
						notFound = notFound + key + "\n";
						continue;
					}
				}				
			}
			else {
				notListed = notListed + key + "\n";
				Log.logger.error(STRINGS[80] + key + STRINGS[28]);
				continue;
			}
		}
		
		String msg = "";
				
		if (!notFound.equals("")) {
			msg += STRINGS[1] + notFound + STRINGS[118];
			JOptionPane.showMessageDialog(frame, msg, STRINGS[58], JOptionPane.WARNING_MESSAGE);
		}
		
		int i = fileSet.size();
		String s = STRINGS[117] + count + STRINGS[46] + i + STRINGS[8];
		
		runButton.setText(s);
		runButton.setEnabled(false);
		runButton.setFont(new Font(STRINGS[22], Font.BOLD, 12));
		Captions.setComponentsEnabled(filePanel, true);		
	}


	/**
	 * Adds every scanned entry to the result table.
	 */
	final void populateTable() {
		int n = 0;
		PropertyMap cache = loader.getResults();
		Set<?> fileSet = cache.entries();
		List<FileEntry> list = new ArrayList<>();
		Iterator<?> fileIterator = fileSet.iterator();
		while (fileIterator.hasNext()) {
			Map.Entry<?, ?> fileEntry = (Map.Entry<?, ?>) fileIterator.next();
			String key = (String) fileEntry.getKey();
			SearchResult entry = (SearchResult) fileEntry.getValue();
			boolean isAssigned = true;
			EntryValue listState = EntryValue.UNDEFINED;
			File file = entry.getFile();
			FileEntry tv = new FileEntry(resultModel, file, listState, key, 0, -1, "");
			resultModel.addRow(tv);
			n++;
		}
	}  
	/**
	 * Reads the number of selected rows of the given table.
	 */
	public void selectionChanged(JTable table) {
	    int v = table.getSelectedRows().length;
		
	}


	public void reset() {

	}
		
	/**
	 * Copies selected table rows to the system clipboard as tab-separated text.
	 * @param addHeader whether to include the header row and all columns
	 */
	public void copySelection(boolean addHeader) {
		int[] selectedRows = resultModel.getTable().getSelectedRows();
		int v = resultModel.getTable().getSelectedRows().length;
		if (v > 0) {
			StringBuilder clipboardString = new StringBuilder();
			if (addHeader) {
				String column = STRINGS[25] + STRINGS[69];
				clipboardString.append(column);
			}

			for (int row : selectedRows) {
				FileEntry tableEntry = resultModel.getRow(row);
				String s;
				if (addHeader) {
					s = tableEntry.getFileType() + "\t" + tableEntry.getFilePath() + "\t" + tableEntry.getFileExtension() + "\t"
					+ tableEntry.getId() + "\t" + tableEntry.getPosition() + "\t"
					+ tableEntry.getState() + "\t" + tableEntry.getComment() + "\t"
					+ tableEntry.getDescription();
				}
				else {					
					s = tableEntry.getFileExtension();
				}
				clipboardString.append(s).append(STRINGS[106]);
			}

			StringSelection stringSelection = new StringSelection(clipboardString.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
		}
	}
	
}
