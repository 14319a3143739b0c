package unnamed;

/** What the nudge tools do to the selected element: nothing, move it or turn it. */
public enum UnitType {
    DEFAULT, TRANSLATE, ROTATE
}
