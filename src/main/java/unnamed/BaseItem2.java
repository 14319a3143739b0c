package unnamed;

/** An item of a sequence or tree that node actions can run. */
public interface BaseItem2 {
}
