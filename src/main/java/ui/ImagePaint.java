package ui;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/** An icon image that can also be used as a paint. */
public class ImagePaint extends TexturePaint {

    public ImagePaint(BufferedImage image, int size) {
        super(image, new Rectangle(0, 0, size, size));
    }
}
