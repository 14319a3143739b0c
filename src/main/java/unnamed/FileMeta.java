package unnamed;

/** The header at the start of a scan archive: version, lengths, where the XML section lies and the page size. */
public class FileMeta {
	public static final String SIGNATURE = "ASTM-E57";

	public int majorVersion, minorVersion;
	/** Physical length of the file in bytes. */
	public long fileLength;
	/** Physical offset of the XML section and the physical offset just past it. */
	public long xmlStart, xmlEnd;
	/** Logical length of the XML section (checksums left out). */
	public long xmlLength;
	/** Size of a page; each page ends in a 4-byte checksum. */
	public long pageSize;
}
