package unnamed;

import geometry.Vector33;

import java.awt.event.InputEvent;
import java.util.Map;

/**
 * The editor of a round item's radius in the view: a drag sideways grows (to the right) or shrinks the radius,
 * one full turn of its arc (TURN pixels) doubling it; the radius moves in steps, ten times finer with shift.
 */
public class RadiusGizmo {

	/** Trace the edits to the debug console. */
	public static boolean debug;
	private static final double TURN = 200.0;

	private GizmoListener listener;
	private MainWindow window;
	private Map<Transform, Transform> saved;
	private Vector33 center;
	private double startRadius;
	private double step;
	private double turn;
	private int startX;
	private boolean visible;
	private boolean playback;
	private boolean dragging;

	/** The size of the handles of an item of the radius. */
	public static double handleSize(final double radius) {
		return 0.1 * radius;
	}

	public void attach(final GizmoListener listener) {
		this.listener = listener;
	}

	public void detach() {
		visible = false;
		dragging = false;
		listener = null;
	}

	/** Shows the editor on the item's centre; in playback it shows the edits but takes none. */
	public void show(final Vector33 center, final double radius, final double handleSize, final double step,
			final CacheStats context, final MainWindow window, final int modifiers,
			final Map<Transform, Transform> saved, final boolean playback) {
		this.center = center;
		this.startRadius = radius;
		this.step = (modifiers & InputEvent.SHIFT_DOWN_MASK) != 0 ? step / 10 : step;
		this.window = window;
		this.saved = saved;
		this.playback = playback;
		visible = true;
	}

	public boolean isDragging() {
		return dragging;
	}

	public void press(final int x) {
		if (visible && !playback && listener != null) {
			dragging = true;
			startX = x;
			turn = 0;
			startRadius = listener.getTarget().getSize(false);
		}
	}

	public void drag(final int x) {
		if (!dragging || listener == null) {
			return;
		}
		turn = (x - startX) / TURN;
		double r = startRadius * Math.pow(2.0, turn);
		if (step > 0) {
			r = Math.max(step, Math.round(r / step) * step);
		}
		listener.getTarget().setSize(r, false);
		if (debug) {
			DebugConsole.INSTANCE.print("radius " + r + " at " + center);
		}
		listener.scaleChanged(r / startRadius);
		if (window != null && window.get() != null) {
			window.get().repaint();
		}
	}

	public void release() {
		dragging = false;
	}

	/** The part of a turn the drag has swept, 0 to 1, for the arc drawn at the cursor. */
	public double angleFraction(final Object target) {
		return dragging && target != null ? turn - Math.floor(turn) : 0.0;
	}
}
