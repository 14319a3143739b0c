/*
 * Models a flat four-cornered panel placed in 3D and keeps several views of it in step: the
 * editable point list, a reference quad from the projection, a local frame (handle) and a second
 * frame built from four picked points. Geometry is refreshed in a fixed order: applyProperties
 * builds the reference corners, rebuildGeometry derives offset points, the handle and cellSize
 * from the points, and resetGeometry parses the picked points into frame, edgeLengthA and
 * edgeLengthB. Loading, reading state and edits all rerun this chain. Drawing, hit testing, labels
 * and export then read the shared fields, and many branches switch on the panel kind held in the
 * string table.
 */
package unnamed;

import geometry.Atmosphere;
import geometry.Plane;
import geometry.Coord;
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
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A BaseElement whose geometry is a quad of four corner points with a thickness offset along its
 * normal; most methods fall back to the corner list or the outline shape unless customPoints is
 * set.
 */
public class PlanarPanel extends BaseElement {
   /**
    * Same value that getTypeId returns.
    */
   public static final int TYPE_CODE = 3501;
   /**
    * Same factor that rebuildGeometry applies, written there as a literal, to scale cellSize from
    * the panel's largest local extent.
    */
   private static final float SIZE_RATIO = 0.15F;
   /**
    * Written and read by writeState and readState; loadFromLines resets it to true before scanning
    * the lines.
    */
   private boolean autoSize = true;
   /**
    * Multiplier for the distance the offset points sit behind the face: rebuildGeometry shifts by
    * getScale() times this value.
    */
   private int thickness = 1;
   /**
    * Copies of the first four points moved against the face normal; cleared and refilled by each
    * rebuildGeometry.
    */
   private List<Vector34> offsetPoints = new ArrayList<Vector34>();
   /**
    * Unshifted copies of the first four points, rebuilt together with offsetPoints.
    */
   private List<Vector34> basePoints = new ArrayList<Vector34>();
   /**
    * Reference quad from projection.quad, set only when applyProperties finds a projection;
    * fitToFrame, the guide drawing and the fallback bounds and outline all read it, so it must be
    * set before they run.
    */
   private List<Vector34> corners = null;
   /**
    * Outline through the first three reference corners, used for distance and box tests when
    * customPoints is off.
    */
   private Outline shape;
   protected List<Integer> shapeHandles = null;
   /**
    * Name read from the properties; getName returns it when there are no aliases.
    */
   private String cachedName = null;
   /**
    * Distance between picked points 0 and 1; zero until resetGeometry succeeds.
    */
   private double edgeLengthA = 0.0;
   /**
    * Distance between picked points 1 and 2, the second side used with edgeLengthA in getStatus.
    */
   private double edgeLengthB = 0.0;
   /**
    * Four points parsed from an edit attribute; null when the element is invalid or not yet reset.
    */
   private List<Vector33> pickPoints = null;
   /**
    * Frame built from the picked points, with origin at the middle of the 0–2 diagonal.
    */
   private Handle frame = null;
   /**
    * Filled once by the static initializer at class load; indexed by position throughout the
    * class.
    */
   private static final String[] STRINGS;

   public PlanarPanel() {
   }

   public PlanarPanel(AppContext context, CacheStats stats) {
      super(context, stats);
   }

   @Override
   public void init(AppContext context, CacheStats stats) {
      super.init(context, stats);
   }

   @Override
   public void applyProperties(ExportConfig config) {
      // The superclass call must run first, because props and projection are read right after it.
      super.applyProperties(config);
      if (this.props == null) {
         return;
      }

      // The stored name only replaces the current one when no name is set, but it is always cached
      // below for getName.
      String name = (String)this.props.get(STRINGS[97]);
      if (this.getName() == null || this.getName().isEmpty()) {
         this.setName(name, false);
      }

      this.cachedName = name;
      if (this.projection != null) {
         // A quad of width by height at the projection origin; corners 0, 1 and 2 then define the
         // outline shape, so the projection must provide at least three corners.
         this.corners = this.projection.quad(0.0, 0.0, 0.0, this.width, this.height);
         this.shape = new OutlineImpl(this.corners.get(0), this.corners.get(1), this.corners.get(2));
         this.shapeHandles = this.shape.getHandles(true);
      }
   }

   public Outline getShape() {
      return this.shape;
   }

   @Override
   public void resetGeometry() {
      // Every derived value is cleared first, so an invalid element ends with null pickPoints and
      // frame and zero edge lengths.
      super.resetGeometry();
      this.edgeLengthA = 0.0;
      this.edgeLengthB = 0.0;
      this.pickPoints = null;
      this.frame = null;
      if (!this.isValid()) {
         return;
      }

      // The attribute must hold at least twelve numbers separated by single spaces; a doubled
      // space yields an empty token and parseDouble throws.
      String text = (String)this.editAttributes.get(STRINGS[85]);
      this.pickPoints = new ArrayList<Vector33>();
      // Each triple is read as (-a, c, b): the first number is negated and the second and third
      // swap places, so "1 2 3" becomes the point (-1, 3, 2).
      String[] values = text.trim().split(" ");
      int index = 0;
      this.pickPoints
         .add(
            new Vector33(
               -Double.parseDouble(values[index].trim()),
               Double.parseDouble(values[index + 2].trim()),
               Double.parseDouble(values[index + 1].trim())
            )
         );
      index += 3;
      this.pickPoints
         .add(
            new Vector33(
               -Double.parseDouble(values[index].trim()),
               Double.parseDouble(values[index + 2].trim()),
               Double.parseDouble(values[index + 1].trim())
            )
         );
      index += 3;
      this.pickPoints
         .add(
            new Vector33(
               -Double.parseDouble(values[index].trim()),
               Double.parseDouble(values[index + 2].trim()),
               Double.parseDouble(values[index + 1].trim())
            )
         );
      index += 3;
      this.pickPoints
         .add(
            new Vector33(
               -Double.parseDouble(values[index].trim()),
               Double.parseDouble(values[index + 2].trim()),
               Double.parseDouble(values[index + 1].trim())
            )
         );
      index += 3;
      // Side lengths of the picked quad: A runs from point 0 to 1 and B from point 1 to 2,
      // matching the width and height compared in getStatus.
      this.edgeLengthA = Defaults.distance((Coord)this.pickPoints.get(0), (Coord)this.pickPoints.get(1));
      this.edgeLengthB = Defaults.distance((Coord)this.pickPoints.get(1), (Coord)this.pickPoints.get(2));
      this.frame = new Handle();
      Vector3 axisX = new Vector3(
         this.pickPoints.get(1).x - this.pickPoints.get(0).x,
         this.pickPoints.get(1).y - this.pickPoints.get(0).y,
         this.pickPoints.get(1).z - this.pickPoints.get(0).z
      );
      axisX.normalize();
      Vector3 edge = new Vector3(
         this.pickPoints.get(2).x - this.pickPoints.get(1).x,
         this.pickPoints.get(2).y - this.pickPoints.get(1).y,
         this.pickPoints.get(2).z - this.pickPoints.get(1).z
      );
      edge.normalize();
      // Crossing axisX with the edge and then crossing the result with axisX again leaves the part
      // of the 1→2 edge perpendicular to axisX, so the two frame axes are orthogonal even when the
      // picked corner is not a right angle.
      Vector3 axisY = Defaults.cross(Defaults.cross(axisX, edge), axisX);
      this.frame.setAxes(axisX, axisY, false, false);
      // The origin is the midpoint of the 0–2 diagonal, the centre of the picked quad.
      this.frame
         .setOrigin((Tuple3d)Defaults.midpoint(new Vector33(this.pickPoints.get(0)), new Vector33(this.pickPoints.get(2))));
   }

