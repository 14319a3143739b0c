package unnamed;

/** Something whose kind can be compared with that of another. */
public interface NodeKind {

	boolean isSameKind(NodeKind other);
}
