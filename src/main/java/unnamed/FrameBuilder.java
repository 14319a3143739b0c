package unnamed;

/** Chooses the frame a region is shown in, and tells whether a view has anything to pick. */
public class FrameBuilder {
	private final SceneViewer viewer;

	public FrameBuilder(final SceneViewer viewer) {
		this.viewer = viewer;
	}

	/** Whether the view runs render layers that a pick can find points in. */
	public boolean hasDetails() {
		return viewer != null && !viewer.getLayers().isEmpty();
	}

	/**
	 * The frame to show the region in: the one it was placed in when locked (or not fitted), else the one it was
	 * fitted to (frame 1); null when the region has neither. The mode names the view the frame is for.
	 */
	public static AxisFrame computeFrame(final BaseRegion region, final String mode, final boolean locked) {
		if (region == null) {
			return null;
		}
		final AxisFrame fitted = region.getFrame(1);
		return locked || fitted == null ? region.getFrame(0) : fitted;
	}
}
