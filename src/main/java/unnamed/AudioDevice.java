package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * A device that shows a scene (a 3D view or a map view): the items it accepts for manipulation, its zoom
 * control, and whether what it shows is up to date.
 */
public class AudioDevice {

    /** Whether devices draw their overlays. */
    public static boolean enabled = true;

    private final Set<Class<?>> acceptedTypes = new HashSet<>();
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

    public void setZoomControlPanel(final ZoomControlPanel panel) {
        this.zoomControlPanel = panel;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    /** Marks what the device shows as current or to be drawn again. */
    public void setUpToDate(final boolean upToDate) {
        this.upToDate = upToDate;
        if (!upToDate && zoomControlPanel != null) {
            zoomControlPanel.repaint();
        }
    }
}
