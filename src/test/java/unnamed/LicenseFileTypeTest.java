package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class LicenseFileTypeTest {

    @Test
    void putsItsExtensionOnNamesAndKnowsFilesByIt() {
        final LicenseFileType xml = new LicenseFileType(".XML");
        assertEquals("a.xml", xml.resolve("a", true));
        assertEquals("a.xml", xml.resolve("a.txt", true));
        assertEquals("a.txt.xml", xml.resolve("a.txt", false));
        assertEquals(Paths.get("d", "b.xml"), xml.resolve(Paths.get("d", "b.xml"), true));
        assertTrue(xml.accept(new File("c.Xml")));
        assertEquals(xml, LicenseFileType.fromFile(new File("dir/e.xml")));
    }
}
