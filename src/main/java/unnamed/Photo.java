package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A photo of an album: its key and label, the folder of the album it is kept in, the image file (with the
 * document that describes it), where and in which direction it was taken, and the profile it is shown with.
 */
public class Photo {

    private final String key;
    private String label;
    private Path baseDirectory;
    private String fileName;
    private Path location;
    private Double azimuth = 0.0;
    private ProfileSettings profileSettings;

    public Photo(final String key, final Path baseDirectory, final String fileName) {
        this.key = key;
        this.label = key;
        this.baseDirectory = baseDirectory;
        this.fileName = fileName;
    }

    /** Where the images of photos are kept: attaching a file makes it the photo's image. */
    public static final class Store {
        public void attach(final Path file, final Photo photo) {
            photo.baseDirectory = file.getParent();
            photo.fileName = file.getFileName().toString();
        }
    }

    private static final Store STORE = new Store();

    public Store getStore() {
        return STORE;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    /** The folder of the album the photo belongs to. */
    public Path getBaseDirectory() {
        return baseDirectory;
    }

    public void setBaseDirectory(final Path baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    /** The folder that holds the photo's image. */
    public Path getDirectory() {
        return location != null ? location : baseDirectory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public boolean hasImage() {
        return fileName != null && !fileName.isEmpty();
    }

    /** The document of the image file, or null when the photo has no image. */
    public Document2 getImageInfo() {
        return hasImage() ? new Document2(getDirectory() == null ? Path.of(fileName) : getDirectory().resolve(fileName)) : null;
    }

    public Document2 getImageSource() {
        return getImageInfo();
    }

    /** Where the photo was taken: the folder of its station. */
    public Path getLocation() {
        return location;
    }

    public void setLocation(final Path location) {
        this.location = location;
    }

    /** The path of the image; with absolute resolved against the album's folder. */
    public String getPath(final boolean absolute) {
        if (!hasImage()) {
            return "";
        }
        return absolute && getDirectory() != null ? getDirectory().resolve(fileName).toString() : fileName;
    }

    /** The file of an item of the photo in the state given: unconverted files sit beside the image. */
    public Path resolve(final Path path, final ItemState state) {
        if (path == null || path.isAbsolute()) {
            return path;
        }
        final Path dir = state == ItemState.UNCONVERTED ? getDirectory() : baseDirectory;
        return dir == null ? path : dir.resolve(path);
    }

    public Path resolvePath(final Path path, final ScanState state) {
        if (path == null || path.isAbsolute()) {
            return path;
        }
        final Path dir = getDirectory();
        final Path p = dir == null ? path : dir.resolve(path);
        return Files.exists(p) || baseDirectory == null ? p : baseDirectory.resolve(path);
    }

    public Double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(final Double azimuth) {
        this.azimuth = azimuth;
    }

    private Pacing pacing;

    /** How the photo's plan lays out its sections (made on first use). */
    public Pacing getPacing() {
        if (pacing == null) {
            pacing = new Pacing();
        }
        return pacing;
    }

    public ProfileSettings getProfileSettings() {
        return profileSettings;
    }

    public void setProfileSettings(final ProfileSettings profileSettings) {
        this.profileSettings = profileSettings;
    }

    @Override
    public String toString() {
        return label;
    }
}
