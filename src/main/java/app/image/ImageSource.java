package app.image;

import java.util.Objects;

/** Where a cached image comes from: the key of its resource, and the origin its loader is told of. */
public class ImageSource {
	final ResourceKey<?> key;
	private final String origin;

	public ImageSource(final ResourceKey<?> key, final String origin) {
		this.key = Objects.requireNonNull(key);
		this.origin = origin;
	}

	public ResourceKey<?> getKey() {
		return key;
	}

	public String getOrigin() {
		return origin;
	}

	@Override
	public boolean equals(final Object o) {
		return o instanceof ImageSource s && s.key.equals(key);
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return origin != null ? origin : key.toString();
	}
}
