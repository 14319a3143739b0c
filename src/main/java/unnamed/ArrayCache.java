package unnamed;

import java.util.stream.Stream;

/**
 * The settings of the construction of objects from the point clouds (slices, cuts, traces and targets), read by
 * the construction and shown in the preferences through the {@link #shared()} bindings.
 */
public class ArrayCache implements Bindings {

	/** The least size a constructed shape keeps (metres). */
	public static final double EPSILON = Tolerance.EPSILON;

	public static boolean useTargets = false;
	public static double targetSpacing = 0.5;
	public static double targetTolerance = 0.05;
	public static double sliceHeight = 0.1;
	public static int minSliceCount = 3;
	public static double cutThresholdRatio = 0.5;
	public static double traceTolerance = 0.02;
	public static int traceMode = 0;
	public static double directionTolerance = 0.1;
	public static int minNotchCount = 2;
	public static int planeSampleCount = 16;
	public static double radiusScale = 1.5;

	private static final ArrayCache SHARED = new ArrayCache();

	/** The settings as the preferences edit them. */
	public static ArrayCache shared() {
		return SHARED;
	}

	private enum Field implements ItemType {
		USE_TARGETS, TARGET_SPACING, TARGET_TOLERANCE, SLICE_HEIGHT, MIN_SLICE_COUNT, RADIUS_SCALE
	}

	@Override
	public Stream<ItemType> getOptions() {
		return Stream.of(Field.values());
	}

	@Override
	public Object getValue(final ItemType item) {
		if (!(item instanceof Field f)) {
			return null;
		}
		switch (f) {
			case USE_TARGETS:
				return useTargets;
			case TARGET_SPACING:
				return targetSpacing;
			case TARGET_TOLERANCE:
				return targetTolerance;
			case SLICE_HEIGHT:
				return sliceHeight;
			case MIN_SLICE_COUNT:
				return minSliceCount;
			default:
				return radiusScale;
		}
	}

	@Override
	public boolean setValue(final ItemType item, final Object value, final boolean commit) {
		if (!(item instanceof Field f) || value == null) {
			return false;
		}
		switch (f) {
			case USE_TARGETS:
				useTargets = Boolean.parseBoolean(value.toString());
				break;
			case TARGET_SPACING:
				targetSpacing = ((Number) value).doubleValue();
				break;
			case TARGET_TOLERANCE:
				targetTolerance = ((Number) value).doubleValue();
				break;
			case SLICE_HEIGHT:
				sliceHeight = ((Number) value).doubleValue();
				break;
			case MIN_SLICE_COUNT:
				minSliceCount = ((Number) value).intValue();
				break;
			default:
				radiusScale = ((Number) value).doubleValue();
		}
		return true;
	}
}
