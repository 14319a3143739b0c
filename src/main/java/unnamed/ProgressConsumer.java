package unnamed;

/** Shows the progress of the backup of the index builder's job on its backup gauge (see {@link ProgressUpdater}). */
class ProgressConsumer extends ProgressUpdater {

	ProgressConsumer(final MainFrame2 frame) {
		super(frame);
	}
}
