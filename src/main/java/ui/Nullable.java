package ui;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.Flags;

/** An overlay tool bar drawn over a view: a rounded box holding a column of widgets. */
public abstract class Nullable extends Widget {

    private static final int PAD = 4;

    protected Flags owner;
    /** The bar that holds this one, or null. */
    protected Widget parent;
    protected Paint background;
    protected Paint hoverBackground;
    protected Paint dimmedBackground;
    /** Drawing style shared by copies of the bar. */
    protected Object style;
    protected final List<Widget> widgets = new ArrayList<>();
    private boolean hover;
    private boolean dimmed;

    protected Nullable(Flags owner) {
        this.owner = owner;
    }

    public Flags getOwner() {
        return owner;
    }

    /** Whether the bar keeps its size whatever it holds. */
    protected boolean isFixedSize() {
        return true;
    }

    /** The mask of the event types that the bar handles. */
    protected int getEventMask() {
        return 0;
    }

    public void add(Widget widget) {
        widgets.add(widget);
        if (widget instanceof Nullable bar) {
            bar.parent = this;
        }
        if (!isFixedSize() || bounds.isEmpty()) {
            layout();
        }
    }

    public void setHover(boolean hover) {
        this.hover = hover;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    /** Sizes the bar to a column of its visible widgets. */
    protected void layout() {
        int width = 0;
        int height = PAD;
        for (Widget widget : widgets) {
            if (widget.isVisible()) {
                widget.setLocation(bounds.x + PAD, bounds.y + height);
                width = Math.max(width, widget.getWidth());
                height += widget.getHeight() + PAD;
            }
        }
        bounds.setSize(width + 2 * PAD, height);
    }

    /** The box of the bar inside a view of the given size. */
    public abstract RoundRectangle2D createShape(Dimension size);

    @Override
    public Widget widgetAt(int x, int y) {
        if (!isVisible()) {
            return null;
        }
        for (Widget widget : widgets) {
            Widget hit = widget.widgetAt(x, y);
            if (hit != null) {
                return hit;
            }
        }
        return super.widgetAt(x, y);
    }

    /** Paints the bar and its widgets inside a view of the given size. */
    public void paint(Graphics2D g, Dimension size) {
        RoundRectangle2D shape = createShape(size);
        bounds.setLocation((int) shape.getX(), (int) shape.getY());
        layout();
        paintShape(g, shape);
    }

    @Override
    public void paint(Graphics2D g) {
        paintShape(g, new RoundRectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height, 10, 10));
    }

    private void paintShape(Graphics2D g, RoundRectangle2D shape) {
        if (!isVisible()) {
            return;
        }
        Paint fill = dimmed ? dimmedBackground : hover ? hoverBackground : background;
        if (fill != null) {
            g.setPaint(fill);
            g.fill(shape);
        }
        if (dimmedBackground != null && !dimmed) {
            g.setPaint(dimmedBackground);
            g.setStroke(new BasicStroke(1f));
            g.draw(shape);
        }
        for (Widget widget : widgets) {
            widget.paint(g);
        }
    }
}
