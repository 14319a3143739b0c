/*
 * Swing dialog that edits view and display settings: first the constructor builds one tab after
 * another; then refreshSliders and updateModeVisibility fill the controls from the current display
 * defaults. Slider and combo listeners write the values back through pushSettingsToModel and
 * writeSettings, or through the apply methods, into the active element's Display or the
 * ApplicationCore. The shared updating flag stops the programmatic slider updates in loadSettings
 * and refreshSliders from being written straight back. setVisible(true) reloads the stored
 * preferences and registers the dialog as a key handler, and hiding or dispose removes it again.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog with the view and display settings.
 */
public class SettingsDialog2 extends JDialog implements KeyHandler {
	/**
	 * Index of the tab selected last, kept across dialog instances so that a new dialog reopens
	 * the same tab; positions shift when feature flags add or drop tabs.
	 */
	private static int lastSelectedTab;
	private static final long serialVersionUID = 1L;
	@NonNull
	private DockController2 project;
	private JPanel contentPanel;
	private JTabbedPane tabbedPane;
	private JPanel tabPanel;
	private JRadioButton radioButton;
	private JRadioButton secondModeRadio;
	private JRadioButton thirdModeRadio;
	private JPanel modeRadioPanel;
	private JPanel secondModePanel;
	private JPanel groupPanel;
	private JPanel sizePanel;
	private JPanel flagsPanel;
	private JPanel mainPanel;
	private OverviewPanel overviewPanel;
	private JPanel firstModePanel;
	private PresetComboBox presetCombo;
	private JCheckBox showGridBox;
	private JCheckBox snapBox;
	private JComboBox<Object> unitComboBox;
	private JSlider heightSlider;
	private JSlider widthSlider;
	private JSlider depthSlider;
	private JSlider marginSlider;
	private JSlider scaleSlider;
	private JSlider zoomSlider;
	private JSlider opacitySlider;
	private JSlider lineWidthSlider;
	private JSlider dashSlider;
	private JSlider gapSlider;
	JSlider leftOffsetSlider;
	private JSlider leftStepSlider;
	private JSlider leftGapSlider;
	JSlider rightOffsetSlider;
	JSlider maxDistanceSlider;
	JSlider minDistanceSlider;
	/**
	 * Re-entrancy guard: while true, change events raised by setValue or setSelected calls from
	 * this class are not pushed back to the model.
	 */
	private boolean updating = false;
	/**
	 * Bound to Escape in the constructor, so pressing Escape anywhere in the window closes and
	 * disposes the dialog.
	 */
	private ActionListener cancelListener = e -> dispose();
	/**
	 * Set only by addMapTab, so it stays null when that tab's feature flags are off;
	 * refreshColorDialog checks for this.
	 */
	private ColorAdjustPanel colorDialog;
	private JLabel statusLabel;
    private static String lastText;
    private static final String[] strings;

