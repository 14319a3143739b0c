package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The list view of the main frame: the sessions one under the other, each as a bar from its start to its end on a
 * time axis that begins at the time shown (the values "start" and "end", milliseconds since 1970).
 */
public class ListView extends JPanel {

	private static final long serialVersionUID = 1L;

	public static int rowHeight = 20;
	public static int rowGap = 4;
	public static int leftMargin = 10;
	public static int topMargin = 10;
	public static int labelWidth = 160;
	/** Seconds that one pixel of the time axis stands for. */
	public static int timeStep = 60;

	private final MainFrame owner;
	private final Calendar calendar = Calendar.getInstance();
	private JScrollPane scrollPane;

	public ListView(final MainFrame owner) {
		this.owner = owner;
		setBackground(Color.WHITE);
	}

	public void setScrollPane(final JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** The time at the left end of the axis. */
	public Calendar getCalendar() {
		return calendar;
	}

	private DataNode rows() {
		return owner.getController() == null ? null : owner.getController().getSessionRoot();
	}

	/** @return the height the rows need */
	public int computeHeight() {
		final DataNode rows = rows();
		final int n = rows == null ? 0 : rows.getChildCount();
		return topMargin * 2 + n * (rowHeight + rowGap);
	}

	private static long time(final DataNode row, final String key) {
		final Object v = row.getValue(key);
		if (v instanceof Number n) {
			return n.longValue();
		}
		try {
			return v == null ? -1 : Long.parseLong(v.toString().trim());
		} catch (final NumberFormatException e) {
			return -1;
		}
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final DataNode rows = rows();
		if (rows == null) {
			return;
		}
		final long t0 = calendar.getTimeInMillis();
		final int axis = leftMargin + labelWidth;
		int y = topMargin;
		for (int i = 0; i < rows.getChildCount(); i++) {
			final DataNode row = (DataNode) rows.getChildAt(i);
			g.setColor(Color.BLACK);
			g.drawString(String.valueOf(row.getUserObject()), leftMargin, y + rowHeight - 5);
			final long start = time(row, "start");
			final long end = time(row, "end");
			if (start >= 0 && end >= start) {
				final int x0 = axis + (int) ((start - t0) / 1000 / Math.max(1, timeStep));
				final int x1 = axis + (int) ((end - t0) / 1000 / Math.max(1, timeStep));
				g.setColor(new Color(90, 130, 200));
				g.fillRect(Math.max(axis, x0), y, Math.max(1, x1 - Math.max(axis, x0)), rowHeight);
			}
			y += rowHeight + rowGap;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, Math.max(super.getPreferredSize().height, computeHeight()));
	}
}
