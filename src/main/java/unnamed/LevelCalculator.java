package unnamed;

import image.ColorSampler;
import image.ImageOptions;

/**
 * The level of detail of a panorama at a distance: level 0 up to the options' base distance, one level more each
 * time the distance doubles; toward the poles of the panorama, where a pixel spans less, the level grows too.
 */
public class LevelCalculator {
	private final double level;
	private final int maxLevel;

	public LevelCalculator(final ImageOptions options, final double km) {
		maxLevel = options.getLevelCount() - 1;
		level = km <= options.getBaseDistance() ? 0.0 : clamp(log2(km / options.getBaseDistance()));
	}

	/** How many levels a pixel at the distance blends: 1 on a level, 2 between two. */
	public int sampleCount() {
		return level == Math.floor(level) ? 1 : 2;
	}

	/**
	 * The level at the point (u, v) of the panorama (both from 0 to 1, v from the top); a mean sampler takes the
	 * nearest level, any other the finer one.
	 */
	public int sample(final double u, final double v, final ImageOptions options, final ColorSampler sampler) {
		final double cos = Math.cos(Math.PI * (0.5 - v));
		final double l = cos > 1e-9 ? clamp(level + log2(1.0 / cos)) : maxLevel;
		return (int) (sampler == ColorSampler.mean ? Math.round(l) : Math.floor(l));
	}

	/** The level of the cell (x, y) of a panorama of tilesX by tilesY cells for the distance. */
	public static int levelAt(final ImageOptions options, final double km, final double x, final double y, final int tilesX,
			final int tilesY) {
		return new LevelCalculator(options, km).sample(x / tilesX, y / tilesY, options, ColorSampler.octreeFilterPointQuality);
	}

	private double clamp(final double l) {
		return Math.max(0.0, Math.min(maxLevel, l));
	}

	private static double log2(final double v) {
		return Math.log(v) / Math.log(2.0);
	}
}
