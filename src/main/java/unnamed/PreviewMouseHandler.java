package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/** Dragging across the scan import preview turns the image: a drag over its whole width is a full turn. */
class PreviewMouseHandler extends MouseAdapter {
	final ScanImportDialog dialog;
	private final BufferedImage image;
	private int lastX;

	PreviewMouseHandler(final ScanImportDialog dialog, final BufferedImage image) {
		this.dialog = dialog;
		this.image = image;
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		lastX = e.getX();
	}

	@Override
	public void mouseDragged(final MouseEvent e) {
		final int width = Math.max(1, e.getComponent().getWidth());
		dialog.rotation += 2 * Math.PI * (e.getX() - lastX) / width;
		lastX = e.getX();
		e.getComponent().repaint();
	}

	public BufferedImage getImage() {
		return image;
	}
}
