package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClipVolumeGridTest {

    @Test
    void aPointsCellTellsTheClipVolumesNearItAndOnlyThoseIncluded() {
        final ClipVolume a = new ClipVolume("a", 3, 3, 3, 2, 2, 2);
        final ClipVolume b = new ClipVolume("b", 10, 10, 10, 12, 12, 12);
        final SpatialGrid grid = new SpatialGrid(List.of(a, "not a volume", b), 1.0, v -> v != b);

        final List<GridCell> near = grid.query(2, 2, 2);
        assertEquals(1, near.size());
        final List<Object> members = new ArrayList<>();
        near.get(0).forEachMember(members::add);
        assertEquals(List.of(a), members);
        assertEquals(1, grid.query(3, 3, 3).size());
        assertTrue(grid.query(0, 0, 0).isEmpty());
        assertTrue(grid.query(11, 11, 11).isEmpty());

        assertTrue(a.contains(2.5, 2, 3));
        assertFalse(a.contains(2.5, 2, 3.1));
    }

    @Test
    void aMarkingsFileGivesAClipVolumeForEachLineWithANameAndTwoCorners(@TempDir final Path dir) throws Exception {
        final Path file = Files.writeString(dir.resolve("marks.txt"),
                "# markings\nold door 1 1 0 2,5 2 3\nbox 0 0 0 1 1\nwall 0 0 0 1 1 x\n");
        final List<Element3> volumes = new ArrayList<>();
        FileReader2.open(file).getFolder().forEachItem(volumes::add);
        assertEquals(1, volumes.size());
        final ClipVolume door = (ClipVolume) volumes.get(0);
        assertEquals("old door", door.getTitle());
        assertTrue(door.contains(2.4, 1.5, 1));
        assertFalse(door.contains(2.6, 1.5, 1));
        final List<Element3> none = new ArrayList<>();
        FileReader2.open(dir.resolve("missing.txt")).getFolder().forEachItem(none::add);
        assertTrue(none.isEmpty());
    }
}
