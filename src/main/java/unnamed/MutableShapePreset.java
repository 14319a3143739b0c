package unnamed;

/** The user's own preset of the shape group of the theme settings. */
public class MutableShapePreset extends MutableStrengthPreset implements ShapePreset {

	public MutableShapePreset() {
	}

	public MutableShapePreset(final int threads, final int tile, final int feather) {
		super(threads, tile, feather);
	}

	@Override
	public ShapePreset resolve() {
		return super.resolve() instanceof ShapePreset p ? p : this;
	}
}
