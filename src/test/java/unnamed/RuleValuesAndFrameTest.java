package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.List;

import geometry.Point3;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class RuleValuesAndFrameTest {

	@Test
	void pathsCompareByPartsAndTheTokenizerKeepsSeparatorsApart() throws IOException {
		final ListValue path = new ListValue('/', new String[] { "scan", "room 1" });
		assertTrue(path.isPath());
		assertEquals("scan/room 1", path.getString());
		assertTrue(CommonUtil.valuesEqual(path, new ListValue('/', List.of("scan", "room 1"))));
		assertFalse(CommonUtil.valuesEqual(path, new ListValue('/', List.of("scan", "room 2"))));

		final Tokenizer t = new Tokenizer(new StringReader("if name is \"a b\" # note\nend"));
		assertEquals(StreamTokenizer.TT_WORD, t.nextToken());
		assertEquals("if", t.sval);
		t.nextToken();
		t.nextToken();
		assertEquals("is", t.sval);
		assertEquals('"', t.nextToken());
		assertEquals("a b", t.sval);
		assertEquals('\n', t.nextToken());
		t.nextToken();
		assertEquals("end", t.sval);
	}

	@Test
	void aFrameMapsLocalCoordinatesToTheWorldAndBack() {
		final Frame frame = new Frame();
		frame.setOrigin(new Point3d(1, 2, 3));
		frame.setDirection(new Vector3d(0, 2, 0), false);
		final Point3 p = frame.toWorld(4, 5, 6);
		assertEquals(4, frame.xOf(p.x, p.y, p.z), 1e-6);
		assertEquals(5, frame.localY(p), 1e-6);
		assertEquals(6, frame.along(p), 1e-6);
		assertEquals(1 + 4, p.x, 1e-6);
		assertEquals(2 + 6, p.y, 1e-6);
		assertEquals(3 - 5, p.z, 1e-6);
	}
}
