package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Vector3;

import java.util.HashMap;
import java.util.Map;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class NudgeToolTest {

	/** An element that keeps its values in a map. */
	private static final class Element implements ChangeEvent2 {
		final Map<String, Object> values = new HashMap<>();

		public Object getProperty(final String name) {
			return values.get(name);
		}

		public void setProperty(final String name, final Object value, final boolean notify) {
			values.put(name, value);
		}

		public long getId() {
			return 1;
		}

		public String getName() {
			return "box";
		}

		public String getTitle() {
			return "box";
		}
	}

	@Test
	void nudgesMoveAlongTheUnitAxisAndTurnAboutItInTheOrderMadeAndCommitToThePlacement() {
		final Element box = new Element();
		final Matrix4d placement = new Matrix4d();
		placement.setIdentity();
		placement.setTranslation(new Vector3d(1, 0, 0));
		box.setProperty(ToggleStore.TRANSFORM, placement, false);
		assertTrue(box.start(ToolMode.TRANSLATE, null));
		final EditSession session = EditSession.current();
		final ToggleStore store = new ToggleStore();
		store.beginChange(box, ToolMode.TRANSLATE, null);
		store.offset(box, new Vector3(0, 0, 2), 3, session);
		store.beginChange(box, ToolMode.ROTATE, null);
		store.offset(box, new Vector3(0, 0, 1), Math.PI / 2, session);
		ToggleStore.commit(box, session.getChanges(), true);
		final Point3d origin = new Point3d();
		((Matrix4d) box.getProperty(ToggleStore.TRANSFORM)).transform(origin);
		assertEquals(0, origin.x, 1e-9);
		assertEquals(1, origin.y, 1e-9);
		assertEquals(3, origin.z, 1e-9);
		assertTrue(session.getChanges().isEmpty());
		assertNull(EditSession.current());
	}
}
