package unnamed;

import java.awt.Color;

class ColorCycleThread extends Thread {
	/**
	 * Current position, in radians, of the blend between the two colors.
	 */
	double phase = 0.0;

	final ColorPanel panel;

	ColorCycleThread(ColorPanel panel) {
		this.panel = panel;
	}

	/**
	 * Animation loop; ends once the panel stops running.
	 */
	@Override
	public void run() {

		String[] flags = AppPaths.flags();
		boolean checkRunning = flags != null;

		while (true) {
			if (checkRunning && ! panel.running) return;
			checkRunning = true;

			if (panel.mode == 3) {
				panel.position += 10;
			}

			double t1, t2;

			if ((panel.mode == 4)
					&& panel.gradient != null) {

				// Advance the phase by a twentieth of a turn
				phase += 0.3141592653589793;

				// Compute cos based intensities
				t2 = (1 + Math.cos(phase)) / 2;
				t1 = (1 - Math.cos(phase)) / 2;

				// Keep the phase within one turn
				phase %= 2 * Math.PI;

				final Color color1 = panel.gradient.getColor1();
				final Color color2 = panel.gradient.getColor2();

				int red     = (int)(color1.getRed()   * t2 + color2.getRed()   * t1 );
				int green   = (int)(color1.getGreen() * t2 + color2.getGreen() * t1 );
				int blue    = (int)(color1.getBlue()  * t2 + color2.getBlue()  * t1 );

				red = Math.min(Math.max(red, 0), 255);
				green = Math.min(Math.max(green, 0), 255);
				blue = Math.min(Math.max(blue, 0), 255);
				final Color newColor =
					new Color(red, green, blue);
				panel. setForeground(newColor);
			}

			panel.repaint();
			try {
				sleep(panel.delay);
			} catch (InterruptedException e) {
				if (flags != null) return;
			}
		}
	}
}
