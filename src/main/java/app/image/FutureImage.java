/*
 * Wraps an image that arrives asynchronously. The constructor requests the key from the given
 * cache right away and keeps the pending result, so the request is already made when loading
 * begins. Later, loadImage blocks on that pending value and passes the bitmap through the mode's
 * apply step. Cancellation and interruption give a null image, while a failure inside the pending
 * computation becomes an IOException.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import annot.NotNull;
import unnamed.AsyncCache;
import unnamed.CollectionUtils;
import unnamed.LoadCancelledException;
import unnamed.PendingValue;

class FutureImage extends ResourceImage {
    @NotNull PendingValue<BufferedImage> future;
    /**
     * Decides how the fetched bitmap is transformed in loadImage; it falls back to Category.ANY
     * when no category is given.
     */
    @NotNull private Category mode;

    <TKey> FutureImage(final AsyncCache<TKey, BufferedImage> cache, final TKey key, final Category cat) {
        super(Defaults.source(), cat, Defaults.cache);
        this.mode = CollectionUtils.orDefault(cat, Category.ANY);
        future = cache.request(key);
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        try {
            // Blocks the calling thread until the cache finishes or fails.
            return mode.apply(future.get());
        } catch ( final LoadCancelledException ex ) {
            return null;
        } catch ( final InterruptedException ex ) {
            // Sets the interrupt flag again, because catching the exception cleared it, so code
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        } catch ( final ExecutionException ex ) {
            // Keeps the cause and adds the pending value's text, so the log shows which request
            // failed.
            throw new IOException( message + future.toString(), ex);
        }
    }

    /**
     * Prefix for the IOException text in loadImage, set once by the static block below.
     */
    private static final String message;
    // Decodes the error message prefix.
    static {
        final char[] chars = "".toCharArray();
        int j = 0;
        do {
            final int mask;
            switch (j % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (118 ^ mask));
            j++;
        } while (j < chars.length);

        message = new String(chars).intern();
    }
}
