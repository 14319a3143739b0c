package unnamed;

/** An editor of the main frame's layers: opens, closes and reloads them. */
public interface Editor {

    /** The history of the edits of the model. */
    static EditHistory history() {
        return EditHistory.INSTANCE;
    }

    void open(MainFrame frame);

    void close(MainFrame frame);

    void reload(MainFrame frame);

    void open(MainFrame frame, Layer layer);

    void close(MainFrame frame, Layer layer);

    /** Opens the layer in the editor of the project. */
    void open(Project3 compartment, Layer layer);
}
