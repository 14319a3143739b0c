/*
 * A modal Swing dialog that picks or confirms a project location, sets a project name and
 * interface language, and chooses whether output goes inside the project or into a separate
 * workspace directory. The constructor builds the panels in a fixed order, then sets initialized,
 * which every listener checks before acting. Each change runs through refreshControls:
 * tryOpenProject loads the location, updateProjectStatus colours the header, validateNameField
 * checks the name, and updateOptionControls enables the confirm button only when the chosen output
 * path can be written. Because the dialog is application-modal, setVisible at the end of the
 * constructor blocks until the dialog closes; callers then read getProject, getProjectName and
 * accepted. saveAndClose writes the name, output location and option choice back to the
 * ReportContext entry and the AppContext.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Image;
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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog used to create or edit a project location.
 */
public class ProjectLocationDialog extends JDialog implements ChangeListener3 {
	/**
	 * Holds the same string-table entry that the icon lookups below pass directly as STRINGS[13].
	 */
	private static final String ICON_SET;
	private static final String FONT_NAME;
	private static final long serialVersionUID = 1L;
	/**
	 * Every label key, layout constraint and icon name in the dialog is an index into this table,
	 * which the static block fills once.
	 */
	private static final String[] STRINGS;

	static {
		// decodes the string table; each block is a run of length-prefixed chunks
		String[] strings = new String[119];
		// The next free slot in strings; it is shared across blocks, so the second block's strings
		// follow straight after the first block's.
		int count = 0;
		String[] blocks = {"", ""};
		// Only the first chunk of each block takes its length from here; each later length is read
		// from the character that follows the previous chunk.
		int[] firstLengths = {'\u0019', '-'};
		int[] keys = {54, 37};
		int[] mask = {61, 88, 55, 39, 103, 8, 113};
		// Each character is XORed with keys[block] combined with mask[pos % 7], so the mask
		// repeats every seven characters; for example pos 9 uses mask[2].
		for (int block = 0; block < blocks.length; block++) {
			String data = blocks[block];
			int length = data.length();
			char chunkLength = (char) firstLengths[block];
			int index = -1;
			while (true) {
				index++;
				char[] chars = data.substring(index, index + chunkLength).toCharArray();
				int pos = 0;
				do {
					chars[pos] = (char) (chars[pos] ^ (keys[block] ^ mask[pos % 7]));
					pos++;
				} while (pos < chars.length);
				// Interning lets the decoded strings be shared with equal literals elsewhere.
				strings[count++] = new String(chars).intern();
				// After this step, index points at the length character of the next chunk; the
				// index++ at the top of the loop then steps past it to the first data character.
				index += chunkLength;
				if (index >= length) {
					break;
				}
				chunkLength = data.charAt(index);
			}
		}
		STRINGS = strings;
		ICON_SET = STRINGS[13];
		FONT_NAME = STRINGS[78];
	}

	private final AppContext settings;
	private final ReportContext recordStore;
	/**
	 * Stays null until a project is passed in or a location is loaded; cancelling resets it to
	 * null, so callers must handle a null result.
	 */
	private AppSettings3 currentProject = null;
	private String projectName = "";
	private String headerText = "";
	/**
	 * The custom workspace directory, set by browseWorkspace or restored from a known entry's tag;
	 * when null or empty, getTargetPathText falls back to the settings' default external path.
	 */
	private String selectedPath;
	/**
	 * Becomes true only when saveAndClose completes with a non-empty output path.
	 */
	public boolean accepted = false;
	private UUID sessionId = null;
	/**
	 * Guards the listeners: it stays false until all controls exist, and applyLocation clears it
	 * for a short time so that reordering the combo does not re-enter refreshControls.
	 */
	private boolean initialized = false;
	private final JPanel contentPanel = new JPanel();
	private JButton confirmButton;
	private JButton cancelButton;
	private JComboBox<ProjectEntry> locationCombo;
	private JTextField nameField;
	private JTextField projectPathField;
	private JTextField workspacePathField;
	private JRadioButton projectRadio;
	private JRadioButton customRadio;
	private JLabel headerLabel;
	private JLabel pathStatusLabel;
	private JLabel workspaceStatusLabel;
	private JLabel projectStatusLabel;
	private JLabel customStatusLabel;
	private JLabel infoLabel;
	private JLabel versionLabel;
	private JLabel nameLabel;
	private JButton browseWorkspaceButton;
	private LanguageSelector languageSelector;
	private String systemLanguage = "";
	public String selectedLanguage = "";

	/**
	 * Returns the result of the dialog.
	 *
	 * @return the selected or created project
	 */
	public AppSettings3 getProject() {
		return currentProject;
	}

	/**
	 * Returns the selected project name.
	 *
	 * @return current project name
	 */
	public String getProjectName() {
		return projectName;
	}

	/**
	 * Returns the session UUID associated with this dialog.
	 *
	 * @return dialog session id
	 */
	public UUID getSessionId() {
		return sessionId;
	}

	/**
	 * Escape only hides the dialog; unlike the Cancel button, it leaves projectName,
	 * currentProject and accepted as they are.
	 */
	ActionListener cancelListener = e -> setVisible(false);

	private final ButtonGroup radioGroup = new ButtonGroup();
	private JPanel projectOptionPanel;
	private JPanel customOptionPanel;
	private JPanel locationPanel;
	private JLabel languageLabel;
	private JButton browseProjectButton;
	private JButton openProjectButton;
	/**
	 * True only when the dialog is opened without an existing project; it controls whether the
	 * location combo and browse buttons can be used.
	 */
	private boolean allowLocationChange;
	private boolean advancedMode;

