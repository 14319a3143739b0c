package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * How a view lets the user edit the regions it shows (mode 0 not at all, 1 by their points, 2 by their box) and the
 * frame a drag of a region moves on in it; {@link PickContext} does the same for the shape views.
 */
public class FrameBuilder {
	private static final Map<Object, Integer> MODES = Collections.synchronizedMap(new WeakHashMap<>());

	public final int mode;
	public final int firstMode;
	public final int defaultModeState;

	public FrameBuilder(final Object view) {
		final Integer m = view != null ? MODES.get(view) : null;
		mode = m != null ? m : view != null ? 1 : 0;
		firstMode = mode;
		defaultModeState = mode;
	}

	private static AccessToken[] tables;

	public static AccessToken[] getTables() {
		return tables;
	}

	/** Sets how the view edits regions (0, 1 or 2); views start at 1. */
	public static void setMode(final Object view, final int mode) {
		MODES.put(view, mode);
	}

	/** Whether the view edits regions, in their own frames. */
	public boolean hasDetails() {
		return mode != 0;
	}

	public boolean isEditing() {
		return hasDetails();
	}

	/** The frame a drag of the region moves on: its fitted frame, else its placed one, else the world's axes. */
	public AxisFrame getFrame(final BaseRegion region) {
		final AxisFrame f = region.getFrame(1);
		return f != null ? f : region.getFrame(0) != null ? region.getFrame(0) : new AxisFrame();
	}

	public AxisFrame frameFor(final BaseRegion region) {
		return getFrame(region);
	}

	/** The region's frame for a display mode: the one it keeps under the mode's key, else the placed one when locked, else its fitted one. */
	public static AxisFrame computeFrame(final BaseRegion region, final String modeKey, final boolean locked) {
		if (region == null) {
			return null;
		}
		if (modeKey != null && region.getProperty(modeKey) instanceof AxisFrame f) {
			return f;
		}
		final AxisFrame fitted = region.getFrame(1);
		return locked || fitted == null ? region.getFrame(0) : fitted;
	}
}
