package engine;

import java.io.File;
import java.io.IOException;

import imaging.ImageConverter;
import imaging.ImageMode;

/** Writes a bitmap to a file: a depth bitmap as grey in its mode, any other as it is. */
public final class ImageWriter {

    private ImageWriter() {
    }

    public static void write(final Bitmap bitmap, final File file) throws IOException {
        imaging.ImageWriter.write(bitmap.getMode() instanceof ImageMode mode
                ? ImageConverter.convert(bitmap.getImage(), mode) : bitmap.getImage(), file);
    }
}
