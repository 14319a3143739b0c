package unnamed;

/** A view that can be docked into the main window and taken out again. */
public interface Dockable {
    void dock();

    void undock();

    /** what it is docked in, or null while undocked */
    Object getDockParent();
}
