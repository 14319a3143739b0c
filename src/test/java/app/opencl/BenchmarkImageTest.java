package app.opencl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ImageLoader;
import unnamed.ImageUtil;

class BenchmarkImageTest {

    /** The OpenCL benchmarks load their test image as the benchmarks do and take its pixels as ints. */
    @Test
    void aByteImageFileIsLoadedAsIntPixels(@TempDir final Path dir) throws Exception {
        final BufferedImage bgr = new BufferedImage(8, 4, BufferedImage.TYPE_3BYTE_BGR);
        bgr.setRGB(1, 1, 0x123456);
        final File png = dir.resolve("t.png").toFile();
        ImageIO.write(bgr, "png", png);
        for (final BufferedImage img : new BufferedImage[] { ImageLoader.decode(ImageLoader.open(png.getPath())),
                ImageUtil.toBufferedImage(ImageUtil.open(png.getPath())) }) {
            assertEquals(0xff123456, ((DataBufferInt) img.getRaster().getDataBuffer()).getData()[9]);
        }
    }
}