   @Override
   public ValueMap buildInfo() {
      ValueMap info = new ValueMap();
      // Base values come from the shared builder; the measured side distances below are added on
      // top only when a handle exists.
      this.buildValues(info, -1, this.getKind(), this.projection, this.width, this.height, this.handle, this.getCacheStats());
      if (this.handle != null) {
         // The points one width along local X and one height along local Y are taken into world
         // space, and the projection reports how far away each lies.
         Vector3 alongWidth = this.handle.toWorld(this.width, 0.0, 0.0);
         Vector3 alongHeight = this.handle.toWorld(0.0, this.height, 0.0);
         double widthDistance = this.projection.distanceAt(alongWidth.x, alongWidth.y, alongWidth.z);
         double heightDistance = this.projection.distanceAt(alongHeight.x, alongHeight.y, alongHeight.z);
         info.put(TextureKey.buildKey(STRINGS[60], -1, -1, false, false, false, false, false), widthDistance);
         info.put(TextureKey.buildKey(STRINGS[57], -1, -1, false, false, false, false, false), heightDistance);
      }

      // Only a panel of this kind whose sibling is a PlanarPanel of the same kind gets combined
      // values; a null result from the builder adds nothing.
      if (STRINGS[52].equals(this.getKind())) {
         BaseElement sibling = ConfigLoader.findSibling(this);
         if (sibling != null && sibling instanceof PlanarPanel && STRINGS[52].equals(sibling.getKind())) {
            PlanarPanel panel = (PlanarPanel)sibling;
            ValueMap siblingInfo = Settings3.buildValues(
               this.projection,
               panel.getOrigin(),
               this.handle,
               panel.getFrameAt(1),
               this.width,
               this.height,
               panel.getLengthA(),
               panel.getLengthB(),
               this.getCacheStats()
            );
            if (siblingInfo != null) {
               info.putAll(siblingInfo);
            }
         }
      }

      return info;
   }

   @Override
   public int getStatus() {
      // Invalid panels report 1 when on side 0 and -1 otherwise; valid panels report 1 when width
      // and height fit the picked edge lengths within the configured tolerance and 0 when they do
      // not.
      if (!this.isValid()) {
         return this.getSide() == 0 ? 1 : -1;
      } else {
         return !Fitter.fits(this.width, this.height, this.edgeLengthA, this.edgeLengthB, ConfigLoader.tolerance) ? 0 : 1;
      }
   }

   @Override
   public void fitToFrame(Handle target, double lengthA, double lengthB) {
      Environment[] environments = Settings3.getEnvironments();
      // Needs exactly four reference corners; with any other count the points are left unchanged.
      if (this.corners.size() != 4) {
         return;
      }

      double sideA = this.getLengthA();
      double sideB = this.getLengthB();
      List quad = target.quad(0.0, 0.0, 0.0, sideA, sideB);
      // rotation of the new corners that lies closest to the current corners
      int offset = 0;
      boolean squareMatched = false;
      // For a square every quarter turn is a candidate, so all four cyclic shifts are scored by
      // the mean squared distance to the current corners; e.g. with errors {4, 0.5, 3, 2} shift 1
      // wins.
      if (sideA == sideB) {
         double[] errors = new double[4];
         for (int shift = 0; shift < 4; shift++) {
            errors[shift] = 0.0;
            for (int corner = 0; corner < 4; corner++) {
               double distance = Defaults.distance((Vector34)quad.get((corner + shift) % 4), (Vector34)this.corners.get(corner));
               errors[shift] += distance * distance;
            }

            errors[shift] /= 4.0;
         }

         offset = 0;
         double best = errors[offset];
         for (int shift = 1; shift < 4; shift++) {
            if (errors[shift] < best) {
               offset = shift;
               best = errors[shift];
            }
         }

         // When no environments are returned, the two-shift search below also runs and its result
         // replaces this offset.
         squareMatched = environments != null;
      }

      // A rectangle only keeps its side lengths under a half turn, so just shifts 0 and 2 are
      // compared and the lower mean squared distance is taken.
      if (!squareMatched) {
         double[] errors = new double[2];
         for (int shift = 0; shift < 2; shift++) {
            errors[shift] = 0.0;
            for (int corner = 0; corner < 4; corner++) {
               double distance = Defaults.distance((Vector34)quad.get((corner + 2 * shift) % 4), (Vector34)this.corners.get(corner));
               errors[shift] += distance * distance;
            }

            errors[shift] /= 4.0;
         }

         offset = 0;
         if (errors[1] < errors[0]) {
            offset = 2;
         }
      }

      // The new point list is the target quad read from the chosen offset, so point i takes quad
      // corner (i + offset) mod 4.
      this.points = new ArrayList<Vector34>();
      for (int index = 0; index < 4; index++) {
         this.points.add((Vector34)quad.get((index + offset) % 4));
      }

      // Thickness resets to 1 before the rebuild, so the offset points sit one scale unit behind
      // the new face.
      this.thickness = 1;
      this.rebuildGeometry();
      // The rebuilt points are saved and customPoints is switched on, so later distance, bounds
      // and outline queries use the points instead of the reference corners.
      this.savedPoints = this.pointsCache;
      this.customPoints = true;
      this.updateBounds(true);
   }

   @Override
   public List<Vector34> getCorners() {
      return this.corners;
   }

   @Override
   public List<Vector34> getPoints() {
      return this.points;
   }

   @Override
   public boolean canEdit(ActiveTool tool, ViewHandle theme) {
      return !this.isLocked();
   }

   @Override
   public boolean handleClick(ActiveTool tool, ViewHandle theme, Cursor2 cursor, int x, int y, Vector33 point, boolean additive, Document2 document) {
      Environment[] environments = Settings3.getEnvironments();
      boolean changed = false;
      PickContext context = new PickContext(theme);
      int mode = context.mode;
      // Drags are measured in the context's frame when one exists and otherwise in this panel's
      // handle.
      Handle dragFrame = context.hasFrame() ? context.frameFor(this) : this.handle;
      RayPick ray = new RayPick(theme, new Point2(x, y), new Point2(cursor.pressX, cursor.pressY), this.getCacheStats());
      Vector33 start = ray.getStart();
      Vector33 end = ray.getEnd();
      List currentPoints = this.points;
      // Without a tool target nothing changes and false is returned.
      if ((tool != null ? tool.getTarget() : null) == null) {
         return changed;
      } else {
         Vector33 localStart = dragFrame.transformPoint(start);
         Vector33 localEnd = dragFrame.transformPoint(end);
         dragFrame.toWorld(localEnd.x - localStart.x, localEnd.y - localStart.y, 0.0);
         switch (mode) {
            // Mode 2 first applies the drag without snapping; when no environments are returned it
            // runs again with the tool's snapping setting.
            case 2:
               changed = this.applyDrag(tool, dragFrame, start, end, false);
               if (environments == null) {
                  changed = this.applyDrag(tool, dragFrame, start, end, tool.getSettings() != null && tool.getSettings().snapping);
               }
               break;
            default:
               changed = this.applyDrag(tool, dragFrame, start, end, tool.getSettings() != null && tool.getSettings().snapping);
         }

         // Only a real change is committed, announced and followed by a rebuild.
         if (changed) {
            this.commitChange();
            this.notifyChanged();
            this.rebuildGeometry();
         }

         return changed;
      }
   }

