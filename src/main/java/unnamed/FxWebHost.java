/*
 * Hosts a JavaFX WebView inside a Swing frame and loads a local HTML page resolved against the
 * application root. Once that page finishes loading, it passes user, build and localized text
 * values into the page's script and exposes a MultipartUploader object to it. A static initializer
 * builds the string table used for log text, script expressions and message keys, and derives the
 * page path from it. Class initialization runs before any constructor, so the table is always
 * filled before it is read. showWindow attaches a JFXPanel to the shared frame and creates the
 * host on the FX application thread, and browser console output is sent to the log.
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

/**
 * Region with a single WebView child that fills its whole bounds and asks for a preferred size of
 * 750 by 500.
 */
public class FxWebHost extends Region {

   private static boolean ready;

   private static String version;

   private final WebView webView = new WebView();

   private final WebEngine engine = webView.getEngine();

   /**
    * Relative path built from four table entries; toFileUri resolves it against the application
    * root before loading.
    */
   private static final Path htmlPath;

   static {
      // Decodes the string table: chunks of the first part use key 48, chunks of the second part key 83
      String[] decoded = new String[75];
      // Next free slot in decoded, advanced once per chunk.
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      // Length of the first chunk; after that, each chunk's length is read from the character just
      // before it.
      char chunkLength = '\'';
      // Starts at -1 because the loop increments before each substring, which steps over the
      // length character.
      int offset = -1;
      int key = 48;
      boolean lastPart = false;

      while (true) {
         offset++;
         String chunk = encoded.substring(offset, offset + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles with period 7 over the position in the chunk, e.g. position 9 gives
            // 9 % 7 = 2, mask 8, and with key 48 that character is XORed with 48 ^ 8 = 56.
            switch (index % 7) {

            case 0:
               mask = 59;
               break;

            case 1:
               mask = 122;
               break;

            case 2:
               mask = 8;
               break;

            case 3:
               mask = 98;
               break;

            case 4:
               mask = 118;
               break;

            case 5:
               mask = 109;
               break;

            default:
               mask = 70;
            }
            chars[index] ^= (key ^ mask);
            index++;
         } while (index < chars.length);

         // Interned so that equal entries share one instance.
         decoded[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < encodedLength) {
            chunkLength = encoded.charAt(offset);
            continue;
         }
         // The second part runs with key 83, and lastPart ends the loop once that part is used up.
         if (lastPart) {
            break;
         }

         encoded = "";
         encodedLength = encoded.length();
         chunkLength = ' ';
         offset = -1;
         key = 83;
         lastPart = true;
      }

      strings = decoded;
      htmlPath = Paths.get(decoded[12], decoded[21], decoded[8], decoded[57]);
   }

   public FxWebHost() {
      Log.logger.info(strings[58], htmlPath);
      // Fires on every load-state change, including later navigations inside the view.
      engine.getLoadWorker().stateProperty().addListener((
            observable, oldState, newState) -> {
         // Compares only the file name of the current location, so any other page skips the setup
         // below.
         Boolean onHostPage = new File(engine.getLocation()).getName().equals(htmlPath.getFileName().toString());
         if (Boolean.FALSE.equals(onHostPage)) {
            return;
         }

         // Waits for SUCCEEDED so the page's script objects exist before executeScript looks them
         // up.
         if (Worker.State.SUCCEEDED == newState) {
            Log.logger.info(strings[51]);
            JSObject bridgeHost = (JSObject)engine.executeScript(strings[27]);
            JSObject pageApi = (JSObject)engine.executeScript(strings[61]);

            try {
               Log.logger.info(strings[42]);
               // Each entry becomes one call on the page object with its key and value as
               // arguments.
               collectScriptParams().entrySet().forEach((entry) -> {
                  pageApi.call(strings[48], entry.getKey(), entry.getValue());
               });
               pageApi.call(strings[9], strings[65], new String[]{
                     Messages.get(strings[59]),
                     Messages.get(strings[66])}, 1);
               pageApi.call(strings[53], strings[13], new String[]{
                     Messages.get(strings[29]),
                     Messages.get(strings[63]),
                     Messages.get(strings[71]),
                     Messages.get(strings[32])}, 2);
               // A new uploader is created on each successful load and is kept in a field as well
               // as set on the page object.
               jsBridge = new MultipartUploader();
               bridgeHost.setMember(strings[70], jsBridge);
            } catch (IOException | JSException error) {
               Log.logger.error(error.getMessage());
            }
         }
      });
      // Sets the default console listener, which serves every WebView rather than only this one.
      WebConsoleListener.setDefaultListener((
            WebView view, String message, int lineNumber, String sourceId) -> {
         Log.logger.info(strings[22], sourceId.replaceFirst(strings[4], ""), lineNumber, message);
      });
      // Loading is asynchronous; the state listener above does the page setup when loading
      // completes.
      engine.load(toFileUri(htmlPath.toString()));
      Log.logger.info(strings[26], engine.getUserAgent());
      Log.logger.info(strings[54], VersionInfo.getVersion());
      Log.logger.info(strings[30], VersionInfo.getRuntimeVersion());
      getChildren().add(webView);
   }

