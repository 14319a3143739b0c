package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32C;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PagedScanFileTest {

    @Test
    void logicalBytesSkipTheChecksumOfEveryPage() throws Exception {
        final File f = Files.createTempFile("paged", ".e57").toFile();
        f.deleteOnExit();
        final byte[] data = new byte[30];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i + 1);
        }
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            FileCodec.writeLogical(raf, 5, data, 16);
            assertEquals(48, raf.length());
            assertArrayEquals(data, FileCodec.readLogical(raf, 5, 30, 16));
            final byte[] page = new byte[16];
            raf.seek(16);
            raf.readFully(page);
            final CRC32C crc = new CRC32C();
            crc.update(page, 0, 12);
            assertEquals((int) crc.getValue(), ByteBuffer.wrap(page, 12, 4).getInt());
        }
        assertEquals(38, FileCodec.advance(5, 25, 16));
    }

    @Test
    void anImageOfAScanFileIsReadFromItsChildElementsAndItsBlob(@TempDir final Path dir) throws Exception {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        final BufferedImage image = new BufferedImage(5, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff00ff00);
        ImageIO.write(image, "png", png);
        final File f = dir.resolve("scan.e57").toFile();
        final byte[] blob = new byte[16 + png.size()];
        System.arraycopy(png.toByteArray(), 0, blob, 16, png.size());
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            FileCodec.writeLogical(raf, 200, blob, 64);
        }
        final Layer layer = new Layer(null, FileCodec.parse("<vectorChild><name>cam1</name><pose><translation><x>1</x>"
                + "<y>2</y><z>3</z></translation></pose><pinholeRepresentation><pngImage type=\"Blob\" fileOffset=\"200\" length=\""
                + png.size() + "\"/></pinholeRepresentation></vectorChild>").getDocumentElement());
        assertEquals("cam1", layer.name);
        assertTrue(layer.isLocated());
        assertEquals(3, layer.calibration.z, 0);
        assertEquals(ImageFormat.PNG, layer.format);
        assertEquals(0xff00ff00, Texture2.readBlob(f, 64, 200, png.size()).getRGB(1, 1));
    }

    @Test
    void bitPackedValuesCarryOverIntoTheNextPacket() {
        // values 0..7 at 3 bits each, least significant first: 24 bits in 3 bytes, read as two packets
        long packed = 0;
        for (int v = 0; v < 8; v++) {
            packed |= (long) v << (3 * v);
        }
        final ByteBuffer first = ByteBuffer.wrap(new byte[] { (byte) packed, (byte) (packed >>> 8) });
        final ByteBuffer second = ByteBuffer.wrap(new byte[] { (byte) (packed >>> 16) });
        final BitReader a = new BitReader(3, () -> first.get() & 0xff, 5, 8, null, 0.0, 1.0);
        for (int v = 0; v < 5; v++) {
            assertEquals(v, a.next().intValue());
        }
        assertFalse(a.hasNext());
        final BitReader b = new BitReader(3, () -> second.get() & 0xff, 3, 8, a, 10.0, 2.0);
        for (int v = 5; v < 8; v++) {
            assertEquals(v * 2 + 10, b.next().intValue());
        }
    }
}
