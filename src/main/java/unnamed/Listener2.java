package unnamed;

/**
 * What an album calls once it has loaded for a source (see {@link Album#load}): the source's album is then the
 * loaded one, and the listener (when one was given) hears of it.
 */
public class Listener2 implements Runnable {

    private final DataSource source;
    private final Runnable listener;

    public Listener2(final DataSource source, final Runnable listener) {
        this.source = source;
        this.listener = listener;
    }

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
