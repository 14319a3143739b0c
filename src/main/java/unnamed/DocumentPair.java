package unnamed;

/** What a path in the record tree leads to: the node of the record and, within it, the model. */
public class DocumentPair {
	public ChangeNotifier node;
	public DataModel model;
}
