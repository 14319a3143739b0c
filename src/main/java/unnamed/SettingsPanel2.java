/*
 * Builds a Swing settings panel with three titled sections: colors, primary size/alpha/enabled,
 * and secondary count/spread/strength. It keeps the sliders, a checkbox, two preset combos, a
 * settings store and the engine in step. Each control's listener calls a setter tagged with an
 * UpdateSource. The setter writes the store and the matching custom preset, then, depending on the
 * source, reselects the combo, pushes the value to the engine or moves the control. A shared
 * suppressUpdates flag is cleared while each setter runs, so callbacks fired by its own writes
 * return at once, and colors skip the engine and go to the settings store obtained from AppPaths.
 */
package unnamed;

import annotations.NotNull;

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

public class SettingsPanel2 extends JPanel
{
    private static final long serialVersionUID = -6616527905946889856L;

    /**
     * Source of the starting values in the panel builders and in loadSettings, and target of every
     * SpinnerUpdate or ComboUpdate setter call.
     */
    private AppContext3 engine;
    /**
     * Panel-local store written by every setter; it is a separate instance from the store AppPaths
     * returns, which is the one that receives the colors.
     */
    private SettingsStore store = new SettingsStore();
    /**
     * Custom preset that tracks the current primary values; the same object is the first entry of
     * primaryItems, so every setter change also changes that combo item.
     */
    private PrimaryPreset primaryPreset = new CustomPrimaryPreset();
    private SecondaryPreset secondaryPreset = new CustomSecondaryPreset();

    /**
     * True means setters may run; each setter sets it false while it works and true again after,
     * so the slider, checkbox and combo events raised by its own writes fall through the guard and
     * do nothing.
     */
    @Deprecated
    private boolean suppressUpdates = true;

    private JSlider alphaSlider;
    private JSlider sizeSlider;
    private JSlider spreadSlider;
    private JSlider countSlider;
    private JSlider strengthSlider;
    private JCheckBox enabledCheckBox;
    private JComboBox<PrimaryPreset> primaryCombo;
    private JComboBox<SecondaryPreset> secondaryCombo;

    /**
     * Upper bound of the size slider, whose lower bound is 2.
     */
    public static final int MAX_SIZE = 50;
    /**
     * Upper bound of the count slider; count, spread and strength sliders all start their range at
     * 1.
     */
    public static final int MAX_COUNT = 20;
    public static final int MAX_STRENGTH = 50;
    public static final int MAX_SPREAD = 50;
    public static final double DEFAULT_RATIO = 0.2;
    public static final java.awt.Color DEFAULT_PRIMARY_COLOR = new Color(0, 102, 255);
    public static final java.awt.Color DEFAULT_SECONDARY_COLOR = Color.WHITE;

    /**
     * These defaults are replaced by loadColorSelection with the stored colors before any listener
     * is attached.
     */
    private final ColorSelectionModel primaryColorModel = new DefaultColorSelectionModel(DEFAULT_PRIMARY_COLOR);
    private final ColorSelectionModel secondaryColorModel = new DefaultColorSelectionModel(DEFAULT_SECONDARY_COLOR);
    /**
     * Selected means the two colors differ and the secondary color is used; cleared means the
     * primary color is used for both.
     */
    private final JToggleButton.ToggleButtonModel linkColorsModel = new JToggleButton.ToggleButtonModel();

    /**
     * Combo items in display order: the live custom preset first, then the three fixed preset
     * types.
     */
    private List<PrimaryPreset> primaryItems = CollectionUtils.listOf(new PrimaryPreset[]{primaryPreset, PrimaryPresetType.SMALL, PrimaryPresetType.MEDIUM, PrimaryPresetType.POWERFUL});
    private List<SecondaryPreset> secondaryItems = CollectionUtils.listOf(new SecondaryPreset[]{secondaryPreset, SecondaryPresetType.SMALL, SecondaryPresetType.MEDIUM, SecondaryPresetType.POWERFUL});

