package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.text.Style;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;

public class TableExportFrame extends JFrame {
	private static final long serialVersionUID = -1385175209613859822L;
	public Style boldStyle;
	public Style headerStyle;
	public Style bodyStyle;
	private HeaderPanel headerPanel;
	private JPanel controlPanel;
	private JPanel columnPanel;
	private JButton exportButton;
	public int result = 2;
	public String message = "";
	ActionListener escapeListener= event -> {
        closeWindow();
    };
	private JXTable table;
	private JScrollPane scrollPane;
	private TableExportFrame frame;
	private JCheckBox[] columnBoxes;
	private final int defaultCloseOp;
	private static final String[] strings;
	static {
		String[] decoded = new String[60];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u0010';
		int pos = -1;
		int key = 30;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 72;
					break;
				default:
					mask = 80;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			// each part is preceded by its length
			if ((pos += partLength) < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// the remaining strings come from a second block with another key
			encoded = "";
			encodedLength = encoded.length();
			partLength = '\u0003';
			pos = -1;
			key = 90;
			lastBlock = true;
		}
		strings = decoded;
	}

	public TableExportFrame() {
		this.defaultCloseOp = 2;
		this.setDefaultCloseOperation(this.defaultCloseOp);
		this.frame = this;
		final KeyStroke keyStroke = KeyStroke.getKeyStroke(27, 0);
		this.rootPane.registerKeyboardAction(this.escapeListener, keyStroke, 2);
		this.setIconImage(Toolkit.getDefaultToolkit().getImage(TableExportFrame.class.getResource(TableExportFrame.strings[21])));
		this.addWindowListener(new WindowCloseHandler(this));
		this.setTitle(TableExportFrame.strings[15]);
		this.setSize(888, 795);
		this.getContentPane().setLayout(new MigLayout("", TableExportFrame.strings[44], TableExportFrame.strings[19]));
		this.headerPanel = new HeaderPanel();
		this.getContentPane().add(this.headerPanel, TableExportFrame.strings[23]);
		(this.columnPanel = new JPanel()).setBorder(new EtchedBorder(1, null, null));
		this.getContentPane().add(this.columnPanel, TableExportFrame.strings[9]);
		this.columnPanel.setLayout(new FlowLayout(1, 5, 5));
		this.scrollPane = new JScrollPane();
		this.getContentPane().add(this.scrollPane, TableExportFrame.strings[56]);
		this.table = new JXTable();
		this.scrollPane.setViewportView(this.table);
		(this.controlPanel = new JPanel()).setBorder(null);
		this.getContentPane().add(this.controlPanel, TableExportFrame.strings[40]);
		this.controlPanel.setLayout(new MigLayout(TableExportFrame.strings[1], TableExportFrame.strings[10], TableExportFrame.strings[16]));
		final JPanel panel = new JPanel();
		this.controlPanel.add(panel, TableExportFrame.strings[54]);
		panel.setLayout(new MigLayout(TableExportFrame.strings[46], TableExportFrame.strings[11], TableExportFrame.strings[59]));
		final JButton button = new JButton(TableExportFrame.strings[55]);
		button.setActionCommand(TableExportFrame.strings[31]);
		button.setIcon(IconLoader.load(TableExportFrame.strings[26], TableExportFrame.strings[43], 16));
		button.addActionListener(l -> closeWindow());
		panel.add(button, TableExportFrame.strings[18]);
		(this.exportButton = new JButton(TableExportFrame.strings[41])).setFont(new Font(TableExportFrame.strings[33], 1, 11));
		this.exportButton.setActionCommand(TableExportFrame.strings[34]);
		this.exportButton.setIcon(IconLoader.load(TableExportFrame.strings[49], TableExportFrame.strings[42], 16));
		this.exportButton.addActionListener(l -> exportTable());
		this.getRootPane().setDefaultButton(this.exportButton);
		panel.add(this.exportButton, TableExportFrame.strings[35]);
	}

