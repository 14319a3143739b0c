package unnamed;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * A device that shows a scene (a 3D view or a map view): a panel on a workspace with the interactions it allows
 * (selection, hover, context menu, pan, rotate, zoom, orbit), the items it accepts for manipulation, its zoom
 * control, and whether what it shows is up to date.
 */
public class AudioDevice extends JPanel {

    /** Whether devices draw their overlays. */
    public static boolean enabled = true;

    /** Whether the items under the pointer are highlighted. */
    protected boolean hoverEnabled = true;

    private final Set<Class<?>> acceptedTypes = new HashSet<>();
    private final Workspace workspace;
    private final ArrowStyle arrowStyle;
    private AppContext2 context = AppContext2.getInstance();
    private boolean selectionEnabled = true;
    private boolean contextMenuEnabled = true;
    private boolean statusBarVisible = true;
    private boolean toolTipsEnabled = true;
    private boolean panEnabled = true;
    private boolean rotateEnabled = true;
    private boolean zoomEnabled = true;
    private boolean orbitEnabled = true;
    private String viewId = "";
    private String titleKey = "";

    public AudioDevice() {
        this(null, false, false, null);
    }

    /** A device on the workspace; with toolBar and statusBar those bars are shown. */
    public AudioDevice(final Workspace workspace, final boolean toolBar, final boolean statusBar,
            final ArrowStyle arrowStyle) {
        this.workspace = workspace;
        this.arrowStyle = arrowStyle;
        this.statusBarVisible = statusBar;
    }

    /** Which site areas a view shows, by the name a setting keeps; the default for a name that is none. */
    public static DisplayMode parseLocalAreaMode(final String name) {
        return AudioSource.parseMode(name);
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public AppContext2 getContext() {
        return context;
    }

    public void setContext(final AppContext2 context) {
        this.context = context;
    }

    public void setSelectionEnabled(final boolean on) {
        selectionEnabled = on;
    }

    /** What picking in this view may do now: it is on while the view is enabled, and selects when selection is. */
    public PickInfo getPickInfo() {
        return new PickInfo(isEnabled(), selectionEnabled);
    }

    public void setContextMenuEnabled(final boolean on) {
        contextMenuEnabled = on;
    }

    public void setStatusBarVisible(final boolean on) {
        statusBarVisible = on;
    }

    public void setToolTipsEnabled(final boolean on) {
        toolTipsEnabled = on;
        setToolTipText(on ? getToolTipText() : null);
    }

    public void setPanEnabled(final boolean on) {
        panEnabled = on;
    }

    public void setRotateEnabled(final boolean on) {
        rotateEnabled = on;
    }

    public void setZoomEnabled(final boolean on) {
        zoomEnabled = on;
    }

    public void setOrbitEnabled(final boolean on) {
        orbitEnabled = on;
    }

    public void setViewId(final String id) {
        this.viewId = id;
    }

    public String getViewId() {
        return viewId;
    }

    public void setTitleKey(final String key) {
        this.titleKey = key;
    }

    /** Called once the device is shown. */
    public void onOpened() {
        upToDate = false;
    }
    private ZoomControlPanel zoomControlPanel;
    private boolean upToDate = true;
    private boolean locked;

    /** Lets the device manipulate nodes of the type. */
    public void accept(final Class<?> type) {
        acceptedTypes.add(type);
    }

    /** Whether the node may be manipulated in this device: it is not locked and takes nodes of that type. */
    public boolean accepts(final Object node) {
        if (node == null || locked) {
            return false;
        }
        if (acceptedTypes.isEmpty()) {
            return true;
        }
        for (final Class<?> c : acceptedTypes) {
            if (c.isInstance(node)) {
                return true;
            }
        }
        return false;
    }

    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    public ZoomControlPanel getZoomControlPanel() {
        return zoomControlPanel;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    /** The pose of the device's view: the transform of its 3D canvas, or null when it holds none. */
    public geometry.Matrix getPose() {
        for (final java.awt.Component c : getComponents()) {
            if (c instanceof CaptureArea area) {
                final org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d();
                area.getTransform().get(m);
                return new geometry.Matrix(m);
            }
        }
        return null;
    }

    /** Marks what the device shows as current or to be drawn again. */
    public void setUpToDate(final boolean upToDate) {
        this.upToDate = upToDate;
        if (!upToDate && zoomControlPanel != null) {
            zoomControlPanel.repaint();
        }
    }
}
