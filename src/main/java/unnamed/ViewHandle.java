package unnamed;

import Config2.Vector3;
import error.Point3d;
import error.Vector33;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Point2d;

/**
 * A 3D view the shapes draw into: its canvas, its name and style, whether it edits the selection, the plane a drag
 * in it works on, the options it shows, and the appearances of its shapes. It projects world points to its pixels.
 */
public class ViewHandle implements Icons.Projection {

	/** What the view shows: the document its pictures come from. */
	public static class Content {
		private final Document2 source;

		public Content(final Document2 source) {
			this.source = source;
		}

		public Document2 getSource() {
			return source;
		}
	}

	/** The layers of a view and the one edits go to. */
	public static class Layers {
		private final java.util.List<LayerInfo> layers = new java.util.ArrayList<>();
		private LayerInfo active;

		public void add(final LayerInfo layer) {
			layers.add(layer);
			if (active == null) {
				active = layer;
			}
		}

		public LayerInfo active() {
			return active;
		}
	}

	private final Canvas3D canvas;
	private final String viewId;
	private final Set<String> disabledOptions = new HashSet<>();
	private final AppearanceFactory appearances = new AppearanceFactory();
	private final Layers layers = new Layers();
	private String styleKey = "";
	private boolean active = true;
	private int editMode;
	private ProjectionFrame plane;
	private Content document;
	private Point3d cursor;

	public ViewHandle(final Canvas3D canvas, final String viewId) {
		this.canvas = canvas;
		this.viewId = viewId;
	}

	public Canvas3D getCanvas() {
		return canvas;
	}

	/** The width of the view in pixels; 0 without a canvas. */
	public int getWidth() {
		return canvas != null ? canvas.getWidth() : 0;
	}

	public ViewHandle getView() {
		return this;
	}

	/** The view that shows the project: this one. */
	public ViewHandle getView(final CacheStats project) {
		return this;
	}

	/** The rays through two pixels (where a drag started and where it is): from the eye, with unit directions. */
	public void computePickRays(final int x0, final int y0, final int x1, final int y1, final CacheStats project,
			final org.jogamp.vecmath.Tuple3d origin0, final org.jogamp.vecmath.Tuple3d origin1,
			final org.jogamp.vecmath.Tuple3d direction0, final org.jogamp.vecmath.Tuple3d direction1) {
		final geometry.Vector33 eye = getEyePoint(null);
		final geometry.Vector3 d0 = getRayDirection(x0, y0, null);
		final geometry.Vector3 d1 = getRayDirection(x1, y1, null);
		if (eye != null && d0 != null && d1 != null) {
			origin0.set(eye);
			origin1.set(eye);
			direction0.set(d0);
			direction1.set(d1);
		}
	}

	public String getViewId() {
		return viewId;
	}

	public String viewId() {
		return viewId;
	}

	/** Which labels shapes show in this view: those of its name. */
	public String getLabelMode() {
		return viewId;
	}

	public String getViewName() {
		return viewId;
	}

	public Layers layers() {
		return layers;
	}

	public String getStyleKey() {
		return styleKey;
	}

	/** Whether the view edits what is selected (and shows it highlighted). */
	public boolean isActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	/** 0 no edit; 1 the points of a shape; 2 its box. */
	public int getEditMode() {
		return editMode;
	}

	public void setEditMode(final int editMode) {
		this.editMode = editMode;
	}

	/** The plane a drag in this view moves on; null for the shape's own frame. */
	public ProjectionFrame getPlane() {
		return plane;
	}

	public Content getDocument() {
		return document;
	}

	public void setDocument(final Content document) {
		this.document = document;
	}

	public boolean isEnabled(final String option) {
		return !disabledOptions.contains(option);
	}

	public void setEnabled(final String option, final boolean enabled) {
		if (enabled) {
			disabledOptions.remove(option);
		} else {
			disabledOptions.add(option);
		}
	}

	/** The world point under the cursor; on the given plane when there is one. */
	public Point3d getCursorPoint(final ProjectionFrame on) {
		if (cursor == null || on == null) {
			return cursor;
		}
		final Point3d local = on.project(cursor);
		return on.pointAt(local.x, local.y, 0.0);
	}

	public geometry.Vector33 cursorPoint(final ProjectionFrame on) {
		final Point3d p = getCursorPoint(on);
		return p != null ? new geometry.Vector33(p) : null;
	}

	public AppearanceFactory getAppearances() {
		return appearances;
	}

	@Override
	public Point2D project(final double x, final double y, final double z) {
		if (canvas == null) {
			return null;
		}
		final Transform3D toPlate = new Transform3D();
		canvas.getVworldToImagePlate(toPlate);
		final org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(x, y, z);
		toPlate.transform(p);
		final org.jogamp.vecmath.Point3d eye = new org.jogamp.vecmath.Point3d();
		canvas.getCenterEyeInImagePlate(eye);
		if (p.z >= eye.z) {
			return null;
		}
		final Point2d pixel = new Point2d();
		canvas.getPixelLocationFromImagePlate(p, pixel);
		return new Point2D.Double(pixel.x, pixel.y);
	}

	/** The eye of the view in world coordinates; null without a canvas. */
	public geometry.Vector33 getEyePoint(final Object unused) {
		final Transform3D toWorld = plateToWorld();
		if (toWorld == null) {
			return null;
		}
		final geometry.Vector33 eye = new geometry.Vector33();
		canvas.getCenterEyeInImagePlate(eye);
		toWorld.transform(eye);
		return eye;
	}

	/** The world point of the pixel on the view's image plate; null without a canvas. */
	public geometry.Vector33 pointAt(final int x, final int y) {
		final Transform3D toWorld = plateToWorld();
		if (toWorld == null) {
			return null;
		}
		final geometry.Vector33 p = new geometry.Vector33();
		canvas.getPixelLocationInImagePlate(x, y, p);
		toWorld.transform(p);
		return p;
	}

