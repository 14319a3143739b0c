package unnamed;

import geometry.Point2;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The scene parts the shape editors share: a shape's outline and corners, and the axes ("tapes") of its frame,
 * added to a view's scene as the shape's state asks.
 */
public final class Settings3 {

    private static Environment[] environments;

    private Settings3() {
    }

    /** The environments set by a run of the time line; null while none runs. */
    public static Environment[] getEnvironments() {
        return environments;
    }

    public static void setEnvironments(final Environment[] value) {
        environments = value;
    }

    /**
     * Adds a shape's outline (closed) and its corner points to the group; with showFrame also the axes of its frame.
     * The source (a texture path or the shape's flags) names what the outline is drawn with in the view.
     */
    public static void render(final BranchGroup group, final List<? extends Vector34> outline,
            final List<? extends Vector34> corners, final Handle frame, final ViewHandle view, final boolean showFrame,
            final boolean pickable, final boolean overlay, final boolean closed, final Object source,
            final String label, final boolean labelled, final boolean selected, final boolean hovered,
            final int lineWidth, final Object style, final int activeIndex) {
        final String key = source instanceof String s ? s : "";
        Lines.addCurve(group, outline, style instanceof Color c ? c : null, key, closed, pickable, 0, labelled, view,
                selected, hovered, overlay, label);
        if (corners != null && corners != outline) {
            Lines.addCurve(group, corners, style instanceof Color c ? c : null, key, closed, pickable, 0, false, view,
                    selected, hovered, overlay, label);
        }
        if (showFrame && frame != null) {
            renderHandle(group, view, frame, 0.1, lineWidth, key, style, selected, hovered, label);
        }
    }

    public static void renderContour(final BranchGroup group, final List<? extends Vector34> outline,
            final List<? extends Vector34> corners, final Handle frame, final ViewHandle view, final boolean showFrame,
            final boolean pickable, final boolean overlay, final boolean closed, final Object source,
            final String label, final boolean labelled, final boolean selected, final boolean hovered,
            final int lineWidth, final Object style, final int activeIndex) {
        render(group, outline, corners, frame, view, showFrame, pickable, overlay, closed, source, label, labelled,
                selected, hovered, lineWidth, style, activeIndex);
    }

    /** Adds the three axes of the frame, each size long from its origin, to the group. */
    public static void renderHandle(final BranchGroup group, final ViewHandle view, final Handle frame,
            final double size, final int lineWidth, final String key, final Object style, final boolean selected,
            final boolean hovered, final String label) {
        if (group == null || frame == null) {
            return;
        }
        final Vector34 o = frame.getOrigin();
        final Color[] colors = { Color.RED, Color.GREEN, Color.BLUE };
        final Vector34[] ends = { frame.transformPoint((float) size, 0f, 0f), frame.transformPoint(0f, (float) size, 0f),
                frame.transformPoint(0f, 0f, (float) size) };
        for (int i = 0; i < 3; i++) {
            Lines.addCurve(group, List.of(o, ends[i]), style instanceof Color c ? c : colors[i], key, false, false, 0,
                    i == 0, view, selected, hovered, false, label);
        }
    }

    public static void addTapes(final BranchGroup group, final ViewHandle view, final Handle frame, final double size,
            final int lineWidth, final String key, final Object style, final boolean selected, final boolean hovered,
            final String label) {
        renderHandle(group, view, frame, size, lineWidth, key, style, selected, hovered, label);
    }

    // ---- the geometry of panels and contour regions

    /**
     * The corners of the rectangle width by height + step about the frame's origin (its bottom edge at -height / 2,
     * the step added on top), counter-clockwise from the bottom left; in world, or in local coordinates without a frame.
     */
    public static List<Vector34> createRing(final Handle frame, final double width, final double height,
            final double step) {
        final double x = 0.5 * width, y0 = -0.5 * height, y1 = 0.5 * height + step;
        final double[][] corners = { { -x, y0 }, { x, y0 }, { x, y1 }, { -x, y1 } };
        final List<Vector34> ring = new ArrayList<>(4);
        for (final double[] c : corners) {
            ring.add(frame != null ? frame.transformPoint((float) c[0], (float) c[1], 0f)
                    : new Vector34((float) c[0], (float) c[1], 0f));
        }
        return ring;
    }

    /** The bottom left, bottom right, top left and top right corners of a ring of {@link #createRing}, as copies. */
    public static Vector34 firstCorner(final List<Vector34> ring) {
        return new Vector34(ring.get(0));
    }

