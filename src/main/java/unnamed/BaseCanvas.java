package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/** Shows an image scaled to fit, zoomed with the mouse wheel; subclasses draw on top and handle the mouse. */
public abstract class BaseCanvas extends JComponent implements MouseListener, MouseMotionListener, MouseWheelListener {
    private static final long serialVersionUID = 1L;

    protected final BufferedImage image;
    protected final String name;
    protected final String fileName;
    private double zoom = 1.0;

    protected BaseCanvas(final BufferedImage image, final String name, final String fileName) {
        this.image = image;
        this.name = name;
        this.fileName = fileName;
        setPreferredSize(image == null ? new Dimension(400, 300) : new Dimension(image.getWidth(), image.getHeight()));
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    /** from image to screen: the image fitted into the component, centred, times the zoom */
    public AffineTransform getViewTransform() {
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return new AffineTransform();
        }
        final double s = zoom * Math.min(getWidth() / (double) image.getWidth(), getHeight() / (double) image.getHeight());
        final AffineTransform t = AffineTransform.getTranslateInstance((getWidth() - s * image.getWidth()) / 2,
                (getHeight() - s * image.getHeight()) / 2);
        t.scale(s, s);
        return t;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            ((Graphics2D) g).drawImage(image, getViewTransform(), null);
        }
    }

    @Override
    public void mouseWheelMoved(final MouseWheelEvent e) {
        zoom = Math.max(0.1, Math.min(20.0, zoom * Math.pow(1.1, -e.getPreciseWheelRotation())));
        repaint();
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    @Override
    public void mouseDragged(final MouseEvent e) {
    }

    @Override
    public void mouseMoved(final MouseEvent e) {
    }
}
