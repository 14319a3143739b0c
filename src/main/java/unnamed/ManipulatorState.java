package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A singleton class to hold the state of the currently active manipulator
 */

public class ManipulatorState
{
    public static final String X_AXIS_KEY;
    public static final String Y_AXIS_KEY;
    public static final String Z_AXIS_KEY;
    public static final String XY_PLANE_KEY;
    public static final String XZ_PLANE_KEY;
    public static final String YZ_PLANE_KEY;
    private boolean rotationEnabled = false;
    private boolean translationEnabled = false;
    private boolean scaleEnabled = false;
    private DataModel selectedNode = null;
    private Object userData = null;
    private PropertyMap attributes = new PropertyMap();
    private boolean constrainedX = false;
    private boolean constrainedY = false;
    private boolean constrainedZ = false;
    private boolean dragging = false;
    private Point3d origin = null;
    private HandleState handle = null;
    public int primaryIndex = 0;
    public int secondaryIndex = 0;
    public boolean highlighted = false;
    public boolean pickable = false;
    public boolean locked = false;
    public boolean visible = false;
    public boolean snapping = false;
    private boolean inverted = false;
    private boolean active = false;
    private LabelImage label;
    private List<Listener> listeners = new CopyOnWriteArrayList<>();
    public static final PropertyMap properties;
    public ManipulationMode mode = ManipulationMode.DEFAULT;
    private static ManipulatorState instance = null;
    private static final String[] strings;

    // Decodes the string table, which is stored in two parts with their own keys
    static
    {
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u000b';
        int pos = -1;
        int key = 127;
        boolean secondPart = false;

        while (true)
        {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;

            if (pos < dataLength)
            {
                chunkLength = data.charAt(pos);
                continue;
            }

            if (secondPart)
            {
                break;
            }

            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0007';
            pos = -1;
            key = 13;
        }

        strings = decoded;
        YZ_PLANE_KEY = strings[16];
        XY_PLANE_KEY = strings[30];
        Y_AXIS_KEY = strings[14];
        Z_AXIS_KEY = strings[29];
        X_AXIS_KEY = strings[18];
        XZ_PLANE_KEY = strings[35];
        properties = new PropertyMap();
    }

    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;

