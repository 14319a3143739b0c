package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Where and for what a popup menu is opened: the component, the position in it and the item clicked. The entries come
 * from the item itself when it is {@link Selectable} and from the providers registered here.
 */
public class PopupContext {
    private static final List<Function<PopupContext, List<MenuItem>>> PROVIDERS = new CopyOnWriteArrayList<>();

    private final Component invoker;
    private final Object target;
    private final int x;
    private final int y;
    private Object source;
    private String name = "";
    private List<MenuItem> items;

    public PopupContext(final Component invoker, final Object target, final int x, final int y) {
        this.invoker = invoker;
        this.target = target;
        this.x = x;
        this.y = y;
        this.source = invoker;
    }

    /** the popup for the item clicked with the mouse event, placed in the container */
    public PopupContext(final Object target, final MouseEvent e, final Container container) {
        this(container, target, at(e, container).x, at(e, container).y);
    }

    private static Point at(final MouseEvent e, final Container container) {
        return SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), container);
    }

    public Component getInvoker() {
        return invoker;
    }

    public Object getTarget() {
        return target;
    }

    public Object getSelectedItem() {
        return target;
    }

    /** the item clicked when it can be selected, else null */
    public Selectable getSelection() {
        return target instanceof Selectable ? (Selectable) target : null;
    }

    /** what a provider works on: the item clicked, or the provider itself when none was */
    public Object targetFor(final Object provider) {
        return target != null ? target : provider;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(final Object source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** the entries of the popup, gathered once */
    public List<MenuItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
            final Selectable selection = getSelection();
            if (selection != null) {
                addAll(selection.getMenuItems(this));
            }
            for (Function<PopupContext, List<MenuItem>> p : PROVIDERS) {
                addAll(p.apply(this));
            }
        }
        return items;
    }

    public void setItems(final List<MenuItem> newItems) {
        items = new ArrayList<>(newItems);
    }

    private void addAll(final List<MenuItem> more) {
        if (more != null) {
            for (MenuItem i : more) {
                if (i != null) {
                    items.add(i);
                }
            }
        }
    }

    /** opens the popup; nothing happens when it has no visible entry */
    public void show() {
        final JPopupMenu popup = new JPopupMenu();
        for (MenuItem i : getItems()) {
            if (i.isVisible()) {
                popup.add(i.asComponent());
            }
        }
        if (popup.getComponentCount() > 0 && invoker != null && invoker.isShowing()) {
            popup.show(invoker, x, y);
        }
    }

    /** The component the popup opens from. */
    public Component aD() {
        return getInvoker();
    }
}
