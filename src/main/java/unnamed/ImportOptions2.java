package unnamed;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * The settings of an import of an archive: the options of the import and the document it joins, whether the data is
 * compressed, how textures and variations are taken, the colour of its container, and where progress, the cache
 * store and the archive's files are.
 */
public class ImportOptions2 {

	public ImportOptions importOptions;
	public Document3 sourceDocument;
	public boolean compressed;
	public boolean nonCompressed;
	public boolean variations;
	public boolean exportTextures;
	public Color color;
	public ExportOptions exportOptions;
	public Path progressPath;
	public File cacheStoreFile;
	/** The most models read. */
	public int loadLimit = Integer.MAX_VALUE;
	/** The archive's files by group. */
	public Map<String, List<ArchiveEntry>> files;
}