   private void createHandle() {
      this.handle = new Handle();
   }

   @Override
   public void rebuildGeometry() {
      super.rebuildGeometry();
      Environment[] environments = Settings3.getEnvironments();
      this.offsetPoints.clear();
      this.basePoints.clear();
      // The handle is dropped first, so it stays null when there are fewer than four points or an
      // edge axis cannot be built.
      this.handle = null;
      double scale = this.getScale();
      if (this.points != null && this.points.size() > 3) {
         List planePoints = new ArrayList<>();
         planePoints.add(this.getPoint(0));
         planePoints.add(this.getPoint(1));
         planePoints.add(this.getPoint(2));
         // The face plane comes from the first three points only; a fourth point off that plane
         // does not change it.
         Vector3 plane = PlaneFactory.fromPoints(planePoints);
         Atmosphere normal = plane != null ? new Atmosphere(plane) : null;
         // The normal is turned to agree with the projection's Z plane, so offsetting along it
         // always goes to the same side relative to the view.
         if (Defaults.dot((Plane)normal, (Plane)this.projection.getPlaneZ()) < 0.0) {
            normal.negate();
         }

         Atmosphere axisX = Defaults.planeThrough(this.getPoint(0), this.getPoint(1));
         Atmosphere axisY = Defaults.planeThrough(this.getPoint(1), this.getPoint(2));
         // Each offset point lies offset units opposite the normal; e.g. scale 0.01 and thickness
         // 3 move every corner 0.03 back.
         double offset = scale * (double)this.thickness;
         for (int index = 0; index < 4; index++) {
            this.offsetPoints
               .add(
                  new Vector34(
                     (float)(this.getPoint(index).x - offset * normal.x),
                     (float)(this.getPoint(index).y - offset * normal.y),
                     (float)(this.getPoint(index).z - offset * normal.z)
                  )
               );
         }

         // Only the first four points are copied, whatever the length of the list.
         for (int index = 0; index < 4; index++) {
            this.basePoints.add(new Vector34(this.getPoint(index).x, this.getPoint(index).y, this.getPoint(index).z));
         }

         if (axisX != null && axisY != null) {
            Atmosphere frameX = this.projection.getPlaneX();
            Atmosphere frameY = this.projection.getPlaneY();
            // Both axes are flipped together when either points away from the projection's
            // matching axis, keeping the frame's handedness.
            if (Defaults.dot((Plane)axisX, (Plane)frameX) < 0.0 || Defaults.dot((Plane)axisY, (Plane)frameY) < 0.0) {
               axisX.negate();
               axisY.negate();
            }

            this.createHandle();
            this.handle.setAxes(axisX, axisY, false, false);
            // The handle origin is the midpoint of points 0 and 2.
            this.handle.setOrigin((Tuple3f)Defaults.midpoint(this.getPoint(0), this.getPoint(2)));
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            // The extents are measured in handle-local coordinates, so a tilted panel yields its
            // true size and not its world bounding box.
            Iterator iterator = this.points.iterator();
            while (iterator.hasNext()) {
               Vector34 point = (Vector34)iterator.next();
               Vector34 local = this.handle.transformPoint(point);
               if (local.x < minX) {
                  minX = local.x;
               }

               if (local.y < minY) {
                  minY = local.y;
               }

               if (local.z < minZ) {
                  minZ = local.z;
               }

               if (local.x > maxX) {
                  maxX = local.x;
               }

               if (local.y > maxY) {
                  maxY = local.y;
               }

               if (local.z > maxZ) {
                  maxZ = local.z;
               }
            }

            // cellSize is 0.15 times the largest local extent; e.g. extents 2, 1 and 0 give 0.3.
            this.cellSize = 0.15F * (float)Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
         }

         this.finishDraw();
      }
   }

   @Override
   public void render3D(BranchGroup group, ViewHandle theme, BranchRef branch) {
      // The guide switch follows the global setting; faces, edges and corners are shown, and the
      // overlay is pickable with its label kept.
      this.renderOverlay(group, theme, ConfigLoader.showGuides, true, true, true, false, false, true);
      this.renderExtras(group, theme);
   }

   private boolean renderOverlay(
      BranchGroup group,
      ViewHandle theme,
      boolean showGuides,
      boolean showFaces,
      boolean showEdges,
      boolean showCorners,
      boolean plain,
      boolean hideLabel,
      boolean pickable
   ) {
      // In plain mode fill, outline and label source settings are ignored and both fills stay off.
      boolean showFill = plain ? false : this.isFillShown();
      boolean showOutline = plain ? false : this.isOutlineShown();
      // The label is empty when hidden or when there is no theme to choose the label mode.
      String label = !hideLabel && theme != null ? this.labelFor(theme.getLabelMode()) : "";
      return Settings3.renderFrame(
         group,
         this.projection,
         this.handle,
         this.width,
         this.height,
         this.depth,
         this.width,
         this.height,
         this.depth,
         theme,
         showGuides,
         showFaces,
         showEdges,
         showCorners,
         this.getRenderMode(),
         label,
         pickable,
         showFill,
         showOutline,
         this.getOverlays(true),
         this.getTint(),
         this.getActiveIndex(),
         this.getKind(),
         this.thickness
      );
   }

   /**
    * Corners of the handle-centred rectangle go counterclockwise from (-w/2, -h/2); e.g. width 2
    * and height 1 give (1, 0.5, 0) for index 2, and any index beyond 3, or a missing handle, gives
    * null.
    */
   private Vector33 cornerAt(int index) {
      if (this.handle == null) {
         return null;
      } else if (index == 0) {
         return this.handle.pointAt(-0.5 * this.width, -0.5 * this.height, 0.0);
      } else if (index == 1) {
         return this.handle.pointAt(0.5 * this.width, -0.5 * this.height, 0.0);
      } else if (index == 2) {
         return this.handle.pointAt(0.5 * this.width, 0.5 * this.height, 0.0);
      } else {
         return index == 3 ? this.handle.pointAt(-0.5 * this.width, 0.5 * this.height, 0.0) : null;
      }
   }

