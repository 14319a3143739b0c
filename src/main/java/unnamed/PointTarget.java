package unnamed;

import java.awt.geom.Point2D;

/** A canvas item placed at a point: it follows the mouse while hovered and is placed where clicked (model coordinates). */
public interface PointTarget extends Selectable {
    void hover(Point2D point);

    void place(Point2D point);
}
