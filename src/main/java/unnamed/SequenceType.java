package unnamed;

/** The ways a camera path is played, under the name the point dialogs use (see {@link SequenceMode}). */
public final class SequenceType {
	public static final SequenceMode Sequenceur = SequenceMode.Sequenceur;
	public static final SequenceMode Sequenceur_Camera = SequenceMode.Sequenceur_Camera;

	private SequenceType() {
	}

	public static SequenceMode valueOf(final String name) {
		return SequenceMode.valueOf(name);
	}
}
