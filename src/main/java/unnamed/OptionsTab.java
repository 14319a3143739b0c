package unnamed;

import javax.swing.ImageIcon;

/** The tabs of the options window in their order, each with its title and icon. */
public enum OptionsTab {
	GENERAL("options.tab.general", "settings"),
	SHARING("options.tab.sharing", "share"),
	BINDINGS("options.tab.bindings", "mouse"),
	INTERFACE("options.tab.interface", "display"),
	SYSTEM("options.tab.system", "system");

	private static final String ICON_FOLDER = "icons/";

	private final String titleKey;
	private final String iconName;

	OptionsTab(final String titleKey, final String iconName) {
		this.titleKey = titleKey;
		this.iconName = iconName;
	}

	/** @return the tab at index, or null */
	public static OptionsTab byIndex(final int index) {
		return index >= 0 && index < values().length ? values()[index] : null;
	}

	public String getIconName() {
		return iconName;
	}

	public String getTitle() {
		return Messages.get(titleKey);
	}

	public ImageIcon getIcon() {
		return IconLoader.load(ICON_FOLDER, iconName, 24);
	}
}
