package unnamed;

/** A photo found by a scan, with the key of the photo it belongs under (its folder's), or null at the top. */
public class PhotoEntry {

	public final Photo photo;
	public final String parent;

	public PhotoEntry(final Photo photo, final String parent) {
		this.photo = photo;
		this.parent = parent;
	}
}
