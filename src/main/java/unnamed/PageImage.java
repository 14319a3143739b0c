package unnamed;

import Config2.Coordinate;
import Config2.Matrix;
import Config2.Point32;
import Config2.Quad;
import Config2.Range;
import Config2.Transform;
import Config2.Vector2f;
import Config2.VectorF;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PageImage {
    // region Fields
    private final static String keyA, keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ, keyK, keyL, keyM, keyN;
    public final static String attrO, attrP, attrQ, attrR, attrS;
    public static final int PREVIEW_SIZE = 512;
    public static final float PREVIEW_SCALE = (float) PREVIEW_SIZE / 10.0f;
    private static final double MIN_ZOOM = 0.0, MAX_ZOOM = 5.0;
    private boolean enabled = true;
    private boolean ready = true;
    private String name = null, label = null, baseName = "";
    @Nullable private Matrix pageTransform = null;
    @Nullable private Matrix inverseTransform = null;
    @Nullable private Path filePath = null;
    @Nullable private String altName = null;
    @Deprecated private @Nullable Vector2f rotation = null;
    @Deprecated private double scale = 1;
    @Deprecated private VectorF offset = new VectorF(0, 0);
    private @NonNull CoordSet primaryCoords = new CoordSet();
    private @NonNull CoordSet secondaryCoords = new CoordSet();
    private double resolution;
    private Extent extent;
    private boolean hasExtent = false;
    private int pageIndex = 0;
    private @NonNull ItemState status = ItemState.UNCONVERTED;
    private static String defaultName;
    private static final String[] strTable;
    // endregion

    static {
        String[] table = new String[51];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        setDefaultName(null);
        int pos = -1;
        int key = 14;
        boolean lastBlock = false;
        // Each part is XOR-ed with the block key and a repeating 7-step mask;
        // the char after a part gives the length of the next one.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 12;
                        break;
                    case 3:
                        mask = 82;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock)
                break;
            packed = "";
            packedLength = "".length();
            partLength = '\f';
            pos = -1;
            key = 44;
            lastBlock = true;
        }
        strTable = table;
        keyF = table[32];
        attrQ = table[2];
        attrS = table[25];
        keyE = table[13];
        keyG = table[5];
        keyN = table[26];
        keyM = table[35];
        keyA = table[27];
        keyD = table[22];
        keyJ = table[41];
        keyL = table[15];
        attrO = table[34];
        keyH = table[36];
        keyK = table[38];
        keyB = table[12];
        keyI = table[1];
        keyC = table[40];
        attrP = table[11];
        attrR = table[48];
    }

    public void setStatus(ItemState status) { this.status = status; }

    public ItemState getStatus() { return status; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setAltName(String s) { altName = s; }

    public boolean isReady() { return ready; }

    public boolean needsConversion() {
        return !isReady() || (getStatus() == ItemState.UNCONVERTED);
    }

    public boolean isRawLocal() { return getStatus() == ItemState.LOC_RAW; }

    public boolean isPublished() { return getStatus() == ItemState.PUBLISHED; }

    public double getScale() { return matrixScale(pageTransform); }

    public double getPreviewWidth() { return PREVIEW_SCALE; }

    public double getPreviewHeight() { return PREVIEW_SCALE; }

    public Coordinate getPrimaryPoint1() { return primaryCoords.point1; }

    public VectorF getPrimarySize1() { return primaryCoords.size1; }

    public Coordinate getPrimaryPoint2() { return primaryCoords.point2; }

    public VectorF getPrimarySize2() { return primaryCoords.size2; }

    public Coordinate getSecondaryPoint1() { return secondaryCoords.point1; }

    public Coordinate getSecondaryPoint2() { return secondaryCoords.point2; }

    public VectorF getSecondarySize1() { return secondaryCoords.size1; }

    public VectorF getSecondarySize2() { return secondaryCoords.size2; }

    public void setSecondaryPoint1(Coordinate coordinate) { secondaryCoords.setPoint1(coordinate); }

    public void setSecondaryPoint2(Coordinate coordinate) { secondaryCoords.setPoint2(coordinate); }

    public void setSecondarySize1(VectorF vectorF) { secondaryCoords.setSize1(vectorF); }

    public void setSecondarySize2(VectorF vectorF) { secondaryCoords.setSize2(vectorF); }

    public boolean hasFile() { return (filePath != null); }

    public String getName() { return name; }

    public String getLabel() { return label; }

    public String getAltName() { return altName; }

    public void setFilePath(Path newPath) { setFilePath(newPath, null); }

    public void setFilePath(Path newPath, @Nullable Photo photo) {
        setFilePath(newPath, photo, false);
    }

    public void setFilePath(Path newPath, @Nullable Photo photo, boolean alwaysLoad) {
        filePath = newPath;
        if (alwaysLoad)
            loadSize(photo);
    }

    public Path getFilePath() { return filePath; }

    @Nullable
    public Path resolvePath(@Nullable Photo photo) {
        switch (status) {
            case UNCONVERTED:
                return getFilePath();
            case LOC_RAW:
            case PUBLISHED:
                return photo == null ? null : photo.resolve(getFilePath(), status);
            default:
                return null;
        }
    }

    @Nullable
    public String getFileName() {
        return hasFile() ? filePath.getFileName().toString() : null;
    }

    @Nullable
    public String getBaseName2() {
        return hasFile() ? AppPaths.removeSuffix(filePath.getFileName().toString(), strTable[42]) : null;
    }

    public PageImage() {
        enabled = true;
        ready = true;
        name = null;
        label = null;
        baseName = "";
        pageTransform = null;
        inverseTransform = null;
        filePath = null;
        altName = null;
        rotation = null;
        scale = 1;
        offset = new VectorF(0, 0);
        primaryCoords = new CoordSet();
        secondaryCoords = new CoordSet();
        hasExtent = false;
        pageIndex = 0;
        status = ItemState.UNCONVERTED;
        name = "";
        label = strTable[25];
        rotation = new Vector2f(1, 0);
        pageIndex = 0;
        hasExtent = false;
        this.extent = new Extent(MIN_ZOOM, PageImage.MAX_ZOOM);
        resolution = extent.getWidth();
        applyDefaultSize();
        if (AccessToken.current() != null)
            setDefaultName("");
    }

    private boolean applyDefaultSize() {
        return applySize(PREVIEW_SIZE, PREVIEW_SIZE);
    }

    public boolean loadSize(@Nullable Photo photo) {
        if (photo == null)
            return false;
        Path path = resolvePath(photo);
        if (CollectionUtils.isNull(path))
            return false;
        Dimension size = ImageLoader.readSize(path.toFile());
        return size != null ? applySize(size.width, size.height) :
                applyDefaultSize();
    }

    private boolean applySize(int width, int height) {
        if (width <= 0 || height <= 0) {
            AppLog.logger.error(String.format(strTable[9], width, height));
            return false;
        }
        final float scaleDown = 10f;
        final float halfW = (float) width / scaleDown;
        final float halfH = (float) height / scaleDown;
        primaryCoords.size1 = new VectorF(0, 0);
        primaryCoords.point1 = new Coordinate(0, (float) resolution, 0);
        primaryCoords.size2 = new VectorF(width - 1.0f, height - 1.0f);
        primaryCoords.point2 = new Coordinate(-halfW, (float) resolution, -halfH);
        updateMatrix(true);
        return true;
    }

    public PageImage(PageImage source) { copyFrom(source); }

    public static PageImage copyOf(PageImage source) {
        PageImage out = new PageImage();
        out.copyFrom(source);
        return out;
    }

    public void copyFrom(PageImage source) {
        name = source.name;
        label = source.label;
        filePath = source.filePath;
        altName = source.altName;
        rotation = new Vector2f(source.rotation);
        offset = new VectorF(source.offset);
        primaryCoords = new CoordSet(source.primaryCoords);
        secondaryCoords = new CoordSet(source.secondaryCoords);
        extent = new Extent(source.extent);
        enabled = source.enabled;
        ready = source.ready;
        scale = source.scale;
        resolution = source.resolution;
        pageIndex = source.pageIndex;
        hasExtent = source.hasExtent;
        status = source.status;
    }

    public boolean hasExtentValue() { return hasExtent; }

    public Extent getExtent() { return extent; }

    public int getIndex() { return pageIndex; }

    private String[] splitValues(String line) {
        String s = line.trim();
        String current = getDefaultName();
        s = s.replaceAll("", "");
        if (current != null)
            s = s.replaceAll(strTable[50], " ");
        while (s.contains(strTable[44]))
            s = s.replaceAll(strTable[50], " ");
        if (s.contains("\t")) {
            String[] parts = s.split("\t");
            if (current == null)
                return parts;
        }
        return s.split(" ");
    }

    public void readXml(Element imageNode) {
        name = NodeParser.getAttribute(imageNode, strTable[35]);
        label = NodeParser.getAttribute(imageNode, strTable[15]);
        pageIndex = NodeParser.getInt(imageNode, strTable[26]);
        String imgPath = NodeParser.getAttribute(imageNode, strTable[34]);
        String statusText = NodeParser.getAttribute(imageNode, strTable[11]);
        status = CollectionUtils.parseEnum(ItemState.class, statusText, ItemState.PUBLISHED);
        if (!CollectionUtils.isEmpty(imgPath))
            setFilePath(Paths.get(imgPath));
        Element fileNode = (Element) imageNode.getElementsByTagName(strTable[34]).item(0);
        if (fileNode != null)
            if (fileNode.hasAttribute(strTable[43]) &&
                    fileNode.getAttribute(strTable[4]).equals(strTable[10]))
                if (fileNode.hasAttribute(strTable[47]))
                    setBaseName(fileNode.getAttribute(strTable[0]));
        ready = false;
        ready = parseBounds(imageNode);
        if (ready)
            updateTransform();
        double widthVal = NodeParser.getDouble(imageNode, strTable[41], Double.NaN);
        if (Double.isNaN(widthVal))
            widthVal = NodeParser.getDouble(imageNode, strTable[24], Double.NaN);
        double heightVal = NodeParser.getDouble(imageNode, strTable[1], Double.NaN);
        if (Double.isNaN(heightVal))
            heightVal = NodeParser.getDouble(imageNode, strTable[37], Double.NaN);
        hasExtent = false;
        if (Double.isFinite(widthVal) && Double.isFinite(heightVal)) {
            extent = new Extent(widthVal, heightVal);
            hasExtent = true;
        }
        resolution = NodeParser.getDouble(imageNode, strTable[38], Double.NaN);
        if (Double.isNaN(resolution) && (extent != null))
            resolution = extent.getWidth();
        String nameStr = NodeParser.getAttribute(imageNode, strTable[27]);
        if (nameStr != null)
            setAltName(nameStr);
    }

    public double getZoom() { return resolution; }

    public void setZoom(double zoom) { resolution = zoom; }

    public void updateTransform() { updateMatrix(true); }

    private boolean parseBounds(Element imageNode) {
        String current = getDefaultName();
        Coordinate p1 = parsePoint(NodeParser.getAttribute(imageNode, strTable[6]));
        if (p1 == null) {
            AppLog.logger.error(strTable[7] + name + strTable[45]);
            return false;
        }
        primaryCoords.point1 = p1;
        if (current != null) {
            AppLog.logger.error(strTable[7] + name + strTable[45]);
            return false;
        }
        VectorF s1 = parseSize(NodeParser.getAttribute(imageNode, strTable[31]));
        if (s1 == null) {
            AppLog.logger.error(strTable[46] + name + strTable[16]);
            return false;
        }
        primaryCoords.size1 = s1;
        p1 = parsePoint(NodeParser.getAttribute(imageNode, strTable[49]));
        if (p1 == null) {
            AppLog.logger.error(strTable[46] + name + strTable[23]);
            return false;
        }
        primaryCoords.point2 = p1;
        s1 = parseSize(NodeParser.getAttribute(imageNode, strTable[30]));
        if (s1 == null) {
            AppLog.logger.error(strTable[46] + name + strTable[28]);
            return false;
        }
        primaryCoords.size2 = s1; return true;
    }

    private Coordinate parsePoint(String line) {
        String[] parts = line == null ? null : splitValues(line);
        if (CollectionUtils.isEmpty(parts))
            return null;
        Coordinate result = new Coordinate();
        result.x = Float.parseFloat(parts[0].trim());
        result.y = Float.parseFloat(parts[1].trim());
        if (parts.length > 2)
            result.z = Float.parseFloat(parts[2].trim());
        return ScanUtils.normalize(result);
    }

    private VectorF parseSize(String line) {
        String[] parts = line == null ? null : splitValues(line);
        if ((parts == null) || (parts.length <= 1))
            return null;
        VectorF size = new VectorF();
        size.x = Float.parseFloat(parts[0].trim());
        size.y = Float.parseFloat(parts[1].trim());
        return size;
    }

    public void writeXml(Document xml, Element node, int index) {
        if ((filePath != null) || needsConversion()) {
            Parsers.writeAttribute(xml, node, strTable[8],
                    String.valueOf(index));
            if (!CollectionUtils.isEmpty(name))
                Parsers.writeAttribute(xml, node, strTable[17], name);
            Parsers.writeAttribute(xml, node, strTable[3],
                    strTable[18]);
            Parsers.writeAttribute(xml, node, strTable[21],
                    getFilePath());
            if (status != ItemState.PUBLISHED)
                Parsers.writeAttribute(xml, node, strTable[20],
                        status.name());
            if (Double.isFinite(resolution))
                Parsers.writeAttribute(xml, node, strTable[39],
                        String.valueOf(resolution));
            if (extent != null)
                if (Double.isFinite(getExtent().getWidth()))
                    Parsers.writeAttribute(xml, node, strTable[14],
                        String.valueOf(getExtent().getWidth()));
            if (extent != null)
                if (Double.isFinite(getExtent().getHeight()))
                    Parsers.writeAttribute(xml, node, strTable[29],
                        String.valueOf(getExtent().getHeight()));
            if (altName == null) {
                String p1Str = Album.format(getPrimaryPoint1());
                Parsers.writeAttribute(xml, node, strTable[32], p1Str);
                float w1 = (float) (Math.round(getPrimarySize1().x * Math.pow(10.0, 3)) / Math.pow(10.0, 3));
                float h1 = (float) (Math.round(getPrimarySize1().y * Math.pow(10.0, 3)) / Math.pow(10.0, 3));
                String s1Str = String.valueOf((int) w1) + " " + String.valueOf((int) h1);
                Parsers.writeAttribute(xml, node, strTable[13], s1Str);
                p1Str = Album.format(getPrimaryPoint2());
                Parsers.writeAttribute(xml, node, strTable[22], p1Str);
                w1 = (float) (Math.round(getPrimarySize2().x * Math.pow(10.0, 3)) / Math.pow(10.0, 3));
                h1 = (float) (Math.round(getPrimarySize2().y * Math.pow(10.0, 3)) / Math.pow(10.0, 3));
                s1Str = String.valueOf((int) w1) + " " + String.valueOf((int) h1);
                Parsers.writeAttribute(xml, node, strTable[40], s1Str);
                xml.createElement(strTable[33]);
                Parsers.writeAttribute(xml, node, strTable[12], String.valueOf((int) offset.x) + " " + (int) offset.y);
            }
        }
        if (altName != null)
            Parsers.writeAttribute(xml, node, strTable[19], altName);
    }

    public void setBaseName(String baseName) { this.baseName = baseName; }

    public String getBaseName() { return baseName; }

    public double getRotation() {
        if (rotation.y > 0.0f)
            return Math.atan2(rotation.y, rotation.x);
        else
            return Math.atan2(-rotation.y, rotation.x);
    }

    public void clearSecondary() {
        secondaryCoords.clear();
    }

    public void applySecondary() {
        primaryCoords.copyFrom(secondaryCoords);
        clearSecondary();
        updateMatrix(true);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if ((obj == null) || (getClass() != obj.getClass())) return false;
        return sameAs((PageImage) obj);
    }

    public boolean sameAs(PageImage image) {
        if (null == image)
            return false;
        return CollectionUtils.equal(Boolean.valueOf(enabled), Boolean.valueOf(image.enabled)) &&
                CollectionUtils.equal(Boolean.valueOf(ready), Boolean.valueOf(image.ready)) &&
                CollectionUtils.equal(offset, image.offset) &&
                CollectionUtils.equal((Object) name, (Object) image.name) &&
                CollectionUtils.equal((Object) label, (Object) image.label) &&
                CollectionUtils.equal(filePath, image.filePath) &&
                CollectionUtils.equal((Object) altName, (Object) image.altName) &&
                CollectionUtils.equal(rotation, image.rotation) &&
                CollectionUtils.equal(Double.valueOf(scale), Double.valueOf(image.scale)) &&
                CollectionUtils.equal(primaryCoords, image.primaryCoords) &&
                CollectionUtils.equal(secondaryCoords, image.secondaryCoords) &&
                CollectionUtils.equal(Double.valueOf(resolution), Double.valueOf(image.resolution)) &&
                CollectionUtils.equal(extent, image.extent) &&
                CollectionUtils.equal(Integer.valueOf(pageIndex), Integer.valueOf(image.pageIndex));
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, ready, offset, name, label, filePath,
                altName, rotation, scale, primaryCoords, secondaryCoords,
                resolution, extent, pageIndex);
    }

    public Path resolveAbsolutePath(Photo photo) {
        Path path = resolvePath(photo);
        if (CollectionUtils.isNull(path))
            return null;
        if (path.isAbsolute())
            return path;
        return photo.getBaseDirectory().resolve(path);
    }

    public boolean deleteFile(Photo source) {
        if (getStatus() == ItemState.UNCONVERTED)
            return true;
        Path path = resolvePath(source);
        try {
            if (CollectionUtils.isNull(path))
                return false;
            Files.delete(path);
            return true;
        } catch (IOException e) {
            AppLog.logger.error(AppLog.stackTrace(e));
            return false;
        }
    }

    @NonNull
    public void updateMatrix(boolean forced) {
        if (forced || (pageTransform == null)) {
            pageTransform = buildMatrix(getPrimarySize1(), getPrimarySize2(),
                    getPrimaryPoint1(), getPrimaryPoint2());
            inverseTransform = Clipboard2.invert(pageTransform);
        }
    }

    @NonNull
    protected static Matrix buildMatrix(VectorF scale1, VectorF scale2, Coordinate p1, Coordinate p2) {
        Transform mat0 = new Transform();
        mat0.m00 = p1.cos();
        mat0.m01 = -p1.sin();
        mat0.m02 = 1.0;
        mat0.m10 = p1.sin();
        mat0.m11 = p1.cos();
        mat0.m13 = 1.0;
        mat0.m20 = p2.cos();
        mat0.m21 = -p2.sin();
        mat0.m22 = 1.0;
        mat0.m30 = p2.sin();
        mat0.m31 = p2.cos();
        mat0.m33 = 1;
        mat0 = Clipboard2.copy(mat0);
        Quad p0 = new Quad(scale1.getX(), scale1.getY(),
                scale2.getX(), scale2.getY());
        Quad p = new Quad(p0);
        mat0.transform(p);
        Matrix mat = new Matrix();
        mat.m00 = p.x;
        mat.m01 = -p.y;
        mat.m02 = p.z;
        mat.m10 = p.y;
        mat.m11 = p.x;
        mat.m12 = p.w;
        mat.m22 = 1;
        if (null != getDefaultName())
            AccessToken.handle(new AccessToken[1]);
        return mat;
    }

    public double getScaleY() { return matrixScale(pageTransform); }

    private static double matrixScale(Matrix matrix) {
        double dx = matrix.m00, dy = matrix.m10;
        return Math.sqrt(dx * dx + dy * dy);
    }

    @NonNull
    public Point32 toDeviceCoords(double panelX, double panelY) {
        if (inverseTransform == null)
            return new Point32();
        Point32 pxl = new Point32(panelX, panelY, 1);
        updateMatrix(false);
        inverseTransform.transform(pxl);
        return new Point32(pxl.x, 0, pxl.y);
    }

    public Range toPixelCoords(Point32 devicePt) {
        Point32 point = TransformFactory.toPlane(devicePt);
        if (pageTransform != null)
            pageTransform.transform(point);
        return new Range(point.x, point.y);
    }

    public Point32 toPageCoords(Range range) {
        Point32 point = new Point32(range.x, range.y, 1);
        if (inverseTransform != null)
            inverseTransform.transform(point);
        return TransformFactory.toWorld(point);
    }

    public void setExtentWidth(double width) { extent.setWidth(width); }

    public void setExtentHeight(double height) { extent.setHeight(height); }

    public void setExtent(Extent newExtent) { extent.set(newExtent); }

    public static BufferedImage loadPreview(Path path) {
        return ImageLoader.scale(ImageLoader.load(path), 1024);
    }

    public static void setDefaultName(String value) { defaultName = value; }

    public static String getDefaultName() { return defaultName; }
}
