/*
 * Models one scanned page: its image file, its publication state, a value range and scale, and two
 * corner sets, one reference and one working, each made of an origin vector, an axis vector and
 * two 2D corner points. Corners come either from XML through readXml and readQuads, or from an
 * image size through loadImageSize and applySize. Both paths end in computeTransform, which solves
 * for a rotation-and-scale transform and its inverse. mapToPage, mapFromPage and mapToImage then
 * apply that pair. XML element names are looked up by index in a static table that the class
 * initializer fills before any instance exists, and writeXml emits the fields readXml consumes.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

import geometry.Direction;
import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Point3;
import geometry.Quad;
import geometry.Vector33;
import geometry.Vector34;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ScanPage {
    /**
     * Pixel size used when no real image size is known; applySize divides it by 10, so 512 gives
     * extents of 51.2, the same value as DEFAULT_EXTENT.
     */
    public static final int DEFAULT_SIZE = 512;

    /**
     * Read from XML and part of equality; writeXml writes its caller's position argument rather
     * than this field.
     */
    private int index = 0;

    /**
     * Set to true by readXml only when both range ends were found and finite.
     */
    private boolean isRange = false;
    /**
     * The default constructor sets it to 0..5; readXml replaces it only when both ends are finite;
     * setRangeMin, setRangeMax and setRange modify this same object in place.
     */
    private Range range; // optional range
    /**
     * Written as the y component of both reference vectors by applySize, so it must be set before
     * applySize runs.
     */
    private double scale;
    /**
     * Decides which path resolveFileForState returns and whether writeXml emits a state element.
     */
    @NotNull
    private ItemState loc;
    public String getName() { return name; }
    private String name = null;
    private String description = null;
    /**
     * Starts as (1, 0) in the default constructor; getAngle reads it and copyFrom requires it to
     * be non-null.
     */
    @Deprecated
    @Nullable
    private Direction rotation = null;
    /**
     * Written to XML with each component truncated to an int.
     */
    @Deprecated
    private Point3 offset = new Point3(0.0F, 0.0F);
    private boolean usable = true;
    /**
     * Result of the last readQuads call; isUnconverted treats a page with invalid corners as
     * unconverted.
     */
    private boolean valid = true;
    /**
     * Stored exactly as given and possibly relative; resolveAbsolutePath resolves it against the
     * workspace directory.
     */
    @Nullable
    private Path file = null;
    /**
     * When non-null, writeXml writes it and omits the corner and offset elements.
     */
    @Nullable
    private String sourceName = null;
    @Deprecated
    private double scaleFactor = 1.00;

    private String note = "";

    /**
     * The reference corners of the scan.
     */
    @NotNull
    private Corners referenceQuad = new Corners();

    /**
     * Working copy of the corners; {@link #restoreReference()} copies it into the reference.
     */
    @NotNull
    private Corners currentQuad = new Corners();

    /**
     * Derived from the reference corners by {@link #computeTransform(boolean)}.
     */
    @Nullable
    private Matrix3 transform = null;
    /**
     * Inverse of {@link #transform}.
     */
    @Nullable
    private Matrix3 inverseTransform = null;

    /**
     * Order matters: scale is set from the range minimum (0.0) before applyDefaultSize, which
     * writes scale into the reference vectors and computes a transform for a 512 by 512 image, so
     * a default-constructed page always has a transform.
     */
    public ScanPage(){
        loc = ItemState.UNCONVERTED;
        name = "";
        description = keyStrings[35];
        rotation = new Direction(1.0F, 0.0F);
        index = 0;
        isRange = false;
        range = new Range(0.0, 5.0);
        scale  = range.getMin();
        applyDefaultSize();
        // Replaces the class-wide flags array, which every instance shares; splitValues, readQuads
        // and buildTransform each branch on whether it is null.
        if(Environment.isFlagged())
            setFlags(new Environment[2]);
    }

    /**
     * Normalizes the separators of the value and splits it on tabs or spaces.
     */
    private String[] splitValues(String string) {
        String input = string.trim();
        // The static flags are read once, so one call sees a single value throughout.
        Environment[] flags = getFlags();
        String result = input.replaceAll("", "");

        if(flags != null)
            result = result.replaceAll(keyStrings[47], " ");

        while(result.contains(keyStrings[4]))
            result = result.replaceAll(keyStrings[47], " ");

        // Tab-separated text is split on tabs and returned as-is only while flags is null;
        // otherwise splitting falls through to single spaces, where two adjacent spaces yield an
        // empty part.
        if(result.contains("\t")){
            String[] parts = result.split("\t");
            if(flags == null)
                return parts;
        }

        return result.split(" ");
    }

    /**
     * Fills this page from one XML element; the corners are parsed before the range so that a
     * valid set can rebuild the transform immediately.
     */
    public void readXml(Element node){
        name = XmlUtil.getString(node, keyStrings[18]);
        description = XmlUtil.getString(node, keyStrings[19]);
        // Read a few properties.
        index = XmlUtil.getInt(node, keyStrings[31]);
        String file = XmlUtil.getString(node, keyStrings[1]);
        String state = XmlUtil.getString(node, keyStrings[41]);
        // PUBLISHED is passed as the fallback state, which matches writeXml leaving out the state
        // element for published pages.
        setState(CollectionUtils.parseEnum(ItemState.class, state, ItemState.PUBLISHED));
        if(!CollectionUtils.isEmptyText(file))
            setFile(Paths.get(file));

        // Fetch the note from the file element.
        Element fileElement = (Element) node.getElementsByTagName(keyStrings[1]).item(0);
        if (fileElement != null && fileElement.hasAttribute(keyStrings[43])
                && fileElement.getAttribute(keyStrings[48]).equals(keyStrings[38])
                && fileElement.hasAttribute(keyStrings[26])) {
            setNote(fileElement.getAttribute(keyStrings[44]));
        }

        // Read the reference corners.
        valid = false;
        // A false result leaves the transform built earlier, for example the default 512 by 512
        // one from the constructor, in place.
        valid = readQuads(node);

        if(valid)
            refreshTransform();

        // Each range end tries a primary key and then an alternate key; NaN is the marker for a
        // missing value.
        double rangeStart = XmlUtil.getDouble(node, keyStrings[11], Double.NaN);
        if(Double.isNaN(rangeStart))
            rangeStart = XmlUtil.getDouble(node, keyStrings[17], Double.NaN);

        double rangeEnd = XmlUtil.getDouble(node, keyStrings[8], Double.NaN);
        if(Double.isNaN(rangeEnd))
            rangeEnd = XmlUtil.getDouble(node, keyStrings[39], Double.NaN);
        isRange = false;
        // If either end is missing or infinite, the previous range is kept and isRange stays
        // false.
        if(Double.isFinite(rangeStart) && Double.isFinite(rangeEnd)){
            range = new Range(rangeStart, rangeEnd);
            isRange = true;
        }

        scale = XmlUtil.getDouble(node, keyStrings[36], Double.NaN);
        // Without an explicit scale, the scale falls back to the range minimum, which is 0.0 for
        // the default range.
        if(Double.isNaN(scale) && range != null)
            scale = range.getMin();

        String sourceName = XmlUtil.getString(node, keyStrings[13]);
        // An absent source name leaves any earlier value untouched.
        if(sourceName != null)
            setSourceName(sourceName);
    }

    /**
     * Returns the default width.
     * @return
     */
    public double getDefaultWidth(){
        // Equals DEFAULT_SIZE / 10, the extent applySize computes for the default image.
        return DEFAULT_EXTENT;
    }

    /**
     * Returns the default height.
     * @return
     */
    public double getDefaultHeight(){
        return DEFAULT_EXTENT;
    }

    private boolean applyDefaultSize(){
        return applySize(DEFAULT_SIZE, DEFAULT_SIZE);
    }

    /**
     * Reads the size of the image and updates the reference corners from it.
     * @param workspace
     * @return
     */
    public boolean loadImageSize(@Nullable ContentNode workspace){
        // A null workspace or an unresolvable file leaves the corners unchanged and returns false.
        if(workspace == null)
            return false;

        Path p = resolveFileForState(workspace);
        if(CollectionUtils.isMissing(p))
            return false;

        Dimension size = ImageLoader.readSize(p.toFile());
        // An unreadable size falls back to the 512 by 512 defaults, so a known file always gets
        // some corners.
        if(size == null)
            return applyDefaultSize();

        return applySize(size.width, size.height);
    }

    /**
     * Example for 1024 by 768: the extents are 102.4 and 76.8, xCorner is (0, 0), yCorner is
     * (1023, 767), origin is (0, scale, 0) and axis is (-102.4, scale, -76.8). Non-positive sizes
     * are logged and leave the corners as they were.
     */
    private boolean applySize(int width, int height){
        if(width > 0 && height > 0){
            float divisor = 10.0F;
            float extentX = width / divisor, extentZ = height / divisor;

            referenceQuad.xCorner = new Point3(0.0F, 0.0F);
            referenceQuad.origin = new Vector34(0.0F, (float) scale, 0.0F);
            referenceQuad.yCorner = new Point3(width - 1.0F, height - 1.0F);
            referenceQuad.axis = new Vector34(-extentX, (float) scale, -extentZ);

            // true forces a rebuild, so an existing transform is replaced by one that matches the
            // new corners.
            computeTransform(true);
            return true;
        }

        Log.logger.error(String.format(keyStrings[3], width, height));
        return false;
    }

    /**
     * Creates a copy of the specified scan.
     * @param clone
     */
    public ScanPage(ScanPage clone){
        // Fields that copyFrom does not assign keep their initializers here, so note is empty and
        // both transforms are null until computeTransform runs.
        copyFrom(clone);
    }

    /**
     * Makes a copy of the specified page.
     * @return
     */
    public static ScanPage copyOf(ScanPage page){
        // Unlike the copy constructor, the result first runs the default constructor, so it
        // carries the 512 by 512 transform rather than one derived from the copied corners.
        ScanPage result = new ScanPage();
        result.copyFrom(page);
        return result;
    }

    /**
     * Rotation, offset, both corner sets and the range are rebuilt as new objects rather than
     * shared. The note and the transforms are not copied, so call computeTransform afterwards to
     * make the transform match the copied corners.
     */
    public void copyFrom(ScanPage clone){
        name = clone.name;
        description = clone.description;
        file = clone.file;
        sourceName = clone.sourceName;
        rotation = new Direction(clone.rotation);
        offset = new Point3(clone.offset);
        referenceQuad = new Corners(clone.referenceQuad);
        currentQuad = new Corners(clone.currentQuad);
        range = new Range(clone.range);
        usable = clone.usable;
        valid = clone.valid;
        scaleFactor = clone.scaleFactor;
        scale = clone.scale;
        index = clone.getIndex();
        isRange = clone.isRange;
        loc = clone.loc;
    }

    /**
     * @return the isRange
     */
    public boolean isRange(){
        return isRange;
    }

    /**
     * @return the range
     */
    public Range getRange(){
        return range;
    }

    /**
     * @return the index
     */
    public int getIndex(){
        return index;
    }

    public void setState(ItemState state){
        this.loc = state;
    }

    public ItemState getState(){
        return loc;
    }

    public boolean isUsable(){
        return usable;
    }

    public void setUsable(boolean usable){
        this.usable = usable;
    }

    public void refreshTransform(){
        computeTransform(true);
    }

    public boolean hasFile(){
        return file != null;
    }

    @Nullable
    public String getFileName(){
        // Only the last path element is returned, without any directories.
        return hasFile() ? file.getFileName().toString() : null;
    }

    @Nullable
    public String getBaseName(){
        return hasFile()
                ? PathUtil.trimSuffix(file.getFileName().toString(), keyStrings[2]) : null;
    }

    public void setFile(Path file){
        setFileWithWorkspace(file, null);
    }

    public void setFileWithWorkspace(Path file, ContentNode workspace){
        this.setFileAndLoad(file, workspace, false);
    }

    /**
     * setFile and setFileWithWorkspace pass false, so only a true update reads the image and
     * rebuilds the corners.
     */
    public void setFileAndLoad(Path file, ContentNode workspace, boolean update){
        this.file = file;
        if(update)
            loadImageSize(workspace);
    }

    public Path getFile(){
        return file;
    }

    @Nullable
    public Path resolveFileForState(@Nullable ContentNode workspace){
        Path resFile = null;
        // UNCONVERTED returns the stored path unchanged, LOC_RAW and PUBLISHED ask the workspace
        // to locate the file, and any other state yields null.
        switch(this.getState()){
            case UNCONVERTED:
                resFile = getFile();
                break;
            case LOC_RAW:
            case PUBLISHED:
                resFile = (workspace == null) ? null : workspace.locate(this.getFile(), this.getState());
                break;
            default:
                break;
        }

        return resFile;
    }

    public void setSourceName(String newName){
        sourceName = newName;
    }

    public String getSourceName(){
        return sourceName;
    }

    public boolean isValid(){
        return valid;
    }

    /**
     * True if the corners are not valid or the scan is still unconverted.
     * @return
     */
    public boolean isUnconverted(){
        // Returns false only when the corners are valid and the state has moved past UNCONVERTED.
        if(isValid() && getState() != ItemState.UNCONVERTED)
            return false;
        return true;
    }

    public boolean isLocalRaw(){
        return getState() == ItemState.LOC_RAW;
    }

    public boolean isPublished(){
        return getState() == ItemState.PUBLISHED;
    }

    /**
     * Needs a computed transform, because matrixScale reads it directly. getScaleY returns the
     * same value.
     */
    public double getScaleX(){
        return matrixScale(transform);
    }

    public double getScaleY(){
        return matrixScale(transform);
    }

    /**
     * Length of the first column of the rotation-and-scale part. With the default 512 corners m00
     * is about -9.98 and m10 is 0, giving 9.98.
     */
    private static double matrixScale(Matrix3 matrix){
        double m00 = matrix.m00, m10 = matrix.m10;
        return Math.sqrt(m00 * m00 + m10 * m10);
    }

    public String getDescription(){
        return description;
    }

    public Vector34 getReferenceOrigin(){
        return referenceQuad.origin;
    }

    public Point3 getReferenceX(){
        return referenceQuad.xCorner;
    }

    public Vector34 getReferenceAxis(){
        return referenceQuad.axis;
    }

    public Point3 getReferenceY(){
        return referenceQuad.yCorner;
    }

    public Vector34 getCurrentOrigin(){
        return currentQuad.origin;
    }

    public Vector34 getCurrentAxis(){
        return currentQuad.axis;
    }

    public Point3 getCurrentX(){
        return currentQuad.xCorner;
    }

    public Point3 getCurrentY(){
        return currentQuad.yCorner;
    }

    public void setCurrentOrigin(Vector34 value){
        currentQuad.setOrigin(value);
    }

    public void setCurrentAxis(Vector34 value){
        currentQuad.setAxis(value);
    }

    public void setCurrentX(Point3 value){
        currentQuad.setXCorner(value);
    }

    public void setCurrentY(Point3 value){
        currentQuad.setYCorner(value);
    }

    public void resetCurrentQuad(){
        currentQuad.reset();
    }

    /**
     * Copies the current quad properties to the reference, and re-computes the
     * transform.
     */
    public void restoreReference(){
        // The working set is reset after copying so edits start fresh, and the transform is
        // rebuilt last so it reflects the new reference.
        referenceQuad.set(currentQuad);
        resetCurrentQuad();
        computeTransform(true);
    }

    /**
     * @return the scale
     */
    public double getScale(){
        return scale;
    }

    /**
     * @param scale the scale to set
     */
    public void setScale(double scale){
        this.scale = scale;
    }

    private static final String SOURCE_NAME_KEY, OFFSET_KEY, REFERENCE_Y_KEY, AXIS_KEY, REFERENCE_X_KEY, ORIGIN_KEY,
            RESERVED_KEY, SPARE_KEY, RANGE_END_KEY, RANGE_START_KEY, SCALE_KEY, DESCRIPTION_KEY, NAME_KEY, INDEX_KEY;

    public static final String FILE_KEY, STATE_KEY, EXTRA_KEY, OPTIONAL_KEY, DEFAULT_DESCRIPTION;

    public static final float DEFAULT_EXTENT = 51.2F;
    private static final double DEFAULT_RANGE_MIN = 0.0;
    private static final double DEFAULT_RANGE_MAX = 5.0;

    public void setNote(String note){
        this.note = note;
    }

    public String getNote(){
        return note;
    }

    /**
     * The sign of y is dropped, so the result lies in 0..π: (1, 0) gives 0 and (0, -1) gives π/2.
     */
    public double getAngle(){
        if(rotation.y > 0.0F)
            return Math.atan2(rotation.y, rotation.x);

        return Math.atan2(-rotation.y, rotation.x);
    }

    @Override
    public boolean equals(Object obj){
        if(this == obj)
            return true;
        // The classes must match exactly, so an instance of a subclass never equals a plain
        // ScanPage.
        if(obj != null && getClass() == obj.getClass())
            return sameAs((ScanPage) obj);
        return false;
    }

    /**
     * The state, note, isRange flag and transforms are not compared; hashCode hashes exactly the
     * fields compared here, keeping the two consistent.
     */
    public boolean sameAs(ScanPage that){
        boolean result = false;
        if(that != null)
            if(CollectionUtils.areEqual(this.usable, that.usable))
                if(CollectionUtils.areEqual(this.valid, that.valid))
                    if(CollectionUtils.areEqual(this.offset, that.offset))
                        if(CollectionUtils.areEqual((Object) this.name, (Object) that.name))
                            if(CollectionUtils.areEqual((Object) this.description, (Object) that.description))
                                if(CollectionUtils.areEqual(this.file, that.file))
                                    if(CollectionUtils.areEqual((Object) this.sourceName, (Object) that.sourceName))
                                        if(CollectionUtils.areEqual(this.rotation, that.rotation))
                                            if(CollectionUtils.areEqual(this.scaleFactor, that.scaleFactor))
                                                if(CollectionUtils.areEqual(this.referenceQuad, that.referenceQuad))
                                                    if(CollectionUtils.areEqual(this.currentQuad, that.currentQuad))
                                                        if(CollectionUtils.areEqual(this.scale, that.scale))
                                                            if(CollectionUtils.areEqual(this.range, that.range))
                                                                if(CollectionUtils.areEqual(this.index, that.index))
                                                                    result = true;

        return result;
    }

    @Override
    public int hashCode(){
        return Objects.hash(usable, valid
                , offset, name, description, file, sourceName, rotation, scaleFactor, referenceQuad, currentQuad, scale, range, index);
    }

    public Path resolveAbsolutePath(ContentNode work){
        Path path = this.resolveFileForState(work);
        if(CollectionUtils.isMissing(path))
            return null;

        // A relative path needs a non-null workspace to resolve against.
        return path.isAbsolute() ? path : work.getDirectory().resolve(path);
    }

    /**
     * Deletes the local image file unless this page is unconverted.
     * @param workspace
     * @return
     */
    public boolean deleteFile(ContentNode workspace){
        // Unconverted pages report success without touching the disk.
        if(this.getState() == ItemState.UNCONVERTED)
            return true;

        Path path = this.resolveFileForState(workspace);
        try{
            if(CollectionUtils.isMissing(path))
                return false;

            // A failed delete is logged and reported as false instead of being thrown.
            Files.delete(path);
            return true;
        }catch(IOException ioe){
            Log.logger.error(Log.formatException(ioe));
            return false;
        }
    }

    /**
     * Recomputes the transform and its inverse from the reference corners.
     * With false, they are only computed if no transform exists yet.
     * @param saveResult
     */
    @NotNull
    public void computeTransform(boolean saveResult){
        // The inverse is always rebuilt together with the transform, so the two stay a matching
        // pair.
        if(saveResult || transform == null){
            transform = buildTransform(this.getReferenceX(), this.getReferenceY(),
                    getReferenceOrigin(), getReferenceAxis());
            this.inverseTransform = Angles.inverseOf(transform);
        }
    }

    @NotNull
    protected static Matrix3 buildTransform(Point3 cx, Point3 cy, Vector34 origin, Vector34 axis){
        // Each pair of rows holds one point's equations: x·a − z·b + tx and z·a + x·b + ty.
        Matrix4 system = new Matrix4();
        system.m00 = origin.getX();
        system.m01 = -origin.getZ();
        system.m02 = 1.0;
        Environment[] flags = getFlags();
        system.m10 = origin.getZ();
        system.m11 = origin.getX();
        system.m13 = 1.0;

        system.m20 = axis.getX();
        system.m21 = -axis.getZ();
        system.m22 = 1.0;

        system.m30 = axis.getZ();
        system.m31 = axis.getX();
        system.m33 = 1.0;

        Matrix4 inverse = Angles.solveInverse(system);
        Quad corners = new Quad(cx.getX(), cx.getY(),
                cy.getX(), cy.getY());

        Quad mapped = new Quad(corners);
        // Applying the inverse to the corner values yields the four unknowns in x, y, z and w
        // order.
        inverse.transform(mapped);

        // The unknowns are laid out as a 2D similarity matrix with a fixed bottom row of 0, 0, 1.
        Matrix3 result = new Matrix3();
        result.m00 = mapped.x;
        result.m01 = -mapped.y;
        result.m02 = mapped.z;

        result.m10 = mapped.y;
        result.m11 = mapped.x;
        result.m12 = mapped.w;

        result.m22 = 1.0;

        if(flags != null)
            Environment.setFlagged(!Environment.isFlagged());

        return result;
    }

    /**
     * Maps the specified coordinates through the inverse transform; the result
     * lies in the x-z plane.
     * @param x
     * @param y
     * @return
     */
    @NotNull
    public Vector33 mapToImage(double x, double y){
        // Without an inverse, a default-constructed vector is returned and nothing is mapped.
        if(inverseTransform == null)
            return new Vector33();

        Vector33 coords = new Vector33(x, y, 1.0);
        computeTransform(false);
        inverseTransform.transform(coords);
        // The mapped x and y go to the x and z components. With the default corners, page point
        // (511, 511) becomes (-51.2, 0, -51.2).
        return new Vector33(coords.x, 0.0, coords.y);
    }

    /**
     * Converts an image reference to a page value.
     * @param point
     * @return
     */
    public Point2 mapToPage(Vector33 point){
        // Without a transform, the homogeneous form of the point is returned unmapped.
        Vector33 result = Constraints.toHomogeneous(point);
        if(transform != null)
            transform.transform(result);

        return new Point2(result.x, result.y);
    }

    /**
     * Converts a page reference to an image value.
     * @param point
     * @return
     */
    public Vector33 mapFromPage(Point2 point){
        // w is set to 1 so the translation column of the inverse is applied.
        Vector33 result = new Vector33(point.x, point.y, 1.0);
        if(inverseTransform != null)
            inverseTransform.transform(result);

        return Constraints.fromHomogeneous(result);
    }

    /**
     * @param rangeMin the rangeMin to set
     */
    public void setRangeMin(double rangeMin){
        // Modifies the shared range object in place; isRange does not change.
        range.setMin(rangeMin);
    }

    /**
     * @param rangeMax the rangeMax to set
     */
    public void setRangeMax(double rangeMax){
        range.setMax(rangeMax);
    }

    public void setRange(Range range){
        this.range.set(range);
    }

    public static BufferedImage loadThumbnail(Path path){
        BufferedImage image = ImageLoader.load(path);
        // The loaded image is passed to ImageLoader.scaleTo with a target of 1024.
        BufferedImage result = ImageLoader.scaleTo(image, 1024);
        return result;
    }

    /**
     * Reads the reference corners; logs and returns false if one is missing.
     */
    private boolean readQuads(Element node){
        // The parts are read in order: origin, xCorner, axis, yCorner. The first missing one picks
        // the logged message, and parts already parsed stay in referenceQuad.
        Environment[] flags = getFlags();
        Vector34 origin = parseVector(XmlUtil.getString(node, keyStrings[37]));
        if(origin != null){
            referenceQuad.origin = origin;
            if(flags == null){
                Point3 xCorner = parsePoint(XmlUtil.getString(node, keyStrings[50]));
                if(xCorner != null){
                    referenceQuad.xCorner = xCorner;
                    if(flags == null){
                        Vector34 axis = parseVector(XmlUtil.getString(node, keyStrings[21]));
                        if(axis != null){
                            referenceQuad.axis = axis;
                            if(flags == null){
                                Point3 yCorner = parsePoint(XmlUtil.getString(node, keyStrings[42]));
                                if(yCorner != null){
                                    referenceQuad.yCorner = yCorner;
                                    if(flags == null)
                                        return true;
                                }
                                Log.logger.error(keyStrings[20] + this.name + keyStrings[25]);
                                return false;
                            }
                        }
                        Log.logger.error(keyStrings[20] + this.name + keyStrings[12]);
                        return false;
                    }
                }
                Log.logger.error(keyStrings[20] + this.name + keyStrings[32]);
                return false;
            }
        }
        Log.logger.error(keyStrings[45] + this.name + keyStrings[27]);
        return false;
    }

    /**
     * At least two values are expected; a third sets z, otherwise z keeps its default. A
     * non-numeric value raises NumberFormatException.
     */
    private Vector34 parseVector(String string){
        String[] parts = string != null ? splitValues(string) : null;
        if(!CollectionUtils.isEmptyArray(parts)){
            Vector34 vector = new Vector34();
            vector.x = Float.parseFloat(parts[0].trim());
            vector.y = Float.parseFloat(parts[1].trim());
            if(parts.length > 2)
                vector.z = Float.parseFloat(parts[2].trim());
            return Constraints.normalize(vector);
        }
        return null;
    }

    private Point3 parsePoint(String string){
        String[] parts = string != null ? splitValues(string) : null;
        // Fewer than two values returns null; values beyond the second are ignored.
        if(parts != null && parts.length > 1){
            Point3 point = new Point3();
            point.x = Float.parseFloat(parts[0].trim());
            point.y = Float.parseFloat(parts[1].trim());
            return point;
        }
        return null;
    }

    public void writeXml(Document document, Element node, int position){
        // Nothing but the optional source name is written unless the page has a file or is
        // unconverted.
        if(file != null || isUnconverted()){
            XmlWriter.addChild(document, node, keyStrings[34], String.valueOf(position));
            if(!CollectionUtils.isEmptyText(name))
                XmlWriter.addChild(document, node, keyStrings[10], name);
            XmlWriter.addChild(document, node, keyStrings[16], keyStrings[24]);
            XmlWriter.addPathChild(document, node, keyStrings[22], getFile());
            // Published pages omit the state, because readXml falls back to PUBLISHED.
            if(loc != ItemState.PUBLISHED)
                XmlWriter.addChild(document, node, keyStrings[14], loc.name());
            if(Double.isFinite(scale))
                XmlWriter.addChild(document, node, keyStrings[23], String.valueOf(scale));
            // Each range end is written separately and only when finite.
            if(range != null && Double.isFinite(getRange().getMin()))
                XmlWriter.addChild(document, node, keyStrings[40], String.valueOf(getRange().getMin()));
            if(range != null && Double.isFinite(getRange().getMax()))
                XmlWriter.addChild(document, node, keyStrings[7], String.valueOf(getRange().getMax()));
            if(sourceName == null){
                int decimals = 3;
                String originText = PointFormat.format(getReferenceOrigin());
                XmlWriter.addChild(document, node, keyStrings[0], originText);
                // Rounds to three decimals and then truncates to an int: 510.9996 becomes 511.0
                // and then 511, while 1023.4 becomes 1023.
                float xCornerX = (float) (Math.round(getReferenceX().x * Math.pow(10.0, decimals)) / Math.pow(10.0, decimals));
                float xCornerY = (float) (Math.round(getReferenceX().y * Math.pow(10.0, decimals)) / Math.pow(10.0, decimals));
                String xCornerText = String.valueOf((int) xCornerX) + " " + String.valueOf((int) xCornerY);
                XmlWriter.addChild(document, node, keyStrings[15], xCornerText);
                String axisText = PointFormat.format(getReferenceAxis());
                XmlWriter.addChild(document, node, keyStrings[49], axisText);
                float yCornerX = (float) (Math.round(getReferenceY().x * Math.pow(10.0, decimals)) / Math.pow(10.0, decimals));
                float yCornerY = (float) (Math.round(getReferenceY().y * Math.pow(10.0, decimals)) / Math.pow(10.0, decimals));
                String yCornerText = String.valueOf((int) yCornerX) + " " + String.valueOf((int) yCornerY);
                XmlWriter.addChild(document, node, keyStrings[29], yCornerText);
                document.createElement(keyStrings[46]);
                String offsetText = (int) offset.x + " " + (int) offset.y;
                XmlWriter.addChild(document, node, keyStrings[6], offsetText);
            }
        }
        if(sourceName != null)
            XmlWriter.addChild(document, node, keyStrings[33], sourceName);
    }

    /**
     * Holds the 51 entries filled by the static initializer; methods index into it directly.
     */
    private static final String[] keyStrings;

    /**
     * Class-wide rather than per page, and null after class initialization.
     */
    private static Environment[] flags;

    public static void setFlags(Environment[] values){
        flags = values;
    }

    public static Environment[] getFlags(){
        return flags;
    }

    // Decodes the key strings: two passes over length-prefixed chunks, each
    // character masked with the pass key and a seven-value cycle.
    static {
        String[] strings = new String[51];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\f';
        setFlags(null);
        int position = -1;
        int key = 60;
        boolean secondPass = false;
        while(true){
            String chunk = data.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int i = 0;
            do{
                int mask;
                switch(i % 7){
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 107;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                // The pass key combined with the position's mask gives the value each character is
                // XORed with.
                chars[i] ^= key ^ mask;
                i++;
            }while(i < chars.length);
            // Entries are stored in order, so no more than 51 chunks may appear across both
            // passes.
            strings[count++] = new String(chars).intern();
            if((position += chunkLength) < dataLength){
                chunkLength = data.charAt(position);
                continue;
            }
            // The second pass restarts with a different key; reaching the end of that pass
            // finishes the table.
            if(secondPass)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = '\f';
            position = -1;
            key = 126;
            secondPass = true;
        }
        // The named constants alias table entries for use outside this class.
        keyStrings = strings;
        SOURCE_NAME_KEY = strings[13];
        ORIGIN_KEY = strings[37];
        RESERVED_KEY = strings[5];
        RANGE_END_KEY = strings[8];
        INDEX_KEY = strings[31];
        OFFSET_KEY = strings[6];
        FILE_KEY = strings[1];
        NAME_KEY = strings[18];
        REFERENCE_X_KEY = strings[50];
        DEFAULT_DESCRIPTION = strings[35];
        DESCRIPTION_KEY = strings[19];
        SPARE_KEY = strings[9];
        RANGE_START_KEY = strings[11];
        SCALE_KEY = strings[36];
        EXTRA_KEY = strings[30];
        STATE_KEY = strings[41];
        OPTIONAL_KEY = strings[28];
        AXIS_KEY = strings[21];
        REFERENCE_Y_KEY = strings[42];
    }
}
