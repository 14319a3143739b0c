package unnamed;

/** A grid that a hit tester searches: the cells of an image or a panorama that the points are sorted into. */
public interface GridModel {
}
