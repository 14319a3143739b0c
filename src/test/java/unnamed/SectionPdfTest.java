package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Vector3;
import geometry.Vector33;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SectionPdfTest {

	@Test
	void writesAOnePagePdfNamedAfterTheJobWhoseCrossReferencesPointAtItsObjects(@TempDir final Path dir)
			throws Exception {
		final Job job = new Job();
		job.name = "cut";
		final String written = PdfExporter.export(job, List.of(), new Vector33(1, 2, 3), new Vector3(0, 1, 0), null, 2,
				true, 1, dir.resolve("out"), null, null, 3);
		final Path file = dir.resolve("out").resolve("cut_3.pdf");
		assertEquals(file.toString(), written);
		final String pdf = new String(Files.readAllBytes(file), StandardCharsets.US_ASCII);
		assertTrue(pdf.startsWith("%PDF-1.4\n"));
		assertTrue(pdf.endsWith("%%EOF\n"));
		final String[] tail = pdf.split("startxref\n")[1].split("\n");
		final int xref = Integer.parseInt(tail[0]);
		assertTrue(pdf.startsWith("xref\n0 5\n", xref));
		final String[] entries = pdf.substring(xref).split("\n");
		for (int object = 1; object <= 4; object++) {
			final int offset = Integer.parseInt(entries[2 + object].substring(0, 10));
			assertTrue(pdf.startsWith(object + " 0 obj\n", offset));
		}
		final String content = "0 g\n";
		assertTrue(pdf.contains("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream"));
	}

	@Test
	void aFolderThatCannotBeMadeGivesTheErrorInsteadOfAFile(@TempDir final Path dir) throws Exception {
		final Path blocked = Files.writeString(dir.resolve("blocked"), "");
		final Job job = new Job();
		final String result = PdfExporter.export(job, List.of(), new Vector33(), null, null, 1, true, 1, blocked, null,
				null, 0);
		assertFalse(result.endsWith(".pdf"));
		assertFalse(Files.exists(blocked.resolve("section_0.pdf")));
	}
}
