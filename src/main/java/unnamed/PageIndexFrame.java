/*
 * Shows a Swing window where the user picks a source directory and a target file, then runs an
 * export that scans the source for folders, validates each one and writes the per-folder results
 * to the target. main reads optional source and target paths from its arguments, installs a themed
 * look and feel and opens the frame. The path fields are filled by the choosers, by drop handlers
 * or by the arguments, and the target follows the source until a target is set with userSelected
 * true. All visible text comes from a table decoded in a static initializer, and a static flow
 * state feeds getCode, which gates a launch in the constructor and some logging in the choosers.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class PageIndexFrame extends javax.swing.JFrame {

    private FileChooser2 sourceChooser;
    private FileChooser2 targetChooser;

    /**
     * Set to true by the first setTargetPath call with userSelected true and never reset; while
     * true, source changes no longer rewrite the target field.
     */
    private boolean targetChosen;

    JTextField sourceField;
    JTextField targetField;
    JButton runButton;

    public PageIndexFrame(String sourcePath, String targetPath) {

        // STRINGS is filled by the static initializer, which runs before any instance exists, so
        // the table is ready for this super call.
        super(STRINGS[3]);

        targetChosen = false;

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 724, 184);

        JPanel contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);

        // Declare Components
        sourceField = new JTextField();
        sourceField.setColumns(10);

        JButton sourceButton = new JButton(STRINGS[58]);

        JLabel sourceLabel = new JLabel(STRINGS[45]);
        JLabel targetLabel = new JLabel(STRINGS[5]);

        targetField = new JTextField();
        targetField.setColumns(10);
        JButton targetButton = new JButton(STRINGS[35]);

        runButton = new JButton(STRINGS[6]);
        // Stays disabled until a path setter or chooser enables it; setSourcePath enables it for
        // any existing source.
        runButton.setEnabled(false);

        JButton exitButton = new JButton(STRINGS[56]);

        sourceChooser = new FileChooser2();
        // The source must be a directory, because exportIndex scans it for folders.
        sourceChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        sourceChooser.setDialogTitle(STRINGS[55]);

        targetChooser = new FileChooser2();
        // Captured here and checked at the end of the constructor: getCode returns 0 only while
        // the flow state is nonzero, and only then does AppState.launch run.
        int code = getCode();
        targetChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        targetChooser.setDialogTitle(STRINGS[33]);
        targetChooser.setFileFilter(new FileNameExtensionFilter(STRINGS[8], STRINGS[17]));
        targetChooser.setSelectedFile(new File(STRINGS[10]));

        // Bind events
        sourceButton.addActionListener(e -> {
            chooseSource();
        });

        targetButton.addActionListener(e -> {
            chooseTarget();
        });

        runButton.addActionListener(e -> {
            AppLog.log.info(STRINGS[38]);

            // The export runs only for an existing source, but the second log line and the info
            // dialog still follow, so the dialog opens on the target file even when nothing was
            // written.
            if (new File(sourceField.getText()).exists()) {
                exportIndex(new File(sourceField.getText()), new File(targetField.getText()));
            }

            AppLog.log.info(STRINGS[2]);

            IndexInfoDialog infoDialog = new IndexInfoDialog(new File(targetField.getText()), this);
            infoDialog.setLocationRelativeTo(this);
            infoDialog.setVisible(true);
        });

        exitButton.addActionListener(e -> {
            AppLog.log.info(STRINGS[28]);
            setVisible(false);
            // Exits the JVM with status 2 directly, so this path does not go through the
            // EXIT_ON_CLOSE handling.
            System.exit(2);
        });

        // Set window layout
        contentPane.setLayout(new MigLayout(
                "",
                STRINGS[20],
                STRINGS[46]
        ));

        // Add Components to the layout
        contentPane.add(sourceLabel, STRINGS[44]);
        contentPane.add(targetLabel, STRINGS[31]);
        contentPane.add(sourceField, STRINGS[49]);
        contentPane.add(targetField, STRINGS[26]);
        contentPane.add(sourceButton, STRINGS[39]);
        contentPane.add(targetButton, STRINGS[50]);
        contentPane.add(runButton, STRINGS[21]);
        contentPane.add(exitButton, STRINGS[7]);

        // main passes empty strings for missing arguments, so these checks skip absent paths; the
        // source goes first because it also proposes a target, which an explicit target then
        // replaces.
        if (!sourcePath.equals("")) {
            setSourcePath(sourcePath);
        }

        if (!targetPath.equals("")) {
            setTargetPath(targetPath, true);
        }

        sourceField.setDropTarget(new SourceDropHandler(this));
        targetField.setDragEnabled(true);

        targetField.setDropTarget(new TargetDropHandler(this));
        targetField.setDragEnabled(true);

        if (code == 0) {
            AppState.launch(new String[3]);
        }
    }

    private void exportIndex(File source, File target) {
        // Maps each scanned folder to its validation results; a HashMap keeps no scan order.
        HashMap<File, Err[]> indexMap = new HashMap<>();

        long startTime = System.currentTimeMillis();

        // The folder count logged below and the per-folder average both come from this list.
        ArrayList<File> folderList = FolderScanner.collectFiles(source);

        AppLog.log.info(STRINGS[4] + folderList.size() + STRINGS[57]);

        long filesCollected = System.currentTimeMillis();

        // Validation is sequential, so total time grows with the number of folders.
        for (File folder : folderList) {
            ImageFolderValidator ifv = new ImageFolderValidator(folder);
            Err[] indexes = ifv.validate();
            indexMap.put(folder, indexes);
        }

        long validationComplete = System.currentTimeMillis();

        FolderIndexWriter indexWriter = new FolderIndexWriter(target);
        indexWriter.write(indexMap);

        long indexWritingComplete = System.currentTimeMillis();

        // The average is total milliseconds divided by folder count in integer math; the isEmpty
        // test comes first so the division never runs on zero. For example 1200 ms over 4 folders
        // prints 300, while 250 ms over 1000 folders rounds to 0 and prints the fixed table text
        // instead.
        AppLog.log.info(
                STRINGS[53] + (indexWritingComplete - startTime) + STRINGS[32] + (filesCollected - startTime) +
                        STRINGS[22] + (validationComplete - filesCollected) + STRINGS[25] + (indexWritingComplete - validationComplete) +
                        STRINGS[48] + folderList.size() + STRINGS[43] + (folderList.isEmpty() || (indexWritingComplete - startTime) / folderList.size() == 0 ? STRINGS[54] : ((indexWritingComplete - startTime) / folderList.size())) + STRINGS[16]);
    }

    private void chooseSource() {
        int code = getCode();
        int valueReturned = sourceChooser.showOpenDialog(this);

        // Returns focus to the frame once the modal chooser closes.
        this.requestFocus();
        // Every break reaches the error log after the switch, while each return skips it. ERROR
        // breaks directly, CANCEL logs then breaks, and APPROVE with a file and both fields filled
        // enables the run button, then breaks after logging only when code is 0 and otherwise
        // returns.
        switch (valueReturned) {
            case JFileChooser.ERROR_OPTION:
                break;
            case JFileChooser.APPROVE_OPTION:
                if (sourceChooser.getSelectedFile() != null) {
                    setSourcePath(sourceChooser.getSelectedFile().getAbsolutePath());

                    if (!sourceField.getText().equals("") && !targetField.getText().equals("")) {
                        runButton.setEnabled(true);
                        if (code == 0) {
                            AppLog.log.info(STRINGS[40]);
                            break;
                        }
                        return;
                    }
                }
                return;
            case JFileChooser.CANCEL_OPTION:
                AppLog.log.info(STRINGS[40]);
                break;
            default:
                return;
        }
        AppLog.log.error(STRINGS[0]);
    }

    private void chooseTarget() {
        int code = getCode();
        AppLog.log.info(STRINGS[24]);

        int valueReturned = targetChooser.showOpenDialog(this);

        this.requestFocus();
        // Same branch layout as chooseSource, with an extra info log when both fields are filled.
        switch (valueReturned) {
            case JFileChooser.ERROR_OPTION:
                break;
            case JFileChooser.APPROVE_OPTION:
                if (targetChooser.getSelectedFile() != null) {
                    // A chooser pick always counts as user-selected, so it overrides any target
                    // derived from the source.
                    setTargetPath(targetChooser.getSelectedFile().getAbsolutePath(), true);

                    if (!sourceField.getText().equals("") && !targetField.getText().equals("")) {
                        runButton.setEnabled(true);
                        AppLog.log.info(STRINGS[51]);
                        if (code == 0) {
                            AppLog.log.info(STRINGS[37]);
                            break;
                        }
                        return;
                    }
                }
                return;
            case JFileChooser.CANCEL_OPTION:
                AppLog.log.info(STRINGS[37]);
                break;
            default:
                return;
        }
        AppLog.log.error(STRINGS[52]);
    }

    void setSourcePath(String sourcePath) {
        String directory = sourcePath.endsWith("") ? sourcePath : sourcePath.concat("");

        // Nonexistent paths are ignored, leaving the field, the target and the run button
        // unchanged.
        if(new File(directory).exists()) {
            sourceField.setText(directory);
            AppLog.log.info(STRINGS[30] + sourceField.getText());
            // Passing false lets the target follow the source only until the user has chosen a
            // target.
            setTargetPath(sourceField.getText(), false);
            runButton.setEnabled(true);
        }
    }

    void setTargetPath(String targetPath, boolean userSelected) {
        if(!targetChosen || userSelected) {
            // A path already ending with the first table suffix is kept as is; otherwise one of
            // two table suffixes is appended.
            targetField.setText(targetPath.endsWith(STRINGS[12]) ? targetPath : targetPath.endsWith("") ? targetPath.concat(STRINGS[23]) : targetPath.concat(STRINGS[13]));

            AppLog.log.info(STRINGS[19] + targetField.getText());

            // Only ever moves from false to true.
            targetChosen = userSelected ? userSelected : targetChosen;
        }
    }

    public static void main(String[] args) {
        int code = getCode();
        String sourcePath = "";
        String targetPath = "";

        // The first argument is the source path and the second the target path; extra arguments
        // are ignored.
        if (args.length > 0) {
            sourcePath = args[0];

            if (args.length > 1) {
                targetPath = args[1];
            }
        }

        try {
            setLookAndFeel();
            PageIndexFrame window = new PageIndexFrame(sourcePath, targetPath);
            window.setLocationRelativeTo(null);
            window.setVisible(true);
        } catch (Exception e) {
            // Any exception while building or showing the frame is logged and printed, and main
            // then goes on to the flow-state update.
            AppLog.log.error(STRINGS[42]);
            e.printStackTrace();
        }

        // code is 88 or 0 here, so code + 1 is 89 or 1; either way the new flow state is nonzero
        // and later getCode calls return 0.
        if (AppState.getInstance() != null) {
            code++;
            setFlowState(code);
        }
    }

    private static void setLookAndFeel() {
        Properties props = new Properties();
        props.put(STRINGS[47], "");
        props.put(STRINGS[34], STRINGS[36]);
        props.put(STRINGS[11], STRINGS[9]);
        props.put(STRINGS[29], STRINGS[9]);
        props.put(STRINGS[41], STRINGS[1]);
        props.put(STRINGS[27], STRINGS[59]);
        props.put(STRINGS[18], STRINGS[15]);

        try {
            // The theme is set before the look and feel is installed; on any failure the error is
            // logged at debug level and the current look and feel remains.
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(STRINGS[14]);
        } catch (Exception e) {
            AppLog.log.debug(AppLog.describe(e));
        }
    }

    /**
     * Shared static state; the static initializer sets it to 0 before anything else reads it.
     */
    private static int state;
    private static final String[] STRINGS;

    // Decodes the string table: two encoded blocks of length-prefixed chunks, each XORed with its own key
    static {
        String[] decoded = new String[60];
        int index = 0;
        // Runs first, so getCode returns 88 until setFlowState is called with a nonzero value.
        setFlowState(0);
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ' ';
        int offset = -1;
        int key = 90;
        boolean secondBlock = false;
        while (true) {
            offset++;
            // offset starts one before the chunk and is advanced at the top of each pass to skip
            // the length character. For example, a chunk of length 3 at positions 0 to 2 leaves
            // offset at 3, the next length is read there, and the next chunk starts at 4.
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                // Each character is XORed with key XOR a mask chosen by position modulo 7, so the
                // masks repeat every seven characters; applying the same XOR twice restores the
                // input.
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            // Entries are stored in chunk order, so each STRINGS index is fixed by its chunk's
            // place in the encoded data.
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else if (!secondBlock) {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\f';
                offset = -1;
                key = 26;
                secondBlock = true;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public static void setFlowState(int state) {
        PageIndexFrame.state = state;
    }

    public static int getFlowState() {
        return state;
    }

    public static int getCode() {
        // Returns 88 while the flow state is 0 and 0 for any other state; for example, after main
        // sets the state to 89, getCode returns 0.
        return getFlowState() == 0 ? 88 : 0;
    }
}
