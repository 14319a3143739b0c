/*
 * A Swing panel for picking a directory path. Radio buttons choose between a path built from an
 * application directory, one built from a project directory, or a custom path typed into the text
 * field or picked with a file chooser. Each radio action, each browse result and the end of the
 * constructor call refresh. refresh rebuilds the field text from the chosen base directory plus
 * basePath, checks it through validatePath, stores the resolved Path and relative flag, and
 * notifies registered DataListeners. Text edits go through onPathChanged, which runs the path
 * through registered PathListeners. A static suppressUpdates flag, shared by every instance,
 * changes how refresh and filterPath resolve.
 */
package unnamed;

import annot.NotNull;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

/**
 * Custom control allowing user to choose optional base path from list, or browse for custom path.
 */
public class PathSelectorPanel extends JPanel
{
    /**
     * Both constraint strings are taken from fixed slots of the decoded table when the class
     * loads.
     */
    private static final String COLUMN_CONSTRAINTS;
    private static final String LAYOUT_CONSTRAINTS;
    private static final long serialVersionUID = 1L;
    public static final int DELAY_MILLIS = 2000;
    /**
     * The radio row's visibility is set from this flag in the constructor, so at its initial false
     * only the path field row shows.
     */
    private boolean advancedVisible = false;
    private Component parentComponent = null;
    private JPanel titledPanel;
    private boolean initialized = false;
    /**
     * Re-entrancy guard for refresh. refresh writes the field text, and those edits can lead back
     * into refresh through onPathChanged and setPath; while this is true the nested call does
     * nothing.
     */
    private boolean updating = false;
    private JPanel innerPanel;
    private JPanel radioPanel;
    /**
     * appDir and projectDir stay null unless a non-null path string is given. refresh reads appDir
     * when the application radio is selected, and reads projectDir for the project radio or when
     * relativePaths is set.
     */
    private File appDir = null;
    private File projectDir = null;
    private JRadioButton appRadio;
    private JRadioButton projectRadio;
    JRadioButton customRadio;
    private JTextField pathField;
    private JButton browseButton;
    private final ButtonGroup radioGroup = new ButtonGroup();
    /**
     * The base-directory part of the current path, set by refresh and passed to validatePath as
     * its prefix.
     */
    private String pathPrefix;
    private JPanel fieldPanel;
    private JLabel statusLabel;
    private boolean checkExists;
    private boolean checkWritable;
    /**
     * These three icon names are filled from the decoded table in the static initializer, before
     * any instance exists.
     */
    private static String OK_ICON;
    private static String WARNING_ICON;
    private static String ERROR_ICON;
    /**
     * True when refresh built path from pathPrefix and the relative remainder. onPathChanged then
     * filters the stored path instead of the field text.
     */
    private boolean relative;

    public boolean exists() 
    {
        if (CollectionUtils.isPresent(getPath()))
            return false;

        return Files.exists(getPath());
    }

    /**
     * isDirectory is tested before list(), so list() only runs on an existing directory. A
     * directory with any entry, or a plain file, gives false.
     */
    public boolean isEmptyDirectory() 
    {
        Path path = getPath();
        if (CollectionUtils.isPresent(path))
        {
            File f = path.toFile();
            if (f.isDirectory() && f.list().length == 0)
                return true;
        }

        return false;
    }

    public boolean isRelative()
    {
        return relative;
    }

    /**
     * When true, refresh adds a separator and the project directory's name to basePath to form the
     * application-side suffix, as long as updates are allowed.
     */
    public void setRelativePaths(boolean relativePaths)
    {
        this.relativePaths = relativePaths;
    }

    private boolean relativePaths;
    
    
    /**
     * A null argument keeps the directory already held. Nothing is refreshed here, so the field
     * keeps its old text until the next refresh.
     */
    public void setDirs(String appDirPath, String projectDirPath) 
    {
        if (appDirPath != null)
            appDir = new File(appDirPath);

        if (projectDirPath != null)
            projectDir = new File(projectDirPath);
    }

    /**
     * Starts at the default path, and refresh falls back to it when validation rejects the entered
     * path.
     */
    private Path path = AppDirs.DEFAULT_PATH;
    private String basePath = "";
    private String title = "";
    private String tooltip = "";
    private JLabel iconLabel;
    private JLabel selectLabel;

    public Path getPath() 
    {
        return this.path;
    }

