/*
 * Builds a settings panel with three titled sections (colors, size and strength) and keeps its
 * sliders, checkbox and preset combos in step with an AppContext2 settings object, an AdjustState
 * and two mutable presets. Every value edit goes through one of the update methods. Each of these
 * records the value and then, depending on its UpdateSource, reselects the matching combo entry,
 * writes to settings or moves the slider. The updating flag drops the listener calls that those
 * programmatic changes fire back. Colors live in two ColorSelectionModels plus a link toggle and
 * are written to the AdjustState from AppDirs on each change.
 */
package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import net.miginfocom.swing.MigLayout;

public class EffectSettingsPanel
		extends JPanel {
	private static final long serialVersionUID = -6616527905946889856L;
	private AppContext2 settings;
	private AdjustState state = new AdjustState();
	/**
	 * The same object is the first combo entry, so the update methods' setters change what that
	 * entry holds.
	 */
	private SizePreset sizePreset = new MutableSizePreset();
	private StrengthPreset strengthPreset = new MutableStrengthPreset();
	// cleared while one control is pushing its value to the others, so their listeners do not echo it back
	@Deprecated
	private boolean updating = true;
	private final ColorSelectionModel primaryModel = new DefaultColorSelectionModel(PRIMARY_COLOR);
	private final ColorSelectionModel secondaryModel = new DefaultColorSelectionModel(SECONDARY_COLOR);
	/**
	 * Shared by the link checkbox and the color listeners; selected means the secondary color is
	 * kept separately from the primary.
	 */
	private final JToggleButton.ToggleButtonModel linkModel = new JToggleButton.ToggleButtonModel();
	private List<SizePreset> sizeItems;
	private List<StrengthPreset> strengthItems;
	private JSlider offsetSlider;
	private JSlider sizeSlider;
	private JSlider intensitySlider;
	private JSlider radiusSlider;
	private JSlider spreadSlider;
	private JCheckBox invertCheckBox;
	private JComboBox<SizePreset> sizeCombo;
	private JComboBox<StrengthPreset> strengthCombo;
	public static final int MAX_SIZE = 50;
	public static final int MAX_COUNT = 20;
	public static final int MAX_RADIUS = 50;
	public static final int MAX_SPREAD = 50;
	public static final double DEFAULT_RATIO = 0.2;
	/**
	 * Assigned in the static block, which finishes before any instance exists, so the color model
	 * initializers above see them.
	 */
	public static final Color PRIMARY_COLOR;
	public static final Color SECONDARY_COLOR;
	private static final String[] TEXTS;

	public EffectSettingsPanel(AppContext5 appContext) {
		// Each list starts with the panel's own mutable preset, followed by the three fixed
		// levels; the combos are built from these lists.
		sizeItems = CollectionUtils.listOf(new SizePreset[]{sizePreset, SizeLevel.SMALL, SizeLevel.MEDIUM, SizeLevel.POWERFUL});
		strengthItems = CollectionUtils.listOf(new StrengthPreset[]{strengthPreset, DetailLevel.SMALL, DetailLevel.MEDIUM, DetailLevel.POWERFUL});
		settings = appContext.getSettings();
		LayoutFactory layout = new LayoutFactory();
		setLayout(layout.layoutConstraints(TEXTS[26]).columnConstraints(TEXTS[38]).rowConstraints(TEXTS[59]).build());
		// Colors are loaded before the color section is built so its enable runnable reads the
		// loaded link state, and before the listeners below exist so loading does not write the
		// colors straight back.
		loadColors();
		add(createColorPanel());
		add(createSizePanel());
		add(createStrengthPanel());
		// Runs after all three sections exist because it moves their sliders; the color listeners
		// are attached afterwards.
		loadSettings();
		// Any change to either color or to the link toggle stores the whole pair again.
		primaryModel.addChangeListener((ev) -> {
			applyColors();
		});
		secondaryModel.addChangeListener((ev) -> {
			applyColors();
		});
		linkModel.addChangeListener((ev) -> {
			applyColors();
		});
	}

	private void applyColors() {
		boolean sync = linkModel.isSelected();
		Color primary = primaryModel.getSelectedColor();
		// With the link cleared both stored colors become the primary: primary blue with link off
		// stores (blue, blue).
		Color secondary = sync ? secondaryModel.getSelectedColor() : primary;
		storeColors(primary, secondary);
	}

	private void loadColors() {
		AdjustState ensemble = AppDirs.getInstance().getAdjustState();
		primaryModel.setSelectedColor(ensemble.getPrimaryColor());
		secondaryModel.setSelectedColor(ensemble.getSecondaryColor());
		// The link is selected exactly when the loaded colors differ, so a stored pair of equal
		// colors opens with the secondary controls disabled.
		boolean sync = !primaryModel.getSelectedColor().equals(secondaryModel.getSelectedColor());
		linkModel.setSelected(sync);
	}

	private JPanel createColorPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(0, null, null),
				Messages.get(TEXTS[49]), 4, 2, null, null));
		final JButton swapButton = new JButton(Messages.get(TEXTS[29]));
		LayoutFactory layout = new LayoutFactory();
		panel.setLayout(layout.layoutConstraints(TEXTS[18]).columnConstraints(TEXTS[48]).rowConstraints(TEXTS[14]).build());
		final JCheckBox checkBox = new JCheckBox(Messages.get(TEXTS[41]));
		checkBox.setModel(linkModel);
		checkBox.setToolTipText(Messages.get(TEXTS[58]));
		panel.add(checkBox);
		// Each setSelectedColor fires applyColors, so the pair is stored twice: first with both
		// colors equal to the old primary, then swapped.
		swapButton.addActionListener((ev) -> {
			Color color = secondaryModel.getSelectedColor();
			secondaryModel.setSelectedColor(primaryModel.getSelectedColor());
			primaryModel.setSelectedColor(color);
		});
		panel.add(swapButton, TEXTS[0]);
		JButton primaryButton = createColorButton(primaryModel);
		primaryButton.setToolTipText(Messages.get(TEXTS[4]));
		panel.add(new JLabel(Messages.get(TEXTS[9])));
		panel.add(primaryButton, TEXTS[23]);
		final JLabel secondaryLabel = new JLabel(Messages.get(TEXTS[30]));
		final JButton secondaryButton = createColorButton(secondaryModel);
		panel.add(secondaryLabel);
		secondaryButton.setToolTipText(Messages.get(TEXTS[57]));
		panel.add(secondaryButton, TEXTS[23]);
		// Secondary label, button and swap are usable only while the link is selected; it is run
		// once immediately so the initial state matches.
		final Runnable runnable = () -> {
			boolean sync = linkModel.isSelected();
			secondaryButton.setEnabled(sync);
			swapButton.setEnabled(sync);
			secondaryLabel.setEnabled(sync);
		};
		linkModel.addChangeListener((ev) -> runnable.run());
		runnable.run();
		return panel;
	}

	private JButton createColorButton(@NonNull ColorSelectionModel model) {
		JButton button = ColorButtons.create(null, model, getRootPane(), null);
		button.setPreferredSize(new Dimension(60, 25));
		button.setVisible(true);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setFocusPainted(false);
		// Cursor type 12 is Cursor.HAND_CURSOR.
		button.setCursor(new Cursor(12));
		return button;
	}

	private JPanel createSizePanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(0, null, null),
				Messages.get(TEXTS[31]), 4, 2, null, null));
		panel.setLayout(new MigLayout("", TEXTS[17], TEXTS[25]));
		JLabel sizeLabel = new JLabel(Messages.get(TEXTS[22]));
		sizeLabel.setToolTipText(Messages.get(TEXTS[6]));
		// Alignment 2 is SwingConstants.LEFT.
		sizeLabel.setHorizontalAlignment(2);
		panel.add(sizeLabel, TEXTS[56]);
		sizeCombo = new JComboBox(new DefaultComboBoxModel(new Vector(sizeItems)));
		sizeCombo.setToolTipText(Messages.get(TEXTS[42]));
		panel.add(sizeCombo, TEXTS[20]);
		// Settings hold size as a ratio, converted to a percentage by multiplying by 100 and
		// truncating, e.g. 0.5 becomes 50.
		SizePreset requestedPreset = (new MutableSizePreset(settings.getRadius(),
				(int) (settings.getSize() * 100), settings.isInvert())).resolve();
		state.setSizePreset(requestedPreset);
		sizeCombo.setSelectedItem(requestedPreset);
		// The listener is attached only after the initial selection, so building the panel does
		// not run applySizePreset.
		sizeCombo.addActionListener(this::onSizeSelected);
		JLabel radiusLabel = new JLabel(Messages.get(TEXTS[5]));
		radiusLabel.setToolTipText(Messages.get(TEXTS[47]));
		panel.add(radiusLabel, TEXTS[10]);
		// This slider, ranging 2 to 50, feeds updateRadius rather than a size value.
		sizeSlider = new JSlider(2, 50);
		FormPanels.installSliderUI(sizeSlider, (value) -> {
			return String.format(TEXTS[62], value);
		});
		sizeSlider.addChangeListener((ev) -> {
			updateRadius(sizeSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		sizeSlider.setToolTipText(Messages.get(TEXTS[27]));
		panel.add(sizeSlider, TEXTS[43]);
		final JLabel offsetLabel = new JLabel(Messages.get(TEXTS[51]));
		offsetLabel.setToolTipText(Messages.get(TEXTS[55]));
		offsetLabel.setHorizontalAlignment(2);
		panel.add(offsetLabel, TEXTS[35]);
		// This slider feeds updateSize; values outside -100 to 100 set by the GUI or combo paths
		// are clamped by the slider's model.
		offsetSlider = new JSlider(-100, 100);
		offsetSlider.setValue(0);
		FormPanels.installSliderUI(offsetSlider, (value) -> {
			return String.format(TEXTS[34], value);
		});
		offsetSlider.addChangeListener((ev) -> {
			updateSize(offsetSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		offsetSlider.setToolTipText(Messages.get(TEXTS[64]));
		panel.add(offsetSlider, TEXTS[1]);
		invertCheckBox = new JCheckBox(Messages.get(TEXTS[24]));
		invertCheckBox.setSelected(settings.isInvert());
		invertCheckBox.addActionListener((ev) -> {
			updateInvert(invertCheckBox.isSelected(), UpdateSource.SpinnerUpdate);
		});
		panel.add(invertCheckBox, TEXTS[19]);
		return panel;
	}

	private JPanel createStrengthPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(new EtchedBorder(0, null, null),
				Messages.get(TEXTS[2]), 4, 2, null, null));
		panel.setLayout(new MigLayout("", TEXTS[33], TEXTS[37]));
		JLabel detailLabel = new JLabel(Messages.get(TEXTS[16]));
		detailLabel.setToolTipText(Messages.get(TEXTS[7]));
		detailLabel.setHorizontalAlignment(2);
		panel.add(detailLabel, TEXTS[13]);
		strengthCombo = new JComboBox(new DefaultComboBoxModel(new Vector(strengthItems)));
		strengthCombo.setToolTipText(Messages.get(TEXTS[11]));
		panel.add(strengthCombo, TEXTS[44]);
		// The spread value is truncated to an int before building the preset.
		StrengthPreset requestedPreset = (new MutableStrengthPreset(settings.getCount(),
				settings.getIntensity(), (int) settings.getSpreadValue())).resolve();
		state.setStrengthPreset(requestedPreset);
		strengthCombo.setSelectedItem(requestedPreset);
		strengthCombo.addActionListener(this::onStrengthSelected);
		JLabel countLabel = new JLabel(Messages.get(TEXTS[45]));
		countLabel.setToolTipText(Messages.get(TEXTS[52]));
		panel.add(countLabel, TEXTS[21]);
		// This slider, ranging 1 to 20, feeds updateCount.
		radiusSlider = new JSlider(1, 20);
		FormPanels.installSliderUI(radiusSlider, (value) -> {
			return String.format(TEXTS[15], value);
		});
		radiusSlider.addChangeListener((ev) -> {
			updateCount(radiusSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		radiusSlider.setToolTipText(Messages.get(TEXTS[39]));
		panel.add(radiusSlider, TEXTS[54]);
		JLabel intensityLabel = new JLabel(Messages.get(TEXTS[63]));
		intensityLabel.setToolTipText(Messages.get(TEXTS[28]));
		intensityLabel.setHorizontalAlignment(2);
		panel.add(intensityLabel, TEXTS[3]);
		intensitySlider = new JSlider(1, 50);
		FormPanels.installSliderUI(intensitySlider, (value) -> {
			return String.format(TEXTS[61], value);
		});
		intensitySlider.addChangeListener((ev) -> {
			updateIntensity(intensitySlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		intensitySlider.setToolTipText(Messages.get(TEXTS[32]));
		panel.add(intensitySlider, TEXTS[46]);
		JLabel sizeLabel = new JLabel(Messages.get(TEXTS[12]));
		sizeLabel.setToolTipText(Messages.get(TEXTS[8]));
		panel.add(sizeLabel, TEXTS[53]);
		spreadSlider = new JSlider(1, 50);
		FormPanels.installSliderUI(spreadSlider, (value) -> {
			return String.format(TEXTS[50], value);
		});
		spreadSlider.addChangeListener((ev) -> {
			updateSpread(spreadSlider.getValue(), UpdateSource.SpinnerUpdate);
		});
		spreadSlider.setToolTipText(Messages.get(TEXTS[40]));
		panel.add(spreadSlider, TEXTS[60]);
		return panel;
	}

	private void onSizeSelected(ActionEvent ev) {
		SizePreset newItem = sizeCombo.getItemAt(sizeCombo.getSelectedIndex());
		applySizePreset(newItem);
	}

	private void onStrengthSelected(ActionEvent ev) {
		StrengthPreset newItem = strengthCombo.getItemAt(strengthCombo.getSelectedIndex());
		applyStrengthPreset(newItem);
	}

	/**
	 * Each step runs as ComboUpdate: it writes settings and moves the slider but does not reselect
	 * the combo, which would fire this listener again.
	 */
	private void applySizePreset(SizePreset newItem) {
		updateSize(newItem.getSize(), UpdateSource.ComboUpdate);
		updateInvert(newItem.isInvert(), UpdateSource.ComboUpdate);
		updateRadius(newItem.getRadius(), UpdateSource.ComboUpdate);
		state.getSizePreset().resolve();
	}

	private void applyStrengthPreset(StrengthPreset newItem) {
		updateSpread(newItem.getSpread(), UpdateSource.ComboUpdate);
		updateIntensity(newItem.getIntensity(), UpdateSource.ComboUpdate);
		updateCount(newItem.getCount(), UpdateSource.ComboUpdate);
		state.getStrengthPreset().resolve();
	}

	/**
	 * UpdateSource picks the targets. SpinnerUpdate reselects the combo and writes settings.
	 * GUIUpdate reselects the combo and moves the slider. ComboUpdate writes settings and moves
	 * the slider. While updating is cleared, listener calls caused by those changes return at
	 * once. For example, 35 from the slider stores 35 in state and preset, reselects the combo and
	 * calls settings.setSize(0.35, true).
	 */
	private void updateSize(int value, UpdateSource source) {
		if (updating) {
			updating = false;
			float ratio = (float) value / 100.0F;
			state.setSize(value);
			sizePreset.setSize(value);
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				sizeCombo.setSelectedItem(sizePreset.resolve());
			}
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setSize(ratio, true);
			}
			if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				offsetSlider.setValue(value);
			}
			updating = true;
		}
	}

	/**
	 * The double is truncated toward zero, so 12.9 becomes 12, before it reaches the preset,
	 * state, settings and size slider.
	 */
	private void updateRadius(double value, UpdateSource source) {
		if (updating) {
			updating = false;
			int newValue = Double.valueOf(value).intValue();
			sizePreset.setRadius(newValue);
			state.setRadius(newValue);
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				sizeCombo.setSelectedItem(sizePreset.resolve());
			}
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setRadius(newValue, true);
			}
			if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				sizeSlider.setValue(newValue);
			}
			updating = true;
		}
	}

	/**
	 * Follows the same source routing as updateSize; settings receive the flag as 1 or 0.
	 */
	private void updateInvert(boolean value, UpdateSource source) {
		if (updating) {
			updating = false;
			state.setInvert(value);
			sizePreset.setInvert(value);
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				sizeCombo.setSelectedItem(sizePreset.resolve());
			}
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setInvert(value ? 1 : 0, true);
			}
			if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				invertCheckBox.setSelected(value);
			}
			updating = true;
		}
	}

	/**
	 * Same routing as updateSize, for the strength preset; the slider moved on GUI and combo
	 * updates is radiusSlider.
	 */
	private void updateCount(int value, UpdateSource source) {
		if (updating) {
			updating = false;
			state.setCount(value);
			strengthPreset.setCount(value);
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				strengthCombo.setSelectedItem(strengthPreset.resolve());
			}
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setCount(value, true);
			}
			if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				radiusSlider.setValue(value);
			}
			updating = true;
		}
	}

	/**
	 * Same routing as updateSize, for the strength preset and intensitySlider.
	 */
	private void updateIntensity(int value, UpdateSource source) {
		if (updating) {
			updating = false;
			state.setIntensity(value);
			strengthPreset.setIntensity(value);
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				strengthCombo.setSelectedItem(strengthPreset.resolve());
			}
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setIntensity(value, true);
			}
			if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				intensitySlider.setValue(value);
			}
			updating = true;
		}
	}

	/**
	 * Same routing as updateSize, for the strength preset and spreadSlider.
	 */
	private void updateSpread(int value, UpdateSource source) {
		if (updating) {
			updating = false;
			state.setSpread(value);
			strengthPreset.setSpread(value);
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
				strengthCombo.setSelectedItem(strengthPreset.resolve());
			}
			if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
				settings.setSpread(value, true);
			}
			if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
				spreadSlider.setValue(value);
			}
			updating = true;
		}
	}

	private void storeColors(Color primary, Color secondary) {
		AppDirs.getInstance().getAdjustState().setColors(primary, secondary);
	}

	public static boolean isSupported(String[] sourceAcceptedMimeTypes) {
		return false;
	}

	/**
	 * Pushes the stored settings into the controls. Each update runs as GUIUpdate, so combos and
	 * sliders move without settings being written back.
	 */
	public void loadSettings() {
		try {
			// The flag is forced on so the update calls below are not dropped.
			updating = true;
			// A missing preference fails on unboxing and a non-double value fails on the cast.
			// Either way the catch below skips every remaining step.
			double newValue = (double) settings.getPreferences().get(TEXTS[36]);
			// Passes false as the second argument, where the update methods pass true.
			settings.setFactor(newValue, false);
			updateRadius(settings.getRadius(), UpdateSource.GUIUpdate);
			updateInvert(settings.isInvert(), UpdateSource.GUIUpdate);
			updateIntensity(settings.getIntensity(), UpdateSource.GUIUpdate);
			updateCount(settings.getCount(), UpdateSource.GUIUpdate);
			updateSpread((int) settings.getSpread(), UpdateSource.GUIUpdate);
			// Same ratio-to-percent conversion as when the size section is built, e.g. 0.25
			// becomes 25.
			int value = (int) (settings.getSize() * 100.0);
			// Setting the slider fires its listener, so size goes through updateSize as a
			// SpinnerUpdate, which does write settings and reselect the combo.
			offsetSlider.setValue(value);
		} catch (Exception ex) {
			Logging.LOGGER.debug(Logging.stackTrace(ex));
		} finally {
			// Restoring the flag here means an exception thrown inside an update method cannot
			// leave every control ignoring its listeners.
			updating = true;
		}
	}

	static {
		// decodes the string table: two segments of length-prefixed entries, each entry XOR-masked
		String[] texts = new String[65];
		int rawIndex = 0;
		String rawKey = "";
		int rawKeyLength = "".length();
		// i holds the length of the entry about to be read; the first entry of the first segment
		// has length 4.
		int i = 4;
		int j = -1;
		// Each segment uses its own key, which is combined with the position mask below.
		int key = 126;
		boolean lastSegment = false;
		while (true) {
			++j;
			char[] chars = rawKey.substring(j, j + i).toCharArray();
			int k = 0;
			do {
				int mask;
				// The mask depends on the character's position within the entry and repeats every
				// seven characters.
				switch (k % 7) {
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 33;
						break;
					case 3:
						mask = 116;
						break;
					case 4:
						mask = 15;
						break;
					case 5:
						mask = 45;
						break;
					default:
						mask = 62;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			// Entries fill the table in reading order across both segments.
			texts[rawIndex++] = new String(chars).intern();
			j += i;
			if (j < rawKeyLength) {
				// The character right after an entry gives the length of the next one.
				i = rawKey.charAt(j);
				continue;
			}
			if (lastSegment) {
				break;
			}
			rawKey = "";
			rawKeyLength = "".length();
			// The second segment starts with an entry of length 58 and key 43; lastSegment ends
			// the loop once this segment is used up.
			i = 58;
			j = -1;
			key = 43;
			lastSegment = true;
		}
		TEXTS = texts;
		PRIMARY_COLOR = new Color(0, 102, 255);
		SECONDARY_COLOR = Color.WHITE;
	}
}
