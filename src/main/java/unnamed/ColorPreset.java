package unnamed;

/** A preset of the colour group of the theme settings: the size, the adjustment (percent) and the flag. */
public interface ColorPreset {
	int getSize();

	void setSize(int size);

	int getAdjustment();

	void setAdjustment(int adjustment);

	boolean isFlag();

	void setFlag(boolean flag);

	/** The standard preset with these values, or this one when none has them. */
	ColorPreset resolve();
}
