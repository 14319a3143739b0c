package unnamed;

import java.awt.Desktop;
import java.net.URI;

/** The object the scripts of the program's web pages call into: they log, open links and close their window. */
public class JsBridge {

	public void log(final String message) {
		Log.logger.info(message);
	}

	/** Opens the address in the browser of the desktop. */
	public void openUrl(final String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (final Exception e) {
			Log.logger.warn("cannot open {}: {}", url, e.toString());
		}
	}

	public void close() {
		BrowserWindow.getWindowListener().windowClosing(null);
	}
}
