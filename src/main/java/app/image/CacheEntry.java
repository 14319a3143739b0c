package app.image;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import unnamed.Attribute;

/** The cached data of one resource, and the images that use it. */
public class CacheEntry {
	private final ResourceKey<?> key;
	private final ResourceData data;
	private final Set<EntryClient<?>> clients = new CopyOnWriteArraySet<>();
	private volatile boolean loaded;
	private volatile boolean present;

	public CacheEntry(final ResourceKey<?> key) {
		this.key = key;
		this.data = new ResourceData(key.getTarget());
		refresh(true);
	}

	/** Registers the image as a user of the entry. */
	public CacheEntry acquire(final EntryClient<?> client) {
		clients.add(client);
		return this;
	}

	public void removeClient(final EntryClient<?> client) {
		clients.remove(client);
	}

	public boolean hasClients() {
		return !clients.isEmpty();
	}

	public ResourceData getData() {
		return data;
	}

	public ResourceKey<?> getDescriptor() {
		return key;
	}

	public Attribute getAttribute() {
		return data.getFormatAttribute();
	}

	public void markLoaded(final boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Whether the resource's file is there; force looks at the disk again. */
	public boolean refresh(final boolean force) {
		if (force || !present) {
			final Path file = key.getTarget();
			present = file != null && Files.isRegularFile(file);
		}
		return present;
	}

	public SourceType sourceType() {
		return key.getTarget() != null ? SourceType.FILE : SourceType.MEMORY;
	}
}
