package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/** Reads the models of archives and saved trees. */
public final class ModelReader {

	private ModelReader() {
	}

	/** Reads a model of a saved tree: its type and records, described by its stream (see {@link TypeRegistry}). */
	public static DataModel read(final ReadRequest request) throws Exception {
		return TypeRegistry.loadFromStream(request.input().stream(), request.source(), request.path(), request.label(),
				request.packagePath());
	}

	/**
	 * Reads the next model of an archive: its type, group, link index, name and base name, then its properties (a count,
	 * then key and value each). The model is named after the entry when it has no name of its own.
	 */
	public static BranchItem read(final StreamReader in, final CacheStats stats, final String archive, final String name,
			final Path store) throws IOException {
		final BranchItem item = new BranchItem(AppContext.getInstance(), stats);
		item.setType(in.readInt());
		item.setGroupId(in.readLong());
		item.setLinkIndex(in.readLong());
		final String own = in.readUTF();
		item.setName(own.isEmpty() ? name : own);
		item.setBaseName(in.readUTF());
		for (int n = in.readInt(); n > 0; n--) {
			item.setProperty(in.readUTF(), in.readUTF(), false);
		}
		if (archive != null) {
			item.setProperty("archive", archive, false);
		}
		if (store != null) {
			item.setProperty("store", store.toString(), false);
		}
		return item;
	}
}