    /**
     * Order matters: colors load before the color panel so its enable toggle starts from stored
     * state, all panels exist before loadSettings touches the sliders, and color listeners come
     * last so loading does not write the colors straight back to the store.
     */
    public SettingsPanel2(AppHost host)
    {
        this.engine = host.getEngine();
        setLayout(new LayoutFactory().layoutConstraints(strings[18]).columnConstraints(strings[7]).rowConstraints(strings[17]).build());

        loadColorSelection();
        add(createColorPanel());
        add(createSizePanel());
        add(createShapePanel());
        loadSettings();

        primaryColorModel.addChangeListener(event -> applyColorSelection());
        secondaryColorModel.addChangeListener(event -> applyColorSelection());
        linkColorsModel.addChangeListener(event -> applyColorSelection());
    }

    /**
     * Rebuilds the color pair from the two models and the toggle and hands it to setColors; runs
     * on any change to either color or to the toggle.
     */
    private void applyColorSelection()
    {
        // the secondary color only applies while the checkbox is selected
        final boolean isSameColorData = linkColorsModel.isSelected();
        final Color pColor = primaryColorModel.getSelectedColor();
        final Color sColor = isSameColorData ? secondaryColorModel.getSelectedColor() : pColor;
        // For example, with the toggle cleared and primary blue, blue is stored as both colors
        // whatever the secondary model holds.
        setColors(pColor, sColor);
    }

    private void loadColorSelection()
    {
        SettingsStore store = AppPaths.getInstance().getSettingsStore();
        primaryColorModel.setSelectedColor(store.getPrimaryColor());
        secondaryColorModel.setSelectedColor(store.getSecondaryColor());
        // Selects the toggle only when the stored colors differ; two equal stored colors, e.g.
        // both white, leave it cleared, so the secondary controls start disabled.
        linkColorsModel.setSelected(!primaryColorModel.getSelectedColor().equals(secondaryColorModel.getSelectedColor()));
    }

    private JPanel createColorPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[44], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        final JButton swapButton = new JButton(Messages.get(strings[3], new Object[0]));
        panel.setLayout(new LayoutFactory().layoutConstraints(strings[9]).columnConstraints(strings[6]).rowConstraints(strings[50]).build());

        // link colors checkbox
        JCheckBox differentColorsCheckBox = new JCheckBox(Messages.get(strings[49], new Object[0]));
        differentColorsCheckBox.setModel(linkColorsModel);
        differentColorsCheckBox.setToolTipText(Messages.get(strings[11], new Object[0]));
        panel.add(differentColorsCheckBox);

        // swap button events
        swapButton.addActionListener(event ->
        {
            // Each setSelectedColor fires a change, so applyColorSelection runs twice: first with
            // both models holding the old primary, then with the swapped pair.
            Color temp = secondaryColorModel.getSelectedColor();
            secondaryColorModel.setSelectedColor(primaryColorModel.getSelectedColor());
            primaryColorModel.setSelectedColor(temp);
        });
        panel.add(swapButton, strings[53]);

        // primary color button & label
        final JButton primaryButton = createColorButton(primaryColorModel);
        primaryButton.setToolTipText(Messages.get(strings[4], new Object[0]));
        panel.add(new JLabel(Messages.get(strings[34], new Object[0])));
        panel.add(primaryButton, strings[8]);

        // secondary color button & label
        final JLabel secondColorLabel = new JLabel(Messages.get(strings[22], new Object[0]));
        final JButton secondaryButton = createColorButton(secondaryColorModel);
        panel.add(secondColorLabel);
        secondaryButton.setToolTipText(Messages.get(strings[60], new Object[0]));
        panel.add(secondaryButton, strings[8]);

        // Enables the secondary button, its label and the swap button only while the toggle is
        // selected; it runs once now so the initial state matches the loaded toggle, and again on
        // every toggle change.
        final Runnable toggleTask = () ->
        {
            boolean isSelected = linkColorsModel.isSelected();
            secondaryButton.setEnabled(isSelected);
            swapButton.setEnabled(isSelected);
            secondColorLabel.setEnabled(isSelected);
        };

