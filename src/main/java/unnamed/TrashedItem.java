package unnamed;

/** Something that can be moved to the trash of the project and back. */
public interface TrashedItem {

    boolean isInTrash();
}
