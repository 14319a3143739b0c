/*
 * Models a region whose outline is an eight-point polygon derived from a plane frame and a width
 * and height, with an edited copy driven by user handles. refresh reads the region name from the
 * source properties and builds the base outline and its boundary from baseFrame. Dragging,
 * fitToFrame, resetFromSource, restoreState and applyImageFit all replace or adjust controlPoints
 * and then call rebuildGeometry, which fits currentFrame to those handles and derives the edited
 * outline, its boundary and a padded clip boundary. Hull, distance, bounds and outline queries use
 * the edited geometry when it exists and fall back to the base geometry otherwise. Property keys,
 * labels and log texts come from a string table decoded once in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Localized;

import geometry.Coordinate;
import geometry.Point32;
import geometry.Range;
import geometry.Transform;
import geometry.Vector3;

import image.ColorSampler;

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

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;

/**
 * Region defined by a shape outline on a plane frame.
 */
public class ShapeRegion extends BaseRegion {

    /**
     * Unique type identifier for ShapeRegion.
     */
    public static final int TYPE_ID = 3505;

    /**
     * Vertices computed from the plane frame and the region size.
     */
    private java.util.List<Coordinate> baseVertices = null;

    /**
     * Outline vertices in world coordinates, computed from the plane frame.
     */
    private java.util.List<Coordinate> vertices = null;

    /**
     * Boundary geometry for vertices (used for distance and classification tests).
     */
    private RegionBoundary vertexBoundary;

    /**
     * Contour indices for vertexBoundary.
     */
    protected List<Integer> vertexBoundaryIndices = null;

    /**
     * Outline vertices computed from the projection frame. Null if not edited.
     */
    private java.util.List<Coordinate> editedVertices = null;

    /**
     * Boundary geometry computed from edited vertices. Null if not edited.
     */
    private RegionBoundary editedBoundary;

    /**
     * Contour indices for editedBoundary.
     */
    protected List<Integer> editedBoundaryIndices = null;

    /**
     * Name for the shape region read from the properties.
     */
    private java.lang.String name = null;

    /**
     * Boundary of the padded outline, used to filter points when fitting the image.
     * Null if the geometry hasn't been rebuilt from handle vertices.
     */
    private RegionBoundary clipBoundary;

    /**
     * Factor applied to the largest extent of the handle vertices.
     */
    private static final float OFFSET_SCALE = 0.15f;

    /**
     * Tolerance passed to the vertex and frame computations.
     */
    private static final double DEFAULT_TOLERANCE = 0.04;

    /**
     * Lookup table of 62 strings used below as property keys, column labels, info-pair labels and
     * log message parts. It is filled once by the static initializer, and each use site refers to
     * an entry by its fixed index.
     */
    private static final String[] stringTable;

    // Decodes the packed string table
    static {
        // Each decoded chunk is stored at the next index, so the array size has to match the total
        // number of chunks in both packed blocks.
        String[] arr = new String[62];
        int idx = 0;
        String delim = "";
        int len = "".length();
        // offset is the length of the first chunk only; the length of every later chunk is read
        // from the character that sits just before it.
        int offset = 28;
        int pos = -1;
        // Per-block key; it is combined with a position-dependent value to undo each character.
        int key = 17;
        boolean lastPart = false;
        while (true) {
            // pos points at the length character in front of a chunk, or at -1 for the first
            // chunk, so this increment moves it onto the chunk's first character.
            pos++;
            char[] chars = delim.substring(pos, pos + offset).toCharArray();
            int i = 0;
            do {
                int alt;
                // The second operand repeats with a period of seven positions inside each chunk,
                // so the same character value decodes differently depending on its position.
                switch (i % 7) {
                    case 0:
                        alt = 33;
                        break;
                    case 1:
                        alt = 7;
                        break;
                    case 2:
                        alt = 115;
                        break;
                    case 3:
                        alt = 32;
                        break;
                    case 4:
                        alt = 24;
                        break;
                    case 5:
                        alt = 108;
                        break;
                    default:
                        alt = 113;
                        break;
                }
                // XOR with (key ^ alt) is its own inverse, so the same step both packs and unpacks
                // a character.
                chars[i] = (char) (chars[i] ^ (key ^ alt));
                i++;
            } while (i < chars.length);
            // Interning makes equal decoded strings share one instance, so they can be compared by
            // identity wherever they are used as keys.
            arr[idx++] = new String(chars).intern();
            pos += offset;
            // While data remain, the character at pos gives the length of the next chunk and the
            // loop decodes it.
            if (pos < len) {
                offset = delim.charAt(pos);
                continue;
            }
            // The loop ends only after the second block has been used up; the first time this
            // point is reached, the setup below switches to the second block.
            if (lastPart) {
                break;
            }
            // Second packed block
            delim = "";
            len = "".length();
            offset = 12;
            pos = -1;
            key = 90;
            lastPart = true;
        }
        stringTable = arr;
    }

    /**
     * Default constructor.
     */
    public ShapeRegion() {

    }

