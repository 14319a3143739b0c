package unnamed;

/**
 * Interface for types that can be displayed.
 */
interface Displayable {
    @Override
    String toString();
}
