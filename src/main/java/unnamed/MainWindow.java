package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import error.AngleRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * The main project window
 */
public class MainWindow implements KeyHandler, Supplier<JFrame> {

    /** Last directory selected */
    private static File lastDirectory;
    static boolean alwaysOnTop;
    static Dimension windowSize;

    /** Host application context */
    private AppContext3 host = null;
    /** Whether the UI is locked */
    boolean locked = false;

    /** Singleton instance */
    private static MainWindow instance;

    /** Main JFrame */
    JFrame frame;
    /** Import controller */
    private ImportController controller;

    private JToolBar toolBar;
    private boolean checkBoxSelected;

    /** Input text field */
    JTextField textField = new JTextField(20);

    private static String[] args;
    /** Default filters used by the search bar */
    private static final String[] fallbackTags;

    /**
     * Get host application context.
     * @return host
     */
    public AppContext3 getHost() {
        return host;
    }

    /**
     * Start or show main window.
     * @param context host application context
     */
    public static void start(AppContext2 context) {
        try {
            if (instance == null) {
                instance = new MainWindow(context);
            }
        } catch (NumberFormatException ex) {
            throw handleEvent(ex);
        }
        instance.show();
    }

    /**
     * Build main window components.
     * @param context context
     */
    private MainWindow(AppContext2 context) {
        String[] argv = getArgs();
        Project project = Application.getProject();
        final UpdatableRecord record = project.getRecord();
        project.refresh();
        project.validate();

        final JFrame parent = context.getFrame();

        frame = new JFrame();
        host = (AppContext3) context;
        frame.addWindowFocusListener(new WindowFocusHandler(this));
        controller = new ImportController(host, project);

        URL url = ResourceLocator.resolveUrl(strings[84]);
        ArrayList icons = new ArrayList<>();
        icons.add(SvgRenderer.renderUrlSquare(url, 10));
        icons.add(SvgRenderer.renderUrlSquare(url, 12));
        icons.add(SvgRenderer.renderUrlSquare(url, 14));
        icons.add(SvgRenderer.renderUrlSquare(url, 16));
        icons.add(SvgRenderer.renderUrlSquare(url, 18));
        icons.add(SvgRenderer.renderUrlSquare(url, 20));
        frame.setIconImages(icons);

        String localizedTitle = Messages.get(strings[64]);
        String[] argvCopy = argv;
        final String backupPrefix = strings[38];

        RecordView recordView = record.getView();
        recordView.setActive(true);
        final RecordTree tree = recordView.getTree();
        final String[] columns = TableSettings.getColumns();

        boolean autoExpand = TableSettings.isAutoExpand();
        int tableIndex = TableSettings.getTableIndex();
        PropertyMap columnWidths = ColumnLayouts.getWidths(columns);
        PropertyMap columnMapping = ColumnLayouts.getMapping(columns);

        ArrayList filters = TableSettings.getFilters();
        PropertyMap propertyMap = TableSettings.getProperties();

        RecordTreeModel tableModel = new RecordTreeModel(tree, columns);
        tableModel.addTreeModelListener(new TreeListener());

        RecordTreeTable treeTable = new RecordTreeTable(recordView, tableModel, TableSettings.iconPaths, autoExpand,
                tableIndex, columnWidths, columnMapping, filters, propertyMap);
        Application.getRegistry().registerTable(treeTable);
        AppContext4.getInstance().addListener(treeTable);
        treeTable.setViewState(host.getViewState());
        treeTable.setAutoCreateRowSorter(true);
        treeTable.setHorizontalScrollEnabled(true);
        treeTable.expandAll();

        String[] defaultFilters = fallbackTags;
        String filterValue = TableSettings.getDefaultFilters();
        if (filterValue != null) {
            defaultFilters = filterValue.split("");
        }

        SearchBar searchBar = new SearchBar(host, defaultFilters);
        searchBar.addFilterListener(treeTable);
        JPanel center = new JPanel(new BorderLayout());
        center.add(searchBar, strings[10]);
        center.add(new JScrollPane(treeTable), strings[12]);

        PropertyMap properties = new PropertyMap();
        properties.put(strings[74], recordView);
        properties.put(strings[89], treeTable);
        properties.put(strings[26], center);
        properties.put(strings[66], localizedTitle);
        properties.put(strings[88], backupPrefix);

        TableSettings.sharedProperties = properties;
        recordView.setListener((RecordListener) null);

        toolBar = createToolBar();
        if (controller.getResult() == null) {
            Component[] components;
            int componentCount = (components = toolBar.getComponents()).length;
            int i = 0;
            int componentsRemaining = argvCopy == null ? 1 : 0;
            while ((componentsRemaining != 1) || (i < componentCount)) {
                Component component = components[i];

                if (component.getName() == strings[67]) {
                    component.setEnabled(false);
                }
                componentsRemaining = 1;
                i++;
            }
        }
        frame.getContentPane().add(strings[54], toolBar);
        frame.getContentPane().add(strings[21], center);

        frame.setTitle(Messages.get(strings[59]));
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.pack();
        frame.setSize(windowSize);

        frame.setLocationRelativeTo(parent);
        frame.setAlwaysOnTop(alwaysOnTop);
        frame.toFront();
    }

    /**
     * Refreshes toolbar
     */
    final void refreshToolBar() {
        try {
            if (toolBar != null) {
                frame.getContentPane().remove(toolBar);
            }
        } catch (NumberFormatException ex) {
            throw handleEvent(ex);
        }
        toolBar = createToolBar();
        frame.getContentPane().add(strings[54], toolBar);
    }

    /**
     * Show and refresh window.
     */
    public void show() {
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }

