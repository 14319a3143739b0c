/*
 * Georeferences a raster image by pairing two pixel anchors (uvA, uvB) with two world points
 * (cornerA, cornerB) and deriving a 2D similarity transform between pixel coordinates and the
 * world X/Z plane. The corner sets feed updateTransforms, which caches a forward (world to pixel)
 * matrix and its inverse; the toPixel and toWorld methods and getScale read those caches, so
 * corners must be set before they are used. readXml and writeXml move the same state to and from
 * DOM elements, using keys taken from a string table decoded once in the static initializer. The
 * LoadState decides whether the stored path is used as is or resolved through a Project. A static
 * flag, shared by every instance, changes how coordinate text is split, whether corners are
 * accepted and whether computeTransform makes an extra call.
 */
package unnamed;

import geometry.AffineMatrix;
import geometry.Direction2f;
import geometry.Matrix;
import geometry.Point2;
import geometry.Point2d2;
import geometry.Point3;
import geometry.Vector33;
import geometry.Vector4f;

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
import org.w3c.dom.NodeList;

public class GeoImage {
    private static final String FILE_NAME_KEY;
    private static final String OFFSET_KEY;
    private static final String MAX_CORNER_KEY;
    private static final String MIN_CORNER_KEY;
    private static final String SIZE_KEY;
    private static final String CORNER_A_KEY;
    private static final String GROUP_KEY;
    private static final String EXTRA_KEY;
    private static final String HEIGHT_KEY;
    private static final String WIDTH_KEY;
    private static final String RESOLUTION_KEY;
    private static final String TYPE_KEY;
    private static final String NAME_KEY;
    private static final String INDEX_KEY;
    public static final String PATH_KEY;
    public static final String STATE_KEY;
    public static final String LABEL_KEY;
    public static final String OTHER_KEY;

    public static final String DEFAULT_KEY;

    /**
     * Default pixel width and height that setDefaultSize passes to setDimensions.
     */
    public static final int TILE_SIZE = 512;

    /**
     * World span of a default tile: 512 / 10 = 51.2, the same ten-pixels-per-unit spacing
     * setDimensions uses.
     */
    public static final float DEFAULT_SPAN = TILE_SIZE / 10F;

    private static final double ZERO_VALUE = 0;

    /**
     * Evaluates to 5; the constructor uses it as the height of the placeholder size.
     */
    private static final double DEFAULT_SCALE = ZERO_VALUE + 5;

    /**
     * Only changed through setValid; it takes part in equality and hashing.
     */
    private boolean valid = true;

    /**
     * After readXml this records whether all four corner values parsed; needsConversion treats
     * false as needing conversion.
     */
    private boolean loaded = true;

    private String name = null;

    private String title = null;

    private String comment = "";

    /**
     * Maps planar world (x, z, 1) to pixel (u, v, 1); rebuilt by updateTransforms and read by
     * toPixel and getScale.
     */
    @Nullable
    private AffineMatrix forwardTransform = null;

    /**
     * Inverse of forwardTransform, always recomputed together with it; the toWorld methods depend
     * on it.
     */
    @Nullable
    private AffineMatrix inverseTransform = null;

    @Nullable
    private Path filePath = null;

    /**
     * When non-null, writeXml writes this under its own key and leaves out the corner and UV
     * values.
     */
    @Nullable
    private String sourceName = null;

    @Deprecated
    @Nullable
    private Direction2f orientation = null;

    @Deprecated
    private double scaleFactor = 1;

    @Deprecated
    private Point2 origin = new Point2(0, 0);

    @NonNull
    private CornerSet corners = new CornerSet();

    @NonNull
    private CornerSet backupCorners = new CornerSet();

    /**
     * Used by setDimensions as the Y coordinate of both world corners.
     */
    private double resolution;

    private SizeD size;

    /**
     * True only when readXml found a finite width and height.
     */
    private boolean sizeKnown = false;

    private int order = 0;

    @NonNull
    private LoadState state = LoadState.UNCONVERTED;

    /**
     * Static, so setting it changes parsing and transform behaviour for every instance at once;
     * only its null or non-null state is tested.
     */
    private static String defaultValue;

    /**
     * Decoded keys, indexed by position; the key constants and the XML methods read entries by
     * index.
     */
    private static final String[] STRINGS;

