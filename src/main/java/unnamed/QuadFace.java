/*
 * Models a four-cornered planar face that follows a target rectangle and draws guides against its
 * base position. refreshGeometry takes the base corners and a bounding volume from the mapping.
 * computeCorners then picks the rotation of a source frame's corners that best fits those base
 * corners, stores them as cornerPoints and calls recalculate, which rebuilds the local frame,
 * offset corners and label size. Until computeCorners sets ready, distance, bounds, sampling and
 * containment queries fall back to the base corners and bounding volume. parseSettings and
 * readState both rerun refreshGeometry, recalculate and parseVertices in that order, and
 * rebuildFromImage fits the face to its texture and rewrites the parsed plane corners.
 */
package unnamed;

import annotations.Experimental;
import annotations.NonNull;
import error.AngleRange;
import error.Coordinate;
import error.Direction;
import error.ErrorInfo;
import error.Point3;
import error.Point3d;
import error.Vector3;
import geometry.Matrix;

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

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import rendering.RenderStyle;

public class QuadFace extends Document3 {
   /**
    * Same value that getTypeCode returns as a literal.
    */
   public static final int TYPE_CODE = 3501;
   private static final float LABEL_SCALE = 0.15F;
   /**
    * parseSettings resets this to true and clears it only for a non-empty value under its key;
    * writeState and readState carry it as the boolean after thicknessFactor.
    */
   private boolean autoSized = true;
   /**
    * Multiplies getScale to give the distance recalculate pushes offsetCorners back along the face
    * normal; computeCorners resets it to 1 and buildSceneGroup passes it to Settings3.addToScene.
    */
   private int thicknessFactor = 1;
   /**
    * Corner copies moved against the fitted normal by scale times thicknessFactor; cleared and
    * refilled on every recalculate.
    */
   private List<Point3> offsetCorners = new ArrayList<>();
   /**
    * Plain copies of the four current corner points, rebuilt together with offsetCorners.
    */
   private List<Point3> innerCorners = new ArrayList<>();
   /**
    * Rectangle corners from the mapping, set only by refreshGeometry when a mapping exists;
    * computeCorners, getBounds, getSamplePoints and the guide drawing read it, so it must be set
    * before they run.
    */
   private List<Point3> baseCorners = null;
   /**
    * Plane bounds built from the first three base corners; distance and containment use it while
    * the face is not ready.
    */
   private BoundingBox boundingVolume;
   /**
    * Indices taken from boundingVolume and passed to Box2.relateTo in classify.
    */
   protected List<Integer> boundingIndices = null;
   /**
    * Fallback text for getLabel when labelList is empty; refreshGeometry overwrites it with the
    * window name each time.
    */
   private String label = null;
   /**
    * Distance from plane corner 0 to corner 1, set by parseVertices; getValidity compares it with
    * width, and rebuildFromImage passes both edge lengths to the plane fit.
    */
   private double edgeLengthU = 0.0D;
   /**
    * Distance from plane corner 1 to corner 2, the second edge that getValidity compares with
    * height.
    */
   private double edgeLengthV = 0.0D;
   /**
    * Four points read from the vertex text property, or null when there is none; parseVertices
    * reorders each triple's axes when reading.
    */
   private List<Point3d> planeCorners = null;
   /**
    * Frame spanned by the plane corners, with its origin on the midpoint of diagonal 0-2; null
    * without vertex text.
    */
   private ProjectionFrame planeFrame = null;
   /**
    * Table of text keys and labels used throughout the class, filled once by the static
    * initializer.
    */
   private static final String[] strings;

   // Decodes the string table.
   static {
      // Holds 110 entries; the highest index the class reads is 109.
      String[] decoded = new String[110];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u001b';
      int offset = -1;

      // Each pass cuts the next chunk of chunkLength characters from packed, turns it into one
      // table entry and reads the following chunk length from the character after it.
      outer:
      while (true) {
         // Key for the first packed segment; the second segment is read with key 19.
         int key = 112;
         String chunk = packed.substring(++offset, offset + chunkLength);
         // -1 while reading the first segment and 0 once reading has switched to the second
         // segment.
         int mode = -1;

         while (true) {
            char[] chars = chunk.toCharArray();
            int index = 0;
            boolean checkEnd = chars.length > 1;

            // Every character is XORed with key ^ mask, where mask cycles through seven constants
            // by position, so index 7 uses the same mask as index 0.
            while (true) {
               if (checkEnd && chars.length <= index) {
                  break;
               }

               int mask;
               switch (index % 7) {
               case 0:
                  mask = 97;
                  break;
               case 1:
                  mask = 56;
                  break;
               case 2:
                  mask = 15;
                  break;
               case 3:
                  mask = 121;
                  break;
               case 4:
                  mask = 67;
                  break;
               case 5:
                  mask = 1;
                  break;
               default:
                  mask = 108;
                  break;
               }

               chars[index] = (char) (chars[index] ^ (key ^ mask));
               index++;
               checkEnd = true;
            }

            // Interned so that equal entries share one String instance.
            String value = new String(chars).intern();
            decoded[count++] = value;
            offset += chunkLength;
            // In the second segment, running out of input ends decoding and publishes the table;
            // in the first segment it switches to the second packed segment, resets the offset and
            // continues with key 19.
            if (mode == 0) {
               if (offset < packedLength) {
                  chunkLength = packed.charAt(offset);
               } else {
                  strings = decoded;
                  break outer;
               }
            } else {
               if (offset < packedLength) {
                  chunkLength = packed.charAt(offset);
                  continue outer;
               }

               packed = "";
               packedLength = "".length();
               chunkLength = '\r';
               offset = -1;
            }

            key = 19;
            chunk = packed.substring(++offset, offset + chunkLength);
            mode = 0;
         }
      }
   }

   public QuadFace() {
   }

   public QuadFace(AppContext2 context, Project project) {
      super(context, project);
   }

   @Override
   public void initialize(AppContext2 context, Project project) {
      super.initialize(context, project);
   }

   @Override
   public void refreshGeometry(ActionInfo action) {
      super.refreshGeometry(action);
      // Only acts when a window holder is attached; without one the label and the base geometry
      // are left as they were.
      if (null != this.windowHolder) {
         String name = (String)this.windowHolder.get(strings[34]);
         // The display label is set from the window name only if none exists yet, while the
         // fallback field always takes the new name.
         if (this.getLabel() == null || "".equals(this.getLabel())) {
            this.setLabel(name, false);
         }

         this.label = name;
         if (null != this.mapping) {
            // Corners of a width by height rectangle at the mapping origin; the plane bounds need
            // at least the first three of them.
            this.baseCorners = this.mapping.getCorners(0.0D, 0.0D, 0.0D, this.width, this.height);
            this.boundingVolume = new PlaneBounds(this.baseCorners.get(0), this.baseCorners.get(1), this.baseCorners.get(2));
            this.boundingIndices = this.boundingVolume.getIndices(true);
         }

      }
   }

