package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geometry.CalibrationEntry;

/**
 * An image layer of a scan: the image file, its format, and where it was taken (a position and a rotation) when
 * the layer is located; read from a layer element of the scan file. The items drawn on it are kept with it.
 */
public class Layer {

    public String name = "";
    public ImageFormat format = ImageFormat.DEFAULT;
    public Quat4d rotation = new Quat4d(0, 0, 0, 1);
    /** The position the image was taken at; null when the layer is not located. */
    public CalibrationEntry calibration;
    private final File directory;
    private final List<Object> items = new ArrayList<>();
    private Object content;
    private Object editor;
    private boolean visible = true;

    public Layer(final String name) {
        this.name = name;
        this.directory = null;
    }

    /** Reads the layer element: name, format, position="x y z" and rotation="x y z w". */
    public Layer(final ScanReader reader, final Node node) {
        final File file = reader == null ? null : reader.getFile();
        this.directory = file == null ? null : file.getParentFile();
        if (node instanceof Element e) {
            name = e.getAttribute("name");
            if (!e.getAttribute("format").isEmpty()) {
                format = ImageFormat.fromName(e.getAttribute("format"));
            }
            final double[] p = numbers(e.getAttribute("position"));
            if (p.length == 3) {
                calibration = new CalibrationEntry(p[0], p[1], p[2]);
            }
            final double[] r = numbers(e.getAttribute("rotation"));
            if (r.length == 4) {
                rotation = new Quat4d(r[0], r[1], r[2], r[3]);
            }
            visible = !"false".equals(e.getAttribute("visible"));
        }
    }

    private static double[] numbers(final String text) {
        if (text == null || text.isBlank()) {
            return new double[0];
        }
        final String[] parts = text.trim().split("[\\s,;]+");
        final double[] v = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            v[i] = Double.parseDouble(parts[i]);
        }
        return v;
    }

    public boolean isLocated() {
        return calibration != null;
    }

    /** The image of the layer, read from its file beside the scan; null when it cannot be read. */
    public BufferedImage image() {
        final File f = directory == null ? new File(name) : new File(directory, name);
        try {
            return f.isFile() ? ImageIO.read(f) : null;
        } catch (final IOException e) {
            return null;
        }
    }

    public List<Object> getItems() {
        return items;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(final Object content) {
        this.content = content;
    }

    public boolean hasEditor() {
        return editor != null;
    }

    public void setEditor(final Object editor) {
        this.editor = editor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return name;
    }
}
