/*
 * Shows a Swing dialog that edits display settings for the photo in the current workspace's
 * canvas, in tabs; some tabs are added only when feature flags or platform checks allow. The mode
 * radios and the unit and style combos call syncFromModel, which leads to writeSettings.
 * writeSettings converts slider units to metres, stores them on the photo's ProfileSettings, then
 * refreshes the canvases that show that photo. syncControls and loadFromModel work the other way
 * and fill the controls from ProfileSettings.getInstance() and the model's properties. The
 * updating flag keeps either direction from re-entering the other, and setVisible loads values and
 * registers the key handler before the dialog appears.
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
import java.util.Iterator;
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
 * Settings panel for profile width, height, and display options.
 * Changes to settings affect the selected photo.
 */
public class ViewSettingsDialog extends JDialog implements KeyHandler {

	/**
	 * Index of the last tab the user selected. It is static, so it carries over to the next dialog
	 * instance. onTabChanged writes it and updateTabVisibility re-selects it, so it must be a
	 * valid index for the set of tabs this dialog builds.
	 */
	private static int selectedTab = 0;

	private static final long serialVersionUID = 1L;


	/**
	 * Required context, checked for null in the constructor; every session, workspace and model
	 * lookup goes through it.
	 */
	@NonNull
	private AppContext5 context;
	private JPanel rootPanel;
	private JTabbedPane tabs;
	private JPanel generalPanel;
	private JRadioButton radioFirst;
	private JRadioButton radioSecond;
	private JRadioButton radioThird;
	private JPanel modePanel;
	private JPanel detailPanel;
	private JPanel sectionPanel;
	private JPanel extraPanel;
	private JPanel sliderPanel;
	private JPanel overviewPanel;
	private InfoPanel infoPanel;
	private JPanel settingsPanel;
	private NamedComboBox styleCombo;
	private JCheckBox optionCheckB;
	private JCheckBox optionCheckA;
	private JComboBox<Object> unitCombo;
	private JSlider widthSlider;
	private JSlider offsetSlider;
	private JSlider marginSlider;
	private JSlider scaleSlider;
	private JSlider spacingSlider;
	private JSlider heightSlider;
	private JSlider distanceSlider;
	private JSlider pointSizeSlider;
	private JSlider pointCountSlider;
	private JSlider pointDensitySlider;
	/**
	 * This slider, rangeStartSlider, maxMetricSlider and minMetricSlider have package access, and
	 * each gets its own listener constructed with this dialog.
	 */
	JSlider rangeSlider;
	private JSlider rangeMinSlider;
	private JSlider rangeMaxSlider;
	JSlider rangeStartSlider;
	JSlider maxMetricSlider;
	JSlider minMetricSlider;
	/**
	 * Re-entrancy guard. While it is true, syncFromModel, writeSettings, syncControls and the set*
	 * model calls return without acting, so controls changed by code do not push values back into
	 * the model.
	 */
	private boolean updating = false;
	/**
	 * Bound to Escape in the constructor; dispose also unregisters the dialog as a key handler.
	 */
	private ActionListener escListener = event -> dispose();
	/**
	 * Set only by initDebugTab; refreshPreview depends on it staying null otherwise.
	 */
	private PopupWindow previewPanel;
	private JLabel statusLabel;

	/**
	 * Static value shared by all instances; the static block sets it to null, and many methods
	 * read it first through getDebugFlags.
	 */
	private static int[] debugFlags;

	/**
	 * Lookup table indexed throughout the class for message keys, layout constraints, property
	 * names and comparison values.
	 */
	private static final String[] STRINGS;

	static {
		// The table is sized 165 to cover the highest index used, STRINGS[164]. The loop cuts each
		// chunk from the data using a length read from the character just before it, XORs every
		// char, and stores the results in order. After the first block it runs a second block with
		// its own key and first length, then stops, so a string's index is its chunk's position
		// across both blocks.
		String[] table = new String[165];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '$';
		setDebugFlags(null);
		int position = -1;
		int key = 66;
		boolean lastPart = false;
		while (true) {
			// ++position steps past the length character, so the chunk starts right after it and
			// spans exactly chunkLength chars.
			String chunk = data.substring(++position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 32;
						break;
					case 1:
						mask = 40;
						break;
					case 2:
						mask = 59;
						break;
					case 3:
						mask = 8;
						break;
					case 4:
						mask = 44;
						break;
					case 5:
						mask = 62;
						break;
					default:
						mask = 123;
						break;
				}
				// Each char is XORed with the block key combined with one of seven masks chosen by
				// position modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			// If characters remain, the one just past this chunk gives the next chunk's length.
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// Both blocks have been read, so the table is complete.
			if (lastPart) {
				break;
			}
			// switch over to the second block of encoded strings
			lastPart = true;
			data = "";
			dataLength = "".length();
			chunkLength = ' ';
			position = -1;
			key = 114;
		}
		STRINGS = table;
		// Every class load starts with the first tab remembered.
		selectedTab = 0;
	}

	 @Override
	 public void doLayout() {
	
	
	
	  // Reapplied on every layout pass, before the normal layout runs, so the dialog cannot be
	  // resized below 430×450; the constructor's starting size of 437×500 sits just above it.
	  setMinimumSize(new Dimension(430, 450));
	
	  super.doLayout();
	
	 }
	
	
	

	/**
	 * Shortcut to the model behind context, used for properties, audio devices, key-handler
	 * registration and the set* calls.
	 */
	@NonNull
	private AppContext2 getModel() {
		return context.getModel();
	}


