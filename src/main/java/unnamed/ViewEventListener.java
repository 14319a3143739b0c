package unnamed;

/** Hears the selection events of the views. */
public interface ViewEventListener {
    void onViewEvent(SelectionEvent event);
}
