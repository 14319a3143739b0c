package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

/**
 * Plays the annotations (saved views) of a project one after another at the interval chosen in its timer
 * window, and keeps the view they were taken from.
 */
public class TimerController {
	private final Timer timer = new Timer(1000, e -> next());
	private final List<Object> annotations = new ArrayList<>();
	private final Map<Object, View> views = new HashMap<>();
	private int interval = 1;
	private TimeUnit2 unit = TimeUnit2.SECONDS;
	private int index = -1;
	private boolean loop = true;
	private NumericTimerFrame timerFrame;
	private Object annotation;

	/** The view an annotation was taken from. */
	private record View(error.Point3d position, error.Point3d direction, double scale) {
	}

	/** Sets the interval, counted in the unit chosen. */
	public void a(final int value) {
		interval = Math.max(1, value);
		applyDelay();
	}

	/** Sets the unit of the interval. */
	public void a(final TimeUnit2 newUnit) {
		unit = newUnit;
		applyDelay();
	}

	private void applyDelay() {
		final int delay = (int) Math.max(1, TimeUnit2.convert(interval, unit));
		timer.setDelay(delay);
		timer.setInitialDelay(delay);
	}

	public NumericTimerFrame getTimerFrame() {
		if (timerFrame == null) {
			timerFrame = new NumericTimerFrame(this, "", new HashMap<>(), new HashMap<>());
		}
		return timerFrame;
	}

	public void start() {
		if (!annotations.isEmpty()) {
			timer.start();
		}
	}

	public void pause() {
		timer.stop();
	}

	public void stop() {
		timer.stop();
		index = -1;
	}

	public boolean isIdle() {
		return !timer.isRunning();
	}

	public void setLoop(final boolean loop) {
		this.loop = loop;
	}

	public boolean isLoop() {
		return loop;
	}

	/** Goes on to the next annotation; at the end it starts again or stops, as looping says. */
	public void next() {
		if (annotations.isEmpty()) {
			stop();
			return;
		}
		if (index + 1 >= annotations.size() && !loop) {
			stop();
			return;
		}
		index = (index + 1) % annotations.size();
		show();
	}

	public void previous() {
		if (!annotations.isEmpty()) {
			index = index <= 0 ? annotations.size() - 1 : index - 1;
			show();
		}
	}

	/** Hands the annotation of the step, and the view recorded with it, to the project. */
	private void show() {
		annotation = annotations.get(index);
		final Project project = Application.getProject();
		if (project != null) {
			project.setAnnotation((Annotation) annotation);
			final View view = views.get(annotation);
			if (view != null) {
				project.setView(view.position(), view.direction(), view.scale());
			}
		}
	}

	/** Makes the annotation the current one, adding it to those played when it is new. */
	public void setAnnotation(final Object model) {
		annotation = model;
		if (model != null && !annotations.contains(model)) {
			annotations.add(model);
		}
		index = annotations.indexOf(model);
	}


	/** Records the view the annotation was taken from; with show it becomes the current one. */
	public void applyAnnotation(final Object model, final boolean show, final error.Point3d position,
			final error.Point3d direction, final double scale) {
		update(position, direction, scale);
		views.put(model, new View(position, direction, scale));
		if (show) {
			setAnnotation(model);
		} else if (model != null && !annotations.contains(model)) {
			annotations.add(model);
		}
	}

	public void removeAnnotation(final Object model) {
		annotations.remove(model);
		views.remove(model);
		if (annotation == model) {
			annotation = null;
		}
		index = Math.min(index, annotations.size() - 1);
	}

	/** Shows the interval anew in the timer window. */
	public void refresh() {
		if (timerFrame != null) {
			timerFrame.repaint();
		}
	}

	/** Hands the view to the project: the view that MatrixDialog records from. */
	public void update(final error.Point3d position, final error.Point3d direction, final double scale) {
		Application.getProject().setView(position, direction, scale);
	}

	/** Stops playing and forgets the annotations. */
	public void reset() {
		stop();
		annotations.clear();
		views.clear();
		annotation = null;
	}

	/** Moves the project's view (see {@link #update}) to x, y at the scale. */
	public void setView(final double x, final double y, final double scale) {
		final Project project = Application.getProject();
		final error.Point3d position = new error.Point3d(x, y, project.getViewPosition().z);
		project.setView(position, project.getViewDirection(), scale);
	}





}
