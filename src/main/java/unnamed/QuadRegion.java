package unnamed;

import geometry.Coordinate;
import geometry.Point32;
import geometry.Range;
import geometry.SwingVector;
import geometry.Transform;
import geometry.Vector3;

import annotations.Localized;
import annotations.NonNull;

import image.ColorSampler;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/**
 * A four-cornered region.
 */
public class QuadRegion extends BaseRegion
    {
    // Class constants

    public  static final int CLASS_ID = 0xD95;  // 3501

    // Constants

    private static final float SCALE_FACTOR = (float) 0.15;

    // Members

    /** Whether the region is closed. */
    private boolean closed = true;

    /** Multiplier for the inward border offset. */
    private int subdivisions = 1;

    /** Inner points of the region. */
    private List<Coordinate> innerPoints = new ArrayList<>();

    /** Outer points of the region. */
    private List<Coordinate> outerPoints = new ArrayList<>();

    /** Corner points of the base frame. */
    private List<Coordinate> basePoints = null;

    /** Cached outline for distance and containment tests. */
    private SpatialIndex curve;

    /** Cached outline indices. */
    protected List<Integer> curveIndices = null;

    /**
    * Cached name for fast access.
    */
    private String cachedName = null;

    /**
    * Distances between the first three corners.
    */
    private double edgeLengthX = 0.0;
    private double edgeLengthY = 0.0;

    /**
    * Corners read from the import attributes.
    */
    private List<Point32> corners = null;

    /**
    * Axis frame matching the corners.
    */
    private AxisFrame frame = null;

    /** Decoded string table. */
    private static final String[] STRINGS;

    static
      {
      String[] table = new String[110];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char segmentLength = '\r';
      int position = -1;
      int key = 102;
      boolean lastBlock = false;

      while (true)
        {
        // Decode the next length-prefixed segment
        position++;
        char[] chars = data.substring (position, position + segmentLength).toCharArray();
        int j = 0;
        do
          {
          int mask;
          switch (j % 7)
            {
            case 0: mask = 94; break;
            case 1: mask = 57; break;
            case 2: mask = 83; break;
            case 3: mask = 73; break;
            case 4: mask = 30; break;
            case 5: mask = 92; break;
            default: mask = 102; break;
            }
          chars[j] = (char) (chars[j] ^ (key ^ mask));
          j++;
          }
        while (j < chars.length);
        table[count++] = new String (chars).intern();

        if ((position += segmentLength) < dataLength)
          {
          segmentLength = data.charAt (position);
          continue;
          }

        if (lastBlock)
          break;

        // Continue with the second block
        data = "";
        dataLength = "".length();
        segmentLength = '\n';
        position = -1;
        key = 105;
        lastBlock = true;
        }

      STRINGS = table;
      }

    // Constructors

    public QuadRegion() { }

    public QuadRegion
      (
      final Workspace workspace,
      final DataSource dataSource
      )

      {
      // Construct the base object
      super(workspace, dataSource);
      }

    // Methods

    @Override
    public void initialize (final Workspace workspace, final DataSource dataSource)

      {
      super.initialize (workspace, dataSource);
      }

    @Override
    public void refresh (final Details details)

      {
      // Perform base method
      super.refresh (details);
      if (sourceProperties == null) return;

      // Try to get a name
      String name = (String) sourceProperties.get (STRINGS[34]);

      // If no name, use it as a label
      if (getName() == null || getName() == "")
        setName (name, false);

      // Set the name
      cachedName = name;

      // Set the base points
      if (baseFrame != null)
        {
        // Initialize base points
        basePoints = baseFrame.rectangle (0.0, 0.0, 0.0, sizeX, sizeY);

        // Create an outline
        curve = new ParallelogramOutline (basePoints.get (0), basePoints.get (1), basePoints.get (2));

        // Cache the outline indices
        curveIndices = curve.getIndices (true);
        }
      }

    @Override
    public void loadCorners ()

      {
      // Perform base method
      super.loadCorners();

      // Reset the edge lengths
      edgeLengthX = 0.0;
      edgeLengthY = 0.0;

      // Reset corners
      corners = null;
      frame = null;

      // Return if there are no corners
      if (!hasCorners()) return;

      // Get the corner string
      String cStr = (String) importAttributes.get (STRINGS[68]);

      // Set the corners
      corners = new ArrayList<>();

      // Separate string into corner coordinates
      String[] tokens = cStr.trim().split (" ");

      // Set the corners (swapping Y and Z, and negating X)
      int i = 0;
      corners.add (new Point32 (-Double.parseDouble(tokens[i].trim()), Double.parseDouble (tokens[i + 2].trim()), Double.parseDouble (tokens[i + 1].trim())));
      i += 3;
      corners.add (new Point32 (-Double.parseDouble(tokens[i].trim()), Double.parseDouble (tokens[i + 2].trim()), Double.parseDouble (tokens[i + 1].trim())));
      i += 3;
      corners.add (new Point32 (-Double.parseDouble(tokens[i].trim()), Double.parseDouble (tokens[i + 2].trim()), Double.parseDouble (tokens[i + 1].trim())));
      i += 3;
      corners.add (new Point32 (-Double.parseDouble(tokens[i].trim()), Double.parseDouble (tokens[i + 2].trim()), Double.parseDouble (tokens[i + 1].trim())));
      i += 3;

      // Get lengths of the sides
      edgeLengthX = GeometryUtil.distance (corners.get (0), corners.get (1));
      edgeLengthY = GeometryUtil.distance (corners.get (1), corners.get (2));

      // Determine an axis frame matching the corners
      frame = new AxisFrame();
      SwingVector v0 = new SwingVector
       (corners.get (1).x - corners.get (0).x, corners.get (1).y - corners.get (0).y, corners.get (1).z - corners.get (0).z);
      v0.normalize();

      SwingVector v1 = new SwingVector
       (corners.get (2).x - corners.get (1).x, corners.get (2).y - corners.get (1).y, corners.get (2).z - corners.get (1).z);
      v1.normalize();

      SwingVector v2 = GeometryUtil.cross (v0, v1);
      v1 = GeometryUtil.cross (v2, v0);

      // Set frame axes
      frame.setAxes (v0, v1, false, false);

      // Determine the center point
      Point32 pointCenter = GeometryUtil.midpoint
        (new Point32 (corners.get (0)), new Point32 (corners.get (2)));

      // Set the center point
      frame.setOriginPoint (pointCenter);
      }

    @Override
    public PropertyMap buildMeasurements

      (
      )

      {
      PropertyMap propMap = new PropertyMap();

      // Add base class properties
      addFrameMeasurements (propMap, -1, getType(), baseFrame, this.sizeX, this.sizeY, currentFrame, getDataSource());

      // Build frame properties
      if (currentFrame != null)
        {
        // Get frame vectors
        SwingVector p1 = currentFrame.transformVector (sizeX, 0.0, 0.0);
        SwingVector p2 = currentFrame.transformVector (0.0, sizeY, 0.0);

        // Determine results
        double valueX = baseFrame.measure (p1.x, p1.y, p1.z);
        double valueY = baseFrame.measure (p2.x, p2.y, p2.z);

        // Put the properties
        propMap.put (Designation.buildKey (STRINGS[7], -1,
          -1, false, false, false, false, false), valueX);
        propMap.put (Designation.buildKey (STRINGS[44], -1,
          -1, false, false, false, false, false), valueY);
        }

      if (STRINGS[52].equals (getType()))
        {
        // Get the partner region
        BaseRegion partner = Config2.findOther (this);

        // If a partner of the same type is found, merge properties
        if (partner != null && partner instanceof QuadRegion &&
            STRINGS[52].equals (partner.getType()))
          {
          QuadRegion other = (QuadRegion) partner;

          PropertyMap pm = GeometryUtil.buildTransformProperties (baseFrame, other.getFrame (0),
            this.currentFrame, other.getFrame (1),
            sizeX, sizeY, other.getLengthX(), other.getLengthY(), getDataSource());

          // Add partner properties to the results
          if (pm != null) propMap.putAll (pm);
          }
        }

      // Return the property map
      return propMap;
      }

    @Override
    public int checkValidity()

      {
      if (!hasCorners())
        return (getCornerMode() == 0 ? 1 : -1);
      else
        {
        // Fail if inconsistent with defined corners
        if (!DimensionCheck.matches (sizeX, sizeY,
            edgeLengthX, edgeLengthY,
            Config2.sizeTolerance))
          return 0;

        return 1;
        }
      }

    @Override
    public void fitToFrame

      (
      final AxisFrame frame,
      final double usePixelX,
      final double usePixelY
      )

      {
      // Cannot fit without four base points
      if (basePoints.size() != 4)
        return;

      // Set the initial offset to zero
      int offset = 0;

      // Get region dimensions
      double dx = getLengthX();
      double dy = getLengthY();

      // Get the frame corner points
      List<Coordinate> framePoints =
        frame.rectangle (0.0, 0.0, 0.0, dx, dy);

      // Find the rotation offset that best aligns the frame points with the base points
      if (dx == dy)
        {
        // Mean squared distance for each of the four rotations
        double[] dr = new double[4];
        for (int p = 0; p < 4; p++)
          {
          dr[p] = 0.0;

          for (int j = 0; j < 4; j++)
            {
            double d = GeometryUtil.distance
             (framePoints.get ((j + p) % 4), basePoints.get (j));
            dr[p] += d * d;
            }

          dr[p] /= 4;
          }

        // Compare deviations
        offset = 0;
        double dMin = dr[offset];
        for (int p = 1; p < 4; p++)
          {
          // If current deviation lower, retain it
          if (dr[p] < dMin)
            { offset = p; dMin = dr[p]; }
          }
        }

      // If region is not a square, only half turns are allowed
      else
        {
        double[] dr = new double[2];
        for (int p = 0; p < 2; p++)
          {
          dr[p] = 0.0;

          for (int j = 0; j < 4; j++)
            {
            double d = GeometryUtil.distance
             (framePoints.get ((j + 2* p) % 4), basePoints.get (j));
            dr[p] += d * d;
            }

          dr[p] /= 4;
          }

        // Compare deviations
        offset = (dr[1] < dr[0] ? 2 : 0);
        }

      // Initialize points list
      controlPoints = new ArrayList<>();

      // Add points in reordered sequence
      for (int i = 0; i < 4; i++)
        controlPoints.add (framePoints.get ((i + offset) % 4));

      subdivisions = 1;

      // Rebuild region frame and boundaries
      rebuildFrame();

      savedRevision = revision;

      // Flag that control points were assigned
      fitted = true;

      setModified (true);
      }

    @Override
    public List<Coordinate> getBasePoints()

      {
      return basePoints;
      }

    @Override
    public List<Coordinate> getPolygonPoints()

      {
      // Return points list
      return controlPoints;
      }

    @Override
    public boolean canEdit

      (
      final ManipulatorState state,
      final ViewHandle parent
      )

      {
      // Disable editing if region is locked
      if (isLocked())
        return false;

      return true;
      }

    @Override
    public boolean handleDrag

      (
      final ManipulatorState manipState,
      final ViewHandle node,
      final HandleState hs,
      final int pxNowX,
      final int pxNowY,
      final Point32 pointNew,
      final boolean lockSlope,
      final Record undoRecord
      )

      {
      // Setup
      FrameBuilder fb = new FrameBuilder (node);
      int mode = fb.firstMode;

      // Get the mode-appropriate coordinate frame
      AxisFrame modeFrame = currentFrame;
      if (fb.hasDetails())
        modeFrame = fb.getFrame (this);

      // Project the cursor positions
      ScreenRay calc = new ScreenRay
        (node, new Range (pxNowX, pxNowY),
          new Range (hs.originX, hs.originY), getDataSource());
      Point32 pCurrent = calc.getNear();
      Point32 pCtlNow = calc.getFar();

      // Get control points
      List<Coordinate> controlList = controlPoints;

      // Return if attributes are not defined
      Object attributes = (manipState != null ?
        manipState.getAttributes() : null);
      if (attributes == null)
        return false;

      // Transform points to local coordinates
      Point32 pClose = modeFrame.toLocal (pCurrent);
      Point32 pEdit = modeFrame.toLocal (pCtlNow);

      // Local editing displacement
      modeFrame.transformVector (pEdit.x - pClose.x, pEdit.y - pClose.y, 0.0);

      boolean result;
      switch (mode)
        {
        case 2 :
          result = moveVertex (manipState, modeFrame, pCurrent, pCtlNow, false);
          break;

        default :
          result = moveVertex (manipState, modeFrame, pCurrent, pCtlNow,
            manipState.getHandle() != null && manipState.getHandle().extend);
          break;
        }

      // If points changed, adjust derived values
      if (result)
        {
        // Update the vertices
        notifyChanged();

        // Update coordinates of points
        invalidate();

        // Rebuild region frame and boundaries
        rebuildFrame();
        }

      // Return the result
      return result;
      }

    /**
    * Resets the local frame.
    */
    private void resetFrame
      (
      )

      {
      // Create a new frame
      currentFrame = new AxisFrame();
      }

    /**
    * Rebuilds the coordinate frame and boundary.
    */
    @Override
    public void rebuildGeometry
      (
      )

      {
      // Perform base method
      super.rebuildGeometry();

      // Initialize boundaries
      innerPoints.clear();
      outerPoints.clear();

      // Clear the local frame
      currentFrame = null;

      double borderWidth = getBorderWidth();

      // A boundary needs more than three points
      if (controlPoints != null && controlPoints.size() > 3)
        {
        List<Coordinate> pointList = new ArrayList<>();

        pointList.add (getPoint (0));
        pointList.add (getPoint (1));
        pointList.add (getPoint (2));

        // Get the plane normal
        SwingVector vZ = PlaneFitter.computeNormal (pointList);
        Vector3 vT1 = (vZ != null ? new Vector3 (vZ) : null);

        // Reverse normal if not consistent with the base frame normal
        if (GeometryUtil.dot (vT1, baseFrame.getZAxis()) < 0.0)
          vT1.negate ();

        // Directions of the first two sides
        Vector3 vL0 = GeometryUtil.direction (getPoint (0), getPoint (1));
        Vector3 vL1 = GeometryUtil.direction (getPoint (1), getPoint (2));

        double append = (subdivisions * borderWidth);

        // Move internal points inward
        for (int i = 0; i < 4; i++)
          innerPoints.add (
            new Coordinate
              ((float) (getPoint (i).x - append * vT1.x),
              (float) (getPoint (i).y - append * vT1.y),
              (float) (getPoint (i).z - append * vT1.z)
             ));

        // Copy external points
        for (int i = 0; i < 4; i++)
          outerPoints.add (
            new Coordinate (getPoint (i).x, getPoint (i).y, getPoint (i).z));

        if (vL0 != null && vL1 != null)
          {
          // Keep the sides consistent with the base frame axes
          Vector3 vXBase = baseFrame.getXAxis();
          Vector3 vYBase = baseFrame.getYAxis();
          if (GeometryUtil.dot (vL0, vXBase) < 0.0 || GeometryUtil.dot (vL1, vYBase) < 0.0)
            {
            vL0.negate();
            vL1.negate();
            }

          // Initialize region frame
          resetFrame();

          // Set frame axes (do not normalize the frame)
          currentFrame.setAxes (vL0, vL1, false, false);

          // Locate the frame origin at the midpoint of the diagonal
          currentFrame.setOrigin (GeometryUtil.midpoint (getPoint (0), getPoint (2)));

          double xMin = Float.POSITIVE_INFINITY;
          double yMin = Float.POSITIVE_INFINITY;
          double zMin = Float.POSITIVE_INFINITY;
          double xMax = Float.NEGATIVE_INFINITY;
          double yMax = Float.NEGATIVE_INFINITY;
          double zMax = Float.NEGATIVE_INFINITY;

          // Determine local bounds
          for (Coordinate c : controlPoints)
            {
            Coordinate ptTest = currentFrame.toLocalFloat (c);

            // Reset the minimums
            if (ptTest.x < xMin) xMin = ptTest.x;
            if (ptTest.y < yMin) yMin = ptTest.y;
            if (ptTest.z < zMin) zMin = ptTest.z;

            // Reset the maximums
            if (ptTest.x > xMax) xMax = ptTest.x;
            if (ptTest.y > yMax) yMax = ptTest.y;
            if (ptTest.z > zMax) zMax = ptTest.z;
            }

          // Set the display size from the largest extent
          pickRadius = SCALE_FACTOR * (float)
            Math.max ((xMax - xMin), Math.max (
            (yMax - yMin), (zMax - zMin)));
          }

        updateBounds();
        }
      }

    @Override
    public void addToScene

      (
      BranchGroup nodeGroup,
      ViewHandle parent,
      final RenderContext transform
      )

      {
      // Add a scene object
      buildNode (nodeGroup, parent, Config2.showFrames,
        true, true, true, false, false, true);

      // Add a transform where applicable
      addDecorations (nodeGroup, parent);
      }

    /**
    * Builds the scene shape.
    *
    * @param pnBase the branch group to add to
    * @param parent the parent node
    * @param showFrame whether to show the frame
    * @param showEdges whether to show edges
    * @param showHandles whether to show handles
    * @param showLabels whether to show labels
    * @param hideDetails suppress the label flags
    * @param hideLabel suppress the twin name
    * @param preload passed through to the shape builder
    *
    * @return true if successful
    */
    private boolean buildNode
      (
      BranchGroup pnBase,
      ViewHandle parent,
      final boolean showFrame,
      final boolean showEdges,
      final boolean showHandles,
      final boolean showLabels,
      final boolean hideDetails,
      final boolean hideLabel,
      final boolean preload
      )

      {
      // Set the labels, where applicable
      final boolean doLabel = (hideDetails ? false : isLabelShown());
      final boolean doLabelName = (hideDetails ? false :
        isNameShown());
      final String twinName = (hideLabel ? "" : 
        (parent != null ? getTwinName
          (parent.getViewName()) : ""));

      // Build the shape
      return Settings3.addToScene (pnBase, baseFrame,
        currentFrame, this.sizeX, this.sizeY,
        depth, this.sizeX, this.sizeY,
        depth, parent, showFrame, showEdges,
        showHandles, showLabels, getRenderMode(),
        twinName, preload, doLabel, doLabelName,
        getCornerFlags (true), getColor(), getSelectedIndex(),
        getType(), subdivisions);
      }

    private Point32 getCorner

      (
      final int code
      )

      {
      // Return immediately if the local frame is not defined
      if (currentFrame == null)
        return null;

      // Corners counterclockwise from (-x, -y)

      if (code == 0)
        return currentFrame.toWorld
          (-0.5 * this.sizeX, -0.5* this.sizeY, 0.0);
      if (code == 1)
        return currentFrame.toWorld
          (0.5 * this.sizeX, -0.5 * this.sizeY, 0.0);
      if (code == 2)
        return currentFrame.toWorld
          (0.5 * this.sizeX, 0.5 * this.sizeY, 0.0);
      if (code == 3)
        return currentFrame.toWorld
          (-0.5 * this.sizeX, 0.5 * this.sizeY, 0.0);

      // Return null if undetermined
      return null;
      }

    @Override
    public void drawOverlay

      (
      final ViewHandle parent,
      final Graphics2D g2
      )

      {
      // Render base items
      drawUnderlay (parent, g2);

      AppContext3 wm;
      Color color;
      ManipulatorState manState;
      List<Point32> points;

      // Initialize variables
      wm = AppContext3.getInstance();
      color = ViewHandle.resolveColor
        (SelectionState.SELECTED_VERTEX, "",
         getColor(), null, parent);
      manState = ManipulatorState.getInstance();
      points = toDisplayPoints (controlPoints);

      // If no points, paint the node symbols only
      if (CollectionUtils.isEmpty (points) || baseFrame == null)
        {
        paintSymbols (parent, g2);
        return;
        }

      // Get an appropriate frame for the scene
      FrameBuilder fb = new FrameBuilder (parent);

      // Determine frame mode
      int mode = fb.firstMode;

      if (fb.hasDetails())
        {
        // Render the vertices
        for (int i = 0; i < points.size(); i++)
          {
          boolean nonstyled = (i != getSelectedIndex());

          int size = (nonstyled ? 6 : 12);
          Composite compMain =
            (nonstyled ? AppearanceFactory.halfAlphaComposite :
                          AppearanceFactory.fifthAlphaComposite);

          ImageUtil.drawVertex
            (points.get (i), size, parent, g2,
              getColor(), color,
              true, true, compMain);
          }

        // Render mode-specific items
        switch (mode)
          {
          case 1 :

            if (!manState.pickable)
              {
              // Render the sides
              if (STRINGS[71].equals (getType()))
                ImageUtil.drawSegment
                  (points.get (0), points.get (1),
                    0.01, Color.white, parent, g2);
              else
                for (int i = 0; i < points.size(); i++)
                  if (i < points.size() - 1 || points.size() == 4)
                    ImageUtil.drawSegment
                      (points.get (i), points.get ((i + 1) % controlPoints.size()),
                        0.01, Color.white, parent, g2);

              // Render the key image
              if (getPickedIndex() != -1)
                ImageUtil.drawKey
                  (getKeyPoint (getPickedIndex()), null,
                   wm.getDisplaySystem(),
                   getColor (SelectionState.SELECTED), parent, g2);

              if (baseFrame != null && Config2.showFrames)
                {
                // Link each corner to its base point
                for (int i = 0; i < controlPoints.size(); i++)
                  {
                  // Only the first two corners for this type
                  if (!STRINGS[52].equals (getType()) || i == 0 || i == 1)
                    {
                    Point32 pSide = getCorner (i);
                    Coordinate pBase = basePoints.get (i);

                    // Project onto the base plane
                    Point32 pLocal = baseFrame.toLocal (pSide);
                    Point32 pProject = baseFrame.toWorld
                      (pLocal.x, pLocal.y, 0.0);

                    drawLink (new Coordinate (pProject), pBase,
                      baseFrame, parent, g2, Color.cyan);
                    }
                  }

                // Link the current center to the base center
                if (basePoints != null && fitted &&
                     controlPoints.size() > 2 && !STRINGS[52].equals (getType()))
                  {
                  Coordinate coord13Now = new Coordinate (GeometryUtil.midpoint
                    (controlPoints.get (0), controlPoints.get (2)));
                  Coordinate coord13Base = new Coordinate (GeometryUtil.midpoint
                    (basePoints.get (0), basePoints.get (2)));

                  // Project onto the base plane
                  Point32 coord13NowLocal = baseFrame.toLocal (new Point32 (coord13Now));
                  Point32 coord13NowZ = baseFrame.toWorld
                    (coord13NowLocal.x, coord13NowLocal.y, 0.0);

                  drawLink (new Coordinate (coord13NowZ), coord13Base,
                    baseFrame, parent, g2, Color.cyan);
                  }
                }
              }

            paintSymbols (parent, g2);
            return;

          case 2 :

            if (!manState.pickable &&
                 baseFrame != null && Config2.showFrames)
              {
              Builder box = Builder.fromFrames (currentFrame, baseFrame,
                this.sizeX, this.sizeY);

              if (Builder.isUsable (box))
                {
                // Set the box boundaries
                double x1 = box.getMin().x;
                double y1 = box.getMin().y;
                double z1 = box.getMin().z;
                double x2 = box.getMax().x;
                double y2 = box.getMax().y;
                double z2 = box.getMax().z;

                // Render all four vertical edges
                if (!STRINGS[52].equals (getType()))
                  {
                  drawLink
                    (new Coordinate (baseFrame.toWorld (x1, y1, z1)),
                    new Coordinate (baseFrame.toWorld (x1, y1, z2)), baseFrame,
                     parent, g2, Color.cyan);
                  drawLink
                    (new Coordinate (baseFrame.toWorld (x1, y2, z1)),
                    new Coordinate (baseFrame.toWorld (x1, y2, z2)), baseFrame,
                     parent, g2, Color.cyan);
                  drawLink
                    (new Coordinate (baseFrame.toWorld (x2, y2, z1)),
                    new Coordinate (baseFrame.toWorld (x2, y2, z2)), baseFrame,
                     parent, g2, Color.cyan);
                  drawLink
                    (new Coordinate (baseFrame.toWorld (x2, y1, z1)),
                    new Coordinate (baseFrame.toWorld (x2, y1, z2)), baseFrame,
                     parent, g2, Color.cyan);

                  paintSymbols (parent, g2);
                  return;
                  }

                // Render two opposite vertical edges
                drawLink (new Coordinate (baseFrame.toWorld (x1, y1, z1)),
                  new Coordinate (baseFrame.toWorld (x1, y1, z2)), baseFrame,
                   parent, g2, Color.cyan);
                drawLink (new Coordinate (baseFrame.toWorld (x2, y2, z1)),
                  new Coordinate (baseFrame.toWorld (x2, y2, z2)), baseFrame,
                   parent, g2, Color.cyan);
                }
              }

            paintSymbols (parent, g2);
            return;

          default :

            paintSymbols (parent, g2);
            return;
          }
        }

      // Render the selection if more than one item is selected
      if (isSelected() && getSelectionCount() > 1)
        {
        for (int i = 0; i < points.size(); i++)
          {
          boolean nonstyled = (i != getSelectedIndex());

          int size = (nonstyled ? 6 : 12);
          Composite compMain =
            (nonstyled ? AppearanceFactory.halfAlphaComposite :
                          AppearanceFactory.fifthAlphaComposite);

          ImageUtil.drawVertex
            (points.get (i), size, parent, g2,
              getColor(), color,
              true, true, compMain);

          if (!manState.pickable && (i < points.size() - 1 ||
               points.size() == 4))
            ImageUtil.drawSegment
              (points.get (i), points.get ((i + 1) % controlPoints.size()),
                0.01, Color.white, parent, g2);
          }

        if (!manState.pickable && getPickedIndex() != -1)
          ImageUtil.drawKey
            (getKeyPoint (getPickedIndex()), null,
             wm.getDisplaySystem(),
             getColor (SelectionState.SELECTED), parent, g2);
        }

      paintSymbols (parent, g2);
      }

    @Override
    public List<String> getInfoLines()

      {
      // Get a super list
      List<String> codeStr = super.getInfoLines();

      // Add properties
      int subdivisions = this.subdivisions;
      codeStr.add (STRINGS[8] + subdivisions);
      String closedStr = (closed ? "" : "");
      codeStr.add (STRINGS[87] + closedStr);

      // Return the list
      return codeStr;
      }

    @Override
    public void applyLines

      (
      final List<String> sourceList,
      final Album album
      )

      {
      // Get super properties first
      super.applyLines (sourceList, album);

      // Initialize defaults
      closed = true;

      // Loop on keys
      for (String s : sourceList)
        {
        // Separate the line into its parts
        String[] compositeStr = s.split (STRINGS[10]);

        // Get the first part
        String segmentStr = compositeStr[0];

        // Get the second part if it's present
        String valueStr = (compositeStr.length == 2 ? compositeStr[1] :
          "");

        if (segmentStr.equals (STRINGS[40]))
          {
          subdivisions = Integer.parseInt (valueStr.trim());
          }
        else if (segmentStr.equals (STRINGS[58]))
          {
          // Set the region closed flag
          if (valueStr.trim().equals (""))
            closed = true;
          else
            closed = false;

          // The same value is also read as the multiplier
          subdivisions = Integer.parseInt (valueStr.trim());
          }
        }

      refresh (null);

      // Rebuild region frame and boundaries
      rebuildFrame();

      // Read the corners
      loadCorners();
      }

    @Override
    public int getTypeCode

      (
      )

      {
      // Return the class ID
      return CLASS_ID;
      }

    @Override
    public double distanceTo

      (
      final double x,
      final double y,
      final double z
      )

      {
      // Once fitted, use the base method
      if (fitted)
        return super.distanceTo (x, y, z);

      // Guard against the outline not being present
      if (curve == null || !curve.isBuilt())
        return Float.POSITIVE_INFINITY;

      // Return the distance using the precomputed outline
      return curve.nearestDistance (x, y, z);
      }

    @Override
    public Builder getBounds()

      {
      // Once fitted, bound the control points
      if (fitted && !CollectionUtils.isEmpty (controlPoints))
        return BoundsUtil.boundsOf (controlPoints);

      // Otherwise bound the base points
      return BoundsUtil.boundsOf (
        basePoints);
      }

    @Override
    public List<Point32> sampleOutline

      (
      final Point32 surfaceEnvelope
      )

      {
      // Once fitted, use the base method
      if (fitted)
        return super.sampleOutline (surfaceEnvelope);

      ArrayList<Point32> ptsList = new ArrayList<Point32>();

      // Add each base point to the list in sequence
      for (
        Iterator<Coordinate> j = basePoints.iterator();
        j.hasNext();
        )
        {
        // Get the point
        Coordinate point = j.next();

        // Add a new point
        ptsList.add (new Point32 (point));
        }

      // Return the list
      return ptsList;
      }

    @Override
    public boolean intersects
      (
      final Builder box
      )

      {
      Containment which = classify (box);
      if (which == Containment.INCLUDED ||
          which == Containment.PARTIALLY)
        return true;
      else
        return false;
      }

    @Override
    public Containment classify
      (
      final Builder box
      )

      {
      // Once fitted, use the base method
      if (fitted)
        return super.classify (box);

      // Bail if the outline failed to instantiate
      if (curve == null || !curve.isBuilt())
        return Containment.EXCLUDED;

      Containment which = box.test (curve, curveIndices, null);

      // Report at most a partial intersection
      return (which == Containment.INCLUDED ||
               which == Containment.PARTIALLY ? Containment.PARTIALLY : Containment.EXCLUDED);
      }

    @Override
    public String getName()

      {
      // If no name, return blank string
      return (CollectionUtils.isEmpty (names) ?
        (cachedName != null ? cachedName : "") : names.get (0));
      }

    @Override
    public int getPriority()

      {
      int result;

      // Return the first priority that differs from 1
      result = getPriority (Designation.withPrefix (STRINGS[77]));
      if (result != 1)
        return result;

      result = getPriority (Designation.withPrefix (STRINGS[94]));
      if (result != 1)
        return result;

      result = getPriority (Designation.withPrefix (STRINGS[108]));
      if (result != 1)
        return result;

      result = getPriority (Designation.withPrefix (STRINGS[5]));
      if (result != 1)
        return result;

      result = getPriority (Designation.withPrefix (STRINGS[39]));
      if (result != 1)
        return result;

      result = getPriority (Designation.withPrefix (STRINGS[78]));
      if (result != 1)
        return result;

      result = getPriority (Designation.withPrefix (STRINGS[109]));
      if (result != 1)
        return result;

      result = getPriority (Designation.withPrefix (STRINGS[99]));
      if (result != 1)
        return result;

      result = getPriority (Designation.withPrefix (STRINGS[75]));
      if (result != 1)
        return result;

      result = getPriority (Designation.withPrefix (STRINGS[51]));
      if (result != 1)
        return result;

      return 1;
      }

    @Override
    @Localized
    public String getDisplayName()

      {
      String type = getType();

      if (type.equals (STRINGS[52]))
        return STRINGS[33];

      if (type.equals (STRINGS[48]))
        return STRINGS[17];

      // Otherwise default
      return super.getDisplayName();
      }

    @Override
    @Localized
    public String getDescription()

      {
      String type = getType();

      if (type.equals (STRINGS[52]))
        return Messages.format
          (STRINGS[46], new Object[] { });

      if (type.equals (STRINGS[48]))
        return Messages.format
          (STRINGS[18], new Object[] { });

      // Otherwise default
      return Messages.format
        (STRINGS[63], new Object[] { });
      }

    @Override
    public PropertyMap initProperties

      (
      final String keyword,
      final PropertyMap propMap
      )

      {
      // Perform base method
      PropertyMap pm = super.initProperties
        (keyword, propMap);

      // Get the image options
      ShapeStyle hcp = (ShapeStyle)
        pm.get (STRINGS[49]);

      // Set the image processing options
      if (getType().equals (STRINGS[52]))
        {
        // Set the image scale and offset
        hcp.setScaleX (Config2.contourScaleX);
        hcp.setScaleY (Config2.contourScaleY);
        hcp.setOffsetX (Config2.contourOffsetX);
        hcp.setOffsetY (Config2.contourOffsetY);

        // Initialize other items
        hcp.contourMode = true;
        hcp.regionMode = !true;
        hcp.filterLevel = 2;
        hcp.sampling =
          ColorSampler.STANDARD;
        hcp.closeEdges = true;
        hcp.smoothing = (isSmoothingEnabled() ?
            Config2.contourSmoothing : false);
        hcp.threshold = Config2.contourThreshold;
        hcp.lowerBound = Config2.contourLowerBound;
        hcp.upperBound = Config2.contourUpperBound;
        }

      else
        {
        // Set the image scale and offset
        hcp.setOffsetX (Config2.regionOffsetX);
        hcp.setOffsetY (Config2.regionOffsetY);
        hcp.setScaleX (Config2.regionScaleX);
        hcp.setScaleY (Config2.regionScaleY);

        double imageWidth = 0.0;
        double imageHeight = 0.0;

        // Get the linked label
        String songName = (String)
          getAttribute (STRINGS[88]);

        if (songName != null)
          {
          // Get a list of matching objects
          List<?> regionList =
            Config2.findByLabel (songName);

          if (regionList != null)
            {
            // Declare an aggregate result
            boolean match = true;

            Builder songBounds =
              new Builder();

            // Bound the base points of all matching regions
            for (Object item : regionList)
              {
              // Get the region
              BaseRegion r = (BaseRegion) item;

              // Fail if wrong type
              if (!(r instanceof QuadRegion))
                {
                match = false;
                break;
                }

              // Fail if another region is not in the same coordinate system
              if (r != this && !((QuadRegion) r).
                  getFrame (0).matches (baseFrame, Config2.frameTolerance, 0.05))
                {
                match = false;
                break;
                }

              // Add each base point
              for (
                Iterator<Coordinate> j = ((QuadRegion) r).getBasePoints().iterator(); 
                j.hasNext();
                )
                {
                // Expand the bounds
                songBounds.include (baseFrame.toLocalFloat
                  (j.next()));
                }
              }

            // If any are not usable, do not scale
            if (!match || !songBounds.isValid())
              {
              }

            // Otherwise scale to the bounds
            else
              {
              imageWidth = 2.0 * songBounds.getHalfSizeX();
              imageHeight = 2.0 * songBounds.getHalfSizeY();

              // Set scale relative to the region size
              hcp.setScaleX (Math.max (imageWidth / sizeX,
                Config2.regionScaleX));
              hcp.setScaleY (Math.max (imageHeight / sizeY,
                Config2.regionScaleY));
              }
            }
          }

        hcp.rotation = 0.0;

        // Initialize other items
        hcp.contourMode = !true;
        hcp.regionMode = true;
        hcp.filterLevel = 3;
        hcp.sampling =
          ColorSampler.STANDARD;
        hcp.smoothing = (isSmoothingEnabled() ?
          Config2.regionSmoothing : false);
        hcp.threshold = Config2.regionThreshold;
        hcp.lowerBound = Config2.regionLowerBound;
        hcp.upperBound = Config2.regionUpperBound;
        }

      // Return the map
      return pm;
      }

    @Override
    public boolean resetFromSource

      (
      )

      {
      // Fit to the map frame
      fitToFrame (getSourceFrame(), getLengthX(), getLengthY());

      return true;
      }

    @Override
    public int pickVertex

      (
      final int x,
      final int y,
      final ViewHandle parent,
      final Point32 place,
      final double halo
      )

      {
      // Return immediately if no control points
      if (CollectionUtils.isEmpty (controlPoints))
        return -1;

      return PickUtil.pickPoint
      (x, y, toDisplayPoints (controlPoints),
        null,
        true, parent, halo);
      }

    @Override
    public int pickEdge

      (
      final int x,
      final int y,
      final ViewHandle parent,
      final Point32 place,
      final double halo
      )

      {
      // Return immediately if no vertices
      if (CollectionUtils.isEmpty (controlPoints))
        return -1;

      return PickUtil.pickSegment
      (x, y, toDisplayPoints (controlPoints),
        null,
        parent, halo);
      }

    @Override
    public PropertyMap saveState ()

      {
      // Perform base method
      PropertyMap map = super.saveState();

      List<Coordinate> listPoints = null;

      if (controlPoints != null)
        {
        listPoints = new ArrayList<Coordinate>();

        // Copy each point
        for (int i = 0; i < controlPoints.size(); i++)
          listPoints.add (new Coordinate
            (getPoint (i)));
        }
      else
        return map;

      map.put (STRINGS[96], listPoints);

      // Return the map
      return map;
      }

    @Override
    public void restoreState

      (
      final Selection arrayData,
      final Transform drawXform
      )

      {
      // Restore points
      List<Coordinate> listPoints =
        ShapeUtil.transformPoints
                (
         (List<Coordinate>) arrayData.get (STRINGS[107]),
          drawXform
         );

      // Check required variables
      if (listPoints == null) return;

      // Set the points
      controlPoints = listPoints;

      // Update coordinates of points
      invalidate();

      // Rebuild region frame and boundaries
      rebuildFrame();

      // Update the vertices
      notifyChanged();
      }

    @Override
    public void writeData

      (
      @NonNull final BinaryWriter oOut
      )

      {
      // Write base class state
      super.writeData (oOut);

      try
        {
        oOut.getStream().writeInt (subdivisions);
        oOut.getStream().writeBoolean (closed);
        }

      // Catch exceptions
      catch (Exception e)
        { Log.logger.error (Log.stackTrace (e)); }
      }

    @Override
    public boolean readData

      (
      final DataInputStream oIn,
      final String agent,
      final String expl
      )

      {
      // Read base class state
      super.readData (oIn, agent, expl);

      // Normalize the agent text (the result is not used)
      String xText = (agent == null ?
        STRINGS[70] : agent);
      xText.trim().toLowerCase();

      try
        {
        subdivisions = oIn.readInt();
        closed = oIn.readBoolean();

        refresh (null);

        // Rebuild region frame and boundaries
        rebuildFrame();

        // Read the corners
        loadCorners();

        return true;
        }

      // Catch exceptions
      catch (Exception e)
        {
        Log.logger.debug (Log.stackTrace (e));
        return false;
        }
      }

    // Property key-value maps

    @Override
    public Map<OptionItem, String> getAttributeNames()

      {
      // Get super names
      Map<OptionItem, String> ordMap = super.getAttributeNames();

      // Center point names
      ordMap.put (CenterProperty.CENTER_X,
        STRINGS[11]);
      ordMap.put (CenterProperty.CENTER_Y,
        STRINGS[73]);
      ordMap.put (CenterProperty.CENTER_Z,
        STRINGS[104]);

      // Axis direction names
      ordMap.put (FrameProperty.DIR_X_X,
        STRINGS[86]);
      ordMap.put (FrameProperty.DIR_X_Y,
        STRINGS[91]);
      ordMap.put (FrameProperty.DIR_X_Z,
        STRINGS[53]);
      ordMap.put (FrameProperty.DIR_Y_X,
        STRINGS[61]);
      ordMap.put (FrameProperty.DIR_Y_Y,
        STRINGS[13]);
      ordMap.put (FrameProperty.DIR_Y_Z,
        STRINGS[6]);
      ordMap.put (FrameProperty.DIR_Z_X,
        STRINGS[74]);
      ordMap.put (FrameProperty.DIR_Z_Y,
        STRINGS[95]);
      ordMap.put (FrameProperty.DIR_Z_Z,
        STRINGS[16]);

      // Size names
      ordMap.put (FrameProperty.WIDTH,
        STRINGS[45]);
      ordMap.put (FrameProperty.DEPTH,
        STRINGS[31]);
      ordMap.put (FrameProperty.HEIGHT,
        STRINGS[106]);

      // Return the map
      return ordMap;
      }

    @Override
    public Map<OptionItem, String> getAttributeValues()

      {
      // Get super values
      Map<OptionItem, String> ordMap = super.getAttributeValues();

      // Get the frame
      AxisFrame easementFrame = getFrame (1);
      if (easementFrame == null)
        return ordMap;

      // Set up for conversions
      DataSource dtSrc = getDataSource();
      ItemKey unitString =
        AppContext3.getInstance().getDisplaySystem();

      // Get the origin
      Point32 pOrg = easementFrame.getOrigin();

      // Convert to display units
      Point32 pnt =
        Converter.toDisplayPoint (pOrg, dtSrc, unitString);

      // Axis unit vectors
      Vector3 vDirX = easementFrame.getXAxis();
      Vector3 vDirY = easementFrame.getYAxis();
      Vector3 vDirZ = easementFrame.getZAxis();

      // Convert to display units
      SwingVector vDirXLocal =
        Converter.toDisplayVector (vDirX, dtSrc, unitString);
      SwingVector vDirYLocal =
        Converter.toDisplayVector (vDirY, dtSrc, unitString);
      SwingVector vDirZLocal =
        Converter.toDisplayVector (vDirZ, dtSrc, unitString);

      ReportExporter.putValue
        (CenterProperty.CENTER_X, pnt.x, ordMap);
      ReportExporter.putValue
        (CenterProperty.CENTER_Y, pnt.y, ordMap);
      ReportExporter.putValue
        (CenterProperty.CENTER_Z, pnt.z, ordMap);

      ReportExporter.putValue
        (FrameProperty.DIR_X_X, vDirXLocal.x, ordMap);
      ReportExporter.putValue
        (FrameProperty.DIR_X_Y, vDirXLocal.y, ordMap);
      ReportExporter.putValue
        (FrameProperty.DIR_X_Z, vDirXLocal.z, ordMap);

      ReportExporter.putValue
        (FrameProperty.DIR_Y_X, vDirYLocal.x, ordMap);
      ReportExporter.putValue
        (FrameProperty.DIR_Y_Y, vDirYLocal.y, ordMap);
      ReportExporter.putValue
        (FrameProperty.DIR_Y_Z, vDirYLocal.z, ordMap);

      ReportExporter.putValue
        (FrameProperty.DIR_Z_X, vDirZLocal.x, ordMap);
      ReportExporter.putValue
        (FrameProperty.DIR_Z_Y, vDirZLocal.y, ordMap);
      ReportExporter.putValue
        (FrameProperty.DIR_Z_Z, vDirZLocal.z, ordMap);

      // Add size properties
      ReportExporter.putValue
        (FrameProperty.WIDTH, sizeX,
          ordMap);
      ReportExporter.putValue
        (FrameProperty.HEIGHT, sizeY,
          ordMap);
      ReportExporter.putValue
        (FrameProperty.DEPTH, depth,
          ordMap);

      // Return the map
      return ordMap;
      }

    @Override
    public boolean applyImageFit()
      {
      // Bail if wrong type
      String value = getType();
      if (!STRINGS[48].equals (value) &&
          !STRINGS[52].equals (value))
        return false;

      // Bail if the frame does not exist
      if (!hasImage())
        return false;

      // Bail if the local frame is not defined yet
      if (currentFrame == null)
        return false;

      // Bail if shape info hasn't been defined
      ImageSettings siInfo = getImageSettings();
      if (siInfo == null)
        return false;

      AxisFrame mapFrame = getSourceFrame();

      // Get the tile image
      BufferedImage biCurrent =
        getImageLayer (0).getImage();
      if (biCurrent == null)
        return false;

      // Do the fit, returning if it fails
      if (!fitImage
        (biCurrent, (siInfo.physicalWidth / biCurrent.getWidth()),
         mapFrame, currentFrame,
         controlPoints, sizeX, sizeY, value))
        return false;

      // Realign the imported corners
      if (corners != null && importAttributes != null && getCornerMode() == 1)
        {
        Point32 pOrigin = currentFrame.getOrigin();
        SwingVector vXAxis = currentFrame.getNormal();
        SwingVector vZAxis = mapFrame.getNormal();

        // Create a new coordinate list
        List<Coordinate> listRelativePoints =
          new ArrayList<Coordinate>();

        for (Iterator<Point32> iPoints = corners.iterator();
          iPoints.hasNext();)
          {
          listRelativePoints.add (new Coordinate (iPoints.next()));
          }

        // Align points relative to origin
        GeometryUtil.fitPlanePoints (vXAxis, pOrigin,
          vZAxis, listRelativePoints,
          edgeLengthX, edgeLengthY, 0.0);

        // Replace the corners
        corners.clear();

        for (Iterator<Coordinate> iPoints = listRelativePoints.iterator();
          iPoints.hasNext();)
          {
          corners.add (new Point32 (iPoints.next()));
          }

        // Build the corner string
        double accuracy = 1000.0;
        double x1r = 0.0;
        double y1r = 0.0;
        double z1r = 0.0;

        String sCorners = "";

        // Round to three decimal places (swapping Y and Z, negating X)
        for (Iterator<Point32> iPoints = corners.iterator();
          iPoints.hasNext();)
          {
          Point32 point = iPoints.next();

          x1r = Math.round (point.x * accuracy) / accuracy;
          y1r = Math.round (point.z * accuracy) / accuracy;
          z1r = Math.round (point.y * accuracy) / accuracy;

          String coords = -x1r + " " + y1r + " " + z1r;

          if (sCorners.equals (""))
            sCorners = coords;
          else
            sCorners += (" " + coords);
          }

        importAttributes.put ((Object) STRINGS[41], (Object) sCorners);

        // Reload the corners
        loadCorners();
        }

      invalidate();
      rebuildFrame();

      return true;
      }

    /**
    * Fits the shape outline to the image.
    *
    * @param biCurrent  the tile image
    * @param rScale     the size of one pixel
    * @param mapFrame   the map axis frame
    * @param shapeFrame the shape axis frame
    * @param points     the boundary points
    * @param dx         the size along x
    * @param dy         the size along y
    * @param regionType the region type
    *
    * @return true if successful
    */
    private static boolean fitImage
      (
      final BufferedImage biCurrent,
      final double rScale,
      final AxisFrame mapFrame,
      final AxisFrame shapeFrame,
      final List<Coordinate> points,
      final double dx, final double dy,
      final String regionType
      )

      {
      // Bail if inputs are missing
      if (shapeFrame == null ||
          mapFrame == null ||
          points == null)
        return false;

      // Bail if image is missing
      if (biCurrent == null)
        return false;

      Range bias0 = null;
      Range bias1 = null;

      if (STRINGS[52].equals (regionType))
        {
        bias0 = new Range
          ((0.5 * dx + Config2.footprintMargin +
            Config2.footprintPadding),
           (0.5 * dy + Config2.footprintMargin +
            Config2.footprintPadding));
        bias1 = new Range
          ((0.5 * dx + Config2.footprintMargin),
           (0.5 * dy + Config2.footprintMargin));
        }

      else
        {
        // Fail if too small
        if (dx < 2* Config2.edgeMargin)
          return false;
        if (dy < 2* Config2.edgeMargin)
          return false;

        bias0 = new Range
          ((0.5 * dx - Config2.edgeMargin),
           (0.5 * dy - Config2.edgeMargin));
        }

      // Fit the image
      return GeometryUtil.fitTexture
       (biCurrent,
       (double) rScale,
       mapFrame,
       Config2.fitOptions,
       shapeFrame,
       points,
       dx, dy, 0.0,
       bias0, bias1);
      }

    @Override
    @Deprecated
    public String getVariant()

      {
      // Get the type
      String regionType = getType();

      // Use the linked type if a partner exists
      if (STRINGS[52].equals (regionType) &&
          Config2.findOther (this) != null)
        regionType = STRINGS[76];

      // Return the type
      return regionType;
      }

    @Override
    public String getTypeLabel()

      {
      String value = getVariant();

      if (value.equals (STRINGS[52]))
        return STRINGS[92];

      if (value.equals (STRINGS[48]))
        {
        // Size label scaled by 1000
        if (sizeX == sizeY)
          return "" + String.valueOf ((int) Math.max (sizeX * 1000.0, sizeY * 1000.0));

        return STRINGS[67] + String.valueOf ((int) Math.min (sizeX * 1000.0, sizeY * 1000.0));
        }

      if (value.equals (STRINGS[80]))
        return STRINGS[105];

      // Return empty label for unmatched
      return "";
      }

    @Override
    public Stream<OptionItem> streamProperties()
      {
      return Stream.concat (super.streamProperties(), Stream.of (FrameProperty.values()));
      }

    @Override
    public Object getProperty (final OptionItem property)
      {
      FrameProperty eProperty =  property.asType(FrameProperty.class);
      if (eProperty == null)
        return super.getProperty(property);

      switch (eProperty)
        {
        default:
          Log.logger.error (STRINGS[83] + getClass().getSimpleName() + STRINGS[54] + String.valueOf (property) + "");
        }
      return null;
      }

    @Override
    public boolean setProperty (final OptionItem property, final Object value, final boolean fixNoChanges)
      {
      FrameProperty eProperty =  property.asType(FrameProperty.class);
      if (eProperty == null)
        return super.setProperty(property, value, fixNoChanges);

      switch (eProperty)
        {
        default:
          Log.logger.error (STRINGS[3] + getClass().getSimpleName() + STRINGS[28] + String.valueOf (property) + "");
        }
      return false;
      }

    @Override
    public List<Pair<String, String>> getInfoPairs(final String displayType)
      {
      // Setup
      List<Pair<String, String>> l = new ArrayList<>();

      l.add(new Pair<String, String>(STRINGS[19], getHeaderText()));

      List<String> propertyList = new ArrayList<>();
      propertyList.add(STRINGS[42]);
      propertyList.add(STRINGS[93]);
      for (String s : propertyList)
        {
        String value = getValue(s);
        l.add(new Pair<String, String>(s, value != null ? value : ""));
        }

      l.add(new Pair<String, String>(STRINGS[4], getSizeText()));
      l.add(new Pair<String, String>(STRINGS[30], getInfoText()));

      // Add the dimensions scaled by 1000
      String strXY = "";
      String type = getType();
      if (type.equals (STRINGS[52]))
        strXY = (int) (1000.0 * sizeX) + "" + (int) (1000.0 * sizeY) + "" + (int) (1000.0 * depth);
      else if (type.equals (STRINGS[25]))
        strXY = (int) (1000.0 * sizeX) + "" + (int) (1000.0 * sizeY);
      l.add(new Pair<String, String>(STRINGS[90], strXY));

      l.add(new Pair<String, String>(STRINGS[62], formatValue (STRINGS[102])));

      // Add type-specific properties
      String imageryType = getType();
      if (imageryType.equals (STRINGS[52]))
        {
        l.add(new Pair<String, String>(STRINGS[55], formatValue (STRINGS[60])));
        l.add(new Pair<String, String>(STRINGS[21], formatValue (STRINGS[29])));
        l.add(new Pair<String, String>(STRINGS[50], formatValue (STRINGS[64])));
        l.add(new Pair<String, String>(STRINGS[36], formatValue (STRINGS[24])));
        l.add(new Pair<String, String>(STRINGS[15], formatValue (STRINGS[12])));
        l.add(new Pair<String, String>(STRINGS[2], formatValue (STRINGS[26])));
        l.add(new Pair<String, String>(STRINGS[65], formatValue (STRINGS[23])));
        l.add(new Pair<String, String>(STRINGS[98], formatValue (STRINGS[69])));
        l.add(new Pair<String, String>(STRINGS[32], formatValue (STRINGS[57])));
        l.add(new Pair<String, String>(STRINGS[14], formatValue (STRINGS[81])));
        l.add(new Pair<String, String>(STRINGS[103], formatValue (STRINGS[72])));
        l.add(new Pair<String, String>(STRINGS[27], formatValue (STRINGS[43])));
        l.add(new Pair<String, String>(STRINGS[37], formatValue (STRINGS[56])));
        }
      else if (imageryType.equals (STRINGS[48]))
        {
        l.add(new Pair<String, String>(STRINGS[101], formatValue (STRINGS[0])));
        l.add(new Pair<String, String>(STRINGS[82], formatValue (STRINGS[20])));
        l.add(new Pair<String, String>(STRINGS[59], formatValue (STRINGS[22])));
        l.add(new Pair<String, String>(STRINGS[97], formatValue (STRINGS[79])));
        l.add(new Pair<String, String>(STRINGS[84], formatValue (STRINGS[85])));
        l.add(new Pair<String, String>(STRINGS[47], formatValue (STRINGS[100])));
        l.add(new Pair<String, String>(STRINGS[1], formatValue (STRINGS[38])));
        l.add(new Pair<String, String>(STRINGS[89], formatValue (STRINGS[66])));
        l.add(new Pair<String, String>(STRINGS[9], formatValue (STRINGS[35])));
        }

      return l;
      }
    }
