package image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DepthPanoramaTest {

    private final ImageOptions options = new ImageOptions(true, 1.0, 3);

    @Test
    void pointsAheadFallInTheMiddlePixelAsTheirMeanOrNearestDistance() {
        final ImageSource mean = ImageSource.create(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), options);
        final ImageSource nearest = ImageSource.create(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), options);
        for (final double z : new double[] { -4, -2 }) {
            mean.accumulate(0, 0, z, ColorSampler.mean);
            nearest.accumulate(0, 0, z, ColorSampler.STANDARD);
        }
        mean.accumulate(0, 0, 0, ColorSampler.mean);
        assertEquals(3, mean.valueAt(4, 2), 1e-6);
        assertEquals(2, nearest.valueAt(4, 2), 1e-6);
        assertNotEquals(0, mean.getImage().getRGB(4, 2));
        assertEquals(0, mean.toBufferedImage().getRGB(0, 0));

        final ImageSource half = ImageSource.scaleTo(mean, 4, true);
        assertEquals(2, half.getHeight());
        assertEquals(3, half.valueAt(2, 1), 1e-6);
        assertNull(ImageSource.create(null, options));
    }
}
