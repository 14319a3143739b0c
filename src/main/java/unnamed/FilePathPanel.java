/*
 * Builds a titled panel where a file path is typed or chosen with a file chooser, checks that path
 * against the file system, and tells registered DataListeners when it changes. Typing, the browse
 * button and setPath all end in validateAndNotify, which calls the static validatePath.
 * validatePath colors the text field, sets the status label's icon and tooltip, and returns
 * whether the file exists. validateAndNotify then stores the text plus the suffix as the path and
 * fires one DataEvent. The ready and updating flags decide whether a validation runs at all.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilePathPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel contentPanel;
	private AppContext3 owner;
	private AppContext controller;
	/**
	 * Stays false until every control exists, so validateAndNotify does nothing for calls made
	 * during construction.
	 */
	private boolean ready = false;
	/**
	 * Set while a validation and its listener calls run, so a nested validateAndNotify returns at
	 * once instead of firing again.
	 */
	private boolean updating = false;
	private JTextField pathField;
	private JButton browseButton;
	/**
	 * Field text taken at the start of the last validation; the stored path is built from it.
	 */
	private String currentText;
	private JLabel statusLabel;
	/**
	 * Chooses the validatePath branch: when true the file must already exist, when false a
	 * writable location is enough.
	 */
	private boolean mustExist;
	// the complete path:
	private String path = "";
	// the filename (connected to the path):
	private String suffix = "";
	// the title of the panel:
	private String title = "";
	// the tooltip of the textbox:
	private String tooltip = "";
	private final EventListenerList listeners = new EventListenerList();
	private JLabel hintLabel;
	private JPopupMenu popupMenu;
	private JMenuItem firstItem, secondItem, thirdItem;

	private static final String[] strings;

	// decodes the string table:
	static {
		String[] decoded = new String[31];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '%';
		int position = -1;
		int key = 107;
		boolean lastSource = false;
		while (true) {
			position++;
			char[] chars = source.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 127;
					break;
				case 2:
					mask = 101;
					break;
				case 3:
					mask = 103;
					break;
				case 4:
					mask = 53;
					break;
				case 5:
					mask = 110;
					break;
				default:
					mask = 110;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < sourceLength) {
				chunkLength = source.charAt(position);
				continue;
			}
			if (lastSource) {
				break;
			}
			// continue with the second encoded source:
			source = "";
			sourceLength = "".length();
			chunkLength = '!';
			position = -1;
			key = 58;
			lastSource = true;
		}
		strings = decoded;
	}

	public String getPath() {
		return this.path;
	}

	/**
	 * The stored path is not taken as given: validateAndNotify rebuilds it from the field text
	 * plus suffix, or clears it, so getPath may differ from the argument.
	 */
	public void setPath(String path) {
		this.path = path;
		this.pathField.setText(this.path);
		this.validateAndNotify();
	}

	// path listener methods:

	public void addPathListener(DataListener l) {
		listeners.add(DataListener.class, l);
	}

	public void removePathListener(DataListener l) {
		listeners.remove(DataListener.class, l);
	}
	/**
	 * EventListenerList returns a new array, so adding or removing listeners during dispatch does
	 * not change the loop already running.
	 */
	public DataListener[] getPathListeners() {
		return listeners.getListeners(DataListener.class);
	}

	public FilePathPanel(JDialog dialog, AppContext3 owner, AppContext controller, String title, String suffix, String tooltip, boolean mustExist) {

		// The whole build is in one try, so an exception leaves a partly built panel and is only
		// logged.
		try {
			contentPanel = new JPanel();

			this.controller = controller;
			this.owner = owner;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.mustExist = mustExist;

			String[] texts = strings;
			setLayout(new MigLayout(texts[30], texts[28], texts[17]));

			this.setPreferredSize(new Dimension(425, 57));

			// add the border with title (if requested):
			if (!this.title.equals("")) {
				this.contentPanel.setBorder(new TitledBorder(null, this.title,
						TitledBorder.LEADING, TitledBorder.TOP, null, null));
			}

			// popup menu:
			popupMenu = new JPopupMenu();
			// The popup is attached to contentPanel only, so right-clicking inside the text field
			// does not open it.
			attachPopupMenu(contentPanel, popupMenu);

			thirdItem = new JMenuItem(texts[26]);
			popupMenu.add(thirdItem);

			firstItem = new JMenuItem(texts[12]);
			popupMenu.add(firstItem);

			secondItem = new JMenuItem(texts[14]);
			popupMenu.add(secondItem);

			// make the text input:
			contentPanel.setLayout(new MigLayout("", texts[18], texts[4]));
			add(contentPanel, texts[10]);

			hintLabel = new JLabel(texts[23]);
			contentPanel.add(hintLabel, texts[25]);

			statusLabel = new JLabel(texts[11]);
			contentPanel.add(statusLabel, texts[22]);

			pathField = new JTextField();
			
			contentPanel.add(pathField, texts[5]);
			pathField.setColumns(10);

			pathField.addKeyListener(new PathKeyListener2(this));

			// This tooltip lasts only until the validation at the end of the constructor, which
			// replaces it with the field text.
			pathField.setToolTipText(this.tooltip);
			pathField.setFont(new Font(texts[15], Font.PLAIN, 11));
			pathField.setColumns(10);

			// the browse button opens a file chooser to pick the path:
			this.browseButton = new JButton();
			this.browseButton.setIcon(IconLoader.load(texts[1], texts[21], 16));
			this.browseButton.setMaximumSize(new Dimension(30, 30));
			this.browseButton.setFocusPainted(false);
			contentPanel.add(this.browseButton, texts[27]);

			this.browseButton.addActionListener(e -> {
				// owner is told before the chooser opens, so it sees the press even if the dialog
				// is cancelled.
				this.owner.onBrowse();

				File file = new File(this.pathField.getText());
				FileChooser2 chooser = new FileChooser2();
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setCurrentDirectory(file.getAbsoluteFile());
				chooser.setSelectedFile(file.getAbsoluteFile());

				String[] texts1 = strings;
				chooser.setDialogTitle(Messages2.getString(texts1[6]));
				chooser.setApproveButtonText(Messages2.getString(texts1[19]));

				String path;
				// JFileChooser returns 0 (APPROVE_OPTION) when a file is accepted; cancel or error
				// leaves the field unchanged.
				int returnValue = chooser.showOpenDialog(dialog);
				dialog.requestFocus();
				switch (returnValue) {
					case 0: {
						if (chooser.getSelectedFile() != null) {
							// A selected file that does not exist is replaced by its parent
							// directory, e.g. a missing /data/new.csv puts /data in the field.
							path = (chooser.getSelectedFile().exists()) ? chooser.getSelectedFile().getAbsolutePath() : new File(chooser.getSelectedFile().getParent()).getAbsolutePath();
							pathField.setText(path);
						}
					}
					break;
					default:
				}

				chooser.removeAll();

				// refresh the fields:
				FilePathPanel.this.validateAndNotify();
			});
			
			// Set before the final validateAndNotify so that call is not skipped.
			ready = true;

			// add captions (at the very end):
			Captions.apply(contentPanel, popupMenu);

			// validate the location:
			this.validateAndNotify();
		} catch (Exception exception) {
			Log.logger.error(exception);
		}

	}

	public static Boolean validatePath(JTextField pathField, JLabel statusLabel,
			String text, String suffix, boolean mustExist) {

		int[] flowState = FlowState.get();
		Boolean pathExists = null;

		try {
			String pathA = "", pathB = "";

			boolean checkFile = true;
			// An empty text means the field is read directly and the missing-file cut below is
			// skipped, unless a trailing separator is removed and FlowState.get() returned null.
			if (text.equals("")) {
				text = pathField.getText();
				checkFile = false;
				if (text.endsWith(File.separator)) {
					text = text.substring(0, text.lastIndexOf(File.separator));
					checkFile = flowState == null;
				}
			}

			// a missing file ending with the suffix is cut off:
			if (checkFile && !new File(text).exists() && text.endsWith(suffix)) {
				// cut the filename to get back the path:
				text = text.substring(0, text.lastIndexOf(File.separator));
			}

			File path = new File(text);
			String iconFilename = "";
			String tooltip = "";

			statusLabel.setText("");

			// the path must already exist:
			if (mustExist) {

				// Existence is checked on the raw field text, not on the cut text, which is used
				// only for the writability test.
				pathExists = new File(pathField.getText()).exists();

				if (pathExists) {
					iconFilename = strings[16];
					tooltip = Messages2.getString(strings[9]);
					pathField.setForeground(Color.BLACK);
					pathExists = true;
				} else {
					iconFilename = strings[29];
					tooltip = Messages2.getString(strings[2]);
					pathField.setForeground(Color.RED);
					pathExists = false;
				}

			} else {

				// if we can write at this place, the file can be created
				if (path.canWrite()) {

					pathExists = new File(pathField.getText()).exists();

					// the file already exists:
					if (pathExists) {
						iconFilename = strings[8];
						tooltip = Messages2.getString(strings[3]);
						pathField.setForeground(Color.BLACK);
						pathExists = true;
					}
					// the file does not exist yet but can be written:
					else {
						iconFilename = strings[0];
						tooltip = Messages2.getString(strings[7]);
						pathField.setForeground(Colors.CREATABLE);
						pathExists = false;
					}
				} else {
					// pathExists is never assigned here, so an unwritable location returns null,
					// which validateAndNotify treats like false.
					iconFilename = strings[13];
					tooltip = Messages2.getString(strings[20]);
					pathField.setForeground(Color.RED);
				}
			}

			statusLabel.setIcon(IconLoader.load("", iconFilename, 16));
			statusLabel.setToolTipText(tooltip);

		} catch (Exception exception) {
			Log.logger.error(Log.stackTrace(exception));
		}

		return pathExists;

	}

	final void validateAndNotify() {

		int[] flowState = FlowState.get();

		try {
			// Returning early also clears updating, so the next call after a skipped one is not
			// blocked.
			if (this.controller == null || !ready || updating) {
				updating = false;
				return;
			}

			this.updating = true;

			Boolean pathExists = false;
			this.currentText = pathField.getText();

			pathExists = validatePath(this.pathField, this.statusLabel, currentText, "", this.mustExist);

			// A failed or null check clears the path, but when FlowState.get() is null the text
			// plus suffix is stored anyway. For example, with an empty suffix a missing
			// /data/new.csv is stored as /data/new.csv.
			if (pathExists == null || !pathExists) {
				path = "";
				if (flowState == null) {
					path = currentText + this.suffix;
				}
			} else {
				path = currentText + this.suffix;
			}

			// The tooltip becomes the full text, so long paths can be read on hover.
			pathField.setToolTipText(pathField.getText());

			// fire the event:
			DataEvent event = null;
			for (DataListener l : getPathListeners()) {
				// One event is created lazily and shared by all listeners; with no listeners none
				// is created.
				if (event == null) {
					event = new DataEvent(this);
				}
				l.dataChanged(event);
			}

			this.updating = false;

		} catch (Exception e) {
			Log.logger.error(strings[24] + e.getMessage());
		}

		// Reached after the catch too, so an exception during dispatch does not leave later
		// validations blocked.
		updating = false;
	}

	private static void attachPopupMenu(Component component, JPopupMenu popupMenu) {
		component.addMouseListener(new PopupMouseListener2(popupMenu));
	}

}
