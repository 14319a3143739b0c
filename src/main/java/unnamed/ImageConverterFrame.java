/*
 * Swing window that collects image files from a chosen source folder, optionally narrows them by
 * name prefix, and hands them to background threads for conversion while progress and messages go
 * to a log area. Choosing or dropping a source calls updateControls(1), which runs startConversion
 * to launch a ScanTask2 with an empty list to fill; loadItems takes a scanned list and folder and
 * sets which controls are enabled. The start button calls startBatch, which runs a ConvertTask on
 * its own thread; waitForTasks polls futures, while processItem and convertItem are static
 * per-item routines. Every label, layout constraint and message is looked up by index in STRINGS,
 * which the static initializer fills before any other code runs.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import annotations.NonNull;

import engine.Bitmap;
import imaging.ImageMode;
import engine.ImageWriter;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultCaret;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ImageConverterFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    /**
     * Assigned only in main; the exit button and showChooser dereference it rather than this.
     */
    private static ImageConverterFrame mainFrame;
    /**
     * Null until loadItems stores a scanned list; copyMatchingFiles returns 0 and filterByName
     * returns an empty list while it is null.
     */
    private List<ImageFile> items = null;
    /**
     * Prefix-filtered subset of items, recomputed by the apply button and by loadItems; the start
     * button uses it only while the filter box is ticked and apply is disabled.
     */
    private java.util.List<ImageFile> filteredItems = null;
    private final static String lookupKey;
    /**
     * Folder of the last scan passed to loadItems; chooseSource opens its dialog there.
     */
    File baseDir = null;
    static String outputSuffix;
    /**
     * Denominator of the progress percentage in waitForTasks, so it must be the number of
     * submitted tasks and above zero before polling starts.
     */
    int totalCount = 0;
    private JButton searchButton;
    private JButton browseButton;
    private JButton clearButton;
    JButton startButton;
    private JButton exitButton;
    JProgressBar progressBar;
    private JTextField sourceField;
    JTextField destField;
    JTextField suffixField;
    /**
     * Created in main after the frame exists; both chooser methods share this one instance, so a
     * dialog title or selection mode set by one stays until the other changes it.
     */
    private static FileChooser fileChooser;
    private JLabel sizeLabel;
    private JLabel modeLabel;
    JLabel progressLabel;
    private JPanel optionsPanel;
    JRadioButton singleRadio;
    JRadioButton folderRadio;
    JRadioButton batchRadio;
    JLabel messageLabel;
    private JLabel thresholdLabel;
    private JLabel qualityLabel;
    JSpinner qualitySpinner;
    JCheckBox overwriteCheck;
    JCheckBox deleteCheck;
    JCheckBox keepCheck;
    private JScrollPane logScroll;
    private JTextArea logArea;
    private JPanel sizePanel;
    private JPanel singlePanel;
    private JPanel folderPanel;
    private JPanel batchPanel;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JPanel logPanel;
    private JPanel inputPanel;
    private JCheckBox filterCheck;
    private JTextField filterField;
    JButton applyButton;
    JLabel filterCountLabel;
    private JLabel filterLabel;
    private JLabel widthLabel;
    private JLabel folderLabel;
    private JLabel prefixLabel;
    JSpinner widthSpinner;
    JSpinner thresholdSpinner;
    JSpinner scaleSpinner;
    private JLabel heightLabel;
    /**
     * Set by startConversion when a scan starts and cleared at the end of waitForTasks.
     */
    boolean busy = false;
    private final static FileFilter imageFilter;
    /**
     * One-thread pool built in the static initializer once the string table is complete.
     */
    final static ExecutorService executor;
    /**
     * Forwards to the instance log method, so the static convertItem can write into this window's
     * log area through its logConsumer parameter.
     */
    Consumer<String> logSink = s -> {
        log(s);
    };
    private JPanel alphaPanel;
    JCheckBox alphaCheck;
    JSpinner alphaSpinner;
    private JLabel redLabel;
    private JLabel alphaLabel;
    JSpinner greenSpinner;
    private JPanel colorPanel;
    JCheckBox keepAlphaCheck;
    private JPanel customPanel;
    JRadioButton customRadio;
    private JLabel customLabel;
    private JTextField customField;
    JComboBox formatCombo;
    private JLabel formatLabel;
    /**
     * Filled by the static initializer with 165 entries; the constructor and all messages read
     * from it by fixed index.
     */
    private static final String[] STRINGS;

    // Decodes the string table and sets up the static members that depend on it.
    static {
        // Holds 165 entries; count is the next free slot and grows by one per decoded chunk.
        String[] table = new String[165];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first chunk; after each chunk, the char just past it gives the next
        // chunk's length (see the reads of encoded.charAt), so the encoded text is a series of
        // length-prefixed chunks.
        char chunkLength = '\'';
        int position = -1;
        decode: while (true) {
            // First pass uses key 2 and mode -1; once its text is used up the loop switches to a
            // second encoded text with key 81 and mode 0.
            int key = 2;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                // Decides whether the first step is the end check or an XOR step; either way the
                // loop below alternates the two until every char has been XORed once.
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                // checkEnd 1 means test for the end of the chunk, checkEnd 0 means XOR the char at
                // index; the two steps alternate, so each char is changed exactly once before the
                // chunk is interned and stored.
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            // Mode -1 (first pass) continues with the next chunk or, when its text
                            // runs out, resets position and length for the second text; mode 0
                            // (second pass) publishes the table and the static fields once its
                            // text runs out.
                            switch (currentMode) {
                                case 0:
                                    table[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    // The dependent statics are assigned only here, after the last
                                    // chunk is stored, because lookupKey and outputSuffix read
                                    // entries from the finished table.
                                    STRINGS = table;
                                    lookupKey = ImageConverterFrame.STRINGS[58];
                                    outputSuffix = ImageConverterFrame.STRINGS[10];
                                    imageFilter = new IgnoreCaseExtensionFilter();
                                    executor = Executors.newFixedThreadPool(1);
                                    break decode;
                                default:
                                    table[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0018';
                                    position = -1;
                                    break;
                            }
                            key = 81;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char current = target[slot];
                        int salt;
                        // The salt depends on the char position with period 7; for example
                        // position 8 uses the case 1 salt because 8 % 7 is 1. Each char becomes c
                        // ^ (key ^ salt).
                        switch (index % 7) {
                            case 0:
                                salt = 116;
                                break;
                            case 1:
                                salt = 74;
                                break;
                            case 2:
                                salt = 74;
                                break;
                            case 3:
                                salt = 58;
                                break;
                            case 4:
                                salt = 62;
                                break;
                            case 5:
                                salt = 118;
                                break;
                            default:
                                salt = 82;
                                break;
                        }
                        target[slot] = (char) (current ^ (xorKey ^ salt));
                        index++;
                        // currentKey is 2 or 81 and never zero, so this inner loop always ends
                        // after one char and control returns to the end check.
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        slot = currentKey;
                    }
                }
            }
        }
    }

    public ImageConverterFrame() {
        setIconImage(ImageUtil.loadIcon(ImageConverterFrame.class, STRINGS[156]));
        // Theme properties go to AluminiumLookAndFeel before the look and feel is installed so the
        // installed theme uses them; any failure is logged at debug level only and the frame is
        // built with the look and feel already in place.
        final Properties props = new Properties();
        props.put(STRINGS[151], "");
        props.put(STRINGS[113], STRINGS[157]);
        props.put(STRINGS[130], STRINGS[81]);
        props.put(STRINGS[160], STRINGS[81]);
        props.put(STRINGS[84], STRINGS[120]);
        props.put(STRINGS[73], STRINGS[103]);
        props.put(STRINGS[71], STRINGS[7]);
        try {
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(STRINGS[85]);
        } catch (Exception e) {
            Log2.LOGGER.debug(Log2.getStackTrace(e));
        }
        setTitle(STRINGS[72]);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // MigLayout takes layout, column and row constraints in that order; here all but the first
        // come from the string table.
        getContentPane().setLayout(new MigLayout("", STRINGS[100], STRINGS[20]));
        {
            inputPanel = new JPanel();
            inputPanel.setLayout(new MigLayout("", STRINGS[79], STRINGS[125]));
            new ButtonBinder(inputPanel, new PathFieldListener(this));
            getContentPane().add(inputPanel, STRINGS[133]);
            JLabel label = new JLabel(STRINGS[0]);
            inputPanel.add(label, STRINGS[96]);
            messageLabel = new JLabel(STRINGS[6]);
            inputPanel.add(messageLabel, STRINGS[149]);
            messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
            messageLabel.setFont(new Font(STRINGS[35], Font.BOLD, 12));
            messageLabel.setForeground(Color.DARK_GRAY);
            sourceField = new JTextField();
            inputPanel.add(sourceField, STRINGS[14]);
            sourceField.setFont(new Font(STRINGS[70], Font.PLAIN, 10));
            sourceField.addKeyListener(new EnterKeyListener(this));
            sourceField.setColumns(10);
            new ButtonBinder(sourceField, new PathFieldListener(this));
            searchButton = new JButton(STRINGS[92]);
            searchButton.addActionListener(e -> chooseSource());
            inputPanel.add(searchButton, STRINGS[60]);
            filterCheck = new JCheckBox(STRINGS[66]);
            // The four filter controls are shown and hidden together; the same visibility is
            // applied once after they are built so they start hidden unless the box is ticked.
            filterCheck.addActionListener(e -> {
                filterField.setVisible(filterCheck.isSelected());
                applyButton.setVisible(filterCheck.isSelected());
                filterCountLabel.setVisible(filterCheck.isSelected());
                filterLabel.setVisible(filterCheck.isSelected());
            });
            inputPanel.add(filterCheck, STRINGS[8]);
            formatLabel = new JLabel(STRINGS[94]);
            inputPanel.add(formatLabel, STRINGS[32]);
            formatCombo = new JComboBox();
            // The listener is attached before the model is set, so setSelectedIndex(2) fires it
            // during construction; ScaleOption needs at least three values or that call throws.
            formatCombo.addItemListener(new FormatListener(this));
            formatCombo.setModel(new DefaultComboBoxModel(ScaleOption.values()));
            formatCombo.setSelectedIndex(2);
            inputPanel.add(formatCombo, STRINGS[115]);
            filterLabel = new JLabel(STRINGS[164]);
            inputPanel.add(filterLabel, STRINGS[108]);
            overwriteCheck = new JCheckBox(STRINGS[159]);
            inputPanel.add(overwriteCheck, STRINGS[27]);
            overwriteCheck.setSelected(true);
            // Unticking overwrite disables and clears delete; ticking it enables delete again but
            // still leaves it cleared.
            overwriteCheck.addActionListener(e -> {
                deleteCheck.setEnabled(overwriteCheck.isSelected());
                deleteCheck.setSelected(false);
            });
            deleteCheck = new JCheckBox(STRINGS[67]);
            inputPanel.add(deleteCheck, STRINGS[1]);
            deleteCheck.setEnabled(true);
            deleteCheck.setSelected(false);
            filterField = new JTextField();
            filterField.addKeyListener(new FilterKeyListener(this));
            filterField.setFont(new Font(STRINGS[70], Font.BOLD, 12));
            filterField.setHorizontalAlignment(SwingConstants.CENTER);
            inputPanel.add(filterField, STRINGS[38]);
            filterField.setColumns(10);
            filterCountLabel = new JLabel(STRINGS[50]);
            filterCountLabel.setFont(new Font(STRINGS[70], Font.PLAIN, 11));
            inputPanel.add(filterCountLabel, STRINGS[62]);
            applyButton = new JButton(STRINGS[158]);
            // The text is upper-cased and filterByName upper-cases names too, so matching ignores
            // case. Disabling apply marks the filter as applied: the start button and loadItems
            // both read that state to decide whether filteredItems is in use.
            applyButton.addActionListener(e -> {
                filteredItems = filterByName(items, filterField.getText().toUpperCase());
                applyButton.setEnabled(false);
                filterCountLabel.setText(STRINGS[139] + filteredItems.size());
                filterCountLabel.setFont(new Font(STRINGS[70], Font.BOLD, 11));
            });
            inputPanel.add(applyButton, STRINGS[148]);
            applyButton.setVisible(filterCheck.isSelected());
            filterCountLabel.setVisible(filterCheck.isSelected());
            filterField.setVisible(filterCheck.isSelected());
            filterLabel.setVisible(filterCheck.isSelected());
        }
        optionsPanel = new JPanel();
        getContentPane().add(optionsPanel, STRINGS[114]);
        optionsPanel.setLayout(new MigLayout("", STRINGS[18], STRINGS[155]));
        // The float literals widen to double, so the spinner starts at 1.100000023841858 rather
        // than exactly 1.1, ranging from 0.1 to 2.0.
        final double brightnessFactor = 1.1f;
        final SpinnerNumberModel brightnessModel = new SpinnerNumberModel(brightnessFactor, 0.1, 2.0, 0.1f);
        {
            singlePanel = new JPanel();
            singlePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            optionsPanel.add(singlePanel, STRINGS[101]);
            singlePanel.setLayout(new MigLayout(STRINGS[22], STRINGS[55], STRINGS[82]));
            {
                singleRadio = new JRadioButton(STRINGS[3]);
                // Single, folder and batch radios all narrow the mode panels to the selected one
                // and then recheck the mode with updateControls(0).
                singleRadio.addActionListener(e -> {
                    setModePanelsEnabled(true);
                    updateControls(0);
                });
                modeGroup.add(singleRadio);
                singlePanel.add(singleRadio, STRINGS[31]);
            }
            {
                sizePanel = new JPanel();
                singlePanel.add(sizePanel, STRINGS[140]);
                sizePanel.setLayout(new MigLayout("", STRINGS[64], STRINGS[112]));
                keepAlphaCheck = new JCheckBox(STRINGS[152]);
                keepAlphaCheck.setSelected(true);
                sizePanel.add(keepAlphaCheck, STRINGS[34]);
                thresholdLabel = new JLabel(STRINGS[74]);
                sizePanel.add(thresholdLabel, STRINGS[134]);
                thresholdSpinner = new JSpinner();
                // Range 1 to 50 starting at 1; the width spinner below uses the same range
                // starting at 4.
                thresholdSpinner.setModel(new SpinnerNumberModel(1, 1, 50, 1));
                thresholdSpinner.setToolTipText(STRINGS[46]);
                sizePanel.add(thresholdSpinner, STRINGS[88]);
                sizeLabel = new JLabel("");
                sizePanel.add(sizeLabel, STRINGS[21]);
                widthLabel = new JLabel(STRINGS[146]);
                sizePanel.add(widthLabel, STRINGS[51]);
                widthSpinner = new JSpinner();
                widthSpinner.setToolTipText(STRINGS[144]);
                widthSpinner.setModel(new SpinnerNumberModel(4, 1, 50, 1));
                sizePanel.add(widthSpinner, STRINGS[56]);
                heightLabel = new JLabel(STRINGS[95]);
                sizePanel.add(heightLabel, STRINGS[150]);
                qualityLabel = new JLabel(STRINGS[15]);
                sizePanel.add(qualityLabel, STRINGS[105]);
                qualitySpinner = new JSpinner();
                sizePanel.add(qualitySpinner, STRINGS[23]);
                qualitySpinner.setModel(brightnessModel);
            }

        }
        folderPanel = new JPanel();
        folderPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(folderPanel, STRINGS[83]);
        folderRadio = new JRadioButton(STRINGS[19]);
        folderRadio.addActionListener(e -> {
            setModePanelsEnabled(true);
            updateControls(0);
        });
        folderPanel.setLayout(new MigLayout(STRINGS[45], STRINGS[68], STRINGS[109]));
        modeGroup.add(folderRadio);
        folderPanel.add(folderRadio, STRINGS[142]);
        folderLabel = new JLabel(STRINGS[126]);
        folderPanel.add(folderLabel, STRINGS[153]);
        destField = new JTextField("");
        folderPanel.add(destField, STRINGS[162]);
        browseButton = new JButton(STRINGS[9]);
        browseButton.addActionListener(e -> chooseDestination());
        destField.setFont(new Font(STRINGS[70], Font.PLAIN, 10));
        destField.addKeyListener(new DestKeyListener(this));
        folderPanel.add(browseButton, STRINGS[52]);
        prefixLabel = new JLabel(STRINGS[89]);
        folderPanel.add(prefixLabel, STRINGS[78]);
        JLabel suffixLabel = new JLabel(STRINGS[77]);
        folderPanel.add(suffixLabel, STRINGS[116]);
        suffixField = new JTextField(STRINGS[25]);
        folderPanel.add(suffixField, STRINGS[136]);
        suffixField.setFont(new Font(STRINGS[70], Font.PLAIN, 10));
        keepCheck = new JCheckBox(STRINGS[143]);
        folderPanel.add(keepCheck, STRINGS[135]);
        keepCheck.setSelected(true);
        scaleSpinner = new JSpinner();
        // Double model from 0.0 to 20.0 in whole steps, starting at 1.0.
        scaleSpinner.setModel(new SpinnerNumberModel(1.0, 0.0, 20.0, 1.0));
        scaleSpinner.setToolTipText(STRINGS[119]);
        folderPanel.add(scaleSpinner, STRINGS[128]);
        modeLabel = new JLabel(STRINGS[26]);
        folderPanel.add(modeLabel, STRINGS[99]);
        batchPanel = new JPanel();
        batchPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(batchPanel, STRINGS[37]);
        batchRadio = new JRadioButton(STRINGS[93]);
        batchRadio.addActionListener(e -> {
            setModePanelsEnabled(true);
            updateControls(0);
        });
        batchPanel.setLayout(new MigLayout(STRINGS[45], STRINGS[117], STRINGS[106]));
        modeGroup.add(batchRadio);
        batchPanel.add(batchRadio, STRINGS[141]);
        {
            JPanel progressPanel = new JPanel();
            getContentPane().add(progressPanel, STRINGS[39]);
            progressPanel.setLayout(new MigLayout("", STRINGS[86], STRINGS[11]));
            progressLabel = new JLabel("");
            progressPanel.add(progressLabel, STRINGS[16]);
            progressBar = new JProgressBar();
            progressPanel.add(progressBar, STRINGS[83]);
        }
        {
            logPanel = new JPanel();
            getContentPane().add(logPanel, STRINGS[97]);
            logPanel.setLayout(new MigLayout(STRINGS[45], STRINGS[5], STRINGS[2]));
            logArea = new JTextArea();
            logArea.setFont(new Font(STRINGS[53], Font.PLAIN, 11));
            logArea.setLineWrap(true);
            // ALWAYS_UPDATE moves the caret on every document change, even changes made off the
            // event thread, so the log keeps scrolling to its newest line while worker threads
            // append.
            DefaultCaret caret = (DefaultCaret) logArea.getCaret();
            caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
            logScroll = new JScrollPane(logArea);
            logPanel.add(logScroll, STRINGS[101]);
        }
        {
            JPanel buttonPanel = new JPanel();
            getContentPane().add(buttonPanel, STRINGS[12]);
            buttonPanel.setLayout(new MigLayout(STRINGS[45], STRINGS[86], STRINGS[138]));
            clearButton = new JButton(STRINGS[28]);
            clearButton.addActionListener(e -> clearLog());
            buttonPanel.add(clearButton, STRINGS[54]);
            startButton = new JButton(STRINGS[107]);
            // When the filter is not applied the full items list is passed, which is still null if
            // no scan has finished yet.
            startButton.addActionListener(e -> {
                if (filterCheck.isSelected() && applyButton.isEnabled() == false) {
                    startBatch(filteredItems);
                } else {
                    startBatch(items);
                }
            });
            buttonPanel.add(startButton, STRINGS[110]);
            exitButton = new JButton(STRINGS[145]);
            exitButton.addActionListener(e -> {
                mainFrame.setVisible(false);
                mainFrame.dispose(); //Destroy the JFrame object
                System.exit(0);
            });
            buttonPanel.add(exitButton, STRINGS[43]);
        }
        // pack runs before the alpha and custom panels are added below, so the packed size does
        // not include them.
        pack();
        setLocationRelativeTo(null);
        // All options start disabled; setSelected does not fire the radio's action listener, so
        // selecting single mode here does not run updateControls.
        ButtonStyler.setComponentsEnabled(optionsPanel, false, null);
        singleRadio.setSelected(true);
        {
            alphaPanel = new JPanel();
            singlePanel.add(alphaPanel, STRINGS[36]);
            alphaPanel.setLayout(new MigLayout("", STRINGS[86], STRINGS[124]));
            alphaCheck = new JCheckBox(STRINGS[161]);
            alphaPanel.add(alphaCheck, STRINGS[16]);
            colorPanel = new JPanel();
            alphaPanel.add(colorPanel, STRINGS[83]);
            colorPanel.setLayout(new MigLayout("", STRINGS[127], STRINGS[75]));
            redLabel = new JLabel(STRINGS[63]);
            colorPanel.add(redLabel, STRINGS[16]);
            alphaSpinner = new JSpinner();
            colorPanel.add(alphaSpinner, STRINGS[65]);
            // Both colour spinners take 0 to 255; the first starts at 0, the second at 245.
            alphaSpinner.setModel(new SpinnerNumberModel(0, 0, 255, 1));
            alphaLabel = new JLabel(STRINGS[98]);
            colorPanel.add(alphaLabel, STRINGS[122]);
            greenSpinner = new JSpinner();
            colorPanel.add(greenSpinner, STRINGS[137]);
            greenSpinner.setModel(new SpinnerNumberModel(245, 0, 255, 1));
        }
        {
            customPanel = new JPanel();
            customPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            optionsPanel.add(customPanel, STRINGS[104]);
            customPanel.setLayout(new MigLayout(STRINGS[45], STRINGS[47], STRINGS[75]));
            customRadio = new JRadioButton(STRINGS[33]);
            modeGroup.add(customRadio);
            // Unlike the other radios, this one does not call setModePanelsEnabled, so the single
            // and folder panels keep whatever state they had.
            customRadio.addActionListener(e -> {
                updateControls(0);
            });
            customPanel.add(customRadio, STRINGS[101]);
            customLabel = new JLabel(STRINGS[13]);
            customPanel.add(customLabel, STRINGS[4]);
            customField = new JTextField("");
            customField.setFont(new Font(STRINGS[70], Font.PLAIN, 10));
            customPanel.add(customField, STRINGS[102]);
        }
        // The window is shown first, then updateControls(1) enables every option and scans
        // whatever the source field holds, which is empty on first start.
        setVisible(true);
        updateControls(1);
    }

    /**
     * Updates the enabled state of mode-specific option panels and relevant controls based on user selection.
     *
     * @param checkIODir 0 to check only the selected mode, otherwise rescan the source and enable all options
     */
    void updateControls(final int checkIODir) {
        // Single mode always ends enabled because startConversion returns true as soon as its scan
        // thread starts; folder mode needs at least one item with a matching output (for example 2
        // of 3 items matched gives 2 > 0); batch and custom are always enabled; no selection
        // disables all options. The non-zero path starts a scan and enables everything before the
        // scan finishes, so loadItems corrects the start button afterwards.
        boolean enabled = false;
        if (busy) {
        }
        // Guards calls that arrive before the radio buttons exist, such as any made while the
        // constructor is still building the input panel.
        if (singleRadio == null) {
            return;
        }
        if (checkIODir == 0) {
            if (singleRadio.isSelected()) {
                enabled = startConversion();
            } else if (folderRadio.isSelected()) {
                enabled = copyMatchingFiles() > 0;
            } else if (batchRadio.isSelected()) {
                enabled = true;
            } else if (customRadio.isSelected()) {
                enabled = true;
            } else {
                ButtonStyler.setComponentsEnabled(optionsPanel, false, null);
            }
        } else {
            enabled = true;
            startConversion();
            ButtonStyler.setComponentsEnabled(optionsPanel, enabled, null);
            this.setModePanelsEnabled(enabled);
        }
        this.startButton.setEnabled(enabled);
    }

    /**
     * Enables the single and folder option panels only when their mode is selected, leaving their radio buttons alone.
     *
     * @param enabled whether any mode is enabled
     */
    private void setModePanelsEnabled(final boolean enabled) {
        // Batch and custom panels are never touched here; the excluded JRadioButton class keeps
        // each mode's radio usable so the user can switch modes.
        ButtonStyler.setComponentsEnabled(this.singlePanel, enabled && this.singleRadio.isSelected(), JRadioButton.class);
        ButtonStyler.setComponentsEnabled(this.folderPanel, enabled && this.folderRadio.isSelected(), JRadioButton.class);
    }

    /**
     * Enables or disables all option controls.
     *
     * @param enabled whether all relevant controls should be enabled
     */
    private void setOptionsEnabled(final boolean enabled) {
        // A blanket enable would also enable unselected mode panels, so the enable path narrows
        // them again to the selected mode; the disable path needs no narrowing.
        ButtonStyler.setComponentsEnabled(optionsPanel, enabled, null);
        if (enabled) {
            this.setModePanelsEnabled(enabled);
        }
    }

    /**
     * Stores the scan result and re-enables the input panel that startConversion disabled. An
     * empty list leaves the start button disabled and returns false without touching the options;
     * otherwise options are enabled, narrowed to the selected mode, and an already applied filter
     * is recomputed so filteredItems matches the new list. busy is not cleared here.
     */
    boolean loadItems(final ArrayList<ImageFile> items, final File dir) {
        this.items = items;
        this.baseDir = dir;
        ButtonStyler.setComponentsEnabled(this.inputPanel, true, null);
        this.startButton.setEnabled(this.items.isEmpty() == false);
        if (this.items.isEmpty()) {
            return false;
        }
        ButtonStyler.setComponentsEnabled(this.optionsPanel, true, null);
        this.setModePanelsEnabled(true);
        if (this.filterCheck.isSelected()) {
            if (this.applyButton.isEnabled() == false) {
                this.filteredItems = filterByName(this.items, this.filterField.getText().toUpperCase());
            }
        }
        return true;
    }

    /**
     * Scans the source directory for image files and prepares them for conversion.
     *
     */
    private boolean startConversion() {
        // Returns before scanning finishes, so its true result only means a scan thread was
        // started; matchList starts empty and is handed to ScanTask2 to fill.
        String sourceText = sourceField.getText();
        File sourceDir = new File(sourceText);
        ScaleOption scaleOption = (ScaleOption) formatCombo.getSelectedItem();
        ArrayList<ImageFile> matchList = new ArrayList<>();
        messageLabel.setText(STRINGS[129]);
        messageLabel.setFont(new Font(STRINGS[70], Font.BOLD, 12));
        messageLabel.setForeground(Color.ORANGE);
        ButtonStyler.setComponentsEnabled(this.inputPanel, false, null);
        this.busy = true;
        ScanTask2 scanTask = new ScanTask2(this, sourceDir, matchList, scaleOption);
        new Thread(scanTask).start();
        return true;
    }

    /**
     * Only counts and logs; nothing is copied or written. An item matches when some file under the
     * destination tree has base name equal to the item's base name plus the suffix field text,
     * e.g. item "cat" with suffix "_x" matches "cat_x.png" but not "cat.png".
     */
    private int copyMatchingFiles() {
        if (this.items == null)
            return 0;
        int matchCount = 0;
        String destText = this.destField.getText();
        ArrayList<File> matchList = new ArrayList<>();
        File destDir = new File(destText);
        String destDirstring = String.valueOf(destDir);
        String sourceText = sourceField.getText();
        log(STRINGS[29] + destDirstring + STRINGS[163] + sourceText);
        collectFiles(destDir, matchList);
        List<ImageFile> unmatchedItems = new ArrayList<>(this.items);
        for (ImageFile file : this.items) {
            // A matched destination file is removed so it can satisfy only one item; the break
            // right after the removal keeps the loop from continuing over the changed list.
            for (File destFile : matchList) {
                String baseName = FilenameUtils.getBaseName(destFile.getName());
                if (!baseName.equals(file.getBaseName() + this.suffixField.getText())) {
                    continue;
                }
                String filePath = destFile.getAbsolutePath();
                String alphaPath = String.valueOf(file.getPath());
                log(STRINGS[44] + filePath + STRINGS[132] + alphaPath);
                ++matchCount;
                unmatchedItems.remove(file);
                matchList.remove(destFile);
                break;
            }
        }
        int totalFiles = this.items.size();
        log(STRINGS[118] + matchCount + "" + totalFiles + STRINGS[90]);
        for (ImageFile file : unmatchedItems) {
            String alphaPath = file.getBaseName();
            log(STRINGS[123] + alphaPath + "");
        }
        return matchCount;
    }

    /**
     * A null list gives an empty result and an empty prefix keeps every item; the caller passes
     * the prefix already upper-cased so the comparison ignores case.
     */
    private static List<ImageFile> filterByName(final List<ImageFile> items, final String prefix) {
        final List<ImageFile> result = new ArrayList<ImageFile>();
        if (items != null) {
            for (final ImageFile item : items) {
                if (item.getName().toUpperCase().startsWith(prefix)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Only the first dropped file counts; a path that no longer exists leaves the fields unchanged
     * but the rescan still runs, and an empty array does nothing.
     */
    void handleDrop(final File[] files) {
        if (files.length > 0) {
            final File file = files[0];
            if (file.exists()) {
                final String path = file.getAbsolutePath();
                this.sourceField.setText(path);
                this.destField.setText(path);
                this.setOptionsEnabled(true);
            }
            this.updateControls(1);
        }
    }

    private void chooseSource() {
        if (this.baseDir != null) {
            ImageConverterFrame.fileChooser.setCurrentDirectory(this.baseDir);
        }
        ImageConverterFrame.fileChooser.setDialogTitle(STRINGS[42]);
        // Mode 1 is JFileChooser.DIRECTORIES_ONLY.
        ImageConverterFrame.fileChooser.setFileSelectionMode(1);
        final File root = this.showChooser(ImageConverterFrame.fileChooser);
        if (root != null) {
            // Source and destination are both set to the chosen folder; the rescan below runs even
            // when the dialog is cancelled.
            this.sourceField.setText(root.getAbsolutePath());
            this.destField.setText(root.getAbsolutePath());
        }
        this.updateControls(1);
    }

    /**
     * Changes only the destination field and triggers no rescan; the dialog starts from the
     * current source path.
     */
    private void chooseDestination() {
        ImageConverterFrame.fileChooser.setDialogTitle(STRINGS[40]);
        ImageConverterFrame.fileChooser.setFileSelectionMode(1);
        final File currentRoot = new File(this.sourceField.getText());
        FileChooser.setStartDirectory(currentRoot);
        final File root = this.showChooser(ImageConverterFrame.fileChooser);
        if (root != null) {
            this.destField.setText(root.getAbsolutePath());
        }
    }

    /**
     * Returns null on cancel or error; when the selected entry does not exist, such as a typed
     * name, its parent folder is returned instead.
     */
    private File showChooser(final FileChooser chooser) {
        File currentRoot = null;
        final int result = chooser.showOpenDialog(mainFrame);
        mainFrame.requestFocus();
        switch (result) {
            case JFileChooser.APPROVE_OPTION: {
                if (chooser.getSelectedFile() != null) {
                    if (ImageConverterFrame.fileChooser.getSelectedFile().exists()) {
                        currentRoot = chooser.getSelectedFile();
                    } else {
                        currentRoot = new File(chooser.getSelectedFile().getParent());
                    }
                    break;
                }
                break;
            }
        }
        return currentRoot;
    }

    /**
     * Only entries accepted by imageFilter are listed, so a subdirectory is visited only if that
     * filter passes it and its name lacks the excluded marker. A null listing, as for a
     * non-directory or unreadable folder, adds nothing.
     */
    void collectFiles(final File destDir, final ArrayList<File> fileList) {
        final File[] files = destDir.listFiles(ImageConverterFrame.imageFilter);
        if (files != null) {
            for (final File fileObj : files) {
                if (fileObj.isDirectory()) {
                    if (!fileObj.getName().contains(STRINGS[41])) {
                        this.collectFiles(fileObj, fileList);
                    }
                } else {
                    fileList.add(fileObj);
                }
            }
        }
    }

    /**
     * An empty thread field means one thread; text that is not an integer makes parseInt throw on
     * the event thread after the start button has already been disabled.
     */
    private void startBatch(final List<ImageFile> list) {
        this.startButton.setEnabled(false);
        final String numThreadTxt = customField.getText();
        final int noOfThreads = numThreadTxt.isEmpty() ? 1 : Integer.parseInt(numThreadTxt);
        final ConvertTask convertTask = new ConvertTask(this, noOfThreads, list);
        new Thread(convertTask).start();
    }

    /**
     * Returns the next index to use: i+1 when no exception occurs (a false write result is only
     * logged), and i unchanged on an exception, so with i = 5 a failed item leaves 5 for the next
     * one.
     */
    public static int processItem(final @NonNull ImageFile workItem, int i) {
        try {
            workItem.setIndex(i);
            final Path destPath = workItem.getPath();
            if (!NumberWriter.write(destPath, i)) {
                final String message = STRINGS[48] + destPath;
                Log2.LOGGER.error(message);
            }
        } catch (final Exception e) {
            final String message = STRINGS[17] + e.getMessage();
            Log2.LOGGER.error(message);
            return i;
        }
        i++;
        return i;
    }

    final void clearLog() {
        // Setting null text empties the document.
        this.logArea.setText(null);
    }

    /**
     * Blocks the calling thread with half-second sleeps while it updates Swing components, so it
     * belongs on a worker thread. With totalCount 8 and 3 futures left, doneCount is 5 and the bar
     * shows 62 percent. The completion message is logged on the pass that reaches 100, after which
     * the list is empty and the loop ends.
     */
    void waitForTasks(final List<Future<Boolean>> futureList) {
        do {
            futureList.removeIf(Future::isDone);
            final int doneCount = this.totalCount - futureList.size();
            final int doneProcent = (int) (doneCount * 100.0f / this.totalCount);
            this.progressLabel.setText(String.format(STRINGS[76], doneCount, this.totalCount));
            this.progressBar.setValue(doneProcent);
            if (doneProcent >= 100) {
                this.log(STRINGS[87]);
            }
            try {
                Thread.sleep(500L);
            } catch (final InterruptedException e) {
                final String message = e.getMessage() + "\n" + Log2.getStackTrace(e);
                Log2.LOGGER.error(message);
                // Restores the interrupt flag after the caught InterruptedException so code
                // further up can still see the interrupt.
                Thread.currentThread().interrupt();
                this.log(STRINGS[131]);
            }
        } while (!futureList.isEmpty());
        this.progressBar.setValue(100);
        this.busy = false;
    }

    /**
     * Moves the prepared image files of an item into place, writes the variants that are missing and logs the result.
     *
     * @param workItem    the image file to convert
     * @param logConsumer optional consumer to receive status messages
     * @return true if conversion succeeded, false otherwise
     */
    public static boolean convertItem(@NonNull final ImageFile workItem, final Consumer<String> logConsumer) {
        // Each stage moves a prepared file from the node directory (named by settings.fileName
        // with a flag, suffix and format) onto node.getFile for the same flag, deleting any
        // existing target first so the rename does not collide with it. A missing original is not
        // an error: it logs a skip and returns true. Any exception in the stages is logged and
        // turns the result into false.
        final long startTime = Calendar.getInstance().getTimeInMillis();
        boolean error = false;
        final ImageSettings settings = workItem.getSettings();
        final Node4 node = workItem.getNode();
        // Without a node there are no target paths, so the item fails before any file is touched.
        if (node == null) {
            Log2.LOGGER.error(STRINGS[111] + workItem.getName());
            return false;
        }
        final String reverseTimeStampedName = settings.getTargetName();
        final Path parentPath = workItem.getPath().getParent();
        final Path destPath = parentPath.resolve(reverseTimeStampedName);
        final String destPathString = settings.getOutputName();
        final String fileName = workItem.getName();
        try {
            ImageMode imageMode = settings.getMode();
            // Only the Bitmap built for the depth variant uses this defaulted mode.
            if (imageMode == null) {
                imageMode = ImageMode.UNDEFINED;
            }
            final String originalName = settings.fileName(NodeFlag.ORIGINAL, STRINGS[24], ImageFormat.PNG);
            final java.nio.file.Path originalDestPath = node.getDirectory();
            final Path originalSource = originalDestPath.resolve(originalName);
            final File original = originalSource.toFile();
            final java.nio.file.Path originalTarget = node.getFile(NodeFlag.ORIGINAL);
            final File originalFile = originalTarget.toFile();
            if (original.exists()) {
                try {
                    if (originalFile.exists()) {
                        Files.delete(originalFile.toPath());
                    }
                } catch (final Exception e) {
                    // passThrough returns the exception unchanged, so this rethrows it into the
                    // outer catch, which logs the failure and sets error.
                    throw passThrough(e);
                }
                original.renameTo(originalFile);
                File originalAlternate = originalDestPath.resolve(settings.fileName(NodeFlag.ALTERNATE, STRINGS[91], ImageFormat.PNG)).toFile();
                final File targetAlt = node.getFile(NodeFlag.ALTERNATE).toFile();
                if (originalAlternate.exists()) {
                    try {
                        if (targetAlt.exists()) {
                            Files.delete(targetAlt.toPath());
                        }
                    } catch (final Exception e) {
                        throw passThrough(e);
                    }
                }
                // When an alternate exists it is moved and the display file follows it; otherwise
                // a depth variant is generated from the original that was just moved into place.
                if (originalAlternate.exists()) {
                    originalAlternate.renameTo(targetAlt);
                    File originalDisplay = originalDestPath.resolve(settings.fileName(NodeFlag.DISPLAY, STRINGS[91], ImageFormat.PNG)).toFile();
                    File originalDisplayTarget = node.getFile(NodeFlag.DISPLAY).toFile();
                    if (originalDisplay.exists()) {
                        try {
                            if (originalDisplayTarget.exists()) {
                                Files.delete(originalDisplayTarget.toPath());
                            }
                        } catch (final Exception e) {
                            throw passThrough(e);
                        }
                    }
                    if (originalDisplay.exists()) {
                        originalDisplay.renameTo(originalDisplayTarget);
                    }
                } else {
                    ImageWriter.write(Bitmap.create(ImageIO.read(originalFile), imageMode), node.getVariant(null, OutputType.DEPTH, ImageOrientation.ORIG));
                }
                File originalUnscaled = originalDestPath.resolve(settings.fileName(NodeFlag.UNSCALED, STRINGS[91], ImageFormat.JPG)).toFile();
                File originalUnscaledTarget = node.getFile(NodeFlag.UNSCALED).toFile();
                if (originalUnscaled.exists()) {
                    try {
                        if (originalUnscaledTarget.exists()) {
                            Files.delete(originalUnscaledTarget.toPath());
                        }
                    } catch (final Exception e) {
                        throw passThrough(e);
                    }
                }
                // The unscaled alternate is moved if prepared, otherwise it is written from the
                // unscaled target just moved, under the output name plus its own suffix.
                if (originalUnscaled.exists()) {
                    originalUnscaled.renameTo(originalUnscaledTarget);
                    File originalUnscaleAlternate = originalDestPath.resolve(settings.fileName(NodeFlag.UNSCALED_ALTERNATE, STRINGS[91], ImageFormat.JPG)).toFile();
                    File originalUnscaledAlternateTarget = node.getFile(NodeFlag.UNSCALED_ALTERNATE).toFile();
                    if (originalUnscaleAlternate.exists()) {
                        try {
                            if (originalUnscaledAlternateTarget.exists()) {
                                Files.delete(originalUnscaledAlternateTarget.toPath());
                            }
                        } catch (final Exception e) {
                            throw passThrough(e);
                        }
                    }
                    if (originalUnscaleAlternate.exists()) {
                        originalUnscaleAlternate.renameTo(originalUnscaledAlternateTarget);
                    } else {
                        ImageUtil.write(ImageIO.read(originalUnscaledTarget), destPath, (destPathString + STRINGS[61]), 0);
                    }
                }
                File transparent2Scaled = originalDestPath.resolve(settings.fileName(NodeFlag.SCALED, STRINGS[91], ImageFormat.JPG)).toFile();
                java.nio.file.Path transparentTarget2Scaled = node.getFile(NodeFlag.SCALED);
                File transparentFile2Scaled = transparentTarget2Scaled.toFile();
                if (transparent2Scaled.exists()) {
                    try {
                        if (transparentFile2Scaled.exists()) {
                            Files.delete(transparentFile2Scaled.toPath());
                        }
                    } catch (final Exception e) {
                        throw passThrough(e);
                    }
                }
                // Same pattern as the unscaled stage, for the scaled file and its alternate.
                if (transparent2Scaled.exists()) {
                    transparent2Scaled.renameTo(transparentFile2Scaled);
                    File transparent2ScaledAlternate = originalDestPath.resolve(settings.fileName(NodeFlag.SCALED_ALTERNATE, STRINGS[91], ImageFormat.JPG)).toFile();
                    java.nio.file.Path transparentTarget2ScaledAlternate = node.getFile(NodeFlag.SCALED_ALTERNATE);
                    File transparentFile2ScaledAlternate = transparentTarget2ScaledAlternate.toFile();
                    if (transparent2ScaledAlternate.exists()) {
                        try {
                            if (transparentFile2ScaledAlternate.exists()) {
                                Files.delete(transparentFile2ScaledAlternate.toPath());
                            }
                        } catch (final Exception e) {
                            throw passThrough(e);
                        }
                    }
                    if (transparent2ScaledAlternate.exists()) {
                        transparent2ScaledAlternate.renameTo(transparentFile2ScaledAlternate);
                    } else {
                        ImageUtil.write(ImageIO.read(transparentFile2Scaled), destPath, (destPathString + STRINGS[59]), 0);
                    }
                }
                // Records the type, mode and a fixed marker value on the item only after all moves
                // and writes succeeded.
                workItem.setValue(STRINGS[147], settings.getType().toString());
                workItem.setValue(STRINGS[69], settings.getMode().toString());
                workItem.setValue(STRINGS[30], STRINGS[154]);
                final String time = DateFormats.formatElapsed(startTime);
                final String total = fileName + STRINGS[80] + time + " ";
                try {
                    Log2.LOGGER.debug(total);
                    if (logConsumer != null) {
                        logConsumer.accept(total);
                    }
                } catch (final Exception e) {
                    throw passThrough(e);
                }
            } else {
                final String skipMessage = fileName + STRINGS[49];
                Log2.LOGGER.debug(skipMessage);
                if (logConsumer != null) {
                    logConsumer.accept(skipMessage);
                }
            }
        } catch (final Exception e) {
            final String message = STRINGS[121] + fileName + STRINGS[57];
            Log2.LOGGER.error(message);
            Log2.LOGGER.error(e.getStackTrace());
            error = true;
        }
        return !error;
    }

    /**
     * Appends with a newline when the log area exists, otherwise falls back to the logger, so
     * calls made before the constructor builds the area are not lost.
     */
    void log(final String string) {
        if (this.logArea != null) {
            this.logArea.append(string + "\n");
            this.logArea.repaint();
        } else {
            Log2.LOGGER.info(string);
        }
    }

    /**
     * The constructor already shows the window; DISPOSE_ON_CLOSE replaces the EXIT_ON_CLOSE it
     * set. The chooser is created after construction, which works because the constructor's
     * startup path never opens a dialog.
     */
    public static void main(String[] array) {
        mainFrame = new ImageConverterFrame();
        mainFrame.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        mainFrame.setVisible(true);
        ImageConverterFrame.fileChooser = new FileChooser();
    }

    /**
     * Static accessor that lets other classes read the private-by-convention controls of a given
     * frame.
     */
    static JCheckBox getKeepAlphaCheck(final ImageConverterFrame converterFrame) {
        return converterFrame.keepAlphaCheck;
    }

    static JTextField getSuffixField(final ImageConverterFrame converterFrame) {
        return converterFrame.suffixField;
    }

    /**
     * Declared to return Exception, so "throw passThrough(e)" rethrows the caught exception
     * unchanged.
     */
    private static Exception passThrough(final Exception exception) {
        return exception;
    }
}
