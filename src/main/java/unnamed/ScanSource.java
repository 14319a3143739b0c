package unnamed;

/** Where a scan was read from: the item of the album it belongs to (its origin) and the file. */
public class ScanSource {

    private final Object origin;
    private final java.nio.file.Path file;

    public ScanSource(final Object origin, final java.nio.file.Path file) {
        this.origin = origin;
        this.file = file;
    }

    /** The item the scan was made from (a page of the album), or null. */
    public Object getOrigin() {
        return origin;
    }

    public java.nio.file.Path getFile() {
        return file;
    }
}
