package unnamed;

/**
 * The header of a paged scan file (ASTM E57), at the start of its first page: the file's physical size, where its XML
 * section starts (physical offset) and how long it is (logical bytes), and the size of its pages.
 */
public class FileHeader {

	/** The bytes of the header: signature, two versions, four sizes. */
	public static final int SIZE = 48;

	public String signature;
	public int major;
	public int minor;
	public long fileSize;
	public long offset;
	public long length;
	public long pageSize;
}
