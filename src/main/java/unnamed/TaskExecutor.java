package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Loads the pictures added to a store on a thread of its own, once it is started, and hands each loaded picture to
 * the actions given to {@link #onComplete} (also those loaded before an action was given).
 */
public class TaskExecutor {

    private final List<PictureStore.Picture> pending = new ArrayList<>();
    private final List<PictureStore.Picture> done = new ArrayList<>();
    private final List<Function<PictureStore.Picture, Boolean>> actions = new ArrayList<>();
    private ExecutorService executor;

    synchronized void submit(final PictureStore.Picture picture) {
        if (executor != null) {
            executor.submit(() -> load(picture));
        } else {
            pending.add(picture);
        }
    }

    /** Starts loading the pictures submitted so far and those that come later. */
    synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
            for (final PictureStore.Picture p : pending) {
                executor.submit(() -> load(p));
            }
            pending.clear();
        }
    }

    private void load(final PictureStore.Picture picture) {
        picture.load();
        final List<Function<PictureStore.Picture, Boolean>> now;
        synchronized (this) {
            done.add(picture);
            now = new ArrayList<>(actions);
        }
        for (final Function<PictureStore.Picture, Boolean> a : now) {
            a.apply(picture);
        }
    }

    /** Runs the action on each picture loaded, now for those loaded already. */
    public void onComplete(final Function<PictureStore.Picture, Boolean> action) {
        final List<PictureStore.Picture> loaded;
        synchronized (this) {
            actions.add(action);
            loaded = new ArrayList<>(done);
        }
        for (final PictureStore.Picture p : loaded) {
            action.apply(p);
        }
    }
}
