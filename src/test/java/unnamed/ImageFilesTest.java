package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
}
