package unnamed;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A frame of the image batch as its projects ({@link LayoutExporter}) and its run ({@link WorkerTask}) read it: the
 * fields holding the options of a run, the log, the progress and the start button.
 */
interface BatchWindow {

	JTextArea getLogArea();

	/** Whether the histogram and grid files are written beside the output image. */
	JCheckBox getAutoSelectBox();

	/** The number of low histogram bins left out. */
	JSpinner getStartSpinner();

	/** The number of high histogram bins left out. */
	JSpinner getEndSpinner();

	/** The share of the hits the segments taken off the ends may hold. */
	JSpinner getScaleSpinner();

	/** The share of the hits above which a bin counts as filled. */
	JTextField getScaleField();

	/** The highest start of the split. */
	JSpinner getSizeSpinner();

	/** The lowest end of the split. */
	JSpinner getMaxSpinner();

	JButton getStartButton();

	JProgressBar getProgressBar();

	JLabel getProgressLabel();

	/** Whether a run can start: the folder loads and the options are valid. */
	boolean canStart();

	Void logError(Throwable e);
}
