package unnamed;

/** A group of the model and the document it stands for. */
public class GroupNode {
    private final Document3 document;

    public GroupNode(final Document3 document) {
        this.document = document;
    }

    public Document3 getDocument() {
        return document;
    }
}
