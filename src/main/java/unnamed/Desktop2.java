package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;

/** Opens files and folders with the program that the desktop assigns to them. */
public final class Desktop2 {

	private Desktop2() {
	}

	/** Opens the file or folder; false when the desktop cannot open it. */
	public static boolean open(Path path) {
		if (path == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			return false;
		}
		try {
			Desktop.getDesktop().open(path.toFile());
			return true;
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.warn("Cannot open " + path + ": " + e.getMessage());
			return false;
		}
	}
}
