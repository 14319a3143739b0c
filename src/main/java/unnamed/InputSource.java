package unnamed;

/** A source of the points of an index builder's job (see {@link PointSource}). */
public interface InputSource extends PointSource {
}
