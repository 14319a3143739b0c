package unnamed;

import geometry.Point2;

/** Two ranges that a name is given in the settings (each range a low and a high value). */
public class RangePair {

    private final Point2 first;
    private final Point2 second;

    public RangePair(final Point2 first, final Point2 second) {
        this.first = first;
        this.second = second;
    }

    public Point2 getFirst() {
        return first;
    }

    public Point2 getSecond() {
        return second;
    }
}
