package unnamed;

/** How a sequence of the sequencer is played: item after item, or by moving the view's camera. */
public enum SequencerMode {
	Sequenceur,
	Sequenceur_Camera
}
