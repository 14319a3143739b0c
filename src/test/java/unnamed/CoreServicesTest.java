package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Vector33;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreServicesTest {

    @Test
    void aRayMeetsAPlaneWhereItsParameterReachesThePlaneAndNeverWhenParallel() {
        final Vector33 hit = Defaults.intersectPlane(new Vector33(0, 0, 2), Defaults.unitZ(), new Vector33(1, 1, 0),
                Defaults.unitZ());
        assertEquals(2, hit.z, 1e-12);
        assertEquals(1, hit.x, 1e-12);
        assertNull(Defaults.intersectPlane(new Vector33(), Defaults.unitZ(), new Vector33(), Defaults.unitX()));
    }

    @Test
    void aBoxGrowsAroundWhatItIncludesAndIsInvalidWhileEmpty() {
        final Builder box = new Builder();
        assertEquals(false, box.isValid());
        box.include(1, 2, 3).include(-1, 0, 5);
        assertEquals(2, box.getSizeX(), 0);
        assertEquals(2, box.getSizeZ(), 0);
        assertEquals(0, box.distance(0, 1, 4), 0);
    }

    @Test
    void aFileKindReplacesOrAddsItsSuffix() {
        final ErrorMessage kind = new ErrorMessage(".e57");
        assertEquals("scan.e57", kind.resolve("scan.txt", true));
        assertEquals("scan.txt.e57", kind.resolve("scan.txt", false));
        assertEquals("SCAN.E57", kind.resolve("SCAN.E57", true));
    }

    @Test
    void aTakenPathGetsTheFirstFreeNumberAndNamesLoseRefusedCharacters(@TempDir final Path dir) throws Exception {
        Files.createFile(dir.resolve("a.txt"));
        Files.createFile(dir.resolve("a (2).txt"));
        assertEquals(dir.resolve("a (3).txt"), PathResolver.makeUnique(dir.resolve("a.txt")));
        assertEquals("a_b_c", PathResolver.sanitizeName(" a/b:c "));
    }

    @Test
    void aMissingTextStandsForItsKeyWithTheArgumentsPutIn() {
        assertEquals("3 of 4", Messages.get("{0} of {1}", 3, 4));
        assertEquals("plain", new Messages("plain").toString());
    }
}
