/*
 * A Swing window that loads a cache index from a chosen directory and writes its records out as
 * text files. The user types, browses to or drops a path; loadIfExists and loadFile read it
 * through CacheLoader into cacheIndex, enable export and show a dump in the log area. The export
 * button runs exportAll on a new thread. exportAll walks the index's pages either depth first into
 * one file, or breadth first into one appended file per level. Each record is formatted by
 * formatRecord into the shared lineBuffer, and the progress bar advances as records are written.
 * Captions, layout constraints and the output suffix all come from stringTable, which the static
 * initializer fills before any frame can be built.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ExportFrame extends JFrame {
	/**
	 * Assigned only by StartupTask after the constructor returns. It stays null during
	 * construction, so chooseDirectory, exportAll and printSummary, which use it as dialog parent
	 * and cursor owner, rely on the frame having been started through main.
	 */
	static JFrame ownerFrame;

	// formatting
	private static final Font plainFont;
	/**
	 * Built in the static initializer from a font name in stringTable at size 12.
	 * applyCheckBoxState swaps it with plainFont.
	 */
	private static final Font boldFont;
	private static final String headerText;
	private static final String footerText;
	private static final boolean debug = false;
	/**
	 * Separator placed between the fields of each record line in formatRecord.
	 */
	private static final String space = " ";

	/**
	 * Stays null until loadFile runs, which replaces it with whatever CacheLoader.load returns.
	 * isLoaded, exportAll and printSummary all test it before doing any work.
	 */
	CacheIndex cacheIndex;

	// components
	private JButton browseButton;
	private JButton exportButton;
	private JButton exitButton;
	private JProgressBar progressBar;
	/**
	 * exportAll uses this path, less one trailing separator, as the prefix of every output file
	 * name.
	 */
	JTextField pathField;
	private FileChooser2 fileChooser;

	private JPanel optionsPanel;
	JLabel pathLabel;

	private JPanel progressPanel;
	private JLabel progressLabel;

	private JPanel rangePanel;
	private JCheckBox rangeCheckBox;
	private JSpinner startPageSpinner;
	private JSpinner endPageSpinner;
	private JSpinner startLevelSpinner;
	private JSpinner endLevelSpinner;
	private JSpinner pageSizeSpinner;
	private JSpinner depthSpinner;
	private JLabel sizeLabel;
	private JLabel countLabel;
	private JPanel rangeDetailsPanel;

	private JPanel formatPanel;
	private JRadioButton singleFileRadio;
	private JRadioButton perLevelRadio;

	private JPanel sortPanel;
	private JCheckBox optionCheckBox;
	private JRadioButton defaultRadio;
	private JSpinner limitSpinner;
	private JRadioButton altRadio;
	private JRadioButton disabledRadio;
	private JPanel pathPanel;
	private JPanel logPanel;
	JTextArea logArea;
	private JToggleButton widthToggle;
	/**
	 * Packed size captured right after pack() in the constructor. widthToggle restores the frame
	 * to this size.
	 */
	private Dimension originalSize;
	private JCheckBox disabledCheckBox;
	private JScrollPane logScroll;
	private JPanel actionPanel;
	private JButton reportButton;

	/**
	 * Reused by formatRecord for every record, and both export loops assign its result back to
	 * this field. Each record must therefore be printed before the next call overwrites the
	 * buffer.
	 */
	private StringBuilder lineBuffer = new StringBuilder(100);

	/**
	 * Holds 125 entries written once by the static initializer. It is read by index across this
	 * class for captions, constraints, messages and file names.
	 */
	private static final String[] stringTable;

	/**
	 * Builds every panel, wires the listeners, packs and shows the frame, and only then creates
	 * fileChooser. In batch mode it finally hands AppState.process a two-element array whose
	 * entries are null.
	 */
	public ExportFrame() {
		final ExportFrame frame = this;
		setIconImage(ImageUtil.load(ExportFrame.class, stringTable[28]));
		setTitle(stringTable[67]);
		final boolean batchMode = Preferences.isBatchMode();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		getContentPane().setLayout(new MigLayout("", stringTable[91], stringTable[52]));

		pathPanel = new JPanel();
		// Files dropped on the path panel go to a FrameDropListener bound to this frame. The
		// options panel gets its own PanelDropListener further down.
		new FileDropHandler(pathPanel, new FrameDropListener(this));
		getContentPane().add(pathPanel, stringTable[37]);

		pathPanel.setLayout(new MigLayout("", stringTable[41], stringTable[102]));

		JLabel pathPrompt = new JLabel(stringTable[47]);
		pathPanel.add(pathPrompt, stringTable[96]);

		pathLabel = new JLabel(stringTable[36]);
		pathPanel.add(pathLabel, stringTable[59]);

		pathField = new JTextField();
		pathPanel.add(pathField, stringTable[56]);
		pathField.addKeyListener(new PathKeyListener2(this));
		pathField.setColumns(10);

		browseButton = new JButton(stringTable[57]);
		pathPanel.add(browseButton, stringTable[30]);

		// The load runs even when the dialog is cancelled. In that case chooseDirectory leaves the
		// field untouched, so the previous path is reloaded.
		browseButton.addActionListener(actionEvent -> {
			chooseDirectory(pathField, stringTable[29]);
			loadIfExists(pathField, pathLabel);
		});

		optionsPanel = new JPanel();
		getContentPane().add(optionsPanel, stringTable[83]);

		optionsPanel.setLayout(new MigLayout("", stringTable[109], stringTable[53]));
		new FileDropHandler(optionsPanel, new PanelDropListener(this));

		actionPanel = new JPanel();
		optionsPanel.add(actionPanel, stringTable[94]);
		actionPanel.setLayout(new MigLayout("", stringTable[12], stringTable[123]));

		reportButton = new JButton(stringTable[62]);
		reportButton.addActionListener(actionEvent -> printSummary());
		actionPanel.add(reportButton, stringTable[108]);

		formatPanel = new JPanel();
		formatPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(formatPanel, stringTable[39]);

		formatPanel.setLayout(new MigLayout("", stringTable[54], stringTable[38]));

		singleFileRadio = new JRadioButton(stringTable[61]);
		// exportAll reads only this button's state. Any other selection in formatGroup, such as
		// perLevelRadio, produces per-level files. disabledRadio starts disabled, and nothing in
		// this class enables it.
		singleFileRadio.setSelected(true);

		ButtonGroup formatGroup = new ButtonGroup();
		formatGroup.add(singleFileRadio);
		formatPanel.add(singleFileRadio, stringTable[108]);

		disabledRadio = new JRadioButton(stringTable[7]);
		disabledRadio.setEnabled(false);

		formatGroup.add(disabledRadio);
		formatPanel.add(disabledRadio, stringTable[105]);

		perLevelRadio = new JRadioButton(stringTable[100]);
		formatGroup.add(perLevelRadio);
		formatPanel.add(perLevelRadio, stringTable[80]);

		disabledCheckBox = new JCheckBox(stringTable[68]);
		disabledCheckBox.setEnabled(false);

		formatPanel.add(disabledCheckBox, stringTable[69]);

		rangePanel = new JPanel();
		optionsPanel.add(rangePanel, stringTable[17]);

		rangePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		rangePanel.setLayout(new MigLayout("", stringTable[118], stringTable[51]));

		rangeCheckBox = new JCheckBox(stringTable[25]);
		// Starts disabled. applyCheckBoxState ties rangeDetailsPanel's enabled state to whether
		// this box is selected.
		rangeCheckBox.setEnabled(false);

		rangeCheckBox.addActionListener(actionEvent -> applyCheckBoxState(rangeCheckBox));

		rangePanel.add(rangeCheckBox, stringTable[74]);

		rangeDetailsPanel = new JPanel();
		rangeDetailsPanel.setBorder(null);
		rangePanel.add(rangeDetailsPanel, stringTable[94]);

		rangeDetailsPanel.setLayout(new MigLayout("", stringTable[84], stringTable[38]));

		JLabel startPageLabel = new JLabel(stringTable[98]);
		rangeDetailsPanel.add(startPageLabel, stringTable[108]);

		startPageSpinner = new JSpinner();
		rangeDetailsPanel.add(startPageSpinner, stringTable[114]);
		startPageSpinner.setMinimumSize(new java.awt.Dimension(50, 20));

		JLabel firstPageLabel = new JLabel(stringTable[79]);
		rangeDetailsPanel.add(firstPageLabel, stringTable[21]);

		JLabel pageEndLabel = new JLabel(stringTable[97]);
		rangeDetailsPanel.add(pageEndLabel, stringTable[110]);

		endPageSpinner = new JSpinner();
		endPageSpinner.setMinimumSize(new java.awt.Dimension(50, 20));
		rangeDetailsPanel.add(endPageSpinner, stringTable[0]);

		JLabel secondPageLabel = new JLabel(stringTable[103]);
		rangeDetailsPanel.add(secondPageLabel, stringTable[26]);

		JLabel levelLabel = new JLabel(stringTable[121]);
		rangeDetailsPanel.add(levelLabel, stringTable[104]);

		JLabel pageSizeLabel = new JLabel(stringTable[45]);
		rangeDetailsPanel.add(pageSizeLabel, stringTable[27]);

		JLabel perPageLabel = new JLabel(stringTable[86]);
		rangeDetailsPanel.add(perPageLabel, stringTable[35]);

		pageSizeSpinner = new JSpinner();
		pageSizeSpinner.setMinimumSize(new Dimension(50, 20));
		rangeDetailsPanel.add(pageSizeSpinner, stringTable[81]);

		sizeLabel = new JLabel(stringTable[103]);
		rangeDetailsPanel.add(sizeLabel, stringTable[23]);

		endLevelSpinner = new JSpinner();
		endLevelSpinner.setMinimumSize(new java.awt.Dimension(50, 20));
		rangeDetailsPanel.add(endLevelSpinner, stringTable[55]);

		JLabel startLevelLabel = new JLabel(stringTable[103]);
		rangeDetailsPanel.add(startLevelLabel, stringTable[93]);

		startLevelSpinner = new JSpinner();
		startLevelSpinner.setMinimumSize(new java.awt.Dimension(50, 20));
		rangeDetailsPanel.add(startLevelSpinner, stringTable[76]);

		JLabel lastLevelLabel = new JLabel(stringTable[103]);
		rangeDetailsPanel.add(lastLevelLabel, stringTable[95]);

		JLabel depthLabel = new JLabel(stringTable[64]);
		rangeDetailsPanel.add(depthLabel, stringTable[4]);

		depthSpinner = new JSpinner();
		depthSpinner.setMinimumSize(new Dimension(50, 20));
		rangeDetailsPanel.add(depthSpinner, stringTable[19]);

		countLabel = new JLabel(stringTable[103]);
		rangeDetailsPanel.add(countLabel, stringTable[66]);

		sortPanel = new JPanel();
		sortPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(sortPanel, stringTable[13]);

		sortPanel.setLayout(
				new MigLayout("", stringTable[92], stringTable[2]));

		optionCheckBox = new JCheckBox(stringTable[88]);

		optionCheckBox.addActionListener(actionEvent -> applyCheckBoxState(optionCheckBox));

		sortPanel.add(optionCheckBox, stringTable[50]);

		defaultRadio = new JRadioButton(stringTable[106]);
		defaultRadio.setSelected(true);

		ButtonGroup sortGroup = new ButtonGroup();
		sortGroup.add(defaultRadio);
		sortPanel.add(defaultRadio, stringTable[70]);

		altRadio = new JRadioButton(stringTable[90]);

		sortGroup.add(altRadio);
		sortPanel.add(altRadio, stringTable[27]);

		limitSpinner = new JSpinner();
		// The limit starts at 2000 with a minimum of 1, no maximum and a step of 1000.
		limitSpinner.setModel(new SpinnerNumberModel(new Integer(2000), new Integer(1), null, new Integer(1000)));
		limitSpinner.setMinimumSize(new java.awt.Dimension(50, 20));
		sortPanel.add(limitSpinner, stringTable[112]);

		logPanel = new JPanel();
		getContentPane().add(logPanel, stringTable[10]);
		logPanel.setLayout(
				new MigLayout(stringTable[48], stringTable[42], stringTable[43]));

		logScroll = new JScrollPane();
		logPanel.add(logScroll, stringTable[117]);

		logArea = new JTextArea();
		logScroll.setViewportView(logArea);

		JPanel buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, stringTable[113]);

		buttonPanel.setLayout(
				new MigLayout(stringTable[107], stringTable[111], stringTable[119]));

		exitButton = new JButton(stringTable[5]);
		exitButton.addActionListener(actionEvent -> System.exit(0));

		exportButton = new JButton(stringTable[75]);
		// Only loadFile enables export, once an index has been loaded. exportAll disables it again
		// for the duration of a run.
		exportButton.setEnabled(false);

		// Each click starts a fresh thread, keeping the walk off the event thread. exportAll then
		// updates the progress bar and buttons from that thread.
		exportButton.addActionListener(actionEvent -> {
			Thread thread = new Thread(() -> exportAll());
			thread.start();
		});

		progressPanel = new JPanel();
		buttonPanel.add(progressPanel, stringTable[8]);

		progressPanel.setLayout(new MigLayout(stringTable[107], stringTable[124], stringTable[11]));

		progressLabel = new JLabel(stringTable[58]);
		progressPanel.add(progressLabel, stringTable[120]);

		progressBar = new JProgressBar();
		progressPanel.add(progressBar, stringTable[24]);
		progressBar.setStringPainted(true);

		buttonPanel.add(exportButton, stringTable[1]);
		buttonPanel.add(exitButton, stringTable[87]);

		widthToggle = new JToggleButton("");
		// When selected, the frame widens to 800 and keeps its height. Only in fast mode does it
		// stop there; otherwise control falls through to setSize(originalSize). Deselecting always
		// restores the packed size.
		widthToggle.addActionListener(actionEvent -> {
			boolean fastMode = Preferences.isFastMode();
			if (widthToggle.isSelected()) {
				setSize(new Dimension(800, frame.getHeight()));
				if (fastMode)
					return;
			}
			setSize(originalSize);
		});
		buttonPanel.add(widthToggle, stringTable[89]);

		// With a null argument the font handling is skipped and only the enabled states are
		// synced. Both boxes start unselected, so rangeDetailsPanel and sortPanel begin disabled.
		applyCheckBoxState(null);

		setMinimumSize(new Dimension(500, 450));
		pack();

		// Taken after pack() so it records the packed size rather than the minimum.
		originalSize = frame.getSize();

		setLocationRelativeTo(null);
		setVisible(true);

		// Created after the frame is shown. The browse handler needs it, so it must exist before
		// any browse click.
		fileChooser = new FileChooser2();

		if (batchMode) {
			String[] args = new String[2];
			AppState.process(args);
		}
	}

	/**
	 * For a selected box, the bold font is set first and is replaced by plain unless fast mode is
	 * on, so bold stays only in fast mode. An unselected box is always plain.
	 */
	private void applyCheckBoxState(JCheckBox checkBox) {
		boolean fastMode = Preferences.isFastMode();
		if (checkBox != null) {
			if (checkBox.isSelected()) {
				checkBox.setFont(boldFont);
				if (!fastMode)
					checkBox.setFont(plainFont);
			} else
				checkBox.setFont(plainFont);
		}
		Captions.setEnabled(rangeDetailsPanel, rangeCheckBox.isSelected());
		Captions.setEnabled(sortPanel, optionCheckBox.isSelected());

		// Every call leaves optionCheckBox disabled, including the first call made from the
		// constructor.
		optionCheckBox.setEnabled(false);
	}

	/**
	 * Only the first file is considered. An empty array, or a first file that does not exist,
	 * leaves the field unchanged.
	 */
	void setFieldFromFiles(File[] files, JTextField field) {
		if (files.length > 0) {
			File first = files[0];
			if (first.exists()) {
				field.setText(first.getAbsolutePath());
			}
		}
	}

	/**
	 * Opens the chooser at the field's current path and allows directories only. If an approved
	 * selection does not exist, its parent is used instead: typing a new name "out" inside an
	 * existing "data" folder puts the path of "data" in the field. Cancel, error, or an approval
	 * with no selection all return null and leave the field alone.
	 */
	private File chooseDirectory(JTextField pathField, String title) {
		String path = pathField.getText();
		final boolean batchMode = Preferences.isBatchMode();
		File file = new File(path);
		fileChooser.setCurrentDirectory(file);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle(title);
		int userChoice = fileChooser.showOpenDialog(ownerFrame);
		// Focus goes back to the owner frame once the modal dialog closes.
		ownerFrame.requestFocus();

		switch (userChoice) {
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				if (fileChooser.getSelectedFile().exists())
					file = fileChooser.getSelectedFile();
				else
					file = new File(fileChooser.getSelectedFile().getParent());

				pathField.setText(file.getAbsolutePath());

				return file;
			}
			break;

		case JFileChooser.ERROR_OPTION:
		case JFileChooser.CANCEL_OPTION:
			break;
		}

		return null;
	}

	/**
	 * When the label is given, it shows a status text before the check. The method returns true
	 * whenever the path exists, even if loadFile could not load an index from it.
	 */
	boolean loadIfExists(JTextField textField, JLabel label) {
		File file = new File(textField.getText());
		if (label != null)
			label.setText(stringTable[85]);
		if (file.exists()) {
			loadFile(textField, label);
			return true;
		}
		if (label != null)
			label.setText(stringTable[14]);
		return false;
	}

	/**
	 * Builds a CacheLoader for the path and loads cacheIndex. On success, the label shows the
	 * record count and the log area shows the loader's dump at depth 0. In fast mode the method
	 * returns after the dump, or after the fallback text if dump returned false. Otherwise control
	 * continues to the final step, which disables export and sets the label to stringTable[65].
	 */
	private void loadFile(JTextField textField, JLabel label) {
		boolean fastMode = Preferences.isFastMode();
		File file = new File(textField.getText());
		CacheLoader<CacheIndex> cacheLoader = new CacheLoader<>(CacheIndex.class, file.toPath());
		cacheIndex = cacheLoader.load();

		if (isLoaded()) {
			exportButton.setEnabled(true);
			long total = cacheIndex.size();
			label.setText(stringTable[9] + total + stringTable[40]);
			StringWriter w = new StringWriter();
			boolean loaded = cacheLoader.dump(new PrintWriter(w), 0);
			if (loaded) {
				logArea.setText(w.toString());
				if (fastMode)
					return;
			}
			logArea.setText(stringTable[46]);
			if (fastMode)
				return;
		}

		exportButton.setEnabled(false);
		label.setText(stringTable[65]);
	}

	private boolean isLoaded() {
		return cacheIndex != null;
	}

	private void exportAll() {
		String suffix = stringTable[115];
		// Without a loaded index the user gets a warning dialog, and nothing is disabled or
		// written.
		if (!isLoaded()) {
			JOptionPane.showMessageDialog(ownerFrame, stringTable[16], stringTable[34], JOptionPane.WARNING_MESSAGE);
			return;
		}
		ownerFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Captions.setEnabled(optionsPanel, false);
		browseButton.setEnabled(false);
		exitButton.setEnabled(false);
		exportButton.setEnabled(false);
		exportButton.setText(stringTable[72]);

		String basePath = pathField.getText();
		// Only one trailing separator is removed. For "/data/out/", the single output file becomes
		// "/data/out" followed by the suffix, so it lands beside the directory and is named after
		// it.
		if (basePath.endsWith(File.separator))
			basePath = basePath.substring(0, basePath.length() - 1);

		Log.note(basePath + stringTable[3]);

		Date date = new Date();

		progressBar.setValue(0);
		progressBar.revalidate();
		progressBar.repaint();

		long total = Calendar.getInstance().getTimeInMillis();
		long current = Calendar.getInstance().getTimeInMillis();
		final String outputBase = basePath;
		long lastUpdate = Calendar.getInstance().getTimeInMillis(); // milliseconds since epoch

		boolean formatFullOutputSingleFile = singleFileRadio.isSelected();

		final String name = "";

		CacheIndex.Page root = cacheIndex.rootNode();
		// The root's total is the denominator for the progress fraction in both branches.
		long itemTotal = root.getTotal();
		AtomicLong counted = new AtomicLong(itemTotal);
		AtomicLong levelsCompleted = new AtomicLong();

		if (formatFullOutputSingleFile) {
			OutputStream bufferedStream = null;
			try {
				final String fullName = outputBase + name + suffix;
				File file2 = new File(fullName);
				bufferedStream = new BufferedOutputStream(new FileOutputStream(file2));
				final PrintWriter out = new PrintWriter(bufferedStream);
				final AtomicLong totalCountHandledAdapter = new AtomicLong();
				// For each page, writes a header line with the page's getTotal as a decimal
				// number, then one line per record, then flushes. It then calls finish and counts
				// the page. The callback returns true for every page.
				root.walkDepthFirst(currentNodeObj -> {
					final boolean batchMode = Preferences.isBatchMode();
					Node2 currentNode = (Node2) currentNodeObj;
					final long itemsInThisPage = currentNode.getTotal();
					out.println(new AtomicLong(itemsInThisPage).toString());
					Iterator<?> iterator = currentNode.iterator();
					boolean skipCheck = false;
					while (skipCheck || iterator.hasNext()) {
						skipCheck = false;
						lineBuffer = formatRecord((NodeDepth) iterator.next());
						out.println(lineBuffer);
						long newTotalCount = totalCountHandledAdapter.getAndIncrement();
						// This is the progress in tenths of a percent, counted from the value
						// before the increment. With itemTotal 500, record 5 gives 10 and sets the
						// bar to 1, while record 6 gives 12 and is skipped. With itemTotal 3000,
						// records 30 and 31 both truncate to 10, so the bar is set twice.
						int tenth = (int) (1000f * newTotalCount / itemTotal);
						// update the bar on every full percent
						if (tenth % 10 == 0 && tenth != 0) {
							progressBar.setValue((int) (100f * newTotalCount / itemTotal));
						}
					}
					out.flush();
					currentNode.finish();
					levelsCompleted.incrementAndGet();
					return true;
				});
				// Closing the PrintWriter also closes the buffered stream beneath it. The finally
				// block closes the stream again only to cover the path where an IOException
				// skipped these lines.
				out.close();
				bufferedStream.close();
			} catch (IOException e) {
				// The error is logged and not rethrown, so the UI reset after the export still
				// runs.
				Log.logger.error(Log.describe(e));
			} finally {
				if (bufferedStream != null) {
					try {
						bufferedStream.close();
					} catch (IOException ignore) {
					}
				}
			}
		} else {
			AtomicLong totalCountFromWriterStream = new AtomicLong();
			// Breadth first, each page goes to a file named from the base path, stringTable[63]
			// and the page's level. The file is opened in append mode, so pages on the same level
			// share one file, and output from earlier runs is kept. The header here uses getCount
			// rather than getTotal.
			root.walk(TraversalOrder.BREADTH_FIRST, currentNodeObj -> {
				Node2 currentNode = (Node2) currentNodeObj;
				final boolean fastMode = Preferences.isFastMode();
				final int level = currentNode.getLevel();
				final String fullName = outputBase + stringTable[63] + level + name
						+ suffix;
				File file = new File(fullName);
				try (OutputStream bufferedStream = new BufferedOutputStream(new FileOutputStream(file, true))) {
					final PrintWriter printWriterFinal = new PrintWriter(bufferedStream);
					final long itemsInThisLevel = currentNode.getCount();
					printWriterFinal.println(new AtomicLong(itemsInThisLevel).toString());
					Iterator<?> iterator = currentNode.iterator();
					boolean skipCheck = false;
					while (skipCheck || iterator.hasNext()) {
						skipCheck = false;
						lineBuffer = formatRecord((NodeDepth) iterator.next());
						printWriterFinal.println(lineBuffer);
						long newTotalCount = totalCountFromWriterStream.getAndIncrement();
						int tenth = (int) (1000f * newTotalCount / itemTotal);
						// update the bar on every full percent
						if (tenth % 10 == 0 && tenth != 0) {
							progressBar.setValue((int) (100f * newTotalCount / itemTotal));
						}
					}
					printWriterFinal.flush();
				} catch (IOException e) {
					// A failure writing one page is logged, and the walk carries on. The page is
					// still finished and counted below.
					Log.logger.error(Log.describe(e));
				}
				currentNode.finish();
				levelsCompleted.incrementAndGet();
				return true;
			});
		}

		// The bar is cleared and then set to 100, so a finished run always shows 100 percent.
		progressBar.setValue(0);
		progressBar.repaint();

		ownerFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		progressBar.setValue(100);
		progressBar.revalidate();
		progressBar.repaint();

		browseButton.setEnabled(true);
		exitButton.setEnabled(true);
		exportButton.setEnabled(true);
		// After the first run, the export button keeps this caption instead of its original one.
		exportButton.setText(stringTable[31]);
		Captions.setEnabled(optionsPanel, true);
		progressBar.setIndeterminate(false);
	}

	/**
	 * Clears the shared buffer and writes one space-separated line. The line holds the negated x,
	 * then y and z, each passed to appendPadded with width 5, then the height and the red, green
	 * and blue channels taken from getIndex. It returns the field itself, not a copy.
	 */
	private StringBuilder formatRecord(NodeDepth it) {
		int argb = it.getIndex();
		int height = it.getHeight();

		int r = ImageUtil.channel(argb, ColorChannel.RED);
		int g = ImageUtil.channel(argb, ColorChannel.GREEN);
		int b = ImageUtil.channel(argb, ColorChannel.BLUE);

		lineBuffer.setLength(0);

		CollectionUtils.appendPadded(-it.getX(), 5, lineBuffer, false);
		lineBuffer.append(space);
		CollectionUtils.appendPadded(it.getY(), 5, lineBuffer, false);
		lineBuffer.append(space);
		CollectionUtils.appendPadded(it.getZ(), 5, lineBuffer, false);
		lineBuffer.append(space);
		lineBuffer.append(height);
		lineBuffer.append(space);
		lineBuffer.append(r);
		lineBuffer.append(space);
		lineBuffer.append(g);
		lineBuffer.append(space);
		lineBuffer.append(b);

		return lineBuffer;
	}

	/**
	 * Does nothing until an index is loaded. It appends two header lines, then queues a
	 * SummaryTask on the event thread with a new empty map.
	 */
	protected void printSummary() {
		if (cacheIndex != null) {
			HashMap map = new HashMap<>();
			String separator = stringTable[49];
			logArea.append(stringTable[77] + separator);
			logArea.append(stringTable[78] + separator);
			EventQueue.invokeLater(new SummaryTask(this, map, separator));
		}
	}

	static {
		// Fills the 125-entry table from two packed strings in turn. Each chunk is XOR-ed position
		// by position, with a mask chosen by the position modulo 7 and combined with the part's
		// key. Positions 0 and 6 share a mask. The first chunk of the first part is 20 characters
		// long, and the first chunk of the second part is 2.
		String[] table = new String[125];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 20;
		int offset = -1;
		int key = 121;
		boolean secondPart = false;
		while (true) {
			// This steps over the length character that precedes each chunk after the first. At
			// the start it moves the offset from -1 to 0.
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int i = 0, len = chars.length; i < len; i++) {
				switch (i % 7) {
				case 0:
					chars[i] ^= key ^ 72;
					break;
				case 1:
					chars[i] ^= key ^ 30;
					break;
				case 2:
					chars[i] ^= key ^ 39;
					break;
				case 3:
					chars[i] ^= key ^ 96;
					break;
				case 4:
					chars[i] ^= key ^ 4;
					break;
				case 5:
					chars[i] ^= key ^ 22;
					break;
				default:
					chars[i] ^= key ^ 72;
				}
			}
			// Strings are interned and stored in the order they are decoded, which fixes the
			// meaning of every index used in this class.
			table[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				// each following chunk is prefixed by its length
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			// the second packed part uses another key
			packed = "";
			packedLength = packed.length();
			chunkLength = 2;
			offset = -1;
			// The second part starts over at offset -1 with key 79. After it is exhausted,
			// secondPart ends the loop.
			key = 79;
			secondPart = true;
		}
		// The table must be complete before these four fields are derived from it.
		stringTable = table;
		footerText = stringTable[122];
		headerText = stringTable[73];
		plainFont = new Font(stringTable[116], Font.PLAIN, 12);
		boldFont = new Font(stringTable[18], Font.BOLD, 12);
	}

	/**
	 * Sets the Aluminium theme properties and then the look and feel whose class name is
	 * stringTable[82]. Any failure is logged at debug level and the default look and feel is kept.
	 * The frame is then built on the event thread.
	 */
	public static void main(String[] args) {
		Properties properties = new Properties();
		properties.put(stringTable[44], "");
		properties.put(stringTable[99], stringTable[32]);
		properties.put(stringTable[15], stringTable[60]);
		properties.put(stringTable[22], stringTable[60]);
		properties.put(stringTable[6], stringTable[20]);
		properties.put(stringTable[71], stringTable[101]);
		properties.put(stringTable[33], stringTable[60]);
		try {
			AluminiumLookAndFeel.setTheme(properties);
			UIManager.setLookAndFeel(stringTable[82]);
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
		EventQueue.invokeLater(new StartupTask());
	}

	/**
	 * Builds the frame on the event thread and only then stores it in ownerFrame. The constructor
	 * has already made it visible, so setVisible here changes nothing visible.
	 */
	private static class StartupTask implements Runnable {
		@Override
		public void run() {
			ownerFrame = new ExportFrame();
			ownerFrame.setVisible(true);
		}
	}
}