   @Override
   public void parseVertices() {
      super.parseVertices();
      // Derived fields are cleared first, so a face with no vertex text ends up with null plane
      // data and zero edge lengths.
      this.edgeLengthU = 0.0D;
      this.edgeLengthV = 0.0D;
      this.planeCorners = null;
      this.planeFrame = null;
      if (this.hasVertexText()) {
         String text = (String)this.properties.get(strings[99]);
         this.planeCorners = new ArrayList();
         // The text must hold at least twelve single-space-separated numbers, three per corner; a
         // doubled space produces an empty token that Double.parseDouble rejects.
         String[] parts = text.trim().split(" ");
         int offset = 0;
         // Each triple (a, b, c) becomes the point (-a, c, b), so the text "1 2 3" gives (-1, 3,
         // 2); rebuildFromImage writes its text in the reverse order.
         this.planeCorners.add(new Point3d(-Double.parseDouble(parts[offset].trim()), Double.parseDouble(parts[offset + 2].trim()), Double.parseDouble(parts[offset + 1].trim())));
         this.planeCorners.add(new Point3d(-Double.parseDouble(parts[offset + 3].trim()), Double.parseDouble(parts[offset + 5].trim()), Double.parseDouble(parts[offset + 4].trim())));
         this.planeCorners.add(new Point3d(-Double.parseDouble(parts[offset + 6].trim()), Double.parseDouble(parts[offset + 8].trim()), Double.parseDouble(parts[offset + 7].trim())));
         this.planeCorners.add(new Point3d(-Double.parseDouble(parts[offset + 9].trim()), Double.parseDouble(parts[offset + 11].trim()), Double.parseDouble(parts[offset + 10].trim())));
         this.edgeLengthU = VectorMath.distance((Coordinate)this.planeCorners.get(0), (Coordinate)this.planeCorners.get(1));
         this.edgeLengthV = VectorMath.distance((Coordinate)this.planeCorners.get(1), (Coordinate)this.planeCorners.get(2));
         this.planeFrame = new ProjectionFrame();
         Vector3 axisU = new Vector3(this.planeCorners.get(1).x - this.planeCorners.get(0).x, this.planeCorners.get(1).y - this.planeCorners.get(0).y, this.planeCorners.get(1).z - this.planeCorners.get(0).z);
         axisU.normalize();
         Vector3 axisV = new Vector3(this.planeCorners.get(2).x - this.planeCorners.get(1).x, this.planeCorners.get(2).y - this.planeCorners.get(1).y, this.planeCorners.get(2).z - this.planeCorners.get(1).z);
         axisV.normalize();
         // Crossing U with V and then crossing the result with U gives a vector in the plane that
         // is perpendicular to U, so the frame stays orthogonal even when the two edges are not
         // exactly square.
         Vector3 axisW = VectorMath.cross(VectorMath.cross(axisU, axisV), axisU);
         this.planeFrame.setAxes(axisU, axisW, false, false);
         // Origin is the midpoint of the diagonal between corners 0 and 2, which is the rectangle
         // centre.
         this.planeFrame.setOrigin((Tuple3d)VectorMath.midpoint(new Point3d(this.planeCorners.get(0)), new Point3d(this.planeCorners.get(2))));
      }
   }

   @Override
   public PropertyMap buildProperties() {
      PropertyMap result = new PropertyMap();
      this.buildSceneGroupProperties(result, -1, this.getKind(), this.mapping, this.width, this.height, this.frame, this.getProject());
      // Width and height are turned into vectors along the frame's axes and measured with the
      // mapping's distance, so the stored values are in mapping terms rather than raw frame units.
      if (null != this.frame) {
         Vector3 widthVector = this.frame.projectVector(this.width, 0.0D, 0.0D);
         Vector3 heightVector = this.frame.projectVector(0.0D, this.height, 0.0D);
         double widthDistance = this.mapping.getDistance(widthVector.x, widthVector.y, widthVector.z);
         double heightDistance = this.mapping.getDistance(heightVector.x, heightVector.y, heightVector.z);
         result.put(PropertyFactory.create(strings[25], -1, -1, false, false, false, false, false), Double.valueOf(widthDistance));
         result.put(PropertyFactory.create(strings[32], -1, -1, false, false, false, false, false), Double.valueOf(heightDistance));
      }

      // For this kind, and only when its peer item is a QuadFace of kind strings[7], the transform
      // between the two faces' frames and sizes is merged into the result.
      if (strings[2].equals(this.getKind())) {
         Document3 peer = SceneGlobals.findPeerItem(this);
         if (null != peer && peer instanceof QuadFace && strings[7].equals(peer.getKind())) {
            QuadFace peerFace = (QuadFace)peer;
            PropertyMap transform = GeometryUtil.buildTransformProperties(this.mapping, peerFace.getBoundsFrame(), this.frame, peerFace.getFrame(1), this.width, this.height, peerFace.getWidth(), peerFace.getHeight(), this.getProject());
            if (null != transform) {
               result.putAll(transform);
            }
         }
      }

      return result;
   }

   @Override
   public int getValidity() {
      // Without vertex text, validity depends only on mode: 1 in mode 0 and -1 otherwise. With
      // vertex text it is 1 when CornerChecks finds width and height match the measured edges
      // within SceneGlobals.tiltStep, and 0 when they do not.
      if (!this.hasVertexText()) {
         return 0 == this.getMode() ? 1 : -1;
      } else {
         return !CornerChecks.matchesRect(this.width, this.height, this.edgeLengthU, this.edgeLengthV, SceneGlobals.tiltStep) ? 0 : 1;
      }
   }

   @Override
   public void computeCorners(ProjectionFrame sourceFrame, double x, double y) {
      // Needs the four base corners from refreshGeometry; with any other count it returns without
      // changing cornerPoints or ready.
      if (this.baseCorners.size() != 4) {
         return;
      }

      double frameWidth = this.getWidth();
      double frameHeight = this.getHeight();
      List corners = sourceFrame.getCorners(0.0D, 0.0D, 0.0D, frameWidth, frameHeight);
      int shift;
      // Picks the corner rotation that lies closest to the base corners.
      if (frameWidth == frameHeight) {
         // For a square frame all four quarter turns are tried, each scored by the mean squared
         // distance between rotated frame corners and base corners. If frame corner i + 1 sits on
         // base corner i, rotation 1 scores zero and wins.
         double[] errors = new double[4];
         for (int rotation = 0; rotation < 4; rotation++) {
            errors[rotation] = 0.0D;
            for (int i = 0; i < 4; i++) {
               double distance = VectorMath.distance((Point3)corners.get((i + rotation) % 4), (Coordinate)this.baseCorners.get(i));
               errors[rotation] += distance * distance;
            }

            errors[rotation] /= 4.0D;
         }

         shift = 0;
         double best = errors[shift];
         // Strict comparison keeps the lowest rotation when scores tie.
         for (int rotation = 1; rotation < 4; rotation++) {
            if (errors[rotation] < best) {
               shift = rotation;
               best = errors[rotation];
            }
         }
      } else {
         // A non-square frame tries only 0 and a half turn (shift 2), because a quarter turn would
         // swap width and height. The half turn wins only when its error is strictly smaller.
         double[] errors = new double[2];
         for (int rotation = 0; rotation < 2; rotation++) {
            errors[rotation] = 0.0D;
            for (int i = 0; i < 4; i++) {
               double distance = VectorMath.distance((Point3)corners.get((i + 2 * rotation) % 4), (Coordinate)this.baseCorners.get(i));
               errors[rotation] += distance * distance;
            }

            errors[rotation] /= 4.0D;
         }

         shift = 0;
         if (errors[1] < errors[0]) {
            shift = 2;
         }
      }

      // cornerPoints[i] becomes frame corner (i + shift) % 4, so with shift 2 the list starts at
      // the opposite corner.
      this.cornerPoints = new ArrayList<>();
      for (int i = 0; i < 4; i++) {
         this.cornerPoints.add((Point3)corners.get((i + shift) % 4));
      }

      // The order matters: recalculate must rebuild the frame from the new corners before the
      // baseline state is copied. Setting ready switches distance, bounds, sampling and classify
      // away from the base-corner fallbacks.
      this.thicknessFactor = 1;
      this.recalculate();
      this.baselineState = this.currentState;
      this.ready = true;
      this.markChanged(true);
   }

