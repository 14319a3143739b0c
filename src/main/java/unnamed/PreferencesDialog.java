/*
 * Builds a tabbed Swing preferences dialog whose first tab edits the pacing settings of the active
 * photo, and whose other tabs hold display-mode, layer, scene and feature-flag-gated panels.
 * Changes in the controls reach the model or the active photo's Pacing through listeners,
 * applyCurrentSettings and the apply methods. A shared `updating` flag drops those writes while
 * loadSettings or syncSlidersFromSettings push stored values back into the controls. Showing the
 * dialog loads settings and registers it with the model, and hiding or disposing it unregisters
 * it. Static state is shared by every instance: the last selected tab, the string table and
 * currentValue, whose null or non-null value picks branches in several methods.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that builds all of its tabs in the constructor and acts as a KeyHandler; its instances
 * share the static tab index, string table and currentValue.
 */
public class PreferencesDialog extends JDialog implements KeyHandler
{
    /** Tracks which tab index was selected last so it can be restored after layout changes. */
    private static int lastSelectedTab = 0;

    /** Value returned by {@link #getCurrentValue()}; set to an empty string when the class is initialised. */
    private static String currentValue;

    /** Strings decoded from the encoded string table when the class is initialised. */
    private static final String[] strings;

    /**
     * Fills one 165-slot table from two encoded blobs; the second call starts at the index
     * returned by the first, so the segments of both blobs land in consecutive slots.
     */
    static
    {
        setCurrentValue("");
        // The highest index read anywhere in the class is 164, so the table needs 165 slots.
        String[] decoded = new String[165];
        int count = decodeStrings("", '*', 65, decoded, 0);
        decodeStrings("", '\u0019', 52, decoded, count);
        strings = decoded;
    }

    /**
     * Decodes the length-prefixed, XOR-masked segments of {@code blob} into {@code out},
     * starting at index {@code count}. The length of the first segment is given; every
     * following segment is preceded by a character holding its length.
     *
     * @return the next free index in {@code out}
     */
    private static int decodeStrings(String blob, int firstLength, int key, String[] out, int count)
    {
        // Walks the blob segment by segment: start points at the first character of the current
        // segment and length is that segment's character count.
        int start = 0;
        int length = firstLength;
        while (true)
        {
            char[] chars = blob.substring(start, start + length).toCharArray();
            int index = 0;
            do
            {
                // Each character is XORed with the key combined with a position mask that repeats
                // every seven characters, so position 9 uses the same mask as position 2.
                chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
                index++;
            }
            while (index < chars.length);
            // Interning makes each table entry the canonical instance of its string.
            out[count++] = new String(chars).intern();
            // Moves past the segment just decoded; if that reaches the end of the blob there is no
            // further length prefix to read.
            start += length;
            if (start >= blob.length())
            {
                return count;
            }
            // The character after a segment holds the next segment's length, and start skips over
            // it before the next segment is cut.
            length = blob.charAt(start);
            start++;
        }
    }

    /** Returns the mask applied to the character at the given position of a segment. */
    private static int maskAt(int index)
    {
        // The modulo makes the mask sequence cycle with period 7; position 7 gets the same mask as
        // position 0.
        switch (index % 7)
        {
            case 0:
                return 59;
            case 1:
                return 6;
            case 2:
                return 99;
            case 3:
                return 19;
            case 4:
                return 15;
            case 5:
                return 89;
            default:
                return 71;
        }
    }

    @Override
    public void doLayout()
    {
        // The minimum size is reapplied on every layout pass, before the superclass lays out, so a
        // resize cannot shrink the dialog below 430 by 450 even though it starts at 437 by 500.
        setMinimumSize(new Dimension(430, 450));
        super.doLayout();
    }

    private static final long serialVersionUID = 1L;

    /** Owning context of this dialog. */
    @NonNull
    private DockContext context;

    /** Shortcut to the application context provided by {@link #context}. */
    @NonNull
    private AppContext3 getModel() {
        // Nothing is cached; every call resolves the application context anew through the dock
        // context.
        return this.context.getAppContext();
    }

    /** Root panel hosting the tabbed interface. */
    private JPanel contentPanel;

    /** Tabbed pane holding all preference tabs. */
    private JTabbedPane tabbedPane;

    /** Panel of the first tab. */
    private JPanel unitsPanel;

    /** First mode radio button; shows {@link #metricPanel} when selected. */
    private JRadioButton firstRadio;

    /** Second mode radio button; shows {@link #detailPanel} when selected. */
    private JRadioButton secondRadio;

    /** Third mode radio button. */
    private JRadioButton thirdRadio;

    /** Panel containing the three mode {@link JRadioButton} instances. */
    private JPanel radioPanel;

    /** Panel shown only while the second mode radio button is selected. */
    private JPanel detailPanel;

    /** Titled panel grouping the mode radio buttons and their sub-panels. */
    private JPanel groupPanel;

    /** Titled panel holding the height, thickness and spacing sliders. */
    private JPanel sizePanel;

    /** Panel holding the option check boxes and the distance and elevation sliders. */
    private JPanel optionsPanel;

    /** Panel of the layers tab. */
    private JPanel viewPanel;

    /** Panel of the scene tab. */
    private InfoPanel sceneView;

    /** Panel shown only while the first mode radio button is selected. */
    private JPanel metricPanel;

    /** Preset selection shown in {@link #detailPanel}. */
    private PresetComboBox presetCombo;

    /**
     * Selected adds 2 to the check flags that applySettings writes, with checkBoxOne adding 1.
     */
    private JCheckBox checkBoxTwo;

    /**
     * Selected adds 1 to the check flags that applySettings writes into the Pacing.
     */
    private JCheckBox checkBoxOne;

    /**
     * Two localized entries; the selected index is stored as the Pacing unit index and restored
     * from the active view's unit options.
     */
    private JComboBox<Object> unitComboBox;

    /**
     * Width in centimetres, within the range Pacing.minWidth to Pacing.maxWidth; applySettings
     * stores it in metres.
     */
    private JSlider widthSlider;
    /**
     * Height in centimetres (20 to 250), stored in metres.
     */
    private JSlider heightSlider;
    /**
     * Thickness in centimetres (1 to 10), stored in metres.
     */
    private JSlider thicknessSlider;
    /**
     * Spacing in steps of 200 cm (1 to 10), so the top step stands for 20 m.
     */
    private JSlider spacingSlider;
    /**
     * Length in steps of 10 cm (1 to 100), so the slider spans 10 cm to 10 m.
     */
    private JSlider lengthSlider;
    /**
     * Distance in decimetres (10 to 300), shown as 1.0 m to 30.0 m.
     */
    private JSlider distanceSlider;
    /**
     * Elevation in whole metres (0 to 40).
     */
    private JSlider elevationSlider;
    /**
     * This slider and the next two sit in the depth panel, which is built hidden, and have no
     * change listeners.
     */
    private JSlider scaleSlider;
    private JSlider rangeSlider;
    private JSlider offsetSlider;
    /**
     * Package-private, like the ratio and limit sliders below; loadSettings sets it to the stored
     * property value times 100.
     */
    JSlider primarySlider;
    /** Hidden and disabled. */
    private JSlider secondarySlider;
    /** Hidden and disabled. */
    private JSlider tertiarySlider;
    /**
     * loadSettings sets it to the stored property value times 100, so 0.35 becomes 35.
     */
    JSlider ratioSlider;
    /**
     * Upper bound is AppSettings.selectedWidth() at build time, and loadSettings clamps the stored
     * value to the same bound.
     */
    JSlider widthLimitSlider;
    /**
     * Upper bound is AppSettings.selectedHeight() at build time, and loadSettings clamps the
     * stored value to the same bound.
     */
    JSlider heightLimitSlider;
    /** Guard against re-entrant updates while values are passed between the controls and the model. */
    private boolean updating = false;

