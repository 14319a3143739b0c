/*
 * Paints an icon label over an optional frame like BevelLabel's. When inset is set it adds a panel
 * inside the frame: a light-gray rectangle with a white center. The setters only store flags or
 * the color, and paint reads them on every call.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Simple box label with some fancy frame
 */
class InsetBevelLabel
		extends JLabel {

	private Color		color		= Color.GRAY;
	private int			width		= 14;
	private int			height		= 14;

	private int			offsetX		= 0;
	private int			offsetY		= 0;

	private boolean		bordered	= false;
	private boolean		shadow		= false;
	private boolean		inset		= false;

	final InsetLabelHost	owner;


	public InsetBevelLabel(final InsetLabelHost host, final ImageIcon icon) {
		super(icon);
		this.owner = host;
	}


	@Override
	public void paint(final Graphics g) {
		String[] v = InsetSupport.states();
		if (bordered) {
			// With shadow on and InsetSupport.states() non-null, the break skips the light-gray
			// and colored frame layers and keeps only the shadow pair.
			frame: {
				if (shadow) {
					g.setColor(Color.BLACK);
					g.fillRect(offsetX, offsetY, width + offsetX + 1, height + 1);

					g.setColor(color);
					g.fillRect(offsetX + 2, offsetY + 2, width + offsetX - 3, height - 3);
					if (v != null) {
						break frame;
					}
				}

				g.setColor(Color.LIGHT_GRAY);
				g.fillRect(offsetX + 1, offsetY, width + offsetX - 1, height);

				g.setColor(color);
				g.fillRect(offsetX + 2, offsetY + 1, width + offsetX - 3, height - 2);
			}

			// A bordered label without inset returns here without JLabel painting, so its icon is
			// not drawn.
			if (!inset) {
				return;
			}
			// Each inset is a quarter of the side plus one. Width 14 gives 4, so the gray panel is
			// 6 wide at offsetX + 4 and the white one is 5 wide at offsetX + 5.
			int insetX = width / 4 + 1;
			int insetY = height / 4 + 1;

			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(offsetX + insetX, offsetY + insetY, width + offsetX - 2 * insetX, height - 2 * insetY);

			g.setColor(Color.WHITE);
			g.fillRect(offsetX + insetX + 1, offsetY + insetY + 1, width + offsetX - (2 * insetX + 1), height - (2 * insetY + 1));
			// With a non-null state the inset panel is final and the icon is skipped; with a null
			// state painting falls through to JLabel.
			if (v != null) {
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


	public void setInset(final boolean inset) {
		this.inset = inset;
	}
}
