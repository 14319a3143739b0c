package app.image;

import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Names a resource (a file, possibly still being fetched) in an {@link EntryCache}; T is what fetching it gives.
 * Keys without a file are each their own resource.
 */
public final class ResourceKey<T> {
	private final Path target;
	private final Future<T> info;

	/** A key of a file that is there already. */
	public ResourceKey(final Path target) {
		this(target, CompletableFuture.completedFuture(null));
	}

	public ResourceKey(final Path target, final Future<T> info) {
		this.target = target;
		this.info = Objects.requireNonNull(info);
	}

	/** The file the resource is kept in. */
	public Path getTarget() {
		return target;
	}

	/** The fetching of the resource; done once the file is complete. */
	public Future<T> getInfo() {
		return info;
	}

	@Override
	public boolean equals(final Object o) {
		return o == this || target != null && o instanceof ResourceKey<?> k && target.equals(k.target);
	}

	@Override
	public int hashCode() {
		return target != null ? target.hashCode() : System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return String.valueOf(target);
	}
}
