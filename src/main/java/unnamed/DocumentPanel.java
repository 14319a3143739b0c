package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The time line of the document window: one row per sequence of the controller (or, for a single sequence, one
 * row per item of it), each item marked at its date on a time axis that starts at the time shown; one pixel of
 * the axis stands for a number of milliseconds (the scale of its layout, a second at first).
 */
public class DocumentPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The layout of the rows: their width, height and gap, and the width, height and gap of their labels. */
	public static int PANEL_WIDTH = 1000;
	public static int PANEL_HEIGHT = 20;
	public static int PANEL_GAP = 4;
	public static int LABEL_WIDTH = 160;
	public static int LABEL_HEIGHT = 16;
	public static int LABEL_GAP = 4;

	private final MainWindow2 owner;
	private final Callback sequence;
	private final Calendar dateModel = Calendar.getInstance();
	private final ViewLayout layout = new ViewLayout();
	private final Selection selection = new Selection();
	private JScrollPane scrollPane;

	public DocumentPanel(final MainWindow2 owner) {
		this(owner, null);
	}

	/** The time line of one sequence only; of all sequences when it is null. */
	public DocumentPanel(final MainWindow2 owner, final Callback sequence) {
		this.owner = owner;
		this.sequence = sequence;
		setBackground(Color.WHITE);
	}

	public void attach(final JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/** The time at the left end of the axis. */
	public Calendar getDateModel() {
		return dateModel;
	}

	/** The scale and width of the time axis. */
	public ViewLayout E() {
		layout.d = Math.max(0, getWidth() - LABEL_GAP - LABEL_WIDTH);
		return layout;
	}

	/** What is selected on the time line: its target is the item marked. */
	public Object H() {
		return selection;
	}

	/** Shows the axis at the scale (milliseconds a pixel) with its start at offset pixels from the time of cal. */
	public void c(final Calendar cal, final int scale, final int offset) {
		layout.a = Math.max(1, scale);
		dateModel.setTimeInMillis(cal.getTimeInMillis() + (long) offset * layout.a);
		repaint();
	}

	private List<?> rows() {
		if (sequence != null) {
			return sequence.getItems();
		}
		final Controller c = owner == null ? null : owner.getController();
		return c == null ? new ArrayList<>() : c.getItems();
	}

	/** @return the height the rows need */
	public int getPreferredHeight() {
		return PANEL_GAP * 2 + rows().size() * (PANEL_HEIGHT + PANEL_GAP);
	}

	private int toX(final long time) {
		return LABEL_GAP + LABEL_WIDTH + (int) ((time - dateModel.getTimeInMillis()) / Math.max(1, layout.a));
	}

	private void mark(final Graphics g, final BaseItem item, final int y) {
		item.setRowY(y);
		if (item.getDate() == null) {
			return;
		}
		g.setColor(selection.getTarget() == item ? Color.RED : new Color(90, 130, 200));
		final int x = toX(item.getDate().getTime());
		if (x >= LABEL_GAP + LABEL_WIDTH) {
			g.fillRect(x, y, 3, PANEL_HEIGHT);
		}
	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		int y = PANEL_GAP;
		for (final Object row : rows()) {
			g.setColor(Color.BLACK);
			g.drawString(String.valueOf(row), LABEL_GAP, y + LABEL_HEIGHT);
			if (row instanceof Callback c) {
				for (final BaseItem item : c.getItems()) {
					mark(g, item, y);
				}
			} else if (row instanceof BaseItem item) {
				mark(g, item, y);
			}
			y += PANEL_HEIGHT + PANEL_GAP;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(super.getPreferredSize().width, Math.max(super.getPreferredSize().height, getPreferredHeight()));
	}
}
