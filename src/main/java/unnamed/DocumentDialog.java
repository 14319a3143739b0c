/*
 * A modal Swing dialog that lets the user pick a folder under the documents directory, name an
 * entry, see its status and tag, and write a description, then creates or updates a CacheEntry
 * through DocumentFactory. The constructors store the notifier and the directories and read the
 * validation mode and validator from AppContext2. initComponents builds the panels, sets the two
 * mode radio buttons from the ValidationMode, and finishes with refreshFields, which fills the
 * fields from the current entry or from defaults. Confirming runs submit: it looks up or creates
 * the entry, copies the form values, validates, builds the tag text, saves, handles the result and
 * closes. pendingFlag and validatedFlag are shared by the button setup, the tag text and the flag
 * passed to DocumentFactory, and showDialog returns the result left by submit, cancel or
 * confirmRemove.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Dialog for adding or editing a document entry: target folder, name, status, tag and description.
 * <p>
 * When opened in validation mode the mode selection is hidden and a newly created entry is marked as pending.
 */

public class DocumentDialog extends JDialog implements KeyHandler {
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the documents directory, the user name, the default name and the application path;
	 * the constructor rejects null.
	 */
	@NonNull
	private final AppDirs document;

	/**
	 * Bound to Escape in the constructor, so Escape behaves like the close button.
	 */
	ActionListener cancelListener = e -> cancel();

	/**
	 * When true, cancel asks for confirmation before closing; refreshFields resets it to false.
	 */
	private boolean changed = false;
	/**
	 * Created in initComponents; refreshFields may change its text, and validateInput disables it
	 * when a pending entry is refused.
	 */
	private javax.swing.JButton confirmButton;
	/**
	 * Shows the chosen folder but cannot be edited; the folder combo and getDefaultDirectory write
	 * to it.
	 */
	private javax.swing.JTextField pathField;
	private javax.swing.JTextField nameField;

	/**
	 * Source of the file and note fields, the prefix, the author, the read-only flag and the state
	 * text used by isPendingState.
	 */
	@NonNull
	private final ChangeNotifier properties;

	private JTextField tagField;
	private javax.swing.JTextField statusField;

	/**
	 * Returned by showDialog: replaced by the save outcome on FILEOK, or given the status CANCELED
	 * or REMOVED by cancel and confirmRemove.
	 */
	@NonNull private SaveResult result = new SaveResult();
	private javax.swing.JTextArea descriptionArea;
	/**
	 * Stays empty unless refreshFields finds a file name in the notifier; validateInput accepts
	 * the input at once while it is empty.
	 */
	private String baseName = "";

	/**
	 * Created only when validatedFlag is false; it runs confirmRemove, and it is disabled while
	 * pendingFlag is set.
	 */
	private javax.swing.JButton cancelButton;

	/**
	 * Set while the manual-edit option is selected; such entries are tagged as pending.
	 *
	 * @see #buildTagText()
	 */
	private boolean pendingFlag;
	/**
	 * Created only in validation mode or test mode, and enabled only while the description is not
	 * empty.
	 */
	private JButton removeButton;

	/**
	 * Keeps at most one of the two mode radio buttons selected.
	 */
	private final javax.swing.ButtonGroup modeGroup = new javax.swing.ButtonGroup();
	/**
	 * Read once in the constructor; it selects the branch of the mode switch in initComponents.
	 */
	private ValidationMode mode = ValidationMode.DEFAULT;
	private FileValidationWatcher configuration;
	private EntryValidator registry;

	/**
	 * Set when the dialog is opened in validation mode; such entries are tagged as validated.
	 */
	private boolean validatedFlag = false;

	/**
	 * The entry shown in the form, if any.
	 */
	@Nullable
	private CacheEntry currentDocument;

	/**
	 * Item 0 is the documents directory itself and is drawn blank; submit uses the selected File
	 * as the parent folder of the entry.
	 */
	JComboBox<File> folderCombo;
	JTextField spareField = new JTextField();

	/**
	 * currentDocument is set before initComponents because refreshFields, which runs at the end of
	 * it, reads that field.
	 */
	public DocumentDialog(@Nullable java.awt.Window window, @NonNull AppDirs ev, @NonNull ChangeNotifier n) {
		this(window, ev, false, n);

		this.currentDocument = loadDocument(properties);
		initComponents(window);
	}

	/**
	 * The entry's own notifier is used, and t becomes validatedFlag; this constructor does not
	 * build the components, so initComponents must still run before the form has content.
	 */
	public DocumentDialog(@Nullable java.awt.Window window, @NonNull AppDirs eu, @NonNull CacheEntry u, boolean t) {
		this(window, eu, t, u.getNotifier(true));

		this.currentDocument = u;
	}

