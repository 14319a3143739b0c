package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PagedArchiveTest {

    @Test
    void writesAndReadsTheXmlSectionAcrossPagesLeavingOutTheChecksums(@TempDir final Path dir) throws Exception {
        final File file = dir.resolve("a.e57").toFile();
        Files.write(file.toPath(), new byte[2048]);
        final FileMeta meta = new FileMeta();
        meta.majorVersion = 1;
        meta.xmlStart = 48;
        meta.pageSize = 1024;
        OffsetCalc.writeMeta(file, meta);

        final byte[] xml = "<e57Root>".concat("x".repeat(1500)).concat("</e57Root>").getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = new FileSectionOutputStream(file, meta.xmlStart, meta.xmlEnd)) {
            out.write(xml);
        }
        meta.xmlLength = xml.length;
        meta.fileLength = file.length();
        OffsetCalc.writeMeta(file, meta);

        final FileMeta read = OffsetCalc.readMeta(file);
        assertEquals(xml.length, read.xmlLength);
        assertEquals(0, read.fileLength % 1024);
        assertEquals(OffsetCalc.sectionEnd(48, xml.length, 1024), read.xmlEnd);
        assertArrayEquals(xml, OffsetCalc.readXml(file, read));
    }
}
