package unnamed;

/** The scene branch a shape renders its 3D nodes into, as the view hands it over (no options of its own yet). */
public class BranchRef {
}
