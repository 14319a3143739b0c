package unnamed;

import geometry.Point32;

/**
 * A scan filed in an album: the source it was read from, where it stands, the box it fills and the scale it is
 * shown at.
 */
public class BaseScanItem {

    private final ScanSource source;
    private final Bounds2 bounds = new Bounds2();
    private Point32 position = new Point32();
    private final double scale = 1.0;

    public BaseScanItem(final ScanSource source) {
        this.source = source;
    }

    public ScanSource getSource() {
        return source;
    }

    /** Moves the scan to the position. */
    public void setPosition(final Point32 p) {
        position = new Point32(p.x, p.y, p.z);
    }

    public Bounds2 getBounds() {
        return bounds;
    }

    public double getScale() {
        return scale;
    }
}
