package unnamed;

/** What a batch run does with each image. */
public enum ProcessMode {
	ADJUST, REINIT, CORRECT, ROTATE
}