    // Decodes the string table in two blocks, each made of length-prefixed parts.
    static {
        // Receives the decoded parts in order, one entry per part.
        String[] decoded = new String[51];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // A char used as its numeric code, giving the length of the first part in the block.
        char partLength = ';';
        setDefaultValue(null);
        // Starts at -1 because it is incremented before each read, which steps over the length
        // character that comes before every later part.
        int position = -1;
        // XOR key for the first block; the second block uses a different one.
        int key = 104;
        boolean lastBlock = false;
        while (true) {
            position++;
            String part = data.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 44;
                        break;
                    case 1:
                        mix = 112;
                        break;
                    case 2:
                        mix = 124;
                        break;
                    case 3:
                        mix = 58;
                        break;
                    case 4:
                        mix = 121;
                        break;
                    case 5:
                        mix = 73;
                        break;
                    default:
                        mix = 26;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven values
                // chosen by its index modulo 7; applying the same XOR again gives back the input.
                chars[index] = (char) (chars[index] ^ (key ^ mix));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a part, the character at the new position holds the next part's length, and
            // the loop reads on until the block ends.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // First block finished: reset the cursor state and switch to the second block and its
            // key; the flag ends the loop after that block.
            data = "";
            dataLength = "".length();
            partLength = '\r';
            position = -1;
            key = 51;
            lastBlock = true;
        }
        STRINGS = decoded;
        // Each key constant is bound to a fixed index in the decoded table.
        MIN_CORNER_KEY = STRINGS[8];
        EXTRA_KEY = STRINGS[50];
        TYPE_KEY = STRINGS[39];
        STATE_KEY = STRINGS[28];
        OTHER_KEY = STRINGS[22];
        HEIGHT_KEY = STRINGS[19];
        SIZE_KEY = STRINGS[49];
        DEFAULT_KEY = STRINGS[21];
        LABEL_KEY = STRINGS[15];
        CORNER_A_KEY = STRINGS[34];
        RESOLUTION_KEY = STRINGS[14];
        NAME_KEY = STRINGS[38];
        INDEX_KEY = STRINGS[12];
        WIDTH_KEY = STRINGS[1];
        OFFSET_KEY = STRINGS[42];
        GROUP_KEY = STRINGS[11];
        FILE_NAME_KEY = STRINGS[41];
        MAX_CORNER_KEY = STRINGS[13];
        PATH_KEY = STRINGS[17];
    }

    public GeoImage() {
        name = "";
        // The title starts as the same table entry that DEFAULT_KEY holds.
        title = STRINGS[21];
        orientation = new Direction2f(1, 0);
        order = 0;
        sizeKnown = false;
        // Placeholder size with a width of 0; resolution is read from it before setDefaultSize so
        // both default corners get that Y value.
        size = new SizeD(0, ZERO_VALUE + DEFAULT_SCALE);
        resolution = size.getWidth();
        setDefaultSize();
        // Sets the static flag for all instances whenever a current ConfigEntry exists when any
        // GeoImage is constructed.
        if (ConfigEntry.current() != null) {
            setDefaultValue("");
        }
    }

    /**
     * Resets the corners to a 512 x 512 image, which always passes the positivity check.
     */
    private boolean setDefaultSize() {
        return setDimensions(TILE_SIZE, TILE_SIZE);
    }

    /**
     * Returns false with no change when there is no project or no resolvable path; if the image
     * size cannot be read it falls back to the default tile size instead.
     */
    public boolean readSizeFrom(@Nullable Project project) {
        if (project == null) {
            return false;
        }
        Path path0 = resolveFile(project);
        if (CollectionUtils.isNull(path0)) {
            return false;
        }
        Dimension dimension = ImageWriter.readSize(path0.toFile());
        if (dimension == null) {
            return setDefaultSize();
        }
        return setDimensions(dimension.width, dimension.height);
    }

    /**
     * Non-positive sizes are logged and rejected with the corners left alone. Otherwise uvB is
     * placed at the last pixel (w-1, h-1) and cornerB at (-w/10, resolution, -h/10). For 512 x 512
     * the corners are (0, r, 0) and (-51.2, r, -51.2), and the solved transform has m00 of about
     * -511/51.2 = -9.98, so getScale gives about 9.98 pixels per world unit.
     */
    private boolean setDimensions(int iWidth, int iHeight) {
        if (iWidth <= 0 || iHeight <= 0) {
            Log.LOGGER.error(String.format(STRINGS[36], iWidth, iHeight));
            return false;
        } else {
            corners.uvA = new Point2(0, 0);
            corners.cornerA = new Point3(0, (float) resolution, 0);
            corners.uvB = new Point2(iWidth - 1, iHeight - 1);
            corners.cornerB = new Point3(-iWidth / 10f, (float) resolution, -iHeight / 10f);
            updateTransforms(true);
            return true;
        }
    }

