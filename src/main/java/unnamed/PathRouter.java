package unnamed;

import Config2.Coordinate;
import Config2.Line;
import Config2.Placeable;
import Config2.Point32;
import Config2.Position2;
import Config2.Vector3;

import annotations.NonNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PathRouter {
	private static final String[] strings;

	static {
		// decodes the encrypted string table
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = 'Y';
		int pos = -1;
		outer: while (true) {
			int key = 77;
			pos++;
			String part = data.substring(pos, pos + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 51;
						break;
					case 2:
						mask = 58;
						break;
					case 3:
						mask = 23;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 38;
						break;
					default:
						mask = 100;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (mode) {
				case 0:
					decoded[count++] = value;
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += partLength) < dataLength) {
						partLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					partLength = '\u001f';
					pos = -1;
					break;
				}
				key = 105;
				pos++;
				part = data.substring(pos, pos + partLength);
				mode = 0;
			}
		}
	}

	public static boolean isClearOfObstacles(Point32 dependantOrigin, Point32 assumedOrigin,
			Vector3 dependantDir, Vector3 assumedDir, double depLen, double assumedLen,
			double alpha1, double alpha2, double maxSkew, double tol, double maxIntersectionRatio) {
		if (!Tolerance.withinTolerance(depLen, assumedLen, tol))
			return false; // different length => cannot be sure there was no intersection
		if (GeometryUtil.isParallel(dependantDir, assumedDir, maxSkew, false))
			return false; // parallel => cannot be sure there was no intersection
		Point32 intersection = GeometryUtil.intersect(dependantOrigin, dependantDir, assumedOrigin, assumedDir, false);
		double max = maxIntersectionRatio * depLen;
		double d1 = GeometryUtil.distanceToLine(intersection, dependantOrigin, dependantDir);
		double d2 = GeometryUtil.distanceToLine(intersection, assumedOrigin, assumedDir);
		if (!((d1 < max) && (d2 < max)))
			return false; // too far => cannot be sure there was no intersection

		Vector3 line = new Vector3(GeometryUtil.lineBetween(dependantOrigin, intersection));
		double angle = GeometryUtil.angleBetween(line, dependantDir);
		if (angle > 0 && angle < alpha1)
			return false; // small angle => insecure
		line = new Vector3(GeometryUtil.lineBetween(assumedOrigin, intersection));
		angle = GeometryUtil.angleBetween(line, assumedDir);
		if (angle > 0 && angle < alpha2)
			return false; // small angle => insecure
		return true;
	}
	
	public static boolean isClearOfLine(Point32 dependantOrigin, Point32 line1Origin,
			Vector3 line1, Vector3 line2, double len1, double len2, double maxSkew,
			double tol, double maxIntersectionRatio) {
		if (!Tolerance.withinTolerance(len1, len2, tol))
			return false; // different length => cannot be sure there was no intersection
		if (GeometryUtil.isParallel(line1, line2, maxSkew, false))
			return false; // parallel => cannot be sure there was no intersection
		Point32 intersection = GeometryUtil.intersect(dependantOrigin, line1, line1Origin, line2, false);
		double max = maxIntersectionRatio * len1;
		double d1 = GeometryUtil.distanceToLine(intersection, dependantOrigin, line1);
		double d2 = GeometryUtil.distanceToLine(intersection, line1Origin, line2);
		if (!((d1 < max) && (d2 < max)))
			return false; // too far => cannot be sure there was no intersection
		return true;
	}
	
	/**
	 * Repeatedly extends the first and last segments of a measure with new
	 * shapes until no side can be extended any more.
	 * 
	 * @param context the routing context
	 * @param routable the measure to be extended
	 * @param constraints constraints to be satisfied; they are copied
	 * @param structureChanged whether extended measures are flagged as structurally modified
	 * @param spanStrip whether the first segment is extended
	 * @param spanHoles whether the last segment is extended
	 * @param indent prefix of log messages
	 * @return the number of shapes added, or -1 if the context was cancelled
	 */
	public static int routeAllSegments(@NonNull RouteContext context, @NonNull ScaledMeasure routable,
			List<Constraint> constraints, boolean createBoundaries, int maxFaceSliceSize,
			Map<LeafNode, LeafNode> boundaries,
			boolean structureChanged, boolean spanStrip, boolean spanHoles, @NonNull String indent) {
		DataSource source = routable.getSource();
		CacheRecord cacheRecord = null;
		if (routable.getParent() != null)
			cacheRecord = routable.getParent().getCacheRecord();
		boolean done = false;
		float scale = routable.getSpacing(false);
		// use a copy of originConstraints
		List<Constraint> strict = new ArrayList<>();
		if (!CollectionUtils.isEmpty((Collection) constraints))
			strict.addAll(constraints);
		Point32 top0 = new Point32(routable.getPoint(0, false));
		Point32 top1 = new Point32(routable.getPoint(1, false));
		Point32 bot0 = routable.size() > 2 ? new Point32(routable.getPoint(routable.size() - 2, false)) : null;
		Point32 bot1 = routable.size() > 2 ? new Point32(routable.getPoint(routable.size() - 1, false)) : null;
		// exclude the existing end segments
		RatioMeasure forbidden = new RatioMeasure(null, source);
		double maxGap = AppHelper.scaleFactor * routable.getSpacing(false);
		forbidden.set(top0, top1, maxGap);
		forbidden.rebuild();
		strict.add(new AppConfig.BoundaryConstraint(forbidden, AppConfig.BoundaryMode.EXCLUDE));
		if (bot0 != null && bot1 != null) {
			forbidden = new RatioMeasure(null, source);
			forbidden.set(bot0, bot1, maxGap);
			forbidden.rebuild();
			strict.add(new AppConfig.BoundaryConstraint(forbidden, AppConfig.BoundaryMode.EXCLUDE));
		}

		int[] indexCounts = new int[2];
		int shapesCount = 0;
		Path routableDir = context.root != null ? context.root.resolve(strings[7]) : null;
		int sideCount = 0;
		long totalLong = 0;
		while (!done) {
			// make sure this execution wasn't canceled
			if (context.isCancelled())
				return -1;
			// several shapes may fit into a routable
			boolean continuous = false; // was any side extended in this pass?
			for (int idx = 0; idx < 2; idx++) {
				if (context.isCancelled())
					return -1;
				// skip the sides that are not to be extended
				if ((idx == 0 && !spanStrip)
						|| (idx == 1 && !spanHoles))
					continue;
				// first or last segment
				int segmentIndex = idx == 0 ? 0 : routable.size() - 1;
				int nextIndex = idx == 0 ? 1 : routable.size() - 2;
				Point32 top = new Point32(routable.getPoint(segmentIndex, false));
				Point32 bot = new Point32(routable.getPoint(nextIndex, false));
				GeometryUtil.normalize(bot, top);
				Stopwatch sw = new Stopwatch();
				int dirIndex = indexCounts[idx] + 1;
				Path dir0 = null;
				if (routableDir != null)
					dir0 = routableDir.resolve(strings[16] + idx).resolve(strings[3] + dirIndex);
				
				// create a series on contiguous segments
				RatioMeasure closedSegment = ShapeBuilder.createPattern(top, bot, scale,
						source, cacheRecord, context, strict, createBoundaries,
						maxFaceSliceSize, boundaries, idx, dir0, indent);
				long millis = sw.elapsed();
				String time = Log.format(millis);
				context.details.log(strings[8], indent + strings[2] + idx + strings[18] + time, true);
				totalLong += millis;
				sideCount++;
				if (closedSegment != null) {
					context.details.log(strings[8], indent + strings[12]
							+ CollectionUtils.join(closedSegment.getValues(false), " ")
							+ strings[10] + idx + strings[4] + dirIndex,
							true);
					boolean faced = repairSegment(context, routable,
							closedSegment, idx, strict, createBoundaries, maxFaceSliceSize, structureChanged, dir0, indent);
					if (!faced) {
						context.details.log(strings[8], indent + strings[5], true);
						continue;
					}
					indexCounts[idx]++;
					shapesCount++;
					continuous |= true;
				} else
					context.details.log(strings[8], indent + strings[1], true);
			}
			if (!continuous) // no more work
				done = true;
		}

		String total = Log.format(totalLong);
		context.details.log(strings[8], indent + strings[15] + sideCount
				+ strings[11] + total, true);
		return shapesCount;
	}

	/**
	 * Divides one end of a measure along a pattern and extends the new end
	 * segment.
	 * 
	 * @param context the routing context
	 * @param divided the measure to be divided
	 * @param pattern the pattern to divide along
	 * @param idx 0 for the first segment, 1 for the last one
	 * @param hints constraints; an exclusion of the new end segment is added
	 * @param structureChanged whether the measure is flagged as structurally modified
	 * @param dir1 debug output folder, may be null
	 * @param indent prefix of log messages
	 * @return false if the division or the extension failed
	 */
	private static boolean repairSegment(@NonNull RouteContext context, @NonNull ScaledMeasure divided,
			RatioMeasure pattern, int idx, List<Constraint> hints, boolean boundaries, int maxFaceSliceSize,
			boolean structureChanged,
			Path dir1, @NonNull String indent) {
		// create a strip
		List strip = ScaledMeasure.divide(
				divided.getCoordinates(false), idx,
				new Point32(pattern.getPoint(0, false)),
				new Point32(pattern.getPoint(1, false)),
				divided.getSpacing(false),
				context != null ? context.details : null, strings[14], indent + '\t');
		if (strip == null)
			return false;
		RatioMeasure shape0 = new RatioMeasure(null, divided.getSource());
		int startIndex = idx == 0 ? 0 : strip.size() - 1;
		Coordinate startSegIndex = (Coordinate) strip.get((idx == 0 ? 1 : strip.size() - 2));
		Coordinate startIndex2 = (Coordinate) strip.get(startIndex);
		shape0.set(new Point32(startSegIndex), new Point32(startIndex2),
				divided.getSpacing(false));
		shape0.rebuild();

		Stopwatch sw = new Stopwatch();

		// extend the new end segment
		Path dir2 = dir1 != null ? dir1.resolve(strings[9]) : null;
		boolean patternSucceeded = ShapeBuilder.tryExtendShape(1, shape0, hints, context.getSlices(),
				context.sliceSettings, boundaries, maxFaceSliceSize, false, dir2, context, indent + '\t');
		if (!patternSucceeded)
			return false; // divided structure was not modified

		strip.set(startIndex, shape0.getPoint(1, false));
		if (context.details != null) {
			context.details.log(strings[8], indent + strings[13]
					+ CollectionUtils.join((Placeable) strip.get(startIndex), " "), true);
			String elapsed = Log.format(sw.elapsed());
			context.details.log(strings[8], indent + strings[17] + elapsed, true);
		}
		// update divided and rebuild a ScaledMeasure around it
		sw = new Stopwatch();
		divided.setCoordinates(strip, divided.getSpacing(false));
		divided.rebuild();
		if (structureChanged)
			divided.markChanged(ChangeType.STRUCTURE_MODIFIED,
					!structureChanged);

		int dividedIndex1 = idx == 0 ? 0 : divided.size() - 1;
		int dividedIndex2 = idx == 0 ? 1 : divided.size() - 2;
		// exclude the new end segment from further extension
		Point32 divided0 = new Point32(divided.getPoint(dividedIndex1, false));
		Point32 divided1 = new Point32(divided.getPoint(dividedIndex2, false));
		RatioMeasure forbidden2 = new RatioMeasure(null, divided.getSource());
		double maxGap = AppHelper.scaleFactor
				* divided.getSpacing(false);
		forbidden2.set(divided0, divided1, maxGap);
		forbidden2.rebuild();

		hints.add(new AppConfig.BoundaryConstraint(forbidden2, AppConfig.BoundaryMode.EXCLUDE));
		{
			// dispatch a progress message
			PropagMessage message = new PropagMessage(
					context.bus);
			message.setMode(Mode.DETECT);
			message.setStatus(Status.ONGOING);
			message.setPayload(divided);
			message.setRatio(divided.getRatio());
			message.setCount(divided.size() - 1);
			TaskScheduler.notifyListeners(new Event(message));
		}
		String timing = Log.format(sw.elapsed());
		context.details.log(strings[8], indent + strings[0] + (divided.size() - 1)
				+ strings[6] + timing, true);

		return true;
	}
}