    public static Vector34 secondCorner(final List<Vector34> ring) {
        return new Vector34(ring.get(1));
    }

    public static Vector34 thirdCorner(final List<Vector34> ring) {
        return new Vector34(ring.get(3));
    }

    public static Vector34 fourthCorner(final List<Vector34> ring) {
        return new Vector34(ring.get(2));
    }

    /**
     * The frame of a ring of {@link #createRing}: x along its bottom edge, y in its plane, z its normal; the origin at
     * the centre of the rectangle without the step.
     */
    public static Handle fitHandle(final List<Vector34> points, final double step) {
        final Vector34 p0 = points.get(0), p1 = points.get(1), p2 = points.get(2);
        final Vector3 x = new Vector3(p1.x - p0.x, p1.y - p0.y, p1.z - p0.z);
        x.normalize();
        final Vector3 e = new Vector3(p2.x - p1.x, p2.y - p1.y, p2.z - p1.z);
        e.normalize();
        final Vector3 z = new Vector3();
        z.cross(x, e);
        final Vector3 y = new Vector3();
        y.cross(z, x);
        y.normalize();
        final Handle h = new Handle();
        h.setAxes(x, y, false, false);
        h.setOrigin(new Vector33(0.5 * (p0.x + p2.x) - 0.5 * step * y.x, 0.5 * (p0.y + p2.y) - 0.5 * step * y.y,
                0.5 * (p0.z + p2.z) - 0.5 * step * y.z));
        return h;
    }

    /** The points (float or double ones) taken through the transform, as new points; null for none. */
    public static List<Vector34> transformPoints(final List<?> points, final Matrix4d transform) {
        if (points == null) {
            return null;
        }
        final List<Vector34> result = new ArrayList<>(points.size());
        for (final Object o : points) {
            final Vector34 p = o instanceof Tuple3f f ? new Vector34(f) : new Vector34(new Point3f((Tuple3d) o));
            if (transform != null) {
                transform.transform(p);
            }
            result.add(p);
        }
        return result;
    }

    public static List<Vector34> resolveList(final List<?> points, final Matrix4d transform) {
        return transformPoints(points, transform);
    }

    /**
     * The measures of a pair of panels: the distance between their handles and the gaps between their facing edges
     * along the x and y axes of the measured frame (sizes w by h and pairW by pairH); null without handles.
     */
    public static ValueMap buildValues(final Handle frame, final Handle pairFrame, final Handle handle,
            final Handle pairHandle, final double w, final double h, final double pairW, final double pairH,
            final CacheStats stats) {
        if (handle == null || pairHandle == null) {
            return null;
        }
        final Handle f = frame != null ? frame : pairFrame != null ? pairFrame : new Handle();
        final Vector33 a = f.transformPoint(handle.getPosition()), b = f.transformPoint(pairHandle.getPosition());
        final ValueMap values = new ValueMap();
        values.put("pairDistance", handle.getPosition().distance(pairHandle.getPosition()));
        values.put("pairGapX", Math.abs(b.x - a.x) - 0.5 * (w + pairW));
        values.put("pairGapY", Math.abs(b.y - a.y) - 0.5 * (h + pairH));
        return values;
    }

    /**
     * Makes the four points a rectangle of sides a and b: laid in the plane through origin with the normal, centred on
     * their mean, its first side along the first two points and turned as frameNormal; then moved offset along the
     * normal.
     */
    public static void computeFit(final Vector3 normal, final Vector33 origin, final Vector3 frameNormal,
            final List<Vector34> points, final double a, final double b, final double offset) {
        if (points == null || points.size() != 4 || normal == null || origin == null) {
            return;
        }
        final Vector3 n = new Vector3(normal);
        n.normalize();
        final Vector33 c = new Vector33();
        final List<Vector33> flat = new ArrayList<>();
        for (final Vector34 p : points) {
            final double d = (p.x - origin.x) * n.x + (p.y - origin.y) * n.y + (p.z - origin.z) * n.z;
            final Vector33 q = new Vector33(p.x - d * n.x, p.y - d * n.y, p.z - d * n.z);
            flat.add(q);
            c.add(q);
        }
        c.scale(0.25);
        final Vector3 u = new Vector3(flat.get(1).x - flat.get(0).x, flat.get(1).y - flat.get(0).y,
                flat.get(1).z - flat.get(0).z);
        u.normalize();
        final Vector3 v = new Vector3();
        v.cross(n, u);
        if (frameNormal != null && n.dot(frameNormal) < 0) {
            v.negate();
        }
        final double[][] s = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
        for (int i = 0; i < 4; i++) {
            final double x = 0.5 * a * s[i][0], y = 0.5 * b * s[i][1];
            points.set(i, new Vector34((float) (c.x + x * u.x + y * v.x + offset * n.x),
                    (float) (c.y + x * u.y + y * v.y + offset * n.y), (float) (c.z + x * u.z + y * v.z + offset * n.z)));
        }
    }

