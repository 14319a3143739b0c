package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

/**
 * Shows the progress of reading a source image as a share (the weight) of a tiler's progress, from the progress
 * its item had when the read began; a cancelled task stops the read.
 */
class ReadProgressListener implements IIOReadProgressListener {

    private final java.util.function.Consumer<Float> onProgress;
    private final java.util.function.BooleanSupplier cancelled;

    ReadProgressListener(final ImageTiler owner, final float weight, final Holder holder, final boolean fromBase,
            final ImageReader reader) {
        this.onProgress = p -> owner.updateProgress(holder, fromBase, owner.percent, p * weight, null);
        this.cancelled = () -> false;
    }

    ReadProgressListener(final TiledImageWriter owner, final float weight, final Task task, final boolean fromBase,
            final ImageReader reader) {
        this.onProgress = p -> owner.updateProgress(task, fromBase, owner.progressValue, p * weight, null);
        this.cancelled = () -> task != null && task.isCancelled();
    }

    ReadProgressListener(final PageTiler owner, final float weight, final Item item, final boolean absolute,
            final ImageReader reader) {
        this.onProgress = p -> owner.updateProgress(item, absolute, owner.lastProgress, p * weight, null);
        this.cancelled = () -> false;
    }

    @Override
    public void imageProgress(final ImageReader source, final float percentageDone) {
        if (cancelled.getAsBoolean()) {
            source.abort();
        } else {
            onProgress.accept(percentageDone);
        }
    }

    @Override
    public void sequenceStarted(final ImageReader source, final int minIndex) {
    }

    @Override
    public void sequenceComplete(final ImageReader source) {
    }

    @Override
    public void imageStarted(final ImageReader source, final int imageIndex) {
    }

    @Override
    public void imageComplete(final ImageReader source) {
    }

    @Override
    public void thumbnailStarted(final ImageReader source, final int imageIndex, final int thumbnailIndex) {
    }

    @Override
    public void thumbnailProgress(final ImageReader source, final float percentageDone) {
    }

    @Override
    public void thumbnailComplete(final ImageReader source) {
    }

    @Override
    public void readAborted(final ImageReader source) {
    }
}
