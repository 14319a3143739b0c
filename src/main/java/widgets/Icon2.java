package widgets;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/** An icon image that can also be used as a paint. */
public class Icon2 extends TexturePaint {

	public Icon2(BufferedImage image, int size) {
		super(image, new Rectangle(0, 0, size, size));
	}
}
