package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;

import org.junit.jupiter.api.Test;

class DocumentTreeTest {

	@Test
	void theDocumentsOfTheTreeAreWrittenWithTheirPathAndMark() {
		final DocumentNode root = new DocumentNode("", null, null);
		final DocumentNode plans = new DocumentNode("plans", Path.of("plans"), null);
		final DocumentNode ground = new DocumentNode("ground", Path.of("plans", "ground.pdf"), null);
		final DocumentNode notes = new DocumentNode("notes", Path.of("notes.txt"), null);
		root.add(plans);
		plans.add(ground);
		root.add(notes);
		notes.setMarked(true);
		final DocumentModel model = new DocumentModel(root);
		assertEquals(List.of(ground, notes), model.getDocuments());
		assertSame(plans, model.lookup("plans"));
		assertNull(model.lookup("roof"));

		final StringWriter out = new StringWriter();
		model.write(Json.createWriter(out));
		final JsonArray docs = Json.createReader(new StringReader(out.toString())).readObject().getJsonArray("documents");
		assertEquals(2, docs.size());
		assertEquals("ground", docs.getJsonObject(0).getString("name"));
		assertEquals(Path.of("plans", "ground.pdf").toString(), docs.getJsonObject(0).getString("path"));
		assertEquals(false, docs.getJsonObject(0).getBoolean("marked"));
		assertEquals(true, docs.getJsonObject(1).getBoolean("marked"));
	}
}