   @Override
   public void draw2D(ViewHandle theme, Graphics2D graphics) {
      this.drawBase(theme, graphics);
      Application application = Application.getInstance();
      Environment[] environments = Settings3.getEnvironments();
      Color vertexColor = ViewHandle.colorFor(SelectionState.SELECTED_VERTEX, "", this.getTint(), null, theme);
      ActiveTool tool = ActiveTool.current();
      List vertices = this.getVertices(this.points);
      // With no vertices or no projection only the base and overlay are drawn.
      if (!CollectionHelper.isEmpty((Collection)vertices) && this.projection != null) {
         PickContext context = new PickContext(theme);
         int mode = context.mode;
         if (context.hasFrame()) {
            for (int index = 0; index < vertices.size(); index++) {
               // The active vertex is drawn at double size, 12 against 6, with the active
               // composite.
               int size = index != this.getActiveIndex() ? 6 : 12;
               Composite composite = index != this.getActiveIndex() ? Composites.NORMAL : Composites.ACTIVE;
               Icons.drawVertex((Vector33)vertices.get(index), size, theme, graphics, this.getTint(), vertexColor, true, true, composite);
            }

            switch (mode) {
               case 1:
                  if (!tool.previewing) {
                     edges: {
                        if (STRINGS[52].equals(this.getKind())) {
                           // For this kind only the first edge is drawn when environments exist;
                           // otherwise the full loop below follows.
                           Icons.drawSegment((Vector33)vertices.get(0), (Vector33)vertices.get(1), 0.01, Color.white, theme, graphics);
                           if (environments != null) {
                              break edges;
                           }
                        }

                        for (int index = 0; index < vertices.size(); index++) {
                           // Edges join each vertex to the next, and the closing edge back to
                           // vertex 0 is drawn only when there are exactly four vertices.
                           if (index < vertices.size() - 1 || vertices.size() == 4) {
                              Icons.drawSegment(
                                 (Vector33)vertices.get(index), (Vector33)vertices.get((index + 1) % this.points.size()), 0.01, Color.white, theme, graphics
                              );
                           }
                        }
                     }

                     if (this.getHoverIndex() != -1) {
                        Icons.drawMarker(
                           this.getVertex(this.getHoverIndex()), null, application.getProjection(), this.getSelectionColor(SelectionState.SELECTED), theme, graphics
                        );
                     }

                     if (this.projection != null && ConfigLoader.showGuides) {
                        for (int index = 0; index < this.points.size(); index++) {
                           // Guide lines run from each handle corner, flattened onto the
                           // projection plane at z = 0, to the matching reference corner; panels
                           // of this kind limit them to corners 0 and 1 when environments exist.
                           if (!STRINGS[52].equals(this.getKind()) || index == 0 || index == 1 || environments == null) {
                              Vector33 corner = this.cornerAt(index);
                              Vector34 target = this.corners.get(index);
                              Vector33 local = this.projection.transformPoint(corner);
                              Vector33 projected = this.projection.pointAt(local.x, local.y, 0.0);
                              this.drawSegment(new Vector34(projected), target, this.projection, theme, graphics, Color.cyan);
                           }
                        }

                        // For edited panels of other kinds, one more guide links the centre of the
                        // points to the centre of the reference corners.
                        if (this.corners != null && this.customPoints && this.points.size() > 2 && !STRINGS[52].equals(this.getKind())) {
                           Vector34 center = Defaults.midpoint(this.points.get(0), this.points.get(2));
                           Vector34 cornerCenter = Defaults.midpoint(this.corners.get(0), this.corners.get(2));
                           Vector33 local = this.projection.transformPoint(new Vector33(center));
                           Vector33 projected = this.projection.pointAt(local.x, local.y, 0.0);
                           this.drawSegment(new Vector34(projected), cornerCenter, this.projection, theme, graphics, Color.cyan);
                        }
                     }
                  }

                  this.drawOverlay(theme, graphics);
                  return;
               case 2:
                  if (!tool.previewing && this.projection != null && ConfigLoader.showGuides) {
                     // Mode 2 draws vertical cyan edges of the box that the handle rectangle spans
                     // in the projection's coordinates.
                     Bounds2 bounds = Bounds2.fromHandle(this.handle, this.projection, this.width, this.height);
                     if (Bounds2.isValid(bounds)) {
                        double minX = bounds.getMin().x;
                        double minY = bounds.getMin().y;
                        double minZ = bounds.getMin().z;
                        double maxX = bounds.getMax().x;
                        double maxY = bounds.getMax().y;
                        double maxZ = bounds.getMax().z;
                        // Panels of other kinds get all four vertical edges; the two diagonal ones
                        // below are drawn for this kind and whenever environments are missing.
                        if (!STRINGS[52].equals(this.getKind())) {
                           Vector33 bottom1 = this.projection.pointAt(minX, minY, minZ);
                           Vector33 top1 = this.projection.pointAt(minX, minY, maxZ);
                           this.drawSegment(new Vector34(bottom1), new Vector34(top1), this.projection, theme, graphics, Color.cyan);
                           Vector33 bottom2 = this.projection.pointAt(minX, maxY, minZ);
                           Vector33 top2 = this.projection.pointAt(minX, maxY, maxZ);
                           this.drawSegment(new Vector34(bottom2), new Vector34(top2), this.projection, theme, graphics, Color.cyan);
                           Vector33 bottom3 = this.projection.pointAt(maxX, maxY, minZ);
                           Vector33 top3 = this.projection.pointAt(maxX, maxY, maxZ);
                           this.drawSegment(new Vector34(bottom3), new Vector34(top3), this.projection, theme, graphics, Color.cyan);
                           Vector33 bottom4 = this.projection.pointAt(maxX, minY, minZ);
                           Vector33 top4 = this.projection.pointAt(maxX, minY, maxZ);
                           this.drawSegment(new Vector34(bottom4), new Vector34(top4), this.projection, theme, graphics, Color.cyan);
                           if (environments != null) {
                              this.drawOverlay(theme, graphics);
                              return;
                           }
                        }

                        Vector33 bottom1 = this.projection.pointAt(minX, minY, minZ);
                        Vector33 top1 = this.projection.pointAt(minX, minY, maxZ);
                        this.drawSegment(new Vector34(bottom1), new Vector34(top1), this.projection, theme, graphics, Color.cyan);
                        Vector33 bottom2 = this.projection.pointAt(maxX, maxY, minZ);
                        Vector33 top2 = this.projection.pointAt(maxX, maxY, maxZ);
                        this.drawSegment(new Vector34(bottom2), new Vector34(top2), this.projection, theme, graphics, Color.cyan);
                     }
                  }

                  this.drawOverlay(theme, graphics);
                  return;
               default:
                  if (environments == null) {
                     break;
                  }

                  this.drawOverlay(theme, graphics);
                  return;
            }
         }

         // Outside a frame context, vertices and edges are drawn only while editing with more than
         // one vertex.
         if (this.isEditing() && this.getVertexCount() > 1) {
            for (int index = 0; index < vertices.size(); index++) {
               int size = index != this.getActiveIndex() ? 6 : 12;
               Composite composite = index != this.getActiveIndex() ? Composites.NORMAL : Composites.ACTIVE;
               Icons.drawVertex((Vector33)vertices.get(index), size, theme, graphics, this.getTint(), vertexColor, true, true, composite);
               if (!tool.previewing && (index < vertices.size() - 1 || vertices.size() == 4)) {
                  Icons.drawSegment(
                     (Vector33)vertices.get(index), (Vector33)vertices.get((index + 1) % this.points.size()), 0.01, Color.white, theme, graphics
                  );
               }
            }

            if (!tool.previewing && this.getHoverIndex() != -1) {
               Icons.drawMarker(
                  this.getVertex(this.getHoverIndex()), null, application.getProjection(), this.getSelectionColor(SelectionState.SELECTED), theme, graphics
               );
            }
         }

         this.drawOverlay(theme, graphics);
         return;
      }

      this.drawOverlay(theme, graphics);
   }

   @Override
   public List<String> getInfoLines() {
      List lines = super.getInfoLines();
      // Thickness is written after the superclass lines so loadFromLines can find it by key.
      lines.add(STRINGS[21] + this.thickness);
      String autoSizeText = this.autoSize ? "" : "";
      lines.add(STRINGS[1] + autoSizeText);
      return lines;
   }