   @Override
   public List<Point3> getBaseCorners() {
      return this.baseCorners;
   }

   @Override
   public List<Point3> getCorners() {
      return this.cornerPoints;
   }

   @Override
   public boolean canEdit(RenderContext context, ViewHandle view) {
      return !this.isFixed();
   }

   @Override
   public boolean applyDrag(RenderContext context, ViewHandle view, PointerEvent event, int x, int y, Point3d anchor, boolean snap, Document2 source) {
      boolean handled = false;
      ViewMode viewMode = new ViewMode(view);
      int mode = viewMode.mode;
      // In an active view mode the drag uses the frame that mode supplies for this face; otherwise
      // it uses the face's own frame.
      ProjectionFrame dragFrame = viewMode.isActive() ? viewMode.frameFor(this) : this.frame;
      ScreenRay ray = new ScreenRay(view, new AngleRange(x, y), new AngleRange(event.screenX, event.screenY), this.getProject());
      Point3d near = ray.getNear();
      Point3d far = ray.getFar();
      List corners = this.cornerPoints;
      // Without a render context or a current selection the drag is rejected before any ray is
      // projected.
      if ((context != null ? context.getSelection() : null) == null) {
         return handled;
      }

      Point3d nearLocal = dragFrame.project(near);
      Point3d farLocal = dragFrame.project(far);
      dragFrame.projectVector(farLocal.x - nearLocal.x, farLocal.y - nearLocal.y, 0.0D);
      boolean moved;
      // Mode 2 always drags without locking; other modes lock when the hover target exists and is
      // marked locked.
      switch (mode) {
      case 2:
         moved = this.dragInto(context, dragFrame, near, far, false);
         break;
      default:
         moved = this.dragInto(context, dragFrame, near, far, context.getHoverTarget() != null && context.getHoverTarget().locked);
         break;
      }

      // Only a real move marks the face dirty, drops cached data and rebuilds derived geometry
      // from the moved corners.
      if (moved) {
         this.markDirty();
         this.clearCache();
         this.recalculate();
      }

      return moved;
   }

   private void resetPlane() {
      // Gives recalculate a fresh frame to set axes and origin on, so the old frame is never
      // changed in place.
      this.frame = new ProjectionFrame();
   }

