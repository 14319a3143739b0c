package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** Opens the forum address of the about dialog in the browser. */
class ForumLinkListener extends MouseAdapter {

	final AboutDialog owner;
	private final String url;

	ForumLinkListener(AboutDialog owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			return;
		}
		try {
			Desktop.getDesktop().browse(new URI(url));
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
