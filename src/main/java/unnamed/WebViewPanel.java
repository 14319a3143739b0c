/*
 * Builds a JavaFX region that shows one local HTML page in an embedded browser inside a Swing
 * frame. A static initializer decodes a table of text constants used as keys, log messages and
 * path parts. When the page finishes loading, the page is given its parameters and option lists
 * and a Java bridge object is attached. createAndShow embeds the region through a JFXPanel, and
 * the static helpers load a language-specific script or close the hosting window.
 */
package unnamed;

import com.sun.javafx.runtime.VersionInfo;
import com.sun.javafx.webkit.WebConsoleListener;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.concurrent.Worker.State;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class WebViewPanel
    extends Region {
    private static boolean initialized;
    private static String label;
    private final WebView webView;
    private final WebEngine engine;
    private static final Path pagePath;
    /**
     * Replaced with a new bridge on each successful load of the page, then exposed to page script
     * as a window member.
     */
    private JsBridge javaBridge;
    private static final String[] strings;

    static {
        // Each packed entry is preceded by a character holding its length
        String[] decoded = new String[75];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Holds the length of the first segment; later lengths are read from the character just
        // before each segment.
        int segmentLength = ' ';
        // Starts at -1 because the loop increments before reading, which skips the length
        // character and lands on the segment's first character.
        int position = -1;
        int seed = 43;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the seed combined with one of seven masks chosen by
                // its index mod 7, and applying the same XOR again gives back the input.
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Now points at the next length character, or past the end once the packed text is
            // used up.
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // After the first packed text ends, the state is reset with its own first length and
            // seed for the second one, and the loop ends when the second finishes.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '!';
            position = -1;
            seed = 4;
            secondPart = true;
        }
        strings = decoded;
        // A relative path built from four decoded parts, which toResourceUri later resolves
        // against the resource directory.
        pagePath = Paths.get(strings[60], strings[35], strings[62], strings[41]);
    }

    public WebViewPanel() {
        webView = new WebView();
        engine = webView.getEngine();

        Log.LOGGER.info(strings[16], pagePath);

        //Loading handler
        engine.getLoadWorker().stateProperty().addListener((observable, oldState, newState) -> {
            // Loads of any other page are ignored, because only the file name of the current
            // location is compared with the page's file name.
            if (Boolean.FALSE.equals(new File(engine.getLocation()).getName().equals(pagePath.getFileName().toString()))){
                return;
            }
            if (State.SUCCEEDED == newState) {
                Log.LOGGER.info(strings[22]);

                // The window object and a page-defined object are both fetched from script, and
                // the setup calls below depend on them.
                JSObject jsWindow = (JSObject) engine.executeScript(strings[14]);
                JSObject pageApi = (JSObject) engine.executeScript(strings[48]);

                try {
                    Log.LOGGER.info(strings[23]);

                    // Sends every entry of a freshly built map through the same page function, one
                    // call per key.
                    collectPageParams().entrySet().forEach(e -> {
                        pageApi.call(strings[65], e.getKey(), e.getValue());
                    });

                    pageApi.call(strings[51], strings[67],
                        new String[] {
                            Messages.getString(strings[33]),
                            Messages.getString(strings[38])
                        }, 1);

                    pageApi.call(strings[36], strings[61],
                        new String[] {
                            Messages.getString(strings[17]),
                            Messages.getString(strings[49]),
                            Messages.getString(strings[2]),
                            Messages.getString(strings[40])
                        }, 2);

                    // Created only after the earlier calls succeed, so a JSException in them
                    // leaves the page without a bridge for this load.
                    javaBridge = new JsBridge();
                    jsWindow.setMember(strings[44], javaBridge);

                } catch (JSException e) {
                    Log.LOGGER.error(e.getMessage());
                }
            }
        });

        // This is a static default listener, so each new panel replaces the one set before it; it
        // logs the source with a fixed prefix removed.
        WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) -> {
            Log.LOGGER.info(strings[25], sourceId.replaceFirst(strings[66], ""), lineNumber, message);
        });

        // The listener is registered before the call, so it cannot miss the load's state changes.
        engine.load(toResourceUri(pagePath.toString()));

        Log.LOGGER.info(strings[47], engine.getUserAgent());
        Log.LOGGER.info(strings[37], VersionInfo.getVersion());
        Log.LOGGER.info(strings[58], VersionInfo.getRuntimeVersion());

        getChildren().add(webView);
    }

    private static String toResourceUri(String path){
        // Resolves the path against the resource directory and returns it as a file URI string for
        // the engine.
        return Paths.get(AppContext.getInstance().getResourceDirectory()).resolve(path).toUri().toString();
    }

    @Override
    protected void layoutChildren() {
        double w = getWidth();
        double h = getHeight();
        // The web view always fills the whole region.
        layoutInArea(webView, 0, 0, w, h, 0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefWidth(double height) {
        // Matches the 750 by 500 scene size used in createAndShow.
        return 750;
    }

    @Override
    protected double computePrefHeight(double width) {
        return 500;
    }

    /**
     * Most values are localized messages; the title, build summary and charset come from
     * application state, and HashMap gives no fixed order for the page calls.
     */
    private HashMap<String, String> collectPageParams(){
        String projectTitle = AppContext4.getInstance().getProject().getTitle();
		String version = BuildInfo.getSummary();
		String charset = AppContext.getInstance().getCharset();
		HashMap<String, String> params = new HashMap<>();
		params.put(strings[29], projectTitle);
		params.put(strings[63], version);
		params.put(strings[11], Messages.getString(strings[30]));
		params.put(strings[3], Messages.getString(strings[28]));
		params.put(strings[27], Messages.getString(strings[73]));
		params.put(strings[21], Messages.getString(strings[12]));
		params.put(strings[54], charset);
		params.put(strings[59], Messages.getString(strings[52]));
		params.put(strings[74], Messages.getString(strings[8]));
		params.put(strings[69], Messages.getString(strings[34]));
		params.put(strings[9], Messages.getString(strings[50]));
		params.put(strings[26], Messages.getString(strings[71]));
		params.put(strings[39], Messages.getString(strings[10]));
		params.put(strings[5], Messages.getString(strings[57]));
		params.put(strings[1], Messages.getString(strings[7]));
		params.put(strings[42], Messages.getString(strings[55]));
		params.put(strings[4], Messages.getString(strings[6]));
		params.put(strings[45], Messages.getString(strings[70]));
		params.put(strings[19], Messages.getString(strings[53]));
		params.put(strings[24], Messages.getString(strings[64]));
		params.put(strings[13], Messages.getString(strings[68]));
		params.put(strings[43], Messages.getString(strings[20]));
		params.put(strings[31], Messages.getString(strings[32]));
		params.put(strings[15], Messages.getString(strings[46]));
		return params;
    }

    public static void loadLocalizedScript(){
        String locale = Messages.getLocale().getLanguage();
        // The bundle name puts the language code between two fixed parts.
        Bundle.apply(Bundle.load(strings[0] + locale + strings[18], true));
    }

    public static void closeWindow(){
        // Passes a null event, so the window listener must accept null.
        BrowserWindow.getWindowListener().windowClosing(null);
    }

    private static void createAndShow(){
        JFrame frame = BrowserWindow.getFrame();
        frame.setLocationRelativeTo(MainWindow.getInstance().getFrame());
        Log.LOGGER.info(strings[72]);
        JFXPanel fxPanel = new JFXPanel();
        frame.add(fxPanel);
        // The panel is a JavaFX node, so it is built on the FX application thread while the frame
        // is set up on the caller's thread.
        Platform.runLater(() -> {
            Log.LOGGER.info(strings[56]);
            WebViewPanel gui = new WebViewPanel();
            Scene scene = new Scene(gui, 750, 500);
            fxPanel.setScene(scene);
        });
        // Keeps the JavaFX runtime alive after its last window closes, so the browser can be shown
        // again later.
        Platform.setImplicitExit(false);
    }

    public static boolean isInitialized(){
        return initialized;
    }
}
