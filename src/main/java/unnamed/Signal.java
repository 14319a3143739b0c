package unnamed;

/** What a dispatcher hands to the consumers it visits (a selection, for instance). */
public interface Signal {
}
