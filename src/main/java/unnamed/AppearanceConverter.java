/*
 * Converts between AWT colors, selectable items and the CAD library's appearance and color
 * objects. A selectable becomes an appearance through its color, and that color goes through
 * toColorData, which also reads the shared ColorArrayCache array and logs errorMessage depending
 * on it. toAwtColor reads an appearance back into an AWT color.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;

import java.awt.Color;

public class AppearanceConverter {
    private static final String errorMessage;
    static {
        // XOR-decodes the message with the key and a 7-entry mask.
        final char[] charArray = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask repeats every 7 positions, so characters 0, 7 and 14 share one; each
            // character is XORed with 78 ^ mask.
            switch (index % 7) {
                case 0: {
                    mask = 46;
                    break;
                }
                case 1: {
                    mask = 18;
                    break;
                }
                case 2: {
                    mask = 19;
                    break;
                }
                case 3: {
                    mask = 100;
                    break;
                }
                case 4: {
                    mask = 28;
                    break;
                }
                case 5: {
                    mask = 25;
                    break;
                }
                default: {
                    mask = 40;
                    break;
                }
            }
            charArray[index] = (char)(charArray[index] ^ (78 ^ mask));
            ++index;
        } while (index < charArray.length);
        errorMessage = new String(charArray).intern();
    }
    
    /**
     * A null selectable fails the instanceof test, like any type without a color, so it gets an
     * empty appearance instead of an exception.
     */
    public static ModelData_Appearance toAppearance(final Selectable selectable) {
        if (selectable instanceof ColoredSelectable) {
            return toAppearance(((ColoredSelectable)selectable).getColor());
        }
        return new ModelData_Appearance();
    }
    
    /**
     * A null color yields an appearance with no color set.
     */
    public static ModelData_Appearance toAppearance(final Color color) {
        final ModelData_Appearance modelData_Appearance = new ModelData_Appearance();
        if (color != null) {
            modelData_Appearance.Set(toColorData(color));
        }
        return modelData_Appearance;
    }
    
    /**
     * Returns before logging only when a color was given and the cache array is null. In every
     * other case, including a null color, errorMessage is logged and the color is returned, left
     * unset for a null input.
     */
    public static ModelData_Color toColorData(final Color awtColor) {
        final Environment[] arrayCache = ColorArrayCache.getArrayCache();
        final ModelData_Color modelData_Color = new ModelData_Color();
        if (awtColor != null) {
            modelData_Color.Set(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue(), awtColor.getAlpha());
            if (arrayCache == null) {
                return modelData_Color;
            }
        }
        Log.MAIN.error(AppearanceConverter.errorMessage);
        return modelData_Color;
    }
    
    /**
     * Returns null only for a null appearance. Otherwise the appearance's color is copied into a
     * fresh color object, and its four components, alpha last, build the AWT color.
     */
    public static Color toAwtColor(final ModelData_Appearance modelData_Appearance) {
        if (modelData_Appearance != null) {
            final ModelData_Color modelData_Color = new ModelData_Color();
            modelData_Appearance.ToColor(modelData_Color);
            if (modelData_Color != null) {
                return new Color(modelData_Color.R(), modelData_Color.G(), modelData_Color.B(), modelData_Color.A());
            }
        }
        return null;
    }
}
