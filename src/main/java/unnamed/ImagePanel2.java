/*
 * A JPanel that draws an optional BufferedImage stretched over its whole area and logs a fixed tag
 * on each paint. setImage only stores the image and does not repaint, so the new image shows at
 * the next paint. A static string array slot is swapped with AppState's slot in setImage and
 * paintComponent.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {

    private static final long serialVersionUID = 1L;
    private BufferedImage image = null;

    private static String[] cachedStrings;

    private static final String logTag;

    static {

        if (
            getCachedStrings() == null
        ) {
            setCachedStrings(new String[4]);
        }

        // Расшифровка строки для журнала
        char[] dataChars = "".toCharArray();
        int decodeIndex = 0;
        boolean decodeFirst = dataChars.length <= 1;
        while (decodeFirst || decodeIndex < dataChars.length) {
            decodeFirst = false;
            int xorKey;
            switch (decodeIndex % 7) {
                case 0: xorKey = 41; break;
                case 1: xorKey = 39; break;
                case 2: xorKey = 105; break;
                case 3: xorKey = 124; break;
                case 4: xorKey = 82; break;
                case 5: xorKey = 102; break;
                default: xorKey = 121; break;
            }
            dataChars[decodeIndex] = (char) (dataChars[decodeIndex] ^ (48 ^ xorKey));
            decodeIndex++;
        }
        logTag = new String(dataChars).intern();
    }

    /**
     * Sets the image to draw.
     * 
     * @param image a buffered image.
     */
    public void setImage(BufferedImage image) {

        String[] classStrings = getCachedStrings();
        this.image = image;
        // A non-null AppState slot replaces this class's slot with a fresh four-element array.
        if (AppState.getCachedStrings() != null) setCachedStrings(new String[4]);
    }

    @Override public void paintComponent(Graphics g) {

        String[] classStrings = getCachedStrings();
        super.paintComponent(g);
        Log.LOGGER.debug(logTag);
        // The whole source rectangle is scaled to the panel's current size. For example, a 100x50
        // image in a 200x200 panel is stretched 2x across and 4x down.
        if (image != null)
            g.drawImage(image, 0, 0, getWidth(), getHeight(), 0, 0, image
              .getWidth(), image.getHeight(), null);

        // This uses the slot value read on entry, not the current one.
        if (classStrings == null) {
            AppState.setCachedStrings(new String[2]);
        }
    }

    public static void setCachedStrings(String[] cachedStrings) {
        ImagePanel2.cachedStrings = cachedStrings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }
}