   @Override
   public void loadFromLines(List<String> lines, NodeIndex nodeIndex) {
      super.loadFromLines(lines, nodeIndex);
      Environment[] environments = Settings3.getEnvironments();
      // autoSize starts true and only a matching key below changes it.
      this.autoSize = true;
      Iterator iterator = lines.iterator();
      while (iterator.hasNext()) {
         // Each line is split into key and value; a line without exactly two parts gets an empty
         // value.
         String[] parts = ((String)iterator.next()).split(STRINGS[27]);
         String key = parts[0];
         String value;
         if (parts.length == 2) {
            value = parts[1];
            if (environments == null) {
               value = "";
            }
         } else {
            value = "";
         }

         // The hash code only selects a case; the equals test that follows guards against other
         // keys with the same hash.
         switch (key.hashCode()) {
            case -1852620283:
               if (!key.equals(STRINGS[23])) {
                  continue;
               }

               this.thickness = Integer.parseInt(value.trim());
               if (environments == null) {
                  break;
               }

               continue;
            case 520412328:
               if (!key.equals(STRINGS[81])) {
                  continue;
               }

               break;
            default:
               continue;
         }

         // An empty value switches autoSize on, any other value switches it off, and the value is
         // then read as the thickness.
         if (value.trim().equals("")) {
            this.autoSize = true;
            if (environments == null) {
               this.autoSize = false;
            }
         } else {
            this.autoSize = false;
         }

         this.thickness = Integer.parseInt(value.trim());
      }

      // Properties first, so the reference corners exist before the geometry and picked frame are
      // rebuilt from them.
      this.applyProperties((ExportConfig)null);
      this.rebuildGeometry();
      this.resetGeometry();
   }

   @Override
   public int getTypeId() {
      return 3501;
   }

   @Override
   public double distanceTo(double x, double y, double z) {
      // Edited panels use the point-based distance; otherwise the outline decides, and with no
      // valid outline every point is infinitely far.
      if (this.customPoints) {
         return super.distanceTo(x, y, z);
      } else {
         return this.shape != null && this.shape.isValid() ? this.shape.distanceAt(x, y, z) : Double.POSITIVE_INFINITY;
      }
   }

   @Override
   public Bounds2 getBoundingBox() {
      // The points give the box only when edited and non-empty; otherwise the reference corners
      // do.
      return this.customPoints && !CollectionHelper.isEmpty((Collection)this.points)
         ? BoundsFactory.of(this.points)
         : BoundsFactory.of(this.corners);
   }

   @Override
   public List<Vector33> getOutline(Vector33 point) {
      Environment[] environments = Settings3.getEnvironments();
      // An unedited panel's outline is the reference corners, each copied into a new point.
      if (this.customPoints) {
         return super.getOutline(point);
      } else {
         ArrayList outline = new ArrayList();
         Iterator iterator = this.corners.iterator();
         while (iterator.hasNext()) {
            Vector34 corner = (Vector34)iterator.next();
            outline.add(new Vector33(corner));
         }

         return outline;
      }
   }

   @Override
   public boolean containsBox(Bounds2 bounds) {
      Containment containment = this.classifyBox(bounds);
      // True for full or partial inclusion; since classifyBox never reports INCLUDED for an
      // unedited panel, such a panel counts through PARTIALLY.
      return containment == Containment.INCLUDED || containment == Containment.PARTIALLY;
   }

   @Override
   public Containment classifyBox(Bounds2 bounds) {
      if (this.customPoints) {
         return super.classifyBox(bounds);
      } else if (this.shape != null && this.shape.isValid()) {
         // Any overlap with the outline is reported as PARTIALLY, and everything else as EXCLUDED.
         Containment containment = bounds.classify(this.shape, this.shapeHandles, null);
         return containment != Containment.INCLUDED && containment != Containment.PARTIALLY ? Containment.EXCLUDED : Containment.PARTIALLY;
      } else {
         return Containment.EXCLUDED;
      }
   }

   @Override
   public String getName() {
      // The first alias wins; otherwise the cached name, or an empty string when none was read.
      return CollectionHelper.isEmpty((Collection)this.aliases) ? (this.cachedName != null ? this.cachedName : "") : this.aliases.get(0);
   }

   @Override
   public int getSelectedIndex() {
      // Ten keys are tried in a fixed order; the first status other than 1 is returned, and 1
      // means none of them picked anything.
      int status = this.pickVertex(TextureKey.toKeyName(STRINGS[100]));
      if (status != 1) {
         return status;
      }

      status = this.pickVertex(TextureKey.toKeyName(STRINGS[12]));
      if (status != 1) {
         return status;
      }

      status = this.pickVertex(TextureKey.toKeyName(STRINGS[18]));
      if (status != 1) {
         return status;
      }

      status = this.pickVertex(TextureKey.toKeyName(STRINGS[93]));
      if (status != 1) {
         return status;
      }

      status = this.pickVertex(TextureKey.toKeyName(STRINGS[49]));
      if (status != 1) {
         return status;
      }

      status = this.pickVertex(TextureKey.toKeyName(STRINGS[70]));
      if (status != 1) {
         return status;
      }

      status = this.pickVertex(TextureKey.toKeyName(STRINGS[46]));
      if (status != 1) {
         return status;
      }

      status = this.pickVertex(TextureKey.toKeyName(STRINGS[2]));
      if (status != 1) {
         return status;
      }

      status = this.pickVertex(TextureKey.toKeyName(STRINGS[51]));
      if (status != 1) {
         return status;
      }

      status = this.pickVertex(TextureKey.toKeyName(STRINGS[39]));
      if (status != 1) {
         return status;
      }

      return 1;
   }

   @Override
   @Localized
   public String getTypeKey() {
      String kind;
      // A matching kind gets its own type key; any other kind, or a hash match with a different
      // string, falls back to the superclass.
      switch ((kind = this.getKind()).hashCode()) {
         case 2507666:
            if (!kind.equals(STRINGS[52])) {
               break;
            }

            return STRINGS[7];
         case 93087508:
            if (!kind.equals(STRINGS[43])) {
               break;
            }

            return STRINGS[91];
         default:
            break;
      }

      return super.getTypeKey();
   }

   @Override
   @Localized
   public String getDescription() {
      String kind;
      // Same kind test as getTypeKey, but every kind gets a localized message, with a general one
      // as the fallback.
      switch ((kind = this.getKind()).hashCode()) {
         case 2507666:
            if (!kind.equals(STRINGS[52])) {
               break;
            }

            return Messages.get(STRINGS[35], new Object[0]);
         case 93087508:
            if (!kind.equals(STRINGS[43])) {
               break;
            }

            return Messages.get(STRINGS[25], new Object[0]);
         default:
            break;
      }

      return Messages.get(STRINGS[14], new Object[0]);
   }

