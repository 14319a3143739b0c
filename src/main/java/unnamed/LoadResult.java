package unnamed;

/** What reading a model file gave: the model, or null when the file held none. */
public class LoadResult {

    private final DataModel model;

    public LoadResult(final DataModel model) {
        this.model = model;
    }

    public DataModel getModel() {
        return model;
    }
}
