package unnamed;

/** A preset of the size group of the effect settings: the radius, the size (percent) and whether it is inverted. */
public interface SizePreset {

	int getRadius();

	void setRadius(int radius);

	int getSize();

	void setSize(int size);

	boolean isInvert();

	void setInvert(boolean invert);

	/** The standard preset with these values, or this one when none has them. */
	SizePreset resolve();
}
