/*
 * Builds a Swing window that pairs each image file found under an input directory with a matching
 * file under an output directory, and lists the pairs in a table. The two paths come from text
 * fields, directory choosers or the ButtonBinder callbacks, and updateButtons recolors the fields
 * and enables the process button when both paths exist. processFiles walks the input tree and
 * opens each file as an ImageFile. It picks an image from the file's root node by the input
 * NodeFlag, then looks for name plus suffix under the output directory and picks that file's image
 * by the output NodeFlag. Each match becomes one checked row, and every step is logged to a
 * LogWindow; after a run the save button writes the checked rows to a text file.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import engine.ImageHandle;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class BatchProcessorWindow
{
	JFrame frame;
	private final JPanel contentPanel = new JPanel();

	private JTextField outputField;
	JTextField inputField;

	private JTextField suffixField;
	private JXTable resultTable;
	/**
	 * Reading strings here is fine: the static block fills the table when the class initializes,
	 * before any instance field initializer runs.
	 */
	String listFileName = strings[27];

	private JCheckBox suffixCheckBox;
	/**
	 * Set by the output chooser, then overwritten from outputField at the start of every
	 * processFiles run, so a typed path wins over an earlier chooser pick.
	 */
	private File outputDir = null;
	/**
	 * Set by the input chooser and by processFiles. The save handler depends on it being non-null,
	 * which holds because saving is only enabled after a run.
	 */
	File inputDir = null;
	private JLabel statusLabel;
	private JButton saveListButton;
	private JButton processButton;

	private LogWindow logPanel;

	/**
	 * Written only by updateButtons, from whether each field names an existing path.
	 */
	private boolean inputValid = false, outputValid = false;
	private JComboBox inputFormatBox;
	private JComboBox outputFormatBox;

	public static void main(String[] args)
	{
		// Builds the window on the Swing event thread.
		EventQueue.invokeLater(new LookAndFeelLauncher());
	}

	public BatchProcessorWindow()
	{
		initComponents();
	}

	private void initComponents()
	{
		frame = new JFrame();
		// The listener is given this window, so it can reach the window's fields when the frame
		// closes.
		frame.addWindowListener(new WindowCloseListener(this));
		frame.setIconImage(Toolkit.getDefaultToolkit().getImage(BatchProcessorWindow.class.getResource(strings[49])));
		frame.setBounds(100, 100, 921, 384);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setTitle(strings[11]);
		frame.getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		frame.getContentPane().add(contentPanel, strings[46]);
		contentPanel.setLayout(new MigLayout("", strings[48], strings[34]));
		{
			// Owned by the frame; it is cleared at the start of each run and made visible at the
			// end of one that completes.
			logPanel = new LogWindow(frame);
		}
		{
			JPanel inputPanel = new JPanel();
			inputPanel.setToolTipText(strings[13]);

			contentPanel.add(inputPanel, strings[53]);
			inputPanel.setLayout(new MigLayout(strings[44], strings[61], strings[30]));
			{
				JLabel lblInDir = new JLabel(strings[1]);
				inputPanel.add(lblInDir, strings[67]);
			}
			{
				inputField = new JTextField();
				inputField.setColumns(10);
				inputPanel.add(inputField, strings[45]);
				inputField.addKeyListener(new PathFieldKeyListener(this));
				// The callback receives an array of files and hands it to setPathFromFiles, which
				// fills inputField and refreshes the buttons.
				new ButtonBinder(inputField, ButtonStyler.style(Color.BLUE, strings[2]), true, files -> setPathFromFiles(inputField, files));
			}
			{
				JButton btnInDir = new JButton(strings[25]);
				btnInDir.addActionListener(event ->
				{
                	DirectoryChooser2 dirChooser = new DirectoryChooser2();
                	dirChooser.setMultiSelectionEnabled(false);
                	dirChooser.setDialogTitle(strings[64]);
                	dirChooser.setFileSelectionMode(DirectoryChooser2.DIRECTORIES_ONLY);
                	dirChooser.setAcceptAllFileFilterUsed(false);
                	dirChooser.setDialogType(0);
                	dirChooser.setCurrentDirectory(new File(inputField.getText()));
                	boolean available = false;
                	File selectedDir = null;
                	// The loop runs the dialog at most once: approval sets selectedDir and cancel
                	// sets available, and either ends the loop.
                	while (!available && selectedDir == null)
                	{
                		int value = dirChooser.showOpenDialog(frame);
                		if (value == DirectoryChooser2.APPROVE_OPTION)
                		{
                			selectedDir = dirChooser.getSelectedFile();
                			inputDir = selectedDir;
                			inputField.setText(inputDir.getAbsolutePath());
                		}
                		else
                		{
                			available = true;
                		}
                	}
                });
				inputPanel.add(btnInDir, strings[0]);
			}
		}
		{
			inputFormatBox = new JComboBox();
			// Both combo boxes offer the same six flags and start on DEFAULT; this one chooses
			// which image is taken from each source file's root node.
			inputFormatBox.setModel(new DefaultComboBoxModel(new NodeFlag[]
			{ NodeFlag.BASE, NodeFlag.DEFAULT, NodeFlag.ALTERNATE, NodeFlag.ORIGINAL, NodeFlag.GENERATED, NodeFlag.BACKUP }));
			inputFormatBox.setSelectedItem(NodeFlag.DEFAULT);
			contentPanel.add(inputFormatBox, strings[40]);
		}
		{
			JPanel outputPanel = new JPanel();
			outputPanel.setToolTipText(strings[54]);
			contentPanel.add(outputPanel, strings[6]);
			outputPanel.setLayout(new MigLayout(strings[16], strings[17], strings[63]));
			{
				JLabel lblOutDir = new JLabel(strings[22]);
				outputPanel.add(lblOutDir, strings[72]);
			}
			{
				outputField = new JTextField();
				outputPanel.add(outputField, strings[26]);
				outputField.setColumns(10);
				outputField.addKeyListener(new PathFieldKeyListener(this));

				new ButtonBinder(outputField, ButtonStyler.style(Color.BLUE, strings[31]), true, files -> setPathFromFiles(outputField, files));
			}
			{
				JButton btnOutDir = new JButton(strings[55]);
				btnOutDir.addActionListener(event ->
				{
                	DirectoryChooser2 dirChooser = new DirectoryChooser2();
                	dirChooser.setMultiSelectionEnabled(false);
                	dirChooser.setDialogTitle(strings[52]);
                	dirChooser.setFileSelectionMode(DirectoryChooser2.DIRECTORIES_ONLY);
                	dirChooser.setDialogType(DirectoryChooser2.OPEN_DIALOG);
                	// The output chooser starts in the parent of whatever path is in the input
                	// field, not in the output field's path.
                	dirChooser.setCurrentDirectory(new File(inputField.getText()).getParentFile());
                	dirChooser.setAcceptAllFileFilterUsed(false);
                	boolean available = false;
                	File selectedDir = null;
                	while (!available && selectedDir == null)
                	{
                		int value = dirChooser.showOpenDialog(frame);
                		if (value == DirectoryChooser2.APPROVE_OPTION)
                		{
                			selectedDir = dirChooser.getSelectedFile();
                			outputDir = selectedDir;
                			outputField.setText(outputDir.getAbsolutePath());
                			// Choosing an output directory enables processing directly, without
                			// calling updateButtons.
                			processButton.setEnabled(true);
                		}
                		else
                		{
                			available = true;
                		}
                	}
                });
				outputPanel.add(btnOutDir, strings[47]);
			}
			{
				suffixCheckBox = new JCheckBox(strings[41]);
				suffixCheckBox.setToolTipText(strings[39]);

				outputPanel.add(suffixCheckBox, strings[58]);
			}
			{
				suffixField = new JTextField();
				suffixField.setToolTipText(strings[5]);
				outputPanel.add(suffixField, strings[33]);
				suffixField.setColumns(10);
			}
		}
		{
			outputFormatBox = new JComboBox();
			contentPanel.add(outputFormatBox, strings[3]);
			outputFormatBox.setModel(new DefaultComboBoxModel(new NodeFlag[]
			{ NodeFlag.BASE, NodeFlag.DEFAULT, NodeFlag.ALTERNATE, NodeFlag.ORIGINAL, NodeFlag.GENERATED, NodeFlag.BACKUP }));
			outputFormatBox.setSelectedItem(NodeFlag.DEFAULT);
		}
		{
			JPanel tablePanel = new JPanel();
			contentPanel.add(tablePanel, strings[36]);
			tablePanel.setLayout(new MigLayout("", strings[73], strings[17]));
			{
				resultTable = new JXTable();
				// The single row of nulls only fills the empty table; processFiles clears all rows
				// before adding real ones. Columns 0 to 4 are the check flag, input path, input
				// relative path, output path and output relative path.
				resultTable.setModel(new ResultTableModel(this,
				        new Object[][]
					        {
					        {null, null, null, null, null,},
					        },
				        new String[]
					        {strings[9], strings[51], strings[28], strings[65], strings[42]}));
				resultTable.getColumnModel().getColumn(0).setPreferredWidth(35);
				resultTable.getColumnModel().getColumn(0).setMaxWidth(35);
				// The two relative-path columns are hidden from view but stay in the model, so the
				// save handler can still read them.
				hideColumn(resultTable, 2);
				hideColumn(resultTable, 4);
				JScrollPane mainScrollPane = new JScrollPane(resultTable);
				tablePanel.add(mainScrollPane, strings[12]);
			}
			{
				processButton = new JButton(strings[15]);
				processButton.setEnabled(false);
				processButton.setFont(new Font(strings[60], Font.BOLD, 11));
				processButton.addActionListener(event -> processFiles());
				tablePanel.add(processButton, strings[19]);
			}
			{
				statusLabel = new JLabel("");
				tablePanel.add(statusLabel, strings[62]);
			}
		}
		{
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			frame.getContentPane().add(panel, strings[70]);
			{
				saveListButton = new JButton(strings[71]);
				saveListButton.setEnabled(false);
				saveListButton.addActionListener(event ->
				{
                	DirectoryChooser2 picker = new DirectoryChooser2();
                	picker.setMultiSelectionEnabled(false);
                	picker.setDialogTitle(strings[29]);
                	picker.setFileSelectionMode(DirectoryChooser2.FILES_AND_DIRECTORIES);
                	picker.setAcceptAllFileFilterUsed(false);
                	picker.setDialogType(DirectoryChooser2.SAVE_DIALOG);
                	// The default selection is built by appending listFileName directly to the
                	// parent path string of inputDir.
                	picker.setCurrentDirectory(inputDir.getParentFile());
                	picker.setSelectedFile(new File(inputDir.getParent() + "" + listFileName));
                	boolean available = false;
                	File selectedFile = null;
                	while (!available && selectedFile == null)
                	{
                		int value = picker.showOpenDialog(frame);
                		if (value == DirectoryChooser2.APPROVE_OPTION)
                		{
                			try
                			{
                				selectedFile = picker.getSelectedFile();
                				// The false argument truncates any existing file instead of
                				// appending to it.
                				FileWriter fw = new FileWriter(selectedFile, false);
                				PrintWriter pw = new PrintWriter(fw);
                				for (int i = 0; i < resultTable.getRowCount(); i++)
                				{
                					// Only rows whose first column is checked are written; every
                					// row from processFiles starts as true, and unchecking a row
                					// in the table leaves it out.
                					if ((boolean) resultTable.getValueAt(i, 0))
                					{
                						String inPath = resultTable.getValueAt(i, 1).toString();
                						String inRel = resultTable.getValueAt(i, 2).toString();
                						String outPath = resultTable.getValueAt(i, 3)
                						        .toString();
                						String outRel = resultTable.getValueAt(i, 4).toString();
                						inPath = inPath.replace("", "");
                						inRel = inRel.replace("", "");
                						outPath = outPath.replace("", "");
                						outRel = outRel.replace("", "");
                						pw.println(strings[37] + inPath);
                						pw.println(strings[18] + inRel);
                						pw.println(strings[57] + outPath);
                						pw.println(strings[50] + outRel);
                						// Each saved row becomes four prefixed lines (input path,
                						// input relative, output path, output relative) followed
                						// by a blank separator line.
                						pw.println("");
                					}
                				}
                				pw.close();
                				fw.close();
                			}
                			catch (IOException e)
                			{
                				// selectedFile is already set when a write fails, so the loop
                				// still ends after the failure is logged.
                				LogUtil.LOGGER.debug(LogUtil.stackTrace(e));
                			}
                		}
                		else
                		{
                			available = true;
                		}
                	}
                });
				saveListButton.setActionCommand(strings[20]);
				panel.add(saveListButton);
				frame.getRootPane().setDefaultButton(saveListButton);
			}
			{
				JButton closeButton = new JButton(strings[10]);
				// The frame is disposed rather than the program exited, matching the
				// DISPOSE_ON_CLOSE setting.
				closeButton.addActionListener(event -> frame.dispose());
				closeButton.setActionCommand(strings[21]);
				panel.add(closeButton);
			}
		}
	}

	private void setPathFromFiles(JTextField targetField, File[] files)
	{
		// No files means nothing changes.
		if (CollectionUtils.isEmpty(files))
			return;
		File file = files[0];
		// With several files, the parent of the first is used. Dropping a.png and b.png from /img,
		// for example, sets the field to /img.
		if (files.length > 1)
		{
			file = file.getParentFile();
		}
		// A path that does not exist leaves the field and buttons as they were.
		if (file.exists())
		{
			targetField.setText(file.getAbsolutePath());
			updateButtons();
		}
	}

	public void hideColumn(JXTable table, int index)
	{
		// Setting preferred, minimum and maximum width to zero keeps the column in the model but
		// gives it no visible space.
		table.getColumnModel().getColumn(index).setPreferredWidth(0);
		table.getColumnModel().getColumn(index).setMinWidth(0);
		table.getColumnModel().getColumn(index).setMaxWidth(0);
	}

	private void processFiles()
	{
		try
		{
			String inFilePath = "";
			String suffix = "";
			String name;
			// The suffix is applied only when the checkbox is ticked; otherwise an empty suffix
			// leaves names as they are.
			if (suffixCheckBox.isSelected())
			{
				suffix = suffixField.getText();
			}

			// The directories are rebuilt from the text fields, so a path typed after using a
			// chooser is the one processed.
			inputDir = new File(inputField.getText());
			outputDir = new File(outputField.getText());

			logPanel.clear();

			Path dir = java.nio.file.Paths.get(inputDir.getAbsolutePath());
			FileCollector walker = new FileCollector(strings[38]);
			Files.walkFileTree(dir, walker);
			// finish is called after the walk and before walker.files is read.
			walker.finish();
			logPanel.append(walker.files.size() + strings[56] + "\n");
			DefaultTableModel mainModel = (DefaultTableModel) resultTable.getModel();
			// Clearing to zero rows drops both the placeholder row and the results of any earlier
			// run.
			mainModel.setRowCount(0);
			int iterationCount = 0;
			for (String str : walker.files)
			{
				Path inPath = Paths.get(str);
				ImageFile curImg = null;
				try
				{
					// A file that cannot be opened is logged and skipped, without stopping the
					// batch or being counted.
					curImg = new ImageFile(inPath, null, true);
				}
				catch (Exception e)
				{
					logPanel.append(strings[69] + str + "\n");
					logPanel.append(e.getMessage() + "\n");
					continue;
				}
				// The count covers files that opened, not files that matched. With 5 files found
				// and 1 failing to open, the final count is 4 however many rows are added.
				iterationCount++;
				name = curImg.getName();
				String msg = strings[35] + name + strings[23] + iterationCount + strings[59] + walker.files.size() + "";
				logPanel.append(msg + "\n");

				Node4 sourceNode = curImg.getRootNode();
				if (sourceNode == null)
				{
					LogUtil.LOGGER.error(strings[24] + curImg.getName());
					continue;
				}
				// Both the input and output images are looked up with Flag.NONE.
				ImageHandle sourceImg = sourceNode.getImage((NodeFlag) inputFormatBox.getSelectedItem(), Flag.NONE);
				if (sourceImg.isValid())
				{
					name = curImg.getName();
					name = name + suffix;
					// The output is expected in a subdirectory named after the source plus suffix.
					// With output /out, name a and suffix _v2, the file looked for is
					// /out/a_v2/a_v2 followed by the fixed ending from strings[32].
					Path outDir = outputDir.toPath().resolve(name);
					Path outPath = outDir.resolve(name + strings[32]);

					// A source without a matching output file is logged and gets no row.
					if (!outPath.toFile().exists())
					{
						logPanel.append(strings[14] + outPath + "\n");
						continue;
					}
					// This open sits outside the inner try, so an exception here ends the whole
					// run in the outer catch; the status label and save button are then left as
					// they were.
					ImageFile oCurImg = new ImageFile(outPath, null, true);
					Node4 outNode = oCurImg.getRootNode();
					if (outNode == null)
					{
						LogUtil.LOGGER.error(strings[43] + oCurImg.getName());
						continue;
					}
					ImageHandle outImg = outNode.getImage((NodeFlag) outputFormatBox.getSelectedItem(),
					        Flag.NONE);
					if (outImg.isValid())
					{
						// Each image path is made relative to the directory of its own file, which
						// is the form the hidden columns and the saved list keep.
						Path inRelPath = inPath.toFile().toPath().getParent().relativize(sourceImg.getPath());
						Path outRelPath = outPath.toFile().toPath().getParent().relativize(outImg.getPath());
						mainModel.addRow(new Object[]
						{ true, inPath, inRelPath.toString(), outPath, outRelPath.toString() });
						msg = curImg.getName() + strings[66];
						logPanel.append(msg + "\n");
					}
					else
					{
						msg = strings[8] + outImg;
						logPanel.append(msg + "\n");
					}
				}
				else
				{
					msg = strings[7] + curImg.getName() + strings[68]
					        + sourceImg
					        + "";
					logPanel.append(msg + "\n");
				}
			}
			// The status line reports the count of files opened, from the loop above.
			String msg = strings[4] + iterationCount;
			statusLabel.setText(msg);
			logPanel.append(msg + "\n");
			logPanel.append("\n");
			logPanel.setVisible(true);
			// Saving becomes possible only after a run reaches this point, which guarantees
			// inputDir is set for the save handler.
			saveListButton.setEnabled(true);
		}
		catch (Exception e)
		{
			LogUtil.LOGGER.debug(LogUtil.stackTrace(e));
		}
	}

	/**
	 * The check is existence only, so a regular file passes as well as a directory.
	 */
	private boolean isPathValid(JTextField field)
	{
		File outDir = new File(field.getText());
		boolean returnValue = false;
		returnValue = outDir.exists();
		if (returnValue)
		{
			// The text color marks the result: black for an existing path, red for a missing one.
			field.setForeground(Color.BLACK);
		}
		else
		{
			field.setForeground(Color.RED);
		}
		return returnValue;
	}

	/**
	 * The process button is enabled only when both fields name existing paths; both fields are
	 * recolored on every call.
	 */
	final boolean updateButtons()
	{
		boolean pathValid = false;

		if (isPathValid(inputField))
		{
			inputValid = true;
		}
		else
		{
			inputValid = false;
		}
		if (isPathValid(outputField))
		{
			outputValid = true;
		}
		else
		{
			outputValid = false;
		}
		if (inputValid && outputValid)
		{
			processButton.setEnabled(true);
		}
		else
		{
			processButton.setEnabled(false);
			pathValid = false;
		}
		return pathValid;
	}

	/**
	 * Filled once by the static block below; every label, tooltip, layout constraint and log
	 * prefix in the class is read from it by index.
	 */
	private static final String[] strings;
	// Decodes the two packed string tables: each chunk is prefixed by its length
	// (the first one is 8 long) and XOR-masked with the table key and a 7-step pattern.
	static
	{
		String[] strs = new String[74];
		int i = 0;
		String modString = "";
		int modLength = "".length();
		int modChar = 8;
		int modResults = -1;
		int modKey = 57;
		boolean secondTable = false;
		for (;;)
		{
			// modResults starts at -1, so this step moves it onto the first chunk.
			modResults++;
			String modStr = modString.substring(modResults, modResults + modChar);
			char[] trueText = modStr.toCharArray();
			int j = 0;
			do
			{
				int xorMask;
				switch (j % 7)
				{
				case 0:
					xorMask = 13;
					break;
				case 1:
					xorMask = 95;
					break;
				case 2:
					xorMask = 19;
					break;
				case 3:
					xorMask = 115;
					break;
				case 4:
					xorMask = 88;
					break;
				case 5:
					xorMask = 95;
					break;
				default:
					xorMask = 99;
				}
				trueText[j] = (char) (trueText[j] ^ (modKey ^ xorMask));
				j++;
			}
			while (j < trueText.length);
			// Strings are stored in decoding order, so each index used in the class is a chunk's
			// position in the tables.
			String yourText = new String(trueText).intern();
			strs[i++] = yourText;
			modResults += modChar;
			if (modResults < modLength)
			{
				modChar = modString.charAt(modResults);
				continue;
			}
			// The loop ends once the second table has been read; after the first, the state is
			// reset for the second with a different key.
			if (secondTable)
			{
				break;
			}
			modString = "";
			modLength = "".length();
			modChar = 8;
			modResults = -1;
			modKey = 98;
			secondTable = true;
		}
		strings = strs;
	}
}