   @Override
   public ValueMap applyPropertyValues(String key, ValueMap values) {
      Environment[] environments = Settings3.getEnvironments();
      // The style object must already be in the superclass result under this key; it is changed in
      // place.
      ValueMap result = super.applyPropertyValues(key, values);
      StyleSettings style = (StyleSettings)result.get(STRINGS[63]);
      // This kind gets fixed margins, padding and a filled two-line box without border, and
      // returns early when environments exist.
      if (this.getKind().equals(STRINGS[52])) {
         style.setMarginX(ConfigLoader.squareMarginX);
         style.setMarginY(ConfigLoader.squareMarginY);
         style.setPaddingX(ConfigLoader.squarePaddingX);
         style.setPaddingY(ConfigLoader.squarePaddingY);
         style.fillBackground = true;
         style.drawBorder = false;
         style.lineCount = 2;
         style.lineStyle = LineStyle.STANDARD;
         style.fitToBox = true;
         style.wrapText = this.isSmoothed() ? ConfigLoader.squareWrapText : false;
         style.maxWidth = ConfigLoader.squareMaxWidth;
         style.maxHeight = ConfigLoader.squareMaxHeight;
         style.minHeight = ConfigLoader.squareMinHeight;
         if (environments != null) {
            return result;
         }
      }

      style.setPaddingX(ConfigLoader.panelPaddingX);
      style.setPaddingY(ConfigLoader.panelPaddingY);
      style.setMarginX(ConfigLoader.panelMarginX);
      style.setMarginY(ConfigLoader.panelMarginY);
      // When the panel names a group, the label margin grows to cover the whole group's extent.
      String groupName = (String)this.get(STRINGS[32]);
      if (groupName != null) {
         List group = ConfigLoader.findGroup(groupName);
         if (group != null) {
            boolean allPanels = true;
            Bounds2 bounds = new Bounds2();
            Iterator iterator = group.iterator();
            while (iterator.hasNext()) {
               BaseElement element = (BaseElement)iterator.next();
               if (!(element instanceof PlanarPanel)) {
                  allPanels = false;
                  if (environments != null) {
                     break;
                  }
               }

               // A member whose frame does not match this projection within the coplanar tolerance
               // stops the group from counting as one plane.
               if (element != this && !((PlanarPanel)element).getOrigin().matches(this.projection, ConfigLoader.coplanarTolerance, 0.05)) {
                  allPanels = false;
                  if (environments != null) {
                     break;
                  }
               }

               Iterator cornerIterator = ((PlanarPanel)element).getCorners().iterator();
               while (cornerIterator.hasNext()) {
                  Vector34 corner = (Vector34)cornerIterator.next();
                  // Corners are gathered in projection-local coordinates so the combined extent
                  // lies in the panel's own plane.
                  bounds.include(this.projection.transformPoint(corner));
               }
            }

            // size the label after the common extent of all panels of the group
            if (allPanels && bounds.isDefined() || environments == null) {
               // The margin is twice the group extent divided by the panel's own size, never below
               // the configured value; e.g. group width 3 and panel width 1 give 6.
               double spanX = 2.0 * bounds.getWidth();
               double spanY = 2.0 * bounds.getHeight();
               style.setMarginX(Math.max(spanX / this.width, ConfigLoader.panelMarginX));
               style.setMarginY(Math.max(spanY / this.height, ConfigLoader.panelMarginY));
            }
         }
      }

      // Panels get a bordered three-line box without fill, whether or not the group margins were
      // applied.
      style.lineSpacing = 0.0;
      style.fillBackground = false;
      style.drawBorder = true;
      style.lineCount = 3;
      style.lineStyle = LineStyle.STANDARD;
      style.wrapText = this.isSmoothed() ? ConfigLoader.panelWrapText : false;
      style.maxWidth = ConfigLoader.panelMaxWidth;
      style.maxHeight = ConfigLoader.panelMaxHeight;
      style.minHeight = ConfigLoader.panelMinHeight;
      return result;
   }

   @Override
   public boolean updateFromBounds() {
      // Refits the points to the current frame, which also marks them custom and updates the
      // bounds.
      this.fitToFrame(this.getFrame(), this.getLengthA(), this.getLengthB());
      return true;
   }

   @Override
   public int pickPoint(int x, int y, ViewHandle theme, Vector33 point, double tolerance) {
      // With no points there is nothing to hit and -1 is returned.
      return CollectionHelper.isEmpty((Collection)this.points) ? -1 : PickUtil.pickVertex(x, y, this.getVertices(this.points), null, true, theme, tolerance);
   }

   @Override
   public int pickEdge(int x, int y, ViewHandle theme, Vector33 point, double tolerance) {
      return CollectionHelper.isEmpty((Collection)this.points) ? -1 : PickUtil.pickEdge(x, y, this.getVertices(this.points), null, theme, tolerance);
   }

   @Override
   public ValueMap getExtraProperties() {
      Environment[] environments = Settings3.getEnvironments();
      ValueMap properties = super.getExtraProperties();
      if (this.points == null) {
         return properties;
      } else {
         // Each point is copied, so the stored list does not share objects with this panel.
         List copies = new ArrayList<>();
         for (int index = 0; index < this.points.size(); index++) {
            copies.add(new Vector34(this.getPoint(index)));
         }

         properties.put(STRINGS[66], copies);
         return properties;
      }
   }

   @Override
   public void restoreFrom(Selection selection, Matrix4 transform) {
      // The stored points are resolved through the transform; a null result leaves the panel
      // untouched.
      List restored = Settings3.resolveList((List)selection.get(STRINGS[36]), transform);
      if (restored == null) {
         return;
      } else {
         // The new points replace the list before the change is announced and the geometry
         // rebuilt, and the change is committed last.
         this.points = restored;
         this.notifyChanged();
         this.rebuildGeometry();
         this.commitChange();
      }
   }

   @Override
   public void writeState(@NotNull Writer writer) {
      // Fields are written after the superclass state, thickness then autoSize; readState must
      // read them in this order.
      super.writeState(writer);

      try {
         writer.getStream().writeInt(this.thickness);
         writer.getStream().writeBoolean(this.autoSize);
      } catch (Exception e) {
         // A write error is logged and not passed on, so the caller is not told the stream is
         // incomplete.
         Log.logger.error(Log.describe(e));
      }
   }

   @Override
   public boolean readState(DataInputStream stream, String type, String name) {
      super.readState(stream, type, name);
      String typeName;
      if (type != null) {
         typeName = type;
      } else {
         typeName = STRINGS[3];
      }

      typeName.trim().toLowerCase();

      try {
         // Reads in the order writeState wrote; on failure false is returned and thickness may
         // already hold the new value.
         this.thickness = stream.readInt();
         this.autoSize = stream.readBoolean();
         // The same rebuild chain as loadFromLines, so a read panel has corners, geometry and
         // picked frame.
         this.applyProperties((ExportConfig)null);
         this.rebuildGeometry();
         this.resetGeometry();
         return true;
      } catch (Exception e) {
         Log.logger.debug(Log.describe(e));
         return false;
      }
   }

   @Override
   public Map<ItemType, String> getPropertyMap() {
      Map map = super.getPropertyMap();
      // Each coordinate, direction and size item is paired with its name from the string table.
      map.put(Coordinate.CENTER_X, STRINGS[44]);
      map.put(Coordinate.CENTER_Y, STRINGS[4]);
      map.put(Coordinate.CENTER_Z, STRINGS[50]);
      map.put(Kinds.DIR_X_X, STRINGS[73]);
      map.put(Kinds.DIR_X_Y, STRINGS[62]);
      map.put(Kinds.DIR_X_Z, STRINGS[26]);
      map.put(Kinds.DIR_Y_X, STRINGS[82]);
      map.put(Kinds.DIR_Y_Y, STRINGS[9]);
      map.put(Kinds.DIR_Y_Z, STRINGS[71]);
      map.put(Kinds.DIR_Z_X, STRINGS[10]);
      map.put(Kinds.DIR_Z_Y, STRINGS[64]);
      map.put(Kinds.DIR_Z_Z, STRINGS[107]);
      map.put(Kinds.WIDTH, STRINGS[24]);
      map.put(Kinds.DEPTH, STRINGS[61]);
      map.put(Kinds.HEIGHT, STRINGS[45]);
      return map;
   }

