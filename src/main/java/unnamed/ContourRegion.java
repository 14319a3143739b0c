/*
 * Models a planar region element whose outline is rebuilt whenever its control points change.
 * initialize derives a reference ring and an eight-point base outline from the element's frame.
 * Each editing path (handleClick, updateShape, applyDefaultSize, loadVertices, autoFit) replaces
 * or refills controlPoints and then calls recompute, which fits a handle to them and builds an
 * adjusted outline, its triangle index and a wider clip outline. Hit testing, bounds, export and
 * fill-shape queries use the adjusted data when it exists and fall back to the base data. renderTo
 * feeds both outlines to the 3D scene, and paint draws vertex and guide overlays chosen by the
 * current pick mode.
 */
package unnamed;

import geometry.Atmosphere;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Vector3;
import geometry.Vector33;
import geometry.Vector34;

import annot.NotNull;
import annot.Localized;

import app.image.LineStyle;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class ContourRegion extends BaseElement {
    /**
     * Text table filled once by the static initializer; every key, label and message in this class
     * is read from it by index, so indices must stay in step with that table.
     */
    private static final String[] strings;

    public static final int TYPE_ID = 3505;
    /**
     * Fraction of the control points' largest extent used as the pick radius; recompute turns an
     * extent of 2.0 into a radius of 0.3.
     */
    private static final float SNAP_TOLERANCE = 0.15f;
    /**
     * Spacing passed to every ring and outline builder, so the base, adjusted and clip outlines
     * are built with the same step.
     */
    private static final double OFFSET_STEP = 0.04;
    /**
     * Ring built from the frame in initialize. paint reads it by the same index as controlPoints,
     * and applyDefaultSize only proceeds when it holds exactly four points.
     */
    private List<Vector34> offsetPoints = null;
    /**
     * Outline built from the frame in initialize. It is the fallback for every query whenever no
     * adjusted outline exists.
     */
    private List<Vector34> basePoints = null;
    private SpatialIndex baseSurface;
    /**
     * Triangle indices of baseSurface, passed together with it to Bounds2.contains in classify.
     */
    protected List<Integer> baseIndices = null;
    /**
     * Outline fitted to the current control points. recompute clears it first and rebuilds it only
     * when there are at least four points.
     */
    private List<Vector34> adjustedPoints = null;
    private SpatialIndex adjustedSurface;
    protected List<Integer> adjustedIndices = null;
    private String name = null;
    /**
     * Triangle index of the extended outline. autoFit uses it as the acceptance area for
     * image-derived points and refuses to run while it is null.
     */
    private SpatialIndex clipSurface;

    public ContourRegion() {
    }

    public ContourRegion(AppContext context, CacheStats stats) {
        super(context, stats);
    }

    @Override
    public void initialize(ExportConfig generatorContext) {
        super.initialize(generatorContext);
        // Without props or a frame no outline can be built, so every derived field keeps its
        // previous value.
        if (props == null || frame == null) {
            return;
        }

        String nameKey = (String) props.get(strings[1]);
        // A name that is already set is kept, but the raw key is still stored in the name field,
        // where getName falls back to it when the names list is empty.
        if (getName() == null || getName().isEmpty()) {
            applyName(nameKey, false);
        }
        name = nameKey;

        // The reference ring and the base outline are both built from the frame, so they are
        // consistent until recompute replaces the live outline with an adjusted one.
        offsetPoints = Settings3.createRing(frame, width, height, OFFSET_STEP);
        basePoints = buildOutline(frame, width, height, OFFSET_STEP, offset, false);
        baseSurface = new TriangleIndex(basePoints, false);
        baseIndices = baseSurface.getIndices(true);
    }

    @Override
    public String getDisplayKey() {
        return getKey();
    }

    public BranchItem createFillShape() {
        List<Vector34> vertices = adjustedPoints != null ? adjustedPoints : basePoints;
        // A polygon needs at least three vertices; with fewer, no fill shape is produced and the
        // caller receives null.
        if (CollectionUtils.isEmpty(vertices) || vertices.size() < 3) {
            return null;
        }

        PolygonBuilder builder = new PolygonBuilder(null);
        // The whole outline is passed as a single segment, in the order buildOutline produced it.
        builder.segments = Arrays.asList(new ShapeSegment(vertices));
        return builder.build(true, null, null, true, false);
    }

    /**
     * Builds an eight-point outline from the four ring corners. The two base corners are pushed
     * outward along one axis by the margin and the top edge along the other axis, and the two new
     * upper corners come from intersecting those offset lines. When extended is true, the corners
     * are first moved and the margin is reduced by twice the inset; with margin 1.0, inset is 0.3
     * and the shift is 0.4 instead of 1.0. Returns null when the first corner intersection fails.
     */
    private static List<Vector34> buildOutline(Handle handle, double narrowing, double curvature, double offset, double margin, boolean extended) {
        Atmosphere plane = Defaults.defaultFrame();
        Atmosphere referencePlane = Defaults.alternateFrame();
        // The ring is built without a handle, so all construction happens in the default frame.
        // Points are mapped into the handle's local space only when the list is assembled.
        List<Vector34> base = Settings3.createRing(null, narrowing, curvature, offset);
        Vector34 bottomLeft = Settings3.firstCorner(base);
        Vector34 bottomRight = Settings3.secondCorner(base);
        Vector34 topLeft = Settings3.thirdCorner(base);
        Vector34 topRight = Settings3.fourthCorner(base);

        // Extended mode moves the bottom corners up by 20% of the curvature and pulls the top
        // corners in by 30% of the margin, which gives the clip outline its different shape.
        double inset = margin * 0.3;
        if (extended) {
            bottomLeft.y += curvature * 0.2;
            bottomRight.y += curvature * 0.2;
            topRight.y += inset;
            topLeft.y += inset;
            bottomLeft.x -= inset;
            bottomRight.x += inset;
            topRight.x -= inset;
            topLeft.x += inset;
        }

        // The extended outline subtracts the inset twice so its side offsets stay inside the
        // distance the corner moves already consumed.
        double shift = extended ? margin - 2.0 * inset : margin;
        Vector34 leftBoundary = Defaults.offsetAlong(bottomLeft, plane, -shift);
        Vector34 rightBoundary = Defaults.offsetAlong(bottomRight, plane, shift);
        Vector34 upperBoundary = Defaults.offsetAlong(topRight, referencePlane, shift);

        // Intersects the offset left edge, running along the reference plane, with the offset top
        // edge, running along the default plane.
        Vector33 topLeftCorner = Defaults.intersectLines(leftBoundary, referencePlane, upperBoundary, plane, false);
        if (topLeftCorner == null) {
            return null;
        }
        Vector34 upperLeft = new Vector34(topLeftCorner);

        Vector33 topRightCorner = Defaults.intersectLines(rightBoundary, referencePlane, upperBoundary, plane, false);
        Vector34 upperRight = new Vector34(topRightCorner);

        List<Vector34> outline = new ArrayList<>();
        // Order is bottom-left, left offset, upper-left, upper-right, right offset, bottom-right,
        // then the two top ring corners; consumers index and triangulate in this order.
        outline.add(handle != null ? handle.toLocal(bottomLeft) : bottomLeft);
        outline.add(handle != null ? handle.toLocal(leftBoundary) : leftBoundary);
        outline.add(handle != null ? handle.toLocal(upperLeft) : upperLeft);
        outline.add(handle != null ? handle.toLocal(upperRight) : upperRight);
        outline.add(handle != null ? handle.toLocal(rightBoundary) : rightBoundary);
        outline.add(handle != null ? handle.toLocal(bottomRight) : bottomRight);
        outline.add(handle != null ? handle.toLocal(topLeft) : topLeft);
        outline.add(handle != null ? handle.toLocal(topRight) : topRight);
        return outline;
    }

    @Override
    public ValueMap describeProbes() {
        ValueMap attrs = new ValueMap();
        // Base properties are filled first; the two measured lengths are added only when a fitted
        // handle exists.
        fillBaseProperties(attrs, -1, getLevel(), frame, width, height, handle, getCacheStats());
        if (handle != null) {
            // The condition is constant, so the height direction is always measured with
            // OFFSET_STEP added; a height of 1.0 is measured at 1.04.
            double h = 1 != 0 ? height + OFFSET_STEP : height;
            Vector3 widthDir = handle.transform(width, 0.0, 0.0);
            Vector3 heightDir = handle.transform(0.0, h, 0.0);
            // Lengths are taken as distances from the frame to each transformed axis endpoint, not
            // as raw vector lengths.
            double widthLen = frame.distanceToPoint(widthDir.x, widthDir.y, widthDir.z);
            double heightLen = frame.distanceToPoint(heightDir.x, heightDir.y, heightDir.z);
            attrs.put(TextureKey.buildKey(strings[3], -1, -1, false, false, false, false, false), widthLen);
            attrs.put(TextureKey.buildKey(strings[8], -1, -1, false, false, false, false, false), heightLen);
        }
        return attrs;
    }

    @Override
    public void updateShape(Handle handle, double width, double height) {
        if (frame == null || handle == null) {
            return;
        }

        // Works on a copy so the caller's handle is not flipped. Flipping when the dot product is
        // negative keeps the ring facing the same side as the frame.
        Handle aligned = new Handle(handle);
        if (Defaults.planeDot(frame.getNormal(), aligned.getNormal()) < 0) {
            aligned.flip();
        }

        controlPoints = Settings3.createRing(aligned, width, height, OFFSET_STEP);
        // recompute must run after controlPoints is replaced, because it rebuilds the handle, the
        // outlines and the pick radius from them.
        recompute();
        lastPickState = pickState;
        useAdjusted = true;
        markDirty(true);
    }

    @Override
    public List<Vector34> getBasePoints() {
        return basePoints;
    }

    @Override
    public List<Vector34> getAdjustedPoints() {
        return adjustedPoints;
    }

    @Override
    public boolean isInteractable(ActiveTool activeTool, ViewHandle theme) {
        // Interaction depends only on the global lock; the tool and view are not consulted.
        return !isLockedGlobally();
    }

    @Override
    public boolean handleClick(ActiveTool activeTool, ViewHandle theme, Cursor2 cursorOrigin, int deltaX, int deltaY, Vector33 worldPoint, boolean isDragging, BaseItem baseItem) {
        boolean changed = false;
        PickContext context = new PickContext(theme);
        int index = context.mode;
        // In handle mode the view's own handle for this element is used as the pick frame;
        // otherwise the element's fitted handle is used.
        Handle frame = context.isHandleMode() ? context.handleFor(this) : handle;
        RayPick pick = new RayPick(theme, new Point2(deltaX, deltaY), new Point2(cursorOrigin.x, cursorOrigin.y), getCacheStats());
        // The pick ray runs from the near point to the far point under the cursor; both are passed
        // to pickPoint.
        Vector33 origin = pick.getNear();
        Vector33 direction = pick.getFar();

        // Without a tool target nothing can be edited, so the click is reported as unhandled
        // before any picking happens.
        if ((activeTool != null ? activeTool.getTarget() : null) == null) {
            return changed;
        }

        switch (index) {
            // Mode 2 always picks without snapping. Every other mode snaps only when the tool has
            // options with snapping enabled.
            case 2:
                changed = pickPoint(activeTool, frame, origin, direction, false);
                break;
            case 0:
            case 1:
            default:
                boolean snap = activeTool.getOptions() != null && activeTool.getOptions().snapping;
                changed = pickPoint(activeTool, frame, origin, direction, snap);
                break;
        }

        // Selection and layout are refreshed before recompute, so the outline is rebuilt from the
        // edited points last.
        if (changed) {
            updateSelection();
            refreshLayout();
            recompute();
        }
        return changed;
    }

    @Override
    public void recompute() {
        super.recompute();

        // All derived geometry is cleared first, so with too few control points every query falls
        // back to the base outline and surface.
        handle = null;
        adjustedPoints = null;
        adjustedSurface = null;
        adjustedIndices = null;
        clipSurface = null;

        // At least four control points are needed; with three or fewer the element keeps only its
        // base geometry.
        if (controlPoints == null || controlPoints.size() <= 3) {
            return;
        }

        handle = Settings3.fitHandle(controlPoints, OFFSET_STEP);
        // A missing frame is rebuilt through initialize before the frame normal is used in the
        // orientation check.
        if (frame == null) {
            initialize(null);
        }

        if (Defaults.planeDot(frame.getNormal(), handle.getNormal()) < 0) {
            handle.flip();
        }

        // Axis-aligned extents of the control points in the fitted handle's space. Only the
        // largest span is used, to size the pick radius.
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.NEGATIVE_INFINITY;

        for (Vector34 point : controlPoints) {
            Vector34 transformed = handle.transform(point);
            if (transformed.x < minX) minX = transformed.x;
            if (transformed.y < minY) minY = transformed.y;
            if (transformed.z < minZ) minZ = transformed.z;
            if (transformed.x > maxX) maxX = transformed.x;
            if (transformed.y > maxY) maxY = transformed.y;
            if (transformed.z > maxZ) maxZ = transformed.z;
        }

        adjustedPoints = buildOutline(handle, width, height, OFFSET_STEP, offset, false);
        adjustedSurface = new TriangleIndex(adjustedPoints, false);
        adjustedIndices = adjustedSurface.getIndices(true);

        // The extended outline is triangulated only for containment tests in autoFit; its indices
        // are not kept.
        List<Vector34> clipPolygon = buildOutline(handle, width, height, OFFSET_STEP, offset, true);
        clipSurface = new TriangleIndex(clipPolygon, false);

        // The largest of the three spans sets the pick radius; spans of 2.0, 1.0 and 0.0 give 0.15
        // × 2.0 = 0.3.
        double range = Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
        pickRadius = SNAP_TOLERANCE * (float) range;
        notifyChanged();
    }

    @Override
    public void renderTo(BranchGroup root, ViewHandle theme, BranchRef ref) {
        int renderStyle = getLineWidth(true);
        boolean contours = isLabelVisible();
        boolean darken = isShaded();
        // The adjusted and base outlines are both passed; the renderer receives the adjusted list
        // even when it is null.
        Settings3.renderContour(root, getAdjustedPoints(), getBasePoints(), frame, theme,
                ConfigLoader.showFrame, false, false, true, getTexturePath(), "", true, contours, darken, renderStyle, getDisplayStyle(), -1);
        addOverlay(root, theme);
    }

    @Override
    public void paint(ViewHandle theme, Graphics2D g) {
        Application app = Application.getInstance();
        Color textColor = ViewHandle.colorFor(SelectionState.SELECTED_VERTEX, "", getDisplayStyle(), null, theme);
        ActiveTool activeTool = ActiveTool.current();
        List<Vector33> points = convertPoints(controlPoints);

        // The base layer is always drawn, and drawOverlay is called on every return path so the
        // overlay stays on top.
        drawBaseLayer(theme, g);

        if (CollectionUtils.isEmpty(points) || frame == null) {
            drawOverlay(theme, g);
            return;
        }

        PickContext pick = new PickContext(theme);
        int index = pick.mode;

        if (pick.isHandleMode()) {
            for (int i = 0; i < points.size(); i++) {
                // The selected vertex is drawn at 12 units with its own composite; all others at 6
                // with the half-alpha composite.
                int iconSize = i == getSelectedIndex() ? 12 : 6;
                Composite composite = i == getSelectedIndex() ? Composites.FIFTH_ALPHA_COMPOSITE : Composites.HALF_ALPHA_COMPOSITE;
                Icons.drawVertex(points.get(i), iconSize, theme, g, getDisplayStyle(), textColor, true, true, composite);
            }

            switch (index) {
                case 1:
                    if (!activeTool.hidden) {
                        for (int i = 0; i < points.size(); i++) {
                            // Consecutive points are joined. The closing edge back to the first
                            // point is drawn only for exactly four points: with four, index 3
                            // joins to (3 + 1) % 4 = 0; with five, index 4 is skipped.
                            if (i < points.size() - 1 || points.size() == 4) {
                                Icons.drawLine(points.get(i), points.get((i + 1) % controlPoints.size()), 0.01, Color.white, theme, g);
                            }
                        }

                        if (getActiveIndex() != -1) {
                            Icons.drawHighlight(getVertexAt(getActiveIndex()), null, app.getProjection(), colorFor(SelectionState.SELECTED), theme, g);
                        }

                        // For each control point a cyan guide is drawn from its projection onto
                        // the frame plane (local z set to 0) to the reference ring point with the
                        // same index.
                        if (frame != null && ConfigLoader.showFrame) {
                            for (int i = 0; i < controlPoints.size(); i++) {
                                Vector34 base = controlPoints.get(i);
                                Vector34 projected = offsetPoints.get(i);
                                Vector34 mapped = frame.transform(base);
                                Vector34 planar = frame.transform(mapped.x, mapped.y, 0.0f);
                                drawSegment(new Vector34(planar), projected, frame, theme, g, Color.cyan);
                            }

                            // An extra guide joins the midpoints of points 0 and 2, taken as
                            // centres of the control quad and of the reference ring; it needs at
                            // least three points.
                            if (offsetPoints != null && useAdjusted && controlPoints.size() > 2) {
                                Vector34 baseCenter = Defaults.midpoint(controlPoints.get(0), controlPoints.get(2));
                                Vector34 projectedCenter = Defaults.midpoint(offsetPoints.get(0), offsetPoints.get(2));
                                Vector33 relative = frame.transform(new Vector33(baseCenter));
                                Vector33 planar = frame.pointAt(relative.x, relative.y, 0.0);
                                drawSegment(new Vector34(planar), projectedCenter, frame, theme, g, Color.cyan);
                            }
                        }
                    }
                    break;
                case 2:
                    if (!activeTool.hidden && frame != null && ConfigLoader.showFrame) {
                        // Mode 2 draws only the four edges of the fitted box that run along its
                        // local z axis, from minZ to maxZ at each corner of the min/max x and y
                        // range.
                        Bounds2 box = Bounds2.fromHandle(handle, frame, width, height);
                        if (Bounds2.isValid(box)) {
                            double minX = box.getMin().x;
                            double minY = box.getMin().y;
                            double minZ = box.getMin().z;
                            double maxX = box.getMax().x;
                            double maxY = box.getMax().y;
                            double maxZ = box.getMax().z;

                            Vector33 bottomLeftNear = frame.pointAt(minX, minY, minZ);
                            Vector33 bottomLeftFar = frame.pointAt(minX, minY, maxZ);
                            drawSegment(new Vector34(bottomLeftNear), new Vector34(bottomLeftFar), frame, theme, g, Color.cyan);

                            Vector33 leftTopNear = frame.pointAt(minX, maxY, minZ);
                            Vector33 leftTopFar = frame.pointAt(minX, maxY, maxZ);
                            drawSegment(new Vector34(leftTopNear), new Vector34(leftTopFar), frame, theme, g, Color.cyan);

                            Vector33 topRightNear = frame.pointAt(maxX, maxY, minZ);
                            Vector33 topRightFar = frame.pointAt(maxX, maxY, maxZ);
                            drawSegment(new Vector34(topRightNear), new Vector34(topRightFar), frame, theme, g, Color.cyan);

                            Vector33 rightBottomNear = frame.pointAt(maxX, minY, minZ);
                            Vector33 rightBottomFar = frame.pointAt(maxX, minY, maxZ);
                            drawSegment(new Vector34(rightBottomNear), new Vector34(rightBottomFar), frame, theme, g, Color.cyan);
                        }
                    }
                    break;
            }
        } else if (hasMultiple() && getSelectionCount() > 1) {
            for (int i = 0; i < points.size(); i++) {
                int iconSize = i == getSelectedIndex() ? 12 : 6;
                Composite composite = i == getSelectedIndex() ? Composites.FIFTH_ALPHA_COMPOSITE : Composites.HALF_ALPHA_COMPOSITE;
                Icons.drawVertex(points.get(i), iconSize, theme, g, getDisplayStyle(), textColor, true, true, composite);
                if (!activeTool.hidden && (i < points.size() - 1 || points.size() == 4)) {
                    Icons.drawLine(points.get(i), points.get((i + 1) % controlPoints.size()), 0.01, Color.white, theme, g);
                }
            }

            if (!activeTool.hidden && getActiveIndex() != -1) {
                Icons.drawHighlight(getVertexAt(getActiveIndex()), null, app.getProjection(), colorFor(SelectionState.SELECTED), theme, g);
            }
        }

        drawOverlay(theme, g);
    }

    @Override
    public List<String> getTooltips() {
        return super.getTooltips();
    }

    @Override
    public void restoreState(List<String> tokens, NodeIndex store) {
        super.restoreState(tokens, store);
        // Restored tokens only set the raw state, so the frame-based geometry and then the fitted
        // geometry are rebuilt in that order before restore finishes.
        initialize(null);
        recompute();
        finishRestore();
    }

    @Override
    public int getTypeId() {
        return TYPE_ID;
    }

    @Override
    public double distanceTo(double originX, double originY, double originZ) {
        // Distance is measured to the adjusted surface when present, else the base surface. With
        // neither, infinity is returned, so the element never wins a nearest-distance comparison.
        SpatialIndex index = adjustedSurface != null ? adjustedSurface : baseSurface;
        return index != null ? index.nearestDistance(originX, originY, originZ) : Double.POSITIVE_INFINITY;
    }

    @Override
    public Bounds2 getRegion() {
        // The adjusted outline is used only when it exists and useAdjusted is set; otherwise
        // bounds come from the base outline.
        return useAdjusted && !CollectionUtils.isEmpty(adjustedPoints)
                ? BoundsFactory.fromPoints(adjustedPoints)
                : BoundsFactory.fromPoints(basePoints);
    }

    @Override
    public List<Vector33> toPoints(Vector33 fallbackOrigin) {
        List<Vector33> result = null;
        // Unlike getRegion, this ignores useAdjusted and prefers any non-empty adjusted outline.
        // The result is null when no points are available.
        List<Vector34> source = !CollectionUtils.isEmpty(adjustedPoints) ? adjustedPoints : basePoints;
        if (CollectionUtils.isEmpty(source)) {
            return result;
        }

        result = new ArrayList<>();
        for (Vector34 v : source) {
            result.add(new Vector33(v));
        }
        return result;
    }

    @Override
    public boolean intersects(Bounds2 region) {
        Containment containment = classify(region);
        // classify reports full inclusion as PARTIALLY, so PARTIALLY is the case that makes this
        // true.
        return containment == Containment.INCLUDED || containment == Containment.PARTIALLY;
    }

    @Override
    public Containment classify(Bounds2 region) {
        SpatialIndex index;
        List<Integer> indices;
        // Containment is tested against the adjusted triangles when they exist, so the index and
        // its indices always come from the same surface.
        if (this.adjustedSurface != null) {
            index = this.adjustedSurface;
            indices = this.adjustedIndices;
        } else {
            index = baseSurface;
            indices = baseIndices;
        }
        if (index == null || !index.isBuilt()) {
            return Containment.EXCLUDED;
        }

        Containment containment = region.contains(index, indices, null);
        // A region is never reported as fully containing this element; any overlap is reported as
        // partial.
        return containment == Containment.INCLUDED || containment == Containment.PARTIALLY
                ? Containment.PARTIALLY
                : Containment.EXCLUDED;
    }

    @Override
    public String getName() {
        // The first entry of names wins; the stored key is the fallback, then the empty string.
        return CollectionUtils.isEmpty(names)
                ? (name != null ? name : "") : names.get(0);
    }

    @Override
    public int getPriority() {
        // Keys are tried in a fixed order and the first priority other than 1 is returned; 1 means
        // no match and is also the final default.
        int priority = priorityFor(TextureKey.toKeyName(strings[39]));
        if (priority != 1) {
            return priority;
        }
        priority = priorityFor(TextureKey.toKeyName(strings[23]));
        if (priority != 1) {
            return priority;
        }
        priority = priorityFor(TextureKey.toKeyName(strings[28]));
        if (priority != 1) {
            return priority;
        }
        priority = priorityFor(TextureKey.toKeyName(strings[59]));
        if (priority != 1) {
            return priority;
        }
        priority = priorityFor(TextureKey.toKeyName(strings[43]));
        if (priority != 1) {
            return priority;
        }
        priority = priorityFor(TextureKey.toKeyName(strings[0]));
        if (priority != 1) {
            return priority;
        }
        return 1;
    }

    @Override
    @Localized
    public String getKey() {
        return strings[33];
    }

    @Override
    @Localized
    public String getDescription() {
        return Messages.getString(strings[4], new Object[0]);
    }

    @Override
    public ValueMap addProperties(String key, ValueMap properties) {
        ValueMap map = super.addProperties(key, properties);
        // The style entry is cast directly, so the map from the parent must hold a StyleSettings
        // under this key.
        StyleSettings s = (StyleSettings) map.get(strings[15]);
        s.setLabelSize(ConfigLoader.labelSize);
        s.setLabelOffset(ConfigLoader.labelOffset);
        s.setLabelColor(ConfigLoader.labelColor);
        s.setLabelFont(ConfigLoader.labelFont);
        s.lineWidth = 0.0;
        s.showLabels = true;
        s.showOutline = true;
        s.segments = 3;
        s.lineStyle = LineStyle.STANDARD;
        // The grid follows the global setting only when the grid is visible on this element;
        // otherwise it is off.
        s.showGrid = isGridVisible()
                ? ConfigLoader.gridEnabled : false;
        s.gridColor = ConfigLoader.gridColor;
        s.gridSpacing = ConfigLoader.gridSpacing;
        s.gridOpacity = ConfigLoader.gridOpacity;
        return map;
    }

    @Override
    public boolean applyDefaultSize() {
        // Resizing assumes a four-point reference ring and does nothing otherwise.
        if (offsetPoints.size() != 4) {
            return false;
        }

        Handle handle = getOwnHandle();
        if (handle == null) {
            return false;
        }
        Handle aligned = new Handle(handle);
        if (Defaults.planeDot(frame.getNormal(), aligned.getNormal()) < 0) {
            aligned.flip();
        }
        // The ring is rebuilt at the element's radii around its own handle, flipped if needed to
        // face the same way as the frame.
        controlPoints = Settings3.createRing(aligned, getRadiusX(), getRadiusY(), OFFSET_STEP);
        useAdjusted = true;
        recompute();
        lastPickState = pickState;
        markDirty(true);
        return true;
    }

    @Override
    public int pickVertex(int startX, int endX, ViewHandle clipSurface, Vector33 baseSurface, double nearestDistance) {
        // Returns -1 when there are no control points; otherwise picking works on the converted
        // control points.
        return CollectionUtils.isEmpty(controlPoints)
                ? -1 : PickUtil.pickVertex(startX, endX, convertPoints(controlPoints), null, true, clipSurface, nearestDistance);
    }

    @Override
    public int pickEdge(int endX, int probeY, ViewHandle query, Vector33 localOrigin, double nearestDistance) {
        return CollectionUtils.isEmpty(controlPoints)
                ? -1 : PickUtil.pickEdge(endX, probeY, convertPoints(controlPoints), null, query, nearestDistance);
    }

    @Override
    public ValueMap getSaveInfo() {
        ValueMap info = super.getSaveInfo();
        // With no control points the parent's info is returned unchanged and no point list is
        // written.
        if (controlPoints == null) {
            return info;
        }

        List<Vector34> exported = new ArrayList<>();
        for (int i = 0; i < controlPoints.size(); i++) {
            // Each point is copied through getPointAt, so the saved list does not share vertex
            // objects with the live element.
            exported.add(new Vector34(getPointAt(i)));
        }
        info.put(strings[47], exported);
        return info;
    }

    @Override
    public void loadVertices(Selection item, Matrix4 transform) {
        // Stored points are transformed by the given matrix; a null result leaves the current
        // control points unchanged.
        List<Vector34> points = Settings3.transformPoints((List) item.getAttribute(strings[61]), transform);
        if (points == null) {
            return;
        }
        controlPoints = points;
        // Layout is refreshed before recompute, and selection is updated last, against the rebuilt
        // geometry.
        refreshLayout();
        recompute();
        updateSelection();
    }

    @Override
    public void update(@NotNull ModelWriter traversalKey) {
        super.update(traversalKey);
    }

    @Override
    public boolean readFrom(DataInputStream byteOffset, String fileName, String contextName) {
        return super.readFrom(byteOffset, fileName, contextName);
    }

    @Override
    public Map<ItemType, String> getFieldNames() {
        Map<ItemType, String> map = super.getFieldNames();
        map.put(CenterProperty.CENTER_X, strings[34]);
        map.put(CenterProperty.CENTER_Y, strings[10]);
        map.put(CenterProperty.CENTER_Z, strings[41]);
        map.put(Kinds.DIR_X_X, strings[52]);
        map.put(Kinds.DIR_X_Y, strings[19]);
        map.put(Kinds.DIR_X_Z, strings[29]);
        map.put(Kinds.DIR_Y_X, strings[48]);
        map.put(Kinds.DIR_Y_Y, strings[6]);
        map.put(Kinds.DIR_Y_Z, strings[16]);
        map.put(Kinds.DIR_Z_X, strings[42]);
        map.put(Kinds.DIR_Z_Y, strings[21]);
        map.put(Kinds.DIR_Z_Z, strings[13]);
        map.put(Kinds.WIDTH, strings[27]);
        map.put(Kinds.DEPTH, strings[7]);
        map.put(Kinds.HEIGHT, strings[22]);
        return map;
    }

    @Override
    public Map<ItemType, String> getFieldValues() {
        Map<ItemType, String> map = super.getFieldValues();

        // Values come from the handle at index 1; without it only the parent's values are
        // returned.
        Handle handle = getHandleAt(1);
        if (handle != null) {
            Vector34 nodePoint = handle.getOrigin();
            CacheStats values = getCacheStats();
            Projection projection = Application.getInstance().getProjection();
            // The origin and each axis direction are projected through the camera, so the reported
            // centre and directions are in projected coordinates.
            Vector33 labelPoint = Camera.project(nodePoint.toVector3(), values, projection);
            Atmosphere owner = handle.getXAxis();
            Atmosphere referenceFrame = handle.getYAxis();
            Atmosphere normalFrame = handle.getNormal();

            Vector3 xDir = Camera.project(owner.getDirection(), values, projection);
            Vector3 yDir = Camera.project(referenceFrame.getDirection(), values, projection);
            Vector3 zDir = Camera.project(normalFrame.getDirection(), values, projection);

            ReportExporter2.putFormattedValue(CenterProperty.CENTER_X, labelPoint.x, map);
            ReportExporter2.putFormattedValue(CenterProperty.CENTER_Y, labelPoint.y, map);
            ReportExporter2.putFormattedValue(CenterProperty.CENTER_Z, labelPoint.z, map);

            ReportExporter2.putFormattedValue(Kinds.DIR_X_X, xDir.x, map);
            ReportExporter2.putFormattedValue(Kinds.DIR_X_Y, xDir.y, map);
            ReportExporter2.putFormattedValue(Kinds.DIR_X_Z, xDir.z, map);

            ReportExporter2.putFormattedValue(Kinds.DIR_Y_X, yDir.x, map);
            ReportExporter2.putFormattedValue(Kinds.DIR_Y_Y, yDir.y, map);
            ReportExporter2.putFormattedValue(Kinds.DIR_Y_Z, yDir.z, map);

            ReportExporter2.putFormattedValue(Kinds.DIR_Z_X, zDir.x, map);
            ReportExporter2.putFormattedValue(Kinds.DIR_Z_Y, zDir.y, map);
            ReportExporter2.putFormattedValue(Kinds.DIR_Z_Z, zDir.z, map);

            ReportExporter2.putFormattedValue(Kinds.WIDTH, width, map);
            ReportExporter2.putFormattedValue(Kinds.HEIGHT, height, map);
            ReportExporter2.putFormattedValue(Kinds.DEPTH, depth, map);
        }
        return map;
    }

    @Override
    public Stream<ItemType> getPropertyKeys() {
        // All Kinds values are appended after the parent's keys, so each Kinds property is offered
        // as a property key.
        return Stream.concat(super.getPropertyKeys(), Stream.of(Kinds.values()));
    }

    @Override
    public Object getProperty(ItemType propertyId) {
        // Keys that are not Kinds are delegated to the parent; Kinds keys reach the error log and
        // return null.
        Kinds property = propertyId.asType(Kinds.class);
        if (property == null) {
            return super.getProperty(propertyId);
        }

        switch (property) {
            case WIDTH:
            case HEIGHT:
            case DEPTH:
        }

        Log.logger.error(strings[49] + getClass().getSimpleName() + strings[14] + propertyId + "");
        return null;
    }

    @Override
    public boolean setProperty(ItemType key, Object attributeValue, boolean defaultMode) {
        // Keys that are not Kinds are delegated to the parent; Kinds keys reach the error log and
        // return false.
        Kinds property = key.asType(Kinds.class);
        if (property == null) {
            return super.setProperty(key, attributeValue, defaultMode);
        }

        switch (property) {
            case WIDTH:
            case HEIGHT:
            case DEPTH:
        }

        Log.logger.error(strings[55] + getClass().getSimpleName() + strings[9] + key + "");
        return false;
    }

    @Override
    public List<Pair<String, String>> getDetails(String faceLabel) {
        List<Pair<String, String>> rows = new ArrayList<>();
        rows.add(new Pair<>(strings[20], getSourceName()));

        List<String> labelKeys = new ArrayList<>();
        labelKeys.add(strings[44]);
        labelKeys.add(strings[46]);
        for (String akey : labelKeys) {
            // A missing label value is shown as an empty string rather than null.
            String labelValue = lookup(akey);
            rows.add(new Pair<>(akey, labelValue != null ? labelValue : ""));
        }

        rows.add(new Pair<>(strings[32], getWidthLabel()));
        rows.add(new Pair<>(strings[25], getDepthLabel()));
        // Width and height are truncated to thousandths and joined with no separator; width 1.25
        // and height 0.5 give "1250500".
        String bounds = (int) (width * 1000) + "" + (int) (height * 1000);
        rows.add(new Pair<>(strings[2], bounds));
        rows.add(new Pair<>(strings[45], describe(strings[60])));
        rows.add(new Pair<>(strings[24], describe(strings[30])));
        rows.add(new Pair<>(strings[26], describe(strings[54])));
        rows.add(new Pair<>(strings[40], describe(strings[50])));
        rows.add(new Pair<>(strings[36], describe(strings[56])));
        rows.add(new Pair<>(strings[5], describe(strings[35])));

        String selectionLabel = describe(strings[11]);
        rows.add(new Pair<>(strings[53], selectionLabel));

        // Each of the last three rows is added only when its config flag is set for this element.
        if (ConfigLoader.hasFlagFor(strings[12], this)) {
            String fitInfo = describe(strings[31]);
            rows.add(new Pair<>(strings[57], fitInfo));
        }

        if (ConfigLoader.hasFlagFor(strings[37], this)) {
            String faceInfo = describe(strings[17]);
            rows.add(new Pair<>(strings[51], faceInfo));
        }

        if (ConfigLoader.hasFlagFor(strings[18], this)) {
            String pickInfo = describe(strings[58]);
            rows.add(new Pair<>(strings[38], pickInfo));
        }

        return rows;
    }

    @Override
    public boolean autoFit() {
        // Fitting needs a ready element, a fitted handle and a built clip surface, all of which
        // recompute provides.
        if (!isReady()) {
            return false;
        }
        if (handle == null) {
            return false;
        }
        if (clipSurface == null) {
            return false;
        }

        SelectionBox region = getSelectionBox();
        if (region == null) {
            return false;
        }

        Handle parent = getOwnHandle();
        BufferedImage image = getLayer(0).getImage();
        if (image == null) {
            return false;
        }
        int pixels = image.getWidth();
        // World size of one image pixel; a selection box 2.0 wide over a 1000-pixel image gives
        // 0.002 per pixel.
        double px = region.width / pixels;

        Handle guideSurface = clipSurface.getTransform();
        // A candidate point is accepted only when it lies within the configured tolerance of the
        // clip surface's plane and inside the clip surface.
        Predicate<Vector33> acceptPoint = p -> {
            if (Math.abs(guideSurface.signedDistance(p)) > ConfigLoader.tolerance) {
                return false;
            }
            return clipSurface.containsPoint(p.x, p.y, p.z);
        };

        // The image fill writes into controlPoints; on failure nothing is recomputed and false is
        // returned.
        if (!Settings3.fillFromImage(image, px, parent, handle, controlPoints, width, height, OFFSET_STEP, acceptPoint)
        ) {
            return false;
        }

        // The refilled points are turned into new outlines first; then the pick state, adjusted
        // flag and layout are updated.
        recompute();
        lastPickState = pickState;
        useAdjusted = true;
        markDirty(true);
        refreshLayout();
        return true;
    }

    static {
        // Decodes the packed string table: chunks are length-prefixed, the second block uses another key.
        String[] decoded = new String[62];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 98;
        boolean lastBlock = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask is chosen by the character's position modulo 7, so the same seven masks
                // repeat across each chunk, each combined with the current block key.
                switch (i % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Each decoded chunk fills the next table slot in order, so table indices follow the
            // order of the chunks.
            decoded[count++] = new String(chars).intern();

            // After a chunk, the next character in the block holds the following chunk's length;
            // reading continues until the block runs out.
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }

            // lastBlock stops the loop after the second block instead of resetting the state
            // again.
            if (lastBlock) {
                break;
            }

            // The second block starts with fresh position, length and key values, and fills the
            // table slots that follow the first block's.
            packed = "";
            packedLength = "".length();
            chunkLength = ' ';
            position = -1;
            key = 4;
            lastBlock = true;
        }

        strings = decoded;
    }
}
