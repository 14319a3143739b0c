/*
 * A Swing panel of radio buttons that picks a command for the controller and, through `setValue`,
 * pushes a numeric code and an optional data string to it. `initialize` builds the buttons along
 * one of two paths. `createButtons` adds a fixed set of buttons, each of which calls `applyValue`
 * from its own listener. `loadButtons` reads button definitions from the settings into four
 * index-aligned lists. Clicks on the settings-driven buttons flow through `actionPerformed` to
 * `selectCommand`, then `applySelection` and `applyValue`, and finally `updateButtonStates`, which
 * syncs selection and enabled state with the manipulator mode. The static `previewPanel` and
 * `toolItems` are shared by every instance and rebuilt by `createPreview` and `loadPreviewItems`.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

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

public class OptionPanel2 extends OptionPanelBase implements ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Chooses between the fixed button set and the settings-driven set, and hides most fixed
	 * options and skips most state syncing while true.
	 */
	protected boolean readOnly = false;
	/**
	 * Created in `initialize` only when `readOnly` is set and replaced by `removeAll`;
	 * `addRadioButtonWithAction` puts each new button in it, so at most one of those buttons stays
	 * selected.
	 */
	private @Nullable ButtonGroup buttonGroup = null;
	
	/** Default toggle button */
	private JRadioButton defaultButton;
	
	/** List of available toggle buttons */
	private @Deprecated List<JRadioButton> radioButtons = new ArrayList<>();
	/**
	 * These three lists run parallel to `radioButtons`: entry j of each describes button j, and
	 * `applySelection` reads `codes` and `values` by that index, so all four must always be
	 * appended together.
	 */
	private @Deprecated List<String> names = new ArrayList<>();
	private @Deprecated List<Integer> codes = new ArrayList<>();
	private @Deprecated List<String> values = new ArrayList<>();
	
	/** Latest selected non-default command */
	 public String selectedCommand = strings[25];
	 
	/** Shared preview panel and the items shown in it */
	private static PreviewPanel previewPanel;
	/**
	 * Replaced with a new list on each `loadPreviewItems` call rather than extended.
	 */
	private static List<ButtonFactory> toolItems;

	/**
	 * Set in the static block from table entry 47, the same entry `updateButtonStates` checks
	 * before calling `setActive(false)` on the preview panel.
	 */
	private static final String offValue;

	// ==========================================================================
	// SETTING
	
	public boolean isReadOnly() {
		return readOnly;
	}
	
	// ==========================================================================
	// PANEL CAPABILITY
	
	public static PreviewPanel getPreviewPanel() {
		return previewPanel;
	}
	
	public static List<ButtonFactory> getToolItems() {
		return toolItems;
	}
	
	/**
	 * `initialize` runs after the superclass constructor but before `readOnly` is taken from the
	 * controller, so it sees the value `readOnly` holds at that moment.
	 */
	OptionPanel2(AppContext4 context, int layoutType) {
		super(context, layoutType);
		initialize();
		readOnly = getController().isReadOnlyMode();
		setLayout(new ButtonLayout(0));
	}

	/**
	 * Every path returns true; an exception while building buttons is logged as two error lines
	 * and otherwise swallowed, leaving whatever buttons were added before it.
	 */
	@Override
	public final boolean initialize() {
		String tag = tag();
		if (readOnly) {
			buttonGroup = new ButtonGroup();
		}

		// Runs before any button is built, so the controller is in the item-create mode regardless
		// of which build path follows.
		getController().perform(ActionKey.SET_ITEM_CREATE_MODE_CLASS, null);

		try {
			if (isReadOnly()) {
				AppLog.log.info(strings[62]);
				createButtons();
				return true;
			}
			
			loadButtons();
		} catch (Exception exe) {
			AppLog.log.error(strings[56]);
			AppLog.log.error(exe.getLocalizedMessage());
		}

		return true;
	}

	/**
	 * Each settings entry is split into fields: name, action command, label base, tooltip,
	 * optional type code, and optional data string. Entries with fewer than four fields are
	 * skipped. A fifth field that does not parse as an integer drops the whole entry. Without a
	 * fifth field the type stays -1, and without a sixth the data is "".
	 */
	@Deprecated
	private void loadButtons() {
		String tag = tag();
		
		List<String> buttons = (List<String>) Controller.getSettings().get(strings[32]);
		for (String buttonSettings : buttons) {
			String[] settings = buttonSettings.split("");
			if (settings == null || settings.length < 4) {
				continue;
			}
			
			String name  = settings[0].trim();
			String value = settings[1].trim();
			String texty = settings[2].trim();
			Messages tooltip = new Messages(null, settings[3].trim());
			int    type  = -1;
			if (settings.length >= 5) {
				try {
					type = Integer.parseInt(settings[4].trim());
				} catch (Exception exe) {
					continue;
				}
			}
			
			String rulers = "";
			if (settings.length >= 6) {
				rulers = settings[5].trim();
			}

			// The two suffixed labels are built from the same base text, giving three label
			// variants for the button.
			List<String> labels = ButtonFactory.createLabels(texty, texty+strings[64], texty+strings[63]);
			
			// A 3202 entry builds the shared preview panel instead of a button and is not recorded
			// in the parallel lists, so it shifts no indices.
			if (type == 3202) {
				createPreview();
				continue;
			}
			
			JRadioButton button = ButtonFactory.createRadioButton(Messages.GROUP,
					labels, getLayoutType(), value, null, tooltip, getButtonSize());
			button.addActionListener(this);
			// Only the entry whose action command equals the default command starts out selected.
			button.setSelected(value.equals(strings[25])); // Default
			radioButtons.add(button);
			
			// A 3425 button is still recorded and listened to even when it is not added to the
			// panel, so `selectCommand` and `updateVisibility` still iterate it.
			if (type == 3425) {
				if (AppMode.RFTAG.isAvailable()) {
					add(button); // Display
				}
			} else {
				add(button);
			}
		
			this.names.add(name);
			this.codes.add(type);
			this.values.add(rulers);

		}
				
	}

	/**
	 * A click that leaves a radio button selected sends its action command to `selectCommand`. A
	 * click that deselects it falls through and reselects the controller's current command. Any
	 * non-radio source goes straight to `selectCommand`.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		String tag = tag();
				
		Object source = arg0.getSource();		
		if (source instanceof JRadioButton) {
			if (((JRadioButton) source).isSelected()) {
				selectCommand(arg0.getActionCommand());
				return;
			}
		} else if (true) {
			selectCommand(arg0.getActionCommand());
			return;
		}
			
		getController().select(getController().getCommand());
		
	}

	/**
	 * A fresh group means buttons removed here no longer share selection with buttons added later.
	 */
	@Override
	public void removeAll() {
		buttonGroup = new ButtonGroup();
		super.removeAll();
	}
	
	/**
	 * The default button must be created before `selectDefault` runs, because `selectDefault`
	 * dereferences it. Later buttons are laid out in call order, and most are gated by `readOnly`,
	 * `AppMode` availability or `hasItems`.
	 */
	private void createButtons() {
		createDefaultButton();
		selectDefault();
		addFirstOption();
		addSecondOption();
		addThirdOption();
		addFourthOption();
		addFifthOption();
		addSixthOption();
		addSeventhOption();
		addEighthOption();
		addNinthOption();
		addVolumeOption();
		addCloudOption();
		addSliceOption();
		addMeshOption();
		addObjectOption();
		addGridOption();
		addRftagOption();
		addLastOption();
		addJumpOption();
		addZoomOption();
	}

	/**
	 * Code 0 never matches the `type > 0` test in `applyValue`, so choosing this button always
	 * reaches `controller.setValue`.
	 */
	public void createDefaultButton() {
		defaultButton = addRadioButton(strings[16], strings[25], 0);
	}

	public void addFirstOption() {
		if (!readOnly) {
			addRadioButton(strings[15], strings[20], 3202);
		}
	}

	public void addSecondOption() {
		if (!readOnly) {
			addRadioButton(strings[13], strings[33], 3204);
		}
	}

	public void addThirdOption() {
		if (!readOnly) {
			addRadioButton(strings[71], strings[11], 3203);
		}
	}

	/**
	 * Ungated, so it is added even in read-only mode, as are the fifth and last options; the zoom
	 * option is gated only by `hasItems`.
	 */
	public void addFourthOption() {
		addRadioButton(strings[51], strings[36], 3201);
	}

	public void addFifthOption() {
		addRadioButtonWithAction(strings[40], strings[9], 3105, strings[58]);
	}

	public void addSixthOption() {
		if (!readOnly) {
			addRadioButton(strings[68], strings[5], 3105);
		}
	}

	public void addSeventhOption() {
		if (!readOnly) {
			addRadioButtonWithAction(strings[21], strings[43], 3105, strings[24]);
		}
	}

	public void addEighthOption() {
		if (!readOnly) {
			addRadioButtonWithAction(strings[4], strings[42], 3105, strings[48]);
		}
	}

	public void addNinthOption() {
		if (!readOnly) {
			addRadioButton(strings[6], strings[22], 3306);
		}
	}

	public void addVolumeOption() {
		if (!readOnly) {
			if (AppMode.VolumeObjectCreation.isAvailable()) {
				addRadioButtonWithAction(strings[31], strings[67], 3430, strings[37]);
			}	
		}
	}

	public void addCloudOption() {
		if (!readOnly) {
			addRadioButtonWithAction(strings[61], strings[2], 3430, strings[18]);
		}
	}

	public void addSliceOption() {
		if (!readOnly) {
			addRadioButtonWithAction(strings[29], strings[28], 3430, strings[38]);
		}
	}

	public void addMeshOption() {
		if (!readOnly && AppMode.VolumeObjectCreation.isAvailable()) {
			addRadioButtonWithAction(strings[50], strings[69], 3413, strings[0]);
		}
	}

	public void addObjectOption() {
		if (!readOnly && AppMode.VolumeObjectCreation.isAvailable()) {
			addRadioButton(strings[59], strings[55], 3408);
		}
	}

	public void addGridOption() {
		if (!readOnly) {
			addRadioButtonWithAction(strings[44], strings[17], 3424, strings[66]);
		}
	}
	
	public void addRftagOption() {
		if (!readOnly && AppMode.RFTAG.isAvailable()) {
			addRadioButtonWithAction(strings[60], strings[1], 3425, strings[49]);
		}
	}

	public void addLastOption() {
		addRadioButton(strings[26], strings[12], 1005);
	}

	public void addJumpOption() {
		if (!readOnly && getController().hasItems()) {
			addRadioButtonWithAction(strings[52], strings[54], 3408, strings[30]);
		}
	}

	public void addZoomOption() {
		if (getController().hasItems()) {
			addRadioButton(strings[34], strings[70], 1002);
		}
	}

	public void selectDefault() {
		defaultButton.setSelected(true);
	}

	public @NotNull JRadioButton addRadioButton(@NotNull String prefixName, @NotNull String action, int code) {
		return addRadioButtonWithAction(prefixName, action, code, null);
	}

	/**
	 * The tooltip and labels derive from `action` and `prefixName`. The listener captures `code`
	 * and `command` and calls `applyValue` directly with the selected branch's value, or -1 when
	 * none is selected. It skips `actionPerformed`, and these buttons never join `radioButtons`,
	 * so `selectCommand` and `updateButtonStates` do not touch them.
	 */
	public @NotNull JRadioButton addRadioButtonWithAction(@NotNull String prefixName, @NotNull String action, int code, @Nullable String command) {
		Messages tooltip = new Messages(strings[7] + action);
		List<String> labels = ButtonFactory.createLabels(prefixName, prefixName + strings[10], prefixName + strings[65]);
		JRadioButton button = ButtonFactory.createRadioButton(Messages.GROUP, labels, getLayoutType(), 
															action, null, tooltip, getButtonSize());

		button.addActionListener((ae) -> {
			BranchItem item = getController().getSelectedBranch();
			applyValue(item != null ? item.getValue() : -1, code, command);
		});
		
		buttonGroup.add(button);
		add(button);

		return button;
	}
	
	/** Shortcut for creating preview panels */
	public void createPreview() {
		Integer scale = getButtonSize();

		// Update toolbar preview buttons from content
		ItemContainerModel content = AppContext2.getCurrent().getSource();
		List<ItemDescriptor> items = content.getItems();
		
		loadPreviewItems(items);
		
		// The panel is padded beyond the button size; for example, a button size of 32 gives a 56
		// by 40 panel.
		previewPanel = new PreviewPanel(toolItems, new Dimension(scale+24, scale+8));		
		add(previewPanel);
	}

	/**
	 * Based on content options, generate the preview button factories.
	 */
	public void loadPreviewItems(List<ItemDescriptor> items) {
		String tag = tag();
		// An empty item list yields exactly one fallback button pointing at the resolved site
		// content path. Otherwise each item yields one button whose tooltip is
		// `workspacePath/category/name`, e.g. category "a" and name "b" give `workspacePath/a/b`.
		toolItems = new ArrayList<>();
		ConfigOption siteFolderPath = AppContext3.getApp().getOption();
		Path siteContentPath = BaseSettings.getInstance().resolve(siteFolderPath);
		
		if (items.isEmpty()) { addFallbackItem(siteContentPath); return; } 
		
		ConfigOption workspace = AppContext3.getApp().getOption();
		Path workspacePath = Workspace.getInstance().resolve(workspace);
		
		for (ItemDescriptor item : items) {			
			Path tooltip = workspacePath.resolve(item.getCategory()).resolve(item.getName());
			ButtonFactory button = new ButtonFactory(new ItemImage(item.getName()), 
					new Messages(strings[35]), "", tooltip.toString(), getButtonSize(), 
					ItemState.ENABLED, true, JButton.class,  null, null,
					createItemAction());

			toolItems.add(button);
		}
	}

	private void addFallbackItem(Path tooltip) {
		// The tooltip is the path's string form concatenated with table entry 46, not a resolved
		// path.
		ButtonFactory button = new ButtonFactory(new ItemImage(FileUtil.getFileName(strings[23])), 
										new Messages(strings[41]), "", tooltip + strings[46], getButtonSize(), 
										ItemState.ENABLED, true, JButton.class, null, null,
										createItemAction());
		toolItems.add(button);
		return;
	}

	/**
	 * Each preview button gets its own `ItemAction` bound to this panel.
	 */
	private Action createItemAction() {
		return new ItemAction(this, "");
	}

	@Override
	public boolean updateVisibility() {
		String tag = tag();
		boolean visible = true;
		
		if (readOnly) {
			refreshReadOnly();
			return true;
		}
		
		for (JRadioButton button : radioButtons) {
			String buttonAction = button.getActionCommand();
			visible = true;

			if (buttonAction.startsWith(strings[27])) {
				visible = AppMode.CloudSegmentation.isAvailable();
			}
			
			if (buttonAction.startsWith(strings[14])) {
				visible = AppMode.VolumeObjectCreation.isAvailable();
			}
			
			if (buttonAction.startsWith(strings[53])) {
				visible = AppMode.VolumeObjectCreation.isAvailable();
			}

			if (buttonAction.startsWith(strings[8])) {
				visible = AppMode.VolumeObjectCreation.isAvailable();
			}

			if (buttonAction.startsWith(strings[3])) {
				visible = AppMode.VolumeObjectCreation.isAvailable();
			}

			if (buttonAction.startsWith(strings[57])) {
				visible = getController().hasItems();
			}
			
			if (buttonAction.startsWith(strings[45])) {
				visible = getController().hasItems();
			}

			button.setVisible(visible);
			button.setEnabled(visible);
		}
		
		return true;
	}
	
	@Deprecated
	public void selectCommand(String command) {
		String tag = tag();
		BranchItem item = getController().getSelectedBranch();
		int rulers = item != null ? item.getValue() : -1;
		
		for (int j = 0; j < radioButtons.size(); j++) {
			JRadioButton button = radioButtons.get(j);
			
			/* Select matching commands and set their corresponding values */
			if (command.equals(button.getActionCommand()) && !applySelection(rulers, j, button)) {
				command = strings[25]; // Default button position
			}
		}
		
		updateButtonStates(command); // Tests for Null
		
		selectedCommand = command == null || command.equals(strings[25]) ? selectedCommand : command;
	}

	@Deprecated
	public boolean applySelection(int rulers, int index, JRadioButton button) {
		boolean selection = applyValue(rulers, codes.get(index), values.get(index));
		if (selection) {
			button.setSelected(true);
		}
		return selection;
	}

	/**
	 * Returns false without contacting the controller when the type is positive and equals the
	 * current branch value; for example, a value of 3105 and type 3105 give false. A type of 0 or
	 * -1 always reaches `setValue`.
	 */
	public boolean applyValue(int rulers, int type, String data) {
		return (type > 0 && type == rulers) ?
			false : 
			getController().setValue(type, data);
	}

	/**
	 * In read-only mode the only effect is reselecting the default button when the default command
	 * arrives.
	 */
	public void updateButtonStates(String command) {
		String tag = tag();
		
		if (readOnly) {
			if (strings[25].equals(command)) {
				selectDefault();
			}
			return;
		}
		
		boolean editing = false;
		boolean moving  = false;
		
		ManipulatorState mode = ManipulatorState.getInstance();
		boolean selected = Application.getSelectedItem() != null;
		
		if (mode != null) {
			// TRANSLATE marks editing whenever an item is selected. ROTATE marks moving, and marks
			// editing only when `tag()` is null.
			switch (mode.mode) {
				case TRANSLATE:
					editing = selected;
					break;
				case ROTATE:
					moving  = selected;
					editing = selected && tag == null;
					break;
				default: break;
			}
		}

		// A null command leaves every button and the preview panel unchanged.
		if (command == null) {
			return;
		}

		// Other buttons stay enabled only while nothing is selected, no manipulation is active and
		// the default command is current; the active button remains enabled either way.
		boolean enabled = !getController().hasSelection() && !moving && !editing &&
				command.equals(strings[25]);

		for (JRadioButton button : radioButtons) {
			button.setSelected(button.getActionCommand().equals(command));
			// The default button is always enabled, and when `tag()` is non-null the general
			// enabling step below is skipped for it.
			if (button.getActionCommand().equals(strings[25])) {
				button.setEnabled(true);
				if (tag != null) {
					continue;
				}
			}
			
			button.setEnabled(enabled || button.getActionCommand().equals(command));
		}

		// The preview panel follows the same rule, but is also enabled whenever the command equals
		// table entry 39.
		previewPanel.setEnabled(enabled || command.equals(strings[39]));

		if (command.equals(strings[47])) {
			previewPanel.setActive(false);
		}
	}

	@Deprecated
	public void resetSelection() {
		String tag = tag();
		
		for (JRadioButton button : radioButtons) {
			if (button.getActionCommand().equals(strings[19])) {
				button.setSelected(true);
				if (tag != null) {
					continue;
				}
			}
			
			button.setSelected(false);
			button.setEnabled(true);
		}
	}
	
	/**
	 * Every index lookup in this class reads this 72-entry table, filled once during class
	 * initialization.
	 */
	private static final String[] strings;
	static {
		// Decodes the length-prefixed string table in two parts with different keys
		String[] decoded = new String[72];
		// Each chunk is XORed character by character with `key ^ mask`, where the mask cycles
		// through seven values by index mod 7; index 8, for instance, uses the case-1 mask. The
		// character right after a chunk gives the next chunk's length.
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 17;
		int position = -1;
		int key = 106;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 33;
						break;
					case 1:
						mask = 82;
						break;
					case 2:
						mask = 40;
						break;
					case 3:
						mask = 89;
						break;
					case 4:
						mask = 10;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 95;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interned, so equal entries share one `String` instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// Once the first part is exhausted, decoding restarts on the second data with key 25
			// and a first chunk length of 20, and the loop ends when that part is exhausted too.
			data = "";
			dataLength = "".length();
			chunkLength = 20;
			position = -1;
			key = 25;
			secondPart = true;
		}
		strings = decoded;
		// Must follow the assignment of `strings`, since it reads entry 47 from it.
		offValue = strings[47];
	}

}