    /** Action listener that closes the dialog when the user presses Escape. */
    private ActionListener escapeListener = (event) -> {
        // Goes through the overridden dispose, so Escape also unregisters the dialog from the
        // model.
        dispose();
    };

    /**
     * Stays null unless buildPocTab ran, which is why dismissPopup checks it before use.
     */
    private OverlayDialog overlayDialog;

    /** Constructs a new PreferencesDialog bound to the given owner frame.
     *
     * @param parentFrame the frame that owns this dialog
     * @param ctx         the dock context; must not be {@code null}
     * @throws NullPointerException if {@code ctx} is {@code null}
     */
    public PreferencesDialog(JFrame parentFrame, @NonNull DockContext ctx)
    {
        super(parentFrame);
        // The null check runs before anything else uses the context, because getModel and several
        // tab builders dereference it.
        this.context = Objects.requireNonNull(ctx, strings[28]);
        // Modal dialogs elsewhere in the application do not block input to this dialog.
        setModalExclusionType(ModalExclusionType.TOOLKIT_EXCLUDE);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // The value 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape closes the dialog whenever
        // its window has focus, whichever control holds it.
        getRootPane().registerKeyboardAction(this.escapeListener, stroke, 2);
        // Any exception while building is logged and ends construction early, leaving the tabs
        // built so far in place.
        try
        {
            setSize(437, 500);
            setLocationRelativeTo(ctx.getParentComponent());
            setTitle(Environment.localize(strings[146]));
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setResizable(true);
            this.contentPanel = new JPanel();
            this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            this.contentPanel.setLayout(new BorderLayout(0, 0));
            setContentPane(this.contentPanel);
            // The value 1 is SwingConstants.TOP, which places the tabs along the top edge.
            this.tabbedPane = new JTabbedPane(1);
            this.tabbedPane.setBorder(null);
            this.contentPanel.add(this.tabbedPane, strings[114]);

            // The three mode buttons are created here, ahead of the tab builders, because
            // buildUnitsTab lays them out and wires their listeners, and refreshVisibility reads
            // their state.
            this.firstRadio = new JRadioButton(Environment.localize(strings[75]));
            this.secondRadio = new JRadioButton(Environment.localize(strings[118]));
            this.thirdRadio = new JRadioButton(Environment.localize(strings[81]));
            this.radioPanel = new JPanel();
            this.radioPanel.setBorder(null);
            // The order of these calls fixes the tab indexes that lastSelectedTab and selectTab
            // refer to.
            buildUnitsTab();
            buildDisplayTab();
            // In touch-screen mode the four optional tabs are skipped, so the layers and scene
            // tabs move to lower indexes.
            if (!FeatureFlag.TOUCH_SCREEN.isEnabled())
            {
                buildView3DTab();
                buildSegmentationTab();
                buildObjectTab();
                buildPocTab();
            }
            buildLayersTab();
            buildSceneTab();
            // Registered only after all tabs exist, so the selection change made when the first
            // tab is added does not overwrite lastSelectedTab.
            this.tabbedPane.addChangeListener(this::onTabChanged);
            // Sync comes first so that the mode buttons match the active photo before
            // refreshVisibility shows the matching sub-panel and restores the last tab.
            syncSlidersFromSettings();
            refreshVisibility();
        }
        catch (Exception ex)
        {
            Log.logger.error(Log.format(ex));
        }
    }

    /** Creates a color chooser without preview and with some of its chooser panels removed. */
    public static JColorChooser createColorChooser()
    {
        // An empty preview panel replaces the default preview, so the chooser shows no preview
        // area.
        JColorChooser chooser = new JColorChooser();
        JPanel previewPanel = new JPanel();
        chooser.setPreviewPanel(previewPanel);
        AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
        // Panels are matched by display name against five table entries, and every match is
        // removed; the loop walks the array fetched before the first removal.
        for (AbstractColorChooserPanel panel : panels)
        {
            String name = panel.getDisplayName();
            if (name.equals(strings[23])
                || name.equals(strings[115])
                || name.equals(strings[50])
                || name.equals(strings[82])
                || name.equals(strings[130]))
            {
                chooser.removeChooserPanel(panel);
            }
        }
        return chooser;
    }

