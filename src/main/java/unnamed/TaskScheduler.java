/*
 * Runs jobs one at a time on a single background thread and forwards events to listeners, all
 * through static state. The periodic processNext takes the oldest pending job, records it in
 * finishedJobs, runs it with runJob, then calls Job.finish, which removes it from both lists
 * again. hasPending therefore stays true both while a job waits and while it runs. Tasks passed to
 * submit and schedule share that one thread, so they wait behind a running job. createJob builds
 * jobs and may prepare their output folders.
 */
package unnamed;

import annotations.NonNull;

import engine.FilterQuality;

import geometry.Vector3;
import geometry.Vector33;

import java.awt.Point;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs one at a time on a single background thread, polling the queue
 * every 50 ms, and forwards events to registered listeners.
 */
public class TaskScheduler {

	private static final ThreadFactory threadFactory;

	private static final ScheduledExecutorService executor;

	private static List<Job> pendingJobs;

	private static ScheduledFuture<?> scheduledTask;

	private static List<Job> finishedJobs;
	private static List<JobListener> listeners;

	private static final String[] messages;

	static {
		// Five slots are filled by two decode runs, the second continuing at the count the first
		// returns.
		String[] decoded = new String[5];
		int count = decodeStrings("", 26, 87, decoded, 0);
		decodeStrings("", 37, 11, decoded, count);
		messages = decoded;

		threadFactory = r -> {
			Thread t = new Thread(r);
			t.setName(messages[0]);
			return t;
		};
		pendingJobs = new ArrayList<>();
		finishedJobs = new ArrayList<>();
		listeners = new CopyOnWriteArrayList<>();
		executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
		// Polling starts as soon as the class loads, with no initial delay.
		scheduledTask = executor.scheduleAtFixedRate(TaskScheduler::processNext, 0, 50, TimeUnit.MILLISECONDS);
	}

	/**
	 * Each list is locked on its own, so the answer is only a snapshot; a job that processNext has
	 * just taken moves into finishedJobs, and the second check still sees it.
	 */
	public static boolean hasPending() {
		synchronized (pendingJobs) {
				if (pendingJobs.size() > 0) {
					return true;
				}
		}
		{
			synchronized (finishedJobs) {
				if (finishedJobs.size() > 0) {
					return true;
				}
			}
			
		}
		return false;
	}

	public static void addListener(JobListener listener) {
		
		// Adding the same listener twice has no effect, so it is notified once per event.
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
	}

	public static void removeListener(JobListener listener) {
		
		if (!listeners.contains(listener)) {
			return;
		}
		listeners.remove(listener);
	}

	public static void notifyListeners(Event event) {
		
		if (event == null || CollectionUtils.isEmpty(listeners)) {
			return;
		}
		// Each listener is called in turn; an exception from one is logged, and the remaining
		// listeners still receive the event.
		for (JobListener jl : listeners) {
			try {
				jl.onEvent(event);
			} catch (Exception e) {
				Log2.logger.error(messages[2] + jl.getClass().getSimpleName());
				Log2.logger.error(Log2.describe(e));
			}
		}
	}

	/**
	 * The task runs on the job thread, so it starts only after any running job and the current
	 * poll finish.
	 */
	public static <T> Future<T> submit(Callable<T> callable) {
		
		return executor.submit(callable);
	}

	public static Future<?> submit(Runnable task) {
		return executor.submit(task);
	}

	/** Runs the task now and every periodMillis after, until durationNanos have passed. */
	public static void schedule(Runnable task, long durationNanos, long periodMillis) {
		// The task runs at once and then every period; the end time is checked only after each
		// run, so the task always runs at least once. With 1 s and 200 ms it runs at about 0, 200,
		// 400, 600, 800 and 1000 ms, six times. A period below 1 ms is raised to 1, because
		// scheduleAtFixedRate rejects a zero period.
		final long end = System.nanoTime() + durationNanos;
		final java.util.concurrent.atomic.AtomicReference<ScheduledFuture<?>> self = new java.util.concurrent.atomic.AtomicReference<>();
		self.set(executor.scheduleAtFixedRate(() -> {
			task.run();
			// The first run can start before self is set, so a null future just skips the check
			// until the next run.
			final ScheduledFuture<?> f = self.get();
			if (System.nanoTime() >= end && f != null) {
				f.cancel(false);
			}
		}, 0, Math.max(1, periodMillis), TimeUnit.MILLISECONDS));
	}

	public static void enqueue(Job job) {
	
		synchronized (pendingJobs) {
			synchronized (scheduledTask) {
				// Polling is restarted if the periodic task was cancelled or has ended, so a
				// queued job is always picked up.
				if (scheduledTask == null || scheduledTask.isCancelled() || scheduledTask.isDone()) {
					scheduledTask = executor.scheduleAtFixedRate(TaskScheduler::processNext, 0, 50,
							TimeUnit.MILLISECONDS);
				}
			}

			pendingJobs.add(job);
		}
	}

