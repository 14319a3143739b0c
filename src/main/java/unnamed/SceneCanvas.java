package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PhysicalBody;
import org.jogamp.java3d.PhysicalEnvironment;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.universe.SimpleUniverse;

/** The canvas of a 3D view, in a panel, with what it draws besides the scene (axes, grid, frame rate). */
public class SceneCanvas extends JPanel {
	private final Canvas3D canvas3D = new Canvas3D(SimpleUniverse.getPreferredConfiguration());
	private boolean axesVisible = true;
	private boolean gridVisible = true;
	private boolean frameRateVisible;
	private boolean autoFocus = true;
	private CanvasMode canvasMode = CanvasMode.CONTINUOUS;

	public SceneCanvas() {
		super(new BorderLayout());
	}

	public Canvas3D getCanvas3D() {
		return canvas3D;
	}

	/** The view the canvas shows; a view of its own is made for it when it has none. */
	public View getView() {
		if (canvas3D.getView() == null) {
			final View view = new View();
			view.setPhysicalBody(new PhysicalBody());
			view.setPhysicalEnvironment(new PhysicalEnvironment());
			view.addCanvas3D(canvas3D);
		}
		return canvas3D.getView();
	}

	/** Sets how far from the eye the view stops drawing (see {@link View#setBackClipDistance}). */
	public void setBackClip(final double distance) {
		getView().setBackClipDistance(distance);
	}

	/** Sets how near to the eye the view starts drawing (see {@link View#setFrontClipDistance}). */
	public void setFrontClip(final double distance) {
		getView().setFrontClipDistance(distance);
	}

	/** Puts the canvas into the panel. */
	public void initialize() {
		if (canvas3D.getParent() != this) {
			add(canvas3D, BorderLayout.CENTER);
		}
	}

	public void setAxesVisible(final boolean visible) {
		axesVisible = visible;
		repaint();
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(final boolean visible) {
		gridVisible = visible;
		repaint();
	}

	public void setFrameRateVisible(final boolean visible) {
		frameRateVisible = visible;
	}

	/** Whether the canvas takes the keyboard focus when the pointer enters it. */
	public void setAutoFocus(final boolean autoFocus) {
		this.autoFocus = autoFocus;
		canvas3D.setFocusable(autoFocus);
	}

	public void setCanvasMode(final CanvasMode mode) {
		canvasMode = mode;
	}
}
