package unnamed;

import java.util.EventListener;

/**
 * Hears of changes to a model (its layers) and of events on the nodes of a tree; every method does nothing unless
 * overridden. Given to an album that loads for a source (see {@link Album#load}), it runs once the album has loaded:
 * the source then carries the name of its album, and the listener (when one was given) hears of it.
 */
public class Listener2 implements EventListener, Runnable {

    private final DataSource source;
    private final Runnable listener;

    public Listener2(final DataSource source, final Runnable listener) {
        this.source = source;
        this.listener = listener;
    }

    public void modelChanged(EventObject event) {}
    public void modelReset(EventObject event) {}
    public void layerAdded(EventObject event) {}
    public void layerRemoved(EventObject event) {}
    public void layerUpdated(EventObject event) {}
    public void handle(Event3 event) {}

    @Override
    public void run() {
        if (source != null && source.getAlbum() != null) {
            source.setAlbumName(source.getAlbum().getName());
        }
        if (listener != null) {
            listener.run();
        }
    }
}
