package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class RecorderDialog extends JDialog {
    private static final String EMPTY = "";
    protected static final String defaultName;
    protected static final String targetExtension;
    protected static final String backupSuffix;
    private final JPanel contentPanel = new JPanel();
    private PathPicker pathField;
    JComboBox<String> recordSelector;
    private Recorder recorder;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private AbstractButton cancelButton = new JButton();
    private AbstractButton pauseButton = new JToggleButton();
    private AbstractButton recordButton = new JToggleButton();
    private RecordState currentState = RecordState.READY;
    Map<String, CaptureSource> recordsByName = new HashMap<>();
    private JProgressBar progressBar = new JProgressBar(0, 100);
    private static volatile int[] stateSwitchMap;
    private static String[] arguments;
    private static final String[] strings;

    static {
        // Decodes the string table in two parts, each split into length-prefixed chunks.
        String[] decoded = new String[55];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setArguments(null);
        char chunkLength = '$';
        int position = -1;
        int seed = 68;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 58;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 60;
                        break;
                    case 5:
                        key = 32;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0006';
            position = -1;
            seed = 79;
            secondPart = true;
        }
        strings = decoded;
        targetExtension = strings[21];
        defaultName = strings[49];
        backupSuffix = strings[40];
    }

    private WindowAdapter createWindowCloseListener() {
        return new WindowCloseListener3(this);
    }

    private void selectRecord(CaptureSource captureSource) {
        if (this.recorder != null && !this.recorder.getSource().equals(captureSource)) {
            this.recorder.setSource(captureSource);
        }
    }

    private void applyState(RecordState recordState) {
        if (recordState != null) {
            this.currentState = recordState;
        }
        this.pauseButton.setVisible(false);
        switch (getStateSwitchMap()[this.currentState.ordinal()]) {
            case 1: {
                this.progressBar.setValue(0);
                this.progressBar.setVisible(false);
                this.recordButton.setEnabled(false);
                this.pauseButton.setEnabled(false);
                this.cancelButton.setEnabled(false);
                this.recordButton.setSelected(false);
                this.pauseButton.setSelected(false);
                this.cancelButton.setSelected(false);
                this.applyState(RecordState.READY);
                break;
            }
            case 3: {
                this.recordButton.setEnabled(true);
                this.pauseButton.setEnabled(false);
                this.cancelButton.setEnabled(true);
                this.recordButton.setSelected(false);
                this.pauseButton.setSelected(true);
                this.cancelButton.setSelected(false);
                break;
            }
            case 4: {
                this.recordSelector.setEnabled(true);
                this.pathField.setEnabled(true);
                this.recordButton.setEnabled(true);
                this.pauseButton.setEnabled(false);
                this.cancelButton.setEnabled(false);
                this.recordButton.setSelected(false);
                this.pauseButton.setSelected(false);
                this.cancelButton.setSelected(false);
                break;
            }
            case 2: {
                this.recordButton.setEnabled(true);
                this.recordButton.setDisabledIcon(this.recordButton.getSelectedIcon());
                this.pauseButton.setEnabled(true);
                this.cancelButton.setEnabled(true);
                this.recordButton.setSelected(true);
                this.pauseButton.setSelected(false);
                this.cancelButton.setSelected(false);
                this.pathField.setEnabled(false);
                this.progressBar.setVisible(true);
                this.progressBar.setStringPainted(true);
                break;
            }
            case 5: {
                this.progressBar.setVisible(true);
                this.progressBar.setStringPainted(true);
                this.setControlsEnabled(false);
                this.recordButton.setDisabledIcon(this.recordButton.getIcon());
                this.recordButton.setSelected(false);
                this.pauseButton.setSelected(false);
                this.cancelButton.setSelected(false);
                break;
            }
            default: {
                Log2.LOGGER.error(strings[10]);
            }
        }
        this.revalidate();
        this.repaint();
    }

    private void toggleRecording() {
        if (this.startRecording()) {
            this.applyState(RecordState.RECORDING);
            return;
        }
        this.modeGroup.clearSelection();
    }

    private boolean startRecording() {
        Path path = this.pathField.getPath();

        String itemText = this.recordSelector.getSelectedItem().toString();
        if (path.toFile().isDirectory()) {
            // Pick a file name inside the directory that does not exist yet.
            File file;
            int counter = 0;
            String string = "";
            do {
                file = new File(path.toString() + "" + itemText + strings[4] + string + "" + strings[14].toLowerCase());
                counter++;
                string = "" + counter;
            } while (file.exists());
            path = Paths.get(file.toString());
            try {
                Files.createDirectories(path.getParent());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (path.toFile().exists()) {
            // Append a number to the base name until the file does not exist yet.
            File file;
            int counter = 0;
            String string = "";
            do {
                file = new File(FilenameUtils.getFullPath(path.toString()) + "" + FilenameUtils.getBaseName(path.toString()) + string + strings[12]);
                counter++;
                string = "" + counter;
            } while (file.exists());
            path = Paths.get(file.toString());
        } else if (!FilenameUtils.getExtension(path.toString()).equalsIgnoreCase(strings[21])) {
            if (!"".equals(FilenameUtils.getExtension(path.toString()))) {
                path = Paths.get(FilenameUtils.getFullPath(path.toString()) + FilenameUtils.getBaseName(path.toString()) + strings[40]);
            } else {
                JOptionPane.showMessageDialog(this, Messages.get(strings[17], new Object[0]), Messages.get(strings[51], new Object[0]), 0);
                return false;
            }
        }
        ProgressCallback progressCallback = (progress, message) -> {
            boolean hasProgress = progress != null;
            this.progressBar.setIndeterminate(!hasProgress);
            if (hasProgress) {
                int percent = (int) (progress * 100.0f);
                this.progressBar.setValue(percent);
            }
            if (message != null) {
                this.progressBar.setString(message);
            }
        };

        if (this.recorder == null) {
            this.recorder = new Recorder(this.recordsByName.get(itemText), progressCallback);
            return this.recorder.start(path);
        }
        return false;
    }

    private void cancelRecording() {
        this.modeGroup.clearSelection();
        if (discardCurrentFile()) {
            applyState(RecordState.FINALIZING);
            applyState(RecordState.REINITIALIZING);
        }
    }

    private boolean discardCurrentFile() {
        if (this.recorder.stop()) {
            FileUtils2.showFile(this.recorder.getOutputFile().toPath(), true, EMPTY, this);
            this.recorder = null;
            return true;
        }
        return false;
    }

    private boolean canPause() {
        return false;
    }

    private void pauseRecording() {
        applyState(RecordState.PAUSED);
        canPause();
    }

    private void closeDialog() {
        reset();
        setVisible(false);
    }

    final void reset() {
        if (this.recorder != null) {
            this.recorder.stop();
        }
        this.recorder = null;
        this.currentState = RecordState.READY;
    }

    private void setControlsEnabled(boolean enabled) {
        Enumeration<AbstractButton> enumeration = this.modeGroup.getElements();
        while (enumeration.hasMoreElements()) {
            enumeration.nextElement().setEnabled(enabled);
        }
        this.recordSelector.setEnabled(enabled);
    }

    public RecorderDialog(Window window) {
        super(window, Messages.get(strings[46], new Object[0]));
        this.setDefaultCloseOperation(2);
        this.setSize(new Dimension(410, 450));
        if (window != null) {
            this.setLocationRelativeTo(window);
        }
        LayoutFactory layoutFactory = new LayoutFactory(EMPTY, strings[31], strings[15]);
        this.getContentPane().setLayout(layoutFactory.create());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, strings[13]);
        layoutFactory = new LayoutFactory(EMPTY, strings[37], strings[7]);
        this.contentPanel.setLayout(layoutFactory.create());
        this.addWindowFocusListener(new FocusListener(this));
        this.addComponentListener(new ComponentListener(this));
        JPanel jPanel = new JPanel();
        jPanel.setBorder(new TitledBorder(null, Messages.get(strings[45], new Object[0]), 4, 2, null, null));
        this.contentPanel.add(jPanel, strings[23]);
        jPanel.setLayout(new MigLayout(EMPTY, strings[44], strings[30]));
        JLabel jLabel = new JLabel(Messages.get(strings[9], new Object[0]));
        jPanel.add(jLabel, strings[5]);
        CaptureSource[] captureSourceArray = AppContext.getInstance().getCaptureSources().toArray(new CaptureSource[0]);
        int count = captureSourceArray.length;
        for (int index = 0; index < count; index++) {
            CaptureSource captureSource = captureSourceArray[index];
            this.recordsByName.put(captureSource.getName(), captureSource);
        }
        JComboBox<String> jComboBox = new JComboBox<String>(new DefaultComboBoxModel<String>(this.recordsByName.keySet().toArray(new String[0])));
        this.recordSelector = jComboBox;
        this.recordSelector.addActionListener(actionEvent -> this.selectRecord(this.recordsByName.get(this.recordSelector.getSelectedItem())));
        jPanel.add(this.recordSelector, strings[38]);
        Anchor anchor = App2.getInstance().getAnchor();
        String string = AppConfig.getInstance().getDirectory(anchor).resolve(strings[29]).toString();
        this.pathField = new PathPicker(this, null, null, Messages.get(strings[33], new Object[0]), string, strings[8], false, false, true);
        this.pathField.setHint(Messages.get(strings[25], new Object[0]));
        this.pathField.setPath(string);
        this.contentPanel.add(this.pathField, strings[41]);
        JPanel jPanel2 = new JPanel();
        jPanel2.setBorder(new TitledBorder(null, Messages.get(strings[43], new Object[0]), 4, 2, null, null));
        this.contentPanel.add(jPanel2, strings[16]);
        jPanel2.setLayout(new MigLayout(EMPTY, strings[22], strings[6]));
        JTextArea jTextArea = new JTextArea(Messages.get(strings[36], new Object[0]));
        jTextArea.setEditable(false);
        jTextArea.setOpaque(false);
        jTextArea.setBorder(null);
        jPanel2.add(jTextArea, strings[34]);
        JPanel jPanel3 = new JPanel();
        jPanel3.setLayout(new MigLayout(EMPTY, strings[54], strings[26]));
        this.progressBar.setString(Messages.get(strings[39], new Object[0]));
        this.progressBar.setVisible(false);
        this.progressBar.setValue(0);
        jPanel3.add(this.progressBar, strings[23]);
        this.contentPanel.add(jPanel3, strings[52]);
        JPanel jPanel4 = new JPanel();
        FlowLayout flowLayout = (FlowLayout) jPanel4.getLayout();
        flowLayout.setVgap(0);
        flowLayout.setHgap(0);
        this.contentPanel.add(jPanel4, strings[28]);
        JPanel jPanel5 = new JPanel();
        jPanel4.add(jPanel5);
        this.modeGroup.add(this.recordButton);
        this.recordButton.setBounds(new Rectangle(2, 2, 2, 2));
        jPanel5.add(this.recordButton);
        this.recordButton.setPreferredSize(new Dimension(64, 64));
        this.recordButton.setToolTipText(Messages.get(strings[0], new Object[0]));
        this.recordButton.setIcon(IconLoader.load(strings[18], strings[42], 64));
        this.recordButton.setSelectedIcon(IconLoader.load(strings[11], strings[48], 64));
        this.recordButton.addActionListener(actionEvent -> this.toggleRecording());
        this.modeGroup.add(this.pauseButton);
        this.pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
        jPanel5.add(this.pauseButton);
        this.pauseButton.setPreferredSize(new Dimension(64, 64));
        this.pauseButton.setToolTipText(Messages.get(strings[35], new Object[0]));
        this.pauseButton.setIcon(IconLoader.load(strings[11], strings[3], 64));
        this.pauseButton.setSelectedIcon(IconLoader.load(strings[11], strings[19], 64));
        this.pauseButton.addActionListener(actionEvent -> this.pauseRecording());
        this.modeGroup.add(this.cancelButton);
        this.cancelButton.setBounds(new Rectangle(2, 2, 2, 2));
        jPanel5.add(this.cancelButton);
        this.cancelButton.setPreferredSize(new Dimension(64, 64));
        this.cancelButton.setToolTipText(Messages.get(strings[32], new Object[0]));
        this.cancelButton.setIcon(IconLoader.load(strings[11], strings[47], 64));
        this.cancelButton.setPressedIcon(IconLoader.load(strings[11], strings[20], 64));
        this.cancelButton.addActionListener(actionEvent -> this.cancelRecording());
        JPanel jPanel6 = new JPanel();
        this.getContentPane().add(jPanel6, strings[2]);
        jPanel6.setLayout(new MigLayout(EMPTY, strings[50], strings[53]));
        JButton jButton = new JButton(Messages.get(strings[1], new Object[0]));
        jButton.setActionCommand(strings[24]);
        jButton.addActionListener(actionEvent -> this.closeDialog());
        jPanel6.add(jButton, strings[27]);
        this.addWindowListener(this.createWindowCloseListener());
        this.applyState(null);
        this.setVisible(true);
    }

    static int[] getStateSwitchMap() {
        int[] map = stateSwitchMap;
        if (map != null) {
            return map;
        }
        map = new int[RecordState.values().length];

        try {
            map[RecordState.FINALIZING.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[RecordState.PAUSED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[RecordState.READY.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            map[RecordState.RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            map[RecordState.REINITIALIZING.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        stateSwitchMap = map;

        return map;
    }

    public static void setArguments(String[] arguments) {
        RecorderDialog.arguments = arguments;
    }

    public static String[] getArguments() {
        return arguments;
    }
}
