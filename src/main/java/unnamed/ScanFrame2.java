/*
 * A Swing window that lets the user pick a directory, checks it, scans it at once with a
 * FileScanner2 and, when Scan is pressed, lists every result entry in a text area. All visible
 * text and layout constraints come from the STRINGS table, which the static initializer builds
 * before any frame exists. Choosing a path, either through the browse dialog or the custom-root
 * checkbox, runs validatePath, which replaces the scanner and sets rootFound. runScan reads that
 * scanner, so it relies on the Scan button staying disabled until validatePath has succeeded. When
 * details are on, describeEntry checks each entry's name properties.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ScanFrame2 extends JFrame {
    private static final long serialVersionUID = 1L;
    private static ScanFrame2 instance; // needed for parented dialog
    /**
     * Replaced by each successful validatePath and read by runScan, so its results always belong
     * to the last valid path.
     */
    private FileScanner2 scanner = null;
    private JPanel contentPane;
    private JTextField pathField;
    /**
     * Set only by validatePath; it enables the Scan button and lets chooseDirectory start the
     * dialog in the current path.
     */
    private boolean rootFound = false;
    /**
     * Overwritten in the constructor with the default locale's separator.
     */
    private char decimalSeparator = '.'; // default
    private ProgressBar progressBar;
    private JLabel statusLabel;
    private File currentFile = null;
    private JPanel buttonPanel;
    private JButton browseButton;
    private JButton scanButton;
    private JPanel resultsPanel;
    /**
     * Static, so each new frame replaces the chooser shared by all instances.
     */
    private static FileChooser directoryChooser;
    private JCheckBox customRootBox;
    private JTextField customRootField;
    private JCheckBox optionOneBox;
    private JPanel optionsPanel;
    private JCheckBox showDetailsBox;
    private JTextArea outputArea;
    private JScrollPane outputScroll;
    private JCheckBox skipEmptyBox;
    /**
     * Filled once by the static initializer below and indexed by fixed positions everywhere else.
     */
    private static final String[] STRINGS;

    static {
        // strings are stored XOR-encoded in two runs of length-prefixed chunks
        String[] decoded = new String[63];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length is fixed; each later chunk's length is the character value just
        // before that chunk.
        int chunkLength = 2;
        int index = -1;
        int key = 39;
        boolean lastRun = false;
        while (true) {
            // index starts at -1 so this step lands on the first chunk at 0; later it skips the
            // length character.
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles with period 7 over positions in the chunk, so the chunk's 8th
                // character reuses the mask of its 1st.
                switch (pos % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                // XOR with key ^ mask undoes the encoding; applying the same operation twice
                // restores the input.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal decoded strings share one instance; count fills slots in order
            // across both runs.
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            // More data remains, so read the next chunk length and continue the current run.
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            // The second run has ended, so decoding stops.
            if (lastRun) {
                break;
            }
            // Switch to the second run, with its own data, starting chunk length and key, and
            // restart at index -1.
            lastRun = true;
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            index = -1;
            key = 74;
        }
        STRINGS = decoded;
    }

    public static void main(String[] args) {
        // Builds the frame on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new MainLauncher());
    }

    private static class MainLauncher implements Runnable {
        @Override
        public void run() {
            new ScanFrame2().setVisible(true);
        }
    }

    /**
     * Create the frame.
     */
    public ScanFrame2() {
        // Builds the layout; the Scan button starts disabled and is enabled only by a successful
        // validatePath.
        setTitle(STRINGS[8]);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 828, 515);
        contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPane);
        contentPane.setLayout(new MigLayout("", STRINGS[55], STRINGS[16]));

        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[37]), STRINGS[26], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        contentPane.add(panel, STRINGS[40]);
        panel.setLayout(new MigLayout("", STRINGS[57], STRINGS[14]));

        statusLabel = new JLabel(STRINGS[27]);
        panel.add(statusLabel, STRINGS[43]);

        progressBar = new ProgressBar();
        panel.add(progressBar, STRINGS[32]);
        progressBar.setVisible(false);

        pathField = new JTextField();
        pathField.setFont(new Font(STRINGS[13], Font.PLAIN, 10));
        panel.add(pathField, STRINGS[41]);
        pathField.setColumns(10);

        browseButton = new JButton(STRINGS[54]);
        browseButton.addActionListener(e -> chooseDirectory());
        panel.add(browseButton, STRINGS[23]);

        customRootBox = new JCheckBox(STRINGS[25]);
        // Toggling the box revalidates the path, so the scanner is rebuilt with or without the
        // custom root.
        customRootBox.addActionListener(e -> {
            customRootField.setEnabled(customRootBox.isSelected());
            validatePath();
        });
        panel.add(customRootBox, STRINGS[2]);

        customRootField = new JTextField();
        customRootField.setEnabled(false);
        customRootField.setText(STRINGS[22]);
        panel.add(customRootField, STRINGS[28]);
        customRootField.setColumns(10);

        resultsPanel = new JPanel();
        resultsPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[33]), STRINGS[47], TitledBorder.LEADING,
                TitledBorder.TOP, null, new Color(0, 0, 0)));
        contentPane.add(resultsPanel, STRINGS[42]);
        resultsPanel.setLayout(new MigLayout("", STRINGS[34], STRINGS[45]));

        buttonPanel = new JPanel();
        contentPane.add(buttonPanel, STRINGS[7]);
        buttonPanel.setLayout(new MigLayout("", STRINGS[9], STRINGS[24]));

        scanButton = new JButton(STRINGS[60]);
        buttonPanel.add(scanButton, STRINGS[51]);
        scanButton.addActionListener(e -> {
            runScan();
        });

        JButton closeButton = new JButton(STRINGS[4]);
        buttonPanel.add(closeButton, STRINGS[1]);
        closeButton.addActionListener(e -> {
            System.exit(0);
        });
        // Created here, not in a field initializer, so each constructed frame replaces the static
        // chooser.
        directoryChooser = new FileChooser();
        scanButton.setEnabled(false);

        optionsPanel = new JPanel();
        optionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        resultsPanel.add(optionsPanel, STRINGS[51]);
        optionsPanel.setLayout(new MigLayout("", STRINGS[44], STRINGS[59]));

        optionOneBox = new JCheckBox(STRINGS[5]);
        optionsPanel.add(optionOneBox, STRINGS[36]);

        showDetailsBox = new JCheckBox(STRINGS[46]);
        optionsPanel.add(showDetailsBox, STRINGS[52]);

        skipEmptyBox = new JCheckBox(STRINGS[15]);
        optionsPanel.add(skipEmptyBox, STRINGS[18]);

        outputScroll = new JScrollPane();
        resultsPanel.add(outputScroll, STRINGS[49]);

        outputArea = new JTextArea();
        outputScroll.setViewportView(outputArea);

        // The separator comes from the default locale's number format; formatValue uses
        // Locale.ROOT instead.
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
        decimalSeparator = dfs.getDecimalSeparator();
    }

    /**
     * Only the first file is used; an empty array or a missing file leaves the path and scanner
     * unchanged.
     */
    private void acceptFiles(File[] files) {
        if (files.length > 0) {
            File root = files[0];
            if (root.exists()) {
                String selected = root.getAbsolutePath();
                this.pathField.setText(selected);
                validatePath();
            }
        }
    }

    /**
     * Tests whether the entered path exists and a root of its file system can
     * be resolved; if so a new scanner is prepared for it.
     */
    private boolean validatePath() {
        // Cleared first so that any failure below leaves the Scan button disabled.
        rootFound = false;
        statusLabel.setText(STRINGS[56]);
        statusLabel.setFont(new Font(STRINGS[13], Font.PLAIN, 11));
        statusLabel.setForeground(Color.BLACK);
        String path = pathField.getText();
        File test = new File(path);
        if (test.exists()) {
            Path root = null;
            try {
                // toRealPath needs the path to exist and resolves links; on IOException root stays
                // null, and the path counts as invalid even though it exists.
                root = Paths.get(path).toRealPath().getRoot();
            } catch (IOException ioe) {
                Log.logger.debug(Log.stackTrace(ioe));
            }
            if (root != null) {
                System.out.println(root);
                rootFound = true;
                if (scanner != null) {
                    scanner = null; // wipe it
                }
                String customRoot = null;
                // A custom root is passed only while the box enables the field and the field is
                // not empty; otherwise the scanner gets null.
                if (customRootField.isEnabled() && !customRootField.getText().equals("")) {
                    customRoot = customRootField.getText();
                }
                this.scanner = new FileScanner2(test, this.statusLabel,
                                            customRoot, progressBar);
                // Scanning happens here, on selection, so runScan only renders results that
                // already exist.
                this.scanner.scan(test);
                currentFile = test;
            }
        }
        // The button text is reset, replacing any summary left by a previous runScan.
        scanButton.setEnabled(rootFound);
        String runScan = STRINGS[11];
        scanButton.setText(runScan);
        resultsPanel.setEnabled(rootFound);
        return rootFound;
    }

    /**
     * The format is the STRINGS[12] prefix followed by the digit 5, applied with Locale.ROOT so
     * output does not follow the user's locale.
     */
    private String formatValue(Double num) {
        String fmt = STRINGS[12];
        return String.format(Locale.ROOT, fmt + 5 + "", num);
    }

    private void chooseDirectory() {
        // The dialog opens in the current path only after it has been validated.
        if (rootFound) {
            File current = new File(pathField.getText());
            if (current.exists()) {
                directoryChooser.setCurrentDirectory(current);
            }
        }
        directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        directoryChooser.setDialogTitle(STRINGS[48]);
        switch (directoryChooser.showOpenDialog(instance)) {
            case JFileChooser.APPROVE_OPTION:
                if (directoryChooser.getSelectedFile() != null) {
                    File selected = null;
                    // If the chosen entry does not exist, its parent directory is used instead.
                    if (directoryChooser.getSelectedFile().exists()) {
                        selected = directoryChooser.getSelectedFile();
                    } else {
                        selected = new File(directoryChooser.getSelectedFile().getParent());
                    }
                    pathField.setText(selected.getAbsolutePath());
                    validatePath();
                }
                break;
        }

    }

    /**
     * The options panel is disabled while entries are written, then re-enabled at the end.
     */
    private void runScan() {
        String newLine = STRINGS[53];
        outputArea.setText("");
        ComponentUtil.setEnabledRecursively(optionsPanel, false);
        String badChars = "";
        int validCount = 0;
        // Each entry pairs a path key with its FileEntry3, and the loop below visits them in the
        // set's iteration order.
        Set<Map.Entry<String,FileEntry3>> entries = scanner.getResults().entries();
        ArrayList<Map.Entry<String,FileEntry3>> failures = new ArrayList<>();
        for (Map.Entry<String,FileEntry3> entry : entries) {
            String path = entry.getKey();
            FileEntry3 fileEntry = entry.getValue();
            boolean ok = true;
            String msg = "";
            // Without details, msg stays empty, and the skip test below compares that empty text.
            if (showDetailsBox.isSelected()) {
                msg = describeEntry(fileEntry);
            }
           if (skipEmptyBox.isSelected() && (msg.equals(STRINGS[0]))) {
                continue;
            }
            // Each line is the prefix, then the path, a separator, the message and a newline.
            outputArea.append(STRINGS[3] + path + STRINGS[20] + msg + newLine);
        }
        if (!badChars.equals("")) {
            String popupMsg = STRINGS[58] + badChars + STRINGS[31];
            JOptionPane.showMessageDialog(instance, popupMsg, STRINGS[50], JOptionPane.WARNING_MESSAGE);
        }
        // The total counts every entry, including ones skipped by the filter above.
        int fileCount = entries.size();
        String scanFinished = STRINGS[62] + validCount + STRINGS[21]
                + fileCount + STRINGS[39];
        scanButton.setText(scanFinished);
        scanButton.setEnabled(true);
        scanButton.setFont(new Font(STRINGS[29], Font.BOLD, 12));
        ComponentUtil.setEnabledRecursively(optionsPanel, true);
    }

    /**
     * Splits the file name property with the regex and passes only if there are exactly two parts,
     * the first equal to the UTF-16 name and the second to the ISO-Latin-1 name.
     */
    private String describeEntry(FileEntry3 entry) {
        String msg = "";
        String keyName = STRINGS[30];
        String keyNameUtf16 = STRINGS[19];
        String keyNameIsoLatin1 = STRINGS[38];
        String regex = STRINGS[6];
        String strSeparator = "";
        boolean pass = false;
        PropertyBag props = entry.getProperties();
        // Missing properties default to the empty string.
        String fileName = props.getString((Object) keyName, "");
        String nameUtf16 = props.getString((Object) keyNameUtf16, "");
        String nameIsoLatin1 = props.getString((Object) keyNameIsoLatin1, "");
        String[] builtName = fileName.split(regex);
        // An empty name splits to one element, so length is 1 and the check fails; three parts
        // also fail.
        if (builtName.length == 2) {
            if (builtName[0].contentEquals(nameUtf16) && builtName[1].contentEquals(nameIsoLatin1)) {
                msg = STRINGS[35];
                pass = true;
            }
        }
        // On failure the message shows both expected parts and then the actual file name, so a
        // maintainer can compare them.
        if (!pass) {
            msg = STRINGS[17] + nameUtf16 + strSeparator + nameIsoLatin1 + STRINGS[61] + fileName;
        }
        return msg;

    }
}
