package unnamed;

/** The settings as version 4 of the settings file (100004) holds them. */
public class SettingsVersion4 extends Settings {
}
