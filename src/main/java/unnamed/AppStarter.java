/*
 * Runnable that constructs DockLayoutApp, logging any exception at debug level.
 */
package unnamed;

// launch the GUI
class AppStarter implements Runnable {
    public void run() {
        try {
            new DockLayoutApp();
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }
}
