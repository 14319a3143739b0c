package unnamed;

import javax.swing.JComponent;

/** The viewer of a point-of-view panel; its core redraws the panel. */
public class PovView {

	/** Redraws the viewer's panel. */
	public static class Core {

		private final JComponent canvas;

		Core(final JComponent canvas) {
			this.canvas = canvas;
		}

		public void update() {
			canvas.revalidate();
			canvas.repaint();
		}

		public void refresh() {
			update();
		}
	}

	private final Core core;

	public PovView(final JComponent canvas) {
		this.core = new Core(canvas);
	}

	public Core getCore() {
		return core;
	}

	public Core getCanvas() {
		return core;
	}
}
