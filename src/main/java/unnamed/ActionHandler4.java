package unnamed;

/** The unit a panel shows its values in; see {@link Monitor}. */
public interface ActionHandler4 extends Monitor {
}
