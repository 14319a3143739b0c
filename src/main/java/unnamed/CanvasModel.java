package unnamed;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/** The items of an editing canvas, the one selected, and the value applied last; listeners hear of changes. */
public class CanvasModel {
    final List<Selectable> items = new ArrayList<>();
    final EventListenerList listeners = new EventListenerList();
    BaseCanvas canvas;
    AffineTransform transform = new AffineTransform();
    Selectable selected;
    boolean editing;
    private Consumer<Object> applier = v -> {
    };

    public List<Selectable> getItems() {
        return items;
    }

    public void setCanvas(final BaseCanvas canvas) {
        this.canvas = canvas;
    }

    public Selectable getSelected() {
        return selected;
    }

    /** what is done with the value of an item when it is applied */
    public void setApplier(final Consumer<Object> applier) {
        this.applier = applier;
    }

    public void apply(final Object value) {
        applier.accept(value);
    }

    public void clearSelection() {
        selected = null;
        editing = false;
    }

    public void addChangeListener(final ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(final ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }

    public void fireChanged() {
        final ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }
}
