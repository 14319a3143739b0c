package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.utils.pickfast.PickCanvas;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Point32;

/**
 * Draws a region in a 3D view: the axes of its frame (x red, y green, z blue) and its normal, as long as the
 * region's size; the frame it was placed in when locked (or not fitted), else the one it was fitted to. Picks points
 * on what it drew.
 */
public class RegionRenderer extends BranchGroup {
	/** The keys of what {@link #pick} finds: whether it hit, and the point it hit. */
	public static final String HIT = "hit";
	public static final String POINT = "point";

	private BaseRegion region;
	private String key;

	public RegionRenderer() {
		setCapability(Group.ALLOW_CHILDREN_EXTEND);
		setCapability(Group.ALLOW_CHILDREN_WRITE);
		setPickable(true);
	}

	/** Whether the renderer drew a region. */
	public boolean isReady() {
		return region != null && numChildren() > 0;
	}

	/** Draws the region anew when it or the options changed, or when forced. */
	public void rebuild(final BaseRegion region, final String mode, final boolean axes, final boolean normals,
			final boolean labels, final boolean locked, final boolean force) {
		final String k = mode + axes + normals + labels + locked;
		if (!force && region == this.region && k.equals(key)) {
			return;
		}
		this.region = region;
		this.key = k;
		removeAllChildren();
		final AxisFrame fitted = region != null ? region.getFrame(1) : null;
		final AxisFrame frame = region == null ? null : locked || fitted == null ? region.getFrame(0) : fitted;
		if (frame == null) {
			return;
		}
		final double size = Math.max(1.0, Math.abs(region.getValue()));
		final LineArray lines = new LineArray(8, LineArray.COORDINATES | LineArray.COLOR_3);
		final Point32 o = frame.getOrigin();
		int i = 0;
		if (axes) {
			i = line(lines, i, o, frame.getXAxis(), size, new Color3f(1f, 0f, 0f));
			i = line(lines, i, o, frame.getYAxis(), size, new Color3f(0f, 1f, 0f));
			i = line(lines, i, o, frame.getZAxis(), size, new Color3f(0f, 0f, 1f));
		}
		if (normals) {
			i = line(lines, i, o, frame.getNormal(), size * 1.5, new Color3f(1f, 1f, 0f));
		}
		if (i > 0) {
			lines.setValidVertexCount(i);
			final BranchGroup child = new BranchGroup();
			child.setCapability(BranchGroup.ALLOW_DETACH);
			child.addChild(new Shape3D(lines));
			addChild(child);
		}
	}

	private static int line(final LineArray lines, final int i, final Point3d from, final Vector3d dir, final double length,
			final Color3f color) {
		final Point3d to = new Point3d(dir);
		to.scaleAdd(length, from);
		lines.setCoordinate(i, from);
		lines.setCoordinate(i + 1, to);
		lines.setColor(i, color);
		lines.setColor(i + 1, color);
		return i + 2;
	}

	public void update(final BaseRegion region, final String mode, final boolean axes, final boolean normals,
			final boolean labels, final boolean locked) {
		rebuild(region, mode, axes, normals, labels, locked, false);
	}

	/** What is drawn under the pixel (x, y) of the canvas: {@link #HIT}, and the {@link #POINT} hit. */
	public PropertyMap pick(final SceneCanvas canvas, final int x, final int y) {
		final PropertyMap result = new PropertyMap();
		PickInfo info = null;
		if (isLive()) {
			final PickCanvas pc = new PickCanvas(canvas.getCanvas3D(), this);
			pc.setMode(PickInfo.PICK_GEOMETRY);
			pc.setFlags(PickInfo.CLOSEST_INTERSECTION_POINT);
			pc.setTolerance(4.0f);
			pc.setShapeLocation(x, y);
			info = pc.pickClosest();
		}
		result.put(HIT, info != null && info.getClosestIntersectionPoint() != null);
		if (info != null && info.getClosestIntersectionPoint() != null) {
			result.put(POINT, new Point32(info.getClosestIntersectionPoint()));
		}
		return result;
	}
}