   @Override
   public Map<ItemType, String> getTransformMap() {
      Map map = super.getTransformMap();
      // Values are filled only when frame 1 exists; otherwise the superclass map is returned as
      // is.
      Handle axisFrame = this.getFrameAt(1);
      if (axisFrame != null) {
         Vector34 center = axisFrame.getCenter();
         CacheStats stats = this.getCacheStats();
         Projection view = Application.getInstance().getProjection();
         // The centre and each axis direction are passed through the camera projection before
         // being formatted.
         Vector33 position = Camera.project(center.toVector3(), stats, view);
         Atmosphere planeX = axisFrame.getPlaneX();
         Atmosphere planeY = axisFrame.getPlaneY();
         Atmosphere planeZ = axisFrame.getPlaneZ();
         Vector3 directionX = Camera.project(planeX.asVector(), stats, view);
         Vector3 directionY = Camera.project(planeY.asVector(), stats, view);
         Vector3 directionZ = Camera.project(planeZ.asVector(), stats, view);
         ReportExporter2.putFormattedValue(Coordinate.CENTER_X, position.x, map);
         ReportExporter2.putFormattedValue(Coordinate.CENTER_Y, position.y, map);
         ReportExporter2.putFormattedValue(Coordinate.CENTER_Z, position.z, map);
         ReportExporter2.putFormattedValue(Kinds.DIR_X_X, directionX.x, map);
         ReportExporter2.putFormattedValue(Kinds.DIR_X_Y, directionX.y, map);
         ReportExporter2.putFormattedValue(Kinds.DIR_X_Z, directionX.z, map);
         ReportExporter2.putFormattedValue(Kinds.DIR_Y_X, directionY.x, map);
         ReportExporter2.putFormattedValue(Kinds.DIR_Y_Y, directionY.y, map);
         ReportExporter2.putFormattedValue(Kinds.DIR_Y_Z, directionY.z, map);
         ReportExporter2.putFormattedValue(Kinds.DIR_Z_X, directionZ.x, map);
         ReportExporter2.putFormattedValue(Kinds.DIR_Z_Y, directionZ.y, map);
         ReportExporter2.putFormattedValue(Kinds.DIR_Z_Z, directionZ.z, map);
         ReportExporter2.putFormattedValue(Kinds.WIDTH, this.width, map);
         ReportExporter2.putFormattedValue(Kinds.HEIGHT, this.height, map);
         ReportExporter2.putFormattedValue(Kinds.DEPTH, this.depthExtent, map);
      }

      return map;
   }

   @Override
   public boolean applyEdit() {
      Environment[] environments = Settings3.getEnvironments();
      String kind = this.getKind();
      // Only the two panel kinds can be edited, and each precondition below returns false without
      // changing anything.
      if (!STRINGS[43].equals(kind) && !STRINGS[52].equals(kind)) {
         return false;
      }

      if (!this.isBound()) {
         return false;
      }

      if (this.handle == null) {
         return false;
      }

      TextureInfo texture = this.getTextureInfo();
      if (texture == null) {
         return false;
      }

      Handle currentFrame = this.getFrame();
      BufferedImage image = this.getLayer(0).getBitmap();
      if (image == null) {
         return false;
      }

      int imageWidth = image.getWidth();
      // The texture scale is the texture width over the layer bitmap width; if the map cannot be
      // created, the edit stops.
      if (!createTexture(image, texture.width / imageWidth, currentFrame, this.handle, this.points, this.width, this.height, kind)) {
         return false;
      }

      // On side 1 the picked points are refitted to the frame and written back to the edit
      // attributes.
      if (this.pickPoints != null && this.editAttributes != null && this.getSide() == 1) {
         Vector33 origin = this.handle.getPosition();
         Vector3 normal = this.handle.getNormal();
         Vector3 frameNormal = currentFrame.getNormal();
         List fitted = new ArrayList<>();
         Iterator iterator = this.pickPoints.iterator();
         while (iterator.hasNext()) {
            Vector33 pickPoint = (Vector33)iterator.next();
            fitted.add(new Vector34(pickPoint));
         }

         // The fit runs on copies of the picked points, which then replace the originals in order.
         Settings3.computeFit(normal, origin, frameNormal, fitted, this.edgeLengthA, this.edgeLengthB, 0.0);
         this.pickPoints.clear();
         Iterator fittedIterator = fitted.iterator();
         while (fittedIterator.hasNext()) {
            Vector34 point = (Vector34)fittedIterator.next();
            this.pickPoints.add(new Vector33(point));
         }

         // Coordinates are rounded to three decimals, e.g. 1.23456 becomes 1.235.
         double factor = 1000.0;
         String text = "";
         Iterator pickIterator = this.pickPoints.iterator();
         while (pickIterator.hasNext()) {
            Vector33 point = (Vector33)pickIterator.next();
            double x = (double)Math.round(point.x * factor) / factor;
            double y = (double)Math.round(point.y * factor) / factor;
            // Each triple is written as -x, z, y, the order in which resetGeometry parses and
            // converts it back to x, y, z.
            String entry = -x + " " + Math.round(point.z * factor) / factor + " " + y;
            if (text.equals("")) {
               text = entry;
               if (environments != null) {
                  continue;
               }
            }

            text = text + " " + entry;
         }

         this.editAttributes.put((Object)STRINGS[15], (Object)text);
         // The picked frame and edge lengths are rebuilt from the new text before the panel is
         // redrawn.
         this.resetGeometry();
      }

      this.notifyChanged();
      this.rebuildGeometry();
      return true;
   }

   private static boolean createTexture(
      BufferedImage image, double scale, Handle frame, Handle handle, List<Vector34> points, double panelWidth, double panelHeight, String kind
   ) {
      // Missing handle, frame, points or image gives false.
      if (handle != null && frame != null && points != null && image != null) {
         Point2 outer;
         Point2 inner;
         // This kind gets a ring outside the panel: the inner edge lies labelMargin beyond each
         // half side and the outer edge labelFrame further out.
         if (STRINGS[52].equals(kind)) {
            outer = new Point2(
               0.5 * panelWidth + ConfigLoader.labelMargin + ConfigLoader.labelFrame, 0.5 * panelHeight + ConfigLoader.labelMargin + ConfigLoader.labelFrame
            );
            inner = new Point2(0.5 * panelWidth + ConfigLoader.labelMargin, 0.5 * panelHeight + ConfigLoader.labelMargin);
         } else {
            // Other kinds use one border inset by edgeMargin, so each side must be at least twice
            // that margin; e.g. margin 0.05 rejects a width of 0.08.
            if (panelWidth < 2.0 * ConfigLoader.edgeMargin) {
               return false;
            }

            if (panelHeight < 2.0 * ConfigLoader.edgeMargin) {
               return false;
            }

            outer = new Point2(0.5 * panelWidth - ConfigLoader.edgeMargin, 0.5 * panelHeight - ConfigLoader.edgeMargin);
            inner = null;
         }

         return Settings3.createTextureMap(image, scale, frame, ConfigLoader.textureScale, handle, points, panelWidth, panelHeight, 0.0, outer, inner);
      } else {
         return false;
      }
   }

   @Override
   @Deprecated
   public String getBaseType() {
      String kind = this.getKind();
      // A panel of this kind that has a sibling reports a different base type, which getLabel then
      // matches.
      if (STRINGS[52].equals(kind) && ConfigLoader.findSibling(this) != null) {
         kind = STRINGS[38];
      }

      return kind;
   }

