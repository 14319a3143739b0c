package unnamed;

import geometry.Attitude;
import geometry.Matrix;
import geometry.Point2d2;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector33;

import annotations.NonNull;
import annotations.Nullable;

import engine.FilterQuality;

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
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class QuadPanel extends FeatureItem {
    private final static float SIZE_MARGIN = 0.15f;
 
    public static final int CLASS_ID = 3501;
    
    private boolean autoSized = true;
        private int thickness = 1;

    private List<Point3> offsetCorners = new ArrayList<>();
    private List<Point3> surfaceCorners = new ArrayList<>();
    
    /* 在实际物理空间中的四个顶点坐标*/
    private List<Point3> corners = null;
    
    /* 用于进行执图相交判断的平面*/
    private HitTestShape plane;
   /* 利用hittest plane构造的用于相交判断的顶点索引，索引值为HitTest plane构造是的点的索引。*/
    protected List<Integer> cornerIndices = null;

    private String name = null;

    /**利用拍摄点测得的数据段A */
    private double edgeLengthA = 0.0;
    /**利用拍摄点测得的数据段B */
    private double edgeLengthB = 0.0;
    /**原始按顺序的拍摄点 */
    private List<Vector33> sourcePoints = null;
    /**根据拍摄点生成的标准坐标系 */
    private CoordinateFrame frame = null;

    private static final String[] STRINGS;

    /* 解码字符串表 */
    static {
        String[] table = new String[110];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        decode: while (true) {
            int key = 2;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int nextPass = -1;
            while (true) {
                int pass = nextPass;
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean checkEnd = length > 1;
                while (true) {
                    if (checkEnd) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (pass) {
                                case 0:
                                    table[count++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        break;
                                    }
                                    STRINGS = table;
                                    break decode;
                                default:
                                    table[count++] = value;
                                    if ((pos += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(pos);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\f';
                                    pos = -1;
                                    break;
                            }
                            key = 115;
                            pos++;
                            chunk = encoded.substring(pos, pos + chunkLength);
                            nextPass = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = key;
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 106;
                                break;
                            case 1:
                                mask = 118;
                                break;
                            case 2:
                                mask = 84;
                                break;
                            case 3:
                                mask = 65;
                                break;
                            case 4:
                                mask = 61;
                                break;
                            case 5:
                                mask = 38;
                                break;
                            default:
                                mask = 88;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
                        index++;
                        if (key != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = key;
                        target = key;
                    }
                }
            }
        }
    }

    /**
     * 新创建，默认属性
     */
    public QuadPanel() {
    }
    
    public QuadPanel(AppRegistry registry, AppContext2 context) {
        super(registry, context);
    }

    @Override
    public void init(AppRegistry registry, AppContext2 context) {
        super.init(registry, context);
    }

    @Override
    public void load(Reporter reporter) {
        super.load(reporter);

        if (attributes == null) {
            return;
        }
        String loadedName = (String) attributes.get(STRINGS[36]);
        if(this.displayName() == null || this.displayName().isEmpty()){
            this.setDisplayName(loadedName, false);
        }
        name = loadedName;
        
        if(this.referenceFrame != null){
            /* 对象在世界坐标系中的四个顶点位置*/
            corners = this.referenceFrame.cornerPoints(0.0, 0.0, 0.0, width, height);
            
            plane = new HitTestPlane(corners.get(0),
                    corners.get(1),
                    corners.get(2));
            
            cornerIndices = plane.vertexIndices(true);
        }
    }
    
    @Override
    public void refreshSource() {
        super.refreshSource();
        
        edgeLengthA = 0.0;
        edgeLengthB = 0.0;
        sourcePoints = null;
        frame = null;
        
        if(!hasSource()){
            return;
        }
        String coordinates = (String) sourceAttributes.get(STRINGS[61]);
        
        sourcePoints = new ArrayList<>();

        String[] strs = coordinates.trim().split(" ");
        
        int index = 0;
        sourcePoints.add( new Vector33(
                -Double.parseDouble(strs[index].trim()), //坐标系左右手
                Double.parseDouble(strs[index + 2].trim()),
                Double.parseDouble(strs[index + 1].trim())));
        index += 3;
        sourcePoints.add( new Vector33(
                -Double.parseDouble(strs[index].trim()), //坐标系左右手
                Double.parseDouble(strs[index + 2].trim()),
                Double.parseDouble(strs[index + 1].trim())));
        index += 3;
        sourcePoints.add( new Vector33(
                -Double.parseDouble(strs[index].trim()), //坐标系左右手
                Double.parseDouble(strs[index + 2].trim()),
                Double.parseDouble(strs[index + 1].trim())));
        index += 3;
        sourcePoints.add( new Vector33(
                -Double.parseDouble(strs[index].trim()), //坐标系左右手
                Double.parseDouble(strs[index + 2].trim()),
                Double.parseDouble(strs[index + 1].trim())));
        index += 3;
        
        edgeLengthA = DistanceCalculator.distance(sourcePoints.get(0),
                sourcePoints.get(1));
        
        edgeLengthB = DistanceCalculator.distance(sourcePoints.get(1),
                sourcePoints.get(2));

        frame = new CoordinateFrame();
        
        Vector3 vx = new Vector3( sourcePoints.get(1).x - sourcePoints.get(0).x,
                sourcePoints.get(1).y - sourcePoints.get(0).y,
                sourcePoints.get(1).z - sourcePoints.get(0).z);
        vx.normalize();
        
        Vector3 vy = new Vector3( sourcePoints.get(2).x - sourcePoints.get(1).x,
                sourcePoints.get(2).y - sourcePoints.get(1).y,
                sourcePoints.get(2).z - sourcePoints.get(1).z);
        vy.normalize();

        Vector3 va = DistanceCalculator.cross(vx, vy);
        Vector3 vz = DistanceCalculator.cross(va, vx);

        frame.setAxes(vx, vz, false, false);

        frame.setOrigin((Tuple3d) DistanceCalculator.center(new Vector33(sourcePoints.get(0)), new Vector33(sourcePoints.get(2))));
    }

    private static boolean matchImage(BufferedImage image, double pixelSize, CoordinateFrame imageFrame, CoordinateFrame itemFrame, List<Point3> itemPoints, double itemWidth, double itemHeight, String itemType) {
        if(itemFrame != null && imageFrame != null && itemPoints != null && image != null) {
            Point2d2 outer;
            Point2d2 inner;
            if(STRINGS[16].equals(itemType)) {
                outer = new Point2d2(0.5D * itemWidth + ItemAttributes.stripInset + ItemAttributes.stripFrameWidth, 0.5D * itemHeight + ItemAttributes.stripInset + ItemAttributes.stripFrameWidth);
                inner = new Point2d2(0.5D * itemWidth + ItemAttributes.stripInset, 0.5D * itemHeight + ItemAttributes.stripInset);
            } else {
                if(itemWidth < 2.0D * ItemAttributes.panelInset) {
                    return false;
                }

                if(itemHeight < 2.0D * ItemAttributes.panelInset) {
                    return false;
                }

                outer = new Point2d2(0.5D * itemWidth - ItemAttributes.panelInset, 0.5D * itemHeight - ItemAttributes.panelInset);
                inner = null;
            }

            return PanelSupport.alignImage(image, pixelSize, imageFrame, ItemAttributes.imageSearchRange, itemFrame, itemPoints, itemWidth, itemHeight, 0.0D, outer, inner);
        } else {
            return false;
        }
    }

    @Override
    public CompletionCallback measurements() {
        CompletionCallback result = new CompletionCallback();
        this.addMeasurements(result, -1, this.type(), this.referenceFrame, this.width, this.height, this.localFrame, this.context());
        if(this.localFrame != null) {
            Vector3 widthVector = this.localFrame.directionOf(this.width, 0.0D, 0.0D);
            Vector3 heightVector = this.localFrame.directionOf(0.0D, this.height, 0.0D);
            double widthLength = this.referenceFrame.lengthOf(widthVector.x, widthVector.y, widthVector.z);
            double heightLength = this.referenceFrame.lengthOf(heightVector.x, heightVector.y, heightVector.z);
            result.put(EpisodeInfo.key(STRINGS[32], -1, -1, false, false, false, false, false), Double.valueOf(widthLength));
            result.put(EpisodeInfo.key(STRINGS[35], -1, -1, false, false, false, false, false), Double.valueOf(heightLength));
        }

        if(STRINGS[16].equals(this.type())) {
            Item2 pairedItem = ItemAttributes.pairedItem(this);
            if(pairedItem != null && pairedItem instanceof QuadPanel && STRINGS[16].equals(pairedItem.type())) {
                QuadPanel paired = (QuadPanel)pairedItem;
                CompletionCallback stripResult = PanelSupport.stripMeasurements(this.referenceFrame, paired.getReferenceFrame(), this.localFrame, paired.frameAt(1), this.width, this.height, paired.nominalWidth(), paired.nominalHeight(), this.context());
                if(stripResult != null) {
                    result.putAll(stripResult);
                }
            }
        }

        return result;
    }

    @Override
    public int sizeStatus() {
        if(!this.hasSource()) {
            if(this.sourceState() == 0) {
                return 1;
            }

            return -1;
        } else {
            return !SizeMatcher.matches(this.width, this.height, this.edgeLengthA, this.edgeLengthB, ItemAttributes.sizeTolerance)?0:1;
        }
    }
    
    @Override
    public void fitTo(CoordinateFrame targetFrame, double requestedWidth, double requestedHeight) {
        if (this.corners.size() != 4) {
            return;
        }

        double fitWidth = this.nominalWidth();
        double fitHeight = this.nominalHeight();
        List fitted = targetFrame.cornerPoints(0.0D, 0.0D, 0.0D, fitWidth, fitHeight);
        int offset;

        if (fitWidth == fitHeight) {
            double[] errors = new double[4];

            for (int shift = 0; shift < 4; ++shift) {
                errors[shift] = 0.0D;
                for (int i = 0; i < 4; ++i) {
                    double distance = DistanceCalculator.distance((Point3)fitted.get((i + shift) % 4), corners.get(i));
                    errors[shift] += distance * distance;
                }
                errors[shift] /= 4.0D;
            }

            offset = 0;
            double minError = errors[offset];
            for (int i = 1; i < 4; ++i) {
                if (errors[i] < minError) {
                    offset = i;
                    minError = errors[i];
                }
            }
        } else {
            double[] errors = new double[2];

            for (int shift = 0; shift < 2; ++shift) {
                errors[shift] = 0.0D;
                for (int i = 0; i < 4; ++i) {
                    double distance = DistanceCalculator.distance((Point3)fitted.get((i + 2 * shift) % 4), corners.get(i));
                    errors[shift] += distance * distance;
                }
                errors[shift] /= 4.0D;
            }

            offset = 0;
            if (errors[1] < errors[0]) {
                offset = 2;
            }
        }

        this.points = new ArrayList<>();
        for (int i = 0; i < 4; ++i) {
            this.points.add((Point3)fitted.get((i + offset) % 4));
        }

        this.thickness = 1;
        this.rebuild();
        this.restorePoints = this.savedPoints;
        this.placed = true;
        this.setModified(true);
    }
    
    @Override
    public List<Point3> referenceCorners() {
        return this.corners;
    }

    @Override
    public List<Point3> currentCorners() {
        return this.points;
    }

    @Override
    public boolean canEdit(FilterState filter, CaptureArea area) {
        return !this.isLocked()?true:false;
    }

    @Override
    public boolean drag(FilterState filter, CaptureArea area, PointerEvent event, int x, int y, Vector33 position, boolean flag, ImageFile image) {
        EnvironmentInfo environment = new EnvironmentInfo(area);
        int mode = environment.mode;
        CoordinateFrame dragFrame = environment.isActive()?environment.frameFor(this):this.localFrame;
        DragProjection projection = new DragProjection(area, new Point2d2(x, y), new Point2d2(event.x, event.y), this.context());
        Vector33 from = projection.from();
        Vector33 to = projection.to();
        List currentPoints = this.points;
        if((filter != null? filter.target():null) == null) {
            return false;
        } else {
            Vector33 localFrom = dragFrame.toLocal(from);
            Vector33 localTo = dragFrame.toLocal(to);
            dragFrame.directionOf(localTo.x - localFrom.x, localTo.y - localFrom.y, 0.0);
            boolean moved;
            switch (mode) {
                case 2:
                    moved = moveBy(filter, dragFrame, from, to, false);
                    break;
                default:
                    moved = moveBy(filter, dragFrame, from, to, filter.options() != null && filter.options().snapping);
                    break;
            }
            if (moved) {
                this.notifyMoved();
                this.invalidate();
                this.rebuild();
            }

            return moved;
        }
    }

    private void createFrame(){
        localFrame = new CoordinateFrame();
    }

    @Override
    public void rebuild() {
        super.rebuild();

        offsetCorners.clear();
        surfaceCorners.clear();

        this.localFrame = null;

        /* X偏移量*/
        double lineShift = lineOffset();

        if (this.points == null) {
            return;
        }
        if (this.points.size() <= 3) {
            return;
        }
        
        //frame of component
        {

            List<Point3> basePoints = new ArrayList<>();
            basePoints.add(pointAt(0));
            basePoints.add(pointAt(1));
            basePoints.add(pointAt(2));
            Vector3 normalVector = PlaneFitter.normal(basePoints);
            Attitude normal = normalVector != null?new Attitude(normalVector):null;

            if (DistanceCalculator.dot(normal, referenceFrame.zAxis()) < 0.0D) {
                normal.negate();
            }

            Attitude axisX = DistanceCalculator.direction(pointAt(0), pointAt(1));
            Attitude axisY = DistanceCalculator.direction(pointAt(1), pointAt(2));

            /* 乘以粗细线的厚度*/
            double shift = lineShift * this.thickness;

            for (int i = 0; i < 4; ++i) {
                offsetCorners.add(new Point3((float) (pointAt(i).x - shift * normal.x), (float) (pointAt(i).y - shift * normal.y), (float) (pointAt(i).z - shift * normal.z)));
            }

            for (int i = 0; i < 4; ++i) {
                surfaceCorners.add(new Point3(pointAt(i).x, pointAt(i).y, pointAt(i).z));
            }

            if (axisX != null && axisY != null) {
                Attitude referenceX = referenceFrame.xAxis();
                Attitude referenceY = referenceFrame.yAxis();
                if (DistanceCalculator.dot(axisX, referenceX) < 0.0D || DistanceCalculator.dot(axisY, referenceY) < 0.0D) {
                    axisX.negate();
                    axisY.negate();
                }

                createFrame();

                localFrame.setAxes(axisX, axisY, false, false);

                localFrame.setOriginPoint((Tuple3d) DistanceCalculator.midpoint(pointAt(0), pointAt(2)));

                //算出corner的边界轴向盒子
                double boxX1 = Double.POSITIVE_INFINITY;
                double boxY1 = Double.POSITIVE_INFINITY;
                double boxZ1 = Double.POSITIVE_INFINITY;
                double boxX2 = Double.NEGATIVE_INFINITY;
                double boxY2 = Double.NEGATIVE_INFINITY;
                double boxZ2 = Double.NEGATIVE_INFINITY;
                for (Point3 corner : this.points){
                    Point3 localPnt = localFrame.toLocalPoint(corner);

                    if(localPnt.x < boxX1)
                        boxX1 = localPnt.x;
                    if(localPnt.y < boxY1)
                        boxY1 = localPnt.y;
                    if(localPnt.z < boxZ1)
                        boxZ1 = localPnt.z;

                    if(localPnt.x > boxX2)
                        boxX2 = localPnt.x;
                    if(localPnt.y > boxY2)
                        boxY2 = localPnt.y;
                    if(localPnt.z > boxZ2)
                        boxZ2 = localPnt.z;
                }

                this.pickMargin = SIZE_MARGIN * (float) Math.max(boxX2 - boxX1, Math.max(boxY2 - boxY1, boxZ2 - boxZ1));

            }

            updateBounds();
        }
    }

    @Override
    public void buildScene(BranchGroup group, CaptureArea area, RenderOptions options) {
        drawWithOptions(group, area, ItemAttributes.showGuides, true, true, true, false, false, true);
        this.addSceneExtras(group, area);
    }

    private boolean drawWithOptions(BranchGroup group, CaptureArea area, boolean withGuides, boolean withFaces, boolean withEdges, boolean withHandles, boolean plain, boolean unlabeled, boolean withShadow) {
        boolean label = plain?false:this.showLabel();
        boolean outline = plain?false:this.showOutline();

        String labelText = "";
        if(!unlabeled) {
            if(area != null) {
                labelText = this.labelFor(area.currentView());
            }
        }

        return PanelSupport.buildGeometry(group, referenceFrame, this.localFrame, this.width, this.height, this.extent, this.width, this.height, this.extent, area, withGuides, withFaces, withEdges, withHandles, this.appearance(), labelText, withShadow, label, outline, styleFor(true), this.style(), this.selectedIndex(), type(), this.thickness);
    }

    private Vector33 getCorner(int index) {
        if(this.localFrame == null) {
            return null;
        } else if(index == 0) {
            return this.localFrame.toWorld(-0.5D * this.width, -0.5D * this.height, 0.0D);
        } else if(index == 1) {
            return this.localFrame.toWorld(0.5D * this.width, -0.5D * this.height, 0.0D);
        } else if(index == 2) {
            return this.localFrame.toWorld(0.5D * this.width, 0.5D * this.height, 0.0D);
        } else if(index == 3) {
            return this.localFrame.toWorld(-0.5D * this.width, 0.5D * this.height, 0.0D);
        } else {
            return null;
        }
    }

    @Override
    public void paint(CaptureArea area, Graphics2D graphics) {
        this.paintBackground(area, graphics);
        App app = App.instance();
        Color vertexColor = CaptureArea.colorFor(SelectionState.SELECTED_VERTEX, "", this.style(), null, area);
        FilterState filter = FilterState.current();
        List screenPoints = this.displayPoints(this.points);
        if(!CollectionUtils.isEmpty(screenPoints) && this.referenceFrame != null) {
            EnvironmentInfo environment = new EnvironmentInfo(area);
            int mode = environment.mode;
            if(environment.isActive()) {

                for (int i = 0; i < screenPoints.size(); ++i) {
                    int size = i != this.selectedIndex()?6:12;
                    Composite composite = i != this.selectedIndex()?AppearanceFactory.regular:AppearanceFactory.highlighted;
                    IconLoader2.drawPoint((Vector33)screenPoints.get(i), size, area, graphics, this.style(), vertexColor, true, true, composite);
                }

                switch(mode) {
                    case 1:
                        if(!filter.simplified) {
                            if(STRINGS[27].equals(this.type())) {
                                IconLoader2.drawLine((Vector33) screenPoints.get(0), (Vector33) screenPoints.get(1), 0.01D, Color.white, area, graphics);
                            } else {

                                for (int i = 0; i < screenPoints.size(); ++i) {
                                    if (i < screenPoints.size() - 1 || screenPoints.size() == 4) {
                                        IconLoader2.drawLine((Vector33) screenPoints.get(i), (Vector33) screenPoints.get((i + 1) % this.points.size()), 0.01D, Color.white, area, graphics);
                                    }
                                }
                            }

                            if (hoverIndex() != -1) {
                                IconLoader2.drawMarker(vertexAt(this.hoverIndex()), null, app.displaySettings(), this.colorOf(SelectionState.SELECTED), area, graphics);
                            }

                            if (this.referenceFrame != null && ItemAttributes.showGuides) {

                                for (int i = 0; i < this.points.size(); ++i) {
                                    if (!STRINGS[16].equals(this.type()) || i == 0 || i == 1) {
                                        Vector33 corner = this.getCorner(i);
                                        Point3 reference = this.corners.get(i);
                                        Vector33 local = this.referenceFrame.toLocal(corner);
                                        Vector33 projected = this.referenceFrame.toWorld(local.x, local.y, 0.0D);
                                        this.drawGuide(new Point3(projected), reference, this.referenceFrame, area, graphics, Color.cyan);
                                    }
                                }

                                if (this.corners != null && this.placed && this.points.size() > 2 && !STRINGS[16].equals(this.type())) {
                                    Point3 center = DistanceCalculator.midpoint(this.points.get(0), this.points.get(2));
                                    Point3 referenceCenter = DistanceCalculator.midpoint(this.corners.get(0), this.corners.get(2));
                                    Vector33 local = this.referenceFrame.toLocal(new Vector33(center));
                                    Vector33 projected = this.referenceFrame.toWorld(local.x, local.y, 0.0D);
                                    this.drawGuide(new Point3(projected), referenceCenter, this.referenceFrame, area, graphics, Color.cyan);
                                }
                            }
                        }

                        this.paintForeground(area, graphics);
                        return;
                    case 2:
                        if(!filter.simplified) {
                            if(this.referenceFrame != null && ItemAttributes.showGuides) {
                                PointIndex box = PointIndex.of(this.localFrame, this.referenceFrame, this.width, this.height);
                                if(PointIndex.isValid(box)) {
                                    double minX = box.min().x;
                                    double minY = box.min().y;
                                    double minZ = box.min().z;
                                    double maxX = box.max().x;
                                    double maxY = box.max().y;
                                    double maxZ = box.max().z;
                                    if(!STRINGS[16].equals(this.type())) {
                                        Vector33 bottom1 = this.referenceFrame.toWorld(minX, minY, minZ);
                                        Vector33 top1 = this.referenceFrame.toWorld(minX, minY, maxZ);
                                        this.drawGuide(new Point3(bottom1), new Point3(top1), this.referenceFrame, area, graphics, Color.cyan);
                                        Vector33 bottom2 = this.referenceFrame.toWorld(minX, maxY, minZ);
                                        Vector33 top2 = this.referenceFrame.toWorld(minX, maxY, maxZ);
                                        this.drawGuide(new Point3(bottom2), new Point3(top2), this.referenceFrame, area, graphics, Color.cyan);
                                        Vector33 bottom3 = this.referenceFrame.toWorld(maxX, maxY, minZ);
                                        Vector33 top3 = this.referenceFrame.toWorld(maxX, maxY, maxZ);
                                        this.drawGuide(new Point3(bottom3), new Point3(top3), this.referenceFrame, area, graphics, Color.cyan);
                                        Vector33 bottom4 = this.referenceFrame.toWorld(maxX, minY, minZ);
                                        Vector33 top4 = this.referenceFrame.toWorld(maxX, minY, maxZ);
                                        this.drawGuide(new Point3(bottom4), new Point3(top4), this.referenceFrame, area, graphics, Color.cyan);
                                    } else {
                                        Vector33 bottom1 = this.referenceFrame.toWorld(minX, minY, minZ);
                                        Vector33 top1 = this.referenceFrame.toWorld(minX, minY, maxZ);
                                        this.drawGuide(new Point3(bottom1), new Point3(top1), this.referenceFrame, area, graphics, Color.cyan);
                                        Vector33 bottom2 = this.referenceFrame.toWorld(maxX, maxY, minZ);
                                        Vector33 top2 = this.referenceFrame.toWorld(maxX, maxY, maxZ);
                                        this.drawGuide(new Point3(bottom2), new Point3(top2), this.referenceFrame, area, graphics, Color.cyan);
                                    }
                                }
                            }
                        }

                        this.paintForeground(area, graphics);
                        return;
                    default:
                        this.paintForeground(area, graphics);
                        return;
                }
            }

            if(this.isSelected() && this.selectionCount() > 1) {

                for (int i = 0; i < screenPoints.size(); ++i) {
                    int size = i != this.selectedIndex()?6:12;
                    Composite composite = i != this.selectedIndex()?AppearanceFactory.regular:AppearanceFactory.highlighted;
                    IconLoader2.drawPoint((Vector33)screenPoints.get(i), size, area, graphics, this.style(), vertexColor, true, true, composite);
                    if(!filter.simplified && (i < screenPoints.size() - 1 || screenPoints.size() == 4)) {
                        IconLoader2.drawLine((Vector33)screenPoints.get(i), (Vector33)screenPoints.get((i + 1) % this.points.size()), 0.01D, Color.white, area, graphics);
                    }
                }

                if(!filter.simplified) {
                    if(this.hoverIndex() != -1) {
                        IconLoader2.drawMarker(vertexAt(this.hoverIndex()), null, app.displaySettings(), this.colorOf(SelectionState.SELECTED), area, graphics);
                    }
                }
            }

            this.paintForeground(area, graphics);
        } else {
            this.paintForeground(area, graphics);
        }
    }
    
    @Override
    public List<String> saveProperties() {
        List properties = super.saveProperties();
        int currentThickness = this.thickness;
        properties.add(STRINGS[55] + currentThickness);
        String autoSizeText = this.autoSized?"":"";
        properties.add(STRINGS[77] + autoSizeText);
        return properties;
    }
    
    @Override
    public void loadProperties(List<String> lines, PictureStore store) {
        super.loadProperties(lines, store);
        this.autoSized = true;
        Iterator iterator = lines.iterator();

        while(iterator.hasNext()) {
            String line = (String)iterator.next();
            String[] parts = line.split(STRINGS[37]);
            String key = parts[0];
            String value;
            if(parts.length == 2) {
                value = parts[1];
            } else {
                value = "";
            }

            String keyText = key;
            byte which = -1;
            switch(keyText.hashCode()) {
                case -1852620283:
                    if(keyText.equals(STRINGS[63])) {
                        which = 1;
                    }
                    break;
                case 520412328:
                    if(keyText.equals(STRINGS[56])) {
                        which = 0;
                    }
            }

            switch(which) {
                case 0:
                    if(value.trim().equals("")) {
                        this.autoSized = true;
                    } else {
                        this.autoSized = false;
                    }

                    this.thickness = Integer.parseInt(value.trim());
                    break;
                case 1:
                    this.thickness = Integer.parseInt(value.trim());

            }
        }

        this.load((Reporter)null);
        this.rebuild();
        this.refreshSource();
    }
    
    @Override
    public int classId() {
        return 3501;
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        return this.placed? super.distanceTo(x, y, z):(this.plane != null && this.plane.isUsable()?this.plane.distanceFrom(x, y, z):Double.POSITIVE_INFINITY);
    }

    @Override
    public PointIndex bounds() {
        return this.placed && !CollectionUtils.isEmpty(this.points)? BoundsBuilder.fromPoints(this.points):BoundsBuilder.fromPoints(this.corners);
    }

    @Override
    public List<Vector33> snapPoints(Vector33 position) {
        if(this.placed) {
            return super.snapPoints(position);
        } else {
            ArrayList result = new ArrayList();
            Iterator iterator = this.corners.iterator();

            while(iterator.hasNext()) {
                Point3 corner = (Point3)iterator.next();
                result.add(new Vector33(corner));
            }

            return result;
        }
    }

    @Override
    public boolean intersects(PointIndex box) {
        Containment containment = this.containment(box);
        return containment != Containment.INCLUDED && containment != Containment.PARTIALLY? false:true;
    }

    @Override
    public Containment containment(PointIndex box) {
        if(this.placed) {
            return super.containment(box);
        } else if(this.plane != null && this.plane.isUsable()) {
            Containment containment = box.classify(this.plane, this.cornerIndices, null);
            return containment != Containment.INCLUDED && containment != Containment.PARTIALLY?Containment.EXCLUDED:Containment.PARTIALLY;
        } else {
            return Containment.EXCLUDED;
        }
    }

    @Override
    public String displayName() {
        return CollectionUtils.isEmpty(this.names)?(this.name != null?this.name:""):(String)this.names.get(0);
    }

    @Override
    public int checkSettings() {
        int id = this.validate(EpisodeInfo.lookup(STRINGS[73]));
        if(id != 1) {
            return id;
        }
        id = this.validate(EpisodeInfo.lookup(STRINGS[33]));
        if(id != 1) {
            return id;
        }
        id = this.validate(EpisodeInfo.lookup(STRINGS[64]));
        if(id != 1) {
            return id;
        }
        id = this.validate(EpisodeInfo.lookup(STRINGS[14]));
        if(id != 1) {
            return id;
        }
        id = this.validate(EpisodeInfo.lookup(STRINGS[94]));
        if(id != 1) {
            return id;
        }
        id = this.validate(EpisodeInfo.lookup(STRINGS[83]));
        if(id != 1) {
            return id;
        }
        id = this.validate(EpisodeInfo.lookup(STRINGS[101]));
        if(id != 1) {
            return id;
        }
        id = this.validate(EpisodeInfo.lookup(STRINGS[74]));
        if(id != 1) {
            return id;
        }
        id = this.validate(EpisodeInfo.lookup(STRINGS[66]));
        if(id != 1) {
            return id;
        }
        id = this.validate(EpisodeInfo.lookup(STRINGS[4]));
        if(id != 1) {
            return id;
        }
        return 1;
    }
   
    @Override
    @Nullable
    public String typeKey() {
        String currentType = this.type();
        byte which = -1;
        switch(currentType.hashCode()) {
            case 2507666:
                if(currentType.equals(STRINGS[16])) {
                    which = 0;
                }
                break;
            case 93087508:
                if(currentType.equals(STRINGS[75])) {
                    which = 1;
                }
        }

        switch(which) {
            case 0:
                return STRINGS[89];
            case 1:
                return STRINGS[34];
            default:
                return super.typeKey();
        }
    }

    @Override
    @Nullable
    public String typeLabel() {
        String currentType = this.type();
        byte which = -1;
        switch(currentType.hashCode()) {
            case 2507666:
                if(currentType.equals(STRINGS[16])) {
                    which = 0;
                }
                break;
            case 93087508:
                if(currentType.equals(STRINGS[39])) {
                    which = 1;
                }
        }

        switch(which) {
            case 0:
                return Messages.format(STRINGS[53], new Object[0]);
            case 1:
                return Messages.format(STRINGS[47], new Object[0]);
            default:
                return Messages.format(STRINGS[38], new Object[0]);
        }
    }
    
    @Override
    public CompletionCallback editorSettings(String key, CompletionCallback settings) {

        final CompletionCallback result = super.editorSettings(key, settings);
        LabelSettings properties = (LabelSettings)result.get(STRINGS[42]);
        if(this.type().equals(STRINGS[16])) {
            properties.setScaleX(ItemAttributes.stripScaleX);
            properties.setScaleY(ItemAttributes.stripScaleY);
            properties.setOffsetX(ItemAttributes.stripOffsetX);
            properties.setOffsetY(ItemAttributes.stripOffsetY);
            properties.fixedSize = true;
            properties.resizable = false;
            properties.handleCount = 2;
            properties.quality = FilterQuality.STANDARD;
            properties.centered = true;
            properties.shadow = this.usesDefaults()?ItemAttributes.stripShadow:false;
            properties.border = ItemAttributes.stripBorder;
            properties.fill = ItemAttributes.stripFill;
            properties.line = ItemAttributes.stripLine;
        } else {
            properties.setOffsetX(ItemAttributes.panelOffsetX);
            properties.setOffsetY(ItemAttributes.panelOffsetY);
            properties.setScaleX(ItemAttributes.panelScaleX);
            properties.setScaleY(ItemAttributes.panelScaleY);
            boolean fitted = false;
            String group = (String)this.property(STRINGS[104]);
            if(group != null) {
                List items = ItemAttributes.groupItems(group);
                if(items != null) {
                    boolean allMatch = true;
                    PointIndex box = new PointIndex();
                    Iterator iterator = items.iterator();

                    while(true) {
                        while(iterator.hasNext()) {
                            Item2 item = (Item2)iterator.next();
                            if(item instanceof QuadPanel && (item == this || ((QuadPanel)item).getReferenceFrame().isCoplanar(this.referenceFrame, ItemAttributes.frameTolerance, 0.05D))) {
                                Iterator cornerIterator = ((QuadPanel)item).referenceCorners().iterator();

                                while(cornerIterator.hasNext()) {
                                    Point3 corner = (Point3)cornerIterator.next();
                                    box.include(this.referenceFrame.toLocalPoint(corner));
                                }
                            } else {
                                allMatch = false;
                                break;
                            }
                        }

                        if(allMatch && box.notEmpty()) {
                            fitted = true;
                        }
                        break;
                    }

                    if(fitted) {
                        double boxWidth = 2.0D * box.halfWidth();
                        double boxHeight = 2.0D * box.halfHeight();
                        properties.setScaleX(Math.max(boxWidth / this.width, ItemAttributes.panelScaleX));
                        properties.setScaleY(Math.max(boxHeight / this.height, ItemAttributes.panelScaleY));
                    }
                }
            }

            properties.rotation = 0.0D;
            properties.fixedSize = false;
            properties.resizable = true;
            properties.handleCount = 3;
            properties.quality = FilterQuality.STANDARD;
            properties.shadow = this.usesDefaults()?ItemAttributes.panelShadow:false;
            properties.border = ItemAttributes.panelBorder;
            properties.fill = ItemAttributes.panelFill;
            properties.line = ItemAttributes.panelLine;
        }

        return result;
    }
    
    @Override
    public boolean resetFit() {
        this.fitTo(this.imageFrame(), this.nominalWidth(), this.nominalHeight());
        return true;
    }
    
    @Override
    public int hitVertex(int x, int y, CaptureArea area, Vector33 position, double tolerance) {
        return CollectionUtils.isEmpty(this.points)?-1:HitTester.pickVertex(x, y, this.displayPoints(this.points), null, true, area, tolerance);
    }

    @Override
    public int hitEdge(int x, int y, CaptureArea area, Vector33 position, double tolerance) {
        return CollectionUtils.isEmpty(this.points)?-1:HitTester.pickEdge(x, y, this.displayPoints(this.points), null, area, tolerance);
    }
    
    @Override
    public CompletionCallback exportData() {
        CompletionCallback result = super.exportData();
        if(this.points == null) {
            return result;
        } else {
            ArrayList exported = new ArrayList();

            for(int i = 0; i < this.points.size(); ++i) {
                exported.add(new Point3(this.pointAt(i)));
            }

            result.put(STRINGS[23], exported);
            return result;
        }
    }
    
    @Override
    public void importData(PropertyBag bag, Matrix matrix) {
        List transformed = PanelSupport.transform((List)bag.get(STRINGS[76]), matrix);
        if(transformed != null) {
            this.points = transformed;
            this.invalidate();
            this.rebuild();
            this.notifyMoved();
        }
    }
    
    @Override
    public void write(@NonNull OutputRecord format) {
        super.write(format);
        
        try {
            int currentThickness = this.thickness;
            format.output().writeInt(currentThickness);
            boolean currentAutoSized = this.autoSized;
            format.output().writeBoolean(currentAutoSized);

        } catch (Exception e) {
            Log2.LOG.error(Log2.stackTrace(e));
        }
    }

    @Override
    public boolean read(DataInputStream stream, String version, String source) {
        super.read(stream, version, source);
        if(version == null) {
            version = STRINGS[91];
        }

        version.trim().toLowerCase();
        try {
            this.thickness = stream.readInt();
            this.autoSized = stream.readBoolean();

            this.load((Reporter)null);
            this.rebuild();
            this.refreshSource();
            return true;
        } catch (Exception e) {
            Log2.LOG.debug(Log2.stackTrace(e));
            return false;
        }
    }

    @Override
    public Map<SettingItem, String> propertyLabels() {
        Map labels = super.propertyLabels();
        labels.put(DimensionKey.CENTER_X, STRINGS[78]);
        labels.put(DimensionKey.CENTER_Y, STRINGS[79]);
        labels.put(DimensionKey.CENTER_Z, STRINGS[92]);
        labels.put(GeometryKey.DIR_X_X, STRINGS[43]);
        labels.put(GeometryKey.DIR_X_Y, STRINGS[12]);
        labels.put(GeometryKey.DIR_X_Z, STRINGS[109]);
        labels.put(GeometryKey.DIR_Y_X, STRINGS[44]);
        labels.put(GeometryKey.DIR_Y_Y, STRINGS[10]);
        labels.put(GeometryKey.DIR_Y_Z, STRINGS[57]);
        labels.put(GeometryKey.DIR_Z_X, STRINGS[0]);
        labels.put(GeometryKey.DIR_Z_Y, STRINGS[60]);
        labels.put(GeometryKey.DIR_Z_Z, STRINGS[22]);
        labels.put(GeometryKey.WIDTH, STRINGS[65]);
        labels.put(GeometryKey.DEPTH, STRINGS[8]);
        labels.put(GeometryKey.HEIGHT, STRINGS[90]);
        return labels;
    }

    @Override
    public Map<SettingItem, String> propertyValues() {
        Map values = super.propertyValues();
        CoordinateFrame itemFrame = this.frameAt(1);
        if(itemFrame != null) {
            Point3 center = itemFrame.center();
            AppContext2 context = this.context();
            DisplaySettings settings = App.instance().displaySettings();
            Vector33 displayCenter = Anchor.toDisplay(center.toVector(), context, settings);
            Attitude axisX = itemFrame.xAxis();
            Attitude axisY = itemFrame.yAxis();
            Attitude axisZ = itemFrame.zAxis();
            Vector3 dirX = Anchor.toDisplayDirection(axisX.toVector3(), context, settings);
            Vector3 dirY = Anchor.toDisplayDirection(axisY.toVector3(), context, settings);
            Vector3 dirZ = Anchor.toDisplayDirection(axisZ.toVector3(), context, settings);
            ReportExporter.put(DimensionKey.CENTER_X, Double.valueOf(displayCenter.x), values);
            ReportExporter.put(DimensionKey.CENTER_Y, Double.valueOf(displayCenter.y), values);
            ReportExporter.put(DimensionKey.CENTER_Z, Double.valueOf(displayCenter.z), values);
            ReportExporter.put(GeometryKey.DIR_X_X, Double.valueOf(dirX.x), values);
            ReportExporter.put(GeometryKey.DIR_X_Y, Double.valueOf(dirX.y), values);
            ReportExporter.put(GeometryKey.DIR_X_Z, Double.valueOf(dirX.z), values);
            ReportExporter.put(GeometryKey.DIR_Y_X, Double.valueOf(dirY.x), values);
            ReportExporter.put(GeometryKey.DIR_Y_Y, Double.valueOf(dirY.y), values);
            ReportExporter.put(GeometryKey.DIR_Y_Z, Double.valueOf(dirY.z), values);
            ReportExporter.put(GeometryKey.DIR_Z_X, Double.valueOf(dirZ.x), values);
            ReportExporter.put(GeometryKey.DIR_Z_Y, Double.valueOf(dirZ.y), values);
            ReportExporter.put(GeometryKey.DIR_Z_Z, Double.valueOf(dirZ.z), values);
            ReportExporter.put(GeometryKey.WIDTH, Double.valueOf(this.width), values);
            ReportExporter.put(GeometryKey.HEIGHT, Double.valueOf(this.height), values);
            ReportExporter.put(GeometryKey.DEPTH, Double.valueOf(this.depth), values);
        }

        return values;
    }

    @Override
    public boolean fitToImage() {
        String itemType = this.type();
        if(!STRINGS[75].equals(itemType) && !STRINGS[16].equals(itemType)) {
            return false;
        } else if(!this.hasImage()) {
            return false;
        } else if(this.localFrame == null) {
            return false;
        } else {
            EpisodeInfoHolder episode = this.episode();
            if(episode == null) {
                return false;
            } else {
                CoordinateFrame imageFrame = this.imageFrame();

                BufferedImage image = this.picture(0).image();
                if(image == null) {
                    return false;
                } else {
                    int imageWidth = image.getWidth();
                    if(!matchImage(image, episode.size / imageWidth, imageFrame, this.localFrame, this.points, this.width, this.height, itemType)) {
                        return false;
                    } else {

                        if (this.sourcePoints != null && this.sourceAttributes != null){
                            if(this.sourceState() == 1){
                                Vector33 orig = this.localFrame.origin();
                                Vector3 dirX = this.localFrame.getAxis();
                                Vector3 dirY = imageFrame.getAxis();
                                List<Point3> newCorners = new ArrayList<>();
                                for (Vector33 corner : this.sourcePoints){
                                    newCorners.add(new Point3(corner));
                                }
                                PanelSupport.fitCorners(dirX, orig, dirY, newCorners, edgeLengthA, edgeLengthB, 0.0);
                                sourcePoints.clear();
                                for (Point3 corner : newCorners){
                                    sourcePoints.add(new Vector33(corner));
                                }
                                double precision = 1000.0;

                                String newValue = "";
                                for (Vector33 corner : sourcePoints){
                                    double valueX = Math.round(corner.x * precision)/precision;
                                    double valueY = Math.round(corner.y * precision)/precision;
                                    double valueZ = Math.round(corner.z * precision)/precision;
                                    String value = -valueX
                                            + " " + valueZ
                                            + " " + valueY;
                                    if(newValue.equals("")){
                                        newValue = value;
                                    }else{
                                        newValue = newValue + " " + value;
                                    }
                                }
                                sourceAttributes.put(STRINGS[49], newValue);
                                refreshSource();
                            }
                        }

                        this.invalidate();
                        this.rebuild();
                        return true;
                    }
                }
            }
        }
    }

    @Override
    @Deprecated
    public String variant() {
        String result = this.type();
        if(STRINGS[16].equals(result) && ItemAttributes.pairedItem(this) != null) {
            result = STRINGS[15];
        }

        return result;
    }

    @Override
    public String sizeCode() {
        String currentVariant = this.variant();
        byte which = -1;
        switch(currentVariant.hashCode()) {
            case 933019634:
                if(currentVariant.equals(STRINGS[106])) {
                    which = 2;
                }
                break;
            case 2507666:
                if(currentVariant.equals(STRINGS[16])) {
                    which = 0;
                }
                break;
            case 93087508:
                if(currentVariant.equals(STRINGS[75])) {
                    which = 1;
                }
        }

        String code;
        switch(which) {
            case 0:
                return STRINGS[45];
            case 1:
                code = "";
                if(this.width == this.height) {
                    String largest = String.valueOf((int)Math.max(this.width * 1000.0D, this.height * 1000.0D));
                    code = code + largest;
                } else {
                    String smallest = String.valueOf((int)Math.min(this.width * 1000.0D, this.height * 1000.0D));
                    code = STRINGS[40] + smallest;
                }

                return code;
            case 2:
                return STRINGS[59];
            default:
                return "";
        }
    }
    
    @Override
    public Stream<SettingItem> settingKeys() {
        return Stream.concat(super.settingKeys(), Stream.of(GeometryKey.values()));
    }
    
    @Override
    public Object getSetting(SettingItem setting) {
        GeometryKey geometryKey = setting.unwrap(GeometryKey.class);
        if(geometryKey == null) {
            return super.getSetting(setting);
        } else {
            Log2.LOG.error(STRINGS[98] + this.getClass()
                    .getSimpleName() + STRINGS[105] + setting + "");
            return null;
        }
    }
    
    @Override
    public boolean setSetting(SettingItem setting, Object value, boolean notify) {
        GeometryKey geometryKey = setting.unwrap(GeometryKey.class);
        if(geometryKey == null) {
            return super.setSetting(setting, value, notify);
        } else {
            Log2.LOG.error(STRINGS[18] + this.getClass()
                    .getSimpleName() + STRINGS[87] + setting + "");
            return false;
        }
    }
    
    @Override
    public List<Pair<String, String>> reportRows(String section) {
        ArrayList rows = new ArrayList();
        rows.add(new Pair(STRINGS[51], this.reportName()));
        List keys = new ArrayList<>();
        keys.add(STRINGS[29]);
        keys.add(STRINGS[107]);
        Iterator iterator = keys.iterator();

        while(iterator.hasNext()) {
            String attributeKey = (String)iterator.next();
            String attributeValue = this.attribute(attributeKey);
            if(attributeValue == null) {
                attributeValue = "";
            }

            rows.add(new Pair(attributeKey, attributeValue));
        }

        rows.add(new Pair(STRINGS[28], this.reportGroup()));
        rows.add(new Pair(STRINGS[88], this.reportLevel()));
        String sizeText = "";
        String currentType = this.type();
        byte which = -1;
        switch(currentType.hashCode()) {
            case 2507666:
                if(currentType.equals(STRINGS[16])) {
                    which = 0;
                }
                break;
            case 93087508:
                if(currentType.equals(STRINGS[75])) {
                    which = 1;
                }
        }

        switch(which) {
            case 0:
                sizeText = sizeText + (int)(1000.0D * this.width) + "" + (int)(1000.0D * this.height) + "" + (int)(1000.0D * this.extent);
                break;
            case 1:
                sizeText = sizeText + (int)(1000.0D * this.width) + "" + (int)(1000.0D * this.height);
        }

        rows.add(new Pair(STRINGS[31], sizeText));
        rows.add(new Pair(STRINGS[1], this.formatSetting(STRINGS[99])));
        currentType = this.type();
        which = -1;
        switch(currentType.hashCode()) {
            case 2507666:
                if(currentType.equals(STRINGS[16])) {
                    which = 0;
                }
                break;
            case 93087508:
                if(currentType.equals(STRINGS[75])) {
                    which = 1;
                }
        }

        switch(which) {
            case 0:
                rows.add(new Pair(STRINGS[96], this.formatSetting(STRINGS[21])));
                rows.add(new Pair(STRINGS[50], this.formatSetting(STRINGS[25])));
                rows.add(new Pair(STRINGS[17], this.formatSetting(STRINGS[46])));
                rows.add(new Pair(STRINGS[97], this.formatSetting(STRINGS[81])));
                rows.add(new Pair(STRINGS[9], this.formatSetting(STRINGS[52])));
                rows.add(new Pair(STRINGS[71], this.formatSetting(STRINGS[3])));
                rows.add(new Pair(STRINGS[41], this.formatSetting(STRINGS[86])));
                rows.add(new Pair(STRINGS[69], this.formatSetting(STRINGS[102])));
                rows.add(new Pair(STRINGS[67], this.formatSetting(STRINGS[24])));
                rows.add(new Pair(STRINGS[48], this.formatSetting(STRINGS[70])));
                rows.add(new Pair(STRINGS[11], this.formatSetting(STRINGS[20])));
                rows.add(new Pair(STRINGS[103], this.formatSetting(STRINGS[30])));
                rows.add(new Pair(STRINGS[6], this.formatSetting(STRINGS[82])));
                return rows;
            case 1:
                rows.add(new Pair(STRINGS[68], this.formatSetting(STRINGS[62])));
                rows.add(new Pair(STRINGS[85], this.formatSetting(STRINGS[13])));
                rows.add(new Pair(STRINGS[26], this.formatSetting(STRINGS[5])));
                rows.add(new Pair(STRINGS[19], this.formatSetting(STRINGS[2])));
                rows.add(new Pair(STRINGS[95], this.formatSetting(STRINGS[54])));
                rows.add(new Pair(STRINGS[100], this.formatSetting(STRINGS[93])));
                rows.add(new Pair(STRINGS[84], this.formatSetting(STRINGS[108])));
                rows.add(new Pair(STRINGS[72], this.formatSetting(STRINGS[58])));
                rows.add(new Pair(STRINGS[7], this.formatSetting(STRINGS[80])));
                return rows;
            default:
                return rows;
        }
    }
}
