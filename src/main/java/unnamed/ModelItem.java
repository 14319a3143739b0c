package unnamed;

/** A model that the preview strip of the mode selection panel offers (see {@link Lightset}). */
public class ModelItem extends Lightset {

    public ModelItem(final String name, final String folder) {
        super(name, folder);
    }

    public String getFolder() {
        return getDirectory();
    }
}
