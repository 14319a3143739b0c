/*
 * Holds everything one background job needs: the model and faces it works on, settings, scene,
 * materials, an optional output folder and a progress panel. The constructor starts progress
 * reporting at once. TaskScheduler later fills in a missing model and faces, runs the job by its
 * type, then calls finish, which sets the cancelled flag and drops the job from the scheduler's
 * queues.
 */
package unnamed;

import java.awt.Point;
import java.nio.file.Path;
import java.util.List;

import geometry.Vector3;
import geometry.Vector33;

/**
 * A background job run by the {@link TaskScheduler}: its type, inputs, output
 * folder and progress reporting.
 */
public class Job {
	/**
	 * These select the branch taken in TaskScheduler.runJob; any other type runs no work and
	 * yields a null message.
	 */
	public static final int TYPE_STATS = 1, TYPE_EXPORT_A = 2, TYPE_EXPORT_B = 3;
	
	public Vector33 model;
	public Vector3 faces;
	protected boolean cancelled;
	public AppContext2 settings;

	public Point origin;
	public ImageFile mapping;
	public Path outputPath;
	public String name;
	public Object data;
	public int type;
	public CaptureArea scene;
	public List<Loader> materials;
	public boolean enabled;
	public int threads;
	public ProgressPanel progress;
	/**
	 * The amount runJob adds to the panel's progress when the job ends, on top of the progress
	 * read at its start.
	 */
	public double weight;
	public Context context;

	public Project2 project;

	public void cancel() {
		this.cancelled = true;
	}

	final void finish(boolean commit) {
		cancel();
		TaskScheduler.cancel(this);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void clearOutput() {
		if (outputPath != null) {
			FileUtil.delete(outputPath, true);
		}
	}

	public Job() {
	}

	public Job(String jname, ProgressPanel ppp, String message, double progress, double factor,
			final Vector3 faces, final Object payload, final int t, final Vector33 toolmodel, final AppContext2 settings2,
			Point p, CaptureArea ca1, ImageFile normal, final List<Loader> materials) {

		this.cancelled = false;
		this.name = jname;
		this.progress = ppp;

		ProgressPanel.start(ppp, message, progress);
		
		this.weight = factor;
		// Only a job that starts at 0 and spans a weight of 100 gets an indeterminate bar, and
		// runJob switches it back off when done.
		if (ppp != null && progress == 0 && factor == 100) {
			ppp.setIndeterminate(true);
		}
		this.faces = faces;
		this.data = payload;
		this.type = t;
		this.model = toolmodel;
		this.settings = settings2;
		this.origin = p;
		this.scene = ca1;
		this.mapping = normal;
		this.materials = materials;
	}
}
