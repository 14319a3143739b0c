package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.image.Category;

class ImageFilesTest {

    @Test
    void imagesAreFoundInSubfoldersAndOtherFilesLeftOut(@TempDir final Path dir) throws Exception {
        Files.createDirectories(dir.resolve("day1"));
        Files.writeString(dir.resolve("day1/a.JPG"), "");
        Files.writeString(dir.resolve("b.png"), "");
        Files.writeString(dir.resolve("notes.txt"), "");
        final List<Document2> found = new ArrayList<>();
        FileFinder.findFiles(dir.toFile(), found);
        assertEquals(2, found.size());
        FileFinder.findFiles(dir.resolve("b.png").toFile(), found);
        assertEquals(2, found.size());
    }

    @Test
    void aModelScanGoesDownIntoFoldersAndListsOnlyModelFiles(@TempDir final Path dir) throws Exception {
        Files.createDirectories(dir.resolve("site"));
        Files.writeString(dir.resolve("a.obj"), "");
        Files.writeString(dir.resolve("notes.txt"), "");
        assertTrue(FileFilters.INSTANCE.accept(dir.resolve("site").toFile()));
        assertEquals(2, dir.toFile().listFiles(FileFilters.INSTANCE).length);
        assertEquals(List.of(dir.resolve("a.obj").toFile()), FileFilters.listFiles(dir.toFile()));
    }

    /** A batch project of a.png: its output a_out.png and the files written beside it are no projects. */
    @Test
    void aBatchProjectFindsItsImagesAndSavesItsValues(@TempDir final Path dir) throws Exception {
        for (final String name : List.of("a.png", "a_out.png", "a_out_grid.png", "b.jpg")) {
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), name.substring(name.length() - 3),
                    dir.resolve(name).toFile());
        }
        final List<ImageOutput> projects = ImageOutput.scan(dir.toFile());
        assertEquals(List.of("a", "b"), projects.stream().map(ImageOutput::getName).toList());
        final ImageOutput a = projects.get(0);
        assertEquals(dir.resolve("a.png"), a.getSettings().getPath(ImageSlot.SOURCE));
        assertEquals(dir.resolve("a_out.png"), a.getSettings().getPath(ImageSlot.DESTINATION));
        a.getLayoutFile().setValue("begin", "12");
        a.closeOutput();
        a.getLayoutFile().setValue("end", "240");
        a.closeOutput();
        final ImageFile reopened = ImageOutput.scan(dir.toFile()).get(0).getLayoutFile();
        assertEquals("12", reopened.getValue("begin"));
        assertEquals("240", reopened.getValue("end"));
        projects.get(1).closeOutput();
        assertFalse(Files.exists(dir.resolve("b.properties")));
    }

    @Test
    void aRenamedCopyKeepsTheExtensionUnlessGivenOneAndReplacesOnlyWhenAsked(@TempDir final Path dir) throws Exception {
        final File photo = Files.writeString(dir.resolve("IMG_1.jpg"), "new").toFile();
        assertTrue(FileFinder.load(photo, "north", "", false));
        assertTrue(Files.exists(dir.resolve("north.jpg")));
        assertTrue(FileFinder.load(photo, "north", "jpeg", false));
        assertTrue(Files.exists(dir.resolve("north.jpeg")));
        Files.writeString(dir.resolve("south.jpg"), "old");
        assertFalse(FileFinder.load(photo, "south", ".jpg", false));
        assertEquals("old", Files.readString(dir.resolve("south.jpg")));
        assertTrue(FileFinder.load(photo, "south", ".jpg", true));
        assertEquals("new", Files.readString(dir.resolve("south.jpg")));
        assertFalse(FileFinder.load(photo, "", "jpg", true));
    }

    @Test
    void aStreamIsReadIntoTheRasterItsLoadOptionsAskFor() throws Exception {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, ImageLoader.read(new ByteArrayInputStream(png.toByteArray()), ImageFormat.PNG,
                Category.GRAY, "test").getType());
        assertEquals(3, ImageLoader.read(new ByteArrayInputStream(png.toByteArray()), ImageFormat.PNG, Category.ANY, "test")
                .getColorModel().getNumComponents());
    }
}
