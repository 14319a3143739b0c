package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import image.ColorSampler;
import image.ImageOptions;
import org.junit.jupiter.api.Test;

class PanoramaLevelTest {

    private final ImageOptions options = new ImageOptions(false, 1.0, 5);

    @Test
    void theLevelGrowsOneEachTimeTheDistanceDoublesAndTowardThePoles() {
        assertEquals(0, LevelCalculator.levelAt(options, 0.5, 180, 90, 360, 180));
        assertEquals(2, LevelCalculator.levelAt(options, 4, 180, 90, 360, 180));
        // at 60 degrees of latitude a pixel spans half as much: one level more
        assertEquals(3, LevelCalculator.levelAt(options, 4, 0, 30, 360, 180));
        assertEquals(4, LevelCalculator.levelAt(options, 4, 0, 0, 360, 180));
        assertEquals(4, LevelCalculator.levelAt(options, 1000, 180, 90, 360, 180));
    }

    @Test
    void betweenTwoLevelsTheMeanTakesTheNearestAndOthersTheFinerOne() {
        final LevelCalculator between = new LevelCalculator(options, 3);
        assertEquals(2, between.sampleCount());
        assertEquals(2, between.sample(0.5, 0.5, options, ColorSampler.mean));
        assertEquals(1, between.sample(0.5, 0.5, options, ColorSampler.STANDARD));
        assertEquals(1, new LevelCalculator(options, 2).sampleCount());
    }
}
