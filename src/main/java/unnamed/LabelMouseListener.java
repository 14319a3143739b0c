package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JOptionPane;

/** Opens the reported file when its label in the error report is clicked. */
class LabelMouseListener extends MouseAdapter {

    private final ErrorReportFrame owner;
    private final FileReport report;

    LabelMouseListener(final ErrorReportFrame owner, final FileReport report) {
        this.owner = owner;
        this.report = report;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        if (report.getPath() == null || !Desktop.isDesktopSupported()) {
            return;
        }
        try {
            Desktop.getDesktop().open(report.getPath().toFile());
        } catch (IOException | UnsupportedOperationException ex) {
            Log.LOGGER.error(ex.getMessage());
            JOptionPane.showMessageDialog(owner.frame, ex.getMessage());
        }
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        e.getComponent().setCursor(Cursor.getDefaultCursor());
    }
}
