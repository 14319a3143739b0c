/*
 * A Swing window that collects scan files into a table, derives an output name for each scan from
 * the naming options, and then moves the scans one at a time into an output folder. The
 * constructor builds the panels and wires every option control to updateOptionBoxes, which leads
 * to applyOptions; applyOptions rebuilds all output names and reruns the duplicate checks that
 * switch the start button on or off. Importing adds rows through importFile and then launches a
 * BatchWorker through startExport. A run is a chain: startProcessing starts a FileMoveTask for the
 * first row, and each task's completion calls onProcessStep, which starts the next task until the
 * toggle is deselected. Labels, icons and layout constraints all come from STRINGS, which the
 * static initializer fills; it also sets the shared marker that many methods read.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ScanImportWindow
{
  private boolean showTestButton = false;

  JFrame                                  frame;
  /**
   * Built as the constructor's last step; the settings button reads it only when clicked, and
   * importFile and startExport read its settings later.
   */
  private SettingsDialog3       settingsDialog     = null;
  ResultTable2                       scanTable;
  private ProgressPanel                        statusPanel;
  private JTextField                      outputPathField;
  private JLabel                          statusLabel;
  private ToggleButton                        startButton;
  /**
   * Filled lazily by chooseFilesInLastDirectory with the first entry of the first file-system
   * root.
   */
  private File                            lastDirectory      = null;
  /**
   * Set to null by clearing the table or removing its last row, so the next accepted file derives
   * it again from its own folder.
   */
  private Path                            outputPath         = null;
  private JButton                         browseButton;
  /**
   * The FileMoveTask that is running now; each processing step replaces it, and cancelProcessing
   * cancels it.
   */
  private FileMoveTask                             worker;
  /**
   * Row position of the item being moved; onProcessStep advances it and uses it to compute the
   * progress percentage.
   */
  private int                             currentIndex       = 0;
  private FileEntry                          currentItem;
  private ToolButton                          removeButton;
  private JCheckBox                       defaultOptionBox;
  private JCheckBox                       skipDuplicatesBox;
  private JCheckBox                       renameBox;
  private JCheckBox                       keepOriginalBox;
  private JSpinner                        startNumberSpinner;
  private JLabel                          noticeLabel;
  private ToolButton                          clearButton;
  private JButton                         checkButton;

  /**
   * A 7-pixel empty border on every side, created in the static initializer.
   */
  static Border                           emptyBorder;
  private JCheckBox                       numberingBox;
  private JTextField                      prefixField;
  private JRadioButton                    ascendingButton;
  private JRadioButton                    descendingButton;

  /**
   * Holds 118 entries, filled once in the static initializer; every label, tooltip, icon path and
   * layout constraint below is looked up here by index.
   */
  private static final String[]           STRINGS;

  public static void main(String[] args)
  {
    // Builds and shows the window on the Swing event thread instead of the main thread.
    EventQueue.invokeLater(new AppLauncher2());
  }

  private static class AppLauncher2 implements Runnable {
    @Override
    public void run() {
      new ScanImportWindow().frame.setVisible(true);
    }
  }

  /**
   * Create the application.
   */
  public ScanImportWindow()
  {

    try
    {
      // Runs before any component exists so that all components use this look and feel; a failure
      // is only logged and the default look and feel stays.
      UIManager.setLookAndFeel(STRINGS[29]);
    }
    catch (Exception e)
    {
      Log2.logger.debug(Log2.getStackTrace(e));
    }

    frame = new JFrame();
    frame.setTitle(STRINGS[28]);
    frame.setBounds(100, 100, 874, 607);
    // Closing the window ends the whole JVM, even if a task is still running.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().setLayout(new MigLayout("", STRINGS[92], STRINGS[95]));

    JPanel panel = new JPanel();
    frame.getContentPane().add(panel, STRINGS[8]);
    panel.setLayout(new MigLayout(STRINGS[26], STRINGS[58], STRINGS[56]));

    JPanel panel_1 = new JPanel();
    frame.getContentPane().add(panel_1, STRINGS[61]);
    
    
    panel_1.setLayout(new MigLayout(STRINGS[98], STRINGS[115], STRINGS[6]));
    
    // Created disabled; its handler would open a directory chooser starting at a path read from a
    // system property, then scan that folder with a fixed pattern.
    ToolButton btnAdd= new ToolButton("",STRINGS[70],32,STRINGS[67]);
    btnAdd.setEnabled(false);
    btnAdd.addActionListener(e ->
    {
      Path selection = chooseDirectory(Paths.get(System.getProperty(STRINGS[36])));
      if (selection != null)
      {
        scanDirectory(selection,STRINGS[14]);
      }
    });
    panel_1.add(btnAdd, STRINGS[20]);
    
    ToolButton btnHelp= new ToolButton("",STRINGS[45],32,STRINGS[52]);
    btnHelp.setEnabled(false);
    panel_1.add(btnHelp, STRINGS[94]);
    
    // updateRemoveButton changes this button's enabled state and tooltip whenever the table
    // selection changes.
    removeButton = new ToolButton("",STRINGS[110],32,STRINGS[117]);
    removeButton.addActionListener(e ->
    {
      removeSelectedRows();
    });
    removeButton.setEnabled(false);
    panel_1.add(removeButton,STRINGS[0]);

    ToolButton btnSettings= new ToolButton("",STRINGS[57],32,STRINGS[99]);
    btnSettings.addActionListener(e -> settingsDialog.setVisible(true));
    panel_1.add(btnSettings, STRINGS[116]);

    clearButton = new ToolButton("",STRINGS[73],32,STRINGS[38]);
    // Forgets the output path as well as the rows, so the next import takes the folder of its
    // first accepted file again.
    clearButton.addActionListener(e ->
    {
      scanTable.clear();
      outputPath = null;
    });

    // Reruns both duplicate passes without rebuilding names, for example after rows were removed.
    checkButton = new ToolButton("",STRINGS[77],32,STRINGS[84]);
    checkButton.addActionListener(e ->
    {
      checkDuplicates();
    });
    panel_1.add(checkButton, STRINGS[2]);
    panel_1.add(clearButton,STRINGS[87]);

    JPanel panel_2 = new JPanel();
    panel_2.setLayout(new MigLayout(STRINGS[98], STRINGS[31], STRINGS[113]));

    JPanel panel_3 = new JPanel();
    frame.getContentPane().add(panel_3, STRINGS[59]);

    panel_3.setLayout(new MigLayout(STRINGS[98], STRINGS[106], STRINGS[35]));
  
    scanTable = new ResultTable2();
    // The listener gets this window so it can call back into it when the selected rows change.
    scanTable.getTable().getSelectionModel().addListSelectionListener(new SelectionListener(this));

    JScrollPane scrollPane = new JScrollPane(scanTable.getTable());
    scrollPane.setViewportView(scanTable.getTable());
    // These four columns are hidden from view; the code below still reads and writes state and
    // position through the items.
    scanTable.hideColumn(ColumnId.FILEPATH.getIndex());
    scanTable.hideColumn(ColumnId.FILEEXT.getIndex());
    scanTable.hideColumn(ColumnId.ID.getIndex());
    scanTable.hideColumn(ColumnId.STATE.getIndex());
    
    // Preferred and maximum width are both 40 px, so the type column stays narrow; name and status
    // can grow to 400 px and comment has no cap.
    scanTable.getTable().getColumnModel().getColumn(ColumnId.FILETYPE.getIndex()).setPreferredWidth(40);
    scanTable.getTable().getColumnModel().getColumn(ColumnId.FILETYPE.getIndex()).setMaxWidth(40);
    
    scanTable.getTable().getColumnModel().getColumn(ColumnId.FILENAME.getIndex()).setPreferredWidth(100);
    scanTable.getTable().getColumnModel().getColumn(ColumnId.FILENAME.getIndex()).setMaxWidth(400);
    scanTable.getTable().getColumnModel().getColumn(ColumnId.STATUS.getIndex()).setPreferredWidth(150);
    scanTable.getTable().getColumnModel().getColumn(ColumnId.STATUS.getIndex()).setMaxWidth(400);
    scanTable.getTable().getColumnModel().getColumn(ColumnId.COMMENT.getIndex()).setPreferredWidth(150);
  

    panel_3.add(scrollPane, STRINGS[30]);
    


    if (showTestButton)
    {
      JButton testButton = new JButton(STRINGS[96]);
      testButton.setEnabled(false);
      testButton.addActionListener(e ->
      {
      });
      frame.getContentPane().add(testButton, STRINGS[54]);
    }

    JPanel panel_4 = new JPanel();
    panel_4.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[16]), STRINGS[88], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
    panel_2.add(panel_4, STRINGS[82]);
    panel_4.setLayout(new MigLayout(STRINGS[98], STRINGS[86], STRINGS[23]));
    // All of these option controls call updateOptionBoxes, so any change rebuilds every output
    // name at once.
    defaultOptionBox = new JCheckBox(STRINGS[5]);
    defaultOptionBox.addActionListener(e -> updateOptionBoxes());
    panel_4.add(defaultOptionBox, STRINGS[78]);
    skipDuplicatesBox = new JCheckBox(STRINGS[10]);
    skipDuplicatesBox.addActionListener(e -> updateOptionBoxes());
    // Selected by default, so the first pass through updateOptionBoxes does not force the default
    // option on.
    skipDuplicatesBox.setSelected(true);
    panel_4.add(skipDuplicatesBox, STRINGS[64]);
    renameBox = new JCheckBox(STRINGS[22]);
    renameBox.addActionListener(e ->
    {
      updateOptionBoxes();
    });
    panel_4.add(renameBox, STRINGS[103]);
    keepOriginalBox = new JCheckBox(STRINGS[44]);
    keepOriginalBox.addActionListener(e ->
    {
      updateOptionBoxes();
    });
    panel_4.add(keepOriginalBox, STRINGS[1]);
    startNumberSpinner = new JSpinner();
    panel_4.add(startNumberSpinner,STRINGS[93]);
    // Start number from 1 to 1000 in steps of 1; row i gets the number start + i.
    startNumberSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
    startNumberSpinner.addChangeListener(new SpinnerListener(this));

    numberingBox = new JCheckBox(STRINGS[15]);
    numberingBox.addActionListener(e -> updateOptionBoxes());
    panel_4.add(numberingBox, STRINGS[17]);
    // Only used while numberingBox is checked: ascending gives numbering order -1 and any other
    // state gives 1.
    ascendingButton = new JRadioButton(STRINGS[53]);
    ascendingButton.addActionListener(e -> updateOptionBoxes());
    ascendingButton.setSelected(true);
    panel_4.add(ascendingButton,STRINGS[63]);
    descendingButton = new JRadioButton(STRINGS[71]);
    descendingButton.addActionListener(e -> updateOptionBoxes());
    panel_4.add(descendingButton,STRINGS[21]);
    prefixField = new JTextField();
    // Key input here also triggers a recalculation, since the prefix goes into each built name.
    prefixField.addKeyListener(new TextKeyListener(this));
    prefixField.setHorizontalAlignment(SwingConstants.RIGHT);
    prefixField.setText(STRINGS[49]);
    panel_4.add(prefixField, STRINGS[89]);
    prefixField.setColumns(10);

    panel_2.add(new JLabel(STRINGS[91]), STRINGS[90]);

    frame.getContentPane().add(panel_2, STRINGS[7]);

    outputPathField = new JTextField();
    panel_2.add(outputPathField, STRINGS[101]);
    outputPathField.setColumns(10);

    browseButton = new JButton(STRINGS[66]);
    browseButton.addActionListener(e ->
    {
      // chooseOutputPath falls back to the path already in the field when the dialog is cancelled,
      // so the field is rewritten with a fixed child name added to that path.
      Path tmp = chooseOutputPath();
      outputPathField.setText(tmp == null ? "" : tmp.resolve(STRINGS[47]).toString());
    });
    panel_2.add(browseButton, STRINGS[104]);

    JPanel panel_5 = new JPanel();
    frame.getContentPane().add(panel_5, STRINGS[27]);
    panel_5.setLayout(new MigLayout(STRINGS[98], STRINGS[11], STRINGS[43]));
    statusLabel = new JLabel(STRINGS[39]);
    panel_5.add(statusLabel, STRINGS[85]);
    startButton = new ToggleButton(STRINGS[83],STRINGS[69],32,STRINGS[41]);
    startButton.setText(STRINGS[37]);
    panel_5.add(startButton, STRINGS[33]);
    startButton.setFont(new Font(STRINGS[13], Font.BOLD, 11));
    startButton.addActionListener(e ->
    {
      // The toggle has already changed state when this runs: selected means a run starts now,
      // deselected means the user stopped it.
      if (!startButton.isSelected())
      {
        cancelProcessing();
      }
      else
      {
        startProcessing();
      }
    });

    new ButtonBinder(frame.getContentPane(), new DropCallback(this));

    statusPanel = new ProgressPanel(false);
    // Sets the initial display state of the progress panel before it is added.
    statusPanel.update(true,false,false,"",0);

    panel_5.add(statusPanel, STRINGS[80]);

    noticeLabel = new JLabel(STRINGS[72]);
    noticeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    // Shown only once processing starts.
    noticeLabel.setVisible(false);
    panel_5.add(noticeLabel, STRINGS[107]);

    settingsDialog = new SettingsDialog3(frame);
  }

  /**
   * Enables the button only when rows are selected and picks one of three tooltips. Marker is
   * always non-null, so each early return fires: with 3 rows selected the tooltip is STRINGS[50] +
   * 3 + STRINGS[97], with 1 row it is STRINGS[111], and with none it is STRINGS[46].
   */
  public void updateRemoveButton(JTable table)
  {
    int[]marker=getMarker();
    int selectionSize = table.getSelectedRows().length;

    removeButton.setEnabled(false);
    if (selectionSize> 0)
    {
      removeButton.setEnabled(true);
      if (selectionSize > 1)
      {
        removeButton.setToolTipText(STRINGS[50]+selectionSize+STRINGS[97]);
        if(marker!=null) {return;}
      }
      removeButton.setToolTipText(STRINGS[111]);if(marker!=null) {return;}
    }
    removeButton.setToolTipText(STRINGS[46]);
  }

  /**
   * Removes the selected rows, lowest index first. Each removal moves later rows up by one, so
   * every index is reduced by the number already removed; for a selection of {2, 5, 6} the calls
   * are removeRow(2), removeRow(4), removeRow(4).
   */
  public void removeSelectedRows()
  {
    removeButton.setEnabled(false);
    int []marker=getMarker();
    int[] selectedRows = scanTable.getTable().getSelectedRows();
    if (scanTable.getTable().getSelectedRows().length > 0)
    {
      int offset = 0;
      for (int rowIndex : selectedRows)
      {
        scanTable.removeRow((rowIndex - offset));
        offset++;
      }
    }
    // With the table now empty, the next import sets the output path again from its first accepted
    // file.
    if (scanTable.getTable().getRowCount() == 0)
    {
      outputPath = null;
    }
  }

  /**
   * When skip, rename and keep-original are all unchecked, the default option is forced on and
   * disabled, so at least one handling option always stays chosen; marker is non-null, so the
   * re-enable on the next line never runs. After this, every name is rebuilt.
   */
  public void updateOptionBoxes()
  {
    int []marker=getMarker();
    if (!skipDuplicatesBox.isSelected() && !renameBox.isSelected() && !keepOriginalBox.isSelected())
    {
      defaultOptionBox.setSelected(true);
      defaultOptionBox.setEnabled(false);
      if(marker==null) {defaultOptionBox.setEnabled(true);}
    }
    else
    {
      defaultOptionBox.setEnabled(true);
    }
    applyOptions();
  }

  /**
   * Rebuilds the output name and index of every row from the current options. Row ctr gets index
   * start + ctr: with the spinner at 5, row 2 gets 7. Every item must be a PendingLicenseFile, or
   * the cast fails.
   */
  public void applyOptions()
  {
    int numberingOffset = (int) startNumberSpinner.getValue();
    int ctr =0;
    
    int[]marker=getMarker();
    
    // Marker is non-null, so the first clause is false and the loop covers exactly the rows
    // present; an empty table does nothing.
    for (ctr=0;(marker==null && ctr==0) || ctr <scanTable.getItemCount();ctr++)
    {

      PendingLicenseFile tmp_item = (PendingLicenseFile) scanTable.getItem(ctr);
      int index = (numberingOffset + ctr);
      int numberingOrder=0;

      if (numberingBox.isSelected())
      {
        numberingOrder = ascendingButton.isSelected() ? -1 : 1;
      }
      String tmpName = tmp_item.buildOutputName(index, 
          defaultOptionBox.isSelected(), 
          skipDuplicatesBox.isSelected(), 
          renameBox.isSelected(), 
          keepOriginalBox.isSelected(),
          numberingOrder,
          prefixField.getText());

      tmp_item.setIndex(index);
      tmp_item.setOutputName(tmpName);
    }
    
    // Runs after all names are set, because the name check compares each row against every other
    // row.
    checkDuplicates();
    scanTable.refresh();
  }

  private void checkDuplicates()
  {
    // The name pass decides whether the start button is enabled; the position pass only resets and
    // marks states and changes the selection.
    markDuplicateNames();
    markDuplicatePositions();
  }

  /**
   * Passing true locks output-path editing, browse, clear and check for the length of a run;
   * passing false unlocks them.
   */
  public void setInputsEnabled(boolean buildActive)
  {
    outputPathField.setEnabled(!buildActive);
    outputPathField.setEditable(!buildActive);
    browseButton.setEnabled(!buildActive);

    clearButton.setEnabled(!buildActive);
    checkButton.setEnabled(!buildActive);
  }

  /**
   * Collects the matching files under the folder, adds their scans after the rows already present,
   * then starts the batch export.
   */
  private void scanDirectory(Path folder,String f1)
  {

    int []marker=getMarker();
    
    try
    {

      final Path dir = folder.toAbsolutePath();
      
      // A fixed prefix is added unless the pattern already starts with a fixed marker string;
      // FileCollector then applies the pattern.
      if(!f1.startsWith(STRINGS[76]))
      {
    	  f1=STRINGS[51]+f1;
      }

      final FileCollector finder = new FileCollector(f1);

      Files.walkFileTree(dir, finder);

      finder.finish();

      // Takes the output path from the field, replacing any earlier value, before importFile
      // compares it with the field.
      outputPath = Paths.get(outputPathField.getText());

      int numberingOffset = (int) startNumberSpinner.getValue();
      // Numbering continues after the existing rows: with the spinner at 1 and 3 rows present, the
      // first new file starts at 4.
      int index = numberingOffset + scanTable.getItemCount();
      int ctr = 0;

      Iterator<String> fileIterator = finder.files.iterator();
      
      // Marker is non-null, so this runs only when at least one file was found. startExport still
      // runs on an empty result.
      if(marker==null || fileIterator.hasNext())
      {
        do
        {
          String inputFileName = fileIterator.next();
          File tmp = new File(inputFileName);
          // Adding each file's row count moves the next file's start past them: if the first file
          // adds 2 rows at 4, the next starts at 6.
          ctr+=importFile(tmp,(index + ctr));
        }
        while(fileIterator.hasNext());
      }
      startExport();

    }
    catch (IOException ex)
    {
      Log2.logger.debug(Log2.getStackTrace(ex));
    }
  }

  /**
   * Imports explicitly chosen files with the same numbering rule as scanDirectory, then starts the
   * export even if nothing was added.
   */
  public void importFiles(File[] selectedFiles)
  {
    int numberingOffset = (int) startNumberSpinner.getValue();

    int index = numberingOffset + scanTable.getItemCount();
    int ctr = 0;

    int[]marker=getMarker();
    
    // Marker is non-null, so the loop covers exactly the array; an empty array imports nothing.
    for (int fileIdx = 0; (marker==null && fileIdx==0) || fileIdx < selectedFiles.length; fileIdx++)
    {
      ctr+=importFile(selectedFiles[fileIdx], index + ctr);
    }
    startExport();
  }
  
  /**
   * Returns the number of rows added for one file: 0 when the file is missing or its extension
   * matches none of the three rules. Only files matched to the E57RGBBW rule produce rows, one for
   * each scan read from the file.
   */
  private int importFile(File inputFile,int itemIndex)
  {

	int ctr=0;
	int[]marker=getMarker();
  	
	 if (inputFile.exists())
	    {
	      PendingLicenseFile tmpItem = null;

	      String name = FilenameUtils.getBaseName(inputFile.getName());
	      String ext = FilenameUtils.getExtension(inputFile.getName());
	      
	      
	      ExtensionRules rule = ExtensionRules.UNDEFINED;
	      
	      
	      // Extensions are compared without regard to case, so upper and lower case spellings
	      // select the same rule.
	      if (ext.equalsIgnoreCase(STRINGS[12]))
	      {
	        rule = ExtensionRules.PTX;
	      }
	      
	      if (ext.equalsIgnoreCase(STRINGS[19]))
	      {
	        rule = ExtensionRules.PANO;
	      }
	      
	      if (ext.equalsIgnoreCase(STRINGS[74]))
	      {
	        rule = ExtensionRules.E57RGBBW;
	      }
	    
	        
	      if(rule!= ExtensionRules.UNDEFINED)
	      {

	        String inputFileName=name;
	        Path parentFolder = inputFile.toPath().getParent().toAbsolutePath();

	        
	        // The first accepted file fixes the output folder to a fixed subfolder of its own
	        // parent folder, and shows it in the field.
	        if (outputPath == null)
	        {
	          outputPath = parentFolder.resolve(STRINGS[81]);
	          outputPathField.setText(outputPath.toString());
	        }

	        // Keeps the field in step with outputPath when they differ, ignoring case.
	        if (!outputPathField.getText().equalsIgnoreCase(outputPath.toString()))
	          {
	            outputPathField.setText(outputPath.toString());
	          }
	      

	        if (rule == ExtensionRules.E57RGBBW)
	          {
	            // The image-header setting is used both to read the file and to build each item.
	            boolean imgHeader=settingsDialog.getSettings().imageHeader;
	            Iterator<?> scanIterator = E57Reader.read(inputFile,imgHeader).getScans().iterator();

	            // Marker is non-null, so a file with no scans adds no rows and returns 0.
	            if (marker==null || scanIterator.hasNext())
	            {
	              do
	              {
	                Track tmpScan = (Track) scanIterator.next();
	                tmpItem = new PendingLicenseFile(scanTable, inputFile, tmpScan.getScanName(), inputFileName, itemIndex,imgHeader);
	                itemIndex+=ctr;
	              
	                int numberingOrder=0;

	                if (numberingBox.isSelected())
	                {
	                  numberingOrder = ascendingButton.isSelected() ? -1 : 1;
	                }
	              
	                // The generated name also becomes the base name of the next scan in this file.
	                inputFileName = tmpItem.buildOutputName(itemIndex, 
	                    defaultOptionBox.isSelected(), 
	                    skipDuplicatesBox.isSelected(), 
	                    renameBox.isSelected(), 
	                    keepOriginalBox.isSelected(),
	                    numberingOrder,
	                    prefixField.getText());
	              
	                tmpItem.setIndex(itemIndex);
	              
	                tmpItem.setOutputName(inputFileName);
	              
	                // The row is added after its name and index are set, so the duplicate passes
	                // see the final values.
	                scanTable.addItem(tmpItem);
	                ctr++;
	              }
	              while (scanIterator.hasNext());
	            }
	          }
	      }
	    }
	 return ctr;
  }


  /**
   * Marks rows whose output name also appears on another row, and disables the start button while
   * any exist. With names x, x, y, each x row finds the other and both are marked (count 2), and
   * start is disabled. A row with no duplicate goes back to READY only if it was marked by this
   * pass, so position marks survive.
   */
  private void markDuplicateNames()
  {
    int duplicateCount =0;
    int[]marker=getMarker();
    
    int numberIdx=0;
    
    for (numberIdx=0; (marker==null && numberIdx==0) || numberIdx < scanTable.getItemCount(); numberIdx++)
    {
      FileEntry tmp = scanTable.getItem(numberIdx);
      FileEntry dup = scanTable.findDuplicate(tmp.getOutputName(), ColumnId.OUTPUTNAME.getIndex(), tmp);

      if (dup == null)
      {
        if (tmp.getState() != DuplicateState.DUPLICATENAME.getValue())
        {
          continue;
        }
        // Marker is non-null, so a row that has become unique skips the counting and marking
        // below.
        tmp.setState(DuplicateState.READY.getValue());if(marker!=null) { continue; }
      }

      duplicateCount++;
      if (tmp.getState() != DuplicateState.DUPLICATENAME.getValue())
      {
        tmp.setState(DuplicateState.DUPLICATENAME.getValue());
      }

      if (dup.getState() != DuplicateState.DUPLICATENAME.getValue())
      {
        dup.setState(DuplicateState.DUPLICATENAME.getValue());
      }

    }

    if (duplicateCount > 0)
    {

      // Marker is non-null, so the return fires and the button stays disabled; with no duplicates
      // the button is enabled below.
      startButton.setEnabled(false);if(marker!=null) { return; }
    }

    startButton.setEnabled(true);
  }

  /**
   * Recomputes position duplicates from scratch: it clears old position marks first, then marks
   * rows found to share a position with another row.
   */
  private void markDuplicatePositions()
  {
    int[]marker=getMarker();
    int duplicateCount = 0;
    
    // Resetting first means a row whose duplicate was removed or changed does not keep an old
    // mark.
    for (int numberIdx = 0; (marker==null && numberIdx==0) || numberIdx < scanTable.getItemCount() ; numberIdx++)
    {
      FileEntry tmp = scanTable.getItem(numberIdx);
      if (tmp.getState() == DuplicateState.DUPLICATEPOSITION.getValue())
      {
        tmp.setState(DuplicateState.READY.getValue());
      }
    }

    for (int numberIdx = 0; numberIdx < scanTable.getItemCount(); numberIdx++)
    {
      FileEntry primaryItem = scanTable.getItem(numberIdx);

      String primaryID=primaryItem.getPosition();
      
      // Rows whose position equals this fixed value are never compared.
      if (primaryID.equals(STRINGS[9]))
      {
        continue;
      }

      // A row already marked is not used again to search, so each pair is marked and counted from
      // one side only; the row that searches keeps its own state.
      if ( primaryItem.getState() != DuplicateState.DUPLICATEPOSITION.getValue())
      {
        FileEntry duplicateItem = scanTable.findDuplicate(primaryID, ColumnId.POSITION.getIndex(), primaryItem);

        if (duplicateItem != null)
        {
          duplicateCount++;
          if (duplicateItem.getState() != DuplicateState.DUPLICATEPOSITION.getValue())
          {
            duplicateItem.setState(DuplicateState.DUPLICATEPOSITION.getValue());
          }
        }
      }
    }
    if (duplicateCount > 0)
    {
      // Replaces the user's selection with the marked rows so they are shown together.
      scanTable.getTable().clearSelection();

      for (int numberIdx = 0; (marker==null && numberIdx==0) || numberIdx < scanTable.getItemCount() ; numberIdx++)
      {
        if (scanTable.getItem(numberIdx).getState() == DuplicateState.DUPLICATEPOSITION.getValue())
        {
          scanTable.getTable().addRowSelectionInterval(numberIdx, numberIdx);
        }
      }
    }

  }

  /**
   * Opens a folder chooser at the given path. Approving returns the chosen folder if it exists,
   * otherwise its parent, so a typed name that does not exist falls back to the folder that holds
   * it; cancel or any other result returns null.
   */
  private Path chooseDirectory(Path inputFile)
  {
    Path result = null;
    File inputDirectory = inputFile.toFile();
    DirectoryChooser2 fc = new DirectoryChooser2();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    fc.setCurrentDirectory(inputDirectory);
    fc.setDialogTitle(Localizer.translate(STRINGS[42]));
    fc.setApproveButtonText(STRINGS[68]);

    File file = null;

    switch (fc.showOpenDialog(frame))
    {
      case JFileChooser.APPROVE_OPTION:
        if (fc.getSelectedFile() != null)
        {
          if (fc.getSelectedFile().exists())
          {
        	  file = fc.getSelectedFile();
          }
          else
          {
        	  file = new File(fc.getSelectedFile().getParent());
          }
        }
        
        break;
      case JFileChooser.CANCEL_OPTION:
    	  file = null;
    }

    fc.removeAll();
    fc.setVisible(false);
    fc = null;
    
    result =file==null?null:file.toPath();
    
    return result;
  }
  
  /**
   * Opens a multi-select file dialog filtered by the given extension settings, first triggering an
   * action taken from the chooser's action map. It returns the selected files only on approval and
   * null otherwise.
   */
  private static File[] chooseFiles(File sd, String fp, String fd)
  {
    File[] result = null;
    
    
    JFileChooser fc = new JFileChooser(sd);
    fc.setDialogType(JFileChooser.OPEN_DIALOG); 
    fc.getActionMap().get(STRINGS[62]).actionPerformed(null);
    fc.setMultiSelectionEnabled(true);
    
    fc.setFileFilter(new ExtensionFileFilter(fp, fd));
    int returnVal =  fc.showOpenDialog(fc);
    
    result = returnVal == JFileChooser.APPROVE_OPTION?fc.getSelectedFiles():null;

    return result;
  }
  
  private File[] chooseFilesInLastDirectory()
  {
    File[] files;
    if (this.lastDirectory == null)
    {
      // Used only as a default start folder when none was remembered.
      lastDirectory = FileSystemView.getFileSystemView().getRoots()[0].listFiles()[0];
    }
    
    files=chooseFiles(lastDirectory,STRINGS[79],STRINGS[114]);
    
    return files;
  }

  /**
   * Sets outputPath from the field before showing the dialog; on cancel that same path is
   * returned, and on approval the chosen folder as an absolute path.
   */
  private Path chooseOutputPath()
  {
    Path result = null;

    
    outputPath = Paths.get(outputPathField.getText());
    result = outputPath;

    Path tmp = chooseDirectory(outputPath);

    if (tmp != null)
    {
      result = tmp.toAbsolutePath();
    }
    
    return result;
  }

  /**
   * Puts the window in a busy state and runs the BatchWorker over the whole table; its progress
   * events go to the status panel, and onExportDone undoes the busy state.
   */
  private void startExport()
  {
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    startButton.setEnabled(false);
    startButton.setText(STRINGS[32]);
    BatchWorker tw = new BatchWorker(settingsDialog.getSettings(), scanTable,statusPanel);
    tw.addPropertyChangeListener(statusPanel);
    CompletionCallback cb = new CompletionCallback();
    tw.setOnDone(() ->
    {
      onExportDone(cb);
    });
    tw.execute();
  }

  
  /**
   * Refreshes the table, rechecks duplicates, shows the row count in the status label, then
   * restores the cursor and the start button.
   */
  private void onExportDone(CompletionCallback cb)
  {
    System.out.println(STRINGS[105]);
    scanTable.refresh();
    checkDuplicates();
    int tabCtr = scanTable.getItemCount();
    String msg = STRINGS[102] + tabCtr;
    statusLabel.setText(msg);
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    startButton.setEnabled(true);
    startButton.setText(STRINGS[40]);
  }

  /**
   * Begins the move chain with row 0. The log file is placed in the folder holding the running
   * code: the code-source path has one fixed substring replaced by a space and is cut at its last
   * separator.
   */
  private void startProcessing()
  {
    setInputsEnabled(true);
    noticeLabel.setVisible(true);
    int[]marker=getMarker();
    
    outputPath = Paths.get(outputPathField.getText());
    String proxyPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
    proxyPath = proxyPath.replace(STRINGS[60], " ");

    Path jarPath = Paths.get(proxyPath.substring(0, proxyPath.lastIndexOf(File.separator)));
    Path proxyLogPath = jarPath.resolve(STRINGS[75]);
    Log2.setLogFile(proxyLogPath);

    startButton.setEnabled(false);
    startButton.setText(STRINGS[100]);
    URL url_1 = getClass().getClassLoader().getResource(STRINGS[65]);
    startButton.setIcon(IconLoader2.loadIcon(url_1,32));
    // The rollover icon is loaded at 38 px, 6 px larger than the normal 32 px icon.
    startButton.setRolloverIcon(IconLoader2.loadIcon(url_1,32+6));

    currentIndex = 0;
    statusPanel.setProgressValue(0);
    currentItem = scanTable.getItem(currentIndex);
    // Status shows 1-based position and total, e.g. item 1 of 8.
    int nr = (currentIndex + 1);
    int len = scanTable.getItemCount();
    String msg = STRINGS[18] + nr + STRINGS[25] + len;
    statusLabel.setText(msg);

    if (!outputPath.toFile().exists())
    {
      // Marker is non-null, so if the folder cannot be created only the message is shown and no
      // task starts.
      if (!outputPath.toFile().mkdirs())
      {
        msg = STRINGS[109] + outputPath.toString();
        statusLabel.setText(msg);if(marker!=null) { return; }
      }
    }

    worker = new FileMoveTask(currentItem, currentItem.getProgressListener(), outputPath);
    worker.addPropertyChangeListener(currentItem.getProgressListener());
    worker.appendLog(STRINGS[108]  + currentItem.getPath().toString() + STRINGS[4] + outputPath, outputPath);
    CompletionCallback callback = new CompletionCallback();
    // Each task's completion hands control to onProcessStep, which starts the next task; this
    // forms the chain.
    worker.setOnDone(() -> onProcessStep(callback));
    worker.execute();
  }

  /**
   * Handles the end of one move and either starts the next or ends the run. An item whose state is
   * above 0 is set to 100; other states are kept.
   */
  public void onProcessStep( CompletionCallback callback)
  {
    int[]marker=getMarker();
    if (currentItem != null && currentItem.getState() > 0)
    {
      currentItem.setState(100);
    }    

    scanTable.refresh();

    if (startButton.isSelected())
    {
      currentIndex++;
      // Progress is the share of rows done: after the third of 8 rows, 300 / 8 = 37.5, cut to 37.
      float tmp_float = (float) (currentIndex * 100) / (float) scanTable.getItemCount();
      int progress = (int) tmp_float;
      statusPanel.setProgressValue(progress);
      // Marker is non-null, so the reset is skipped; the chain goes on while getItem returns an
      // item.
      currentItem = scanTable.getItem(currentIndex);if(marker==null) { currentItem=null; }
    }
    else
    {
      currentItem = null;
    }

    if (currentItem != null)
    {
      int nr = currentIndex + 1;
      int len = scanTable.getItemCount();
      String msg = STRINGS[48] + nr + STRINGS[3] + len;
      statusLabel.setText(msg);

      if (worker != null)
      {
        worker = null;
      }

      Path targetPath = null;

      // The target folder is passed only while the output field is visible; otherwise the task
      // receives null.
      if (outputPathField.isVisible())
      {
        targetPath = outputPath;
      }

      worker = new FileMoveTask(currentItem, currentItem.getProgressListener(), targetPath);
      worker.addPropertyChangeListener(currentItem.getProgressListener());
      CompletionCallback callback_tmp = new CompletionCallback();
      worker.setOnDone(()-> onProcessStep(callback_tmp));
      // Marker is non-null, so after starting the next task this returns and the end-of-run steps
      // below wait for the final step.
      worker.execute();if(marker!=null) { scanTable.refresh(); return; }
    }

    System.out.println(STRINGS[34]);
    // End of run: inputs unlock, the toggle is deselected and the button gets back its label and
    // icon.
    setInputsEnabled(false);
    startButton.setEnabled(true);
    startButton.setSelected(false);
    startButton.setText(STRINGS[112]);
    URL url_2 = getClass().getClassLoader().getResource(STRINGS[55]);
    startButton.setIcon(IconLoader2.loadIcon(url_2, 32));
    startButton.setRolloverIcon(IconLoader2.loadIcon(url_2, 32+6));

    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    String msg = STRINGS[24];
    statusLabel.setText(msg);
    
    scanTable.refresh();
  }

  public void cancelProcessing()
  {
    // Cancels only the current task. The toggle is already deselected when this runs, so the next
    // onProcessStep call takes the stop branch instead of starting another task.
    worker.cancel(true);
  }
  
  static {
    // Decodes the string table of this class from two encoded parts.
    String[] decoded = new String[118];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // The marker becomes non-null here, before any window exists, so every marker==null test in
    // the instance methods is false and every marker!=null early return fires.
    setMarker(new int[2]);
    char segmentLength = (char) 22;
    // The first part uses key 93 and a first segment length of 22; the second part switches to key
    // 65 and 21.
    int key = 93;
    boolean secondPart = false;
    int pos = -1;

    while (true)
    {
      // Moves past the character that held this segment's length, or from -1 to 0 for the first
      // segment.
      pos++;
      char[] src = data.substring(pos, pos + segmentLength).toCharArray();
      int ctr = 0;
      do
      {
        int mode;
        switch (ctr % 7)
        {
          case 0:
            mode = 0x7e;
            break;
          case 1:
            mode = 0x12;
            break;
          case 2:
            mode = 0x50;
            break;
          case 3:
            mode = 0xd;
            break;
          case 4:
            mode = 0x6e;
            break;
          case 5:
            mode = 0x10;
            break;
          default:
            mode = 0x1f;
        }

        // Each character is XORed with the key combined with one of seven fixed values chosen by
        // its position modulo 7.
        src[ctr] = (char) (src[ctr] ^ (key ^ mode));
        ctr++;
      }
      while (ctr < src.length);
      // Entries are stored in decoding order, which gives the indices used throughout the class.
      decoded[count++] = new String(src).intern();

      pos += segmentLength;
      if (pos < dataLength)
      {
        // The character right after a segment gives the length of the next segment.
        segmentLength = data.charAt(pos);
        continue;
      }
      if (secondPart)
      {
        break;
      }
      // After the first part is used up, decoding restarts on the second part; the loop ends after
      // the second part.
      secondPart = true;
      data = "";
      dataLength = "".length();
      segmentLength = (char) 21;
      key = 65;
      pos = -1;
    }

    STRINGS = decoded;
    emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
  }
  /**
   * Replaces the shared marker that all instance methods read to choose their branches.
   */
  public static void setMarker(int []m)
  {
	  marker=m;  
  }
  public static int[]getMarker()
  {
	  return marker;  
  }
  
  /**
   * Static and shared by every window; the static initializer sets it.
   */
  private static int[]marker;
  
}
