package widgets;

import java.awt.Graphics2D;
import java.awt.Paint;

/** A plain filled strip that separates the items of a bar. */
public class Group extends Item {

	Paint fill;

	public Group() {
		bounds.setSize(4, 4);
	}

	@Override
	public void paint(Graphics2D g) {
		if (fill != null) {
			g.setPaint(fill);
			g.fill(bounds);
		}
	}
}
