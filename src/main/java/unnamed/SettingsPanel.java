/*
 * Builds a scrollable settings page of mouse and camera controls and keeps them in step with the
 * stored 2D and 3D settings. The constructor stacks a page combo, three group sections and two
 * titled panels, and each panel registers a SettingBinding that pairs a load lambda with a save
 * lambda. reload and saveAll run every binding, but only after each section reports valid or
 * ready. Every control change calls notifyChanged, which fires the optional callback and recounts
 * section matches; trySave refuses to save while that count is above zero. applySetting pushes one
 * string value into the control registered for a MouseSetting, or hands button settings to the
 * sections.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import model.Item;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;
	/**
	 * Upper bound of every integer speed spinner, also passed into the tooltip text.
	 */
	private static final int MAX_SPEED = 40;
	private static final int MIN_SPEED = 1;
	/**
	 * Optional callback, shared with every GroupPanel built by addSection; null means nobody is
	 * told of edits.
	 */
	@Nullable protected Runnable onChange;
	@NonNull private List<GroupPanel> sections = new ArrayList<>();
	/**
	 * One entry per titled panel; loadAll and saveAll run them in the order the panels were built.
	 */
	@NonNull List<SettingBinding> bindings = new ArrayList<>();
	@NonNull private DockContext host;
	/**
	 * Last sum from computeTotal; hasErrors treats any value above zero as an error.
	 */
	private int total;
	JComboBox<ItemOption> modeCombo;
	/**
	 * Maps a setting kind to its control so applySetting can find it; a later put for the same key
	 * replaces the earlier control.
	 */
	private EnumMap<MouseSetting, JComponent> controls = new EnumMap<>(MouseSetting.class);
	/**
	 * Layout constraints, message keys and log formats, looked up by index throughout the class.
	 */
	private static final String[] STRINGS;

	// Decodes the string table: length-prefixed segments, each XOR-masked with a block key.
	static {
		String[] table = new String[58];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 19;
		int pos = -1;
		int key = 23;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 16; break;
				case 1: mask = 72; break;
				case 2: mask = 33; break;
				case 3: mask = 96; break;
				case 4: mask = 32; break;
				case 5: mask = 33; break;
				default: mask = 55; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) break;
			secondBlock = true;
			data = "";
			dataLength = data.length();
			segmentLength = 5;
			pos = -1;
			key = 122;
		}
		STRINGS = table;
	}
	
	@NonNull DockContext getHost() { return host; }
	/**
	 * Shortcut to the host's view, which the save lambdas update directly so changes apply without
	 * a reload.
	 */
	@NonNull AppContext3 getView() { return host.getView(); }
	
	/**
	 * host must be non-null (requireNonNull throws otherwise); onChange may be null.
	 */
	SettingsPanel(DockContext host, @Nullable Runnable onChange) {
		this.host = Objects.requireNonNull(host);
		this.onChange = onChange;
		setLayout(new MigLayout("", STRINGS[7], STRINGS[6]));
		
		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, STRINGS[29]);
		
		JPanel centerPanel = new JPanel();
		scrollPane.setViewportView(centerPanel);
		centerPanel.setLayout(new MigLayout(STRINGS[34], STRINGS[6], STRINGS[33]));
		// Empties the list before the panel builders below append their bindings, so each binding
		// is registered once.
		bindings.clear();
		centerPanel.add(createComboPanel());
		
		addSections(centerPanel);
		centerPanel.add(createRotationPanel());
		centerPanel.add(createZoomPanel());

		// Runs last because it needs every binding from the panel builders above to fill the
		// controls.
		reload();
	}

	/**
	 * Order matters: applyToSections asks the 3D, 2D and extra sections in this order and stops at
	 * the first that accepts.
	 */
	private void addSections(JPanel centerPanel) {
		sections.clear();
		centerPanel.add(addSection(Settings3D.getItems(), Settings3D.getTitle().toString()));
		centerPanel.add(addSection(Settings2D.getItems(), Settings2D.getTitle().toString()));
		centerPanel.add(addSection(SettingsExtra.getItems(), SettingsExtra.getTitle().toString()));
	}
	
	/**
	 * Runs the callback first, then refreshes total so a later hasErrors check sees the current
	 * count.
	 */
	private void notifyChanged() {
		if (onChange != null) onChange.run();
		computeTotal();
	}

	/**
	 * Sums up the counts reported by all group panels.
	 * @return the total count
	 */
	protected int computeTotal() {
		total = 0;
		for (GroupPanel section : sections) {
			total += section.countMatches();
		}
		return total;
	}
	
	private JPanel createComboPanel() {
		JPanel comboPanel = new JPanel();
		comboPanel.setLayout(new MigLayout(STRINGS[56], STRINGS[53], STRINGS[41]));
		
		JLabel label = new JLabel(Messages.format(STRINGS[47]));
		comboPanel.add(label, STRINGS[14]);
		comboPanel.setToolTipText(Messages.format(STRINGS[22]));
		
		List<ItemOption> items = new ArrayList<>();
		// Copies the pages from the shared context into an array for the combo model, which also
		// gets this panel.
		items.addAll(AppContext.getInstance().getPages());
		ItemOption[] itemArray = items.toArray(new ItemOption[items.size()]);
		
		ComboModel model = new ComboModel(this, itemArray);
		modeCombo = new JComboBox<>(model);
		comboPanel.add(modeCombo);
		return comboPanel;
	}

	/**
	 * Converts the string by the setting's type and writes it into the matching control. Button
	 * settings have no entry in controls and go to the sections; any other kind without a control
	 * is logged and dropped. Strings that fail to parse are logged (BOOLEAN) or silently ignored
	 * (INTEGER, SCALE), leaving the control as it was.
	 */
	public void applySetting(MouseSetting kind, String settingValue) {
		JComponent comp = controls.get(kind);
		if (kind.getType() != ActionType.MOUSE_BUTTON && comp == null) {
			Log.warn(STRINGS[9], kind);
			return;
		}
		switch (kind.getType()) {
		case BOOLEAN:
			Boolean value = ColorParser.parseBoolean((Object) settingValue);
			if (value == null) { Log.error(STRINGS[23], 
					settingValue); return; }
			((JCheckBox)comp).setSelected(value);
			break;
		case ENUMERATION:
			applyRotationMode(kind, settingValue);
			break;
		case INTEGER:
			JSpinner spinner = (JSpinner) comp;
			if (!ColorParser.isValid(settingValue)) return;
			spinner.setValue(ColorParser.parseInteger(settingValue));
			break;
		case SCALE:
			JSpinner spinner2 = (JSpinner) comp;
			if (!ColorParser.isValid(settingValue)) return;
			spinner2.setValue(ColorParser.parseDouble(settingValue));
			break;
		case MOUSE_BUTTON:
			applyToSections(kind, settingValue);
			break;
		default:
			Log.error(STRINGS[50], kind.getType());
			return;
		}
	}
	
	/**
	 * Only the panel rotation mode is handled; the checkbox is ticked when the value names SMOOTH.
	 * Enum valueOf throws IllegalArgumentException for an unknown name.
	 */
	private void applyRotationMode(MouseSetting kind, String settingValue) {
		if (kind != MouseSetting.MOUSE_ROTATION_IN_PANEL_MODE) return;
		((JCheckBox)controls.get(kind)).setSelected(RotationMode.valueOf(settingValue) == RotationMode.SMOOTH);
	}
	
	/** 
	 * Applies the value to the first group panel that accepts it.
	 * @param kind {@link MouseSetting}
	 * @param setting value to apply
	 */
	private void applyToSections(MouseSetting kind, String setting) {
		// Stops at the first section whose setValueFor returns true, so a later section never sees
		// a value an earlier one took.
		if (kind == null || kind.getType() != ActionType.MOUSE_BUTTON) return;
		for (GroupPanel section : sections) {
			if (section.setValueFor(kind, setting)) return;
		}
	}
	
	private GroupPanel addSection(@NonNull List<Item> items, @NonNull String summary) {
		GroupPanel section = new GroupPanel(items, summary, onChange);
		sections.add(section);
		return section;
	}

	/** Loads all controls with values. */
	public boolean loadAll() {
		// If any section is invalid, returns false before any binding loads, so no control is
		// changed.
		for (GroupPanel section : sections) {
			if (!section.allValid()) return false;
		}
		for (SettingBinding binding : bindings) {
			binding.load();
		}
		return true;
	}
	
	/** Saves all settings from this page.
	 * @return true if saved with no errors
	 */
	public boolean saveAll() {
		// Checks every section before writing anything, so a false result means nothing was saved.
		for (GroupPanel section : sections) {
			if (!section.allReady()) return false;
		}
		for (SettingBinding binding : bindings) {
			binding.save();
		}
		return true;
	}
	
	public final boolean trySave() {
		// Shows a warning dialog owned by the host's main frame and keeps the stored values
		// unchanged.
		if (hasErrors()) {
			JOptionPane.showMessageDialog(getHost().getMainFrame(),
					Messages.format(STRINGS[37]), 
					Messages.format(STRINGS[46]), 
					JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return saveAll();
	}
	
	/** Checks if there are any errors in the fields.
	 * @return true if there are errors
	 */
	private boolean hasErrors() {
		if (computeTotal() > 0) return true;
		return false;
	}
	
	/** Loads all controls with values.
	 * @return true when done
	 */
	public final boolean reload() {
		// The result of loadAll is ignored, so this returns true even when loading was skipped.
		loadAll();
		return true;
	}
	
	public final JPanel createRotationPanel() {
		JPanel generalPanel = new JPanel();
		generalPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[10]), Messages.format(STRINGS[5]), TitledBorder.LEADING, TitledBorder.TOP, null));
		generalPanel.setLayout(new MigLayout("", STRINGS[12], STRINGS[52]));
	
		JCheckBox smoothRotationCheckbox = new JCheckBox(Messages.format(STRINGS[2]));
		smoothRotationCheckbox.addActionListener(e -> notifyChanged());
		generalPanel.add(smoothRotationCheckbox, STRINGS[25]);
		controls.put(MouseSetting.MOUSE_ROTATION_IN_PANEL_MODE, smoothRotationCheckbox);
		
		JLabel lblRotationSpeed = new JLabel(Messages.format(STRINGS[31]));
		generalPanel.add(lblRotationSpeed, STRINGS[55]);
		
		JSpinner rotationSpeedSpinner = new JSpinner();
		rotationSpeedSpinner.setToolTipText(Messages.format(STRINGS[36], MIN_SPEED, MAX_SPEED));
		rotationSpeedSpinner.addChangeListener(e -> notifyChanged());
		// Integer model from MIN_SPEED to MAX_SPEED, starting at 5 in steps of 1.
		rotationSpeedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		generalPanel.add(rotationSpeedSpinner, STRINGS[4]);
		controls.put(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED, rotationSpeedSpinner);
		
		JCheckBox checkboxInvertRotation = new JCheckBox(Messages.format(STRINGS[48]));
		checkboxInvertRotation.addActionListener(e -> notifyChanged());
		generalPanel.add(checkboxInvertRotation, STRINGS[11]);
		
		JCheckBox invertCheckbox = new JCheckBox(Messages.format(STRINGS[8]));
		invertCheckbox.setEnabled(true);
		invertCheckbox.addActionListener(e -> notifyChanged());
		controls.put(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT, invertCheckbox);
		generalPanel.add(invertCheckbox, STRINGS[32]);
		
		JLabel lblZoomSpeed = new JLabel(Messages.format(STRINGS[54]));
		generalPanel.add(lblZoomSpeed, STRINGS[28]);
		
		JSpinner spinner2 = new JSpinner();
		spinner2.setEnabled(true);
		spinner2.setToolTipText(Messages.format(STRINGS[3], MIN_SPEED, MAX_SPEED));
		spinner2.addChangeListener(e -> notifyChanged());
		spinner2.setModel(new SpinnerNumberModel(5, MIN_SPEED, 40, 1));
		controls.put(MouseSetting.MOUSE_ZOOM_SPEED, spinner2);
		
		// The 2D rotation speed keeps its direction in the sign: a stored -7 loads as spinner 7
		// with the invert box ticked, and saving 7 with the box ticked writes -7 back. Zoom speed
		// and inversion are written to both Settings2D and the view.
		bindings.add(new SettingBinding(()-> {
			smoothRotationCheckbox.setSelected(Settings2D.getRotationMode() == RotationMode.SMOOTH);
			
			int speed = (int) Settings2D.getRotationSpeed();
			checkboxInvertRotation.setSelected(speed < 0);
			rotationSpeedSpinner.setValue(Math.abs(speed));
			spinner2.setValue(Math.abs(Settings2D.getZoomSpeed()));
			
			invertCheckbox.setSelected(Settings2D.isZoomInverted());
		}, ()-> {
			RotationMode rotationMode = smoothRotationCheckbox.isSelected() ? RotationMode.SMOOTH : RotationMode.MANUAL;
			Settings2D.setRotationMode(rotationMode);
			
			int rotationSpeed = (int) rotationSpeedSpinner.getValue();
			if (checkboxInvertRotation.isSelected()) 
				rotationSpeed = -rotationSpeed;
			Settings2D.setRotationSpeed(rotationSpeed);
			
			int zoomSpeed = (int) spinner2.getValue();
			Settings2D.setZoomSpeed(zoomSpeed);
			getView().setZoomSpeed2D(zoomSpeed);
			Settings2D.setZoomInverted(invertCheckbox.isSelected());
			getView().setZoomInverted2D(invertCheckbox.isSelected());
		}));
		
		generalPanel.add(spinner2, STRINGS[30]);
		return generalPanel;
	}
	
	public final JPanel createZoomPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[0]), Messages.format(STRINGS[42]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", STRINGS[49], STRINGS[44]));
		
		JCheckBox checkbox = new JCheckBox(Messages.format(STRINGS[24]));
		checkbox.addActionListener(e -> notifyChanged());
		panel.add(checkbox, STRINGS[18]);
		controls.put(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, checkbox);
		
		JLabel lblRotationSpeed = new JLabel(Messages.format(STRINGS[19]));
		panel.add(lblRotationSpeed, STRINGS[45]);
		
		JSpinner rotationSpeedSpinner = new JSpinner();
		rotationSpeedSpinner.setToolTipText(Messages.format(STRINGS[16], MIN_SPEED, MAX_SPEED));
		rotationSpeedSpinner.addChangeListener(e -> notifyChanged());
		rotationSpeedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, 40, 1));
		panel.add(rotationSpeedSpinner, STRINGS[20]);
		controls.put(MouseSetting.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, rotationSpeedSpinner);
		
		JCheckBox invertCheckbox = new JCheckBox(Messages.format(STRINGS[26]));
		invertCheckbox.setEnabled(true);
		invertCheckbox.addActionListener(e -> notifyChanged());
		panel.add(invertCheckbox, STRINGS[38]);
		controls.put(MouseSetting.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, invertCheckbox);
		
		JLabel lblZoomSpeed = new JLabel(Messages.format(STRINGS[21]));
		panel.add(lblZoomSpeed, STRINGS[39]);
		
		JSpinner spinner2 = new JSpinner();
		spinner2.setToolTipText(Messages.format(STRINGS[17], MIN_SPEED, MAX_SPEED));
		spinner2.setEnabled(true);
		spinner2.addChangeListener(e -> notifyChanged());
		spinner2.setModel(new SpinnerNumberModel(5, MIN_SPEED, 40, 1));
		panel.add(spinner2, STRINGS[43]);
		controls.put(MouseSetting.MOUSE_ZOOM_SPEED_IN_3D, spinner2);
		
		JLabel lblLinearSpeed = new JLabel(Messages.format(STRINGS[13]));
		panel.add(lblLinearSpeed, STRINGS[15]);
		
		JSpinner linearSpeedSpinner = new JSpinner();
		linearSpeedSpinner.setToolTipText(Messages.format(STRINGS[51],  MIN_SPEED, MAX_SPEED));
		linearSpeedSpinner.setEnabled(true);
		linearSpeedSpinner.addChangeListener(e -> notifyChanged());
		// The spinner starts from the stored linear speed; SpinnerNumberModel throws
		// IllegalArgumentException when that value lies outside 0.001 to 40.
		linearSpeedSpinner.setModel(new SpinnerNumberModel(Settings3D.getLinearSpeed(), 0.001, 40D, 1.0));
		panel.add(linearSpeedSpinner, STRINGS[40]);
		controls.put(MouseSetting.LINEAR_SPEED_3D, linearSpeedSpinner);
		
		JSpinner spinner3 = new JSpinner();
		// Height and linear speed are read only here, when the spinners are built; the load lambda
		// below does not refresh them, though the save lambda writes them.
		spinner3.setModel(new SpinnerNumberModel(Settings3D.getHeight(), 0.1D, 10D, 0.2D));
		JLabel lblCamera = new JLabel(Messages.format(STRINGS[1]));
		panel.add(lblCamera, STRINGS[35]);
		panel.add(spinner3, STRINGS[57]);
		spinner3.setToolTipText(Messages.format(STRINGS[27]));
		spinner3.addChangeListener(e -> notifyChanged());
		controls.put(MouseSetting.HEIGHT_HUMAN_METERS, spinner3);
		
		// The 3D sign rule runs the other way from the 2D one: a stored 6 loads as spinner 6 with
		// the box ticked, and saving with the box cleared writes -6.
		bindings.add(new SettingBinding(()-> {
			int u = Settings3D.getRotationSpeed();
			rotationSpeedSpinner.setValue(Math.abs(u));
			checkbox.setSelected(u > 0);
			
			spinner2.setValue(Math.abs(Settings3D.getZoomSpeed()));
			invertCheckbox.setSelected(Settings3D.isZoomInverted());
		}, ()-> {
			int rotationSpeed3d = (Integer) rotationSpeedSpinner.getValue();
			if (checkbox.isSelected()) {
				Settings3D.setRotationSpeed(rotationSpeed3d);
			} else 
				Settings3D.setRotationSpeed(-rotationSpeed3d);
			
			int zoomSpeed3d = (int) spinner2.getValue();
			Settings3D.setZoomSpeed(zoomSpeed3d);
			getView().setZoomSpeed3D(zoomSpeed3d);
			Settings3D.setZoomInverted(invertCheckbox.isSelected());
			getView().setZoomInverted3D(invertCheckbox.isSelected());
			
			Settings3D.setLinearSpeed((double) linearSpeedSpinner.getValue());
			// The double model holds a Double, which is unboxed and narrowed to float for the
			// height setting.
			Settings3D.setHeight((float)(double)spinner3.getValue());
		}));
		
		return panel;
	}
}