    /** {@link #alignCorners} for a panel's picture: its corners are found within range of where the panel has them. */
    public static boolean createTextureMap(final BufferedImage image, final double pixelSize, final Handle frame,
            final double range, final Handle handle, final List<Vector34> points, final double w, final double h,
            final double offset, final Point2 outer, final Point2 inner) {
        return alignCorners(image, pixelSize, frame, range, handle, points, w, h, outer, inner, p -> true);
    }

    /** {@link #alignCorners} for a contour region: the edge points must pass accept; step is added on top. */
    public static boolean fillFromImage(final BufferedImage image, final double pixelSize, final Handle frame,
            final Handle handle, final List<Vector34> points, final double w, final double h, final double step,
            final Predicate<Vector33> accept) {
        return alignCorners(image, pixelSize, frame, 4 * step, handle, points, w, h + step, null, null, accept);
    }

    /** Scan lines per side of a rectangle that {@link #alignCorners} looks for its edge on. */
    private static final int SCANS = 16;
    /** The least step of brightness (0 to 255) that counts as an edge. */
    private static final double MIN_STEP = 8.0;

    /**
     * Fits the corners of a w by h rectangle on the handle (centre and axes) to the edges in a picture laid on the
     * frame (centred on the frame's origin, x right, y up, pixelSize metres a pixel). Each side is looked for within
     * range of where it is expected (at the inner half sizes when given, else at w / 2 and h / 2), on scan lines across
     * it that reach along the side up to the outer half sizes; the strongest step of brightness on a scan line is an
     * edge point. A line is fitted to each side's points and the corners, where they meet, replace the points (bottom
     * left, bottom right, top right, top left). False when a side shows fewer than two edge points.
     */
    static boolean alignCorners(final BufferedImage image, final double pixelSize, final Handle frame,
            final double range, final Handle handle, final List<Vector34> points, final double w, final double h,
            final Point2 outer, final Point2 inner, final Predicate<Vector33> accept) {
        if (image == null || frame == null || handle == null || points == null || pixelSize <= 0 || range <= 0) {
            return false;
        }
        final double ex = inner != null ? inner.x : 0.5 * w, ey = inner != null ? inner.y : 0.5 * h;
        final double ax = outer != null ? Math.min(outer.x, ex) : ex, ay = outer != null ? Math.min(outer.y, ey) : ey;
        // per side (bottom, right, top, left): slope and intercept of the edge, y = m x + q or x = m y + q
        final double[][] lines = new double[4][];
        for (int side = 0; side < 4; side++) {
            final boolean horizontal = side % 2 == 0;
            final double expected = side == 0 ? -ey : side == 1 ? ex : side == 2 ? ey : -ex;
            final double along = horizontal ? ax : ay;
            final List<double[]> found = new ArrayList<>();
            for (int k = 0; k < SCANS; k++) {
                final double t = -along + 2 * along * (k + 0.5) / SCANS;
                double best = MIN_STEP, at = Double.NaN, last = Double.NaN;
                for (double c = expected - range; c <= expected + range; c += pixelSize) {
                    final double b = brightness(image, pixelSize, frame, handle, horizontal ? t : c, horizontal ? c : t);
                    if (!Double.isNaN(b) && !Double.isNaN(last) && Math.abs(b - last) > best) {
                        best = Math.abs(b - last);
                        at = c - 0.5 * pixelSize;
                    }
                    last = b;
                }
                if (!Double.isNaN(at) && accept.test(handle.pointAt(horizontal ? t : at, horizontal ? at : t, 0.0))) {
                    found.add(new double[] { t, at });
                }
            }
            if (found.size() < 2) {
                return false;
            }
            lines[side] = fitLine(found);
        }
        final int[][] meet = { { 0, 3 }, { 0, 1 }, { 2, 1 }, { 2, 3 } };
        final List<Vector34> corners = new ArrayList<>(4);
        for (final int[] m : meet) {
            final double[] hl = lines[m[0]], vl = lines[m[1]];
            final double den = 1 - vl[0] * hl[0];
            if (Math.abs(den) < 1e-12) {
                return false;
            }
            final double x = (vl[0] * hl[1] + vl[1]) / den, y = hl[0] * x + hl[1];
            corners.add(new Vector34(handle.pointAt(x, y, 0.0)));
        }
        points.clear();
        points.addAll(corners);
        return true;
    }

