/*
 * Switches the Swing look and feel among eight JTattoo themes and a ninth theme that is installed
 * by class name alone. setThemeByName finds a requested display title or class name in two
 * parallel arrays and passes its position through applyThemeByIndex to applyTheme. applyTheme
 * builds a Properties set, picks a branch through the lazily built ordinal map, installs the look
 * and feel, records the theme name, refreshes views that are already initialized and then
 * overrides a few UI defaults. All keys and class names come from a string table that the static
 * initializer fills before any method runs, and PreferencesDialog.getCurrentValue() decides
 * whether branches stop or continue.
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

public class ThemeSetter {

    /**
     * Read from table entry 20 once the static initializer has built the table.
     */
    private static final String defaultThemeKey;

    /**
     * Nine display titles in the same order as themeClassNames, so one position names the same
     * theme in both arrays.
     */
    public static final String[] themeNames;
    public static final String[] themeClassNames;

    /**
     * Starts as the ALUMINIUM title and is overwritten by every call to applyTheme that does not
     * throw, including ones that return false.
     */
    public static String currentThemeName;
    private static String customThemeName;

    /**
     * Lazily cached by getThemeOrdinalMap; volatile so other threads see the finished array
     * through the reference.
     */
    private static volatile int[] themeOrdinalMap;
    /**
     * 36 entries, filled by the static initializer.
     */
    private static final String[] stringTable;

    /**
     * A fresh instance per call, so no theme settings carry over from one applyTheme call to the
     * next.
     */
    private static Properties createProperties() {
        return new Properties();
    }

    public static String getSelectedThemeName() {
        // An empty custom name means none is set, so the current theme name is returned instead; a
        // null custom name would be returned as null.
        if ("".equals(customThemeName)) {
            return getThemeName();
        } else {
            return customThemeName;
        }
    }

    private static String getThemeName() {
        return currentThemeName;
    }

    public static void setThemeByName(String name) {
        String defaultTheme = PreferencesDialog.getCurrentValue();
        int themeIndex = 0;
        // The search is by display title first, and the first match wins if titles repeat.
        for (String themeName : themeNames) {
            if (themeName.equals(name)) {
                boolean success = applyThemeByIndex(themeIndex);
                if (success) {
                    // With no logger, nothing is logged, whether the theme applied or not.
                    if (Log.logger == null) {
                        return;
                    }
                    Log.logger.info(Messages2.get(stringTable[0]) + name);
                    if (defaultTheme != null) {
                        return;
                    }
                }
                if (Log.logger != null) {
                    Log.logger.error(Messages2.get(stringTable[28]) + name);
                }
                return;
            }
            themeIndex++;
        }
        // The title search found nothing, so the search is repeated over class names from position
        // 0; if neither array matches, the method returns without changing anything.
        themeIndex = 0;
        for (String themeClassName : themeClassNames) {
            if (themeClassName.equals(name)) {
                boolean success = applyThemeByIndex(themeIndex);
                if (success) {
                    if (Log.logger == null) {
                        return;
                    }
                    Log.logger.info(Messages2.get(stringTable[8]) + name);
                    if (defaultTheme != null) {
                        return;
                    }
                }
                if (Log.logger != null) {
                    Log.logger.error(Messages2.get(stringTable[33]) + name);
                }
                return;
            }
            ++themeIndex;
        }
    }

    /**
     * The index is a position in themeNames/themeClassNames, e.g. 1 for FAST, so Theme.fromIndex
     * must number themes in that same order.
     */
    public static boolean applyThemeByIndex(int index) {
        return applyTheme(Theme.fromIndex(index));
    }

    public static boolean applyTheme(Theme theme) {
        boolean success = true;
        String defaultTheme = PreferencesDialog.getCurrentValue();
        try {
            // These settings are passed to each JTattoo theme's setTheme before its look and feel
            // is installed; the ninth case uses no properties.
            Properties props = createProperties();
            props.put(stringTable[3], stringTable[9]);
            props.put(stringTable[22], "");
            props.put(stringTable[35], stringTable[25]);
            props.put(stringTable[29], stringTable[32]);
            props.put(stringTable[2], stringTable[32]);
            props.put(stringTable[11], stringTable[30]);
            props.put(stringTable[1], stringTable[6]);
            props.put(stringTable[14], stringTable[32]);
            props.put(stringTable[5], stringTable[7]);
            props.put(stringTable[18], stringTable[16]);
            props.put(stringTable[13], stringTable[7]);
            // Without a current preference value, each case falls through to the next one
            switch (getThemeOrdinalMap()[theme.ordinal()]) {
                case 1:
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[17]);
                    if (defaultTheme != null) {
                        break;
                    }
                case 4:
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[34]);
                    if (defaultTheme != null) {
                        break;
                    }
                case 2:
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[27]);
                    if (defaultTheme != null) {
                        break;
                    }
                case 5:
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[24]);
                    if (defaultTheme != null) {
                        break;
                    }
                case 6:
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[15]);
                    if (defaultTheme != null) {
                        break;
                    }
                case 3:
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[12]);
                    if (defaultTheme != null) {
                        break;
                    }
                case 7:
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[31]);
                    if (defaultTheme != null) {
                        break;
                    }
                case 8:
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[19]);
                    if (defaultTheme != null) {
                        break;
                    }
                case 9:
                    // The ninth theme only sets the look and feel by class name, with no
                    // properties.
                    UIManager.setLookAndFeel(stringTable[21]);
                    if (defaultTheme != null) {
                        break;
                    }
                default:
                    // Any Theme constant without an entry in the ordinal map gets 0 and lands
                    // here, so success becomes false.
                    success = false;
                    break;
            }
            // Runs even after the default branch, so the recorded name follows the requested theme
            // regardless of success.
            PathResolver.setThemeName(theme.toString());
            // theme.index() must lie within the nine-entry themeNames array, or an exception is
            // thrown and caught below.
            currentThemeName = themeNames[theme.index()];
            // Only INITIALIZED AppContext3 nodes have their view's component tree re-rendered with
            // the new look and feel; other node types and states are skipped.
            AppContext3.forEachNode((node) -> {
                if (node.getState().is(LifecycleState.INITIALIZED)) {
                    if (node instanceof AppContext3) {
                        AppContext3 context = (AppContext3) node;
                        SwingUtilities.updateComponentTreeUI(context.getView().getComponent());
                    }
                }
            });
            // These defaults are written after the tree refresh above, so they reach components
            // whose UI is installed or updated afterwards.
            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(stringTable[26], stringTable[10]);
            UIManager.put(stringTable[4], new ColorUIResource(255, 247, 200));
            Border border = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(stringTable[23], border);
            // 15000 ms keeps tooltips visible for 15 seconds.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception e) {
            success = false;
            Log.logger.error(e.getMessage());
            Log.logger.debug(Log.getStackTrace(e));
        }
        return success;
    }

    static {
        // Decodes the obfuscated string table from two packed blocks
        String[] table = new String[36];
        // count is the next free slot in table; offset is where the current chunk starts in
        // packed.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is the char value itself, 21.
        char chunkLength = '\u0015';
        int key = 101;
        int offset = -1;
        boolean secondBlock = false;
        while (true) {
            offset++;
            // offset is first advanced past the length char in front of each chunk, or from -1 to
            // 0 for the first one.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with a period of 7, so positions 0 and 7 both use 32.
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                // Each char is XORed with key ^ mask; for key 101 and mask 32 that is 101 ^ 32 =
                // 69.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal decoded strings share one instance.
            table[count++] = new String(chars).intern();
            offset += chunkLength;
            // The char right after a chunk gives the length of the next chunk.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block restarts with its own key (122) and a first chunk length of '/',
            // i.e. 47, and fills the table after the first block's entries.
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '/';
            key = 122;
            offset = -1;
        }
        stringTable = table;
        defaultThemeKey = stringTable[20];
        // This order defines the positions that setThemeByName passes to applyThemeByIndex, e.g.
        // MCWIN is 2.
        themeNames = new String[]{Theme.AERO.title(), Theme.FAST.title(), Theme.MCWIN.title(), Theme.ALUMINIUM.title(), Theme.GRAPHITE.title(), Theme.HIFI.title(), Theme.NOIRE.title(), Theme.TEXTURE.title(), Theme.NIMBUS.title()};
        themeClassNames = new String[]{Theme.AERO.className(), Theme.FAST.className(), Theme.MCWIN.className(), Theme.ALUMINIUM.className(), Theme.GRAPHITE.className(), Theme.HIFI.className(), Theme.NOIRE.className(), Theme.TEXTURE.className(), Theme.NIMBUS.className()};
        currentThemeName = Theme.ALUMINIUM.title();
        customThemeName = "";
    }

    /**
     * Maps each Theme ordinal to a case label in applyTheme, e.g. ALUMINIUM to 4, so the switch
     * does not depend on how the enum declares its constants.
     */
    static int[] getThemeOrdinalMap() {
        int[] map = themeOrdinalMap;
        // A race only builds identical arrays twice, so no locking is used.
        if (map != null) {
            return map;
        }
        map = new int[Theme.values().length];
        try {
            // Each entry is guarded separately, so a constant missing at runtime leaves only its
            // own slot at 0.
            map[Theme.AERO.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            map[Theme.ALUMINIUM.ordinal()] = 4;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            map[Theme.FAST.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            map[Theme.GRAPHITE.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            map[Theme.HIFI.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            map[Theme.MCWIN.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            map[Theme.NIMBUS.ordinal()] = 9;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            map[Theme.NOIRE.ordinal()] = 7;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            map[Theme.TEXTURE.ordinal()] = 8;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        themeOrdinalMap = map;
        return map;
    }
}
