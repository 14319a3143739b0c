package unnamed;

import javax.swing.Icon;

/** A tab of a settings panel: its title, icon and tooltip, and the key of its entries in the configuration. */
public class PanelSpec extends TabSource {

	private final Icon icon;
	private final String key;

	public PanelSpec(final String title, final Icon icon, final String tooltip, final String key) {
		super(title, tooltip);
		this.icon = icon;
		this.key = key;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getKey() {
		return key;
	}
}