    /**
     * Create the toolbar.
     * @return toolbar
     */
    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);

        String iconUrl = strings[27];
        String nullKey = null;

        int size = PathResolver.getIconSize();
        if (size <= 0) {
            size = 32;
        }

        String alphaToggleIcon = strings[109];
        String alphaToggleText = strings[46];
        String alphaToggleTooltip = strings[93];
        String alphaToggleOnTooltip = strings[39];
        Messages alphaToggleOnMsg = new Messages(strings[5]);

        JRadioButton alwaysOnTopBtn = ButtonFactory.createRadioButton(Messages.DEFAULT, alphaToggleIcon,
                alphaToggleText, alphaToggleTooltip, alphaToggleOnTooltip, iconUrl, nullKey,
                new AlwaysOnTopAction(this, ""), alphaToggleOnMsg, size);
        alwaysOnTopBtn.setSelected(alwaysOnTop);
        toolBar.add(alwaysOnTopBtn);
        toolBar.add(createSeparator());

        String filesIconName = strings[13];
        String filesIconToolTip = strings[1];
        String filesText = strings[110];
        String openMultipleSelectTooltip = strings[24];
        Messages filesBtnMsg = new Messages(strings[104]);
        toolBar.add(ButtonFactory.createButton(null, filesIconName, filesIconToolTip, filesText,
                openMultipleSelectTooltip, iconUrl, nullKey, ButtonFactory.createAction(this::openFiles),
                filesBtnMsg, size));
        if (Environment.isExtendedMode()) {
            filesBtnMsg = new Messages(strings[82]);
            toolBar.add(ButtonFactory.createButton(null, filesIconName, filesIconToolTip, filesText,
                    openMultipleSelectTooltip, iconUrl, nullKey, ButtonFactory.createAction(this::openFile),
                    filesBtnMsg, size));
        }
        toolBar.add(createSeparator());

        String infoIconName = strings[43];
        String infoIconToolTip = strings[8];
        String infoText = strings[25];
        String infoSelectTooltip = strings[94];
        Messages infoBtnMsg = new Messages(strings[3]);
        JButton infoBtn = ButtonFactory.createButton(null, infoIconName, infoIconToolTip, infoText,
                infoSelectTooltip, iconUrl, nullKey,
                ButtonFactory.createAction(() -> new ToolDialog(frame, controller).show()), infoBtnMsg, size);
        try {
            infoBtn.setName(strings[55]);
            if (controller.getResult() == null) {
                infoBtn.setEnabled(false);
            }
        } catch (NumberFormatException ex) {
            throw handleEvent(ex);
        }
        toolBar.add(infoBtn);
        checkBoxSelected = false;

        JCheckBox checkBox = new JCheckBox(strings[30]);
        checkBox.addActionListener((ActionEvent e) -> {
            checkBoxSelected = checkBox.isSelected();
        });
        toolBar.add(checkBox);
        toolBar.add(Box.createHorizontalGlue());

        double secondaryValue = ScaleState.getSecondaryValue();
        SpinnerNumberModel secondaryModel = new SpinnerNumberModel(secondaryValue, 1d, 10d, 1d);
        secondaryModel.addChangeListener((ChangeEvent e) -> {
            applySecondaryValue(secondaryModel.getValue().toString());
        });
        toolBar.add(new JLabel(strings[86]));
        JSpinner secondarySpinner = new JSpinner(secondaryModel);
        secondarySpinner.setMaximumSize(new Dimension(150, 25));
        toolBar.add(secondarySpinner);

        double primaryValue = ScaleState.getPrimaryValue();
        SpinnerNumberModel primaryModel = new SpinnerNumberModel(primaryValue, 1d, 20d, 1d);
        primaryModel.addChangeListener((ChangeEvent e) -> {
            applyPrimaryValue(primaryModel.getValue().toString());
        });
        toolBar.add(new JLabel(strings[42]));
        JSpinner primarySpinner = new JSpinner(primaryModel);
        primarySpinner.setMaximumSize(new Dimension(150, 25));
        toolBar.add(primarySpinner);

        String aboutIconName = strings[23];
        String aboutText = strings[11];
        String aboutTooltip = strings[11];
        String aboutSelectTooltip = strings[11];
        Message aboutMessage = new Message(buildInfoText());
        toolBar.add(ButtonFactory.createButton(Messages.DEFAULT, aboutIconName, aboutText, aboutTooltip,
                aboutSelectTooltip, iconUrl, nullKey, null, aboutMessage, size));
        return toolBar;
    }

    /**
     * Apply the primary spinner change.
     * @param value new value
     */
    private void applyPrimaryValue(String value) {
        try {
            ScaleState.setPrimaryValue(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            Log.LOGGER.error(strings[0] + value + strings[19]);
        }
    }

    /**
     * Apply the secondary spinner change.
     * @param value new value
     */
    private void applySecondaryValue(String value) {
        try {
            ScaleState.setSecondaryValue(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            Log.LOGGER.error(strings[29] + value + strings[44]);
        }
    }

    /**
     * Create a toolbar separator.
     * @return JToolBar Separator
     */
    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    /**
     * {@inheritDoc}
     *
     * @param event key event
     * @return true if the event is accepted
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        try {
            if (locked) {
                switch (event.getKeyCode()) {
                    case KeyEvent.VK_END:
                    case KeyEvent.VK_HOME:
                    case KeyEvent.VK_LEFT:
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_RIGHT:
                    case KeyEvent.VK_DOWN:
                        return true;
                    default:
                        return false;
                }
            }
        } catch (NumberFormatException ex) {
            throw handleEvent(ex);
        }
        return textField.hasFocus();
    }

    /**
     * {@inheritDoc}
     *
     * @return true if UI is unlocked
     */
    @Override
    public boolean isUnlocked() {
        try {
            return !locked;
        } catch (NumberFormatException ex) {
            throw handleEvent(ex);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return managed frame
     */
    @Override
    public JFrame get() {
        return frame;
    }

    /** The main window, or null before it is started. */
    public static MainWindow getInstance() {
        return instance;
    }

    public JFrame getFrame() {
        return frame;
    }

    /**
     * Open a file selection dialog.
     */
    private void openFile() {
        String[] argv = getArgs();
        List<FileChooser.ExtensionFilter> extensionFilters = new ArrayList<>();
        String[] filterArgs = argv;
        extensionFilters.add(new FileChooser.ExtensionFilter(strings[40], strings[68], strings[83]));

        ChooserResult result = FileDialogs.show(FileDialogMode.OPEN_ONE, lastDirectory, null,
                extensionFilters, null, new Messages(strings[60]));

        if (result.isApproved()) {
            Project project = Application.getProject();
            File file = result.getFile();
            String prefix = promptForText();

            if (file == null || !file.isFile() || !file.exists()) {
                return;
            }
            List<ImportEntry> records = ImportEntry.read(file.toPath());

            if (!CollectionUtils.isEmpty(records)) {
                Map groupings = new HashMap<>();
                RefactorOptions refactorOptions = resolveModel(project, prefix);
                List<String> missingRecords = new ArrayList<>();
                int missingModelFiles = 0;
                for (ImportEntry r : records) {
                    if (r == null) {
                        missingModelFiles++;
                        continue;
                    }
                    if (!controller.tryImport(r, project, groupings)) {
                        missingRecords.add(r.getName());
                    }
                }
                EntryOrigin[] values = EntryOrigin.values();
                int length = values.length;
                int i = 0;
                while (i < length) {
                    EntryOrigin group = values[i];
                    List updatables = (List) groupings.get(group);
                    controller.applyGroup(group, refactorOptions, updatables);
                    i++;
                }

                if (missingModelFiles > 0) {
                    Log.LOGGER.warn(missingModelFiles + strings[61]);
                }

                int missing = missingRecords.size();
                if (missing > 0) {
                    Log.LOGGER.warn(missing + strings[18]);
                    String missingCSV = missingRecords.stream().limit(5L).collect(Collectors.joining(strings[95]));
                    if (missing > 5) {
                        Log.LOGGER.warn(CollectionUtils.format(strings[101],
                                new Object[] { missingCSV, missing - 5 }));
                    } else {
                        Log.LOGGER.warn(strings[52] + missingCSV + "");
                    }
                }
                Log.LOGGER.info(strings[31] + file.toString());
                OptionEvents broadCastGroup = refactorOptions.getEvents();
                broadCastGroup.fire(ModelEventType.STRUCTURE_MODIFIED, refactorOptions, false, null);
                return;
            }
            Log.LOGGER.error(CollectionUtils.format(strings[103], new Object[] { file }));
        }
    }

    /**
     * Prompt for custom text (prefix).
     * @return text, or empty if canceled
     */
    private String promptForText() {
        JPanel panel = new JPanel();
        panel.add(new JLabel(Messages.get(strings[53])));
        textField.setText("");
        panel.add(textField);
        int result = JOptionPane.showConfirmDialog(frame, panel, Messages.get(strings[49]),
                JOptionPane.YES_NO_OPTION);
        try {
            return result == JOptionPane.YES_OPTION ? textField.getText() : "";
        } catch (NumberFormatException ex) {
            throw handleEvent(ex);
        }
    }

    /**
     * Open multiple file selection dialog.
     */
    private void openFiles() {
        List<FileChooser.ExtensionFilter> extensionFilters = new ArrayList<>();
        extensionFilters.add(new FileChooser.ExtensionFilter(strings[79], strings[77]));
        ChooserResult result = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, lastDirectory, null,
                extensionFilters, null, new Messages(strings[69]));

        try {
            if (!result.isApproved() || result.getFile() == null) {
                return;
            }
        } catch (NumberFormatException ex) {
            throw handleEvent(ex);
        }
        Project project = Application.getProject();
        File browseDir = result.getFile();
        lastDirectory = browseDir.getParentFile();
        String prefix = promptForText();

        RefactorOptions refactorOptions = resolveModel(project, prefix);
        ProgressPanelHost miniClient = (ProgressPanelHost) host.getPanelBuilder();
        ProgressDialog progress = new ProgressDialog(miniClient);
        progress.setTitle(Messages.get(strings[37]));

        Consumer<Float> progressAction = fractionDone -> {
            progress.setProgress(fractionDone);
            progress.setMessage(Messages.get(strings[72]));
        };
        try {
            if (controller != null) {
                miniClient.addPanel(progress);
                progress.start();
                CompletableFuture.runAsync(() -> controller.importFiles(result.getFiles(), refactorOptions,
                        checkBoxSelected, progressAction))
                        .thenApplyAsync(unused -> {
                            String[] argv = MainWindow.getArgs();
                            (new ToolDialog(frame, controller)).show();
                            String[] uses = argv;
                            controller.getResult().apply(controller.getEntries(), controller.getGroups(),
                                    controller.getOptions());
                            Component[] components;
                            int componentCount = (components = toolBar.getComponents()).length;
                            int componentsRemaining = uses == null ? 1 : 0;
                            int i = 0;
                            while ((componentsRemaining != 1) || (i < componentCount)) {
                                Component component = components[i];
                                if (strings[67].equals(component.getName())) {
                                    try {
                                        if (!component.isEnabled()) {
                                            component.setEnabled(true);
                                        }
                                    } catch (NumberFormatException ex) {
                                        throw handleEvent(ex);
                                    }
                                }
                                componentsRemaining = 1;
                                i++;
                            }
                            progress.setMessage(Messages.get(strings[100]));
                            miniClient.removePanel(progress);
                            return true;
                        });
            }
        } catch (NumberFormatException ex) {
            throw handleEvent(ex);
        }
    }

    /**
     * Resolve the options for the given prefix.
     * @param project host project
     * @param prefix custom prefix
     * @return options
     */
    private RefactorOptions resolveModel(Project project, String prefix) {
        ChangeSource element = ChangeSource.TagElements;
        PropertyMap attachments = Fingerprint.forKind(element);
        GroupQuery queryModel = project.getRecord().query(element.getName(), element.getType(),
                0L, attachments);
        if (CollectionUtils.isBlank(prefix)) {
            return queryModel.getDefaultOptions();
        }
        return queryModel.getOptionsFactory().create(prefix, 0, queryModel.getRoot(), null);
    }

    /**
     * Build help/about info text.
     * @return String
     */
    public String buildInfoText() {
        String infoTitle = Messages.get(strings[80]);

        String break2 = strings[14];
        String breakTxt = break2 + strings[56];

        String br = strings[92] + strings[105];
        br = br + strings[81];
        br = br + strings[108];
        br = br + strings[107];
        br = br + strings[32];
        br = br + strings[63];
        br = br + strings[98];

        String infoTitle2 = br + strings[28] + infoTitle + strings[50];
        String argsHeader = infoTitle2 + strings[78];
        String argsBox = argsHeader + strings[62];
        String argsLabel = argsBox + Messages.get(strings[58]);
        String argsTxt = argsLabel + breakTxt;
        String argsEnd = argsTxt + strings[17];

        String vmVersion = String.format(strings[20], TableSettings.getDefaultScale());

        String[] argv = getArgs();
        String premain = String.format(strings[15], TableSettings.getDefaultStep());

        String vmArgumentsValue = lookupDescription(strings[22]);
        String vmCsv = argsEnd + strings[97] + vmArgumentsValue + strings[106] + break2;
        String vmTxt = vmCsv + Messages.get(strings[48], strings[99], premain);
        String vmEnd = vmTxt + breakTxt;

        String vmAllOneLineValue = lookupDescription(strings[65]);
        String vmAllOneLineCsv = vmEnd + strings[41] + vmAllOneLineValue + strings[6] + break2;
        String vmAllOneLineTxt = vmAllOneLineCsv + Messages.get(strings[36], strings[70], vmVersion, premain);
        String vmAllOneLineEnd = vmAllOneLineTxt + breakTxt;

        String vmVersionsValue = lookupDescription(strings[2]);
        String vmVersionsCsv = vmAllOneLineEnd + strings[41] + vmVersionsValue + strings[6] + break2;
        String vmVersionsTxt = vmVersionsCsv + Messages.get(strings[90], strings[33], vmVersion);
        String vmVersionsEnd = vmVersionsTxt + breakTxt;

        String envBlank = vmVersionsEnd + strings[76];
        String envNoEscape = envBlank + strings[9];
        String envTxt = envNoEscape + strings[34];
        String envName = envTxt + strings[111];
        String envValue = envName + Messages.get(strings[47]);

        String envEnd = envValue + breakTxt;

        String jvmPropsTitle = envEnd + strings[102];
        String jvmPropsTxtValue = lookupDescription(strings[16]);
        String jvmPropsTxt = jvmPropsTitle + strings[41] + jvmPropsTxtValue + strings[6] + break2;
        String jvmPropsTxtMiddle = jvmPropsTxt + Messages.get(strings[73], strings[57]);
        String jvmPropsTxtEnd = jvmPropsTxtMiddle + breakTxt;

        String jvmAllOneLineValue = lookupDescription(strings[35]);
        String[] argsCopy = argv;

        String jvmAllOneLineCsv = jvmPropsTxtEnd + strings[41] + jvmAllOneLineValue + strings[6] + break2;
        String jvmAllOneLineTxt = jvmAllOneLineCsv + Messages.get(strings[7], strings[45]);
        String jvmAllOneLineEnd = jvmAllOneLineTxt + breakTxt;
        String jvmAllOneLineLabels = jvmAllOneLineEnd + strings[9];
        String jvmPropsLabels = jvmAllOneLineLabels + strings[9];
        String jvmPropsLabelsTxtNoEscape = jvmPropsLabels + strings[34];
        String jvmPropsLabelsTxt = jvmPropsLabelsTxtNoEscape + strings[111];
        String jvmPropsLabelsTxtBlank = jvmPropsLabelsTxt + Messages.get(strings[71]);
        String jvmPropsLabelsTxtBlankCsv = jvmPropsLabelsTxtBlank + strings[9];
        String jvmValueName = jvmPropsLabelsTxtBlankCsv + Messages.get(strings[96]);
        String jvmValueNameEnd = jvmValueName + breakTxt;
        String finalTextStart = jvmValueNameEnd + strings[4];
        String finalText = finalTextStart + strings[91];

        if (argsCopy != null) {
            AppState.setArgs(new String[5]);
        }
        return finalText;
    }

    /**
     * Lookup description of a property.
     * @param key property name
     * @return description, or empty if N/A
     */
    private String lookupDescription(String key) {
        String passive = "";
        String[] argv = getArgs();
        PropertyMap nameAttachment = TableSettings.iconPaths;
        String description = IconLoader.load(passive, (String) nameAttachment.get(key), 32).getDescription();
        String newValue;
        String[] argsCopy = argv;
        if (description != null) {
            String nl = strings[85];
            String newLine = strings[51];
            newValue = description.replace(nl, newLine);
        } else {
            Log.LOGGER.error(strings[75] + key);
            newValue = passive;
        }
        return newValue;
    }

    /**
     * Set the static args array.
     * @param args arguments
     */
    public static void setArgs(String[] args) {
        MainWindow.args = args;
    }

    /**
     * Get the static args array.
     * @return arguments
     */
    public static String[] getArgs() {
        return args;
    }

    /** Decoded strings */
    private static final String[] strings;

    static {
        // Decodes the string table, chunk by chunk, from two encoded parts
        String[] decoded = new String[112];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '(';
        int pos = -1;
        int key = 68;
        boolean lastPart = false;
        setArgs((String[]) null);
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0013';
            pos = -1;
            key = 40;
            lastPart = true;
        }
        strings = decoded;
        lastDirectory = null;
        alwaysOnTop = false;
        windowSize = new Dimension(1000, 800);
        fallbackTags = new String[] { strings[87] };
    }

    private static NumberFormatException handleEvent(NumberFormatException throwable) {
        return throwable;
    }

    /**
     * A window that processes the documents of a source folder into a target folder: keeping or flattening the
     * folder structure, sorting, and checking the free disk space first. It starts on its own through main.
     */
    public static class FolderProcessor extends JFrame {

    	private static final long serialVersionUID = 1L;

    	private static FolderProcessor instance;

    	/** The component the window centres on when shown; null centres it on the screen. */
    	java.awt.Component parentComponent;

    	private FolderScanner scanner = null;

    	private static JButton      sourceBrowseButton;
    	private static JButton startButton;
    	private static JButton          exitButton;

    	private ProgressBar fileProgress;
    	private ProgressBar totalProgress;

    	private static JTextField   sourceField;
    	private static FileChooser2 fileChooser;

    	private static String lastSourcePath = "";

    	private static JLabel diskLabel;

    	private static JPanel targetPanel;
    	static JLabel statusLabel;
    	private JScrollPane logScroll;
    	private LogArea logArea;

    	private JPanel logPanel;

    	private static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    	private JPanel sourcePanel;
    	private JLabel fileLabel;
    	private JLabel totalLabel;
    	private JSpinner countSpinner;
    	private JLabel countLabel;
    	private JRadioButton modeFirst;

    	private JRadioButton modeSecond;
    	private final ButtonGroup modeGroup = new ButtonGroup();
    	private JTextField targetField;
    	private JLabel targetLabel;
    	private JLabel freeSpaceLabel;
    	private JButton targetBrowseButton;
    	private JPanel optionsPanel;
    	private ProgressBar scanProgress;
    	FormatOption formatOption1;
    	FormatOption formatOption2;
    	FormatOption formatOption3;
    	FormatOption formatOption4;
    	FormatOption formatOption5;
    	FormatOption formatOption6;
    	FormatOption formatOption7;
    	private JLabel requiredLabel;
    	private JPanel spaceInfoPanel;
    	private final ButtonGroup optionGroup = new ButtonGroup();

    	private boolean sourceValid   = false;
    	private boolean targetValid   = false;

    	private long freeBytes = 0;
    	private long requiredBytes = 0;

    	private float factorA = 1.5f;
    	private float factorB = 28;
    	private float factorC = 1;

    	int fileCount = 0;

    	long totalSize = 0;
    	private boolean targetEdited = false;

    	/** Indicates processing is running. */
    	boolean running = false;

    	private JSpinner ratioSpinner;

    	private JLabel ratioLabel;

    	private JCheckBox ratioCheck;

    	private JCheckBox countCheck;

    	private JPanel countPanel;

        private static final int[] POWERS_OF_TEN = { 1, 10, 100, 1000, 10000, 100000, 1000000 };

    	private JCheckBox optionCheck;

    	private JPanel flagsPanel;

    	JCheckBox keepStructureCheck;

    	JCheckBox flattenCheck;

    	JCheckBox sortCheck;

    	private JCheckBox reverseCheck;

    	private JRadioButton altRadioTwo;

    	private JRadioButton altRadioOne;
    	private final ButtonGroup altGroup = new ButtonGroup();

    	private JComboBox sortOrderCombo;

    	JPanel sortPanel;

    	/**
    	 * Creates this window.
    	 */
    	public FolderProcessor() {
    		addWindowListener(new WindowCloser(this));

    		setIconImage(ImageUtil.loadIcon(MainWindow.class, strings[97]));
    		setTitle(strings[121]);

    		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    		getContentPane().setLayout(new MigLayout("", strings[70], strings[42]));

    		{
    			sourcePanel = new JPanel();
    			String caption = strings[100];
    			Border lineBorder = new EtchedBorder(EtchedBorder.LOWERED, null, null);
    			TitledBorder titledBorder = new TitledBorder(lineBorder, caption, TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0));
    			titledBorder.setTitleFont(titledBorder.getTitleFont().deriveFont(Font.BOLD | Font.ITALIC));
    			sourcePanel.setBorder(titledBorder);
    			getContentPane().add(sourcePanel, strings[12]);
    			sourcePanel.setLayout(new MigLayout("", strings[24], strings[79]));

    			/** Defines a drop file handler for files and folders. */
    			new FileDropHandler(sourcePanel, Captions.caption(Color.BLUE, caption), true, files -> {
    				applySourceFiles(files);
    			});
    		}

    		{
    			{
    				JLabel scanLabel = new JLabel(strings[130]);
    				sourcePanel.add(scanLabel, strings[46]);
    			}
    			scanProgress = new ProgressBar();
    			sourcePanel.add(scanProgress, strings[132]);
    			statusLabel = new JLabel(strings[62]);
    			sourcePanel.add(statusLabel, strings[89]);
    			statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
    		}

    		{
    			sourceField = new JTextField();
    			sourcePanel.add(sourceField, strings[138]);
    			sourceField.setFont(new Font(strings[63], Font.PLAIN, 10));
    			sourceField.addKeyListener(new SourceKeyListener(this));
    			sourceField.setColumns(10);
    			/** Defines a drop file handler for files and folders. */
    			new FileDropHandler(sourceField, files -> {
    				applySourceFiles(files);
    			});
    		}

    		{
    			/* source path browse button */
    			sourceBrowseButton = new JButton(strings[158]);
    			sourcePanel.add(sourceBrowseButton, strings[119]);
    			sourceBrowseButton.addActionListener(e -> browseSource());
    		}

    		{
    			modeFirst = new JRadioButton(strings[101]);
    			modeFirst.setSelected(true);
    			modeGroup.add(modeFirst);
    			sourcePanel.add(modeFirst, strings[39]);
    			modeFirst.addActionListener((ActionEvent e) -> { refreshOptions(modeFirst); });
    		}

    		{
    			optionsPanel = new JPanel();
    			optionsPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
    			sourcePanel.add(optionsPanel, strings[134]);
    			{
    				formatOption1 = new FormatOption(strings[33]);
    				optionsPanel.add(formatOption1, strings[4]);
    			}
    			{
    				formatOption2 = new FormatOption(strings[25]);
    				optionsPanel.add(formatOption2, strings[104]);
    			}
    			{
    				formatOption3 = new FormatOption(strings[49]);
    				optionsPanel.add(formatOption3, strings[152]);
    			}
    			{
    				formatOption4 = new FormatOption(strings[93]);
    				optionsPanel.add(formatOption4, strings[3]);
    			}
    			{
    				formatOption5 = new FormatOption(strings[153]);
    				optionsPanel.add(formatOption5, strings[112]);
    			}
    			{
    				formatOption6 = new FormatOption(strings[81]);
    				optionsPanel.add(formatOption6, strings[75]);
    			}
    			{
    				formatOption7 = new FormatOption(strings[5]);
    				optionsPanel.add(formatOption7, strings[154]);
    			}
    			optionsPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    		}

    		{
    			{
    				targetPanel = new JPanel();
    				JLabel lb = new JLabel(strings[157]);
    				lb.setOpaque(true);
    				lb.setFont(lb.getFont().deriveFont(Font.BOLD | Font.ITALIC));
    				LabelledBorder lbb = new LabelledBorder(lb, targetPanel, BorderFactory.createEtchedBorder());
    				targetPanel.setBorder(lbb);
    				/** Defines a drop file handler for files and folders. */
    				new FileDropHandler(targetPanel, Captions.caption(Color.BLUE, lb.getText()), true, files -> {
    					applyTargetFiles(files);
    				});
    			}
    			getContentPane().add(targetPanel, strings[19]);

    			targetPanel.setLayout(new MigLayout("", strings[147], strings[133]));

    			targetLabel = new JLabel(strings[44]);
    			targetPanel.add(targetLabel, strings[40]);

    			targetField = new JTextField();
    			targetField.setFont(new Font(strings[63], Font.PLAIN, 10));
    			targetField.setColumns(10);
    			targetField.addKeyListener(new TargetKeyListener(this));
    			targetPanel.add(targetField, strings[125]);

    			/* target path browse button */
    			targetBrowseButton = new JButton(strings[150]);
    			targetBrowseButton.addActionListener(e -> browseTarget());
    			targetPanel.add(targetBrowseButton, strings[155]);

    			countPanel = new JPanel();
    			targetPanel.add(countPanel, strings[69]);

    			countPanel.setLayout(new MigLayout("", strings[57], strings[136]));

    			countCheck = new JCheckBox(strings[144]);
    			countCheck.addActionListener((ActionEvent e) -> { refreshOptions(countCheck); });
    			countPanel.add(countCheck, strings[60]);
    			countCheck.setSelected(true);

    			countSpinner = new JSpinner();
    			countSpinner.setFont(new Font(strings[63], Font.BOLD, 11));
    			countPanel.add(countSpinner, strings[64]);
    			countSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(40), Integer.valueOf(0), null, Integer.valueOf(10)));
    			countSpinner.setMinimumSize(new Dimension(50, 20));

    			countLabel = new JLabel("");
    			countLabel.setFont(new Font(strings[63], Font.BOLD, 11));

    			countPanel.add(countLabel, strings[127]);

    			ratioCheck = new JCheckBox(strings[52]);
    			ratioCheck.setEnabled(false);
    			ratioCheck.addActionListener((ActionEvent e) -> { refreshOptions(ratioCheck); });
    			countPanel.add(ratioCheck, strings[35]);

    			ratioSpinner = new JSpinner();
    			ratioSpinner.setFont(new Font(strings[63], Font.BOLD, 11));
    			ratioSpinner.setEnabled(false);
    			countPanel.add(ratioSpinner, strings[126]);

    			ratioSpinner.setModel(new SpinnerNumberModel(3, 1, 50, 1));
    			ratioSpinner.setMinimumSize(new Dimension(50, 20));

    			ratioLabel = new JLabel(strings[7]);
    			ratioLabel.setFont(new Font(strings[63], Font.BOLD, 11));
    			countPanel.add(ratioLabel, strings[27]);
    		}

    		{
    			logPanel = new JPanel();
    			getContentPane().add(logPanel, strings[98]);
    			logPanel.setLayout(new MigLayout(strings[110], strings[20], strings[28]));

    			logArea = new LogArea();
    			logArea.setFont(new Font(strings[90], Font.PLAIN, 11));
    			logArea.setLineWrap(true);
    			logScroll = new JScrollPane(logArea);
    			logPanel.add(logScroll, strings[139]);
    		}

    		{
    			JPanel bottomPanel = new JPanel();
    			getContentPane().add(bottomPanel, strings[59]);
    			bottomPanel.setLayout(new MigLayout(strings[51], strings[114], strings[137]));

    			JPanel progressPanel = new JPanel();
    			bottomPanel.add(progressPanel, strings[148]);
    			progressPanel.setLayout(new MigLayout("", strings[145], strings[48]));

    			diskLabel = new JLabel("");
    			progressPanel.add(diskLabel, strings[106]);

    			totalLabel = new JLabel(strings[2]);
    			progressPanel.add(totalLabel, strings[45]);

    			totalProgress = new ProgressBar();
    			progressPanel.add(totalProgress, strings[41]);

    			fileLabel = new JLabel(strings[107]);
    			progressPanel.add(fileLabel, strings[95]);

    			fileProgress = new ProgressBar();
    			progressPanel.add(fileProgress, strings[15]);

    			exitButton = new JButton(strings[36]);
    			exitButton.addActionListener(e -> confirmExit());

    			startButton = new JButton(strings[68]);
    			startButton.setEnabled(false);
    			startButton.addActionListener(e -> CompletableFuture.runAsync(() -> process(scanner.getEntries())));
    			bottomPanel.add(startButton, strings[151]);
    			startButton.setEnabled(false);

    			bottomPanel.add(exitButton, strings[30]);
    		}


    		{
    			spaceInfoPanel = new JPanel();
    			targetPanel.add(spaceInfoPanel, strings[29]);
    			spaceInfoPanel.setLayout(new MigLayout(strings[51], strings[32], strings[111]));
    			{
    				freeSpaceLabel = new JLabel(strings[124]);
    				spaceInfoPanel.add(freeSpaceLabel, strings[104]);
    			}
    			{
    				requiredLabel = new JLabel(strings[43]);
    				spaceInfoPanel.add(requiredLabel, strings[22]);
    			}
    		}

    		scanProgress.setVisible(false);

    		refreshOptions(modeFirst);

    		{
    			altRadioOne = new JRadioButton(strings[26]);
    			altRadioOne.setSelected(true);
    			altGroup.add(altRadioOne);
    			sourcePanel.add(altRadioOne, strings[80]);
    		}
    		{
    			modeSecond = new JRadioButton(strings[86]);
    			modeSecond.setEnabled(false);
    			modeSecond.setSelected(true);
    			modeGroup.add(modeSecond);
    			sourcePanel.add(modeSecond, strings[31]);
    		}
    		{
    			altRadioTwo = new JRadioButton(strings[159]);
    			altGroup.add(altRadioTwo);
    			sourcePanel.add(altRadioTwo, strings[72]);
    		}
    		modeSecond.addActionListener((ActionEvent arg0) -> { refreshOptions(modeSecond); });

    		pack();
    		setMinimumSize(getSize());
    		setLocationRelativeTo(null);

    		setPanelEnabled(targetPanel, false);

    		{
    			flagsPanel = new JPanel();
    			targetPanel.add(flagsPanel, strings[99]);
    			{
    				flagsPanel.setLayout(new MigLayout("", strings[142], strings[48]));
    			}
    			{
    				keepStructureCheck = new JCheckBox(strings[156]);
    				keepStructureCheck.addActionListener(new KeepStructureListener(this));
    				keepStructureCheck.setSelected(true);
    				flagsPanel.add(keepStructureCheck, strings[60]);
    			}
    			{
    				flattenCheck = new JCheckBox(strings[116]);
    				flattenCheck.addActionListener(new FlattenListener(this));
    				flagsPanel.add(flattenCheck, strings[91]);
    			}
    			{
    				sortPanel = new JPanel();
    				flagsPanel.add(sortPanel, strings[149]);

    				sortPanel.setLayout(new MigLayout(strings[51], strings[9], strings[0]));
    				{
    					sortCheck = new JCheckBox(strings[23]);
    					sortPanel.add(sortCheck, strings[18]);
    				}
    				{
    					reverseCheck = new JCheckBox(strings[53]);
    					sortPanel.add(reverseCheck, strings[45]);
    				}
    				{
    					sortOrderCombo = new JComboBox();
    					sortPanel.add(sortOrderCombo, strings[8]);
    					sortOrderCombo.addActionListener(new KeepStructureListener(this));
    					sortOrderCombo.setModel(new DefaultComboBoxModel<>(new String[] { strings[21], strings[65] }));
    					sortOrderCombo.setSelectedIndex(0);
    					sortOrderCombo.setMaximumRowCount(2);
    					sortOrderCombo.setEditable(false);
    				}
    				{
    					sortCheck.addActionListener(new KeepStructureListener(this));
    				}
    			}
    			{
    				optionCheck = new JCheckBox(strings[55]);
    				flagsPanel.add(optionCheck, strings[10]);
    			}
    		}
    		{
    			Captions.setEnabledTree(sortPanel, flattenCheck.isSelected());
    		}

    		revalidate();
    		setVisible(true);
    	}

    	public void confirmExit() {
    		/* Ask for window closing. */
    		int n = 0;
    		if (running) {
    			String message = strings[37];
    			n = JOptionPane.showConfirmDialog(instance, message, strings[73], JOptionPane.YES_NO_OPTION);
    		}
    		if (n == JOptionPane.YES_OPTION) {
    			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    			System.exit(WindowConstants.DISPOSE_ON_CLOSE);
    		}
    	}

    	/**
    	 * Launches the application.
    	 */
    	public static void main(String[] args) {
    		Properties props = new Properties();

    		props.put(strings[76], "");
    		props.put(strings[1], strings[141]);
    		props.put(strings[117], strings[11]);
    		props.put(strings[66], strings[11]);
    		props.put(strings[6], strings[61]);
    		props.put(strings[129], strings[102]);
    		props.put(strings[135], strings[71]);

    		try {
    			AluminiumLookAndFeel.setTheme(props);
    			UIManager.setLookAndFeel(strings[123]);
    		} catch (Exception ex) {
    			/* Ignore. If failed, just use default LAF. */
    			Log.logger.debug(Log.format(ex));
    		}

    		Log.info(strings[146]);

    		FolderProcessor frame = new FolderProcessor();
    		instance = frame;
    		frame.setVisible(true);

    		fileChooser = new FileChooser2();
    	}

    	/**
    	 * Refreshes the option fonts and the visibility of the spinners.
    	 */
    	private void refreshOptions(AbstractButton ignored) {
    		applyFont(modeFirst);
    		applyFont(modeSecond);

    		applyFont(ratioCheck);
    		ratioSpinner.setVisible(ratioCheck.isSelected());
    		ratioLabel.setVisible(ratioCheck.isSelected());

    		applyFont(countCheck);
    		countSpinner.setVisible(countCheck.isSelected());
    		countLabel.setVisible(countCheck.isSelected());
    	}

    	private void applyFont(AbstractButton lb) {
    		AppState[] s = EntitlementLoader.check();
    		if (lb != null) {
    			if (lb.isSelected()) {
    				lb.setFont(Styles.SELECTED_FONT);
    				if (s == null) return;
    			} 
    			lb.setFont(Styles.NORMAL_FONT);
    		}
    	}

    	/**
    	 * Validates the source folder and starts scanning it.
    	 */
    	final boolean validateSource() {
    		sourceValid = false;
    		String name = sourceField.getText();
    		File   f    = new File(name);
    		if (f.exists()) {
    			Path root = null;
    			Path file = null;
    			try {
    				file = Paths.get(name).toRealPath();
    				root = file.getRoot();
    			} catch (IOException e) {
    				/* Ignore. */
    				Log.logger.debug(Log.format(e));
    			}
    			if (root != null) {
    				System.out.println(root);
    				sourceValid = true;
    				if (scanner != null)
    					scanner = null;
    				scanner = new FolderScanner(this, f, statusLabel, scanProgress);
    				scanner.scan(f);

    				if (!targetEdited) {
    					String outPath = f.getParent().toString();
    					outPath += File.separator + strings[83];
    					targetField.setText(outPath);
    					validateTarget();
    				}

    			}
    		}
    		startButton.setEnabled(sourceValid);
    		setPanelEnabled(targetPanel, sourceValid);
    		return sourceValid;
    	}

    	final boolean validateTarget() {
    		targetValid = false;
    		String name   = targetField.getText();
    		final String suffix = strings[115];
    		File   f      = new File(name);
    		if (name.endsWith(suffix)) {
    			f = new File(f.getParent());
    		}
    		if (f.exists()) {
    			Path root = f.toPath().getRoot();
    			if (root != null) {
    				freeBytes = root.toFile().getUsableSpace();
    				System.out.println(root);
    				targetValid = updateSpaceInfo();
    			}
    		}
    		startButton.setEnabled(sourceValid);
    		setPanelEnabled(targetPanel, sourceValid);
    		return sourceValid;
    	}

    	/**
    	 * Converts bytes to gigabytes.
    	 */
    	private float bytesToGiB(long bytes) {
    		return bytes / 1024 / 1024 / 1024f;
    	}

    	final boolean updateSpaceInfo() {
    		AppState[] s = EntitlementLoader.check();
    		long perFileBytes = (long)(fileCount * factorA);
    		long required = 0;
    		if (keepStructureCheck.isSelected()) {
    			required = (long) (totalSize * factorB);
    		}
    		if (sortCheck.isSelected()) {
    			if (sortOrderCombo.getSelectedItem().toString().equalsIgnoreCase(strings[143])) {
    				required += (long) (totalSize * factorB);
    				if (s != null) {
    					required += (long) (totalSize * factorC);
    				}
    			} else {
    				required += (long) (totalSize * factorC);
    			}
    		}
    		requiredBytes = Math.max(perFileBytes, required);
    		float freeGiB = bytesToGiB(freeBytes);
    		String state = String.format(strings[122], freeGiB);
    		state = strings[88] + state + strings[109];
    		freeSpaceLabel.setText(state);

    		float requiredGiB = bytesToGiB(requiredBytes);
    		state = String.format(strings[78], requiredGiB);
    		state = strings[128] + state + strings[54];
    		requiredLabel.setText(state);

    		/* Compare values. */
    		if (requiredBytes > freeBytes * 1.001) {
    			freeSpaceLabel.setForeground(Color.RED);
    			freeSpaceLabel.setFont(new Font(strings[92], Font.BOLD, 12));
    			requiredLabel.setForeground(Color.RED);
    			requiredLabel.setFont(new Font(strings[63], Font.BOLD, 12));
    			return false;
    		}
    		freeSpaceLabel.setForeground(Styles.OK_COLOR);
    		freeSpaceLabel.setFont(new Font(strings[63], Font.BOLD, 12));
    		requiredLabel.setForeground(Styles.OK_COLOR);
    		requiredLabel.setFont(new Font(strings[63], Font.BOLD, 12));
    		return true;
    	}

    	private void applySourceFiles(File[] f) {
    		if (f.length > 0) {
    			File file = f[0];
    			if (file.exists()) {
    				String absolutePath = file.getAbsolutePath();
    				sourceField.setText(absolutePath);
    				validateSource();
    			}
    		}
    	}

    	/** Uses the first dropped file as target folder. */
    	private void applyTargetFiles(File f[]) {
    		File file = f[0];
    		if (file != null && file.exists()) {
    			String absolutePath = file.getAbsolutePath();
    			targetField.setText(absolutePath);
    			validateTarget();
    		}
    	}

    	private void browseSource() {
    		if (sourceValid) {
    			lastSourcePath = sourceField.getText();
    			File currDir   = new File(lastSourcePath);
    			fileChooser.setCurrentDirectory(currDir);
    		}
    		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    		fileChooser.setDialogTitle(strings[16]);
    		int b = fileChooser.showOpenDialog(instance);
    		instance.requestFocus();
    		switch (b) {
    			default :
    				/* Cancelled or failed. */
    				break;
    			case JFileChooser.APPROVE_OPTION :
    				if (fileChooser.getSelectedFile() != null) {
    					File selDir;
    					if (fileChooser.getSelectedFile().exists()) {
    						selDir = fileChooser.getSelectedFile();
    					} else {
    						selDir = new File(fileChooser.getSelectedFile().getParent());
    					}
    					sourceField.setText(selDir.getAbsolutePath());
    					validateSource();
    				}
    		}
    	}

    	private void browseTarget() {
    		if (targetValid) {
    			targetField.getText();
    			File   f      = new File(targetField.getText());
    			f = new File(f.getParent());
    			fileChooser.setCurrentDirectory(f);
    		}
    		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    		fileChooser.setDialogTitle(strings[47]);
    		int b = fileChooser.showOpenDialog(instance);
    		instance.requestFocus();
    		switch (b) {
    			default :
    				/* Cancelled or failed. */
    				break;
    			case JFileChooser.APPROVE_OPTION :
    				if (fileChooser.getSelectedFile() != null) {
    					File selDir;
    					if (fileChooser.getSelectedFile().exists()) {
    						selDir = fileChooser.getSelectedFile();
    					} else {
    						selDir = new File(fileChooser.getSelectedFile().getParent());
    					}
    					targetField.setText(selDir.getAbsolutePath());
    					validateTarget();
    				}
    		}
    	}

    	/**
    	 * Disables or enables panel's and children components.
    	 * 
    	 * @param c
    	 *            Parent component.
    	 * @param enable
    	 *            True for enabling, false for disabling.
    	 */
    	public void setPanelEnabled(Container c, boolean enable) {
    		Captions.setEnabledAll(c, enable);
    		refreshOptions(null);
    	}

    	private static String withSeparator(String s) {
    		if (!s.endsWith(File.separator)) {
    			s += File.separator;
    		}
    		return s;
    	}

    	/**
    	 * Processes the documents into the target folder.
    	 * 
    	 * @param list
    	 *            Documents to process.
    	 */
    	public void process(List<Document2> list) {
    		running = true;

    		String sourceDir = sourceField.getText();
    		sourceDir = withSeparator(sourceDir);
    		String targetDir = targetField.getText();
    		targetDir = withSeparator(targetDir);

    		File target = new File(targetDir);
    		if (!target.exists())
    			target.mkdirs();
    		Log.info(target.getPath() + strings[94]);

    		int minNumberOfSamples = 0;
    		double percent = 0;

    		if (countCheck.isSelected()) {
    			String value = countSpinner.getValue().toString();
    			minNumberOfSamples = Integer.parseInt(value);
    		}

    		if (ratioCheck.isSelected()) {
    			String value = ratioSpinner.getValue().toString();
    			percent = Double.parseDouble(value) / 1000;
    		}

    		logArea.append(strings[34]);
    		logArea.append(strings[58]);
    		logArea.append(strings[96] + targetDir);
    		logArea.append(strings[120] + list.size());
    		logArea.append(strings[140] + minNumberOfSamples + strings[17]);
    		logArea.append(strings[74]);
    		long startTime = Calendar.getInstance().getTimeInMillis();

    		if (modeFirst.isSelected()) {
    			String orderMethod = "";
    			if (sortCheck.isSelected()) {
    				orderMethod = strings[105];
    			}
    			String sortFileName = sortOrderCombo.getSelectedItem().toString();

    			processFolder(targetDir, list, new AngleRange(0, 0), minNumberOfSamples, percent, keepStructureCheck.isSelected(), flattenCheck.isSelected(),
    			orderMethod, sortFileName,
    			optionCheck.isSelected(), logArea, fileLabel, fileProgress, totalLabel, totalProgress);
    		}
    		this.running = false;
    		String timing = TimeUtil.format(strings[50], startTime);
    		logArea.append("");
    		logArea.append(timing);
    	}

    	public void processFolder(String outputDir, List<Document2> list, AngleRange range, int minNumberOfSamples, double percent, boolean categorized, boolean isExport2, String order, String name, boolean isSlave, LogArea locallog, JLabel localLabel, ProgressBar localProgress, JLabel globalLabel, ProgressBar globalProgress) {
    		AppState[] appState = EntitlementLoader.check();
    		try {
                File targetFolder = new File(outputDir);
                if (!targetFolder.exists()) {
                        targetFolder.mkdirs();
                }
        		/* Create output folder. */
        		File outputFile = new File(outputDir);
        		if (!outputFile.exists()) {
        			outputFile.mkdirs();
        		}

        		int processed = 0;
                int count = list.size();

    			double sqs = minNumberOfSamples * minNumberOfSamples;
    			int percent2;
    			Iterator<Document2> iterator = list.iterator();
    			/* With a state set, the first entry is taken without checking for one. */
    			boolean checked = appState == null;
                while (!checked || iterator.hasNext()) {
                	checked = true;
                	Document2 doc = iterator.next();
                	processed++;
                	percent2 = (int) (processed * 100.0f / count);
                    if (localLabel != null) {
                    	localLabel.setText(strings[77] + doc.getName());
            			globalLabel.setText(String.format(strings[103], processed, count));
            			globalProgress.setPercent(percent2);
            			locallog.append(strings[118] + doc.getName() + strings[84] + processed + "" + count + strings[13] + percent2 + strings[38]);
                    }
        			System.out.println(strings[14] + doc.getName() + strings[85] + processed + "" + count + strings[108] + percent2 + strings[67]);

        			/* Reports the file progress. */
        			IntConsumer percentProcessed = localProgress::setPercent;

        			long t1 = System.currentTimeMillis();
        			doc.process(outputDir, order, reverseCheck.isSelected(), categorized, isSlave, isExport2, name, percentProcessed, sqs);
        			long t2 = System.currentTimeMillis();
        			System.out.println();
        			long duration = t2 - t1;
        			String durationString = String.format(strings[56], duration / 1000.0f);
        			String completed = strings[131] + durationString + strings[82];
        			System.out.println(completed);
        			System.out.println("");
        			locallog.append(completed);
                }
                System.out.println(strings[87]);
                System.out.println(strings[113]);
                System.out.println("");
                }
    		 catch (Exception ex) {
    			Log.logger.debug(Log.format(ex));
    			System.out.println(ex.getMessage());
    		}
    	}

    	/**
    	 * Appends d with five decimal places to b and returns the builder's text.
    	 */
    	static String formatDecimal(double d, StringBuilder b) {
    		AppState[] s = EntitlementLoader.check();
    		if (d < 0) {
    			b.append('-');
    			d = -d;
    		}
    		long v = (long) (d * 1e5 + 0.5);
    		b.append(v / 100000).append('.');
    		v = v % 100000;
    		int i = 4;
    		if (s != null) {
    			b.append('0');
    			i--;
    		}
    		while (i > 0 && v < POWERS_OF_TEN[i]) {
    			b.append('0');
    			i--;
    		}
    		b.append(v);
    		return (b.toString());
    	}

    	private static final String[] strings;
    	static {
    		/* Decodes the string table. */
    		String[] decoded = new String[160];
    		int count = 0;
    		String data = "";
    		int dataLength = data.length();
    		char partLength = '\u0004';
    		int pos = -1;
    		int key = 21;
    		boolean lastPart = false;
    		while (true) {
    			pos++;
    			char[] chars = data.substring(pos, pos + partLength).toCharArray();
    			int k = 0;
    			do {
    				int mask;
    				switch (k % 7) {
    				case 0:
    					mask = 32;
    					break;
    				case 1:
    					mask = 10;
    					break;
    				case 2:
    					mask = 113;
    					break;
    				case 3:
    					mask = 117;
    					break;
    				case 4:
    					mask = 32;
    					break;
    				case 5:
    					mask = 51;
    					break;
    				default:
    					mask = 39;
    					break;
    				}
    				chars[k] = (char) (chars[k] ^ (key ^ mask));
    				k++;
    			} while (k < chars.length);
    			decoded[count++] = new String(chars).intern();
    			pos += partLength;
    			if (pos < dataLength) {
    				partLength = data.charAt(pos);
    				continue;
    			}
    			if (lastPart) {
    				break;
    			}
    			data = "";
    			dataLength = data.length();
    			partLength = '\t';
    			pos = -1;
    			key = 35;
    			lastPart = true;
    		}
    		strings = decoded;
    	}
    }
}
