package unnamed;

/** Where a change of an element is made (the view or tool that starts it); none for a change made by a panel. */
public interface ChangeContext {
}
