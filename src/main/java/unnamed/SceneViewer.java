package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Background;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.DirectionalLight;
import org.jogamp.java3d.Light;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import error.ErrorInfo;

/** The Java3D universe of a 3D view on its canvas: the camera, the background, a headlight, and the render layers. */
public class SceneViewer {
	private final SceneCanvas canvas;
	private final SimpleUniverse universe;
	private final Background background = new Background();
	private final DirectionalLight headlight = new DirectionalLight();
	private final RenderLayers layers = new RenderLayers();

	public SceneViewer(final SceneCanvas canvas) {
		this.canvas = canvas;
		this.universe = new SimpleUniverse(canvas.getCanvas3D());
		final BoundingSphere everywhere = new BoundingSphere(new Point3d(), 1e9);
		final BranchGroup root = new BranchGroup();
		background.setCapability(Background.ALLOW_COLOR_WRITE);
		background.setApplicationBounds(everywhere);
		headlight.setCapability(Light.ALLOW_STATE_WRITE);
		headlight.setInfluencingBounds(everywhere);
		root.addChild(background);
		root.addChild(headlight);
		universe.addBranchGraph(root);
	}

	/** The transform group that places the camera. */
	public TransformGroup getViewPlatformGroup() {
		return universe.getViewingPlatform().getViewPlatformTransform();
	}

	public View getView() {
		return universe.getViewer().getView();
	}

	public RenderLayers getLayers() {
		return layers;
	}

	public void setFrontClipDistance(final double distance) {
		getView().setFrontClipDistance(distance);
	}

	public void setBackClipDistance(final double distance) {
		getView().setBackClipDistance(distance);
	}

	/** The colours of the background at the top and the bottom; Java3D draws it in the top one. */
	public void setBackgroundColors(final Color top, final Color bottom) {
		final float[] c = top.getRGBColorComponents(null);
		background.setColor(new Color3f(c[0], c[1], c[2]));
	}

	public void setHeadlightEnabled(final boolean enabled) {
		headlight.setEnable(enabled);
	}

	public void setProjection(final Projection projection) {
		getView().setProjectionPolicy(projection == Projection.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION : View.PERSPECTIVE_PROJECTION);
	}

	/** Places the camera by the transform (camera to scene); reference and animate are for the caller's records. */
	public void setViewTransform(final Matrix4d transform, final Object reference, final boolean animate) {
		getViewPlatformGroup().setTransform(new Transform3D(transform));
		requestRender();
	}

	/** Reads where the camera stands and how it is turned: its direction, eye and up vector. */
	public void getViewVectors(final Vector3d direction, final Point3d eye, final Vector3d up, final Object reference) {
		final Transform3D t = new Transform3D();
		getViewPlatformGroup().getTransform(t);
		final Matrix4d m = new Matrix4d();
		t.get(m);
		eye.set(m.m03, m.m13, m.m23);
		direction.set(-m.m02, -m.m12, -m.m22);
		up.set(m.m01, m.m11, m.m21);
	}

	/** The camera transform that looks from the eye at the centre, the up vector up. */
	public ErrorInfo computeLookAt(final Point3d eye, final Object eyeReference, final Point3d center, final Object centerReference,
			final Vector3d up, final DataSource source) {
		final Transform3D t = new Transform3D();
		t.lookAt(eye, center, up);
		t.invert();
		final ErrorInfo m = new ErrorInfo();
		t.get(m);
		return m;
	}

	/** Turns the camera to look from the eye at the centre; animate and keep are for the caller's records. */
	public void lookAt(final Point3d eye, final Object eyeReference, final Point3d center, final Object centerReference,
			final Vector3d up, final Object upReference, final boolean animate, final boolean keep) {
		setViewTransform(computeLookAt(eye, null, center, null, up, null), null, animate);
	}

	private float zoom = 1f;
	private double fieldOfView = Double.NaN;

	/** Where the camera stands and how it is turned. */
	public Transform3D getTransform() {
		final Transform3D t = new Transform3D();
		getViewPlatformGroup().getTransform(t);
		return t;
	}

	public void setTransform(final Matrix4d transform, final Object reference, final boolean animate) {
		setViewTransform(transform, reference, animate);
	}

	/** Where the camera stands (reference is for the caller's records). */
	public Config2.Point32 getPosition(final Object reference) {
		final org.jogamp.vecmath.Vector3f v = new org.jogamp.vecmath.Vector3f();
		getTransform().get(v);
		return new Config2.Point32(v);
	}

	/** Moves the camera to the point, keeping how it is turned. */
	public void setPosition(final org.jogamp.vecmath.Tuple3f position, final Object reference) {
		final Transform3D t = getTransform();
		t.setTranslation(new org.jogamp.vecmath.Vector3f(position));
		getViewPlatformGroup().setTransform(t);
		requestRender();
	}

	public double getZoom() {
		return zoom;
	}

	/** Narrows the field of view by the zoom factor. */
	public void setZoom(final float zoom) {
		this.zoom = zoom > 0 ? zoom : 1f;
		if (Double.isNaN(fieldOfView)) {
			fieldOfView = getView().getFieldOfView();
		}
		getView().setFieldOfView(fieldOfView / this.zoom);
		requestRender();
	}

	/** Draws anew (now, or when the canvas is next drawn) and then runs the task on the event thread. */
	public void refresh(final boolean now, final Runnable then) {
		if (now) {
			getView().repaint();
		}
		requestRender();
		if (then != null) {
			javax.swing.SwingUtilities.invokeLater(then);
		}
	}

	/** Lets the camera draw on the canvas again. */
	public void attach() {
		if (getView().indexOfCanvas3D(canvas.getCanvas3D()) < 0) {
			getView().addCanvas3D(canvas.getCanvas3D());
		}
	}

	/** Stops the camera drawing on the canvas. */
	public void detach() {
		getView().removeCanvas3D(canvas.getCanvas3D());
	}

	public void requestRender() {
		canvas.getCanvas3D().repaint();
	}
}
