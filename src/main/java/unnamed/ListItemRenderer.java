package unnamed;

/** Shows an entry of a media browser by its name, with its path as tool tip. */
@SuppressWarnings("serial")
class ListItemRenderer extends ItemCellRenderer {
}
