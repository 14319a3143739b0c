package unnamed;

import java.io.File;

/** The E57 scan files under the name the import windows and the prototype reader use; {@link ScanReader} reads them. */
public final class E57Reader {

	private E57Reader() {
	}

	/** Reads the scan file, or null when it cannot be read; with storeBackup the raw bytes stay at hand. */
	public static ScanReader open(final File file, final boolean storeBackup) {
		return ScanReader.openFile(file, storeBackup);
	}

	public static ScanReader read(final File file, final boolean storeBackup) {
		return open(file, storeBackup);
	}

	/** A number of the XML section; a bad one is 0, logged with the name when warn. */
	public static Number parseNumber(final String text, final String name, final boolean warn) {
		return ScanReader.parseDouble(text, name, warn);
	}

	/** The bits an integer between minimum and maximum takes in a compressed vector. */
	public static int bitsNeeded(final long minimum, final long maximum) {
		return ScanReader.bitLength(minimum, maximum);
	}
}
