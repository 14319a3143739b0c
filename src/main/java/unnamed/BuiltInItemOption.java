package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's own preset: the mouse settings stored when the program started, so that the settings page can go
 * back to them. The program releases it when it stops.
 */
public class BuiltInItemOption extends ItemOption {

	public BuiltInItemOption() {
		super(Messages.get("settings.preset.own"), stored());
	}

	private static Map<String, String> stored() {
		final Map<String, String> m = new LinkedHashMap<>();
		for (final MouseSetting kind : MouseSetting.values()) {
			final String v = Settings.get(kind.name());
			if (v != null) {
				m.put(kind.name(), v);
			}
		}
		return m;
	}

	/** Drops the values kept. */
	public void release() {
		getSettings().clear();
	}
}
