package unnamed;

import java.io.File;

/**
 * What a search of a project found: the folder and the element (either may be none), or a file with its properties.
 */
public class SearchResult {

    public FolderItem folder;
    public Element3 element;
    private File file;
    private final PropertyMap properties = new PropertyMap();

    public SearchResult() {
    }

    public SearchResult(final File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public PropertyMap getProperties() {
        return properties;
    }
}