   /**
    * Joins the root path with relPath and returns a file: URI string that WebEngine can load.
    */
   private static String toFileUri(String relPath) {
      return Paths.get(PathResolver.getInstance().getRootPath())
            .resolve(relPath).toUri().toString();
   }

   @Override
   protected void layoutChildren() {
      double width = getWidth();
      double height = getHeight();
      layoutInArea(webView, 0, 0, width, height, 0, HPos.CENTER, VPos.CENTER);
   }

   @Override
   protected double computePrefWidth(double height) {
      return 750;
   }

   @Override
   protected double computePrefHeight(double width) {
      return 500;
   }

   /**
    * Builds the values passed to the page: the user name, build summary and home directory as
    * given, with each other entry looked up through Messages.
    */
   private HashMap<String, String> collectScriptParams() {
      String userName = SessionManager.getSession().getSettings().getUserName();
      String buildSummary = BuildInfo.getSummary();
      String homeDir = PathResolver.getInstance().getHomeDir();
      HashMap params = new HashMap();
      params.put(strings[23], userName);
      params.put(strings[10], buildSummary);
      params.put(strings[44], Messages.get(strings[15]));
      params.put(strings[16], Messages.get(strings[45]));
      params.put(strings[2], Messages.get(strings[68]));
      params.put(strings[60], Messages.get(strings[33]));
      params.put(strings[40], homeDir);
      params.put(strings[49], Messages.get(strings[14]));
      params.put(strings[11], Messages.get(strings[17]));
      params.put(strings[46], Messages.get(strings[18]));
      params.put(strings[36], Messages.get(strings[0]));
      params.put(strings[38], Messages.get(strings[55]));
      params.put(strings[37], Messages.get(strings[69]));
      params.put(strings[3], Messages.get(strings[31]));
      params.put(strings[74], Messages.get(strings[5]));
      params.put(strings[72], Messages.get(strings[50]));
      params.put(strings[62], Messages.get(strings[56]));
      params.put(strings[39], Messages.get(strings[67]));
      params.put(strings[19], Messages.get(strings[25]));
      params.put(strings[28], Messages.get(strings[1]));
      params.put(strings[64], Messages.get(strings[6]));
      params.put(strings[43], Messages.get(strings[34]));
      params.put(strings[7], Messages.get(strings[73]));
      params.put(strings[41], Messages.get(strings[20]));
      return params;
   }

   private MultipartUploader jsBridge;

   /**
    * The page name is a prefix, the locale's language code and a suffix, so language "de" gives
    * prefix + "de" + suffix, which FileOpener resolves and opens.
    */
   public static void loadLocalizedPage() {
      String language = Messages.getLocale().getLanguage();
      String pagePath = strings[52] + language + strings[47];
      FileOpener.open(FileOpener.resolvePath(pagePath, true));
   }

   public static void closeWindow() {
      // Passes a null event to the shared close listener.
      WindowHolder.getCloseListener().windowClosing(null);
   }

   /**
    * The host is created inside runLater because JavaFX nodes must be built on the FX thread;
    * setImplicitExit(false) keeps the FX runtime running after its last window closes, so the
    * panel can be shown again.
    */
   private static void showWindow() {
      JFrame frame = WindowHolder.getFrame();
      frame.setLocationRelativeTo(Gui.getMainFrame().getComponent());
      Log.logger.info(strings[35]);
      JFXPanel panel = new JFXPanel();
      frame.add(panel);
      Platform.runLater(() -> {
         Log.logger.info(strings[24]);
         FxWebHost host = new FxWebHost();
         panel.setScene(new Scene(host, 750.0, 500.0));
      });
      Platform.setImplicitExit(false);
   }

   public static boolean isReady() {
      return ready;
   }

   private static IOException unwrapIo(IOException error) {
      return error;
   }

   private static final String[] strings;

}
