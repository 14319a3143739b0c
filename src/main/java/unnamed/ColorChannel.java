package unnamed;

/** The channels of an RGB colour, with the shift of each in a packed ARGB value. */
public enum ColorChannel {
	RED(16), GREEN(8), BLUE(0);

	private final int shift;

	ColorChannel(final int shift) {
		this.shift = shift;
	}

	public int getShift() {
		return shift;
	}
}
