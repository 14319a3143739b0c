package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** What the import table does with an entry: release what was imported of it, and hand it in again. */
final class EntryActions {

	private EntryActions() {
	}

	/** The first source folder of the project; null when it has none. */
	static Path findSource(final Project2 project) {
		final FolderItem folder = project.getFolder();
		final List<Path> dirs = folder == null ? List.of() : folder.getSource().getSourceDirs();
		return dirs.isEmpty() ? null : dirs.get(0);
	}

	/**
	 * Asks for the group imported from the entry's file to be removed. @return whether the request went out (there
	 * is a dispatcher)
	 */
	static boolean syncPath(final FileEntry entry, final Path path, final boolean listMissing) {
		if (entry == null || Workspace.getDispatcher() == null) {
			return false;
		}
		final PropertyMap argument = new PropertyMap();
		argument.put("entry", entry);
		argument.put("path", path);
		argument.put("listMissing", listMissing);
		Workspace.getDispatcher().dispatch(ActionType.DELETE_ITEM_GROUP, argument);
		return true;
	}

	/** What an import of the entry needs: its file, origin, name and date. */
	static PropertyMap buildRequest(final FileEntry entry) {
		final PropertyMap request = new PropertyMap();
		request.put("path", entry.getPath());
		request.put("origin", entry.getInfo() == null ? EntryOrigin.NULL : entry.getInfo().getOrigin());
		request.put("name", entry.getName());
		request.put("date", entry.getDate(false));
		return request;
	}

	/** Queues the entry for processing in the registry's preferences. @return whether it was queued */
	static CompletableFuture<Boolean> submit(final PropertyMap request, final FileEntry entry, final AppRegistry registry) {
		if (registry == null || request.get("path") == null) {
			return CompletableFuture.completedFuture(false);
		}
		registry.getPreferences().queue(entry, false);
		Log.logger.debug("queued " + request);
		return CompletableFuture.completedFuture(true);
	}
}