	/**
	 * Creates the dialog for editing an existing project.
	 *
	 * @param settings application context
	 * @param recordStore report context
	 * @param current current project
	 */
	public ProjectLocationDialog(AppContext settings, ReportContext recordStore, AppSettings3 current) {
		// The dialog has no owner window; the modality set here is replaced by APPLICATION_MODAL
		// before the dialog is shown.
		super(null, ModalityType.TOOLKIT_MODAL);

		this.settings = settings;
		this.recordStore = recordStore;

		// The second argument is the value used when the workspace cannot answer; advancedMode
		// then picks the icon, title and confirm texts.
		advancedMode = Workspace.query(Workspace::isAdvancedMode, false);

		if (current != null) {
			currentProject = current;
			allowLocationChange = false;
		} else {
			allowLocationChange = true;
		}

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		this.setResizable(false);

		String iconPath = advancedMode
			? STRINGS[73]
			: STRINGS[52];
		Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
		Image image = defaultToolkit.getImage(ResourceLocator.findResource(iconPath));
		this.setIconImage(image);

		// The header comes from the open project if there is one, then from the first sorted
		// stored entry, and only falls back to a translated placeholder when no entries exist; an
		// edited project always uses its own name and version.
		if (allowLocationChange) {
			List<ProjectEntry> list = recordStore.sortedEntries();
			Project summary = AppContext4.getInstance().getCurrentProject();
			if (summary != null) {
				String pAppName = summary.getName();
				String pVersion = summary.getDescription();
				this.headerText = pAppName + STRINGS[71] + pVersion;
			} else if (CollectionUtils.isEmpty(list)) {
				this.headerText = Messages2.translate(STRINGS[29]);
			} else {
				ProjectEntry entry = list.get(0);
				String pAppName = entry.getParentFolderName();
				String pVersion = entry.getVersion();
				this.headerText = pAppName + STRINGS[71] + pVersion;
			}
		} else {
			String pAppName = currentProject.getName();
			String pVersion = currentProject.getVersion();
			this.headerText = pAppName + STRINGS[71] + pVersion;
		}

		this.sessionId = UUID.randomUUID();
		this.setModalityType(ModalityType.APPLICATION_MODAL);

		String titleKey;
		if (advancedMode) {
			titleKey = Messages2.translate(STRINGS[107]);
		} else {
			titleKey = Messages2.translate(STRINGS[69]);
		}

		String title = titleKey;
		this.setTitle(title);
		// The fixed 747x439 size is centred on the screen; for example, on a 1920x1080 screen the
		// dialog is placed at x=586, y=320.
		this.setBounds(100, 100, 747, 439);
		Toolkit tk2 = Toolkit.getDefaultToolkit();
		Dimension dim = tk2.getScreenSize();
		int xLoc = (dim.width - this.getWidth()) / 2;
		int yLoc = (dim.height - this.getHeight()) / 2;
		setLocation(xLoc, yLoc);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[108]);
		contentPanel.setLayout(new MigLayout("", STRINGS[46], STRINGS[106]));