   @Override
   public void recalculate() {
      super.recalculate();
      // Derived lists and the frame are cleared first, so with fewer than four corners, or when an
      // edge direction cannot be formed, the frame stays null.
      this.offsetCorners.clear();
      this.innerCorners.clear();
      this.frame = null;
      double scale = this.getScale();
      if (null != this.cornerPoints && this.cornerPoints.size() > 3) {
         // The normal is fitted from the first three corners only.
         List planePoints = new ArrayList();
         planePoints.add(this.getPoint(0));
         planePoints.add(this.getPoint(1));
         planePoints.add(this.getPoint(2));
         Vector3 fitted = PlaneFitter.fit(planePoints);
         Direction normal = fitted != null ? new Direction(fitted) : null;
         // The normal is flipped when it opposes the mapping's Z axis, so the offset below always
         // points to the same side of the mapping.
         if (VectorMath.dot((Tuple3d)normal, (Tuple3d)this.mapping.getAxisZ()) < 0.0D) {
            normal.negate();
         }

         Direction axisX = VectorMath.direction(this.getPoint(0), this.getPoint(1));
         Direction axisY = VectorMath.direction(this.getPoint(1), this.getPoint(2));
         // For example, scale 0.01 and thicknessFactor 2 move each offset corner 0.02 along the
         // negative normal.
         double offset = scale * (double)this.thicknessFactor;

         for (int i = 0; i < 4; i++) {
            this.offsetCorners.add(new Point3((float)(this.getPoint(i).x - offset * normal.x), (float)(this.getPoint(i).y - offset * normal.y), (float)(this.getPoint(i).z - offset * normal.z)));
         }

         for (int i = 0; i < 4; i++) {
            this.innerCorners.add(new Point3(this.getPoint(i).x, this.getPoint(i).y, this.getPoint(i).z));
         }

         if (null != axisX && null != axisY) {
            Direction frameX = this.mapping.getAxisX();
            Direction frameY = this.mapping.getAxisY();
            // If either edge direction opposes the matching mapping axis, both are negated
            // together; this turns the pair half a turn in the plane, so X cross Y keeps its
            // direction.
            if (VectorMath.dot((Tuple3d)axisX, (Tuple3d)frameX) < 0.0D || VectorMath.dot((Tuple3d)axisY, (Tuple3d)frameY) < 0.0D) {
               axisX.negate();
               axisY.negate();
            }

            this.resetPlane();
            this.frame.setAxes(axisX, axisY, false, false);
            this.frame.setOrigin((Tuple3d)VectorMath.midpoint(this.getPoint(0), this.getPoint(2)));
            // Corner extents are measured in the new frame's local coordinates, starting from
            // infinities so the first corner sets both bounds.
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double minZ = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            double maxZ = Double.NEGATIVE_INFINITY;
            Iterator iterator = this.cornerPoints.iterator();

            while (iterator.hasNext()) {
               Point3 corner = (Point3)iterator.next();
               Point3 local = this.frame.project(corner);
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

            // Label size is 0.15 times the largest local extent; a 2 by 1 face gives 0.3.
            this.labelSize = 0.15F * (float)Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
         }

         this.resetPoints();
      }

   }

   @Override
   public void buildScene(BranchGroup group, ViewHandle view, RenderOptions options) {
      this.buildSceneGroup(group, view, SceneGlobals.flagP, true, true, true, false, false, true);
      this.addSceneDecorations(group, view);
   }

   private boolean buildSceneGroup(BranchGroup group, ViewHandle view, boolean showGuides, boolean showEdges, boolean showFaces, boolean showHandles, boolean plainFaces, boolean skipViewKey, boolean pickable) {
      // plainFaces turns off both front and back faces whatever the face reports itself.
      boolean frontFace = plainFaces ? false : this.hasFrontFace();
      boolean backFace = plainFaces ? false : this.hasBackFace();
      // The view key is empty when skipViewKey is set or there is no view.
      String viewKey = !skipViewKey && view != null ? this.formatViewKey(view.getViewId()) : "";
      return Settings3.addToScene(group, this.mapping, this.frame, this.width, this.height, this.depth, this.width, this.height, this.depth, view, showGuides, showEdges, showFaces, showHandles, this.getEdgeMode(), viewKey, pickable, frontFace, backFace, this.getCornerFlags(true), this.getRenderSize(), this.getAnchorIndex(), this.getKind(), this.thicknessFactor);
   }

   private Point3d getPlanePoint(int index) {
      // Returns a corner of a width by height rectangle centred on the frame origin, in the order
      // (-,-), (+,-), (+,+), (-,+). With width 2 and height 1, index 2 gives local (1, 0.5, 0). It
      // returns null with no frame or for an index outside 0 to 3.
      return null == this.frame ? null : (index == 0 ? this.frame.pointAt(-0.5D * this.width, -0.5D * this.height, 0.0D) : (index == 1 ? this.frame.pointAt(0.5D * this.width, -0.5D * this.height, 0.0D) : (index == 2 ? this.frame.pointAt(0.5D * this.width, 0.5D * this.height, 0.0D) : (index == 3 ? this.frame.pointAt(-0.5D * this.width, 0.5D * this.height, 0.0D) : null))));
   }

   @Override
   public void paintOverlay(ViewHandle view, Graphics2D graphics) {
      this.paintBefore(view, graphics);
      Application application = Application.current();
      Color vertexColor = ViewHandle.colorFor(SelectionState.SELECTED_VERTEX, "", this.getRenderSize(), null, view);
      RenderContext context = RenderContext.current();
      List points = this.toPoints(this.cornerPoints);
      // With no corner points or no mapping, only paintAfter runs.
      if (!CollectionUtils.isEmpty((Collection)points) && null != this.mapping) {
         ViewMode viewMode = new ViewMode(view);
         int mode = viewMode.mode;
         if (viewMode.isActive()) {
            for (int i = 0; i < points.size(); i++) {
               // The anchor vertex is drawn at size 12 with the one-fifth alpha composite; every
               // other vertex is drawn at size 6 with the half alpha composite.
               int size = i != this.getAnchorIndex() ? 6 : 12;
               Composite composite = i != this.getAnchorIndex() ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
               IconLoader2.drawVertex((Point3d)points.get(i), size, view, graphics, this.getRenderSize(), vertexColor, true, true, composite);
            }

            switch (mode) {
            case 1:
               if (!context.editing) {
                  // Kind strings[7] shows only the edge from corner 0 to corner 1.
                  if (strings[7].equals(this.getKind())) {
                     IconLoader2.drawLine((Point3d)points.get(0), (Point3d)points.get(1), 0.01D, Color.white, view, graphics);
                  } else {
                     for (int i = 0; i < points.size(); i++) {
                        // The closing edge back to the first point is drawn only with exactly four
                        // points; three points give just edges 0-1 and 1-2.
                        if (i < points.size() - 1 || points.size() == 4) {
                           IconLoader2.drawLine((Point3d)points.get(i), (Point3d)points.get((i + 1) % this.cornerPoints.size()), 0.01D, Color.white, view, graphics);
                        }
                     }
                  }

                  if (this.getSelectedIndex() != -1) {
                     IconLoader2.drawHighlight(this.getVertexPoint(this.getSelectedIndex()), null, application.getMatrix(), this.getHighlightColor(SelectionState.SELECTED), view, graphics);
                  }

                  if (this.mapping != null && SceneGlobals.flagP) {
                     // Each guide runs from a plane rectangle corner, flattened onto the mapping's
                     // z = 0 plane, to the matching base corner; kind strings[7] draws only
                     // corners 0 and 1.
                     for (int i = 0; i < this.cornerPoints.size(); i++) {
                        if (!strings[7].equals(this.getKind()) || i == 0 || i == 1) {
                           Point3d planePoint = this.getPlanePoint(i);
                           Point3 baseCorner = this.baseCorners.get(i);
                           Point3d local = this.mapping.project(planePoint);
                           Point3d projected = this.mapping.pointAt(local.x, local.y, 0.0D);
                           this.drawGuideLine(new Point3(projected), baseCorner, this.mapping, view, graphics, Color.cyan);
                        }
                     }

                     // A further guide joins the flattened centre of the current corners to the
                     // centre of the base corners, once the face is ready and has at least three
                     // corners.
                     if (null != this.baseCorners && this.ready && this.cornerPoints.size() > 2 && !strings[7].equals(this.getKind())) {
                        Point3 center = VectorMath.midpoint(this.cornerPoints.get(0), this.cornerPoints.get(2));
                        Point3 baseCenter = VectorMath.midpoint(this.baseCorners.get(0), this.baseCorners.get(2));
                        Point3d local = this.mapping.project(new Point3d(center));
                        Point3d projected = this.mapping.pointAt(local.x, local.y, 0.0D);
                        this.drawGuideLine(new Point3(projected), baseCenter, this.mapping, view, graphics, Color.cyan);
                     }
                  }
               }
               break;
            case 2:
               // Vertical guides run from minZ to maxZ of the face's box in mapping coordinates:
               // at all four box corners, or for kind strings[7] only at the (min, min) and (max,
               // max) corners.
               if (!context.editing && this.mapping != null && SceneGlobals.flagP) {
                  Box2 box = Box2.fromFrame(this.frame, this.mapping, this.width, this.height);
                  if (Box2.isValid(box)) {
                     double minX = box.getMin().x;
                     double minY = box.getMin().y;
                     double minZ = box.getMin().z;
                     double maxX = box.getMax().x;
                     double maxY = box.getMax().y;
                     double maxZ = box.getMax().z;
                     if (!strings[7].equals(this.getKind())) {
                        Point3d bottom = this.mapping.pointAt(minX, minY, minZ);
                        Point3d top = this.mapping.pointAt(minX, minY, maxZ);
                        this.drawGuideLine(new Point3(bottom), new Point3(top), this.mapping, view, graphics, Color.cyan);
                        bottom = this.mapping.pointAt(minX, maxY, minZ);
                        top = this.mapping.pointAt(minX, maxY, maxZ);
                        this.drawGuideLine(new Point3(bottom), new Point3(top), this.mapping, view, graphics, Color.cyan);
                        bottom = this.mapping.pointAt(maxX, maxY, minZ);
                        top = this.mapping.pointAt(maxX, maxY, maxZ);
                        this.drawGuideLine(new Point3(bottom), new Point3(top), this.mapping, view, graphics, Color.cyan);
                        bottom = this.mapping.pointAt(maxX, minY, minZ);
                        top = this.mapping.pointAt(maxX, minY, maxZ);
                        this.drawGuideLine(new Point3(bottom), new Point3(top), this.mapping, view, graphics, Color.cyan);
                     } else {
                        Point3d bottom = this.mapping.pointAt(minX, minY, minZ);
                        Point3d top = this.mapping.pointAt(minX, minY, maxZ);
                        this.drawGuideLine(new Point3(bottom), new Point3(top), this.mapping, view, graphics, Color.cyan);
                        bottom = this.mapping.pointAt(maxX, maxY, minZ);
                        top = this.mapping.pointAt(maxX, maxY, maxZ);
                        this.drawGuideLine(new Point3(bottom), new Point3(top), this.mapping, view, graphics, Color.cyan);
                     }
                  }
               }
               break;
            default:
               break;
            }

            this.paintAfter(view, graphics);
            return;
         }

         // Outside an active view mode, vertices and edges are drawn only when the face has
         // multiple entries with a count above 1.
         if (this.hasMultiple() && this.getCount() > 1) {
            for (int i = 0; i < points.size(); i++) {
               int size = i != this.getAnchorIndex() ? 6 : 12;
               Composite composite = i != this.getAnchorIndex() ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
               IconLoader2.drawVertex((Point3d)points.get(i), size, view, graphics, this.getRenderSize(), vertexColor, true, true, composite);
               if (!context.editing && (i < points.size() - 1 || points.size() == 4)) {
                  IconLoader2.drawLine((Point3d)points.get(i), (Point3d)points.get((i + 1) % this.cornerPoints.size()), 0.01D, Color.white, view, graphics);
               }
            }

            if (!context.editing && this.getSelectedIndex() != -1) {
               IconLoader2.drawHighlight(this.getVertexPoint(this.getSelectedIndex()), null, application.getMatrix(), this.getHighlightColor(SelectionState.SELECTED), view, graphics);
            }
         }

         this.paintAfter(view, graphics);
      } else {
         this.paintAfter(view, graphics);
      }

   }

   @Override
   public List<String> getDebugLines() {
      List lines = super.getDebugLines();
      int thicknessFactor = this.thicknessFactor;
      // Appends the thickness factor to the inherited debug lines.
      lines.add(strings[33] + thicknessFactor);
      String autoText = this.autoSized ? "" : "";
      lines.add(strings[6] + autoText);
      return lines;
   }

   @Override
   public void parseSettings(List<String> lines, ScanChecks checks) {
      super.parseSettings(lines, checks);
      // autoSized is reset before scanning, so input that lacks its key leaves it true.
      this.autoSized = true;
      Iterator iterator = lines.iterator();

      while (iterator.hasNext()) {
         // Each line splits on strings[58]; any line that does not split into exactly two parts is
         // treated as having an empty value.
         String[] parts = ((String)iterator.next()).split(strings[58]);
         String key = parts[0];
         String value;
         if (parts.length == 2) {
            value = parts[1];
         } else {
            value = "";
         }

         // The switch on hashCode only narrows the choice; the equals check inside each case
         // guards against hash collisions.
         switch (key.hashCode()) {
         case -1852620283:
            if (key.equals(strings[56])) {
               // Integer.parseInt throws NumberFormatException for text that is not an integer,
               // which stops the scan.
               this.thicknessFactor = Integer.parseInt(value.trim());
            }
            break;
         case 520412328:
            if (key.equals(strings[100])) {
               if (value.trim().equals("")) {
                  this.autoSized = true;
               } else {
                  this.autoSized = false;
               }

               this.thicknessFactor = Integer.parseInt(value.trim());
            }
            break;
         default:
            break;
         }
      }

      // Order matters: refreshGeometry supplies the base corners and bounds, recalculate rebuilds
      // the frame, and parseVertices then reloads the plane corners.
      this.refreshGeometry((ActionInfo)null);
      this.recalculate();
      this.parseVertices();
   }

   @Override
   public int getTypeCode() {
      return 3501;
   }

   @Override
   public double getDistance(double x, double y, double z) {
      // Before computeCorners sets ready, distance comes from the plane bounds; it is positive
      // infinity when no valid bounds exist, so the face cannot be picked by distance.
      return this.ready ? super.getDistance(x, y, z) : (null != this.boundingVolume && this.boundingVolume.isValid() ? this.boundingVolume.distance(x, y, z) : Double.POSITIVE_INFINITY);
   }

   @Override
   public Box2 getBounds() {
      // Uses the current corners once ready and present, and the base corners otherwise.
      return this.ready && !CollectionUtils.isEmpty((Collection)this.cornerPoints) ? BoundsUtil.of(this.cornerPoints) : BoundsUtil.of(this.baseCorners);
   }

   @Override
   public List<Point3d> getSamplePoints(Point3d point) {
      if (this.ready) {
         return super.getSamplePoints(point);
      } else {
         // Until ready, the samples are the base corners converted to double precision and the
         // query point is ignored.
         ArrayList samples = new ArrayList();
         Iterator iterator = this.baseCorners.iterator();

         while (iterator.hasNext()) {
            Point3 corner = (Point3)iterator.next();
            samples.add(new Point3d(corner));
         }

         return samples;
      }
   }

   @Override
   public boolean intersects(Box2 box) {
      // Both full and partial containment count as an intersection.
      Containment containment = this.classify(box);
      return containment == Containment.INCLUDED || containment == Containment.PARTIALLY;
   }

   @Override
   public Containment classify(Box2 box) {
      if (this.ready) {
         return super.classify(box);
      } else if (this.boundingVolume != null && this.boundingVolume.isValid()) {
         Containment relation = box.relateTo(this.boundingVolume, this.boundingIndices, null);
         // Before ready, any overlap with the bounding volume is reported as PARTIALLY, never
         // INCLUDED, and anything else as EXCLUDED.
         if (relation != Containment.INCLUDED && relation != Containment.PARTIALLY) {
            return Containment.EXCLUDED;
         }

         return Containment.PARTIALLY;
      } else {
         return Containment.EXCLUDED;
      }
   }

   @Override
   public String getLabel() {
      // First entry of labelList when there is one, else the fallback label, else the empty
      // string.
      return CollectionUtils.isEmpty((Collection)this.labelList) ? (this.label != null ? this.label : "") : (String)this.labelList.get(0);
   }

   @Override
   public int getSnapIndex() {
      // Tries ten prefixed keys in a fixed order and returns the first plane index that is not 1;
      // when all of them give 1, the result is 1.
      int index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[17]));
      if (index != 1) {
         return index;
      } else {
         index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[19]));
         if (index != 1) {
            return index;
         } else {
            index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[40]));
            if (index != 1) {
               return index;
            } else {
               index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[1]));
               if (index != 1) {
                  return index;
               } else {
                  index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[47]));
                  if (index != 1) {
                     return index;
                  } else {
                     index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[77]));
                     if (index != 1) {
                        return index;
                     } else {
                        index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[39]));
                        if (index != 1) {
                           return index;
                        } else {
                           index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[54]));
                           if (index != 1) {
                              return index;
                           } else {
                              index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[79]));
                              if (index != 1) {
                                 return index;
                              } else {
                                 index = this.getPlaneIndex(PropertyFactory.withPrefix(strings[29]));
                                 return index != 1 ? index : 1;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   @Experimental
   public String getDisplayName() {
      String kind;
      // Two kinds get their own display names; every other kind defers to the parent class.
      switch ((kind = this.getKind()).hashCode()) {
      case 2507666:
         if (kind.equals(strings[7])) {
            return strings[8];
         }
         break;
      case 93087508:
         if (kind.equals(strings[106])) {
            return strings[94];
         }
         break;
      default:
         break;
      }

      return super.getDisplayName();
   }

   @Override
   @Experimental
   public String getDescription() {
      String kind;
      // Kinds strings[7] and strings[106] have their own formatted messages; all others share the
      // message from strings[62].
      switch ((kind = this.getKind()).hashCode()) {
      case 2507666:
         if (kind.equals(strings[7])) {
            return Messages.format(strings[70], new Object[0]);
         }
         break;
      case 93087508:
         if (kind.equals(strings[106])) {
            return Messages.format(strings[78], new Object[0]);
         }
         break;
      default:
         break;
      }

      return Messages.format(strings[62], new Object[0]);
   }

   @Override
   public PropertyMap fillProperties(String name, PropertyMap defaults) {
      PropertyMap result = super.fillProperties(name, defaults);
      // Assumes the inherited map holds ShapeProps under strings[52].
      ShapeProps shape = (ShapeProps)result.get(strings[52]);
      // Kind strings[7] takes the primary limits and a solid, outlined, priority 2 style, and
      // returns before any group handling.
      if (this.getKind().equals(strings[7])) {
         shape.setMinA(SceneGlobals.primaryMinA);
         shape.setMaxA(SceneGlobals.primaryMaxA);
         shape.setMinB(SceneGlobals.primaryMinB);
         shape.setMaxB(SceneGlobals.primaryMaxB);
         shape.solid = true;
         shape.wireframe = false;
         shape.priority = 2;
         shape.style = RenderStyle.STANDARD;
         shape.showOutline = true;
         shape.enableFlag = this.isAlternate() ? SceneGlobals.enableA : false;
         shape.levelValue = SceneGlobals.levelA;
         shape.thresholdValue = SceneGlobals.thresholdA;
         shape.spanValue = SceneGlobals.spanA;
         return result;
      }

      shape.setMinB(SceneGlobals.defaultMinB);
      shape.setMaxB(SceneGlobals.defaultMaxB);
      shape.setMinA(SceneGlobals.defaultMinA);
      shape.setMaxA(SceneGlobals.defaultMaxA);
      // For other kinds, a group name lets the scale limits grow to cover every face of that
      // group.
      String groupName = (String)this.get(strings[68]);
      if (null != groupName) {
         List items = SceneGlobals.findItemsNamed(groupName);
         if (null != items) {
            boolean allMatch = true;
            Box2 bounds = new Box2();
            Iterator iterator = items.iterator();

            // Grows the scale limits to cover every matching face of the group.
            while (iterator.hasNext()) {
               Document3 item = (Document3)iterator.next();
               if (!(item instanceof QuadFace)) {
                  allMatch = false;
                  break;
               }

               // The face itself skips the frame check, but every other member must share its
               // mapping within SceneGlobals.frameTolerance and 0.05, or the defaults stay.
               if (item != this && !((QuadFace)item).getBoundsFrame().matches(this.mapping, SceneGlobals.frameTolerance, 0.05D)) {
                  allMatch = false;
                  break;
               }

               Iterator corners = ((QuadFace)item).getBaseCorners().iterator();

               while (corners.hasNext()) {
                  Point3 corner = (Point3)corners.next();
                  bounds.include(this.mapping.project(corner));
               }
            }

            // Each limit is the larger of twice the group's extent divided by this face's size and
            // the default. A group width of 3 and a face width of 1.5 give MinA = max(4,
            // defaultMinA).
            if (allMatch && bounds.hasPoints()) {
               double scaledWidth = 2.0D * bounds.getWidth();
               double scaledHeight = 2.0D * bounds.getHeight();
               shape.setMinA(Math.max(scaledWidth / this.width, SceneGlobals.defaultMinA));
               shape.setMaxA(Math.max(scaledHeight / this.height, SceneGlobals.defaultMaxA));
            }
         }
      }

      // Non-primary faces are drawn as wireframe at priority 3 with no offset.
      shape.offset = 0.0D;
      shape.solid = false;
      shape.wireframe = true;
      shape.priority = 3;
      shape.style = RenderStyle.STANDARD;
      shape.enableFlag = this.isAlternate() ? SceneGlobals.enableB : false;
      shape.levelValue = SceneGlobals.levelB;
      shape.thresholdValue = SceneGlobals.thresholdB;
      shape.spanValue = SceneGlobals.spanB;
      return result;
   }

   @Override
   public boolean rebuildIndex() {
      // Rebuilds corners from the base frame and always reports success, even when computeCorners
      // returns early.
      this.computeCorners(this.getBaseFrame(), this.getWidth(), this.getHeight());
      return true;
   }

   @Override
   public int pickVertexIndex(int x, int y, ViewHandle view, Point3d point, double tolerance) {
      // Returns -1 when there are no corners to pick.
      return CollectionUtils.isEmpty((Collection)this.cornerPoints) ? -1 : PickUtil.pickVertex(x, y, this.toPoints(this.cornerPoints), null, true, view, tolerance);
   }

   @Override
   public int pickEdgeIndex(int x, int y, ViewHandle view, Point3d point, double tolerance) {
      // Returns -1 when there are no corners; otherwise PickUtil chooses among the edges between
      // consecutive corners.
      return CollectionUtils.isEmpty((Collection)this.cornerPoints) ? -1 : PickUtil.pickEdge(x, y, this.toPoints(this.cornerPoints), null, view, tolerance);
   }

   @Override
   public PropertyMap exportState() {
      PropertyMap state = super.exportState();
      // With no corners the parent state is returned unchanged; otherwise a copy of each corner is
      // stored under strings[101].
      if (null == this.cornerPoints) {
         return state;
      } else {
         ArrayList points = new ArrayList();

         for (int i = 0; i < this.cornerPoints.size(); i++) {
            points.add(new Point3(this.getPoint(i)));
         }

         state.put(strings[101], points);
         return state;
      }
   }

   @Override
   public void loadState(Element2 element, ErrorInfo errors) {
      // Corners are read from strings[76]; when readPoints gives null the face keeps its current
      // state.
      List points = GeometryUtil.readPoints((List)element.getValue(strings[76]), errors);
      if (null != points) {
         // The cache is cleared before recalculate, so derived geometry is rebuilt from the loaded
         // corners.
         this.cornerPoints = points;
         this.clearCache();
         this.recalculate();
         this.markDirty();
      }
   }

   @Override
   public void writeState(@NonNull OutputState output) {
      super.writeState(output);

      try {
         // Written as an int then a boolean after the parent's data; readState must read them in
         // the same order. Failures are logged and not rethrown.
         output.getOutput().writeInt(this.thicknessFactor);
         output.getOutput().writeBoolean(this.autoSized);
      } catch (Exception e) {
         Log.logger.error(Log.stackTrace(e));
      }

   }

   @Override
   public boolean readState(DataInputStream stream, String version, String format) {
      String versionText;
      super.readState(stream, version, format);
      // Falls back to the default version text from strings[16] when none is given.
      if (null != version) {
         versionText = version;
      } else {
         versionText = strings[16];
      }

      versionText.trim().toLowerCase();

      try {
         // Reads the same int and boolean that writeState wrote, then rebuilds geometry in the
         // same order as parseSettings. Any exception is logged at debug level and gives false,
         // leaving whatever fields were already read in place.
         this.thicknessFactor = stream.readInt();
         this.autoSized = stream.readBoolean();
         this.refreshGeometry((ActionInfo)null);
         this.recalculate();
         this.parseVertices();
         return true;
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
         return false;
      }
   }

   @Override
   public Map<Target, String> getPropertyNames() {
      Map names = super.getPropertyNames();
      // Adds display names for the centre, the three axis vectors and the three sizes, keyed to
      // the targets that getPropertyValues fills.
      names.put(PositionKey.CENTER_X, strings[87]);
      names.put(PositionKey.CENTER_Y, strings[88]);
      names.put(PositionKey.CENTER_Z, strings[41]);
      names.put(OrientationKey.DIR_X_X, strings[66]);
      names.put(OrientationKey.DIR_X_Y, strings[55]);
      names.put(OrientationKey.DIR_X_Z, strings[44]);
      names.put(OrientationKey.DIR_Y_X, strings[28]);
      names.put(OrientationKey.DIR_Y_Y, strings[72]);
      names.put(OrientationKey.DIR_Y_Z, strings[37]);
      names.put(OrientationKey.DIR_Z_X, strings[42]);
      names.put(OrientationKey.DIR_Z_Y, strings[23]);
      names.put(OrientationKey.DIR_Z_Z, strings[80]);
      names.put(OrientationKey.WIDTH, strings[35]);
      names.put(OrientationKey.DEPTH, strings[24]);
      names.put(OrientationKey.HEIGHT, strings[73]);
      return names;
   }

   @Override
   public Map<Target, String> getPropertyValues() {
      Map values = super.getPropertyValues();
      // Values are added only when frame 1 exists; otherwise the parent's values are returned as
      // they are.
      ProjectionFrame localFrame = this.getFrame(1);
      if (null != localFrame) {
         Point3 center = localFrame.getCenterPoint();
         Project project = this.getProject();
         Matrix matrix = Application.current().getMatrix();
         // Centre and axes go through CoordinateConverter with the project and the application
         // matrix, while width, height and depthB are stored as they are.
         Point3d position = CoordinateConverter.convert(center.getPosition(), project, matrix);
         Direction axisX = localFrame.getAxisX();
         Direction axisY = localFrame.getAxisY();
         Direction axisZ = localFrame.getAxisZ();
         Vector3 directionX = CoordinateConverter.convert(axisX.getVector(), project, matrix);
         Vector3 directionY = CoordinateConverter.convert(axisY.getVector(), project, matrix);
         Vector3 directionZ = CoordinateConverter.convert(axisZ.getVector(), project, matrix);
         Config.putValue(PositionKey.CENTER_X, Double.valueOf(position.x), values);
         Config.putValue(PositionKey.CENTER_Y, Double.valueOf(position.y), values);
         Config.putValue(PositionKey.CENTER_Z, Double.valueOf(position.z), values);
         Config.putValue(OrientationKey.DIR_X_X, Double.valueOf(directionX.x), values);
         Config.putValue(OrientationKey.DIR_X_Y, Double.valueOf(directionX.y), values);
         Config.putValue(OrientationKey.DIR_X_Z, Double.valueOf(directionX.z), values);
         Config.putValue(OrientationKey.DIR_Y_X, Double.valueOf(directionY.x), values);
         Config.putValue(OrientationKey.DIR_Y_Y, Double.valueOf(directionY.y), values);
         Config.putValue(OrientationKey.DIR_Y_Z, Double.valueOf(directionY.z), values);
         Config.putValue(OrientationKey.DIR_Z_X, Double.valueOf(directionZ.x), values);
         Config.putValue(OrientationKey.DIR_Z_Y, Double.valueOf(directionZ.y), values);
         Config.putValue(OrientationKey.DIR_Z_Z, Double.valueOf(directionZ.z), values);
         Config.putValue(OrientationKey.WIDTH, Double.valueOf(this.width), values);
         Config.putValue(OrientationKey.HEIGHT, Double.valueOf(this.height), values);
         Config.putValue(OrientationKey.DEPTH, Double.valueOf(this.depthB), values);
      }

      return values;
   }

   @Override
   public boolean rebuildFromImage() {
      String kind = this.getKind();
      // Only kinds strings[106] and strings[7] can be refitted; each missing prerequisite (image,
      // frame, image info, texture pixels, successful fit) returns false without changes.
      if (!strings[106].equals(kind) && !strings[7].equals(kind)) {
         return false;
      }

      if (!this.hasImage()) {
         return false;
      } else if (null == this.frame) {
         return false;
      } else {
         TextureInfo imageInfo = this.getImageInfo();
         if (null == imageInfo) {
            return false;
         } else {
            ProjectionFrame baseFrame = this.getBaseFrame();
            BufferedImage image = this.getTexture(0).getImage();
            if (null == image) {
               return false;
            } else {
               int imageWidth = image.getWidth();
               // The scale passed to the fit is pixelsPerUnit from the image info divided by the
               // image width in pixels.
               if (!fitImage(image, imageInfo.pixelsPerUnit / imageWidth, baseFrame, this.frame, this.cornerPoints, this.width, this.height, kind)) {
                  return false;
               } else {
                  // Plane corners are refitted only in mode 1, when parsed corners and a property
                  // map both exist.
                  if (null != this.planeCorners && null != this.properties && this.getMode() == 1) {
                     Point3d origin = this.frame.getOriginPoint();
                     Vector3 axisU = this.frame.getAxisU();
                     Vector3 baseAxisU = baseFrame.getAxisU();
                     ArrayList points = new ArrayList();
                     Iterator iterator = this.planeCorners.iterator();

                     while (iterator.hasNext()) {
                        Point3d corner = (Point3d)iterator.next();
                        points.add(new Point3(corner));
                     }

                     GeometryUtil.fitPlanePoints(axisU, origin, baseAxisU, points, this.edgeLengthU, this.edgeLengthV, 0.0D);
                     this.planeCorners.clear();
                     iterator = points.iterator();

                     while (iterator.hasNext()) {
                        Point3 point = (Point3)iterator.next();
                        this.planeCorners.add(new Point3d(point));
                     }

                     // Coordinates are rounded to three decimals, so 1.23456 becomes 1.235.
                     double precision = 1000.0D;
                     String text = "";
                     iterator = this.planeCorners.iterator();

                     // Stores the fitted corners in the same axis order that parseVertices reads.
                     while (iterator.hasNext()) {
                        Point3d corner = (Point3d)iterator.next();
                        double roundedX = Math.round(corner.x * precision) / precision;
                        double roundedY = Math.round(corner.y * precision) / precision;
                        // Writes -x, z, y, which undoes the swap in parseVertices: the point (-1,
                        // 3, 2) is written as "1.0 2.0 3.0", and parsing that text gives (-1, 3,
                        // 2) again.
                        String entry = -roundedX + " " + Math.round(corner.z * precision) / precision + " " + roundedY;
                        if (text.equals("")) {
                           text = entry;
                        } else {
                           text = text + " " + entry;
                        }
                     }

                     this.properties.put((Object)strings[90], (Object)text);
                     // Parsing again recomputes the edge lengths and planeFrame from the fitted
                     // corners.
                     this.parseVertices();
                  }

                  // The cache is cleared before recalculate so derived geometry follows the fitted
                  // corners.
                  this.clearCache();
                  this.recalculate();
                  return true;
               }
            }
         }
      }
   }

   /**
    * Builds the ranges for the texture fit. Kind strings[7] gets an outer range of half the size
    * plus borderOffset and borderExtra, and an inner range of half the size plus borderOffset.
    * Other kinds need width and height of at least twice edgeMargin and get only an outer range of
    * half the size minus that margin; width 1 with margin 0.1 gives half-width 0.4. Any null
    * argument gives false.
    */
   private static boolean fitImage(BufferedImage image, double scale, ProjectionFrame baseFrame, ProjectionFrame frame, List<Point3> corners, double width, double height, String kind) {
      if (null != frame && null != baseFrame && null != corners && null != image) {
         AngleRange outerRange;
         AngleRange innerRange;
         if (strings[7].equals(kind)) {
            outerRange = new AngleRange(0.5D * width + SceneGlobals.borderOffset + SceneGlobals.borderExtra, 0.5D * height + SceneGlobals.borderOffset + SceneGlobals.borderExtra);
            innerRange = new AngleRange(0.5D * width + SceneGlobals.borderOffset, 0.5D * height + SceneGlobals.borderOffset);
         } else {
            if (width < 2.0D * SceneGlobals.edgeMargin) {
               return false;
            }

            if (height < 2.0D * SceneGlobals.edgeMargin) {
               return false;
            }

            outerRange = new AngleRange(0.5D * width - SceneGlobals.edgeMargin, 0.5D * height - SceneGlobals.edgeMargin);
            innerRange = null;
         }

         return GeometryUtil.fitTexture(image, scale, baseFrame, SceneGlobals.fitMode, frame, corners, width, height, 0.0D, outerRange, innerRange);
      } else {
         return false;
      }
   }

   @Override
   @Deprecated
   public String getTypeName() {
      String kind = this.getKind();
      // Kind strings[7] is reported as strings[20] when the face has a peer item.
      if (strings[7].equals(kind) && null != SceneGlobals.findPeerItem(this)) {
         kind = strings[20];
      }

      return kind;
   }

   @Override
   public String getTitle() {
      String typeName = this.getTypeName();
      switch (typeName.hashCode()) {
      case 2507666:
         if (typeName.equals(strings[7])) {
            return strings[91];
         }
         break;
      case 93087508:
         if (typeName.equals(strings[106])) {
            // For strings[106], sizes are multiplied by 1000 and truncated to an int. A square
            // face shows that size alone, so 0.25 gives "250"; otherwise the smaller side is shown
            // after the strings[82] prefix, so 0.3 by 0.2 gives the prefix followed by "200".
            if (this.width == this.height) {
               return "" + String.valueOf((int)Math.max(this.width * 1000.0D, this.height * 1000.0D));
            }

            String size = String.valueOf((int)Math.min(this.width * 1000.0D, this.height * 1000.0D));
            return strings[82] + size;
         }
         break;
      case 933019634:
         if (typeName.equals(strings[46])) {
            return strings[69];
         }
         break;
      default:
         break;
      }

      return "";
   }

   @Override
   public Stream<Target> getAllPropertyKeys() {
      // Adds every OrientationKey to the inherited keys.
      return Stream.concat(super.getAllPropertyKeys(), Stream.of(OrientationKey.values()));
   }

   @Override
   public Object getProperty(Target target) {
      // No OrientationKey has a case here, so every orientation target is logged as an error and
      // gives null; all other targets go to the parent class.
      OrientationKey orientationKey = target.unwrap(OrientationKey.class);
      if (null == orientationKey) {
         return super.getProperty(target);
      } else {
         switch (orientationKey) {
         default:
            break;
         }

         Logger logger = Log.logger;
         String className = this.getClass().getSimpleName();
         String targetText = String.valueOf(target);
         logger.error(strings[5] + className + strings[9] + targetText + "");
         return null;
      }
   }

   @Override
   public boolean setProperty(Target target, Object value, boolean notify) {
      // Like getProperty, every OrientationKey is logged and rejected with false, and every other
      // target is handled by the parent class.
      OrientationKey orientationKey = target.unwrap(OrientationKey.class);
      if (null == orientationKey) {
         return super.setProperty(target, value, notify);
      } else {
         switch (orientationKey) {
         default:
            break;
         }

         Logger logger = Log.logger;
         String className = this.getClass().getSimpleName();
         String targetText = String.valueOf(target);
         logger.error(strings[85] + className + strings[63] + targetText + "");
         return false;
      }
   }

   @Override
   public List<Pair<String, String>> getDetailPairs(String section) {
      ArrayList pairs = new ArrayList();
      // Starts with the text value, then two formatted entries that become empty strings when no
      // value is found.
      pairs.add(new Pair(strings[27], this.getTextValue()));
      ArrayList keys = new ArrayList();
      keys.add(strings[51]);
      keys.add(strings[71]);
      Iterator iterator = keys.iterator();

      while (iterator.hasNext()) {
         String key = (String)iterator.next();
         String value = this.formatValue(key);
         pairs.add(new Pair(key, value != null ? value : ""));
      }

      pairs.add(new Pair(strings[60], this.getStringA()));
      pairs.add(new Pair(strings[21], this.getStringB()));
      String dimensions = "";
      String kind;
      // Sizes are shown in thousandths, truncated to ints and joined with no separator; kind
      // strings[7] includes depth.
      switch ((kind = this.getKind()).hashCode()) {
      case 2507666:
         if (kind.equals(strings[7])) {
            dimensions = (int)(1000.0D * this.width) + "" + (int)(1000.0D * this.height) + "" + (int)(1000.0D * this.depth);
         }
         break;
      case 93087508:
         if (kind.equals(strings[98])) {
            dimensions = (int)(1000.0D * this.width) + "" + (int)(1000.0D * this.height);
         }
         break;
      default:
         break;
      }

      pairs.add(new Pair(strings[67], dimensions));
      pairs.add(new Pair(strings[75], this.formatRangeOf(strings[95])));
      // After the shared rows, kind strings[7] adds thirteen range rows and kind strings[106] adds
      // nine; any other kind gets only the shared rows.
      switch ((kind = this.getKind()).hashCode()) {
      case 2507666:
         if (!kind.equals(strings[7])) {
            return pairs;
         }

         pairs.add(new Pair(strings[50], this.formatRangeOf(strings[26])));
         pairs.add(new Pair(strings[36], this.formatRangeOf(strings[108])));
         pairs.add(new Pair(strings[107], this.formatRangeOf(strings[83])));
         pairs.add(new Pair(strings[4], this.formatRangeOf(strings[13])));
         pairs.add(new Pair(strings[64], this.formatRangeOf(strings[43])));
         pairs.add(new Pair(strings[11], this.formatRangeOf(strings[18])));
         pairs.add(new Pair(strings[30], this.formatRangeOf(strings[61])));
         pairs.add(new Pair(strings[84], this.formatRangeOf(strings[59])));
         pairs.add(new Pair(strings[96], this.formatRangeOf(strings[102])));
         pairs.add(new Pair(strings[14], this.formatRangeOf(strings[15])));
         pairs.add(new Pair(strings[86], this.formatRangeOf(strings[109])));
         pairs.add(new Pair(strings[81], this.formatRangeOf(strings[89])));
         pairs.add(new Pair(strings[103], this.formatRangeOf(strings[0])));
         return pairs;
      case 93087508:
         if (!kind.equals(strings[106])) {
            return pairs;
         }

         pairs.add(new Pair(strings[74], this.formatRangeOf(strings[53])));
         pairs.add(new Pair(strings[48], this.formatRangeOf(strings[12])));
         pairs.add(new Pair(strings[92], this.formatRangeOf(strings[22])));
         pairs.add(new Pair(strings[31], this.formatRangeOf(strings[49])));
         pairs.add(new Pair(strings[65], this.formatRangeOf(strings[104])));
         pairs.add(new Pair(strings[45], this.formatRangeOf(strings[3])));
         pairs.add(new Pair(strings[93], this.formatRangeOf(strings[57])));
         pairs.add(new Pair(strings[10], this.formatRangeOf(strings[105])));
         pairs.add(new Pair(strings[38], this.formatRangeOf(strings[97])));
         return pairs;
      default:
         return pairs;
      }
   }
}
