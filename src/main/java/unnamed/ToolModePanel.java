/*
 * Builds a Swing panel of radio buttons that switch the application's tool mode, laid out left to
 * right with wrapping. In the read-only path, buildControls runs a fixed sequence of add methods.
 * Otherwise, loadButtonsFromConfig turns configuration entries into buttons and fills the parallel
 * lists buttons, labels, codes and extras, all indexed together. Clicks on configured buttons go
 * through actionPerformed, selectCommand, selectButton and tryApply, and updateButtonStates then
 * sets selection and enabled state on every button and on the shared preview tool bar. All text
 * comes from a string table filled once at class load. previewPanel and items are static, so every
 * instance shares them, and each createPreview or loadItems call replaces them.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

/**
 * Panel with radio buttons to select the tool mode.
 */
public class ToolModePanel extends Checks2
        implements ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the 72 decoded entries that every label, command, log message and suffix in this class
     * indexes into, so each index used here must match the order of the encoded data.
     */
    private static final String[] STRINGS;

    /**
     * Holds the same string as STRINGS[71], the command for which updateButtonStates turns the
     * preview tool bar's arrow off.
     */
    private static final String ARROW_LOCK_COMMAND;

    // Decodes the string table: two encoded blocks, each with its own
    // seed and first entry length; every further entry length is the
    // character just before that entry
    static {
        // The size 72 covers every index the class reads, up to 71; count fills the slots in
        // decode order, with block 0 first.
        String[] table = new String[72];
        int count = 0;
        for (int block = 0; block < 2; block++) {
            String data = block == 0 ? "" : "";
            int length = block == 0 ? 17 : 6;
            int seed = block == 0 ? 7 : 81;
            // Starting at -1 lets the pos++ at the top of the loop reach 0 for the first entry,
            // and for later entries step past the length character read at the end of the previous
            // round.
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + length)
                        .toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int key;
                    // The mask repeats every seven characters and restarts for each entry; for
                    // example, block 0 XORs characters 0 and 7 of an entry with 7 ^ 26 = 29.
                    switch (index % 7) {
                        case 0:
                            key = 26;
                            break;
                        case 1:
                            key = 93;
                            break;
                        case 2:
                            key = 66;
                            break;
                        case 3:
                            key = 105;
                            break;
                        case 4:
                            key = 108;
                            break;
                        case 5:
                            key = 44;
                            break;
                        default:
                            key = 65;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                }
                // Interning lets equal decoded strings share one instance, although the
                // comparisons in this class use equals.
                table[count++] = new String(chars).intern();
                pos += length;
                // Reaching the end of the block's data ends that block, and the next block starts
                // over with its own seed and first length.
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
            }
        }
        STRINGS = table;
        ARROW_LOCK_COMMAND = STRINGS[71];
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Whether only a reduced set of tool mode buttons is built.
     */
    protected boolean readOnly = false;

    /**
     * Stays null until initialize runs in read-only mode or removeAll replaces it.
     * addRadioButtonWithCommand adds every button to this group, so one must exist before any add
     * method runs, and selecting one grouped button clears the others.
     */
    @Nullable
    private ButtonGroup buttonGroup = null;

    /**
     * Set by addDefaultButton and dereferenced by selectDefault, which is why buildControls adds
     * the default button before selecting it.
     */
    private JRadioButton defaultButton;

    /**
     * Filled only by loadButtonsFromConfig, in step with labels, codes and extras; selectButton
     * relies on index i meaning the same configuration entry in all four lists.
     */
    @Deprecated
    private List<JRadioButton> buttons
            = new ArrayList<>();

    @Deprecated
    private List<String> labels
            = new ArrayList<>();

    /**
     * Holds -1 for entries without a fifth field; tryApply never refuses a code that is not
     * positive.
     */
    @Deprecated
    private List<Integer> codes
            = new ArrayList<>();

    /**
     * Holds an empty string when the entry has no sixth field; selectButton passes it to tryApply
     * as the command.
     */
    @Deprecated
    private List<String> extras
            = new ArrayList<>();

    /**
     * Replaced only by selectCommand, and only with a command other than STRINGS[6], the default
     * button's command.
     */
    public String selectedCommand
            = STRINGS[51];

    /**
     * Created by createPreview; updateButtonStates dereferences it, so it must exist before button
     * states are updated in the non-read-only path.
     */
    private static ActionToolBar previewPanel;
    private static List<ButtonFactory> items;

    public static ActionToolBar getPreviewPanel() {
        return previewPanel;
    }

    public static List<ButtonFactory> getItems() {
        return items;
    }

    /**
     * Runs initialize before readOnly is taken from the context, so initialize sees the value
     * readOnly holds at that moment, not the context's.
     */
    ToolModePanel(
            AppContext5 context,
            final int position) {
        super(context, position);
        this.initialize();
        this.readOnly = getContext().isReadOnly();
        var layout = new WrapLayout(FlowLayout.LEFT);
        this.setLayout(layout);
    }

    /**
     * Returns true on every path, including after a caught exception, so callers cannot tell from
     * the result that loading failed.
     */
    @Override
    public final boolean initialize() {

        if (this.readOnly) {
            this.buttonGroup = new ButtonGroup();
        }

        // Puts the context into the class item-creation mode before any button is built.
        getContext().execute(ActionType.SET_ITEM_CREATE_MODE_CLASS, null);

        try {

            if (this.isReadOnly()) {
                Log.logger.info(
                    STRINGS[8]);
                this.buildControls();
                return true;
            }

            // Create panel from configuration
            this.loadButtonsFromConfig();

        } catch (Exception err) {
            // Logs the failure without rethrowing, so the panel keeps whatever buttons were added
            // before the exception.
            Log.logger.error(STRINGS[56]);
            Log.logger.error(err.getLocalizedMessage());
        }

        return true;
    }

    /**
     * Reads a list of strings from AppConfig under key STRINGS[17]. Each entry is split into a
     * label, a command, an icon base name, help text, an optional numeric code and an optional
     * extra command. Entries with fewer than four fields, or with a code that does not parse, are
     * skipped.
     */
    @Deprecated
    private void loadButtonsFromConfig() {
        AppConfig buttonMap =
                AppConfig.getInstance();

        List<String> buttonConfig =
            (List<String>) buttonMap
                .get(STRINGS[17]);

        buttonConfig.forEach((data) -> {
            var frameConfig = data.split("");

            if (frameConfig == null
                    || frameConfig.length < 4) {
                return;
            }

            String label = frameConfig[0].trim();
            String command = frameConfig[1].trim();
            String image = frameConfig[2].trim();
            Messages flag = new Messages(
                    null,
                    frameConfig[3].trim());
            int code = -1;
            if (frameConfig.length
                >= 5) {
                try {
                    code = Integer
                        .parseInt(
                            frameConfig[4]
                                .trim());
                } catch (Exception err) {
                    // Returning from the lambda skips only this entry, and none of the four lists
                    // gets a value for it, so the lists stay aligned.
                    return;
                }
            }
            String extra = String.valueOf("");
            if (frameConfig.length
                >= 6) {
                extra = frameConfig[5]
                    .trim();
            }
            // Three icon frames are loaded: the base image and two suffixed variants.
            String[] frames = new String[] {
                image,
                image + STRINGS[69],
                image + STRINGS[49] };
            var iconFrames =
                ButtonFactory.loadIcons(
                    frames);
            // An entry with code 3202 creates the preview tool bar in place of a button and is
            // left out of the parallel lists.
            if (code == Integer.valueOf(
                3202)) {
                this.createPreview();
                return;
            }
            JRadioButton button = ButtonFactory.createRadioButton(
                    Messages.NONE,
                    iconFrames,
                    this.getButtonStyle(),
                    command, null,
                    flag,
                    this.getIconSize());
            // The panel itself listens, so clicks on configured buttons reach actionPerformed.
            button.addActionListener(
                this);
            // Only the entry whose command equals the default command STRINGS[6] starts selected.
            button.setSelected(
                command.equals(
                    STRINGS[6]));
            this.buttons
                .add(button);
            // A code-3425 button is shown only when the RFTAG flag is on, but it is still added to
            // buttons and the other lists, so indices stay aligned.
            if (code
                    == Integer
                        .valueOf(
                            3425)) {
                if (DetectionFlag
                    .RFTAG
                    .isEnabled()) {
                    this.add(
                        button);
                }
            } else {
                this.add(button);
            }
            this.labels.add(
                label);
            this.codes.add(
                code);
            this.extras
                .add(extra);
        });
    }

    /**
     * Sources other than radio buttons count as selected. A radio button that has just been
     * deselected sets the tool mode back to the context's default.
     */
    @Override
    public void actionPerformed(
            final ActionEvent event) {
        boolean selected;

        if ((Object) event.getSource()
                instanceof JRadioButton) {
            JRadioButton source = (JRadioButton) event.getSource();
            selected = source.isSelected();
        } else {
            selected = true;
        }

        if (selected) {
            this.selectCommand(
                event.getActionCommand());
        } else {
            this.getContext().setToolMode(
                this.getContext().getDefaultToolMode());
        }
    }

    @Override
    public void removeAll() {
        // A fresh group means buttons added after clearing are not exclusive with buttons that
        // were removed.
        this.buttonGroup =
            new ButtonGroup();
        super.removeAll();
    }

    /**
     * Build controls
     */
    private void buildControls() {
        // Adding the default button first lets selectDefault follow it. When readOnly is true,
        // only the default, quaternary, size and reset buttons are built, plus redo in extended
        // mode, because the other methods return early.
        this.addDefaultButton();
        this.selectDefault();
        this.addPrimaryModeButton();
        this.addSecondaryModeButton();
        this.addTertiaryModeButton();
        this.addQuaternaryModeButton();
        this.addSizeButton();
        this.addSpacingButton();
        this.addGridButton();
        this.addAxisButton();
        this.addSnapButton();
        this.addPreviewButton();
        this.addLightButton();
        this.addShadowButton();
        this.addMaterialButton();
        this.addTextureButton();
        this.addOutlineButton();
        this.addWireframeButton();
        this.addResetButton();
        this.addUndoButton();
        this.addRedoButton();
    }

    /**
     * Code 0 is not positive, so tryApply never refuses the default button.
     */
    public void addDefaultButton() {
        this.defaultButton =
            this.addRadioButton(
                STRINGS[11],
                STRINGS[6],
                0);
    }

    public void addPrimaryModeButton() {
        if (this.readOnly) {
            return;
        }
        // Uses code 3202, the same code that makes a configuration entry build the preview tool
        // bar.
        this.addRadioButton(STRINGS[44],
            STRINGS[28],
            3202);
    }

    public void addSecondaryModeButton() {
        if (this.readOnly) {
            return;
        }
        this.addRadioButton(STRINGS[60],
            STRINGS[66],
            3204);
    }

    public void addTertiaryModeButton() {
        if (this.readOnly) {
            return;
        }
        this.addRadioButton(STRINGS[63],
            STRINGS[0],
            3203);
    }

    public void addQuaternaryModeButton() {
        this.addRadioButton(STRINGS[41],
                STRINGS[9], 3201);
    }

    public void addSizeButton() {
        // Size, spacing, grid and axis all use code 3105 and differ only in their post-action
        // command, or in having none.
        this.addRadioButtonWithCommand(
                STRINGS[23],
                STRINGS[10],
                3105, STRINGS[12]);
    }

    public void addSpacingButton() {
        if (this.readOnly) {
            return;
        }
        this.addRadioButton(
            STRINGS[26],
            STRINGS[53],
            3105);
    }

    public void addGridButton() {
        if (this.readOnly) {
            return;
        }
        this.addRadioButtonWithCommand(
            STRINGS[14],
            STRINGS[37],
            3105, STRINGS[20]);
    }

    public void addAxisButton() {
        if (this.readOnly) {
            return;
        }
        this.addRadioButtonWithCommand(
            STRINGS[1],
            STRINGS[34],
            3105, STRINGS[68]);
    }

    public void addSnapButton() {
        if (this.readOnly) {
            return;
        }
        this.addRadioButton(
            STRINGS[24],
            STRINGS[42],
            3306);
    }

    public void addPreviewButton() {
        if (this.readOnly) {
            return;
        }
        // Built only while the VolumeObjectCreation flag is on, which is checked once at build
        // time.
        if (DetectionFlag
            .VolumeObjectCreation
            .isEnabled()) {
            this.addRadioButtonWithCommand(
                STRINGS[64],
                STRINGS[57],
                3430, STRINGS[21]);
        }
    }

    public void addLightButton() {
        if (this.readOnly) {
            return;
        }
        // Light and shadow share code 3430 with the preview button and differ by post-action
        // command.
        this.addRadioButtonWithCommand(
            STRINGS[35],
            STRINGS[59],
            3430, STRINGS[36]);
    }

    public void addShadowButton() {
        if (this.readOnly) {
            return;
        }
        this.addRadioButtonWithCommand(
            STRINGS[19],
            STRINGS[2],
            3430, STRINGS[4]);
    }

    public void addMaterialButton() {
        if (this.readOnly) {
            return;
        }
        if (DetectionFlag
            .VolumeObjectCreation
            .isEnabled()) {
            this.addRadioButtonWithCommand(
                STRINGS[58],
                STRINGS[48],
                3413, STRINGS[46]);
        }
    }

    public void addTextureButton() {
        if (this.readOnly) {
            return;
        }
        if (DetectionFlag
            .VolumeObjectCreation
            .isEnabled()) {
            // Uses code 3408, the same code as the undo button.
            this.addRadioButton(
                STRINGS[70],
                STRINGS[3],
                3408);
        }
    }

    public void addOutlineButton() {
        if (this.readOnly) {
            return;
        }
        this.addRadioButtonWithCommand(
            STRINGS[39],
            STRINGS[61],
            3424, STRINGS[62]);
    }

    public void addWireframeButton() {
        if (this.readOnly) {
            return;
        }
        if (DetectionFlag
            .RFTAG
            .isEnabled()) {
            this.addRadioButtonWithCommand(
                STRINGS[29],
                STRINGS[32],
                3425, STRINGS[15]);
        }
    }

    public void addResetButton() {
        // Has no readOnly guard, so it appears in both modes.
        this.addRadioButton(STRINGS[47],
                STRINGS[30], 1005);
    }

    public void addUndoButton() {
        if (this.readOnly) {
            return;
        }
        if (this.getContext().isExtendedMode()) {
            this.addRadioButtonWithCommand(
                STRINGS[22],
                STRINGS[45],
                3408, STRINGS[65]);
        }
    }

    public void addRedoButton() {
        // Has no readOnly guard, only the extended-mode check.
        if (this.getContext().isExtendedMode()) {
            this.addRadioButton(
                STRINGS[43],
                STRINGS[50],
                1002);
        }
    }

    public void selectDefault() {
        // Throws if addDefaultButton has not run yet.
        this.defaultButton
            .setSelected(true);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public JRadioButton addRadioButton(
        @NonNull String commandName,
        @NonNull String actionCommand,
        final int actionIndex) {
        // Delegates with no post-action command.
        return this.addRadioButtonWithCommand(
                commandName, actionCommand,
                actionIndex, null);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public JRadioButton addRadioButtonWithCommand(
        @NonNull String commandName,
        @NonNull String actionCommand,
        final int actionIndex,
        @Nullable String postActionCommand) {
        // Builds the help text from prefix STRINGS[54] followed by the action command.
        var helpText = new Messages(
            STRINGS[54] + actionCommand);
        String[] iconPaths = new String[] {
                commandName,
                commandName + STRINGS[7],
                commandName + STRINGS[25] };
        var iconFrames =
                ButtonFactory.loadIcons(iconPaths);

        var button = ButtonFactory.createRadioButton(
                    Messages.NONE,
                    iconFrames,
                    this.getButtonStyle(),
                    actionCommand,
                    null, helpText,
                    this.getIconSize());
        // Only this listener is added here, not the panel, so these buttons call tryApply directly
        // and do not go through actionPerformed or selectCommand. The current entity is read at
        // click time, and -1 stands for no entity.
        button.addActionListener((_event) -> {
            var dataModel = getContext()
                    .getCurrentEntity();
            int crtEntId = dataModel == null
                    ? -1
                    : dataModel.getTypeCode();

            tryApply(
                    crtEntId,
                    actionIndex,
                    postActionCommand);
        });

        // Adds the button to the exclusive group before the panel so that selecting it clears the
        // other grouped buttons.
        this.buttonGroup.add(button);
        this.add(button);
        return button;
    }

    /**
     * Creates the preview tool bar from the
     * workspace entries.
     */
    public void createPreview() {

        // Sizes each tool bar cell as the icon size plus 24 wide and plus 8 high; a 32-pixel icon
        // gives 56 by 40. loadItems must run first because the tool bar reads the static items
        // list.
        var connItemSize = getIconSize();
        List<ItemEntry> connections = Workspace.getInstance().getLibrary()
                .getEntries();
        this.loadItems(connections);

        previewPanel = new ActionToolBar(items,
                new Dimension(
                    connItemSize + 24,
                    connItemSize + 8));

        this.add(previewPanel);
    }

    /**
     * Loads the items for the preview
     * tool bar.
     */
    public void loadItems(
            List<ItemEntry> connections) {

        // Starts a new list on each call, replacing the one any earlier tool bar was built from.
        items = new ArrayList<>();
        final Converter converter = AppContext4.getInstance().getConverter();
        final Path entityFolder = AppDirs.getInstance().getEntityFolder(
            converter);

        // An empty library still yields exactly one item, which points at the entity folder.
        if(connections.isEmpty()) {
            addItem(entityFolder);
            return;
        }

        final Converter converter2 = AppContext4.getInstance().getConverter();
        var objectsFolder = AppContext.getInstance().getObjectsFolder(
            converter2);

        for (var c : connections) {
            // Builds each entry's path as objects folder / folder / name; folder "a" and name "b"
            // give objectsFolder/a/b.
            var fullPath = objectsFolder.resolve(
                    c.getFolder())
                    .resolve(c.getName());
            // Each entry becomes an enabled JButton item with its own action bound to this panel.
            var thumb =
                    new ButtonFactory(
                            new IconKey(c.getName()),
                            new Messages(STRINGS[40]),
                            "",
                            fullPath.toString(),
                            this.getIconSize(),
                            EditState.ENABLED,
                            true,
                            JButton.class,
                            null, null,
                            this.createItemAction());
            items.add(thumb);
        }
    }

    private void addItem(Path entityFolder) {
        // Builds the path by appending suffix STRINGS[13] to the folder as text, not through
        // Path.resolve.
        var thumb =
                new ButtonFactory(
                        new IconKey(AppPaths.lookup(
                                STRINGS[18])),
                        new Messages(STRINGS[38]),
                        "",
                        entityFolder
                                + STRINGS[13],
                        this.getIconSize(),
                        EditState.ENABLED,
                        true,
                        JButton.class,
                        null, null,
                        this.createItemAction());
        items.add(thumb);
    }

    private Action createItemAction() {
        // Returns a new action bound to this panel with an empty name on every call.
        return new IconNameAction(this, "");
    }

    @Override
    public boolean updateVisibility() {

        // In read-only mode visibility is delegated and the configured button list is not touched.
        if (this.readOnly) {
            this.updateDefaultVisibility();
            return true;
        }

        this.buttons.forEach((button) -> {
            var action =
                    button.getActionCommand();

            // A button that matches no prefix stays visible. When several prefixes match, the last
            // matching check decides, because each one overwrites isVisible.
            boolean isVisible = true;
            if (action.startsWith(
                STRINGS[31])) {
                isVisible = DetectionFlag
                    .CloudSegmentation
                    .isEnabled();
            }
            if (action.startsWith(
                STRINGS[5])) {
                isVisible = DetectionFlag
                    .VolumeObjectCreation
                    .isEnabled();
            }
            if (action.startsWith(
                STRINGS[55])) {
                isVisible = DetectionFlag
                    .VolumeObjectCreation
                    .isEnabled();
            }
            if (action.startsWith(
                STRINGS[67])) {
                isVisible = DetectionFlag
                    .VolumeObjectCreation
                    .isEnabled();
            }
            if (action.startsWith(
                STRINGS[33])) {
                isVisible = DetectionFlag
                    .VolumeObjectCreation
                    .isEnabled();
            }
            if (action.startsWith(
                STRINGS[16])) {
                isVisible = getContext()
                    .isExtendedMode();
            }
            if (action.startsWith(
                STRINGS[27])) {
                isVisible = getContext()
                    .isExtendedMode();
            }
            // Visibility and enabled state always change together, so a hidden button is also
            // disabled.
            button.setVisible(isVisible);
            button.setEnabled(isVisible);
        });

        return true;
    }

    @Deprecated
    public void selectCommand(String command) {

        // Reads the entity type code once before the scan, with -1 when there is no entity.
        var dataModel = this.getContext().getCurrentEntity();
        int crtEntId = dataModel == null
                ? -1
                : dataModel.getTypeCode();

        for (int index = 0;
                index < this.buttons.size();
                index++) {
            var button =
                    this.buttons.get(index);
            var buttonCmd =
                    button.getActionCommand();
            // After a refusal, command becomes the default command, so any later button with the
            // original command no longer matches.
            if (command.equals(buttonCmd)) {
                boolean applied = this.selectButton(
                        crtEntId, index,
                        button);
                if (!applied) {
                    command = STRINGS[6];
                }
            }
        }
        // Runs with the possibly replaced command, so a refused selection falls back to the
        // default button's state.
        this.updateButtonStates(command);
        if (command != null) {
            // The default command is never stored in selectedCommand, so it keeps the last
            // non-default command.
            if (!command
                .equals(STRINGS[6])) {
                this.selectedCommand = command;
            }
        }
    }

    @Deprecated
    public boolean selectButton(
            int crtEntId,
            int index,
            JRadioButton button) {
        // Index must be a position in buttons; codes and extras are read at the same position.
        int code = this.codes.get(index);
        String cmd = this.extras.get(index);
        boolean applied = tryApply(
                crtEntId,
                code, cmd);
        if (applied) {
            button.setSelected(
                true);
        }
        return applied;
    }

    /**
     * Refuses a positive code that equals the
     * current entity's code.
     */
    public boolean tryApply(
            int crtEntId,
            int code, String cmd) {
        // A code that is not positive is always passed on to context.apply. For example, code 3202
        // with entity code 3202 returns false without calling apply, while entity code -1 never
        // blocks a positive code.
        boolean allow = true;
        if (code > 0) {
            if (code == crtEntId) {
                allow = false;
            }
        }
        if (!allow) {
            return false;
        }
        return this.getContext().apply(
                code, cmd);
    }

    /**
     * Updates the selected and enabled state
     * of the buttons for the given command.
     */
    public void updateButtonStates(
            String command) {

        // In read-only mode the only change is reselecting the default button when the default
        // command arrives.
        if (this.readOnly) {
            if (STRINGS[6].equals(command)) {
                this.selectDefault();
            }
            return;
        }

        var instance = ManipulatorState
                .getInstance();

        var wo = AppContext3.getSelection();

        // Manipulator modes only count while
        // something is selected
        boolean hasSelection = wo != null;

        boolean isRotate = false;
        boolean isTranslate = false;
        // A missing manipulator state counts as neither rotating nor translating.
        if (instance != null) {
            switch (instance.mode) {
                case TRANSLATE:
                    isTranslate = hasSelection;
                    break;
                case ROTATE:
                    isRotate = hasSelection;
                    break;
                default:
                    break;
            }
        }
        // A null command returns after the manipulator check, leaving every button as it was.
        if(command == null) {
            return;
        }
        // All buttons are enabled only in the
        // selection command with no active
        // manipulator mode
        final boolean lock = !this.getContext().isCreationMode()
                && !isRotate && !isTranslate
                && command.equals(
                    STRINGS[6]);

        // For example, with command STRINGS[6], no creation mode and no active manipulator, lock
        // is true and every button is enabled; with any other command, only buttons with that
        // command, plus the default button, stay enabled.
        this.buttons.forEach((button) -> {
            var buttonCommand = button
                    .getActionCommand();
            button.setSelected(
                buttonCommand
                    .equals(command));
            // The default-command button stays enabled, so the user can always return to it.
            if (buttonCommand.equals(
                STRINGS[6])) {
                button.setEnabled(true);
                return;
            }
            button.setEnabled(
                lock
                    || buttonCommand
                        .equals(command));
        });
        // The preview tool bar is enabled under lock or for command STRINGS[52]. Its arrow is
        // turned off for STRINGS[71] but is not turned back on anywhere in this class.
        previewPanel.setEnabled(lock
                || command.equals(
                    STRINGS[52]));
        if (command.equals(
            STRINGS[71])) {
            previewPanel.setArrowEnabled(
                false);
        }
    }

    @Deprecated
    public void clearSelection() {
        // Selects every default-command button and clears and re-enables every other one; the
        // preview tool bar is left untouched.
        this.buttons.forEach((button) -> {
            if (button.getActionCommand()
                    .equals(STRINGS[6])) {
                button.setSelected(true);
                return;
            }
            button.setSelected(false);
            button.setEnabled(true);
        });
    }

}
