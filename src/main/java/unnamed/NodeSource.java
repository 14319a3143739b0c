package unnamed;

/** What shows the page of an item: the content node it shows. */
public interface NodeSource {
	ContentNode getNode();
}
