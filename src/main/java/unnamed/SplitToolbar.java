/*
 * Builds a row of option buttons in a toolbar panel and wires the two arrow buttons of a split
 * pane's divider. The constructor calls initialize, which first sends a create-mode action to the
 * model and then adds the first toggle, the action button, the 3D view toggle, and the second and
 * third toggles, in that order. Touch-screen mode, several app modes and game settings decide
 * which of these are built and added. The button fields are kept so that later update calls can
 * sync selection and tooltips with the model, and removeAll clears them. Every label and tooltip
 * is looked up by index in a static string table that is built once when the class loads.
 */
package unnamed;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Toolbar panel with option toggles and the split pane divider buttons.
 */
public class SplitToolbar extends OptionPanelBase
{
  private static final long serialVersionUID = 1L;
  /**
   * Set by initFirstToggle; toggleFirstToggle uses it without a null check, so that method must
   * not run after removeAll.
   */
  JToggleButton firstToggle = null;
  @Deprecated JButton leftDividerButton = null; // First button of the split pane divider
  @Deprecated JButton rightDividerButton = null; // Second button of the split pane divider
  private JButton actionButton = null;
  private JToggleButton view3DToggle = null; // Docks or undocks the 3D view
  private JToggleButton secondToggle = null;
  private JToggleButton thirdToggle = null;
  private JButton spareButton = null;

  /**
   * Constructor.
   */
  SplitToolbar (AppContext4 ctx, int priority)
  {
    super(ctx, priority);
    initialize ();
  }

  /**
   * Creates and adds the buttons of this panel.
   *
   * @return boolean
   */
  @Override // OptionPanelBase
  public final boolean initialize ()
  {
    // This runs before any button is built, so it takes effect even if a later init step throws.
    getModel().perform (ActionType.SET_ITEM_CREATE_MODE_CLASS, null);
    try
    {
      // Container.add appends, so this call order is also the left-to-right order of the buttons.
      initFirstToggle ();
      initActionButton ();
      addView3DToggle ();
      initSecondToggle ();
      initThirdToggle ();
      return true;
    } catch (Exception e)
    {
      // The full stack trace goes only to debug output, while the error level gets just the
      // message.
      Log.logger.debug (Log.stackTrace(e));
      Log.logger.error (e.getLocalizedMessage ());
      return false;
    }
  }

  /**
   * Creates and adds first toggle.
   */
  private void initFirstToggle ()
  {
    String optA = strings[33];
    String optB = strings[15];
    String optC = strings[19];
    String optD = strings[10];
    List buttons = ButtonFactory.toList(optA, optB, optC, optD);

    // In touch mode the same message object is passed for both the selected and the deselected
    // state.
    Messages optASel = Messages.EMPTY;
    Messages optBSel = new Messages (strings[11]);
    if (AppMode.TOUCH_SCREEN.isEnabled())
    {
      optASel = new Messages(strings[26]);
      optBSel = optASel;
    }

    firstToggle = ButtonFactory.createToggle (optASel, buttons, getButtonStyle(), "", null, optBSel, getButtonHandler());
    if (AppMode.TOUCH_SCREEN.isEnabled())
      firstToggle.setFont(buttonFont);
    // The listener gets the split pane and both messages, so it can react to changes in the item
    // state.
    SplitToggleListener action = new SplitToggleListener (this, getSplitPane(), strings[24], firstToggle, optASel, optBSel);
    firstToggle.addItemListener (action);
    add (firstToggle);
  } // initFirstToggle

  /**
   * Creates the action button.
   */
  private void initActionButton ()
  {
    Messages optSel = Messages.EMPTY;
    Messages optDeSel = new Messages(strings[17]);
    if (AppMode.TOUCH_SCREEN.isEnabled())
    {
      optSel = new Messages(strings[29]);
      optDeSel = optSel;
    }

    String optA = strings[7];
    String optB = strings[30];
    String optC = strings[0];
    List buttons = ButtonFactory.toList(optA, optB, optC);

    actionButton = ButtonFactory.createButton(optSel, buttons, getButtonStyle(), "", null, optDeSel, getButtonHandler());
    if (AppMode.TOUCH_SCREEN.isEnabled())
      actionButton.setFont(buttonFont);
    actionButton.addActionListener (new ButtonAction (this, controller.getActionSource(), strings[2], actionButton));
    add (actionButton);
  } // initActionButton

