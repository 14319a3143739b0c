/*
 * A modal Swing dialog that lets the user pick a target folder and file name for a FolderItem and
 * records the result as a FileEntry, optionally in a validation mode. The constructors gather the
 * item, settings, mode and repository. buildUi lays out the panels and buttons, and refreshFields
 * fills them from an existing entry or from defaults. Confirm runs save, which finds or creates
 * the entry, stamps it, checks it, passes it to ItemProcessor.process and handleResult, then
 * closes the dialog. Submit, revert and cancel close it along their own paths. Labels, layout
 * constraints and messages are looked up by index in stringTable, which is built once at class
 * load.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * The dialog is modal, so showAndGetResult blocks until one of the closing paths hides it.
 */
public class FileSelectDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 1L;
	/**
	 * Required: the constructor rejects null with requireNonNull, and the root folder, user names
	 * and site name are all read from here.
	 */
	@NonNull
	private final AppConfig settings;
	/**
	 * The selected File is the directory that save writes into. When the root folder exists, entry
	 * 0 is that root folder and the rest are its subfolders.
	 */
	JComboBox<File> folderCombo;
	/**
	 * Shared by the Escape key binding, so pressing Escape behaves exactly like the cancel button.
	 */
	ActionListener cancelListener = event -> cancel();
	/**
	 * Only refreshFields assigns this, and it sets it to false, so cancel asks for confirmation
	 * only while it is true.
	 */
	private boolean modified = false;
	private JButton confirmButton;

	private JTextField pathField;
	private JTextField nameField;
	@NonNull
	private final FolderItem fileInfo;
	private JTextField ownerField;
	private JTextField hashField;
	@NonNull
	private DialogResult result = new DialogResult();
	private JTextArea commentArea;
	/**
	 * Stays empty unless the item carries a PATH value. validateInput returns true at once while
	 * it is empty.
	 */
	private String baseName = "";
	private JButton revertButton;
	private JButton submitButton;
	private final ButtonGroup modeGroup = new ButtonGroup();
	/**
	 * The initial value is overwritten in the constructor by the environment's mode.
	 */
	private ValidationMode mode = ValidationMode.DEFAULT;
	private DialogEnvironment environment;

	private FileRepository repository;
	/**
	 * True while the add choice is active: the radio listener sets it, and so do the mode switch
	 * and the validation setup.
	 */
	private boolean pending;
	private boolean validated = false;
	@Nullable
	private FileEntry document;
	JTextField inputField = new JTextField();

	/**
	 * Delegates to the shared constructor without validation. It then looks up any stored entry
	 * for the item's path and builds the UI at once.
	 */
	public FileSelectDialog(@Nullable final Window window, @NonNull final AppConfig2 config, @NonNull FolderItem folder) {
		this(window, config, false, folder);
		document = loadDocument(fileInfo);
		buildUi(window);
	}

	/**
	 * Wraps the given entry as a FolderItem and keeps the entry itself. It does not call buildUi,
	 * so the caller must call buildUi before showing the dialog, because save and the listeners
	 * use fields that only buildUi creates.
	 */
	public FileSelectDialog(@Nullable final Window window, @NonNull final AppConfig config, @NonNull final FileEntry document, final boolean isValidating) {
		this(window, config, isValidating, document.toFolderItem(true));
		this.document = document;
	}

	/**
	 * Application-modal. A null item or config throws NullPointerException. Mode and repository
	 * are copied from the shared dialog environment here, so later changes to that environment do
	 * not reach this dialog.
	 */
	private FileSelectDialog(@Nullable final Window window, @NonNull final AppConfig  config, final boolean isValidating, @NonNull FolderItem folderItem) {
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		this.fileInfo = Objects.requireNonNull(folderItem);
		this.settings = Objects.requireNonNull(config);
		setIconImage(Toolkit.getDefaultToolkit().getImage(FileSelectDialog.class.getResource(stringTable[34])));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		environment = AppContext.getInstance().getDialogEnvironment();
		mode = environment.getMode();
		repository = environment.getRepository();
		this.validated = isValidating;

		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelListener, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		addWindowListener(new CloseHandler(this));

	}

	/**
	 * Returns null for a null item or an item without a PATH value. Otherwise it returns whatever
	 * the entry store finds for that path, which can also be null.
	 */
	protected static FileEntry loadDocument(FolderItem item) {
		if (item == null) {
			return null;
		}
		final Object pathObject = item.getValue(PropertyKey2.PATH);
		FileEntry doc = null;
		if (pathObject != null) {
			final Path path = Paths.get(pathObject.toString());
			doc = AppContext.getInstance().getEntryStore().find(path);
		}
		return doc;
	}



	/**
	 * Builds every panel in order: action choice, file path, folder combo, information, comment,
	 * options and buttons. It ends with refreshFields. Any exception is caught and logged at the
	 * outer level, so a failure partway leaves a partly built dialog that is not reported to the
	 * caller.
	 */
	public final void buildUi(Window parent) {
		// The value comes from EntryTable.isRelease(). It decides whether the mode cases below
		// break or fall through, and which confirm button and list-copy branches run.
		final boolean DEBUG = EntryTable.isRelease();
		try {
			setBounds(100, 100, 550, 400);
			LayoutFactory layoutFactory = new LayoutFactory(stringTable[65], stringTable[98],
					stringTable[100]);
			getContentPane().setLayout(layoutFactory.build());
			JPanel actionPanel = new JPanel();
			actionPanel.setFocusTraversalKeysEnabled(false);
			actionPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			getContentPane().add(actionPanel, stringTable[101]);
			actionPanel.setLayout(new MigLayout("", stringTable[72], stringTable[106]));
			JLabel lblaction = new JLabel(Messages.get(stringTable[25], new Object[0]));
			actionPanel.add(lblaction, stringTable[3]);

			final JRadioButton addRadio = new JRadioButton(Messages.get(stringTable[27], new Object[0]));

			final JRadioButton removeRadio = new JRadioButton(Messages.get(stringTable[74], new Object[0]));
			this.pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);
			// The add choice sets pending to true and the remove choice sets it to false. The path
			// field stays disabled in both cases, so the path can only change through the folder
			// combo.
			ActionListener radioGroupListener = event -> {
				if (addRadio.isSelected()) {
					pending = true;
					pathField.setEnabled(false);
				}
				if (removeRadio.isSelected()) {
					pending = false;
					pathField.setEnabled(false);
				}
			};

			try {
				modeGroup.add(addRadio);
				actionPanel.add(addRadio, stringTable[23]);
				addRadio.addActionListener(radioGroupListener);
				// Remove is preselected, so the dialog starts with pending false unless the mode
				// or validation logic changes it.
				removeRadio.setSelected(true);
				modeGroup.add(removeRadio);
				actionPanel.add(removeRadio, stringTable[59]);
				removeRadio.addActionListener(radioGroupListener);
				// When the flag is true, each case stops at its own break. When it is false,
				// DEFAULT falls into MANDATORYVALIDATION and then into VALIDATION. Example:
				// DEFAULT with a flag of false and a non-pending status ends with add selected,
				// both radios enabled and pending false.
				switch (mode) {
				case DEFAULT: {
					if (!removeRadio.isSelected()) {
						removeRadio.setSelected(true);
					}
					removeRadio.setEnabled(true);
					addRadio.setEnabled(false);
					pending = false;
					if (DEBUG){ break;}
				}
				case MANDATORYVALIDATION: {
					if (!addRadio.isSelected()) {
						addRadio.setSelected(true);
					}
					removeRadio.setEnabled(false);
					pending = true;
					if (DEBUG){break;}
				}
				case VALIDATION: {
					removeRadio.setEnabled(true);
					addRadio.setEnabled(true);
					pending = false;
					// doClick fires the radio listener, so pending becomes true even though the
					// line above set it to false.
					if (isPendingState(fileInfo)){
						removeRadio.setEnabled(false);
						removeRadio.setSelected(false);
						addRadio.doClick();
						if (DEBUG){break;}
					} else {
						break;
					}
				}

				// Reached for modes without a case, and also by fall-through from a pending status
				// when the flag is false.
				default:
					if (Log2.logger != null)
						Log2.logger.error(stringTable[39]);
				}

			} catch (Exception e) {
				throw e;
			}
			// Validation forces the add choice, which makes pending true through the listener. It
			// then hides both radios, so the user cannot switch back.
			if (validated) {
				addRadio.doClick();
				addRadio.setVisible(false);
				removeRadio.setVisible(false);
				lblaction.setText(stringTable[44]);
			}

			JPanel fileTaskPanel = new JPanel();
			getContentPane().add(fileTaskPanel, stringTable[82]);
			fileTaskPanel.setLayout(new MigLayout("", stringTable[69], stringTable[33]));
			JLabel lblfile = new JLabel("");
			lblfile.setIcon(IconLoader.load(stringTable[84], stringTable[15], 18));
			fileTaskPanel.add(lblfile, stringTable[54]);
			fileTaskPanel.add(pathField, stringTable[66]);
			// Shows the parent folder of the item's path, or the root folder when the path has no
			// parent.
			Path home = defaultFolder();
			if (!CollectionUtils.isEmpty(home)) {
				pathField.setText(home.toString());
			}
			fillFolderCombo();

			JPanel informationPanel = new JPanel();
			getContentPane().add(informationPanel, stringTable[80]);
			informationPanel.setLayout(new MigLayout("", stringTable[93], stringTable[67]));

			informationPanel.add(new JLabel(Messages.get(stringTable[12], new Object[0])), stringTable[48]);
			nameField = new JTextField();

			informationPanel.add(nameField, stringTable[73]);
			informationPanel.add(new JLabel(Messages.get(stringTable[56], new Object[0])), stringTable[55]);

			informationPanel.add(new JLabel(Messages.get(stringTable[10], new Object[0])), stringTable[76]);
			hashField = new JTextField();
			hashField.setEditable(false);
			informationPanel.add(hashField, stringTable[0]);
			ownerField = new JTextField();

			informationPanel.add(ownerField, stringTable[42]);

			JPanel commentPanel = new JPanel();
			commentPanel
					.setBorder(new TitledBorder(null, Messages.get(stringTable[38], new Object[0]), TitledBorder.LEADING,
							TitledBorder.TOP, null, null));
			getContentPane().add(commentPanel, stringTable[85]);
			commentPanel.setLayout(new MigLayout(stringTable[17], stringTable[40], stringTable[40]));
			commentArea = new JTextArea();
			// Keeps the submit button enabled only while the comment text is non-empty.
			ButtonStyler.addChangeListener(commentArea, event -> updateSubmitButton());


			commentPanel.add(commentArea, stringTable[66]);

			JPanel optionsPanel = new JPanel();
			getContentPane().add(optionsPanel, stringTable[6]);
			optionsPanel.setLayout(new MigLayout("", stringTable[67], stringTable[87]));
			JCheckBox notifyCheckBox = new JCheckBox(Messages.get(stringTable[8], new Object[0]));
			notifyCheckBox.setEnabled(false);
			optionsPanel.add(notifyCheckBox, stringTable[48]);

			JPanel controlPanel = new JPanel();
			try {
				getContentPane().add(controlPanel, stringTable[22]);
				controlPanel.setLayout(new MigLayout(stringTable[63], stringTable[110], stringTable[40]));
				try {
					// When not validating, the first button is built. It is replaced by the second
					// variant whenever validating or the flag is false, so the first survives only
					// when not validating and the flag is true.
					if (!validated) {
						confirmButton = new JButton(Messages.get(stringTable[79], new Object[0]));
						confirmButton.setIcon(IconLoader.load(stringTable[71], stringTable[96], 16));
					}
					// the validation variant replaces the first one unless the flag is set
					if (validated || !DEBUG) {
						confirmButton = new JButton(Messages.get(stringTable[94], new Object[0]));
						confirmButton.setIcon(IconLoader.load(stringTable[29], stringTable[91], 16));
					}
				} catch (Exception e1) {
					throw e1;
				}
				confirmButton.setToolTipText(stringTable[20]);
				confirmButton.setActionCommand(stringTable[19]);
				confirmButton.setEnabled(true);
				// An empty name always shows the message dialog. A non-empty name saves first, and
				// the message still follows unless the flag is true.
				confirmButton.addActionListener(event -> {
					final boolean flag = EntryTable.isRelease();

					if (!nameField.getText().isEmpty()) {
						save();
						if (flag) {
							return;
						}
					}
					JOptionPane.showMessageDialog(FileSelectDialog.this, stringTable[46],
							stringTable[86], 0);
				});

				controlPanel.add(confirmButton, stringTable[52]);

				final JButton cancelButton = new JButton(Messages.get(stringTable[58], new Object[0]));
				cancelButton.setIcon(IconLoader.load(stringTable[71], stringTable[26], 16));
				cancelButton.setActionCommand(stringTable[102]);
				cancelButton.addActionListener(event -> cancel());
				cancelButton.setToolTipText(stringTable[36]);
				controlPanel.add(cancelButton, stringTable[66]);

				// Revert exists only outside validation and deletes the entry through
				// removeDocument.
				if (!validated) {
					try {
						revertButton = new JButton(Messages.get(stringTable[104], new Object[0]));
						revertButton.setIcon(IconLoader.load(stringTable[71], stringTable[45], 24));
						revertButton.setRolloverIcon(IconLoader.load(stringTable[71], stringTable[107], 24));
						revertButton.setActionCommand(stringTable[43]);
						revertButton.addActionListener(event -> removeDocument());
						controlPanel.add(revertButton, stringTable[18]);
					} catch (Exception e) {
						throw e;
					}
				}
				// the submit button is added in validation mode, or unless the flag is set
				if (validated || !DEBUG) {
					try {

						submitButton = new JButton(Messages.get(stringTable[14], new Object[0]));
						submitButton.setEnabled(!commentArea.getText().isEmpty());
						submitButton.setIcon(IconLoader.load(stringTable[4], stringTable[1], 24));
						submitButton.setRolloverIcon(IconLoader.load(stringTable[4], stringTable[37], 24));
						submitButton.setActionCommand(stringTable[5]);
						// With an entry, it stores the comment, submits the entry to the
						// repository, updates the store and closes. The error log also runs after
						// this unless the flag is true, and it always runs when there is no entry.
						submitButton.addActionListener(event -> {
							final boolean x = EntryTable.isRelease();
							if (document != null) {

								document.setComment(commentArea.getText());
								repository.submit(document);
								AppContext.getInstance().getEntryStore().update(document);
								closeDialog();
								if (x) {
									return;
								}
							}
							if (Log2.logger != null) {
								Log2.logger.error(stringTable[97]);
							}
						});
						controlPanel.add(submitButton, stringTable[18]);
					} catch (Exception e) {
						throw e;
					}
				}
				// Revert is disabled while the add choice is active.
				if (revertButton != null && pending) {
					revertButton.setEnabled(false);
				}

				setLocationRelativeTo(parent);
				// Must run after the buttons exist, because refreshFields toggles revert's
				// visibility and relabels the confirm button.
				refreshFields();
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			Log2.logger.error(Log2.describe(e));
		}
	}

	/**
	 * Adds the folder panel. Its combo lists the root folder and its subfolders, and a button
	 * creates a new folder and reloads the list.
	 */
	private void fillFolderCombo() {
		// If the root folder is missing or cannot be listed, the empty fallback array is used and
		// the combo starts empty.
		File[] recentPaths = listFolders(new File[] {});
		JPanel folderPanel = new JPanel();
		getContentPane().add(folderPanel, stringTable[83]);
		folderPanel.setLayout(new MigLayout("", stringTable[89], stringTable[47]));
		folderPanel.add(new JLabel(Messages.get(stringTable[92], new Object[0])), stringTable
				[78]);
		folderCombo = new JComboBox<>(recentPaths);
		// Index 0 is the root folder. It is shown as a blank label in the list, and also in the
		// closed combo while it is selected. When the flag is false, the blank is overwritten with
		// the folder name.
		folderCombo.setRenderer((final JList<? extends File> list, final File value, final int index,
				final boolean isSelected,
				final boolean cellHasFocus) -> {
					final boolean x = EntryTable.isRelease();
			JLabel comp = new JLabel();
			if (value != null) {
				if (index == -1 && folderCombo.getSelectedIndex() == 0 || index == 0) {
					comp.setText(" ");// set empty White space
					if (x) {
						return comp;
					}
				}
				comp.setText(value.getName());
			}
			return comp;

		});
		// Copies the selected folder's full path into the read-only path field.
		folderCombo.addActionListener(e -> {
			if (folderCombo.getSelectedItem() != null) {
				pathField.setText(folderCombo.getSelectedItem().toString());
			}
		});
		folderCombo.setSelectedItem(defaultFolder().toFile());
		folderPanel.add(folderCombo, stringTable[53]);
		JButton newFolder = new JButton(stringTable[2]);
		// After a successful create, rebuilds the model from a fresh listing and selects the new
		// folder. If creation fails, the list is left unchanged.
		newFolder.addActionListener((final ActionEvent e) -> {
			final boolean x = EntryTable.isRelease();
			Path p = createFolder();
			if (p != null) {
				@SuppressWarnings("unchecked")
				DefaultComboBoxModel<File> model = (DefaultComboBoxModel<File>) folderCombo.getModel();
				model.removeAllElements();
				File[] folders = listFolders(recentPaths);
				int i = 0;
				// Both branches add every folder. Example: the listing [root, a, b] adds all three
				// entries whatever the flag is.
				if (!x) {
					model.addElement(folders[i]);
					i++;
				}
				for (; i < folders.length; i++) {
					model.addElement(folders[i]);
				}
				model.setSelectedItem(p.toFile());
			}
		});
		folderPanel.add(newFolder, stringTable[95]);
		// A locked item fixes the target folder by disabling both the combo and the new-folder
		// button.
		folderCombo.setEnabled(!fileInfo.isLocked());
		newFolder.setEnabled(!fileInfo.isLocked());
	}

	/**
	 * Takes the parent of the item's PATH value and falls back to the configured root when there
	 * is no parent. Example: the bare name "x.txt" has no parent, so the root folder is returned.
	 */
	private Path defaultFolder() {
		Path home = Paths.get(fileInfo.getString(PropertyKey2.PATH));
		if (home != null) {
			home = home.getParent();
		}
		if (home == null) {
			home = settings.getRootFolder();
		}
		return home;
	}

	/**
	 * Asks for a folder name and creates that folder in the root folder.
	 *
	 * @return the created folder, or null
	 */
	public Path createFolder() {
		boolean DEBUG = EntryTable.isRelease();
		// The validator keeps the input dialog open with an error when the input matches the
		// rejected pattern, is blank, or already exists under the root. Only otherwise does it
		// dispose the dialog and accept the input.
		NameInputDialog dialog = new NameInputDialog(Messages.get(stringTable[60], new Object[0]),
				Messages.get(stringTable[77], new Object[0]), (final NameInputDialog t) -> {
					String input = t.getInput();
					Pattern pattern = Pattern.compile(stringTable[13]);
					Matcher matcher = pattern.matcher(input);

					if (matcher.find()) {
						t.setError(Messages.get(stringTable[81], new Object[0]));
						// Packing later lets the dialog grow to fit the error text.
						SwingUtilities.invokeLater(t::pack);
						return;
					}
					Path result = settings.getRootFolder().resolve(input);
					if (CollectionUtils.isBlank(input)) {
						t.setError(Messages.get(stringTable[75], new Object[0]));
					} else if (FileUtil.exists(result)) {
						t.setError(Messages.get(stringTable[11], new Object[0]));
						SwingUtilities.invokeLater(t::pack);

					} else {
						t.dispose();
					}
				}
			
		);

		// The entered name is sanitized first. A blank result means the user gave no usable name,
		// and null is returned.
		String s = FileUtil.sanitize(dialog.showDialog(this)).toString();
		Path path = null;
		try {
			if (CollectionUtils.isBlank(s)) {
				return path;
			}
			if (FileUtil.exists(path)) {
				Log2.logger.error(Messages.get(stringTable[99], new Object[0]));
				if (DEBUG) {
					return path;
				}
			}
			// Creates the folder, and any missing parents, under the root folder. Any failure is
			// logged and the method returns null.
			path = Files.createDirectories(settings.getRootFolder().resolve(s));
		} catch (Exception ex) {
			Log2.logger.error(Messages.get(stringTable[105], new Object[0]));
		}
		return path;
	}

	/**
	 * Returns the root folder at index 0 followed by its subdirectories, or the given array when
	 * the root is not a readable directory. Example: a root with subfolders a and b gives [root,
	 * a, b], three entries.
	 */
	private File[] listFolders(@NonNull File[] items) {
		final boolean DEBUG = EntryTable.isRelease();
		Path home = settings.getRootFolder();
		if (home != null) {
			File dir = home.toFile();
			if (dir != null && dir.exists() && dir.isDirectory()) {
				File[] list = dir.listFiles(File::isDirectory);
				if (list != null) {
					items = new File[list.length + 1];
					items[0] = settings.getRootFolder().toFile();
					int i = 1;
					// Both paths copy the same entries; the flag only decides whether the first
					// copy happens here or in the loop.
					if (!DEBUG) {
						items[i] = list[i - 1];
						i++;
					}
					for (; i <= list.length; i++) {
						items[i] = list[i - 1];
					}
				}
			}
		}

		return items;
	}

	/**
	 * Submit exists only in some configurations, hence the null check.
	 */
	private void updateSubmitButton() {
		if (submitButton != null) {
			submitButton.setEnabled(!commentArea.getText().isEmpty());
		}
	}

	/**
	 * Fills the fields either from the existing entry or from defaults, and logs instead of
	 * throwing on failure.
	 */
	private void refreshFields() {
		final boolean DEBUG = EntryTable.isDebugMode();
		try {
			modified = false;
			if (revertButton != null) {
				revertButton.setVisible(false);
			}
			String hash = fileInfo.getHash();
			String owner = null;
			String baseFileName = null;

			// Defaults are used when there is no entry. They are also used when the item is
			// locked, revert exists and EntryTable.isDebugMode() is true.
			boolean useDefaults = document == null;
			if (document != null) {
				setTitle(Messages.get(stringTable[50], new Object[0]));
				owner = document.getOwner();
				baseFileName = FileUtil.removeExtension(document.getPath().getFileName().toString());
				if (revertButton != null && fileInfo.isLocked()) {
					revertButton.setVisible(true);
					useDefaults = DEBUG;
				}
			}
			if (useDefaults) {
				setTitle(Messages.get(stringTable[41], new Object[0]));
				owner = resolveName();
				String defaultOwner = settings.getDefaultUser();
				// The default name is the hash plus the owner, and the default user is appended
				// when it differs from the owner.
				String keycopy = stringTable[31] + owner;
				if (!owner.equals(defaultOwner)) {
					keycopy += stringTable[62] + defaultOwner;
				}
				baseFileName = fileInfo.getHash() + keycopy;
				String path = fileInfo.getString(PropertyKey2.PATH);
				// When the item has a path, its base name replaces the generated name. Example:
				// "/r/f/report.xlsx" gives "report". The owner is then taken from the item unless
				// the dialog is validating.
				if (!CollectionUtils.isBlank(path)) {
					this.baseName = FilenameUtils.getBaseName(path);
					baseFileName = baseName;
					if (!validated) {
						owner = fileInfo.getString(PropertyKey2.OWNER);
					}
					if (revertButton != null) {
						revertButton.setVisible(true);
					}
					confirmButton.setText(Messages.get(stringTable[88], new Object[0]));
				}
			}
			hashField.setText(hash);

			hashField.setToolTipText(stringTable[64]);

			ownerField.setText(owner);
			ownerField.setToolTipText(stringTable[9]);

			// The name is sanitized before display, so the text that save reads back is already in
			// sanitized form.
			nameField.setText(FileUtil.sanitize(baseFileName).toString());
			nameField.setToolTipText(stringTable[90]);

			commentArea.setText(document != null ? document.getComment() : "");
			commentArea.setToolTipText(stringTable[70]);
			Path home = defaultFolder();
			if (!CollectionUtils.isEmpty(home)) {
				pathField.setText(home.toString());
			}
			pathField.setToolTipText(stringTable[51]);
		} catch (Exception e) {
			Log2.logger.error(stringTable[30] + Log2.describe(e));
		}
	}

	/**
	 * Uses the configured user name and falls back to the default user when that name is blank.
	 */
	private String resolveName() {
		String name = settings.getUserName();
		if (CollectionUtils.isBlank(name)) {
			name = settings.getDefaultUser();
		}
		return name;
	}

	/**
	 * Does nothing when no folder is selected. Otherwise it reuses the stored entry for the chosen
	 * file path or creates a new one, stamps it, and checks the input before processing. If
	 * validation fails, the dialog stays open, but the entry has already been stamped by
	 * touchDocument.
	 */
	public void save() {
		if (folderCombo.getSelectedItem() == null) {
			return;
		}
		Path directory = ((File) folderCombo.getSelectedItem()).toPath();
		String kcCopy = FileUtil.sanitize(nameField.getText()).toString();
		Path filePath = directory.resolve(ReportExporter.fileSpecX.resolve(kcCopy, false));
			document = AppContext.getInstance().getEntryStore().find(filePath);
			if (document == null) {
				this.createDocument(directory, kcCopy);
			}
			touchDocument();
			if (!validateInput()) {
				return;
			}
			String tag = statusFlags();
			String owner = ownerField.getText();
			String extra = "";
			String comments = commentArea.getText();

		// Validation mode is passed as pending, so either flag takes that path in the processor.
		DialogResult result = ItemProcessor.process(
				this, fileInfo, settings, kcCopy, directory, owner, extra, comments, document, this.pending|| this.validated, tag);
		// If processing left the entry in ERROR, the status is cleared when the file is reachable,
		// and the entry is reset in either case.
		if (document.getStatus() != null && document.getStatus().equals(EntryStatus.ERROR)) {
			if (FileUtil.isAccessible(filePath)) {
				document.setStatus(null, true);
			}
			document.reset();
		}
		handleResult(result);
		// Closes after handleResult whatever the outcome was.
		closeDialog();
	}

	public void closeDialog() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Builds a new entry at the base name plus a fixed suffix inside the parent folder. The folder
	 * name is the parent's last path element, or empty. Validation marks the new entry as pending.
	 */
	public void createDocument(Path parent, String baseFileName) {
		AppContext2 app = fileInfo.getContext();
		String parentFolderName = "";
		if (parent != null && parent.getFileName() != null) {
			parentFolderName = parent.getFileName().toString();
		}
		this.document = FileEntry.create(parent.resolve(baseFileName + stringTable[68]), EntryOrigin.Subscriptions,
				app);
		if (this.validated) {
			this.document.setStatus(EntryStatus.PENDING, true);
		}
		this.document.setName(baseFileName);
		this.document.setModified(fileInfo.getModified());
		this.document.setCreatedBy(AppConfig.getInstance().getDefaultUser());
		this.document.setModifiedBy(AppConfig.getInstance().getDefaultUser());
		this.document.setSite(this.settings.getSiteName());
		this.document.setTimestamp(Timestamps.now());
		this.document.setFolderName(parentFolderName);
	}

	/**
	 * Expects a non-null entry, which save ensures by creating one. It stamps the item with the
	 * current time and copies that time and the comment to the entry.
	 */
	private void touchDocument() {
		fileInfo.setModified(new Date(), false);
		document.setModified(fileInfo.getModified());
		document.setComment(commentArea.getText());
		document.setState(EntryState.UP_TO_DATE);

	}

	/**
	 * Returns false when there is no entry.
	 */
	public boolean hasDocument() {

		return document != null? document.isValid(): false;
	}

	/**
	 * Returns true when there is no base name. It also returns true when there is no repository
	 * and EntryTable.isDebugMode() is false. It refuses only a pending choice whose item process
	 * code equals the validation process, and in that case it disables confirm and shows an error.
	 */
	private boolean validateInput() {
		final boolean DEBUG = EntryTable.isDebugMode();
		if (baseName.isEmpty()) {
			return true;
		}
		if (repository == null){
			hasDocument();
			if (!DEBUG){
				return true;
			}
		} 
		if (pending && fileInfo.getProcess().getTypeCode() == EntryOrigin.ValidationProcess.getCode()) {
			confirmButton.setEnabled(false);
			JOptionPane.showMessageDialog(this, stringTable[109], stringTable[61],
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Validation runs second and replaces any pending tag. That branch also stores the entry.
	 */
	private String statusFlags() {
		String tag = "";
		if (pending) {
			final String code = String.valueOf(ValidationState.Pending);
			tag = stringTable[7] + code;
		}
		if (validated) {
			final String code = String.valueOf(ValidationState.Validated);
			final long time = document.getTime();
			tag = stringTable[32] + code + stringTable[108] + time;
			AppContext.getInstance().getEntryStore().update(document);
		}
		return tag;
	}

	/**
	 * On FILEOK, keeps the result and stores the entry. Outside validation it stops there. In
	 * validation it marks the entry validated and also stops unless EntryTable.isDebugMode() is
	 * true. All other outcomes get a report message and an error dialog.
	 */
	private void handleResult(@NonNull DialogResult result2) {
		final boolean DEBUG = EntryTable.isDebugMode();
		if (result2.getOutcome() == DialogOutcome.FILEOK) {
			this.result = result2;
			AppContext.getInstance().getEntryStore().add(document);
			if (!validated) {
				return;
			}
			this.repository.markValidated(document);
			if (!DEBUG) {
				return;
			}
		}
		result2.getReport().setMessage(Messages.get(stringTable[24], new Object[0]));
		JOptionPane.showMessageDialog(this, Messages.get(stringTable[49], new Object[0]),
				Messages.get(stringTable[28], new Object[0]), 0);
	}

	/**
	 * Asks for confirmation only when the fields are marked modified. Declining keeps the dialog
	 * open.
	 */
	final void cancel() {
		int answer = JOptionPane.OK_OPTION;
		if (modified) {
			answer = JOptionPane.showConfirmDialog(this, Messages.get(stringTable[16], new Object[0]),
					Messages.get("", new Object[0]), JOptionPane.OK_CANCEL_OPTION);
		}
		if (answer == JOptionPane.OK_OPTION) {
			this.result.setOutcome(DialogOutcome.CANCELED);
			closeDialog();
		}
	}

	/**
	 * Returns SKIP if the user declines. It returns SUCCESS with a REMOVED outcome after a
	 * successful delete, and FAIL with a warning when there is no entry or the delete fails.
	 */
	private ResultCode removeDocument() {
		if (JOptionPane.showConfirmDialog(this, Messages.get(stringTable[35], new Object[0]),
				Messages.get(stringTable[57], new Object[0]), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return ResultCode.SKIP;
		}
		if (document != null && document.delete()) {
			this.result.setOutcome(DialogOutcome.REMOVED);
			closeDialog();
			return ResultCode.SUCCESS;

		} else {
			JOptionPane.showMessageDialog(this, stringTable[21], stringTable[103],
					JOptionPane.WARNING_MESSAGE);
			return ResultCode.FAIL;
		}
	}

	/**
	 * Checks the upper-cased status text for any of six outcome names. Example: "Outrefused"
	 * becomes "OUTREFUSED", which matches. A null status counts as not pending.
	 */
	private static boolean isPendingState(FolderItem folderItem) {
		if (folderItem.getStatusText() == null) {
			return false;
		} else if (folderItem.getStatusText().toUpperCase().contains(DialogOutcome.INPENDING.name()) || 
				folderItem.getStatusText().toUpperCase().contains(DialogOutcome.INREFUSED.name()) ||
				folderItem.getStatusText().toUpperCase().contains(DialogOutcome.INVALIDATED.name()) ||
				folderItem.getStatusText().toUpperCase().contains(DialogOutcome.OUTPENDING.name()) || 
				folderItem.getStatusText().toUpperCase().contains(DialogOutcome.OUTREFUSED.name()) ||
				folderItem.getStatusText().toUpperCase().contains(DialogOutcome.OUTVALIDATED.name())) {
			return true;
		}
		return false;
	}

	/**
	 * setVisible(true) blocks on this modal dialog until it is hidden, so the returned result
	 * reflects how the dialog was closed.
	 */
	public DialogResult showAndGetResult() {
		this.setVisible(true);
		return this.result;
	}

	/**
	 * Registers the dialog on show and unregisters it on hide. When the flag is false, it
	 * unregisters again right after registering on show.
	 */
	@Override
    public void setVisible(boolean visible) {
		final boolean DEBUG = EntryTable.isRelease();
	  if (visible) {
		  AppRegistry.getInstance().register(this);
		if (!DEBUG) {
			AppRegistry.getInstance().unregister(this);
		}
	} else {
		AppRegistry.getInstance().unregister(this);
	}
	  super.setVisible(visible);
	}

	/**
	 * Reports every key as handled.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return true;
	}


	// Decodes the string table.
	static {
		// Each part is XORed character by character with the key combined with a mask that cycles
		// every seven positions. The character after each part gives the next part's length. A
		// second block follows with its own key and first length, and each decoded string fills
		// the next slot.
		String[] strings = new String[111];
		int index = 0;
		String data = "";
		int length = "".length();
		char partLength = '\r';
		int position = -1;
		int key = 101;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] encoded = data.substring(position, position + partLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 33;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 87;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 36;
				}
				encoded[j] = (char) (encoded[j] ^ (key ^ mask));
				j++;
			} while (j < encoded.length);
			strings[index++] = new String(encoded).intern();
			if ((position += partLength) < length) {
				partLength = data.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			data = "";
			length = "".length();
			partLength = 'K';
			position = -1;
			key = 116;
			secondBlock = true;
		}
		stringTable = strings;
	}

	/**
	 * Filled once by the static initializer and indexed throughout for labels, layout constraints,
	 * icon names and messages.
	 */
	private static final String[] stringTable;

}
