package unnamed;

/** An editor of the main frame's layers: opens, closes and reloads them. */
public interface Editor {
    void open(MainFrame frame);

    void close(MainFrame frame);

    void reload(MainFrame frame);

    void open(MainFrame frame, Layer layer);

    void close(MainFrame frame, Layer layer);

    void open(Project3 compartment, Leg leg);
}
