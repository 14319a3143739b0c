package unnamed;

import java.awt.Dimension;
import java.nio.file.Path;
import java.util.Properties;

import imaging.ImageMode;

import org.apache.commons.io.FilenameUtils;

/**
 * The settings of a tiled image: its size before and after tiling, how its tiles are laid out (rows, overlap,
 * curvature), the kind of tiling, and the names of the files that go with the image of a document.
 */
public class ImageSettings {

    /** The width of the image in the world, in metres, when it is placed there. */
    public double physicalWidth;

    private final Document2 owner;
    private Dimension originalSize;
    private Dimension size;
    private String name = "";
    private int rowCount;
    private int overlap;
    private double curve;
    private int flags;
    private String type = "";

    public ImageSettings() {
        this(null);
    }

    /** The settings of the image of the document (null for none). */
    public ImageSettings(final Document2 owner) {
        this.owner = owner;
        if (owner != null && owner.getFileBaseName() != null) {
            name = owner.getFileBaseName();
        }
    }

    /** The file name of an image of the slot: the name, the slot's suffix and, when asked, the extension. */
    public static String fileNameFor(final ImageSlot slot, final String name, final boolean withExtension) {
        return name + slot.suffix() + (withExtension ? ".jpg" : "");
    }

    /**
     * The name of an image of the size: the prefix, its width x height, its level and tile and, when asked, the
     * extension.
     */
    public static String build(final NodeFlag size, final String prefix, final boolean withExtension) {
        return prefix + size.getWidth() + "x" + size.getHeight() + size.getSuffix() + (withExtension ? ".jpg" : "");
    }

    /** The file of the document's image of the slot, in the document's folder, with the extension of its file. */
    public Path getPath(final ImageSlot slot) {
        return owner.getDirectory().resolve(name + slot.suffix() + "." + FilenameUtils.getExtension(owner.getFileName()));
    }

    /** The name of a converted file of the image: the name, the variant's suffix, the suffix, the extension. */
    public String fileName(final NodeFlag variant, final String suffix, final ImageFormat format) {
        return name + variant.getSuffix() + (suffix == null ? "" : suffix) + format.extension();
    }

    /** The folder that the converted files of the image go to (named after the image). */
    public String getTargetName() {
        return name;
    }

    /** The base name of the converted files of the image. */
    public String getOutputName() {
        return name;
    }

    /** The mode of the image's depth values (the document's property imageMode); null when it names none. */
    public ImageMode getMode() {
        return owner == null ? null : owner.getSource().getImageMode();
    }

    public void setOriginalSize(final Dimension originalSize) {
        this.originalSize = originalSize;
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(final Dimension size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setBaseName(final String name) {
        setName(name);
    }

    /** The number of tiles in a row. */
    public void setRowCount(final int rowCount) {
        this.rowCount = rowCount;
    }

    public void setTilesPerRow(final int rowCount) {
        setRowCount(rowCount);
    }

    public void setTileCount(final int rowCount) {
        setRowCount(rowCount);
    }

    /** The pixels that neighbouring tiles share. */
    public void setOverlap(final int overlap) {
        this.overlap = overlap;
    }

    /** The curvature of the panorama. */
    public void setCurve(final double curve) {
        this.curve = curve;
    }

    public void setSkew(final double curve) {
        setCurve(curve);
    }

    public void setZoom(final double curve) {
        setCurve(curve);
    }

    public void setFlags(final int flags) {
        this.flags = flags;
    }

    public void setMaxIntensity(final int flags) {
        setFlags(flags);
    }

    public void setOffset(final int flags) {
        setFlags(flags);
    }

    /** The kind of tiling. */
    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setMode(final String type) {
        setType(type);
    }

    /** The settings that the bitmap of the image is made with. */
    public Properties getBitmapOptions() {
        final Properties p = new Properties();
        store(p);
        return p;
    }

    /** The settings that the histogram of the image is made with. */
    public Properties getHistogramOptions() {
        return getBitmapOptions();
    }

    /** Puts the settings into the properties, under their names. */
    public void store(final Properties p) {
        p.setProperty("name", name);
        if (originalSize != null) {
            p.setProperty("originalWidth", String.valueOf(originalSize.width));
            p.setProperty("originalHeight", String.valueOf(originalSize.height));
        }
        if (size != null) {
            p.setProperty("width", String.valueOf(size.width));
            p.setProperty("height", String.valueOf(size.height));
        }
        p.setProperty("rowCount", String.valueOf(rowCount));
        p.setProperty("overlap", String.valueOf(overlap));
        p.setProperty("curve", String.valueOf(curve));
        p.setProperty("flags", String.valueOf(flags));
        p.setProperty("type", type);
    }
}
