package unnamed;

/** The key of a setting shown on a settings page; {@link #NATIVE} stands for the settings of the platform. */
public interface SettingItem extends OptionItem {

	SettingItem NATIVE = Special.NATIVE;
}
