/*
 * Shows a local HTML page in a JavaFX WebView hosted inside a Swing frame and, once that page
 * finishes loading, pushes server, build, account and localized text values into JavaScript
 * objects on the page, then hands the page a JsBridge object. The constructor registers the
 * load-state listener before it starts the load, so the listener sees the SUCCEEDED transition.
 * showWindow builds the Swing frame and creates the region on the JavaFX thread. Every log text,
 * key and path part comes from the static table s, which the static initializer fills when the
 * class is initialized.
 */
package unnamed;

import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class LocalWebRegion extends Region {
	public static boolean isReady() {
		return ready;
	}
	
	static private boolean ready;

	final private WebView webView = new WebView();
	final private WebEngine webEngine = this.webView.getEngine();
	/**
	 * A relative path; toUriString resolves it against the settings base directory.
	 */
	final private static Path htmlPath;
	private static String language;

	/**
	 * Keeps a Java-side reference to the bridge object that the page receives.
	 */
	private JsBridge javaBridge;

	/**
	 * Constructor
	 */
	public LocalWebRegion() {
		AppLog.LOGGER.info(s[8], htmlPath);

		// The listener fires on every state change of the load worker, not only on completion.
		webEngine.getLoadWorker().stateProperty()
		.addListener((value, state, state1) -> {
			// Only the file-name part of the current location is compared, so a page with the same
			// name in another directory also passes this check.
			if (Boolean.FALSE.equals(new File(webEngine.getLocation()).getName().equals(htmlPath.getFileName().toString()))) {
				// WebEngine.load()/loadContent() was called, but not for our htmlPath
				return;
			}

		    if (Worker.State.SUCCEEDED == state1) {
		      AppLog.LOGGER.info(s[48]);

		      // Both page objects are fetched outside the try, so a script error here is not
		      // caught by the handler below.
		      final JSObject javaMemory = ((JSObject) webEngine.executeScript(s[44]));
		      final JSObject javaLocale = ((JSObject) webEngine.executeScript(s[70]));
		      try {
		        AppLog.LOGGER.info(s[26]);

		        // Each map entry is passed to the page function as a key and value pair, in
		        // HashMap iteration order.
		        buildInfoMap().entrySet().forEach(entry -> javaLocale.call(s[54], entry.getKey(), entry.getValue()));
		        String[] languages = { Messages.getString(s[46]), Messages.getString(s[7])};
		        javaLocale.call(s[14], s[28], languages, 1);
		        String[] languages1 = { Messages.getString(s[57]), Messages.getString(s[64]), Messages.getString(s[47]), Messages.getString(s[31])};
		        javaLocale.call(s[73], s[29], languages1, 2);

		        // The bridge is set on the page only after all locale values have been pushed.
		        this.javaBridge = new JsBridge();
		        javaMemory.setMember(s[27], javaBridge);
		      } catch (Exception e) {
		        // Only I/O and JavaScript errors are logged, anything else propagates
		        if (!(e instanceof IOException) && !(e instanceof JSException)) {
		          throw e;
		        }
		        AppLog.LOGGER.error(e.getMessage());
		      }
		    }
		});

		// Replaces the static default console listener, so every new region registers it again.
		WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) -> {
			AppLog.LOGGER.info(s[6], sourceId.replaceFirst(s[2], ""), lineNumber, message);
		});

		// Loading starts after the listener is attached, so the SUCCEEDED state cannot be missed.
		webEngine.load(toUriString(htmlPath.toString()));

		AppLog.LOGGER.info(s[50], webEngine.getUserAgent());
		AppLog.LOGGER.info(s[23], com.sun.javafx.runtime.VersionInfo.getVersion());
		AppLog.LOGGER.info(s[71], com.sun.javafx.runtime.VersionInfo.getRuntimeVersion());

		getChildren().add(webView);
	}

	/**
	 * Path.resolve returns an absolute argument unchanged, so only a relative htmlPath ends up
	 * under the base directory.
	 */
	static private String toUriString(String path) {
		return Paths.get(Settings.getInstance().getBaseDirectory()).resolve(path).toUri().toString();
	}

	@Override protected void layoutChildren() {
		double w = getWidth();
		double h = getHeight();
		// The WebView is stretched over the region's whole current size.
		layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
	}

	@Override protected double computePrefWidth(double height) {
		// Matches the 750 by 500 scene that showWindow creates.
		return 750;
	}

	@Override protected double computePrefHeight(double width) {
		return 500;
	}

	/**
	 * A new map is built on each call, and a repeated key would keep only the last value put.
	 */
	private HashMap<String, String> buildInfoMap() {
		String serverName = ServerSession.getInstance().getServer().getName();
		String runTag = BuildInfo.getSummary();
		String email = Settings.getInstance().getEmail();

		HashMap<String, String> returnMap = new HashMap<String, String>();
		returnMap.put(s[63], serverName);
		returnMap.put(s[49], runTag);
		returnMap.put(s[0], Messages.getString(s[25]));
		returnMap.put(s[66], Messages.getString(s[67]));
		returnMap.put(s[56], Messages.getString(s[39]));
		returnMap.put(s[5], Messages.getString(s[65]));
		returnMap.put(s[55], email);
		returnMap.put(s[62], Messages.getString(s[38]));
		returnMap.put(s[59], Messages.getString(s[13]));
		returnMap.put(s[1], Messages.getString(s[34]));
		returnMap.put(s[33], Messages.getString(s[52]));
		returnMap.put(s[69], Messages.getString(s[16]));
		returnMap.put(s[51], Messages.getString(s[9]));
		returnMap.put(s[17], Messages.getString(s[36]));
		returnMap.put(s[60], Messages.getString(s[42]));
		returnMap.put(s[22], Messages.getString(s[10]));
		returnMap.put(s[11], Messages.getString(s[68]));
		returnMap.put(s[21], Messages.getString(s[32]));
		returnMap.put(s[53], Messages.getString(s[3]));
		returnMap.put(s[4], Messages.getString(s[74]));
		returnMap.put(s[61], Messages.getString(s[35]));
		returnMap.put(s[40], Messages.getString(s[19]));
		returnMap.put(s[15], Messages.getString(s[37]));
		returnMap.put(s[58], Messages.getString(s[24]));

		return returnMap;
	}

	/**
	 * Loads the language script for the current locale.
	 */
	static public void loadLanguageScript() {
		// The locale's language code, for example "fr", is placed between a fixed prefix and
		// suffix to form the bundle name.
		String language = Messages.getLocale().getLanguage();
		Bundle.apply(Bundle.load(s[30] + language + s[43], true));
	}

	static public void closeWindow() {
		// The listener receives null instead of a WindowEvent, so it must not depend on the event.
		BrowserWindow.getWindowListener().windowClosing(null);
	}

	/**
	 * Create/show the frame that contains the web view.
	 */
	static private void showWindow() {
		JFrame frame = BrowserWindow.getFrame();
		frame.setLocationRelativeTo(AppContext.getInstance().getMainFrame());

		AppLog.LOGGER.info(s[45]);

		// The JFXPanel is created before runLater is called, which starts the JavaFX runtime that
		// runLater needs.
		final JFXPanel fxPanel = new JFXPanel();

		frame.add(fxPanel);

		// The JavaFX content is created on the JavaFX application thread
		Platform.runLater(() -> {
			AppLog.LOGGER.info(s[41]);
			LocalWebRegion myRegion = new LocalWebRegion();

			fxPanel.setScene(new javafx.scene.Scene(myRegion, 750, 500));
		});

		// Keeps the JavaFX runtime running after its last window closes, so the frame can be shown
		// again later.
		Platform.setImplicitExit(false);
	}

	/**
	 * Decoded string table used throughout this class.
	 */
	private static final String[] s;

	static {
		final int[] mask = { 113, 88, 44, 66, 104, 35, 54 };
		String[] strings = new String[75];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		int chunkLength = 3;
		int position = -1;
		int key = 20;
		boolean secondPart = false;
		while (true) {
			String chunk = encoded.substring(++position, position + chunkLength);
			char[] chars = chunk.toCharArray();
			// Each character is XORed with the current key and with a mask entry chosen by its
			// position modulo 7, so index 8 uses mask[1], which is 88.
			for (int j = 0; j < chars.length; j++) {
				chars[j] ^= key ^ mask[j % 7];
			}
			strings[count++] = new String(chars).intern();
			// The character that follows a chunk gives the length of the next chunk.
			if ((position += chunkLength) < length) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// Continue with the second encoded block, which uses another key
			secondPart = true;
			encoded = "";
			length = ""
					.length();
			chunkLength = 26;
			position = -1;
			key = 54;
		}
		s = strings;
		// This must run after s is assigned, because all four path parts are read from the table.
		htmlPath = Paths.get(s[18], s[72], s[12], s[20]);
	}
}
