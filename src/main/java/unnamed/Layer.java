package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geometry.CalibrationEntry;

/**
 * An image layer of a scan: the image, its format, and where it was taken (a position and a rotation) when
 * the layer is located; read from an image element of the scan file. The items drawn on it are kept with it.
 */
public class Layer {

    public String name = "";
    public ImageFormat format = ImageFormat.DEFAULT;
    public Quat4d rotation = new Quat4d(0, 0, 0, 1);
    /** The position the image was taken at; null when the layer is not located. */
    public CalibrationEntry calibration;
    private final ScanReader reader;
    private long blobOffset = -1;
    private int blobLength;
    private final List<Object> items = new ArrayList<>();
    private Object content;
    private Object editor;
    private boolean visible = true;

    public Layer(final String name) {
        this.name = name;
        this.reader = null;
    }

    /** Reads the image element of the scan file: its name, its pose (when located) and the blob of the image. */
    public Layer(final ScanReader reader, final Node node) {
        this.reader = reader;
        if (node instanceof Element e) {
            final Element n = Shape.child(e, "name");
            name = n == null ? "" : n.getTextContent().trim();
            final Element pose = Shape.child(e, "pose");
            if (pose != null) {
                final Element t = Shape.child(pose, "translation");
                calibration = new CalibrationEntry(Shape.value(t, "x", 0), Shape.value(t, "y", 0), Shape.value(t, "z", 0));
                final Element r = Shape.child(pose, "rotation");
                rotation = new Quat4d(Shape.value(r, "x", 0), Shape.value(r, "y", 0), Shape.value(r, "z", 0), Shape.value(r, "w", 1));
            }
            final Element b = Texture2.blob(e);
            if (b != null) {
                blobOffset = Long.parseLong(b.getAttribute("fileOffset").trim());
                blobLength = Integer.parseInt(b.getAttribute("length").trim());
            }
            format = Texture2.blobFormat(b);
        }
    }

    public boolean isLocated() {
        return calibration != null;
    }

    /** The image of the layer, read from its blob in the scan file; null when it has none or it cannot be read. */
    public BufferedImage image() {
        return reader == null || blobOffset < 0 ? null : Texture2.readBlob(reader.getFile(), reader.header.pageSize, blobOffset, blobLength);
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
