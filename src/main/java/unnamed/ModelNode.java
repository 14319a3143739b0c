package unnamed;

import geometry.Point3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A task of a schedule: its label, when it starts and ends, the segments (child rows) it is made of, the row it is
 * drawn on, and a mark that the search for overlapping tasks sets.
 */
public class ModelNode {
	/** The width of a day on the time line, and the height of a row, in pixels. */
	public static final int DAY_WIDTH = 24;
	public static final int ROW_HEIGHT = 16;

	private final String label;
	private final Calendar start;
	private final Calendar end;
	private final List<ChildNode> children = new ArrayList<>();
	private int offset;
	private boolean flag;

	public ModelNode(final String label, final Calendar start, final Calendar end) {
		this.label = label;
		this.start = start;
		this.end = end;
	}

	public String getLabel() {
		return label;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	public List<ChildNode> getChildren() {
		return children;
	}

	/** The top of the task's row. */
	public int getOffset() {
		return offset;
	}

	public void setOffset(final int offset) {
		this.offset = offset;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(final boolean flag) {
		this.flag = flag;
	}

	/**
	 * Draws on the task's row the band of the item from from to to (days after minDate); paintMode 0 only tests.
	 *
	 * @return whether the point lies in the band; the item then becomes the hit target
	 */
	public boolean paint(final boolean selected, final Point3 point, final Graphics2D g, final Item2 item,
			final HitTest hit, final Calendar minDate, final ViewState view, final int paintMode, final Calendar from,
			final Calendar to) {
		final double x0 = days(minDate, from) * DAY_WIDTH;
		final double x1 = days(minDate, to) * DAY_WIDTH;
		if (paintMode != 0 && g != null) {
			g.setColor(selected ? Color.ORANGE : Color.RED);
			g.fillRect((int) x0, offset, (int) Math.max(1, x1 - x0), ROW_HEIGHT);
		}
		final boolean on = point != null && point.x >= x0 && point.x <= x1 && point.y >= offset
				&& point.y < offset + ROW_HEIGHT;
		if (on && hit != null) {
			hit.target = item;
		}
		return on;
	}

	private static double days(final Calendar from, final Calendar to) {
		return (to.getTimeInMillis() - from.getTimeInMillis()) / 86_400_000.0;
	}

	@Override
	public String toString() {
		return label;
	}
}
