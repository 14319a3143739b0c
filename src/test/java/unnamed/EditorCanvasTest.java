package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EditorCanvasTest {

	/** A target of the canvas that notes what is done to it. */
	private static final class Target implements PointTarget {
		boolean hovered;
		final List<String> calls = new ArrayList<>();
		Point2D placed;

		@Override
		public boolean isHovered() {
			return hovered;
		}

		@Override
		public void select() {
			calls.add("select");
		}

		@Override
		public void refresh() {
			calls.add("refresh");
		}

		@Override
		public Object getValue() {
			return "corner";
		}

		@Override
		public void hover(final Point2D point) {
		}

		@Override
		public void place(final Point2D point) {
			placed = point;
		}
	}

	private static void click(final EditorCanvas canvas, final int x, final int y) {
		canvas.mouseClicked(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void aClickSelectsTheHoveredTargetAndTheNextPlacesIt() {
		final CanvasModel model = new CanvasModel();
		final EditorCanvas canvas = new EditorCanvas(model, new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), "p", "p.png");
		canvas.setSize(200, 100);
		model.setCanvas(canvas);
		final Target idle = new Target();
		final Target target = new Target();
		target.hovered = true;
		model.getItems().add(idle);
		model.getItems().add(target);
		final List<Object> applied = new ArrayList<>();
		model.setApplier(applied::add);
		final int[] changes = new int[1];
		model.addChangeListener(e -> changes[0]++);

		click(canvas, 10, 10);
		assertSame(target, model.getSelected());
		assertEquals(List.of("select"), target.calls);
		assertTrue(idle.calls.isEmpty());

		model.editing = false;
		click(canvas, 50, 30);
		assertEquals(List.of("corner"), applied);
		assertEquals(new Point2D.Double(25, 15), target.placed);
		assertEquals(List.of("select", "refresh"), target.calls);

		model.editing = true;
		target.hovered = false;
		click(canvas, 0, 0);
		assertNull(model.getSelected());
		assertEquals(3, changes[0]);
	}
}