    @Deprecated
    public void setPath(String s) 
    {
        boolean b = isSuppressUpdates();
        this.path = Paths.get(s);
        this.pathField.setText(s);
        this.refresh();
        if (!Settings2.isPortable())
            setSuppressUpdates(!b);
    }

    /**
     * Setting the field text and then calling refresh means path is recomputed from the selected
     * radio and the field. With the application or project radio selected, refresh also rewrites
     * the field, so p does not survive.
     */
    public void setPath(@NotNull Path p) 
    {
        this.path = p;
        this.pathField.setText(path.toString());
        this.refresh();
    }

    /**
     * Compares the field text with the appPath and projectPath strings cached by the last refresh.
     * For example, projectDir /work/proj with basePath /data caches "/work/proj/data", and only
     * that exact text gives PROJECT; any other text is CUSTOM.
     */
    public PathType getType() 
    {
        if (this.pathField.getText().equals(this.appPath))
            return PathType.APPLICATION;

        if (this.pathField.getText().equals(this.projectPath))
            return PathType.PROJECT;

        return PathType.CUSTOM;
    }

    /**
     * Remembered so that choosing the custom radio again restores the user's own path. An empty
     * string means nothing is remembered.
     */
    private String lastCustomPath = "";

    private Path pathFromField() 
    {
        return Paths.get(this.pathField.getText());
    }

    public void setType(PathType type) 
    {
        boolean b = isSuppressUpdates();

        if (type.equals(PathType.APPLICATION)) 
        {
            this.appRadio.setSelected(true);

            if (!b)
                return;
        }

        if (type.equals(PathType.PROJECT)) 
        {
            this.projectRadio.setSelected(true);
            if (!b)
                return;
        }

        if (type.equals(PathType.CUSTOM))
            this.customRadio.setSelected(true);
    }

    /**
     * listenerList is the one inherited from JComponent, so data and path listeners share one list
     * and are told apart by class.
     */
    public void addDataListener(DataListener listener) 
    {
        this.listenerList.add(DataListener.class, listener);
    }

    public void removeDataListener(DataListener listener) 
    {
        this.listenerList.remove(DataListener.class, listener);
    }

    public void addPathListener(PathListener listener) 
    {
        this.listenerList.add(PathListener.class, listener);
    }

    public void removePathListener(PathListener listener) 
    {
        this.listenerList.remove(PathListener.class, listener);
    }

    public DataListener[] getDataListeners() 
    {
        return this.listenerList.getListeners(DataListener.class);
    }
    
    /**
     * The work is queued on the event dispatch thread, so this can be called from any thread.
     * valid picks the OK or error icon and a dark green or red title. The border check covers
     * panels built with an empty title, which get no TitledBorder. Failures are logged, not
     * thrown.
     */
    public void updateStatus(boolean valid, String titleStr, String message) {
        EventQueue.invokeLater(
                () -> 
                {
                    try {
                        String iconRuntimePath = valid ? OK_ICON : ERROR_ICON;
                        statusLabel.setIcon(new ImageIcon(ConfigSource.fileOrResourceUrl(iconRuntimePath)));
                        statusLabel.setToolTipText(message);
                        TitledBorder b = (TitledBorder) this.titledPanel.getBorder();
                        if (b != null) {
                            Color c = valid ? Color.GREEN.darker() : Color.RED;
                            b.setTitle(titleStr);
                            b.setTitleColor(c);
                        }
                        this.titledPanel.validate();
                        this.titledPanel.updateUI();
                    } catch (Exception e) {
                        Log.LOGGER.error(e);
                    }
                });
    }

    /**
     * setPath runs only when the filters change the path. A path the filters accept unchanged
     * therefore ends the cycle instead of refreshing again.
     */
    private void onPathChanged(ChangeEvent e) 
    {
        Path ppath = this.relative ? this.path : this.pathFromField();
        Path validPath = filterPath(ppath);

        if (validPath.equals(ppath))
            return;

        setPath(validPath);
    }

