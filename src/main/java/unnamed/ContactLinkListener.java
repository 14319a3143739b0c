package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

/** Opens the contact address of the about dialog in the browser, with the serial number of the selected camera. */
class ContactLinkListener extends MouseAdapter {

	final AboutDialog owner;
	private final String url;

	ContactLinkListener(AboutDialog owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Camera camera = CameraManager.getInstance().getSelectedCamera();
		String serial = camera == null ? "" : camera.getSerialNumber();
		try {
			AboutDialog.openUrlWithParams(url, "", serial);
		} catch (IOException | URISyntaxException ex) {
			Log.logger.warn(ex.getMessage());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.setCursor(Cursor.getDefaultCursor());
	}
}