	/** The unit direction of the ray from the eye through the pixel, in world coordinates; null without a canvas. */
	public geometry.Vector3 getRayDirection(final int x, final int y, final Object unused) {
		final geometry.Vector33 eye = getEyePoint(null);
		final geometry.Vector33 p = pointAt(x, y);
		if (eye == null || p == null) {
			return null;
		}
		final geometry.Vector3 d = new geometry.Vector3(p.x - eye.x, p.y - eye.y, p.z - eye.z);
		d.normalize();
		return d;
	}

	/** The cursor's pixel: the world point under it projected; null when there is none. */
	public Point2D getCursorPoint() {
		return cursor != null ? project(cursor.x, cursor.y, cursor.z) : null;
	}

	/** The pixel of a world point; null when it lies behind the eye or there is no canvas. */
	public geometry.Point2 project(final geometry.Coord p) {
		final Point2D s = project(p.getX(), p.getY(), p.getZ());
		return s != null ? new geometry.Point2(s.getX(), s.getY()) : null;
	}

	/** Turns pixels of this view into rays in the model coordinates of a context. */
	public class Projector {
		private final CacheStats context;

		Projector(final CacheStats context) {
			this.context = context;
		}

		/**
		 * The ray of pixel (x, y): from start (the eye) through end (the pixel on the image plate) along dir; and
		 * in dir2 the direction of the ray of pixel (x2, y2). The points stay unset without a canvas.
		 */
		public void unproject(final int x, final int y, final int x2, final int y2, final CacheStats ctx,
				final geometry.Vector33 start, final geometry.Vector33 end, final geometry.Vector3 dir,
				final geometry.Vector3 dir2) {
			final CacheStats c = ctx != null ? ctx : context;
			final geometry.Vector33 eye = getEyePoint(null), p = pointAt(x, y), q = pointAt(x2, y2);
			if (eye == null || p == null || q == null) {
				return;
			}
			start.set(toModel(eye, c));
			end.set(toModel(p, c));
			dir.sub(end, start);
			dir.normalize();
			dir2.sub(toModel(q, c), start);
			dir2.normalize();
		}
	}

	public Projector getProjector(final CacheStats context) {
		return new Projector(context);
	}

	/** The view's right and up directions and its eye, in the model coordinates of the context. */
	public void getViewPlane(final geometry.Vector3 right, final geometry.Vector33 eye, final geometry.Vector3 up,
			final CacheStats context) {
		final Transform3D toWorld = plateToWorld();
		final geometry.Vector33 e = getEyePoint(null);
		if (toWorld == null || e == null) {
			return;
		}
		eye.set(toModel(e, context));
		final org.jogamp.vecmath.Point3d o = new org.jogamp.vecmath.Point3d(), x = new org.jogamp.vecmath.Point3d(1, 0, 0),
				y = new org.jogamp.vecmath.Point3d(0, 1, 0);
		for (final org.jogamp.vecmath.Point3d t : new org.jogamp.vecmath.Point3d[] { o, x, y }) {
			toWorld.transform(t);
			t.set(toModel(new geometry.Vector33(t), context));
		}
		right.sub(x, o);
		right.normalize();
		up.sub(y, o);
		up.normalize();
	}

	private static geometry.Vector33 toModel(final geometry.Vector33 p, final CacheStats context) {
		final geometry.Vector33 m = new geometry.Vector33(p);
		if (context != null) {
			context.transformPoint(m, true);
		}
		return m;
	}

	public geometry.Vector3 unproject(final int x, final int y, final Object unused) {
		return getRayDirection(x, y, unused);
	}

	/** The direction of the ray of pixel (x, y); see {@link #getRayDirection}. */
	public Vector3 pickDirection(final int x, final int y, final Object unused) {
		final geometry.Vector3 d = getRayDirection(x, y, unused);
		return d == null ? null : new Vector3(d);
	}

	private Transform3D plateToWorld() {
		if (canvas == null) {
			return null;
		}
		final Transform3D t = new Transform3D();
		canvas.getImagePlateToVworld(t);
		return t;
	}

	/** The colour of a shape in a state; see {@link AppearanceFactory#resolveColor}. */
	public static Color resolveColor(final SelectionState state, final String key, final Color fallback,
			final Appearance appearance, final ViewHandle view) {
		return AppearanceFactory.resolveColor(state, key, fallback, appearance);
	}

	public static Color colorFor(final SelectionState state, final String key, final Color fallback,
			final Appearance appearance, final ViewHandle view) {
		return resolveColor(state, key, fallback, appearance, view);
	}

	public static Color handleColor(final SelectionState state, final String key, final Color fallback,
			final Appearance appearance, final ViewHandle view) {
		return resolveColor(state, key, fallback, appearance, view);
	}

	/** The colour vector of a shape's points; see {@link AppearanceFactory#resolveVertexVector}. */
	public static Vector33 baseColor(final SelectionState state, final boolean dimmed, final String key,
			final Color fallback, final ViewHandle view) {
		return AppearanceFactory.resolveVertexVector(state, dimmed, key, fallback, view);
	}

	/** The appearance of a shape in the view; see {@link AppearanceFactory#getAppearance}. */
	public static Appearance appearance(final SelectionState state, final String objectName, final String colorName,
			final boolean fill, final String texturePath, final Color color, final ViewHandle view, final boolean preview) {
		if (view == null) {
			return AppearanceFactory.createDefaultAppearance();
		}
		return view.appearances.getAppearance(state, objectName, colorName, fill, texturePath, color, view, preview);
	}
}
