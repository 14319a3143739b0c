package unnamed;

/** How a camera path is played: as a sequence of its items, or by moving the view's camera. */
public enum SequenceMode {
    Sequenceur,
    Sequenceur_Camera
}