   @Override
   public String getLabel() {
      Environment[] environments = Settings3.getEnvironments();
      String baseType = this.getBaseType();
      // The label depends on the base type, so a panel with a sibling is matched against the
      // sibling case.
      switch (baseType.hashCode()) {
         case 2507666:
            if (!baseType.equals(STRINGS[52])) {
               break;
            }

            return STRINGS[65];
         case 93087508: {
            if (!baseType.equals(STRINGS[43])) {
               break;
            }

            String label;
            // Sizes are in thousandths and truncated; a square shows its side, e.g. 0.6 by 0.6
            // gives "600" when environments exist.
            if (this.width == this.height) {
               label = "" + String.valueOf((int)Math.max(this.width * 1000.0, this.height * 1000.0));
               if (environments != null) {
                  return label;
               }
            }

            // Otherwise the shorter side follows a prefix, e.g. 0.6 by 0.4 gives the prefix and
            // "400".
            String shortSide = String.valueOf((int)Math.min(this.width * 1000.0, this.height * 1000.0));
            label = STRINGS[69] + shortSide;
            return label;
         }
         case 933019634:
            if (!baseType.equals(STRINGS[40])) {
               break;
            }

            return STRINGS[67];
         default:
            break;
      }

      return "";
   }

   @Override
   public Stream<ItemType> getAllAttributes() {
      // Every Kinds value is listed after the superclass attributes, although getAttribute and
      // setAttribute refuse them.
      return Stream.concat(super.getAllAttributes(), Stream.of(Kinds.values()));
   }

   @Override
   public Object getAttribute(ItemType attribute) {
      // Kinds attributes are rejected with an error log and null; every other attribute goes to
      // the superclass.
      Kinds kind = attribute.asKind(Kinds.class);
      if (kind == null) {
         return super.getAttribute(attribute);
      } else {
         Log.logger.error(STRINGS[16] + this.getClass().getSimpleName() + STRINGS[30] + String.valueOf(attribute) + "");
         return null;
      }
   }

   @Override
   public boolean setAttribute(ItemType attribute, Object value, boolean notify) {
      // As with getAttribute, a Kinds attribute is refused with an error log and false.
      Kinds kind = attribute.asKind(Kinds.class);
      if (kind == null) {
         return super.setAttribute(attribute, value, notify);
      } else {
         Log.logger.error(STRINGS[83] + this.getClass().getSimpleName() + STRINGS[96] + String.valueOf(attribute) + "");
         return false;
      }
   }

   @Override
   public List<Pair<String, String>> getExportPairs(String format) {
      List pairs = new ArrayList();
      Environment[] environments = Settings3.getEnvironments();
      pairs.add(new Pair<>(STRINGS[48], this.getLocalName()));
      List propertyNames = new ArrayList();
      propertyNames.add(STRINGS[99]);
      propertyNames.add(STRINGS[17]);
      Iterator iterator = propertyNames.iterator();
      while (iterator.hasNext()) {
         String propertyName = (String)iterator.next();
         // Missing properties are exported as empty strings, never null.
         String value = this.getProperty(propertyName);
         pairs.add(new Pair<>(propertyName, value != null ? value : ""));
      }

      pairs.add(new Pair<>(STRINGS[33], this.getOffsetA()));
      pairs.add(new Pair<>(STRINGS[55], this.getOffsetB()));
      String size = "";
      dimensions: {
         String kind;
         switch ((kind = this.getKind()).hashCode()) {
            case 2507666:
               if (!kind.equals(STRINGS[37])) {
                  break dimensions;
               }

               break;
            case 93087508:
               if (!kind.equals(STRINGS[104])) {
                  break dimensions;
               }

               // Sizes are thousandths joined with no separator; e.g. width 1.2 and height 0.8
               // give "1200800", and the case below appends depth.
               size = (int)(1000.0 * this.width) + "" + (int)(1000.0 * this.height);
               if (environments == null) {
                  break;
               }

               break dimensions;
            default:
               break dimensions;
         }

         size = (int)(1000.0 * this.width) + "" + (int)(1000.0 * this.height) + "" + (int)(1000.0 * this.depth);
      }

      pairs.add(new Pair<>(STRINGS[20], size));
      pairs.add(new Pair<>(STRINGS[92], this.describe(STRINGS[54])));
      String kind;
      // Only the two panel kinds get extra described pairs; other kinds return with the common
      // pairs.
      switch ((kind = this.getKind()).hashCode()) {
         case 2507666:
            if (!kind.equals(STRINGS[52])) {
               return pairs;
            }

            break;
         case 93087508:
            if (!kind.equals(STRINGS[43])) {
               return pairs;
            }

            pairs.add(new Pair<>(STRINGS[56], this.describe(STRINGS[108])));
            pairs.add(new Pair<>(STRINGS[0], this.describe(STRINGS[58])));
            pairs.add(new Pair<>(STRINGS[5], this.describe(STRINGS[6])));
            pairs.add(new Pair<>(STRINGS[8], this.describe(STRINGS[72])));
            pairs.add(new Pair<>(STRINGS[84], this.describe(STRINGS[102])));
            pairs.add(new Pair<>(STRINGS[109], this.describe(STRINGS[75])));
            pairs.add(new Pair<>(STRINGS[68], this.describe(STRINGS[80])));
            pairs.add(new Pair<>(STRINGS[74], this.describe(STRINGS[78])));
            pairs.add(new Pair<>(STRINGS[90], this.describe(STRINGS[47])));
            if (environments == null) {
               break;
            }

            return pairs;
         default:
            return pairs;
      }

      // These pairs are added for the first panel kind and, when environments are missing, also
      // after the second kind's pairs.
      pairs.add(new Pair<>(STRINGS[95], this.describe(STRINGS[34])));
      pairs.add(new Pair<>(STRINGS[53], this.describe(STRINGS[42])));
      pairs.add(new Pair<>(STRINGS[22], this.describe(STRINGS[77])));
      pairs.add(new Pair<>(STRINGS[41], this.describe(STRINGS[105])));
      pairs.add(new Pair<>(STRINGS[28], this.describe(STRINGS[59])));
      pairs.add(new Pair<>(STRINGS[101], this.describe(STRINGS[11])));
      pairs.add(new Pair<>(STRINGS[94], this.describe(STRINGS[76])));
      pairs.add(new Pair<>(STRINGS[106], this.describe(STRINGS[79])));
      pairs.add(new Pair<>(STRINGS[87], this.describe(STRINGS[13])));
      pairs.add(new Pair<>(STRINGS[103], this.describe(STRINGS[89])));
      pairs.add(new Pair<>(STRINGS[29], this.describe(STRINGS[19])));
      pairs.add(new Pair<>(STRINGS[86], this.describe(STRINGS[98])));
      pairs.add(new Pair<>(STRINGS[31], this.describe(STRINGS[88])));
      return pairs;
   }

   // decodes the packed string table: two blocks of length-prefixed chunks with their own seeds
   static {
      // The table has room for 110 entries, filled in the order the chunks are read.
      String[] strings = new String[110];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // Each chunk's length is the character that follows the previous chunk; the first length and
      // the seed are fixed per block.
      char chunkLength = '\t';
      int offset = -1;
      int seed = 61;
      boolean lastBlock = false;

      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask cycles through seven values by position in the chunk, and each character is
            // XORed with the block seed XOR that mask.
            switch (index % 7) {
               case 0:
                  mask = 97;
                  break;
               case 1:
                  mask = 117;
                  break;
               case 2:
                  mask = 63;
                  break;
               case 3:
                  mask = 62;
                  break;
               case 4:
                  mask = 11;
                  break;
               case 5:
                  mask = 79;
                  break;
               default:
                  mask = 116;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);

         // Each chunk becomes one interned table entry, and the offset moves past it to the next
         // length character.
         strings[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         // After the second block the loop ends; after the first it restarts with the second
         // block's data, length and seed.
         if (lastBlock) {
            break;
         }

         packed = "";
         packedLength = "".length();
         chunkLength = '\r';
         offset = -1;
         seed = 117;
         lastBlock = true;
      }

      STRINGS = strings;
   }
}
