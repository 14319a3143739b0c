package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.Vector33;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class ManipulatorMovesTest {

	private static Card card() {
		return new Card() {
			@Override
			public boolean isManipulable() {
				return true;
			}

			@Override
			public boolean isPickable(final AudioDevice view, final boolean visibleOnly, final boolean enabledOnly) {
				return true;
			}

			@Override
			public boolean isSelectable() {
				return true;
			}
		};
	}

	private static Point3d moved(final Card card, final double x, final double y, final double z) {
		final Point3d p = new Point3d(x, y, z);
		PreferenceWriter.placementOf(card).transform(p);
		return p;
	}

	@Test
	void aStepMovesAlongTheAxisOrTurnsAboutTheCentre() {
		final PreferenceWriter writer = new AppContext4().getPreferenceWriter();
		final Card card = card();
		final CardCenter center = new CardCenter(new Vector33(1, 0, 0));
		final Matrix4d identity = new Matrix4d();
		identity.setIdentity();
		assertEquals(identity, PreferenceWriter.placementOf(card));

		writer.setMode(card, ManipulationMode.TRANSLATE, null);
		writer.moveAlong(card, new Vector3d(0, 0, 4), 2.0, center);
		assertTrue(moved(card, 0, 0, 0).epsilonEquals(new Point3d(0, 0, 2), 1e-12));

		writer.setMode(card, ManipulationMode.ROTATE, null);
		writer.moveAlong(card, new Vector3d(0, 0, 1), 0.5 * Math.PI, center);
		assertTrue(moved(card, 0, 0, 0).epsilonEquals(new Point3d(1, -1, 2), 1e-12));

		writer.setMode(card, ManipulationMode.DEFAULT, null);
		writer.moveAlong(card, new Vector3d(1, 0, 0), 5.0, center);
		assertTrue(moved(card, 0, 0, 0).epsilonEquals(new Point3d(1, -1, 2), 1e-12));
		assertEquals(identity, PreferenceWriter.placementOf(card()));
	}
}
