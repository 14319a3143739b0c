package unnamed;

/** The style a node of the scene is drawn with. */
public interface Style2 {
}
