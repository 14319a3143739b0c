package unnamed;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.stream.Stream;

/** Watches folders of a workspace and hands each created, modified or deleted file to {@link #processFile}. */
public abstract class BaseFileWatcher implements Runnable {

	protected final Workspace workspace;
	private final WatchService service;

	protected BaseFileWatcher(final Workspace workspace) throws IOException {
		this.workspace = workspace;
		this.service = FileSystems.getDefault().newWatchService();
	}

	/** The name of the watcher's thread. */
	protected abstract String getLabel();

	protected abstract ProcessResult processFile(File entry, WatchEvent.Kind<Path> kind);

	/** Handles the events of a key; with a target, only those of that file. */
	protected abstract void processEvents(WatchKey key, Path targetName);

	/** Watches the folder and all folders below it. */
	public void register(final Path dir) throws IOException {
		try (Stream<Path> dirs = Files.walk(dir)) {
			for (final Path d : (Iterable<Path>) dirs.filter(Files::isDirectory)::iterator) {
				d.register(service, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY);
			}
		}
	}

	/** Handles one event of the file at path; a new folder is watched too. */
	@SuppressWarnings("unchecked")
	protected void handleEvent(final WatchEvent<?> event, final Path path) {
		if (event.kind() == OVERFLOW) {
			return;
		}
		if (event.kind() == ENTRY_CREATE && Files.isDirectory(path)) {
			try {
				register(path);
			} catch (IOException e) {
				Log.logger.warn(Log.stackTrace(e));
			}
			return;
		}
		processFile(path.toFile(), (WatchEvent.Kind<Path>) event.kind());
	}

	/** Waits for events until the thread is interrupted. */
	@Override
	public void run() {
		Thread.currentThread().setName(getLabel());
		try {
			while (!Thread.currentThread().isInterrupted()) {
				final WatchKey key = service.take();
				processEvents(key, null);
				key.reset();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
