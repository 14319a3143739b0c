package unnamed;

/** The view that owns a popup which closes on any key or outside click. */
public interface ContainerView {
}
