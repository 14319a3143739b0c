package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

/**
 * Plays the time of a document from its start to its end: each tick of a timer moves the current time by one step
 * (forward or backward) and tells the attached listeners. The step is set as a number of time units.
 */
public class TimerModel implements FormReporter {

	/** Told of each new current time. */
	public interface Listener {
		void timeChanged(long time);
	}

	private final Map<String, String> labels;
	private final Map<String, String> icons;
	private final Timer timer;
	private final List<Object> targets = new ArrayList<>();
	private long start;
	private long end;
	private long step = 1000;
	private long time;
	private int duration = 1;
	private TimeUnit2 unit = TimeUnit2.SECONDS;
	private boolean forward = true;

	public TimerModel(final long intervalMs, final Map<String, String> labels, final Map<String, String> icons) {
		this.labels = labels;
		this.icons = icons;
		timer = new Timer((int) Math.max(1, intervalMs), e -> step());
	}

	/** The labels and icons of the play buttons, by button key. */
	public Map<String, String> getLabels() {
		return labels;
	}

	public Map<String, String> getIcons() {
		return icons;
	}

	/** The time span played and its step, in milliseconds. */
	public void attach(final long start, final long step, final long end) {
		this.start = start;
		this.end = end;
		this.step = step;
		this.time = start;
	}

	/** A target told of each new time when it is a {@link Listener}. */
	public void attach(final Object target) {
		if (target != null) {
			targets.add(target);
		}
	}

	public void setDuration(final int duration) {
		this.duration = duration;
		step = (long) TimeUnit2.scale(duration, unit);
	}

	public void setTimeUnit(final TimeUnit2 unit) {
		this.unit = unit;
		step = (long) TimeUnit2.scale(duration, unit);
	}

	public void setForward(final boolean forward) {
		this.forward = forward;
	}

	public boolean isPlaying() {
		return timer.isRunning();
	}

	public void play() {
		timer.start();
	}

	public void pause() {
		timer.stop();
	}

	/** Stops and goes back to the start. */
	public void stop() {
		timer.stop();
		setTime(forward ? start : end);
	}

	/** Moves one step; at either end of the span the play stops. */
	public void step() {
		final long next = time + (forward ? step : -step);
		if (next > end || next < start) {
			timer.stop();
			return;
		}
		setTime(next);
	}

	public long getTime() {
		return time;
	}

	public void setTime(final long time) {
		this.time = time;
		for (final Object t : targets) {
			if (t instanceof Listener l) {
				l.timeChanged(time);
			}
		}
	}

	/**
	 * The items of the sequence that lie outside the time line, which a play does not reach: a first line with
	 * their number, then one line per item with its name and its place in steps from the start; empty when every
	 * item lies on the time line.
	 */
	@Override
	public String a(final Callback sequence, final boolean headerOnly, final long start, final long step,
			final long end) {
		if (sequence == null) {
			return "";
		}
		final StringBuilder lines = new StringBuilder();
		int outside = 0;
		for (final BaseItem item : sequence.getItems()) {
			final long t = item.getDate() == null ? sequence.getTime() : item.getDate().getTime();
			if (t < start || t > end) {
				outside++;
				lines.append('\n').append(item.getName()).append(": ").append((t - start) / Math.max(1, step));
			}
		}
		if (outside == 0) {
			return "";
		}
		final String header = sequence.getName() + ": " + outside + " / " + sequence.getItems().size();
		return headerOnly ? header : header + lines;
	}
}
