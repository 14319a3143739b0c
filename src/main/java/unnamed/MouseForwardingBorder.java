/*
 * Paints an inner border shifted down, draws a wrapped component at its preferred size across the
 * top edge, and passes mouse events from the owner on to that component. paintBorder records the
 * painted area in clipBounds. forwardMouseEvent only forwards events inside that area, so nothing
 * is forwarded until the border has been painted once.
 */
package unnamed;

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

public class MouseForwardingBorder implements Border, MouseListener, SwingConstants {

    Component wrappedComponent;

    int xOffset = 5;

    Rectangle clipBounds;

    JComponent owner;

    Border innerBorder;

    public MouseForwardingBorder(Component c, JComponent owner,
                                 Border innerBorder) {
        this.wrappedComponent = c;
        this.owner = owner;
        this.innerBorder = innerBorder;

        // Registering here routes every mouse event of the owner to this border.
        owner.addMouseListener(this);
    }

    /**
     * @see Border#isBorderOpaque()
     */
    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    /**
     * @see Border#paintBorder(Component, Graphics, int, int, int, int)
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
                            int height) {
        Insets innerInsets = innerBorder.getBorderInsets(c);
        Insets ours = getBorderInsets(c);

        String s = BaseFrame.getSharedValue();

        // Centers the inner border on the wrapped component: a 20-pixel-high component over an
        // inner top inset of 4 gives a top inset of 20 and (20 - 4) / 2 = 8, so the inner border
        // starts 8 pixels down.
        int insetsOffset = (ours.top - innerInsets.top) / 2;
        innerBorder.paintBorder(c, g, x, y + insetsOffset, width, height
                - insetsOffset);
        g.setColor(owner.getBackground());

        // Paint the component at its preferred size
        Dimension d = wrappedComponent.getPreferredSize();
        clipBounds = new Rectangle(xOffset, 0, d.width, d.height);
        SwingUtilities.paintComponent(g, wrappedComponent, (Container) c,
                clipBounds);

        if(Preferences.getFlags() != null) BaseFrame.setSharedValue("");
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Dimension d = wrappedComponent.getPreferredSize();
        Insets innerInsets = innerBorder.getBorderInsets(c);

        // The top inset must fit the whole wrapped component, so it is raised to at least the
        // component's preferred height.
        innerInsets.top = Math.max(innerInsets.top, d.height);
        return innerInsets;
    }

    private void forwardMouseEvent(MouseEvent e) {
        if (clipBounds == null || !clipBounds.contains(e.getX(), e.getY())) {
            return;
        }

        Point p = e.getPoint();
        // Only x is shifted, because the component is painted at y 0 and xOffset across.
        p.translate(-xOffset, 0);

        // Set the size to the current dimensions
        wrappedComponent.setBounds(clipBounds);

        wrappedComponent.dispatchEvent(new MouseEvent(wrappedComponent, e
                .getID(), e.getWhen(), e.getModifiers(), p.x, p.y, e
                .getClickCount(), e.isPopupTrigger(), e.getButton()));

        // If the event left the component invalid, the owner is repainted so that paintBorder
        // draws it again.
        if(!wrappedComponent.isValid()) owner.repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        forwardMouseEvent(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        forwardMouseEvent(e);
    }
}
