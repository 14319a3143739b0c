package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/** Grows a run of items at its ends: each end gets a new item and a new point as long as one is found beyond it. */
public final class RouteBuilder {

	private RouteBuilder() {
	}

	/**
	 * Extends the first (spanStart) and the last (spanEnd) segment of the run again and again, until no end grows.
	 *
	 * @param structureChanged whether the run is marked as changed in its structure when it grows
	 * @return the number of points added, or -1 when the job was stopped
	 */
	public static int buildRoutes(final BuildContext context, final Meter run, final List<Layer> layers,
			final boolean reload, final int threads, final Map<LeafNode, LeafNode> loaded,
			final boolean structureChanged, final boolean spanStart, final boolean spanEnd, final String indent) {
		final AppContext2 appContext = run.context();
		final double radius = run.getRadius();
		final Path routeDir = context.outputDir != null ? context.outputDir.resolve("route") : null;
		int added = 0;
		final int[] grown = new int[2];
		boolean done = run.getCount() < 2;
		while (!done) {
			boolean extended = false;
			for (int side = 0; side < 2; side++) {
				if (context.isAborted()) {
					return -1;
				}
				if (side == 0 && !spanStart || side == 1 && !spanEnd) {
					continue;
				}
				final int count = run.getCount();
				final Point3 end = new Point3(run.getPoint(side == 0 ? 0 : count - 1));
				final Point3 next = run.getPoint(side == 0 ? 1 : count - 2);
				final Vector3 out = new Vector3(end);
				out.sub(next);
				if (out.lengthSquared() == 0) {
					continue;
				}
				out.normalize();
				final Point3 beyond = new Point3(end);
				beyond.add(out);
				final Stopwatch watch = new Stopwatch();
				final Path dir = routeDir != null ? routeDir.resolve(side + "_" + (grown[side] + 1)) : null;
				final ResultsModel piece = SketchPlacer.placeBetweenPoints(end, beyond, radius, appContext, null, context,
						layers, reload, threads, loaded, side, dir, indent + "\t");
				if (piece == null) {
					continue;
				}
				if (piece.axis(false).dot(out) < 0) {
					piece.setEnds(piece.point(1, false), piece.point(0, false), piece.height(false));
				}
				SketchPlacer.tryPlaceSide(1, piece, layers, context.loaders(), context.constraint, reload, threads, false,
						dir, context, indent + "\t");
				final Point3 tip = piece.point(1, false);
				final Vector3 step = new Vector3(tip);
				step.sub(end);
				context.reporter.log(indent, side + " " + CollectionUtils.join(tip, " ") + " "
						+ Log.formatDuration(watch.elapsed()), false);
				if (step.length() <= radius || step.dot(out) <= 0) {
					continue;
				}
				run.addPoint(side == 0 ? 0 : count, tip);
				if (structureChanged) {
					run.markChanged(ChangeType.STRUCTURE_MODIFIED, false);
				}
				DetectFieldEffect.send(context.job, Mode.PROPAG, Status.ONGOING, run, null);
				grown[side]++;
				added++;
				extended = true;
			}
			done = !extended;
		}
		return added;
	}
}
