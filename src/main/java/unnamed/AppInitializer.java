package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Finishes the start of the photo browser window: on closing, the marked pages are saved to the list. */
class AppInitializer extends WindowAdapter {

    private final DockLayoutApp app;

    AppInitializer(final DockLayoutApp app) {
        this.app = app;
        app.frame.addWindowListener(this);
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        final PhotoBrowser browser = app.session;
        if (browser != null && browser.listPath != null) {
            browser.saveMarked(browser.listPath);
        }
    }
}
