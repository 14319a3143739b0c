package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * Dragging across the scan import preview turns the image: a drag over the whole width of the preview is a full
 * turn. The turn is taken when the button is let go, so the handler needs only the mouse listener events.
 */
class PreviewMouseHandler extends MouseAdapter {
	final ScanImportDialog dialog;
	private final BufferedImage image;
	private int pressedX;

	PreviewMouseHandler(final ScanImportDialog dialog, final BufferedImage image) {
		this.dialog = dialog;
		this.image = image;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		pressedX = e.getX();
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		final int width = Math.max(1, e.getComponent().getWidth());
		dialog.rotation += 2 * Math.PI * (e.getX() - pressedX) / width;
		e.getComponent().repaint();
	}

	public BufferedImage getImage() {
		return image;
	}
}
