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
    private final Node4 rootNode = new Variants();

    public ImageFile(final Path path) {
        super(path);
    }

    public ImageFile(final Path path, final Object owner) {
        super(path, owner);
    }

    public ImageFile(final Path path, final Object owner, final boolean load) {
        super(path, owner, load);
        error = load && !isValidFile();
        final Path saved = path == null || !load ? null : getDirectory().resolve(getBaseName() + ".properties");
        if (saved != null && Files.isRegularFile(saved)) {
            try (java.io.Reader in = Files.newBufferedReader(saved)) {
                final java.util.Properties p = new java.util.Properties();
                p.load(in);
                values.putAll(p);
            } catch (final java.io.IOException e) {
                Log.logger.error(e);
            }
        }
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

    /** An image that is missing cannot be stitched. */
    public boolean cannotStitch() {
        return !exists();
    }

    // sizes and flags

    public boolean isMinimal() {
        return minimal;
    }

    /** Whether the image may be tiled to the size; every size while none is set. */
    public boolean supports(final NodeFlag size) {
        return sizes.isEmpty() || sizes.contains(size);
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

    /** Writes the named values, once changed, into the image's layout file (its base name with ".properties"). */
    public void saveValues() throws java.io.IOException {
        if (!isModified()) {
            return;
        }
        final Path file = getDirectory().resolve(getBaseName() + ".properties");
        final java.util.Properties saved = new java.util.Properties();
        if (Files.exists(file)) {
            try (java.io.Reader in = Files.newBufferedReader(file)) {
                saved.load(in);
            }
        }
        values.forEach((k, v) -> {
            if (k instanceof String name) {
                saved.setProperty(name, String.valueOf(v));
            }
        });
        try (java.io.Writer out = Files.newBufferedWriter(file)) {
            saved.store(out, null);
        }
        setModified(false);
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

    /** Loads the document and reads the camera pose from its file, as a project item does (see {@link BaseItem#load}). */
    @Override
    public void load(final Object anchor, final Object handler, final Object info) {
        super.load(anchor, handler, info);
        final BaseItem item = new BaseItem(getPath());
        if (item.load(null, null, null)) {
            transform = item.getPose();
            center = item.getPosition();
        }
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
     * own); a file there is kept unless overwrite. With crop the uniform border around the picture (the colour of its
     * top-left pixel) is cut off; with limitSize an image of more than maxPixels pixels is scaled down to that many;
     * with keepZone its transparent zone is kept where the format holds one (not in JPEG), else it turns black. The
     * progress goes from 0 to 100.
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
            if (crop) {
                image = withoutBorder(image);
            }
            final double pixels = (double) image.getWidth() * image.getHeight();
            final double f = limitSize && maxPixels > 0 && pixels > maxPixels ? Math.sqrt(maxPixels / pixels) : 1;
            final boolean zone = keepZone && image.getColorModel().hasAlpha() && format != ImageFormat.JPG;
            final java.awt.image.BufferedImage out = new java.awt.image.BufferedImage(
                    Math.max(1, (int) (image.getWidth() * f)), Math.max(1, (int) (image.getHeight() * f)),
                    zone ? java.awt.image.BufferedImage.TYPE_INT_ARGB : java.awt.image.BufferedImage.TYPE_INT_RGB);
            out.createGraphics().drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
            progress.accept(50);
            javax.imageio.ImageIO.write(out, format.formatName(), target);
        }
        progress.accept(100);
    }

    /** The image without the rows and columns at its edges that all have the colour of its top-left pixel. */
    private static java.awt.image.BufferedImage withoutBorder(final java.awt.image.BufferedImage image) {
        final int border = image.getRGB(0, 0);
        int left = image.getWidth(), top = image.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) != border) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        return right < 0 ? image : image.getSubimage(left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * The variants of the image's project file, each a file beside it under its base name (as
     * {@link Converter#resolvePath} places a project's images): BASE is the file itself, DEFAULT its JPEG image, any
     * other variant its image with the variant's suffix, JPEG for the scaled ones and PNG for the rest.
     */
    private final class Variants implements Node4 {

        @Override
        public Path getPath(final NodeFlag variant) {
            if (variant.equals(NodeFlag.BASE)) {
                return ImageFile.this.getPath();
            }
            final boolean main = variant.equals(NodeFlag.DEFAULT);
            final ImageFormat format = main || variant.toString().contains("SCALED") ? ImageFormat.JPG : ImageFormat.PNG;
            return ImageFile.this.getPath().resolveSibling(getFileBaseName() + (main ? "" : variant.getSuffix()) + format.extension());
        }

        @Override
        public engine.ImageHandle getImage(final NodeFlag variant, final Flag options) {
            return new engine.ImageHandle(getPath(variant), options.get() ? imaging.Flag.PRELOAD : null);
        }

        /** The DEFAULT image fitted into the size, in proportion and never enlarged; no image while it cannot be read. */
        @Override
        public engine.ImageHandle render(final NodeFlag size) {
            final engine.ImageHandle handle = getImage(NodeFlag.DEFAULT, Flag.NONE);
            if (handle.getImage() != null) {
                handle.setImage(ImageUtil.scale(handle.getImage(), new java.awt.Dimension(size.getWidth(), size.getHeight())));
            }
            return handle;
        }

        /** FILE_NAME: the base name that the image of the project is named by. */
        @Override
        public String getString(final NodeFlag key) {
            return key.equals(NodeFlag.FILE_NAME) ? getFileBaseName() : null;
        }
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
