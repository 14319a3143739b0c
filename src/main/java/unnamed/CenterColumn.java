package unnamed;

/** The coordinates of a region's centre as columns, under the name the shape regions use ({@link CenterProperty}). */
public interface CenterColumn extends CenterProperty {
}
