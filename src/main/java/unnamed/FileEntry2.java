package unnamed;

import java.io.File;
import java.nio.file.Path;

/** A scan found for a conversion run: its document, the file it was found at, and whether it needs converting. */
public class FileEntry2 {

	public final Document2 item;
	public final Path source;
	public boolean applicable;

	public FileEntry2(final Document2 item) {
		this.item = item;
		this.source = item.getPath();
	}

	public FileEntry2(final File file) {
		this(new Document2(file.toPath(), null));
	}

	/** Reads the file's state: the entry is applicable when the file is there and the scan is not converted yet. */
	public void analyze() {
		applicable = item.load(source) && item.getState() == ScanState.UNCONVERTED;
	}

	/** Converts the scan; its state then tells how the conversion ended. */
	public boolean process() {
		final boolean ok = item instanceof ImageFile image ? ImageConverterFrame.convertItem(image, Log.logger::info)
				: PhotoConverter.convertItem(item, Log.logger::info);
		item.setState(ok ? ScanState.DONE_SUCCESS : ScanState.DONE_FAIL);
		return ok;
	}
}
