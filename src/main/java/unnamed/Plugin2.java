package unnamed;

/** A plugin, as a class that a holder of plugin classes lists. */
public interface Plugin2 {
}
