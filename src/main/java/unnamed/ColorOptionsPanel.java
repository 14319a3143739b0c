/*
 * Builds a settings tab with three bordered sections: color pickers, a preset combo with scale and
 * opacity sliders and a checkbox, and a second preset combo with step, radius and limit sliders.
 * Every slider, checkbox and combo change goes through one of six setters. The setters share the
 * updating guard and take an UpdateSource, so a change reaches the other controls and the settings
 * object without echoing back. Colors live in two selection models plus a toggle model, and each
 * change to any of them is written to the settings store from AppPaths. The constructor loads
 * colors, builds the sections and loads settings, and only then attaches the color listeners.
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
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Colors options tab
 */
public class ColorOptionsPanel extends JPanel {
    private static final long serialVersionUID = -6616527905946889856L;
    /**
     * Live settings taken from the callback; the setters write slider and combo changes into it
     * with a true second argument.
     */
    private ColorSettings settings;
    /**
     * A SettingsStore created by this panel that mirrors every value the setters receive and holds
     * the active presets; it is a different object from the store returned by AppPaths.
     */
    private SettingsStore profile = new SettingsStore();
    /**
     * The editable entry at index 0 of opacityPresets; the setters mutate it in place, so
     * resolving it reflects the current slider and checkbox values.
     */
    private PrimaryPreset customOpacity = new CustomPrimaryPreset();
    private SecondaryPreset customSize = new CustomSecondaryPreset();
    /**
     * True means no setter is running. Each setter sets it false on entry and true on exit, so
     * listener calls triggered by its own control updates find it false and return at once.
     */
    @Deprecated
    private boolean updating = true; // Guards against re-entrant updates between controls.
    private JSlider offsetSlider;
    private JSlider scaleSlider;
    private JSlider radiusSlider;
    private JSlider stepSlider;
    private JSlider limitSlider;
    private JCheckBox enabledCheckBox;
    private JComboBox<PrimaryPreset> opacityCombo;
    private JComboBox<SecondaryPreset> sizeCombo;
    public static final int DEFAULT_SCALE = 50;
    public static final int DEFAULT_STEP = 20;
    public static final int MAX_RADIUS = 50;
    public static final int MAX_LIMIT = 50;
    public static final double DEFAULT_RATIO = 0.2D;
    /**
     * Starting value of the primary color model; loadColors replaces it with the stored color.
     */
    public static final Color PRIMARY_COLOR = new Color(0, 102, 255);
    public static final Color SECONDARY_COLOR = Color.WHITE;
    private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(
            PRIMARY_COLOR);
    private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(
            SECONDARY_COLOR);
    /**
     * Shared by the checkbox in the color section; selected means two separate colors are used,
     * clear means both stored colors equal the primary.
     */
    private final JToggleButton.ToggleButtonModel linkColorsModel = new JToggleButton.ToggleButtonModel();
    /**
     * The list order becomes the combo order, with the custom entry first.
     */
    private List<PrimaryPreset> opacityPresets = CollectionUtils.listOf(customOpacity,
            PrimaryPresetType.SMALL, PrimaryPresetType.MEDIUM, PrimaryPresetType.POWERFUL);
    private List<SecondaryPreset> sizePresets = CollectionUtils.listOf(customSize,
            SecondaryPresetType.SMALL, SecondaryPresetType.MEDIUM, SecondaryPresetType.POWERFUL);


    /**
     * The order of calls matters: colors load before the color panel is built, so its enable state
     * matches the stored colors. The color listeners are attached last, so loading does not store
     * colors back.
     */
    public ColorOptionsPanel(ApplicationCore callback) {
        settings = callback.getSettings();
        LayoutFactory l = new LayoutFactory();
        // Layout, column and row constraints all come from entries of lookupKeys.
        setLayout(l.layout(lookupKeys[57]).columns(lookupKeys[36]).rows(lookupKeys[10]).build());
        loadColors();
        add(createColorPanel());
        add(createSizePanel());
        add(createLimitPanel());
        loadSettings();
        // Each of these three models triggers the same recomputation, so any color or checkbox
        // change stores a full pair.
        primaryColorModel.addChangeListener(event -> applyColorSelection());
        secondaryColorModel.addChangeListener(event -> applyColorSelection());
        linkColorsModel.addChangeListener(event -> applyColorSelection());
    }

