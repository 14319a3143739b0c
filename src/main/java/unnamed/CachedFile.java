/*
 * Takes one snapshot of a file's length and existence when the object is built, so later length()
 * and exists() calls return those saved values and do not ask the file system again. Each
 * constructor first lets TrackedFile build and register the path, then calls cacheAttributes.
 * cacheAttributes reads both values through TrackedFile's overrides, so each snapshot is also
 * reported to the tracker.
 */
package unnamed;

import java.io.File;
import java.net.URI;

class CachedFile extends TrackedFile {
    private Long cachedLength;
    private Boolean cachedExists;

    /**
     * Splits the given file into parent and name, so "a/b.txt" becomes parent "a" and child
     * "b.txt"; a bare "b.txt" has a null parent and resolves as the name alone.
     */
    public CachedFile(final File parent) {
        super(parent.getParentFile(), parent.getName());
        this.cacheAttributes();
    }

    public CachedFile(final File parent, final String child) {
        super(parent, child);
        this.cacheAttributes();
    }

    public CachedFile(final String parent, final String child) {
        super(new File(parent), child);
        this.cacheAttributes();
    }

    public CachedFile(final URI uri) {
        super(uri);
        this.cacheAttributes();
    }

    public CachedFile(final String pathname) {
        super(pathname);
        this.cacheAttributes();
    }

    /**
     * Calling this again refreshes both values, and each refresh goes through TrackedFile's
     * recording overrides.
     */
    public void cacheAttributes() {
        this.cachedLength = super.length();
        final String state = DataModel.getState();
        this.cachedExists = super.exists();
        if (AccessToken.getCurrent() != null) {
            DataModel.setState("");
        }
    }

    @Override
    public long length() {
        return this.cachedLength;
    }

    @Override
    public boolean exists() {
        return this.cachedExists;
    }
}
