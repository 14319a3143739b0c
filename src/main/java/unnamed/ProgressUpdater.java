package unnamed;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/** Shows the progress of the backup of a converter window's job (in percent) on its backup gauge. */
class ProgressUpdater implements Consumer<Float> {

	private final Consumer<Float> gauge;

	ProgressUpdater(final ConverterWindow window) {
		gauge = p -> window.combinedGauge.setProgress(p);
	}

	ProgressUpdater(final MainFrame2 frame) {
		gauge = p -> frame.thirdGauge.setProgress(p);
	}

	@Override
	public void accept(final Float progress) {
		SwingUtilities.invokeLater(() -> gauge.accept(progress));
	}
}
