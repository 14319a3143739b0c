/*
 * Draws a label as a colour swatch when it is highlighted: a light gray frame around the fill
 * colour, with a black frame painted first when it is also focused. Unless RuntimeFlags.getMode()
 * returns 0, normal label painting then follows. The highlight flag, focus flag and fill colour
 * are changed through setters and only show on the next paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ColorSwatchLabel extends JLabel {
    private static final long serialVersionUID = 1L;

    private Color fillColor = Color.GRAY;

    private int W = 14;
    private int H = 14;
    
    private int x = 0;
    private int y = 0;

    private boolean highlighted = false;
    private boolean focused = false;

    final ToolbarHost2 owner;

    public ColorSwatchLabel(ToolbarHost2 owner) {
        super();
        this.owner = owner;
    }

    public ColorSwatchLabel(ToolbarHost2 owner, ImageIcon icon) {
        super(icon);
        this.owner = owner;
    }

    public ColorSwatchLabel(ToolbarHost2 owner, String text, Color fillColor, int x, int w, int h) {
        super(text);
        this.owner = owner;

        this.fillColor = fillColor;
        this.W = w;
        this.H = h;
        this.x = x;
        // Preferred width is W + x and height is H - y; y is still 0 here, so the height equals h,
        // e.g. x=2, w=14, h=14 gives 16×14.
        this.setPreferredSize(new Dimension(W + x, H - y));
        this.setMinimumSize(this.getPreferredSize());
    }

    @Override
    public void paint(Graphics g) {
        int mode = RuntimeFlags.getMode();
        // A swatch that is not highlighted skips the frames and paints only as a plain label.
        if (highlighted) {
            if (focused) {
                g.setColor(Color.BLACK);
                g.fillRect(x, y, W + x + 1, H + 1);
                g.setColor(fillColor);
                g.fillRect(x + 2, y + 2, W + x - 3, H - 3);
                // In mode 0 the black focus frame is the final image; in other modes the gray
                // frame below is painted over it, followed by the label itself.
                if (mode == 0) return;
            }
            g.setColor(Color.LIGHT_GRAY);
            g.fillRect(x + 1, y, W + x - 1, H);
            g.setColor(fillColor);
            g.fillRect(x + 2, y + 1, W + x - 3, H - 2);
            if (mode == 0) return;
        }
        super.paint(g);
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setFillColor(Color color) {
        this.fillColor = color;
    }    
}
