package unnamed;

/** Selects the text of the key field once it has the focus, so that typing replaces it. */
class DeferredFocusTask implements Runnable {

    final PlaceholderFocusListener listener;

    DeferredFocusTask(final PlaceholderFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PlaceholderFocusListener.getPanel(listener).keyField.selectAll();
    }
}
