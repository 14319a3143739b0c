package unnamed;

/** States of a screen recorder dialog. */
public enum RecordState {
	READY, RECORDING, PAUSED, FINALIZING, REINITIALIZING
}
