package unnamed;

/** Reads the points of text point files (PTS, XYZ): x y z, then intensity and/or red green blue. */
final class PointLines {

	private PointLines() {
	}

	/**
	 * @return x, y, z, red, green, blue (0..255; grey from the intensity when there is no colour), or null when the
	 *         line holds no point
	 */
	static double[] parse(final String line) {
		final String[] t = line.trim().split("[\\s,;]+");
		if (t.length < 3) {
			return null;
		}
		try {
			final double[] p = new double[6];
			for (int i = 0; i < 3; i++) {
				p[i] = Double.parseDouble(t[i]);
			}
			final int c = t.length >= 6 ? t.length - 3 : -1;
			if (c >= 3) {
				for (int i = 0; i < 3; i++) {
					p[3 + i] = Double.parseDouble(t[c + i]);
				}
			} else if (t.length >= 4) {
				// intensity: 0..1, or -2048..2047 as scanners write it
				final double v = Double.parseDouble(t[3]);
				final double g = v >= 0 && v <= 1 ? v * 255 : (v + 2048) / 16;
				p[3] = p[4] = p[5] = Math.max(0, Math.min(255, g));
			}
			return p;
		} catch (final NumberFormatException e) {
			return null;
		}
	}
}
