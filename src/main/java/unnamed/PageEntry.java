package unnamed;

/**
 * A page of a page list: its image (or, in a browser, the source and target images with a point marked on
 * each), its name and label, and the id of the tree node that shows it.
 */
public class PageEntry {

    public String title;
    public String name;
    public String label;
    public String nodeId;
    public boolean active;

    public String imagePath;
    public SizeF size;
    public ImageHolder holder;
    public boolean simpleScaling;

    public String sourcePath;
    public String sourceDir;
    public String targetPath;
    public String targetDir;
    public String leftImagePath;
    public String rightImagePath;
    public ImageHolder leftMark;
    public ImageHolder rightMark;
    public SizeF leftSize;
    public SizeF rightSize;
    /** Whether the entry goes into the list of marked pages. */
    public boolean marked;

    /** After the pages were shown: an entry with a point on both images is marked. */
    public void update() {
        marked = leftMark != null && leftMark.getPoint() != null && rightMark != null && rightMark.getPoint() != null;
    }

    @Override
    public String toString() {
        return label != null ? label : name;
    }
}
