package unnamed;

/** The options a node is read from its description with. */
public interface OptionItem2 {
}
