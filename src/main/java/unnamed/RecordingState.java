package unnamed;

/** States of a screen recording dialog. */
public enum RecordingState {
	READY, RECORDING, PAUSED, FINALIZING, REINITIALIZING
}
