package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Predicate;

import patch.PatchItem;

/**
 * Collects the points of clouds that lie in given parts of space. The pages of the clouds' trees that a search
 * loads are kept in a map of the job, which lets them go when it ends (see {@link LeafNode#flush(Map)}).
 */
public final class CloudQuery {

	private CloudQuery() {
	}

	/**
	 * The points of the loaders within any of the regions.
	 *
	 * @param layers  the layers whose points count, by their place in the list, or boundary constraints (see
	 *                {@link #counts}; all when null)
	 * @param reload  whether pages already loaded are read again
	 * @param threads how many pages are read at once
	 * @param filter  the points that count besides (all when null)
	 * @param limit   the most points (no limit when 0)
	 * @param copy    makes the point kept of a point of a page
	 * @param loaded  the pages the job loaded so far (none kept when null)
	 * @param spacing keeps one point of each cube of this side (all when 0)
	 * @param step    reads every step-th point of a page
	 */
	public static <K extends DepthKey> List<K> collect(final List<PatchItem> regions, final List<? extends Loader> loaders,
			final List<?> layers, final Object context, final boolean reload, final int threads,
			final Predicate<DepthKey> filter, final int limit, final Function<DepthKey, K> copy,
			final Map<LeafNode, LeafNode> loaded, final double spacing, final int step) {
		final List<LeafNode> pages = new ArrayList<>();
		for (final Loader l : loaders == null ? List.<Loader>of() : loaders) {
			for (final LeafNode n : l.getLeaves()) {
				if (regions.stream().anyMatch(r -> r.overlaps(n.getMin(), n.getMax()))) {
					pages.add(n);
				}
			}
		}
		final Predicate<DepthKey> in = k -> counts(layers, k) && (filter == null || filter.test(k))
				&& regions.stream().anyMatch(r -> r.contains(k.getX(), k.getY(), k.getZ()));
		return read(pages, in, reload, threads, limit, copy, loaded, spacing, step);
	}

	/** The points of the loaders within the radius of the centre; the rest as for {@link #collect}. */
	public static <K extends DepthKey> List<K> collectAround(final Point3 center, final Object context, final double radius,
			final Predicate<DepthKey> filter, final List<? extends Loader> loaders, final List<?> layers,
			final boolean reload, final int threads, final Function<DepthKey, K> copy, final int step,
			final Map<LeafNode, LeafNode> loaded) {
		final List<LeafNode> pages = new ArrayList<>();
		for (final Loader l : loaders == null ? List.<Loader>of() : loaders) {
			for (final LeafNode n : l.getLeaves()) {
				final Point3 lo = n.getMin(), hi = n.getMax();
				final double dx = Math.max(0, Math.max(lo.x - center.x, center.x - hi.x));
				final double dy = Math.max(0, Math.max(lo.y - center.y, center.y - hi.y));
				final double dz = Math.max(0, Math.max(lo.z - center.z, center.z - hi.z));
				if (dx * dx + dy * dy + dz * dz <= radius * radius) {
					pages.add(n);
				}
			}
		}
		final Predicate<DepthKey> in = k -> counts(layers, k) && (filter == null || filter.test(k)) && k.position().distance(center) <= radius;
		return read(pages, in, reload, threads, 0, copy, loaded, 0, step);
	}

	/**
	 * Whether the point counts: its layer is one of the layers (by place in the list; any without layers), and the
	 * boundary constraints among them keep it (one that excludes its region keeps the points in it out, one that
	 * includes it keeps only those).
	 */
	private static boolean counts(final List<?> layers, final DepthKey k) {
		if (layers == null) {
			return true;
		}
		boolean layered = false;
		for (final Object o : layers) {
			if (o instanceof AppConfig.BoundaryConstraint c && c.getRegion() instanceof RatioMeasure m) {
				if (m.contains(k.x(), k.y(), k.z()) == (c.getMode() == AppConfig.BoundaryMode.EXCLUDE)) {
					return false;
				}
			} else {
				layered = true;
			}
		}
		return !layered || k.getLayer() >= 0 && k.getLayer() < layers.size();
	}

	private static <K extends DepthKey> List<K> read(final List<LeafNode> pages, final Predicate<DepthKey> in,
			final boolean reload, final int threads, final int limit, final Function<DepthKey, K> copy,
			final Map<LeafNode, LeafNode> loaded, final double spacing, final int step) {
		final List<K> found = new ArrayList<>();
		final Set<List<Long>> taken = new HashSet<>();
		final ExecutorService pool = Executors.newFixedThreadPool(Math.max(threads, 1));
		try {
			final List<Future<List<K>>> parts = new ArrayList<>();
			for (final LeafNode n : pages) {
				parts.add(pool.submit(() -> {
					if (reload) {
						n.release(false);
					}
					n.load();
					if (loaded != null) {
						synchronized (loaded) {
							loaded.put(n, n);
						}
					}
					return n.streamDepthKeys(step, false).filter(in).map(copy).toList();
				}));
			}
			for (final Future<List<K>> part : parts) {
				for (final K k : part.get()) {
					if (limit > 0 && found.size() >= limit) {
						return found;
					}
					if (spacing <= 0 || taken.add(List.of((long) Math.floor(k.getX() / spacing),
							(long) Math.floor(k.getY() / spacing), (long) Math.floor(k.getZ() / spacing)))) {
						found.add(k);
					}
				}
			}
		} catch (final Exception e) {
			Log.logger.error(Log.describe(e));
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			throw new IllegalStateException(e);
		} finally {
			pool.shutdown();
		}
		return found;
	}
}
