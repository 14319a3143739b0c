package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.DoubleConsumer;

import javax.swing.Timer;

/**
 * Plays an entry through a range of positions: from start to end in steps, one step each interval (a number of
 * time units). Listeners hear each position; {@link IntervalFrame} is its control window.
 */
public class IntervalController {
    private final List<DoubleConsumer> listeners = new CopyOnWriteArrayList<>();
    private final Timer timer = new Timer(1000, e -> next());
    private EntryRepository entry;
    private double start;
    private double end;
    private double step = 1.0;
    private double position;
    private int interval = 1;
    private TimeUnit2 unit = TimeUnit2.SECONDS;
    private IntervalFrame frame;
    private String title = "";

    public void addListener(final DoubleConsumer l) {
        listeners.add(l);
    }

    public void removeListener(final DoubleConsumer l) {
        listeners.remove(l);
    }

    /** the control window, made when first asked for */
    public IntervalFrame getFrame() {
        if (frame == null) {
            frame = new IntervalFrame(this, title, java.util.Map.of(), java.util.Map.of());
        }
        return frame;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setInterval(final int value) {
        interval = Math.max(1, value);
        updateDelay();
    }

    public void setUnit(final TimeUnit2 unit) {
        this.unit = unit;
        updateDelay();
    }

    private void updateDelay() {
        timer.setDelay((int) Math.min(Integer.MAX_VALUE, TimeUnit2.convert(interval, unit)));
    }

    public EntryRepository getEntry() {
        return entry;
    }

    public void setEntry(final EntryRepository entry) {
        this.entry = entry;
    }

    /** binds the entry and the range; with rewind the play starts again at start */
    public void loadEntry(final EntryRepository newEntry, final boolean rewind, final double from, final double to, final double by) {
        entry = newEntry;
        setRange(from, to, by);
        if (rewind) {
            position = start;
        }
        refresh();
    }

    public void setRange(final double from, final double to, final double by) {
        start = Math.min(from, to);
        end = Math.max(from, to);
        step = by > 0 ? by : 1.0;
        position = Math.max(start, Math.min(end, position));
    }

    /** lets go of the entry when it is the one bound */
    public void detach(final EntryRepository old) {
        if (entry == old) {
            stop();
            entry = null;
        }
    }

    public boolean isActive() {
        return timer.isRunning();
    }

    public double getPosition() {
        return position;
    }

    /** tells the listeners the current position */
    public void refresh() {
        for (DoubleConsumer l : listeners) {
            l.accept(position);
        }
    }

    public void play() {
        timer.start();
    }

    public void pause() {
        timer.stop();
    }

    public void stop() {
        timer.stop();
        position = start;
        refresh();
    }

    public void first() {
        moveTo(start);
    }

    public void last() {
        moveTo(end);
    }

    public void previous() {
        moveTo(position - step);
    }

    /** one step on; the play stops at the end */
    public void next() {
        if (position + step > end) {
            timer.stop();
            return;
        }
        moveTo(position + step);
    }

    private void moveTo(final double p) {
        position = Math.max(start, Math.min(end, p));
        refresh();
    }
}