    /**
     * Full constructor for creating a new ShapeRegion.
     *
     * @param workspace The workspace containing this region.
     * @param source    The data source this region belongs to.
     */
    public ShapeRegion(Workspace workspace, DataSource source) {
        // Delegates entirely to the base class; the outline fields stay null until refresh or
        // rebuildGeometry fills them.
        super(workspace, source);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh(Details details) {
        // Runs the base refresh first so the null checks below see the sourceProperties and
        // baseFrame that the base class leaves in place.
        super.refresh(details);

        // Without both the properties and the plane frame nothing can be built, so the outline
        // fields keep whatever values they had before.
        if (sourceProperties == null || baseFrame == null) return;

        // The name is read from the source properties under the key at table index 24.
        String newName = (String) sourceProperties.get(stringTable[24]);
        // The displayed name is replaced only while it is empty, so a name the region already has
        // is kept; getNameOrDefault returns an empty string rather than null when neither names
        // nor name are set.
        if (getNameOrDefault() == null || getNameOrDefault().isEmpty()) {
            setName(newName, false);

        }

        // The field is updated on every refresh regardless of the check above, and it serves as
        // the fallback in getNameOrDefault.
        name = newName;

        // baseVertices is indexed by handle number in drawOverlay and its size is checked in
        // resetFromSource.
        baseVertices = ShapeUtil.buildVertices(baseFrame, sizeX, sizeY, DEFAULT_TOLERANCE);
        // The base outline is the unpadded variant (fromEdit false) placed in world space by
        // baseFrame; DEFAULT_TOLERANCE fills the depth argument and padding the padVertical
        // argument.
        vertices = computeFrame(baseFrame, sizeX, sizeY,
                DEFAULT_TOLERANCE, padding, false);
        // This boundary and its contour indices back distanceTo and classify whenever no edited
        // boundary exists.
        vertexBoundary = new PolygonBoundary(vertices, false);
        vertexBoundaryIndices = vertexBoundary.contourIndices(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        // The label is simply the type name from the string table.
        return getTypeName();
    }

    /**
     * Builds a solid from the current outline.
     *
     * @return the solid, or null if the outline has fewer than three vertices.
     */
    public BranchItem buildHull() {
        // The edited outline wins when present, so the solid follows the user's handles rather
        // than the plane frame.
        java.util.List<Coordinate> coords = editedVertices != null ? editedVertices : vertices;
        // Fewer than three points cannot form a polygon, so no solid is built and callers receive
        // null.
        if (CollectionUtils.isEmpty(coords) || coords.size() < 3) {
            return null;
        }
        PolygonBuilder solidBuilder = new PolygonBuilder(null);
        // All outline points become one segment, converted point by point, so the solid has a
        // single contour in outline order.
        solidBuilder.segments = java.util.Arrays.asList(new ShapeSegment(coords.stream().map(geometry.Vector34::new).toList()));
        return solidBuilder.build(true, null, null,
                true, false);
    }

    /**
     * Computes the outline vertices for the given frame and size.
     *
     * @param frame         Frame the vertices are transformed with, or null to keep them local.
     * @param width         Width of the region.
     * @param height        Height of the region.
     * @param depth         Third size value passed to the vertex builder.
     * @param padVertical   Padding applied to the outline.
     * @param fromEdit      If true the corners are moved outwards before the outline is built.
     * @return the outline vertices, or null if the corners cannot be intersected.
     */
    private static java.util.List<Coordinate> computeFrame(AxisFrame frame, double width, double height, double depth,
                                                           double padVertical,
                                                           boolean fromEdit) {
        // Local unit axes; the frame insets below run along X and the top edge is offset along Z.
        Vector3 dirX = GeometryUtil.unitX();
        Vector3 dirZ = GeometryUtil.unitZ();

        // Corners are built with a null frame so every adjustment happens in local coordinates;
        // the optional frame is applied only when the result list is assembled.
        java.util.List<Coordinate> corners = ShapeUtil.buildVertices(null, width, height, depth);
        Coordinate c0 = ShapeUtil.firstCorner(corners);
        Coordinate c1 = ShapeUtil.secondCorner(corners);
        Coordinate c2 = ShapeUtil.thirdCorner(corners);
        Coordinate c3 = ShapeUtil.fourthCorner(corners);
        // Edge inset is 30% of the padding, e.g. padding 0.1 gives 0.03.
        double edgeInset = (padVertical * 0.3);

        // apply padding
        if (fromEdit) {
            // In edit mode the first two corners rise by a fifth of the height, the last two by
            // the edge inset, and the corners are pushed outwards along x (c0 and c3 to negative
            // x, c1 and c2 to positive x) by the edge inset.
            c0.y += 0.2 * height;
            c1.y += 0.2 * height;
            c2.y += edgeInset;
            c3.y += edgeInset;
            c0.x -= edgeInset;
            c1.x += edgeInset;
            c2.x += edgeInset;
            c3.x -= edgeInset;
        }

        // set up frame vertices
        double frameInset = fromEdit ? (padVertical - 2 * (edgeInset)) : (padVertical);
        // fLeft lies frameInset outside c0 along negative X, fRight frameInset outside c1 along
        // positive X, and fTop frameInset from c3 along Z.
        Coordinate fLeft = new Coordinate(GeometryUtil.offset(c0, dirX, -frameInset));
        Coordinate fRight = new Coordinate(GeometryUtil.offset(c1, dirX, frameInset));
        Coordinate fTop = new Coordinate(GeometryUtil.offset(c3, dirZ, frameInset));
        // topLeft is where the line through fLeft along Z meets the line through fTop along X; if
        // they do not meet the whole computation yields null.
        Point32 corner0 = GeometryUtil.intersect(fLeft, dirZ, fTop, dirX, false);
        if (corner0 == null) return null;
        Coordinate topLeft = new Coordinate(corner0);
        Point32 corner1 = GeometryUtil.intersect(fRight, dirZ, fTop, dirX, false);
        Coordinate topRight = new Coordinate(corner1);
        // The eight points are in outline order: c0, the left inset point, the two top corners,
        // the right inset point, then c1, c2 and c3. Each is mapped to world space only when a
        // frame is given.
        java.util.List<Coordinate> pairs = new ArrayList<>();
        pairs.add(frame != null ? frame.toWorld(c0) : c0);
        pairs.add(frame != null ? frame.toWorld(fLeft) : fLeft);
        pairs.add(frame != null ? frame.toWorld(topLeft) : topLeft);
        pairs.add(frame != null ? frame.toWorld(topRight) : topRight);
        pairs.add(frame != null ? frame.toWorld(fRight) : fRight);
        pairs.add(frame != null ? frame.toWorld(c1) : c1);
        pairs.add(frame != null ? frame.toWorld(c2) : c2);
        pairs.add(frame != null ? frame.toWorld(c3) : c3);
        return pairs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyMap buildMeasurements() {
        // Starts from an empty map so only the measurements below are returned.
        PropertyMap map = new PropertyMap();

        // Base
        addFrameMeasurements(map, -1, getType(),
                baseFrame, sizeX, sizeY,
                currentFrame, getDataSource());

        // The two extra lengths exist only once rebuildGeometry has fitted a frame to the handles.
        if (currentFrame != null) {
            // The y extent is padded by the tolerance, e.g. sizeY 2.0 gives 2.04.
            double frameOffset = sizeY + DEFAULT_TOLERANCE;
            // Vectors along the edited frame's x and y axes, scaled by the sizes, are measured in
            // baseFrame to express the edited extents relative to the plane frame.
            Vector3 dirX = currentFrame.transformVector(sizeX, 0.0, 0.0);
            Vector3 dirY = currentFrame.transformVector(0.0, frameOffset, 0.0);
            double lenX = baseFrame.measure(dirX.x, dirX.y, dirX.z);
            double lenY = baseFrame.measure(dirY.x, dirY.y, dirY.z);
            // Stored under keys built from table entries 10 and 28, with every other key option
            // left at its default.
            map.put(Designation.buildKey(stringTable[10], -1, -1, false, false,
                    false, false, false), lenX);
            map.put(Designation.buildKey(stringTable[28], -1, -1, false, false,
                    false, false, false), lenY);
        }
        return map;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fitToFrame(AxisFrame projTransform, double shiftX, double shiftY) {

        // Without both frames nothing is changed and no flags are set.
        if (baseFrame == null || projTransform == null) return;

        // Re-orient the copy to face the same way as the plane frame
        AxisFrame frame = new AxisFrame(projTransform);
        // A negative dot product means the two normals point to opposite sides; flipping keeps the
        // handles on the same side as the plane frame, the same rule rebuildGeometry and
        // resetFromSource apply.
        double d = GeometryUtil.dot(baseFrame.getZAxis(), frame.getZAxis());
        if (d < 0) frame.flip();

        // Rebuild the handle vertices in the new frame
        controlPoints = ShapeUtil.buildVertices(frame, shiftX, shiftY, DEFAULT_TOLERANCE);

        // Geometry is rebuilt from the new handles before the revision and flags are recorded, so
        // the derived outline is current when the region is marked modified.
        rebuildGeometry();

        savedRevision = revision;
        fitted = true;
        setModified(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.util.List<Coordinate> getBasePoints() {
        // Base outline from refresh; null until refresh has run with both properties and frame
        // present.
        return vertices;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.util.List<Coordinate> getPolygonPoints() {
        // Edited outline; null until rebuildGeometry runs with more than three handles.
        return editedVertices;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canEdit(ManipulatorState manipulatorState, ViewHandle view) {
        // Only the lock state decides; the manipulator state and view are not consulted.
        if (isLocked()) return false;

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handleDrag(ManipulatorState manipulatorState, ViewHandle view,
                                          HandleState handleState,
                                          int startX, int startY,
                                          Point32 pan,
                                          boolean append, Record toDrag) {
        // The flag is read once per drag and decides whether mode 2 applies the second,
        // constrained move.
        boolean VIEWPORT_MATERIAL_MODE = ShapeUtil.primaryFlag();
        boolean done = false;

        // Decode mode and projection frame from current view.
        FrameBuilder tab = new FrameBuilder(view);
        int mode = tab.defaultModeState;
        AxisFrame projFrame = tab.hasDetails() ? tab.getFrame(this) : this.currentFrame;

        // Cast ray to cursor position on drag start and end
        Range range0 = new Range(startX, startY);
        Range range1 = new Range(handleState.currentX, handleState.currentY);
        ScreenRay inputR = new ScreenRay(view,
                range0, range1, getDataSource());
        Point32 startCursor = inputR.getStart();
        Point32 endCursor = inputR.getEnd();

        // Ensure active attribute is available
        if ((manipulatorState != null ? manipulatorState.getAttributes() : null) == null) return done;

        // In mode 2 an unconstrained move runs first; when the flag is set a second move honouring
        // the handle's constraint follows and its result replaces the first. Other modes perform a
        // single move that honours the constraint.
        switch (mode) {
            case 2:
                done = moveVertex(manipulatorState, projFrame, startCursor, endCursor, false);
                if (VIEWPORT_MATERIAL_MODE) done = moveVertex(manipulatorState, projFrame, startCursor, endCursor,
                        manipulatorState.getHandle() != null && manipulatorState.getHandle().constrained);
                break;
            default:
                done = moveVertex(manipulatorState, projFrame, startCursor, endCursor,
                        manipulatorState.getHandle() != null && manipulatorState.getHandle().constrained);
        }

        // Apply Preview Geometry
        if (done) {
            notifyChanged();
            invalidate();
            rebuildGeometry();
        }
        return done;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void rebuildGeometry() {
        // All edited state is cleared before it is rebuilt, so with four or fewer handles every
        // query falls back to the base outline and applyImageFit refuses to run.
        super.rebuildGeometry();
        currentFrame = null;
        editedVertices = null;
        editedBoundary = null;
        editedBoundaryIndices = null;
        clipBoundary = null;
        // At least four handles are needed before a frame is fitted to them.
        if (controlPoints != null && controlPoints.size() > 3) {
            currentFrame = ShapeUtil.fitFrame(controlPoints, DEFAULT_TOLERANCE);
            // refresh is asked to populate the base state here because the orientation check below
            // reads baseFrame.
            if (baseFrame == null) {
                refresh(null);
            }
            // Flipping a negative dot product keeps the edited normal on the same side as the
            // plane frame, matching fitToFrame.
            double d = GeometryUtil.dot(baseFrame.getZAxis(),
                    currentFrame.getZAxis());
            if (d < 0) currentFrame.flip();

            // Iterate projected vertices
            double minU = Double.POSITIVE_INFINITY;
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double maxU = Double.NEGATIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            for (Coordinate coord : controlPoints) {
                Coordinate xyz = currentFrame.toLocalFloat(coord);
                if (xyz.x < minU) {
                    minU = xyz.x;
                }
                if (xyz.y < minX) {
                    minX = xyz.y;
                }
                if (xyz.z < minY) {
                    minY = xyz.z;
                }
                if (xyz.x > maxU) {
                    maxU = xyz.x;
                }
                if (xyz.y > maxX) {
                    maxX = xyz.y;
                }
                if (xyz.z > maxY) {
                    maxY = xyz.z;
                }
            }

            // The unpadded edited outline (fromEdit false) drives the hull, bounds, sampling and
            // boundary tests.
            editedVertices = computeFrame(currentFrame, sizeX, sizeY,
                    DEFAULT_TOLERANCE, padding, false);
            editedBoundary = new PolygonBoundary(editedVertices, false);
            editedBoundaryIndices = editedBoundary.contourIndices(true);

            // Padded outline used when fitting the image
            java.util.List<Coordinate> clipVertices = computeFrame(currentFrame, sizeX, sizeY,
                    DEFAULT_TOLERANCE, padding, true);
            clipBoundary = new PolygonBoundary(clipVertices, false);

            // Pick radius is 15% of the largest local extent, e.g. ranges of 2, 1 and 0.1 give
            // 0.15 * 2 = 0.3.
            pickRadius = OFFSET_SCALE * (float) Math.max(maxU - minU, Math.max(maxX - minX, maxY - minY));
            // Bounds are refreshed only after all edited geometry is in place.
            updateBounds();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addToScene(BranchGroup root, ViewHandle view, RenderContext colorLUT) {
        // Highlight, dimmed and ghosted state are read once and passed along with the colour to
        // the outline builder.
        int alpha = getHighlightLevel(true);
        boolean visSideA = isDimmed();
        boolean visSideB = isGhosted();
        // The edited outline is passed first and the base outline second; either can be null
        // depending on whether refresh and rebuildGeometry have produced them.
        Settings3.addOutline(root, getPolygonPoints(), getBasePoints(), baseFrame, view,
                Config2.showGuides, false, false,
                true, getAppearance(), "", true,
                visSideA, visSideB,
                alpha, getColor(),
                -1);
        addDecorations(root, view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawOverlay(ViewHandle view, Graphics2D g2) {
        // This flag is used only in the default mode, where it ends the overlay right after the
        // decorations.
        boolean VIEWPORT_MATERIAL_MODE = ShapeUtil.secondaryFlag();
        AppContext3 appContext = AppContext3.getInstance();

        Color handleColor = ViewHandle.resolveColor(SelectionState.SELECTED_VERTEX, "", getColor(), null, view);
        ManipulatorState manipulatorState = ManipulatorState.getInstance();

        // Generate handle/vertex screen positions
        java.util.List<Point32> vertices = toDisplayPoints(controlPoints);

        // The underlay is drawn before any handles so they appear on top of it.
        drawUnderlay(view, g2);

        // Without handles or a plane frame there is nothing to place, but decorations are still
        // drawn; every exit of this method ends with drawDecorations.
        if (CollectionUtils.isEmpty(vertices) || baseFrame == null) {
            drawDecorations(view, g2);
            return;
        }

        // Draw handles, enlarging the selected one
        FrameBuilder tab = new FrameBuilder(view);
        int mode = tab.defaultModeState;
        boolean hasFrame = tab.hasDetails();
        if (hasFrame) {
            // Every handle is drawn, with the selected one at twice the size (12 instead of 6) and
            // with a different transparency.
            for (int i = 0; i < vertices.size(); i++) {
                int size = i != getSelectedIndex() ? 6 : 12;
                Composite alpha = i != getSelectedIndex() ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
                ImageUtil.drawVertex(vertices.get(i), size, view,
                        g2, getColor(),
                        handleColor,
                        true, true, alpha);
            }

            // Write mode overlays
            switch (mode) {
                case 1:

                    // Edges and guides are skipped while the manipulator is pickable.
                    if (!manipulatorState.pickable) {

                        // Outline edges between the handles
                        for (int v = 0; v < vertices.size(); v++) {

                            // Render white line from current vertex to next
                            if (v < vertices.size() - 1 || vertices.size() == 4) {
                                ImageUtil.drawSegment(vertices.get(v), vertices.get((v + 1) % controlPoints.size()),
                                        0.01, Color.white, view, g2);
                            }
                        }

                        // Highlight hovered feature if applicable
                        if (getPickedIndex() != -1) {
                            ImageUtil.drawFeature(getKeyPoint(getPickedIndex()), null, appContext.getDisplaySystem(),
                                    getColor(SelectionState.SELECTED),
                                    view, g2);
                        }

                        if (baseFrame != null && Config2.showGuides) {
                            // Guide from each handle, flattened onto the plane, to its base vertex
                            for (int i = 0; i < controlPoints.size(); i++) {
                                Coordinate first = controlPoints.get(i);
                                Coordinate baseline = baseVertices.get(i);
                                Coordinate xyz = baseFrame.toLocalFloat(first);
                                Coordinate px = new Coordinate(baseFrame.toWorld(xyz.x, xyz.y, 0.0F));
                                drawGuide(new Coordinate(px),
                                        baseline, baseFrame, view, g2,
                                        Color.cyan);
                            }

                            // Guide between the midpoints of the first and third vertices
                            if (baseVertices != null && fitted && controlPoints.size() > 2) {
                                Coordinate p1 = new Coordinate(GeometryUtil.midpoint(controlPoints.get(0), controlPoints.get(2)));
                                Coordinate b1 = new Coordinate(GeometryUtil.midpoint(baseVertices.get(0), baseVertices.get(2)));
                                Point32 oXY = baseFrame.toLocal(new Point32(p1));
                                Point32 l1 = baseFrame.toWorldPoint(oXY.x, oXY.y, 0.0);
                                drawGuide(new Coordinate(l1),
                                        b1, baseFrame, view, g2,
                                        Color.cyan);
                            }
                        }
                    }

                    drawDecorations(view, g2);
                    return;
                case 2:

                    // Draw the bounding box edges along the frame's z axis
                    if (!manipulatorState.pickable) {
                        // The box minima and maxima are in baseFrame local coordinates, and the
                        // four guides are its edges along local z at the four x/y corners.
                        if (baseFrame != null && Config2.showGuides) {
                            Builder frame = Builder.fromFrames(currentFrame,
                                    baseFrame, sizeX, sizeY);
                            if (Builder.isValid(frame)) {
                                double minX = frame.getMin().x;
                                double minY = frame.getMin().y;
                                double minZ = frame.getMin().z;
                                double maxX = frame.getMax().x;
                                double maxY = frame.getMax().y;
                                double maxZ = frame.getMax().z;
                                Point32 r0 = baseFrame.toWorldPoint(minX, minY, minZ);
                                Point32 r1 = baseFrame.toWorldPoint(minX, minY, maxZ);
                                drawGuide(new Coordinate(r0), new Coordinate(r1), baseFrame,
                                        view, g2,
                                        Color.cyan);
                                Point32 s0 = baseFrame.toWorldPoint(minX, maxY, minZ);
                                Point32 s1 = baseFrame.toWorldPoint(minX, maxY, maxZ);
                                drawGuide(new Coordinate(s0), new Coordinate(s1), baseFrame,
                                        view, g2,
                                        Color.cyan);

                                Point32 t0 = baseFrame.toWorldPoint(maxX, maxY, minZ);
                                Point32 t1 = baseFrame.toWorldPoint(maxX, maxY, maxZ);
                                drawGuide(new Coordinate(t0), new Coordinate(t1), baseFrame,
                                        view, g2,
                                        Color.cyan);
                                Point32 u0 = baseFrame.toWorldPoint(maxX, minY, minZ);
                                Point32 u1 = baseFrame.toWorldPoint(maxX, minY, maxZ);
                                drawGuide(new Coordinate(u0), new Coordinate(u1), baseFrame,
                                        view, g2,
                                        Color.cyan);
                            }
                        }
                    }
                    drawDecorations(view, g2);
                    return;
                // With the flag set the overlay ends here; otherwise control continues to the
                // editing drawing below, as it also does when the view has no details.
                default:
                    if (VIEWPORT_MATERIAL_MODE) {
                        drawDecorations(view, g2);
                        return;
                    }
            }
        }

        // Handles and edges while editing
        boolean polishMode = isEditing() && getEditStage() > 1;
        if (polishMode) {
            for (int v = 0; v < vertices.size(); v++) {
                int radius = v != getSelectedIndex() ? 6 : 12;
                Composite alpha = v != getSelectedIndex() ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
                ImageUtil.drawVertex(vertices.get(v), radius, view,
                        g2, getColor(),
                        handleColor,
                        true, true, alpha);

                if (!manipulatorState.pickable) {

                    // Render white line from current vertex to next
                    if (v < vertices.size() - 1 || vertices.size() == 4) {
                        ImageUtil.drawSegment(vertices.get(v), vertices.get((v + 1) % controlPoints.size()),
                                0.01, Color.white, view, g2);
                    }
                }
            }

            // Highlight hovered feature if applicable
            if (!manipulatorState.pickable && getPickedIndex() != -1) {
                ImageUtil.drawFeature(getKeyPoint(getPickedIndex()), null, appContext.getDisplaySystem(),
                        getColor(SelectionState.SELECTED),
                        view, g2);
            }
        }
        drawDecorations(view, g2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.util.List<java.lang.String> getInfoLines() {
        // Adds nothing to the base info lines.
        return super.getInfoLines();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyLines(java.util.List<String> deleteIds, Album state) {
        // The base class applies the lines first; refresh then rebuilds the base state, followed
        // by the edited state, so rebuildGeometry reads an up-to-date baseFrame.
        super.applyLines(deleteIds, state);

        refresh(null);
        rebuildGeometry();

        // Listeners are notified only after both rebuilds are complete.
        fireChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTypeCode() {
        // Same value as TYPE_ID.
        return TYPE_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double distanceTo(double s, double t, double p) {
        // The edited boundary wins; with neither built, the distance is positive infinity, so this
        // region never counts as the closest one.
        RegionBoundary boundary = editedBoundary != null ? editedBoundary : vertexBoundary;
        return boundary != null ? boundary.distance(s, t, p) : Double.POSITIVE_INFINITY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Builder getBounds() {
        // Edited vertices are used only once the region is marked fitted and the list is
        // non-empty; otherwise the base outline gives the bounds.
        if (fitted && !CollectionUtils.isEmpty(editedVertices)) {
            return BoundsUtil.fromVertices(editedVertices);
        }
        return BoundsUtil.fromVertices(vertices);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.util.List<Point32> sampleOutline(Point32 pixelDelta) {
        // The pixel delta is not used; points are the outline vertices themselves, edited ones
        // preferred, and null is returned when no outline exists.
        java.util.List<Coordinate> vertices = !CollectionUtils.isEmpty(editedVertices) ? editedVertices : this.vertices;
        if (CollectionUtils.isEmpty(vertices)) return null;
        java.util.List<Point32> points = new ArrayList<>();
        for (Coordinate c : vertices) {
            points.add(new Point32(c));
        }
        return points;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean intersects(Builder otherBounds) {
        // classify only returns PARTIALLY or EXCLUDED, so this is true exactly when it returns
        // PARTIALLY.
        Containment result = classify(otherBounds);
        return (result == Containment.INCLUDED || result == Containment.PARTIALLY);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Containment classify(Builder otherBounds) {
        // When this flag is set the base boundary is used even if an edited one exists.
        boolean VIEWPORT_MATERIAL_MODE = ShapeUtil.primaryFlag();
        RegionBoundary boundary;
        List<Integer> boundaryIndices;
        if (editedBoundary != null) {
            boundary = editedBoundary;
            boundaryIndices = editedBoundaryIndices;
            if (VIEWPORT_MATERIAL_MODE) {
                boundary = vertexBoundary;
                boundaryIndices = vertexBoundaryIndices;
            }
        } else {
            boundary = vertexBoundary;
            boundaryIndices = vertexBoundaryIndices;
        }
        // A missing or invalid boundary makes every query EXCLUDED.
        if (boundary == null || !boundary.isValid()) {
            return Containment.EXCLUDED;
        }
        Containment result = otherBounds.classifyAgainst(boundary, boundaryIndices, null);
        // INCLUDED is reported as PARTIALLY, so callers never see full inclusion from this region.
        if (result == Containment.INCLUDED || result == Containment.PARTIALLY) {
            return Containment.PARTIALLY;
        } else {
            return Containment.EXCLUDED;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.lang.String getNameOrDefault() {
        // The first entry of names wins, then the name read from properties, then an empty string;
        // the result is never null.
        return (CollectionUtils.isEmpty(names) ? (name != null ? name : "") : names.get(0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPriority() {
        // Prefixes are checked in a fixed order and the first priority other than 1 is returned;
        // e.g. if the first two give 1 and the third gives 5, the result is 5. All six giving 1
        // returns 1.
        int value = priorityOf(Designation.withPrefix(stringTable[39]));
        if (value != 1) return value;
        value = priorityOf(Designation.withPrefix(stringTable[45]));
        if (value != 1) return value;
        value = priorityOf(Designation.withPrefix(stringTable[11]));
        if (value != 1) return value;
        value = priorityOf(Designation.withPrefix(stringTable[52]));
        if (value != 1) return value;
        value = priorityOf(Designation.withPrefix(stringTable[35]));
        if (value != 1) return value;
        value = priorityOf(Designation.withPrefix(stringTable[30]));
        if (value != 1) return value;
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Localized java.lang.String getTypeName() {
        // Type name comes straight from the string table.
        return stringTable[3];
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Localized java.lang.String getDescription() {
        // Formatted with an empty argument array.
        return Messages.format(stringTable[34], new Object[0]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyMap initProperties(java.lang.String catName, PropertyMap items) {
        // Populate Properties
        PropertyMap props = super.initProperties(catName, items);

        // Apply style defaults
        ShapeStyle style = (ShapeStyle) props.get(stringTable[12]);
        style.setOutlineColor(Config2.outlineColor);
        style.setOutlineWidth(Config2.outlineWidth);
        style.setFillColor(Config2.fillColor);
        style.setFillOpacity(Config2.fillOpacity);
        style.offset = 0.0;
        style.outlineVisible = true;
        style.fillVisible = true;
        style.layer = 3;
        style.sampler = ColorSampler.STANDARD;
        // Labels are shown only when smoothing is enabled and the configuration allows labels.
        style.showLabel = isSmoothingEnabled() ? Config2.showLabels : false;
        style.showArea = Config2.showArea;
        style.showPerimeter = Config2.showPerimeter;
        style.showCentroid = Config2.showCentroid;
        return props;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean resetFromSource() {
        // A reset needs exactly four base vertices.
        if (baseVertices.size() != 4) return false;

        // Without a source frame nothing is changed.
        AxisFrame frame = getSourceFrame();
        if (frame == null) return false;

        // Re-orient the copy to face the same way as the plane frame
        AxisFrame newFrame = new AxisFrame(frame);
        double d = GeometryUtil.dot(baseFrame.getZAxis(), newFrame.getZAxis());
        if (d < 0) newFrame.flip();

        // Rebuild the handle vertices from the source frame and size
        controlPoints = ShapeUtil.buildVertices(newFrame, getLengthX(), getLengthY(), DEFAULT_TOLERANCE);

        // fitted is set before the rebuild here, so anything reading it during rebuildGeometry
        // already sees the region as fitted.
        fitted = true;

        rebuildGeometry();

        savedRevision = revision;

        setModified(true);

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int pickVertex(int screenX, int screenY, ViewHandle view,
                          Point32 planarOffset, double handleSize) {
        // No handles means no hit, reported as -1; the planar offset is not used.
        if (CollectionUtils.isEmpty(controlPoints)) return -1;
        java.util.List<Point32> vertices = toDisplayPoints(controlPoints);
        return PickUtil.pickVertex(screenX, screenY, vertices, null, true,
                view, handleSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int pickEdge(int screenX, int screenY, ViewHandle view,
                        Point32 planarOffset, double pickTolerance) {
        // Same handle projection as pickVertex, tested against the edges between handles.
        if (CollectionUtils.isEmpty(controlPoints)) return -1;
        java.util.List<Point32> vertices = toDisplayPoints(controlPoints);
        return PickUtil.pickEdge(screenX, screenY, vertices, null,
                view, pickTolerance);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyMap saveState() {
        // Base state is returned unchanged when there are no handles.
        PropertyMap cSize = super.saveState();
        if (controlPoints == null) return cSize;

        // Add shape vertices
        java.util.List<Coordinate> coords = new ArrayList<>();
        // A copy of each handle position from getPoint is stored under table key 6.
        for (int i = 0; i < controlPoints.size(); i++) {
            coords.add(new Coordinate(getPoint(i)));
        }
        cSize.put(stringTable[6], coords);
        return cSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void restoreState(Selection attrs, Transform transform) {
        // Stored points are read under table key 31 and mapped through the transform.
        java.util.List<Coordinate> projected = ShapeUtil.transformPoints((List) attrs.get(stringTable[31]),
                transform);
        // A null result leaves the handles and geometry untouched.
        if (projected == null) return;
        // Handles are replaced first; invalidation, rebuild and notification follow in that order.
        controlPoints = projected;
        invalidate();
        rebuildGeometry();
        notifyChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeData(@NonNull BinaryWriter wStyle) {
        // No shape-specific data is written beyond the base class.
        super.writeData(wStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readData(DataInputStream in, java.lang.String filePath, java.lang.String workingDir) {
        // Reading is left entirely to the base class.
        return super.readData(in, filePath, workingDir);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<OptionItem, java.lang.String> getAttributeNames() {
        // Adds fifteen labelled columns to the base map: the centre, the nine axis components, and
        // width, depth and height.
        Map<OptionItem, java.lang.String> columns = super.getAttributeNames();
        columns.put(CenterColumn.CENTER_X, stringTable[29]);
        columns.put(CenterColumn.CENTER_Y, stringTable[20]);
        columns.put(CenterColumn.CENTER_Z, stringTable[25]);
        columns.put(FrameColumn.DIR_X_X, stringTable[5]);
        columns.put(FrameColumn.DIR_X_Y, stringTable[56]);
        columns.put(FrameColumn.DIR_X_Z, stringTable[38]);
        columns.put(FrameColumn.DIR_Y_X, stringTable[49]);
        columns.put(FrameColumn.DIR_Y_Y, stringTable[46]);
        columns.put(FrameColumn.DIR_Y_Z, stringTable[50]);
        columns.put(FrameColumn.DIR_Z_X, stringTable[44]);
        columns.put(FrameColumn.DIR_Z_Y, stringTable[18]);
        columns.put(FrameColumn.DIR_Z_Z, stringTable[53]);
        columns.put(FrameColumn.WIDTH, stringTable[9]);
        columns.put(FrameColumn.DEPTH, stringTable[47]);
        columns.put(FrameColumn.HEIGHT, stringTable[55]);
        return columns;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<OptionItem, java.lang.String> getAttributeValues() {
        Map<OptionItem, java.lang.String> attributes = super.getAttributeValues();

        // Add shape frame attributes
        AxisFrame frame = getFrame(1);
        if (frame != null) {
            Point32 c = frame.getOrigin();
            DataSource canvasFrame = getDataSource();
            ItemKey format = AppContext3.getInstance().getDisplaySystem();
            // Origin and axes are converted into the application's display system for this data
            // source before being stored.
            Point32 xC = Converter.toDisplayPoint(c, canvasFrame, format);
            Vector3 axxX = frame.getXAxis();
            Vector3 axxY = frame.getYAxis();
            Vector3 axxZ = frame.getZAxis();
            Vector3 axxX1 = Converter.toDisplayVector(axxX, canvasFrame, format);
            Vector3 axxY1 = Converter.toDisplayVector(axxY, canvasFrame, format);
            Vector3 axxZ1 = Converter.toDisplayVector(axxZ, canvasFrame, format);
            ColumnValues.put(CenterColumn.CENTER_X, xC.x, attributes);
            ColumnValues.put(CenterColumn.CENTER_Y, xC.y, attributes);
            ColumnValues.put(CenterColumn.CENTER_Z, xC.z, attributes);
            ColumnValues.put(FrameColumn.DIR_X_X, axxX1.x, attributes);
            ColumnValues.put(FrameColumn.DIR_X_Y, axxX1.y, attributes);
            ColumnValues.put(FrameColumn.DIR_X_Z, axxX1.z, attributes);
            ColumnValues.put(FrameColumn.DIR_Y_X, axxY1.x, attributes);
            ColumnValues.put(FrameColumn.DIR_Y_Y, axxY1.y, attributes);
            ColumnValues.put(FrameColumn.DIR_Y_Z, axxY1.z, attributes);
            ColumnValues.put(FrameColumn.DIR_Z_X, axxZ1.x, attributes);
            ColumnValues.put(FrameColumn.DIR_Z_Y, axxZ1.y, attributes);
            ColumnValues.put(FrameColumn.DIR_Z_Z, axxZ1.z, attributes);
            // Width and height come from sizeX and sizeY, depth from the depth field.
            ColumnValues.put(FrameColumn.WIDTH, sizeX, attributes);
            ColumnValues.put(FrameColumn.HEIGHT, sizeY, attributes);
            ColumnValues.put(FrameColumn.DEPTH, depth, attributes);
        }
        return attributes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Stream<OptionItem> streamProperties() {
        // Base properties come first, followed by every frame column.
        return Stream.concat(
                super.streamProperties(),
                Stream.of(FrameColumn.values())
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(OptionItem columnSpec) {
        // Columns that are not frame columns are handled by the base class.
        FrameColumn shapeAttribute = columnSpec.as(FrameColumn.class);
        if (shapeAttribute == null) {
            return super.getProperty(columnSpec);
        }
        java.lang.String className = getClass().getSimpleName();
        // No frame column has a case here, so each one reaches the error log and null is returned.
        switch (shapeAttribute) {
            // frame columns have no value of their own here
        }

        Logger logger = Log.LOGGER;
        logger.error(stringTable[4] +
                className + stringTable[23] + columnSpec + "");
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setProperty(OptionItem columnSpec,
                                Object columnValue,
                                boolean regenerate) {
        // Columns that are not frame columns are set by the base class.
        FrameColumn shapeAttribute = columnSpec.as(FrameColumn.class);
        if (shapeAttribute == null) {
            return super.setProperty(columnSpec, columnValue, regenerate);
        }
        java.lang.String className = getClass().getSimpleName();
        // No frame column has a case here, so each one is logged as an error and false is
        // returned.
        switch (shapeAttribute) {
            // frame columns cannot be set here
        }

        Logger logger = Log.LOGGER;
        logger.error(stringTable[59] +
                className + stringTable[32] + columnSpec + "");
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public java.util.List<Pair<java.lang.String, java.lang.String>> getInfoPairs(java.lang.String reserved) {
        java.util.List<Pair<java.lang.String, java.lang.String>> pairs = new ArrayList<>();
        // The type label comes first, followed by two keyed values, with an empty string standing
        // in for a missing value.
        pairs.add(new Pair<>(stringTable[2], getTypeLabel()));
        java.util.List<java.lang.String> displayed = new ArrayList<>();
        displayed.add(stringTable[8]);
        displayed.add(stringTable[13]);
        for (java.lang.String key : displayed) {
            java.lang.String value = getValue(key);
            pairs.add(new Pair<>(key, (value != null) ? value : ""));
        }

        // Add names and region size
        pairs.add(new Pair<>(stringTable[36], getDisplayName()));
        pairs.add(new Pair<>(stringTable[40], getSourceName()));
        // Each size is scaled by 1000 and truncated toward zero, e.g. 0.2504 becomes 250.
        java.lang.String size = (int) (1000.0 * sizeX) + "" + (int) (1000.0 * sizeY);
        pairs.add(new Pair<>(stringTable[57], size));

        // Display measurement info
        pairs.add(new Pair<>(stringTable[21], formatMeasurement(stringTable[37])));
        pairs.add(new Pair<>(stringTable[61], formatMeasurement(stringTable[14])));
        pairs.add(new Pair<>(stringTable[26], formatMeasurement(stringTable[7])));
        pairs.add(new Pair<>(stringTable[58], formatMeasurement(stringTable[33])));
        pairs.add(new Pair<>(stringTable[1], formatMeasurement(stringTable[51])));
        pairs.add(new Pair<>(stringTable[15], formatMeasurement(stringTable[48])));
        pairs.add(new Pair<>(stringTable[42], formatMeasurement(stringTable[22])));
        if (Config2.isAllowedFor(stringTable[19], this)) {
            pairs.add(new Pair<>(stringTable[54], formatMeasurement(stringTable[27])));
        }
        if (Config2.isAllowedFor(stringTable[43], this)) {
            pairs.add(new Pair<>(stringTable[60], formatMeasurement(stringTable[17])));
        }
        if (Config2.isAllowedFor(stringTable[41], this)) {
            pairs.add(new Pair<>(stringTable[16], formatMeasurement(stringTable[0])));
        }
        return pairs;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean applyImageFit() {
        // Each precondition failure returns false with nothing changed; currentFrame and
        // clipBoundary exist only after rebuildGeometry has run with more than three handles.
        if (!hasImage()) return false;
        if (currentFrame == null) {
            return false;
        }
        if (clipBoundary == null) return false;

        // Retrieve image settings
        ImageSettings settings = getImageSettings();
        if (settings == null) return false;

        AxisFrame frame = getSourceFrame();

        // Load the image
        BufferedImage image = getImageLayer(0).getImage();
        if (image == null) return false;

        // Calculate scale factor
        int imgWidth = image.getWidth();
        // Scale is physical width per pixel, e.g. a width of 0.5 over 1000 pixels gives 0.0005.
        double scaleFactor = settings.physicalWidth / imgWidth;

        // Filter that keeps points near the clip plane and inside the padded outline
        AxisFrame clip = clipBoundary.getPlane();
        Predicate<Point32> clipCheck = p -> {
            double dist = Math.abs(clip.distanceTo(p));
            if (dist > Config2.planeTolerance) {
                return false;
            }

            return clipBoundary.contains(p.x, p.y, p.z);
        };

        // Apply transformations
        if (!ShapeUtil.fitImage(image, scaleFactor, frame, currentFrame, controlPoints,
                sizeX, sizeY,
                DEFAULT_TOLERANCE,
                clipCheck)) {
            return false;
        }

        // Update shape geometry
        rebuildGeometry();
        savedRevision = revision;
        fitted = true;
        setModified(true);

        invalidate();
        return true;
    }
}
