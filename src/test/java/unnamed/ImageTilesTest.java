package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageTilesTest {

    @Test
    void aCopiedTileKeepsTheTypeOfItsImageAndAMissingFileReadsAsNone(@TempDir final Path dir) {
        for (final int type : new int[] { BufferedImage.TYPE_3BYTE_BGR, BufferedImage.TYPE_4BYTE_ABGR }) {
            final BufferedImage image = new BufferedImage(40, 30, type);
            image.setRGB(12, 5, 0xff123456);
            final BufferedImage tile = ImageUtil.copy(ImageUtil.crop(image, 10, 5, 8, 20));
            assertEquals(type, tile.getType());
            assertEquals(0xff123456, tile.getRGB(2, 0));
        }
        assertNull(ImageUtil.read(dir.resolve("missing.png")));
    }
}
