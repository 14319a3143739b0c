package unnamed;

/** The user's own preset of the strength group of the effect settings. */
public class MutableStrengthPreset implements StrengthPreset {
	private int count;
	private int intensity;
	private int spread;

	public MutableStrengthPreset() {
		this(1, 5, 10);
	}

	public MutableStrengthPreset(final int count, final int intensity, final int spread) {
		this.count = count;
		this.intensity = intensity;
		this.spread = spread;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setCount(final int count) {
		this.count = count;
	}

	@Override
	public int getIntensity() {
		return intensity;
	}

	@Override
	public void setIntensity(final int intensity) {
		this.intensity = intensity;
	}

	@Override
	public int getSpread() {
		return spread;
	}

	@Override
	public void setSpread(final int spread) {
		this.spread = spread;
	}

	/** The standard preset (a detail level) with these values, or this one when none has them. */
	@Override
	public StrengthPreset resolve() {
		for (final Object level : DetailLevel.values()) {
			if (level instanceof StrengthPreset p && p.getCount() == count && p.getIntensity() == intensity
					&& p.getSpread() == spread) {
				return p;
			}
		}
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("preset.custom");
	}
}
