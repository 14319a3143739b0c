package unnamed;

import error.Point3d;
import error.Vector3;

import java.nio.file.Path;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A reference system: how the coordinates shown to the user (display coordinates, e.g. survey coordinates with
 * z up) map to the coordinates of the 3D scene. The map is a rigid transform (rotation and translation) held as
 * a matrix from display to scene. A position takes the whole transform, a direction only its rotation.
 */
public class Camera {

	private final Transform toScene = new Transform();

	public Camera() {
		toScene.setIdentity();
	}

	public Camera(final Matrix4d displayToScene) {
		toScene.set(displayToScene);
	}

	/** The matrix from display to scene coordinates, or with inverse the one from scene to display. */
	public Transform getTransform(final boolean inverse) {
		final Transform m = new Transform(toScene);
		if (inverse) {
			m.invert();
		}
		return m;
	}

	public Transform getMatrix(final boolean inverse) {
		return getTransform(inverse);
	}

	public void setTransform(final Matrix4d displayToScene) {
		toScene.set(displayToScene);
	}

	public static Transform transformOf(final Camera system, final boolean inverse) {
		return system != null ? system.getTransform(inverse) : identity();
	}

	private static Transform identity() {
		final Transform m = new Transform();
		m.setIdentity();
		return m;
	}

	/** A position in display coordinates, in scene coordinates (without translation when not a position). */
	public Point3d toWorld(final double x, final double y, final double z, final boolean position) {
		final Point3d p = new Point3d(x, y, z);
		apply(toScene, p, position);
		return p;
	}

	public Point3d toWorld(final Tuple3d p, final boolean position) {
		return toWorld(p.x, p.y, p.z, position);
	}

	/** A position in scene coordinates, in display coordinates (without translation when not a position). */
	public Point3d toLocal(final double x, final double y, final double z, final boolean position) {
		final Point3d p = new Point3d(x, y, z);
		apply(getTransform(true), p, position);
		return p;
	}

	public Point3d toLocal(final Tuple3d p, final boolean position) {
		return toLocal(p.x, p.y, p.z, position);
	}

	public Point3d fromWorld(final double x, final double y, final double z, final boolean position) {
		return toLocal(x, y, z, position);
	}

	/** A position in scene coordinates, in display coordinates, as a point of the geometry. */
	public geometry.Vector33 convert(final double x, final double y, final double z, final boolean position) {
		return new geometry.Vector33(toLocal(x, y, z, position));
	}

	public Point3d createVector(final double x, final double y, final double z, final boolean position) {
		return toLocal(x, y, z, position);
	}

	/** A direction in display coordinates turned into the scene, or with toDisplay the other way. */
	public Vector3 transform(final Vector3d v, final boolean toScene) {
		final Vector3 r = new Vector3(v);
		(toScene ? this.toScene : getTransform(true)).transform(r);
		return r;
	}

	private static void apply(final Matrix4d m, final Point3d p, final boolean position) {
		if (position) {
			m.transform(p);
		} else {
			final Vector3d v = new Vector3d(p);
			m.transform(v);
			p.set(v);
		}
	}

	/** The scene-to-display matrix of a context: its reference system's, or identity when it has none. */
	static Transform sceneToDisplay(final Object context) {
		return context instanceof Camera c ? c.getTransform(true) : identity();
	}

	/** The factor from metres to the display unit, when the display settings are a length unit. */
	private static double unitScale(final Object display) {
		return display instanceof Quantity.Scale s && s.kind() == Quantity.Kind.LENGTH ? 1.0 / s.factor() : 1.0;
	}

	/** A scene position as shown: in the display coordinates of the context, in the unit of the display. */
	public static Point3d toDisplayPoint(final Tuple3d p, final Object context, final Object display) {
		final Point3d r = new Point3d(p);
		sceneToDisplay(context).transform(r);
		r.scale(unitScale(display));
		return r;
	}

	/** A scene direction or extent as shown: turned into the display coordinates of the context and scaled. */
	public static Vector3 toDisplayVector(final Tuple3d v, final Object context, final Object display) {
		final Vector3 r = new Vector3(v);
		sceneToDisplay(context).transform(r);
		r.scale(unitScale(display));
		return r;
	}

