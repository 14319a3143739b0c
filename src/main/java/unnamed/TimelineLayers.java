package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import geometry.Point3;

/**
 * The layers of a time line drawn from a workspace's categories (label rows holding item rows): the rows, the
 * spans of the categories, the item bars and the selection. Each pass also finds what lies under the pointer
 * and, on a click, selects the item there (in the selection model of the header's panel).
 */
final class TimelineLayers {

	private static final Color BAR = new Color(90, 130, 200);
	private static final Color SELECTED_BAR = new Color(230, 150, 40);

	private TimelineLayers() {
	}

	/** The category rows shown: all, or the visible ones. */
	static List<LabelNode> categories(final Workspace2 ws) {
		final List<LabelNode> list = new ArrayList<>();
		for (final Object o : ws.getCategories()) {
			if (o instanceof LabelNode l && (ws.isShowingAll() || l.isVisible())) {
				list.add(l);
			}
		}
		return list;
	}

	private static SelectionModel selection(final HeaderModel header) {
		return header.panel != null && header.panel.getSelectionModel() instanceof SelectionModel s ? s : null;
	}

	private static int x(final Calendar date, final Calendar start, final HeaderModel header, final int width) {
		return TimelinePanel.sidebarWidth
				+ TimelinePanel.getTimeOffset(date, start, header.scale, width - TimelinePanel.sidebarWidth);
	}

	private static Rectangle bar(final Node3 n, final Calendar start, final HeaderModel header, final int width) {
		if (n.getStartDate() == null || n.getEndDate() == null) {
			return null;
		}
		final int x0 = x(n.getStartDate(), start, header, width);
		final int x1 = Math.max(x0 + 2, x(n.getEndDate(), start, header, width));
		return new Rectangle(x0, n.getOffset() + 4, x1 - x0, TimelinePanel.itemHeight - 8);
	}

	/** Places and draws the category rows; marks the label or the group band under the pointer. */
	static boolean rows(final Workspace2 ws, final boolean paint, final Point3 mouse, final Graphics2D g,
			final Calendar start, final HeaderModel header, final int width) {
		final SelectionModel sel = selection(header);
		int y = TimelinePanel.bottomBandY;
		boolean hovered = false;
		for (final LabelNode label : categories(ws)) {
			final Node3.Layout layout = new Node3.Layout();
			layout.rowHeight = TimelinePanel.itemBaseHeight;
			layout.rowGap = TimelinePanel.itemHeight;
			layout.indent = TimelinePanel.sidebarWidth;
			label.setLayout(layout);
			label.placeChildren(y);
			label.paint(paint, mouse, g, start, RenderContext.current(), new HitTest(), width);
			if (mouse != null && sel != null && mouse.y >= y && mouse.y < y + layout.rowHeight) {
				if (mouse.x < TimelinePanel.sidebarWidth) {
					sel.hoveredLabel = label;
				} else {
					sel.hoveredGroup = label;
				}
				hovered = true;
			}
			y += layout.rowHeight + label.getChildren().size() * layout.rowGap;
		}
		return hovered;
	}

	/** Draws the span of each category, from its first start to its last end, on its header row. */
	static boolean ranges(final Workspace2 ws, final boolean paint, final Graphics2D g, final Calendar start,
			final HeaderModel header, final int width) {
		if (!paint || g == null) {
			return false;
		}
		for (final LabelNode label : categories(ws)) {
			Calendar first = null;
			Calendar last = null;
			for (final Node3 n : label.getChildren()) {
				if (n.getStartDate() != null && (first == null || n.getStartDate().before(first))) {
					first = n.getStartDate();
				}
				if (n.getEndDate() != null && (last == null || n.getEndDate().after(last))) {
					last = n.getEndDate();
				}
			}
			if (first != null && last != null) {
				final int x0 = Math.max(TimelinePanel.sidebarWidth, x(first, start, header, width));
				final int x1 = x(last, start, header, width);
				g.setColor(Color.GRAY);
				g.fillRect(x0, label.getOffset() + TimelinePanel.itemBaseHeight / 2 - 2, Math.max(0, x1 - x0), 4);
			}
		}
		return true;
	}

	/** Draws the bars of the items; the item under the pointer is hovered, and selected by a click. */
	static boolean items(final Workspace2 ws, final boolean paint, final Point3 mouse, final Graphics2D g,
			final Calendar start, final HeaderModel header, final int width) {
		final SelectionModel sel = selection(header);
		boolean hovered = false;
		for (final LabelNode label : categories(ws)) {
			for (final Node3 n : label.getChildren()) {
				final Rectangle r = bar(n, start, header, width);
				if (r == null) {
					continue;
				}
				if (paint && g != null && r.x + r.width >= TimelinePanel.sidebarWidth) {
					g.setColor(sel != null && sel.selectedNode == n ? SELECTED_BAR : BAR);
					g.fill(r);
				}
				if (mouse != null && sel != null && r.contains(mouse.x, mouse.y)) {
					sel.hoveredNode = n;
					if (sel.button != 0 && sel.clickCount > 0) {
						sel.selectedNode = n;
					}
					hovered = true;
				}
			}
		}
		return hovered;
	}

	/** Outlines the bar of the selected item. */
	static boolean selection(final boolean paint, final Graphics2D g, final Calendar start, final HeaderModel header,
			final int width) {
		final SelectionModel sel = selection(header);
		if (!paint || g == null || sel == null || sel.selectedNode == null) {
			return false;
		}
		final Rectangle r = bar(sel.selectedNode, start, header, width);
		if (r != null) {
			g.setColor(Color.BLACK);
			g.setStroke(new BasicStroke(2));
			g.draw(r);
		}
		return r != null;
	}
}
