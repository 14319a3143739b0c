/*
 * Shows a modal Swing dialog where the user picks or creates a project, names it, chooses a
 * default or custom storage folder and can switch the interface language while the dialog is open.
 * The constructor chooses between new-project mode (an editable combo of registered books) and
 * edit mode (one existing EntryVariant). It then builds the header, project row, location panel
 * and buttons, sets `initialized` and runs a first refresh before showing itself. The combo's
 * action listener and each language change end in refreshState, which chains tryOpenProject,
 * updateLocationStatus, validateName and applyLocationState to decide whether OK is enabled.
 * submitProject writes the chosen name and folder back to the Workspace and FormRegistry and sets
 * `confirmed`. Literal keys, fonts and layout constraints all come from the `strings` table filled
 * by the static initializer.
 */
package unnamed;

import annot.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for choosing a project, its name, its storage location and the
 * interface language.
 *
 * Supports dynamic language switching.
 */
public class ProjectDialog2 extends JDialog implements DataChangeListener {
    private static final long serialVersionUID = 1L;

    /**
     * Workspace that supplies the default name, locks and path resolution, and that receives the
     * chosen name, language and project path on submit.
     */
    private final Workspace settings;
    /**
     * Registry of Book entries: it fills the combo, maps an EntryVariant to its Book through
     * getOrCreateEntry, and stores the project identifier.
     */
    private final FormRegistry projects;
    /**
     * Null in new-project mode until a folder is selected; selectProject and loadProjectFile set
     * it, and the Cancel button clears it. getDefaultProjectPath checks for null, while
     * updateLocationStatus(true) relies on tryOpenProject having just set it.
     */
    private EntryVariant project = null;
    /**
     * Holds the sanitized name written by validateName, then the trimmed field text on submit; the
     * Cancel button resets it to an empty string.
     */
    private String projectName = "";
    /**
     * Text shown in locationLabel, built as series name, separator and path name;
     * updateLocationStatus replaces it with an error message when the location is invalid.
     */
    private String displayName = "";
    /**
     * Custom folder taken from the browse dialog or from an existing entry's alias; while it is
     * null or empty, resolveCustomPath falls back to the workspace's custom folder.
     */
    private String selectedPath;
    /**
     * Callers read this after the constructor returns. Only submitProject sets it to true, and
     * only once a non-empty target has been accepted.
     */
    public boolean confirmed = false;
    /**
     * A fresh random UUID is assigned to each dialog instance in the constructor.
     */
    private UUID sessionId = null;
    /**
     * False while components are still being built and during the combo reorder in selectProject.
     * Listeners, refreshState, applyLocationState and updatePathVisibility check it, so they do
     * nothing on a half-built dialog.
     */
    private boolean initialized = false;

    public EntryVariant getProject() {
        return project;
    }

    public String getProjectName() {
        return projectName;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    private final JPanel contentPanel = new JPanel();
    private JButton okButton;
    private JButton cancelButton;
    private JComboBox<Book> projectCombo;
    private JTextField nameField;
    private JTextField defaultPathField;
    private JTextField customPathField;
    private JRadioButton defaultLocationRadio;
    private JRadioButton customLocationRadio;
    private JLabel locationLabel;
    private JLabel statusIcon;
    private JLabel nameStatusLabel;
    private JLabel defaultPathIcon;
    private JLabel customPathIcon;
    private JLabel infoLabel;
    private JLabel versionLabel;
    private JLabel nameLabel;
    private JButton browseButton;
    private LocaleComboBox languageSelector;
    /**
     * Language of the current Messages locale, recomputed by refreshTexts and used to preselect
     * the language combo.
     */
    private String languageCode = "";
    /**
     * Language code handed to Workspace.setLanguage on submit; the selector listener and
     * refreshTexts both overwrite it.
     */
    public String locale = "";
    /**
     * Bound to Escape in the constructor. It only hides the dialog, whereas the Cancel button also
     * clears project and name and disposes the dialog.
     */
    ActionListener cancelListener = e -> {
        setVisible(false);
    };;

    /**
     * Makes the default-location and custom-location radios mutually exclusive.
     */
    private final ButtonGroup locationGroup = new ButtonGroup();
    private JPanel defaultLocationPanel;
    private JPanel customLocationPanel;
    private JPanel projectRowPanel;
    private JLabel titleLabel;
    private JButton openProjectButton;
    private JButton openFolderButton;
    /**
     * True when no original project was passed in; controls whether the combo and the open buttons
     * are usable.
     */
    private boolean creatingNew;
    /**
     * Read once from AppContext with false as fallback. It selects alternate icon, title and OK
     * labels, and decides whether openFolderButton is created at all.
     */
    private boolean expertMode;

    public ProjectDialog2(Workspace ws, FormRegistry projects) {
        this(ws, projects, null);
    }



    public ProjectDialog2(Workspace ws, FormRegistry projects, EntryVariant original) {
        // The dialog starts ownerless and toolkit-modal; its modality is switched to
        // APPLICATION_MODAL further down, before it becomes visible.
        super(null, Dialog.ModalityType.TOOLKIT_MODAL);
        this.settings = ws;
        this.projects = projects;
        this.expertMode = (Boolean) AppContext.getOrDefault(AppContext::isExpertMode, false);

        if (original != null) {
            this.project = original;
            this.creatingNew = false;
        } else {
            this.creatingNew = true;
        }

        KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape cancels from whichever
        // component inside the dialog has focus.
        this.getRootPane().registerKeyboardAction(cancelListener, escapeStroke, 2);

        this.setResizable(false);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.findResource((String)(expertMode ? strings[72] : strings[75]))));

