/*
 * Builds a plain-text diagnostic report and opens it through the desktop browser, with a string
 * table unpacked once at class load supplying the report's labels, subject, URI template and
 * charset name. sendReport reads product, build, runtime and system details from the AppInfo
 * singleton, the AppContext held by the instance and the shared static AppState, then passes
 * support address, subject and body to openBrowser. openBrowser URL-encodes subject and body
 * through encode, fills the template and asks Desktop to browse to the result. isActive is an
 * independent check on a Converter.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class BugReporter {
    /**
     * Every later static field and method indexes this table, so it must be filled before label is
     * initialised; static initialisers run in textual order, which the static block satisfies.
     */
    private static final String[] g_strs;

    // Unpacks the string table: every segment is preceded by its length
    // and each character is XOR-ed with the key and a rotating mask.
    static {
        String[] packed = {"", ""};
        int[] firstLengths = {8, 15};
        int[] keys = {34, 65};
        int[] mask = {54, 81, 67, 108, 35, 18, 78};
        String[] strs = new String[25];
        int count = 0;
        for (int part = 0; part < packed.length; part++) {
            String data = packed[part];
            int length = firstLengths[part];
            int pos = 0;
            while (true) {
                char[] chars = data.substring(pos, pos + length).toCharArray();
                int i = 0;
                do {
                    // The mask index restarts at zero for each segment because i is reset per
                    // segment.
                    chars[i] ^= keys[part] ^ mask[i % 7];
                    i++;
                } while (i < chars.length);
                // Segments are stored in the order met across both parts, and the table has room
                // for 25 of them.
                strs[count++] = new String(chars).intern();
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                // After the first segment, each segment's length is the numeric value of the
                // single char in front of it, which is then skipped.
                length = data.charAt(pos);
                pos++;
            }
        }
        g_strs = strs;
    }

    public static final String label = g_strs[2];
    private AppContext settings = null;
    static private String contact = "";
    static private String description = "";
    /**
     * Static, so every instance reports the same state.
     */
    static private AppState state = AppState.UNDEFINED; // application state included in the report
    public PropertyMap store;
    
    public static AppState getState()
    {
        return state;
    }
    
    // Keeps the given AppContext and creates an empty PropertyMap.
    public BugReporter(AppContext AppContext)
    {
        this.settings = AppContext;
        store = new PropertyMap();
    }
    
    // Return true if the converter is ready or a matching album entry exists.
    public static boolean isActive(Converter converter)
    {
        if (converter == null) {
            return false;
        }
        // The null check above must come first so isReady is never called on null.
        if (converter.isReady()) {
            return true;
        }
        return Album.find(converter, false) != null;
    }
    private boolean sendReport() // builds the report text and opens it in the browser
    {
        // Looked up on every call, so the report reflects current values.
        AppInfo ai = unnamed.AppContext4.getInstance().get(AppInfo.class);
        String address = ai.getSupportAddress();
        String header = g_strs[1];
        try {
            String diff = "";
            // Each report line is a table label followed by a value and a newline.
            diff = diff + g_strs[0] + ai.getProductName() + g_strs[10] + "\n";
            
            String aBuild;
            aBuild = BuildInfo.getSummary();
            diff = diff + g_strs[12] + aBuild + g_strs[15] + BuildInfo.getBuildDate() + "\n";
            
            diff = diff + "\n";
            diff = diff + g_strs[13] + ai.getEngineInfo() + "\n";
            diff += g_strs[19] + ai.getInstallPath(true) + '\n';
            diff += g_strs[23] + ai.getPlatformInfo() + "\n";
            diff += g_strs[3] + ai.getMemoryInfo() + "\n";
            diff += g_strs[20] + ai.getOsInfo() + "\n";
            diff += g_strs[24] + ai.getBuildNumber() + "\n";
                
            diff += g_strs[7] + ai.getProductName() + g_strs[17] + String.valueOf(ai.getVersion()) + '\n';
            
            diff += g_strs[14] + ai.getRuntimeName()  + g_strs[9] + ai.getRuntimeVersion() + '\n';
            // Uses the AppContext given to the constructor; a null one throws here and the catch
            // below returns false.
            diff += g_strs[11] + settings.getSummary() + '\n';
            diff += g_strs[18] + state.getCode() + '\n';
            diff += g_strs[16];
            diff += '\n';
            diff = diff + g_strs[8];
            diff += '\n';
            openBrowser(address, header, diff);
            return true;
        } catch (Exception e) {
            Log.logger.error(g_strs[5] + e.getMessage());
            return false;
        }
    }
    
    // @param address - recipient address
    // @param subject - subject of the message
    // @param body - body of the message
    // @return true if the browser could be opened
    // @throws IOException 
    // @throws URISyntaxException 
    public static boolean openBrowser(String address, String subject, String body) throws IOException, URISyntaxException {
        // The template receives address, encoded subject and encoded body, in that order.
        String uri = String.format(g_strs[22], address, encode(subject), encode(body));
        // isDesktopSupported is checked first because Desktop.getDesktop throws on platforms
        // without desktop support.
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(uri));
            return true;
        }
        return false;
    }
    
    private static final String encode(String toEncode)
    {
        try {
            return URLEncoder.encode(toEncode, g_strs[21]).replace("", g_strs[4]);
        } catch (UnsupportedEncodingException e) {
            // Wrapped unchecked so encode can be called inline from openBrowser.
            throw new RuntimeException(e);
        }
    }
}
