package unnamed;

/** The settings as version 1 of the settings file (100001) holds them. */
public class SettingsVersion1 extends Settings {
}
