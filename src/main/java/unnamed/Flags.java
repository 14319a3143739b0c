package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation state of a 3D view (projection, view direction, stations to step through); the column keys of a
 * licence file; and program-wide run switches and marks (a mark stays unset, null, until recorded).
 */
public class Flags {

    /** Columns of a licence file line. */
    public static final Flags LICENCE = new Flags("LICENCE");
    public static final Flags DATE_STARTED = new Flags("DATE_STARTED");
    public static final Flags DATE_ENDED = new Flags("DATE_ENDED");
    public static final Flags DURATION = new Flags("DURATION");

    /** The import node's run switch, on: its lines read as the plain path. */
    private static volatile boolean on = true;
    private static volatile boolean enabled = true;
    private static volatile Object marks;
    private static volatile int mode;
    private static volatile float cursorX, cursorY;

    private final String name;
    private Projection projection = Projection.PERSPECTIVE;
    private ViewDirection view;
    private final List<MetricsUnit> stations = new ArrayList<>();
    private int station = -1;
    private boolean stationsDisplayed = true;
    private boolean pointCloudDisplayed = true;
    private final int[] eye = new int[3];

    public Flags() {
        this("view");
    }

    protected Flags(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    // ---- run switches and marks

    /** Sets the switch and returns its former state. */
    public static boolean set(final boolean value) {
        final boolean old = on;
        on = value;
        return old;
    }

    public static boolean on() { return on; }
    public static boolean off() { return !on; }
    public static boolean isEnabled() { return enabled; }
    public static void setEnabled(final boolean value) { enabled = value; }
    public static int mode() { return mode; }
    public static void setMode(final int value) { mode = value; }

    @SuppressWarnings("unchecked")
    public static <T> T current() {
        return (T) marks;
    }

    public static void mark(final Object value) {
        marks = value;
    }

    /** Keeps the cursor position of the timeline. */
    public static void moveTo(final float x, final float y) {
        cursorX = x;
        cursorY = y;
    }

    // ---- navigation of a view

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(final Projection projection) {
        this.projection = projection;
    }

    /** Back to the perspective view from the default direction. */
    public void resetView() {
        projection = Projection.PERSPECTIVE;
        view = null;
    }

    public boolean isPointCloudDisplayed() {
        return pointCloudDisplayed;
    }

    public void setPointCloudDisplayed(final boolean displayed) {
        this.pointCloudDisplayed = displayed;
    }

    private geometry.Matrix4 transform;

    /** The transform from the scene to the view's pixels, once the view has set it. */
    public geometry.Matrix4 getTransform() {
        return transform;
    }

    public void setTransform(final geometry.Matrix4 transform) {
        this.transform = transform;
    }

    public ViewDirection getView() {
        return view;
    }

    public void setView(final ViewDirection view) {
        this.view = view;
    }

    public List<MetricsUnit> getStations() {
        return stations;
    }

    public MetricsUnit getCurrentItem() {
        return station >= 0 && station < stations.size() ? stations.get(station) : null;
    }

    public void selectNextStation() {
        if (!stations.isEmpty()) {
            station = (station + 1) % stations.size();
        }
    }

    public void selectPreviousStation() {
        if (!stations.isEmpty()) {
            station = (station <= 0 ? stations.size() : station) - 1;
        }
    }

    /** Moves the eye of the view one step along its own axes. */
    public void move(final MoveAction action) {
        eye[0] += action.dx;
        eye[1] += action.dy;
        eye[2] += action.dz;
    }

    public boolean isStationsDisplayed() {
        return stationsDisplayed;
    }

    public void setStationsDisplayed(final boolean displayed, final boolean repaint) {
        this.stationsDisplayed = displayed;
    }

    private java.awt.Component component;

    /** The view this navigation state belongs to, or null. */
    public java.awt.Component getComponent() {
        return component;
    }

    public void setComponent(final java.awt.Component component) {
        this.component = component;
    }

    private double rotation;
    private boolean compact;

    /** How far the view is turned about its vertical axis, in radians. */
    public double getRotation() {
        return rotation;
    }

    public void setRotation(final double rotation) {
        this.rotation = rotation;
    }

    /** Whether the view shows its grid compact (a narrower band of dense cells). */
    public boolean isCompact() {
        return compact;
    }

    public void setCompact(final boolean compact) {
        this.compact = compact;
    }
}
