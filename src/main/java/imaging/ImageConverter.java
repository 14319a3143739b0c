package imaging;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/** Turns a depth image into an image of 8-bit grey in a mode. */
public final class ImageConverter {

	private ImageConverter() {
	}

	public static BufferedImage convert(final BufferedImage depth, final ImageMode mode) {
		final int w = depth.getWidth(), h = depth.getHeight();
		final Raster in = depth.getRaster();
		final double max = depth.getColorModel().getComponentSize(0) > 8 ? 65535 : 255;
		double lo = 0, hi = max;
		if (mode == ImageMode.NORMALIZED) {
			lo = Double.MAX_VALUE;
			hi = -Double.MAX_VALUE;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					final double v = in.getSampleDouble(x, y, 0);
					lo = Math.min(lo, v);
					hi = Math.max(hi, v);
				}
			}
		}
		final double range = hi > lo ? hi - lo : 1;
		final BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		final WritableRaster r = out.getRaster();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				final int g = (int) Math.round(255 * (in.getSampleDouble(x, y, 0) - lo) / range);
				r.setSample(x, y, 0, Math.max(0, Math.min(255, mode == ImageMode.INVERTED ? 255 - g : g)));
			}
		}
		return out;
	}
}
