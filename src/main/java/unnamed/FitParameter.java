package unnamed;

/** A parameter of a surface that the user fixed: its index among the surface's parameters and its value. */
public record FitParameter(int index, double value) {
}
