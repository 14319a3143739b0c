/*
 * Builds a toolbar of split-pane controls on top of Checks2, wiring each button to the shared
 * controller and model. initialize dispatches a create-mode action, then builds the mode toggle,
 * action button, dock toggle, layout toggle and smart toggle in that order. Each button's icons,
 * texts and tooltips come from the static labels table by index. The touch-screen flag changes the
 * buttons, mostly by showing text in touchFont. removeAll clears the button fields, so the update
 * methods that null-check quietly do nothing until the buttons are rebuilt.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SplitPaneToolBar extends Checks2
{
    private static final long serialVersionUID = 1L;

    /**
     * Set by initModeToggle; toggleModeButton dereferences it without a check, so it must run
     * after initialize and before removeAll.
     */
    JToggleButton modeToggle = null;

    @Deprecated
    JButton leftDividerButton = null;

    @Deprecated
    JButton rightDividerButton = null;

    private JButton actionButton = null;

    private JToggleButton dockToggle = null;
    private JToggleButton layoutToggle = null;
    private JToggleButton smartToggle = null;
    private JButton spareButton = null;

    /**
     * Holds the 34 strings filled by the static block, and every labels index used below falls in
     * 0..33.
     */
    private static final String[] labels;

    static
    {
        // Decodes the packed labels: two blocks of length-prefixed chunks, each chunk XOR-masked with its block's seed.
        final String[] decoded = new String[34];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 31;
        int offset = -1;
        int seed = 53;
        boolean secondBlock = false;
        final int[] mask = {55, 107, 89, 9, 76, 12, 54};

        while(true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();

            int index = 0;
            do {
                // The key for each character is the block seed XORed with a mask entry that cycles
                // every seven characters.
                chars[index] = (char) (chars[index] ^ (seed ^ mask[index % 7]));
            } while(++index < chars.length);

            decoded[count++] = new String(chars).intern();

            // After each chunk, the next character of packed gives the following chunk's length
            // and offset skips past it via the offset++ at the loop top; when a block runs out,
            // the first block switches to the second and the second ends the loop.
            if((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if(secondBlock) {
                break;
            }

            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 33;
            offset = -1;
            seed = 86;
        }

        labels = decoded;
    }

    /**
     * initialize runs at once, and its boolean result is dropped, so a failed step leaves a
     * toolbar with only the buttons added before it.
     */
    SplitPaneToolBar(AppContext5 ac, int height)
    {
        super(ac, height);
        initialize();
    }

    @Override
    public final boolean initialize()
    {
        getModel().dispatch(ActionType.SET_ITEM_CREATE_MODE_CLASS, null);

        // An exception in any step skips the later ones, while buttons already added stay on the
        // toolbar.
        try {
            this.initModeToggle();
            this.initActionButton();
            this.initDockToggle();
            this.initLayoutToggle();
            this.initSmartToggle();

            return true;

        } catch(Exception ex) {

            Log.logger.debug(Log.stackTrace(ex));
            Log.logger.error(ex.getLocalizedMessage());

            return false;
        }
    }

    private void initModeToggle()
    {
        // Four icon names are loaded together for the mode toggle's states.
        final var lMode = new String[] {labels[28], labels[33], labels[6], labels[21]};

        var lText = Messages.EMPTY;
        var lTooltip = new Messages(labels[4]);

        // On touch screens the label is shown as button text and reused as the tooltip; otherwise
        // the button has no text and only the tooltip.
        if(DetectionFlag.TOUCH_SCREEN.isEnabled()) {
            lText = new Messages(labels[24]);
            lTooltip = lText;
        }

        final var lImageIcons = ButtonFactory.loadIcons(lMode);

        modeToggle = ButtonFactory.createToggleButton(lText, lImageIcons, getButtonSize(), "", null, lTooltip, getButtonMargin());

        if(DetectionFlag.TOUCH_SCREEN.isEnabled()) {
            modeToggle.setFont(touchFont);
        }

        final var lItemListener = new ModeItemListener(this, getSplitPane(), labels[31], modeToggle, lText, lTooltip);

        modeToggle.addItemListener(lItemListener);

        add(modeToggle);
    }

    private void initActionButton()
    {
        var lTooltip = Messages.EMPTY;
        var lTooltip2 = new Messages(labels[0]);

        // Same touch-screen rule as the mode toggle: the label becomes both text and tooltip.
        if(DetectionFlag.TOUCH_SCREEN.isEnabled()) {
            lTooltip = new Messages(labels[1]);
            lTooltip2 = lTooltip;
        }

        final var lImageIcons = ButtonFactory.loadIcons(labels[25], labels[23], labels[26]);
        this.actionButton = ButtonFactory.createButton(lTooltip, lImageIcons, getButtonSize(), "", null, lTooltip2, getButtonMargin());

        if(DetectionFlag.TOUCH_SCREEN.isEnabled()) {
            this.actionButton.setFont(touchFont);
        }

        this.actionButton.addActionListener(new ButtonActionListener(this, controller.getOwner(), labels[13], this.actionButton));
        add(this.actionButton);
    }

    private void initDockToggle()
    {
        // Only shown when not on a touch screen and the 3D view flag is on.
        if(DetectionFlag.TOUCH_SCREEN.isEnabled() || !DetectionFlag.view3D.isEnabled()) {
            return;
        }

        // A toggle already made by createDockToggle is reused; the controller then reapplies its
        // current dock state.
        if(dockToggle == null) {
            createDockToggle();
        }

        add(dockToggle);
        controller.applyDockState(controller.getDockState());
    }

    private void initLayoutToggle()
    {
        if(DetectionFlag.TOUCH_SCREEN.isEnabled()) {
            return;
        }

        final var lImageIcons = ButtonFactory.loadIcons(labels[9], labels[10], labels[27]);

        // The toggle is created even when hasLayoutToggle is false, so updateLayoutToggle still
        // updates it though it is never added.
        layoutToggle = ButtonFactory.createToggleButton(Messages.EMPTY, lImageIcons, getButtonSize(), "", null, new Messages(labels[32]), getButtonMargin());

        if(hasLayoutToggle()) {
            layoutToggle.addActionListener((event) -> controller.toggleLayout());
            add(layoutToggle);
        }
    }

    private boolean isToggleAvailable()
    {
        // For the DISTRIB edition with a locked application, the MSCREATOR flag no longer makes
        // the toggle available.
        if(EditionNotifier.getEdition().equals(ActivationState.DISTRIB) && !controller.getApplication().isUnlocked()) {
            return DetectionFlag.anyEnabled(DetectionFlag.TOUCH_SCREEN, DetectionFlag.SMART_ONLY);
        }

        return DetectionFlag.anyEnabled(DetectionFlag.TOUCH_SCREEN, DetectionFlag.MSCREATOR, DetectionFlag.SMART_ONLY);
    }

    private void initSmartToggle()
    {
        if(!isToggleAvailable()) {
            return;
        }

        var lTooltip = new Messages(labels[3]);
        final var lImageIcons = ButtonFactory.loadIcons(labels[18], labels[19], labels[7]);

        smartToggle = ButtonFactory.createToggleButton(null, lImageIcons, getButtonSize(), "", null, lTooltip, getButtonMargin());

        // The toggle exists but is wired and added only when RenderState.hideUi is set;
        // updateSmartToggle still syncs it either way.
        if(!RenderState.hideUi) {
            return;
        }

        smartToggle.addActionListener((event) -> controller.getApplication().toggleSmartMode());
        add(smartToggle);
    }

    public void updateSmartToggle()
    {
        // Null when the toggle was unavailable or after removeAll.
        if(smartToggle == null) {
            return;
        }

        smartToggle.setSelected(getModel().isSmartMode());
    }

    @Override
    public void removeAll()
    {
        super.removeAll();

        modeToggle = null;
        leftDividerButton = null;
        rightDividerButton = null;
        actionButton = null;
        dockToggle = null;
        layoutToggle = null;
        smartToggle = null;
    }

    private boolean hasLayoutToggle()
    {
        // True only when RenderState.flagX is set and the device is not a touch screen.
        if(!RenderState.flagX || DetectionFlag.TOUCH_SCREEN.isEnabled()) {
            return false;
        }

        return true;
    }

    @Deprecated
    public JToggleButton getLayoutToggle()
    { return layoutToggle; }

    public void initDividerButtons()
    {
        // Assumes a BasicSplitPaneUI whose divider's first two children are JButtons; otherwise
        // the cast or index fails.
        final var pSplitUiBasic = (BasicSplitPaneUI) getSplitPane().getUI();

        final var lTabDividerLeftA = Checks2.getFlowState();

        leftDividerButton = (JButton) pSplitUiBasic.getDivider().getComponent(0);
        leftDividerButton.setVisible(true);
        leftDividerButton.setToolTipText(Messages2.get(labels[11]));
        leftDividerButton.addActionListener(new LeftDividerActionListener(this, controller.getOwner(), labels[29], leftDividerButton));
        leftDividerButton.addMouseListener(new IconRolloverListener(this));

        rightDividerButton = (JButton) pSplitUiBasic.getDivider().getComponent(1);
        rightDividerButton.setVisible(false);
        rightDividerButton.setToolTipText(Messages2.get(labels[22]));
        rightDividerButton.addActionListener(new RightDividerActionListener(this, controller.getOwner(), labels[29], rightDividerButton));
        rightDividerButton.addMouseListener(new SelectedIconRolloverListener(this));

        // With a current access token, the shared flow state is reset to a fresh three-element
        // array.
        if(AccessToken.getCurrent() != null) {
            Checks2.setFlowState(new int[3]);
        }
    }

    public void createDockToggle()
    {
        // Cleared first so an early return leaves null, which setDockSelected and refresh
        // tolerate.
        dockToggle = null;

        if(CollectionUtils.isEmpty(controller.getViews())) {
            return;
        }

        final var lView = (DockableViewer) controller.getView(0);

        final var lImageIcons = ButtonFactory.loadIcons(labels[20], labels[5], labels[30]);

        // The tooltip label depends on whether the model's detail level is VERY_LOW.
        final var altTooltip = new Messages(getModel().getDetailLevel() == DetailLevel.VERY_LOW ? labels[8] : labels[14]);

        dockToggle = ButtonFactory.createToggleButton(Messages.EMPTY, lImageIcons, getButtonSize(), "", null, altTooltip, getButtonMargin());

        if(dockToggle == null) {
            return;
        }

        // Starts selected when the first view already has a dock parent.
        dockToggle.setSelected(lView.getDockParent() != null);

        dockToggle.addActionListener((event) ->
        {
            final var lTabDividerLeftA = Checks2.getFlowState();

            // Selecting loads the view and sets one tooltip; if a flow state exists, it falls
            // through to the other tooltip and startLoading, the same path a deselect takes.
            if(dockToggle.isSelected()) {
                lView.loadView();
                dockToggle.setToolTipText(Messages2.get(labels[17]));

                if(lTabDividerLeftA == null) return;
            }

            dockToggle.setToolTipText(Messages2.get(labels[15]));
            lView.startLoading();
        });
    }

    public void setDockSelected(boolean pDockSelected)
    {
        if(dockToggle != null) {
            dockToggle.setSelected(pDockSelected);
        }
    }

    public void updateLayoutToggle()
    {
        final var lTabDividerLeft = Checks2.getFlowState();

        // Needs both the toggle and the AppContext2 instance.
        if(layoutToggle == null || AppContext2.getInstance() == null) {
            return;
        }

        final var lProperties = AppContext2.getInstance().getProperties();
        // Selection mirrors the controller's split-layout state.
        layoutToggle.setSelected(controller.isSplitLayout());

        // The selected tooltip stays only when no flow state exists; otherwise the other tooltip
        // below overwrites it.
        if(layoutToggle.isSelected()) {
            layoutToggle.setToolTipText(Messages.format(labels[2]));

            if(lTabDividerLeft == null) return;
        }

        layoutToggle.setToolTipText(Messages.format(labels[12]));
    }

    public void toggleModeButton()
    {
        final var lTabDividerLeft = Checks2.getFlowState();

        // Flips the selection in code, then picks the tooltip for the new state.
        modeToggle.setSelected(!modeToggle.isSelected());

        final var lSelected = modeToggle.isSelected();

        // When selected and a flow state exists, the second tooltip replaces the first, matching
        // the deselected one.
        if(lSelected) {
            modeToggle.setToolTipText(Messages2.get(labels[16]));

            if(lTabDividerLeft != null)  {
                modeToggle.setToolTipText(Messages2.get(labels[11]));
            }
        } else {
            modeToggle.setToolTipText(Messages2.get(labels[11]));
        }

        // The controller records the new state.
        persistMode(lSelected);
    }

    private void persistMode(boolean pSelected)
    {
        controller.setModeSelected(pSelected);
    }

    @Override
    public boolean refresh()
    {
        // Only the dock toggle is restyled, and the result is always true.
        final var lNonLowDetail = getModel().getDetailLevel() != DetailLevel.VERY_LOW;

        if(dockToggle != null) {
            updateButton(dockToggle, getButtonStyle(), lNonLowDetail);
        }

        return true;
    }
}
