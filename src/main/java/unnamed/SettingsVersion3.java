package unnamed;

/** The settings as version 3 of the settings file (100003) holds them. */
public class SettingsVersion3 extends Settings {
}
