package unnamed;

import annot.NotNull;
import annot.Nullable;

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
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MouseSettingsPanel extends JPanel
{
	private static final long serialVersionUID = 4624285160587398383L;

	private final static int MAX_SPEED = 40;
	private final static int MIN_SPEED = 1;
	@Nullable
	protected Runnable onChange;
	@NotNull
	private List<SettingSection> sections = new ArrayList<>();
	@NotNull
	List<SettingBinding> bindings = new ArrayList<>();
	@NotNull
	private AppContext4 host;
	private int total;

	JComboBox<ItemOption> presetCombo;

	@NotNull
	AppContext4 getHost()
	{
		return host;
	}

	@NotNull
	AppContext2 getScene()
	{
		return getHost().getScene();
	}

	/**
	 * Create the panel.
	 */
	MouseSettingsPanel(AppContext4 host, @Nullable Runnable onChange)
	{
		this.host = Objects.requireNonNull(host);
		this.onChange = onChange;
		setLayout(new MigLayout("", strings[26], strings[3]));
		
		JScrollPane scrollPane = new JScrollPane();
		add(scrollPane, strings[25]);
		
		JPanel panel = new JPanel();
		scrollPane.setViewportView(panel);
		panel.setLayout(new MigLayout(strings[49], strings[3], strings[31]));
		
		bindings.clear();

		panel.add(buildPresetPanel());
		addSections(panel);
		panel.add(buildMouseControlPanel());
		panel.add(buildControls3DPanel());
		refresh();
	}

	private void addSections(JPanel panel)
	{
		sections.clear();
		panel.add(addSection(Settings3D.getItemSpecs(), Settings3D.getTitle().toString()));
		panel.add(addSection(MouseSettings.getItemSpecs(), MouseSettings.getTitle().toString()));
		panel.add(addSection(ZoomSettings.getItemSpecs(), ZoomSettings.getTitle().toString()));
	}

	private void notifyChanged()
	{
		if (onChange != null)
			onChange.run();
		updateTotal();
	}

	protected int updateTotal()
	{
		total = sections.stream().mapToInt(SettingSection::countErrors).sum();
		return total;
	}

	private EnumMap<SettingKey, JComponent> components = new EnumMap<>(SettingKey.class);

	private JPanel buildPresetPanel()
	{
		final JPanel presetPanel = new JPanel();
		presetPanel.setLayout(new MigLayout(strings[9], strings[15], strings[2]));
		presetPanel.add(new JLabel(Messages.get(strings[36])), strings[5]);
		presetPanel.setToolTipText(Messages.get(strings[53]));
		List<ItemOption> temp = new ArrayList<>();
		temp.addAll(Workspace.getInstance().getPlugins());
		ItemOption[] newList = temp.toArray(new ItemOption[temp.size()]);
		PresetComboModel model = new PresetComboModel(this, newList);
		presetCombo = new JComboBox<>(model);

		presetPanel.add(presetCombo);
		return presetPanel;
	}

	public void applySetting(SettingKey key, String value)
	{
		JComponent c = components.get(key);
		if (key.getValueType() != ValueType.MOUSE_BUTTON && c == null)
		{
			Log.warn(strings[23], key);
			return;
		}

		switch (key.getValueType())
		{
			case INTEGER:
				JSpinner si = (JSpinner)c;
				if (!Values.isNumber(value))
					return;
				si.setValue(Values.toInteger(value));
				break;
			case SCALE:
				JSpinner ss = (JSpinner)c;
				if (!Values.isNumber(value))
					return;

				ss.setValue(Values.toScale(value));
				break;
			case BOOLEAN:
				Boolean wbv = Values.toBoolean((Object) value);
				if (wbv == null)
				{
					Log.error(strings[45], value);
					return;
				}
				JCheckBox cb = (JCheckBox) c;
				cb.setSelected(wbv);
				break;
			case ENUMERATION:
				applyRotationSmooth(key, value);
				break;
			case MOUSE_BUTTON:
				applyToSections(key, value);
				break;
			default:
				Log.error(strings[16], key.getValueType());
				return;
		}
	}

	private void applyRotationSmooth(SettingKey key, String value)
	{
		if (key != SettingKey.MOUSE_ROTATION_IN_PANEL_MODE)
			return;

		JCheckBox cb = (JCheckBox)components.get(key);
		RotationMode rotationMode = RotationMode.valueOf(value);

		cb.setSelected(rotationMode == RotationMode.SMOOTH);
	}

	private void applyToSections(SettingKey k, String v)
	{
		if (k == null || k.getValueType() != ValueType.MOUSE_BUTTON)
			return;

		for(SettingSection section : sections)
		{
			if (section.applySetting(k, v))
				break;
		}
	}

	private SettingSection addSection(@NotNull List<Controller.ItemSpec> specs, @NotNull String name)
	{
		SettingSection section = new SettingSection(specs, name, onChange);
		sections.add(section);
		return section;
	}

	public boolean apply()
	{
		for(SettingSection section : sections)
		{
			if (!section.reload())
				return false;
		}

		for(SettingBinding binding : bindings)
			binding.load();

		return true;
	}

	public boolean save()
	{
		for(SettingSection section : sections)
		{
			if (!section.save())
				return false;
		}

		for(SettingBinding binding : bindings)
			binding.save();

		return true;
	}

	public final boolean validateAndSave()
	{
		final boolean hasErrors = hasErrors();
		if (hasErrors)
		{
			final DialogOwner c = getHost().getDialogOwner();
			JOptionPane.showMessageDialog(c, Messages.get(strings[8]), Messages.get(strings[32]), JOptionPane.WARNING_MESSAGE);
		} else
		{
			return save();
		}
		return false;
	}

	private boolean hasErrors()
	{
		if (updateTotal() > 0)
		{
			return true;
		}
		return false;
	}

	public final boolean refresh()
	{
		apply();
		return true;
	}

	public final JPanel buildControls3DPanel()
	{
		JPanel mouse3DPanel = new JPanel();
		final Border border2 = UIManager.getBorder(strings[57]);
		final TitledBorder titledBorder2 = new TitledBorder(border2, Messages.get(strings[47]), 4, 2, null);
		mouse3DPanel.setBorder(titledBorder2);
		mouse3DPanel.setLayout(new MigLayout("", strings[44], strings[13]));
		JCheckBox inverted3DAxisCheckBox = new JCheckBox(Messages.get(strings[40]));
		inverted3DAxisCheckBox
			.addActionListener(e -> notifyChanged());
		mouse3DPanel.add(inverted3DAxisCheckBox, strings[22]);
		components.put(SettingKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, inverted3DAxisCheckBox);
		mouse3DPanel.add(new JLabel(Messages.get(strings[10])), strings[35]);

		JSpinner mouse3DSpeedSpinner = new JSpinner();
		mouse3DSpeedSpinner.setToolTipText(Messages.get(strings[30], MIN_SPEED, MAX_SPEED));
		mouse3DSpeedSpinner.addChangeListener(e -> {
			notifyChanged();
		});
		mouse3DSpeedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		mouse3DPanel.add(mouse3DSpeedSpinner, strings[54]);
		components.put(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, mouse3DSpeedSpinner);
		JCheckBox inverted3DZoomCheckBox = new JCheckBox(Messages.get(strings[20]));
		inverted3DZoomCheckBox.setEnabled(true);
		inverted3DZoomCheckBox
			.addActionListener(e -> notifyChanged());
		mouse3DPanel.add(inverted3DZoomCheckBox, strings[34]);
		components.put(SettingKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, inverted3DZoomCheckBox);
		mouse3DPanel.add(new JLabel(Messages.get(strings[39])), strings[18]);

		JSpinner mouse3DZoomSpeedSpinner = new JSpinner();
		mouse3DZoomSpeedSpinner.setToolTipText(Messages.get(strings[37], MIN_SPEED, MAX_SPEED));
		mouse3DZoomSpeedSpinner.setEnabled(true);
		mouse3DZoomSpeedSpinner.addChangeListener(e -> notifyChanged());
		mouse3DZoomSpeedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		mouse3DPanel.add(mouse3DZoomSpeedSpinner, strings[28]);
		components.put(SettingKey.MOUSE_ZOOM_SPEED_IN_3D, mouse3DZoomSpeedSpinner);

		JLabel label = new JLabel(Messages.get(strings[11]));
		mouse3DPanel.add(label, strings[43]);
		JSpinner linearSpeedSpinner = new JSpinner();
		linearSpeedSpinner.setToolTipText(Messages.get(strings[38], MIN_SPEED, MAX_SPEED));
		linearSpeedSpinner.setEnabled(true);
		linearSpeedSpinner.addChangeListener(e -> notifyChanged());
		linearSpeedSpinner.setModel(new SpinnerNumberModel(Settings3D.getLinearSpeed(), 0.001, 40, 1));
		mouse3DPanel.add(linearSpeedSpinner, strings[41]);
		components.put(SettingKey.LINEAR_SPEED_3D, linearSpeedSpinner);


		JSpinner avatarHeightSpinner = new JSpinner();
		avatarHeightSpinner.setModel(new SpinnerNumberModel(Settings3D.getHumanHeight(), 0.1, 10, 0.2));
		JLabel avatarHeightLabel = new JLabel(Messages.get(strings[4]));
		mouse3DPanel.add(avatarHeightLabel, strings[55]);
		mouse3DPanel.add(avatarHeightSpinner, strings[56]);
		avatarHeightSpinner.setToolTipText(Messages.get(strings[29]));
		avatarHeightSpinner.addChangeListener(e -> {
			notifyChanged();
		});
		components.put(SettingKey.HEIGHT_HUMAN_METERS, avatarHeightSpinner);

		bindings.add(new SettingBinding(() -> {
			int speed = Settings3D.getRotationSpeed();
			mouse3DSpeedSpinner.setValue(Math.abs(speed));
			inverted3DAxisCheckBox.setSelected(speed > 0);
			mouse3DZoomSpeedSpinner.setValue(Math.abs(Settings3D.getZoomSpeed()));
			inverted3DZoomCheckBox.setSelected(Settings3D.isZoomInverted());
		}, () -> {
			int modelRotationSpeed3D = (int) mouse3DSpeedSpinner.getValue();
			if (inverted3DAxisCheckBox.isSelected())
				Settings3D.setRotationSpeed(modelRotationSpeed3D);
			else
				Settings3D.setRotationSpeed(-modelRotationSpeed3D);

			int zoomSpeed3D = ((Integer) mouse3DZoomSpeedSpinner.getValue()).intValue();
			Settings3D.setZoomSpeed(zoomSpeed3D);
			getScene().setZoomSpeed3D(zoomSpeed3D);

			Settings3D.setZoomInverted(inverted3DZoomCheckBox.isSelected());
			getScene().setZoomInverted3D(inverted3DZoomCheckBox.isSelected());
			Settings3D.setLinearSpeed(((Double) linearSpeedSpinner.getValue()).doubleValue());
			Settings3D.setHumanHeight((float) ((double) (Double) avatarHeightSpinner.getValue()));
		}));
		return mouse3DPanel;
	}


	public final JPanel buildMouseControlPanel()
	{
		JPanel mousePanel = new JPanel();
		final Border border = UIManager.getBorder(strings[42]);
		final TitledBorder titledBorder = new TitledBorder(border, Messages.get(strings[7]), 4, 2, null);
		mousePanel.setBorder(titledBorder);
		mousePanel.setLayout(new MigLayout("", strings[52], strings[1]));

		JCheckBox smoothRotationCheckbox = new JCheckBox(Messages.get(strings[14]));
		smoothRotationCheckbox
			.addActionListener(e -> notifyChanged());
		mousePanel.add(smoothRotationCheckbox, strings[21]);
		components.put(SettingKey.MOUSE_ROTATION_IN_PANEL_MODE, smoothRotationCheckbox);

		mousePanel.add(new JLabel(Messages.get(strings[46])), strings[48]);

		JSpinner speedSpinner = new JSpinner();
		speedSpinner.setToolTipText(Messages.get(strings[24], MIN_SPEED, MAX_SPEED));
		speedSpinner.addChangeListener(e -> notifyChanged());
		speedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		mousePanel.add(speedSpinner, strings[19]);
		components.put(SettingKey.MOUSE_ROTATION_DIRECTION_SPEED, speedSpinner);
		JCheckBox invertedRotation = new JCheckBox(Messages.get(strings[17]));
		invertedRotation
			.addActionListener(e -> notifyChanged());
		mousePanel.add(invertedRotation, strings[50]);
		JCheckBox invertedMouseZoomAxisCheckBox = new JCheckBox(Messages.get(strings[12]));
		invertedMouseZoomAxisCheckBox.setEnabled(true);
		invertedMouseZoomAxisCheckBox
			.addActionListener(e -> notifyChanged());
		mousePanel.add(invertedMouseZoomAxisCheckBox, strings[0]);
		components.put(SettingKey.MOUSE_ZOOM_CONTROL_INVERT, invertedMouseZoomAxisCheckBox);
		mousePanel.add(new JLabel(Messages.get(strings[51])), strings[33]);

		JSpinner zoomSpeedSpinner = new JSpinner();
		zoomSpeedSpinner.setEnabled(true);
		zoomSpeedSpinner.setToolTipText(Messages.get(strings[27], MIN_SPEED, MAX_SPEED));
		zoomSpeedSpinner.addChangeListener(e -> notifyChanged());
		zoomSpeedSpinner.setModel(new SpinnerNumberModel(5, MIN_SPEED, MAX_SPEED, 1));
		components.put(SettingKey.MOUSE_ZOOM_SPEED, zoomSpeedSpinner);
		bindings.add(new SettingBinding(() -> {
			smoothRotationCheckbox.setSelected(MouseSettings.getRotationMode() == RotationMode.SMOOTH);
			int speed = (int) MouseSettings.getRotationSpeed();
			invertedRotation.setSelected(speed < 0);
			speedSpinner.setValue(Math.abs(speed));
			zoomSpeedSpinner.setValue(Math.abs(MouseSettings.getZoomSpeed()));
			invertedMouseZoomAxisCheckBox.setSelected(MouseSettings.isZoomInverted());
		}, () ->{
				RotationMode mode = smoothRotationCheckbox.isSelected() ? RotationMode.SMOOTH : RotationMode.MANUAL;
				MouseSettings.setRotationMode(mode);

				int modelRotationSpeed = (int) speedSpinner.getValue();
				if (invertedRotation.isSelected())
					modelRotationSpeed = -modelRotationSpeed;
				MouseSettings.setRotationSpeed(modelRotationSpeed);

				int zoomSpeed = (int) zoomSpeedSpinner.getValue();
				MouseSettings.setZoomSpeed(zoomSpeed);
				getScene().setZoomSpeed(zoomSpeed);

				MouseSettings.setZoomInverted(invertedMouseZoomAxisCheckBox.isSelected());
				getScene().setZoomInverted(invertedMouseZoomAxisCheckBox.isSelected());
		}));

		mousePanel.add(zoomSpeedSpinner, strings[6]);
		return mousePanel;
	}

	private static final String[] strings;

	// Decodes the string table used by this panel; the data comes in two parts with different keys.
	static
	{
		String[] decoded = new String[58];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0019';
		int position = -1;
		int key = 78;
		boolean lastPart = false;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 41;
						break;
					case 1:
						mask = 37;
						break;
					case 2:
						mask = 41;
						break;
					case 3:
						mask = 89;
						break;
					case 4:
						mask = 59;
						break;
					case 5:
						mask = 59;
						break;
					default:
						mask = 31;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart)
				break;
			data = "";
			dataLength = data.length();
			chunkLength = '\u000e';
			position = -1;
			key = 42;
			lastPart = true;
		}
		strings = decoded;
	}
}
