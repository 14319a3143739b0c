package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class ToolbarPanel extends ViewPanelBase {

	private static final long serialVersionUID = 1L;

	JToggleButton modeToggle = null;

	@Deprecated
	JButton leftDividerButton = null;

	@Deprecated
	JButton rightDividerButton = null;

	private JButton actionButton = null;
	private JToggleButton dockToggle = null;
	private JToggleButton view3DToggle = null;
	private JToggleButton extraToggle = null;
	private JButton spareButton = null;

	private static final String[] STRINGS;

	// decodes the string table: two blocks of length-prefixed chunks,
	// each chunk XOR-ed with the block key and a 7-entry mask table
	static {
		String[] decoded = new String[34];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0007';
		int key = 43;
		int index = -1;
		boolean firstBlock = true;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 91;
						break;
					case 1:
						mask = 80;
						break;
					case 2:
						mask = 75;
						break;
					case 3:
						mask = 23;
						break;
					case 4:
						mask = 93;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 102;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (!firstBlock) {
				break;
			}
			// switch to the second block
			firstBlock = false;
			data = "";
			length = data.length();
			chunkLength = '\r';
			key = 47;
			index = -1;
		}
		STRINGS = decoded;
	}

	ToolbarPanel(ApplicationCore core, int bitmapDims) {
		super(core, bitmapDims);
		initialize();
	}

	@Override
	public final boolean initialize() {
		getCore().dispatch(ActionKey.SET_ITEM_CREATE_MODE_CLASS, null);
		try {

			addModeSelector();
			addActionButton();
			addDockToggle();
			addView3DToggle();
			addExtraToggle();

			return true;

		} catch (Exception e) {
			Log2.log.debug(Log2.stackTrace(e));
			Log2.log.error(e.getLocalizedMessage());
		}
		return false;
	}

	private void addModeSelector() {

		List items =
			ButtonFactory.createList(new String[] { STRINGS[0], STRINGS[26],
								STRINGS[27], STRINGS[7] });
		Messages off = Messages.EMPTY;
		Messages on = new Messages(STRINGS[5]);
		if (FeatureFlag.TOUCH_SCREEN.isEnabled()) {
			off = new Messages(STRINGS[6]);
			on = off;
		}
		final Messages offState = off;
		final Messages onState = on;

		modeToggle =
			ButtonFactory.createToggle(offState, items, getButtonSize(), "",
								null, onState, getLabelStyle());

		if (FeatureFlag.TOUCH_SCREEN.isEnabled()) {
			modeToggle.setFont(font);
		}

		ModeListener modeListener =
			new ModeListener(this, getSplitPane(), STRINGS[21], modeToggle,
								offState, onState);

		modeToggle.addItemListener(modeListener);

		this.add(modeToggle);

	}

	private void addActionButton() {
		Messages offState = Messages.EMPTY;
		Messages onState = new Messages(STRINGS[24]);
		if (FeatureFlag.TOUCH_SCREEN.isEnabled()) {
			offState = new Messages(STRINGS[4]);
			onState = offState;
		}

		List items =
			ButtonFactory.createList(new String[] { STRINGS[13], STRINGS[20],
								STRINGS[17] });
		actionButton =
			ButtonFactory.createButton(offState, items, getButtonSize(), "",
								null, onState, getLabelStyle());

		if (FeatureFlag.TOUCH_SCREEN.isEnabled()) {
			actionButton.setFont(font);
		}

		actionButton.addActionListener(new ActionListenerHandler(this,
								AppController.getListener(),
								STRINGS[31], actionButton));

		add(actionButton);

	}

	private void addDockToggle() {
		if (FeatureFlag.TOUCH_SCREEN.isEnabled() ||
							!FeatureFlag.view3D.isEnabled()) {
			return;
		}

		if (null == dockToggle) {
			createDockToggle();
		}

		add(dockToggle);

		getCore().restoreDockLayout(getCore().getDockLayout());
	}

	private void addView3DToggle() {
		if (FeatureFlag.TOUCH_SCREEN.isEnabled()) {
			return;
		}

		List items =
			ButtonFactory.createList(new String[] { STRINGS[22], STRINGS[33],
								STRINGS[3] });

		view3DToggle =
			ButtonFactory.createToggle(Messages.EMPTY, items, getButtonSize(), "",
								null, new Messages(STRINGS[19]), getLabelStyle());
		if (isView3DAllowed()) {
			view3DToggle.addActionListener((e) -> {
				getCore().toggleView3D();
			});

			add(view3DToggle);
		}
	}

	private boolean shouldShowExtra() {
		if (EditionNotifier.current().equals(Edition.DISTRIB) &&
							!getCore().getProject().isSmart()) {
			return FeatureFlag.isAnyEnabled(FeatureFlag.TOUCH_SCREEN,
								FeatureFlag.SMART_ONLY);
		} else {
			return FeatureFlag.isAnyEnabled(FeatureFlag.TOUCH_SCREEN,
								FeatureFlag.MSCREATOR, FeatureFlag.SMART_ONLY);
		}
	}

	private void addExtraToggle() {
		if (!shouldShowExtra()) {
			return;
		}

		Messages onState = new Messages(STRINGS[9]);

		extraToggle =
			ButtonFactory.createToggle(null,
								ButtonFactory.createList(STRINGS[32], STRINGS[10], STRINGS[1]),
								getButtonSize(), "", null, onState, getLabelStyle());

		if (Settings.useCache) {
			extraToggle.addActionListener((e) -> {
				getCore().getProject().refresh();
			});

			add(extraToggle);
		}
	}

	public void syncExtraSelection() {
		if (null != extraToggle) {
			extraToggle.setSelected(getCore().isPinned());
		}
	}

	@Override
	public void removeAll() {
		super.removeAll();
		modeToggle = null;
		leftDividerButton = null;
		rightDividerButton = null;
		actionButton = null;
		dockToggle = null;
		view3DToggle = null;
		extraToggle = null;
	}

	private boolean isView3DAllowed() {
		return ((Settings.smoothPan && !FeatureFlag.TOUCH_SCREEN.isEnabled()));
	}

	/**
	 * @return the view3DToggle
	 */
	@Deprecated
	public JToggleButton getView3DToggle() {
		return view3DToggle;
	}

	public void attachDividerButtons() {

		BasicSplitPaneUI splitPaneUI =
							((BasicSplitPaneUI) getSplitPane().getUI());

		// left arrow
		leftDividerButton =
			((JButton) splitPaneUI.getDivider().getComponent(0));
		int[] systemState = currentState();
		leftDividerButton.setVisible(true);
		leftDividerButton.setToolTipText(Localizer.translate(STRINGS[25]));
		leftDividerButton.addActionListener(new LeftDividerListener(this,
								AppController.getListener(),
								STRINGS[16],
								leftDividerButton));
		leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));

		// right arrow
		rightDividerButton =
			((JButton) splitPaneUI.getDivider().getComponent(1));
		rightDividerButton.setVisible(false);
		rightDividerButton.setToolTipText(Localizer.translate(STRINGS[14]));
		rightDividerButton.addActionListener(new LeftDividerListener(this,
								AppController.getListener(),
								STRINGS[16],
								rightDividerButton));
		rightDividerButton.addMouseListener(new RightDividerMouseListener(this));

		if (null != Config.getOverride()) {
			applyState(new int[3]);
		}
	}

	public void createDockToggle() {
		dockToggle = null;

		if (CollectionChecks.isEmpty(getCore().getDockHandles())) {
			return;
		}
		final DockHandle dh = getCore().getDockHandle(0);

		List items =
			ButtonFactory.createList(new String[] { STRINGS[29], STRINGS[28],
								STRINGS[8] });
		Messages dockState =
			new Messages((getCore().getQuality() == Quality.VERY_LOW
								? STRINGS[12]
								: STRINGS[18]));

		dockToggle =
			ButtonFactory.createToggle(Messages.EMPTY, items, getButtonSize(), "", null,
								dockState, getLabelStyle());
		if (null == dockToggle) {
			return;
		}

		dockToggle.setSelected(dh.getDockParent() != null);
		dockToggle.addActionListener((e) -> {
			int[] systemState = currentState();
			if (dockToggle.isSelected()) {
				dh.show();
				dockToggle.setToolTipText(Localizer.translate(STRINGS[15]));
				if (null == systemState) {
					return;
				}
			}

			dockToggle.setToolTipText(Localizer.translate(STRINGS[11]));
			dh.hide();
		});
	}

	/**
	 * @param dockState
	 */
	public void setDockSelected(boolean dockState) {
		if (null != dockToggle) {
			dockToggle.setSelected(dockState);
		}
	}

	public void updateView3DToggle() {
		int[] systemState = currentState();
		if (null != view3DToggle && null != AppContext.currentApp()) {
			final ApplicationCore view3D =
				AppContext.currentApp().getController();
			view3DToggle.setSelected(view3D.isEnabled());
			if (view3DToggle.isSelected()) {
				view3DToggle.setToolTipText(Messages.format(STRINGS[2], new Object[0]));
				if (null == systemState) {
					return;
				}
			}

			view3DToggle.setToolTipText(Messages.format(STRINGS[23], new Object[0]));
		}
	}

	public void toggleModeButton() {
		int[] systemState = currentState();
		modeToggle.setSelected(!modeToggle.isSelected());

		boolean sel = modeToggle.isSelected();
		if (sel) {
			modeToggle.setToolTipText(Localizer.translate(STRINGS[30]));
			if (null != systemState) {
				modeToggle.setToolTipText(Localizer.translate(STRINGS[25]));
			}
		} else {
			modeToggle.setToolTipText(Localizer.translate(STRINGS[25]));
		}

		applyMode(sel);
	}

	private void applyMode(boolean mode) {
		getCore().setEditMode(mode);
	}

	@Override
	public boolean onSettingsChanged() {
		boolean notLow = (getCore().getQuality() != Quality.VERY_LOW);

		if (null != dockToggle) {
			updateButton(dockToggle, getCore().getLayout(), notLow);
		}

		return true;
	}

}
