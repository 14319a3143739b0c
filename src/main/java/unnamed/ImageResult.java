package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Objects;

/**
 * Immutable container for render outputs and status code.
 *
 * @param rgb the color image
 * @param depth the depth image
 * @param mask the segmentation mask
 * @param overlay the overlay visualization
 * @param preview the preview thumbnail
 * @param debug the debug visualization
 * @param code the status code
 */
public record ImageResult(@Nullable BufferedImage rgb, @Nullable BufferedImage depth, @Nullable BufferedImage mask, @Nullable BufferedImage overlay, @Nullable BufferedImage preview, @Nullable BufferedImage debug, @NonNull RenderStatus code) {
    public ImageResult(@Nullable BufferedImage rgb, @Nullable BufferedImage depth, @Nullable BufferedImage mask, @NonNull RenderStatus code) {
        this(rgb, depth, mask, null, null, null, code);
    }

    /**
     * Compact constructor validates non-null code.
     *
     * @param rgb the color image
     * @param depth the depth image
     * @param mask the segmentation mask
     * @param overlay the overlay visualization
     * @param preview the preview thumbnail
     * @param debug the debug visualization
     * @param code the status code
     * @throws NullPointerException if code is null
     */
    public ImageResult {
        Objects.requireNonNull(code);
    }

    /**
     * Create an image result with only a status code (no images).
     *
     * @param code the status code
     * @return the new image result
     */
    public static ImageResult of(@NonNull RenderStatus code) {
        return new ImageResult(null, null, null, null, null, null, code);
    }

    /**
     * Create a copy with a different status code.
     */
    @NonNull
    public ImageResult withCode(@NonNull RenderStatus code) {
        return new ImageResult(rgb, depth, mask, overlay, preview, debug, code);
    }

    /**
     * Create a copy with a new mask image.
     */
    public ImageResult withMask(@Nullable BufferedImage mask) {
        return new ImageResult(rgb, depth, mask, overlay, preview, debug, code);
    }

    /**
     * Create a copy with a new color image.
     */
    public ImageResult withRgb(@Nullable BufferedImage rgb) {
        return new ImageResult(rgb, depth, mask, overlay, preview, debug, code);
    }

    /**
     * Create a copy with a new depth image.
     */
    public ImageResult withDepth(@Nullable BufferedImage depth) {
        return new ImageResult(rgb, depth, mask, overlay, preview, debug, code);
    }

    /**
     * Create a copy with updated auxiliary buffers.
     *
     * @param debug the new debug buffer
     * @return the updated image result
     */
    public ImageResult withAuxiliary(@Nullable BufferedImage overlay, @Nullable BufferedImage preview, @Nullable BufferedImage debug) {
        return new ImageResult(rgb, depth, this.mask, overlay, preview, debug, code);
    }

    /**
     * Check success.
     *
     * @return {@code true} if code is {@link RenderStatus#SUCCESS}
     */
    public boolean hasCode() {
        return hasCode(RenderStatus.SUCCESS);
    }

    /**
     * Check whether the result matches a specific code.
     *
     * @param expected the code to compare against
     * @return {@code true} if this result has the expected code
     */
    public boolean hasCode(@Nullable RenderStatus expected) {
        return this.code == expected;
    }

    /**
     * Check whether the result has both RGB and depth images.
     *
     * @return {@code true} if the primary image buffers are non-null
     */
    public boolean hasImages() {
        return this.rgb != null && this.depth != null;
    }

    /**
     * Get the image dimensions.
     *
     * <p>Falls back to a zero-size dimension if there is no depth image.</p>
     *
     * @return the dimension of the depth image
     */
    @NonNull
    public Dimension getDimension() {
        if (this.depth == null) {
            return new Dimension(0, 0);
        }

        return new Dimension(this.depth.getWidth(), this.depth.getHeight());
    }

    // Fluent accessors with null annotations
    /**
     * The color image.
     */
    @Nullable
    public BufferedImage rgb() {
        return rgb;
    }

    /**
     * The depth image.
     */
    @Nullable
    public BufferedImage depth() {
        return depth;
    }

    /**
     * The segmentation mask.
     */
    @Nullable
    public BufferedImage mask() {
        return mask;
    }

    /**
     * The overlay visualization.
     */
    @Nullable
    public BufferedImage overlay() {
        return overlay;
    }

    /**
     * The preview thumbnail.
     */
    @Nullable
    public BufferedImage preview() {
        return preview;
    }

    /**
     * The debug visualization.
     */
    @Nullable
    public BufferedImage debug() {
        return debug;
    }

    /**
     * The status code (never null).
     */
    @NonNull
    public RenderStatus code() {
        return code;
    }
}
