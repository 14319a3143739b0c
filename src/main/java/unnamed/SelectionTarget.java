package unnamed;

/** Something a view or tree can select. */
public interface SelectionTarget {
}