	final void rebuildColumns() {
		Config[] configs = null;
	    Config[] allConfigs = ConfigStore.loadConfigs();
    	{
            configs = allConfigs;
        }

		DefaultTableModel newModel = new DefaultTableModel(0, 0);

        columnBoxes = new JCheckBox[ActivationState.values().length+2];
        int store = 0;
        newModel.addColumn(TableExportFrame.strings[13]);
        store += 1;
        newModel.addColumn(TableExportFrame.strings[30]);
        boolean en = false;
        ActivationState[] enabled = {ActivationState.DISCOVERPLUS, ActivationState.STANDARD, ActivationState.EXPERT, ActivationState.EDFAVANCEE};
         // set enabled to the editions to show
		{ 
			for (ActivationState edition : ActivationState.values()) {
            
				for (ActivationState enabledEdition : enabled) {
					if (edition.equals(enabledEdition)) {
						en = true;
					}
				}
				columnBoxes[++store] = new JCheckBox(edition.label());
				columnBoxes[store].setSelected(en);
				columnBoxes[store].addActionListener(new ColumnToggleListener(this, store));
				columnPanel.add(columnBoxes[store]);			
				newModel.addColumn(edition.label());
				en = false;	
			}
			
			String[] row = new String[ActivationState.values().length+2];
			
			
			for (FeatureFlag f : FeatureFlag.values()) {
			
				int i = 0;

				row[i] = f.code(); i+=1;
				row[i] = f.title();
				
				for (ActivationState a : ActivationState.values()) { EditionNotifier.notifyEdition(a);
					if (a.equals(ActivationState.EXPERT)) {
						if (f == FeatureFlag.ExportFormat_STEP) System.out.println(true);
					}
					i+=1; row[i] = f.isActive() ? TableExportFrame.strings[58] : ""; 
				}
				
				newModel.addRow(row);
				
			}


		}
		table.setModel(newModel);
		
		// default sizing
		TableColumn a = table.getColumnModel().getColumn(0);
        a.setMinWidth(100); a.setMaxWidth(200); a.setPreferredWidth(150);
		TableColumn b = table.getColumnModel().getColumn(1);
		b.setMinWidth(150); b.setMaxWidth(250); b.setPreferredWidth(200);

		for (int i = 2; i < ActivationState.values().length+2; i++) {
			setColumnWidths(i, 70, 100);
		}
		
		exportButton.setEnabled(true);
		// Force a re-layout.
		frame.validate();
		frame.toFront();
		
	}
	
	void setColumnWidths(int col, final int min, final int pref) {
		if (columnBoxes[col] == null) {
			System.err.println(TableExportFrame.strings[5] + col);
			return;
		}
		if (col > table.getColumnModel().getColumnCount()) {
			System.err.println(TableExportFrame.strings[51] + col);
			return;
		}
		TableColumn column = table.getColumnModel().getColumn(col);
		int _min = min;
		int _pref = pref;
		if (columnBoxes[col].isSelected() == false) {
			_min = 0;
			_pref = 0;
		}

	   	column.setMinWidth(_min);
		column.setMaxWidth(_pref);
        column.setPreferredWidth(_min);
		
		// Force a re-layout.
		frame.validate();
	}
	
	
	private void refreshColumn(int col, boolean selected) {
		TableColumn column = table.getColumnModel().getColumn(col);
		selected = columnBoxes[col].isSelected();
		frame.validate();
	}
	
	private void exportTable() {
		saveTable();
	}
	
	final void closeWindow() {
		result = 2;
		setVisible(false);
		return;
	}

	/**
	 * Writes the feature table to the given path, with one column for each edition named in columns,
	 * or for every edition when the list is empty.
	 * @param savePath String
	 * @param columns an ArrayList of edition labels, checked against the valid editions.
	 * @throws FileNotFoundException 
	 * @throws IllegalArgumentException when a column name matches no edition
	 */
	public static void exportToFile(String savePath, ArrayList<String> columns) throws FileNotFoundException, IllegalArgumentException  {
		File saveTo = new File(savePath);

		Config[] configs = ConfigStore.loadConfigs();

    	// write to file save path.
		{
			try (PrintWriter thisWriter = new PrintWriter(saveTo))
			{
			
				final String columnDelim = "";			
				// header row
				// Foreach string param, find the corresponding Edition column and keep it.
				ActivationState[] activeEditions = new ActivationState[ActivationState.values().length];
				int validColumnsFound = 0;
				int selectedColumnsFound = 0;
			
				if (!columns.isEmpty()) {
					for (String c : columns) {
						for (ActivationState b : ActivationState.values()) {
							if (c.equals(b.label())) {
								activeEditions[validColumnsFound] = b;
								validColumnsFound+=1;
								break;
							}
						}
						selectedColumnsFound+=1;
						if (selectedColumnsFound != validColumnsFound) {
							throw new IllegalArgumentException(c + TableExportFrame.strings[22]); 
						}
					}
				} else {
					// add all the columns for export.
					activeEditions = ActivationState.values();
				}
				StringBuilder headerRowStringSB = new StringBuilder(TableExportFrame.strings[25]);
				String headerRowString = "";

				for (ActivationState a : activeEditions) {
					if (a == null) { break; }
					headerRowString = headerRowString.concat(columnDelim + a.label());
				}
				headerRowStringSB.append(headerRowString).append(columnDelim);
				headerRowString = headerRowStringSB.toString();
				// write the remaining rows...
				thisWriter.println(headerRowString);
				String nextRow = "";
					
				for (FeatureFlag f : FeatureFlag.values()) {
					
					nextRow = new StringBuilder("").append(f.code() + columnDelim + f.title()).toString();
					for (ActivationState a : activeEditions) { 
						String valString = "";	
						if (a == null) { break; }
						EditionNotifier.notifyEdition(a);
						if (f.isActive()) { valString = TableExportFrame.strings[39]; }
						nextRow = nextRow.concat(columnDelim + valString);
					}
					nextRow = nextRow.concat(columnDelim);
					thisWriter.println(nextRow);
				}
	    			
			}
        }
	
	}
	

