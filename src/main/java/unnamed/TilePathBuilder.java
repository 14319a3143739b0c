package unnamed;

import java.nio.file.Path;

/** Names the files of the tiles of a panorama: a folder a layout and a column, the file named after its row. */
public class TilePathBuilder implements LayoutSpec {

	private final TilePathType type;

	public TilePathBuilder(final TilePathType type) {
		this.type = type;
	}

	@Override
	public TilePathType getType() {
		return type;
	}

	/** The file of the tile at the column and row: outputDir/folderA/folderB/column/name_row.kind. */
	public static Path build(final int column, final int row, final Path outputDir, final String folderA,
			final String folderB, final String fileName, final MetadataKey kind) {
		Path dir = outputDir;
		if (folderA != null && !folderA.isEmpty()) {
			dir = dir.resolve(folderA);
		}
		if (folderB != null && !folderB.isEmpty()) {
			dir = dir.resolve(folderB);
		}
		dir = dir.resolve(Integer.toString(column));
		dir.toFile().mkdirs();
		return dir.resolve(fileName + "_" + row + "." + kind.name().toLowerCase(java.util.Locale.ROOT));
	}
}
