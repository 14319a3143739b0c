package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class ImageFormatTest {

    @Test
    void findsTheFormatOfANameAndNamesFilesWithItsExtension() {
        assertEquals(ImageFormat.JPG, ImageFormat.fromName("dir/photo.JPEG"));
        assertEquals(ImageFormat.UNKNOWN, ImageFormat.fromName("notes.txt"));
        assertEquals("photo.png", ImageFormat.PNG.toFileName("photo.jpg", true));
        assertEquals("photo.png", ImageFormat.PNG.toFileName("photo", false));
    }

    @Test
    void filterAcceptsTheAliasExtensionsOfItsFormat() {
        assertTrue(ImageFormat.JPG.toFilter().accept(new File("photo.jpeg")));
        assertTrue(ImageFormat.TIFF.toFilter().accept(new File("scan.tiff")));
    }
}
