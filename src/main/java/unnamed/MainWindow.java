package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.event.ChangeEvent;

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

        frame = new MainFrame(this);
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

        RecordTableModel tableModel = new RecordTableModel(tree, columns);
        tableModel.addTreeModelListener(new TreeListener());

        RecordTreeTable treeTable = new RecordTreeTable(recordView, tableModel, TableSettings.iconPaths, autoExpand,
                tableIndex, columnWidths, columnMapping, filters, propertyMap);
        Application.getTables().register(treeTable);
        AppContext4.getInstance().register(treeTable);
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

        JToolBar toolBar = createToolBar();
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

        JRadioButton alwaysOnTopBtn = ButtonFactory.createToggleButton(Messages.DEFAULT, alphaToggleIcon,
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
    public boolean acceptsKeyEvent(KeyEvent event) {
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

    /**
     * Open a file selection dialog.
     */
    private void openFile() {
        String[] argv = getArgs();
        List<FileChooser.ExtensionFilter> extensionFilters = new ArrayList<>();
        String[] filterArgs = argv;
        extensionFilters.add(new FileChooser.ExtensionFilter(strings[40], strings[68], strings[83]));

        FileChooserResult result = FileChooserFactory.show(DirectoryRef.OPEN_ONE, lastDirectory, null,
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
                RecordGroup[] values = RecordGroup.values();
                int length = values.length;
                int i = 0;
                while (i < length) {
                    RecordGroup group = values[i];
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
                ZoomLimits broadCastGroup = refactorOptions.getNotifier();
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
        FileChooserResult result = FileChooserFactory.show(DirectoryRef.OPEN_MULTIPLE, lastDirectory, null,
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
        PanelBuilder miniClient = (PanelBuilder) host.getPanelBuilder();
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
        TagKind element = TagKind.TagElements;
        PropertyMap attachments = Fingerprint.forKind(element);
        ModelObject queryModel = project.getRecord().query(element.getName(), element.getType(),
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

}
