package unnamed;

import java.io.File;

/**
 * A page of a page-pair list: the left and right images, the folders they lie in, the point marked on each, their
 * sizes, and whether the page is checked (it then goes into the saved list).
 */
public class PagePair {

	public String name;
	public String label;
	public String leftPath;
	public String leftFolder;
	public String leftFile;
	public String rightPath;
	public String rightFolder;
	public String rightFile;
	public ImageHolder leftMarker;
	public ImageHolder rightMarker;
	public SizeF leftSize;
	public SizeF rightSize;
	public boolean checked;

	/** Completes a page once all its lines are read: what the list left out is taken from the other side. */
	public static void complete(final PagePair page) {
		if (page.rightPath == null) {
			page.rightPath = page.leftPath;
			page.rightFolder = page.leftFolder;
		}
		if (page.rightFile == null) {
			page.rightFile = page.leftFile;
		}
		if (page.name == null && page.rightPath != null) {
			final String file = new File(page.rightPath).getName();
			final int dot = file.lastIndexOf('.');
			page.name = dot > 0 ? file.substring(0, dot) : file;
		}
		if (page.label == null) {
			page.label = page.name;
		}
	}

	/** After the page was shown: a page with a point on both images is checked. */
	public void update() {
		checked = leftMarker != null && leftMarker.getPosition() != null && rightMarker != null
				&& rightMarker.getPosition() != null;
	}

	@Override
	public String toString() {
		return label != null ? label : name;
	}
}
