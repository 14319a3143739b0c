package ui;

import java.awt.Graphics2D;
import java.awt.Paint;

/** A filled strip between the buttons of a tool bar. */
public class Separator extends Widget {

    Paint color;

    public Separator() {
        bounds.setSize(4, 4);
    }

    @Override
    public void paint(Graphics2D g) {
        if (color != null && isVisible()) {
            g.setPaint(color);
            g.fill(bounds);
        }
    }
}
