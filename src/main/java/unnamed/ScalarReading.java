package unnamed;

/** A single measured value of a sensor or a model setting, with the kind of reading it is. */
public class ScalarReading {

	public static final byte TYPE_DEFAULT = 0;
	public static final byte TYPE_PRIMARY = 1;
	public static final byte TYPE_SECONDARY = 2;
	public static final byte TYPE_TERTIARY = 3;

	private final byte type;
	private final double amount;

	public ScalarReading(byte type, double amount) {
		this.type = type;
		this.amount = amount;
	}

	public byte getType() {
		return type;
	}

	/** The measured value, or its size without sign when absolute is true. */
	public double getAmount(boolean absolute) {
		return absolute ? Math.abs(amount) : amount;
	}
}
