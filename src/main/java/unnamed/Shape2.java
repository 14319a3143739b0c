package unnamed;

import java.util.Arrays;

/**
 * A part of space that selects points: a box, or shapes combined (united, intersected, inverted). A point is in it
 * when the box holds it, or as the combination says.
 */
public interface Shape2 {
	/** The box of the shape; null or empty when the shape has none (the inverse of a shape). */
	Builder getBuilder();

	default boolean contains(final double x, final double y, final double z) {
		final Builder b = getBuilder();
		return Builder.isValid(b) && b.contains(x, y, z);
	}

	/** The union or intersection of the shapes. */
	static Shape2 combine(final Operation operation, final Shape2[] shapes) {
		final Shape2[] parts = shapes.clone();
		return new Shape2() {
			@Override
			public Builder getBuilder() {
				final Builder b = new Builder();
				Arrays.stream(parts).map(Shape2::getBuilder).filter(s -> Builder.isValid(s)).forEach(s -> b.include(s));
				return b;
			}

			@Override
			public boolean contains(final double x, final double y, final double z) {
				return operation == Operation.UNION ? Arrays.stream(parts).anyMatch(s -> s.contains(x, y, z))
						: Arrays.stream(parts).allMatch(s -> s.contains(x, y, z));
			}
		};
	}

	/** Everything outside the shape. */
	static Shape2 invert(final Shape2 shape) {
		return new Shape2() {
			@Override
			public Builder getBuilder() {
				return null;
			}

			@Override
			public boolean contains(final double x, final double y, final double z) {
				return !shape.contains(x, y, z);
			}
		};
	}
}
