package unnamed;

/** The settings as version 2 of the settings file (100002) holds them. */
public class SettingsVersion2 extends Settings {
}
