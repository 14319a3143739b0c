package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Direction;
import geometry.Vector3;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class RecordPropertiesTest {

	private final Record record = new Record("Leg 1", "L1", "first leg", new Route("r", "route"));

	@Test
	void templatesReadExposedValuesByName() {
		assertEquals("Leg 1", record.resolveText("name"));
		assertEquals("L1", record.resolve("getCode"));
		assertEquals("first leg", record.resolve("label"));
	}

	@Test
	void aColonPassesTheRestAsTheArgument() {
		assertEquals("L1", record.resolve("resolveText:code"));
		assertEquals("", record.resolve("resolveText:"));
	}

	@Test
	void aLegIsWrittenAsOneLineFromItsOriginToItsDestination() throws Exception {
		final Route route = new Route("r", "route");
		route.addWaypoint(1, null, 0f, Waypoint.referenceOf("x"), null, 0L, "");
		route.addWaypoint(2, null, 0f, Waypoint.referenceOf("z"), null, 0L, "");
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertTrue(new Record("Leg 1", "L1", "first leg", route).writeTo(new DataOutputStream(bytes)));
		assertEquals("Leg 1;z;x;L1;first leg;\n", bytes.toString(StandardCharsets.US_ASCII));
	}

	@Test
	void aShotAllowsTheViewDirectionsItHoldsTheDataFor() {
		final Record placed = new Record(1, new Vector3(1, 2, 3), 0f, "s", null, 0L, "");
		assertTrue(placed.supports(Directory.POV));
		assertFalse(placed.supports(Directory.ALL));
		final Record full = new Record(2, new Vector3(1, 2, 3), 0f, "s", new Direction(0, 0, 1), 0L, "");
		assertTrue(full.supports(Directory.ALL));
		assertTrue(full.supports(Directory.POV.toggleRotation()));
		assertFalse(new Record(3, null, 0f, "s", new Direction(0, 0, 1), 0L, "").supports(Directory.POV));
		assertTrue(record.supports(Directory.NONE));
		assertEquals(Directory.ROTATION, Directory.ALL.withPov(false));
	}

	@Test
	void unknownOrHiddenNamesGiveNothing() {
		assertNull(record.resolve("nothing"));
		assertEquals("", record.resolveText("route"));
		assertNull(PropertyResolver.resolve(null, record));
	}
}