	public static void main(String[] args) {
		Config[] configs = ConfigStore.loadConfigs();

		if (args.length > 0) {
			if (args[0].equals(TableExportFrame.strings[4])) {
				if (args.length < 2) {
					throw new IllegalArgumentException(TableExportFrame.strings[29]);
				}
				else {
					String exportFilename = args[1];
					ArrayList<String> params = new ArrayList<String>();
					int look = 0;
					while (look+2 < args.length) {
						// add the params
						if (!params.contains(args[look+2])) {
							params.add(args[look+2].toUpperCase());
						}
						look+=1;
					}
					try {
					exportToFile(exportFilename, params);

					System.out.println(TableExportFrame.strings[45] + exportFilename);
					return;
					}
					catch (FileNotFoundException fnfe) {
						System.err.println(TableExportFrame.strings[47] + exportFilename);
						return;
					}
					catch (IllegalArgumentException iae) {
						System.err.println(iae.getMessage());
						if (configs != null) {
							return;
						}
					}
				}
			}
		}

		Properties properties = new Properties();
		properties.put(TableExportFrame.strings[50], "");
		properties.put(TableExportFrame.strings[7], TableExportFrame.strings[17]);
		properties.put(TableExportFrame.strings[38], TableExportFrame.strings[2]);
		properties.put(TableExportFrame.strings[0], TableExportFrame.strings[2]);
		properties.put(TableExportFrame.strings[37], TableExportFrame.strings[24]);
		properties.put(TableExportFrame.strings[14], TableExportFrame.strings[32]);
		properties.put(TableExportFrame.strings[48], TableExportFrame.strings[12]);
		try {
			AluminiumLookAndFeel.setTheme(properties);
			UIManager.setLookAndFeel(TableExportFrame.strings[6]);
		}
		catch (Exception e) {
			Log2.logger.debug(Log2.describe(e));
		}

		EventQueue.invokeLater(new AppStarter2());
	}

	private static class AppStarter2 implements Runnable {
		@Override
		public void run() {
			final TableExportFrame frame = new TableExportFrame();
			frame.rebuildColumns();
			frame.setVisible(true);
		}
	}

	private File chooseFile(Path dir, String filename, String extension) {

        final File initialFile = dir.resolve(filename + extension).toFile();
        FileChooser fileChooser = new FileChooser(dir.toFile());

        fileChooser.setDialogTitle(Localizer.translate(TableExportFrame.strings[3]));
        fileChooser.setMultiSelectionEnabled( false );
        fileChooser.setAcceptAllFileFilterUsed( false );
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        fileChooser.setSelectedFile(initialFile);

        File outputFile = null;

        int response = fileChooser.showOpenDialog( this );

        if( response == JFileChooser.APPROVE_OPTION ) {
        	outputFile = fileChooser.getSelectedFile();
        	if (! FilenameUtils.getExtension(outputFile.getName()).equalsIgnoreCase(extension)) {
                outputFile = new File(outputFile + extension);
            }

        }

        return outputFile;
    }
	
	// Lets the user choose a file and writes the table contents to it.
	private boolean saveTable() {
		String user = System.getProperty(TableExportFrame.strings[36]);
		Config[] localConfigs = ConfigStore.loadConfigs();
    	
        Path saveDir = Paths.get(user);
        String fileName = TableExportFrame.strings[52];
        File fileSave = chooseFile(saveDir, fileName, TableExportFrame.strings[20]);
        if (fileSave == null) {
        	return false;
        }
        boolean fileDeleted = true;
        
		if (fileSave.exists()) {
			int answer = JOptionPane.showConfirmDialog(this, TableExportFrame.strings[53], TableExportFrame.strings[27], JOptionPane.OK_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION) {
				return false;
			}
			else {
				try {
				fileDeleted = fileSave.delete();
				}
				catch (Exception e) { 
					fileDeleted = false;
				}
			}
         }
		
		if (!fileDeleted) {
			JOptionPane.showMessageDialog(this, TableExportFrame.strings[28] + fileName + TableExportFrame.strings[57], TableExportFrame.strings[8], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
	       try {
        	FileWriter saveTable = new FileWriter(fileSave, false);
        	PrintWriter csvWriter = new PrintWriter(saveTable);
        	String comma = "";
			int rowCount = table.getRowCount();
			int colCount = table.getColumnCount();
	
			Object[] hrow = new Object[table.getColumnCount()];
			Object[] data = new Object[table.getRowCount()];
        	StringBuilder sb = new StringBuilder();
			for (int i = 0; i < colCount; i++) {
				sb.append(table.getColumnName(i) + comma);
			}
			csvWriter.println(sb);
			for (int i = 0; i < table.getRowCount(); i++) {
				sb = new StringBuilder();
				for (int j = 0; j < colCount; j++) {
					sb.append((String) table.getValueAt(i, j) + comma);
				}
				csvWriter.println(sb);
			}
        	csvWriter.close();
			saveTable.close();
			
        	} catch (IOException e) { Log2.logger.debug(Log2.describe(e)); return false; }
		return true;
	}
}
