package unnamed;

import javax.swing.JPanel;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A device that shows a scene in 3D: its canvas and its viewer, how it zooms, where its camera starts, when it
 * redraws, what it picks and the tools it offers.
 */
public abstract class SceneDevice extends AudioDevice {
	protected final SceneViewer viewer;
	protected RefreshMode refreshMode = RefreshMode.AUTOMATIC;
	private final SceneCanvas canvas = new SceneCanvas();
	private final JPanel navigationPanel = new JPanel();
	private ZoomStrategy zoomStrategy = ZoomStrategy.MOVE_CAMERA;
	private CameraPreset cameraPreset;

	protected SceneDevice(final Workspace workspace, final boolean toolBar, final boolean statusBar, final ArrowStyle arrowStyle) {
		super(workspace, toolBar, statusBar, arrowStyle);
		viewer = new SceneViewer(canvas);
	}

	public SceneCanvas getCanvas() {
		return canvas;
	}

	public JPanel getNavigationPanel() {
		return navigationPanel;
	}

	public ZoomStrategy getZoomStrategy() {
		return zoomStrategy;
	}

	public void setZoomStrategy(final ZoomStrategy zoomStrategy) {
		this.zoomStrategy = zoomStrategy;
	}

	public CameraPreset getCameraPreset() {
		return cameraPreset;
	}

	/** Puts the camera where the preset says, 100 units from the origin, looking at it. */
	public void setCameraPreset(final CameraPreset preset) {
		cameraPreset = preset;
		final Point3d eye = switch (preset) {
			case BIRDS_EYE -> new Point3d(0.0, 100.0, 0.0);
			case SIDE -> new Point3d(100.0, 0.0, 0.0);
			default -> new Point3d(0.0, 0.0, 100.0);
		};
		final Vector3d up = preset == CameraPreset.BIRDS_EYE ? new Vector3d(0.0, 0.0, -1.0) : new Vector3d(0.0, 1.0, 0.0);
		viewer.lookAt(eye, null, new Point3d(), null, up, null, false, true);
	}

	/** The tool the device starts with. */
	public ToolMode getDefaultMode() {
		return ToolMode.DEFAULT;
	}

	/** The tool for a handle under the pointer; none by default. */
	protected ToolMode getToolAt(final HandleState state) {
		return null;
	}

	/** What is under the pixel (x, y); nothing by default. */
	public PickResult pickAt(final int x, final int y, final PickOptions options, final boolean pickSubtree, final boolean hitAll,
			final int flags, final boolean ignoreHidden) {
		return null;
	}
}
