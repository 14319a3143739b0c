package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

import storage.StorageOption;
import storage.StoragePath;

public class ConversionWindow {

  JFrame frame;
  private final JPanel contentPanel = new JPanel();
  private JTextField outputField;
  JTextField inputField;
  private JTextField suffixField;
  private JXTable resultTable;
  String defaultFileName = strings[51];
  private JCheckBox appendSuffix;
  private File outputDir = null;
  File inputDir = null;
  private JLabel statusLabel;
  private JButton saveButton;
  private JButton startButton;
  private LogWindow logWindow;
  private boolean inputValid = false;
  private boolean outputValid = false;
  private JComboBox inputFormatBox;
  private JComboBox outputFormatBox;
  private static final String[] strings;

  // Decodes the string table: two blocks of length-prefixed chunks, each chunk XORed with the block's key.
  static {
    String[] decoded = new String[74];
    int count = 0;
    String block = "";
    int blockLength = block.length();
    char chunkLength = '(';
    int key = 40;
    boolean lastBlock = false;
    int position = -1;
    while (true) {
      position++;
      char[] chars = block.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 16;
            break;
          case 1:
            mask = 78;
            break;
          case 2:
            mask = 69;
            break;
          case 3:
            mask = 59;
            break;
          case 4:
            mask = 108;
            break;
          case 5:
            mask = 59;
            break;
          default:
            mask = 108;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < blockLength) {
        chunkLength = block.charAt(position);
        continue;
      }
      if (lastBlock) {
        break;
      }
      block = "";
      blockLength = block.length();
      chunkLength = '\u0006';
      key = 54;
      lastBlock = true;
      position = -1;
    }
    strings = decoded;
  }

  /**
   * Launch the application.
   */
  public static void main(String[] args) {
    EventQueue.invokeLater(new MainWindowLauncher());
  }

  /**
   * Create the application.
   */
  public ConversionWindow() {
    buildLayout();
  }

  /**
   * Initialize the contents of the frame.
   */
  private void buildLayout() {
    frame = new JFrame();
    frame.addWindowListener(new WindowCloseListener(this));
    frame.setIconImage(Toolkit.getDefaultToolkit().getImage(ConversionWindow.class.getResource(strings[67])));
    
    frame.setBounds(100, 100, 921, 384);
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.setTitle(strings[60]);
    frame.getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    frame.getContentPane().add(contentPanel, strings[68]);
    contentPanel.setLayout(new MigLayout("", strings[33], strings[34]));
    
    logWindow = new LogWindow(frame);

    JPanel inputPanel = new JPanel();
    inputPanel.setToolTipText(strings[7]);
    contentPanel.add(inputPanel, strings[14]);
    inputPanel.setLayout(new MigLayout(strings[44], strings[24], strings[12]));

    JLabel lblInputDirectory = new JLabel(strings[0]);
    inputPanel.add(lblInputDirectory, strings[47]);

    inputField = new JTextField();
    inputField.setColumns(10);
    inputPanel.add(inputField, strings[18]);
    inputField.addKeyListener(new InputKeyListener(this));
    new FileDropHandler(inputField, Captions.colored(Color.BLUE, strings[31]), true, f -> {
      setPathFromFiles(inputField, f);
    });

    JButton inputPathButton = new JButton(strings[15]);
    inputPathButton.addActionListener(e -> {
      FileChooser chooser = new FileChooser();
      chooser.setMultiSelectionEnabled(false);
      chooser.setDialogTitle(strings[21]);
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setDialogType(JFileChooser.OPEN_DIALOG);
      chooser.setCurrentDirectory(new File(inputField.getText()));
      File imgDir = null;
      boolean closed = false;
      while (!closed && imgDir == null) {
        int rr = chooser.showOpenDialog(frame);
        if (rr == JFileChooser.APPROVE_OPTION) {
          inputDir = chooser.getSelectedFile();
          imgDir = inputDir;
          inputField.setText(inputDir.getAbsolutePath());
        } else
          closed = true;
      }
    });
    inputPanel.add(inputPathButton, strings[25]);

    inputFormatBox = new JComboBox();
    inputFormatBox
        .setModel(new DefaultComboBoxModel(new ImageFormat[] { ImageFormat.FIRST, ImageFormat.DEFAULT, ImageFormat.THIRD, ImageFormat.FOURTH, ImageFormat.FIFTH, ImageFormat.SIXTH }));
    inputFormatBox.setSelectedItem(ImageFormat.DEFAULT);
    contentPanel.add(inputFormatBox, strings[1]);

    JPanel outputPanel = new JPanel();
    outputPanel.setToolTipText(strings[56]);
    contentPanel.add(outputPanel, strings[62]);
    outputPanel.setLayout(new MigLayout(strings[58], strings[64], strings[72]));

    outputPanel.add(new JLabel(strings[52]), strings[42]);

    outputField = new JTextField();
    outputPanel.add(outputField, strings[26]);
    outputField.setColumns(10);
    outputField.addKeyListener(new OutputKeyListener(this));
    new FileDropHandler(outputField, Captions.colored(Color.BLUE, strings[45]), true, f -> {
      setPathFromFiles(outputField, f);
    });

    JButton outputPathButton = new JButton(strings[70]);
    outputPathButton.addActionListener(e -> {
      FileChooser chooser = new FileChooser();
      chooser.setMultiSelectionEnabled(false);
      chooser.setDialogTitle(strings[10]);
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setDialogType(JFileChooser.OPEN_DIALOG);
      chooser.setCurrentDirectory(new File(inputField.getText()).getParentFile());
      chooser.setAcceptAllFileFilterUsed(false);

      File imgDir = null;
      boolean closed = false;
      while (!closed && imgDir == null) {
        int rr = chooser.showOpenDialog(frame);
        if (rr == JFileChooser.APPROVE_OPTION) {
          outputDir = chooser.getSelectedFile();
          imgDir = outputDir;
          outputField.setText(outputDir.getAbsolutePath());
          startButton.setEnabled(true);
        } else
          closed = true;
      }
    });
    outputPanel.add(outputPathButton, strings[37]);

    appendSuffix = new JCheckBox(strings[8]);
    appendSuffix.setToolTipText(strings[22]);
    outputPanel.add(appendSuffix, strings[61]);

    suffixField = new JTextField();
    suffixField.setToolTipText(strings[27]);
    outputPanel.add(suffixField, strings[41]);
    suffixField.setColumns(10);
    
    outputFormatBox = new JComboBox();
    contentPanel.add(outputFormatBox, strings[2]);
    outputFormatBox.setModel(new DefaultComboBoxModel(new ImageFormat[] { ImageFormat.FIRST, ImageFormat.DEFAULT, ImageFormat.THIRD, ImageFormat.FOURTH, ImageFormat.FIFTH, ImageFormat.SIXTH }));
    outputFormatBox.setSelectedItem(ImageFormat.DEFAULT);
    
    JPanel statusPanel = new JPanel();
    contentPanel.add(statusPanel, strings[46]);
    statusPanel.setLayout(new MigLayout("", strings[63], strings[64]));

    resultTable = new JXTable();
    resultTable.setModel(new ResultTableModel(this,
        new Object[][] { { null, null, null, null, null, } },
        new String[] { strings[5], strings[4], strings[65], strings[28], strings[9] }));
    resultTable.getColumnModel().getColumn(0).setPreferredWidth(35);
    resultTable.getColumnModel().getColumn(0).setMaxWidth(35);
    hideColumn(resultTable, 2);
    hideColumn(resultTable, 4);
    statusPanel.add(new JScrollPane(resultTable), strings[13]);

    startButton = new JButton(strings[20]);

    startButton.setEnabled(false);
    startButton.setFont(new Font(strings[48], Font.BOLD, 11));
    startButton.addActionListener((e) -> {
      convertFiles();
    });
    statusPanel.add(startButton, strings[53]);

    statusLabel = new JLabel("");
    statusPanel.add(statusLabel, strings[17]);

    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
    frame.getContentPane().add(buttonPane, strings[54]);

    saveButton = new JButton(strings[11]);
    saveButton.setEnabled(false);
    saveButton.addActionListener(e -> {
      FileChooser chooser = new FileChooser();
      chooser.setMultiSelectionEnabled(false);
      chooser.setDialogTitle(strings[59]);
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setDialogType(JFileChooser.SAVE_DIALOG);
      chooser.setCurrentDirectory(new File(inputDir.getParent()));
      chooser.setSelectedFile(new File(inputDir.getParent() + "" + defaultFileName));
      boolean closed = false;
      File imgDir = null;
      while (!closed && imgDir == null) {
        int rr = chooser.showOpenDialog(frame);
        if (rr == JFileChooser.APPROVE_OPTION) {
          try {
            File saveFile = chooser.getSelectedFile();
            imgDir = saveFile;
            FileWriter fw = new FileWriter(saveFile, false);
            PrintWriter pw = new PrintWriter(fw);

            for (int i = 0; i < resultTable.getRowCount(); i++) {
              boolean selected = (Boolean) resultTable.getValueAt(i, 0);
              if (selected) {
                String originalPath = resultTable.getValueAt(i, 1).toString();
                String originalRel = resultTable.getValueAt(i, 2).toString();
                String outputPath = resultTable.getValueAt(i, 3).toString();
                String outputRel = resultTable.getValueAt(i, 4).toString();

                originalPath = originalPath.replace("", "");
                originalRel = originalRel.replace("", "");
                outputPath = outputPath.replace("", "");
                outputRel = outputRel.replace("", "");

                pw.println(strings[19] + originalPath);
                pw.println(strings[30] + originalRel);
                pw.println(strings[32] + outputPath);
                pw.println(strings[66] + outputRel);

                String spacer = "";
                pw.println(spacer);
              }
            }
            pw.close();
            fw.close();
          } catch (IOException e1) {
            AppLog.logger.debug(AppLog.stackTrace(e1));
          }
        } else
          closed = true;
      }
    });
    saveButton.setActionCommand(strings[36]);
    buttonPane.add(saveButton);
    frame.getRootPane().setDefaultButton(saveButton);

    JButton cancelButton = new JButton(strings[29]);
    cancelButton.addActionListener(e -> {
      frame.dispose();
    });
    cancelButton.setActionCommand(strings[6]);
    buttonPane.add(cancelButton);

  }

  private void setPathFromFiles(JTextField destinationField, File[] f) {
    if (ArrayUtil.isEmpty(f))
      return;
    File p = f[0];
    if (f.length > 1)
      p = p.getParentFile();
    if (p.exists()) {
      destinationField.setText(p.getAbsolutePath());
      updateStartButton();
    }
  }

  public void hideColumn(JXTable table, int index) {
    table.getColumnModel().getColumn(index).setPreferredWidth(0);
    table.getColumnModel().getColumn(index).setMinWidth(0);
    table.getColumnModel().getColumn(index).setMaxWidth(0);
  }

  private void convertFiles() {
    try {
      String msg = "";
      String newSuffix = "";
      if (appendSuffix.isSelected())
        newSuffix = suffixField.getText();
      inputDir = new File(inputField.getText());
      outputDir = new File(outputField.getText());
      logWindow.clear();
      Path path = Paths.get(inputDir.getAbsolutePath());
      FileCollector collector = new FileCollector(strings[49]);
      Files.walkFileTree(path, collector);
      collector.finish();
      msg = collector.files.size() + strings[16];
      logWindow.append(msg + "\n");

      DefaultTableModel tableModel = (DefaultTableModel) resultTable.getModel();
      tableModel.setRowCount(0);
      int i = 0;
      for (String fn : collector.files) {
        Path f = Paths.get(fn);
        Document2 image = null;
        try {
          image = new Document2(f, null, true);
        } catch (Exception e) {
          msg = strings[35] + fn;
          logWindow.append(msg + "\n");
          logWindow.append(e.getMessage() + "\n");
          continue;
        }
        i++;
        String imgName = image.getName();
        msg = strings[57] + imgName + strings[3] + i + strings[23] + collector.files.size() + "";
        logWindow.append(msg + "\n");

        Converter converter = image.getConverter();
        if (converter == null) {
          AppLog.logger.error(strings[43] + image.getName());
          continue;
        }
        StoragePath outputPath = converter.getStoragePath((ImageFormat) inputFormatBox.getSelectedItem(), StorageOption.NONE);

        if (!outputPath.isValid()) {
          msg = strings[71] + image.getName() + strings[39] + outputPath + "";
          logWindow.append(msg + "\n");
          continue;
        }

        String fileName = image.getName() + newSuffix;

        Path newFile = outputDir.toPath().resolve(fileName);
        Path newPath = newFile.resolve(fileName + strings[69]);
        if (!newPath.toFile().exists()) {
          msg = strings[38] + newPath;
          logWindow.append(msg + "\n");
          continue;
        }

        Document2 outputImage = new Document2(newPath, null, true);
        Converter converter2 = outputImage.getConverter();
        if (converter2 == null) {
          AppLog.logger.error(strings[55] + outputImage.getName());
          continue;
        }
        StoragePath outputPath2 = converter2.getStoragePath((ImageFormat) outputFormatBox.getSelectedItem(), StorageOption.NONE);

        if (!outputPath2.isValid()) {
          msg = strings[50] + outputPath2;
          logWindow.append(msg + "\n");
          continue;
        }
        Path relFrom = f.toFile().toPath().getParent().relativize(outputPath.getPath());
        Path relTo = newPath.toFile().toPath().getParent().relativize(outputPath2.getPath());

        tableModel.addRow(new Object[] { true, f, relFrom.toString(), newPath, relTo.toString() });

        msg = image.getName() + strings[73];
        logWindow.append(msg + "\n");
      }
      msg = strings[40] + i;
      statusLabel.setText(msg);
      logWindow.append(msg + "\n");
      logWindow.append("\n");
      logWindow.setVisible(true);
      saveButton.setEnabled(true);

    } catch (Exception e) {
      AppLog.logger.debug(AppLog.stackTrace(e));
    }
  }

  private boolean validatePath(JTextField field) {
    boolean exists = new File(field.getText()).exists();
    if (!exists)
      field.setForeground(Color.RED);
    else
      field.setForeground(Color.BLACK);

    return exists;
  }

  final boolean updateStartButton() {

    if (validatePath(inputField)) {
      inputValid = true;
    } else
      inputValid = false;
    if (validatePath(outputField)) {
      outputValid = true;
    } else
      outputValid = false;

    if (inputValid && outputValid) {
      startButton.setEnabled(true);
    } else
      startButton.setEnabled(false);
    return false;
  }
}
