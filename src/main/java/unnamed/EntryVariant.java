package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Properties;

/**
 * A project: its folder and what the description file in it tells (its name, its registered user, the folder of
 * its licence).
 */
public class EntryVariant {

	/** The description file of a project folder, in key=value lines. */
	public static final String DESCRIPTION = "project.properties";

	private final Path rootPath;
	private final Properties info = new Properties();

	public EntryVariant(final Path rootPath) {
		this.rootPath = rootPath.toAbsolutePath().normalize();
	}

	/** The project of a folder (or of the description file in it), its description read when load is set. */
	public static EntryVariant resolve(final Path path, final boolean load) {
		if (path == null) {
			return null;
		}
		final boolean file = path.getFileName() != null && DESCRIPTION.equals(path.getFileName().toString());
		final EntryVariant project = new EntryVariant(file ? path.getParent() : path);
		if (load) {
			project.refresh();
		}
		return project;
	}

	/** Reads the description file again; a project without one keeps no facts. */
	public void refresh() {
		info.clear();
		final Path file = rootPath.resolve(DESCRIPTION);
		if (Files.isRegularFile(file)) {
			try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				info.load(in);
			} catch (IOException e) {
				Log.logger.warn(Log.stackTrace(e));
			}
		}
	}

	public Path getPath() {
		return rootPath;
	}

	public String getPathName() {
		return rootPath.getFileName() == null ? rootPath.toString() : rootPath.getFileName().toString();
	}

	/** The name the description gives; the folder's name when it gives none or the given name is not asked for. */
	public String getName(final boolean given) {
		return given ? info.getProperty("name", getPathName()) : getPathName();
	}

	/** The series the description files the project under; empty when it names none. */
	public String getSeriesName() {
		return info.getProperty("series", "");
	}

	public boolean hasLicenseFile() {
		return info.getProperty("licence") != null;
	}

	/** The folder the licence files of the project lie in. */
	public Path getLicenseFile() {
		return rootPath.resolve(info.getProperty("licence", ""));
	}

	public String getRegisteredUser() {
		return info.getProperty("user");
	}

	/** The identity of the project: the hex SHA-256 of its folder's path. */
	public String getHash() {
		try {
			final byte[] d = MessageDigest.getInstance("SHA-256").digest(rootPath.toString().getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(d);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The path whose disk identifies the machine the project is licensed for. */
	public Path getHwidSource() {
		return rootPath;
	}

	@Override
	public String toString() {
		return getName(true);
	}
}
