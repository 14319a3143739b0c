package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of mouse bindings on the mouse settings page, checked for bindings that clash. */
public class SettingSection extends GroupPanel {
	private static final long serialVersionUID = 1L;

	public SettingSection(final List<Controller.ItemSpec> specs, final String name, final Runnable onChange) {
		super(toItems(specs), name, onChange);
	}

	private static List<model.Item> toItems(final List<Controller.ItemSpec> specs) {
		final List<model.Item> items = new ArrayList<>();
		for (final Controller.ItemSpec s : specs) {
			items.add(new model.Item(s.kind(), s.label(), s.defaultValue()));
		}
		return items;
	}

	/** @return the number of clashing bindings */
	public int countErrors() {
		return countMatches();
	}

	/** Shows value in the row of key; false when no row of this section has that key. */
	public boolean applySetting(final SettingKey key, final String value) {
		for (final MouseSetting k : MouseSetting.values()) {
			if (k.name().equals(key.name())) {
				return setValueFor(k, value);
			}
		}
		return false;
	}

	public boolean reload() {
		return allValid();
	}

	public boolean save() {
		return allReady();
	}
}