    /** The brightness (0 to 255) of the picture at the point (x, y) of the handle's plane; NaN outside it. */
    private static double brightness(final BufferedImage image, final double pixelSize, final Handle frame,
            final Handle handle, final double x, final double y) {
        final Vector33 local = frame.transformPoint(handle.pointAt(x, y, 0.0));
        final int u = (int) Math.floor(0.5 * image.getWidth() + local.x / pixelSize);
        final int v = (int) Math.floor(0.5 * image.getHeight() - local.y / pixelSize);
        if (u < 0 || v < 0 || u >= image.getWidth() || v >= image.getHeight()) {
            return Double.NaN;
        }
        final int rgb = image.getRGB(u, v);
        return ((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3.0;
    }

    /** The least-squares line c = m t + q through the points (t, c): {m, q}. */
    private static double[] fitLine(final List<double[]> pts) {
        double st = 0, sc = 0, stt = 0, stc = 0;
        for (final double[] p : pts) {
            st += p[0];
            sc += p[1];
            stt += p[0] * p[0];
            stc += p[0] * p[1];
        }
        final int n = pts.size();
        final double den = n * stt - st * st;
        final double m = Math.abs(den) < 1e-18 ? 0 : (n * stc - st * sc) / den;
        return new double[] { m, (sc - m * st) / n };
    }

    /**
     * Adds a panel to the group: its w by h outline on the handle, its back at depth d with the edges to it, a second
     * outline of w2 by h2 (the designed size) where it differs, its faces when filled, and with guides the axes of the
     * measured frame. Render mode 0 hides it. Returns whether anything was added.
     */
    public static boolean renderFrame(final BranchGroup group, final Handle frame, final Handle handle, final double w,
            final double h, final double d, final double w2, final double h2, final double d2, final ViewHandle view,
            final boolean guides, final boolean faces, final boolean edges, final boolean corners,
            final int renderMode, final String label, final boolean pickable, final boolean filled,
            final boolean outlined, final List<String> overlays, final Color tint, final int activeIndex,
            final String kind, final int thickness) {
        if (group == null || handle == null || renderMode == 0) {
            return false;
        }
        final String text = overlays != null && !overlays.isEmpty() ? String.join(" ", overlays) : label;
        final List<Vector34> front = handle.quad(-0.5 * w, -0.5 * h, 0.0, w, h);
        if (edges || outlined) {
            Lines.addCurve(group, front, tint, kind, true, pickable, 0, text != null, view, activeIndex >= 0, false,
                    false, text);
        }
        final double depth = d > 0 ? d : thickness * 0.001;
        if (corners && depth > 0) {
            final List<Vector34> back = handle.quad(-0.5 * w, -0.5 * h, -depth, w, h);
            Lines.addCurve(group, back, tint, kind, true, pickable, 0, false, view, false, false, false, null);
            for (int i = 0; i < 4; i++) {
                Lines.addCurve(group, List.of(front.get(i), back.get(i)), tint, kind, false, pickable, 0, false, view,
                        false, false, false, null);
            }
        }
        if ((w2 != w || h2 != h) && w2 > 0 && h2 > 0) {
            Lines.addCurve(group, handle.quad(-0.5 * w2, -0.5 * h2, -d2, w2, h2), tint, kind, true, false, 1, false,
                    view, false, false, true, null);
        }
        if (faces && filled && renderMode == 2) {
            final QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES);
            for (int i = 0; i < 4; i++) {
                quad.setCoordinate(i, new Point3f(front.get(i)));
            }
            final Shape3D face = new Shape3D(quad,
                    ViewHandle.appearance(SelectionState.UNSELECTED, kind, "", true, null, tint, view, false));
            face.setPickable(pickable);
            group.addChild(face);
        }
        if (guides && frame != null) {
            renderHandle(group, view, frame, 0.1, 1, kind, null, false, false, label);
        }
        return true;
    }

	// ---- the same for the shapes placed by a frame (planar shapes, quad faces), of points of doubles

	private static Handle handle(final AxisFrame frame) {
		final Handle h = new Handle();
		h.setOrigin(frame.getOrigin());
		h.setAxes(frame.getXAxis(), frame.getYAxis(), false, false);
		return h;
	}

	private static List<Vector34> floats(final List<? extends Tuple3d> points) {
		final List<Vector34> list = new ArrayList<>();
		if (points != null) {
			points.forEach(p -> list.add(new Vector34(p)));
		}
		return list;
	}

	/** Adds a shape's outline and corners, and with showFrame the axes of its frame (see {@link #render}). */
	public static void addOutline(final org.jogamp.java3d.BranchGroup group, final List<? extends Tuple3d> outline,
			final List<? extends Tuple3d> corners, final AxisFrame frame, final ViewHandle view,
			final boolean showFrame, final boolean pickable, final boolean overlay, final boolean closed,
			final Object source, final String label, final boolean labelled, final boolean selected,
			final boolean hovered, final int lineWidth, final java.awt.Color color, final int activeIndex) {
		render(group, floats(outline), corners == outline ? null : floats(corners),
				frame != null ? handle(frame) : null, view, showFrame, pickable, overlay, closed, source, label,
				labelled, selected, hovered, lineWidth, color, activeIndex);
	}

	/** Adds the three axes of the frame, each size long (see {@link #renderHandle}). */
	public static void addAxes(final org.jogamp.java3d.BranchGroup group, final ViewHandle view,
			final AxisFrame frame, final double size, final int lineWidth, final String key,
			final java.awt.Color color, final boolean selected, final boolean hovered, final String label) {
		if (frame != null) {
			renderHandle(group, view, handle(frame), size, lineWidth, key, color, selected, hovered, label);
		}
	}

	/**
	 * Adds a quad face to the group: the width by height rectangle of its frame and, with a depth, the box it spans
	 * down the frame's z (the depth times the thickness factor); its edges, its front and back faces, marks at the
	 * corners flagged (the anchor larger) and guides from the corners down to the plane of the mapping frame.
	 * False when it has no frame.
	 */
	public static boolean addToScene(final org.jogamp.java3d.BranchGroup group, final AxisFrame mappingFrame,
			final AxisFrame placedFrame, final double width, final double height, final double depth,
			final double outerWidth, final double outerHeight, final double outerDepth, final ViewHandle view,
			final boolean showGuides, final boolean showEdges, final boolean showFaces, final boolean showHandles,
			final int edgeMode, final String key, final boolean pickable, final boolean frontFace,
			final boolean backFace, final boolean[] cornerFlags, final java.awt.Color color, final int anchorIndex,
			final String kind, final int thickness) {
		if (group == null || placedFrame == null) {
			return false;
		}
		final ProjectionFrame frame = new ProjectionFrame(placedFrame);
		final ProjectionFrame mapping = mappingFrame != null ? new ProjectionFrame(mappingFrame) : null;
		final boolean selected = edgeMode != 0;
		final List<error.Point3> top = frame.getCorners(0.0, 0.0, 0.0, width, height);
		if (showEdges) {
			Lines.addCurve(group, floats(top), color, key, true, pickable, 0, false, view, selected, false, false, kind);
			if (outerDepth > 0.0) {
				final List<error.Point3> bottom = frame.getCorners(0.0, 0.0, -outerDepth * Math.max(1, thickness),
						outerWidth, outerHeight);
				Lines.addCurve(group, floats(bottom), color, key, true, pickable, 0, false, view, selected, false,
						false, kind);
				for (int i = 0; i < 4; i++) {
					Lines.addCurve(group, floats(List.of(top.get(i), bottom.get(i))), color, key, false, pickable, 0,
							false, view, selected, false, false, kind);
				}
			}
		}
		if (showFaces && (frontFace || backFace)) {
			final org.jogamp.java3d.Shape3D face = Tessellator.shape(frontFace ? top : PlaneFitter.reverse(top, 0),
					0.0, 0.0, 0.0, frontFace && backFace, color, 0.5f, null, pickable);
			if (face != null) {
				group.addChild(face);
			}
		}
		if (showHandles) {
			for (int i = 0; i < top.size(); i++) {
				if (cornerFlags == null || i < cornerFlags.length && cornerFlags[i]) {
					MarkerRenderer.addMarkers(group, List.of(top.get(i)), color, key, pickable, true, 0f, false, view,
							i == anchorIndex, false, selected, kind);
				}
			}
		}
		if (showGuides && mapping != null) {
			for (final error.Point3 corner : top) {
				final Point3d local = mapping.project(corner);
				Lines.addCurve(group, floats(List.of(corner, mapping.pointAt(local.x, local.y, 0.0))),
						java.awt.Color.CYAN, key, false, false, 0, false, view, false, false, true, kind);
			}
		}
		return true;
	}
}
