package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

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

    /** The tiler takes a project file given alone, and names each tile of a level by its place. */
    @Test
    void aProjectFileAloneIsTiledAndEachTileHasItsOwnName(@TempDir final Path dir) throws Exception {
        final Path project = Files.writeString(dir.resolve("scene.msz"), "");
        assertEquals(1, FileFilters.scan(project.toFile(), ScaleOption.BOTH).size());
        assertNotEquals(ImageSettings.build(NodeFlag.LEVEL_2.forTile(0, 0), "", false),
                ImageSettings.build(NodeFlag.LEVEL_2.forTile(512, 0), "", false));
    }

    /** The progress window collects the image files of a folder, which its tiler reads from the file itself. */
    @Test
    void theProgressWindowCollectsTheImagesOfAFolder(@TempDir final Path dir) throws Exception {
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "jpg", dir.resolve("a.JPG").toFile());
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("b.png").toFile());
        Files.writeString(dir.resolve("scene.msz"), "");
        final List<ImageFile> images = new ArrayList<>();
        FileFilters.collectImages(dir.toFile(), images);
        assertEquals(2, images.size());
        for (final ImageFile image : images) {
            assertEquals(new Dimension(4, 2), ImageUtil.readDimension(image.getSourcePath().toFile()));
        }
    }
}