    /**
     * With the checkbox clear, primary blue and secondary white are stored as blue and blue; with
     * it selected they are stored as blue and white.
     */
    private void applyColorSelection() {
        boolean link = linkColorsModel.isSelected();
        Color primary = primaryColorModel.getSelectedColor();
        Color secondary = link ? secondaryColorModel.getSelectedColor() : primary;
        storeColors(primary, secondary);
    }

    private void loadColors() {
        SettingsStore state = AppPaths.getInstance().getSettingsStore();
        primaryColorModel.setSelectedColor(state.getPrimaryColor());
        secondaryColorModel.setSelectedColor(state.getSecondaryColor());
        // The checkbox starts selected only when the two stored colors differ.
        linkColorsModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel.getSelectedColor()));
    }

    private JPanel createColorPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(lookupKeys[8], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        JButton swapColorsButton = new JButton(Messages.get(lookupKeys[43], new Object[0]));
        JButton primaryColorButton;
        JButton secondaryColorButton;
        panel.setLayout(new LayoutFactory().layout(lookupKeys[25]).columns(lookupKeys[51]).rows(lookupKeys[31]).build());
        JCheckBox chckbxUseDifferentColors = new JCheckBox(Messages.get(lookupKeys[63], new Object[0]));
        chckbxUseDifferentColors.setModel(linkColorsModel);
        chckbxUseDifferentColors.setToolTipText(Messages.get(lookupKeys[58], new Object[0]));
        panel.add(chckbxUseDifferentColors);
        // The secondary color is saved first because the next line overwrites it. Each
        // setSelectedColor fires the color listener, so the pair is stored twice, and the second
        // time holds the swapped colors.
        swapColorsButton.addActionListener(event -> {
                Color secColor = secondaryColorModel.getSelectedColor();
                secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
                primaryColorModel.setSelectedColor(secColor);
        });
        panel.add(swapColorsButton, lookupKeys[13]);
        primaryColorButton = createColorButton(primaryColorModel);
        primaryColorButton.setToolTipText(Messages.get(lookupKeys[20], new Object[0]));
        panel.add(new JLabel(Messages.get(lookupKeys[22], new Object[0])));
        panel.add(primaryColorButton, lookupKeys[14]);
        JLabel secondColorLabel = new JLabel(Messages.get(lookupKeys[64], new Object[0]));
        secondaryColorButton = createColorButton(secondaryColorModel);
        panel.add(secondColorLabel);
        secondaryColorButton.setToolTipText(Messages.get(lookupKeys[38], new Object[0]));
        panel.add(secondaryColorButton, lookupKeys[14]);
        // Greys out the secondary button, swap button and label while only one color is in use.
        java.lang.Runnable colorEnable = () -> {
            boolean enabled = linkColorsModel.isSelected();
            secondaryColorButton.setEnabled(enabled);
            swapColorsButton.setEnabled(enabled);
            secondColorLabel.setEnabled(enabled);
        };
        linkColorsModel.addChangeListener(event -> colorEnable.run());
        // Runs once now so the initial enabled state matches the loaded checkbox, before any
        // change event.
        colorEnable.run();
        return panel;
    }

    /**
     * Sizes the button to 60 by 25 with no margin and a hand cursor; the color selection itself is
     * bound by ColorButtons.create to the given model.
     */
    private JButton createColorButton(@NonNull ColorSelectionModel colorSelectionModel) {
        JButton button = ColorButtons.create(null, colorSelectionModel, getRootPane(), null);
        button.setPreferredSize(new Dimension(60, 25));
        button.setVisible(true);
        button.setMargin(new Insets(0, 0, 0,  0));
        button.setFocusPainted(false);
        button.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return button;
    }

    private JPanel createSizePanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(lookupKeys[33], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel.setLayout(new MigLayout("", lookupKeys[59],
                lookupKeys[27]));
        JLabel lblOpacity = new JLabel(Messages.get(lookupKeys[62], new Object[0]));
        lblOpacity.setToolTipText(Messages.get(lookupKeys[41], new Object[0]));
        lblOpacity.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(lblOpacity, lookupKeys[44]);
        // The combo model is built from a Vector copy of opacityPresets, with the mutable custom
        // entry first.
        opacityCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(opacityPresets)));
        opacityCombo.setToolTipText(Messages.get(lookupKeys[54], new Object[0]));
        panel.add(opacityCombo, lookupKeys[40]);
        // Builds the preset matching the current settings; for an opacity of 0.25 the percent
        // passed is (int) 25.0, that is 25. The resolved preset is what the combo then selects.
        PrimaryPreset activePreset = new CustomPrimaryPreset(settings.getScale(),
                 (int) (settings.getOpacity() * 100.0F), settings.getEnabledFlag()).resolve();
        profile.setOpacityPreset(activePreset);
        // The selection is set before the action listener is attached, so it does not trigger
        // applyOpacityPreset.
        opacityCombo.setSelectedItem(activePreset);
        opacityCombo.addActionListener(this::onOpacityComboChanged);
        JLabel lblScale = new JLabel(Messages.get(lookupKeys[12], new Object[0]));
        lblScale.setToolTipText(Messages.get(lookupKeys[48], new Object[0]));
        panel.add(lblScale, lookupKeys[23]);
        // Scale range is 2 to 50. The label text is formatted from a lookupKeys pattern with the
        // slider value.
        scaleSlider = new JSlider(2, 50);
        FormPanels.installSliderUI(scaleSlider, value -> String.format(lookupKeys[26], value));
        // A user drag arrives as SpinnerUpdate: it updates the combo and the settings but does not
        // set the slider again.
        scaleSlider.addChangeListener(event -> setScale(scaleSlider.getValue(), UpdateSource.SpinnerUpdate));
        scaleSlider.setToolTipText(Messages.get(lookupKeys[30], new Object[0]));
        panel.add(scaleSlider, lookupKeys[28]);
        JLabel lblOffset = new JLabel(Messages.get(lookupKeys[3], new Object[0]));
        lblOffset.setToolTipText(Messages.get(lookupKeys[1], new Object[0]));
        lblOffset.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(lblOffset, lookupKeys[24]);
        // Range is -100 to 100, centred at 0; it carries the opacity percent given to setOpacity.
        offsetSlider = new JSlider(-100, 100);
        offsetSlider.setValue(0);
        FormPanels.installSliderUI(offsetSlider, value -> String.format(lookupKeys[6], value));
        offsetSlider.addChangeListener(event -> setOpacity(offsetSlider.getValue(), UpdateSource.SpinnerUpdate));
        offsetSlider.setToolTipText(Messages.get(lookupKeys[45], new Object[0]));
        panel.add(offsetSlider, lookupKeys[11]);
        // The checkbox starts from the settings flag. Its ActionListener fires only on user
        // clicks, not on setSelected calls.
        enabledCheckBox = new JCheckBox(Messages.get(lookupKeys[46], new Object[0]), settings.getEnabledFlag());
        enabledCheckBox.addActionListener(event -> setEnabledFlag(enabledCheckBox.isSelected(), UpdateSource.SpinnerUpdate));
        panel.add(enabledCheckBox, lookupKeys[2]);
        return panel;
    }

    private JPanel createLimitPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(lookupKeys[21], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel.setLayout(new MigLayout("", lookupKeys[49],
                lookupKeys[42]));
        JLabel lblPreset = new JLabel(Messages.get(lookupKeys[7], new Object[0]));
        lblPreset.setToolTipText(Messages.get(lookupKeys[29], new Object[0]));
        lblPreset.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(lblPreset, lookupKeys[55]);
        sizeCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(sizePresets)));
        sizeCombo.setToolTipText(Messages.get(lookupKeys[17], new Object[0]));
        panel.add(sizeCombo, lookupKeys[15]);
        SecondaryPreset activeSizePreset = new CustomSecondaryPreset(settings.getStep(),
                 settings.getRadius(), (int) settings.getPresetLimit()).resolve();
        profile.setSizePreset(activeSizePreset);
        sizeCombo.setSelectedItem(activeSizePreset);
        sizeCombo.addActionListener(this::onSizeComboChanged);
        JLabel lblStep = new JLabel(Messages.get(lookupKeys[35], new Object[0]));
        lblStep.setToolTipText(Messages.get(lookupKeys[18], new Object[0]));
        panel.add(lblStep, lookupKeys[56]);
        // Step range is 1 to DEFAULT_STEP, that is 1 to 20; radius and limit below use 1 to 50.
        stepSlider = new JSlider(1, DEFAULT_STEP);
        FormPanels.installSliderUI(stepSlider, value -> String.format(lookupKeys[39], value));
        stepSlider.addChangeListener(event -> setStep(stepSlider.getValue(), UpdateSource.SpinnerUpdate));
        stepSlider.setToolTipText(Messages.get(lookupKeys[32], new Object[0]));
        panel.add(stepSlider, lookupKeys[37]);
        JLabel lblNewLabel = new JLabel(Messages.get(lookupKeys[0], new Object[0]));
        lblNewLabel.setToolTipText(Messages.get(lookupKeys[50], new Object[0]));
        lblNewLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(lblNewLabel, lookupKeys[16]);
        radiusSlider = new JSlider(1, MAX_RADIUS);
        FormPanels.installSliderUI(radiusSlider, value -> String.format(lookupKeys[9], value));
        radiusSlider.addChangeListener(event -> setRadius(radiusSlider.getValue(), UpdateSource.SpinnerUpdate));
        radiusSlider.setToolTipText(Messages.get(lookupKeys[61], new Object[0]));
        panel.add(radiusSlider, lookupKeys[19]);
        JLabel lblHistory = new JLabel(Messages.get(lookupKeys[53], new Object[0]));
        lblHistory.setToolTipText(Messages.get(lookupKeys[60], new Object[0]));
        panel.add(lblHistory, lookupKeys[34]);
        limitSlider = new JSlider(1, MAX_LIMIT);
        FormPanels.installSliderUI(limitSlider, value -> String.format(lookupKeys[52], value));
        limitSlider.addChangeListener(event -> setLimit(limitSlider.getValue(), UpdateSource.SpinnerUpdate));
        limitSlider.setToolTipText(Messages.get(lookupKeys[4], new Object[0]));
        panel.add(limitSlider, lookupKeys[5]);
        return panel;
    }

    private void onOpacityComboChanged(ActionEvent event) {
        // The preset object is read by index from the combo's model.
        applyOpacityPreset(opacityCombo.getItemAt(opacityCombo.getSelectedIndex()));
    }

    private void onSizeComboChanged(ActionEvent event) {
        applySizePreset(sizeCombo.getItemAt(sizeCombo.getSelectedIndex()));
    }

    /**
     * Uses ComboUpdate, so each value goes to the settings and to its slider or checkbox, while
     * the combo keeps the preset the user chose.
     */
    private void applyOpacityPreset(PrimaryPreset sel) {
        setOpacity(sel.getOpacity(), UpdateSource.ComboUpdate);
        setEnabledFlag(sel.getEnabledFlag(), UpdateSource.ComboUpdate);
        setScale(sel.getScale(), UpdateSource.ComboUpdate);
        profile.getOpacityPreset().resolve();
    }

    /**
     * Same flow as applyOpacityPreset for the limit, radius and step presets, again as
     * ComboUpdate.
     */
    private void applySizePreset(SecondaryPreset sel) {
        setLimit(sel.getLimit(), UpdateSource.ComboUpdate);
        setRadius(sel.getRadius(), UpdateSource.ComboUpdate);
        setStep(sel.getStep(), UpdateSource.ComboUpdate);
        profile.getSizePreset().resolve();
    }

    /**
     * Source decides the targets. SpinnerUpdate updates combo and settings. GUIUpdate updates
     * combo and slider. ComboUpdate updates settings and slider. The control that raised the
     * change is never written back.
     */
    private void setOpacity(int opacityPercent, UpdateSource source) {
        if (updating) {
            updating = false;
            // The percent becomes the ratio sent to settings; 40 becomes 0.4f.
            float opRatio = (opacityPercent / 100.0f);
            profile.setOpacity(opacityPercent);
            customOpacity.setOpacity(opacityPercent);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                // Selecting the resolved custom preset fires the combo listener. The guard is
                // closed at that point, so the nested setters return without acting.
                opacityCombo.setSelectedItem(customOpacity.resolve());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                settings.setOpacity(opRatio, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                // setValue fires the slider's listener, which is blocked by the guard for the same
                // reason.
                offsetSlider.setValue(opacityPercent);
            }
            updating = true;
        }
    }

    /**
     * Same three-way dispatch as setOpacity, on the scale slider and the opacity combo.
     */
    private void setScale(double scaleParam, UpdateSource source) {
        if (updating) {
            updating = false;
            // The value is truncated toward zero, so 12.9 becomes 12.
            int v = Double.valueOf(scaleParam).intValue();
            customOpacity.setScale(v);
            profile.setScale(v);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                opacityCombo.setSelectedItem(customOpacity.resolve());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                settings.setScale(v, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                scaleSlider.setValue(v);
            }
            updating = true;
        }
    }

    /**
     * Same dispatch. The settings receive 1 for true and 0 for false.
     */
    private void setEnabledFlag(boolean enabled, UpdateSource source) {
        if (updating) {
            updating = false;
            profile.setEnabledFlag(enabled);
            customOpacity.setEnabledFlag(enabled);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                opacityCombo.setSelectedItem(customOpacity.resolve());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                settings.setEnabledFlag(enabled ? 1 : 0, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                enabledCheckBox.setSelected(enabled);
            }
            updating = true;
        }
    }

    /**
     * Same dispatch as setOpacity, applied to the step slider and the size combo's custom entry.
     */
    private void setStep(int step, UpdateSource source) {
        if (updating) {
            updating = false;
            profile.setStep(step);
            customSize.setStep(step);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                sizeCombo.setSelectedItem(customSize.resolve());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                settings.setStep(step, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                stepSlider.setValue(step);
            }
            updating = true;
        }
    }

    /**
     * Same dispatch as setStep, for the radius slider.
     */
    private void setRadius(int value, UpdateSource source) {
        if (updating) {
            updating = false;
            profile.setRadius(value);
            customSize.setRadius(value);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                sizeCombo.setSelectedItem(customSize.resolve());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                settings.setRadius(value, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                radiusSlider.setValue(value);
            }
            updating = true;
        }
    }


    /**
     * Same dispatch as setStep, for the limit slider.
     */
    private void setLimit(int value, UpdateSource source) {
        if (updating) {
            updating = false;
            profile.setLimit(value);
            customSize.setLimit(value);
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate) {
                sizeCombo.setSelectedItem(customSize.resolve());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate) {
                settings.setLimit(value, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate) {
                limitSlider.setValue(value);
            }
            updating = true;
        }
    }

    /**
     * Writes to the AppPaths settings store, not to the settings field or the profile.
     */
    private void storeColors(Color primary, Color secondary) {
        AppPaths.getInstance().getSettingsStore().setColors(primary, secondary);
    }

    /**
     * Returns false for any argument, including null.
     */
    public static boolean isAvailable(String[] permissions) {
        return false;
    }

    /**
     * Loads the current settings into the controls.
     */
    public void loadSettings() {
        try {
            // The guard is opened first so the GUIUpdate calls below are not skipped.
            updating = true;
            // Reads a preference value by a lookupKeys name. If it is missing or not a Double, the
            // exception goes to the catch block and the remaining controls keep their old values.
            double opacityRatio = (Double) settings.getPreferences().getValue(lookupKeys[47]);
            settings.setRatio(opacityRatio, false);
            // GUIUpdate moves each slider and the combos from the settings without writing
            // anything back to the settings.
            setScale(settings.getScale(), UpdateSource.GUIUpdate);
            setEnabledFlag(settings.getEnabledFlag(), UpdateSource.GUIUpdate);
            setRadius(settings.getRadius(), UpdateSource.GUIUpdate);
            setStep(settings.getStep(), UpdateSource.GUIUpdate);
            setLimit((int) settings.getLimit(), UpdateSource.GUIUpdate);
            // Opacity is taken as a percent and truncated, so 0.357 becomes 35. With the guard
            // open, the slider's listener hands the value on to setOpacity as a SpinnerUpdate.
            int opacity = (int) ((settings.getOpacity() * 100.0));
            offsetSlider.setValue(opacity);
        }
        catch (Exception e) {
            // Any failure is logged at debug level with its stack trace and is not rethrown.
            Log2.LOGGER.debug(Log2.getStackTrace(e));
        }
        finally {
            // Reopens the guard even after an exception, so a failure partway through cannot leave
            // every setter blocked.
            updating = true;
        }
    }

    /**
     * Encoded UI strings, decoded once when the class is loaded.
     */
    private static final String[] lookupKeys;

    static {
        String[] decoded = new String[65];
        // The second block starts writing at the count returned by the first, so the two blocks
        // fill one array in sequence.
        int count = decodeBlock(decoded, 0, "", ':', 56);
        decodeBlock(decoded, count, "", '8', 52);
        lookupKeys = decoded;
    }

    // Each block holds length-prefixed chunks; the first chunk's length is passed in.
    private static int decodeBlock(String[] target, int count, String data, char firstLength, int mask) {
        // Each chunk is followed by one char giving the next chunk's length. The first length
        // comes from the caller because nothing precedes the first chunk.
        int length = data.length();
        char chunkLength = firstLength;
        int index = -1;
        // index starts at -1 and is incremented at the top of each pass. This steps past the
        // length char read at the end of the previous pass: a first chunk of 5 covers positions 0
        // to 4, its length char sits at 5, and the next chunk starts at 6.
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int shift;
                // The key cycles with period 7 over the position within the chunk, so position 8
                // uses the same value as position 1.
                switch (pos % 7) {
                    case 0:
                        shift = 33;
                        break;
                    case 1:
                        shift = 126;
                        break;
                    case 2:
                        shift = 36;
                        break;
                    case 3:
                        shift = 104;
                        break;
                    case 4:
                        shift = 30;
                        break;
                    case 5:
                        shift = 110;
                        break;
                    default:
                        shift = 35;
                        break;
                }
                // Each char is XORed with the block mask combined with the positional value.
                chars[pos] = (char) (chars[pos] ^ (mask ^ shift));
                pos++;
            } while (pos < chars.length);
            // Each decoded chunk fills the next array slot, and the returned count tells the
            // caller where the next block continues.
            target[count++] = new String(chars).intern();
            index += chunkLength;
            // Decoding stops once the chunk end reaches or passes the data length, and the number
            // of slots filled so far is returned.
            if (index >= length) {
                return count;
            }
            chunkLength = data.charAt(index);
        }
    }

}
