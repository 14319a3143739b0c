package unnamed;

import geometry.Point2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Calendar;

/** One stage of a journey: from one place to another, between two times, with its travellers. */
public class Leg {
    private static final double HIT_DISTANCE = 4.0;

    private String name = "";
    private Calendar start = Calendar.getInstance();
    private Calendar end = Calendar.getInstance();
    private Point2 from = new Point2();
    private Point2 to = new Point2();
    private final ArrayList<Record2> travelers = new ArrayList<>();
    private boolean counted;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Calendar getStart() {
        return start;
    }

    public void setStart(final Calendar start) {
        this.start = start;
    }

    public Calendar getEnd() {
        return end;
    }

    public void setEnd(final Calendar end) {
        this.end = end;
    }

    public void setPlaces(final Point2 from, final Point2 to) {
        this.from = from;
        this.to = to;
    }

    public ArrayList<Record2> getTravelers() {
        return travelers;
    }

    public boolean isCounted() {
        return counted;
    }

    public void setCounted(final boolean counted) {
        this.counted = counted;
    }

    /**
     * Draws the leg when it overlaps the journey's time span [start, end] and has begun by now;
     * true when highlighting and the highlight point lies on it.
     */
    public boolean paint(final boolean highlight, final Point2 highlightPoint, final Graphics2D g2d, final Journey journey,
            final RenderContext context, final Calendar now, final Theme2 theme, final int transparency, final Calendar start,
            final Calendar end) {
        if (start != null && this.end.before(start) || end != null && this.start.after(end) || now != null && this.start.after(now)) {
            return false;
        }
        final Line2D line = new Line2D.Double(from.x, from.y, to.x, to.y);
        final boolean hit = highlight && highlightPoint != null && line.ptSegDist(highlightPoint.x, highlightPoint.y) <= HIT_DISTANCE;
        final Color color = hit || journey != null && journey.isSelected() ? theme.getHighlightColor() : theme.getLegColor();
        final Composite old = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, Math.min(255, 255 - transparency)) / 255f));
        g2d.setColor(color);
        g2d.setStroke(new BasicStroke(hit ? 3f : 2f));
        g2d.draw(line);
        g2d.setComposite(old);
        return hit;
    }
}
