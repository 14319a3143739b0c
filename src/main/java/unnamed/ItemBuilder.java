package unnamed;

import geometry.Attitude;
import geometry.Point3;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import patch.PatchItem;

/** Builds an item from a start point: it tries the axes within a cone about a direction and keeps the best one. */
public final class ItemBuilder {

	private ItemBuilder() {
	}

	/**
	 * The cylinder of about radius r whose section, in a slab across one of the tried axes at the start, most points
	 * lie on; null when none has enough support or an allowed radius.
	 */
	public static ResultsModel build(final Point3 start, final Vector3 direction, final double cone, final double r,
			final List<? extends Loader> loaders, final List<?> layers, final AppContext2 context, final Object project,
			final boolean reload, final int threads, final Path outputPath, final String name,
			final RadiusRange constraint, final Details reporter, final String prefix) {
		Candidate best = null;
		int i = 0;
		for (final Attitude axis : NormalUtil.ring(2, new Attitude(direction), cone, true)) {
			final Frame frame = new Frame();
			frame.setAxis(axis, true);
			frame.setOrigin(start);
			final List<PatchItem> slab = new ArrayList<>();
			slab.add(new PatchItem(Profile.create(frame, context, Metrics.inner(r), Metrics.inner(r), Metrics.pad(r))));
			final List<DepthKey> points = CloudQuery.collect(slab, loaders, layers, context, reload, threads, null, 0,
					DefaultItem::new, null, Metrics.step(r) / 4, 1);
			final Path out = outputPath != null ? outputPath.resolve(name + "_" + i++) : null;
			final Candidate c = SketchPlacer.createLayout(frame, r, Metrics.step(r), points, name, r, Metrics.pad(r),
					Metrics.margin(r), null, false, out, Bits.depthStep, Metrics.step(r));
			if (c == null) {
				continue;
			}
			c.compute();
			if (c.pair() != null && constraint.accepts(c.pair().getValue())
					&& (best == null || c.samples().size() > best.samples().size())) {
				best = c;
			}
		}
		if (best == null || best.samples().size() < Bits.minSupport) {
			if (reporter != null) {
				reporter.log(prefix, name, false);
			}
			return null;
		}
		final Point3[] ends = best.pair().getKey();
		return SketchPlacer.createItemFromEnds(ends[0], ends[1], context, best.pair().getValue());
	}
}
