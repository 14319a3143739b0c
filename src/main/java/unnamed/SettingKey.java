package unnamed;

import java.util.EnumMap;
import java.util.Map;

/** The keys of the program's settings (mouse and navigation, fitting tolerances, tool arguments), each with the type of its value. */
public enum SettingKey implements OptionItem {
	MOUSE_ROTATION_IN_PANEL_MODE(ValueType.ENUMERATION),
	MOUSE_ROTATION_DIRECTION_SPEED(ValueType.INTEGER),
	MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(ValueType.INTEGER),
	MOUSE_ZOOM_CONTROL_INVERT(ValueType.BOOLEAN),
	MOUSE_ZOOM_CONTROL_INVERT_IN_3D(ValueType.BOOLEAN),
	MOUSE_ZOOM_SPEED(ValueType.INTEGER),
	MOUSE_ZOOM_SPEED_IN_3D(ValueType.INTEGER),
	LINEAR_SPEED_3D(ValueType.SCALE),
	HEIGHT_HUMAN_METERS(ValueType.SCALE),
	MOUSE_BUTTON_ROTATE(ValueType.MOUSE_BUTTON),
	MOUSE_BUTTON_PAN(ValueType.MOUSE_BUTTON),
	MOUSE_BUTTON_ZOOM(ValueType.MOUSE_BUTTON),
	PULL_UP_ONLY_CHILD(ValueType.BOOLEAN),
	FOLDER_INPUT_PATH(ValueType.FOLDER_PATH),
	FOLDER_OUTPUT_PATH(ValueType.FOLDER_PATH),
	RATIO_TOLERANCE_DELTA_RADIUS(ValueType.SCALAR_GENERIC),
	SEARCH_VOL_SIZE(ValueType.SCALAR_GENERIC),
	ACCEPT_FIT_DIST(ValueType.LENGTH),
	CYL_RADIUS_ALLOWED_MAX(ValueType.LENGTH),
	CYL_RADIUS_ALLOWED_MIN(ValueType.LENGTH),
	CYL_ENABLE_RADIUS_CONSTRAINT(ValueType.BOOLEAN),
	SPHERE_RADIUS_ALLOWED_MAX(ValueType.LENGTH),
	SPHERE_RADIUS_ALLOWED_MIN(ValueType.LENGTH),
	SPHERE_ENABLE_RADIUS_CONSTRAINT(ValueType.BOOLEAN),
	RATIO_TOLERANCE_AXIS(ValueType.SCALAR_GENERIC),
	SEARCH_HALF_THICK_DEFAULT(ValueType.LENGTH),
	PRECISION_LOW_QUALITY(ValueType.SCALAR_GENERIC),
	PRECISION_HIGH_QUALITY(ValueType.SCALAR_GENERIC),
	PLANE_WITH_TEXTURE_HQ(ValueType.BOOLEAN);

	private final ValueType valueType;

	SettingKey(final ValueType valueType) {
		this.valueType = valueType;
	}

	@Override
	public ValueType getValueType() {
		return valueType;
	}

	/** @return the key named by text (ignoring case, '-' read as '_'), or null */
	public static SettingKey find(final String text) {
		final String name = text.replace('-', '_');
		for (final SettingKey k : values()) {
			if (k.name().equalsIgnoreCase(name)) {
				return k;
			}
		}
		return null;
	}

	/** Reads command-line arguments given as KEY=value or as --key value; unknown keys are left out. */
	public static Map<SettingKey, String> parse(final String[] args) {
		final Map<SettingKey, String> result = new EnumMap<>(SettingKey.class);
		for (int i = 0; args != null && i < args.length; i++) {
			final String arg = args[i];
			final int eq = arg.indexOf('=');
			if (eq > 0) {
				final SettingKey k = find(arg.substring(0, eq).replaceFirst("^-+", ""));
				if (k != null) {
					result.put(k, arg.substring(eq + 1));
				}
			} else if (arg.startsWith("-") && i + 1 < args.length) {
				final SettingKey k = find(arg.replaceFirst("^-+", ""));
				if (k != null) {
					result.put(k, args[++i]);
				}
			}
		}
		return result;
	}
}
