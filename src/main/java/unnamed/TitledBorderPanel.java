/*
 * Wraps another border and paints a component as a title in its top edge, then passes mouse events
 * that land on the title on to that component. The constructor registers the border as a mouse
 * listener on the host. paintBorder records the title's bounds, and dispatchMouse uses them for
 * hit testing, so no events are forwarded before the first paint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class TitledBorderPanel implements Border, MouseListener, SwingConstants {
    /* Container where the border is painted */
    JComponent host;
    /*  Title to be displayed in the border */
    Component content;
    /* Decorated border  */
    Border border;


    /* Horizontal offset of the title  */
    int offsetX=5;


    /* Title rectangle  */

    Rectangle contentBounds;

    public TitledBorderPanel(Component content, JComponent host, Border border) {
        this.content = content;
        this.host = host;
        this.border = border;

        host.addMouseListener(this);
    }

    public boolean isBorderOpaque() {
        return true;
    }

    public void paintBorder(Component c, Graphics g, int _x, int _y, int _width, int _height) {
        Insets borderInsets = border.getBorderInsets(c);
        Insets insets = getBorderInsets(c);
        // Moves the inner border down by half of the extra top inset so that its line passes
        // through the middle of the title. For example, a 16-pixel title over a border with a
        // 2-pixel top inset gives a top inset of 16 and an offset of 7.
        int temp = (insets.top - borderInsets.top) / 2;


        border.paintBorder(c, g, _x, _y + temp, _width, _height - temp);
        Color backg=host.getBackground();
        g.setColor(backg);


        Dimension size = content.getPreferredSize();

        contentBounds = new Rectangle(offsetX, 0, size.width, size.height);
        SwingUtilities.paintComponent(g, content, (Container) c, contentBounds);
    }

    public Insets getBorderInsets(Component c) {
        Dimension size = content.getPreferredSize();

        Insets insets = border.getBorderInsets(c);
        // The top inset grows to the title's preferred height, so the host's children are laid out
        // below the title.
        insets.top = Math.max(insets.top, size.height);
        return insets;
    }

    private void dispatchMouse(MouseEvent e) {
        if (contentBounds != null && contentBounds.contains(e.getX(),e.getY())) {
            Point dispatch = e.getPoint();
            // Converts the point into the title's own coordinates by removing the horizontal
            // offset; y is unchanged because the title is painted at 0.
            dispatch.translate(-offsetX, 0);

            // Gives the component the bounds it was painted with before it handles the event.
            content.setBounds(contentBounds);
            content.dispatchEvent(new MouseEvent(content, e.getID(), e.getWhen(),
                    e.getModifiers(), dispatch.x, dispatch.y,
                    e.getClickCount(), e.isPopupTrigger(), e.getButton()));
            // Repaints the host when the event has invalidated the title, so a changed title is
            // drawn again.
            if (!content.isValid())
                host.repaint();
        }
    }

    public void mouseClicked(MouseEvent e) {
        dispatchMouse(e);
    }

    public void mouseEntered(MouseEvent e) {
        dispatchMouse(e);
    }

    public void mouseExited(MouseEvent e) {
        dispatchMouse(e);
    }

    public void mousePressed(MouseEvent e) {
        dispatchMouse(e);
    }

    public void mouseReleased(MouseEvent e) {
        dispatchMouse(e);
    }
}
