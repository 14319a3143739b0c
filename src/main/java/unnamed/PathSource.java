package unnamed;

/** The source of a catalog item given as a path: the item's value is read from where the path leads. */
public class PathSource implements NativeSupport {

    private final CatalogItem owner;
    private final String path;

    public PathSource(final CatalogItem owner, final String path) {
        this.owner = owner;
        this.path = path;
    }

    public CatalogItem getOwner() {
        return owner;
    }

    @Override
    public String name() {
        return path;
    }

    @Override
    public String toString() {
        return path;
    }
}