  /**
   * Create and add view 3D toggle button.
   */
  private void addView3DToggle ()
  {
    // The toggle is created lazily and reused while the field is non-null; removeAll resets the
    // field, so the next call builds a new one.
    if (AppMode.TOUCH_SCREEN.isEnabled() || !AppMode.view3D.isEnabled())
      return;
    if (view3DToggle == null)
      createView3DToggle ();
    add (view3DToggle);
    // Writes the controller's current 3D state back through its setter right after the toggle is
    // added.
    controller.set3DState (controller.get3DState());
  }

  /**
   * Create and add second toggle button.
   */
  private void initSecondToggle ()
  {
    if (AppMode.TOUCH_SCREEN.isEnabled())
      return;
    String optA = strings[22];
    String optB = strings[16];
    String optC = strings[25];
    List buttons = ButtonFactory.toList(optA, optB, optC);
    // The toggle is built even when it is not added, so updateSecondToggle can still sync its
    // selection.
    secondToggle = ButtonFactory.createToggle(Messages.EMPTY, buttons, getButtonStyle(), "", null,
                                   new Messages(strings[23]), getButtonHandler());
    if (isSecondToggleEnabled())
    {
      secondToggle.addActionListener (e -> controller.toggleSecondOption());
      add (secondToggle);
    }
  } // initSecondToggle

  private boolean isAvailable()
  {
    // For the DISTRIB edition with a locked document, MSCREATOR mode no longer counts. Only
    // touch-screen or smart-only mode makes the third toggle available.
    if (EditionUtil.getEdition().equals(EdfMode.DISTRIB) && !controller.getDocument().isUnlocked())
      return AppMode.anyEnabled(AppMode.TOUCH_SCREEN, AppMode.SMART_ONLY);
    return AppMode.anyEnabled(AppMode.TOUCH_SCREEN, AppMode.MSCREATOR, AppMode.SMART_ONLY);
  }

  private void initThirdToggle ()
  {
    if (!isAvailable())
      return;

    Messages deSelText = new Messages (strings[32]);
    String optA = strings[3];
    String optB = strings[8];
    String optC = strings[1];
    List buttons = ButtonFactory.toList(optA, optB, optC);
    // A null selected message is passed here, where the other buttons use Messages.EMPTY.
    thirdToggle = ButtonFactory.createToggle (null, buttons, getButtonStyle(), "", null,
                                    deSelText, getButtonHandler());
    // The toggle exists whenever isAvailable is true, but it is wired and shown only when
    // showBossBar is set.
    if (GameSettings.showBossBar)
    {
      thirdToggle.addActionListener(event -> controller.getDocument().toggleThirdOption());
      add(thirdToggle);
    }
  }

  /**
   * Updates the third toggle from the model.
   */
  public void updateThirdToggle ()
  {
    if (thirdToggle != null)
      thirdToggle.setSelected (getModel().isThirdOptionOn());
  } // updateThirdToggle

  @Override // Container
  public void removeAll ()
  {
    // Nulling the fields makes the null-checking update methods do nothing until initialize runs
    // again.
    super.removeAll();
    firstToggle = null;
    leftDividerButton = null;
    rightDividerButton = null;
    actionButton = null;
    view3DToggle = null;
    secondToggle = null; // JToggleButton
    thirdToggle = null;
  } // removeAll

  // A convenient shortcut
  private boolean isSecondToggleEnabled ()
  {
    return GameSettings.showBubbles && !AppMode.TOUCH_SCREEN.isEnabled();
  } // isSecondToggleEnabled

  @Deprecated
  public JToggleButton getSecondToggle ()
  {
    return secondToggle;
  } // getSecondToggle

