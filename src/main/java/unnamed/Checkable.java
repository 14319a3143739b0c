package unnamed;

/** A row that can be checked: it tells whether it may stand under an owner. */
public interface Checkable {

	boolean validate(BranchItem owner);
}
