package unnamed;

import java.util.ArrayList;

/** Something that gives its records as a tree, and the items that a query finds in it. */
public interface Resolvable {

	/** The records of this object and of what is below it; with mountRoot the tree is marked complete. */
	RecordTree toNode(boolean mountRoot);

	ArrayList<QueryResult> collectItems(Query query);
}
