package unnamed;

public enum DisplayState {
    EXPANDED,
    COLLAPSED
}
