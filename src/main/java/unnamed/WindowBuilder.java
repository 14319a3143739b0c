package unnamed;

/** Builds the window of the photo browser on the event thread. */
class WindowBuilder implements Runnable {

    private final DockLayoutApp app;
    private final PhotoBrowser browser;

    WindowBuilder(final DockLayoutApp app, final PhotoBrowser browser) {
        this.app = app;
        this.browser = browser;
    }

    @Override
    public void run() {
        app.buildWindow(browser);
    }
}