  /**
   * JSplitPane divider component is not accessible directly.
   *
   * It should be gotten from BasicSplitPaneUI class
   */
  public void setupDividerButtons ()
  {
    // Throws ClassCastException if the split pane's UI is not a BasicSplitPaneUI.
    BasicSplitPaneUI ui = (BasicSplitPaneUI) getSplitPane().getUI ();

    // Get buttons in the divider
    // Both components are JButton actually

    // LEFT BUTTON =============================================================
    leftDividerButton = (JButton) ui.getDivider().getComponent (0);
    String category = OptionPanelBase.getCategory();
    // The left divider button starts visible and the right one starts hidden.
    leftDividerButton.setVisible (true);
    leftDividerButton.setToolTipText (Messages2.get(strings[5]));
    leftDividerButton.addActionListener (
        new LeftDividerAction (this, controller.getActionSource(), strings[21], leftDividerButton));
    leftDividerButton.addMouseListener (new LeftDividerMouse (this));

    // RIGHT BUTTON ============================================================
    rightDividerButton = (JButton) ui.getDivider().getComponent (1);
    rightDividerButton.setVisible (false);
    rightDividerButton.setToolTipText (Messages2.get(strings[18]));
    rightDividerButton.addActionListener (
        new LeftDividerAction (this, controller.getActionSource(), strings[21], rightDividerButton));
    rightDividerButton.addMouseListener (new RightDividerMouse (this));
    //assign an empty string to the category
    if (Environment.shouldResetCategory())
      OptionPanelBase.setCategory("");
  } // setupDividerButtons

  /**
   * 3D view button initialization.
   */
  public void createView3DToggle ()
  {
    // Cleared first, so if there are no dockables or the factory returns null, the field stays
    // null and the setters skip it.
    view3DToggle = null;
    if (CollectionUtils.isEmpty(controller.getDockables()))
      return;

    final Dockable dockable = controller.getDockable(0);

    String optA = strings[13];
    String optB = strings[12];
    String optC = strings[31];
    List buttons = ButtonFactory.toList(optA, optB, optC);

    String showTip = strings[6];
    PerformanceLevel performanceLevel = getModel().getPerformanceLevel();
    // At VERY_LOW performance, a different deselected message is used.
    if (performanceLevel == PerformanceLevel.VERY_LOW)
      showTip = strings[27];

    view3DToggle = ButtonFactory.createToggle(Messages.EMPTY, buttons, getButtonStyle(), "", null,
                                    new Messages(showTip), getButtonHandler());
    if (view3DToggle == null)
      return;
    // The initial selection mirrors whether the first dockable currently has a dock parent.
    view3DToggle.setSelected (dockable.getDockParent() != null);
    view3DToggle.addActionListener (event ->
    {
      String spareButtonCategory = OptionPanelBase.getCategory();
      // When the toggle is selected, it docks and sets the strings[28] tooltip. If the category is
      // null, execution falls through, so the tooltip becomes strings[14] and undock also runs.
      if (view3DToggle.isSelected ())
      {
        dockable.dock ();
        view3DToggle.setToolTipText (Messages2.get(strings[28]));
        if (spareButtonCategory != null)
          return;
      }
      view3DToggle.setToolTipText (Messages2.get(strings[14]));
      dockable.undock ();
    });
  } // createView3DToggle

  /**
   * Sets the state of the 3D view toggle.
   *
   * @param selected
   *          boolean
   */
  public void setView3DSelected (boolean selected)
  {
    if (view3DToggle != null)
      view3DToggle.setSelected (selected);
  } // setView3DSelected

