/*
 * A Swing panel that edits an Account: its name, linked scene object, preset group, a raw value
 * entered in a TimeUnit2 unit, optional group items and a position shown as X/Y/Z fields with
 * displacement labels. The constructor reads the workspace and context from the session, builds
 * the top and main panels, then loads the account into the controls; buildUi must run before
 * refreshFields, which writes into controls buildUi creates. Coordinate edits keep currentPosition
 * and displacement in step with basePosition, and applyTarget writes the form back into an
 * Account. As a workspace, edit and item listener it rebuilds its combos when presets, objects or
 * item data change.
 */
package unnamed;

import annot.NotNull;

import geometry.Atmosphere;
import geometry.Matrix4;
import geometry.Matrix42;
import geometry.Quaternion;
import geometry.Vector33;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class ObjectPropertiesPanel extends JPanel implements EventSink, EditListener, Observer2 {
	protected OptionsFrame session = null;
	protected MainWindow3 actions = null;
	protected Workspace2 document = null;
	protected AppContext view = null;
	protected EntryRepository scene;
	protected Account target;
	private ItemPickerFrame detailsDialog = null;
	/**
	 * Maps each name shown in itemCombo to its Item2; filled alongside the combo model and cleared
	 * whenever that model is rebuilt, so lookups in applyTarget only see the current object's
	 * items.
	 */
	private HashMap<String, Item2> itemsByName = new HashMap();
	private javax.swing.JTextField xField;
	private JTextField yField;
	private JTextField zField;
	/**
	 * Preset matching the group combo's current selection; kept in step by the combo's action
	 * listener and handed to RecordTableFrame and Account.update.
	 */
	private Preset selectedGroup = null;
	private JComboBox objectCombo;
	private JComboBox groupCombo;
	JComboBox itemCombo = null;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField valueField;
	/**
	 * Origin the displacement is measured from; set from the scene matrix translation in the
	 * constructor and replaced by onOriginChanged.
	 */
	private Vector33 basePosition = new Vector33();
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	/**
	 * Position currently shown in the X/Y/Z fields; each field's change listener overwrites one
	 * component with the parsed text.
	 */
	private Vector33 currentPosition = new Vector33();
	/**
	 * Kept as currentPosition minus basePosition by the field listeners, but refreshFields loads
	 * it from the account's second matrix instead.
	 */
	private Vector33 displacement = new Vector33();
	private JCheckBox includeGroupsCheckBox;
	private JPanel topPanel;
	JPanel mainPanel;
	private JCheckBox enableCheckBox;
	/**
	 * Filled once by the static block below; entries supply label and button text, MigLayout
	 * constraints and event value keys, always looked up by index.
	 */
	private static final String[] stringTable;

	// decodes the packed string table
	static {
		// Each character is XORed with the current key and with masks[index % 7], so the seven
		// masks repeat along the chunk (index 7 uses masks[0] again).
		int[] masks = {14, 15, 16, 40, 45, 61, 63};
		String[] decoded = new String[84];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk's length is fixed here; every later chunk length is read from the single
		// character that follows the previous chunk.
		int chunkLength = 6;
		int pos = -1;
		int key = 15;
		boolean secondPart = false;
		while (true) {
			// pos starts at -1 so this step lands on 0 for the first chunk and, later, steps past
			// the length character read at the end of the previous pass.
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				chars[index] ^= key ^ masks[index % 7];
			} while (++index < chars.length);
			// Interning lets identical decoded entries share one String instance.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// Once the first packed source is used up, the loop restarts on a second source with
			// its own key 57 and first chunk length 20; after that second source ends it stops.
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 20;
			pos = -1;
			key = 57;
			secondPart = true;
		}
		// Entries are stored in decode order, so the indices used throughout the class depend on
		// the chunk order in both sources.
		stringTable = decoded;
	}

	/**
	 * Schedules the launcher on the Swing event dispatch thread rather than building components on
	 * the main thread.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new ObjectPanelLauncher());
	}

	public Account getTarget() {
		return target;
	}

	/**
	 * Prefers the object bound to the account and falls back to whatever the object combo selects,
	 * looked up in the workspace by name; returns null only when there is no account or the lookup
	 * finds nothing.
	 */
	private SceneObject resolveCurrentObject() {
		if (target == null) {
			return null;
		} else if (target.getObject() != null) {
			return target.getObject();
		} else {
			return findSelectedObject();
		}
	}

	private SceneObject findSelectedObject() {
		String fbxFile = (String) objectCombo.getSelectedItem();
		SceneObject obj = document.findObject(fbxFile);
		return obj;
	}

	/**
	 * If the session, main window, workspace or account is missing, the constructor returns before
	 * any controls are built, leaving the panel empty and its component fields null.
	 */
	public ObjectPropertiesPanel(OptionsFrame session, @NotNull Account target) {
		this.session = session;
		if (this.session == null)
			return;
		this.actions = session.getMainWindow();
		this.document = session.getConfig();
		this.view = session.getContext();
		this.target = target;
		this.scene = (EntryRepository) target.getEntry();
		if (this.target == null || this.actions == null || this.document == null)
			return;
		this.setBounds(100, 100, 450, 300);
		this.setLayout(new MigLayout("", stringTable[32], stringTable[77]));
		this.setBorder(new TitledBorder(
				new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
				stringTable[23], TitledBorder.CENTER, TitledBorder.TOP, null,
				null));
		// The picker dialog is only created when the account has groups; buildGroupsSection adds
		// its button under the same condition, so the button never opens a missing dialog.
		if (target.getGroups().isEmpty() == false) {
			this.detailsDialog = new ItemPickerFrame(stringTable[64],
					this.document, target);
		}
		// The scene matrix's translation column (m03, m13, m23) becomes the base position,
		// converted through the application camera.
		Matrix42 matrix = this.scene.getMatrix();
		Camera camera = Application.getInstance().getCamera();
		if (matrix != null) {
			this.basePosition = camera.createVector(matrix.m03, matrix.m13,
					matrix.m23, true);
		}
		this.buildUi();
		this.refreshFields();
	}

	/**
	 * Pushes the account's state into controls built by buildUi; calling it earlier would hit null
	 * fields.
	 */
	private void refreshFields() {
		if (this.target == null)
			return;
		if (this.target.getObject() != null) {
			this.objectCombo.setSelectedItem(this.target.getObject().getName());
		}
		if (this.target.getPreset() != null) {
			this.groupCombo.setSelectedItem(this.target.getPreset().getName());
		}
		Preset preset = this.target.getPreset();
		if (preset != null) {
			this.selectedGroup = preset;
		}
		// The raw value is shown in the unit FormUtils picks for its size, divided by that unit's
		// size in raw units, and the unit combo is set to match.
		long value = this.target.getRawValue();
		TimeUnit2 unit = FormUtils.pickLargestUnit(value);
		double d = value / TimeUnit2.convert(1, unit);
		this.valueField.setText("" + d);
		this.unitCombo.setSelectedItem(unit);
		Matrix42 matrix = this.target.getMatrix();
		Matrix42 secondMatrix = this.target.getSecondMatrix();
		Camera camera = Application.getInstance().getCamera();
		if (matrix != null) {
			this.currentPosition = camera.createVector(matrix.getM03(),
					matrix.getM13(), matrix.getM23(), true);
		}
		// Without a second matrix the displacement is a zero vector, so the labels read zero
		// rather than keeping an older value.
		Vector33 secondaryMotion = new Vector33();
		if (secondMatrix != null) {
			secondaryMotion = camera.createVector(secondMatrix.getM03(),
					secondMatrix.getM13(), secondMatrix.getM23(), true);
		}
		this.displacement = secondaryMotion;
		// The coordinate fields stay blank when the account has no matrix, while the displacement
		// labels are always written.
		this.xField.setText(((matrix != null) ? ""
				+ FormUtils.roundToThousandths(this.currentPosition.x) : ""));
		this.yField.setText((matrix != null) ? ("" + FormUtils
				.roundToThousandths(this.currentPosition.y)) : "");
		this.zField.setText((matrix != null) ? ("" + FormUtils
				.roundToThousandths(this.currentPosition.z)) : "");
		// The string table prefix at index 73 is added only for zero or positive values, since a
		// negative number already carries its own minus sign.
		this.xLabel.setText(stringTable[26]
				+ ((this.displacement.x >= 0.0D) ? stringTable[73] : "")
				+ FormUtils.roundToThousandths(this.displacement.x));
		this.yLabel.setText(stringTable[12]
				+ ((this.displacement.y >= 0.0D) ? stringTable[73] : "")
				+ FormUtils.roundToThousandths(this.displacement.y));
		this.zLabel.setText(stringTable[47]
				+ ((this.displacement.z >= 0.0D) ? stringTable[73] : "")
				+ FormUtils.roundToThousandths(this.displacement.z));
		if (this.target.hasSelection()) {
			this.itemCombo.setSelectedItem(this.target.getSelection());
		}
	}

	/**
	 * topPanel holds name, object and group rows; the value, groups, transform and action rows go
	 * into mainPanel, all built enabled.
	 */
	protected void buildUi() {
		this.topPanel = new JPanel();
		this.topPanel.setLayout(new MigLayout("", stringTable[1],
				stringTable[67]));
		this.add(this.topPanel, stringTable[45]);
		this.enableCheckBox = new JCheckBox(stringTable[30]);
		this.add(this.enableCheckBox, stringTable[82]);
		this.enableCheckBox.addActionListener(new EnableListener(this));
		this.mainPanel = new ObjectPanel(this);
		this.mainPanel.setLayout(new MigLayout("", stringTable[1],
				stringTable[36]));
		this.buildControls();
		this.buildRows(true);
		this.validate();
		this.repaint(50L);
	}

	private void buildNameRow() {
		JLabel lblName = new JLabel(stringTable[29]);
		this.topPanel.add(lblName, stringTable[4]);
		this.nameField = new JTextField();
		this.nameField.setText((this.target != null) ? this.target.getName()
				: "");
		this.nameField.setColumns(10);
		this.topPanel.add(this.nameField, stringTable[52]);
	}

	/**
	 * Order matters: buildObjectRow creates objectCombo, which the later rows read through
	 * resolveCurrentObject.
	 */
	private void buildControls() {
		this.buildNameRow();
		this.buildObjectRow();
		this.buildGroupRow();
	}

	private void buildRows(boolean enabled) {
		this.buildValueRow(enabled);
		this.buildGroupsSection(enabled);
		this.buildTransformRow(enabled);
		this.buildActionsRow(enabled);
	}

	/**
	 * The consumer attaches a BranchItem or a Document3 to the workspace context under this
	 * session; when the string tables are present it returns after the BranchItem case, so a value
	 * of both types is attached once.
	 */
	private void buildActionsRow(boolean enabled) {
		Consumer c = (s) -> {

			String[] flags = StringTables.getStrings();
			if (s instanceof BranchItem) {
				BranchItem branchItem = (BranchItem) s;
				this.document.getContext().attach(branchItem, this.session);
				if (flags != null)
					return;
			}
			if (s instanceof Document3) {
				Document3 doc = (Document3) s;
				this.document.getContext().attach(doc, this.session);
			}
		};
		JLabel lblAction = new JLabel(stringTable[7]);
		lblAction.setEnabled(enabled);
		this.mainPanel.add(lblAction, stringTable[31]);
		// The item combo is built between the label and the button so MigLayout places them in
		// that order.
		this.buildItemCombo(enabled);
		JButton viewItemButton = new JButton(stringTable[72]);
		viewItemButton.setEnabled(true);
		// Only selected objects that are Output instances reach the consumer; any other selection
		// makes the button do nothing.
		viewItemButton.addActionListener((event) -> {
			SceneObject obj = this.findSelectedObject();
			if (obj instanceof Output) {
				Output output = (Output) obj;
				c.accept(output);
			}
		});
		// This call decides the button's final enabled state, replacing the setEnabled(true)
		// above.
		viewItemButton.setEnabled(enabled);
		this.mainPanel.add(viewItemButton, stringTable[43]);
	}

	private void buildValueRow(boolean enabled) {
		JLabel lblValue = new JLabel(stringTable[38]);
		lblValue.setEnabled(enabled);
		this.mainPanel.add(lblValue, stringTable[3]);
		this.valueField = new JTextField();
		this.valueField.setEnabled(enabled);
		this.mainPanel.add(this.valueField, stringTable[76]);
		this.valueField.setColumns(10);
		this.valueField.setText("");
		// The unit combo lists every TimeUnit2 value; applyTarget casts its selection back to
		// TimeUnit2.
		this.unitCombo = new JComboBox<TimeUnit2>(TimeUnit2.values());
		this.unitCombo.setEnabled(enabled);
		this.mainPanel.add(this.unitCombo, stringTable[14]);
	}

	private void buildGroupRow() {
		JLabel lblGroup = new JLabel(stringTable[79]);
		this.topPanel.add(lblGroup, stringTable[58]);
		this.buildGroupCombo();
		JButton viewRecordTableButton = new JButton(stringTable[61]);
		// A new RecordTableFrame is opened on each click, using the preset selected at that
		// moment.
		viewRecordTableButton
				.addActionListener(
						(ActionEvent e) -> new RecordTableFrame(this.document,
								this.selectedGroup).setVisible(true));
		this.topPanel.add(viewRecordTableButton, stringTable[56]);
	}

	private void buildGroupsSection(boolean enabled) {
		// With no groups the section is skipped and includeGroupsCheckBox stays null, which
		// applyTarget checks before reading it.
		if (this.target.getGroups().size() == 0) {
			return;
		}
		this.includeGroupsCheckBox = new JCheckBox(stringTable[62]);
		JButton groupSettingsButton = new JButton(stringTable[70]);
		groupSettingsButton.setEnabled(false);
		if (target.getGroups().isEmpty() == false) {
			groupSettingsButton.setEnabled(true);
			includeGroupsCheckBox.setSelected(true);
		}
		// Ticking or clearing the checkbox enables or disables the settings button to match.
		this.includeGroupsCheckBox.addActionListener((ActionEvent e) -> {
			groupSettingsButton
					.setEnabled(((JCheckBox) e.getSource()).isSelected());
		});
		this.includeGroupsCheckBox.setEnabled(enabled);
		this.mainPanel.add(this.includeGroupsCheckBox, stringTable[80]);
		// The dialog was created in the constructor when the account had groups, the same
		// condition that lets this button exist.
		groupSettingsButton.addActionListener((ActionEvent e) -> {
			this.detailsDialog.setVisible(true);
			this.detailsDialog.pack();
		});
		this.mainPanel.add(groupSettingsButton, stringTable[25]);
	}

	@Deprecated
	private void buildTransformRow(boolean enabled) {
		JLabel lblTransform = new JLabel(stringTable[18]);
		lblTransform.setEnabled(enabled);
		this.mainPanel.add(lblTransform, stringTable[42]);
		this.buildCoordinateFields(enabled);
		JButton applyAndRerouteButton = new JButton(stringTable[60]);
		// Builds a fresh matrix whose translation is currentPosition and whose rotation is taken
		// from the object's computed matrix, then applies it and routes the object through
		// MainWindow3.
		applyAndRerouteButton.addActionListener((ActionEvent e) -> {
			Camera camera2 = Application.getInstance().getCamera();
			Matrix42 newMatrix = Angles.createMatrix();
			Atmosphere atmosphere2 = new Atmosphere(
					Converter.toPoint(this.currentPosition));
			newMatrix.setTranslation(atmosphere2);
			SceneObject obj = this.resolveCurrentObject();
			if (obj != null) {
				ValueMap vme = obj.getValueMap();
				Matrix42 m2 = Account.computeMatrix(vme, obj);
				Quaternion rotQuat = new Quaternion();
				m2.getRotationScale(rotQuat);
				newMatrix.setRotation(rotQuat);
				Log.logger.error(stringTable[37]);
				Matrix4 workymat = new Matrix4(newMatrix);
				obj.applyTransform(workymat, vme, true, true);
				MainWindow3.routeEvent(obj);
			}
		});
		applyAndRerouteButton.setEnabled(enabled);
		this.mainPanel.add(applyAndRerouteButton, stringTable[2]);
	}

	/**
	 * Each field gets its text before its change listener is registered, so the initial fill is
	 * not parsed; the listener only runs on later edits.
	 */
	private void buildCoordinateFields(boolean enabled) {
		this.xField = new javax.swing.JTextField();
		this.xField.setEnabled(enabled);
		this.mainPanel.add(this.xField, stringTable[40]);
		this.xField.setColumns(10);
		this.xField
				.setText((resolveCurrentObject() != null)
						? ("" + FormUtils
								.roundToThousandths(this.currentPosition.x))
						: "");
		// Text that is not a float makes parseFloat throw NumberFormatException, leaving the
		// position and label as they were. For a typed 12.5 with base x 10, displacement x becomes
		// 2.5 and the label shows it with the entry 73 prefix.
		ChangeListener textListener = (e) -> {
			this.currentPosition.x = Float
					.parseFloat(this.xField.getText());
			this.displacement.x = this.currentPosition.x - this.basePosition.x;
			this.xLabel
					.setText(stringTable[9]
							+ ((this.displacement.x >= 0.0D)
									? stringTable[73]
									: "")
							+ FormUtils.roundToThousandths(this.displacement.x)
							+ "");
		};
		UiHelper.addTextChangeListener(this.xField, textListener);
		// The label is created after the listener refers to it; the listener reads the field at
		// event time, so the label exists before any user edit.
		this.xLabel = new JLabel(stringTable[48] + ((this.displacement.x >= 0.0D)
				? stringTable[73] : "")
				+ FormUtils.roundToThousandths(this.displacement.x) + "");
		this.xLabel.setEnabled(enabled);
		this.mainPanel.add(this.xLabel, stringTable[17]);
		this.yField = new JTextField();
		this.yField.setEnabled(enabled);
		this.mainPanel.add(this.yField, stringTable[33]);
		this.yField.setColumns(10);
		this.yField.setText((resolveCurrentObject() != null)
				? ("" + FormUtils.roundToThousandths(this.currentPosition.y))
				: "");
		// Same pattern as X for the Y component; this listener takes its sign prefix from entry 74
		// rather than 73.
		ChangeListener textListener2 = (e) -> {
			this.currentPosition.y = Float
					.parseFloat(this.yField.getText());
			this.displacement.y = this.currentPosition.y - this.basePosition.y;
			this.yLabel
					.setText(stringTable[50]
							+ ((this.displacement.y >= 0.0D)
									? stringTable[74]
									: "")
							+ FormUtils.roundToThousandths(this.displacement.y)
							+ "");
		};
		UiHelper.addTextChangeListener(this.yField, textListener2);
		this.yLabel = new JLabel(stringTable[71] + ((this.displacement.y >= 0.0D)
				? stringTable[73] : "")
				+ FormUtils.roundToThousandths(this.displacement.y) + "");
		this.yLabel.setEnabled(enabled);
		this.mainPanel.add(this.yLabel, stringTable[65]);
		this.zField = new JTextField();
		this.zField.setEnabled(enabled);
		this.mainPanel.add(this.zField, stringTable[81]);
		this.zField.setColumns(10);
		this.zField
				.setText((resolveCurrentObject() != null)
						? ("" + FormUtils
								.roundToThousandths(this.currentPosition.z))
						: "");
		// Same pattern for Z: a field value of 3 with base z 5 gives displacement -2, shown
		// without the prefix.
		ChangeListener textListener3 = (e) -> {
			this.currentPosition.z = Float
					.parseFloat(this.zField.getText());
			this.displacement.z = this.currentPosition.z - this.basePosition.z;
			this.zLabel
					.setText(stringTable[39]
							+ ((this.displacement.z >= 0.0D)
									? stringTable[73]
									: "")
							+ FormUtils.roundToThousandths(this.displacement.z)
							+ "");
		};
		UiHelper.addTextChangeListener(this.zField, textListener3);
		this.zLabel = new JLabel(stringTable[35] + ((this.displacement.z >= 0.0D)
				? stringTable[73] : "")
				+ FormUtils.roundToThousandths(this.displacement.z) + "");
		this.zLabel.setEnabled(enabled);
		this.mainPanel.add(this.zLabel, stringTable[66]);
	}

	private void buildGroupCombo() {
		// Preset names fill the combo only when the string tables are present and there is at
		// least one preset; otherwise the combo starts empty.
		List<Preset> presetList = this.document.getPresets();
		String[] flags = StringTables.getStrings();
		String[] names = null;
		if (presetList != null) {
			names = new String[presetList.size()];
			// without flags the first entry is read before the bounds check
			boolean first = flags == null;
			for (int i = 0; first || i < presetList.size(); i++) {
				first = false;
				Preset item = presetList.get(i);
				names[i] = item.getName();
			}
		}
		if (names != null && names.length > 0 && flags != null) {
			this.groupCombo = new javax.swing.JComboBox(names);
		} else {
			this.groupCombo = new javax.swing.JComboBox();
		}
		// selectedGroup is seeded from the initial selection so the record table and applyTarget
		// see a preset before the user changes the combo.
		String groupName = (String) this.groupCombo.getSelectedItem();
		this.selectedGroup = this.document.findPreset(groupName);
		this.groupCombo.addActionListener((ActionEvent e) -> {
			String name2 = (String) this.groupCombo.getSelectedItem();
			this.selectedGroup = this.document.findPreset(name2);
		});
		this.topPanel.add(this.groupCombo, stringTable[55]);
	}

	private void buildObjectRow() {
		JLabel lblObject = new JLabel(stringTable[51]);
		this.topPanel.add(lblObject, stringTable[59]);
		this.buildObjectCombo();
		JButton applyButton = new JButton(stringTable[69]);
		// Applies an identity transform to the resolved object with its workspace value map, then
		// routes the object through MainWindow3.
		applyButton.addActionListener((ActionEvent ev) -> {
			SceneObject selectedObject = this.resolveCurrentObject();
			if (selectedObject != null) {
				ValueMap vme = this.document.getValueMap(selectedObject.getKey());
				Matrix4 mutationMatrix = new Matrix4();
				mutationMatrix.setIdentity();
				selectedObject.applyTransform(mutationMatrix, vme, true, true, true);
				MainWindow3.routeEvent(selectedObject);
			}
		});
		this.topPanel.add(applyButton, stringTable[41]);
	}

	public void apply() {
		applyTarget(this.target);
	}

	/**
	 * The value text is parsed before anything changes, so a non-numeric entry throws
	 * NumberFormatException and leaves the account untouched. The number is converted from the
	 * chosen unit to raw units and truncated to a long.
	 */
	public void applyTarget(Account sig) {
		double sampleDimension = Double.parseDouble(this.valueField.getText());
		TimeUnit2 unit = (TimeUnit2) this.unitCombo.getSelectedItem();
		long rawValue = (long) TimeUnit2.convert(sampleDimension, unit);
		Camera camera = Application.getInstance().getCamera();
		String selectedItem = (String) this.itemCombo.getSelectedItem();
		Item2 selectedData = this.itemsByName.get(selectedItem);
		if (sig != null) {
			SceneObject target = this.resolveCurrentObject();
			ArrayList<Item2> bonusDataItems = null;
			// Group items are taken from the picker only when the groups checkbox exists and is
			// ticked; otherwise update receives null.
			if (this.includeGroupsCheckBox != null && this.includeGroupsCheckBox.isSelected()) {
				bonusDataItems = this.detailsDialog.getItems();
			}
			ValueMap vme = null;
			// Without a resolved object the value map stays null and update receives null for
			// both.
			if (target != null) {
				vme = this.document.getValueMap(target.getKey());
			}
			Matrix4 matrix = Angles.identity();
			sig.update(rawValue, this.nameField.getText(), this.selectedGroup, target, vme, matrix, bonusDataItems);
		}
		// After updating, the account's entry becomes the workspace's repository.
		if (sig != null) {
			this.document.setRepository((EntryRepository) sig.getEntry());
		}
	}

	/**
	 * Builds the item combo from the resolved object's items and records each name in itemsByName;
	 * with no object, no items or no string tables the combo is empty but is still added with the
	 * same constraint.
	 */
	private void buildItemCombo(boolean enabled) {
		String[] flags = StringTables.getStrings();
		List<Item2> itemList = (resolveCurrentObject() != null)
				? resolveCurrentObject().getItems()
				: null;
		String[] itemNames = null;
		if (itemList != null) {
			itemNames = new String[itemList.size()];
			// without flags the first entry is read before the bounds check
			boolean first = flags == null;
			for (int i = 0; first || i < itemList.size(); i++) {
				first = false;
				Item2 item = itemList.get(i);
				itemNames[i] = item.getName();
				this.itemsByName.put(item.getName(), item);
			}
		}
		if (itemNames != null && itemNames.length > 0) {
			this.itemCombo = new javax.swing.JComboBox(itemNames);
			if (flags != null) {
				this.itemCombo.setEnabled(enabled);
				this.mainPanel.add(this.itemCombo, stringTable[68]);
				return;
			}
		}
		this.itemCombo = new javax.swing.JComboBox();
		this.itemCombo.setEnabled(enabled);
		this.mainPanel.add(this.itemCombo, stringTable[68]);
	}

	/**
	 * Built only from fixed string table entries, so each call returns the same text; entry 19 is
	 * wrapped between entries 27 and 53 when it is not null.
	 */
	public String describe() {
		String abbr = stringTable[19];
		String s = stringTable[0] + stringTable[6];
		if (abbr != null) {
			s += stringTable[27] + abbr + stringTable[53];
		}
		s += stringTable[78];
		s += stringTable[44];
		s += stringTable[63];
		s += stringTable[24];
		s += stringTable[16];
		s += stringTable[13];
		s += stringTable[11];
		s += stringTable[54];
		s += stringTable[22];
		s += stringTable[28];
		s += stringTable[34];
		s += stringTable[54];
		s += stringTable[20];
		s += stringTable[83];
		s += stringTable[10];
		s += stringTable[54];
		s += stringTable[57];
		s += stringTable[5];
		s += stringTable[54];
		s += stringTable[15];
		s += stringTable[49];
		return s;
	}

	/**
	 * Applies an identity transform to each workspace object using that object's own value map.
	 */
	public void refreshTransforms() {
		String[] flags = StringTables.getStrings();
		List<SceneObject> itemList = this.document.getObjects();
		// without flags the first entry is read before the bounds check
		boolean first = flags == null;
		for (int j = 0; first || j < itemList.size(); j++) {
			first = false;
			SceneObject item = itemList.get(j);
			ValueMap vme = this.document.getValueMap(item.getKey());
			Matrix4 identityMat = new Matrix4();
			identityMat.setIdentity();
			item.applyTransform(identityMat, vme, true, true, true);
		}
	}

	/**
	 * Object names fill the combo only when the string tables are present and there is at least
	 * one object.
	 */
	private void buildObjectCombo() {
		List<SceneObject> objectList = this.document.getObjects();
		String[] flags = StringTables.getStrings();
		String[] names = null;
		if (objectList != null) {
			names = new String[objectList.size()];
			// without flags the first entry is read before the bounds check
			boolean first = flags == null;
			for (int i = 0; first || i < objectList.size(); i++) {
				first = false;
				SceneObject item = objectList.get(i);
				names[i] = item.getName();
			}
		}
		if (names != null && names.length > 0 && flags != null) {
			this.objectCombo = new javax.swing.JComboBox(names);
		} else {
			this.objectCombo = new javax.swing.JComboBox();
		}

		this.topPanel.add(this.objectCombo, stringTable[46]);
		// On a new selection the name field, coordinate fields, item combo and itemsByName are
		// reloaded from the chosen object; if it has no transform the previous currentPosition is
		// shown again.
		this.objectCombo.addActionListener((ae) -> {
			String[] flags2 = StringTables.getStrings();
			SceneObject obj = this.findSelectedObject();
			this.nameField.setText((obj != null) ? obj.getName() : "");
			Matrix42 matrix = (obj != null) ? obj.getTransform() : null;
			Camera camera = Application.getInstance().getCamera();
			if (matrix != null) {
				this.currentPosition = camera.createVector(matrix.getM03(),
						matrix.getM13(), matrix.getM23(), true);
			}
			this.xField.setText(
					(obj != null) ? ("" + FormUtils
							.roundToThousandths(this.currentPosition.x)) : "");
			this.yField.setText((obj != null) ? ("" + FormUtils
					.roundToThousandths(this.currentPosition.y)) : "");
			this.zField.setText((obj != null) ? ("" + FormUtils
					.roundToThousandths(this.currentPosition.z)) : "");
			List<Item2> itemList = (obj != null) ? obj.getItems() : null;
			String[] itemNames = new String[0];
			// The map is cleared before refilling so it never keeps items of a previously selected
			// object.
			this.itemsByName.clear();
			if (itemList != null) {
				itemNames = new String[itemList.size()];
				// without flags the first entry is read before the bounds check
				boolean first = flags2 == null;
				for (int j = 0; first || j < itemList.size(); j++) {
					first = false;
					Item2 item = itemList.get(j);
					itemNames[j] = item.getName();
					this.itemsByName.put(item.getName(), item);
				}
			}
			this.itemCombo.setModel(new DefaultComboBoxModel<>(itemNames));
		});
	}

	/**
	 * Rebuilds the object list and reselects the name that was selected before the model swap.
	 */
	private void refreshObjectCombo() {
		String[] flags = StringTables.getStrings();
		List<SceneObject> objectList = this.document.getObjects();
		String[] names = null;
		if (objectList != null) {
			names = new String[objectList.size()];
			// without flags the first entry is read before the bounds check
			boolean first = flags == null;
			for (int i = 0; first || i < objectList.size(); i++) {
				first = false;
				SceneObject item = objectList.get(i);
				names[i] = item.getName();
			}
		}
		String selectedObjectName = (String) this.objectCombo
				.getSelectedItem();
		this.objectCombo.setModel(new DefaultComboBoxModel<>(names));
		this.objectCombo.setSelectedItem(selectedObjectName);
	}

	/**
	 * Same as refreshObjectCombo but for presets; selectedGroup is not updated here, only by the
	 * combo's action listener.
	 */
	private void refreshGroupCombo() {
		String[] flags = StringTables.getStrings();
		List<Preset> groupList = this.document.getPresets();
		String[] groupNames = null;
		if (groupList != null) {
			groupNames = new String[groupList.size()];
			// without flags the first entry is read before the bounds check
			boolean first = flags == null;
			for (int i = 0; first || i < groupList.size(); i++) {
				first = false;
				Preset item = groupList.get(i);
				groupNames[i] = item.getName();
			}
		}
		String selectedGroupName = (String) this.groupCombo.getSelectedItem();
		this.groupCombo.setModel(new DefaultComboBoxModel<>(groupNames));
		this.groupCombo.setSelectedItem(selectedGroupName);
	}

	/**
	 * Only reacts when the changed item is the very same instance as the current object, then
	 * reloads the coordinate fields from its matrix translation.
	 */
	@Override
	public void onBranchItemChanged(ChangeEvent2 evt) {
		Workspace2 workspace = (Workspace2) evt
				.getValue(stringTable[21]);
		BranchItem item = (BranchItem) evt
				.getValue(stringTable[8]);
		if (this.resolveCurrentObject() == item) {
			Matrix42 matrix = this.resolveCurrentObject()
					.getMatrix();
			Camera camera = Application.getInstance().getCamera();
			this.currentPosition = camera.createVector(matrix.getM03(),
					matrix.getM13(), matrix.getM23(), true);
			this.xField.setText(
					"" + FormUtils.roundToThousandths(this.currentPosition.x));
			this.yField.setText(
					"" + FormUtils.roundToThousandths(this.currentPosition.y));
			this.zField.setText(
					"" + FormUtils.roundToThousandths(this.currentPosition.z));
		}
	}

	@Override
	public void onWorkspaceOpened(ChangeEvent2 evt) {
	}

	@Override
	public void onWorkspaceClosed(ChangeEvent2 evt) {
	}

	@Override
	public void onWorkspaceSaved(ChangeEvent2 evt) {
	}

	@Override
	public void onWorkspaceCleared(ChangeEvent2 evt) {
	}

	@Override
	public void onBranchItemAdded(ChangeEvent2 evt) {
	}

	@Override
	public void onBranchItemRemoved(ChangeEvent2 evt) {
	}

	@Override
	public void onBranchItemRenamed(ChangeEvent2 evt) {
	}

	@Override
	public void onBranchItemSelected(ChangeEvent2 evt) {
	}

	@Override
	public void onBranchItemShown(ChangeEvent2 evt) {
	}

	@Override
	public void onBranchItemHidden(ChangeEvent2 evt) {
	}

	@Override
	public void onBranchItemReordered(ChangeEvent2 evt) {
	}

	/**
	 * Preset and object add or remove events rebuild the matching combo; the other handlers in
	 * this class do nothing.
	 */
	@Override
	public void onPresetAdded(ChangeEvent2 evt) {
		this.refreshGroupCombo();
	}

	@Override
	public void onPresetSelected(ChangeEvent2 evt) {
	}

	@Override
	public void onPresetRemoved(ChangeEvent2 evt) {
		this.refreshGroupCombo();
	}

	@Override
	public void onObjectAdded(ChangeEvent2 evt) {
		this.refreshObjectCombo();
	}

	@Override
	public void onObjectSelected(ChangeEvent2 evt) {
	}

	@Override
	public void onObjectRemoved(ChangeEvent2 evt) {
		this.refreshObjectCombo();
	}

	@Override
	public void onLayerAdded(ChangeEvent2 evt) {
	}

	@Override
	public void onLayerRemoved(ChangeEvent2 evt) {
	}

	@Override
	public void onViewChanged(ChangeEvent2 evt) {
	}

	@Override
	public void onUndoPerformed(ChangeEvent2 evt) {
	}

	@Override
	public void onRedoPerformed(ChangeEvent2 evt) {
	}

	@Override
	public void onEditStarted(EditEvent evt) {
	}

	@Override
	public void onEditCommitted(EditEvent evt) {
	}

	@Override
	public void onEditCancelled(EditEvent evt) {
	}

	@Override
	public void onEditUndone(EditEvent evt) {
	}

	@Override
	public void onEditRedone(EditEvent evt) {
	}

	/**
	 * The new origin comes from the event under entry 75 and the fields show origin plus the kept
	 * displacement; with origin x 5 and displacement x 2.5 the X field shows 7.5.
	 */
	@Override
	public void onOriginChanged(EditEvent evt) {
		this.basePosition = (Vector33) evt
				.getValue(stringTable[75]);
		this.xField.setText("" + FormUtils
				.roundToThousandths(this.basePosition.x + this.displacement.x));
		this.yField.setText("" + FormUtils
				.roundToThousandths(this.basePosition.y + this.displacement.y));
		this.zField.setText("" + FormUtils
				.roundToThousandths(this.basePosition.z + this.displacement.z));
	}

	/**
	 * Only SPECIFIC_DATA_MODIFIED is handled; other kinds fall through to the default break.
	 */
	@Override
	public void onItemChanged(ItemChangeEvent evt) {
		String[] flags = StringTables.getStrings();
		switch (evt.getKind()) {
			case SPECIFIC_DATA_MODIFIED : {
				BranchItem changedItem = evt.getBranch();
				// If the changed branch is not the current object, itemList stays null and the
				// item combo and itemsByName are emptied rather than left alone.
				List<Item2> itemList = (changedItem != null
						&& this.resolveCurrentObject() == changedItem)
								? ((SceneObject) changedItem).getItems()
								: null;
				String[] names = new String[0];
				this.itemsByName.clear();
				if (itemList != null) {
					names = new String[itemList.size()];
					// without flags the first entry is read before the bounds check
					boolean first = flags == null;
					for (int i = 0; first || i < itemList.size(); i++) {
						first = false;
						Item2 item = itemList.get(i);
						names[i] = item.getName();
						this.itemsByName.put(item.getName(), item);
					}
				}
				this.itemCombo
						.setModel(new DefaultComboBoxModel<>(names));
				break;
			}
			default :
				break;
		}
	}

}
