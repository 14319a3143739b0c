package unnamed;

import geometry.Vector33;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/**
 * The canvas of the 3D view: it shows the scene of its root, which picks the model point under a pixel, and it
 * gives the transform of its view. The colours and looks of the elements by their selection state come from here.
 */
public class CaptureArea extends Canvas3D implements Icons.Projection {

	private static final long serialVersionUID = 1L;

	/** The scene a view shows: it picks the model point under a pixel of the view. */
	public interface Root {
		/**
		 * The model point seen at the pixel (x, y), or null where there is none.
		 *
		 * @param quality  the filter quality the scene is drawn with
		 * @param nearest  whether the nearest point is taken (else the first found)
		 * @param all      whether hidden parts are picked too
		 * @param threads  how many threads the pick may use
		 * @param cached   whether a cached depth image may be used
		 */
		Result render(int x, int y, Object quality, boolean nearest, boolean all, int threads, boolean cached);
	}

	private Root root;

	public CaptureArea(final GraphicsConfiguration configuration) {
		super(configuration);
	}

	public CaptureArea() {
		this(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
	}

	private int editMode;
	private CoordinateFrame plane;

	/** 0 no edit; 1 the points of a feature; 2 its box. */
	public int getEditMode() {
		return editMode;
	}

	public void setEditMode(final int editMode) {
		this.editMode = editMode;
	}

	/** The plane a drag in this view moves on; null for the feature's own frame. */
	public CoordinateFrame getPlane() {
		return plane;
	}

	/** The pixel of a world point; null when it lies behind the eye or the canvas shows no view. */
	@Override
	public java.awt.geom.Point2D project(final double x, final double y, final double z) {
		if (getView() == null) {
			return null;
		}
		final Transform3D toPlate = new Transform3D();
		getVworldToImagePlate(toPlate);
		final Point3d p = new Point3d(x, y, z);
		toPlate.transform(p);
		final Point3d eye = new Point3d();
		getCenterEyeInImagePlate(eye);
		if (p.z >= eye.z) {
			return null;
		}
		final org.jogamp.vecmath.Point2d pixel = new org.jogamp.vecmath.Point2d();
		getPixelLocationFromImagePlate(p, pixel);
		return new java.awt.geom.Point2D.Double(pixel.x, pixel.y);
	}

	/** The name of the view, which the number formats and the edits of features are chosen by. */
	public String getUnits() {
		return getName();
	}

	/** The name of the view, which the labels of features are chosen by. */
	public String currentView() {
		return getName();
	}

	public Root getRoot() {
		return root;
	}

	public void setRoot(final Root root) {
		this.root = root;
	}

	/** The transform from the view's image plate to the scene. */
	public Transform3D getTransform() {
		final Transform3D t = new Transform3D();
		if (getView() != null) {
			getImagePlateToVworld(t);
		}
		return t;
	}

	/** The scale of the view's transform (see {@link #getTransform()}). */
	public double getScale() {
		return getTransform().getScale();
	}

	/** Where the eye of the view stands, in the model coordinates of the context. */
	public Vector33 getTransform(final AppContext2 context) {
		final Point3d eye = new Point3d();
		if (getView() != null) {
			getCenterEyeInImagePlate(eye);
			getTransform().transform(eye);
		}
		return new Vector33(context != null ? Anchor.apply(eye, context) : eye);
	}

	/** The colour of an element in a selection state; its own colour (white for none) when not selected. */
	public static Color getStateColor(final SelectionState state, final String element, final Object color,
			final Object template, final CaptureArea view) {
		return switch (state == null ? SelectionState.UNSELECTED : state) {
		case SELECTED -> Color.ORANGE;
		case HOVERED -> Color.YELLOW;
		case SELECTED_VERTEX -> Color.RED;
		case UNSELECTED -> color instanceof Color c ? c
				: color instanceof error.Vector33 v ? AppearanceFactory.vectorToColor(v) : Color.WHITE;
		};
	}

	public static Color colorFor(final SelectionState state, final String element, final Object color,
			final Object template, final CaptureArea view) {
		return getStateColor(state, element, color, template, view);
	}

	/** The colour of an element in a selection state as a vector of red, green and blue (0 to 1). */
	public static error.Vector33 getColorVector(final SelectionState state, final boolean adapt, final String element,
			final Object color, final CaptureArea view) {
		return AppearanceFactory.colorToVector(getStateColor(state, element, color, null, view));
	}

	/** The look of an element in a selection state: its colour, and wider lines when selected or hovered. */
	public static Appearance getAppearance(final SelectionState state, final String element, final String template,
			final boolean lit, final Object material, final Object color, final CaptureArea view, final boolean adapt) {
		final Appearance a = AppearanceFactory.newAppearance();
		final Color c = getStateColor(state, element, color, template, view);
		a.setColoringAttributes(new ColoringAttributes(
				new Color3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f), ColoringAttributes.SHADE_FLAT));
		a.setLineAttributes(new LineAttributes(state == SelectionState.UNSELECTED || state == null ? 1.5f : 3f,
				LineAttributes.PATTERN_SOLID, true));
		return a;
	}
}
