package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class IntervalPlayTest {

	@Test
	void playingStepsThroughTheRangeAndStopsAtItsEnd() {
		final IntervalController player = new IntervalController();
		final List<Double> heard = new ArrayList<>();
		player.addListener(heard::add);
		player.loadEntry(null, true, 5, 1, 2);
		player.play();
		assertTrue(player.isActive());
		player.next();
		player.next();
		player.next();
		assertFalse(player.isActive());
		assertEquals(List.of(1.0, 3.0, 5.0), heard);
		player.previous();
		player.previous();
		player.previous();
		assertEquals(1.0, player.getPosition());
		player.last();
		player.stop();
		assertEquals(1.0, player.getPosition());
	}

	@Test
	void aNewRangeKeepsThePositionInsideIt() {
		final IntervalController player = new IntervalController();
		player.loadEntry(null, true, 0, 10, 0);
		player.last();
		player.setRange(2, 4, -1);
		assertEquals(4.0, player.getPosition());
		player.previous();
		assertEquals(3.0, player.getPosition());
		player.loadEntry(null, false, 0, 10, 1);
		assertEquals(3.0, player.getPosition());
	}

	@Test
	void eachStepOfTheTimerShowsItsAnnotationAndItsRecordedViewInTheProject() {
		final Project project = new Project(null, null, false, false, false, null);
		final Project before = Application.getProject();
		Application.getInstance().setProject(project);
		try {
			final TimerController timer = new TimerController();
			final Annotation first = new Annotation(null);
			final Annotation second = new Annotation(null);
			timer.applyAnnotation(first, true, new error.Point3d(1, 0, 0), new error.Point3d(0, 0, -1), 2.0);
			timer.applyAnnotation(second, false, new error.Point3d(5, 0, 0), new error.Point3d(0, 1, 0), 3.0);
			timer.next();
			assertSame(second, project.getAnnotation());
			assertEquals(5.0, project.getViewPosition().x);
			assertEquals(3.0, project.getViewScale());
			timer.previous();
			assertSame(first, project.getAnnotation());
			assertEquals(-1.0, project.getViewDirection().z);
		} finally {
			Application.getInstance().setProject(before);
		}
	}
}
