package unnamed;

import java.io.File;

/** Imports the files dropped on the scan import window. */
class DropCallback implements FileDropHandler.Listener {

    final ScanImportWindow window;

    DropCallback(final ScanImportWindow window) {
        this.window = window;
    }

    @Override
    public void filesDropped(final File[] files) {
        window.importFiles(files);
    }
}
