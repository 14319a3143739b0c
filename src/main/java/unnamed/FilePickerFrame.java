package unnamed;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

/*****************************************************************************
 * This class represents the entry point GUI that lets the user select
 *   input and output files and start processing them.
 *
 *****************************************************************************/
public class FilePickerFrame extends JFrame
{
  /*****************************************
   * Member Variables
   ******************************************/
  private final static long serialVersionUID = 6799445635809230958L;

  /* GUI Components */
  private JPanel contentPanel;
  private JTextField inputField;
  private JTextField outputField;
  private JButton saveButton;
  private FileChooser2 inputChooser;
  private FileChooser2 outputChooser;

  private final static String[] STRINGS;

  /* Decodes the string table used by this class */
  static
  {
    String[] decoded = new String[38];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    char chunkLength = '\u0004';
    int pos = -1;
    int key = 113;
    boolean lastPart = false;
    for (;;)
    {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do
      {
        int mask;
        switch (index % 7)
        {
        case 0:
          mask = 65;
          break;
        case 1:
          mask = 85;
          break;
        case 2:
          mask = 102;
          break;
        case 3:
          mask = 33;
          break;
        case 4:
          mask = 44;
          break;
        case 5:
          mask = 33;
          break;
        default:
          mask = 55;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength)
      {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart) break;
      data = "";
      dataLength = data.length();
      chunkLength = '\b';
      pos = -1;
      key = 100;
      lastPart = true;
    }
    STRINGS = decoded;
  }

  public static void main(String[] args)
  {
    EventQueue.invokeLater(new FrameStarter());
  }

  private static class FrameStarter implements Runnable {
    @Override
    public void run() {
      new FilePickerFrame().setVisible(true);
    }
  }

  /*****************************************
   * Constructor(s)
   ******************************************/

  /*****************************************************************************
   * Default Constructor
   *
   * Creates the GUI for the user to interact with when selecting input and
   *   output files.
   *
   *****************************************************************************/
  public FilePickerFrame()
  {
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    setBounds(100, 100, 450, 233);
    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(contentPanel);
    contentPanel.setLayout(new MigLayout("", STRINGS[24], STRINGS[32]));

    JLabel lblInputDom = new JLabel(STRINGS[8]);
    contentPanel.add(lblInputDom, STRINGS[34]);
    AppState[] ae = Notices.current();
    inputField = new JTextField();
    contentPanel.add(inputField, STRINGS[7]);
    inputField.setColumns(10);

    JButton btnChoose1 = new JButton(STRINGS[35]);
    contentPanel.add(btnChoose1, STRINGS[36]);

    JLabel lblOutputBitmap = new JLabel(STRINGS[12]);
    contentPanel.add(lblOutputBitmap, STRINGS[26]);

    outputField = new JTextField();
    contentPanel.add(outputField, STRINGS[15]);
    outputField.setColumns(10);

    JButton btnChoose2 = new JButton(STRINGS[28]);
    AppState[] appStates = ae;
    contentPanel.add(btnChoose2, STRINGS[10]);

    saveButton = new JButton(STRINGS[30]);
    saveButton.setEnabled(false);
    contentPanel.add(saveButton, STRINGS[20]);

    JButton btnExit = new JButton(STRINGS[14]);
    contentPanel.add(btnExit, STRINGS[3]);

    inputChooser = new FileChooser2();
    inputChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    inputChooser.setDialogTitle(STRINGS[19]);
    inputChooser.setFileFilter(new FileNameExtensionFilter(STRINGS[29], STRINGS[25]));

    outputChooser = new FileChooser2();
    outputChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    outputChooser.setDialogTitle(STRINGS[31]);
    outputChooser.setFileFilter(new FileNameExtensionFilter(STRINGS[18], STRINGS[16]));
    outputChooser.setSelectedFile(new File(STRINGS[5] + TextFormatter.format(STRINGS[11]) + STRINGS[2]));
    /* Configuring each of the buttons */
    btnChoose1.addActionListener((e) -> chooseInputFile());

    btnChoose2.addActionListener((e) -> chooseOutputFile());

    saveButton.addActionListener(e ->
    {
      Launcher.launch(new String[]
      { inputField.getText(), outputField.getText() });
    });

    btnExit.addActionListener(e ->
    {
      AppLog.LOGGER.info(STRINGS[13]);
      setVisible(false);
      System.exit(2);
    });
    if (appStates != null) AppState.apply(new String[1]);
  } /* End Default Constructor */

  /*****************************************
   * Private Method(s)
   ******************************************/

  /*****************************************************************************
   * This method prompts the user to choose the input file to be processed.
   *   Once they approve, it populates the text box with the file location,
   *   fills in a default output location, and enables the save button once
   *   both locations are set.
   *
   * @return void
   *****************************************************************************/
  private void chooseInputFile()
  {
    int ret = inputChooser.showOpenDialog(this);
    AppState[] ae = Notices.current();
    requestFocus();
    AppState[] appStates = ae;
    switch (ret)
    {
    case JFileChooser.CANCEL_OPTION:
      AppLog.LOGGER.info(STRINGS[21]);
      break;
    case JFileChooser.ERROR_OPTION:
      AppLog.LOGGER.error(STRINGS[9]);
      return;
    case JFileChooser.APPROVE_OPTION:
      if (inputChooser.getSelectedFile() == null) return;
      inputField.setText(inputChooser.getSelectedFile().getAbsolutePath());
      AppLog.LOGGER.info(STRINGS[23] + inputField.getText());
      outputField.setText(
          inputField.getText().substring(0, inputField.getText().lastIndexOf(File.separatorChar))
              + STRINGS[37] + TextFormatter.format(STRINGS[33]) + STRINGS[2]);
      AppLog.LOGGER.info(STRINGS[4] + outputField.getText());
      /* Refuse to enable the save button until both input and output
       * files have been selected */
      if (inputField.getText().equals("") || outputField.getText().equals("")) return;

      saveButton.setEnabled(true);
      if (appStates == null) return;
      AppLog.LOGGER.info(STRINGS[21]);
      break;
    default:
      return;
    }
    AppLog.LOGGER.error(STRINGS[9]);
  } /* End chooseInputFile() */

  /*****************************************************************************
   * This method prompts the user to specify an output file location.  Once
   *   they have selected one, and assuming the input file location has been
   *   assigned, the save button is enabled, and clicking it will begin the
   *   processing sequence.
   *
   * @return void
   *****************************************************************************/
  private void chooseOutputFile()
  {
    /* Get the output file from the user */
    AppState[] ae = Notices.current();
    AppLog.LOGGER.info(STRINGS[22]);
    AppState[] appStates = ae;
    int ret = outputChooser.showOpenDialog(this);
    requestFocus(); /* Have focus go back to this screen after */
    switch (ret)
    {
    case JFileChooser.CANCEL_OPTION:
      AppLog.LOGGER.info(STRINGS[6]);
      break;
    case JFileChooser.ERROR_OPTION:
      AppLog.LOGGER.error(STRINGS[27]);
      return;
    case JFileChooser.APPROVE_OPTION:
      if (outputChooser.getSelectedFile() == null) return;
      outputField.setText(outputChooser.getSelectedFile().getAbsolutePath());
      if (!outputField.getText().endsWith(STRINGS[0]))
      {
        outputField.setText(outputField.getText() + STRINGS[2]);
        AppLog.LOGGER.info(STRINGS[17] + outputField.getText());
      }

      /* Refuse to enable the save button until both input and output
       * files have been selected */
      if (inputField.getText().equals("") || outputField.getText().equals("")) return;

      saveButton.setEnabled(true);
      AppLog.LOGGER.info(STRINGS[1]);
      if (appStates == null) return;
      AppLog.LOGGER.info(STRINGS[6]);
      break;
    default:
      return;
    }
    AppLog.LOGGER.error(STRINGS[27]);
  } /* End chooseOutputFile() */

} /* End Class */
