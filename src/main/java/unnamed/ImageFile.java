package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import geometry.Matrix;
import geometry.Vector33;

/**
 * An image document: the file of a photo or of a stitched panorama (a folder of tiles for ultra-high
 * resolution), with its index in the sequence, its size, the sizes it may be tiled to, its flags and values, the
 * transform of its camera, and where its outputs go.
 */
public class ImageFile extends Document2 {

    private final Set<NodeFlag> flags = new HashSet<>();
    private final Set<NodeFlag> sizes = new HashSet<>();
    private final Map<Object, Object> values = new LinkedHashMap<>();
    private int index;
    private int width;
    private boolean minimal;
    private boolean error;
    private Matrix transform;
    private Vector33 center = new Vector33();
    private Node4 rootNode;

    public ImageFile(final Path path) {
        super(path);
    }

    public ImageFile(final Path path, final Object owner) {
        super(path, owner);
    }

    public ImageFile(final Path path, final Object owner, final boolean load) {
        super(path, owner, load);
        error = load && !isValidFile();
    }

    private boolean isValidFile() {
        return getPath() != null && Files.exists(getPath());
    }

    /** The caption a tile set of the image shows: its name and number. */
    public static String captionOf(final ImageFile image) {
        return image == null ? "" : image.getDisplayName() + " #" + (image.index + 1);
    }

    public String getDisplayName() {
        return displayName(this);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(final int index) {
        this.index = index;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public boolean exists() {
        return isValidFile();
    }

    /** Deletes the file; true when it is gone. */
    public boolean delete() {
        return deleteOriginal(true);
    }

    public String getAbsolutePath() {
        return getPath() == null ? "" : getPath().toAbsolutePath().toString();
    }

    public Path getFolder() {
        return getDirectory();
    }

    public Path getOutputDir() {
        return getOutputDirectory();
    }

    public boolean hasError() {
        return error;
    }

    public void setError(final boolean error) {
        this.error = error;
    }

    /** Whether the image is a folder of ultra-high resolution tiles. */
    public boolean isUhdFolder() {
        return isUhd();
    }

    /** An image that is missing or a tile folder already cannot be stitched again. */
    public boolean cannotStitch() {
        return !exists() || isUhdFolder();
    }

    // sizes and flags

    public boolean isMinimal() {
        return minimal;
    }

    public void setMinimal(final boolean minimal) {
        this.minimal = minimal;
    }

    /** Whether the image may be tiled to the size; every size while none is set. */
    public boolean supports(final NodeFlag size) {
        return sizes.isEmpty() || sizes.contains(size);
    }

    public void addSize(final NodeFlag size) {
        sizes.add(size);
    }

    public boolean has(final NodeFlag flag) {
        return flags.contains(flag);
    }

    public boolean allows(final NodeFlag flag) {
        return flags.isEmpty() || flags.contains(flag);
    }

    public void setFlag(final NodeFlag flag, final boolean on) {
        if (on) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }

    // values

    public Object getProperty(final PropertyKey2 key) {
        return values.get(key);
    }

    public void setProperty(final PropertyKey2 key, final Object value) {
        values.put(key, value);
    }

    /** Sets a named value of the image. */
    public void setValue(final String key, final String value) {
        values.put(key, value);
        setModified(true);
    }

    public String getValue(final String key) {
        final Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    // the camera

    public Matrix getTransform() {
        return transform;
    }

    /** The camera pose; the identity when the file gives none. */
    public error.ErrorInfo matrix() {
        final error.ErrorInfo m = new error.ErrorInfo();
        if (transform != null) {
            m.set(transform);
        } else {
            m.setIdentity();
        }
        return m;
    }

    public void setTransform(final Matrix transform) {
        this.transform = transform;
    }

    public Vector33 getCenter() {
        return center;
    }

    public void setCenter(final Vector33 center) {
        this.center = center;
    }

    public Node4 getRootNode() {
        return rootNode;
    }

    public Node4 getNode() {
        return rootNode;
    }

    public ImageSettings getSettings() {
        return getImageSettings();
    }

    public void setRootNode(final Node4 node) {
        this.rootNode = node;
    }

    public File toFile() {
        return getPath() == null ? null : getPath().toFile();
    }

    public void setBaseName(final String baseName) {
        setFileBaseName(baseName);
    }

    public void setComment(final String comment) {
        setNotes(comment);
    }

    public void setLocation(final Vector33 location) {
        this.center = location;
    }

    public void setMatrix(final Matrix matrix) {
        this.transform = matrix;
    }

    /** The step between the tiles of the image, in pixels. */
    public void setStep(final int step) {
        setInterval(step);
    }

    /**
     * Writes the image into the output folder under its name and the suffix, in the format the preset names (else its
     * own); a file there is kept unless overwrite. With limitSize an image of more than maxPixels pixels is scaled
     * down to that many. The progress goes from 0 to 100. The window's keepZone and crop options do not change a
     * plain image.
     */
    public void convert(final String outputDir, final String suffix, final boolean overwrite, final boolean limitSize,
            final boolean keepZone, final boolean crop, final String preset, final java.util.function.IntConsumer progress,
            final double maxPixels) throws java.io.IOException {
        progress.accept(0);
        final ImageFormat named = ImageFormat.fromName(preset);
        final ImageFormat format = named != ImageFormat.UNKNOWN ? named : ImageFormat.fromFile(toFile());
        final File target = new File(outputDir, format.toFileName(getBaseName() + suffix, false));
        if (overwrite || !target.exists()) {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(toFile());
            if (image == null) {
                throw new java.io.IOException("not an image: " + getPath());
            }
            final double pixels = (double) image.getWidth() * image.getHeight();
            if (limitSize && maxPixels > 0 && pixels > maxPixels) {
                final double f = Math.sqrt(maxPixels / pixels);
                final java.awt.image.BufferedImage small = new java.awt.image.BufferedImage(
                        Math.max(1, (int) (image.getWidth() * f)), Math.max(1, (int) (image.getHeight() * f)),
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                small.createGraphics().drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
                image = small;
            }
            progress.accept(50);
            javax.imageio.ImageIO.write(image, format.formatName(), target);
        }
        progress.accept(100);
    }

    private ImageGroup group;

    /** The group of images the image is shown with, or null. */
    public ImageGroup group() {
        return group;
    }

    public void setGroup(final ImageGroup group) {
        this.group = group;
    }

    /** The zoom kept with the image (its value "zoom"); null for the view's own. */
    public Double viewZoom() {
        final String zoom = getValue("zoom");
        try {
            return zoom == null ? null : Double.valueOf(zoom);
        } catch (final NumberFormatException e) {
            return null;
        }
    }
}
