package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the info panel out anew when its size changes. */
class InfoPanelComponentListener extends ComponentAdapter {

    final InfoPanel panel;

    InfoPanelComponentListener(final InfoPanel panel) {
        this.panel = panel;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        panel.rebuildView();
    }
}
