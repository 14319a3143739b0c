package unnamed;

import java.awt.image.BufferedImage;
import java.io.File;

/** The image reading, scaling and writing of {@link ImageUtil} under the names that the page tiler uses. */
public class ColorAlpha extends ImageUtil {

    protected ColorAlpha() {
    }

    /** The image placed in the middle of a width x height image, the border filled with the ARGB colour. */
    public static BufferedImage scaleWithBorder(final BufferedImage image, final int width, final int height,
            final int argb) {
        return fillBorder(image, width, height, argb);
    }

    public static boolean writeFile(final BufferedImage image, final File file, final ImageFormat format) {
        return saveToFile(image, file, format);
    }
}
