package unnamed;

/** The list whose items an {@link ItemCellRenderer2} draws. */
interface ItemContext {
}
