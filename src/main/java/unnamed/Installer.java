package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The installation of the program as the imports and the start see it: the marker file that an installed program
 * keeps in its resource folder ({@link #FILE_NAME}), the folder where imports look for backups of their sources, and
 * whether the import dialog keeps the user's last choice. The choices are kept in the settings.
 */
public final class Installer {

    public static final String FILE_NAME = "installed.properties";
    static final String REMEMBER_KEY = "import.rememberChoice";
    static final String BACKUP_KEY = "import.backupDir";

    private static final Installer instance = new Installer();

    private Installer() {
    }

    public static Installer getInstance() {
        return instance;
    }

    public static Installer current() {
        return instance;
    }

    public boolean exists(final File file) {
        return file != null && file.exists();
    }

    public boolean isRememberChoice() {
        return Boolean.parseBoolean(Settings.get(REMEMBER_KEY));
    }

    public void setRememberChoice(final boolean remember) {
        Settings.set(REMEMBER_KEY, String.valueOf(remember));
    }

    /** The folder set for the backups of imported files, or null. */
    public Path getBackupDir() {
        final String dir = Settings.get(BACKUP_KEY);
        return dir == null || dir.isEmpty() ? null : Paths.get(dir);
    }
}
