package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

class SceneObjectsTest {

	@Test
	void editorsListTheElementsOfTheOpenProjectAndPlaceThem() {
		final AppContext2 before = AppContext2.getInstance();
		final AppContext2 context = new AppContext2();
		AppContext2.setInstance(context);
		try {
			final Project2 root = new Project2("site", context);
			context.getProjects().setCurrent(root);
			final Project2 walls = context.getProjects().addFolder(new FolderItem("walls"), root, false);
			final Element3 door = new Element3();
			door.setName("door");
			context.getProjects().addItem(door, walls, new PlacementOptions(false, false, false), false, -1, null);

			final Section section = new Controller(context).getObjects().get(0);
			assertSame(door, section);
			final ValueMap start = door.getTransformValues();
			final Matrix4d move = new Matrix4d();
			move.setIdentity();
			move.setTranslation(new Vector3d(1, 2, 3));
			section.apply(move, null, true, true, true);
			assertEquals(2, section.getWorldTransform().m13);

			final Kind kind = new Project3(null).getKinds().get(0);
			assertEquals(3, kind.getRootCategory().m23);
			final Matrix4d identity = new Matrix4d();
			identity.setIdentity();
			kind.applyTransform(identity, start, true, true, true);
			assertEquals(0, kind.getRootCategory().m23);

			// the row editor: its project lists the object, which its set button places and its reset puts back
			section.apply(move, null, true, true, true);
			final Project project = new Project(null, null, false, false, false, null);
			final SceneObject object = project.findObject("door");
			assertSame(door, object);
			final Matrix4d placed = new Matrix4d();
			placed.rotZ(Math.PI / 2);
			placed.setTranslation(new Vector3d(10, 0, 0));
			object.setTransform(placed, object.getProperties(), true, true);
			object.setTransform(placed, object.getProperties(), true, true);
			assertEquals(placed, new Matrix4d(object.getWorldMatrix()));
			// the scene-object dialog's done and cancel reset by the object's properties: the placement stays
			section.applyTransform(identity, section.getProperties(), true, true, true);
			assertEquals(placed, new Matrix4d(object.getWorldMatrix()));
			object.applyTransform(identity, project.getProperties(object.getPropertyKey()), true, true, true);
			assertEquals(3, object.getWorldMatrix().m23);
			assertEquals(1, object.getWorldMatrix().m00);

			// the point editor: its set places the kind at the position with its turn kept, its reset puts back the
			// state the kind was listed with, which the timeline frame reads the first placement from
			final Controller points = new Controller(context);
			final Kind listed = points.findKind("door");
			object.setTransform(placed, object.getProperties(), true, true);
			final CompletionCallback values = listed.getCompletionCallback();
			final Matrix3d turn = new Matrix3d();
			Item4.computeMatrix(values, listed).getRotationScale(turn);
			final Matrix4d set = new Matrix4d(turn, new Vector3d(5, 0, 0), 1);
			listed.applyTransform(set, values, true, true);
			assertEquals(set, new Matrix4d(door.getWorldMatrix()));
			listed.setTransform(identity, points.completionFor(listed.getCallbackId()), true, true, true);
			assertEquals(3, door.getWorldMatrix().m23);
			assertEquals(2, Item4.resolve(points.completionFor("door"), listed).m13);
		} finally {
			AppContext2.setInstance(before);
		}
	}

	@Test
	void itemPropertiesCoordinateRowSetsThePointWithTheTurnKept() {
		final Element3 target = new Element3();
		final Matrix4d at = new Matrix4d();
		at.rotZ(Math.PI / 2);
		at.setTranslation(new Vector3d(5, 0, 0));
		target.setTransform(at, null, true, true);
		final PropertyMap resource = target.getResource();
		final Matrix3d turn = new Matrix3d();
		Account.computeMatrix(resource, target).getRotationScale(turn);
		final Matrix4d set = new Matrix4d(turn, new Vector3d(1, 2, 3), 1);
		target.applyTransform(new error.ErrorInfo(set), resource, true, true);
		assertEquals(at.m10, target.getWorldMatrix().m10);
		assertEquals(set, new Matrix4d(target.getWorldMatrix()));
	}
}