    public GeoImage(final GeoImage other) {
        copyFrom(other);
    }

    /**
     * Builds through the default constructor first, which can set the static flag, and then
     * overwrites the instance fields.
     */
    public static GeoImage copyOf(GeoImage other) {
        GeoImage copy = new GeoImage();
        copy.copyFrom(other);
        return copy;
    }

    /**
     * Copies corners, size and non-null transforms into new objects and shares the Path and String
     * references. comment is not among the copied fields, so the receiver keeps its own.
     */
    public void copyFrom(final GeoImage other) {
        name = other.name;
        title = other.title;
        filePath = other.filePath;
        sourceName = other.sourceName;
        orientation = new Direction2f(other.orientation);
        origin = new Point2(other.origin);
        corners = new CornerSet(other.corners);
        backupCorners = new CornerSet(other.backupCorners);
        forwardTransform = other.forwardTransform == null ? null : new AffineMatrix(other.forwardTransform);
        inverseTransform = other.inverseTransform == null ? null : new AffineMatrix(other.inverseTransform);
        size = new SizeD(other.size);
        valid = other.valid;
        loaded = other.loaded;
        double scaleFactor0 = other.scaleFactor;
        scaleFactor = scaleFactor0;
        resolution = other.resolution;
        order = other.order;
        sizeKnown = other.sizeKnown;
        state = other.state;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isSizeKnown() {
        return sizeKnown;
    }

    public SizeD getSize() {
        return size;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Splits on tabs only when the static flag is null and the text contains a tab; in every other
     * case it splits on single spaces.
     */
    private String[] tokenize(String str) {
        String flag = getDefaultValue();
        String str1 = str.trim().replaceAll("", "");
        if (flag != null) {
            str1 = str1.replaceAll(STRINGS[5], " ");
        }
        while (str1.contains(STRINGS[24])) {
            str1 = str1.replaceAll(STRINGS[5], " ");
        }
        if (flag == null && str1.contains("\t")) {
            return str1.split("\t");
        }
        return str1.split(" ");
    }

    /**
     * Missing values leave the earlier field values in place for the comment, size and source
     * name, and a missing path leaves filePath unchanged. A number that fails to parse in the
     * corner text throws NumberFormatException out of this method.
     */
    public void readXml(Element elImage) {
        name = XmlUtil.getString(elImage, STRINGS[6]);
        title = XmlUtil.getString(elImage, STRINGS[29]);
        order = XmlUtil.getInt(elImage, STRINGS[46]);
        String strPath = XmlUtil.getString(elImage, STRINGS[4]);
        String strState = XmlUtil.getString(elImage, STRINGS[18]);
        // PUBLISHED is passed as the fallback, matching writeXml, which leaves the state out when
        // it is PUBLISHED.
        state = CollectionUtils.parseEnum(LoadState.class, strState, LoadState.PUBLISHED);
        if (!CollectionUtils.isNullOrEmpty(strPath)) {
            // No project is passed here, so the image size is not read from disk.
            setFile(Paths.get(strPath));
        }
        NodeList comments = elImage.getElementsByTagName(STRINGS[17]);
        // Only the first matching element is examined; item(0) returns null when there is none.
        Element elComment = (Element) comments.item(0);
        if (elComment != null
                && elComment.hasAttribute(STRINGS[40])
                && elComment.getAttribute(STRINGS[20]).equals(STRINGS[27])) {
            if (elComment.hasAttribute(STRINGS[45])) {
                setComment(elComment.getAttribute(STRINGS[7]));
            }
        }
        loaded = false;
        // When parsing fails the previous transforms stay cached, because they are only recomputed
        // on success.
        loaded = readCorners(elImage);
        if (loaded) {
            recomputeTransforms();
        }
        // Each dimension tries a primary key and then a fallback key; NaN marks a value that is
        // absent from both.
        double width = XmlUtil.getDouble(elImage, STRINGS[35], Double.NaN);
        if (Double.isNaN(width)) {
            width = XmlUtil.getDouble(elImage, STRINGS[23], Double.NaN);
        }
        double height = XmlUtil.getDouble(elImage, STRINGS[31], Double.NaN);
        if (Double.isNaN(height)) {
            height = XmlUtil.getDouble(elImage, STRINGS[30], Double.NaN);
        }
        sizeKnown = false;
        // Both values must be finite; otherwise size keeps its previous object and sizeKnown stays
        // false.
        if (Double.isFinite(width) && Double.isFinite(height)) {
            size = new SizeD(width, height);
            sizeKnown = true;
        }
        resolution = XmlUtil.getDouble(elImage, STRINGS[26], Double.NaN);
        // With no explicit resolution, the size width takes its place.
        if (Double.isNaN(resolution) && size != null) {
            resolution = size.getWidth();
        }
        String sourceName0 = XmlUtil.getString(elImage, STRINGS[3]);
        if (sourceName0 != null) {
            setSourceName(sourceName0);
        }
    }

    public double getResolution() {
        return resolution;
    }

    public void setResolution(double chipUnitResolution) {
        this.resolution = chipUnitResolution;
    }

    public void recomputeTransforms() {
        updateTransforms(true);
    }

    /**
     * Corners are stored one by one as they parse, so a failure part-way leaves the earlier values
     * changed. It returns true only when all four parse and the static flag is null. With the flag
     * set, only cornerA is stored and the method logs and returns false.
     */
    private boolean readCorners(Element element) {
        String flag = getDefaultValue();
        Point3 a = null;
        String cornerA = XmlUtil.getString(element, STRINGS[10]);
        a = parsePoint(cornerA);
        if (a != null) {
            corners.cornerA = a;
            if (flag == null) {
                Point2 uvA = null;
                String uvA0 = XmlUtil.getString(element, STRINGS[25]);
                uvA = parseSize(uvA0);
                if (uvA != null) {
                    corners.uvA = uvA;
                    Point3 b = null;
                    String cornerB = XmlUtil.getString(element, STRINGS[48]);
                    b = parsePoint(cornerB);
                    if (b != null) {
                        corners.cornerB = b;
                        Point2 uvB = null;
                        String uvB0 = XmlUtil.getString(element, STRINGS[2]);
                        uvB = parseSize(uvB0);
                        if (uvB != null) {
                            corners.uvB = uvB;
                            return true;
                        }
                    } else {
                        Log.LOGGER.error(STRINGS[43] + name + STRINGS[0]);
                        return false;
                    }
                    Log.LOGGER.error(STRINGS[43] + name + STRINGS[37]);
                    return false;
                } else {
                    Log.LOGGER.error(STRINGS[43] + name + STRINGS[16]);
                    return false;
                }
            }
        }
        Log.LOGGER.error(STRINGS[44] + name + STRINGS[32]);
        return false;
    }

    /**
     * Null or empty text gives null. Two tokens are needed, and z is assigned only when a third
     * exists. The result goes through VectorFactory.sanitize, which parseSize does not use.
     */
    private Point3 parsePoint(String str) {
        String[] tokens = str != null ? tokenize(str) : null;
        if (!CollectionUtils.isEmpty(tokens)) {
            Point3 point3 = new Point3();
            point3.x = Float.parseFloat(tokens[0].trim());
            point3.y = Float.parseFloat(tokens[1].trim());
            if (tokens.length > 2) {
                point3.z = Float.parseFloat(tokens[2].trim());
            }
            return VectorFactory.sanitize(point3);
        }
        return null;
    }

    /**
     * Needs at least two tokens, and any beyond the second are ignored.
     */
    private Point2 parseSize(String str) {
        String[] tokens = str != null ? tokenize(str) : null;
        if (tokens != null && tokens.length > 1) {
            Point2 p = new Point2();
            p.x = Float.parseFloat(tokens[0].trim());
            p.y = Float.parseFloat(tokens[1].trim());
            return p;
        }
        return null;
    }

    public void writeXml(Document document, Element elImage, int index0) {
        // The main attributes are written only for images with a file or needing conversion;
        // sourceName is written outside this check.
        if (filePath != null || needsConversion()) {
            ColorParser.writeValue(document, elImage, STRINGS[12], String.valueOf(index0));
            if (!CollectionUtils.isNullOrEmpty(name)) {
                ColorParser.writeValue(document, elImage, STRINGS[38], name);
            }
            ColorParser.writeValue(document, elImage, STRINGS[39], STRINGS[47]);
            ColorParser.writePath(document, elImage, STRINGS[17], getFile());
            // Left out when PUBLISHED, because readXml uses PUBLISHED as its fallback.
            if (state != LoadState.PUBLISHED) {
                ColorParser.writeValue(document, elImage, STRINGS[28], state.name());
            }
            if (Double.isFinite(resolution)) {
                ColorParser.writeValue(document, elImage, STRINGS[14], String.valueOf(resolution));
            }
            if (size != null && Double.isFinite(getSize().getWidth())) {
                ColorParser.writeValue(document, elImage, STRINGS[1],
                        String.valueOf(getSize().getWidth()));
            }
            if (size != null && Double.isFinite(getSize().getHeight())) {
                ColorParser.writeValue(document, elImage, STRINGS[19], String.valueOf(getSize().getHeight()));
            }
            if (sourceName == null) {
                int decimalPlace = 3;
                String cornerAText = PointFormat.format(getCornerA());

                ColorParser.writeValue(document, elImage, STRINGS[34], cornerAText);

                // UV values are rounded to three decimals and then cast to int, which truncates:
                // 10.9996 rounds to 11.0 and is written as 11, but 10.7 is written as 10.
                float pixelRoundFactor = (float) (Math.round(getUvA().x * Math.pow(10, decimalPlace))
                        / Math.pow(10, decimalPlace));
                float pixelRoundFactor0 = (float) (Math.round(getUvA().y * Math.pow(10, decimalPlace))
                        / Math.pow(10, decimalPlace));
                String uvAText = String.valueOf((int) pixelRoundFactor) + " "
                        + String.valueOf((int) pixelRoundFactor0);
                ColorParser.writeValue(document, elImage, STRINGS[49], uvAText);

                String cornerBText = PointFormat.format(getCornerB());
                ColorParser.writeValue(document, elImage, STRINGS[8], cornerBText);
                float pixelRoundFactor1 = (float) (Math.round(getUvB().x * Math.pow(10, decimalPlace))
                        / Math.pow(10, decimalPlace));
                float pixelRoundFactor2 = (float) (Math.round(getUvB().y * Math.pow(10, decimalPlace))
                        / Math.pow(10, decimalPlace));
                String uvBText = String.valueOf((int) pixelRoundFactor1) + " "
                        + String.valueOf((int) pixelRoundFactor2);
                ColorParser.writeValue(document, elImage, STRINGS[13], uvBText);
                document.createElement(STRINGS[9]);
                String originText = (int) origin.x + " " + (int) origin.y;

                ColorParser.writeValue(document, elImage, STRINGS[42], originText);
            }
        }
        if (sourceName != null) {
            ColorParser.writeValue(document, elImage, STRINGS[41], sourceName);
        }
    }

    public void setComment(String comment0) {
        comment = comment0;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Uses the absolute value of the y component, so the angle is always between 0 and π: (1, 0)
     * gives 0 and (0, -1) gives π/2.
     */
    public double getRotation() {
        if (orientation.y > 0) {
            return Math.atan2(orientation.y, orientation.x);
        } else {
            return Math.atan2(-orientation.y, orientation.x);
        }
    }

    public void clearBackup() {
        backupCorners.clear();
    }

    /**
     * The cached transforms were built from the replaced corners, so they are rebuilt at the end.
     */
    public void restoreBackup() {
        corners.set(backupCorners);
        clearBackup();
        updateTransforms(true);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GeoImage o = (GeoImage) obj;
        return isEqualTo(o);
    }

    /**
     * comment, state, sizeKnown and the cached transforms are not compared; hashCode uses exactly
     * the same fourteen fields.
     */
    public boolean isEqualTo(GeoImage other) {
        if (other == null) {
            return false;
        }
        return (CollectionUtils.areEqual(valid, other.valid) &&
                CollectionUtils.areEqual(loaded, other.loaded) &&
                CollectionUtils.areEqual(origin, other.origin) &&
                CollectionUtils.areEqual((Object) name, (Object) other.name) &&
                CollectionUtils.areEqual((Object) title, (Object) other.title) &&
                CollectionUtils.areEqual(filePath, other.filePath) &&
                CollectionUtils.areEqual((Object) sourceName, (Object) other.sourceName) &&
                CollectionUtils.areEqual(orientation, other.orientation) &&
                (CollectionUtils.areEqual(scaleFactor, other.scaleFactor)) &&
                CollectionUtils.areEqual(corners, other.corners) &&
                CollectionUtils.areEqual(backupCorners, other.backupCorners) &&
                CollectionUtils.areEqual(resolution, other.resolution) &&
                CollectionUtils.areEqual(size, other.size) &&
                CollectionUtils.areEqual(order, other.order));
    }

    @Override
    public int hashCode() {
        return Objects.hash(valid, loaded, origin, name, title, filePath, sourceName, orientation,
                scaleFactor, corners, backupCorners, resolution, size, order);
    }

    public void setState(LoadState state) {
        this.state = state;
    }

    public void setFile(Path file) {
        setFile(file, null);
    }

    public void setFile(Path file, Project project) {
        setFile(file, project, false);
    }

    /**
     * filePath is assigned first so that readSizeFrom resolves the new path.
     */
    public void setFile(Path file, Project project, boolean setSize) {
        filePath = file;
        if (setSize) {
            readSizeFrom(project);
        }
    }

    /**
     * Relative resolved paths are resolved against the project root.
     */
    public Path getAbsoluteFile(Project project) {
        Path path = resolveFile(project);
        if (CollectionUtils.isNull(path)) {
            return null;
        }
        return path.isAbsolute() ? path : project.getRootPath().resolve(path);
    }

    @Nullable
    public Path resolveFile(@Nullable Project project) {
        // UNCONVERTED uses the stored path directly, LOC_RAW and PUBLISHED need a project to
        // resolve it, and any other state gives null.
        return switch (state) {
            case UNCONVERTED -> getFile();
            case LOC_RAW, PUBLISHED -> project == null ? null : project.resolve(getFile(), state);
            default -> null;
        };
    }

    /**
     * UNCONVERTED images report success without touching disk. A missing file or any other
     * IOException is logged and gives false.
     */
    public boolean deleteFile(Project project) {
        if (getState() == LoadState.UNCONVERTED) {
            return true;
        }
        Path file = resolveFile(project);

        if (CollectionUtils.isNull(file)) {
            return false;
        }
        try {
            Files.delete(file);
            return true;
        } catch (IOException e) {
            Log.LOGGER.error(Log.describe(e));
            return false;
        }
    }

    public LoadState getState() {
        return state;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean value) {
        valid = value;
    }

    public void setSourceName(String value) {
        sourceName = value;
    }

    /**
     * True when corner parsing failed or the image is still UNCONVERTED.
     */
    public boolean needsConversion() {
        return !isLoaded() || getState() == LoadState.UNCONVERTED;
    }

    public boolean isRaw() {
        return getState() == LoadState.LOC_RAW;
    }

    public boolean isPublished() {
        return getState() == LoadState.PUBLISHED;
    }

    /**
     * Length of the first column of the forward matrix, sqrt(a² + b²), which is the uniform
     * pixels-per-world-unit factor of the similarity; getRawScale returns the same value.
     */
    public double getScale() {
        return computeScale(forwardTransform);
    }

    public double getDefaultWidth() {
        return ZERO_VALUE + DEFAULT_SPAN;
    }

    public double getDefaultHeight() {
        return ZERO_VALUE + DEFAULT_SPAN;
    }

    public boolean hasFile() {
        return filePath != null;
    }

    public Path getFile() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSourceName() {
        return sourceName;
    }

    @Nullable
    public String getFileName() {
        return hasFile() ? filePath.getFileName().toString() : null;
    }

    @Nullable
    public String getBaseName() {
        return hasFile() ? FileNameUtil.stripSuffix(filePath.getFileName().toString(), STRINGS[33]) : null;
    }

    public Point3 getCornerA() {
        return corners.cornerA;
    }

    public Point2 getUvA() {
        return corners.uvA;
    }

    public Point3 getCornerB() {
        return corners.cornerB;
    }

    public Point2 getUvB() {
        return corners.uvB;
    }

    public Point3 getBackupCornerA() {
        return backupCorners.cornerA;
    }

    public Point3 getBackupCornerB() {
        return backupCorners.cornerB;
    }

    public Point2 getBackupUvA() {
        return backupCorners.uvA;
    }

    public Point2 getBackupUvB() {
        return backupCorners.uvB;
    }

    public void setBackupCornerA(Point3 value) {
        backupCorners.setCornerA(value);
    }

    public void setBackupCornerB(Point3 value) {
        backupCorners.setCornerB(value);
    }

    public void setBackupUvA(Point2 value) {
        backupCorners.setUvA(value);
    }

    public void setBackupUvB(Point2 value) {
        backupCorners.setUvB(value);
    }

    /**
     * Rebuilds only when forced or when nothing is cached; the inverse is always rebuilt alongside
     * the forward matrix so the two stay paired.
     */
    @NonNull
    public void updateTransforms(boolean force) {
        if (force || forwardTransform == null) {
            forwardTransform = computeTransform(getUvA(), getUvB(), getCornerA(), getCornerB());
            inverseTransform = MatrixUtil.invertAffine(forwardTransform);
        }
    }

    @NonNull
    protected static AffineMatrix computeTransform(Point2 uvA0,
            Point2 uvB0, Point3 cornerA0, Point3 cornerB0) {

        Matrix corner = new Matrix();
        corner.m00 = cornerA0.getX();
        corner.m01 = -cornerA0.getZ();
        corner.m02 = 1;
        corner.m10 = cornerA0.getZ();
        corner.m11 = cornerA0.getX();
        corner.m13 = 1;
        corner.m20 = cornerB0.getX();
        corner.m21 = -cornerB0.getZ();
        corner.m22 = 1;
        corner.m30 = cornerB0.getZ();
        corner.m31 = cornerB0.getX();
        corner.m33 = 1;

        String flag = getDefaultValue();
        Matrix corner1 = MatrixUtil.invertMatrix(corner);
        Vector4f vectorA = new Vector4f(uvA0.getX(), uvA0.getY(), uvB0.getX(),
                uvB0.getY());
        Vector4f vectorB = new Vector4f(vectorA);
        corner1.transform(vectorB);
        AffineMatrix corner2 = new AffineMatrix();
        corner2.m00 = vectorB.x;
        corner2.m01 = -vectorB.y;
        corner2.m02 = vectorB.z;
        corner2.m10 = vectorB.y;
        corner2.m11 = vectorB.x;
        corner2.m12 = vectorB.w;
        corner2.m22 = 1;
        // With the static flag set, ConfigEntry.run is called with three null strings; the
        // returned matrix is not passed to it.
        if (flag != null) {
            ConfigEntry.run(new String[3]);
        }
        return corner2;
    }

    public double getRawScale() {
        return computeScale(forwardTransform);
    }

    private static double computeScale(AffineMatrix transform) {
        double m00 = transform.m00;
        double m10 = transform.m10;
        return Math.sqrt(m00 * m00 + m10 * m10);
    }

    @NonNull
    public Vector33 toWorld(double pixelX, double pixelY) {
        if (inverseTransform == null) {
            return new Vector33();
        }
        Vector33 pixel = new Vector33(pixelX, pixelY, 1);
        updateTransforms(false);
        inverseTransform.transform(pixel);
        return new Vector33(pixel.x, ZERO_VALUE + 0, pixel.y);
    }

    /**
     * Without a forward matrix the planar coordinates come back untransformed.
     */
    public Point2d2 toPixel(Vector33 world) {
        Vector33 result = VectorFactory.toPlanar(world);
        if (forwardTransform != null) {
            forwardTransform.transform(result);
        }
        return new Point2d2(result.x, result.y);
    }

    /**
     * Without an inverse the pixel values are lifted unchanged through fromPlanar.
     */
    public Vector33 toWorld(Point2d2 pixel) {
        Vector33 pixel1 = new Vector33(pixel.x, pixel.y, 1);
        if (inverseTransform != null) {
            inverseTransform.transform(pixel1);
        }
        return VectorFactory.fromPlanar(pixel1);
    }

    /**
     * These setters mutate the shared size object in place (the same one getSize returns) and
     * leave sizeKnown unchanged.
     */
    public void setWidth(double width) {
        size.setWidth(width);
    }

    public void setHeight(double height) {
        size.setHeight(height);
    }

    public void setSize(SizeD size0) {
        size.set(size0);
    }

    /**
     * The loaded image is passed to scaleToFit with 1024 as its second argument.
     */
    public static BufferedImage loadImage(Path path0) {
        return ImageWriter.scaleToFit(ImageWriter.load(path0), 1024);
    }

    /**
     * Changes the flag read by tokenize, readCorners and computeTransform in all instances.
     */
    public static void setDefaultValue(String value) {
        defaultValue = value;
    }

    public static String getDefaultValue() {
        return defaultValue;
    }

}
