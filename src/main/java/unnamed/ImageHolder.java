package unnamed;

import java.awt.image.BufferedImage;

/** An image shown on a panel, with the point marked on it (in pixels of the image). */
public class ImageHolder {

    private final BufferedImage image;
    private PointF position;

    public ImageHolder(final BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }

    public PointF getPosition() {
        return position;
    }

    public void setPosition(final PointF position) {
        this.position = position;
    }

    public PointF getPoint() {
        return position;
    }

    public void setPoint(final PointF point) {
        this.position = point;
    }

    /** The marked point as a plane point; null when none is marked. */
    public geometry.Point2 getLocation() {
        return position == null ? null : new geometry.Point2(position.x, position.y);
    }

    public void setLocation(final geometry.Point2 point) {
        position = point == null ? null : new PointF((float) point.x, (float) point.y);
    }
}
