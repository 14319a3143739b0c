package image.env;

import java.util.Locale;

import javax.imageio.ImageIO;

/** Readies the run of an image or point tool: numbers read and written in one form, image readers found. */
public final class Environment {

	private Environment() {
	}

	public static void init() {
		Locale.setDefault(Locale.ROOT);
		ImageIO.setUseCache(false);
		ImageIO.scanForPlugins();
	}
}