        linkColorsModel.addChangeListener(e -> toggleTask.run());
        toggleTask.run();
        return panel;
    }

    private JButton createColorButton(@NotNull ColorSelectionModel colorSelectionModel)
    {
        // The button is bound to the given selection model; the calls after it only set size,
        // margin, focus painting and cursor.
        final JButton colorButton = ColorButtons.create(null, colorSelectionModel, getRootPane(), null);
        colorButton.setPreferredSize(new Dimension(60, 25));
        colorButton.setVisible(true);
        colorButton.setMargin(new Insets(0, 0, 0, 0));
        colorButton.setFocusPainted(false);
        colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        return colorButton;
    }

    private JPanel createSizePanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[14], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel.setLayout(new MigLayout("", strings[58], strings[28]));

        // preset combo
        JLabel sizeLabel = new JLabel(Messages.get(strings[39], new Object[0]));
        sizeLabel.setToolTipText(Messages.get(strings[24], new Object[0]));
        sizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(sizeLabel, strings[30]);
        // The combo gets its own Vector copy of the item list, in the same order.
        primaryCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(primaryItems)));
        primaryCombo.setToolTipText(Messages.get(strings[48], new Object[0]));
        panel.add(primaryCombo, strings[12]);
        // Builds a custom preset from the engine's size, its alpha as a whole percent and its
        // flag, and shows whatever resolvePreset returns. For example, alpha 0.5 gives 50; the int
        // cast truncates any fraction.
        PrimaryPreset effectivePreset = new CustomPrimaryPreset(engine.getSize(), (int) (engine.getAlpha() * 100F), engine.isEnabledFlag()).resolvePreset();
        store.setPrimaryPreset(effectivePreset);
        // Selected before the action listener is attached, so this first selection does not apply
        // a preset.
        primaryCombo.setSelectedItem(effectivePreset);
        primaryCombo.addActionListener(this::onPrimaryPresetChanged);

        // size slider
        final JLabel sizePixelLabel = new JLabel(Messages.get(strings[56], new Object[0]));
        sizePixelLabel.setToolTipText(Messages.get(strings[63], new Object[0]));
        panel.add(sizePixelLabel, strings[1]);
        // With range 2 to MAX_SIZE, the slider sits at its default midpoint, 26, until
        // loadSettings moves it.
        sizeSlider = new JSlider(2, MAX_SIZE);
        FormPanels.installSliderUI(sizeSlider, value -> String.format(strings[2], value));
        // Slider moves use SpinnerUpdate: the value reaches the store, the custom preset, the
        // combo selection and the engine, but is never written back to this slider.
        sizeSlider.addChangeListener(event -> setPrimarySize(sizeSlider.getValue(), UpdateSource.SpinnerUpdate));
        sizeSlider.setToolTipText(Messages.get(strings[5], new Object[0]));
        panel.add(sizeSlider, strings[10]);

        // alpha label
        JLabel alphaLabel = new JLabel(Messages.get(strings[33], new Object[0]));
        alphaLabel.setToolTipText(Messages.get(strings[45], new Object[0]));
        alphaLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(alphaLabel, strings[55]);

        // percent slider -100 ~ 100
        alphaSlider = new JSlider(-100, 100);
        // Set to 0 before the listener exists, so no alpha update is sent from here.
        alphaSlider.setValue(0);
        FormPanels.installSliderUI(alphaSlider, value -> String.format(strings[52], value));
        alphaSlider.addChangeListener(event -> setPrimaryAlpha(alphaSlider.getValue(), UpdateSource.SpinnerUpdate));
        alphaSlider.setToolTipText(Messages.get(strings[42], new Object[0]));
        panel.add(alphaSlider, strings[35]);

        // checkbox
        enabledCheckBox = new JCheckBox(Messages.get(strings[20], new Object[0]), engine.isEnabledFlag());
        enabledCheckBox.addActionListener(event -> setEnabledFlag(enabledCheckBox.isSelected(), UpdateSource.SpinnerUpdate));
        panel.add(enabledCheckBox, strings[26]);
        return panel;
    }

    private JPanel createShapePanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(strings[13], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        panel.setLayout(new MigLayout("", strings[21], strings[23]));

        // preset combo
        JLabel sizeLabel = new JLabel(Messages.get(strings[19], new Object[0]));
        sizeLabel.setToolTipText(Messages.get(strings[51], new Object[0]));
        sizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(sizeLabel, strings[37]);
        secondaryCombo = new JComboBox<>(new DefaultComboBoxModel<>(new Vector<>(secondaryItems)));
        secondaryCombo.setToolTipText(Messages.get(strings[36], new Object[0]));
        panel.add(secondaryCombo, strings[27]);
        // Resolved like the primary combo, from the engine's count, its spread and its preset
        // strength truncated to int.
        SecondaryPreset presetData = new CustomSecondaryPreset(engine.getCount(), engine.getSpread(), (int) engine.getPresetStrength()).resolvePreset();
        store.setSecondaryPreset(presetData);
        // Selected before its listener is attached, so no preset is applied now.
        secondaryCombo.setSelectedItem(presetData);
        secondaryCombo.addActionListener(this::onSecondaryPresetChanged);

        // text count
        final JLabel sizeCountLabel = new JLabel(Messages.get(strings[64], new Object[0]));
        sizeCountLabel.setToolTipText(Messages.get(strings[57], new Object[0]));
        panel.add(sizeCountLabel, strings[38]);
        // Like the primary sliders, the count, spread and strength sliders report with
        // SpinnerUpdate.
        countSlider = new JSlider(1, MAX_COUNT);
        FormPanels.installSliderUI(countSlider, value -> String.format(strings[16], value));
        countSlider.addChangeListener(event -> setSecondaryCount(countSlider.getValue(), UpdateSource.SpinnerUpdate));
        countSlider.setToolTipText(Messages.get(strings[31], new Object[0]));
        panel.add(countSlider, strings[32]);

        // text spread
        final JLabel sizeSpreadLabel = new JLabel(Messages.get(strings[41], new Object[0]));
        sizeSpreadLabel.setToolTipText(Messages.get(strings[25], new Object[0]));
        sizeSpreadLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(sizeSpreadLabel, strings[59]);
        spreadSlider = new JSlider(1, MAX_SPREAD);
        FormPanels.installSliderUI(spreadSlider, value -> String.format(strings[54], value));
        spreadSlider.addChangeListener(event -> setSecondarySpread(spreadSlider.getValue(), UpdateSource.SpinnerUpdate));
        spreadSlider.setToolTipText(Messages.get(strings[15], new Object[0]));
        panel.add(spreadSlider, strings[0]);

        // text strength
        final JLabel sizeStrengthLabel = new JLabel(Messages.get(strings[47], new Object[0]));
        sizeStrengthLabel.setToolTipText(Messages.get(strings[61], new Object[0]));
        panel.add(sizeStrengthLabel, strings[29]);
        strengthSlider = new JSlider(1, MAX_STRENGTH);
        FormPanels.installSliderUI(strengthSlider, value -> String.format(strings[43], value));
        strengthSlider.addChangeListener(event -> setSecondaryStrength(strengthSlider.getValue(), UpdateSource.SpinnerUpdate));
        strengthSlider.setToolTipText(Messages.get(strings[62], new Object[0]));
        panel.add(strengthSlider, strings[46]);
        return panel;
    }

    private void onPrimaryPresetChanged(ActionEvent event)
    {
        // Takes the entry at the chosen position in the combo's own item list and applies it.
        this.applyPrimaryPreset(primaryCombo.getItemAt(primaryCombo.getSelectedIndex()));
    }

    private void onSecondaryPresetChanged(ActionEvent event)
    {
        this.applySecondaryPreset(secondaryCombo.getItemAt(secondaryCombo.getSelectedIndex()));
    }

    /**
     * Applies a chosen preset field by field with ComboUpdate, which pushes each value to the
     * engine and moves its control but leaves the combo as chosen. Because primaryPreset is
     * overwritten too, the custom item takes on the chosen preset's values.
     */
    private void applyPrimaryPreset(PrimaryPreset data)
    {
        setPrimaryAlpha(data.getAlpha(), UpdateSource.ComboUpdate);
        setEnabledFlag(data.isEnabledFlag(), UpdateSource.ComboUpdate);
        setPrimarySize(data.getSize(), UpdateSource.ComboUpdate);
        // Runs even when every setter above returned at once because another setter was already in
        // progress.
        store.getPrimaryPresets().save();
    }

    private void applySecondaryPreset(SecondaryPreset data)
    {
        setSecondaryStrength(data.getStrength(), UpdateSource.ComboUpdate);
        setSecondarySpread(data.getSpread(), UpdateSource.ComboUpdate);
        setSecondaryCount(data.getCount(), UpdateSource.ComboUpdate);
        store.getSecondaryPresets().save();
    }

    /**
     * Worked case: the slider reports -40 with SpinnerUpdate; store and custom preset get -40, the
     * combo is reselected and the engine gets ratio -0.4, while the slider itself is left alone.
     */
    private void setPrimaryAlpha(int percent, UpdateSource source)
    {
        if (suppressUpdates)
        {
            suppressUpdates = false;
            final float ratio = percent / 100F;

            store.setAlpha(percent);
            primaryPreset.setAlpha(percent);

            // Each source gets two of three actions: SpinnerUpdate reselects the combo and updates
            // the engine, GUIUpdate reselects the combo and moves the control, ComboUpdate updates
            // the engine and moves the control. The source itself is never written back.
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            {
                primaryCombo.setSelectedItem(primaryPreset.resolvePreset());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            {
                engine.setAlpha(ratio, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            {
                // Fires the slider's listener, which returns at once because suppressUpdates is
                // false at this point.
                alphaSlider.setValue(percent);
            }
            // Reopens the guard; an exception above skips this line and leaves every setter
            // blocked until loadSettings resets the flag.
            suppressUpdates = true;
        }
    }

    private void setPrimarySize(double newValue, UpdateSource source)
    {
        if (suppressUpdates)
        {
            suppressUpdates = false;
            // The double is truncated, so 12.9 becomes 12 for the preset, the store, the engine
            // and the slider.
            final int value = ((Double) newValue).intValue();

            primaryPreset.setSize(value);
            store.setSize(value);

            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            {
                primaryCombo.setSelectedItem(primaryPreset.resolvePreset());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            {
                engine.setSize(value, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            {
                sizeSlider.setValue(value);
            }
            suppressUpdates = true;
        }
    }

    /**
     * Same source dispatch as setPrimaryAlpha; the engine receives the flag as 1 or 0.
     */
    private void setEnabledFlag(boolean state, UpdateSource source)
    {
        if (suppressUpdates)
        {
            suppressUpdates = false;
            store.setEnabledFlag(state);
            primaryPreset.setEnabledFlag(state);

            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            {
                primaryCombo.setSelectedItem(primaryPreset.resolvePreset());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            {
                engine.setEnabledFlag(state ? 1 : 0, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            {
                // setSelected fires no action event, so the checkbox listener does not call back
                // here.
                enabledCheckBox.setSelected(state);
            }
            suppressUpdates = true;
        }
    }

    /**
     * Secondary values follow the primary pattern: the store and secondaryPreset are written
     * first, then the combo, engine or slider, chosen by source.
     */
    private void setSecondaryCount(int value, UpdateSource source)
    {
        if (suppressUpdates)
        {
            suppressUpdates = false;
            store.setCount(value);
            secondaryPreset.setCount(value);

            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            {
                secondaryCombo.setSelectedItem(secondaryPreset.resolvePreset());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            {
                engine.setCount(value, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            {
                countSlider.setValue(value);
            }
            suppressUpdates = true;
        }
    }

    /**
     * Spread uses the same three-way source dispatch as count.
     */
    private void setSecondarySpread(int value, UpdateSource source)
    {
        if (suppressUpdates)
        {
            suppressUpdates = false;
            store.setSpread(value);
            secondaryPreset.setSpread(value);

            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            {
                secondaryCombo.setSelectedItem(secondaryPreset.resolvePreset());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            {
                engine.setSpread(value, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            {
                spreadSlider.setValue(value);
            }
            suppressUpdates = true;
        }
    }

    /**
     * Strength follows the same dispatch; callers pass whole numbers, and loadSettings truncates
     * the engine's strength before calling.
     */
    private void setSecondaryStrength(int value, UpdateSource source)
    {
        if (suppressUpdates)
        {
            suppressUpdates = false;
            store.setStrength(value);
            secondaryPreset.setStrength(value);

            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.GUIUpdate)
            {
                secondaryCombo.setSelectedItem(secondaryPreset.resolvePreset());
            }
            if (source == UpdateSource.SpinnerUpdate || source == UpdateSource.ComboUpdate)
            {
                engine.setStrength(value, true);
            }
            if (source == UpdateSource.GUIUpdate || source == UpdateSource.ComboUpdate)
            {
                strengthSlider.setValue(value);
            }
            suppressUpdates = true;
        }
    }

    /**
     * Colors reach only the settings store from AppPaths, not the panel's own store and not the
     * engine.
     */
    private void setColors(Color primary, Color secondary)
    {
        AppPaths.getInstance().getSettingsStore().setColors(primary, secondary);
    }

    public static boolean validateArgs(String[] args)
    {
        return false;
    }

    /**
     * Pulls the engine's current values into the controls with GUIUpdate, so the combos are
     * re-resolved and the controls moved without sending the values back to the engine.
     */
    public void loadSettings()
    {
        try
        {
            // Forces the guard open in case an earlier setter left it closed.
            this.suppressUpdates = true;

            AppContext3 engine = this.engine;

            // The property is cast to Double and unboxed; a missing or differently typed value
            // throws, is caught below, and skips every later step.
            double rotation = (Double) engine.getProperties().getValue(strings[40]);
            engine.setRotation(rotation, false);
            setPrimarySize(engine.getSize(), UpdateSource.GUIUpdate);
            setEnabledFlag(engine.isEnabledFlag(), UpdateSource.GUIUpdate);
            setSecondarySpread(engine.getSpread(), UpdateSource.GUIUpdate);
            setSecondaryCount(engine.getCount(), UpdateSource.GUIUpdate);
            // The engine's strength is truncated to int here, e.g. 7.9 becomes 7.
            setSecondaryStrength((int) engine.getStrength(), UpdateSource.GUIUpdate);

            int percent = (int) (engine.getAlpha() * 100.0);
            // Alpha goes through the slider instead of setPrimaryAlpha; if the value differs from
            // the slider's current one, its listener calls setPrimaryAlpha with SpinnerUpdate.
            // That call also sends the value to the engine and reselects the combo; engine alpha
            // 0.5 becomes 50.
            alphaSlider.setValue(percent);
        }
        catch (Exception exception)
        {
            // Any failure during loading is only logged at debug level; the controls keep whatever
            // values were set before it.
            Log.logger.debug(Log.stackTraceOf(exception));
        }
        finally
        {
            // Reopens the guard whether or not loading failed.
            this.suppressUpdates = true;
        }
    }

    /**
     * Filled once by the static initializer; its entries supply every message key, layout
     * constraint and format pattern used above.
     */
    private static final String[] strings;

    // Decodes the string table from two encoded blobs; each blob is a chunk followed by
    // length-prefixed chunks, every chunk XOR-ed with the blob key and a rotating mask.
    static
    {
        // Sixty-five slots, filled in order through cursor, one per chunk read.
        String[] temp = new String[65];
        int cursor = 0;
        String blob = "";
        int blobLength = "".length();
        // Length of the first chunk; each later length is the character that follows the previous
        // chunk.
        int chunkLength = '\r';
        int position = -1;
        // Key for the first blob; the second blob gets its own key and starting length when the
        // state is reset below.
        int key = 14;
        boolean secondBlob = false;
        while (true)
        {
            position++;
            // position is advanced first, so after each chunk the substring skips the length
            // character that was just read.
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The mask repeats every seven characters, so index 7 uses the same mask as index
                // 0.
                switch (index % 7)
                {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);

            // Interned, so equal entries share one String instance.
            temp[cursor++] = new String(chars).intern();
            position += chunkLength;
            // Data remains in this blob, so the character at position gives the next chunk's
            // length.
            if (position < blobLength)
            {
                chunkLength = blob.charAt(position);
                continue;
            }
            // Ends the loop once the second blob is used up; after the first blob, the state is
            // reset to read the second.
            if (secondBlob)
            {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '6';
            position = -1;
            key = 72;
            secondBlob = true;
        }
        // The filled table is published only after both blobs have been read.
        strings = temp;
    }
}
