package unnamed;

/**
 * A coordinate system that the project offers for placing and importing things (the project's own, a site's, one
 * the user defined): its name, the reference system it belongs to, and whether it lies in the trash.
 */
public interface FileItem extends TrashedItem, Choice {

    String getName();

    /** The reference system the coordinate system belongs to, or null. */
    Anchor getAnchor();

    @Override
    default boolean isInTrash() {
        return false;
    }

    /** Whether other stands for the same coordinate system. */
    default boolean matches(final FileItem other) {
        return other != null && (other == this || other.getName() != null && other.getName().equals(getName())
                && other.getAnchor() == getAnchor());
    }
}