    /**
     * APPLICATION_MODAL blocks input to every other window of the application while the dialog is
     * shown, and it makes setVisible(true) wait until the dialog closes.
     */
    private DocumentDialog(@Nullable java.awt.Window window, @NonNull AppDirs eu, boolean t, @NonNull ChangeNotifier n) {
		super(window, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
		this.properties = Objects.requireNonNull(n);
		this.document = Objects.requireNonNull(eu);
		setIconImage(java.awt.Toolkit.getDefaultToolkit().getImage(DocumentDialog.class.getResource(strings[75])));

		//on close operation
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// The mode and the validator are read only here, so later changes to the watcher do not
		// affect an open dialog.
		configuration = AppContext2.getInstance().getValidationWatcher();
		mode = configuration.getValidationMode();
		registry = configuration.getValidator();

		this.validatedFlag = t;
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has the focus.
		KeyStroke keyStroke = javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(cancelListener, keyStroke, javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new WindowCloser(this));
	}

	/**
	 * Returns null for a null notifier or a missing file value; otherwise it returns whatever the
	 * file table finds at that path, which may also be null.
	 */
	protected static CacheEntry loadDocument(ChangeNotifier n) {
		if(n == null) {
			return null;
		}

		final Object value = n.getValue(DatesDialog.KEY_FILE);
		CacheEntry u = null;

		if(value != null) {
			final Path path = Paths.get(value.toString());
			u = AppContext2.getInstance().getFileTable().findItem(path);
		}

		return u;
	}

	/**
	 * Builds the panels from top to bottom and calls refreshFields last, once every field it
	 * writes exists; any exception is logged and leaves the dialog partly built.
	 */
	public final void initComponents(java.awt.Window parent) {
		boolean x = FileTable.isTestMode();

		try {
			setBounds(100, 100, 550, 400);
			ContentLayout f = new ContentLayout(strings[73], strings[102], strings[79]);
			getContentPane().setLayout(f.toLayoutManager());
			javax.swing.JPanel jm = new JPanel();
			jm.setFocusTraversalKeysEnabled(false);
			jm.setBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED, null, null));
			getContentPane().add(jm, strings[64]);

			jm.setLayout(new MigLayout("", strings[13], strings[19]));
			
			javax.swing.JLabel infoLabel = new javax.swing.JLabel(Messages.get(strings[48], new Object[0]));
			jm.add(infoLabel, strings[62]);

			javax.swing.JRadioButton manualEdit = new JRadioButton(Messages.get(strings[56], new Object[0]));
			javax.swing.JRadioButton applyValidation = new JRadioButton(Messages.get(strings[89], new Object[0]));

			pathField = new JTextField();
			pathField.setEnabled(false);
			pathField.setEditable(false);

			// Shared by both radio buttons: manual edit sets pendingFlag, validation clears it,
			// and the path field stays disabled in both cases.
			java.awt.event.ActionListener actionListener = e -> {
				if (manualEdit.isSelected()) {
					pendingFlag = true;
					pathField.setEnabled(false);
				}

				if (applyValidation.isSelected()) {
					pendingFlag = false;
					pathField.setEnabled(false);
				}
			};

			modeGroup.add(manualEdit);
			jm.add(manualEdit, strings[103]);

			manualEdit.addActionListener(actionListener);

			// Validation is the preselected choice; the mode switch below may change it.
			applyValidation.setSelected(true);
			modeGroup.add(applyValidation);
			jm.add(applyValidation, strings[46]);

			applyValidation.addActionListener(actionListener);

			// with the test flag set each case continues into the next one
			switch (mode) {
				// Only validation is allowed here, so manual edit is disabled and nothing is
				// pending.
				case DEFAULT:
					if (!applyValidation.isSelected()) {
						applyValidation.setSelected(true);
					}

					applyValidation.setEnabled(true);
					manualEdit.setEnabled(false);
					pendingFlag = false;

					if (!x) {
						break;
					}

				// setSelected fires no ActionEvent, so pendingFlag is set directly here rather
				// than through the shared listener.
				case MANDATORYVALIDATION:
					if (!manualEdit.isSelected()) {
						manualEdit.setSelected(true);
					}

					applyValidation.setEnabled(false);
					pendingFlag = true;

					if (!x) {
						break;
					}

				// Both choices are open, unless the notifier state names a pending, refused or
				// validated result; then doClick forces manual edit and, through the listener,
				// sets pendingFlag.
				case VALIDATION:
					applyValidation.setEnabled(true);
					manualEdit.setEnabled(true);
					pendingFlag = false;

					if (!isPendingState(properties)) {
						break;
					}

					applyValidation.setEnabled(false);
					applyValidation.setSelected(false);
					manualEdit.doClick();

					if (!x) {
						break;
					}

				// Reached for a mode not handled above, and after the validation case when the
				// test flag is set.
				default:
					if (Log.LOGGER != null) {
						Log.LOGGER.error(strings[68]);
					}

					break;
			}

			// doClick selects manual edit and runs the listener, so pendingFlag becomes true
			// before both choices are hidden.
			if(validatedFlag) {
				manualEdit.doClick();
				manualEdit.setVisible(false);
				applyValidation.setVisible(false);

				infoLabel.setText(strings[1]);
			}
			
			javax.swing.JPanel externalPanel = new JPanel();
			getContentPane().add(externalPanel, strings[22]);
			externalPanel.setLayout(new MigLayout("", strings[25], strings[87]));

			javax.swing.JLabel entryIcon = new JLabel("");
			entryIcon.setIcon(IconLoader.load(strings[99], strings[21], 18));
			externalPanel.add(entryIcon, strings[104]);
			externalPanel.add(pathField, strings[77]);

			// Prefills the folder with the parent of the notifier's file, or with the documents
			// directory.
			Path outer = getDefaultDirectory();
			if(!EmptyUtil.isEmpty(outer)) {
				pathField.setText(outer.toString());
			}

			listFolders();

			javax.swing.JPanel inputPanel = new javax.swing.JPanel();
			getContentPane().add(inputPanel, strings[59]);

			inputPanel.setLayout(new MigLayout("", strings[82], strings[65]));
			inputPanel.add(new javax.swing.JLabel(Messages.get(strings[2], new Object[0])), strings[26]);

			nameField = new javax.swing.JTextField();
			inputPanel.add(nameField, strings[36]);

			inputPanel.add(new javax.swing.JLabel(Messages.get(strings[14], new Object[0])), strings[93]);

			inputPanel.add(new javax.swing.JLabel(Messages.get(strings[105], new Object[0])), strings[74]);

			statusField = new javax.swing.JTextField();
			statusField.setEditable(false);
			inputPanel.add(statusField, strings[33]);

			tagField = new JTextField();
			inputPanel.add(tagField, strings[109]);

			javax.swing.JPanel grandPanel = new javax.swing.JPanel();
			grandPanel.setBorder(new javax.swing.border.TitledBorder(null, Messages.get(strings[67], new Object[0]),
																	  javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP,
																	  null, null));
			getContentPane().add(grandPanel, strings[30]);
			grandPanel.setLayout(new MigLayout(strings[72], strings[63], strings[63]));
			descriptionArea = new JTextArea();
			// Each edit of the description re-enables or disables the remove button.
			ComponentUtil.onChange(descriptionArea, e -> {
				updateRemoveButton();
			});
			grandPanel.add(descriptionArea, strings[77]);

			javax.swing.JPanel basePanel = new javax.swing.JPanel();
			getContentPane().add(basePanel, strings[29]);
			basePanel.setLayout(new MigLayout("", strings[71], strings[34]));

			// The checkbox is disabled and has no listener, so it only displays its label.
			javax.swing.JCheckBox createFileCheckBox = new javax.swing.JCheckBox(Messages.get(strings[10], new Object[0]));
			createFileCheckBox.setEnabled(false);
			basePanel.add(createFileCheckBox, strings[26]);


			javax.swing.JPanel dato = new javax.swing.JPanel();
			getContentPane().add(dato, strings[50]);
			dato.setLayout(new MigLayout(strings[9], strings[107], strings[63]));
			// With both conditions true, the second button replaces the first before either is
			// added, so only one confirm button ends up in the panel.
			if (!validatedFlag) {
				confirmButton =  new javax.swing.JButton(Messages.get(strings[47], new Object[0]));
				confirmButton.setIcon(IconLoader.load(strings[5], strings[97], 16));
			}
			if (validatedFlag || x) {
				confirmButton =  new javax.swing.JButton(Messages.get(strings[40], new Object[0]));
				confirmButton.setIcon(IconLoader.load(strings[43], strings[31], 16));
			}

			confirmButton.setToolTipText(strings[100]);
			confirmButton.setActionCommand(strings[98]);
			confirmButton.setEnabled(true);

			// Without a name, submit is not called; the error dialog is skipped only when a name
			// was given and the live flag is set.
			confirmButton.addActionListener((java.awt.event.ActionEvent e) -> {
                boolean singleTest = FileTable.isLive();
                //A name is required
                if (!nameField.getText().isEmpty()) {
                    submit();
					if(singleTest) {
						return;
					}
                }

                javax.swing.JOptionPane.showMessageDialog(this, strings[76], strings[15],
                        javax.swing.JOptionPane.ERROR_MESSAGE);
            });

			dato.add(confirmButton, strings[17]);

            JButton closeButton =  new javax.swing.JButton(Messages.get(strings[52], new Object[0]));

			closeButton.setIcon(IconLoader.load(strings[5], strings[94], 16));
			closeButton.setActionCommand(strings[108]);

			// Same path as Escape: cancel may ask for confirmation before closing.
			closeButton.addActionListener((java.awt.event.ActionEvent e) -> {
                cancel();
            });
			closeButton.setToolTipText(strings[66]);

			dato.add(closeButton, strings[77]);
			if (!validatedFlag) {
				cancelButton =  new javax.swing.JButton(Messages.get(strings[78], new Object[0]));
				cancelButton.setIcon(IconLoader.load(strings[5], strings[23], 24));
				cancelButton.setRolloverIcon(IconLoader.load(strings[5], strings[55], 24));
				cancelButton.setActionCommand(strings[11]);
                cancelButton.addActionListener(ae -> confirmRemove());
				dato.add(cancelButton, strings[69]);
			}
			if (validatedFlag || x) {
                removeButton = new javax.swing.JButton(Messages.get(strings[27], new Object[0]));
                removeButton.setEnabled(!descriptionArea.getText().isEmpty());
                removeButton.setIcon(IconLoader.load(strings[45],
                        strings[85], 24));
                removeButton.setRolloverIcon(IconLoader.load(strings[45],
                        strings[61], 24));
                removeButton.setActionCommand(strings[86]);
                // Writes the description into the entry, hands it to the validator, notifies the
                // file table's listeners and closes; with no entry it logs an error.
                removeButton.addActionListener((java.awt.event.ActionEvent e) -> {
                    boolean check = FileTable.isTestMode();
                    if(currentDocument != null) {
                        currentDocument.setDescription(descriptionArea.getText());
                        registry.setItem(currentDocument);
                        AppContext2.getInstance().getFileTable().notifyListeners(currentDocument);
                        closeDialog();
						if (!check) {
							return;
						}
                    }

                    if (Log.LOGGER != null) {
						Log.LOGGER.error(strings[42]);
					}
                });

				dato.add(removeButton, strings[96]);
			}

			// A pending entry cannot be removed from this dialog.
			if (cancelButton != null &&
				pendingFlag) {
				cancelButton.setEnabled(false);
			}

			setLocationRelativeTo(parent);
			refreshFields();

		} catch (Exception e) {
			Log.LOGGER.error(Log.stackTrace(e));
		}
	}

	/**
	 * Passes an empty array as the fallback, so the combo starts empty when the documents
	 * directory cannot be listed.
	 */
	private void listFolders() {
		File[] items = listFolders(new File[0]);

		javax.swing.JPanel basePanel = new javax.swing.JPanel();
		getContentPane().add(basePanel, strings[3]);
		basePanel.setLayout(new MigLayout("", strings[101], strings[71]));

		javax.swing.JLabel infoLabel = new javax.swing.JLabel(Messages.get(strings[6], new Object[0]));
		basePanel.add(infoLabel, strings[60]);

		folderCombo = new JComboBox<File>(items);
		// Index 0 in the open list, or the closed combo (index -1) while item 0 is selected, shows
		// a single space, so the documents directory itself has no visible name; other folders
		// show their last name component.
		folderCombo.setRenderer((list, value, i, isSelected, cellHasFocus) -> {
            boolean x = FileTable.isTestMode();
            JLabel label = new JLabel();

            if(value != null) {
				if((i == -1 &&
					folderCombo .getSelectedIndex() == 0) ||
					i == 0) {
					label.setText(" ");
					if(!x) {
						return  label;
					}
				}

				label.setText(value.getName());
			}

			return label;
        });
		// Every change of selection, including the preselection below, copies the folder path into
		// pathField.
		folderCombo.addActionListener(e -> {
			if(folderCombo.getSelectedItem() != null) {
				pathField.setText(folderCombo.getSelectedItem().toString());
			}
		});
		// JComboBox selects only an item equal to one in its list, so the selection stays as it
		// was when the default directory is not one of the listed folders.
		folderCombo.setSelectedItem(getDefaultDirectory().toFile());
		basePanel.add(folderCombo, strings[96]);

		JButton addButton =  new javax.swing.JButton(strings[8]);
		// After a folder is created, the model is rebuilt from a fresh listing, with the old items
		// as fallback, and the new folder is selected.
		addButton.addActionListener(e -> {
            boolean y = FileTable.isLive();
            Path shaft = promptNewFolder();
            if(shaft != null) {
                DefaultComboBoxModel model = (DefaultComboBoxModel) folderCombo.getModel();
                model.removeAllElements();
                File[] folders = listFolders(items);
                int i = 0;
                // without the live flag the first folder is added before the bounds check
                if (!y) {
                    model.addElement(folders[i]);
                    i++;
                }
                for(; i < folders.length; i++) {
                    model.addElement(folders[i]);
                }
                model.setSelectedItem(shaft.toFile());
            }
        });
		basePanel.add(addButton, strings[53]);

		// A read-only notifier blocks both the choice of a folder and the creation of one.
		folderCombo.setEnabled(!properties.isReadOnly());
		addButton.setEnabled(!properties.isReadOnly());
	}

	/**
	 * For a file value such as "docs/a/report.txt" the parent "docs/a" is returned; a bare name
	 * like "report.txt" has no parent, so the documents directory is used.
	 */
	private Path getDefaultDirectory() {
		final Path fileName = Paths.get(properties.getField(DatesDialog.KEY_FILE));
		Path direct = null;

		if(fileName != null) {
			direct = fileName.getParent();
		}

		if(direct == null) {
			direct = document.getDocumentsDir();
		}

		return direct;
	}

	/**
	 * Returns the created folder under the documents directory, or null when the input is blank or
	 * creating it fails.
	 */
	public Path promptNewFolder() {
		boolean numTest = FileTable.isTestMode();

		String popupTitle = Messages.get(strings[35], new Object[0]);

		// Runs on the name typed in the folder dialog: a pattern match, a blank name or an
		// existing folder shows a message and keeps the dialog open; any other name disposes it.
		Consumer<FolderDialog> action = np -> {
			String text = np.getName();

			if (Pattern.compile(strings[49]).matcher(text).find()) {
				np.setMessage(Messages.get(strings[32], new Object[0]));
				// Packing later lets the dialog resize to the new message after the current event
				// has finished.
				SwingUtilities.invokeLater(np::pack);
				return;
			}

            final Path nextInput = document.getDocumentsDir().resolve(text);

            if (EmptyUtil.isBlank(text)) {
				np.setMessage(Messages.get(strings[7], new Object[0]));
			} else if (PathUtil.exists(nextInput)) {
				np.setMessage(Messages.get(strings[0], new Object[0]));
				SwingUtilities.invokeLater(np::pack);
            } else {
				np.dispose();
			}
		};

		FolderDialog np = new FolderDialog(popupTitle,
                Messages.get(strings[91], new Object[0]),
                action);

        String input = PathUtil.sanitize(np.show(this)).toString();
        Path shaft = null;

		try {
			if(!EmptyUtil.isBlank(input)) {
				if(PathUtil.exists(shaft)) {
					Log.LOGGER.error(Messages.get(strings[51], new Object[0]));
					if(!numTest) {
						return shaft;
					}
				}

				shaft = document.getDocumentsDir().resolve(input);
				// createDirectories also creates missing parents and does not fail when the
				// directory already exists.
				shaft = Files.createDirectories(shaft);
			}
		} catch (Exception e) {
            Log.LOGGER.error(Messages.get(strings[80], new Object[0]));
        }

		return shaft;
	}

	/**
	 * Lists the documents directory followed by its subfolders.
	 * @param valid
	 *             returned as is when the documents directory can't be listed
	 *
	 * @return the documents directory and its subfolders.
	 */
	private File[] listFolders(@NonNull File[] valid) {
        // For a documents directory with three subfolders the result has four slots: the directory
        // at 0, then the subfolders in the order listFiles gives them.
        boolean singleTest = FileTable.isLive();
		File choice;
		Path prefix = document.getDocumentsDir();

		// The fallback array is returned unchanged when the directory is null, missing or not a
		// directory, or when listFiles returns null.
		if(prefix != null) {
			choice = prefix.toFile();
			if(choice != null && choice.exists() &&
					choice.isDirectory()) {
				File[] contents = choice.listFiles(File::isDirectory);

                if(contents != null) {
					valid = new File[contents.length + 1];

					valid[0] = document.getDocumentsDir().toFile();

					int i = 1;
					// without the live flag the first folder is copied before the bounds check
					if(!singleTest) {
						valid[i] = contents[i - 1];
						i++;
					}
					for (; i <= contents.length; i++) {
						valid[i] = contents[i - 1];
					}
				}
			}
		}

		return valid;
	}

	/**
	 * removeButton is null when the dialog was built outside validation and test mode.
	 */
	private void updateRemoveButton() {
		if(removeButton != null) {
			removeButton.setEnabled(!descriptionArea.getText().isEmpty());
		}
	}

	/**
	 * Fills the form fields from the current entry, or with default values when there is none.
	 */
	private void refreshFields() {
		// Uses the existing entry's file name without its extension and its status text, or else
		// builds defaults from the default name, the user name and the notifier's prefix and
		// fields.
		boolean singleTest = FileTable.isLive();
		String date, extraDetail = null;
		String title = null;

		try {
			// Both the changed flag and the remove button start reset before the fields are filled
			// again.
			changed = false;
			if(cancelButton != null) {
				cancelButton.setVisible(false);
			}

			date = properties.getPrefix();

			boolean useDefaults = currentDocument == null;
            if(currentDocument != null) {
                setTitle(Messages.get(strings[92], new Object[0]));
				extraDetail = currentDocument.getStatusText();
				title = PathUtil.stripExtension(currentDocument.getPath().getFileName().toString());

                if(cancelButton != null) {
                    if(properties.isReadOnly()) {
                        cancelButton.setVisible(true);
                        // without the live flag the default values are applied as well
                        useDefaults = !singleTest;
                    }
                }
			}

            // For a notifier file "docs/report.txt", FilenameUtils.getBaseName gives "report",
            // which replaces the built title and is kept in baseName.
            if(useDefaults) {
                setTitle(Messages.get(strings[28], new Object[0]));
                extraDetail = getDefaultName();
                String prefix = document.getUserName();
                String suffix = strings[4] + extraDetail;
                // The user name is appended only when it differs from the default name, so it is
                // never shown twice.
                if (!extraDetail.equals(prefix)) {
                    suffix = suffix + strings[16] + prefix + "";
                }

                title = properties.getPrefix() + suffix;
				final String fileName = properties.getField(DatesDialog.KEY_FILE);

				if(!EmptyUtil.isBlank(fileName)) {
					baseName = FilenameUtils.getBaseName(fileName);
                    title = baseName;
                    // In validation mode the tag keeps the default name instead of the notifier's
                    // note.
                    if(!validatedFlag) {
						extraDetail = properties.getField(DatesDialog.KEY_NOTE);
					}

					if (cancelButton != null) {
						cancelButton.setVisible(true);
					}
					confirmButton.setText(Messages.get(strings[106], new Object[0]));
				}
            }

			statusField.setText(date);
			statusField.setToolTipText(strings[83]);

			tagField.setText(extraDetail);
			tagField.setToolTipText(strings[44]);

            // The same sanitizing is applied again in submit, so what is shown matches the name
            // used for the file.
            final String name = PathUtil.sanitize(title).toString();
			nameField.setText(name);
			nameField.setToolTipText(strings[38]);

			descriptionArea.setText(currentDocument != null ? currentDocument.getDescription() : "");
			descriptionArea.setToolTipText(strings[57]);

			Path outer = getDefaultDirectory();
			if(!EmptyUtil.isEmpty(outer)) {
				pathField.setText(outer.toString());
			}

			pathField.setToolTipText(strings[37]);
		} catch (Exception e) {
			Log.LOGGER.error(strings[39] + Log.stackTrace(e));
		}
	}

	/**
	 * Falls back to the user name when the configured default name is blank.
	 */
	private String getDefaultName() {
		String title = document.getDefaultName();
		if(EmptyUtil.isBlank(title)) {
            title = document.getUserName();
        }

		return title;
	}

	/**
	 * Creates or updates the entry from the form values and closes the dialog.
	 *
	 * @see CacheEntry
	 */
	public void submit() {
		String infoHeader;

		// Returns without closing or reporting anything when no folder is selected.
		if(folderCombo.getSelectedItem() == null) {
			return;
		}

		Path folderChoice = ((File) folderCombo.getSelectedItem()).toPath();

		final String name = PathUtil.sanitize(nameField.getText()).toString();

		// The file table is searched at the formatted file name inside the chosen folder; only
		// when nothing is found is a new entry created.
		final Path location = folderChoice.resolve(FileNameFormat.DEFAULT.format(name, false));
		currentDocument = AppContext2.getInstance().getFileTable().findItem(location);

		if(currentDocument == null) {
			createDocument(folderChoice, name);
		}

		// applyFormValues needs a non-null entry, which the lookup or createDocument has just
		// provided.
		applyFormValues();

		//Validation data
		if(!validateInput()) {
			return;
		}

		infoHeader = buildTagText();
		String status = tagField.getText();
		String slot = "";
		// Pending or validated entries pass this flag to DocumentFactory.
		boolean del = pendingFlag || validatedFlag;

		SaveResult av = DocumentFactory.create(this, properties, document, name, folderChoice,
						status, slot, descriptionArea.getText(), currentDocument, del, infoHeader);

		//An entry left in error state is reset when linked and saved again
		if(currentDocument.getStatus() != null &&
		   currentDocument.getStatus().equals(EntryStatus.ERROR)) {
			if(PathUtil.isLinked(location)) {
				currentDocument.setStatus(null, true);
			}
			currentDocument.save();
		}

		// The dialog closes after this even when the save failed and an error message was shown.
		handleResult(av);

		closeDialog();
	}

	/**
	 * setVisible(false) also unregisters the dialog from the workspace through the override below.
	 */
	public void closeDialog() {
		this.setVisible(false);
		this.dispose();
	}

	/**
     * Creates a new entry in the given folder from the form values.
     *
	 * @param location
	 *             the folder of the new entry
	 * @param title
	 *             {@link DocumentDialog nameField} value
     */
    public void createDocument(Path location, String title) {
        // The stored file name is the folder's last name component, or empty when the folder has
        // none.
        DataSource notifier = properties.getDataSource();
		final String filename = location != null && location.getFileName() != null ? location.getFileName().toString() : "";

        currentDocument = CacheEntry.create(location.resolve(title + strings[88]), ChangeSource.Subscriptions,
                notifier);

		if(validatedFlag) {
            currentDocument.setStatus(EntryStatus.PENDING, true);
        }

		currentDocument.setName(title);
		currentDocument.setOwner(properties.getAuthor());

        // Creator and modifier come from the global AppDirs instance, not from the one given to
        // the constructor.
        currentDocument.setCreator(AppDirs.get().getUserName());
        currentDocument.setModifier(AppDirs.get().getUserName());

        currentDocument.setLocation(document.getAppPath());
        currentDocument.setActive(ConfigDefaults.getKeyBeta());

		currentDocument.setFileName(filename);
	}

	/**
	 * Copies the form values into the {@linkplain #currentDocument current entry}.
	 */
	private void applyFormValues() {
		// The timestamp is the time of saving, and the change state is marked up to date.
		properties.setTimestamp(new Date(), false);
		currentDocument.setOwner(properties.getAuthor());
		currentDocument.setDescription(descriptionArea.getText());
		currentDocument.setChange(EntryChange.UP_TO_DATE);
	}

	/**
	 * False when there is no entry; otherwise the entry decides through isLive.
	 */
	public boolean hasDocument() {
		return currentDocument != null ? currentDocument.isLive() : false;
	}

	/**
	 * Checks whether the form input may be saved.
	 *
	 * @return {@code (true)} if the input is considered valid.
	 */
	private boolean validateInput() {
		// Accepts at once when the notifier had no file name; a missing validator accepts too when
		// the live flag is set.
		boolean singleTest = FileTable.isLive();

		if(baseName.isEmpty()) {
			return true;
		}

		if(registry == null) {
            hasDocument();
            if (singleTest) {
				return true;
			}
		}


		// A pending entry is refused in validation-process mode: the confirm button stays disabled
		// and an error dialog is shown.
		if (pendingFlag && properties.getConfig().getMode() == ChangeSource.ValidationProcess.code()) {
            //Pending entries are refused in validation-process mode
            confirmButton.setEnabled(false);
			javax.swing.JOptionPane.showMessageDialog(this, strings[110],
					strings[90], javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Builds the tag text marking pending or validated entries.
	 *
	 * @return the tag text, empty when the entry is neither pending nor validated.
	 */
	private String buildTagText() {
		// When both flags are set, as doClick makes them in validation mode, the validated text
		// replaces the pending one.
		String marker;
		String state = "";

		if(pendingFlag) {
			marker = String.valueOf(ValidationState.Pending);
			state = strings[20] + marker;
		}

		if(validatedFlag) {
			marker = String.valueOf(ValidationState.Validated);
			// The entry's size ends the tag text, so a size of 2048 makes it end in "2048"; the
			// file table's listeners are notified as a side effect.
			long dato = currentDocument.getSize();
			final String marshal = strings[12] + marker + strings[81] + dato;
			state = marshal;

			AppContext2.getInstance().getFileTable().notifyListeners(currentDocument);
		}

		return state;
	}

	/**
	 * Keeps a successful result and registers the entry; otherwise reports the error.
	 *
	 * @param saveResult
	 *             the save outcome, kept as {@linkplain #result} on success
	 * @see #showDialog()
	 */
	private void handleResult(@NonNull SaveResult saveResult) {
		// On FILEOK the result is kept and the entry added to the file table; validated entries
		// are also registered with the validator.
		boolean singleTest = FileTable.isLive();

		if(saveResult.getStatus() == CheckResult.FILEOK) {
			result = saveResult;
			AppContext2.getInstance().getFileTable().addItem(currentDocument);
			if(!validatedFlag) {
				return;
			}

			registry.addListener(currentDocument);
			// For a validated entry the error report and message still follow unless the live flag
			// is set.
			if(singleTest) {
				return;
			}
		}

		(saveResult.getError()).report(Messages.get(strings[95], new Object[0]));
		javax.swing.JOptionPane.showMessageDialog(this,  Messages.get(strings[24], new Object[0]),
				Messages.get(strings[54], new Object[0]), javax.swing.JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * With no changes actionNo stays 0 and the dialog closes at once; closing the confirmation
	 * with its title-bar button returns -1 and keeps the dialog open.
	 */
	final void cancel() {
		int actionNo = 0;
		if (changed) {
			actionNo = javax.swing.JOptionPane.showConfirmDialog(this, Messages.get(strings[84], new Object[0]),
					Messages.get("", new Object[0]), javax.swing.JOptionPane.OK_CANCEL_OPTION);
		}

		if (actionNo == 0) {
			result.setStatus(CheckResult.CANCELED);
			closeDialog();
		}
	}

	/**
	 * Asks for confirmation and marks the entry as removed.
	 */
	private ProcessResult confirmRemove() {
		// OK closes with REMOVED and returns SUCCESS only for a live entry; otherwise a warning
		// gives FAIL, and any other answer gives SKIP.
		int actionNo;

		actionNo = javax.swing.JOptionPane.showConfirmDialog(this, Messages.get(strings[41], new Object[0]),
				Messages.get(strings[70], new Object[0]), javax.swing.JOptionPane.OK_CANCEL_OPTION);

		if(actionNo == 0) {
			if(hasDocument()) {
				result.setStatus(CheckResult.REMOVED);
				closeDialog();
				return ProcessResult.SUCCESS;
			}
			else {
				javax.swing.JOptionPane.showMessageDialog(this, strings[18],
						strings[58], javax.swing.JOptionPane.WARNING_MESSAGE);
				return ProcessResult.FAIL;
			}
		}

		return ProcessResult.SKIP;
	}

	/**
     * Checks the notifier state against the in/out pending, refused and validated results.
     *
     * @return {@code (true)} if the state names any of them.
     */
	private static boolean isPendingState(ChangeNotifier n) {
		// The state is upper-cased before each check, so "InPending" matches INPENDING; a null
		// state is never pending.
		if(n.getState() == null) {
			return false;
		}

		if (n.getState().toUpperCase().contains(CheckResult.INPENDING.name()) ||
			n.getState().toUpperCase().contains(CheckResult.INREFUSED.name()) ||
			n.getState().toUpperCase().contains(CheckResult.INVALIDATED.name()) ||
			n.getState().toUpperCase().contains(CheckResult.OUTPENDING.name()) ||
			n.getState().toUpperCase().contains(CheckResult.OUTREFUSED.name()) ||
			n.getState().toUpperCase().contains(CheckResult.OUTVALIDATED.name())) {
			return true;
		}

		return false;
	}

	/**
     * Shows the modal dialog and returns its result once it is closed.
     *
	 * @return modal dialog result value
	 *
	 * @see #result
	 * @see SaveResult
	 */
	public SaveResult showDialog() {
		// Because the dialog is modal, setVisible blocks until it closes, so the returned result
		// is final.
		setVisible(true);
		return result;
	}

	/**
	 * Registers the dialog with the workspace while it is shown.
	 *
	 * @param b visibility flag
	 */
	@Override
	public void setVisible(boolean b) {
		// Registration must come before super.setVisible, which blocks for a modal dialog until it
		// closes; in test mode the dialog is unregistered again at once.
		boolean x = FileTable.isTestMode();

		if(b) {
			Workspace.getRegistry().register(this);

			if (x) {
				Workspace.getRegistry().unregister(this);
			}
		} else {
			Workspace.getRegistry().unregister(this);
		}

		super.setVisible(b);
	}

	@Override
	public boolean handleKey(java.awt.event.KeyEvent e) {
		return true;
	}


	/** Decoded string table, looked up by index */
	private static final String strings[];

	static {
		// 9 * 12 + 3 gives 111 slots, filled in order over two blocks.
		String definitions[] = new String[9 * 12 + 3];

		int index = 0;
		String data = "";
		// The first block uses key 123 and starts with a chunk length of 44, the value of ','.
		int key = 123;
		int len = data.length();
		int tag = ',';
		int next = -1;
		boolean lastBlock = false;

		while (true)
		{
			next++;
			// Each chunk is tag characters long and begins just after the character that gave its
			// length.
			char[] target = data.substring(next, next + tag).toCharArray();
			int divider = 0;

			// each character is XORed with the block key and a seven-step mask
			do {
				// The mask cycles with the position in the chunk modulo 7 and is combined with the
				// block key.
				int multi = switch (divider % 7) { case 0 -> 0x24; case 1 -> 0x78; case 2 -> 0x4b; case 3 -> 0x3; case 4 -> 0x26; case 5 -> 0x7; default -> 0x31; };

				target[divider] = (char)(target[divider] ^ (key ^ multi));
				divider++;
			} while (divider < target.length);

			definitions[index++] = new String(target).intern();
			next += tag;

			// The character right after a chunk gives the length of the next chunk.
			if (next < len) {
				tag = data.charAt(next);
				continue;
			}

			if (lastBlock) {
				break;
			}

			// second block
			data = "";
			len = data.length();
			tag = '\r';
			key = 11;
			next = -1;
			lastBlock = true;
		}
		strings = definitions;
	}


}
