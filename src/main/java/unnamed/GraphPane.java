package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.JPanel;

import geometry.Vector33;

/** Shows a map node of the content map: its children in a ring around it, which can be panned and zoomed. */
@SuppressWarnings("serial")
public class GraphPane extends JPanel implements Observer2 {

    /** The part of the map that the pane shows: a centre and a zoom. */
    public static class Viewport {

        private final Vector33 center = new Vector33();
        private float zoom = 1f;

        public void reset() {
            center.set(0, 0, 0);
            zoom = 1f;
        }

        /** The centre, copied into the given vector (a new one when it is null). */
        public Vector33 getCenter(Vector33 out) {
            Vector33 result = out == null ? new Vector33() : out;
            result.set(center);
            return result;
        }
    }

    private final AppContext model;
    private final ScanMode mode;
    private final Viewport viewport = new Viewport();
    private String caption;
    private String description;
    private boolean interactive;
    private ContentNode shownNode;
    private int selection = -1;

    public GraphPane(AppContext model, ScanMode mode, String caption) {
        this.model = model;
        this.mode = mode;
        this.caption = caption;
        setBackground(Color.WHITE);
    }

    public AppContext getModel() {
        return model;
    }

    public ScanMode getMode() {
        return mode;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
        setToolTipText(description);
    }

    public Viewport getViewport() {
        return viewport;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /** Shows the node, centred on the position when it is given. */
    public void display(ContentNode node, Vector33 position, Object options) {
        shownNode = node;
        selection = -1;
        if (position != null) {
            viewport.center.set(position);
        }
        repaint();
    }

    /** Moves the centre to the position, and zooms when the zoom is positive. */
    public void seekTo(Vector33 position, Camera camera, double zoom) {
        viewport.center.set(position);
        if (zoom > 0) {
            viewport.zoom = (float) zoom;
        }
        repaint();
    }

    public void setView(Vector33 center, Object options, float zoom) {
        if (center != null) {
            viewport.center.set(center);
        }
        viewport.zoom = zoom;
        repaint();
    }

    public float getZoom() {
        return viewport.zoom;
    }

    /** Highlights the child of that index; -1 for none. */
    public void setSelection(int index) {
        selection = index;
        repaint();
    }

    public ContentNode getShownNode() {
        return shownNode;
    }

    public void clearNode() {
        shownNode = null;
        selection = -1;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.DARK_GRAY);
        if (caption != null) {
            g.drawString(caption, 8, 16);
        }
        if (shownNode == null) {
            return;
        }
        int cx = getWidth() / 2 - (int) viewport.center.x;
        int cy = getHeight() / 2 - (int) viewport.center.y;
        double radius = Math.min(getWidth(), getHeight()) / 3.0 * viewport.zoom;
        g.drawString(shownNode.getName(), cx, cy);
        List<ContentNode> children = shownNode.getChildren();
        for (int i = 0; i < children.size(); i++) {
            double angle = 2 * Math.PI * i / children.size();
            int x = cx + (int) (radius * Math.cos(angle));
            int y = cy + (int) (radius * Math.sin(angle));
            g.setColor(i == selection ? Color.RED : Color.GRAY);
            g.drawLine(cx, cy, x, y);
            g.fillOval(x - 4, y - 4, 8, 8);
            g.drawString(children.get(i).getName(), x + 6, y);
        }
    }
}