        do
        {
            int mask;

            switch (index % 7)
            {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 79;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        while (index < chars.length);

        return new String(chars).intern();
    }

    public Point3d getOrigin()
    {
        return origin;
    }

    public void setOrigin(Point3d origin)
    {
        this.origin = origin;
    }

    public void setHandle(@NonNull HandleState handle)
    {
        this.handle = handle;
    }

    public HandleState getHandle()
    {
        return handle;
    }

    public void addListener(Listener listener)
    {
        if (!listeners.contains(listener))
        {
            this.listeners.add(listener);
        }
    }

    public void removeListener(Listener listener)
    {
        if (listeners.contains(listener))
        {
            this.listeners.remove(listener);
        }
    }

    public void notifyListeners(@NonNull ChangeType change)
    {
        final ChangeNotice notice = new ChangeNotice(this, change);

        for (Listener listener : this.listeners)
        {
            listener.stateChanged(notice);
        }
    }

    public boolean isActive()
    {
        return active;
    }

    public void setActive(boolean active,
                          Converter converter1,
                          Converter converter2)
    {
        if (this.active != active)
        {
            Workspace.getDisplay().removeImage(label);
        }

        this.active = active;

        if (this.active)
        {
            if (label == null || Workspace.getDisplay().getCurrentImage() != label)
            {
                String s1 = converter1.getName();
                String s2 = converter2.getName();
                String message = Messages.format(strings[36], s2, s1);
                LabelImage img = new LabelImage(message, 100, 15);
                img.setBackgroundColor(Color.red.darker());
                label = img;
                Workspace.getDisplay().addImage(label);
            }
        }
    }

    public boolean isTransforming()
    {
        if (mode == null)
        {
            return false;
        }

        switch (mode)
        {
            case TRANSLATE:
            case ROTATE:
                return true;
            default:
                return false;
        }
    }

    /** Whether no handle is being dragged. */
    public boolean isIdle()
    {
        return !dragging;
    }

    public boolean isDragging()
    {
        return dragging;
    }

    public void setDragging(boolean dragging)
    {
        this.dragging = dragging;
    }

    public boolean acceptsPick(@NonNull AudioDevice device)
    {
        Card currentNode = getCurrentNode();

        boolean manip = false;

        if (currentNode != null && pickable)
        {
            manip = canManipulate(currentNode, device);
        }

        if (isRotationEnabled() || manip)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean canManipulate(Card node, @NonNull AudioDevice device)
    {
        PickInfo pickInfo = device.getPickInfo();

        if (node == null)
        {
            return false;
        }

        if (pickInfo == null || !pickInfo.active)
        {
            return false;
        }

        boolean canManipulate = device.accepts(node);

        if (!canManipulate)
        {
            return canManipulate;
        }

        if (!(pickInfo.selectable))
        {
            return false;
        }

        boolean nodePickConfirmed = (handle != null)
                ? handle.isSelected() && !handle.isLocked() && !handle.isHidden()

                : false;

        if (!nodePickConfirmed)
        {
            return false;
        }

        if (ModeFlags.isTransformMode(getMode()) ? node.isManipulable()
                : node.isPickable(device, true, true))
        {
            if (node instanceof DataModel && ((DataModel) node).isContainer())
            {
                if (getMode() == ManipulationMode.DEFAULT)
                {
                    return true;
                }
            }
            else
            {
                if (node.isSelectable())
                {
                    return true;
                }
            }

            if (getMode() != ManipulationMode.DEFAULT)
            {
                return true;
            }

            if (isScaleEnabled())
            {
                return true;
            }
        }

        return false;
    }

    public boolean isInverted()
    {
        return inverted;
    }

    public void setInverted(boolean inverted)
    {
        this.inverted = inverted;
    }

    public boolean isRotationEnabled()
    {
        return rotationEnabled;
    }

    public boolean isTranslationEnabled()
    {
        return translationEnabled;
    }

    public boolean isScaleEnabled()
    {
        return scaleEnabled;
    }

    public boolean isConstrainedX()
    {
        return constrainedX;
    }

    public boolean isConstrainedY()
    {
        return constrainedY;
    }

    public boolean isConstrainedZ()
    {
        return constrainedZ;
    }

    public void setRotationEnabled(boolean rotationEnabled)
    {
        this.rotationEnabled = rotationEnabled;
    }

    public void setTranslationEnabled(boolean translationEnabled)
    {
        this.translationEnabled = translationEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled)
    {
        this.scaleEnabled = scaleEnabled;
    }

    public boolean[] getConstraints()
    {
        boolean[] bools = new boolean[3];
        bools[0] = isConstrainedX();
        bools[1] = isConstrainedY();
        bools[2] = isConstrainedZ();

        boolean allAreTrue = bools[0] && bools[1] && bools[2];

        if (allAreTrue)
        {
            bools[0] = false;
            bools[1] = false;
            bools[2] = false;
        }

        return bools;
    }

    public void setConstrainedX(boolean constrainedX)
    {
        this.constrainedX = constrainedX;
        notifyListeners(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setConstrainedY(boolean constrainedY)
    {
        this.constrainedY = constrainedY;
        notifyListeners(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setConstrainedZ(boolean constrainedZ)
    {
        this.constrainedZ = constrainedZ;
        notifyListeners(ChangeType.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public DataModel getSelectedNode()
    {
        return selectedNode;
    }

    public void setSelectedNode(DataModel selectedNode)
    {
        this.selectedNode = selectedNode;
    }

    public Object getUserData()
    {
        return userData;
    }

    public void setUserData(Object userData)
    {
        this.userData = userData;
    }

    public PropertyMap getAttributes()
    {
        return attributes;
    }

    public Card getCurrentNode()
    {
        return AppContext3.getCurrentCard();
    }

    public ManipulationMode getMode()
    {
        return CollectionUtils.getOrDefault(this, (ManipulatorState s) -> s.mode, ManipulationMode.DEFAULT);
    }

    @NonNull
    public static ManipulatorState getInstance()
    {
        if (instance == null)
        {
            instance = new ManipulatorState();
        }

        return instance;
    }

    public static ManipulationMode getCurrentMode()
    {
        return getInstance().mode;
    }

    public ManipulatorState()
    {
        Log.logger.debug(strings[15]);
    }

    public void reset()
    {
        rotationEnabled = false;
        translationEnabled = false;
        scaleEnabled = false;
        selectedNode = null;
        userData = null;
        attributes.clear();
        setActive(false, null, null);
    }

    public void drawHandle(Geometry2 geom, int vertexIndex,
                           boolean reverse, Group group,
                           Color color, ViewHandle node)
    {
        final List<Point3d> coords = geom.getPoints(strings[1], (Matrix4d) null);

        if (vertexIndex >= 0 && vertexIndex < coords.size())
        {
            if (!reverse)
            {
                if (vertexIndex == 0 || vertexIndex == coords.size() - 1)
                {
                    Point3d coord = coords.get(vertexIndex);
                    int normalIndex = vertexIndex == 0 ? vertexIndex : Math.max(0, coords.size() - 2);
                    d.E normal = geom.getDirection(strings[2], normalIndex, null);
                    drawArrow(group, coord, normal, AppearanceFactory.whiteColor,
                              strings[21], node, true, true, "");
                }
            }
        }
    }

    public static void drawAll(Group group, ViewHandle node,
                               boolean visible, boolean pickable,
                               String userData,
                               Color outFaceColor,
                               Matrix4d concatMat,
                               Converter converter)
    {
        if (properties == null || properties.size() == 0)
        {
            return;
        }

        final AxisFrame axisFrame = AppContext3.getAxisFrame(converter);
        Vector3d xAxis = axisFrame.getXAxis();
        Vector3d yAxis = axisFrame.getYAxis();
        Vector3d zAxis = axisFrame.getZAxis();

        if (concatMat != null)
        {
            xAxis = new Vector3d(xAxis);
            concatMat.transform(xAxis);
            yAxis = new Vector3d(yAxis);
            concatMat.transform(yAxis);
            zAxis = new Vector3d(zAxis);
            concatMat.transform(zAxis);
        }

        String keys = strings[37];

        for (int i = 0; i < properties.size(); i++)
        {
            String key = (String) properties.keyAt(i);
            keys += key + strings[17];

            if (key.equals(X_AXIS_KEY) || key.equals(Y_AXIS_KEY) || key.equals(Z_AXIS_KEY))
            {
                Point3d coord = (Point3d) properties.get(key);

                if (coord == null)
                {
                    continue;
                }

                String labelStr = X_AXIS_KEY.equals(key) ? strings[33]
                        : Y_AXIS_KEY.equals(key) ? strings[40]
                                : strings[6];

                Vector3d axis = X_AXIS_KEY.equals(key) ? xAxis
                        : Y_AXIS_KEY.equals(key) ? yAxis : zAxis;

                if (concatMat != null)
                {
                    coord = new Point3d(coord);
                    concatMat.transform(coord);
                }

                drawArrow(group, coord, axis,
                          outFaceColor, labelStr,
                          node, visible, pickable, userData);
            }
            else if (key.equals(strings[23]) || key.equals(strings[10]) || key.equals(strings[27]))
            {
                final Point3d[] coords = (Point3d[]) properties.get(key);

                if (coords == null)
                {
                    continue;
                }

                String startLabel = XZ_PLANE_KEY.equals(key) ? strings[20] : XY_PLANE_KEY.equals(key) ? strings[20] : strings[21];
                String endLabel = XZ_PLANE_KEY.equals(key) ? strings[25] : XY_PLANE_KEY.equals(key) ? strings[21] : strings[25];
                Vector3d startAxis = XZ_PLANE_KEY.equals(key) ? xAxis : XY_PLANE_KEY.equals(key) ? xAxis : yAxis;
                Vector3d endAxis = XZ_PLANE_KEY.equals(key) ? zAxis : XY_PLANE_KEY.equals(key) ? yAxis : zAxis;
                Point3d start = coords[0];
                Point3d end = coords[1];

                if (concatMat != null)
                {
                    start = new Point3d(coords[0]);
                    concatMat.transform(start);
                    end = new Point3d(coords[1]);
                    concatMat.transform(end);
                }

                drawAngleMarker(group,
                                start.x, start.y, start.z,
                                end.x, end.y, end.z,
                                startAxis.x, startAxis.y, startAxis.z,
                                endAxis.x, endAxis.y, endAxis.z,
                                outFaceColor, startLabel, endLabel,
                                node, visible, pickable, userData);
            }
        }
    }

    public static void drawArrow(Group group,
                                 Point3d coord,
                                 Vector3d vec,
                                 Color color,
                                 String label,
                                 ArrowStyle style,
                                 ViewHandle node,
                                 boolean visible,
                                 boolean pickable,
                                 String userData)
    {
        if (coord == null || vec == null)
        {
            return;
        }

        drawLine(group, coord.x, coord.y, coord.z,
                 vec.x, vec.y, vec.z,
                 color, label,
                 node, visible, pickable, userData);
    }

    public static void drawArrow(Group group,
                                 Point3d coord,
                                 Vector3d axis,
                                 Color color,
                                 String label,
                                 ViewHandle node,
                                 boolean visible,
                                 boolean pickable,
                                 String userData)
    {
        if (coord == null || axis == null)
        {
            return;
        }

        drawLine(group,
                 coord.x, coord.y, coord.z,
                 axis.x, axis.y, axis.z,
                 color,
                 label,
                 node,
                 visible,
                 pickable, userData);
    }

    public static void drawArrow(Group group,
                                 d.w coord,
                                 Vector3d axis,
                                 Color color,
                                 String label,
                                 ViewHandle node,
                                 boolean visible,
                                 boolean pickable,
                                 String userData)
    {
        if (coord == null || axis == null)
        {
            return;
        }

        drawLine(group,
                 coord.x, coord.y, coord.z,
                 axis.x, axis.y, axis.z,
                 color,
                 label,
                 node,
                 visible,
                 pickable,
                 userData);
    }

    public static void drawArrow(Group group,
                                 Point3d coord,
                                 d.E vec,
                                 Color color,
                                 String label,
                                 ViewHandle node,
                                 boolean visible,
                                 boolean pickable,
                                 String userData)
    {
        if (coord == null || vec == null)
        {
            return;
        }

        drawLine(group,
                 coord.x, coord.y, coord.z,
                 vec.x, vec.y, vec.z,
                 color,
                 label,
                 node,
                 visible,
                 pickable,
                 userData);
    }

    public static void drawLine(Group group,
                                double x1, double y1, double z1,
                                double vx, double vy, double vz,
                                Color color,
                                String name,
                                ViewHandle node,
                                boolean visible,
                                boolean pickable, String userData)
    {
        final double s = 1000;

        ArrowRenderer.drawLine(group,
                               x1 - s * vx, y1 - s * vy, z1 - s * vz,
                               x1 + s * vx, y1 + s * vy, z1 + s * vz,
                               color, name, false, 0f, true,
                               node, visible, pickable, false, userData);
    }

    public static void drawCornerMarker(Group group,
                                        Point3d corner,
                                        Point3d top,
                                        Vector3d dirA,
                                        Vector3d dirB,
                                        Color color,
                                        String name1,
                                        String name2,
                                        ViewHandle node,
                                        boolean visible,
                                        boolean pickable,
                                        String userData)
    {
        if (corner == null || top == null || dirA == null || dirB == null)
        {
            return;
        }

        drawArrow(group, corner, dirA, color, name1, node, visible, pickable,
                  userData);
        drawArrow(group, corner, dirB, color, name2, node, visible, pickable,
                  userData);

        final Vector3d topDir = GeometryUtil.vectorBetween(corner, top);
        final float tA = (float) GeometryUtil.dot(topDir, dirA);
        final float tB = (float) GeometryUtil.dot(topDir, dirB);
        final Point3d pA = new Point3d(corner.x + tA * dirA.x,
                               corner.y + tA * dirA.y,
                               corner.z + tA * dirA.z);
        final Point3d pB = new Point3d(corner.x + tB * dirB.x,
                               corner.y + tB * dirB.y,
                               corner.z + tB * dirB.z);

        ArrowRenderer.drawLine(group,
                               top.x, top.y, top.z,
                               pA.x, pA.y, pA.z,
                               color, strings[38], false, 0.0f, true,
                               node, visible, pickable, false, userData);
        ArrowRenderer.drawLine(group,
                               top.x, top.y, top.z,
                               pB.x, pB.y, pB.z,
                               color, strings[38], false, 0.0f, true,
                               node, visible, pickable, false, userData);

        List<Point3d> positions = new ArrayList<>();
        positions.add(new Point3d(corner));
        positions.add(pA);
        positions.add(top);
        positions.add(pB);

        ArrowRenderer.drawPath(group, positions,
                               color, strings[8], false, true,
                               node, visible, pickable, false, userData);
    }

    public static void drawAngleMarker(Group group,
                                       double originX,
                                       double originY,
                                       double originZ,
                                       double x1, double y1, double z1,
                                       double v1x, double v1y, double v1z,
                                       double v2x, double v2y, double v2z,
                                       Color color,
                                       String name1,
                                       String name2,
                                       ViewHandle node,
                                       boolean visible,
                                       boolean pickable,
                                       String userData)
    {
        drawLine(group,
                 originX, originY, originZ,
                 v1x, v1y, v1z,
                 color, name1, node, visible, pickable, userData);
        drawLine(group,
                 originX, originY, originZ,
                 v2x, v2y, v2z,
                 color, name2, node, visible, pickable, userData);

        final double len1 = Math.sqrt(v1x * v1x + v1y * v1y + v1z * v1z);
        final double len2 = Math.sqrt(v2x * v2x + v2y * v2y + v2z * v2z);
        final double v1nx = v1x / len1;
        final double v1ny = v1y / len1;
        final double v1nz = v1z / len1;
        final double v2nx = v2x / len2;
        final double v2ny = v2y / len2;
        final double v2nz = v2z / len2;
        final double t1 = GeometryUtil.dotProduct(x1 - originX,
                                                  y1 - originY,
                                                  z1 - originZ,
                                                  v1nx, v1ny, v1nz);
        final double t2 = GeometryUtil.dotProduct(x1 - originX,
                                                  y1 - originY,
                                                  z1 - originZ,
                                                  v2nx, v2ny, v2nz);
        final double p1x = originX + t1 * v1nx;
        final double p1y = originY + t1 * v1ny;
        final double p1z = originZ + t1 * v1nz;
        final double p2x = originX + t2 * v2nx;
        final double p2y = originY + t2 * v2ny;
        final double p2z = originZ + t2 * v2nz;

        ArrowRenderer.drawLine(group,
                               x1, y1, z1, p1x, p1y, p1z,
                               color, strings[32], false, 0.0f, true, node,
                               visible, pickable, false, userData);
        ArrowRenderer.drawLine(group,
                               x1, y1, z1, p2x, p2y, p2z,
                               color, strings[38], false, 0.0f, true, node,
                               visible, pickable, false, userData);

        final List<Point3d> positions = new ArrayList<>();
        positions.add(new Point3d((float) originX, (float) originY, (float) originZ));
        positions.add(new Point3d((float) p1x, (float) p1y, (float) p1z));
        positions.add(new Point3d((float) x1, (float) y1, (float) z1));
        positions.add(new Point3d((float) p2x, (float) p2y, (float) p2z));

        ArrowRenderer.drawPath(group, positions,
                               color, strings[41], false, true,
                               node, visible, pickable, false, userData);
    }

    /**
     * This method returns the corresponding drag points
     */
    public Point3d[] computeDragPoints(Point3d stableRefPoint,
                                   Point3d dragRefPoint,
                                   Point3d pickedPoint,
                                   Vector3d pickedVector,
                                   Point3d nodeIntersectionPoint,
                                   Converter converter,
                                   boolean snapping,
                                   Point3d snappingCoord)
    {
        final Vector3d dragDir = new Vector3d(dragRefPoint.x - stableRefPoint.x,
                                    dragRefPoint.y - stableRefPoint.y,
                                    dragRefPoint.z - stableRefPoint.z);
        Vector3d normDragDir = new Vector3d(dragDir);

        if (dragDir.lengthSquared() != 0)
        {
            normDragDir.normalize();
        }
        else
        {
            normDragDir = new Vector3d(1.0, 0.0, 0.0);
        }

        final AxisFrame axisFrame = AppContext3.getAxisFrame(converter);
        Vector3d xAxis = axisFrame.getXAxis();
        Vector3d yAxis = axisFrame.getYAxis();
        Vector3d zAxis = axisFrame.getZAxis();
        Point3d position = null;
        Point3d offset = null;

        if (pickedPoint != null)
        {
            position = GeometryUtil.projectOnLine(pickedPoint, stableRefPoint, normDragDir, false);
            Point3d stableCoord = stableRefPoint;

            if (GeometryUtil.offsetBetween(stableCoord, position) != null)
            {
                // See which axes are constrained
                final boolean dragging = isDragging();
                boolean constrainedX = dragging ? false : isConstrainedX();
                boolean constrainedY = dragging ? false : isConstrainedY();
                boolean constrainedZ = dragging ? false : isConstrainedZ();

                if (constrainedX)
                {
                    position = GeometryUtil.intersectLineWithPlane(position, xAxis, stableCoord, xAxis);
                    properties.put(strings[0], new Point3d(stableCoord));
                }
                else if (constrainedY)
                {
                    position = GeometryUtil.intersectLineWithPlane(position, yAxis, stableCoord, yAxis);
                    properties.put(strings[39], new Point3d(stableCoord));
                }
                else if (constrainedZ)
                {
                    position = GeometryUtil.intersectLineWithPlane(position, zAxis, stableCoord, zAxis);
                    properties.put(strings[34], new Point3d(stableCoord));
                }
            }

            offset = new Point3d(position.x + dragDir.x,
                             position.y + dragDir.y,
                             position.z + dragDir.z);
        }
        else
        {
            if (snapping)
            {
                offset = GeometryUtil.intersectRayWithPlane(dragRefPoint, normDragDir,
                                                            GeometryUtil.intersectRayWithPlane(dragRefPoint, pickedVector, snappingCoord, pickedVector), normDragDir);
            }
            else
            {
                offset = GeometryUtil.intersectRayWithPlane(dragRefPoint, normDragDir, nodeIntersectionPoint, pickedVector);
            }

            position = GeometryUtil.scaleAdd(offset, dragDir, -1);
        }

        Point3d[] pts = new Point3d[2];
        pts[0] = offset;
        pts[1] = position;

        return pts;
    }

    @Deprecated
    public Point3d computeDragPoint(Point3d stableRefPoint,
                                Point3d dragRefPoint,
                                Converter converter)
    {
        return computeConstrainedPoint(stableRefPoint, dragRefPoint,
                                       AppContext3.getAxisFrame(converter),
                                       isConstrainedX(), isConstrainedY(),
                                       isConstrainedZ(), isDragging());
    }

    /**
     * This method will constrain the stable reference point and drag reference
     * point on the corresponding axis for the purpose of dragging nodes along
     * axis
     *
     * @param stableRefPoint The reference point to constrain the dragged
     *                       reference with
     * @param dragRefPoint   The reference whose position will be dictated
     *                       by {@code stableRefPoint}'s position if any axis constrain is found
     * @return a constrained drag reference point
     */
    public static Point3d computeConstrainedPoint(Point3d stableRefPoint,
                                              Point3d dragRefPoint,
                                              AxisFrame axisFrame,
                                              boolean constrainedX,
                                              boolean constrainedY,
                                              boolean constrainedZ,
                                              boolean dragging)
    {
        final double angTolerance = 0.1;
        Point3d offsetRefPoint = stableRefPoint;
        final Vector3d xAxis = axisFrame != null ? axisFrame.getXAxis() : GeometryUtil.unitX();
        final Vector3d yAxis = axisFrame != null ? axisFrame.getYAxis() : GeometryUtil.unitY();
        final Vector3d zAxis = axisFrame != null ? axisFrame.getZAxis() : GeometryUtil.unitZ();
        final Vector3d drag = GeometryUtil.directionBetween(dragRefPoint.x,
                                                       dragRefPoint.y,
                                                       dragRefPoint.z,
                                                       stableRefPoint.x,
                                                       stableRefPoint.y,
                                                       stableRefPoint.z);

        properties.clear();

        if (drag != null)
        {
            boolean constrainX = dragging ? false : constrainedX;
            boolean constrainY = dragging ? false : constrainedY;
            boolean constrainZ = dragging ? false : constrainedZ;
            boolean yzConstrained = false;
            boolean xzConstrained = false;
            boolean xyConstrained = false;

            if (constrainX && constrainY)
            {
                xyConstrained = true;
                constrainX = false;
                constrainY = false;
                constrainZ = false;
            }

            if (constrainX && constrainZ)
            {
                xzConstrained = true;
                constrainX = false;
                constrainY = false;
                constrainZ = false;
            }

            if (constrainY && constrainZ)
            {
                yzConstrained = true;
                constrainX = false;
                constrainY = false;
                constrainZ = false;
            }

            final double xAxisAngle = GeometryUtil.angleToAxis(stableRefPoint.x, stableRefPoint.y, stableRefPoint.z,
                                                               dragRefPoint.x, dragRefPoint.y, dragRefPoint.z,
                                                               xAxis.x, xAxis.y, xAxis.z);
            final double yAxisAngle = GeometryUtil.angleToAxis(stableRefPoint.x, stableRefPoint.y, stableRefPoint.z,
                                                               dragRefPoint.x, dragRefPoint.y, dragRefPoint.z,
                                                               yAxis.x, yAxis.y, yAxis.z);
            final double zAxisAngle = GeometryUtil.angleToAxis(stableRefPoint.x, stableRefPoint.y, stableRefPoint.z,
                                                               dragRefPoint.x, dragRefPoint.y, dragRefPoint.z,
                                                               zAxis.x, zAxis.y, zAxis.z);

            if (constrainX)
            {
                Point3d xPt = GeometryUtil.intersectAxisWithPlane(stableRefPoint, xAxis, dragRefPoint, xAxis);

                offsetRefPoint = xPt != null ? new Point3d(xPt) : null;
                properties.put(X_AXIS_KEY, dragRefPoint);
            }
            else if (constrainY)
            {
                Point3d yPt = GeometryUtil.intersectAxisWithPlane(stableRefPoint, yAxis, dragRefPoint, yAxis);

                offsetRefPoint = yPt != null ? new Point3d(yPt) : null;
                properties.put(Y_AXIS_KEY, dragRefPoint);
            }
            else if (constrainZ)
            {
                Point3d zPt = GeometryUtil.intersectAxisWithPlane(stableRefPoint, zAxis, dragRefPoint, zAxis);

                offsetRefPoint = zPt != null ? new Point3d(zPt) : null;
                properties.put(Z_AXIS_KEY, dragRefPoint);
            }
            else
            {
                if (xyConstrained)
                {
                    if (yAxisAngle < angTolerance)
                    {
                        Point3d yPt = GeometryUtil.intersectAxisWithPlane(stableRefPoint, yAxis, dragRefPoint, yAxis);

                        offsetRefPoint = yPt != null ? new Point3d(yPt) : null;
                        properties.put(Y_AXIS_KEY, dragRefPoint);
                    }
                    else if (xAxisAngle < angTolerance)
                    {
                        Point3d xPt = GeometryUtil.intersectAxisWithPlane(stableRefPoint, xAxis, dragRefPoint, xAxis);

                        offsetRefPoint = xPt != null ? new Point3d(xPt) : null;
                        properties.put(X_AXIS_KEY, dragRefPoint);
                    }
                    else
                    {
                        offsetRefPoint = GeometryUtil.projectOnPlane(stableRefPoint, dragRefPoint, zAxis, false);
                        properties.put(XY_PLANE_KEY, new Point3d[]{dragRefPoint, new Point3d(offsetRefPoint)});
                    }
                }
                else if (xzConstrained)
                {
                    if (xAxisAngle < angTolerance)
                    {
                        Point3d xPt = GeometryUtil.intersectAxisWithPlane(stableRefPoint, xAxis, dragRefPoint, xAxis);

                        offsetRefPoint = xPt != null ? new Point3d(xPt) : null;
                        properties.put(X_AXIS_KEY, dragRefPoint);
                    }
                    else if (zAxisAngle < angTolerance)
                    {
                        Point3d zPt = GeometryUtil.intersectAxisWithPlane(stableRefPoint, zAxis, dragRefPoint, zAxis);

                        offsetRefPoint = zPt != null ? new Point3d(zPt) : null;
                        properties.put(Z_AXIS_KEY, dragRefPoint);
                    }
                    else
                    {
                        offsetRefPoint = GeometryUtil.projectOnPlane(stableRefPoint, dragRefPoint, yAxis, false);
                        properties.put(XZ_PLANE_KEY, new Point3d[]{dragRefPoint, new Point3d(offsetRefPoint)});
                    }
                }
                else if (yzConstrained)
                {
                    if (yAxisAngle < angTolerance)
                    {
                        Point3d yPt = GeometryUtil.intersectAxisWithPlane(stableRefPoint, yAxis, dragRefPoint, yAxis);

                        offsetRefPoint = yPt != null ? new Point3d(yPt) : null;
                        properties.put(Y_AXIS_KEY, dragRefPoint);
                    }
                    else if (zAxisAngle < angTolerance)
                    {
                        Point3d zPt = GeometryUtil.intersectAxisWithPlane(stableRefPoint, zAxis, dragRefPoint, zAxis);

                        offsetRefPoint = zPt != null ? new Point3d(zPt) : null;
                        properties.put(Z_AXIS_KEY, dragRefPoint);
                    }
                    else
                    {
                        offsetRefPoint = GeometryUtil.projectOnPlane(stableRefPoint, dragRefPoint, xAxis, false);
                        properties.put(YZ_PLANE_KEY, new Point3d[]{dragRefPoint, new Point3d(offsetRefPoint)});
                    }
                }
            }
        }

        return new Point3d(offsetRefPoint);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        Field[] fields = ManipulatorState.class.getDeclaredFields();

        for (int i = 0, len = fields.length; i < len; i++)
        {
            Field field = fields[i];
            String value = describeField(field.getName());

            if (value != null)
            {
                builder.append("\n");
                builder.append(field.getName());
                builder.append(strings[5]);
                builder.append(value);
            }
        }

        return builder.toString();
    }

    private String describeField(String field)
    {
        if (field == null)
        {
            return null;
        }

        if (field.equals(strings[3]))
        {
            return Boolean.toString(visible);
        }

        if (field.equals(strings[4]))
        {
            return handle != null ? handle.toString() : strings[12];
        }

        if (field.equals(strings[7]))
        {
            return Integer.toString(primaryIndex);
        }

        if (field.equals(strings[9]))
        {
            return selectedNode != null ? selectedNode.toString() : strings[28];
        }

        if (field.equals(strings[11]))
        {
            return Boolean.toString(translationEnabled);
        }

        if (field.equals(strings[13]))
        {
            return Boolean.toString(rotationEnabled);
        }

        if (field.equals(strings[19]))
        {
            return Boolean.toString(scaleEnabled);
        }

        if (field.equals(strings[22]))
        {
            return Boolean.toString(snapping);
        }

        if (field.equals(strings[24]))
        {
            return Integer.toString(secondaryIndex);
        }

        if (field.equals(strings[26]))
        {
            return Boolean.toString(pickable);
        }

        if (field.equals(strings[31]))
        {
            return Boolean.toString(highlighted);
        }

        if (field.equals(strings[42]))
        {
            return Boolean.toString(locked);
        }

        return null;
    }
}
