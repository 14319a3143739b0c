package unnamed;

/** What the manipulator of the 3D view does with the selected element when it is dragged. */
public enum ManipulationMode {
    DEFAULT, TRANSLATE, ROTATE
}
