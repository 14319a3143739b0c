package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class NamedFileFilterTest {

    @Test
    void takesTheKindOfAFileFromItsPathOrFromABareExtension() {
        assertEquals(new NamedFileFilter("pdf"), new NamedFileFilter(new File("/reports/Survey.PDF")));
        assertEquals(".xyz", new NamedFileFilter("cloud/points.xyz").getExtension());
        assertEquals("", new NamedFileFilter("folder/README").getExtension());
        assertTrue(new NamedFileFilter("e57").accept(new File("scan.e57")));
    }

    @Test
    void aFileWithoutExtensionHasNoKind() {
        assertEquals("", new NamedFileFilter(new File("README")).getExtension());
        assertFalse(new NamedFileFilter("e57").accept(new File("e57")));
    }
}
