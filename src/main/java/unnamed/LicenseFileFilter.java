package unnamed;

/** Finds the licence file of a project folder by its extension. */
public class LicenseFileFilter implements FileNameFilter {

    private final String extension;

    public LicenseFileFilter(final String extension) {
        this.extension = extension;
    }

    @Override
    public String getExtension() {
        return extension;
    }
}
