/*
 * Draws the items of a shared CanvasModel and turns mouse clicks into selection changes on it.
 * Each paint stores the view transform on the model, passes the inverse-transformed mouse point to
 * point targets, then paints every item. Clicks step through the model's selected and editing
 * fields: pick a hovered item, apply its value, or switch or clear the selection.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * Custom editor canvas
 */
final class EditorCanvas extends BaseCanvas {
    final CanvasModel host;

    /**
     * Creates the custom canvas
     * 
     * @param parent
     *            Parent this canvas is for
     * @param image
     *            Image for the canvas
     */
    EditorCanvas(final CanvasModel parent, final BufferedImage image, final String name, final String fileName) {
        super(image, name, fileName);
        this.host = parent;
    }

    @Override
    public void update(Graphics g) {
        super.update(g);
        Point point = getMousePosition();
        // Recomputed on every paint so items see the current view.
        host.transform = getViewTransform();
        Iterator localIterator = host.items.iterator();
        while (localIterator.hasNext()) {
            Selectable item = (Selectable) localIterator.next();
            // point targets follow the mouse in model coordinates
            if ((item instanceof PointTarget) && (point != null)) {
                Point2D.Double screenPoint = new Point2D.Double(point.getX(), point.getY());
                Point2D localPoint2D = new Point2D.Double();
                try {
                    // If the transform cannot be inverted, hover receives the origin (0,0).
                    localPoint2D = host.transform.inverseTransform(screenPoint, null);
                } catch (NoninvertibleTransformException ex) {
                    Log.LOGGER.error(ex);
                }
                ((PointTarget) item).hover(localPoint2D);
            }
            // Only the selected item, and only while active, is painted with the flag set.
            boolean hasW = host.selected == item && item.isActive();
            item.paint(g, host.transform, hasW);
        }
    }

    @Override
    public void mouseMoved(MouseEvent mouseEvent) {
        super.mouseMoved(mouseEvent);
        // Refreshing before repaint keeps the selected item in step with each mouse move.
        if (host.selected != null) {
            host.selected.refresh();
        }
        revalidate();
        repaint();
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        super.mouseClicked(mouseEvent);
        AffineTransform xform = host.canvas.getViewTransform();
        if (host.selected == null) {
            selectHoverTarget();
        } else if (!host.editing) {
            // Reached when an item is selected but editing is off: its value is applied, and a
            // point target is placed at the click.
            host.apply(host.selected.getValue());
            host.selected.refresh();
            if (host.selected instanceof PointTarget) {
                Point2D pt = new Point2D.Double(mouseEvent.getX(), mouseEvent.getY());
                try {
                    // If inversion fails, pt keeps its screen coordinates.
                    pt = xform.inverseTransform(pt, null);
                } catch (NoninvertibleTransformException ex) {
                    Log.LOGGER.error(ex);
                }
                ((PointTarget) host.selected).place(pt);
            }
        } else if (!selectHoverTarget()) {
            host.clearSelection();
        }
        // Runs after every click, whichever branch was taken.
        host.fireChanged();
    }

    /**
     * Selects the first item in list order that is both active and hovered, turns editing on, and
     * reports whether one was found.
     */
    private boolean selectHoverTarget() {
        Iterator iterator = host.items.iterator();
        while (iterator.hasNext()) {
            Selectable source = (Selectable) iterator.next();
            if ((source.isActive()) && (source.isHovered())) {
                host.selected = source;
                host.editing = true;
                source.select();
                return true;
            }
        }
        return false;
    }
}