  /**
   * Updates the second toggle from the current context
   */
  public void updateSecondToggle ()
  {
    String spareButtonCategory = OptionPanelBase.getCategory();
    // Returns with no change when the toggle was never built or no Settings2 instance exists. The
    // on/off value comes from Settings2's context, not this panel's controller.
    if (secondToggle == null || Settings2.getInstance() == null)
      return;

    AppContext4 appCtx = Settings2.getInstance().getContext();
    secondToggle.setSelected (appCtx.isSecondOptionOn());

    // The strings[4] tooltip stays only when the toggle is selected and the category is non-null;
    // every other case ends with strings[20].
    if (secondToggle.isSelected ())
    {
      secondToggle.setToolTipText (Messages.format (strings[4], new Object[0]));
      if (spareButtonCategory != null)
        return;
    }
    secondToggle.setToolTipText (Messages.format (strings[20], new Object[0]));
  } // updateSecondToggle

  /**
   * Toggles first toggle
   */
  public void toggleFirstToggle ()
  {
    String spareButtonCategory = OptionPanelBase.getCategory();
    // setSelected fires the item listeners registered in initFirstToggle whenever the state
    // changes.
    firstToggle.setSelected (!firstToggle.isSelected());

    boolean state = firstToggle.isSelected();
    // The tooltip ends as strings[9] only when the toggle is now selected and the category is
    // non-null; otherwise it ends as strings[5].
    if (state)
    {
      firstToggle.setToolTipText (Messages2.get(strings[9]));
      if (spareButtonCategory == null)
        firstToggle.setToolTipText (Messages2.get(strings[5]));
    } else
      firstToggle.setToolTipText (Messages2.get(strings[5]));
    applyState (state);
  } // toggleFirstToggle

  /**
   * Applies state of the first toggle to main application
   *
   * @param state
   *          boolean
   */
  private void applyState (boolean state)
  {
    // Pushes the new first-toggle state to the controller; it is called only after the tooltip is
    // set.
    controller.setFirstOption(state);
  } // applyState

  /**
   * Updates the 3D view toggle for the current performance level.
   */
  @Override // OptionPanelBase
  public boolean updatePerformanceState()
  {
    PerformanceLevel level = getModel().getPerformanceLevel();
    // True for every level except VERY_LOW.
    boolean middle3DPerformance = level != PerformanceLevel.VERY_LOW;

    if (view3DToggle != null)
      updateToggle(view3DToggle, getModel().get3DState(), middle3DPerformance);

    // Always reports success, whether or not the 3D toggle exists.
    return true;
  } // updatePerformanceState

  /**
   * Filled once by the static block below and indexed from 0 to 33 by the button code.
   */
  private static final String[] strings;

  // Decodes the string table
  static
  {
    // Holds 34 entries, one for each index from 0 to 33.
    String[] decoded = new String[34];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    // The first block starts with a part length of 14 and key 70; the second block uses 27 and key
    // 66.
    int partLength = 14;
    int index = -1;
    int key = 70;
    boolean secondBlock = false;
    while (true)
    {
      // Index starts at -1 and is pre-incremented, so the first part starts at 0. After each part,
      // index points at a char that holds the next part's length, and the next increment skips
      // past it.
      index++;
      char[] chars = encoded.substring(index, index + partLength).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        // Each char is XORed with key ^ mask, where the mask cycles on pos % 7. For example, at
        // pos 3 in the first block the factor is 70 ^ 67 = 5.
        switch (pos % 7)
        {
          case 0:
            mask = 54;
            break;
          case 1:
            mask = 5;
            break;
          case 2:
            mask = 12;
            break;
          case 3:
            mask = 67;
            break;
          case 4:
            mask = 76;
            break;
          case 5:
            mask = 111;
            break;
          default:
            mask = 125;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      // Each decoded part is interned and stored in order, so the table index equals the part's
      // position across both blocks.
      decoded[count++] = new String(chars).intern();
      if ((index += partLength) < encodedLength)
      {
        partLength = encoded.charAt(index);
        continue;
      }
      // The loop ends only after the second block runs out of parts.
      if (secondBlock)
        break;
      // Resets the cursor state so the same loop decodes the second block with its own length and
      // key.
      encoded = "";
      encodedLength = encoded.length();
      partLength = 27;
      index = -1;
      key = 66;
      secondBlock = true;
    }
    // Published once, after both blocks are fully decoded.
    strings = decoded;
  }
}