	private static void processNext() {
		
		try
		{
		long startTime = System.currentTimeMillis();
		
		Job job = null;
		
		// The head is taken under the lock, which is released before the job runs, so enqueue can
		// add jobs meanwhile; jobs run in the order they were added.
		synchronized (pendingJobs) {
			if (pendingJobs.isEmpty()) {
		
				return;
			}
			job = pendingJobs.get(0);
			pendingJobs.remove(job);
		}
		if (job != null) {

			synchronized (finishedJobs) {
				if (!finishedJobs.contains(job)) {

					finishedJobs.add(job);
				}
			}
			runJob(job, 1);
			try {
				job.finish(true);
				if (App.getInstance() != null) {
					App.getInstance().refresh();
				}
			} catch (Throwable e1) {
				// unwrap returns the throwable as is, so a failure in finish or refresh reaches
				// the outer catch and is logged.
				throw unwrap(e1);
			}
			
			long duration = System.currentTimeMillis() - startTime;
			
		}
		} catch (Throwable t)
		{
			// Catching every Throwable keeps the periodic task alive; a run that threw would stop
			// all later runs of scheduleAtFixedRate.
			Log2.logger.error(Log2.describe(t));
		}
		 
	}

	public static void cancel(@NonNull Job job) {
		

		synchronized (pendingJobs) {
			if (!pendingJobs.isEmpty()) {
				pendingJobs.remove(job);
			}
		}
		synchronized (finishedJobs) {
			finishedJobs.remove(job);
		}

		// Only removes the job from the queues; a job that is already running is not stopped.
	}
	
	public static String runJob(@NonNull Job job, int ocw) {

		// The progress is read before the work, so the end value is this offset plus the job's
		// weight, e.g. 30 + 20 gives 50.
		int offset = (int) ProgressPanel.getProgressOf(job.progress);

		String message = null;

		// A job created without a model but with an origin point and a scene root gets one by
		// rendering at that point, then anchoring it to the settings and deriving faces from the
		// scene transform.
		if (job.model == null && job.origin != null && job.scene != null && job.scene.getRoot() != null) {
			Result res = job.scene.getRoot().render(job.origin.x, job.origin.y, FilterQuality.STANDARD, true, job.enabled,
					job.threads, false);
			job.model = res != null ? res.getModel() : null;

			if (job.model != null) {
				job.model = Anchor.apply(job.model, job.settings);
				Vector33 combined = job.scene.getTransform(job.settings);
				job.faces = Converter.direction(combined, job.model);
			}

		}
		Path filePath = job.outputPath != null ? job.outputPath : null;
		switch (job.type) {
		
			case Job.TYPE_STATS:
				if (job.model == null ) {
					message = messages[1];
					break;
				}
				// The map is filled by runAndReport and handed to LeafNode.flush once the job has
				// run.
				HashMap nodeMap = new HashMap<>();
				message = SketchPlacer.runAndReport(job, ocw, nodeMap);
				LeafNode.flush(nodeMap);
				break;
			case Job.TYPE_EXPORT_B:
				if (job.model == null ) {
					message = messages[1];
					break;
				}
				message = CsvExporter.export(job, job.materials, job.model, job.faces, job.settings, 2,
						job.enabled, job.threads, filePath, job.data, job.project, ocw);
				break;
			case Job.TYPE_EXPORT_A:
				if (job.model == null ) {
					message = messages[3];
					break;
				}
				message = PdfExporter.export(job, job.materials, job.model, job.faces, job.settings,
						2, job.enabled, job.threads, filePath, job.data, job.project, ocw);
				break;
		}

		if (job.progress != null) {
			ProgressPanel.setProgressTo(job.progress, offset + job.weight);
			job.progress.setIndeterminate(false);
		}
		ProgressPanel.stop(job.progress);

		return message;

	}

	public static Job createJob(int type, String name, CaptureArea scene, Vector33 sketch, final AppContext2 conf,
			final Object payload, Point p, ImageFile normal, @NonNull Project2 pr1, Path parent, ProgressPanel ppp,
			String mgs1, double d, double f) {
	
		// Same as the full overload, with the materials taken from App2.getLoaders().
		return createJob(type, name, scene, sketch, conf, App2.getLoaders(), payload, p, normal, pr1, parent, ppp,
				mgs1, d, f);
	}

	public static Job createJob(int type, String name, CaptureArea scene, Vector33 sketch, final AppContext2 conf,
			List<Loader> materials, final Object payload, Point p, ImageFile normal, @NonNull Project2 project, Path parent,
			ProgressPanel ppp, String mgs1, double d, double f) {
		
		Vector33 combined = scene != null ? scene.getTransform(conf) : null;

		Vector3 faces = null;

		// Faces are derived only when both the scene transform and the sketch exist; otherwise
		// they stay null until runJob renders a model.
		if (combined != null && sketch != null) {
			faces = Converter.direction(combined, sketch);
		}

		Job job = new Job(name, ppp, mgs1, d, f, faces, payload, type, sketch, conf, p, scene, normal, materials);
		// An output folder is prepared only in debug mode with a parent path: parent, then the
		// workspace name, then the job name, or messages[4] when the name is null.
		if (FeatureFlag.DebugMode.isEnabled() && parent != null) {
			String workspace = project.getWorkspace().getName();
			Path targetImageFolder = parent.resolve(workspace).resolve(job.name != null ? job.name : messages[4]);
			FileUtil.prepare(targetImageFolder, false);

			job.outputPath = targetImageFolder;
			FileUtil.finish(job.outputPath, false);
		}
		
		// The project is set here because the Job constructor takes no project.
		job.project = project;
		return job;

	}

	/**
	 * Decodes a run of length-prefixed strings; each character is XOR-ed with the
	 * key and a repeating seven-value pattern.
	 */
	private static int decodeStrings(String blob, int firstLength, int key, String[] out, int count) {
		int[] pattern = {127, 80, 89, 35, 101, 109, 10};
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ pattern[i % 7]));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length()) {
				return count;
			}
			length = blob.charAt(pos);
			pos++;
		}
	}

	private static Throwable unwrap(Throwable t) {
		return t;
	}
}