	public static Point3d project(final org.jogamp.vecmath.Point3d p, final Object context, final Object display) {
		return toDisplayPoint(p, context, display);
	}

	public static Vector3 project(final Vector3d v, final Object context, final Object display) {
		return toDisplayVector(v, context, display);
	}

	public static Vector3 project(final Vector3d v, final Object context) {
		return toDisplayVector(v, context, null);
	}

	public static Point3d toDisplay(final Tuple3d p, final Object context) {
		return toDisplayPoint(p, context, null);
	}

	public static Point3d toDisplay(final Tuple3f p, final Object context) {
		return toDisplayPoint(new Point3d(p), context, null);
	}

	/** A position given in the display coordinates of the context, in scene coordinates. */
	public static Point3d toModel(final Tuple3d p, final Object context) {
		final Point3d r = new Point3d(p);
		if (context instanceof Camera c) {
			c.toScene.transform(r);
		}
		return r;
	}

	// The scanner whose positions the reference system holds, as the about dialog shows it.

	private String name = "";
	private String title = "";
	private String serialNumber = "";
	private String firmwareVersion = "";
	private Path path;

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	private NodeIndex nodeIndex;

	/** The index of the project that the scanner's positions belong to, or null. */
	public NodeIndex getNodeIndex() {
		return nodeIndex;
	}

	/** The folder of the scanner's data. */
	public Path getPath() {
		return path;
	}

	public void setPath(final Path path) {
		this.path = path;
	}

	// The workspace of the scanner's data: where its settings lie and which paths its rules added.

	private boolean unrestricted;
	private CameraSetting settings = CameraSetting.DEFAULT;

	/** How the camera of the scan view is set up. */
	public CameraSetting getSettings() {
		return settings;
	}

	public void setSettings(final CameraSetting settings) {
		this.settings = settings;
	}
	private final CompletionCallback pathRegistry = new CompletionCallback();

	public Path getDirectory() {
		return path;
	}

	/** The folder that holds the scanner's folder. */
	public Path getHomeDir() {
		return path == null || path.getParent() == null ? Path.of("") : path.getParent();
	}

	/** The series the scanner is shown under: its title. */
	public String getSeriesName() {
		return title;
	}

	/** The name of the scanner's folder. */
	public String getDirectoryName() {
		return path == null || path.getFileName() == null ? name : path.getFileName().toString();
	}

	/** Whether the name rules let every name pass. */
	public boolean isUnrestricted() {
		return unrestricted;
	}

	/** The paths added to the workspace, each with the name of the property it came from. */
	public CompletionCallback getPathRegistry() {
		return pathRegistry;
	}

	private RenderTarget pointCloud;
	private final java.util.Map<FormatInfo, Document3> documents = new java.util.EnumMap<>(FormatInfo.class);

	/** The points the station scanned, loaded for rendering; null when there are none. */
	public RenderTarget getPointCloud() {
		return pointCloud;
	}

	/** The documents of the station by the kind of files they hold. */
	public java.util.Map<FormatInfo, Document3> getDocuments() {
		return documents;
	}

	/** Where the object of that id lies, in display coordinates (a direction without position): its origin, else the scene's. */
	public geometry.Point32 locate(final String id, final boolean position) {
		final BaseItem item = nodeIndex != null && id != null ? nodeIndex.find(id) : null;
		final geometry.Vector33 o = item != null ? item.getOrigin() : null;
		return new geometry.Point32(o != null ? toLocal(o.x, o.y, o.z, position) : toLocal(0, 0, 0, position));
	}

	/** A point given in display coordinates, in scene coordinates. */
	public geometry.Point32 toWorldPoint(final float x, final float y, final float z, final boolean position) {
		return new geometry.Point32(toWorld(x, y, z, position));
	}

	/** A point given in the coordinates of the reference system, in scene coordinates (unchanged without one). */
	public static geometry.Vector33 a(final geometry.Vector33 p, final Camera system) {
		return system != null ? new geometry.Vector33(system.toWorld(p, true)) : p;
	}
}
