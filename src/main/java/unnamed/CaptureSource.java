package unnamed;

import java.awt.Dimension;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JPanel;

/**
 * A view that can be captured and recorded: a panel showing a scene through a camera that steps along its axes
 * and turns to look from a side, with the moves undone and redone, a projection, a lock, and the tool and fit
 * mode of the view.
 */
public class CaptureSource extends JPanel {

    /** The camera of the view: its position and the angles it looks at (degrees). */
    public record CameraState(double x, double y, double z, double yaw, double pitch) {
    }

    private final Deque<CameraState> undo = new ArrayDeque<>();
    private final Deque<CameraState> redo = new ArrayDeque<>();
    private CameraState camera = new CameraState(0, 0, 0, 0, 0);
    private double step = 1.0;
    private Projection projection = Projection.PERSPECTIVE;
    private ToolMode toolMode;
    private MainController controller;
    private ZoomControlPanel zoomControl;
    private ImageFile image;
    private String description = "";
    private boolean locked;
    private boolean fitMode;
    private boolean upToDate = true;
    private boolean active;
    private boolean visible3d = true;

    public CaptureSource() {
    }

    public CaptureSource(final java.awt.LayoutManager layout) {
        super(layout);
    }

    public MainController getController() {
        return controller;
    }

    public void setController(final MainController controller) {
        this.controller = controller;
    }

    public CameraState getCamera() {
        return camera;
    }

    public void setStep(final double step) {
        this.step = step;
    }

    private void apply(final CameraState next) {
        if (locked) {
            return;
        }
        undo.push(camera);
        redo.clear();
        camera = next;
        upToDate = false;
        repaint();
    }

    /** Steps the camera along its own axes (right, up, forward) by the step of the view. */
    public void move(final MoveDirection d) {
        final double yaw = Math.toRadians(camera.yaw());
        final double right = d.dx * step;
        final double forward = d.dz * step;
        apply(new CameraState(camera.x() + right * Math.cos(yaw) + forward * Math.sin(yaw),
                camera.y() + d.dy * step,
                camera.z() - right * Math.sin(yaw) + forward * Math.cos(yaw), camera.yaw(), camera.pitch()));
    }

    /** Turns the camera to look at the scene from the side. */
    public void rotate(final ViewDirection d) {
        apply(new CameraState(camera.x(), camera.y(), camera.z(), d.yaw, d.pitch));
    }

    /** The camera of the view: the current one (views are not saved under names, so the name is not looked up). */
    public CameraState getView(final Object name) {
        return camera;
    }

    /**
     * Moves the camera of the view from the state given to the point (in scene coordinates of the camera system),
     * keeping the angles it looks at; the move can be undone.
     */
    public void moveTo(final CameraState from, final Object target, final org.jogamp.vecmath.Tuple3d point,
            final Camera system, final boolean animate, final boolean keepAngles) {
        final CameraState start = from != null ? from : camera;
        apply(new CameraState(point.x, point.y, point.z, start.yaw(), start.pitch()));
    }

    private AreaOverlay overlay;

    /** The areas drawn over the view. */
    public AreaOverlay getOverlay() {
        if (overlay == null) {
            overlay = new AreaOverlay(this);
        }
        return overlay;
    }

    public void undo() {
        if (!undo.isEmpty()) {
            redo.push(camera);
            camera = undo.pop();
            upToDate = false;
            repaint();
        }
    }

    public void redo() {
        if (!redo.isEmpty()) {
            undo.push(camera);
            camera = redo.pop();
            upToDate = false;
            repaint();
        }
    }

    public Projection getProjection() {
        return projection;
    }

    public void setProjection(final Projection projection) {
        this.projection = projection;
        upToDate = false;
        repaint();
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    /** Locks or frees the view; with notify it is drawn again. */
    public void setLocked(final boolean locked, final boolean notify) {
        setLocked(locked);
        if (notify) {
            repaint();
        }
    }

    public void setToolMode(final ToolMode mode) {
        this.toolMode = mode;
    }

    public ToolMode getToolMode() {
        return toolMode;
    }

    public void setFitMode(final boolean fit) {
        this.fitMode = fit;
    }

    /** Gives the view the size asked for. */
    public void resizeTo(final int width, final int height) {
        setPreferredSize(new Dimension(width, height));
        revalidate();
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public void setUpToDate(final boolean upToDate) {
        this.upToDate = upToDate;
        if (!upToDate) {
            repaint();
        }
    }

    public void setActive(final boolean active) {
        this.active = active;
        if (controller != null) {
            controller.setActive(active);
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible3d() {
        return visible3d;
    }

    public ZoomControlPanel getZoomControl() {
        return zoomControl;
    }

    public ImageFile getImage() {
        return image;
    }

    public void setImage(final ImageFile image) {
        this.image = image;
    }

    public String getDisplayName() {
        return getName() == null ? "" : getName();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void refresh() {
        upToDate = true;
        repaint();
    }

    /** The 3D canvas of the view that a capture takes: the first one among its components, or null. */
    public CaptureArea getCaptureArea() {
        for (final java.awt.Component c : getComponents()) {
            if (c instanceof CaptureArea area) {
                return area;
            }
        }
        return null;
    }

    private final KeyActions actionDispatcher = new KeyActions();
    private final Environment environment = new Environment();

    /** The actions of the view by key. */
    public KeyActions getActionDispatcher() {
        return actionDispatcher;
    }

    /** The component the view draws on: the view itself. */
    public CaptureSource getCanvas() {
        return this;
    }

    /** What the view runs in: among others, the node it has the focus on. */
    public Environment getEnvironment() {
        return environment;
    }
}
