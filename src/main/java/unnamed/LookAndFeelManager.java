/*
 * Switches the Swing look and feel among nine themes and remembers which one is active.
 * setThemeByName looks for a name first among the theme titles and then among the class names. The
 * position it finds goes to applyThemeByIndex, which turns it into a Theme for applyTheme.
 * applyTheme fills a settings object, chooses a branch through getOrdinalMap, installs the look
 * and feel, refreshes the windows of initialized applications and adjusts a few UIManager
 * defaults. The static initializer runs before any of this and builds every key, class name and
 * table these methods read.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

/**
 * <h1>L&F manager</h1>
 */
public class LookAndFeelManager
{
    /**
     * Returns a new, empty Properties on each call, so each applyTheme call starts from its own
     * settings.
     */
    private static Properties createProperties() {
        return new Properties();
    }

    
    private static String getCurrentTheme()
    {
        return currentTheme;
    }
    
    /**
     * An empty override means none is set. overrideTheme is private and only assigned "" in the
     * static block, so this returns currentTheme.
     */
    public static String getTheme() {
        return "".equals(overrideTheme) ? getCurrentTheme() : overrideTheme;
    }
    
    /**
     * Titles are searched before class names, and the first match ends the call either way. For
     * example, a name equal to themeTitles[2] applies index 2. A name found in neither table
     * changes nothing.
     */
    public static void setThemeByName(String name) {
        String lastText = SettingsDialog2.getLastText();
        // Counts positions by hand because the for-each loop gives no index.
        int i = 0;
        for (String theme : themeTitles) {
            if (theme.equals(name)) {
                if (applyThemeByIndex(i)) {
                    if (Log2.logger == null) return;
                    Log2.logger.info(Localizer.lookup(lookupStrings[26]) + name);
                    if (lastText != null) return;
                }
                if (Log2.logger != null) Log2.logger.error(Localizer.lookup(lookupStrings[13]) + name);
                return;
            }
            i ++;
        }
        // Resets the counter because themeClasses lists the themes in the same order as
        // themeTitles, so a match at position i means the same theme.
        i = 0;
        for (String theme : themeClasses) {
            if (theme.equals(name)) {
                if (applyThemeByIndex(i)) {
                    if (Log2.logger != null) {
                        Log2.logger.info(Localizer.lookup(lookupStrings[11]) + name);
                        if (lastText != null) return;
                    }
                    if (Log2.logger != null) Log2.logger.error(Localizer.lookup(lookupStrings[4]) + name);
                }
                return;
            }
            i ++;
        }
    }
    
    /**
     * Returns applyTheme's success flag unchanged.
     */
    public static boolean applyThemeByIndex(int ordinal) {
        final Theme theme = Theme.fromIndex(ordinal);
        return applyTheme(theme);
    }
    
    /**
     * Returns false if the switch reaches default or if any exception is thrown. The steps after
     * the switch still run when ok is false.
     */
    public static boolean applyTheme(final Theme theme) {
        String lastText = SettingsDialog2.getLastText();
        boolean ok = true;
        
        try {
            // Every key and value comes from lookupStrings. The same object is passed to whichever
            // JTattoo setTheme call runs.
            final Properties info = createProperties();
            info.put(lookupStrings[22], lookupStrings[18]);
            info.put(lookupStrings[28], "");
            info.put(lookupStrings[6], lookupStrings[1]);
            info.put(lookupStrings[24], lookupStrings[21]);
            info.put(lookupStrings[25], lookupStrings[21]);
            info.put(lookupStrings[19], lookupStrings[8]);
            info.put(lookupStrings[16], lookupStrings[20]);
            info.put(lookupStrings[33], lookupStrings[21]);
            info.put(lookupStrings[30], lookupStrings[5]);
            info.put(lookupStrings[9], lookupStrings[3]);
            info.put(lookupStrings[31], lookupStrings[5]);
            
            // Without a last text each case falls through to the next one
            switch (getOrdinalMap()[theme.ordinal()]){
                // A Theme mapped to 0 by getOrdinalMap matches no case and goes straight to
                // default. When lastText is null, AERO (1) runs every later branch in turn,
                // reaches default and returns false.
                case 1:
                    AeroLookAndFeel.setTheme(info);
                    UIManager.setLookAndFeel(lookupStrings[34]);
                    if (lastText != null) break;
                case 4:
                    AluminiumLookAndFeel.setTheme(info);
                    UIManager.setLookAndFeel(lookupStrings[23]);
                    if (lastText != null) break;
                case 2:
                    FastLookAndFeel.setTheme(info);
                    UIManager.setLookAndFeel(lookupStrings[29]);
                    if (lastText != null) break;
                case 5:
                    GraphiteLookAndFeel.setTheme(info);
                    UIManager.setLookAndFeel(lookupStrings[27]);
                    if (lastText != null) break;
                case 6:
                    HiFiLookAndFeel.setTheme(info);
                    UIManager.setLookAndFeel(lookupStrings[14]);
                    if (lastText != null) break;
                case 3:
                    McWinLookAndFeel.setTheme(info);
                    UIManager.setLookAndFeel(lookupStrings[15]);
                    if (lastText != null) break;
                case 7:
                    NoireLookAndFeel.setTheme(info);
                    UIManager.setLookAndFeel(lookupStrings[12]);
                    if (lastText != null) break;
                case 8:
                    TextureLookAndFeel.setTheme(info);
                    UIManager.setLookAndFeel(lookupStrings[35]);
                    if (lastText != null) break;
                // This branch installs a look and feel by class name only, with no setTheme call.
                case 9:
                    UIManager.setLookAndFeel(lookupStrings[17]);
                    if (lastText != null) break;
                default:
                    ok = false;
                    break;
            }
        
            // Records the theme name even when ok is false.
            PathResolver.setThemeName(theme.toString());
            // theme.index() must lie between 0 and 8 to index the nine titles.
            currentTheme = themeTitles[theme.index()];
            // Only initialized apps that are AppContext instances get their main window's
            // component tree updated, so the new look reaches components that already exist.
            AppContext.forEachApp(app -> {
                if (app.getLifecycle().hasReached(LifecycleState.INITIALIZED)) {
                    if (app instanceof AppContext) SwingUtilities.updateComponentTreeUI(((AppContext) app).getMainWindow());
                }
            });
            
            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(lookupStrings[0], lookupStrings[10]);
            // Wrapped as a ColorUIResource so Swing treats the colour as supplied by the look and
            // feel.
            UIManager.put(lookupStrings[2], new ColorUIResource(255, 247, 200));
            // A dark grey, RGB 76/79/83, used as a one-pixel line border.
            Color obsidianColor = new Color(76, 79, 83);
            Border obsidianBorder = BorderFactory.createLineBorder(obsidianColor);
            UIManager.put(lookupStrings[7], obsidianBorder);
            // Tooltips stay visible for 15000 ms, which is 15 seconds.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception ex) {
            Log2.logger.error(ex.getMessage());
            Log2.logger.debug(Log2.stackTrace(ex));
            ok = false;
        }
        return ok;
    }
    