    /**
     * Create the panel.
     *
     * @param titleStr Group panel title
     * @param basePathStr basePath relative to app or project directory path
     * @param tooltipStr tooltip tooltip to display explaining function of path
     */
    public PathSelectorPanel(Component parent, String appDirPath, String projectDirPath, String titleStr, String basePathStr, String tooltipStr,
            boolean showAppDirectoryButton, boolean checkExistsFlag, boolean checkWritableFlag) {
        // Builds nested panels: this panel holds titledPanel, which holds innerPanel, which holds
        // radioPanel (the radios and labels) and fieldPanel (status icon, path field, browse
        // button). initialized is set just before the final refresh, because refresh does nothing
        // until then. An exception is logged and leaves the panel partly built.
        try {
            titledPanel = new JPanel();
            if (appDirPath != null)
                appDir = new File(appDirPath);

            if (projectDirPath != null)
                projectDir = new File(projectDirPath);

            parentComponent = parent;
            basePath = basePathStr;
            title = titleStr;
            tooltip = tooltipStr;
            checkExists = checkExistsFlag;
            checkWritable = checkWritableFlag;

            setLayout(new MigLayout(STRINGS[26], STRINGS[27], STRINGS[20]));
            setPreferredSize(new Dimension(425, 58));

            // The border is created only for a non-empty title, so the title border stays null
            // otherwise.
            if (!title.equals("")) {
                border = new TitledBorder(null, title, TitledBorder.LEADING, TitledBorder.TOP, null, null);
                titledPanel.setBorder(border);
            }

            titledPanel.setLayout(new MigLayout(STRINGS[2], STRINGS[17], STRINGS[9]));
            add(titledPanel, STRINGS[3]);

            innerPanel = new JPanel();
            titledPanel.add(innerPanel, STRINGS[25]);

            innerPanel.setLayout(new MigLayout(STRINGS[2], STRINGS[17], STRINGS[31]));

            radioPanel = new JPanel();
            radioPanel.setBorder(null);
            innerPanel.add(radioPanel, STRINGS[24]);

            radioPanel.setLayout(new MigLayout(STRINGS[2], STRINGS[14], STRINGS[9]));

            iconLabel = new JLabel("");
            radioPanel.add(iconLabel, STRINGS[0]);

            customRadio = new JRadioButton(Messages2.get(STRINGS[12]));
            customRadio.setSelected(true);

            radioGroup.add(customRadio);

            customRadio.addActionListener(
                    (ActionEvent e) -> 
                    {
                        // Restoring the remembered text before refresh brings back the earlier
                        // custom path when the user returns from the application or project
                        // choice.
                        if (!this.lastCustomPath.equals(""))
                            pathField.setText(lastCustomPath);

                        refresh();
                    });

            // refresh enables all three radios, so custom becomes selectable after the
            // constructor's final refresh.
            customRadio.setEnabled(false); // enabled in later step

            appRadio = new JRadioButton(Messages2.get(STRINGS[6]));
            radioGroup.add(appRadio);

            appRadio.addActionListener(
                    (ActionEvent e) -> 
                    {
                        refresh();
                    });

            // A hidden application radio stays in the button group, so it can still be selected
            // through setType.
            appRadio.setVisible(showAppDirectoryButton);

            projectRadio = new JRadioButton(Messages2.get(STRINGS[38]));
            // Selecting this radio, which is in the same group as customRadio, deselects the
            // custom choice, so the panel starts on the project path.
            projectRadio.setSelected(true);
            radioGroup.add(projectRadio);

            projectRadio.addActionListener((ActionEvent e) -> refresh());

            radioPanel.add(projectRadio, STRINGS[16]);
            radioPanel.add(appRadio, STRINGS[10]);

            customRadio.setAlignmentX(Component.CENTER_ALIGNMENT);
            radioPanel.add(customRadio, STRINGS[30]);

            selectLabel = new JLabel(Messages2.get(STRINGS[4]));

            radioPanel.add(selectLabel, STRINGS[37]);
            radioPanel.setVisible(advancedVisible);

            fieldPanel = new JPanel();
            innerPanel.add(fieldPanel, STRINGS[7]);

            fieldPanel.setLayout(new MigLayout(STRINGS[2], STRINGS[36], STRINGS[9]));

            statusLabel = new JLabel(STRINGS[40]);
            fieldPanel.add(statusLabel, STRINGS[18]);

            pathField = new JTextField();
            fieldPanel.add(pathField, STRINGS[35]);
            pathField.setColumns(10);

            // Every text change in the field is routed to onPathChanged, which filters the path
            // through the PathListeners.
            UiHelper.addTextChangeListener(pathField, this::onPathChanged);

            pathField.addKeyListener(new PathFieldKeyListener(this));
            pathField.setToolTipText(tooltip);
            pathField.setFont(new Font(STRINGS[19], Font.PLAIN, 11));
            pathField.setColumns(10);

            browseButton = new JButton();
            browseButton.setIcon(IconLoader.createIcon(STRINGS[21], STRINGS[1], 24));
            browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);
            fieldPanel.add(browseButton, STRINGS[33]);

            browseButton.addActionListener(
                    (ActionEvent e) -> 
                    {
                        // The chooser opens at the field's current text made absolute, so a
                        // relative entry is resolved against the working directory.
                        File selectedFile = new File(pathField.getText());

                        FileChooser fileChooser = new FileChooser();
                        fileChooser.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
                        fileChooser.setCurrentDirectory(selectedFile.getAbsoluteFile());
                        fileChooser.setSelectedFile(selectedFile.getAbsoluteFile());
                        fileChooser.setDialogTitle(Messages2.get(STRINGS[15]));
                        fileChooser.setApproveButtonText(Messages2.get(STRINGS[28]));

                        int result = fileChooser.showOpenDialog(parent);

                        if (parent != null)
                            parent.requestFocus();

                        switch (result) {
                            case FileChooser.APPROVE_OPTION:
                                {
                                    if (fileChooser.getSelectedFile() != null) {
                                        // A chosen entry that does not exist is replaced by its
                                        // parent. For example, a missing /data/new.txt becomes
                                        // /data, so the field gets a location that exists.
                                        File f = fileChooser.getSelectedFile().exists()
                                                ? fileChooser.getSelectedFile()
                                                : new File(fileChooser.getSelectedFile().getParent());

                                        this.pathField.setText(f.getAbsolutePath());
                                        // Saved so the custom radio's action can restore this
                                        // choice later.
                                        this.lastCustomPath = this.pathField.getText();
                                    }
                                }
                        }

                        fileChooser.removeAll();

                        // This runs whatever the dialog result was, so even a cancelled browse
                        // switches to the custom choice and refreshes.
                        if (!this.customRadio.isSelected())
                            this.customRadio.setSelected(true);

                        refresh();
                    });

                initialized = true;
                refresh();
        }
        catch (Exception e) {
                Log.LOGGER.error(e);
        }
    }

    /**
     * Checks the entered path and shows the result on the status label.
     */
    public static Boolean validatePath(JTextField textField, JLabel statusLabel, String prefix, String suffix, boolean exists, boolean checkWritable) {
        // Returns true or false after a definite check, and null when the create-mode parent check
        // fails or an exception is caught. With an empty prefix the field text is used instead,
        // minus one trailing separator. For example, "/data/" becomes "/data", and the suffix
        // check then follows the shared suppress flag.
        Boolean status = null;
        boolean suppress = isSuppressUpdates();

        try {
            boolean checkSuffix = true;
            if (prefix.equals("")) {
                prefix = textField.getText();
                checkSuffix = false;
                if (prefix.endsWith(File.separator)) {
                    prefix = prefix.substring(0, prefix.lastIndexOf(File.separator));
                    checkSuffix = suppress;
                }
            }

            // When the prefix does not exist and a suffix is given, the last path segment is
            // removed unless the suffix is empty. For example, a missing "/work/app" with suffix
            // "/data" becomes "/work".
            if (checkSuffix) {
                File prefixFile = new File(prefix);
                if (!prefixFile.exists() && suffix != null) {
                    if (!(suffix.equals("") && prefix.endsWith(suffix)))
                        prefix = prefix.substring(0, prefix.lastIndexOf(File.separator));
                }
            }

            File selectedPath = new File(prefix);
            String icon, tooltip;
            // Cleared so the label shows only the status icon.
            statusLabel.setText("");

            // Exists mode only asks whether the field's full text exists, coloring it with the
            // label's foreground or red.
            if (exists) 
            {
                if (new File(textField.getText()).exists()) 
                {
                    icon = PathSelectorPanel.OK_ICON;
                    tooltip = Messages2.get(STRINGS[5]);
                    status = true;
                    textField.setForeground(statusLabel.getForeground());
                }
                else {
                    icon = PathSelectorPanel.ERROR_ICON;
                    tooltip = Messages2.get(STRINGS[11]);
                    status = false;
                    textField.setForeground(Color.RED);
                }
            } 
            else
                // if create
                if (!(!selectedPath.toString().equals("") && selectedPath.getParent() != null && new File(selectedPath.getParent()).canWrite())) 
                {
                    icon = PathSelectorPanel.ERROR_ICON;
                    tooltip = Messages2.get(STRINGS[39]);
                    textField.setForeground(Color.RED);
                } 
                else 
                    if (new File(textField.getText()).exists()) 
                    {
                        icon = PathSelectorPanel.OK_ICON;
                        tooltip = Messages2.get(STRINGS[13]);
                        status = true;
                        textField.setForeground(Color.BLACK);
                    } 
                    else {
                        icon = PathSelectorPanel.WARNING_ICON;
                        tooltip = Messages2.get(STRINGS[8]);
                        status = false;
                        textField.setForeground(Colors.WARNING_FOREGROUND);
                    }

            // The chosen icon is loaded at size 14 and the matching message goes into the tooltip.
            statusLabel.setIcon(IconLoader.createIcon(STRINGS[32], icon, 14));
            statusLabel.setToolTipText(tooltip);
        } 
        catch (Exception e) {
            Log.LOGGER.error(Log.format(e));
        }

        return status;
    }

    private String appPath;
    public TitledBorder border;
    private String projectPath = "";
    
    /**
     * Rebuilds the field text, path and relative flag from the selected radio, then notifies data
     * listeners. For example, with relativePaths true, basePath "/data", projectDir "/work/proj"
     * and appDir "/opt/app", the application choice gives "/opt/app/data/proj". The project choice
     * always uses basePath alone and gives "/work/proj/data".
     */
    final void refresh() {
        boolean updateAllowed = isUpdateAllowed();

        if (initialized && !updating) {
            try {
                updating = true;
                this.relative = false;

                Boolean status = Boolean.valueOf(false);
                this.appRadio.setEnabled(true);
                this.projectRadio.setEnabled(true);
                this.customRadio.setEnabled(true);
                String prefix = "";
                String suffix = "";

                if (relativePaths) {
                    suffix = basePath + File.separator + projectDir.getName();
                    if (!updateAllowed)
                        suffix = basePath;
                } else
                    suffix = basePath;

                if (appRadio.isSelected()) {
                    this.pathPrefix = this.appDir.getAbsolutePath();
                    prefix = suffix;
                    this.appPath = this.pathPrefix + prefix;
                    this.pathField.setText(this.appPath);
                }

                if (projectRadio.isSelected()) {
                    this.pathPrefix = this.projectDir.getAbsolutePath();
                    prefix = basePath;
                    this.projectPath = this.pathPrefix + prefix;
                    this.pathField.setText(this.projectPath);
                }

                // For a custom path under appDir, compared without regard to case, the path is
                // split into appDir and the rest. For example, "/opt/app/cfg" gives pathPrefix
                // "/opt/app" and prefix "/cfg". While updates are suppressed, or when the path is
                // outside appDir, the rest is empty.
                if (customRadio.isSelected()) {
                    lastCustomPath = this.pathField.getText();
                    this.pathPrefix = this.pathField.getText();

                    if (this.appDir != null && this.pathPrefix.toLowerCase().startsWith(this.appDir.getAbsolutePath().toLowerCase())) {
                        prefix = this.pathPrefix.substring(this.appDir.getAbsolutePath().length());
                        this.pathPrefix = this.appDir.getAbsolutePath();
                        if (!updateAllowed)
                            prefix = "";
                    } else
                        prefix = "";
                }

                status = validatePath(this.pathField, this.statusLabel, this.pathPrefix, prefix, this.checkExists, this.checkWritable);

                // while updates are suppressed, each assignment falls through to the next one
                boolean resolved = false;
                // With updates allowed, the first matching rule decides. In exists mode, a failed
                // check gives the default path and a passed one gives pathPrefix joined with
                // prefix. Otherwise a null status gives the default path and any other status
                // gives the joined path.
                if (this.checkExists) {
                    if (!status) {
                        this.path = AppDirs.DEFAULT_PATH;
                        this.relative = false;
                        resolved = updateAllowed;
                    }

                    if (!resolved) {
                        this.path = Paths.get(this.pathPrefix, prefix);
                        this.relative = true;
                        resolved = updateAllowed;
                    }
                }

                if (!resolved) {
                    if (status == null) {
                        this.path = AppDirs.DEFAULT_PATH;
                        this.relative = false;
                        resolved = updateAllowed;
                    }

                    if (!resolved) {
                        this.path = Paths.get(this.pathPrefix, prefix);
                        this.relative = true;
                    }
                }

                // The tooltip shows the full text, which helps when a long path is cut off in the
                // field.
                this.pathField.setToolTipText(this.pathField.getText());

                // A single event is created lazily, only if a listener exists, and shared by all
                // listeners.
                DataEvent event = null;
                for (DataListener listener : getDataListeners()) {
                    if (event == null)
                        event = new DataEvent(this);
                    listener.dataChanged(event);
                }

                updating = false;
            } catch (Exception e) {
                Log.LOGGER.error(STRINGS[29] + e.getMessage());
            }
        }

        // Cleared again outside the try block, so an exception midway through refresh cannot leave
        // the guard set and block every later refresh.
        updating = false;
    }

    /**
     * Each registered PathListener receives the previous listener's output, so the result is the
     * path after all filters. With no listeners and updates allowed, the input is returned
     * unchanged.
     */
    private Path filterPath(Path path) 
    {
        boolean updateAllowed = isUpdateAllowed();

        PathListener[] listeners = listenerList.getListeners(PathListener.class);
        int i = 0;

        // while updates are suppressed the first listener is applied without a bounds check
        if (!updateAllowed)
        {
            path = listeners[i].filter(path);
            i++;
        }

        for (; i < listeners.length; i++)
            path = listeners[i].filter(path);

        return path;
    }

    public String getTitle() 
    {
        return this.title;
    }

    public void setTitle(String title) 
    {
        this.title = title;
        this.border.setTitle(title);
    }

    public String getBasePath() 
    {
        return this.basePath;
    }

    public void setBasePath(String s) 
    {
        this.basePath = s;
    }

    private static Exception wrap(Exception ex)
    {
        return ex;
    }

    /**
     * Static, so the flag affects every panel at once, including refresh, filterPath and
     * validatePath's trailing-separator case.
     */
    public static void setSuppressUpdates(boolean suppressUpdates)
    {
        PathSelectorPanel.suppressUpdates = suppressUpdates;
    }

    public static boolean isSuppressUpdates()
    {
        return suppressUpdates;
    }

    public static boolean isUpdateAllowed()
    {
        if (!isSuppressUpdates())
            return true;
        return false;
    }

    private static boolean suppressUpdates = false;
    private static final String[] STRINGS;
    // decodes the string table
    static
    {
        // Fills 41 table slots. Each chunk of the key is decoded in place. After a chunk, the next
        // key character gives the next chunk's length. A second pass uses a first chunk length of
        // 24 and a mix value of 45 instead of 14 and 3.
        String[] decoded = new String[41];
        int idx = 0;
        String key = "";
        int val = "".length();
        char keyLen = 14;
        int i = -1;
        // The shared suppress flag starts false when the class loads.
        setSuppressUpdates(false);
        int n = 3;
        boolean lastPart = false;
        while (true)
        {
            ++i;
            String str = key.substring(i, i+keyLen);
            char[] value = str.toCharArray();
            int j = 0;
            do
            {
                // Each character is XORed with the pass value n combined with one of seven
                // constants, chosen by the character's position modulo 7.
                value[j] ^= (n ^ (j % 7 == 0 ? 65 : j % 7 == 1 ? 43 : j % 7 == 2 ? 110 : j % 7 == 3 ? 15 : j % 7 == 4 ? 25 : j % 7 == 5 ? 107 : 19));
                j++;
            }
            while (j < value.length);
            String resultString = new String(value).intern();
            decoded[idx++] = resultString;
            if ((i+=keyLen) < val)
            {
                keyLen = (char)key.charAt(i);
                continue;
            }
            if (lastPart)
                break;
            key = "";
            val = "".length();
            keyLen = 24;
            i = -1;
            n = 45;
            lastPart = true;
        }
        STRINGS = decoded;
        // Fixed slots of the decoded table name the layout constraints and the three status icons
        // that validatePath and updateStatus use.
        LAYOUT_CONSTRAINTS = STRINGS[2];
        COLUMN_CONSTRAINTS = STRINGS[17];
        OK_ICON = STRINGS[23];
        WARNING_ICON = STRINGS[34];
        ERROR_ICON = STRINGS[22];
    }
}
