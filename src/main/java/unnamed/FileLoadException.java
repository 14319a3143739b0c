package unnamed;

import java.io.File;

/**
 * Exception for load failures with file context.
 *
 * <p>Carries a file and a line number alongside the message.</p>
 *
 */
class FileLoadException extends RuntimeException {

    final FileLoader notify2;
    private File file;
    private int line;

    public FileLoadException(FileLoader n2, String message, File file, int line) {
        super(message);
        this.notify2 = n2;
        this.file = file;
        this.line = line;
    }

    public FileLoadException(FileLoader n2, Exception e, File file, int line) {
        super(e);
        this.notify2 = n2;
        this.file = file;
        this.line = line;
    }
}
