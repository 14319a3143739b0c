package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/** Dragging across the import preview turns the image: a drag over its whole width is a full turn. */
class PreviewDragListener extends MouseAdapter {
	final ImageImportDialog dialog;
	private final BufferedImage image;
	private int lastX;

	PreviewDragListener(final ImageImportDialog dialog, final BufferedImage image) {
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
		dialog.rotationAngle += 2 * Math.PI * (e.getX() - lastX) / width;
		lastX = e.getX();
		if (dialog.previewOverlay != null) {
			dialog.previewOverlay.setAngle(dialog.rotationAngle);
		}
		e.getComponent().repaint();
	}

	public BufferedImage getImage() {
		return image;
	}
}
