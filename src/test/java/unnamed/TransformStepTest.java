package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Vector3;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class TransformStepTest {

	private static Point3d placed(final Output output) {
		final Point3d p = new Point3d();
		((Matrix4d) output.getValues().get(TransformController.TRANSFORM)).transform(p);
		return p;
	}

	@Test
	void theArrowsOfThePanelMoveOrTurnTheOutputStepByStep() {
		final Item output = new Item("Beam");
		final Matrix4d start = new Matrix4d();
		start.setIdentity();
		start.setTranslation(new Vector3d(1, 0, 0));
		output.getValues().put(TransformController.TRANSFORM, start);
		final TransformController controller = new TransformController(null);
		final EditSession session = EditSession.get();

		session.begin(ToolMode.TRANSLATE, null, output, null);
		assertSame(session, EditSession.current());
		controller.prepare(output, ToolMode.TRANSLATE, "fine");
		controller.apply(output, new Vector3(0, 0, 5), 2, session);
		TransformController.commit(output, session.getChanges(), true);
		assertTrue(placed(output).epsilonEquals(new Point3d(1, 0, 2), 1e-12));
		assertTrue(session.getChanges().isEmpty());
		assertNull(EditSession.current());

		session.begin(ToolMode.ROTATE, null, output, null);
		controller.prepare(output, ToolMode.ROTATE, null);
		controller.apply(output, new Vector3(0, 0, 1), 0.25 * Math.PI, session);
		controller.apply(output, new Vector3(0, 0, 1), 0.25 * Math.PI, session);
		controller.prepare(output, ToolMode.DEFAULT, null);
		controller.apply(output, new Vector3(1, 0, 0), 7, session);
		TransformController.commit(output, session.getChanges(), false);
		assertTrue(placed(output).epsilonEquals(new Point3d(0, 1, 2), 1e-12));
		assertSame(session, EditSession.current());
		session.end();
	}
}
