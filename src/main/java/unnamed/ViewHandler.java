package unnamed;

/** A view that shows elements of the model and follows the selection. */
public interface ViewHandler {
    /** shows again what the view holds */
    void refresh();

    /** shows the view again, up to date */
    default void r() {
        refresh();
    }

    /** selects in the tree table the element a selection event is about, when the table shows it */
    static void handle(final SelectionEvent event, final BaseTreeTable view, final Object from, final Object filter) {
        final Object element = event.getElement();
        if (element instanceof SelectionTarget && element != from && (filter == null || filter.equals(element))) {
            view.setSelectedTarget((SelectionTarget) element);
        }
    }
}
