package unnamed;

/** Is told of the time range marked on a time line. */
public interface TimeRangeListener {

	boolean setTimeRange(long start, long end);

	boolean clearTimeRange();

	void addRangeListener(TimeRangeListener listener);

	void rangeReplaced(TimeRange oldRange, TimeRange newRange);
}
