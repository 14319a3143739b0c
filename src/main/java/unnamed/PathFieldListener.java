package unnamed;

import java.io.File;

/** A folder dropped on the source field of the image converter becomes its source. */
class PathFieldListener implements FileDropHandler.Listener {

    private final ImageConverterFrame owner;

    PathFieldListener(final ImageConverterFrame owner) {
        this.owner = owner;
    }

    @Override
    public void filesDropped(final File[] files) {
        owner.handleDrop(files);
    }
}
