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

    private File target;

    /** The folder the helper files were last deployed to; the program's tools folder before that. */
    public File getTarget() {
        return target != null ? target : new File(PathResolver.getInstance().getToolLocation());
    }

    /** Checks the folder of the helper programs: up to date when it holds the marker file, else made ready. */
    public InstallStatus prepare(final File dir) {
        if (dir == null) {
            return InstallStatus.FAILED;
        }
        if (new File(dir, FILE_NAME).isFile()) {
            return InstallStatus.UP_TO_DATE;
        }
        return dir.isDirectory() || dir.mkdirs() ? InstallStatus.SUCCESS : InstallStatus.FAILED;
    }

    /** Copies the helper programs of the tools folder into the folder and marks it as installed. */
    public void deploy(final Path dir) {
        final File[] files = new File(PathResolver.getInstance().getToolLocation()).listFiles(File::isFile);
        try {
            java.nio.file.Files.createDirectories(dir);
            if (files != null) {
                for (final File f : files) {
                    java.nio.file.Files.copy(f.toPath(), dir.resolve(f.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
            java.nio.file.Files.writeString(dir.resolve(FILE_NAME), "version=" + PathResolver.getInstance().getVersion() + "\n");
            target = dir.toFile();
        } catch (final java.io.IOException e) {
            Log.logger.warn("cannot install into {}: {}", dir, e.toString());
        }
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