    /**
     * Maps each Theme ordinal to a case label in applyTheme. Entries left at 0 fall to default.
     * Each assignment has its own try, so a missing enum constant (NoSuchFieldError) leaves only
     * its own entry at 0. Two threads may both build the array; they build identical arrays and
     * the last write wins.
     */
    static int[] getOrdinalMap() {
        int[] result = ordinalCache;
        if (result != null) return result;
        
        result = new int[Theme.values().length];
        
        try {
            result[Theme.AERO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) { }
        
        try {
            result[Theme.ALUMINIUM.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) { }
        
        try {
            result[Theme.FAST.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) { }
        
        try {
            result[Theme.GRAPHITE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) { }
        
        try {
            result[Theme.HIFI.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) { }
        
        try {
            result[Theme.MCWIN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) { }
        
        try {
            result[Theme.NIMBUS.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) { }
        
        try {
            result[Theme.NOIRE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) { }
        
        try {
            result[Theme.TEXTURE.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) { }
        
        ordinalCache = result;
        return result;
    }

    /**
     * volatile so that an array published by one thread is seen fully built by the others.
     */
    private static volatile int[] ordinalCache;
    
    /**
     * Thirty-six entries filled by the static block. They serve as property keys and values,
     * look-and-feel class names and log message keys.
     */
    private static final String[] lookupStrings;
    private static final String fallbackKey;
    
    /**
     * The order here fixes the index that setThemeByName passes to applyThemeByIndex and that
     * applyTheme uses to read the title back.
     */
    public static final String[] themeTitles;
    public static final String[] themeClasses;
    
    /**
     * Starts as the ALUMINIUM title and is replaced by each applyTheme call.
     */
    public static String currentTheme;
    private static String overrideTheme;
    
    static {
        String[] strings = new String[36];
        int stringsIndex = 0;
        // Two packed tables of length-prefixed chunks, each chunk XOR-decoded with its table's key
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 10;
        // Starts at -1 because the loop increments it before reading. The first chunk spans 0 to
        // 10, and the character at position 10 gives the next chunk's length. After the increment,
        // the next chunk begins at 11.
        int position = -1;
        int key = 116;
        boolean secondTable = false;
        while(true) {
            position++;
            char[] charArray = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                // The mask cycles through seven values by a character's place in its chunk and is
                // combined with the table's key.
                switch (charIndex % 7) {
                    case 0: mask = 35; break;
                    case 1: mask = 127; break;
                    case 2: mask = 39; break;
                    case 3: mask = 47; break;
                    case 4: mask = 70; break;
                    case 5: mask = 13; break;
                    default:
                        mask = 99; break;
                }
                charArray[charIndex] = (char) (charArray[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < charArray.length);
            // Interned so equal strings share one instance.
            strings[stringsIndex++] = new String(charArray).intern();
            position += chunkLength;
            // The length character for the next chunk sits just after the current one.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            // Switches to the second table, whose first chunk is '%' (37) characters long, and
            // uses key 82.
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '%';
            position = -1;
            key = 82;
        }
        lookupStrings = strings;
        fallbackKey = lookupStrings[32];
        themeTitles = new String[]{
                Theme.AERO.title(),
                Theme.FAST.title(),
                Theme.MCWIN.title(),
                Theme.ALUMINIUM.title(),
                Theme.GRAPHITE.title(),
                Theme.HIFI.title(),
                Theme.NOIRE.title(),
                Theme.TEXTURE.title(),
                Theme.NIMBUS.title()
        };
        themeClasses = new String[] {
                Theme.AERO.className(),
                Theme.FAST.className(),
                Theme.MCWIN.className(),
                Theme.ALUMINIUM.className(),
                Theme.GRAPHITE.className(),
                Theme.HIFI.className(),
                Theme.NOIRE.className(),
                Theme.TEXTURE.className(),
                Theme.NIMBUS.className()
        };
        // ALUMINIUM is the default title. The empty override makes getTheme report currentTheme.
        currentTheme = Theme.ALUMINIUM.title(); overrideTheme = "";
    }
}
