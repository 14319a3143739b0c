package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The controller of the element views: how elements are picked (a component, how deep, nested elements or not),
 * the check mode the views show, the current element, and the commands of the tool bar. The panels that show
 * its state register with it and are refreshed when the state changes.
 */
public class AppController {

    private static AppController instance;

    private final List<InfoPanel> panels = new ArrayList<>();
    private final List<ActionListener> listeners = new ArrayList<>();
    private final Map<String, Object> values = new HashMap<>();
    private BaseElement currentElement;
    private int componentSelection = 1;
    private int componentSelectionDepth = 1;
    private int nestedElements = 1;
    private int viewMode;

    public AppController() {
        instance = this;
    }

    public static AppController getInstance() {
        if (instance == null) {
            new AppController();
        }
        return instance;
    }

    /** Passes the tool bar commands on to the listeners of the controller. */
    public static ActionListener getListener() {
        return e -> getInstance().fire(e);
    }

    public void addActionListener(final ActionListener listener) {
        listeners.add(listener);
    }

    void fire(final ActionEvent e) {
        for (final ActionListener l : new ArrayList<>(listeners)) {
            l.actionPerformed(e);
        }
    }

    public Object getValue(final String key) {
        return values.get(key);
    }

    public void setValue(final String key, final Object value) {
        values.put(key, value);
    }

    public void register(final InfoPanel panel) {
        panels.add(panel);
    }

    public BaseElement getCurrentElement() {
        return currentElement;
    }

    public void setCurrentElement(final BaseElement element) {
        currentElement = element;
        refresh();
    }

    public int getComponentSelection() {
        return componentSelection;
    }

    public void setComponentSelection(final int componentSelection) {
        this.componentSelection = componentSelection;
    }

    public int getComponentSelectionDepth() {
        return componentSelectionDepth;
    }

    public void setComponentSelectionDepth(final int componentSelectionDepth) {
        this.componentSelectionDepth = componentSelectionDepth;
    }

    public int getNestedElements() {
        return nestedElements;
    }

    public void setNestedElements(final int nestedElements) {
        this.nestedElements = nestedElements;
    }

    /** Whether nested elements are picked (rather than fixed ones). */
    public boolean isNestedMode() {
        return nestedElements == 2;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(final int viewMode) {
        this.viewMode = viewMode;
        refresh();
    }

    /** The picking mode changed: the views show it. */
    public void applySelectionMode() {
        refresh();
    }

    private void refresh() {
        for (final InfoPanel p : panels) {
            p.refresh();
        }
    }
}
