/*
 * Receives progress as completed items out of a total count.
 */
package unnamed;

@FunctionalInterface
public interface ProgressListener3 {
    
    void onProgress(final int completed, final int total);
}
