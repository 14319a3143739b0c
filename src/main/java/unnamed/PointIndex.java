package unnamed;

public class PointIndex<T> {
}