	/**
	 * Order matters. The three mode radios and modePanel must exist before initGeneralTab places
	 * them, the tab listener is added only after every tab, and syncControls runs before
	 * updateTabVisibility so the subpanels match the radio chosen from the photo's settings. Any
	 * exception is logged and leaves a partly built dialog rather than reaching the caller.
	 */
	public ViewSettingsDialog(JFrame owner, @NonNull AppContext5 context) {

		super(owner);

		this.context = Objects.requireNonNull(context, STRINGS[144]);

		// Keeps this dialog usable while a modal dialog blocks other windows of the toolkit.
		this.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

		KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		// Escape disposes the dialog whenever focus is anywhere inside its window.
		this.getRootPane().registerKeyboardAction(escListener, escKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

		try {

			setSize(437, 500);

			setLocationRelativeTo(context.getMainWindow());

			setTitle(Messages.get(STRINGS[60]));

			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			setResizable(true);

			rootPanel = new JPanel();

			rootPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

			rootPanel.setLayout(new BorderLayout(0, 0));

			setContentPane(rootPanel);

			tabs = new JTabbedPane(SwingConstants.TOP);

			tabs.setBorder(null);

			rootPanel.add(tabs, STRINGS[158]);

			radioFirst = new JRadioButton(Messages.get(STRINGS[69]));

			radioSecond = new JRadioButton(Messages.get(STRINGS[136]));

			radioThird = new JRadioButton(Messages.get(STRINGS[18]));

			modePanel = new JPanel();

			modePanel.setBorder(null);

			initGeneralTab();

			initDisplayTab();

			// On touch screens only the general, display, overview and info tabs are built.
			if (!DetectionFlag.TOUCH_SCREEN.isEnabled()) {

				initView3DTab();

				initAnalysisTab();

				initPanelTab();

				initDebugTab();

			}

			initOverviewTab();

			initInfoTab();

			// Added last because the first addTab fires a change event on an empty tab pane;
			// listening earlier would reset selectedTab during construction.
			tabs.addChangeListener(this::onTabChanged);

			syncControls();

			// Also restores the remembered tab as the visible one.
			updateTabVisibility();

		} catch (Exception e) {

			Log.logger.error(Log.describe(e));

		}

	}


	/**
	 * Returns a chooser with an empty preview panel, minus every chooser panel whose display name
	 * equals one of five table entries; the other panels keep their order.
	 */
	public static JColorChooser createColorChooser() {

		int[] flags = getDebugFlags();

		JColorChooser chooser = new JColorChooser();

		chooser.setPreviewPanel(new JPanel());

		AbstractColorChooserPanel[] panels = chooser.getChooserPanels();

		// with debug flags set, the first panel is read without a bounds check
		for (int index = 0; (flags != null && index == 0) || index < panels.length; index++) {

			AbstractColorChooserPanel panel = panels[index];

			String displayName = panel.getDisplayName();

			if (displayName.equals(STRINGS[13])
					|| displayName.equals(STRINGS[42])
					|| displayName.equals(STRINGS[70])
					|| displayName.equals(STRINGS[34])
					|| displayName.equals(STRINGS[12])) {
				chooser.removeChooserPanel(panel);
			}

		}

		return chooser;

	}


	/**
	 * Builds the first tab: a mode section with the three radios, the settings and detail
	 * subpanels whose visibility follows the mode, a slider panel for height and distance, and an
	 * extra section with offset, margin and scale sliders. Fields created here are read by
	 * syncControls, writeSettings and updateTabVisibility, so this must run before them.
	 */
	private void initGeneralTab() {

		generalPanel = new JPanel();

		generalPanel.setBorder(null);

		tabs.addTab(Messages.get(STRINGS[4]), null, generalPanel, null);

		generalPanel.setLayout(new MigLayout(STRINGS[135], STRINGS[127], STRINGS[91]));

		sectionPanel = new JPanel();

		sectionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[86]), TitledBorder.LEADING, TitledBorder.TOP, null));

		generalPanel.add(sectionPanel, STRINGS[147]);

		sectionPanel.setLayout(new MigLayout("", STRINGS[78], STRINGS[28]));

		sectionPanel.add(modePanel, STRINGS[41]);

		final ButtonGroup group = new ButtonGroup();

		modePanel.setLayout(new MigLayout(STRINGS[22], STRINGS[77], STRINGS[85]));

		modePanel.add(radioFirst, STRINGS[96]);

		// One radio is always selected from the start, so writeSettings and updateTabVisibility
		// never see the group empty.
		radioFirst.setSelected(true);

		group.add(radioFirst);

		modePanel.add(radioSecond, STRINGS[45]);

		group.add(radioSecond);

		modePanel.add(radioThird, STRINGS[32]);

		group.add(radioThird);

		settingsPanel = new JPanel();

		sectionPanel.add(settingsPanel, STRINGS[126]);

		settingsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		settingsPanel.setLayout(new MigLayout("", STRINGS[2], STRINGS[73]));

		JLabel lblNewLabel_2 = new JLabel(Messages.get(STRINGS[157]));

		settingsPanel.add(lblNewLabel_2, STRINGS[107]);

		lblNewLabel_2.setToolTipText(Messages.get(STRINGS[5]));

		// Range comes from ProfileSettings; values are centimetres, as both the labels and
		// writeSettings treat them.
		widthSlider = new JSlider(ProfileSettings.getBaseLimit(), ProfileSettings.getMaxLimit());

		widthSlider.addChangeListener(new DistanceListener(this));

		SliderBinder.installLabels(widthSlider, v -> new Quantity<>(Unit.CENTIMETER, v).format(0));

		settingsPanel.add(widthSlider, STRINGS[54]);

		JLabel lblNewLabel_1_1_2_1 = new JLabel(Messages.get(STRINGS[142]));

		settingsPanel.add(lblNewLabel_1_1_2_1, STRINGS[131]);

		unitCombo = new JComboBox<>();

		settingsPanel.add(unitCombo, STRINGS[119]);

		unitCombo.addItem(Messages.get(STRINGS[43]));

		unitCombo.addItem(Messages.get(STRINGS[39]));

		// The selected index reaches the photo's settings through syncFromModel and setUnitIndex.
		unitCombo.addActionListener(e -> syncFromModel());

		sliderPanel = new JPanel();

		sectionPanel.add(sliderPanel, STRINGS[56]);

		sliderPanel.setBorder(null);

		sliderPanel.setLayout(new MigLayout("", STRINGS[99], STRINGS[92]));

		JCheckBox chckbxIncludeTextBackground = new JCheckBox(Messages.get(STRINGS[128]));

		chckbxIncludeTextBackground.setEnabled(false);

		sliderPanel.add(chckbxIncludeTextBackground, STRINGS[151]);

		JCheckBox chckbxNewCheckBox_1 = new JCheckBox(Messages.get(STRINGS[72]));

		chckbxNewCheckBox_1.setEnabled(true);

		chckbxNewCheckBox_1.setSelected(OptionsPanel.isOptionEnabled());

		sliderPanel.add(chckbxNewCheckBox_1, STRINGS[117]);

		// This checkbox reads and writes OptionsPanel directly instead of going through
		// writeSettings.
		chckbxNewCheckBox_1.addActionListener(e -> {
			OptionsPanel.setOptionEnabled(chckbxNewCheckBox_1.isSelected());
		});

		JLabel lblNewLabel_1_8 = new JLabel(Messages.get(STRINGS[118]));

		lblNewLabel_1_8.setToolTipText(Messages.get(STRINGS[110]));

		sliderPanel.add(lblNewLabel_1_8, STRINGS[102]);

		// Steps are decimetres. The label multiplies by 0.1, so 10 shows 1.0 m and 300 shows 30.0
		// m, and writeSettings converts from DECIMETER.
		heightSlider = new JSlider(10, 300);

		heightSlider.addChangeListener(new DistanceListener(this));

		SliderBinder.installLabels(heightSlider, v -> new Quantity<>(Unit.METRE, v * 0.1f).format(1));

		sliderPanel.add(heightSlider, STRINGS[112]);

		JLabel lblNewLabel_1_6_1 = new JLabel(Messages.get(STRINGS[15]));

		lblNewLabel_1_6_1.setToolTipText(Messages.get(STRINGS[114]));

		sliderPanel.add(lblNewLabel_1_6_1, STRINGS[58]);

		// Whole metres from 0 to 40, stored as is by writeSettings.
		distanceSlider = new JSlider(0, 40);

		distanceSlider.addChangeListener(new DistanceListener(this));

		SliderBinder.installLabels(distanceSlider, v -> new Quantity<>(Unit.METRE, v).format(1));

		sliderPanel.add(distanceSlider, STRINGS[36]);

		detailPanel = new JPanel();

		detailPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

		sectionPanel.add(detailPanel, STRINGS[88]);

		detailPanel.setLayout(new MigLayout("", STRINGS[30], STRINGS[63]));

		styleCombo = new NamedComboBox();

		styleCombo.setEditable(false);

		styleCombo.populate(STRINGS[108]);

		// Selected after populate, so index 0 refers to the first populated entry.
		styleCombo.setSelectedIndex(0);

		styleCombo.setFont(new Font(STRINGS[116], Font.BOLD, 12));

		styleCombo.addActionListener(l -> syncFromModel());

		detailPanel.add(styleCombo, STRINGS[163]);

		optionCheckA = new JCheckBox(Messages.get(STRINGS[84]));

		// The two option checkboxes feed the bitmask built in writeSettings: A adds 1 and B adds
		// 2.
		optionCheckA.addChangeListener(new DistanceListener(this));

		detailPanel.add(optionCheckA, STRINGS[33]);

		optionCheckB = new JCheckBox(Messages.get(STRINGS[138]));

		optionCheckB.setHorizontalAlignment(SwingConstants.TRAILING);

		optionCheckB.addChangeListener(new DistanceListener(this));

		detailPanel.add(optionCheckB, STRINGS[133]);

		JCheckBox chckbxShowCuts = new JCheckBox(Messages.get(STRINGS[82]));

		detailPanel.add(chckbxShowCuts, STRINGS[124]);

		chckbxShowCuts.setVisible(false);

		JLabel lblNewLabel_1_6 = new JLabel(Messages.get(STRINGS[27]));

		lblNewLabel_1_6.setToolTipText(Messages.get(STRINGS[48]));

		detailPanel.add(lblNewLabel_1_6, STRINGS[76]);

		// One step is ten centimetres, so 1..100 spans 10..1000 cm; the label and writeSettings
		// both multiply by 10, and syncControls divides by 10.
		spacingSlider = new JSlider(1, 100);

		spacingSlider.addChangeListener(new DistanceListener(this));

		SliderBinder.installLabels(spacingSlider, v -> new Quantity<>(Unit.CENTIMETER, v * 10).format(0));

		detailPanel.add(spacingSlider, STRINGS[31]);

		// radioThird passes false to applyMode, while radioFirst and radioSecond pass true.
		radioThird.addActionListener(l -> {
			applyMode(false);
		});

		radioSecond.addActionListener(l -> {
			applyMode(true);
		});

		radioFirst.addActionListener(l -> {
			applyMode(true);
		});

		extraPanel = new JPanel();

		extraPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[146]), TitledBorder.LEADING, TitledBorder.TOP, null));

		generalPanel.add(extraPanel, STRINGS[61]);

		extraPanel.setLayout(new MigLayout("", STRINGS[40], STRINGS[143]));

		JLabel lblNewLabel_1 = new JLabel(Messages.get(STRINGS[79]));

		lblNewLabel_1.setToolTipText(Messages.get(STRINGS[106]));

		extraPanel.add(lblNewLabel_1, STRINGS[21]);

		JLabel lblNewLabel_1_1 = new JLabel(Messages.get(STRINGS[44]));

		lblNewLabel_1_1.setHorizontalAlignment(SwingConstants.LEFT);

		extraPanel.add(lblNewLabel_1_1, STRINGS[89]);

		lblNewLabel_1_1.setToolTipText(Messages.get(STRINGS[150]));

		// Centimetres from 20 to 250, converted to metres by writeSettings.
		offsetSlider = new JSlider(20, 250);

		SliderBinder.installLabels(offsetSlider, v -> new Quantity<>(Unit.CENTIMETER, v).format(0));

		extraPanel.add(offsetSlider, STRINGS[105]);

		offsetSlider.addChangeListener(new DistanceListener(this));

		// Plain centimetres from 1 to 10, as writeSettings reads them.
		marginSlider = new JSlider(1, 10);

		SliderBinder.installDefaultLabels(marginSlider);

		extraPanel.add(marginSlider, STRINGS[9]);

		marginSlider.addChangeListener(new DistanceListener(this));

		JLabel lblNewLabel_1_1_4 = new JLabel(Messages.get(STRINGS[104]));

		lblNewLabel_1_1_4.setToolTipText(Messages.get(STRINGS[11]));

		extraPanel.add(lblNewLabel_1_1_4, STRINGS[68]);

		// writeSettings counts each step as 200 cm, so 1..10 covers 2 to 20 m; syncControls
		// divides by 200 on the way back.
		scaleSlider = new JSlider(1, 10);

		SliderBinder.installDefaultLabels(scaleSlider);

		scaleSlider.addChangeListener(new DistanceListener(this));

		extraPanel.add(scaleSlider, STRINGS[64]);
		generalPanel.setBounds(0, 0, 425, 500);

	}


	/**
	 * Runs when a mode radio is clicked. It first updates subpanel visibility, then passes the
	 * flag to the context's display mode and state, and finally writes every control to the
	 * photo's settings through syncFromModel.
	 */
	private void applyMode(boolean preview) {

		updateTabVisibility();

		context.updateDisplayMode(preview);

		context.updateDisplayState(preview);

		syncFromModel();

	}


	/**
	 * Builds the display tab. It holds the metric sliders, the local-area mode radios chosen from
	 * the model's properties and the account's online state, a hidden control-point panel, and the
	 * color range sliders, which use absolute bounds.
	 */
	private void initDisplayTab() {
		JPanel displayPanel = new JPanel();
		tabs.addTab(Messages.get(STRINGS[132]), null, displayPanel, null);
		displayPanel.setLayout(new MigLayout(STRINGS[26], STRINGS[162], STRINGS[87]));

		JPanel stylePanel = new JPanel();
		displayPanel.add(stylePanel, STRINGS[113]);

		JPanel lowPassPanel = new JPanel();
		lowPassPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[14]), TitledBorder.LEADING, TitledBorder.TOP, null));
		displayPanel.add(lowPassPanel, STRINGS[74]);
		lowPassPanel.setLayout(new MigLayout("", STRINGS[19], STRINGS[164]));

		JLabel lowPassLabel1 = new JLabel(Messages.get(STRINGS[154]));
		lowPassLabel1.setToolTipText(Messages.get(STRINGS[67]));
		lowPassPanel.add(lowPassLabel1, STRINGS[21]);

		JLabel lowPassLabel2 = new JLabel(Messages.get(STRINGS[0]));
		lowPassLabel2.setHorizontalAlignment(SwingConstants.LEFT);
		lowPassPanel.add(lowPassLabel2, STRINGS[89]);
		lowPassLabel2.setToolTipText(Messages.get(STRINGS[59]));

		// Capped at RenderState's limit and window; loadFromModel clamps property values to the
		// same caps before setting these sliders.
		maxMetricSlider = new JSlider(1, RenderState.getLimit());
		SliderBinder.installLabels(maxMetricSlider, v -> new Quantity<>(Unit.METRE, v).format(0));
		maxMetricSlider.addChangeListener(new MaxMetricListener(this));
		lowPassPanel.add(maxMetricSlider, STRINGS[105]);

		minMetricSlider = new JSlider(1, RenderState.getWindow());
		SliderBinder.installLabels(minMetricSlider, v -> new Quantity<>(Unit.METRE, v).format(0));
		minMetricSlider.addChangeListener(new MinMetricListener(this));
		lowPassPanel.add(minMetricSlider, STRINGS[156]);

		JPanel unusedPanel1 = new JPanel();
		displayPanel.add(unusedPanel1, STRINGS[71]);
		unusedPanel1.setLayout(new MigLayout("", STRINGS[25], STRINGS[101]));

		// If the model has no properties, the mode stays DEFAULT.
		PropertyMap properties = getModel().getProperties();

		// Determine local area visibility mode and online status
		DisplayMode localAreaMode = DisplayMode.DEFAULT;
		if (properties != null) {
			String modeName = properties.getOrDefault((Object) STRINGS[149], DisplayMode.DEFAULT.toString());
			localAreaMode = AudioDevice.parseLocalAreaMode(modeName);
		}

		boolean isOnline = false;
		Album projectAlbum = Engine.getCurrentAlbum();
		// An album without an account counts as offline.
		if (projectAlbum.getAccount() != null) {
			isOnline = projectAlbum.getAccount().isOnline();
		}

		// Default to non-online modes if not currently online
		if (!isOnline && (localAreaMode == DisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || localAreaMode == DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
			localAreaMode = DisplayMode.DEFAULT;
		}

		JLabel localAreaLabel = new JLabel(Messages.get(STRINGS[139]));
		unusedPanel1.add(localAreaLabel, STRINGS[130]);
		// Offline, the label text is replaced and the two online-only radios below are disabled.
		if (!isOnline) {
			localAreaLabel.setText(Messages.get(STRINGS[145]));
		}

		// Local area visibility mode buttons
		JRadioButton radioHidden = new JRadioButton(Messages.get(STRINGS[52]));
		unusedPanel1.add(radioHidden, STRINGS[3]);
		radioHidden.setEnabled(true);

		JRadioButton radioDefaultMode = new JRadioButton(Messages.get(STRINGS[90]));
		unusedPanel1.add(radioDefaultMode, STRINGS[83]);
		radioDefaultMode.setEnabled(true);

		JRadioButton radioAllAreas = new JRadioButton(Messages.get(STRINGS[65]));
		unusedPanel1.add(radioAllAreas, STRINGS[62]);
		radioAllAreas.setEnabled(isOnline);

		JRadioButton radioSiteAreas = new JRadioButton(Messages.get(STRINGS[140]));
		unusedPanel1.add(radioSiteAreas, STRINGS[24]);
		radioSiteAreas.setEnabled(isOnline);

		ButtonGroup areaModeGroup = new ButtonGroup();
		areaModeGroup.add(radioHidden);
		areaModeGroup.add(radioDefaultMode);
		areaModeGroup.add(radioAllAreas);
		areaModeGroup.add(radioSiteAreas);

		// Mode index 1 to 4 selects the radio at index−1: 1 hidden, 2 default, 3 all areas, 4 site
		// areas. An index of 0 or less leaves no radio selected. These radios get no listeners
		// here.
		if (localAreaMode.getIndex() > 0) {
			JRadioButton[] modeButtons = {radioHidden, radioDefaultMode, radioAllAreas, radioSiteAreas};
			modeButtons[localAreaMode.getIndex() - 1].setSelected(true);
		}

		// Uses a null layout with fixed bounds and is hidden, so none of its controls show, and
		// its sliders get no listeners.
		JPanel controlPointsPanel = new JPanel();
		controlPointsPanel.setLayout(null);
		controlPointsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Messages.get(STRINGS[47]), TitledBorder.LEADING, TitledBorder.TOP, null));
		displayPanel.add(controlPointsPanel, STRINGS[94]);
		controlPointsPanel.setVisible(false);

		JLabel styleLabel = new JLabel(Messages.get(STRINGS[159]));
		styleLabel.setToolTipText(Messages.get(STRINGS[75]));
		styleLabel.setBounds(10, 77, 64, 14);
		controlPointsPanel.add(styleLabel);

		NamedComboBox controlPointStyleCombo = new NamedComboBox();
		controlPointStyleCombo.setSelectedIndex(0);
		controlPointStyleCombo.populate(STRINGS[55]);
		controlPointStyleCombo.setFont(new Font(STRINGS[95], Font.BOLD, 12));
		controlPointStyleCombo.setEditable(false);
		controlPointStyleCombo.setBounds(10, 20, 218, 20);
		controlPointsPanel.add(controlPointStyleCombo);

		JCheckBox labelCheck = new JCheckBox(Messages.get(STRINGS[123]));
		labelCheck.setBounds(253, 20, 58, 23);
		controlPointsPanel.add(labelCheck);

		JCheckBox targetCheck = new JCheckBox(Messages.get(STRINGS[111]));
		targetCheck.setHorizontalAlignment(SwingConstants.TRAILING);
		targetCheck.setBounds(313, 20, 70, 23);
		controlPointsPanel.add(targetCheck);

		JLabel sizeLabel = new JLabel(Messages.get(STRINGS[17]));
		sizeLabel.setToolTipText(Messages.get(STRINGS[35]));
		sizeLabel.setBounds(10, 54, 55, 14);
		controlPointsPanel.add(sizeLabel);

		pointSizeSlider = new JSlider(1, 100);
		pointSizeSlider.setBounds(70, 51, 330, 20);
		SliderBinder.installDefaultLabels(pointSizeSlider);
		controlPointsPanel.add(pointSizeSlider);

		pointCountSlider = new JSlider(1, 30);
		pointCountSlider.setBounds(70, 74, 330, 20);
		SliderBinder.installDefaultLabels(pointCountSlider);
		controlPointsPanel.add(pointCountSlider);

		pointDensitySlider = new JSlider(1, 10);
		pointDensitySlider.setBounds(70, 97, 330, 20);
		SliderBinder.installDefaultLabels(pointDensitySlider);
		controlPointsPanel.add(pointDensitySlider);

		JLabel densityLabel = new JLabel(Messages.get(STRINGS[7]));
		densityLabel.setToolTipText(Messages.get(STRINGS[121]));
		densityLabel.setBounds(10, 100, 64, 14);
		controlPointsPanel.add(densityLabel);

		JSlider densitySlider = new JSlider(1, 100);
		densitySlider.setBounds(70, 120, 330, 20);
		controlPointsPanel.add(densitySlider);
		SliderBinder.installDefaultLabels(densitySlider);

		JLabel orientationLabel = new JLabel(Messages.get(STRINGS[23]));
		orientationLabel.setBounds(10, 123, 64, 14);
		controlPointsPanel.add(orientationLabel);
		orientationLabel.setToolTipText(Messages.get(STRINGS[98]));

		JPanel colorPanel = new JPanel();
		colorPanel.setLayout(null);
		colorPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Messages.get(STRINGS[141]), TitledBorder.LEADING, TitledBorder.TOP, null));
		displayPanel.add(colorPanel, STRINGS[46]);

		JLabel colorWidthLabel = new JLabel(Messages.get(STRINGS[16]));
		colorWidthLabel.setToolTipText(Messages.get(STRINGS[57]));
		colorWidthLabel.setHorizontalAlignment(SwingConstants.LEFT);
		colorWidthLabel.setBounds(10, 53, 58, 14);
		colorPanel.add(colorWidthLabel);

		// Percent scale; loadFromModel multiplies a fractional property by 100 to set it.
		rangeSlider = new JSlider(1, 100);
		rangeSlider.setBounds(70, 50, 330, 20);
		SliderBinder.installDefaultLabels(rangeSlider);
		colorPanel.add(rangeSlider);
		rangeSlider.addChangeListener(new ColorRangeListener(this));

		rangeMinSlider = new JSlider(1, 10);
		rangeMinSlider.setEnabled(false);
		rangeMinSlider.setVisible(true);
		rangeMinSlider.setBounds(70, 73, 330, 20);
		SliderBinder.installDefaultLabels(rangeMinSlider);
		colorPanel.add(rangeMinSlider);
		rangeMinSlider.setVisible(false);

		rangeMaxSlider = new JSlider(1, 10);
		rangeMaxSlider.setEnabled(false);
		rangeMaxSlider.setVisible(true);
		rangeMaxSlider.setBounds(70, 96, 330, 20);
		SliderBinder.installDefaultLabels(rangeMaxSlider);
		colorPanel.add(rangeMaxSlider);
		rangeMaxSlider.setVisible(false);

		JLabel colorStartLabel = new JLabel(Messages.get(STRINGS[20]));
		colorStartLabel.setToolTipText(Messages.get(STRINGS[80]));
		colorStartLabel.setHorizontalAlignment(SwingConstants.LEFT);
		colorStartLabel.setBounds(10, 30, 58, 14);
		colorPanel.add(colorStartLabel);

		// Same percent scale as rangeSlider, loaded from its own property in loadFromModel.
		rangeStartSlider = new JSlider(1, 100);
		rangeStartSlider.setVisible(true);
		SliderBinder.installDefaultLabels(rangeStartSlider);
		rangeStartSlider.setBounds(70, 27, 330, 20);
		colorPanel.add(rangeStartSlider);
		rangeStartSlider.addChangeListener(new RangeStartListener(this));

	}


	/**
	 * When either check fails, no tab is added and the tabs after it move down one index, which
	 * changes what selectedTab points to.
	 */
	private void initView3DTab() {
		// 3D view settings need the 3D view to be supported
		if (!DetectionFlag.view3D.isSupported()) {

			return;

		}

		// 3D view settings are not offered at the very low detail level
		if (DetailLevel.VERY_LOW.matches(getModel().getDetailSetting())) {

			return;

		}

		EffectSettingsPanel view3DPanel = new EffectSettingsPanel(context);
		tabs.addTab(Messages.get(STRINGS[155]), null, view3DPanel, null);

	}


	private void initOverviewTab() {
		overviewPanel = createOverviewPanel();
		tabs.addTab(Messages.get(STRINGS[51]), null, overviewPanel, null);

	}


	private void initInfoTab() {

		infoPanel = createInfoPanel();

		tabs.addTab(Messages.get(STRINGS[37]), null, infoPanel, null);

	}


	/**
	 * Added when either flag is enabled. Its title is used directly rather than through Messages,
	 * and a construction error is only logged so the remaining tabs still load.
	 */
	private void initAnalysisTab() {

		if (!DetectionFlag.DEMOL_VIEW.isEnabled()) {

			if (!DetectionFlag.CloudSegmentation.isEnabled()) {

				return;

			}

		}

		try {

			DemoPanel progressPanel = new DemoPanel();

			tabs.addTab(STRINGS[49], null, wrapInScrollPane(progressPanel), null);

		} catch (Exception e) {

			Log.logger.error(Log.describe(e));

		}

	}


	/**
	 * If the factory returns null, an empty container tab is still added under the same title.
	 */
	private void initPanelTab() {
		// Check if panel feature is available
		boolean panelAvailable = DetectionFlag.anyEnabled(
				DetectionFlag.ObjectConstruction,
				DetectionFlag.DebugMode,
				DetectionFlag.AutoDetection
		);

		if (!panelAvailable) {

			return;

		}

		try {

			JComponent panelGrid = PanelFactory.createPanel(AppHelper.getInstance());

			JPanel panelContainer = new JPanel();
			panelContainer.setLayout(new MigLayout(STRINGS[148], STRINGS[161], STRINGS[115]));

			if (panelGrid != null) {

				panelContainer.add(panelGrid);

			}

			tabs.addTab(STRINGS[10], null, panelContainer, null);

		} catch (Exception e) {

			Log.logger.error(Log.describe(e));

		}

	}


	/**
	 * previewPanel is assigned only here, so it stays null when neither flag is enabled.
	 */
	private void initDebugTab() {
		// Only show debug panel if feature is enabled
		if (!DetectionFlag.POCFeatures.isEnabled() && !DetectionFlag.DebugMode.isEnabled()) {

			return;

		}

		previewPanel = createOptionsPanel();
		tabs.addTab(Messages.get(STRINGS[125]), null, previewPanel, null);

	}


	private void initExtraTab() {
		PreferencesPanel preferencesPanel = new PreferencesPanel();
		tabs.addTab(Messages.get(STRINGS[109]), null, wrapInScrollPane(preferencesPanel), null);

	}


	/**
	 * Remembers the new index for later dialogs and re-validates the newly shown component.
	 */
	private void onTabChanged(ChangeEvent evt) {

		final Component tabbedComponent;

		tabbedComponent = tabs.getSelectedComponent();

		selectedTab = tabs.getSelectedIndex();

		if (tabbedComponent != null) {

			tabbedComponent.validate();

		}

	}


	/**
	 * Horizontal scrolling is disabled, so the wrapped view is fitted to the viewport width and
	 * scrolls only vertically.
	 */
	private JScrollPane wrapInScrollPane(Component view) {

		JScrollPane scrollPane = new JScrollPane(view);

		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		return scrollPane;

	}


	/**
	 * Builds a popup with two modes. Mode A edits the green bounds plus scale, gain and gamma;
	 * mode B edits the red bounds plus the offsets. The controls read and write RenderState
	 * statics directly, and each write marks every audio device as out of date. syncFromData picks
	 * the mode from a held value or the current document and then fills the controls.
	 */
	private PopupWindow createOptionsPanel() {
		// Holder read by syncFromData and passed to VisibilityListener; a null value means the
		// mode comes from the current document.
		ViewHolder state = new ViewHolder(this);
		// Both bound controls run 0..255 and start from the red values; syncFromState reloads them
		// for the active mode.
		LabeledControl minGreenRed = new LabeledControl(Messages.get(STRINGS[137]), 0, 255, RenderState.minRed);
		LabeledControl maxGreenRed = new LabeledControl(Messages.get(STRINGS[1]), 0, 255, RenderState.maxRed);
		// Marks every audio device of the model as not up to date.
		Runnable refreshConditions = () -> {
			int[] flags = getDebugFlags();
			Iterator iterator = getModel().getAudioDevices().iterator();
			// with debug flags set, the first element is read without checking
			boolean skipCheck = flags != null;
			while (skipCheck || iterator.hasNext()) {
				skipCheck = false;
				((AudioDevice) iterator.next()).setUpToDate(false);
			}
		};
		JRadioButtonMenuItem modeAButton = new JRadioButtonMenuItem(Messages.get(STRINGS[93]));
		JRadioButtonMenuItem modeBButton = new JRadioButtonMenuItem(Messages.get(STRINGS[6]));
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(modeAButton);
		modeGroup.add(modeBButton);

		// Writes the two bound controls to the green fields in mode A and to the red fields
		// otherwise, then schedules refreshConditions through Scheduler.
		ActionListener enforceConditions = e -> {

			int[] flags = getDebugFlags();

			if (modeAButton.isSelected()) {

				RenderState.minGreen = minGreenRed.getValue();

				RenderState.maxGreen = maxGreenRed.getValue();

				if (flags != null) {

					RenderState.minRed = minGreenRed.getValue();

					RenderState.maxRed = maxGreenRed.getValue();

				}

			} else {

				RenderState.minRed = minGreenRed.getValue();

				RenderState.maxRed = maxGreenRed.getValue();

			}

			Scheduler.debounce(refreshConditions, 500000000L, 50L);

		};
		minGreenRed.setEnabled(true);
		maxGreenRed.setEnabled(true);
		minGreenRed.addValueListener(enforceConditions);
		maxGreenRed.addValueListener(enforceConditions);
		int initMin = RenderState.scaleToInt(RenderState.minScale);
		LabeledControl minMapping = new LabeledControl(Messages.get(STRINGS[97]), -100, 100, initMin);
		int initMax = RenderState.gainToInt(RenderState.maxScale);
		LabeledControl maxMapping = new LabeledControl(Messages.get(STRINGS[152]), -100, 100, initMax);
		int initGamma = RenderState.zoomToInt(RenderState.gamma);
		LabeledControl gammaGain = new LabeledControl(Messages.get(STRINGS[53]), -100, 100, initGamma);
		// Fills all five controls from RenderState for the active mode. Mode A shows scale, gain,
		// gamma and green, enables gamma and disables the bound controls; mode B shows the offsets
		// and red, enables the bounds and disables gamma.
		ChangeListener syncFromState = e -> {
			int[] flags = getDebugFlags();
			if (modeAButton.isSelected()) {

				int minScale = RenderState.scaleToInt(RenderState.minScale);

				minMapping.setValue(minScale);

				int maxScale = RenderState.gainToInt(RenderState.maxScale);

				maxMapping.setValue(maxScale);

				int gammaValue = RenderState.zoomToInt(RenderState.gamma);

				gammaGain.setValue(gammaValue);

				minGreenRed.setValue(RenderState.minGreen);

				maxGreenRed.setValue(RenderState.maxGreen);

				minGreenRed.setEnabled(false);

				maxGreenRed.setEnabled(false);

				gammaGain.setEnabled(true);

				if (flags == null) {

					return;

				}

			}

			int minOffsetValue = RenderState.scaleToInt(RenderState.minOffset);

			minMapping.setValue(minOffsetValue);

			int maxOffsetValue = RenderState.gainToInt(RenderState.maxOffset);

			maxMapping.setValue(maxOffsetValue);

			int gammaValue2 = RenderState.zoomToInt(RenderState.gamma);

			gammaGain.setValue(gammaValue2);

			minGreenRed.setValue(RenderState.minRed);

			maxGreenRed.setValue(RenderState.maxRed);

			minGreenRed.setEnabled(true);

			maxGreenRed.setEnabled(true);

			gammaGain.setEnabled(false);
		};
		// Chooses mode A when the held value is true. Without a held value, it chooses A when the
		// current document's color type is not GRAY, and B when there is no current document.
		Runnable syncFromData = () -> {
			int[] flags = getDebugFlags();
			boolean invertColors = false;
			lookup: {
				if (state.value != null) {
					invertColors = state.value;
					if (flags == null) {
						break lookup;
					}
				}

				// Try to get from current image session

				DocumentHandle imageSession = DocumentHandle.current();

				if (imageSession != null) {

					invertColors = imageSession.getImageFormat().getColorType() != ColorType.GRAY;

				}

			}

			// When the radios disagree, flipping them fires modeAButton's change listener, which
			// runs syncFromState; otherwise syncFromState is called directly below.
			if (modeAButton.isSelected() != invertColors) {

				modeAButton.setSelected(invertColors);

				modeBButton.setSelected(!invertColors);

				if (flags == null) {

					return;

				}

			}

			syncFromState.stateChanged(null);

		};
		PopupWindow debugPopup = new PopupWindow(this, 1, syncFromData);
		debugPopup.addFocusListener(new RunnableFocusListener(this, refreshConditions, syncFromData));
		debugPopup.addComponentListener(new VisibilityListener(this, refreshConditions, syncFromData, modeAButton, modeBButton, state));
		// Converts the three integer controls back to floats. In mode A it stores them as scale,
		// gain and gamma; in mode B the first two go to the offsets and gamma is not written.
		// Devices are then marked out of date at once, with no scheduling.
		ActionListener applyMapping = e -> {
			int[] flags = getDebugFlags();
			float minScale = RenderState.intToScale(minMapping.getValue());

			float maxScale = RenderState.intToGain(maxMapping.getValue());

			float g = RenderState.intToZoom(gammaGain.getValue());

			if (modeAButton.isSelected()) {

				RenderState.minScale = minScale;

				RenderState.maxScale = maxScale;

				RenderState.gamma = g;

				if (flags != null) {

					RenderState.minOffset = minScale;

					RenderState.maxOffset = maxScale;

				}

			} else {

				RenderState.minOffset = minScale;

				RenderState.maxOffset = maxScale;

			}

			refreshConditions.run();

		};
		modeAButton.addChangeListener(syncFromState);
		minMapping.addValueListener(applyMapping);
		maxMapping.addValueListener(applyMapping);
		gammaGain.addValueListener(applyMapping);
		Box modeRow = Box.createHorizontalBox();
		modeRow.add(modeAButton);
		modeRow.add(modeBButton);
		debugPopup.add(modeRow);
		Box minMaxRow = Box.createHorizontalBox();
		minMaxRow.add(minGreenRed);
		minMaxRow.add(maxGreenRed);
		debugPopup.add(minMaxRow);
		debugPopup.add(new JSeparator(SwingConstants.HORIZONTAL));
		Box offsetRow = Box.createHorizontalBox();
		offsetRow.add(minMapping);
		offsetRow.add(maxMapping);
		debugPopup.add(offsetRow);
		debugPopup.add(gammaGain);
		// Widens gamma to the dialog's maximum width while keeping its own maximum height, so it
		// can stretch across the popup row.
		gammaGain.setMaximumSize(new Dimension((int) this.getMaximumSize().width, (int) gammaGain.getMaximumSize().height));
		debugPopup.add(new JSeparator(SwingConstants.HORIZONTAL));
		JButton resetButton = new JButton(STRINGS[100]);
		// Restores RenderState defaults, marks devices out of date, then reloads the mode and
		// controls from the restored values.
		resetButton.addActionListener(e -> {
			RenderState.restoreDefaults();
			refreshConditions.run();
			syncFromData.run();

		});
		debugPopup.add(resetButton);

		return debugPopup;

	}


	/**
	 * Does nothing unless the debug popup exists and is currently visible.
	 */
	public void refreshPreview() {

		if (previewPanel != null) {

			if (previewPanel.isVisible()) {

				previewPanel.refresh();

			}

		}

	}


	private JPanel createOverviewPanel() {
		return new OverviewPanel(context);
	}


	private InfoPanel createInfoPanel() {

		return new InfoPanel(Dispatcher.getInstance());

	}


	/**
	 * Indices at or beyond the tab count are ignored; a valid choice also updates selectedTab
	 * through onTabChanged.
	 */
	public void selectTab(int index) {

		if (index < tabs.getTabCount()) {

			tabs.setSelectedIndex(index);

			tabs.getSelectedComponent().invalidate();

		}

	}


	/**
	 * radioFirst shows the settings subpanel and radioSecond the detail subpanel; with radioThird
	 * both are hidden. It then re-selects the remembered tab and relayouts the dialog.
	 */
	private void updateTabVisibility() {

		boolean showGeneral = radioFirst.isSelected();
		boolean showUnknown = radioSecond.isSelected();

		settingsPanel.setVisible(showGeneral);
		detailPanel.setVisible(showUnknown);

		settingsPanel.revalidate();
		detailPanel.revalidate();
		sectionPanel.revalidate();
		tabs.setSelectedIndex(selectedTab);
		revalidate();

	}

	public static boolean checkFlags(String[] filesToCheck) {

		boolean idePresent = false;

		return idePresent;

	}


	/**
	 * Sets updating around the model call, so any syncFromModel or writeSettings it triggers
	 * returns early; calls made while updating is already set are dropped.
	 */
	void setDistance(double distance, boolean userAction) {

		if (!updating) {

			updating = true;

			getModel().applyDistance(distance, userAction);

			updating = false;

		}

	}


	final void setScale(double scale, boolean userAction) {

		if (!updating) {

			updating = true;

			getModel().applyScale(scale, userAction);

			updating = false;

		}

	}


	final void setHeight(double height, boolean userAction) {

		if (!updating) {

			updating = true;

			getModel().applyHeight(height, userAction);

			updating = false;

		}

	}


	final void setWidth(double width, boolean userAction) {

		if (!updating) {

			getModel().applyWidth(width, userAction);

		}

	}


	/**
	 * Walks session, workspace, canvas, photo and profile settings, and returns quietly at the
	 * first null; only a full chain reaches writeSettings.
	 */
	final void syncFromModel() {
		if (updating) {
			return;
		}
		if (context == null) {
			return;
		}
		Session activeSession = context.getSession();
		Workspace currentPane = activeSession != null ? activeSession.getWorkspace() : null;
		if (currentPane == null) {
			return;
		}
		ViewCanvas mapView = currentPane.getCanvas();
		if (mapView == null) {
			return;
		}
		Photo photo = mapView.getPhoto();
		if (photo == null) {
			return;
		}
		ProfileSettings activeStyle = photo.getProfileSettings();
		if (activeStyle == null) {
			return;
		}
		writeSettings(photo, activeStyle);
	}


	/**
	 * Copies every control into the photo's ProfileSettings, converting slider units to metres,
	 * then refreshes the views that show the photo. Any exception is logged at debug level, and
	 * settings already written stay changed.
	 */
	private void writeSettings(Photo photo, ProfileSettings activeStyle) {

		if (updating) {

			return;

		}

		try {

			if (activeStyle != null) {

				boolean showGeneral = radioFirst.isSelected();

				boolean showUnknown = radioSecond.isSelected();

				activeStyle.setFirstMode(showGeneral);

				activeStyle.setSecondMode(showUnknown);

				activeStyle.setAuxiliaryMode(false);

				int currentSelection = unitCombo.getSelectedIndex();

				activeStyle.setUnitIndex(currentSelection);

				float widths = widthSlider.getValue();

				// Centimetres to metres: a slider value of 50 stores 0.5.
				float metersWidth = new Quantity(Unit.CENTIMETER, widths).convertTo(Unit.METRE).floatValue();

				activeStyle.setWidth(metersWidth);

				float heights = heightSlider.getValue();

				// Decimetres to metres: a slider value of 15 stores 1.5.
				float metersHeight = new Quantity(Unit.DECIMETER, heights).convertTo(Unit.METRE).floatValue();

				activeStyle.setHeight(metersHeight);

				float distances = distanceSlider.getValue();

				float metersDistance = new Quantity(Unit.METRE, distances).floatValue();

				activeStyle.setDistance(metersDistance);

				// The ×10 turns slider steps into centimetres: 5 becomes 50 cm, stored as 0.5 m.
				float spacings = spacingSlider.getValue() * 10;

				float metersSpacing = new Quantity(Unit.CENTIMETER, spacings).convertTo(Unit.METRE).floatValue();

				activeStyle.setSpacing(metersSpacing);

				float offsetcm = offsetSlider.getValue();

				// The scale factor is always stored as 1.0, whatever the controls show.
				activeStyle.setScaleFactor(1.0f);

				activeStyle.setOffset(new Quantity(Unit.CENTIMETER, offsetcm).convertTo(Unit.METRE).floatValue());

				float marginCm = marginSlider.getValue();

				activeStyle.setMargin(new Quantity(Unit.CENTIMETER, marginCm).convertTo(Unit.METRE).floatValue());

				// A scale slider value of 2 becomes 400 cm, stored as 4 m.
				float scaleCm = scaleSlider.getValue() * 200;

				activeStyle.setScale(new Quantity(Unit.CENTIMETER, scaleCm).convertTo(Unit.METRE).floatValue());

				String selectedStyle = (String)styleCombo.getSelectedName();

				activeStyle.setStyle(selectedStyle);

				// Bitmask: 0 means neither checkbox, 1 only A, 2 only B, 3 both.
				int options = 0;

				if (optionCheckA.isSelected()) {

					options = options + 1;

				}

				if (optionCheckB.isSelected()) {

					options = options + 2;

				}

				activeStyle.setOptions(options);

				refreshOwnerViews();

			}
		} catch (Exception e) {

			Log.logger.debug(Log.describe(e));

		}

	}


	/**
	 * Redraws the current canvas only when it is the workspace's main canvas. It then redraws the
	 * canvas of each audio device's zoom panel that shows the same photo object.
	 */
	private void refreshOwnerViews() {
		int[] flags = getDebugFlags();
		if (context == null) {
			return;
		}
		Session activeSession = context.getSession();
		Workspace currentPane = activeSession != null ? activeSession.getWorkspace() : null;
		if (currentPane == null) {
			return;
		}
		ViewCanvas mapView = currentPane.getCanvas();
		Photo photo = mapView.getPhoto();
		if (photo == null) {
			return;
		}
		if (mapView != currentPane.getMainCanvas()) {
			return;
		}

		mapView.refreshView();

		Iterator iterator = getModel().getAudioDevices().iterator();

		// with debug flags set, the first element is read without checking
		boolean skipCheck = flags != null;

		while (skipCheck || iterator.hasNext()) {

			skipCheck = false;

			ZoomControlPanel map = ((AudioDevice) iterator.next()).getZoomControlPanel();

			if (map != null) {

				ViewCanvas mapView2 = map.getCanvas();

				Photo ownerProfile2 = mapView2.getPhoto();

				// Compared by identity, so only views holding this exact photo instance are
				// redrawn.
				if (ownerProfile2 == photo) {

					mapView2.refreshView();

				}

			}

		}

	}


	/**
	 * Starts from 1000 when the photo has no image or image info. Otherwise it uses the larger
	 * image dimension, then divides by 70 and truncates, capped at 100. For example, 1000 gives
	 * 14, 4000×3000 gives 57, and 8000 wide gives 114, capped to 100.
	 */
	public int computeTileSize(Photo photo) {

		int[] flags = getDebugFlags();

		float size = 1000f;

		if (photo.hasImage()) {

			if (photo.getImageInfo() != null) {

				String fileName = photo.getImageInfo().getFileName();

				// The image file is resolved against the photo's directory and only its dimensions
				// are read.
				Dimension imageSize = ImageLoader.readDimension(photo.getDirectory().resolve(fileName).toFile());

				// portrait
				if (imageSize.height > imageSize.width) {

					size = imageSize.height;

					if (flags != null) {

						size = imageSize.width;

					}

				} else {

					size = imageSize.width;

				}

			}

		}

		size = size / 70;

		int tileSize = (int) size;

		if (tileSize > 100) {

			tileSize = 100;

		}

		return tileSize;

	}


	/**
	 * One key triples the size and five other keys halve it with integer division (15 becomes 7);
	 * any other key leaves it unchanged.
	 */
	public int adjustByKey(String k, int tileSize) {

		int[] flags = getDebugFlags();

		int size = tileSize;

		if (k.equals(STRINGS[66])) {
			size = tileSize * 3;
		} else if (k.equals(STRINGS[29])
				|| k.equals(STRINGS[103])
				|| k.equals(STRINGS[134])
				|| k.equals(STRINGS[153])
				|| k.equals(STRINGS[160])) {
			size = tileSize / 2;
		}

		if (flags != null) {
			size = tileSize;
		}

		return size;

	}


	/**
	 * Initialize settings form from the model.
	 */
	public void loadFromModel() {

		try {

			// Set before the property reads so that slider changes made here cannot write back
			// through the guarded methods.
			updating = true;

			// A missing or non-Double property throws here or below; the catch logs it, and values
			// already applied stay.
			double baseValue = (Double)getModel().getProperties().get(STRINGS[8]);

			getModel().applyBaseValue(baseValue, false);

			// Properties hold fractions, so 0.25 sets the slider to 25.
			double range = (Double)getModel().getProperties().get(STRINGS[122]) * 100;

			rangeSlider.setValue((int)range);

			double rangeStart = (Double)getModel().getProperties().get(STRINGS[81]) * 100;

			rangeStartSlider.setValue((int)rangeStart);

			// Clamped to the slider's own maximum before truncation to int.
			double min = Math.min((Double)getModel().getProperties().get(STRINGS[50]), RenderState.getWindow());

			minMetricSlider.setValue((int)min);

			double max = Math.min((Double)getModel().getProperties().get(STRINGS[120]), RenderState.getLimit());

			maxMetricSlider.setValue((int)max);

		} catch (Exception e) {

			Log.logger.debug(Log.describe(e));

		} finally {

			updating = false;

		}

		// Must run after the finally resets updating, because syncControls returns at once while
		// the flag is set.
		syncControls();

	}


	@Override

	public void dispose() {

		// Unregisters from the model so the model no longer calls handleKey on a closed dialog.
		getModel().removeKeyHandler(this);

		super.dispose();

	}


	@Override

	public void setVisible(boolean visible) {

		// Showing first loads values and registers the key handler; hiding unregisters it. The
		// parent's setVisible runs last in both cases.
		int[] flags = getDebugFlags();

		if (visible) {

			loadFromModel();

			getModel().addKeyHandler(this);

			if (flags != null) {

				getModel().removeKeyHandler(this);

			}

		} else {

			getModel().removeKeyHandler(this);

		}

		super.setVisible(visible);

	}


	/**
	 * Fills the controls from ProfileSettings.getInstance(), the active workspace's unit index,
	 * and the mode flags of the photo's settings. Since updating is set for the whole run,
	 * listeners that reach the guarded methods do nothing.
	 */
	private void syncControls() {

		if (updating) {

			return;

		}

		updating = true;

		try {

			int selection = 0;

			Workspace pane = getModel().getActiveWorkspace();

			// The unit index falls back to 0 when there is no active workspace or display options.
			if (pane != null && pane.getCanvas().getDisplayOptions() != null) {

				selection = pane.getCanvas().getDisplayOptions().getUnitIndex();

			}

			unitCombo.setSelectedIndex(selection);

			float widthCm = ProfileSettings.getInstance().getWidth();

			// Metres to centimetres, rounded: 0.5 gives 50.
			int width = Math.round(new Quantity(Unit.METRE, widthCm).convertTo(Unit.CENTIMETER).floatValue());

			widthSlider.setValue(width);

			float heightDm = ProfileSettings.getInstance().getHeight();

			int height = Math.round(new Quantity(Unit.METRE, heightDm).convertTo(Unit.DECIMETER).floatValue());

			heightSlider.setValue(height);

			float distanceMeters = ProfileSettings.getInstance().getDistance();

			int distance = Math.round(new Quantity(Unit.METRE, distanceMeters).floatValue());

			distanceSlider.setValue(distance);

			float offsetMeters = ProfileSettings.getInstance().getOffset();

			int offset = Math.round(new Quantity(Unit.METRE, offsetMeters).convertTo(Unit.CENTIMETER).floatValue());

			offsetSlider.setValue(offset);

			float scaleMeters = ProfileSettings.getInstance().getScale();

			int scale = Math.round(new Quantity(Unit.METRE, scaleMeters).convertTo(Unit.CENTIMETER).floatValue());

			// 4 m becomes 400 cm, then 2 after integer division by 200.
			scaleSlider.setValue(scale / 200);

			float spacingMeters = ProfileSettings.getInstance().getSpacing();

			int spacing = Math.round(new Quantity(Unit.METRE, spacingMeters).convertTo(Unit.CENTIMETER).floatValue());

			// 0.5 m becomes 50 cm, then 5 after division by 10.
			spacingSlider.setValue(spacing / 10);

			Optional<ProfileSettings> active = findDisplaySettings();

			// Picks radioFirst if the first mode is set, else radioSecond if the second is set,
			// else radioThird. setSelected fires no action events, so applyMode is not triggered.
			active.ifPresent(settings -> {
				int[] flags = getDebugFlags();
				boolean showGeneral = settings.isFirstMode();
				boolean showUnknown = settings.isSecondMode();

				if (showGeneral) {

					radioFirst.setSelected(true);

					if (flags == null) {

						return;

					}

				}

				if (showUnknown) {

					radioSecond.setSelected(true);

					if (flags == null) {

						return;

					}

				}

				radioThird.setSelected(true);

			});

		} finally {

			updating = false;

		}

	}


	/**
	 * The same lookup chain as syncFromModel, giving an empty Optional at the first null step.
	 */
	private Optional<ProfileSettings> findDisplaySettings() {

		return Optional.ofNullable(context.getSession()).map(Session::getWorkspace).map(Workspace::getCanvas).map(ViewCanvas::getPhoto).map(Photo::getProfileSettings);

	}


	@Override

	public boolean handleKey(KeyEvent evt) {

		// Returns true only while this dialog is the active window.
		return isActive();

	}

	/**
	 * Replaces the static flags for every instance of the dialog.
	 */
	public static void setDebugFlags(int[] debugFlags) {
		ViewSettingsDialog.debugFlags = debugFlags;
	}

	public static int[] getDebugFlags() {
		return debugFlags;
	}

}
