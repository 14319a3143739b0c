package ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.function.Consumer;

import unnamed.Cursor2;
import unnamed.EventType;
import unnamed.Messages;

/** A button of an overlay tool bar: an icon, a rollover icon and an action. */
public class Category extends Widget {

    Paint icon;
    Paint rolloverIcon;
    private final Color background;
    private Messages tooltip;
    private final int eventMask;
    private Consumer<Cursor2> action;
    private boolean rollover;

    public Category(Paint icon, Paint rolloverIcon, Color background, Messages tooltip, EventType... events) {
        this.icon = icon;
        this.rolloverIcon = rolloverIcon;
        this.background = background;
        this.tooltip = tooltip;
        this.eventMask = events.length == 0 ? 0 : events[0].combine(events);
        int size = icon instanceof ImagePaint i ? (int) i.getAnchorRect().getWidth() : 0;
        bounds.setSize(size, size);
    }

    public Category(int size, Messages tooltip) {
        this(null, null, null, tooltip);
        bounds.setSize(size, size);
    }

    public void setAction(Consumer<Cursor2> action) {
        this.action = action;
    }

    public Messages getTooltip() {
        return tooltip;
    }

    public void setTooltip(Messages tooltip) {
        this.tooltip = tooltip;
    }

    public boolean accepts(EventType type) {
        return (eventMask & type.combine()) != 0;
    }

    public void setRollover(boolean rollover) {
        this.rollover = rollover;
    }

    /** Runs the action of the button for the pointer event. */
    public void fire(Cursor2 cursor) {
        if (action != null) {
            action.accept(cursor);
        }
    }

    @Override
    public void paint(Graphics2D g) {
        if (!isVisible()) {
            return;
        }
        if (background != null && rollover) {
            g.setColor(background);
            g.fill(bounds);
        }
        PaintUtils.draw(g, rollover && rolloverIcon != null ? rolloverIcon : icon, bounds);
    }
}
