package unnamed;

/** The component that holds bevel labels. */
public interface BevelLabelHost {
}
