package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Properties;

import org.jogamp.vecmath.Matrix4d;

import imaging.ImageMode;

/** Writes the settings of a tiled image set to a file when no project keeps them. */
public final class FileScanner {

    private FileScanner() {
    }

    /**
     * Writes the settings of the tile set of an image to the file at path: its index and resolution, its name and
     * placement, its sizes and tiling (rows, overlap, curvature, flags), the state and kind of the tiling, its value
     * range, texts and date, its type and base name and the mode of its depth values.
     */
    public static boolean save(final int index, final ScanQuality resolution, final Path path, final String name,
            final Matrix4d transform, final Dimension originalSize, final Dimension size, final int rowCount,
            final int overlap, final double curve, final int flags, final boolean tiled, final String status,
            final String kind, final int offset, final int step, final int maxValue, final String comment,
            final String title, final int orientation, final String caption, final Date date, final Object extra,
            final EntryValue type, final String baseName, final ImageMode mode, final Object more) {
        final ImageSettings settings = new ImageSettings();
        settings.setName(name);
        settings.setOriginalSize(originalSize);
        settings.setSize(size);
        settings.setRowCount(rowCount);
        settings.setOverlap(overlap);
        settings.setCurve(curve);
        settings.setFlags(flags);
        settings.setType(kind);
        final Properties p = new Properties();
        settings.store(p);
        p.setProperty("index", String.valueOf(index));
        p.setProperty("resolution", String.valueOf(resolution));
        p.setProperty("transform", transform == null ? "" : transform.toString().replace('\n', ' ').trim());
        p.setProperty("tiled", String.valueOf(tiled));
        p.setProperty("status", status == null ? "" : status);
        p.setProperty("offset", String.valueOf(offset));
        p.setProperty("step", String.valueOf(step));
        p.setProperty("maxValue", String.valueOf(maxValue));
        p.setProperty("comment", comment == null ? "" : comment);
        p.setProperty("title", title == null ? "" : title);
        p.setProperty("orientation", String.valueOf(orientation));
        p.setProperty("caption", caption == null ? "" : caption);
        p.setProperty("date", String.valueOf(date == null ? 0L : date.getTime()));
        p.setProperty("fileType", String.valueOf(type));
        p.setProperty("baseName", baseName == null ? "" : baseName);
        p.setProperty("mode", String.valueOf(mode));
        try {
            if (path.getParent() != null) {
                Files.createDirectories(path.getParent());
            }
            try (Writer w = Files.newBufferedWriter(path)) {
                p.store(w, "tile set");
            }
            return true;
        } catch (final IOException e) {
            Log.logger.error("cannot write {}: {}", path, e.toString());
            return false;
        }
    }
}
