package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MediaFilesTest {

    @Test
    void keepsTheMediaFilesOfAFolderSortedAndShowsTheMostCommonKindFirst(@TempDir Path dir) throws IOException {
        Files.createFile(dir.resolve("b.jpg"));
        Files.createFile(dir.resolve("notes.txt"));
        Path video = Files.createFile(dir.resolve("z.mp4"));
        MediaFiles media = new MediaFiles(dir);
        assertEquals(2, media.getItems().size());
        assertEquals(0, media.add(Files.createFile(dir.resolve("a.png")), false, true));
        assertInstanceOf(ImageItem.class, media.getPredominant());
        media.remove(2, true);
        assertFalse(Files.exists(video));
        assertEquals(-1, media.add(dir.resolve("notes.txt"), false, true));
    }
}
