/*
 * Shows a window listing every FeatureFlag against every ActivationState edition and writes that
 * matrix to a file, either from the window or from the command line. loadTable fills the table by
 * setting each edition with EditionNotifier.setEdition and recording FeatureFlag.isEnabled for
 * each feature, and one checkbox per edition shrinks or restores its column through
 * setColumnWidths. The export button runs writeCsv, which picks a target through chooseOutputFile
 * and writes out the table's cells. When main gets the mode argument it skips the window and calls
 * exportSelection, which builds the same matrix for the named editions only. Labels, property keys
 * and layout constraints are read from the strings table built in the static initializer.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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

public class ExportDialog extends JFrame {
   private static final long serialVersionUID = -1385175209613859822L;
   public Style plainStyle;
   public Style boldStyle;
   public Style warnStyle;
   private HeaderPanel headerPanel;
   private JPanel controlPanel;
   private JPanel checkboxPanel;
   private JButton exportButton;
   /**
    * Set to 2 here and again by hideWindow; nothing in this class gives it any other value.
    */
   public int result;
   public String text;
   ActionListener escapeAction;
   private JXTable table;
   private JScrollPane scrollPane;
   /**
    * Holds this same window, so validate and toFront calls made through it act on the dialog
    * itself.
    */
   private ExportDialog frame;
   /**
    * Indexed by table column, so slots 0 and 1 (the id and description columns) stay null and slot
    * i + 2 belongs to the i-th edition.
    */
   private JCheckBox[] columnBoxes;
   private final int columnGap = 2;
   /**
    * Filled once by the static initializer below, and looked up by fixed index everywhere else in
    * the class.
    */
   private static final String[] strings;
   
   public ExportDialog() {
      this.result = 2;
      this.text = "";
      this.escapeAction = this::escapeHandler;
      // 2 is DISPOSE_ON_CLOSE, so closing the window from its frame disposes it, while Cancel and
      // Escape only hide it through hideWindow.
      this.setDefaultCloseOperation(2);
      this.frame = this;
      KeyStroke escape = KeyStroke.getKeyStroke(27, 0);
      // Key code 27 is Escape and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape hides the
      // window whichever child component has focus.
      this.getRootPane().registerKeyboardAction(this.escapeAction, escape, 2);
      this.setIconImage(Toolkit.getDefaultToolkit().getImage(ExportDialog.class.getResource(strings[41])));
      this.addWindowListener(new DialogWindowListener(this));
      this.setTitle(strings[29]);
      this.setSize(888, 795);
      this.getContentPane().setLayout(new MigLayout("", strings[30], strings[58]));
      this.headerPanel = new HeaderPanel();
      this.getContentPane().add(this.headerPanel, strings[35]);
      this.checkboxPanel = new JPanel();
      this.checkboxPanel.setBorder(new EtchedBorder(1, null, null));
      this.getContentPane().add(this.checkboxPanel, strings[53]);
      this.checkboxPanel.setLayout(new FlowLayout(1, 5, 5));
      this.scrollPane = new JScrollPane();
      this.getContentPane().add(this.scrollPane, strings[37]);
      this.table = new JXTable();
      this.scrollPane.setViewportView(this.table);
      this.controlPanel = new JPanel();
      this.controlPanel.setBorder(null);
      this.getContentPane().add(this.controlPanel, strings[42]);
      this.controlPanel.setLayout(new MigLayout(strings[2], strings[6], strings[27]));
      JPanel panel = new JPanel();
      this.controlPanel.add(panel, strings[40]);
      panel.setLayout(new MigLayout(strings[36], strings[46], strings[33]));
      JButton cancelButton = new JButton(strings[0]);
      cancelButton.setActionCommand(strings[17]);
      cancelButton.setIcon(IconLoader.getIcon(strings[11], strings[23], 16));
      cancelButton.addActionListener((e) -> {
         this.hideWindow();
      });
      panel.add(cancelButton, strings[3]);
      this.exportButton = new JButton(strings[56]);
      this.exportButton.setFont(new Font(strings[12], 1, 11));
      this.exportButton.setActionCommand(strings[39]);
      this.exportButton.setIcon(IconLoader.getIcon(strings[24], strings[55], 16));
      this.exportButton.addActionListener((e) -> {
         this.exportTable();
      });
      // Making export the default button lets Enter start an export as well as a click.
      this.getRootPane().setDefaultButton(this.exportButton);
      panel.add(this.exportButton, strings[18]);
   }
   
   /**
    * Builds a new table model on each call and replaces the table's model and the checkbox array,
    * but adds new checkboxes to checkboxPanel without removing earlier ones. A call to it is
    * needed before the table and the edition checkboxes are filled.
    */
   final void loadTable () {
      DefaultTableModel tableModel = new DefaultTableModel(0, 0);
      this.columnBoxes = new JCheckBox[ActivationState.values().length + 2];
      // count is 1 after the two fixed columns are added, and it is raised before each edition, so
      // the first edition gets index 2, the same as its table column.
      int count = 0;
      tableModel.addColumn(strings[43]);
      ++count;
      tableModel.addColumn(strings[15]);
      // columns shown when the dialog opens
      ActivationState[] network_cols = new ActivationState[]{ ActivationState.DISCOVERPLUS, ActivationState.STANDARD, ActivationState.EXPERT, ActivationState.EDFAVANCEE };
      ActivationState[] featureTypes;
      int featureCount = (featureTypes = ActivationState.values()).length;
      for(int col = 0; col < featureCount; ++col) {
         ActivationState type = featureTypes[col];
         ++count;
         // Each edition is checked against the four defaults, so only those four start selected
         // and shown.
         boolean enable = false;
         ActivationState[] defaults;
         int defaultCount = (defaults = network_cols).length;
         int idx = 0;
         while(idx < defaultCount) {
            ActivationState cl = defaults[idx];
            if (type.equals(cl)) {
               enable = true;
            }
            ++idx;
         }
         this.columnBoxes[count] = new JCheckBox(type.getLabel());
         this.columnBoxes[count].setSelected(enable);
         // The listener is given this edition's column index, the same index used for the checkbox
         // array and for setColumnWidths.
         this.columnBoxes[count].addActionListener(new ColumnToggleListener(this, count));
         this.checkboxPanel.add(this.columnBoxes[count]);
         tableModel.addColumn(type.getLabel());
      }
      // One array is refilled for every feature: slot 0 holds the id, slot 1 the description, and
      // each edition fills the next slot in enum order.
      String[] row = new String[ActivationState.values().length + 2];
      FeatureFlag[] features;
      int rowCount = (features = FeatureFlag.values()).length;
      for(int featureIdx = 0; featureIdx < rowCount; ++featureIdx) {
         FeatureFlag featureId = features[featureIdx];
         int cell = 0;
         row[cell] = featureId.getId();
         ++cell;
         row[cell] = featureId.getDescription();
         ActivationState[] types;
         int typeCount = (types = ActivationState.values()).length;
         for(int typeIdx = 0; typeIdx < typeCount; ++typeIdx) {
            ActivationState type = types[typeIdx];
            // The edition is set just before isEnabled is called, so each cell is read with its
            // own column's edition set, and the loop leaves the last edition set when it ends.
            EditionNotifier.setEdition(type);
            if (type.equals(ActivationState.EXPERT)) {
               if (featureId == FeatureFlag.ExportFormat_STEP) {
                  System.out.println(true);
               }
            }
            ++cell;
            row[cell] = featureId.isEnabled() ? strings[48] : "";
         }
         
         tableModel.addRow(row);
      }
      
      this.table.setModel(tableModel);
      // The id and description columns get fixed width ranges directly, because they have no
      // checkbox and setColumnWidths would reject them.
      TableColumn column0 = this.table.getColumnModel().getColumn(0);
      column0.setMinWidth(100);
      column0.setMaxWidth(200);
      column0.setPreferredWidth(150);
      TableColumn column1 = this.table.getColumnModel().getColumn(1);
      column1.setMinWidth(150);
      column1.setMaxWidth(250);
      column1.setPreferredWidth(200);
      
      // Runs once for each edition column, so columns whose box is unchecked start at zero width.
      for(int i = 2; i < ActivationState.values().length + 2; ++i) {
         this.setColumnWidths(i, 70, 100);
      }
      
      this.exportButton.setEnabled(true);
      this.frame.validate();
      this.frame.toFront();
   }
   
   /**
    * change is a table column index. Index 0 or 1 (null checkbox) or an index greater than the
    * column count is reported on standard error and ignored. Otherwise the column gets the given
    * limits if its box is checked, or zero if not; for example, a checked column gets 70/100 with
    * preferred width 70, and an unchecked one gets 0/0/0. The preferred width is always set to the
    * minimum.
    */
   void setColumnWidths(int change, int minWidth, int maxWidth) {
      if (this.columnBoxes[change] == null) {
         System.err.println(strings[50] + change);
      } else if (change > this.table.getColumnModel().getColumnCount()) {
         System.err.println(strings[10] + change);
      } else {
         TableColumn column = this.table.getColumnModel().getColumn(change);
         // an unchecked column is collapsed to zero width
         if (!this.columnBoxes[change].isSelected()) {
            minWidth = 0;
            maxWidth = 0;
         }
         
         column.setMinWidth(minWidth);
         column.setMaxWidth(maxWidth);
         column.setPreferredWidth(minWidth);
         this.frame.validate();
      }
   }
   
   private void syncColumnState(int change, boolean visible) {
      TableColumn tableColumn = this.table.getColumnModel().getColumn(change);
      boolean selected = this.columnBoxes[change].isSelected();
      this.frame.validate();
   }
   
   
   private void exportTable() {
      this.writeCsv();
   }
   
   /**
    * Only hides the window and does not dispose it, so the same instance can be shown again.
    */
   final void hideWindow() {
      this.result = 2;
      this.setVisible(false);
   }
   
   /**
    * Writes the matrix for the editions named in enabledFeatures, or for all editions when the
    * list is empty, and throws IllegalArgumentException for any name that matches no edition
    * label. The PrintWriter opens the file before any name is checked, so an invalid name still
    * leaves the file created or truncated, and the finally block closes it.
    */
   public static void exportSelection (String fname, ArrayList<String> enabledFeatures) throws FileNotFoundException, IllegalArgumentException {
      String delimiter = "";
      File file = new File(fname);
      PrintWriter pwOut = null;
      
      try {
         pwOut = new PrintWriter(file);
         // Chosen editions are packed from index 0 in request order, and the first null slot marks
         // where they end for both loops below. The array has one slot per edition, so callers
         // must pass at most one name per edition.
         ActivationState[] exportableTypes = new ActivationState[ActivationState.values().length];
         if (!enabledFeatures.isEmpty()) {
            int max = 0;
            int checked = 0;
            Iterator<String> names = enabledFeatures.iterator();
            
            while(names.hasNext()) {
               String featureId = names.next();
               ActivationState[] allTypes;
               int typeCount = (allTypes = ActivationState.values()).length;
               
               for(int typeIdx = 0; typeIdx < typeCount; ++typeIdx) {
                  ActivationState possibleType = allTypes[typeIdx];
                  
                  // Matching uses case-sensitive equals against getLabel.
                  if (featureId.equals(possibleType.getLabel())) {
                     exportableTypes[max++] = possibleType;
                     break;
                  }
               }
               
               // every requested name has to match one edition
               if (++checked != max) {
                  throw new IllegalArgumentException(featureId + strings[25]);
               }
            }
         } else {
            exportableTypes = ActivationState.values();
         }
         
         StringBuilder sb = new StringBuilder(strings[22]);
         int typeIdx = 0;
         
         while(typeIdx < exportableTypes.length) {
            ActivationState possibleTypes = exportableTypes[typeIdx];
            if (possibleTypes == null) {
               break;
            }
            
            sb.append(delimiter + possibleTypes.getLabel());
            ++typeIdx;
         }
         
         sb.append(delimiter);
         pwOut.println(sb.toString());
         FeatureFlag[] features;
         int featureCount = (features = FeatureFlag.values()).length;
         
         for(int featureIdx = 0; featureIdx < featureCount; ++featureIdx) {
            FeatureFlag f = features[featureIdx];
            StringBuilder sb2 = new StringBuilder("");
            sb2.append(f.getId() + delimiter + f.getDescription());
            
            for(int col = 0; col < exportableTypes.length; ++col) {
               ActivationState possibleType = exportableTypes[col];
               if (possibleType == null) {
                  break;
               }
               
               // Same order as in loadTable: each edition is set right before isEnabled is read,
               // so a cell belongs to the edition of its column.
               EditionNotifier.setEdition(possibleType);
               sb2.append(delimiter + (f.isEnabled() ? strings[34] : ""));
            }
            
            sb2.append(delimiter);
            pwOut.println(sb2.toString());
         }
         
      } finally {
         if (pwOut != null) {
            pwOut.close();
         }
         
      }
      
   }
   
   /**
    * With the mode string as first argument, args[1] is the output file and every later argument
    * is an edition name. Otherwise it sets the look and feel and opens the window.
    */
   public static void main(String[] args) {
      Properties skinProps;
      if (args.length > 0 && args[0].equals(strings[57])) {
         if (args.length < 2) {
            throw new IllegalArgumentException(strings[1]);
         }
         
         String outFilename = args[1];
         ArrayList<String> psFeatures = new ArrayList<>();
         int pt = 0;
         
         // Names are upper-cased and duplicates dropped, so {mode, out, "expert", "EXPERT",
         // "standard"} gives ["EXPERT", "STANDARD"], matching the at-most-once rule in
         // exportSelection.
         while(pt + 2 < args.length) {
            if (!psFeatures.contains(args[pt + 2].toUpperCase())) {
               psFeatures.add(args[pt + 2].toUpperCase());
            }
               
            ++pt;
         }
         
         try {
            exportSelection(outFilename, psFeatures);
            System.out.println(strings[14] + outFilename);
         } catch (FileNotFoundException notFound) {
            System.err.println(strings[52] + outFilename);
         } catch (IllegalArgumentException badArgument) {
            System.err.println(badArgument.getMessage());
         }
      } else {
         skinProps = new Properties();
         skinProps.put(strings[4], "");
         skinProps.put(strings[49], strings[16]);
         skinProps.put(strings[7], strings[20]);
         skinProps.put(strings[26], strings[20]);
         skinProps.put(strings[19], strings[13]);
         skinProps.put(strings[38], strings[47]);
         skinProps.put(strings[44], strings[21]);
         
         // A look-and-feel failure is only logged at debug level, and the window still opens with
         // the default look.
         try {
            AluminiumLookAndFeel.setTheme(skinProps);
            UIManager.setLookAndFeel(strings[51]);
         } catch (Exception lafError) {
            Log.logger.debug(Log.stackTrace(lafError));
         }
         
         Runnable runnin = new AppLauncher2();
         // Building and showing the window runs on the event dispatch thread through invokeLater.
         EventQueue.invokeLater(runnin);
      }
   }

   private static class AppLauncher2 implements Runnable {
      @Override
      public void run() {
         // loadTable has to run before setVisible so the table and checkboxes are filled when the
         // window appears.
         final ExportDialog dialog = new ExportDialog();
         dialog.loadTable();
         dialog.setVisible(true);
      }
   }
   
   /**
    * Proposes outPath/outFileName+fileExt and returns the chosen file, or null when the chooser
    * result is not 0. If the chosen name's extension differs from fileExt (ignoring case), fileExt
    * is appended to the full path.
    */
   private File chooseOutputFile (Path outPath, String outFileName, String fileExt) {
      File fileOut = null;
      File fileNew = null;
      fileNew = outPath.resolve(outFileName + fileExt).toFile();
      FileChooser2 fd = new FileChooser2(outPath.toFile());
      fd.setDialogTitle(Messages2.getString(strings[59]));
      fd.setMultiSelectionEnabled(false);
      fd.setAcceptAllFileFilterUsed(false);
      fd.setFileSelectionMode(0);
      fd.setDialogType(1);
      fd.setSelectedFile(fileNew);
      int result = fd.showOpenDialog(this);
      if (result == 0) {
         fileOut = fd.getSelectedFile();
         String fileName = FilenameUtils.getExtension(fileOut.getName());
         if (!fileName.equalsIgnoreCase(fileExt)) {
            fileOut = new File(fileOut + fileExt);
         }
      }
      
      return fileOut;
   }
   
   private boolean writeCsv() {
      String separator = "";
      // The starting folder comes from a system property, and Paths.get will fail if that property
      // is not set.
      String outPath = System.getProperty(strings[5]);
      String outFilename = strings[8];
      Path pOutPath = Paths.get(outPath);
      boolean deleted= true;
      File fileNew= chooseOutputFile(pOutPath, outFilename, strings[9]);
      if (fileNew == null) {
         return false;
      }
      if (fileNew.exists()) {
         // Option type 2 shows OK and Cancel, and a result of 2 (Cancel) stops the export without
         // touching the existing file.
         int result= JOptionPane.showConfirmDialog(this, strings[54], strings[45], 2);
         if (result == 2) {
            return false;
         }
         try {
            // deleted starts true, so it only becomes false when the file existed and deleting it
            // failed or threw.
            deleted= fileNew.delete();
         } catch (Exception deleteError) {
            deleted= false;
         }
      }
      
      if (!deleted) {
         JOptionPane.showMessageDialog(this, strings[32] + outFilename + strings[28], strings[31], 0);
         return false;
      } else {
         PrintWriter pw= null;
   
         try {
            // append is false, so the file is written from the start.
            FileWriter file = new FileWriter(fileNew, false);
            pw= new PrintWriter(file);
            int rows = this.table.getRowCount();
            int cols = this.table.getColumnCount();
            Object[] tableColumns = new Object[ this.table.getColumnCount()];
            Object[] tableRows= new Object[ this.table.getRowCount()];
            StringBuilder sb= new StringBuilder();
            
            int row;
            // The header loop reuses row as a column index. Columns shrunk to zero width are still
            // in the column model, so every edition is written no matter which boxes are checked.
            for(row= 0; row < cols; ++row) {
               sb.append(this.table.getColumnName(row) + separator);
            }

            pw.println(sb);
            row = 0;
            
            StringBuilder sb2;
            for(int col = 0; row < this.table.getRowCount(); ++row) {
               sb2= new StringBuilder();
               
               for(col= 0; col < cols; ++col) {
                  // The cast holds because loadTable stores only strings in the model.
                  sb2.append((String) table.getValueAt(row, col) + separator);
               }
               
               pw.println(sb2);
            }
            
            pw.close();
            file.close();
         } catch (IOException writeError) {
            Log.logger.debug(Log.stackTrace(writeError));
            return false;
         }
         
         return true;
      }
   }
   
   /**
    * Bound to Escape in the constructor, and does the same as Cancel.
    */
   private void escapeHandler (ActionEvent event) {
      this.hideWindow();
   }
   
   static {
      // Builds the strings table. Each packed block is read as chunks: the first chunk's length
      // comes from firstLengths, and the character after each chunk gives the next chunk's length.
      // A block ends when the position reaches its length.
      String[] decoded = new String[60];
      int count = 0;
      String[] packedBlocks = new String[]{ "", "" };
      int[] firstLengths = new int[]{ 7, 29 };
      int[] keys = new int[]{ 126, 57 };
      
      for(int block = 0; block < packedBlocks.length; ++block) {
         String packed = packedBlocks[block];
         int packedLength = packed.length();
         int chunkLength = firstLengths[block];
         int key = keys[block];
         int pos = -1;
         
         while(true) {
            ++pos;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            // each character is XORed with the block key and a 7-step pattern
            int idx = 0;
            do {
               int mask;
               switch(idx % 7) {
                  case 0:
                     mask = 99;
                     break;
                  case 1:
                     mask = 6;
                     break;
                  case 2:
                     mask = 116;
                     break;
                  case 3:
                     mask = 49;
                     break;
                  case 4:
                     mask = 47;
                     break;
                  case 5:
                     mask = 60;
                     break;
                  default:
                     mask = 97;
               }
               
               chars[idx] = (char)(chars[idx] ^ (key ^ mask));
               ++idx;
            } while(idx < chars.length);
            
            // Decoded chunks fill the table in order across both blocks.
            decoded[count++] = new String(chars).intern();
            // the character after each chunk holds the length of the next one
            pos += chunkLength;
            if (pos >= packedLength) {
               break;
            }
            
            chunkLength = packed.charAt(pos);
         }
      }
      
      strings = decoded;
   }
}
