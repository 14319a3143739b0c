package unnamed;

/** A preset of the strength group of the effect settings: the count, the intensity and the spread. */
public interface StrengthPreset {

	int getCount();

	void setCount(int count);

	int getIntensity();

	void setIntensity(int intensity);

	int getSpread();

	void setSpread(int spread);

	/** The standard preset with these values, or this one when none has them. */
	StrengthPreset resolve();
}
