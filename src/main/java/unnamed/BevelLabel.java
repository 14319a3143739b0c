/*
 * Paints a JLabel over a filled rectangular frame. The box constructor stores the frame color,
 * size and horizontal offset, and sets the preferred and minimum size from them. paint draws the
 * frame layers when bordered is set, with a black shadow layer beneath when shadow is also set,
 * and then hands off to JLabel painting. The setters only change fields and do not call repaint,
 * so a change shows on the next paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/** Simple box label with some fancy frame */
public class BevelLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	private Color	color		= Color.GRAY;
	private int		width		= 14;
	private int		height		= 14;

	private int		offsetX		= 0;
	private int		offsetY		= 0;

	private boolean	bordered	= false;
	private boolean	shadow		= false;

	final BevelLabelHost	owner;


	public BevelLabel(final BevelLabelHost host) {
		super();
		this.owner = host;
	}


	public BevelLabel(final BevelLabelHost host, final ImageIcon icon) {
		super(icon);
		this.owner = host;
	}


	public BevelLabel(
			final BevelLabelHost host,
			final String text,
			final Color boxColor,
			final int offset,
			final int boxWidth,
			final int boxHeight) {

		super(text);

		this.owner = host;

		this.color = boxColor;
		this.width = boxWidth;
		this.height = boxHeight;
		this.offsetX = offset;

		// offsetY is still 0 here, so the height is boxHeight and only the width grows by the
		// offset: boxWidth 14 with offset 3 gives 17 by 14.
		setPreferredSize(new Dimension(boxWidth + offset, boxHeight - this.offsetY));
		setMinimumSize(getPreferredSize());
	}


	@Override
	public void paint(final Graphics g) {
		final String v = BevelSupport.state();
		if (this.bordered) {
			// With the defaults (14 by 14, zero offsets) the shadow is a 15 by 15 black block at
			// (0,0) under an 11 by 11 fill at (2,2). When BevelSupport.state() returns null, paint
			// stops here, and neither the lighter frame nor the label content is drawn.
			if (this.shadow) {
				g.setColor(Color.BLACK);
				g.fillRect(this.offsetX, this.offsetY, this.width + this.offsetX + 1, this.height + 1);

				g.setColor(this.color);
				g.fillRect(this.offsetX + 2, this.offsetY + 2, this.width + this.offsetX - 3, this.height - 3);
				if (v == null) {
					return;
				}
			}

			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(this.offsetX + 1, this.offsetY, this.width + this.offsetX - 1, this.height);

			g.setColor(this.color);
			g.fillRect(this.offsetX + 2, this.offsetY + 1, this.width + this.offsetX - 3, this.height - 2);
			if (v == null) {
				return;
			}
		}
		super.paint(g);
	}


	public void setShadow(final boolean shadow) {
		this.shadow = shadow;
	}


	public void setBordered(final boolean bordered) {
		this.bordered = bordered;
	}


	public void setColor(final Color color) {
		this.color = color;
	}
}
