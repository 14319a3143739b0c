package unnamed;

/** Takes part in editing ranges: accepts or refuses a range, and hears of selection and object changes. */
public interface RangeListener {

	boolean acceptRange(long startValue, long entryValue);

	boolean isBusy();

	void onSelectionChanged(Span sourceRange, Span entryRange);

	void onObjectChanged(RangeListener object);
}