        // In new-project mode the label prefers the camera's series and directory, then the first
        // sorted book, and finally a plain message when neither exists.
        if (creatingNew) {
            List<Book> books = projects.sortedValues();
            Camera qp = AppContext3.getInstance()
                    .getCamera();
            if (qp != null) {
                String series = qp.getSeriesName();
                String theName= qp.getDirectoryName();
                this.displayName = series + strings[100] + theName;
            }
            else if(!CollectionUtils.isEmpty(books)) {
               Book nt = books.get(0);
                String series = nt.getSeriesName();
                String theName= nt.getDirectoryName();
                this.displayName = series+strings[73]+theName;
            }else{
                this.displayName=Messages2.getString(strings[112]);
            }

        } else {
            // In edit mode the label is built from the project being edited, using the same
            // separator that updateLocationStatus uses later.
            String series = this.project.getSeriesName();
            String theName= this.project.getPathName();
            this.displayName = series+strings[73]+theName;
        }

        this.sessionId = UUID.randomUUID();
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        String title = expertMode ? Messages2.getString(strings[67]) : Messages2.getString(strings[60]);
        this.setTitle(title);
        // The size is fixed at 747x439 before centering. On a 1920x1080 screen, x = (1920-747)/2 =
        // 586 and y = (1080-439)/2 = 320 after integer division.
        this.setBounds(100, 100, 747, 439);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screen.width - this.getWidth()) / 2;
        int y = (screen.height - this.getHeight()) / 2;
        this.setLocation(x, y);
        this.getContentPane().setLayout(new BorderLayout());
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.getContentPane().add(this.contentPanel, strings[18]);
        this.contentPanel.setLayout(new MigLayout("", strings[38], strings[78]));

        // The order matters. refreshState and refreshTexts touch fields from every builder, and
        // the combo selection made inside buildProjectRow is harmless only because `initialized`
        // is still false.
        this.buildHeader();
        this.buildProjectRow();
        this.buildLocationPanel();
        this.buildButtons();

        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Setting the flag first lets updatePathVisibility and the refreshState at the end of
        // refreshTexts actually run, now that every component exists.
        this.initialized = true;
        this.updatePathVisibility();
        this.refreshTexts();
        this.languageSelector.selectByCode(this.languageCode);
        // Because the dialog is modal, this call blocks until the dialog is hidden; callers then
        // read confirmed, getProject and getProjectName.
        this.setVisible(true);
        // This runs only after the dialog has closed.
        if (!Environment.isReady()) FileLocator.setStatus("");
    }

    // =====================================================================
    // Build methods
    // =====================================================================

    private void buildHeader() {
        // Builds the top strip: an application icon, a title label that refreshTexts fills with
        // the version template, and a build-info label.
        JPanel headerPanel = new JPanel();
        this.contentPanel.add(headerPanel, strings[56]);
        headerPanel.setLayout(new MigLayout(Messages2.getString(strings[47]), strings[89], strings[52]));

        JLabel iconLabel = new JLabel("");
        // 0 is SwingConstants.CENTER; 2 (LEFT) and 4 (RIGHT) are used in the same way below.
        iconLabel.setHorizontalAlignment(0);
        iconLabel.setIcon(ResourceLocator.getIcon(true));
        headerPanel.add(iconLabel, strings[20]);

        this.titleLabel = new JLabel("");
        this.titleLabel.setFont(new Font(strings[25], Font.ITALIC, 9));
        this.titleLabel.setHorizontalAlignment(2);
        headerPanel.add(this.titleLabel, strings[51]);

        this.versionLabel = new JLabel("");
        this.versionLabel.setText(strings[76] + BuildInfo.getSummary() + " " + BuildInfo.getBuildDate() + " ");
        // refreshTexts replaces this tooltip with text from a different key followed by the same
        // workspace location.
        this.versionLabel.setToolTipText(Messages2.getString(strings[12]) + this.settings.getLocation());
        this.versionLabel.setFont(new Font(strings[25], Font.ITALIC, 9));
        this.versionLabel.setHorizontalAlignment(4);
        headerPanel.add(this.versionLabel, strings[109]);
    }

    private void buildProjectRow() {
        this.projectRowPanel = new JPanel();
        this.contentPanel.add(this.projectRowPanel, strings[94]);
        this.projectRowPanel.setLayout(new MigLayout("", strings[63], strings[7]));

        // The info icon is hidden by updateLocationStatus while the location is invalid and
        // otherwise carries a tooltip describing the project.
        this.infoLabel = new JLabel("");
        this.projectRowPanel.add(this.infoLabel, strings[65]);
        this.infoLabel.addMouseListener(new InfoMouseListener(this));
        this.infoLabel.setIcon(IconLoader.getIcon(strings[4], strings[59], 16));
        String projectInfo = this.displayName;
        this.locationLabel = new JLabel(strings[64] + projectInfo);
        this.projectRowPanel.add(this.locationLabel, strings[93]);
        this.locationLabel.setAlignmentX(4.0F);
        // 10 is SwingConstants.LEADING.
        this.locationLabel.setHorizontalTextPosition(10);
        this.locationLabel.setFont(new Font(strings[25], Font.BOLD, 12));

        this.statusIcon = new JLabel("");
        this.projectRowPanel.add(this.statusIcon, strings[1]);
        this.statusIcon.setIcon(IconLoader.getIcon(strings[15], strings[50], 12));

        this.buildProjectCombo();

        this.openProjectButton = new JButton("", IconLoader.getIcon(strings[15], strings[11], 16));
        this.openProjectButton.addActionListener(e -> chooseProjectFolder());
        this.projectRowPanel.add(this.openProjectButton, strings[81]);
        // Opening another project is allowed only in new-project mode; in edit mode the project
        // stays fixed.
        this.openProjectButton.setEnabled(this.creatingNew);

        // Outside expert mode the folder button is never created, which is why refreshTexts checks
        // it for null.
        if (!this.expertMode) return;

        this.openFolderButton = new JButton("", IconLoader.getIcon(strings[15], strings[55], 16));
        this.openFolderButton.addActionListener(e -> {
            if (!this.openProjectFile()) {
                this.showError();
            }
        });
        this.openFolderButton.setEnabled(this.creatingNew);

        // In expert mode the button is always created and configured, but it is added to the row
        // only when the MSCREATOR mode is active.
        if (!AppMode.MSCREATOR.isActive()) return;

        this.projectRowPanel.add(this.openFolderButton, strings[79]);
    }

    /**
     * Logs and shows the same localized message; it is used when openProjectFile rejects the
     * chosen file.
     */
    private void showError() {
        String errorMsg = Messages2.getString(strings[41]);
        Log.logger.error(errorMsg);
        JOptionPane.showMessageDialog(this, errorMsg, strings[83], JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Builds the bordered area containing the name field, the language selector and two rows: a
     * default-location row and a custom-location row with a browse button. It also adds the name
     * status icon.
     */
    private void buildLocationPanel() {
        JPanel locationPanel = new JPanel();
        locationPanel.setBorder(new EtchedBorder(1, null, null));
        this.contentPanel.add(locationPanel, strings[49]);
        locationPanel.setLayout(new MigLayout("", strings[61], strings[86]));

        this.buildNameField(locationPanel);
        this.buildLanguageSelector(locationPanel);

        this.defaultLocationPanel = new JPanel();
        locationPanel.add(this.defaultLocationPanel, strings[14]);
        this.defaultLocationPanel.setLayout(new MigLayout(strings[70], strings[99], strings[103]));

        this.defaultLocationRadio = new JRadioButton(Messages2.getString(strings[54]));
        this.defaultLocationPanel.add(this.defaultLocationRadio, strings[98]);
        this.locationGroup.add(this.defaultLocationRadio);

        // Enables the default path field to match the radio, then re-runs the location checks.
        // Passing true means the folder check runs even if refreshState last judged name or
        // project invalid.
        this.defaultLocationRadio.addActionListener(e -> {
            this.defaultPathField.setEnabled(this.defaultLocationRadio.isSelected());
            this.applyLocationState(true);
        });

        this.defaultLocationRadio.setFont(new Font(strings[25], Font.ITALIC, 11));
        this.defaultLocationRadio.setVerticalAlignment(1);
        // This text replaces the label given at construction, and refreshTexts sets it again from
        // another key.
        this.defaultLocationRadio.setText(Messages2.getString(strings[113]));
        this.defaultPathIcon = new JLabel("");
        this.defaultLocationPanel.add(this.defaultPathIcon, strings[110]);
        this.defaultPathIcon.setIcon(IconLoader.getIcon(strings[15], strings[87], 12));
        this.defaultPathField = new JTextField("");
        this.styleField(this.defaultPathField, strings[28]);
        this.defaultLocationPanel.add(this.defaultPathField, strings[6]);

        this.customLocationPanel = new JPanel();
        locationPanel.add(this.customLocationPanel, strings[31]);
        this.customLocationPanel.setLayout(new MigLayout(strings[104], strings[101], strings[39]));

        this.customLocationRadio = new JRadioButton(Messages2.getString(strings[36]));
        this.customLocationPanel.add(this.customLocationRadio, strings[114]);
        this.customLocationRadio.addActionListener(e -> {
            this.customPathField.setEnabled(this.customLocationRadio.isSelected());
            this.applyLocationState(true);
        });
        // The custom location starts selected; updatePathVisibility may switch to the default once
        // the dialog is initialized.
        this.customLocationRadio.setSelected(true);
        this.locationGroup.add(this.customLocationRadio);
        this.customLocationRadio.setFont(new Font(strings[25], Font.ITALIC, 11));
        this.customLocationRadio.setVerticalAlignment(1);

        this.customPathIcon = new JLabel("");
        this.customPathIcon.setIcon(IconLoader.getIcon(strings[15], strings[87], 12));
        this.customLocationPanel.add(this.customPathIcon, strings[110]);

        this.customPathField = new JTextField("");
        this.styleField(this.customPathField, strings[23]);
        this.customLocationPanel.add(this.customPathField, strings[37]);
        this.browseButton = new JButton("");
        this.browseButton.setIcon(IconLoader.getIcon(strings[15], strings[90], 16));
        this.customLocationPanel.add(this.browseButton, strings[34]);
        this.browseButton.setToolTipText(Messages2.getString(strings[48]));
        this.browseButton.addActionListener(e -> this.chooseCustomPath());

        this.nameStatusLabel = new JLabel("");
        this.nameStatusLabel.setIcon(IconLoader.getIcon(strings[15], strings[87], 12));
        locationPanel.add(this.nameStatusLabel, strings[82]);
    }

    /**
     * Opens a folder chooser starting at the current custom path. On approval it stores the
     * absolute path and refreshes both path fields and the location state. On cancel nothing
     * changes.
     */
    private void chooseCustomPath() {
        String currentPath = this.customPathField.getText();
        File initialDir = new File(currentPath);
        FileChooser chooser = new FileChooser(initialDir);
        chooser.setDialogTitle(Messages2.getString(strings[21]));
        chooser.setFileSelectionMode(1);
        chooser.setAcceptAllFileFilterUsed(false);
        int result = chooser.showOpenDialog(this);
        File selectedDir = null;
        // A result of 0 is treated as approval; any other result leaves selectedDir null, and the
        // method returns early.
        if (result == 0) {
            selectedDir = chooser.getSelectedFile();
        }

        if (selectedDir == null) return;

        this.selectedPath = selectedDir.getAbsolutePath();
        this.syncPathFields();
        this.applyLocationState(true);
    }

    /**
     * Adds the name label and field. The field is prefilled from the registry identifier when that
     * is non-empty, otherwise from the workspace's default project name.
     */
    private void buildNameField(JPanel parent) {
        this.nameField = new JTextField("");
        this.nameField.setHorizontalAlignment(0);
        this.nameField.setToolTipText(Messages2.getString(strings[62]));
        this.nameField.addKeyListener(new PathKeyListener(this));
        this.nameLabel = new JLabel(Messages2.getString(strings[46]));
        this.nameLabel.setFont(new Font(strings[69], Font.BOLD, 12));
        parent.add(this.nameLabel, strings[29]);
        String projectName = this.projects.getIdentifier();
        String defaultName = this.settings.getDefaultProjectName();
        if (!CollectionUtils.isNullOrEmpty(projectName)) this.nameField.setText(projectName);
        else this.nameField.setText(defaultName);
        this.nameField.setFont(new Font(strings[25], Font.BOLD, 14));
        this.nameField.setColumns(10);
        parent.add(this.nameField, strings[3]);
    }

    private void buildLanguageSelector(JPanel parent) {
        this.languageSelector = new LocaleComboBox();
        this.languageSelector.setVisible(true);
        // Ignored until the dialog is initialized. Afterwards the chosen code becomes the
        // Messages2 and LocaleBus locale, and refreshTexts re-derives languageCode and locale from
        // Messages.getLocale().
        this.languageSelector.addActionListener(e -> {
            if (this.initialized) {
                this.locale = this.languageSelector.getSelectedCode();
                Locale selected = new Locale(this.locale);
                Messages2.setLocale(selected);
                LocaleBus.setLocale(selected);
                this.refreshTexts();
            }
        });
        parent.add(this.languageSelector, strings[44]);
    }

    /**
     * Makes a text field look like a read-only, borderless, transparent label; `tooltip` is a
     * message key, not display text.
     */
    private void styleField(JTextField field, String tooltip) {
        field.setEditable(false);
        field.setBorder(null);
        field.setBackground(null);
        field.setOpaque(false);
        field.setFont(new Font(strings[25], Font.PLAIN, 11));
        field.setColumns(10);
        field.setToolTipText(Messages2.getString(tooltip));
    }

    private void buildButtons() {
        JPanel buttonPanel = new JPanel();
        // 1 is FlowLayout.CENTER.
        buttonPanel.setLayout(new FlowLayout(1));
        this.getContentPane().add(buttonPanel, strings[16]);
        this.cancelButton = new JButton(Messages2.getString(strings[116]), IconLoader.getIcon(strings[15], strings[24], 12));
        // Cancel clears the result fields so that a caller checking confirmed or getProject sees
        // nothing selected.
        this.cancelButton.addActionListener(e -> {
            this.projectName = "";
            this.project = null;
            this.confirmed = false;
            this.setVisible(false);
            this.dispose();
        });
        this.cancelButton.setFont(new Font(strings[25], 0, 14));
        this.cancelButton.setActionCommand(strings[30]);
        buttonPanel.add(this.cancelButton);
        String okLabel = this.expertMode ? Messages2.getString(strings[88]) : Messages2.getString(strings[0]);

        this.okButton = new JButton(okLabel, IconLoader.getIcon(strings[15], strings[87], 12));
        this.okButton.addActionListener(e -> this.submitProject());
        this.okButton.setFont(new Font(strings[25], Font.BOLD, 14));
        // OK stays disabled until refreshState or applyLocationState finds the project, name and
        // folder all valid.
        this.okButton.setEnabled(false);
        this.okButton.setActionCommand(strings[17]);
        buttonPanel.add(this.okButton);
        // Pressing Enter triggers submitProject, but only while OK is enabled.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    // =====================================================================
    // Project combo methods
    // =====================================================================

    private void buildProjectCombo() {
        this.projectCombo = new JComboBox<>();
        // Only new-project mode lets the user type a path or choose another entry.
        this.projectCombo.setEditable(this.creatingNew);
        this.projectCombo.setEnabled(this.creatingNew);
        this.projectRowPanel.add(this.projectCombo, strings[42]);
        this.populateProjects();
    }

    /**
     * Fills the combo model. In new-project mode it also installs the path editor, the refresh
     * listener and drag-and-drop targets, then adds every sorted book. In edit mode it adds the
     * single entry for the current project, if the registry returns one.
     */
    private void populateProjects() {
        Vector<Book> items = new Vector<>();

        if (this.creatingNew) {
            this.projectCombo.setRenderer(new BasicComboBoxRenderer());
            this.projectCombo.setEditor(new PathComboEditor());
            // The listener is registered only in new-project mode; in edit mode refreshState runs
            // through refreshTexts instead.
            this.projectCombo.addActionListener(e -> this.refreshState());
            // Dropping onto the row panel or the combo passes the dropped path string to
            // selectProjectPath.
            new DropTargetBinder(this.projectRowPanel, this::selectProjectPath);
            new DropTargetBinder(this.projectCombo, this::selectProjectPath);
            List<Book> sorted = this.projects.sortedValues();
            if (null != sorted) {
                for (Book e : sorted) {
                    items.add(e);
                }
            }
        } else {
            Book entry = this.projects.getOrCreateEntry(this.settings, this.project);
            if (null != entry) {
                items.add(entry);
            }
        }

        DefaultComboBoxModel<Book> model = new DefaultComboBoxModel<>(items);
        this.projectCombo.setModel(model);
        if (!items.isEmpty()) {
            // Selecting the first item fires the combo listener. During construction that does
            // nothing, because initialized is still false.
            this.projectCombo.setSelectedIndex(0);
        }
    }

    /**
     * Null or empty input is ignored; otherwise the string is turned into a Path and selected.
     */
    private void selectProjectPath(String projectName) {
        if (CollectionUtils.isNullOrEmpty(projectName)) return;
        Path projectPath = Paths.get(projectName);
        this.selectProject(projectPath);
    }

    /**
     * Resolves the folder into an EntryVariant, makes sure the registry has a Book for it, and
     * moves that Book to the top of the combo.
     */
    private void selectProject(Path projectName) {
        this.project = EntryVariant.resolve(projectName, false);
        // Looking the project up against the workspace defaults first tells whether it is already
        // known. A null result means the entry is new, so no saved alias or location choice is
        // restored.
        Book nt = this.projects.getOrCreateEntry(this.settings.getDefaults(), this.project);
        boolean isNew = nt == null;
        // This second lookup against the full workspace returns the entry (creating it if needed),
        // and the entry's root is then pointed at the project folder.
        nt = this.projects.getOrCreateEntry(this.settings, this.project);
        nt.setRootPath(this.project.getPath());
        if (!isNew) {
            // For a known project the custom path comes back from the alias that submitProject
            // stores, and the radios follow the entry's visible flag, which submitProject sets to
            // match the default-location choice.
            this.selectedPath = nt.getAlias();
            this.defaultLocationRadio.setSelected(nt.isVisible());
            this.customLocationRadio.setSelected(!nt.isVisible());
        }

        // Clearing the flag keeps combo events fired by the remove and insert from re-entering
        // refreshState. refreshState calls tryOpenProject, which would call back into this method.
        this.initialized = false;

        try {
            // Removing the item before inserting it at index 0 moves an existing entry to the top
            // without leaving a duplicate.
            this.projectCombo.removeItem(nt);
            this.projectCombo.insertItemAt(nt, 0);
        } finally {
            this.initialized = true;
        }

        this.projectCombo.setSelectedIndex(0);
    }

    /**
     * Lets the user pick a single project file. The file must parse as an EntryVariant
     * description; otherwise the method returns false and the caller shows the error.
     */
    private boolean openProjectFile() {
        Path selected = this.getSelectedPath();
        File file = FileDialogs.chooseFile(FileDialogMode.OPEN_ONE, selected.toFile(), new Messages(strings[74]));

        if (file == null) return false;

        if (Project.read(file.toPath(), EntryVariant.class, EntryVariant.DESCRIPTION) == null) return false;

        // findProjectFile is applied to the chosen file, and loadProjectFile treats a null result
        // as nothing to load.
        this.loadProjectFile(FileUtil.findProjectFile(file, false));
        return true;
    }

    /**
     * Loads the project whose file lies in the given folder. The parent folder of that file is
     * written into the combo editor, so getSelectedPath sees it, and is then selected.
     */
    private void loadProjectFile(File folder) {
        if (folder == null) return;
        this.project = EntryVariant.resolve(folder.toPath(), true);
        Path projectPath = folder.toPath().getParent();
        this.projectCombo.getEditor().setItem(projectPath.toString());
        // selectProject resolves the project again from the parent folder, replacing the instance
        // created two lines above before refresh is called.
        this.selectProject(projectPath);
        this.project.refresh();
        this.syncPathFields();
    }

    /**
     * Asks for a file matching the project extension filter. If the user picks a directory, the
     * project file inside it is located; loadProjectFile ignores a null result.
     */
    private boolean chooseProjectFolder() {
        Path selected = this.getSelectedPath();
        List<ExtensionFilter> extensions = new ArrayList<ExtensionFilter>();
        extensions.add(new ExtensionFilter(Messages2.getString(strings[22]), strings[77]));
        ChooserResult result = FileDialogs.choose(FileDialogMode.OPEN_ONE, selected.toFile(), "", extensions,  null, new Messages(strings[71]));
        if (!result.isApproved()) return false;
        File folder = result.getFile();
        if (folder.isDirectory()) folder = FileUtil.findProjectFile(folder, false);
        this.loadProjectFile(folder);
        return true;
    }

    /**
     * True only for a non-empty path that is an existing directory in which findProjectFile
     * locates an existing project file.
     */
    private boolean isProjectDirectory(Path path) {
        if (CollectionUtils.isEmptyPath(path)) return false;
        File f = path.toFile();
        if (!f.isDirectory()) return false;
        f = FileUtil.findProjectFile(f, false);
        if (f == null || !f.exists()) return false;

        return true;
    }

    /**
     * Treats whatever folder the combo currently names as the project, selecting it and refreshing
     * its data and the path fields. It returns false, changing nothing, when that folder holds no
     * project file.
     */
    private boolean tryOpenProject() {
        Path folder = this.getSelectedPath();
        if (!isProjectDirectory(folder)) {
            return false;
        } else {
            this.selectProject(folder);
            this.project.refresh();
            this.syncPathFields();
            return true;
        }
    }

    /**
     * The editor text wins. When it is empty, the selected Book's root path is used, and
     * PathUtil.EMPTY is returned when no Book is selected, so the result is never null.
     */
    private @NotNull Path getSelectedPath() {
        Book nt = this.getSelectedProject();
        Path projectFolder = Paths.get(this.projectCombo.getEditor()
                .getItem()
                .toString());
        if (CollectionUtils.isEmptyPath(projectFolder)) {
            if (nt != null) {
                projectFolder = nt.getRootPath();
            } else {
                projectFolder = PathUtil.EMPTY;
            }
        }

        return projectFolder;
    }

    /**
     * Returns null when the editable combo holds a typed String instead of a Book.
     */
    private Book getSelectedProject() {
        Object selected = this.projectCombo.getSelectedItem();
        Book nt = null;
        if (selected instanceof Book) {
            nt = (Book) selected;
        }

        return nt;
    }

    /**
     * Colors the project label, combo and status icon black or red. On success it rebuilds
     * displayName from the current project and enables the info tooltip; on failure it shows an
     * error text and hides the info icon.
     */
    private void updateLocationStatus(boolean valid) {
        String status;
        Color statusColor;
        if (valid) {
            status = Messages2.getString(strings[2]);
            statusColor = Color.BLACK;
            this.statusIcon.setIcon(IconLoader.getIcon(strings[15], strings[87], 12));
            String projectInfo = this.project.getSeriesName();
            String theName= this.project.getPathName();
            this.displayName = projectInfo+strings[73]+theName;
            this.infoLabel.setVisible(true);
            this.infoLabel.setToolTipText(ProjectTooltips.describe(this.project));
        } else {
            status = Messages2.getString(strings[33]);
            statusColor = Color.RED;
            this.statusIcon.setIcon(IconLoader.getIcon(strings[15], strings[8], 12));
            this.displayName = Messages2.getString(strings[108]);
            this.infoLabel.setVisible(false);
        }

        this.statusIcon.setToolTipText(status);
        this.locationLabel.setForeground(statusColor);
        this.locationLabel.setText(this.displayName);
        this.locationLabel.setToolTipText(status);
        this.projectCombo.setForeground(statusColor);
        this.projectCombo.setToolTipText(status);
    }

    /**
     * Applies workspace rules after initialization: the name is editable unless locked, and the
     * radio follows usesDefaultLocation. When location choice is hidden, the panel of the option
     * not in use is hidden.
     */
    private void updatePathVisibility() {
        if (!this.initialized) return;
        this.nameField.setEditable(!this.settings.isNameLocked());
        boolean defaultMode = this.settings.usesDefaultLocation(this.project);
        this.defaultLocationRadio.setSelected(defaultMode);
        if (defaultMode) {
            this.customLocationPanel.setVisible(!this.settings.isLocationChoiceHidden());
        } else {
            this.defaultLocationPanel.setVisible(!this.settings.isLocationChoiceHidden());
        }
    }

    // =====================================================================
    // State sync
    // =====================================================================

    private void refreshState() {
        boolean projectOk = false;
        boolean nameOk = false;
        boolean locationOk = false;

        if (this.initialized) {
            this.defaultPathField.setEnabled(this.defaultLocationRadio.isSelected());
            this.customPathField.setEnabled(this.customLocationRadio.isSelected());
            this.browseButton.setEnabled(this.customLocationRadio.isSelected());
            projectOk = this.tryOpenProject();
            this.updateLocationStatus(projectOk);
            this.syncPathFields();
            nameOk = this.validateName();
            locationOk = this.applyLocationState(projectOk && nameOk);
            this.okButton.setEnabled(projectOk && nameOk && locationOk);
        }
    }

    /**
     * A lighter check than refreshState. It validates the name and then tests only whether the
     * selected path is a project directory, without reselecting the project or updating the status
     * label.
     */
    final void validateForm() {
        boolean nameOk = this.validateName();
        boolean locationOk = false;
        if (nameOk) {
            locationOk = this.isProjectDirectory(this.getSelectedPath());
        }

        this.applyLocationState(locationOk);
    }

    /**
     * Returns false and touches nothing before initialization. With valid input it enables both
     * radios, shows the icon of the chosen option, disables the other option's controls and
     * returns the folder check. Otherwise it disables every location control and OK.
     */
    private boolean applyLocationState(boolean valid) {
        if (!this.initialized) {
            return false;
        } else {
            this.defaultPathField.setEnabled(this.defaultLocationRadio.isSelected());
            this.customPathField.setEnabled(this.customLocationRadio.isSelected());
            this.browseButton.setEnabled(this.customLocationRadio.isSelected());
            if (valid) {
                this.defaultLocationRadio.setEnabled(true);
                this.customLocationRadio.setEnabled(true);
                boolean defaultMode = this.defaultLocationRadio.isSelected();
                this.defaultPathIcon.setVisible(defaultMode);
                this.customPathIcon.setVisible(!defaultMode);
                this.updateCustomLocation(!defaultMode);
                valid = defaultMode
                        ? this.updateFolderStatus(defaultMode, this.defaultPathIcon)
                        : this.updateFolderStatus(defaultMode, this.customPathIcon);
                this.okButton.setEnabled(valid);
                return valid;
            } else {
                valid = false;
                this.defaultLocationRadio.setEnabled(false);
                this.defaultPathField.setEnabled(false);
                this.defaultPathIcon.setVisible(false);
                this.customLocationRadio.setEnabled(false);
                this.customPathField.setEnabled(false);
                this.browseButton.setEnabled(false);
                this.customPathIcon.setVisible(false);
                this.okButton.setEnabled(valid);
                return valid;
            }
        }
    }

    /**
     * `visible` is true when the custom option is active; the controls of whichever option is not
     * active are disabled and its icon hidden.
     */
    private void updateCustomLocation(boolean visible) {
        if (visible) {
            this.defaultPathField.setEnabled(false);
            this.defaultPathIcon.setVisible(false);
        } else {
            this.customPathField.setEnabled(false);
            this.browseButton.setEnabled(false);
            this.customPathIcon.setVisible(false);
        }
    }

    /**
     * Checks the folder for the active option and updates the OK label and icon to match. An
     * existing folder passes only if it is writable; a missing folder passes, because
     * submitProject creates it with mkdirs.
     */
    private boolean updateFolderStatus(boolean defaultMode, JLabel icon) {
        boolean valid = false;
        File directory = null;
        if (defaultMode) {
            directory = this.getDefaultProjectPath().toFile();
        } else {
            directory = this.getCustomProjectPath().toFile();
        }

        if (directory != null) {
            this.okButton.setText(this.expertMode ? Messages2.getString(strings[85]) : Messages2.getString(strings[40]));
            if (directory.exists()) {
                icon.setIcon(IconLoader.getIcon(strings[15], strings[87], 12));
                icon.setToolTipText(Messages2.getString(strings[96]));
                this.okButton.setIcon(IconLoader.getIcon(strings[15], strings[87], 12));
                valid = directory.canWrite();
            } else {
                icon.setIcon(IconLoader.getIcon(strings[15], strings[97], 12));
                icon.setToolTipText(Messages2.getString(strings[68]));
                this.okButton.setIcon(IconLoader.getIcon(strings[15], strings[9], 12));
                valid = true;
            }
        }

        // Any failure, such as an unwritable existing folder, overrides the icon set above with
        // the error icon and tooltip.
        if (!valid) {
            icon.setIcon(IconLoader.getIcon(strings[15], strings[118], 12));
            icon.setToolTipText(Messages2.getString(strings[66]));
        }

        return valid;
    }

    /**
     * Fails with an error icon when the name is blank after trimming; "   " counts as blank.
     * Otherwise the sanitized name is stored in the field and workspace and the path fields are
     * refreshed. Both the existing-project and new-project icon cases return true.
     */
    private boolean validateName() {
        String newName = this.nameField.getText();
        if (newName.trim().equals("")) {
            this.nameStatusLabel.setIcon(IconLoader.getIcon(strings[15], strings[118], 12));
            this.nameStatusLabel.setToolTipText(Messages2.getString(strings[95]));
            return false;
        } else {
            this.projectName = BaseSettings.sanitizeName(newName);
            this.settings.setProjectName(this.projectName);
            this.nameField.setText(this.projectName);
            // The icon and tooltip distinguish a name whose project file already exists under the
            // projects root from a name that would create a new one.
            if (this.project != null && FormRegistry.fileExists(this.settings.getProjectsRoot(), this.settings.getProjectName(), this.project)) {
                this.nameStatusLabel.setIcon(IconLoader.getIcon(strings[15], strings[87], 12));
                this.nameStatusLabel.setToolTipText(Messages2.getString(strings[92]) + this.projectName + Messages2.getString(strings[105]));
            } else {
                this.nameStatusLabel.setIcon(IconLoader.getIcon(strings[15], strings[9], 12));
                this.nameStatusLabel.setToolTipText(Messages2.getString(strings[35]) + this.projectName + Messages2.getString(strings[117]));
            }

            this.syncPathFields();
            return true;
        }
    }

    /**
     * Both fields are refreshed together, so the hidden option also shows the path it would use.
     */
    private void syncPathFields() {
        this.customPathField.setText(this.getCustomProjectPath().toString());
        this.defaultPathField.setText(this.getDefaultProjectPath().toString());
    }

    // =====================================================================
    // Path resolution
    // =====================================================================

    private Path getDefaultProjectPath() {
        Path defaultPath;
        if (this.project == null) {
            defaultPath = PathUtil.EMPTY;
        } else {
            String defaultFolder = this.project.getPath().toString();
            defaultPath = this.settings.resolvePath(this.project, false, defaultFolder);
        }

        return defaultPath;
    }

    /**
     * Resolves the custom folder against the current project, which may still be null here.
     */
    private Path getCustomProjectPath() {
        String customFolder = this.resolveCustomPath();
        return this.settings.resolvePath(this.project, false, customFolder);
    }

    private String resolveCustomPath() {
        return !CollectionUtils.isNullOrEmpty(this.selectedPath) ? this.selectedPath : this.settings.getCustomFolder();
    }

    // =====================================================================
    // Texts and submission
    // =====================================================================

    private void refreshTexts() {
        this.languageCode = Messages.getLocale().getLanguage();
        // An empty language falls back to a fixed code from the table, so selectByCode and
        // Workspace.setLanguage always receive a non-empty value.
        if (this.languageCode.equals("")) this.languageCode = strings[10];
        this.locale = this.languageCode;

        String title = expertMode ? Messages2.getString(strings[26]) : Messages2.getString(strings[43]);
        setTitle(title);

        String versionText = Messages2.getString(strings[106]);
        Context2 selectedProject = this.settings.getProject();

        if (selectedProject != null) {
            EdfMode isAR = selectedProject.getMode();
            // The version template takes one argument: the message for the current project's mode,
            // or a fallback key when the workspace has no project, plus a trailing space.
            versionText = String.format(versionText, Messages.format(isAR.getMessageKey(), new Object[0]) + " ");
        } else {
            versionText = String.format(versionText, Messages.format(strings[115], new Object[0]) + " ");
        }

        this.titleLabel.setText(versionText);
        this.versionLabel.setToolTipText(Messages2.getString(strings[57]) + this.settings.getLocation());
        this.openProjectButton.setToolTipText(Messages2.getString(strings[91]));
        if (this.openFolderButton != null) this.openFolderButton.setToolTipText(Messages2.getString(strings[45]));

        this.nameField.setToolTipText(Messages2.getString(strings[80]));
        this.nameLabel.setText(Messages2.getString(strings[53]));

        this.defaultPathField.setToolTipText(Messages2.getString(strings[111]));
        this.browseButton.setToolTipText(Messages2.getString(strings[19]));
        this.customPathField.setToolTipText(Messages2.getString(strings[102]));
        this.cancelButton.setText(Messages2.getString(strings[84]));
        // This label is set before refreshState, so that when the location is valid,
        // updateFolderStatus can replace it with its existing-folder or new-folder wording.
        this.okButton.setText(Messages2.getString(strings[5]));
        this.defaultLocationRadio.setText(Messages2.getString(strings[27]));
        this.customLocationRadio.setText(Messages2.getString(strings[107]));
        this.refreshState();
    }

    /**
     * Commits the dialog: it persists the language, records the name, creates or confirms the
     * target folder and writes the path choice into the registry entry and workspace. Only then
     * does it close with confirmed set.
     */
    private void submitProject() {
        try {
            if (!CollectionUtils.isNullOrEmpty(this.locale)) Workspace.setLanguage(this.locale);

            this.settings.shutdown();
            this.projectName = this.nameField.getText()
                    .trim();
            this.projects.setIdentifier(this.projectName);
            // The target follows the radio selection at the moment of submission, not the last
            // validated state.
            Path target = this.defaultLocationRadio.isSelected() ? this.getDefaultProjectPath()
                    : this.getCustomProjectPath();
            File targetFile = target.toFile();
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            } else if (targetFile.list().length > 0 && this.settings.isOverwriteCheckEnabled()) {
                String msg = Messages2.getString(strings[13]) + "\n" + target
                        + "\n" + Messages2.getString(strings[58]);

                System.out.println(msg);

                if (JOptionPane.showConfirmDialog(this, msg, Messages2.getString(strings[32]), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.CANCEL_OPTION) {
                    target = PathUtil.EMPTY;
                }
            }

            // An empty target, after a cancelled overwrite, leaves the dialog open and unconfirmed
            // so that the user can pick another folder.
            if (!CollectionUtils.isEmptyPath(target)) {
                this.projects.setIdentifier(this.projectName);
                Book nt = this.projects.getOrCreateEntry(this.settings, this.project);
                nt.setSourcePath(target);
                nt.setVisible(this.defaultLocationRadio.isSelected());

                // The default choice stores the fixed PROJECT_PATH key in the workspace. The
                // custom choice stores the folder itself and saves it as the entry's alias, which
                // selectProject restores the next time this project is selected.
                if (this.defaultLocationRadio.isSelected()) {
                    this.settings.setProjectPath(PathKey.PROJECT_PATH.getValue());
                } else {
                    String customPath = this.resolveCustomPath();
                    this.settings.setProjectPath(customPath);
                    nt.setAlias(customPath);
                }

                this.confirmed = true;
                this.setVisible(false);
                this.dispose();
            }
        } catch (final HeadlessException heade) {
            this.setVisible(false);
            Log.logger.debug(Log.stackTrace(heade));
            System.exit(-1);
        }
    }

    // =====================================================================
    // DataChangeListener
    // =====================================================================

    @Override
    public void handleEvent(PathEvent event) {
    }

    /**
     * Filled once by the static initializer. Entries serve as message keys, icon names, the font
     * name and MigLayout constraints throughout the class.
     */
    private static final String[] strings;
    /**
     * Same value as strings[15], the icon group passed to IconLoader.
     */
    private static final String ICON_GROUP;
    /**
     * Same value as strings[25], the font family used by most labels.
     */
    private static final String FONT_NAME;

    // Decodes the string table
    static {
        // Fills 119 slots by cutting source text into chunks. Each character of a chunk is XORed
        // with `key ^ mask`, where the mask cycles through seven values by position. For example,
        // position 8 uses mask 51, so with key 120 the character is XORed with 75. The character
        // after each chunk gives the next chunk's length.
        String[] result = new String[119];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 34;
        int offset = -1;
        out:
        while (true) {
            int key = 120;
            offset++;
            // Because offset starts at -1, the first chunk begins at index 0 with the fixed length
            // 34; later passes skip the length character the same way.
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 120;
                            break;
                        case 1:
                            mask = 51;
                            break;
                        case 2:
                            mask = 96;
                            break;
                        case 3:
                            mask = 55;
                            break;
                        case 4:
                            mask = 63;
                            break;
                        case 5:
                            mask = 24;
                            break;
                        default:
                            mask = 44;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < charCount);
                // Interning lets equal entries share one String instance.
                String decoded = new String(chars).intern();
                // Mode -1 reads the first source with key 120. When that source runs out, the loop
                // switches to a second source with chunk length 25 and key 72 (mode 0), and stops
                // once that one is exhausted as well.
                switch (mode) {
                    case 0:
                        result[count++] = decoded;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        break out;
                    default:
                        result[count++] = decoded;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            // Continuing the outer loop resets the key to 120 for the next chunk
                            // of the first source.
                            continue out;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = 25;
                        offset = -1;
                        break;
                }
                key = 72;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
        strings = result;
        ICON_GROUP = strings[15];
        FONT_NAME = strings[25];
    }
}