    private void buildUnitsTab()
    {
        unitsPanel = new JPanel();
        unitsPanel.setBorder(null);
        tabbedPane.addTab(Environment.localize(strings[53]), null, unitsPanel, null);
        // The MigLayout layout, column and row constraints all come from the string table.
        unitsPanel.setLayout(new MigLayout(strings[101], strings[26], strings[85]));
        
        groupPanel = new JPanel();
        // EtchedBorder type 0 is EtchedBorder.RAISED.
        groupPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Environment.localize(strings[27]), TitledBorder.LEADING, TitledBorder.TOP, null));
        unitsPanel.add(groupPanel, strings[161]);
        groupPanel.setLayout(new MigLayout("", strings[100], strings[10]));
        groupPanel.add(radioPanel, strings[3]);

        ButtonGroup buttonGroup = new ButtonGroup();
        radioPanel.setLayout(new MigLayout(strings[123], strings[67], strings[12]));
        radioPanel.add(firstRadio, strings[78]);
        // The first mode starts selected, so the metric panel is the visible sub-panel until
        // syncSlidersFromSettings applies the photo's mode.
        firstRadio.setSelected(true);
        buttonGroup.add(firstRadio);

        radioPanel.add(secondRadio, strings[163]);
        buttonGroup.add(secondRadio);

        radioPanel.add(thirdRadio, strings[58]);
        buttonGroup.add(thirdRadio);
        
        metricPanel = new JPanel();
        groupPanel.add(metricPanel, strings[15]);
        metricPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        metricPanel.setLayout(new MigLayout("", strings[98], strings[18]));
        
        JLabel sizeLabel = new JLabel(Environment.localize(strings[164]));
        metricPanel.add(sizeLabel, strings[44]);
        sizeLabel.setToolTipText(Environment.localize(strings[40]));
        
        widthSlider = new JSlider(Pacing.minWidth(), Pacing.maxWidth());
        // Each value-bearing control in this tab gets its own DistanceListener bound to this
        // dialog.
        widthSlider.addChangeListener(new DistanceListener(this));
        // Tick labels show whole centimetres, matching the unit applySettings reads the value in.
        ChangeBinder.installLabels(widthSlider, val -> new Measure<>(LengthUnit.CENTIMETER, val).format(0));
        metricPanel.add(widthSlider, strings[158]);
        
        JLabel unitLabel = new JLabel(Environment.localize(strings[156]));
        metricPanel.add(unitLabel, strings[125]);
        
        unitComboBox = new JComboBox<>();
        metricPanel.add(unitComboBox, strings[83]);
        unitComboBox.addItem(Environment.localize(strings[21]));
        unitComboBox.addItem(Environment.localize(strings[92]));
        
        // Changing the unit at once rewrites all settings of the active photo.
        unitComboBox.addActionListener((event) -> applyCurrentSettings());
        
        optionsPanel = new JPanel();
        groupPanel.add(optionsPanel, strings[90]);
        optionsPanel.setBorder(null);
        optionsPanel.setLayout(new MigLayout("", strings[133], strings[34]));
        
        JCheckBox label4 = new JCheckBox(Environment.localize(strings[5]));
        // Disabled, never read and never stored.
        label4.setEnabled(false);
        optionsPanel.add(label4, strings[68]);
        
        JCheckBox cb = new JCheckBox(Environment.localize(strings[150]));
        cb.setEnabled(true);
        cb.setSelected(Options.isToggleEnabled());
        optionsPanel.add(cb, strings[59]);
        // Bound directly to Options, not to the Pacing, so this option changes without
        // applyCurrentSettings.
        cb.addActionListener(e -> Options.setToggleEnabled(cb.isSelected()));
        
        JLabel label5 = new JLabel(Environment.localize(strings[89]));
        label5.setToolTipText(Environment.localize(strings[86]));
        optionsPanel.add(label5, strings[39]);
        
        distanceSlider = new JSlider(10, 300);
        distanceSlider.addChangeListener(new DistanceListener(this));
        // Labels show tenths of a metre: slider value 25 is labelled 2.5 m, and applySettings
        // stores the same value read as 25 decimetres, which is 2.5 m.
        ChangeBinder.installLabels(distanceSlider, (Integer val) -> new Measure<>(LengthUnit.METRE, val * 0.1F).format(1));
        optionsPanel.add(distanceSlider, strings[105]);
        
        JLabel label6 = new JLabel(Environment.localize(strings[110]));
        label6.setToolTipText(Environment.localize(strings[62]));
        optionsPanel.add(label6, strings[20]);
        
        elevationSlider = new JSlider(0, 40);
        elevationSlider.addChangeListener(new DistanceListener(this));
        // The elevation value is already in metres and is stored without conversion.
        ChangeBinder.installLabels(elevationSlider, (Integer val) -> new Measure<>(LengthUnit.METRE, val).format(1));
        optionsPanel.add(elevationSlider, strings[17]);
        
        detailPanel = new JPanel();
        detailPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        groupPanel.add(detailPanel, strings[111]);
        detailPanel.setLayout(new MigLayout("", strings[116], strings[45]));
        
        presetCombo = new PresetComboBox();
        presetCombo.setEditable(false);
        // Presets are loaded before the first entry is selected, so index 0 refers to a loaded
        // preset.
        presetCombo.loadPresets(strings[54]);
        presetCombo.setSelectedIndex(0);
        presetCombo.setFont(new Font(strings[144], Font.BOLD, 12));
        // Choosing a preset rewrites all settings, including the preset name taken from
        // getSelectedPreset.
        presetCombo.addActionListener((event) -> applyCurrentSettings());
        detailPanel.add(presetCombo, strings[97]);
        
        checkBoxOne = new JCheckBox(Environment.localize(strings[0]));
        checkBoxOne.addChangeListener(new DistanceListener(this));
        detailPanel.add(checkBoxOne, strings[143]);
        
        checkBoxTwo = new JCheckBox(Environment.localize(strings[137]));
        checkBoxTwo.setHorizontalAlignment(SwingConstants.TRAILING);
        checkBoxTwo.addChangeListener(new DistanceListener(this));
        detailPanel.add(checkBoxTwo, strings[47]);
        
        JCheckBox checkBoxThree = new JCheckBox(Environment.localize(strings[51]));
        detailPanel.add(checkBoxThree, strings[65]);
        // Added to the layout but hidden, and its state is never read.
        checkBoxThree.setVisible(false);
        
        JLabel label9 = new JLabel(Environment.localize(strings[138]));
        label9.setToolTipText(Environment.localize(strings[56]));
        detailPanel.add(label9, strings[132]);
        
        lengthSlider = new JSlider(1, 100);
        lengthSlider.addChangeListener(new DistanceListener(this));
        // A value of 25 is labelled 250 cm, and applySettings stores it as 2.5 m.
        ChangeBinder.installLabels(lengthSlider, val -> new Measure<>(LengthUnit.CENTIMETER, val * 10).format(0));
        detailPanel.add(lengthSlider, strings[155]);
        
        // The third mode passes false and the other two pass true, which applyFlags hands to both
        // context options.
        thirdRadio.addActionListener((event) -> {
            applyFlags(false);
        });
        secondRadio.addActionListener((event) -> {
            applyFlags(true);
        });
        firstRadio.addActionListener((event) -> {
            applyFlags(true);
        });
        sizePanel = new JPanel();
        sizePanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Environment.localize(strings[153]), TitledBorder.LEADING, TitledBorder.TOP, null));
        unitsPanel.add(sizePanel, strings[152]);
        sizePanel.setLayout(new MigLayout("", strings[124], strings[140]));
        
        JLabel label11 = new JLabel(Environment.localize(strings[1]));
        label11.setToolTipText(Environment.localize(strings[48]));
        sizePanel.add(label11, strings[135]);
        
        JLabel label12 = new JLabel(Environment.localize(strings[127]));
        label12.setHorizontalAlignment(SwingConstants.LEFT);
        sizePanel.add(label12, strings[22]);
        label12.setToolTipText(Environment.localize(strings[109]));
        
        heightSlider = new JSlider(20, 250);
        // Labels are whole centimetres; 180 is stored as 1.8 m.
        ChangeBinder.installLabels(heightSlider, (Integer val) -> new Measure<>(LengthUnit.CENTIMETER, val).format(0));
        sizePanel.add(heightSlider, strings[52]);
        heightSlider.addChangeListener(new DistanceListener(this));
        
        thicknessSlider = new JSlider(1, 10);
        // Thickness and spacing show the raw slider numbers, not lengths.
        ChangeBinder.installDefaultLabels(thicknessSlider);
        sizePanel.add(thicknessSlider, strings[148]);
        thicknessSlider.addChangeListener(new DistanceListener(this));
        
        JLabel label14 = new JLabel(Environment.localize(strings[106]));
        label14.setToolTipText(Environment.localize(strings[72]));
        sizePanel.add(label14, strings[24]);
        
        spacingSlider = new JSlider(1, 10);
        ChangeBinder.installDefaultLabels(spacingSlider);
        // A step of 3 means 600 cm, stored as 6 m.
        spacingSlider.addChangeListener(new DistanceListener(this));
        sizePanel.add(spacingSlider, strings[30]);
        
        unitsPanel.setBounds(0, 0, 425, 500);
    }

    private void applyFlags(boolean flag)
    {
        // Visibility is refreshed first, then the context options are set, and
        // applyCurrentSettings runs last so it reads the new radio state.
        refreshVisibility();
        context.setFirstOption(flag);
        context.setSecondOption(flag);
        applyCurrentSettings();
    }

    private void buildDisplayTab()
    {
        JPanel displayPanel = new JPanel();
        tabbedPane.addTab(Environment.localize(strings[31]), null, displayPanel, null);
        displayPanel.setLayout(new MigLayout(strings[126], strings[49], strings[6]));
        
        JPanel left = new JPanel();
        // An empty panel that only takes a cell of the MigLayout grid.
        displayPanel.add(left, strings[131]);
        
        JPanel topGroup = new JPanel();
        topGroup.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Environment.localize(strings[4]), TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(topGroup, strings[77]);
        topGroup.setLayout(new MigLayout("", strings[29], strings[46]));
        
        JLabel head = new JLabel(Environment.localize(strings[33]));
        head.setToolTipText(Environment.localize(strings[113]));
        topGroup.add(head, strings[135]);
        
        JLabel lbl2 = new JLabel(Environment.localize(strings[76]));
        lbl2.setToolTipText(Environment.localize(strings[35]));
        lbl2.setHorizontalAlignment(SwingConstants.LEFT);
        topGroup.add(lbl2, strings[22]);
        
        // The maximum comes from AppSettings.selectedWidth() at build time, so a later change
        // there leaves the range as built.
        widthLimitSlider = new JSlider(1, AppSettings.selectedWidth());
        ChangeBinder.installLabels(widthLimitSlider, val -> new Measure<>(LengthUnit.METRE, val).format(0));
        widthLimitSlider.addChangeListener(new WidthLimitListener(this));
        topGroup.add(widthLimitSlider, strings[52]);
        
        heightLimitSlider = new JSlider(1, AppSettings.selectedHeight());
        ChangeBinder.installLabels(heightLimitSlider, val -> new Measure<>(LengthUnit.METRE, val).format(0));
        heightLimitSlider.addChangeListener(new HeightLimitListener(this));
        topGroup.add(heightLimitSlider, strings[87]);
        
        JPanel modePanel = new JPanel();
        displayPanel.add(modePanel, strings[66]);
        modePanel.setLayout(new MigLayout("", strings[70], strings[60]));
        
        // Without a property map the mode stays DEFAULT.
        PropertyMap obstruction = this.getModel().getProperties();
        DisplayMode currentMode = DisplayMode.DEFAULT;
        if (obstruction != null)
        {
            // The mode is stored as a string and parsed back; a missing key falls back to
            // DEFAULT's string form.
            currentMode = AudioSource.parseMode(obstruction.getOrDefault((Object) strings[63], DisplayMode.DEFAULT.toString()));
        }
        ScanChecks checks = Application.getScanChecks();
        // Capable only when a device exists and reports itself capable; without a device the
        // dialog treats the hardware as not capable.
        boolean capable = false;
        if (checks.getDevice() != null)
        {
            capable = checks.getDevice().isCapable();
        }
        if (!capable)
        {
            // Without capability the two site-local-area modes cannot be shown as selected, so
            // they fall back to DEFAULT.
            if (currentMode == DisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS
                || currentMode == DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)
            {
                currentMode = DisplayMode.DEFAULT;
            }
        }
        JLabel modeLabel = new JLabel(Environment.localize(strings[112]));
        modePanel.add(modeLabel, strings[88]);
        if (!capable)
        {
            // Without capability the label text is replaced by a different localized entry.
            modeLabel.setText(Environment.localize(strings[162]));
        }
        JRadioButton attached = new JRadioButton(Environment.localize(strings[147]));
        modePanel.add(attached, strings[93]);
        attached.setEnabled(true);
        
        JRadioButton nearest = new JRadioButton(Environment.localize(strings[96]));
        modePanel.add(nearest, strings[102]);
        nearest.setEnabled(true);
        
        JRadioButton local = new JRadioButton(Environment.localize(strings[108]));
        modePanel.add(local, strings[32]);
        // The local and remote choices are enabled only when the device is capable; attached and
        // nearest are always enabled.
        local.setEnabled(capable);
        
        JRadioButton remote = new JRadioButton(Environment.localize(strings[103]));
        modePanel.add(remote, strings[129]);
        remote.setEnabled(capable);
        
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(attached);
        modeGroup.add(nearest);
        modeGroup.add(local);
        modeGroup.add(remote);
        // A mode index of 1 selects attached, 2 nearest, 3 local and 4 remote; an index of 0 or
        // below leaves all four buttons unselected.
        if (currentMode.getIndex() > 0)
        {
            JRadioButton[] opts = {attached, nearest, local, remote};
            opts[currentMode.getIndex() - 1].setSelected(true);
        }
        
        JPanel depthPanel = new JPanel();
        // A null layout means every child below is placed by its explicit bounds.
        depthPanel.setLayout(null);
        depthPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Environment.localize(strings[80]), TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(depthPanel, strings[117]);
        // The whole depth group, including its sliders, stays hidden.
        depthPanel.setVisible(false);
        
        JLabel depGroupLbl = new JLabel(Environment.localize(strings[151]));
        depGroupLbl.setToolTipText(Environment.localize(strings[121]));
        depGroupLbl.setBounds(10, 77, 64, 14);
        depthPanel.add(depGroupLbl);
        
        PresetComboBox dep1 = new PresetComboBox();
        dep1.setSelectedIndex(0);
        dep1.loadPresets(strings[136]);
        dep1.setFont(new Font(strings[145], Font.BOLD, 12));
        dep1.setEditable(false);
        dep1.setBounds(10, 20, 218, 20);
        depthPanel.add(dep1);
        
        JCheckBox dep2 = new JCheckBox(Environment.localize(strings[122]));
        dep2.setBounds(253, 20, 58, 23);
        depthPanel.add(dep2);
        
        JCheckBox dep3 = new JCheckBox(Environment.localize(strings[79]));
        dep3.setHorizontalAlignment(SwingConstants.TRAILING);
        dep3.setBounds(313, 20, 70, 23);
        depthPanel.add(dep3);
        
        JLabel depGroupLbl2 = new JLabel(Environment.localize(strings[134]));
        depGroupLbl2.setToolTipText(Environment.localize(strings[128]));
        depGroupLbl2.setBounds(10, 54, 55, 14);
        depthPanel.add(depGroupLbl2);
        
        scaleSlider = new JSlider(1, 100);
        scaleSlider.setBounds(70, 51, 330, 20);
        ChangeBinder.installDefaultLabels(scaleSlider);
        depthPanel.add(scaleSlider);
        
        rangeSlider = new JSlider(1, 30);
        rangeSlider.setBounds(70, 74, 330, 20);
        ChangeBinder.installDefaultLabels(rangeSlider);
        depthPanel.add(rangeSlider);
        
        offsetSlider = new JSlider(1, 10);
        offsetSlider.setBounds(70, 97, 330, 20);
        ChangeBinder.installDefaultLabels(offsetSlider);
        depthPanel.add(offsetSlider);
        
        JLabel depGroupLbl3 = new JLabel(Environment.localize(strings[7]));
        depGroupLbl3.setToolTipText(Environment.localize(strings[2]));
        depGroupLbl3.setBounds(10, 100, 64, 14);
        depthPanel.add(depGroupLbl3);
        
        JSlider noiseBox = new JSlider(1, 100);
        noiseBox.setBounds(70, 120, 330, 20);
        depthPanel.add(noiseBox);
        ChangeBinder.installDefaultLabels(noiseBox);
        
        JLabel noiseLbl = new JLabel(Environment.localize(strings[69]));
        noiseLbl.setBounds(10, 123, 64, 14);
        depthPanel.add(noiseLbl);
        noiseLbl.setToolTipText(Environment.localize(strings[11]));
        
        JPanel splatPanel = new JPanel();
        // Absolute positioning again, with the ratio slider at y 27 placed above the primary
        // slider at y 50.
        splatPanel.setLayout(null);
        splatPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Environment.localize(strings[74]), TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(splatPanel, strings[154]);
        
        JLabel densityLbl = new JLabel(Environment.localize(strings[61]));
        densityLbl.setToolTipText(Environment.localize(strings[64]));
        densityLbl.setHorizontalAlignment(SwingConstants.LEFT);
        densityLbl.setBounds(10, 53, 58, 14);
        splatPanel.add(densityLbl);
        
        primarySlider = new JSlider(1, 100);
        primarySlider.setBounds(70, 50, 330, 20);
        ChangeBinder.installDefaultLabels(primarySlider);
        splatPanel.add(primarySlider);
        // Only the primary and ratio sliders in this group have listeners.
        primarySlider.addChangeListener(new PrimaryListener(this));
        
        secondarySlider = new JSlider(1, 10);
        secondarySlider.setEnabled(false);
        secondarySlider.setVisible(true);
        secondarySlider.setBounds(70, 73, 330, 20);
        ChangeBinder.installDefaultLabels(secondarySlider);
        splatPanel.add(secondarySlider);
        // Made visible and then hidden again, so it ends hidden and disabled, like the tertiary
        // slider.
        secondarySlider.setVisible(false);
        
        tertiarySlider = new JSlider(1, 10);
        tertiarySlider.setEnabled(false);
        tertiarySlider.setVisible(true);
        tertiarySlider.setBounds(70, 96, 330, 20);
        ChangeBinder.installDefaultLabels(tertiarySlider);
        splatPanel.add(tertiarySlider);
        tertiarySlider.setVisible(false);
        
        JLabel colorLbl = new JLabel(Environment.localize(strings[9]));
        colorLbl.setToolTipText(Environment.localize(strings[84]));
        colorLbl.setHorizontalAlignment(SwingConstants.LEFT);
        colorLbl.setBounds(10, 30, 58, 14);
        splatPanel.add(colorLbl);
        
        ratioSlider = new JSlider(1, 100);
        ratioSlider.setVisible(true);
        ChangeBinder.installDefaultLabels(ratioSlider);
        ratioSlider.setBounds(70, 27, 330, 20);
        splatPanel.add(ratioSlider);
        ratioSlider.addChangeListener(new RatioListener(this));
    }

    private void buildView3DTab()
    {
        // Added only when the view3D flag is active and the effect quality is anything other than
        // VERY_LOW.
        if (FeatureFlag.view3D.isActive()
            && !EffectQuality.VERY_LOW.matches(this.getModel().getEffectQuality()))
        {
            ThemeSettingsPanel panel = new ThemeSettingsPanel(context);
            tabbedPane.addTab(Environment.localize(strings[104]), null, panel, null);
        }
    }

    private void buildLayersTab()
    {
        viewPanel = createLayersPanel();
        tabbedPane.addTab(Environment.localize(strings[107]), null, viewPanel, null);
    }

    private void buildSceneTab()
    {
        sceneView = createSceneView();
        tabbedPane.addTab(Environment.localize(strings[139]), null, sceneView, null);
    }

    private void buildSegmentationTab()
    {
        // Either flag is enough to add the tab; its title is taken from the table without
        // localization.
        if (FeatureFlag.DEMOL_VIEW.isEnabled()
           || FeatureFlag.CloudSegmentation.isEnabled())
        {
            try
            {
                DevicePanel dp = new DevicePanel();
                JScrollPane sp = wrapInScrollPane(dp);
                tabbedPane.addTab(strings[142], null, sp, null);
            }
            catch (Exception ex)
            {
                Log.logger.error(Log.format(ex));
            }
        }
    }

    /**
     * Adds the object construction tab when one of its feature flags is enabled.
     */
    private void buildObjectTab()
    {
        if (!FeatureFlag.check(FeatureFlag.ObjectConstruction,
            FeatureFlag.DebugMode, FeatureFlag.AutoDetection))
        {
            return;
        }
        try
        {
             // This local shadows the optionsPanel field.
             JComponent optionsPanel = PanelFactory.createPanel(ArrayCache.shared());

             JPanel wrapper = new JPanel();
             wrapper.setLayout(new MigLayout(strings[91], strings[13], strings[157]));

             // A null panel still yields a tab, holding only the empty wrapper.
             if (optionsPanel != null)
             {
                 wrapper.add(optionsPanel);
             }
             tabbedPane.addTab(strings[57], null, wrapper, null);
        }
        catch (Exception ex)
        {
            Log.logger.error(Log.format(ex));
        }
    }

    /**
     * Adds the overlay tab when the POC features or the debug mode are enabled.
     */
    private void buildPocTab()
    {
        if (!FeatureFlag.POCFeatures.isEnabled() && !FeatureFlag.DebugMode.isEnabled())
        {
            return;
        }
        // Kept in the field before the tab is added so dismissPopup can reach the overlay later.
        overlayDialog = buildPopupDialog();
        tabbedPane.addTab(Environment.localize(strings[160]), null, overlayDialog, null);
    }

    /**
     * Adds a tab with a {@link StatsPanel} wrapped in a scroll pane.
     */
    private void buildStatsTab()
    {
        DemoPanel statsPanel = new DemoPanel();
        JScrollPane sp = wrapInScrollPane(statsPanel);
        // The panel sits in a vertical-only scroll pane titled from a localized table entry.
        tabbedPane.addTab(Environment.localize(strings[120]), null, sp, null);
    }

    /** Called when the user switches tabs; remembers the index and validates the selected tab. */
    private void onTabChanged(ChangeEvent e)
    {
        Component sel = tabbedPane.getSelectedComponent();
        // Stored in a static field, so a later dialog instance reopens on the same tab through
        // refreshVisibility.
        lastSelectedTab = tabbedPane.getSelectedIndex();
        // No component is selected when the pane has no selected tab.
        if (sel != null)
        {
            sel.validate();
        }
    }

    /**
     * Wraps a component in a {@link JScrollPane} that scrolls vertically as needed
     * and never shows a horizontal scrollbar.
     */
    private JScrollPane wrapInScrollPane(Component comp)
    {
        JScrollPane sp = new JScrollPane(comp);
        sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        return sp;
    }

    /** Builds the overlay panel with the range and step selectors. */
    private OverlayDialog buildPopupDialog()
    {
        // State shared with the component listener of the dialog
        PopupState state = new PopupState(this);

        // Both range selectors span 0 to 255 and start from the stored red range.
        NumberSelector minSelector = new NumberSelector(Environment.localize(strings[95]), 0, 255, AppSettings.minRed);
        NumberSelector maxSelector = new NumberSelector(Environment.localize(strings[141]), 0, 255, AppSettings.maxRed);
        // Changes to the range or step values take effect by marking every audio source of the
        // model invalid.
        Runnable updateColors = () -> {
            for (AudioSource ss : getModel().getSources())
            {
                ss.setValid(false);
            }
        };
        JRadioButtonMenuItem radioItem = new JRadioButtonMenuItem(Environment.localize(strings[159]));
        JRadioButtonMenuItem radioItem_1 = new JRadioButtonMenuItem(Environment.localize(strings[25]));
        ButtonGroup group = new ButtonGroup();
        group.add(radioItem);
        group.add(radioItem_1);

        // With the first choice selected, the green range is written, and the red range too when
        // currentValue is null; with the second choice only the red range is written.
        ActionListener getColors = e -> {
            String flag = currentValue;
            if (radioItem.isSelected())
            {
                AppSettings.minGreen = minSelector.getValue();
                AppSettings.maxGreen = maxSelector.getValue();
                if (flag == null)
                {
                    AppSettings.minRed = minSelector.getValue();
                    AppSettings.maxRed = maxSelector.getValue();
                }
            }
            else
            {
                AppSettings.minRed = minSelector.getValue();
                AppSettings.maxRed = maxSelector.getValue();
            }
            // updateColors is scheduled through the Debouncer here rather than run at once, unlike
            // the step listener below.
            Debouncer.schedule(updateColors, 500_000_000L, 50L);
        };
        minSelector.setEnabled(true);
        maxSelector.setEnabled(true);
        minSelector.addValueListener(getColors);
        maxSelector.addValueListener(getColors);

        // Each step selector spans -100 to 100 and starts from the step form of a stored
        // AppSettings value.
        int stepFront = AppSettings.scaleToStep(AppSettings.zoomMin);
        NumberSelector scaleSelector = new NumberSelector(Environment.localize(strings[8]), -100, 100, stepFront);
        int stepEll = AppSettings.zoomToStep(AppSettings.angleMin);
        NumberSelector ellipsoidScaleSelector = new NumberSelector(Environment.localize(strings[37]), -100, 100, stepEll);

        int stepElevation = AppSettings.angleToStep(AppSettings.contrast);
        int defElevation = stepElevation;
        NumberSelector elevationSelector = new NumberSelector(Environment.localize(strings[99]), -100, 100, defElevation);

        // Loads the selectors for the chosen mode. With the first choice selected, the min values
        // and green range are shown, the range selectors are disabled and elevation is enabled;
        // when currentValue is non-null it stops there. Otherwise it continues to the current
        // values and red range, enables the range selectors and disables elevation.
        ChangeListener onSelectionChange = e -> {
            String flag = currentValue;
            if (radioItem.isSelected())
            {
                scaleSelector.setValue(AppSettings.scaleToStep(AppSettings.zoomMin));
                ellipsoidScaleSelector.setValue(AppSettings.zoomToStep(AppSettings.angleMin));
                elevationSelector.setValue(AppSettings.angleToStep(AppSettings.contrast));
                minSelector.setValue(AppSettings.minGreen);
                maxSelector.setValue(AppSettings.maxGreen);
                minSelector.setEnabled(false);
                maxSelector.setEnabled(false);
                elevationSelector.setEnabled(true);
                if (flag != null)
                {
                    return;
                }
            }
            scaleSelector.setValue(AppSettings.scaleToStep(AppSettings.zoomCurrent));
            ellipsoidScaleSelector.setValue(AppSettings.zoomToStep(AppSettings.angleCurrent));
            elevationSelector.setValue(AppSettings.angleToStep(AppSettings.contrast));
            minSelector.setValue(AppSettings.minRed);
            maxSelector.setValue(AppSettings.maxRed);
            minSelector.setEnabled(true);
            maxSelector.setEnabled(true);
            elevationSelector.setEnabled(false);
        };
        // Picks the choice to show: the stored state.selected if set, otherwise, or when
        // currentValue is null, whether the active image's colour type is anything other than
        // GRAY. With no active content and no stored state it falls back to the second choice.
        Runnable applyState = () -> {
            String flag = currentValue;
            boolean isColor = false;

            if (state.selected != null)
            {
                isColor = state.selected;
            }
            if (state.selected == null || flag == null)
            {
                ContentHandle handle = ContentHandle.active();
                if (handle != null)
                {
                    isColor = handle.getImage().getColorType() != ColorType.GRAY;
                }
            }
            // Changing radioItem's selection fires its change listener, so onSelectionChange
            // already runs from here; when currentValue is non-null the explicit call below is
            // skipped.
            if (radioItem.isSelected() != isColor)
            {
                radioItem.setSelected(isColor);
                radioItem_1.setSelected(!isColor);
                if (flag != null)
                {
                    return;
                }
            }
            // The listener does not read its event argument, so null is passed.
            onSelectionChange.stateChanged(null);
        };
        OverlayDialog dialog = new OverlayDialog(this, 1, applyState);
        // Focus and shown events both rerun applyState, so the selectors reload whenever the
        // overlay is focused or shown.
        dialog.addFocusListener(new FocusRefresher(this, updateColors, applyState));
        dialog.addComponentListener(new ShownRefresher(this, updateColors, applyState, radioItem, radioItem_1, state));
        // Converts the three step values back to stored values. The first choice writes the min
        // values and contrast, and also the current values when currentValue is null; the second
        // choice writes only the current values. Sources are then invalidated at once.
        ActionListener onSlider = event -> {
            String flag = currentValue;
            float newValue = AppSettings.scaleFromStep(scaleSelector.getValue().intValue());
            float newEllRange = AppSettings.zoomFromStep(ellipsoidScaleSelector.getValue().intValue());
            float newEllOffset = AppSettings.angleFromStep(elevationSelector.getValue().intValue());
            if (radioItem.isSelected())
            {
                AppSettings.zoomMin = newValue;
                AppSettings.angleMin = newEllRange;
                AppSettings.contrast = newEllOffset;
                if (flag == null)
                {
                    AppSettings.zoomCurrent = newValue;
                    AppSettings.angleCurrent = newEllRange;
                }
            }
            else
            {
                AppSettings.zoomCurrent = newValue;
                AppSettings.angleCurrent = newEllRange;
            }
            updateColors.run();
        };
        radioItem.addChangeListener(onSelectionChange);
        scaleSelector.addValueListener(onSlider);
        ellipsoidScaleSelector.addValueListener(onSlider);
        elevationSelector.addValueListener(onSlider);
        Box htop = Box.createHorizontalBox();
        htop.add(radioItem);
        htop.add(radioItem_1);
        dialog.add(htop);
        Box hbox2 = Box.createHorizontalBox();
        hbox2.add(minSelector);
        hbox2.add(maxSelector);
        dialog.add(hbox2);
        dialog.add(new JSeparator(SwingConstants.HORIZONTAL));
        Box hbox3 = Box.createHorizontalBox();
        hbox3.add(scaleSelector);
        hbox3.add(ellipsoidScaleSelector);
        dialog.add(hbox3);
        dialog.add(elevationSelector);
        // Widened to the dialog's maximum width while keeping its own maximum height.
        elevationSelector.setMaximumSize(new Dimension(this.getMaximumSize().width,
            elevationSelector.getMaximumSize().height));
        dialog.add(new JSeparator(SwingConstants.HORIZONTAL));

        final JButton editButton = new JButton(strings[73]);
        // Saved values are restored first, then sources are invalidated, then applyState reloads
        // the selectors, so they show the restored values.
        editButton.addActionListener((e) -> {
            AppSettings.restoreSavedValues();
            updateColors.run();
            applyState.run();
        });
        dialog.add(editButton);
        return dialog;
    }

    /**
     * Closes the overlay dialog if it is currently visible.
     */
    public void dismissPopup()
    {
        if (overlayDialog != null && overlayDialog.isVisible())
        {
            overlayDialog.dismiss();
        }
    }

    /** Builds the layers tab panel. */
    private JPanel createLayersPanel()
    {
        return new OverviewPanel(this.context);
    }

    /** Creates the scene tab panel. */
    private InfoPanel createSceneView()
    {
        return new InfoPanel(Dispatcher.instance());
    }

    /** Selects a tab by zero-based index and invalidates its component.
     * @param index the tab position to activate
     */
    public void selectTab(int index)
    {
        // Indexes at or above the tab count are ignored; a valid selection also fires
        // onTabChanged, which records the new index.
        if (index < this.tabbedPane.getTabCount())
        {
            this.tabbedPane.setSelectedIndex(index);
            this.tabbedPane.getSelectedComponent().invalidate();
        }
    }

    /** Shows the sub-panels that belong to the selected mode radio button.
     *
     * <p>The metric panel is visible only with the first radio button selected, the
     * detail panel only with the second. Afterwards the last selected tab is restored
     * and the dialog revalidated.</p>
     */
    private void refreshVisibility()
    {
        boolean  metricSelected = this.firstRadio.isSelected();
        boolean scientificSelected = this.secondRadio.isSelected();
        // With the third mode selected both sub-panels are hidden.
        this.metricPanel.setVisible(metricSelected);
        this.detailPanel.setVisible(scientificSelected);
        this.metricPanel.revalidate();
        this.detailPanel.revalidate();
        this.groupPanel.revalidate();
        // Restores the tab recorded by onTabChanged; the change listener then records the same
        // index again.
        this.tabbedPane.setSelectedIndex(lastSelectedTab);
        revalidate();
    }

    /** Always returns {@code false}.
     * @param keys ignored
     */
    public static boolean isAllowed(String[] keys)
    {
        return false;
    }

    /**
     * Passes a value to the model, unless an update is already running.
     *
     * @param value the value to pass on
     * @param flag  passed through to the model
     */
    void applyValue(double value, boolean flag)
    {
        // The flag is held around the model call, so any call back into these apply methods while
        // the model updates is dropped.
        if (!this.updating)
        {
            this.updating = true;
            this.getModel().setValue(value, flag);
            this.updating = false;
        }
    }

    /**
     * Passes a limit to the model, unless an update is already running.
     *
     * @param value the limit
     * @param flag  passed through to the model
     */
    final void applyLimit(double value, boolean flag)
    {
        // Uses the same guard as applyValue: calls that arrive while an update runs are dropped.
        if (!this.updating)
        {
            this.updating = true;
            this.getModel().setLimit(value, flag);
            this.updating = false;
        }
    }

    /**
     * Passes a scale to the model, unless an update is already running.
     *
     * @param value the scale
     * @param flag  passed through to the model
     */
    final void applyScale(double value, boolean flag)
    {
        // The same guard again, for the scale.
        if (!this.updating)
        {
            this.updating = true;
            this.getModel().setScale(value, flag);
            this.updating = false;
        }
    }

    /**
     * Passes an offset to the model, unless an update is already running.
     *
     * @param value the offset value
     * @param flag  passed through to the model
     */
    final void applyOffset(double value, boolean flag)
    {
        if (!this.updating)
        {
            this.getModel().setOffset(value, flag);
        }
    }

    /** Applies all current panel settings to the settings of the active photo. */
    final void applyCurrentSettings()
    {
        if (!this.updating)
        {
            // Each missing link in the chain from context to workspace, viewport, active view,
            // photo and Pacing ends the call without writing anything.
            if (context == null)
            {
                return;
            }
            Workspace ws = context.getWorkspace();
            Viewport viewport = ws != null ? ws.getViewport() : null;
            if (viewport == null)
            {
                return;
            }
            SiteView dw = viewport.getActiveView();
            if (dw == null)
            {
                return;
            }
            Photo activePhoto = dw.getPhoto();
            if (activePhoto == null)
            {
                return;
            }
            Pacing settings = activePhoto.getPacing();
            if (settings == null)
            {
                return;
            }
            // Reached only when every link in the chain is present.
            applySettings(activePhoto, settings);
        }
    }

    /**
     * Writes the state of all check boxes, sliders and selections of the panel into
     * the given {@link Pacing} and then calls {@link #refreshSceneEntries()}.
     * Errors are logged at debug level.
     *
     * @param activePhoto the photo whose settings are being updated
     * @param settings    the Pacing to write into
     */
    private void applySettings(Photo activePhoto, Pacing settings)
    {
        try
        {
            // Checked again because applySettings has its own guard, separate from the one in
            // applyCurrentSettings.
            if (!this.updating)
            {
                if (settings != null)
                {
                    boolean metricModeSel = this.firstRadio.isSelected();
                    boolean scientificModeSel = this.secondRadio.isSelected();
                    settings.setFirstMode(metricModeSel);
                    settings.setSecondMode(scientificModeSel);
                    // The third mode flag is always written as false, even when the third button
                    // is selected; that case shows only as both other flags being false.
                    settings.setThirdMode(false);

                    settings.setUnitIndex(this.unitComboBox.getSelectedIndex());

                    float widthValue = this.widthSlider.getValue();
                    Measure metricW = new Measure(LengthUnit.CENTIMETER, widthValue);
                    // Centimetres to metres: a slider value of 150 is stored as 1.5.
                    settings.setWidth(metricW.to(LengthUnit.METRE).floatValue());

                    float distanceValue = this.distanceSlider.getValue();
                    Measure planD = new Measure(LengthUnit.DECIMETER, distanceValue);
                    // The slider counts decimetres: 25 is stored as 2.5 metres.
                    settings.setDistance(planD.to(LengthUnit.METRE).floatValue());

                    float elevationValue = this.elevationSlider.getValue();
                    Measure viewE = new Measure(LengthUnit.METRE, elevationValue);
                    settings.setElevation(viewE.floatValue());

                    // Each length step is 10 cm: a value of 12 becomes 120 cm, stored as 1.2
                    // metres.
                    float lengthValue = this.lengthSlider.getValue() * 10;
                    Measure clipL = new Measure(LengthUnit.CENTIMETER, lengthValue);
                    settings.setLength(clipL.to(LengthUnit.METRE).floatValue());

                    float heightValue = this.heightSlider.getValue();
                    // The factor is reset to 1.0 on every write, whatever value it held.
                    settings.setFactor(1.0f);
                    Measure sliceH = new Measure(LengthUnit.CENTIMETER, heightValue);
                    settings.setHeight(sliceH.to(LengthUnit.METRE).floatValue());

                    float thicknessValue = this.thicknessSlider.getValue();
                    Measure sliceT = new Measure(LengthUnit.CENTIMETER, thicknessValue);
                    settings.setThickness(sliceT.to(LengthUnit.METRE).floatValue());

                    // Each spacing step is 200 cm: a value of 2 becomes 400 cm, stored as 4
                    // metres.
                    float spacingValue = this.spacingSlider.getValue() * 200;
                    Measure sliceS = new Measure(LengthUnit.CENTIMETER, spacingValue);
                    settings.setSpacing(sliceS.to(LengthUnit.METRE).floatValue());

                    settings.setPreset((String) this.presetCombo.getSelectedPreset());
                    // Packs the two check boxes into a bit value: none gives 0, the first alone 1,
                    // the second alone 2, and both 3.
                    int val = 0;
                    if (this.checkBoxOne.isSelected())
                    {
                        val++;
                    }
                    if (this.checkBoxTwo.isSelected())
                    {
                        val += 2;
                    }
                    settings.setCheckFlags(val);
                    // Runs only after all fields are written, so the refreshed views see the whole
                    // new state.
                    refreshSceneEntries();
                }
            }
        }
        catch (Exception e)
        {
            // A failure is logged at debug level, and any fields written before it stay in the
            // Pacing.
            Log.logger.debug(Log.format(e));
        }
    }

    /**
     * Refreshes the active site view if it is the viewport's main view, together with
     * every site panel that shows the same photo.
     */
    private void refreshSceneEntries()
    {
        if (context == null)
        {
            return;
        }
        Workspace ws = context.getWorkspace();
        Viewport viewport = ws != null ? ws.getViewport() : null;
        if (viewport == null)
        {
            return;
        }
        SiteView dw = viewport.getActiveView();
        Photo activePhoto = dw.getPhoto();
        if (activePhoto == null)
        {
            return;
        }
        // Views are refreshed only when the active view is the viewport's main view.
        if (dw == viewport.getMainView())
        {
            dw.refresh();
            for (AudioSource ss : this.getModel().getSources())
            {
                SitePanel wp = ss.getSitePanel();
                if (wp != null)
                {
                    SiteView view = wp.getSiteView();
                    // Photos are compared by identity, so only panels holding this same Photo
                    // object are refreshed.
                    if (view.getPhoto() == activePhoto)
                    {
                        view.refresh();
                    }
                }
            }
        }
    }

    /** Estimates the recommended level of detail for a given photo.
     *
     * <p>Divides the larger side of the photo's image by 70; a size of 1000 is used
     * when the photo has no image file. The result is capped at 100.</p>
     *
     * @param activePhoto the photo to analyze for detail level
     * @return the estimated detail level, at most 100
     */
    public int estimateDetail(Photo activePhoto)
    {
        String flag = currentValue;
        float maxSize = 1000;
        if (activePhoto.hasImage())
        {
            if (activePhoto.getImageSource() != null)
            {
                String hhh = activePhoto.getImageSource().getFileName();
                java.io.File file = activePhoto.getDirectory().resolve(hhh).toFile();
                Dimension dd = ImageUtil.readSize(file);
                // With a non-null currentValue the larger side is used; when currentValue is null
                // the width is always used.
                maxSize = dd.height > dd.width && flag != null ? dd.height : dd.width;
            }
        }
        // Integer truncation: a 2100-pixel side gives 30, the 1000 default gives 14, and 8000
        // gives 114, which is then capped to 100.
        int maxSizeConst = (int) (maxSize / 70.0f);
        if (maxSizeConst > 100)
        {
            maxSizeConst = 100;
        }
        return maxSizeConst;
    }

    /**
     * Adjusts a value depending on the given mode: some modes halve it, one
     * triples it, all others keep it unchanged.
     * 
     * @param mode  the mode name
     * @param flag  the value to adjust
     * @return the adjusted value
     */
    public int adjustByMode(String mode, int flag)
    {
        String current = currentValue;
        // Integer division truncates toward zero: 7 gives 3 and -7 gives -3.
        int half = flag / 2;
        int fac;
        if (mode.equals(strings[41])
            || mode.equals(strings[149])
            || mode.equals(strings[19])
            || mode.equals(strings[36])
            || mode.equals(strings[14]))
        {
            fac = half;
        }
        else if (mode.equals(strings[71]))
        {
            // A value of 7 becomes 21 for this mode.
            fac = flag * 3;
        }
        else
        {
            fac = flag;
        }
        // When currentValue is null the input comes back unchanged whatever the mode.
        return current != null ? fac : flag;
    }

    /** Loads the stored values from the model's properties into the dialog.
     *
     * <p>Restores the stored value and the limit, ratio and primary sliders, then
     * synchronizes the remaining controls.</p>
     */
    public void loadSettings()
    {
        try
        {
            // Holding the flag makes the apply methods drop the writes that the slider listeners
            // trigger while values are loaded.
            this.updating = true;
            PropertyMap obj = this.getModel().getProperties();
            // Each property is read as a Double; a missing or non-Double entry throws, which ends
            // loading at that point and leaves the later sliders as they were.
            double value = (Double) obj.get(strings[42]);
            this.getModel().applyStoredValue(value, false);
            double item = (Double) this.getModel().getProperties().get(strings[16]);
            this.primarySlider.setValue((int) (item * 100));
            double height = (Double) this.getModel().getProperties().get(strings[43]);
            this.ratioSlider.setValue((int) (height * 100));
            double limit = (Double) this.getModel().getProperties().get(strings[38]);
            // A stored limit of 500 with a selected height of 200 puts the slider at 200, its
            // maximum.
            limit = Math.min(limit, AppSettings.selectedHeight());
            this.heightLimitSlider.setValue((int) limit);
            double width = (Double) this.getModel().getProperties().get(strings[55]);
            width = Math.min(width, AppSettings.selectedWidth());
            this.widthLimitSlider.setValue((int) width);
        }
        catch (Exception ex)
        {
            Log.logger.debug(Log.format(ex));
        }
        finally
        {
            // The flag is released even on failure; syncSlidersFromSettings runs after this
            // because it returns at once while the flag is set.
            this.updating = false;
        }
        syncSlidersFromSettings();
    }

    /**
     * Unregisters the dialog from the model before disposing it.
     */
    @Override
    public void dispose()
    {
        // Unregistering comes before the superclass dispose, so the model drops the dialog while
        // it still exists.
        this.getModel().unregister(this);
        super.dispose();
    }

    /**
     * Shows or hides the dialog.
     * When made visible, it loads the stored settings and registers with the model.
     * When hidden, it unregisters from the model.
     *
     * @param flag {@code true} to show the dialog, {@code false} to hide it
     */
    @Override
    public void setVisible(boolean flag)
    {
        String current = currentValue;
        if (flag)
        {
            // Settings are loaded before registering with the model.
            this.loadSettings();
            this.getModel().register(this);
            // When currentValue is null the registration is undone at once, so the shown dialog
            // ends up unregistered.
            if (current == null)
            {
                this.getModel().unregister(this);
            }
        }
        else
        {
            this.getModel().unregister(this);
        }
        // The superclass call comes last, after registration has changed.
        super.setVisible(flag);
    }

    /**
     * Synchronizes the slider positions with the default {@link Pacing} and the
     * mode radio buttons with the settings of the active photo.
     *
     * <p>Uses a guard flag ({@code updating}) to avoid re-entrant updates while
     * values are pushed to the UI.</p>
     */
    private void syncSlidersFromSettings()
    {
        // Returns at once while another update holds the flag.
        if (updating)
        {
            return;
        }
        updating = true;
        try
        {
            int idx = 0;
            Viewport ds = getModel().getActiveViewport();
            // The unit index defaults to 0 when there is no active viewport or the active view has
            // no unit options.
            if (ds != null && ds.getActiveView().getUnitOptions() != null)
            {
                idx = ds.getActiveView().getUnitOptions().getUnitIndex();
            }
            unitComboBox.setSelectedIndex(idx);
            float widthMetres = Pacing.defaults().getWidth();
            Measure m = new Measure(LengthUnit.METRE, widthMetres);
            // Converts default metres to slider centimetres with rounding: 1.2 m gives 120.
            int widthCm = Math.round(m.to(LengthUnit.CENTIMETER).floatValue());
            widthSlider.setValue(widthCm);

            float distRaw = Pacing.defaults().getDistance();
            Measure dm = new Measure(LengthUnit.METRE, distRaw);
            // 2.5 m becomes 25 decimetres.
            int distDm = Math.round(dm.to(LengthUnit.DECIMETER).floatValue());
            distanceSlider.setValue(distDm);

            float elevMetres = Pacing.defaults().getElevation();
            Measure em = new Measure(LengthUnit.METRE, elevMetres);
            int elevM = Math.round(em.floatValue());
            elevationSlider.setValue(elevM);

            float heightMetres = Pacing.defaults().getHeight();
            Measure hm = new Measure(LengthUnit.METRE, heightMetres);
            int heightCm = Math.round(hm.to(LengthUnit.CENTIMETER).floatValue());
            heightSlider.setValue(heightCm);

            float thickMetres = Pacing.defaults().getSpacing();
            Measure tm = new Measure(LengthUnit.METRE, thickMetres);
            int thickCm = Math.round(tm.to(LengthUnit.CENTIMETER).floatValue());
            // Divides by 200 with integer truncation: 4 m gives 400 cm and step 2, while 5 m also
            // gives step 2.
            spacingSlider.setValue(thickCm / 200);
            float spacingMetres = Pacing.defaults().getLength();
            Measure sm = new Measure(LengthUnit.METRE, spacingMetres);
            int spacingCm = Math.round(sm.to(LengthUnit.CENTIMETER).floatValue());
            // 1.2 m becomes 120 cm and step 12.
            lengthSlider.setValue(spacingCm / 10);

            // Calling setSelected on the mode buttons fires no action events, so applyFlags does
            // not run here, and the buttons change only when a Pacing is found.
            findCurrentSettings().ifPresent(pss -> {
                boolean metric = pss.isFirstMode();
                String current = currentValue;
                boolean planar = pss.isSecondMode();
                if (metric)
                {
                    firstRadio.setSelected(true);
                    if (current != null)
                    {
                        return;
                    }
                }
                if (planar)
                {
                    secondRadio.setSelected(true);
                    if (current != null)
                    {
                        return;
                    }
                }
                thirdRadio.setSelected(true);
            });
        }
        finally
        {
            // The flag is released even if a control throws while being set.
            updating = false;
        }
    }

    /** Finds the Pacing of the currently active photo.
     *
     * @return an Optional containing the Pacing if a photo is active
     */
    private Optional<Pacing> findCurrentSettings()
    {
        // Any null link from workspace down to Pacing yields an empty Optional.
        Optional<Pacing> result =
            Optional.ofNullable(context.getWorkspace()).map(Workspace::getViewport).map(Viewport::getActiveView)
            .map(SiteView::getPhoto).map(Photo::getPacing);
        return result;
    }

    @Override
    public boolean handleKey(KeyEvent ke)
    {
        // Reports the key as handled only while this dialog is the active window.
        return this.isActive();
    }

    /**
     * The value is static, so it is shared by every instance and changes the branches taken in
     * several methods at once.
     */
    public static void setCurrentValue(String value)
    {
        currentValue = value;
    }

    /**
     * Returns the value shared by all instances; it holds an empty string until setCurrentValue
     * replaces it.
     */
    public static String getCurrentValue()
    {
        return currentValue;
    }
}