		// buildHeaderRow must run before buildOptionsPanel because it creates locationCombo;
		// populateLocations selects its first item at that point, but refreshControls returns
		// early since initialized is still false.
		buildTopPanel();
		buildHeaderRow();
		buildOptionsPanel();
		buildButtons();
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Only after all panels exist may listeners and refresh methods touch the controls;
		// applyLanguage ends with the first full refreshControls pass.
		initialized = true;
		updateEditability();
		applyLanguage();
		languageSelector.setLanguage(this.systemLanguage);
		// Modal, so this call returns only after the dialog is hidden by Cancel, Escape, close or
		// a successful save.
		this.setVisible(true);
	}

	/**
	 * Creates the dialog for new projects.
	 *
	 * @param settings application context
	 * @param recordStore configuration store
	 */
	public ProjectLocationDialog(AppContext settings, ReportContext recordStore) {
		this(settings, recordStore, null);
	}

	/**
	 * Builds the top row: the application icon, a small italic label that applyLanguage later
	 * fills with the edition text, and a version label showing build summary and date, with a
	 * tooltip naming the settings location.
	 */
	private void buildTopPanel() {
		JPanel gridPanel = new JPanel();
		contentPanel.add(gridPanel, STRINGS[49]);
		gridPanel.setLayout(new MigLayout(Messages2.translate(STRINGS[91]), STRINGS[38], STRINGS[79]));

		JLabel icon = new JLabel("");
		icon.setHorizontalAlignment(SwingConstants.CENTER);
		icon.setIcon(ResourceLocator.getIcon(true));
		gridPanel.add(icon, STRINGS[35]);

		languageLabel = new JLabel("");
		languageLabel.setFont(new Font(STRINGS[78], Font.ITALIC, 9));
		languageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		gridPanel.add(languageLabel, STRINGS[104]);

		versionLabel = new JLabel("");
		versionLabel.setText(STRINGS[74] + BuildInfo.getSummary() + " "
			+ BuildInfo.getBuildDate() + " ");
		versionLabel.setToolTipText(
			Messages2.translate(STRINGS[56])
				+ settings.getLocation()
		);
		versionLabel.setFont(new Font(STRINGS[78], Font.ITALIC, 9));
		versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		gridPanel.add(versionLabel, STRINGS[51]);
	}

	/**
	 * Builds the location row: info icon, header label, status icon, location combo and browse
	 * button. In advanced mode an open-project button is also created, but it is added to the
	 * panel only when DetectionFlag.MSCREATOR is enabled; in other modes it stays null.
	 */
	private void buildHeaderRow() {
		locationPanel = new JPanel();
		contentPanel.add(locationPanel, STRINGS[57]);
		locationPanel.setLayout(new MigLayout("", STRINGS[60], STRINGS[22]));
		infoLabel = new JLabel("");
		locationPanel.add(infoLabel, STRINGS[113]);
		infoLabel.addMouseListener(new InfoMouseListener(this));

		infoLabel.setIcon(
			IconLoader.getIcon(STRINGS[13], STRINGS[62], 16)
		);

		String header = this.headerText;
		headerLabel = new JLabel(STRINGS[10] + header);
		locationPanel.add(headerLabel, STRINGS[90]);
		headerLabel.setAlignmentX(4.0F);
		headerLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		headerLabel.setFont(new Font(STRINGS[78], Font.BOLD, 12));
		pathStatusLabel = new JLabel("");
		locationPanel.add(pathStatusLabel, STRINGS[7]);
		pathStatusLabel.setIcon(
			IconLoader.getIcon(STRINGS[13], STRINGS[19], 12)
		);
		buildLocationCombo();
		browseProjectButton = new JButton(
			"",
			IconLoader.getIcon(STRINGS[13], STRINGS[40], 16)
		);
		// The boolean result is ignored here; a cancelled chooser simply leaves the dialog
		// unchanged.
		browseProjectButton.addActionListener(e -> chooseProjectDirectory());
		locationPanel.add(browseProjectButton, STRINGS[83]);
		browseProjectButton.setEnabled(allowLocationChange);
		if (!advancedMode) {
			return;
		}
		openProjectButton = new JButton(
			"",
			IconLoader.getIcon(STRINGS[13], STRINGS[67], 16)
		);

		openProjectButton.addActionListener(e -> {
			// chooseProjectFile returns false both when the chooser is cancelled and when the file
			// cannot be read as project settings, so the error is shown in either case.
			if (!chooseProjectFile()) {
				showError();
			}
		});
		openProjectButton.setEnabled(allowLocationChange);
		if (!DetectionFlag.MSCREATOR.isEnabled()) {
			return;
		}
		locationPanel.add(openProjectButton, STRINGS[50]);
	}
	/**
	 * Logs the translated message and shows it in a modal error box over this dialog.
	 */
	private void showError() {
		String message = Messages2.translate(STRINGS[64]);
		Log.logger.error(message);
		JOptionPane.showMessageDialog(
			this,
			message,
			STRINGS[34],
			JOptionPane.ERROR_MESSAGE
		);
	}

	/**
	 * Builds the options box: the name field, the language selector and two radio options that
	 * share radioGroup, so only one can be selected. The custom-workspace option starts selected,
	 * and each option carries a read-only path field and a status icon.
	 */
	private void buildOptionsPanel() {
		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		contentPanel.add(optionsPanel, STRINGS[89]);
		optionsPanel.setLayout(new MigLayout("", STRINGS[82], STRINGS[101]));

		addNameField(optionsPanel);
		addLanguageSelector(optionsPanel);

		this.projectOptionPanel = new JPanel();
		optionsPanel.add(this.projectOptionPanel, STRINGS[92]);
		projectOptionPanel.setLayout(new MigLayout(STRINGS[17], STRINGS[99], STRINGS[24]));

		projectRadio = new JRadioButton(Messages2.translate(STRINGS[111]));
		projectOptionPanel.add(projectRadio, STRINGS[76]);
		radioGroup.add(projectRadio);
		// updateOptionControls is passed true here, so the options stay enabled after a radio
		// click even if an earlier check had disabled them.
		projectRadio.addActionListener(e -> {
			projectPathField.setEnabled(projectRadio.isSelected());
			updateOptionControls(true);
		});
		projectRadio.setFont(new Font(STRINGS[78], Font.ITALIC, 11));
		projectRadio.setVerticalAlignment(SwingConstants.TOP);
		projectRadio.setText(Messages2.translate(STRINGS[2]));
		projectStatusLabel = new JLabel("");
		projectOptionPanel.add(projectStatusLabel, STRINGS[81]);
		projectStatusLabel.setIcon(
			IconLoader.getIcon(STRINGS[13], STRINGS[19], 12)
		);
		projectPathField = new JTextField("");
		styleReadOnlyField(
			projectPathField,
			STRINGS[88]
		);
		projectOptionPanel.add(projectPathField, STRINGS[115]);

		customOptionPanel = new JPanel();
		optionsPanel.add(customOptionPanel, STRINGS[25]);
		customOptionPanel.setLayout(new MigLayout(STRINGS[84], STRINGS[44], STRINGS[20]));
		customRadio = new JRadioButton(Messages2.translate(STRINGS[65]));
		customOptionPanel.add(customRadio, STRINGS[21]);
		customRadio.addActionListener(e -> {
			workspacePathField.setEnabled(customRadio.isSelected());
			updateOptionControls(true);
		});
		customRadio.setSelected(true);
		radioGroup.add(customRadio);
		customRadio.setFont(new Font(STRINGS[78], Font.ITALIC, 11));
		customRadio.setVerticalAlignment(SwingConstants.TOP);
		customStatusLabel = new JLabel("");
		customStatusLabel.setIcon(
			IconLoader.getIcon(STRINGS[13], STRINGS[19], 12)
		);
		customOptionPanel.add(customStatusLabel, STRINGS[7]);
		workspacePathField = new JTextField("");
		styleReadOnlyField(
			workspacePathField,
			STRINGS[96]
		);
		customOptionPanel.add(workspacePathField, STRINGS[97]);
		browseWorkspaceButton = new JButton("");
		browseWorkspaceButton.setIcon(
			IconLoader.getIcon(STRINGS[13], STRINGS[48], 16)
		);
		customOptionPanel.add(browseWorkspaceButton, STRINGS[94]);
		browseWorkspaceButton.setToolTipText(Messages2.translate(STRINGS[72]));
		browseWorkspaceButton.addActionListener(e -> browseWorkspace());

		this.workspaceStatusLabel = new JLabel("");
		workspaceStatusLabel.setIcon(
			IconLoader.getIcon(STRINGS[13], STRINGS[19], 12)
		);
		optionsPanel.add(workspaceStatusLabel, STRINGS[15]);
	}

	/**
	 * Opens a directory-only chooser that starts at the path shown in the workspace field.
	 * Cancelling leaves selectedPath unchanged; a choice replaces it with the absolute path and
	 * refreshes both path fields and the option state.
	 */
	private void browseWorkspace() {
		String path = workspacePathField.getText();
		File startDir = new File(path);
		File dir = null;
		ExportFileChooser chooser = new ExportFileChooser(startDir);

		chooser.setDialogTitle(Messages2.translate(STRINGS[47]));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);

		int result = chooser.showOpenDialog(this);
		if (result == JFileChooser.APPROVE_OPTION) {
			dir = chooser.getSelectedFile();
		}

		if (dir == null) {
			return;
		}
		this.selectedPath = dir.getAbsolutePath();
		refreshPathFields();
		updateOptionControls(true);
	}

	/**
	 * The initial name is the record store's key, or the settings' default project name when that
	 * key is null or empty.
	 */
	private void addNameField(JPanel optionsPanel) {
		nameField = new JTextField("");
		nameField.setHorizontalAlignment(SwingConstants.CENTER);
		nameField.setToolTipText(
			Messages2.translate(STRINGS[45])
		);
		nameField.addKeyListener(new SyncKeyListener(this));
		nameLabel = new JLabel(Messages2.translate(STRINGS[117]));
		nameLabel.setFont(new Font(STRINGS[75], Font.BOLD, 12));
		optionsPanel.add(nameLabel, STRINGS[28]);

		String nameValue = recordStore.getKey();
		String defaultName = settings.getDefaultProjectName();
		if (CollectionUtils.isNullOrEmpty(nameValue)) {
			nameField.setText(defaultName);
		} else {
			nameField.setText(nameValue);
		}
		nameField.setFont(new Font(STRINGS[78], Font.BOLD, 14));
		nameField.setColumns(10);
		optionsPanel.add(nameField, STRINGS[30]);
	}

	private void addLanguageSelector(JPanel optionsPanel) {
		languageSelector = new LanguageSelector();
		languageSelector.setVisible(true);
		// Ignores events fired during construction; afterwards the chosen language becomes the
		// locale for both message sources, and all texts are applied again.
		languageSelector.addActionListener(e -> {
			if (initialized) {
				selectedLanguage = languageSelector.getLanguage();
				Locale locale = new Locale(selectedLanguage);
				Messages2.setLocale(locale);
				LocaleSupport.setLocale(locale);
				applyLanguage();
			}
		});
		optionsPanel.add(languageSelector, STRINGS[42]);
	}

	/**
	 * Makes the field look like a plain label: not editable, no border or background. The tooltip
	 * argument is a message key that is translated here.
	 */
	private void styleReadOnlyField(JTextField field, String tooltip) {
		field.setEditable(false);
		field.setBorder(null);
		field.setBackground(null);
		field.setOpaque(false);
		field.setFont(new Font(STRINGS[78], Font.PLAIN, 11));
		field.setColumns(10);
		field.setToolTipText(Messages2.translate(tooltip));
	}
	/**
	 * Adds Cancel and Confirm at the bottom. Confirm starts disabled and is the root pane's
	 * default button, so Enter triggers it once validation has enabled it.
	 */
	private void buildButtons() {
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		getContentPane().add(buttonPane, STRINGS[100]);

		String cancelKey = Messages2.translate(STRINGS[77]);

		cancelButton = new JButton(
			cancelKey,
			IconLoader.getIcon(STRINGS[13], STRINGS[32], 12)
		);
		// Clears every result field before closing, so callers reading the getters after Cancel
		// see an empty name and no project.
		cancelButton.addActionListener(e -> {
			projectName = "";
			currentProject = null;
			accepted = false;
			setVisible(false);
			dispose();
		});
		cancelButton.setFont(new Font(STRINGS[78], Font.PLAIN, 14));
		cancelButton.setActionCommand(STRINGS[39]);
		buttonPane.add(cancelButton);

		String buttonKey;
		if (advancedMode) {
			buttonKey = Messages2.translate(STRINGS[98]);
		} else {
			buttonKey = Messages2.translate(STRINGS[11]);
		}

		String buttonLabel = buttonKey;
		this.confirmButton = new JButton(
			buttonLabel,
			IconLoader.getIcon(STRINGS[13], STRINGS[19], 12)
		);

		this.confirmButton.addActionListener(e -> saveAndClose());

		this.confirmButton.setFont(new Font(STRINGS[78], Font.BOLD, 14));
		this.confirmButton.setEnabled(false);
		this.confirmButton.setActionCommand(STRINGS[61]);
		buttonPane.add(confirmButton);

		getRootPane().setDefaultButton(confirmButton);
	}

	/**
	 * When the location is fixed, the combo is neither editable nor enabled and shows only the
	 * current project's entry.
	 */
	private void buildLocationCombo() {
		locationCombo = new JComboBox<>();
		locationCombo.setEditable(allowLocationChange);
		locationCombo.setEnabled(allowLocationChange);
		locationPanel.add(locationCombo, STRINGS[5]);

		populateLocations();
	}

	/**
	 * Fills the combo with all sorted stored entries when the location may change, or with the
	 * single entry for the current project when it may not. A null list or a null entry simply
	 * leaves the model empty, in which case nothing is selected.
	 */
	private void populateLocations() {

		Vector<ProjectEntry> model = new Vector<>();

		if (allowLocationChange) {
			locationCombo.setRenderer(new BasicComboBoxRenderer());
			locationCombo.setEditor(new PathComboEditor());
			// Any selection or edit in the combo triggers a full refreshControls pass.
			locationCombo.addActionListener(e -> refreshControls());
			// Each ButtonBinder receives a callback that applies the path of the first File in the
			// array it passes; both the panel and the combo get one.
			new ButtonBinder(locationPanel, (File[] f) -> applyLocationText(f[0].getPath()));
			new ButtonBinder(locationCombo, (File[] f) -> applyLocationText(f[0].getPath()));
			List<ProjectEntry> list = recordStore.sortedEntries();
			if (list != null) {
				for (ProjectEntry s : list) {
					model.add(s);
				}
			}
		} else {
			ProjectEntry s = recordStore.getOrCreateEntry(
				settings,
				currentProject
			);
			if (s != null) {
				model.add(s);
			}
		}

		DefaultComboBoxModel<ProjectEntry> sizeModel = new DefaultComboBoxModel<>(model);
		locationCombo.setModel(sizeModel);

		if (!model.isEmpty()) {
			locationCombo.setSelectedIndex(0);
		}
	}

	/**
	 * A null or empty text is ignored, so an empty result leaves the current project unchanged.
	 */
	private void applyLocationText(String text) {
		if (CollectionUtils.isNullOrEmpty(text)) {
			return;
		}

		applyLocation(Paths.get(text));
	}

	/**
	 * Loads the project settings at the location and makes its entry the first combo item. isNew
	 * is checked before getOrCreateEntry runs; only an entry that already existed restores its
	 * saved workspace tag and radio choice. The final setSelectedIndex runs with initialized true
	 * again, so the combo's listener fires refreshControls.
	 */
	private void applyLocation(Path location) {
		currentProject = AppSettings3.load(location, false);

		boolean isNew = recordStore.findEntry(
			settings.getRegistryName(),
			currentProject
		) == null;

		ProjectEntry entry = recordStore.getOrCreateEntry(
			settings,
			currentProject
		);

		entry.setRootPath(currentProject.getRootPath());

		if (!isNew) {
			this.selectedPath = entry.getTag();
			projectRadio.setSelected(entry.isEnabled());
			customRadio.setSelected(!entry.isEnabled());
		}

		// keep the combo listener quiet while the entry is moved to the top
		initialized = false;
		try {
			locationCombo.removeItem(entry);
			locationCombo.insertItemAt(entry, 0);
		} finally {
			initialized = true;
		}

		locationCombo.setSelectedIndex(0);
	}

	/**
	 * Returns false when no file is chosen or the chosen file does not read as project settings;
	 * otherwise it resolves the project file next to the choice and applies it.
	 */
	private boolean chooseProjectFile() {
		Path selectedPath = getSelectedPath();

		File ok = FileDialogs.chooseFile(
			FileDialogMode.OPEN_ONE,
			selectedPath.toFile(),
			new Messages(STRINGS[53])
		);
		if (ok == null) {
			return false;
		}

		if (Project.read(
			ok.toPath(),
			AppSettings3.class,
			AppSettings3.FORMAT
		) == null) {
			return false;
		}

		applyProjectFile(FileUtil.findProjectFile(ok, false));
		return true;
	}

	/**
	 * Null is ignored. The parent directory is written into the combo editor so that
	 * getSelectedPath returns it, and applyLocation then reloads the settings from that directory
	 * before initialize runs.
	 */
	private void applyProjectFile(File projectFile) {
		if (projectFile == null) {
			return;
		}

		currentProject = AppSettings3.load(projectFile.toPath(), true);
		Path dir = projectFile.toPath().getParent();

		locationCombo.getEditor().setItem(dir.toString());

		applyLocation(dir);
		currentProject.initialize();
		refreshPathFields();
	}

	/**
	 * A chosen directory is turned into its project file; if none is found, applyProjectFile
	 * receives null and does nothing. Returns false only when the chooser is not approved.
	 */
	private boolean chooseProjectDirectory() {
		Path initialDir = getSelectedPath();

		List<ExtensionFilter> extensionFilters = new ArrayList<>();
		extensionFilters.add(new ExtensionFilter(
			Messages2.translate(STRINGS[26]),
			STRINGS[116])
		);

		ChooserResult selection = FileDialogs.choose(
			FileDialogMode.OPEN_ONE,
			initialDir.toFile(),
			"",
			extensionFilters,
			null,
			new Messages(STRINGS[37])
		);
		if (!selection.isApproved()) {
			return false;
		}

		File chosen = selection.getFile();
		if (chosen.isDirectory()) {
			chosen = FileUtil.findProjectFile(chosen, false);
		}

		applyProjectFile(chosen);
		return true;
	}

	/**
	 * Valid means a non-empty path naming an existing directory that contains a project file which
	 * exists.
	 */
	private boolean isValidProjectDirectory(Path location) {
		if (CollectionUtils.isEmpty(location)) {
			return false;
		}

		File folder = location.toFile();
		if (!folder.isDirectory()) {
			return false;
		}

		File projectFile = FileUtil.findProjectFile(folder, false);
		return projectFile != null && projectFile.exists();
	}

	/**
	 * On success this loads the location into currentProject, initializes it and refreshes the
	 * path fields. On failure currentProject keeps its previous value.
	 */
	private boolean tryOpenProject() {
		Path location = getSelectedPath();

		if (!isValidProjectDirectory(location)) {
			return false;
		}

		applyLocation(location);
		currentProject.initialize();
		refreshPathFields();
		return true;
	}

	/**
	 * Prefers the text in the combo editor, which may be typed or pasted; then the selected
	 * entry's root path; and otherwise AppPaths.EMPTY, so the result is never null.
	 */
	private @NonNull Path getSelectedPath() {
		ProjectEntry selected = getSelectedLocation();

		Path result = Paths.get(locationCombo.getEditor().getItem().toString());
		if (!CollectionUtils.isEmpty(result)) {
			return result;
		}

		if (selected != null) {
			return selected.getRootPath();
		}

		return AppPaths.EMPTY;
	}

	/**
	 * Returns null when the combo holds plain typed text rather than a ProjectEntry.
	 */
	private ProjectEntry getSelectedLocation() {
		Object selected = locationCombo.getSelectedItem();
		if (selected instanceof ProjectEntry) {
			return (ProjectEntry) selected;
		}

		return null;
	}

	/**
	 * A valid project shows a black header built from the project's name and version, and its info
	 * icon gets a descriptive tooltip. An invalid one turns the header and combo red, shows a
	 * translated message and hides the info icon.
	 */
	private void updateProjectStatus(boolean valid) {
		String tooltip;
		Color color;

		if (valid) {
			tooltip = Messages2.translate(STRINGS[70]);
			color = Color.BLACK;
			pathStatusLabel.setIcon(
				IconLoader.getIcon(STRINGS[105], STRINGS[85], 12)
			);
			String workflow = currentProject.getName();
			String version = currentProject.getVersion();
			headerText = workflow + STRINGS[1] + version;

			infoLabel.setVisible(true);
			infoLabel.setToolTipText(ProjectTooltips.describe(this.currentProject));

		} else {
			tooltip = Messages2.translate(STRINGS[33]);
			color = Color.RED;
			pathStatusLabel.setIcon(
				IconLoader.getIcon(STRINGS[13], STRINGS[103], 12)
			);
			headerText = Messages2.translate(STRINGS[80]);
			infoLabel.setVisible(false);
		}

		pathStatusLabel.setToolTipText(tooltip);
		headerLabel.setForeground(color);
		headerLabel.setText(headerText);
		headerLabel.setToolTipText(tooltip);
		locationCombo.setForeground(color);
		locationCombo.setToolTipText(tooltip);

	}

	/**
	 * Does nothing before initialization. For a project the settings treat as internal, the
	 * project option is selected and the custom panel can be hidden; otherwise the project panel
	 * can be hidden. Both depend on isLocationHidden.
	 */
	private void updateEditability() {
		if (!initialized) {
			return;
		}

		nameField.setEditable(!settings.isNameLocked());

		boolean startWithProject = settings.isInternalProject(currentProject);
		projectRadio.setSelected(startWithProject);
		if (startWithProject) {
			customOptionPanel.setVisible(!settings.isLocationHidden());
		} else {
			projectOptionPanel.setVisible(!settings.isLocationHidden());
		}
	}
	/**
	 * The full validation pass. It first loads the location, then checks the name, then checks the
	 * chosen option's path, and Confirm is enabled only if all three succeed.
	 */
	private void refreshControls() {
		if (!initialized) {
			return;
		}

		projectPathField.setEnabled(projectRadio.isSelected());
		workspacePathField.setEnabled(customRadio.isSelected());
		browseWorkspaceButton.setEnabled(customRadio.isSelected());

		boolean validProject = tryOpenProject();
		updateProjectStatus(validProject);
		refreshPathFields();

		boolean workspaceValid = validateNameField();
		boolean canProceed = validProject && workspaceValid;
		boolean optionValid = updateOptionControls(canProceed);

		this.confirmButton.setEnabled(canProceed && workspaceValid && optionValid);
	}

	/**
	 * Rechecks name, path and options without loading the project. The directory check runs only
	 * when the name is valid, and an invalid result disables every option control.
	 */
	final void revalidateState() {
		boolean nameValid = validateNameField();
		boolean pathValid = nameValid && isValidProjectDirectory(getSelectedPath());
		updateOptionControls(pathValid);
	}

	/**
	 * Returns false and changes nothing before initialization. With enabled false, both options
	 * and Confirm are disabled. Otherwise the selected option's status icon is shown, the other
	 * option's controls are disabled, and Confirm follows the writability of the selected path.
	 */
	private boolean updateOptionControls(boolean enabled) {
		if (!initialized) {
			return false;
		}

		projectPathField.setEnabled(projectRadio.isSelected());
		workspacePathField.setEnabled(customRadio.isSelected());
		browseWorkspaceButton.setEnabled(customRadio.isSelected());

		if (!enabled) {
			projectRadio.setEnabled(false);
			projectPathField.setEnabled(false);
			projectStatusLabel.setVisible(false);
			customRadio.setEnabled(false);
			workspacePathField.setEnabled(false);
			browseWorkspaceButton.setEnabled(false);
			customStatusLabel.setVisible(false);
			confirmButton.setEnabled(false);
			return false;
		}

		projectRadio.setEnabled(true);
		customRadio.setEnabled(true);

		boolean projectSelected = projectRadio.isSelected();
		projectStatusLabel.setVisible(projectSelected);
		customStatusLabel.setVisible(!projectSelected);
		updateCustomControls(!projectSelected);

		boolean pathValid;
		if (projectSelected) {
			pathValid = updatePathStatus(true, projectStatusLabel);
		} else {
			pathValid = updatePathStatus(false, customStatusLabel);
		}

		confirmButton.setEnabled(pathValid);
		return pathValid;
	}

	/**
	 * A true argument means the custom option is active, so the project controls are turned off;
	 * false turns off the custom controls.
	 */
	private void updateCustomControls(boolean enabled) {
		if (enabled) {
			projectPathField.setEnabled(false);
			projectStatusLabel.setVisible(false);
			return;
		}

		workspacePathField.setEnabled(false);
		browseWorkspaceButton.setEnabled(false);
		customStatusLabel.setVisible(false);
	}

	/**
	 * Checks the project path when computed is true and the workspace path otherwise. A missing
	 * target counts as writable because saveAndClose creates it; an existing one must pass
	 * canWrite. Any failure overrides the icon and tooltip set before it. The confirm button's
	 * text and icon change along with the status.
	 */
	private boolean updatePathStatus(boolean computed, JLabel statusLabel) {
		File target = null;
		if (computed) {
			target = getProjectPath().toFile();
		} else {
			target = getDefaultPath().toFile();
		}

		boolean writable = false;
		if (target != null) {
			String buttonText;
			boolean exists = target.exists();
			if (advancedMode) {
				buttonText = Messages2.translate(STRINGS[102]);
			} else {
				buttonText = Messages2.translate(STRINGS[58]);
			}

			confirmButton.setText(buttonText);
			if (!exists) {
				statusLabel.setIcon(
					IconLoader.getIcon(STRINGS[13], STRINGS[31], 12)
				);
				statusLabel.setToolTipText(Messages2.translate(STRINGS[23]));
				confirmButton.setIcon(
					IconLoader.getIcon(STRINGS[13], STRINGS[31], 12)
				);
				writable = true;
			} else {
				statusLabel.setIcon(
					IconLoader.getIcon(STRINGS[13], STRINGS[19], 12)
				);
				statusLabel.setToolTipText(Messages2.translate(STRINGS[41]));
				confirmButton.setIcon(
					IconLoader.getIcon(STRINGS[13], STRINGS[19], 12)
				);
				writable = target.canWrite();
			}
		}

		if (!writable) {
			statusLabel.setIcon(
				IconLoader.getIcon(STRINGS[13], STRINGS[43], 12)
			);
			statusLabel.setToolTipText(Messages2.translate(STRINGS[110]));
		}

		return writable;
	}

	/**
	 * A blank name fails without changing projectName. Otherwise the sanitized name replaces the
	 * typed text and is stored in the settings before the registry check. The icon and message
	 * depend on whether a registry file already exists for the current project.
	 */
	private boolean validateNameField() {
		String name = nameField.getText();

		if (name.trim().equals("")) {
			workspaceStatusLabel.setIcon(
				IconLoader.getIcon(STRINGS[13], STRINGS[43], 12)
			);
			workspaceStatusLabel.setToolTipText(Messages2.translate(STRINGS[8]));
			return false;
		}

		projectName = AppDirs.sanitizeName(name);
		settings.setProjectName(projectName);
		nameField.setText(projectName);

		if (currentProject != null
				&& ReportContext.fileExists(
					settings.getRegistryRoot(),
					settings.getRegistryName(),
					currentProject
			)) {
			workspaceStatusLabel.setIcon(
				IconLoader.getIcon(STRINGS[13], STRINGS[19], 12)
			);
			workspaceStatusLabel.setToolTipText(
				Messages2.translate(STRINGS[86])
					+ projectName
					+ Messages2.translate(STRINGS[63])
			);

		} else {
			workspaceStatusLabel.setIcon(
				IconLoader.getIcon(STRINGS[13], STRINGS[87], 12)
			);
			workspaceStatusLabel.setToolTipText(
				Messages2.translate(STRINGS[0])
					+ projectName
					+ Messages2.translate(STRINGS[18])
			);
		}

		// Runs after the name has reached the settings, so the path fields are recomputed with the
		// new name.
		refreshPathFields();
		return true;
	}

	/** Brings the controls in line with what was typed. */
	void sync() {
		// Before construction finishes this does nothing, because refreshControls checks
		// initialized.
		refreshControls();
	}

	private void refreshPathFields() {
		workspacePathField.setText(getDefaultPath().toString());
		projectPathField.setText(getProjectPath().toString());
	}

	/**
	 * Returns AppPaths.EMPTY when no project is loaded; otherwise resolves a path from the
	 * project's own root path.
	 */
	private Path getProjectPath() {
		if (currentProject == null) {
			return AppPaths.EMPTY;
		}

		return settings.resolveProjectPath(
			currentProject,
			false,
			currentProject.getRootPath().toString()
		);
	}

	/**
	 * Resolves a path from the custom workspace text; currentProject may still be null here and is
	 * passed on as it is.
	 */
	private Path getDefaultPath() {
		String subPath = getTargetPathText();
		return settings.resolveProjectPath(currentProject, false, subPath);
	}

	private String getTargetPathText() {
		if (!CollectionUtils.isNullOrEmpty(selectedPath)) {
			return selectedPath;
		}
		return settings.getDefaultExternalPath();
	}

	/**
	 * Takes the language from the current Messages locale, falling back to a fixed table entry
	 * when it is empty, and resets selectedLanguage to it. It then translates all visible texts
	 * again and finishes with refreshControls, so status icons and tooltips are retranslated too.
	 */
	private void applyLanguage() {
		this.systemLanguage = Messages.getLocale().getLanguage();
		if (this.systemLanguage.equals("")) {
			this.systemLanguage = STRINGS[114];
		}
		this.selectedLanguage = this.systemLanguage;

		String titleKey;
		if (advancedMode) {
			titleKey = Messages2.translate(STRINGS[93]);
		} else {
			titleKey = Messages2.translate(STRINGS[59]);
		}

		String title = titleKey;
		this.setTitle(title);

		String infoText = Messages2.translate(STRINGS[16]);
		ConfigLoader config = settings.getConfigLoader();
		// The info label's format string receives the edition's message key when a config loader
		// exists, and a fixed key otherwise; in both cases a trailing space is added.
		if (config != null) {
			ActivationState me = config.getEdition();
			infoText = String.format(
				infoText,
				Messages.format(
					me.getMessageKey(),
					new Object[0]
				) + " "
			);
		} else {
			infoText = String.format(
				infoText,
				Messages.format(
					STRINGS[118],
					new Object[0]
				) + " "
			);
		}

		languageLabel.setText(infoText);
		versionLabel.setToolTipText(
			Messages2.translate(STRINGS[66])
				+ settings.getLocation()
		);

		browseProjectButton.setToolTipText(Messages2.translate(STRINGS[3]));
		// openProjectButton is null outside advanced mode.
		if (openProjectButton != null) {
			openProjectButton.setToolTipText(
				Messages2.translate(STRINGS[4])
			);
		}

		nameField.setToolTipText(Messages2.translate(STRINGS[112]));
		nameLabel.setText(Messages2.translate(STRINGS[95]));
		projectPathField.setToolTipText(
			Messages2.translate(STRINGS[36])
		);
		browseWorkspaceButton.setToolTipText(
			Messages2.translate(STRINGS[68])
		);
		workspacePathField.setToolTipText(
			Messages2.translate(STRINGS[6])
		);

		cancelButton.setText(Messages2.translate(STRINGS[55]));
		confirmButton.setText(Messages2.translate(STRINGS[109]));
		projectRadio.setText(Messages2.translate(STRINGS[9]));
		customRadio.setText(Messages2.translate(STRINGS[54]));

		refreshControls();
	}

	/**
	 * Stores the language and settings, then picks the output path from the selected option. A
	 * missing directory is created. An existing non-empty one is confirmed with the user when the
	 * settings ask for that, and choosing Cancel empties the path so that the dialog stays open.
	 * Only a non-empty path updates the entry and closes the dialog with accepted set.
	 */
	private void saveAndClose() {
		try {
			if (!CollectionUtils.isNullOrEmpty(selectedLanguage)) {
				AppContext.setLanguage(selectedLanguage);
			}

			settings.applySettings();

			projectName = nameField.getText().trim();

			recordStore.setKey(projectName);

			Path outputPath;
			if (projectRadio.isSelected()) {
				outputPath = getProjectPath();
			} else {
				outputPath = getDefaultPath();
			}

			File outputFile = outputPath.toFile();
			if (!outputFile.exists()) {
				outputFile.mkdirs();
			} else if (outputFile.list().length > 0
					&& settings.isConfirmNonEmpty()) {
				String msg = Messages2.translate(STRINGS[14])
					+ "\n" + outputPath + "\n"
					+ Messages2.translate(STRINGS[12]);
				System.out.println(msg);
				int choice = JOptionPane.showConfirmDialog(
					this,
					msg,
					Messages2.translate(STRINGS[27]),
					JOptionPane.OK_CANCEL_OPTION
				);
				// Only an explicit Cancel keeps the dialog open; any other answer lets the save go
				// on.
				if (choice == JOptionPane.CANCEL_OPTION) {
					outputPath = AppPaths.EMPTY;
				}
			}

			if (!CollectionUtils.isEmpty(outputPath)) {
				recordStore.setKey(projectName);
				ProjectEntry entry = recordStore.getOrCreateEntry(
					settings,
					currentProject
				);

				entry.setLocation(outputPath);
				entry.setEnabled(projectRadio.isSelected());
				// For the custom option the workspace text is also stored as the entry's tag,
				// which applyLocation later restores as selectedPath for a known entry.
				if (projectRadio.isSelected()) {
					settings.setProjectLocation(PathKey.PROJECT_PATH.getValue());
				} else {
					String savePath = getTargetPathText();
					settings.setProjectLocation(savePath);
					entry.setTag(savePath);
				}
				accepted = true;
				setVisible(false);
				dispose();
			}

		} catch (HeadlessException ex) {
			// Without a display no dialog can be shown, so the dialog is hidden, the stack trace
			// is logged at debug level and the process exits with status -1.
			setVisible(false);
			Log.logger.debug(Log.stackTrace(ex));
			System.exit(-1);
		}
	}

	/**
	 * Implements the ChangeListener3 callback; events received here do not change the dialog.
	 */
	@Override
	public void handleEvent(TripleHolder holder) {
		// nothing to do
	}
}
