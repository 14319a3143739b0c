package unnamed;

/** The link of a configuration to its parent under the name the transform window uses. */
public class Constraint2 extends Joint {
}
