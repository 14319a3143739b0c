package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Objects;

/**
 * Captures the spatial and structural context of a click event.
 *
 * <p>The canonical constructor enforces non-null invariants on the
 * provider and point parameters. The component may be null.</p>
 *
 * @param component the originating component (may be null)
 * @param provider the source of action items for this context
 * @param point the click position relative to the component
 * @param shiftDown whether shift was held during the click
 */
public record ClickContext(@Nullable Component component, @NonNull ListUtils provider, @NonNull Point point, boolean shiftDown) {

    private static int counter;

    static {
        if (getCounter() != 0) {
            setCounter(56);
        }
    }

    /**
     * Create a context with all explicit parameters.
     *
     * @param component the originating component (may be null)
     * @param provider the action item source
     * @param point the click position
     * @param shiftDown the shift key state
     * @throws NullPointerException if {@code provider} or {@code point} is null
     */
    public ClickContext(@Nullable Component component, @NonNull ListUtils provider, @NonNull Point point, boolean shiftDown) {
        int check = initialCounter();
        Objects.requireNonNull(provider);
        Objects.requireNonNull(point);
        this.component = component;
        this.provider = provider;
        this.point = point;
        this.shiftDown = shiftDown;
        if (check == 0) {
            Marker.setMarkers(new Marker[1]);
        }
    }

    /**
     * Resolve the action items the provider offers for this context.
     *
     * @return the collection of resolved items
     */
    public Collection<ActionItem> resolveItems() {
        return provider().itemsFor(this);
    }

    // Convenience constructors
    /** Provider and point without component. */
    public ClickContext(@NonNull ListUtils provider, Point point) {
        this(null, provider, point, false);
    }

    /** Component, provider, and coordinates. */
    public ClickContext(@Nullable Component component, @NonNull ListUtils provider, int x, int y) {
        this(component, provider, new Point(x, y), false);
    }

    /** Component, provider, and a defensive copy of the point. */
    public ClickContext(@Nullable Component component, @NonNull ListUtils provider, Point point) {
        this(component, provider, new Point(point), false);
    }

    /** Component and provider at the component's origin. */
    public ClickContext(@Nullable Component component, @NonNull ListUtils provider) {
        this(component, provider, new Point(), false);
    }

    /** Mouse event with a specific component override. */
    public ClickContext(@NonNull ListUtils provider, @NonNull MouseEvent event, @Nullable Component component) {
        this(component, provider, event.getPoint(), event.isShiftDown());
    }

    /** Mouse event using the event's source component. */
    public ClickContext(@NonNull ListUtils provider, @NonNull MouseEvent event) {
        this(event.getComponent(), provider, event.getPoint(), event.isShiftDown());
    }

    // Derivation methods
    /** Create a copy with different shift state. */
    public ClickContext withShiftDown(boolean shiftDown) {
        return new ClickContext(component, provider, new Point(point), shiftDown);
    }

    /** Shift-clicked convenience: forces shift to {@code true}. */
    public ClickContext shifted() {
        return withShiftDown(true);
    }

    /** Show the context menu at this context's point. */
    public void showMenu(boolean shiftDown) {
        withShiftDown(shiftDown).show();
    }

    /** Show the context menu built by the action factory. */
    public void show() {
        PopupHost.show(ActionFactory.create(this).withShiftDown(false), component(), point().x, point().y);

    }

    /** Create a copy with a different component, moving the point
     * down by the component's height.
     */
    public ClickContext withComponent(Component component) {
        int count = getCounter();
        ClickContext context = new ClickContext(component, provider, new Point(point.x, point.y + component.getHeight()), shiftDown);
        if (Marker.getMarkers() != null) {
            count++;
            setCounter(count);
        }
        return context;
    }

    /** Create a copy with a different provider. */
    public ClickContext withProvider(ListUtils provider) {
        return new ClickContext(component, provider, new Point(point), shiftDown);
    }

    /** Create a copy with a different point. */
    public ClickContext withPoint(Point point) {
        return new ClickContext(component, provider, new Point(point), shiftDown);
    }

    // Accessors with null annotations
    /**
     * The originating component (may be null).
     */
    @Nullable
    public Component component() {
        return component;
    }

    /**
     * The action item source.
     */
    @NonNull
    public ListUtils provider() {
        return provider;
    }

    /**
     * The click position (never null).
     */
    @NonNull
    public Point point() {
        return point;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    public static int getCounter() {
        return counter;
    }

    public static int initialCounter() {
        return getCounter() == 0 ? 58 : 0;
    }
}
