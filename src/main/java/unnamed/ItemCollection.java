package unnamed;

/**
 * What a model file holds beside its models: where it comes from (file, format, archive), its description, its unit
 * and precision, its raw bytes, and whether it changed when it was imported.
 */
public class ItemCollection {

	public String fileName;
	public FormatInfo format = FormatInfo.NULL;
	public String formatName;
	public String archiveName;
	public String archiveLabel;
	public boolean grouped;
	public String description;
	public byte[] data;
	public String unit;
	public double precision;
	public boolean changed;
	public CacheStats stats;
}
