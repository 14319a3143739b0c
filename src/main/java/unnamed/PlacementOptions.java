package unnamed;

/** How an item added to a project is placed: kept where it is, moved to the view, or fitted to its folder. */
public record PlacementOptions(boolean keepPosition, boolean moveToView, boolean fitToFolder) {
}
