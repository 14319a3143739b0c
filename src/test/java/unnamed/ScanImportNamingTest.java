package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class ScanImportNamingTest {

    @Test
    void outputNameJoinsTheChosenPartsAndPutsThePrefixedNumberBeforeOrAfter() {
        final LocalResourceItem item = new LocalResourceItem(null, new File("site/scans.e57"), "Scan 1", "scans", 3, false);
        assertEquals("scans_Scan 1", item.buildOutputName(3, true, true, false, false, 0, "P"));
        assertEquals("P3_scans", item.buildOutputName(3, true, false, false, false, -1, "P"));
        assertEquals("Scan 1_P3", item.buildOutputName(3, false, true, false, false, 1, "P"));
    }

    @Test
    void chooserFilterTakesFoldersAndTheListedExtensions() {
        final ExtensionFileFilter filter = new ExtensionFileFilter("*.e57; *.PTX", "scans");
        assertTrue(filter.accept(new File("a.ptx")));
        assertFalse(filter.accept(new File("a.txt")));
    }
}
