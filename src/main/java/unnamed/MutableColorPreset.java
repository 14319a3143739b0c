package unnamed;

/** The user's own preset of the colour group of the theme settings. */
public class MutableColorPreset implements ColorPreset {
	private int size;
	private int adjustment;
	private boolean flag;

	public MutableColorPreset() {
		this(4, 0, false);
	}

	public MutableColorPreset(final double size, final int adjustment, final boolean flag) {
		this.size = (int) Math.round(size);
		this.adjustment = adjustment;
		this.flag = flag;
	}

	@Override
	public int getSize() {
		return size;
	}

	@Override
	public void setSize(final int size) {
		this.size = size;
	}

	@Override
	public int getAdjustment() {
		return adjustment;
	}

	@Override
	public void setAdjustment(final int adjustment) {
		this.adjustment = adjustment;
	}

	@Override
	public boolean isFlag() {
		return flag;
	}

	@Override
	public void setFlag(final boolean flag) {
		this.flag = flag;
	}

	@Override
	public ColorPreset resolve() {
		for (final ColorStrength s : ColorStrength.values()) {
			if (s.getSize() == size && s.getAdjustment() == adjustment && s.isFlag() == flag) {
				return s;
			}
		}
		return this;
	}

	@Override
	public String toString() {
		return Messages.get("preset.custom");
	}
}