    // Decodes the string table, which is stored in two encrypted sections.
    static {
        // Fills the string table that the rest of the class indexes by position; the array must
        // hold at least as many entries as the highest index used.
        String[] decoded = new String[165];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        // Each part's length is stored as a char: the first length is given here, and each later
        // one is read from the char that follows the previous part.
        char partLength = '7';
        setLastText("");
        int key = 72;
        boolean lastSection = false;
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decrypt(data.substring(pos, pos + partLength), key);
            // Moves past the part just decoded; if more data remains, the char there gives the
            // length of the next part.
            if ((pos += partLength) < length) {
                partLength = data.charAt(pos);
                continue;
            }
            // After the first section ends, the loop switches to the second section with its own
            // data, first length and key, and stops when that one is used up.
            if (lastSection) {
                break;
            }
            data = "";
            length = ""
                    .length();
            partLength = '\u001f';
            pos = -1;
            key = 20;
            lastSection = true;
        }
        strings = decoded;
        lastSelectedTab = 0;
    }

    /**
     * Returns a color chooser without preview panel and with some chooser panels removed.
     * 
     * @return JColorChooser
     */
    public static JColorChooser createColorChooser() {
        // An empty JPanel as preview panel hides the chooser's default preview area.
        JColorChooser chooser = new JColorChooser();
        chooser.setPreviewPanel(new JPanel());
        for (AbstractColorChooserPanel panel : chooser.getChooserPanels()) {
            String displayName = panel.getDisplayName();
            // Any chooser panel whose display name equals one of these five table entries is
            // removed; all others stay.
            if (displayName.equals(strings[138]) || displayName.equals(strings[145])
                    || displayName.equals(strings[36]) || displayName.equals(strings[80])
                    || displayName.equals(strings[129])) {
                chooser.removeChooserPanel(panel);
            }
        }
        return chooser;
    }
	@Override
	public void doLayout() {
		// Resets the minimum size on every layout pass, so the window cannot be shrunk below 430
		// by 450 even though it is resizable.
		this.setMinimumSize(new Dimension(430, 450));
		super.doLayout();
	}
	@NonNull
	private ApplicationCore getProject() {
		return project.getContext();
	}
	/**
	 * Create the dialog.
	 * 
	 * @param frame JFrame
	 * @param dockController DockController2
	 */
	public SettingsDialog2(JFrame frame, @NonNull DockController2 dockController) {
		super(frame);
		// Fails at once with a NullPointerException if no controller is given, because getProject
		// and the tab builders all go through it.
		project = Objects.requireNonNull(dockController, strings[105]);
		// Excluded from toolkit-modal blocking, so modal dialogs opened elsewhere do not block
		// this window.
		this.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(cancelListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Any exception while building is logged and swallowed, so the dialog can open with only
		// the tabs built before the failure.
		try {
			this.setSize(437, 500);
			this.setLocationRelativeTo(dockController.getMainComponent());
			this.setTitle(Localizer.get(strings[53]));
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			this.setResizable(true);
			contentPanel = new JPanel();
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPanel.setLayout(new BorderLayout(0, 0));
			this.setContentPane(contentPanel);
			{
				tabbedPane = new JTabbedPane(JTabbedPane.TOP);
				tabbedPane.setBorder(null);
				contentPanel.add(tabbedPane, strings[150]);
				{
					// The three mode radios and modeRadioPanel are created here before
					// buildFirstTab, which adds them to its layout and attaches their listeners.
					radioButton = new JRadioButton(Localizer.get(strings[141]));
					secondModeRadio = new JRadioButton(Localizer.get(strings[96]));
					thirdModeRadio = new JRadioButton(Localizer.get(strings[164]));
				}
				{
					{
						modeRadioPanel = new JPanel();
						modeRadioPanel.setBorder(null);
					}
				}
			}
			this.buildFirstTab();
			this.buildSecondTab();
			// With touch-screen mode on, only the first, second, main and overview tabs exist;
			// each optional tab also checks its own flags.
			if (!FeatureFlag.TOUCH_SCREEN.isEnabled()) {
				this.addView3DTab();
				this.addCloudTab();
				this.addObjectTab();
				this.addMapTab();
			}
			this.addMainTab();
			this.addOverviewTab();
			// The listener is added after all tabs exist, so adding tabs does not overwrite
			// lastSelectedTab.
			tabbedPane.addChangeListener(this::onTabChanged);
			// Runs after every slider exists, since it sets all of them; updateModeVisibility then
			// shows the panel that matches the selected mode, because setSelected on a radio
			// button fires no ActionEvent.
			refreshSliders();
			updateModeVisibility();
		} catch (Exception ex) {
			Log2.LOG.error(Log2.describe(ex));
		}
	}
	/**
	 * Creates the layout of the first tab.
	 */
	private void buildFirstTab() {
		tabPanel = new JPanel();
		tabPanel.setBorder(null);
		tabbedPane.addTab(Localizer.get(strings[159]), null, tabPanel, null);
		// MigLayout takes layout, column and row constraints in that order, all taken from the
		// string table.
		tabPanel.setLayout(new MigLayout(strings[103], strings[67], strings[22]));
		groupPanel = new JPanel();
		groupPanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.get(strings[113]), TitledBorder.LEADING, TitledBorder.TOP, null));
		tabPanel.add(groupPanel, strings[88]);
		groupPanel.setLayout(new MigLayout("", strings[98], strings[49]));
		groupPanel.add(modeRadioPanel, strings[47]);
		// One ButtonGroup makes the three mode radios exclusive; the first one is preselected
		// until refreshSliders reads the current display.
		ButtonGroup buttongroup = new ButtonGroup();
		modeRadioPanel.setLayout(new MigLayout(strings[149], strings[43], strings[3]));
		modeRadioPanel.add(radioButton, strings[29]);
		radioButton.setSelected(true);
		buttongroup.add(radioButton);
		modeRadioPanel.add(secondModeRadio, strings[12]);
		buttongroup.add(secondModeRadio);
		modeRadioPanel.add(thirdModeRadio, strings[125]);
		buttongroup.add(thirdModeRadio);
		firstModePanel = new JPanel();
		groupPanel.add(firstModePanel, strings[163]);
		firstModePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		firstModePanel.setLayout(new MigLayout("", strings[156], strings[147]));
		JLabel label4 = new JLabel(Localizer.get(strings[61]));
		firstModePanel.add(label4, strings[90]);
		label4.setToolTipText(Localizer.get(strings[62]));
		// Height slider in whole centimetres, with its range from Display; writeSettings turns the
		// value into metres, so 180 becomes 1.8.
		heightSlider = new JSlider(Display.getMinHeight(), Display.getMaxHeight());
		// MarginSliderListener is used for most controls on this tab, whatever they set.
		heightSlider.addChangeListener(new MarginSliderListener(this));
		FormPanels.installSliderUI(heightSlider, t -> new Length<>(LengthUnit.CENTIMETER, t).format(0));
		firstModePanel.add(heightSlider, strings[10]);
		JLabel label10 = new JLabel(Localizer.get(strings[11]));
		firstModePanel.add(label10, strings[13]);
		SettingsDialog2.this.unitComboBox = new JComboBox<>();
		firstModePanel.add(SettingsDialog2.this.unitComboBox, strings[116]);
		SettingsDialog2.this.unitComboBox.addItem(Localizer.get(strings[16]));
		SettingsDialog2.this.unitComboBox.addItem(Localizer.get(strings[48]));
		// Changing the unit pushes all settings, not only the unit index.
		SettingsDialog2.this.unitComboBox.addActionListener(e -> pushSettingsToModel());
		flagsPanel = new JPanel();
		groupPanel.add(flagsPanel, strings[70]);
		flagsPanel.setBorder(null);
		flagsPanel.setLayout(new MigLayout("", strings[58], strings[37]));
		JCheckBox cb = new JCheckBox(Localizer.get(strings[92]));
		// Shown disabled and never wired to any action.
		cb.setEnabled(false);
		flagsPanel.add(cb, strings[63]);
		JCheckBox autoselectBox = new JCheckBox(Localizer.get(strings[52]));
		autoselectBox.setEnabled(true);
		autoselectBox.setSelected(Selection.isAutoSelect());
		flagsPanel.add(autoselectBox, strings[79]);
		// Writes straight to Selection on each click, without pushSettingsToModel or the updating
		// guard.
		autoselectBox.addActionListener(e -> Selection.setAutoSelect(autoselectBox.isSelected()));
		JLabel label30 = new JLabel(Localizer.get(strings[73]));
		label30.setToolTipText(Localizer.get(strings[0]));
		flagsPanel.add(label30, strings[140]);
		// Zoom is held in decimetres: 10 to 300 shows as 1.0 m to 30.0 m, so a slider value of 25
		// is labelled and stored as 2.5 m.
		zoomSlider = new JSlider(10, 300);
		zoomSlider.addChangeListener(new MarginSliderListener(this));
		FormPanels.installSliderUI(zoomSlider, t -> new Length<>(LengthUnit.METRE, t.intValue() * 0.1F).format(1));
		flagsPanel.add(zoomSlider, strings[158]);
		JLabel label33 = new JLabel(Localizer.get(strings[57]));
		label33.setToolTipText(Localizer.get(strings[75]));
		flagsPanel.add(label33, strings[39]);
		// Opacity slider values 0 to 40 are used directly as metres, both in the label and in
		// writeSettings.
		opacitySlider = new JSlider(0, 40);
		opacitySlider.addChangeListener(new MarginSliderListener(this));
		FormPanels.installSliderUI(opacitySlider, t -> new Length<>(LengthUnit.METRE, t).format(1));
		flagsPanel.add(opacitySlider, strings[136]);
		secondModePanel = new JPanel();
		secondModePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		groupPanel.add(secondModePanel, strings[123]);
		secondModePanel.setLayout(new MigLayout("", strings[21], strings[130]));
		presetCombo = new PresetComboBox();
		presetCombo.setEditable(false);
		// The preset list is filled from a single table entry; setItems gets one string and
		// PresetComboBox splits it.
		presetCombo.setItems(strings[2]);
		presetCombo.setSelectedIndex(0);
		presetCombo.setFont(new Font(strings[31], Font.BOLD, 12));
		presetCombo.addActionListener(e -> pushSettingsToModel());
		secondModePanel.add(presetCombo, strings[91]);
		snapBox = new JCheckBox(Localizer.get(strings[162]));
		snapBox.addChangeListener(new MarginSliderListener(this));
		secondModePanel.add(snapBox, strings[81]);
		showGridBox = new JCheckBox(Localizer.get(strings[71]));
		showGridBox.setHorizontalAlignment(SwingConstants.TRAILING);
		showGridBox.addChangeListener(new MarginSliderListener(this));
		secondModePanel.add(showGridBox, strings[139]);
		JCheckBox hideBotBox = new JCheckBox(Localizer.get(strings[78]));
		secondModePanel.add(hideBotBox, strings[108]);
		hideBotBox.setVisible(false);
		JLabel label41 = new JLabel(Localizer.get(strings[18]));
		label41.setToolTipText(Localizer.get(strings[99]));
		secondModePanel.add(label41, strings[38]);
		// Scale moves in steps of 10 cm: a slider value of 5 is labelled 50 cm and written as 0.5
		// m.
		scaleSlider = new JSlider(1, 100);
		scaleSlider.addChangeListener(new MarginSliderListener(this));
		FormPanels.installSliderUI(scaleSlider, t -> new Length<>(LengthUnit.CENTIMETER, 10 * t.intValue()).format(0));
		secondModePanel.add(scaleSlider, strings[101]);
		// Only the third mode passes false, turning the overview and navigator off; the first two
		// turn them on.
		thirdModeRadio.addActionListener(e -> applyModeChange(false));
		secondModeRadio.addActionListener(e -> applyModeChange(true));
		radioButton.addActionListener(e -> applyModeChange(true));
		sizePanel = new JPanel();
		sizePanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.get(strings[60]), TitledBorder.LEADING, TitledBorder.TOP, null));
		tabPanel.add(sizePanel, strings[26]);
		sizePanel.setLayout(new MigLayout("", strings[119], strings[66]));
		JLabel label47 = new JLabel(Localizer.get(strings[50]));
		label47.setToolTipText(Localizer.get(strings[127]));
		sizePanel.add(label47, strings[38]);
		JLabel label99 = new JLabel(Localizer.get(strings[106]));
		label99.setHorizontalAlignment(SwingConstants.LEFT);
		sizePanel.add(label99, strings[90]);
		label99.setToolTipText(Localizer.get(strings[72]));
		// Width in centimetres from 20 to 250; writeSettings also resets the width factor to 1
		// each time.
		widthSlider = new JSlider(20, 250);
		FormPanels.installSliderUI(widthSlider, t -> new Length<>(LengthUnit.CENTIMETER, t).format(0));
		sizePanel.add(widthSlider, strings[10]);
		widthSlider.addChangeListener(new MarginSliderListener(this));
		depthSlider = new JSlider(1, 10);
		FormPanels.setupSlider(depthSlider);
		sizePanel.add(depthSlider, strings[109]);
		depthSlider.addChangeListener(new MarginSliderListener(this));
		JLabel label103 = new JLabel(Localizer.get(strings[6]));
		label103.setToolTipText(Localizer.get(strings[82]));
		sizePanel.add(label103, strings[114]);
		// Margin steps are 200 cm each: a value of 3 means 600 cm, written as 6 m, and
		// refreshSliders divides by 200 again.
		marginSlider = new JSlider(1, 10);
		FormPanels.setupSlider(marginSlider);
		marginSlider.addChangeListener(new MarginSliderListener(this));
		sizePanel.add(marginSlider, strings[45]);
		tabPanel.setBounds(0, 0, 425, 500);
	}
	private void applyModeChange(boolean modeA) {
		// Panels are switched first so the visible set matches the radio before the project flags
		// change and the settings are pushed.
		updateModeVisibility();
		project.setOverviewEnabled(modeA);
		project.setNavigatorEnabled(modeA);
		pushSettingsToModel();
	}
	/**
	 * Creates the layout of the second tab.
	 */
	private void buildSecondTab() {
		JPanel panel = new JPanel();
		tabbedPane.addTab(Localizer.get(strings[35]), null, panel, null);
		// Second tab: distance sliders, area display mode radios, a hidden line-style panel and
		// the offset sliders, with only the distance and offset sliders wired to listeners.
		panel.setLayout(new MigLayout(strings[155], strings[34], strings[20]));
		panel.add(new JPanel(), strings[135]);
		JPanel panel1 = new JPanel();
		panel1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.get(strings[4]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.add(panel1, strings[111]);
		panel1.setLayout(new MigLayout("", strings[84], strings[161]));
		JLabel jLabel1 = new JLabel(Localizer.get(strings[93]));
		jLabel1.setToolTipText(Localizer.get(strings[41]));
		panel1.add(jLabel1, strings[126]);
		JLabel jLabel = new JLabel(Localizer.get(strings[14]));
		jLabel.setToolTipText(Localizer.get(strings[151]));
		jLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel1.add(jLabel, strings[69]);
		// The slider maximums come from Settings, and loadSettings clamps stored distances to the
		// same limits so setValue stays in range.
		maxDistanceSlider = new JSlider(1, Settings.getPrimarySize());
		FormPanels.installSliderUI(maxDistanceSlider, t -> new Length<>(LengthUnit.METRE, t).format(0));
		maxDistanceSlider.addChangeListener(new MaxDistanceSliderListener(this));
		panel1.add(maxDistanceSlider, strings[100]);
		minDistanceSlider = new JSlider(1, Settings.getSecondarySize());
		FormPanels.installSliderUI(minDistanceSlider, t -> new Length<>(LengthUnit.METRE, t).format(0));
		minDistanceSlider.addChangeListener(new MinDistanceSliderListener(this));
		panel1.add(minDistanceSlider, strings[56]);
		JPanel panel3 = new JPanel();
		panel.add(panel3, strings[94]);
		panel3.setLayout(new MigLayout("", strings[142], strings[154]));
		// Display mode from the preferences, or DEFAULT when there are no preferences or the key
		// is missing.
		CompletionCallback props = getProject().getPreferences();
		AreaDisplayMode displaySurface = AreaDisplayMode.DEFAULT;
		if (props != null) {
			displaySurface = AreaDisplayMode
					.parseDisplayMode(props.getOrDefault((Object) strings[74], AreaDisplayMode.DEFAULT.toString()));
		}
		boolean showAttached = false;
		PictureStore imagePickerPipeline = App.getPictureStore();
		if (imagePickerPipeline.getOptions() != null) {
			showAttached = imagePickerPipeline.getOptions().isSiteAreasEnabled();
		}
		// Without site areas enabled, both site-local modes fall back to DEFAULT, because their
		// radios below are disabled and cannot show a selection.
		if (!showAttached && ((displaySurface == AreaDisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS)
				|| (displaySurface == AreaDisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS))) {
			displaySurface = AreaDisplayMode.DEFAULT;
		}
		JLabel lblNewLabel = new JLabel(Localizer.get(strings[85]));
		panel3.add(lblNewLabel, strings[143]);
		// Another label text is used when site areas are unavailable.
		if (!showAttached) {
			lblNewLabel.setText(Localizer.get(strings[137]));
		}
		JRadioButton[] displayOptions = {
				new JRadioButton(Localizer.get(strings[144])),
				new JRadioButton(Localizer.get(strings[40])),
				new JRadioButton(Localizer.get(strings[124])),
				new JRadioButton(Localizer.get(strings[42])) };
		panel3.add(displayOptions[0], strings[24]);
		displayOptions[0].setEnabled(true);
		panel3.add(displayOptions[1], strings[27]);
		displayOptions[1].setEnabled(true);
		panel3.add(displayOptions[2], strings[19]);
		displayOptions[2].setEnabled(showAttached);
		panel3.add(displayOptions[3], strings[97]);
		displayOptions[3].setEnabled(showAttached);
		ButtonGroup groupSurface = new ButtonGroup();
		groupSurface.add(displayOptions[0]);
		groupSurface.add(displayOptions[1]);
		groupSurface.add(displayOptions[2]);
		groupSurface.add(displayOptions[3]);
		// Mode index 0 leaves all four radios unselected; otherwise index n selects radio n-1, so
		// index 3 selects the third option.
		if (displaySurface.getIndex() > 0) {
			displayOptions[displaySurface.getIndex() - 1].setSelected(true);
		}
		JPanel panel2 = new JPanel();
		// Absolute layout, so each child needs explicit bounds; the whole panel is hidden, and its
		// combo, checkboxes and sliders are not read anywhere in the class.
		panel2.setLayout(null);
		panel2.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Localizer.get(strings[64]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.add(panel2, strings[15]);
		panel2.setVisible(false);
		JLabel jLabel11 = new JLabel(Localizer.get(strings[25]));
		jLabel11.setToolTipText(Localizer.get(strings[152]));
		jLabel11.setBounds(10, 77, 64, 14);
		panel2.add(jLabel11);
		PresetComboBox profileCombo = new PresetComboBox();
		profileCombo.setSelectedIndex(0);
		profileCombo.setItems(strings[133]);
		profileCombo.setFont(new Font(strings[86], Font.BOLD, 12));
		profileCombo.setEditable(false);
		profileCombo.setBounds(10, 20, 218, 20);
		panel2.add(profileCombo);
		JCheckBox checkBox4 = new JCheckBox(Localizer.get(strings[112]));
		checkBox4.setBounds(253, 20, 58, 23);
		panel2.add(checkBox4);
		JCheckBox facadeCheckBox3 = new JCheckBox(Localizer.get(strings[102]));
		facadeCheckBox3.setHorizontalAlignment(SwingConstants.TRAILING);
		facadeCheckBox3.setBounds(313, 20, 70, 23);
		panel2.add(facadeCheckBox3);
		JLabel lineWidthLabel = new JLabel(Localizer.get(strings[17]));
		lineWidthLabel.setToolTipText(Localizer.get(strings[148]));
		lineWidthLabel.setBounds(10, 54, 55, 14);
		panel2.add(lineWidthLabel);
		lineWidthSlider = new JSlider(1, 100);
		lineWidthSlider.setBounds(70, 51, 330, 20);
		FormPanels.setupSlider(lineWidthSlider);
		panel2.add(lineWidthSlider);
		dashSlider = new JSlider(1, 30);
		dashSlider.setBounds(70, 74, 330, 20);
		FormPanels.setupSlider(dashSlider);
		panel2.add(dashSlider);
		gapSlider = new JSlider(1, 10);
		gapSlider.setBounds(70, 97, 330, 20);
		FormPanels.setupSlider(gapSlider);
		panel2.add(gapSlider);
		JLabel lblLinetype = new JLabel(Localizer.get(strings[68]));
		lblLinetype.setToolTipText(Localizer.get(strings[46]));
		lblLinetype.setBounds(10, 100, 64, 14);
		panel2.add(lblLinetype);
		JSlider angleSlider1 = new JSlider(1, 100);
		angleSlider1.setBounds(70, 120, 330, 20);
		panel2.add(angleSlider1);
		FormPanels.setupSlider(angleSlider1);
		JLabel label0 = new JLabel(Localizer.get(strings[131]));
		label0.setBounds(10, 123, 64, 14);
		panel2.add(label0);
		label0.setToolTipText(Localizer.get(strings[115]));
		JPanel subPanel = new JPanel();
		// Also absolute layout; the right offset row sits above the left one because of its
		// smaller y position.
		subPanel.setLayout(null);
		subPanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.get(strings[134]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.add(subPanel, strings[117]);
		JLabel subLabel1 = new JLabel(Localizer.get(strings[1]));
		subLabel1.setToolTipText(Localizer.get(strings[118]));
		subLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		subLabel1.setBounds(10, 53, 58, 14);
		subPanel.add(subLabel1);
		leftOffsetSlider = new JSlider(1, 100);
		leftOffsetSlider.setBounds(70, 50, 330, 20);
		FormPanels.setupSlider(leftOffsetSlider);
		subPanel.add(leftOffsetSlider);
		leftOffsetSlider.addChangeListener(new LeftOffsetSliderListener(this));
		leftStepSlider = new JSlider(1, 10);
		// The step and gap sliders are disabled and end up hidden, so only the two offset sliders
		// are visible and used.
		leftStepSlider.setEnabled(false);
		leftStepSlider.setVisible(true);
		leftStepSlider.setBounds(70, 73, 330, 20);
		FormPanels.setupSlider(leftStepSlider);
		subPanel.add(leftStepSlider);
		leftStepSlider.setVisible(false);
		leftGapSlider = new JSlider(1, 10);
		leftGapSlider.setEnabled(false);
		leftGapSlider.setVisible(true);
		leftGapSlider.setBounds(70, 96, 330, 20);
		FormPanels.setupSlider(leftGapSlider);
		subPanel.add(leftGapSlider);
		leftGapSlider.setVisible(false);
		JLabel rightLabel1 = new JLabel(Localizer.get(strings[33]));
		rightLabel1.setToolTipText(Localizer.get(strings[146]));
		rightLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		rightLabel1.setBounds(10, 30, 58, 14);
		subPanel.add(rightLabel1);
		rightOffsetSlider = new JSlider(1, 100);
		rightOffsetSlider.setVisible(true);
		FormPanels.setupSlider(rightOffsetSlider);
		rightOffsetSlider.setBounds(70, 27, 330, 20);
		subPanel.add(rightOffsetSlider);
		rightOffsetSlider.addChangeListener(new RightOffsetSliderListener(this));
	}
	private void addView3DTab() {
		// The colour tab is added only with the 3D view flag active and project quality above very
		// low.
		if (!FeatureFlag.view3D.isActive()) {
			return;
		}
		if (Quality.VERY_LOW.matches(getProject().getQuality())) {
			return;
		}
		ColorOptionsPanel colorPanel = new ColorOptionsPanel(project);
		tabbedPane.addTab(Localizer.get(strings[44]), null,
				colorPanel, null);
	}
	private void addMainTab() {
		mainPanel = createMainPanel();
		tabbedPane.addTab(Localizer.get(strings[76]), null, mainPanel, null);
	}
	/**
	 * Adds Overview panel to dialog.
	 */
	private void addOverviewTab() {
		overviewPanel = createOverviewPanel();
		tabbedPane.addTab(Localizer.get(strings[5]), null,
				overviewPanel, null);
	}
	private void addCloudTab() {
		if (!(FeatureFlag.DEMOL_VIEW.isEnabled()
				|| FeatureFlag.CloudSegmentation.isEnabled())) {
			return;
		}
		try {
			DeviceDemoPanel pdp = new DeviceDemoPanel();
			// The tab title comes straight from the table without Localizer, and any build failure
			// is logged so the tab is simply left out.
			tabbedPane.addTab(strings[9], null,
					wrapInScrollPane(pdp), null);
		} catch (Exception ex) {
			Log2.LOG.error(Log2.describe(ex));
		}
	}
	private void addObjectTab() {
		if (!FeatureFlag.anyEnabled(FeatureFlag.ObjectConstruction,
				FeatureFlag.DebugMode, FeatureFlag.AutoDetection)) {
			return;
		}
		try {
			// When the factory returns null, the tab is still added with an empty wrapper.
			JComponent panel = ComponentFactory.createComponent(Bits.current());
			JPanel wrapper = new JPanel();
			wrapper
					.setLayout(new MigLayout(strings[121], strings[77], strings[65]));
			if (panel != null) {
				wrapper.add(panel);
			}
			tabbedPane.addTab(strings[54], null, wrapper, null);
		} catch (Exception ex) {
			Log2.LOG.error(Log2.describe(ex));
		}
	}
	private void addMapTab() {
		if (!(FeatureFlag.POCFeatures.isEnabled()
				|| FeatureFlag.DebugMode.isEnabled())) {
			return;
		}
		colorDialog = buildColorDialog();
		tabbedPane.addTab(Localizer.get(strings[28]), null,
				colorDialog, null);
	}
	/**
	 * Adds the stamp tab.
	 */
	private void addStampTab() {
		StampPanel stampPanel = new StampPanel();
		tabbedPane.addTab(Localizer.get(strings[95]), null,
				wrapInScrollPane(stampPanel), null);
	}
	private void onTabChanged(@SuppressWarnings("unused") ChangeEvent arg0) {
		Component p = tabbedPane.getSelectedComponent();
		// Records the choice so updateModeVisibility and later dialog instances reselect it;
		// validate makes sure the newly shown component is laid out.
		lastSelectedTab = tabbedPane.getSelectedIndex();
		if (p != null) {
			p.validate();
		}
	}
	/**
	 * @param panel Component
	 * @return scroll pane around the component
	 */
	private JScrollPane wrapInScrollPane(Component panel) {
		JScrollPane scrollPane1 = new JScrollPane(panel);
		scrollPane1
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane1
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane1;
	}
	/**
	 * Creates the panel with the color and contrast settings.
	 * 
	 * @return ColorAdjustPanel
	 */
	private ColorAdjustPanel buildColorDialog() {
		// Builds two modes over shared Settings statics: linear when the image is coloured and
		// spectral when it is grey. The radio choice picks which set of max/min, scale and ratio
		// values the sliders read and write, while curve is stored once and is only editable in
		// linear mode.
		final ColorModeHolder colorMode = new ColorModeHolder(SettingsDialog2.this);
		LabeledSlider maxView = new LabeledSlider(Localizer.get(strings[83]), 0, 255, Settings.maxValue);
		LabeledSlider minView = new LabeledSlider(Localizer.get(strings[87]), 0, 255, Settings.minValue);
		// Marks every capture source as out of date so it is redrawn with the new values.
		final Runnable invalidate = () -> {
			for (CaptureSource source : getProject().getCaptureSources()) {
				source.setUpToDate(false);
			}
		};
		JRadioButtonMenuItem linearRadioButton = new JRadioButtonMenuItem(Localizer.get(strings[104]));
		JRadioButtonMenuItem spectralRadioButton = new JRadioButtonMenuItem(Localizer.get(strings[107]));
		ButtonGroup weightRadioGroup = new ButtonGroup();
		weightRadioGroup.add(linearRadioButton);
		weightRadioGroup.add(spectralRadioButton);
		// Max/min changes go to the colour fields in linear mode and to the plain fields
		// otherwise, and the invalidation is handed to TaskScheduler instead of running directly.
		final ActionListener radiochoice = e -> {
			if (linearRadioButton.isSelected()) {
				Settings.colorMaxValue = maxView.getValue();
				Settings.colorMinValue = minView.getValue();
			} else {
				Settings.maxValue = maxView.getValue();
				Settings.minValue = minView.getValue();
			}
			TaskScheduler.schedule(invalidate, 500000000L, 50L);
		};
		maxView.setEnabled(true);
		minView.setEnabled(true);
		maxView.addActionListener(radiochoice);
		minView.addActionListener(radiochoice);
		int initialScale = Settings.scaleToInt(Settings.colorScale);
		LabeledSlider contrastPanel = new LabeledSlider(Localizer.get(strings[160]), -100, 100,
				initialScale);
		int initialRatio = Settings.ratioToInt(Settings.colorRatio);
		LabeledSlider ratioPanel = new LabeledSlider(Localizer.get(strings[153]), -100, 100,
				initialRatio);
		int initialCurve = Settings.curveToInt(Settings.curve);
		LabeledSlider squareRootPanel = new LabeledSlider(Localizer.get(strings[122]), -100, 100,
				initialCurve);
		// Loads the stored values of the selected mode into all sliders. In linear mode max/min
		// are disabled and curve is editable; in spectral mode the reverse.
		final ChangeListener modeListener = e -> {
			if (linearRadioButton.isSelected()) {
				contrastPanel.setValue(Settings.scaleToInt(Settings.colorScale));
				ratioPanel.setValue(Settings.ratioToInt(Settings.colorRatio));
				squareRootPanel.setValue(Settings.curveToInt(Settings.curve));
				maxView.setValue(Settings.colorMaxValue);
				minView.setValue(Settings.colorMinValue);
				maxView.setEnabled(false);
				minView.setEnabled(false);
				squareRootPanel.setEnabled(true);
			} else {
				contrastPanel.setValue(Settings.scaleToInt(Settings.scale));
				ratioPanel.setValue(Settings.ratioToInt(Settings.ratio));
				squareRootPanel.setValue(Settings.curveToInt(Settings.curve));
				maxView.setValue(Settings.maxValue);
				minView.setValue(Settings.minValue);
				maxView.setEnabled(true);
				minView.setEnabled(true);
				squareRootPanel.setEnabled(false);
			}
		};
		// Selects the mode of the active document, unless a mode was set explicitly
		final Runnable syncMode = () -> {
			boolean colored = false;
			if (colorMode.colored != null) {
				colored = colorMode.colored;
			} else {
				DocumentHandle active = DocumentHandle.getActive();
				if (active != null) {
					colored = active.getImageFormat().getColorType() != ColorType.GRAY;
				}
			}
			if (linearRadioButton.isSelected() != colored) {
				linearRadioButton.setSelected(colored);
				spectralRadioButton.setSelected(!colored);
			} else {
				modeListener.stateChanged(null);
			}
		};
		final ColorAdjustPanel squirrelDialog = new ColorAdjustPanel(this, 1, syncMode);
		squirrelDialog.addFocusListener(new ColorPanelFocusListener(this, invalidate, syncMode));
		squirrelDialog.addComponentListener(new ColorPanelComponentListener(this, invalidate, syncMode,
				linearRadioButton, spectralRadioButton, colorMode));
		final ActionListener valueChoice = e -> {
			// Converts the -100..100 slider values back through Settings. In spectral mode curve
			// is read but not stored, which matches the curve slider being disabled there.
			float contrastScale = Settings.intToScale(contrastPanel.getValue().intValue());
			float contrastRatio = Settings.intToRatio(ratioPanel.getValue().intValue());
			float contrastCurve = Settings.intToCurve(squareRootPanel.getValue().intValue());
			if (linearRadioButton.isSelected()) {
				Settings.colorScale = contrastScale;
				Settings.colorRatio = contrastRatio;
				Settings.curve = contrastCurve;
			} else {
				Settings.scale = contrastScale;
				Settings.ratio = contrastRatio;
			}
			invalidate.run();
		};
		// Only the linear radio gets modeListener, since in a two-button group each switch changes
		// its state.
		linearRadioButton.addChangeListener(modeListener);
		contrastPanel.addActionListener(valueChoice);
		ratioPanel.addActionListener(valueChoice);
		squareRootPanel.addActionListener(valueChoice);
		Box checkBox = Box.createHorizontalBox();
		checkBox.add(linearRadioButton);
		checkBox.add(spectralRadioButton);
		squirrelDialog.add(checkBox);
		Box contrastBox = Box.createHorizontalBox();
		contrastBox.add(maxView);
		contrastBox.add(minView);
		squirrelDialog.add(contrastBox);
		squirrelDialog.add(new JSeparator(SwingConstants.HORIZONTAL));
		Box ratioBox = Box.createHorizontalBox();
		ratioBox.add(contrastPanel);
		ratioBox.add(ratioPanel);
		squirrelDialog.add(ratioBox);
		squirrelDialog.add(squareRootPanel);
		// Lets the curve slider stretch to the full width but not grow taller.
		squareRootPanel.setMaximumSize(
				new Dimension(this.getMaximumSize().width, squareRootPanel.getMaximumSize().height));
		squirrelDialog.add(new JSeparator(SwingConstants.HORIZONTAL));
		JButton resetButton = new JButton(strings[8]);
		// Restores the saved Settings values, redraws and then resyncs the sliders, in that order,
		// so the sliders show the restored values.
		resetButton.addActionListener(e -> {
			Settings.restoreSavedValues();
			invalidate.run();
			syncMode.run();
		});
		squirrelDialog.add(resetButton);
		return squirrelDialog;
	}
	/**
	 * Refresh color dialog
	 */
	public void refreshColorDialog() {
		// Does nothing when the map tab was never built or is not showing.
		if ((colorDialog != null && colorDialog.isVisible())) {
			colorDialog.refresh();
		}
	}
	/**
	 * Creates main panel.
	 * 
	 * @return JPanel
	 */
	private JPanel createMainPanel() {
		return new MainSettingsPanel(project);
	}
	/**
	 * Creates overview panel.
	 * 
	 * @return OverviewPanel
	 */
	private OverviewPanel createOverviewPanel() {
		return new OverviewPanel(Installer.current());
	}
	/**
	 * Selects tab.
	 * 
	 * @param tabIndex int
	 */
	public void selectTab(int tabIndex) {
		// An index at or beyond the tab count is ignored.
		if (tabIndex < tabbedPane.getTabCount()) {
			tabbedPane.setSelectedIndex(tabIndex);
			tabbedPane.getSelectedComponent().invalidate();
		}
	}
    /**
     * Shows the settings panel of the selected mode.
     */
    private void updateModeVisibility() {
        // The third mode hides both settings panels, since it has none.
        boolean importMode = radioButton.isSelected();
        boolean processingMode = secondModeRadio.isSelected();
        firstModePanel.setVisible(importMode);
        secondModePanel.setVisible(processingMode);
        firstModePanel.revalidate();
        secondModePanel.revalidate();
        groupPanel.revalidate();
        // Reselecting the stored tab here keeps the tab from changing when mode changes cause
        // layout work.
        tabbedPane.setSelectedIndex(lastSelectedTab);
        revalidate();
    }
    public static boolean isEnabledFlag(String[] names) {
        return false;
    }
	void applyMaxDistance(double value, boolean addToQueue) {
		// The guard skips calls made while loadSettings or refreshSliders move the sliders;
		// setting it during the call also blocks nested calls caused by the project update.
		if (!updating) {
			updating = true;
			getProject().setMaxDistance(value, addToQueue);
			updating = false;
		}
	}
	final void applyLeftOffset(double value, boolean addToQueue) {
		if (!updating) {
			updating = true;
			getProject().setLeftOffset(value, addToQueue);
			updating = false;
		}
	}
	final void applyRightOffset(double value, boolean addToQueue) {
		if (!updating) {
			updating = true;
			getProject().setRightOffset(value, addToQueue);
			updating = false;
		}
	}
	final void applyMinDistance(double value, boolean addToQueue) {
		// Checks the guard like the other apply methods but does not set it during the call.
		if (!updating) {
			getProject().setMinDistance(value, addToQueue);
		}
	}
	/**
	 * Pushes values to model.
	 */
	final void pushSettingsToModel() {
		// Walks controller, document holder, document, active session, element and display, and
		// returns quietly at the first one missing.
		if (!updating) {
			if (project == null) {
				return;
			}
			DocumentHolder p = project.getDocumentHolder();
			MeasurementDocument measurementDocument = p != null ? p.getDocument() : null;
			if (measurementDocument == null) {
				return;
			}
			CaptureSession activeView = measurementDocument.getActiveSession();
			if (activeView == null) {
				return;
			}
			Element2 imageModel = activeView.getElement();
			if (imageModel == null) {
				return;
			}
			Display im = imageModel.getDisplay();
			if (im == null) {
				return;
			}
			writeSettings(imageModel, im);
		}
	}
	/**
	 * Writes settings to image model.
	 * 
	 * @param imageModel Element2
	 * @param im Display
	 */
	private void writeSettings(Element2 imageModel, Display im) {
		if (!updating) {
			try {
				if (im != null) {
					// At most one of top view and fly mode is true; the third mode leaves both
					// false, and side view is always cleared.
					im.setTopView(this.radioButton.isSelected());
					im.setFlyMode(secondModeRadio.isSelected());
					im.setSideView(false);
					im.setUnitIndex(unitComboBox.getSelectedIndex());
					float newsize = heightSlider.getValue();
					// Converts centimetres to metres: a height slider value of 180 becomes 1.8.
					im.setHeight(new Length(LengthUnit.CENTIMETER, newsize)
							.to(LengthUnit.METRE).floatValue());
					newsize = zoomSlider.getValue();
					im.setZoom(
							new Length(
									LengthUnit.DECIMETER, newsize)
											.to(LengthUnit.METRE).floatValue());
					newsize = opacitySlider.getValue();
					im.setOpacity(
							new Length(
									LengthUnit.METRE, newsize)
											.floatValue());
					newsize = scaleSlider.getValue();
					im.setScale(new Length(LengthUnit.CENTIMETER, 10
							* newsize).to(LengthUnit.METRE).floatValue());
					newsize = widthSlider.getValue();
					im.setWidthFactor(1.0F);
					im.setWidth(
							new Length(
									LengthUnit.CENTIMETER, newsize)
											.to(LengthUnit.METRE).floatValue());
					newsize = depthSlider.getValue();
					im.setDepth(
							new Length(
									LengthUnit.CENTIMETER, newsize)
											.to(LengthUnit.METRE).floatValue());
					newsize = marginSlider.getValue();
					im.setMargin(new Length(LengthUnit.CENTIMETER, 200
							* newsize).to(LengthUnit.METRE).floatValue());
					im.setPreset((String) presetCombo.getSelectedValue());
					// Flags form a bit set: snap adds 1 and grid adds 2, so both checked gives 3.
					int flags = 0;
					if (snapBox.isSelected()) {
						flags++;
					}
					if (showGridBox.isSelected()) {
						flags += 2;
					}
					im.setFlags(flags);
					refreshSelection();
				}
			} catch (Exception ex) {
				// Failures are logged only at debug level and the remaining setters are skipped.
				Log2.LOG.debug(Log2.describe(ex));
			}
		}
	}
	/**
	 * Refreshes the active view and the views that show the same element.
	 */
	private void refreshSelection() {
		// Refreshes only when the active session is the main one, then also refreshes each
		// zoom-control view that shows the same element.
		if (project == null) {
			return;
		}
		DocumentHolder p = project.getDocumentHolder();
		MeasurementDocument measurementDocument = p != null ? p.getDocument() : null;
		if (measurementDocument == null) {
			return;
		}
		CaptureSession activeView = measurementDocument.getActiveSession();
		Element2 imageModel = activeView.getElement();
		if (imageModel == null) {
			return;
		}
		if (activeView == measurementDocument.getMainSession()) {
			activeView.refresh();
			for (CaptureSource v : getProject().getCaptureSources()) {
				ZoomControlPanel ic = v.getZoomControl();
				if (ic != null) {
					// Reuses activeView for each zoom view in turn; the original session was
					// refreshed before the loop.
					activeView = ic.getView();
					if (activeView.getElement() == imageModel) {
						activeView.refresh();
					}
				}
			}
		}
	}
	/**
	 * Returns a tile size derived from the larger image side, at most 100.
	 * 
	 * @param imageModel Element2
	 * @return int
	 */
	public int computeTileSize(Element2 imageModel) {
    // 1000 is the fallback when no image or image info exists, giving a size of 1000 / 70 = 14.
    float width = 1000.0F;
        if (imageModel.hasImage()) {
            if (imageModel.getImageInfo() != null) {
                String name = imageModel.getImageInfo().getFileName();
                Dimension dim = ImageUtil.readImageSize(imageModel.getFolder().resolve(name).toFile());
                // Uses the larger side, read from the image file next to the element's folder.
                width = (dim.height > dim.width) ? dim.height : dim.width;
            }
        }
		// Truncates the quotient: a 4000 by 3000 image gives 57, and 8000 would give 114, which is
		// capped at 100.
		int size = (int) (width / 70.0F);
		if (size > 100) {
			size = 100;
		}
		return size;
	}
	/**
	 * Returns viewsize for image style.
	 * 
	 * @param style String
	 * @param size int
	 * @return int
	 */
	public int scaleForStyle(String style, int size) {
		// Integer halving, so a size of 7 gives 3 for the five half-size styles; one style triples
		// the size and any other style keeps it.
		int half = size / 2;
		if (style.equals(strings[7])) {
			return size * 3;
		}
		if (style.equals(strings[132]) || style.equals(strings[110]) || style.equals(strings[59])
				|| style.equals(strings[23]) || style.equals(strings[32])) {
			return half;
		}
		return size;
	}
	/**
	 * Reads settings and applies values.
	 */
	public void loadSettings() {
		try {
			// Set before any setValue so the slider listeners do not write the loaded values back
			// to the project.
			updating = true;
			// Passes false as the second argument, unlike slider events; a missing key or a
			// non-Double value throws and skips the remaining values.
			double nachlauf = (Double) getProject().getPreferences().get(strings[120]);
			getProject().setOverrun(nachlauf, false);
			double leftOffsetValue = (Double) getProject().getPreferences().get(strings[51]);
			// Offsets are stored as fractions and shown as hundredths: 0.25 becomes 25, truncated
			// by the cast.
			int offsetValue = (int) (100 * leftOffsetValue);
			leftOffsetSlider.setValue(offsetValue);
			double rightOffsetValue = (Double) getProject().getPreferences().get(strings[128]);
			offsetValue = (int) (100 * rightOffsetValue);
			rightOffsetSlider.setValue(offsetValue);
			// Clamped to the slider maximum so that larger stored distances show as the end of the
			// scale.
			int distanceValue = (int) Math.min(((Double) getProject().getPreferences().get(strings[89])).doubleValue(),
			        Settings.getSecondarySize());
			minDistanceSlider.setValue((int) distanceValue);
			distanceValue = (int) Math.min(((Double) getProject().getPreferences().get(strings[55])).doubleValue(),
			        Settings.getPrimarySize());
			maxDistanceSlider.setValue((int) distanceValue);
		} catch (Exception ex) {
			Log2.LOG.debug(Log2.describe(ex));
		} finally {
			// Cleared in finally so that a failed load does not leave the dialog ignoring all
			// later slider changes.
			updating = false;
		}
		// Called only after updating is cleared, since refreshSliders returns at once while the
		// guard is set.
		refreshSliders();
	}
	/**
	 * Unregisters the dialog from the project before disposing it.
	 */
	@Override
	public void dispose() {
		// Removes the key handler before disposing, because setVisible(false) is not guaranteed to
		// run on dispose.
		getProject().removeKeyHandler(this);
		super.dispose();
	}
	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Preferences are loaded before the window shows, so it opens with current values.
			loadSettings();
			getProject().addKeyHandler(this);
		} else {
			getProject().removeKeyHandler(this);
		}
		super.setVisible(b);
	}
	/**
	 * Refresh sliders in settings.
	 */
	private void refreshSliders() {
		// Returns when a load or refresh is already running, which prevents nested refreshes.
		if (updating) {
			return;
		}
		updating = true;
		try {
			int unitCode = 0;
			MeasurementDocument loadedMeasurements = getProject().getActiveDocument();
			// Unit index 0 is used when there is no document or no unit settings.
			if ((loadedMeasurements != null) && (loadedMeasurements.getActiveSession().getUnitSettings() != null)) {
				unitCode = loadedMeasurements.getActiveSession().getUnitSettings().getUnitIndex();
			}
			unitComboBox.setSelectedIndex(unitCode);
			float newsize = Display.getDefaults().getHeight();
			// Rounds metres to centimetres: a default height of 1.75 m becomes 175.
			int newsizeInc = Math.round(new Length(LengthUnit.METRE, newsize)
					.to(LengthUnit.CENTIMETER).floatValue());
			heightSlider.setValue(newsizeInc);
			newsize = Display.getDefaults().getZoom();
			newsizeInc = Math.round(new Length(LengthUnit.METRE, newsize)
					.to(LengthUnit.DECIMETER).floatValue());
			zoomSlider.setValue(newsizeInc);
			newsize = Display.getDefaults().getOpacity();
			newsizeInc = Math.round(new Length(LengthUnit.METRE, newsize)
					.floatValue());
			opacitySlider.setValue(newsizeInc);
			newsize = Display.getDefaults().getWidth();
			newsizeInc = Math.round(new Length(LengthUnit.METRE, newsize)
					.to(LengthUnit.CENTIMETER).floatValue());
			widthSlider.setValue(newsizeInc);
			newsize = Display.getDefaults().getMargin();
			newsizeInc = Math.round(new Length(LengthUnit.METRE, newsize)
					.to(LengthUnit.CENTIMETER).floatValue());
			// Integer division by the 200 cm margin step, so 600 cm gives 3 and 650 cm also gives
			// 3.
			marginSlider.setValue(newsizeInc / 200);
			newsize = Display.getDefaults().getScale();
			newsizeInc = Math.round(new Length(LengthUnit.METRE, newsize)
					.to(LengthUnit.CENTIMETER).floatValue());
			// Scale in 10 cm steps: 0.5 m becomes 50 cm, which becomes 5.
			scaleSlider.setValue(newsizeInc / 10);
			Optional<Display> imOptional = findCurrentImage();
			imOptional.ifPresent(im -> {
				boolean oldIsTopView = im.isTopView();
				boolean oldIsFly = im.isFlyMode();
				// Top view wins over fly mode, and a display with neither selects the third radio;
				// setSelected fires no ActionEvent, so the mode panels are not updated here.
				if (oldIsTopView) {
					radioButton.setSelected(true);
				} else if (oldIsFly) {
					secondModeRadio.setSelected(true);
				} else {
					thirdModeRadio.setSelected(true);
				}
			});
		} finally {
			updating = false;
		}
	}
	/**
	 * @return Optional of the display of the current element or empty
	 */
	private Optional<Display> findCurrentImage() {
		// Each map step yields empty when its getter returns null, so a missing holder, document,
		// session or element gives an empty Optional.
		return Optional.ofNullable(project.getDocumentHolder())
				.map(DocumentHolder::getDocument)
				.map(MeasurementDocument::getActiveSession)
				.map(CaptureSession::getElement)
				.map(Element2::getDisplay);
	}
	@Override
	public boolean handleKey(KeyEvent event) {
		// Reports true only while this dialog is the active window.
		return isActive();
	}
    private static Environment[] activeFlags;

    /** The flags of the environment that the presets test; none unless set. */
    public static Environment[] getActiveFlags() {
        return activeFlags;
    }

    public static Environment[] getHooks() {
        return activeFlags;
    }

    public static Environment[] getEnvironments() {
        return activeFlags;
    }

    public static void setLastText(String val) {
        lastText = val;
    }
    public static String getLastText() {
        return lastText;
    }

    /**
     * Each char is XORed with the key XORed with a mask that repeats every seven positions, and
     * the result is interned.
     */
    private static String decrypt(String part, int key) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 47;
                break;
            case 1:
                mask = 25;
                break;
            case 2:
                mask = 51;
                break;
            case 3:
                mask = 121;
                break;
            case 4:
                mask = 41;
                break;
            case 5:
                mask = 98;
                break;
            default:
                mask = 60;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
