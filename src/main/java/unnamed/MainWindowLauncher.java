/*
 * Sets the system look and feel, creates a ConversionWindow and shows its frame, logging any
 * exception at debug level.
 */
package unnamed;

import javax.swing.UIManager;

class MainWindowLauncher implements Runnable {
    @Override
    public void run() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            ConversionWindow w = new ConversionWindow();
            w.frame.setVisible(true);
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }
}
