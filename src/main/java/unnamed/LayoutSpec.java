package unnamed;

/** How the cells or tiles of a grid are laid out. */
public interface LayoutSpec {

	TilePathType getType();
}
