/*
 * Hosts a JavaFX WebView that loads a local HTML page and, once that page has loaded, fills it
 * with parameters and translated choice lists and exposes a MultipartUploader to its scripts.
 * Class initialisation builds a string table that supplies nearly every literal the class uses
 * (log messages, script text, page keys) and fixes the page path from four of its entries. The
 * constructor registers the load listener before starting the load, sends the browser console into
 * AppLog, and adds the view as a child laid out to fill the region. Static helpers open a language
 * dialog and close the window through WindowHolder's listener.
 */
package unnamed;

import com.sun.javafx.runtime.VersionInfo;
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
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

public class WebPageView extends Region {
    private final WebView webView = new WebView();
    private final WebEngine webEngine = webView.getEngine();

    /**
     * Fixed once at class load; its file name is what the load listener compares against the
     * engine's current location.
     */
    private static final Path pagePath;
    private static boolean loaded;
    /**
     * Replaced on each successful load of the page, so the scripts always get the uploader made
     * for the current page instance.
     */
    private MultipartUploader uploader;
    private static String pendingLanguage;
    private static final String[] strings;

    // Decodes the packed string table: two packed sources, each a series of
    // length-prefixed chunks XOR-ed with a per-source key and a 7-entry mask.
    static {
        // The table has 75 slots, so every index used below must stay in 0..74.
        String[] decoded = new String[75];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ' ';
        int position = -1;
        int key = 111;
        boolean secondSource = false;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\r';
            position = -1;
            key = 101;
            secondSource = true;
        }
        strings = decoded;
        // Paths.get joins the four entries as path segments; the result is still relative here and
        // is resolved against the page directory in toPageUrl.
        pagePath = Paths.get(strings[ 6], strings[ 39], strings[ 43], strings[ 41]);
    }

    public WebPageView() {
        AppLog.logger.info(WebPageView.strings[ 67], pagePath);
        // The listener is attached before load is called below, so the state changes of the first
        // load are not missed.
        webEngine.getLoadWorker().stateProperty().addListener((observableValue, oldState, newState) -> {
            // Setup runs only when the engine's location has the same file name as pagePath; for a
            // location ending in ".../web/page.html", getName gives "page.html". Navigation to any
            // other page inside the view skips the setup.
            if (!Boolean.FALSE.equals(new File(webEngine.getLocation()).getName().equals(pagePath.getFileName().toString()))) {
                if (Worker.State.SUCCEEDED == newState) {
                    AppLog.logger.info(WebPageView.strings[ 55]);
                    // The first script result receives the uploader; the second receives the
                    // parameters and the choice lists.
                    final JSObject jsObject = (JSObject)webEngine.executeScript(WebPageView.strings[ 17]);
                    final JSObject jsObject2 = (JSObject)webEngine.executeScript(WebPageView.strings[ 65]);
                    try {
                        AppLog.logger.info(WebPageView.strings[ 10]);
                        // One call per map entry, passing key and value; HashMap gives no fixed
                        // order, so the page must not depend on the order of these calls.
                        buildParams().entrySet().forEach(stringStringEntry -> jsObject2.call(WebPageView.strings[ 50], stringStringEntry.getKey(), stringStringEntry.getValue()));
                        // Each list call passes a key, an array of translated labels (two here,
                        // four below) and an integer that is passed through unchanged.
                        jsObject2.call(WebPageView.strings[ 27], WebPageView.strings[ 54], new String[] { Messages.translate(WebPageView.strings[ 72]), Messages.translate(WebPageView.strings[ 40]) }, 1);
                        jsObject2.call(WebPageView.strings[ 35], WebPageView.strings[ 37], new String[] { Messages.translate(WebPageView.strings[ 23]), Messages.translate(WebPageView.strings[ 18]), Messages.translate(WebPageView.strings[ 36]), Messages.translate(WebPageView.strings[ 46]) }, 2);
                        // The uploader is created only after the parameter and list calls succeed;
                        // if any step throws IOException or JSException, the rest of the block is
                        // skipped and the page gets no uploader for this load.
                        uploader = new MultipartUploader();
                        jsObject.setMember(WebPageView.strings[ 70], uploader);
                    }
                    catch (IOException | JSException ex) {
                        // Only the exception message is logged, not the stack trace.
                        AppLog.logger.error(ex.getMessage());
                    }
                }
            }
        });
        // The console listener is a static default for WebKit, so each construction sets it again
        // and replaces whatever listener was set before. replaceFirst treats its pattern as a
        // regex and strips the first match from the source id before logging.
        WebConsoleListener.setDefaultListener((webView, message, lineNumber, sourceId) -> AppLog.logger.info(WebPageView.strings[ 62], sourceId.replaceFirst(WebPageView.strings[ 73], ""), lineNumber, message));
        // The engine needs a URL, so the relative page path is first turned into an absolute file
        // URI.
        webEngine.load(toPageUrl(pagePath.toString()));
        AppLog.logger.info(WebPageView.strings[ 24], webEngine.getUserAgent());
        AppLog.logger.info(WebPageView.strings[ 33], VersionInfo.getVersion());
        AppLog.logger.info(WebPageView.strings[ 4], VersionInfo.getRuntimeVersion());
        getChildren().add(webView);
    }

    /**
     * Resolves s against the configured page directory and turns the result into an absolute URI;
     * with directory "pages" and s "web/page.html" this gives the file: URI of
     * pages/web/page.html. An absolute s is returned unchanged by resolve.
     */
    private static String toPageUrl(final String s) {
        return Paths.get(AppConfig.getInstance().getPageDirectory()).resolve(s).toUri().toString();
    }

    @Override
    protected void layoutChildren() {
        final double width = this.getWidth();
        final double height = this.getHeight();
        // The web view fills the whole region with no baseline offset, so resizing the region
        // resizes the page area.
        this.layoutInArea(webView, 0.0, 0.0, width, height, 0.0, HPos.CENTER, VPos.CENTER);
    }

    @Override
    protected double computePrefWidth(final double n) {
        // Preferred size is fixed at 750 by 500 whatever height or width is offered.
        return 750.0;
    }

    @Override
    protected double computePrefHeight(final double n) {
        return 500.0;
    }

    /**
     * Three values are taken as they are (the context identifier, the system description and the
     * configured display text); every other value passes through Messages.translate. A repeated
     * key would overwrite the earlier entry.
     */
    private HashMap<String, String> buildParams() {
        final String identifier = App2.getInstance().getContext().getIdentifier();
        final String description = SystemInfo.describe();
        final String displayText = AppConfig.getInstance().getDisplayText();
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(WebPageView.strings[ 45], identifier);
        hashMap.put(WebPageView.strings[ 44], description);
        hashMap.put(WebPageView.strings[ 34], Messages.translate(WebPageView.strings[ 22]));
        hashMap.put(WebPageView.strings[ 48], Messages.translate(WebPageView.strings[ 66]));
        hashMap.put(WebPageView.strings[ 1], Messages.translate(WebPageView.strings[ 7]));
        hashMap.put(WebPageView.strings[ 30], Messages.translate(WebPageView.strings[ 74]));
        hashMap.put(WebPageView.strings[ 47], displayText);
        hashMap.put(WebPageView.strings[ 19], Messages.translate(WebPageView.strings[ 2]));
        hashMap.put(WebPageView.strings[ 56], Messages.translate(WebPageView.strings[ 8]));
        hashMap.put(WebPageView.strings[ 11], Messages.translate(WebPageView.strings[ 21]));
        hashMap.put(WebPageView.strings[ 69], Messages.translate(WebPageView.strings[ 49]));
        hashMap.put(WebPageView.strings[ 13], Messages.translate(WebPageView.strings[ 64]));
        hashMap.put(WebPageView.strings[ 58], Messages.translate(WebPageView.strings[ 60]));
        hashMap.put(WebPageView.strings[ 28], Messages.translate(WebPageView.strings[ 15]));
        hashMap.put(WebPageView.strings[ 61], Messages.translate(WebPageView.strings[ 42]));
        hashMap.put(WebPageView.strings[ 26], Messages.translate(WebPageView.strings[ 31]));
        hashMap.put(WebPageView.strings[ 57], Messages.translate(WebPageView.strings[ 14]));
        hashMap.put(WebPageView.strings[ 16], Messages.translate(WebPageView.strings[ 5]));
        hashMap.put(WebPageView.strings[ 12], Messages.translate(WebPageView.strings[ 59]));
        hashMap.put(WebPageView.strings[ 51], Messages.translate(WebPageView.strings[ 38]));
        hashMap.put(WebPageView.strings[ 3], Messages.translate(WebPageView.strings[ 0]));
        hashMap.put(WebPageView.strings[ 29], Messages.translate(WebPageView.strings[ 63]));
        hashMap.put(WebPageView.strings[ 32], Messages.translate(WebPageView.strings[ 52]));
        hashMap.put(WebPageView.strings[ 71], Messages.translate(WebPageView.strings[ 9]));
        return hashMap;
    }

    public static void openLanguageDialog() {
        // Only the language code of the current locale is used, for example "de" for a German
        // locale.
        final String language = Messages.getLocale().getLanguage();
        // The dialog argument is built by placing the language code between two table entries, so
        // each language gets its own argument.
        LanguageDialogs.show(LanguageDialogs.create(WebPageView.strings[68] + language + WebPageView.strings[20], true));
    }

    public static void closeWindow() {
        // Closing goes through the same listener as a user close, but with a null event, so that
        // listener must not read the event.
        WindowHolder.getCloseListener().windowClosing(null);
    }

    private static void showWindow() {
        final JFrame jFrame = WindowHolder.getFrame();
        jFrame.setLocationRelativeTo(AppRegistry.getInstance().getMainWindow());
        AppLog.logger.info(WebPageView.strings[ 25]);
        final JFXPanel jfxPanel = new JFXPanel();
        jFrame.add(jfxPanel);
        Platform.runLater(() -> {
            AppLog.logger.info(WebPageView.strings[ 53]);
            jfxPanel.setScene(new Scene(new WebPageView(), 750.0, 500.0));
        });
        Platform.setImplicitExit(false);
    }

    public static boolean isLoaded() {
        return WebPageView.loaded;
    }
}
