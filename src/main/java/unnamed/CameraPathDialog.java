/*
 * A Swing dialog for editing one camera path sequence: its name, its position, its playback mode
 * and its list of keyframes. The constructor makes sure a sequence exists and then builds the UI
 * from the build methods below. Those methods read the sequence's name, transform, mode and items.
 * Position fields work in camera space: the sequence's world translation is converted in through
 * the application camera, and on OK it is converted back. Keyframes added with the add button sit
 * in a pending list and in the table, and join the sequence only in onOk. Every label and layout
 * constraint is read by index from the static strings2 table, which is filled when the class
 * loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Matrix42;
import geometry.Vector33;
import geometry.Vector34;
import net.miginfocom.swing.MigLayout;

public class CameraPathDialog extends OptionsFrame {

	/**
	 * Shows tableModel through an ObjectTable; created in buildTablePanel.
	 */
	JTable table;
	/**
	 * Created in buildKeyframeArea and registered as an edit listener, so position edits reach it;
	 * its fields seed each new keyframe.
	 */
	private ObjectPropertiesPanel keyframeEditor = null;

	/**
	 * One row per keyframe, in the column order of buildTablePanel; its row count also numbers new
	 * keyframes.
	 */
	DefaultTableModel tableModel;

	/**
	 * Never null once the constructor has run.
	 */
	EntryRepository sequence;
	/**
	 * Keyframes created with the add button; they stay outside the sequence until onOk passes them
	 * to addKeyframes.
	 */
	private List<Account> addedKeyframes = new ArrayList<Account>();

	// Dialog controls
	private JTextField xDisplay = new JTextField();
	/**
	 * Each receives a rounded copy of its position component on every edit of the matching input
	 * field.
	 */
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();
	/**
	 * Camera-space coordinates that applyFields parses; their text must be a valid float when OK
	 * is pressed.
	 */
	private JTextField zField = new JTextField();
	private JTextField yField = new JTextField();
	private JTextField xField = new JTextField();
	private JTextField nameField = new JTextField();
	/**
	 * Camera-space position, changed in place by the field listeners and sent as the value of
	 * every edit event.
	 */
	private Vector33 position = new Vector33();
	/**
	 * Holds only EditListener entries, added through addEditListener.
	 */
	private final EventListenerList listeners2 = new EventListenerList(); // For
	// camera
	// Item
	// properties
	// listeners
	private ButtonGroup modeGroup = null;
	private JPanel namePanel;
	JPanel cameraPanel;

	/**
	 * May return null; the constructor and onOk both check for that.
	 */
	public List<EntryRepository> getSequences() {
		return config.getSequences();
	}

	/**
	 * Needs modeGroup, which addPositionFields creates; before that this throws. Returns null only
	 * if no button in the group is selected.
	 */
	public JRadioButton getSelectedModeButton() {
		for (Enumeration<AbstractButton> buttons = modeGroup.getElements(); buttons.hasMoreElements();) {
			AbstractButton b = buttons.nextElement();
			if (b.isSelected())
				return (JRadioButton) b;
		}
		return null;
	}

	/**
	 * Skips a listener that is already registered (compared by identity), so it gets each event
	 * once.
	 */
	public void addEditListener(final EditListener listener) {

		EditListener[] listeners = listeners2.getListeners(EditListener.class);
		for (int i = 0; i < listeners.length; ++i) {
			if (listeners[i] == listener)
				return;
		}
		listeners2.add(EditListener.class, listener);

	}

	public void removeEditListener(final EditListener listener) {

		listeners2.remove(EditListener.class, listener);

	}

	/**
	 * EventListenerList returns a new array, so listeners added or removed during dispatch do not
	 * change the loop in progress.
	 */
	public EditListener[] getEditListeners() {

		return listeners2.getListeners(EditListener.class);
	}

	/**
	 * Dialog constructor.
	 */
	public CameraPathDialog(String title, MainWindow3 owner, EntryRepository sequence) {

		// Invoke parent dialog constructor.
		super(title, owner, (byte) 6);

		// Geometric item we're editing.
		this.sequence = sequence;

		// A missing sequence is replaced by a new one under the root, named by the number of
		// existing sequences. For example, three sequences give "3", and a null list gives "0".
		if (sequence == null) {
			Matrix42 m = new Matrix42();
			m.setIdentity();
			this.sequence = new EntryRepository(config.getRoot(), (getSequences() != null ? getSequences()
					.size() : 0) + "", "", 0L, m);

			// The identity matrix passed to the constructor is replaced by a second identity
			// through setTransform.
			Matrix42 parentEntry = new Matrix42();
			parentEntry.setIdentity();
			this.sequence.setTransform(parentEntry);

		}

		// Must run after sequence is set, because the builders read its name, transform, mode and
		// items.
		buildUi();

	}

	@Override
	protected void buildMiddlePanel() {

		this.middlePanel = new ButtonBar(this, (byte) 7);
		contentPanel.add(middlePanel, strings2[49]);
		initMiddlePanel();

	}

	@Override
	protected void onOk() {

		// The confirmation appears only when both the stored items and the pending list are empty;
		// answering NO returns and leaves the dialog open.
		this.okButton.setName(strings2[1]);

		// Alert user if sequencer is empty
		if (sequence.getItems().size() == 0 && addedKeyframes.size() == 0) {
			int answer = JOptionPane.showConfirmDialog(CameraPathDialog.this, strings2[42],
					strings2[65], JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.NO_OPTION)
				return;
		}

		// Runs before addKeyframes, so only keyframes already in the sequence are recomputed
		// against the new transform.
		applyFields();

		// Add any remaining items in the added list
		sequence.addKeyframes(addedKeyframes);

		// If this sequence was shared already (was in list),
		if (config.getSequences().contains(sequence)) {
			// A sequence that is already listed is updated; a new one is added only when a list
			// exists, and otherwise it is stored nowhere.
			config.updateSequence(sequence);
		} else {// It was a new one, so
			// if there are sequences, add it
			if (getSequences() != null) {
				config.addSequence(sequence);
			}
		}

		setVisible(false);

	}

	@Override
	protected void onCancel() {
		// Cancelling only hides the dialog; field edits and pending keyframes are not written to
		// the sequence.
		if (JOptionPane.showConfirmDialog(CameraPathDialog.this, strings2[52],
				strings2[38], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			setVisible(false);
		}
	}

	/**
	 * The name is set first, so if a coordinate field is not numeric, Float.parseFloat throws
	 * after the name has changed. onOk then stops before any keyframes are added.
	 */
	private void applyFields() {

		// Basic item properties.
		sequence.setName(nameField.getText());

		float x = Float.parseFloat(xField.getText());
		float y = Float.parseFloat(yField.getText());
		float z = Float.parseFloat(zField.getText());
		// Reverses the fromWorld conversion done in addPositionFields. The world point becomes a
		// pure translation in column 3, which drops any rotation or scale the old transform had.
		Vector33 toWorld = Application.getInstance().getCamera().toWorld(x, y, z, true);
		Vector34 vec = new Vector34(toWorld);

		Matrix42 translation = new Matrix42();
		translation.setIdentity();
		translation.m03 = vec.x;
		translation.m13 = vec.y;
		translation.m23 = vec.z;
		sequence.setTransform(translation);

		// Update every keyframe of the sequence
		for (BaseItem2 node : sequence.getItems()) {
			Account k = (Account) node;
			k.computeTransform();
			k.refresh();
		}

		// Chooses one of two modes from the selected button's text; any text that does not match
		// gives the second mode.
		if (getSelectedModeButton().getText() == strings2[40])
			sequence.setMode(SequenceMode.valueOf(strings2[55]));
		else
			sequence.setMode(SequenceMode.valueOf(strings2[33]));

	}

	/**
	 * Fills the table from the items already in the sequence. An item that fails the cast or
	 * appendRow is printed and skipped, so the table can have fewer rows than the sequence.
	 */
	public void buildTablePanel(JPanel tabContent, JPanel keyframeList) {

		tabContent.add(keyframeList, strings2[16]);
		keyframeList.setLayout(new MigLayout("", strings2[54], strings2[31]));

		keyframeList.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.WHITE, null),
				strings2[39], TitledBorder.CENTER, TitledBorder.TOP, null,
				null));

		// Second row in keyframes panel: keyframe table
		JScrollPane scrollPane = new JScrollPane();

		keyframeList.add(scrollPane, strings2[30]);

		// Build list of keyframes with matrixes to apply for playback
		Object[] columnNames = { strings2[43], strings2[14], strings2[45],
				strings2[11], strings2[41], strings2[51], strings2[69], strings2[21] };

		tableModel = new RowTableModel2(this, null, columnNames);

		// Accounts
		if (sequence.getItems().size() > 0) {
			// child entries within sequence
			for (Iterator<BaseItem2> childit = sequence.getItems().iterator(); childit
					.hasNext();) {

				Object item = childit.next();
				try {
					Account account = (Account) item;
					appendRow(account);
				} catch (Throwable e) {
					System.out.println(e.toString());
				}

			}
		}

		// Row mouse actions are handled by RowActionListener, which receives the dialog.
		table = new ObjectTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new RowActionListener(this));

	}

	/**
	 * Builds the name panel, the set-camera checkbox (handled by CheckBoxAdapter) and cameraPanel.
	 * cameraPanel's position and mode controls are created enabled.
	 */
	public void buildEditorPanel(JPanel keyframeEditArea) {

		keyframeEditArea.setLayout(new MigLayout("", strings2[60], strings2[0]));

		keyframeEditArea.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.WHITE, null),
				strings2[26], TitledBorder.CENTER, TitledBorder.TOP, null,
				null));

		namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", strings2[54], strings2[31]));
		keyframeEditArea.add(namePanel, strings2[37]);

		JCheckBox chbxSetCamera = new JCheckBox(strings2[22]);

		keyframeEditArea.add(chbxSetCamera, strings2[8]);
		chbxSetCamera.addActionListener(new CheckBoxAdapter(this, keyframeEditArea));

		// Add camera Panel
		cameraPanel = new CameraPanel(this);
		cameraPanel.setLayout(new MigLayout("", strings2[54], strings2[31]));
		// Add camera name
		addNameField(namePanel);
		// Add camera position and status
		addPositionFields(cameraPanel, true);

	}

	/**
	 * Replaces nameField, so that applyFields reads the instance that is on the panel.
	 */
	private void addNameField(JPanel namePanel) {

		// Add name field
		JLabel nameLabel = new JLabel(strings2[57]);
		namePanel.add(nameLabel, strings2[59]);
		nameField = new JTextField();
		nameField.setText(sequence.getName());
		namePanel.add(nameField, strings2[46]);
		nameField.setColumns(10);

	}

	/**
	 * The state flag enables or disables every label, field and radio button created here.
	 */
	private void addPositionFields(JPanel com, boolean state) {

		// x, y and z from viewport camera
		JLabel camlabel = new JLabel(strings2[25]);
		camlabel.setEnabled(state);
		com.add(camlabel, strings2[59]);
		// Add controls for editing position numerically
		// Get camera position if any, else world origin
		Matrix42 camMatrix = sequence.getTransform();

		Vector33 v = new Vector33();

		// Get the view camera from the application
		Camera cam = Application.getInstance().getCamera();
		if (camMatrix != null)
			v = cam.fromWorld(camMatrix.getM03(), camMatrix.getM13(), camMatrix
					.getM23(), true);
		// Copied into a fresh vector, so the listeners change position and not the conversion
		// result.
		this.position = new Vector33(v.x, v.y, v.z);
		// X position
		xField.setEnabled(state);
		com.add(xField, strings2[15]);
		xField.setColumns(10);
		xField.setText(position.x + "");
		// Listen to changes of the field
		final ChangeListener xListener = event -> {
			position.x = (float) Float.parseFloat(xField.getText());
			xDisplay.setText(FormUtils.roundToThousandths(position.x) + "");
			fireEditChanged();

		};
		UiHelper.addTextChangeListener(xField, xListener);
		// Y position
		yField.setEnabled(state);
		com.add(yField, strings2[19]);
		yField.setColumns(10);
		yField.setText(position.y + "");
		// Listen to changes of the field
		final ChangeListener yListener = event -> {
			position.y = (float) Float.parseFloat(yField.getText());
			yDisplay.setText(FormUtils.roundToThousandths(position.y) + "");
			fireEditChanged();
		};
		UiHelper.addTextChangeListener(yField, yListener);
		// Z position
		zField.setEnabled(state);
		com.add(zField, strings2[62]);
		zField.setColumns(10);
		zField.setText(position.z + "");
		// Listen to changes of the field
		final ChangeListener zListener = event -> {
			position.z = (float) Float.parseFloat(zField.getText());
			zDisplay.setText(FormUtils.roundToThousandths(position.z) + "");
			fireEditChanged();
		};
		UiHelper.addTextChangeListener(zField, zListener);
		JLabel statuslabel = new JLabel(strings2[70]);
		statuslabel.setEnabled(state);
		com.add(statuslabel, strings2[36]);

		JRadioButton sequencerModeRadioButton = new JRadioButton(strings2[13]);
		JRadioButton cameraModeRadioButton = new JRadioButton(strings2[20]);

		// Exactly one of the two buttons starts selected, so getSelectedModeButton finds one once
		// the dialog is built.
		if (sequence.getMode() == SequenceMode.Sequenceur_Camera) {
			cameraModeRadioButton.setSelected(true);
		} else {
			sequencerModeRadioButton.setSelected(true);
		}
		modeGroup = new ButtonGroup();
		modeGroup.add(sequencerModeRadioButton);
		modeGroup.add(cameraModeRadioButton);

		sequencerModeRadioButton.setEnabled(state);
		cameraModeRadioButton.setEnabled(state);

		com.add(sequencerModeRadioButton, strings2[2]);
		com.add(cameraModeRadioButton, strings2[12]);

	}

	/**
	 * The editor starts from a blank Account of this sequence. It is registered as edit listener,
	 * general listener and context observer, so it follows position edits and context changes.
	 */
	public void buildKeyframeArea(JPanel container, JPanel keyframeEditArea) {

		JPanel keyframesPanel = new JPanel();

		keyframesPanel.setLayout(new MigLayout("", strings2[54], strings2[31]));
		container.add(keyframesPanel, strings2[9]);

		keyframeEditor = new ObjectPropertiesPanel(this, new Account(sequence));
		addEditListener(keyframeEditor);
		addListener(keyframeEditor);

		context.addObserver(keyframeEditor);

		keyframesPanel.add(keyframeEditor, strings2[5]);

		JButton addButton = new JButton(strings2[53]);

		// Stow from current editor fields into new keyframe, and set in table
		// and in the added list as well
		ActionListener addL = event -> {

			final Account keyframe = new Account(sequence);
			keyframeEditor.applyTarget(keyframe);
			keyframe.setId((tableModel.getRowCount() + 1) + "");
			appendRow(keyframe);

			// Added to the sequence when the dialog is confirmed.
			addedKeyframes.add(keyframe);

		};
		addButton.addActionListener(addL);
		keyframesPanel.add(addButton, strings2[36]);

	}

	/**
	 * Values are built in the same order as the column names. A keyframe without a source gets
	 * empty source name and time, and a null link becomes an empty string.
	 */
	private void appendRow(Account keyframe) {
		String id = keyframe.getId();
		String name = keyframe.getName();
		String type = keyframe.getTarget().getTypeName();
		String sourceName = keyframe.getSource() != null ? keyframe.getSource().getName() : "";
		String Time = keyframe.getSource() != null ? FormUtils.formatCalendar(keyframe.getSource().getCalendar())
		: "";
		String originType = keyframe.getOriginType();
		String origin = String.valueOf(keyframe.getOrigin());
		String Linked = keyframe.getLinked() != null ? keyframe.getLinked() : "";

		Object[] row = { id, name, type, sourceName, Time, originType, origin,
				Linked };
		tableModel.addRow(row);
	}

	@Override
	public String buildDescription() {

		// Joins fixed table entries into one string; the null check runs only if that entry is
		// null.
		String name = strings2[4];

		String result = strings2[61] + strings2[27];
		if (name != null) {
			result += strings2[66] + name + strings2[6];
		}

		result += strings2[18];
		result += strings2[23];
		result += strings2[68];
		result += strings2[10];
		result += strings2[63];
		result += strings2[3];
		result += strings2[48];
		result += strings2[29];
		result += strings2[44];
		result += strings2[34];
		result += strings2[67];
		result += strings2[29];
		result += strings2[24];

		result += strings2[56];
		result += strings2[17];
		result += strings2[29];
		result += strings2[35];
		result += strings2[64];
		result += strings2[29];
		result += strings2[7];
		result += strings2[32];
		result += strings2[29];
		result += strings2[58];
		result += strings2[50];

		// getStrings is null only if setStrings(null) was called after class loading, which set a
		// one-element array.
		if (getStrings() == null)
			Environment.setFlag(!Environment.getFlag());

		return result;

	}

	/**
	 * Sends the same mutable position object to every listener, so a listener that keeps it sees
	 * later edits.
	 */
	private void fireEditChanged() {
		EditEvent event = new EditEvent();
		event.setValue(strings2[28], position);
		for (EditListener listener : getEditListeners()) {
			listener.editChanged(event);
		}
	}

	private void fireEditChangedIfAny() {
		if (null != getEditListeners() && getEditListeners().length > 0) {
			EditEvent event = new EditEvent();
			event.setValue(strings2[47], position);
			for (EditListener listener : getEditListeners()) {
				listener.editChanged(event);
			}
		}
	}

	/**
	 * Gives callers that hold only a dialog access to its config workspace.
	 */
	static Workspace2 getController(CameraPathDialog dialog) {
		return dialog.config;
	}

	/**
	 * Set to a one-element array during class initialisation; read only by getStrings.
	 */
	private static String[] stringBuffer;

	/**
	 * Assigned once, at the end of the static block below.
	 */
	private static final String[] strings2;

	public static void setStrings(String[] strings) {
		stringBuffer = strings;
	}

	public static String[] getStrings() {
		return stringBuffer;
	}

	// Decodes the string table from two encoded blocks of length-prefixed chunks
	static {
		// Reads length-prefixed chunks. Each character is XORed with key ^ mask, where the mask
		// cycles through seven values by position, and the character after a chunk gives the next
		// chunk's length. The first block uses key 36 with stage -1; when it runs out, the second
		// block is read with key 15 and stage 0. When the second block ends, the filled array
		// becomes strings2.
		String[] decoded = new String[71];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = 15;
		int index = -1;
		setStrings(new String[1]);
		outer: while (true) {
			int key = 36;
			index++;
			String chunk = encoded.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int pos = 0;
				do {
					int mask;
					switch (pos % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 40;
						break;
					case 2:
						mask = 16;
						break;
					case 3:
						mask = 7;
						break;
					case 4:
						mask = 69;
						break;
					case 5:
						mask = 33;
						break;
					default:
						mask = 102;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				// Interning makes equal decoded entries share one String instance.
				String value = new String(chars).intern();
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((index += chunkLength) < length) {
						chunkLength = encoded.charAt(index);
						break;
					}
					strings2 = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((index += chunkLength) < length) {
						chunkLength = encoded.charAt(index);
						continue outer;
					}
					// Switches to the second block: its chunks start from a length of 17, and
					// index restarts so the first read begins at 0.
					encoded = "";
					length = encoded.length();
					chunkLength = 17;
					index = -1;
					break;
				}
				key = 15;
				index++;
				chunk = encoded.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}
}
