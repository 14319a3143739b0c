/*
 * Builds a strip of radio buttons, each standing for a numbered creation mode, and turns a click
 * into a request to the controller to start that mode. init takes one of two paths. In read-only
 * mode it builds a fixed set of buttons through buildButtons and a shared ButtonGroup. Otherwise
 * loadButtons reads registered rows from the application controller into four parallel lists,
 * which selectCommand, updateSelection, clearSelection and updateVisibility then walk by index.
 * The preview strip, its items and the last constructed panel are static and shared by all
 * instances, and every text and key comes from a string table filled once in the static
 * initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JRadioButton;

public class ModeSelectPanel extends BaseSettingsPanel implements ActionListener
{
    /**
     * Set in the static initializer to string table entry 43, the same entry updateSelection
     * checks before deactivating the preview.
     */
    private static final String label;
    /**
     * The constructor sets this false before calling init and only afterwards copies the
     * controller's read-only state, so the init run from the constructor sees false.
     */
    protected boolean readOnly;
    /**
     * Stays null until init in read-only mode or removeAll creates a group.
     * addRadioButtonWithCommand adds every button it makes to this group, so the group must exist
     * before that method runs.
     */
    @Nullable private ButtonGroup group;
    /**
     * Set by addDefaultButton; selectDefault dereferences it, so that call must come first.
     */
    private JRadioButton defaultButton;
    /**
     * Entry i of buttons, commands, levels and extras describes the same registered row.
     * selectLevel reads levels and extras by a button's index in this list, so all four lists must
     * grow together.
     */
    @Deprecated
    private List<JRadioButton> buttons;
    @Deprecated
    private List<String> commands;
    @Deprecated
    private List<Integer> levels;
    @Deprecated
    private List<String> extras;
    /**
     * Starts at string table entry 41, which serves as the default command throughout.
     * selectCommand only overwrites it with a non-default command, so after a return to the
     * default it still holds the last other command.
     */
    public String selectedCommand;
    /**
     * Created by addPreview. updateSelection dereferences it on the non-read-only path, so that
     * path needs the preview strip to have been added.
     */
    private static PreviewPanel preview;
    private static List<ButtonFactory> items;
    private static final long serialVersionUID = 1L;
    private static final String strings[];
    
    public boolean isReadOnly() {
        return this.readOnly;
    }
    
    public static PreviewPanel getPreview() {
        return ModeSelectPanel.preview;
    }
    
    public static List<ButtonFactory> getItems() {
        return ModeSelectPanel.items;
    }

    /**
     * Assigned in the constructor before init runs, so code reached from init already sees the
     * panel under construction here.
     */
    private static ModeSelectPanel instance;

    /** The panel made last, or null. */
    public static ModeSelectPanel getInstance() {
        return instance;
    }

    /** The command selected in the panel made last, or null. */
    public static String getCurrent() {
        return instance == null ? null : instance.selectedCommand;
    }

    /** Takes the selection off the command's button (back to the default one). */
    public void deselect(final String command) {
        // clearSelection resets the buttons but leaves selectedCommand as it was, so a second call
        // with the same command clears again.
        if (command != null && command.equals(this.selectedCommand)) {
            this.clearSelection();
        }
    }

    /** Selects the command's button, as a click on it would. */
    public void select(final String command) {
        // Guards selectCommand, which calls equals on the command for each loaded button.
        if (command != null) {
            this.selectCommand(command);
        }
    }
    
    /**
     * The four lists must exist before init, because loadButtons fills them. The layout is set
     * only after init has added the buttons.
     */
    ModeSelectPanel(final DockController2 newController, final int height) {
        super(newController, height);
        this.readOnly = false;
        this.group = null;
        this.buttons = new ArrayList<JRadioButton>();
        this.commands = new ArrayList<String>();
        this.levels = new ArrayList<Integer>();
        this.extras = new ArrayList<String>();
        this.selectedCommand = ModeSelectPanel.strings[41];
        instance = this;
        this.init();
        this.readOnly = this.getController().isReadOnly();
        this.setLayout(new ButtonLayout(0));
    }
    
    @Override
    public final boolean init() {
        if (this.readOnly) {
            this.group = new ButtonGroup();
        }
        this.getController().dispatch(ActionKey.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            if (this.isReadOnly()) {
                Log2.logger.info(ModeSelectPanel.strings[62]);
                this.buildButtons();
                return true;
            }
            this.loadButtons();
        }
        catch (Exception e) {
            Log2.logger.error(ModeSelectPanel.strings[51]);
            Log2.logger.error(e.getLocalizedMessage());
        }
        return true;
    }
    
    @Deprecated
    private void loadButtons() {
        final List<String> registeredRows = (List<String>)AppController.getInstance().getValue(ModeSelectPanel.strings[69]);
        for (final String row : registeredRows) {
            final String[] rowItems = row.split("");
            if (rowItems == null || rowItems.length < 4) {
                continue;
            }
            final String command = rowItems[0].trim();
            final String text = rowItems[1].trim();
            final String iconFileName = rowItems[2].trim();
            final Messages description = new Messages(null, rowItems[3].trim());
            int level = -1;
            if (rowItems.length >= 5) {
                try {
                    level = Integer.parseInt(rowItems[4].trim());
                }
                catch (Exception e) {
                    continue;
                }
            }
            String extra = "";
            if (rowItems.length >= 6) {
                extra = rowItems[5].trim();
            }
            final String iconPath = iconFileName;
            // Rollover and pressed icons are derived by appending suffixes to the icon file name,
            // using different table entries from those in addRadioButtonWithCommand.
            final String rolloverIcon = iconFileName + ModeSelectPanel.strings[58];
            final String pressedIcon = iconFileName + ModeSelectPanel.strings[47];
            final List components = ButtonFactory.createIconList(iconPath, rolloverIcon, pressedIcon);
            // This level only contributes the preview strip, not a button
            if (level == 3202) {
                // This row adds nothing to the parallel lists, so indexes stay aligned with the
                // buttons.
                this.addPreview();
                continue;
            }
            final JRadioButton radioButton = ButtonFactory.createRadioButton(Messages.DEFAULT, components, this.getButtonStyle(), text, null, description, this.getButtonSize());
            radioButton.addActionListener(this);
            // A row starts selected only when its text equals string table entry 17.
            radioButton.setSelected(text.equals(ModeSelectPanel.strings[17]));
            this.buttons.add(radioButton);
            // Level 3425 rows always go into the four lists, even when the RFTAG flag is off; only
            // their placement on the panel depends on the flag.
            if (level == 3425) {
                if (FeatureFlag.RFTAG.isEnabled()) {
                    this.add(radioButton);
                }
            }
            else {
                this.add(radioButton);
            }
            this.commands.add(command);
            this.levels.add(level);
            this.extras.add(extra);
        }
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        boolean b = true;
        final Object source = e.getSource();
        if (source instanceof JRadioButton) {
            b = ((JRadioButton)source).isSelected();
        }
        if (b) {
            this.selectCommand(e.getActionCommand());
        }
        else {
            this.getController().setCreateMode(this.getController().getCreateMode());
        }
    }
    
    @Override
    public void removeAll() {
        // A fresh group is created before the components are removed, so buttons added afterwards
        // are not grouped with the removed ones.
        this.group = new ButtonGroup();
        super.removeAll();
    }
    
    /**
     * Buttons are added to the panel in the order of these calls. Several buttons share a mode
     * number: 3105 appears four times, 3430 three times and 3408 twice; they differ only by the
     * extra string passed to startCreateMode. On this read-only path most adders return at once.
     * Only the default, 3201, the first 3105 button and 1005 are added, plus 1002 when the
     * controller is in extended mode.
     */
    private void buildButtons() {
        this.addDefaultButton();
        this.selectDefault();
        this.addMode3202Button();
        this.addMode3204Button();
        this.addMode3203Button();
        this.addMode3201Button();
        this.addMode3105Button();
        this.addMode3105PlainButton();
        this.addMode3105SecondButton();
        this.addMode3105ThirdButton();
        this.addMode3306Button();
        this.addVolumeMode3430Button();
        this.addMode3430Button();
        this.addMode3430SecondButton();
        this.addVolumeMode3413Button();
        this.addVolumeMode3408Button();
        this.addMode3424Button();
        this.addRfTagModeButton();
        this.addMode1005Button();
        this.addMode3408Button();
        this.addMode1002Button();
    }
    
    public void addDefaultButton() {
        // Mode 0 never trips applyMode's equality guard, which needs a positive mode, so the
        // default button always reaches startCreateMode.
        this.defaultButton = this.addRadioButton(ModeSelectPanel.strings[35], ModeSelectPanel.strings[41], 0);
    }
    
    public void addMode3202Button() {
        if (!this.readOnly) {
            this.addRadioButton(ModeSelectPanel.strings[36], ModeSelectPanel.strings[26], 3202);
        }
    }
    
    public void addMode3204Button() {
        if (!this.readOnly) {
            this.addRadioButton(ModeSelectPanel.strings[7], ModeSelectPanel.strings[44], 3204);
        }
    }
    
    public void addMode3203Button() {
        if (!this.readOnly) {
            this.addRadioButton(ModeSelectPanel.strings[49], ModeSelectPanel.strings[13], 3203);
        }
    }
    
    public void addMode3201Button() {
        this.addRadioButton(ModeSelectPanel.strings[53], ModeSelectPanel.strings[64], 3201);
    }
    
    public void addMode3105Button() {
        this.addRadioButtonWithCommand(ModeSelectPanel.strings[5], ModeSelectPanel.strings[11], 3105, ModeSelectPanel.strings[30]);
    }
    
    public void addMode3105PlainButton() {
        if (!this.readOnly) {
            this.addRadioButton(ModeSelectPanel.strings[48], ModeSelectPanel.strings[37], 3105);
        }
    }
    
    public void addMode3105SecondButton() {
        if (!this.readOnly) {
            this.addRadioButtonWithCommand(ModeSelectPanel.strings[14], ModeSelectPanel.strings[25], 3105, ModeSelectPanel.strings[52]);
        }
    }
    
    public void addMode3105ThirdButton() {
        if (!this.readOnly) {
            this.addRadioButtonWithCommand(ModeSelectPanel.strings[65], ModeSelectPanel.strings[61], 3105, ModeSelectPanel.strings[2]);
        }
    }
    
    public void addMode3306Button() {
        if (!this.readOnly) {
            this.addRadioButton(ModeSelectPanel.strings[15], ModeSelectPanel.strings[57], 3306);
        }
    }
    
    public void addVolumeMode3430Button() {
        // The feature flag is read only when the button is built; a later change to the flag does
        // not add or remove it here.
        if (!this.readOnly && FeatureFlag.VolumeObjectCreation.isEnabled()) {
            this.addRadioButtonWithCommand(ModeSelectPanel.strings[42], ModeSelectPanel.strings[16], 3430, ModeSelectPanel.strings[20]);
        }
    }
    
    public void addMode3430Button() {
        if (!this.readOnly) {
            this.addRadioButtonWithCommand(ModeSelectPanel.strings[9], ModeSelectPanel.strings[70], 3430, ModeSelectPanel.strings[19]);
        }
    }
    
    public void addMode3430SecondButton() {
        if (!this.readOnly) {
            this.addRadioButtonWithCommand(ModeSelectPanel.strings[66], ModeSelectPanel.strings[21], 3430, ModeSelectPanel.strings[46]);
        }
    }
    
    public void addVolumeMode3413Button() {
        if (!this.readOnly && FeatureFlag.VolumeObjectCreation.isEnabled()) {
            this.addRadioButtonWithCommand(ModeSelectPanel.strings[68], ModeSelectPanel.strings[27], 3413, ModeSelectPanel.strings[40]);
        }
    }
    
    public void addVolumeMode3408Button() {
        if (!this.readOnly && FeatureFlag.VolumeObjectCreation.isEnabled()) {
            this.addRadioButton(ModeSelectPanel.strings[4], ModeSelectPanel.strings[54], 3408);
        }
    }
    
    public void addMode3424Button() {
        if (!this.readOnly) {
            this.addRadioButtonWithCommand(ModeSelectPanel.strings[12], ModeSelectPanel.strings[56], 3424, ModeSelectPanel.strings[71]);
        }
    }
    
    public void addRfTagModeButton() {
        if (!this.readOnly && FeatureFlag.RFTAG.isEnabled()) {
            this.addRadioButtonWithCommand(ModeSelectPanel.strings[1], ModeSelectPanel.strings[33], 3425, ModeSelectPanel.strings[45]);
        }
    }
    
    public void addMode1005Button() {
        this.addRadioButton(ModeSelectPanel.strings[6], ModeSelectPanel.strings[32], 1005);
    }
    
    public void addMode3408Button() {
        if (!this.readOnly && this.getController().isExtendedMode()) {
            this.addRadioButtonWithCommand(ModeSelectPanel.strings[50], ModeSelectPanel.strings[18], 3408, ModeSelectPanel.strings[63]);
        }
    }
    
    public void addMode1002Button() {
        if (this.getController().isExtendedMode()) {
            this.addRadioButton(ModeSelectPanel.strings[22], ModeSelectPanel.strings[34], 1002);
        }
    }
    
    public void selectDefault() {
        this.defaultButton.setSelected(true);
    }
    
    @NonNull
    public JRadioButton addRadioButton(@NonNull final String icon, @NonNull final String label, final int mode) {
        return this.addRadioButtonWithCommand(icon, label, mode, null);
    }
    
    @NonNull
    public JRadioButton addRadioButtonWithCommand(@NonNull final String icon, @NonNull final String label, final int mode, @Nullable final String extra) {
        final Messages text = new Messages(ModeSelectPanel.strings[55] + label);
        final String iconFile = icon;
        final String rolloverIcon = icon + ModeSelectPanel.strings[0];
        final String pressedIcon = icon + ModeSelectPanel.strings[24];
        final List iconPaths = ButtonFactory.createIconList(iconFile, rolloverIcon, pressedIcon);
        final JRadioButton button = ButtonFactory.createRadioButton(Messages.DEFAULT, iconPaths, this.getButtonStyle(), label, null, text, this.getButtonSize());
        button.addActionListener(event -> {
            final Element3 element = this.getController().getSelectedElement();
            final int previousModeValue = (element != null) ? element.getObjectType() : -1;
            this.applyMode(previousModeValue, mode, extra);
        });
        this.group.add(button);
        this.add(button);
        return button;
    }
    
    public void addPreview() {
        // The preview is 24 pixels wider and 8 taller than a button; a button size of 32 gives 56
        // by 40.
        final Integer buttonSize = this.getButtonSize();
        // The items must be loaded first because PreviewPanel is given the static items list.
        this.loadItems(AppRegistry.getInstance().getLightsetRegistry().getLightsets());
        ModeSelectPanel.preview = new PreviewPanel(ModeSelectPanel.items, new Dimension(buttonSize + 24, buttonSize + 8));
        this.add(ModeSelectPanel.preview);
    }
    
    /**
     * Replaces the shared items list on each call. An empty lightset list yields a single fallback
     * item. Otherwise each lightset becomes one item whose file is the preferences path, resolved
     * with the lightset's directory and then its name: directory a and name b give <base>/a/b. The
     * empty case takes its base path from AppConfig and the other case from AppConfig2.
     */
    public void loadItems(final List<Lightset> lightsets) {
        ModeSelectPanel.items = new ArrayList<ButtonFactory>();
        final Anchor anchor = App2.getInstance().getAnchor();
        final Path preferencesPath = AppConfig.getInstance().getPath(anchor);
        if (lightsets.isEmpty()) {
            this.addFallbackItem(preferencesPath);
            return;
        }
        final Anchor anchor2 = App2.getInstance().getAnchor();
        final Path preferencesPath2 = AppConfig2.getInstance().getPath(anchor2);
        for (final Lightset lightset : lightsets) {
            final Path dataPath = preferencesPath2;
            final String relativePath = lightset.getDirectory();
            final String name = lightset.getName();
            final Path filePath = dataPath.resolve(relativePath).resolve(name);
            final ButtonFactory button = new ButtonFactory(new ProgressConstants(lightset.getName()), new Messages(ModeSelectPanel.strings[23]), "", filePath.toString(), this.getButtonSize(), ItemState2.ENABLED, true, JButton.class, null, null, this.createAction());
            ModeSelectPanel.items.add(button);
        }
    }
    
    private void addFallbackItem(final Path preferencesPath) {
        // The fallback path is joined by string concatenation rather than Path.resolve.
        final ButtonFactory button = new ButtonFactory(new ProgressConstants(FileUtil.getFileName(ModeSelectPanel.strings[29])), new Messages(ModeSelectPanel.strings[38]), "", preferencesPath + ModeSelectPanel.strings[59], this.getButtonSize(), ItemState2.ENABLED, true, JButton.class, null, null, this.createAction());
        ModeSelectPanel.items.add(button);
    }
    
    private Action createAction() {
        // Each item gets its own ItemAction bound to this panel.
        return new ItemAction(this, "");
    }
    
    @Override
    public boolean updateVisibility() {
        if (this.readOnly) {
            this.refreshButtons();
            return true;
        }
        for (final JRadioButton button : this.buttons) {
            boolean show = true;
            final String action = button.getActionCommand();
            if (action.startsWith(ModeSelectPanel.strings[3])) {
                show = FeatureFlag.CloudSegmentation.isEnabled();
            }
            if (action.startsWith(ModeSelectPanel.strings[67])) {
                show = FeatureFlag.VolumeObjectCreation.isEnabled();
            }
            if (action.startsWith(ModeSelectPanel.strings[8])) {
                show = FeatureFlag.VolumeObjectCreation.isEnabled();
            }
            if (action.startsWith(ModeSelectPanel.strings[31])) {
                show = FeatureFlag.VolumeObjectCreation.isEnabled();
            }
            if (action.startsWith(ModeSelectPanel.strings[39])) {
                show = FeatureFlag.VolumeObjectCreation.isEnabled();
            }
            if (action.startsWith(ModeSelectPanel.strings[60])) {
                show = this.getController().isExtendedMode();
            }
            if (action.startsWith(ModeSelectPanel.strings[10])) {
                show = this.getController().isExtendedMode();
            }
            button.setVisible(show);
            button.setEnabled(show);
        }
        return true;
    }
    
    @Deprecated
    public void selectCommand(String command) {
        final Element3 element = this.getController().getSelectedElement();
        final int objectType = (element != null) ? element.getObjectType() : -1;
        for (int i = 0; i < this.buttons.size(); ++i) {
            final JRadioButton tempButton = this.buttons.get(i);
            if (command.equals(tempButton.getActionCommand()) && !this.selectLevel(objectType, i, tempButton)) {
                command = ModeSelectPanel.strings[41];
            }
        }
        this.updateSelection(command);
        if (command != null && !command.equals(ModeSelectPanel.strings[41])) {
            this.selectedCommand = command;
        }
    }
    
    @Deprecated
    public boolean selectLevel(final int objectType, final int tempLevel, final JRadioButton tempButton) {
        final boolean success = this.applyMode(objectType, this.levels.get(tempLevel), this.extras.get(tempLevel));
        if (success) {
            tempButton.setSelected(true);
        }
        return success;
    }
    
    /**
     * Refuses without calling the controller when a positive mode equals the current object type:
     * (3105, 3105) returns false. (-1, 3105) and (0, 0) both reach startCreateMode, which decides
     * the result.
     */
    public boolean applyMode(final int objectType, final int tempLevel, final String extra) {
        if (tempLevel > 0 && tempLevel == objectType) {
            return false;
        }
        final boolean success = this.getController().startCreateMode(tempLevel, extra);
        return success;
    }
    
    /**
     * In read-only mode it only restores the default button when the default command arrives.
     * Otherwise only one loaded button stays selected, the one whose command matches. The default
     * button is always enabled. The others are enabled only in brick mode or when they hold the
     * chosen command. For example, choosing X outside brick mode leaves only X and the default
     * enabled.
     */
    public void updateSelection(final String command) {
        if (this.readOnly) {
            if (ModeSelectPanel.strings[41].equals(command)) {
                this.selectDefault();
            }
            return;
        }
        final ActiveTool filterState = ActiveTool.get();
        final boolean gotBrick = App.getBrick() != null;
        boolean hasTranslated = false;
        boolean hasRotated = false;
        if (filterState != null) {
            // Tool modes other than these two leave both flags false.
            switch (filterState.toolMode) {
                case TRANSLATE: {
                    hasTranslated = gotBrick;
                    break;
                }
                case ROTATE: {
                    hasRotated = gotBrick;
                    break;
                }
            }
        }
        // A null command changes nothing on this path.
        if (command == null) {
            return;
        }
        // Brick mode needs an idle controller, no translate or rotate in progress on a brick, and
        // the default command.
        final boolean brickMode = !this.getController().isBusy() && !hasRotated && !hasTranslated && command.equals(ModeSelectPanel.strings[41]);
        for (final JRadioButton button : this.buttons) {
            button.setSelected(button.getActionCommand().equals(command));
            if (button.getActionCommand().equals(ModeSelectPanel.strings[41])) {
                button.setEnabled(true);
            }
            else {
                button.setEnabled(brickMode || button.getActionCommand().equals(command));
            }
        }
        // The preview is enabled in brick mode or for string table entry 28, and deactivated for
        // the entry also held in label.
        final boolean previewEnabled = brickMode || command.equals(ModeSelectPanel.strings[28]);
        ModeSelectPanel.preview.setEnabled(previewEnabled);
        if (command.equals(ModeSelectPanel.strings[43])) {
            ModeSelectPanel.preview.setActive(false);
        }
    }
    
    @Deprecated
    public void clearSelection() {
        for (final JRadioButton button : this.buttons) {
            if (button.getActionCommand().equals(ModeSelectPanel.strings[41])) {
                button.setSelected(true);
                continue;
            }
            button.setSelected(false);
            button.setEnabled(true);
        }
    }
    
    static {
        // The string table is stored as two encoded blocks of length-prefixed chunks
        final String[] array = new String[72];
        // n is the next free index, so the second block continues where the first stopped.
        int n = 0;
        n = decodeBlock("", 2, 99, array, n);
        decodeBlock("", 39, 113, array, n);
        strings = array;
        label = strings[43];
    }
    
    /**
     * The first chunk has length firstLength. Each following chunk is read from after its length
     * char until the data runs out. It returns the next free index in target, which must have room
     * for every chunk.
     */
    private static int decodeBlock(final String data, final int firstLength, final int key, final String[] target, int count) {
        int start = 0;
        int length = firstLength;
        while (true) {
            target[count++] = decode(data.substring(start, start + length), key);
            start += length;
            if (start >= data.length()) {
                return count;
            }
            // Each following chunk is preceded by a char holding its length
            length = data.charAt(start);
            start++;
        }
    }
    
    /**
     * Each char is XORed with the key combined with a mask chosen by index modulo 7, so char 7
     * reuses the first mask. The do-while loop runs at least once, so the chunk must not be empty.
     * Results are interned.
     */
    private static String decode(final String chunk, final int key) {
        final int[] masks = { 29, 95, 124, 74, 75, 110, 109 };
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char)(chars[index] ^ (key ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
