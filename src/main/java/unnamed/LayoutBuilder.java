/*
 * Fits an elongated body around a start point from sampled cloud points, then can extend both of
 * its ends and replace it with a routed two-point Meter. runJob reads a Job, sets up a
 * BuildContext and reports progress through DetectFieldEffect events. buildItem calls buildShape,
 * which calls buildFromRange. buildFromRange samples candidate directions through sampleEdges,
 * computeDirections and findSilhouette, and then picks the cut with the most samples through
 * pickBestCut and searchBestCut. applyCuts repeatedly calls trySlice, which gathers points in a
 * probe cylinder and uses findCutIndex's depth histograms to decide where each end stops. The
 * BuildContext k is carried through every stage, the public static flags are shared by all jobs,
 * and most stages check k.isAborted() between steps and return null to unwind.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import error.Coordinate;
import error.Direction;
import Config2.Size;
import geometry.Point2;
import geometry.Coord2;
import geometry.Attitude;
import error.Point3d;
import error.PointF;
import error.Vector3;

import patch.PatchItem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3f;

/**
 * Holds only static methods; each entry point takes its BuildContext or Context as an argument, so
 * separate calls share only the static fields below.
 */
public class LayoutBuilder {

  public static final boolean SKIP_CHECKS = false;

  public static final boolean USE_CACHE = true;

  public static final boolean TRACE_ENABLED = false;

  /**
   * Plain mutable static flag read by fitFirstCut at call time: when true, it tries five shifted
   * positions with ItemBuilder instead of sampling frame normals.
   */
  public static boolean IS_BUSY = false;
  /**
   * Plain static field shared by every job; buildShape passes its current value to buildFromRange
   * as the cancelled argument.
   */
  public static boolean IS_CANCELLED = false;


  static public final double MIN_OFFSET_RATIO = 0.08d;

  static public final double MAX_OFFSET_RATIO = 0.2d;

  static public final double MIN_DEPTH_RATIO = 0.08d;

  static public final double MAX_DEPTH_RATIO = 0.2d;

  /**
   * Filled once by the static initializer; log texts and file names in this class are looked up by
   * index, so the order of the decoded segments fixes what each index holds.
   */
  private static final String[] STRINGS;

  // Decodes the string table: length-prefixed segments, each XOR-masked per character.
  static {
    // Capacity 85 bounds the number of segments; every index used in this class lies between 0 and
    // 84.
    String[] decoded = new String[85];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // The first segment of each pass has a fixed length; each later length is read from the
    // character that follows the previous segment.
    int segmentLength = 7;
    int mask = 1;
    // Starts at -1 because the loop increments before reading, so the first segment begins at
    // index 0; on later rounds the increment steps over the length character.
    int position = -1;
    while (true) {
      position++;
      char[] chars = data.substring(position, position + segmentLength).toCharArray();
      int n = 0;
      do {
        int key;
        switch (n % 7) {
          case 0:
            key = 89;
            break;
          case 1:
            key = 36;
            break;
          case 2:
            key = 87;
            break;
          case 3:
            key = 124;
            break;
          case 4:
            key = 100;
            break;
          case 5:
            key = 34;
            break;
          default:
            key = 88;
            break;
        }
        // Each character's key combines the pass mask with one of seven values chosen by the
        // character's index modulo 7.
        chars[n] = (char) (chars[n] ^ (mask ^ key));
        n++;
      } while (n < chars.length);
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
      // Two passes run, the first with mask 1 and the second with mask 85 and a first segment
      // length of 15; the loop ends when the second pass runs out of data.
      if (mask == 85) {
        break;
      }
      data = "";
      dataLength = data.length();
      segmentLength = 15;
      mask = 85;
      position = -1;
    }
    STRINGS = decoded;
  }


  /**
   * Runs a whole detection job. It copies the inputs from the Job, configures a BuildContext,
   * sends an ONGOING or DONE_FAIL event, then builds, evaluates and names the item, and sends a
   * final event carrying length, level and payload. Returns the status text only when the options
   * ask for it, otherwise null; a failed build is reported through the event, not by an exception.
   */
  public static String runJob(Job ctx, int id, Map<LeafNode, LeafNode> map) {

    List<Loader> input = ctx.materials;

    Point3d startPoint = ctx.model != null ? new Point3d(ctx.model) : null;
    AppContext2 project = ctx.settings;
    boolean importToModel = ctx.enabled;
    int item = ctx.threads;
    Path pathName = ctx.outputPath;
    Object options = ctx.data;
    Project2 rfo = ctx.project;

    // Target settings come from the global ArrayCache, not from the Job. They go to the
    // BuildContext constructor and, when options exist, also to its constraint.
    boolean useTargets = ArrayCache.useTargets;
    double targetSpacing = ArrayCache.targetSpacing;
    double targetTolerance = ArrayCache.targetTolerance;

    BuildContext k = new BuildContext(ctx, useTargets, targetSpacing, targetTolerance);

    k.init(startPoint, project);
    k.setMaterials(input);
    k.outputDir = pathName;
    k.cache = null;
    k.enabled = true;

    String message = STRINGS[2] + id;
    // previous is cleared, so on this path buildShape always fits a new body rather than reusing
    // an earlier one.
    k.previous = null;
    k.cache = null;

    k.splitItems = false;
    k.groupItems = false;

    // The assertion fires only when assertions are enabled; otherwise the conditional below turns
    // a non-JobData value into null.
    assert options instanceof JobData : STRINGS[40];

    JobData opt = (options instanceof JobData) ? (JobData) options : null;

    if (opt != null) {
      k.splitItems = opt.splitItems;
      k.groupItems = opt.groupItems;

      // Grouping implies splitting: buildItem first extends both ends of the body and then builds
      // the Meter from the extended end points.
      if (k.groupItems) {
        k.splitItems = true;
      }

      if (useTargets) {
        k.constraint.apply(useTargets, targetSpacing, targetTolerance);
      }

      // The start limit is later passed to sampleEdges as the context in which the start filter
      // vector is expressed.
      if (opt.startFilter != null) {
        k.startFilter = opt.startFilter;
        k.startLimit = opt.startLimit;
      }

      // Left and right filters are taken only as a pair; if either is missing, both keep their
      // current values. buildFromRange logs each one that is set.
      if (opt.leftFilter != null && opt.rightFilter != null) {
        k.leftFilter = opt.leftFilter;
        k.rightFilter = opt.rightFilter;
        k.leftLimit = opt.leftLimit;
        k.rightLimit = opt.rightLimit;
      }

    }

    String tPrefix = "";

    DetectFieldEffect i1 = new DetectFieldEffect(ctx);
    i1.setMode(Mode.DETECT);
    // Cancellation is checked once, before building; a cancelled job sends DONE_FAIL and builds
    // nothing.
    if (ctx.isCancelled()) {
      i1.setStatus(Status.DONE_FAIL);
      tPrefix = STRINGS[60];
      TaskScheduler.notifyListeners(new Event(i1));
      return opt.returnResult ? tPrefix : null;
    } else {
      i1.setStatus(Status.ONGOING);
      TaskScheduler.notifyListeners(new Event(i1));
    }

    k.reporter.write(STRINGS[35], STRINGS[23], true);

    // layers stays null on this path and is passed unchanged to buildItem and to evaluate.
    List<Layer> layers = null;
    Stopwatch timer = new Stopwatch();

    // The job's addToModel becomes forceWithSilhouette and skipBigNotch is fixed to true. The
    // three option flags fill reapply, bendMeander and avoidPierces, and the tab prefix indents
    // the nested log lines.
    Element3 i2 = buildItem(k, layers, importToModel, item, rfo, map, opt.addToModel, true, opt.flagA, opt.flagB, opt.flagC, "\t");

    k.reporter.write(STRINGS[35], STRINGS[64] + Log.formatDuration(timer.elapsed()), true);

    DetectFieldEffect iEvent = new DetectFieldEffect(ctx);
    iEvent.setMode(Mode.DETECT);
    // Stages that fail on a missing start point, a context mismatch or no usable cut also send
    // their own DONE_FAIL event before returning null; this event closes the job.
    if (i2 == null) {
      iEvent.setStatus(Status.DONE_FAIL);
      tPrefix = STRINGS[82];
    } else {

      k.reporter.write(STRINGS[35], STRINGS[58], true);
      timer = new Stopwatch();

      // When evaluate returns a result, its text is stored as a property on the item and logged; a
      // null result leaves the item unchanged.
      ApplyResult result = i2.evaluate(k.loaders(), layers, importToModel, item);
      if (result != null) {
        String text = result.toString();
        i2.setProperty(STRINGS[61], text, false);
        k.reporter.write(STRINGS[35], STRINGS[25] + text, true);
      }

      k.reporter.write(STRINGS[35], STRINGS[46] + Log.formatDuration(timer.elapsed()), true);

      // A non-blank job name replaces the default title built from STRINGS[2] and the id.
      if (!CollectionUtils.isBlank(ctx.name)) {
        message = ctx.name;
      }

      // For a ResultsModel the title is rebuilt with MessageFormat, using the job name as the
      // pattern and the width, converted from metres to inches and rounded to one place, as
      // argument {0}.
      if (i2 instanceof ResultsModel) {
        float ad = ((ResultsModel) i2).width(false);
        Quantity len = new Quantity<>(Unit.METRE, ad);
        message = MessageFormat.format(ctx.name != null ? ctx.name : "", len.convert(Unit.INCH).round(1));
      }

      i2.setTitle(message, true);

      // Fires only when the item has a context with an event bus.
      if (i2.context() != null && i2.context().events() != null) {
        i2.context().events().fire(ChangeType.GROUP_MODIFIED, rfo, false);
      }

      if (opt.register) {
        App.instance().register(i2);
      }

      iEvent.setStatus(Status.DONE_SUCCESS);

      // A grouped Meter reports its own length, and its level is its point count minus one, so a
      // Meter with 3 points gives level 2. Any other item is cast to ResultsModel and gets level
      // 1.
      double thickness = i2 instanceof Meter ? ((Meter) i2).getLength() : ((ResultsModel) i2).getLength(false);
      int profileCount = (i2 instanceof Meter) ? ((Meter) i2).getCount() - 1 : 1;
      iEvent.setAmount(thickness);
      iEvent.setLevel(profileCount);
      iEvent.setPayload(i2);

      tPrefix = STRINGS[44];
    }
    TaskScheduler.notifyListeners(new Event(iEvent));
    Log.logger.debug(STRINGS[24] + tPrefix);

    return opt.returnResult ? tPrefix : null;
  }

  /**
   * Builds the body for one job and, depending on the context flags, inserts it, extends both ends
   * and replaces it with a two-point Meter routed by RouteBuilder. Returns the body when grouping
   * is off, the routed Meter when grouping is on, or null on failure, abort or a routing result of
   * -1.
   */
  public static Element3 buildItem(@NonNull BuildContext k,
                               List<Layer> layers,
                               boolean apply,
                               int exportFormat,
                               Project2 rfo,
                               Map<LeafNode, LeafNode> map,
                               boolean forceWithSilhouette,
                               boolean skipBigNotch,
                               boolean reapply,
                               boolean bendMeander,
                               boolean avoidPierces,
                               @NonNull String tag) {

    Stopwatch timer = new Stopwatch();

    AppContext2 project = null;

    // Without an explicit project, the one behind the application's current anchor is used; if
    // none is found, project stays null and every insertion below is skipped.
    Project2 activeRfo = rfo;
    if (activeRfo == null) {
      Anchor cell = App.currentAnchor();
      Entity frame = cell != null ? cell.entity() : null;
      activeRfo = (frame != null && frame.node() != null) ? frame.node().project() : null;
    }

    if (activeRfo != null) {
      project = activeRfo.context();
    }

    k.reporter.write(STRINGS[35], tag + STRINGS[8], true);

    // Thickness -1 makes searchBestCut try every default radius and makes pickBestCut take the
    // width from the winning cut. avoidBody and forShaping are both false, so buildShape returns
    // the fitted body right after setting its ends, without inserting it or cutting it.
    ResultsModel measure = buildShape(k, layers, apply, exportFormat, -1.0d, false, false, activeRfo, map, skipBigNotch, reapply, bendMeander, avoidPierces, tag + "\t");

    k.reporter.write(STRINGS[35], tag + STRINGS[76] + Log.formatDuration(timer.elapsed()), true);

    if (measure == null) {
      return null;
    }

    // An abort raised during the search discards the result even when a body was found.
    if (k.isAborted()) {
      return null;
    }

    // Insertion happens before the ends are extended, so applyCuts rebuilds the body that is
    // already in the model.
    if (forceWithSilhouette && project != null && project.controller() != null && project.events() != null) {
      project.controller().insert(measure, activeRfo, new PlacementFlags(reapply, bendMeander, avoidPierces), skipBigNotch, -1, null);
      project.events().fire(ChangeType.ITEM_ADDED, rfo, false, measure);
    }

    if (k.splitItems) {

      timer = new Stopwatch();

      Path debugPath = null;
      if (k.outputDir != null) {
        debugPath = k.outputDir.resolve(STRINGS[50]);
      }

      // Direction 0 extends past the first end point and direction 1 past the second; each gets
      // its own debug subfolder when an output directory is set.
      for (int h = 0; h < 2; h++) {
        Path p = null;
        if (debugPath != null) {
          p = debugPath.resolve(STRINGS[33] + h);
          p = p.resolve(STRINGS[54]);
        }

        // forceWithSilhouette fills reapply, so the body is refreshed after each step only when it
        // was inserted above.
        applyCuts(h, measure, layers, k.loaders(), k.constraint, apply, exportFormat, forceWithSilhouette, p, k, tag + "\t");
      }

      k.reporter.write(STRINGS[35], tag + STRINGS[39] + Log.formatDuration(timer.elapsed()), true);

      String logMessage = STRINGS[57]
              + CollectionUtils.join(measure.names(false), " ")
              + STRINGS[55] + CollectionUtils.formatNumber(measure.height(false)) + STRINGS[84] + CollectionUtils.formatNumber(measure.getLength(false));

      k.reporter.write(STRINGS[35], tag + logMessage, true);
    }

    // Without grouping, the body, extended or not, is the result.
    if (!k.groupItems) {
      return measure;
    }

    if (k.isAborted()) {
      return null;
    }

    k.reporter.write(STRINGS[35], tag + STRINGS[34], true);

    timer = new Stopwatch();


    // The Meter runs between the body's two end points and is given half the body's width.
    Meter sample = new Meter(null, measure.context());

    List<Point3d> bb2 = new ArrayList<>();
    bb2.add(measure.point(0, false));
    bb2.add(measure.point(1, false));
    sample.setPoints(bb2, 0.5F * measure.width(false));

    sample.finish();

    List<ResultsModel> mxs = new ArrayList<>();
    mxs.add(measure);

    // The body is recorded in the editor history under DELETE_ITEMS before the Meter is inserted.
    if (Editor.history() != null) {
      Editor.history().record(ActionKey.DELETE_ITEMS, mxs);
    }

    // Unlike the body insertion above, this one needs the caller's rfo, not the project found
    // through the anchor.
    if (project != null && rfo != null) {
      if (project.controller() != null && project.events() != null) {
        project.controller().insert(sample, rfo, new PlacementFlags(measure.isFlagA(), measure.isFlagB(), measure.isFlagC()), skipBigNotch, -1, null);
        project.events().fire(ChangeType.GROUP_MODIFIED, rfo, false);
      }
    }

    int plans = RouteBuilder.buildRoutes(k, sample, layers, apply, exportFormat, map, true, true, true, tag);
    // A routing result of -1 counts as failure: the Meter is recorded under DELETE_ITEMS and null
    // is returned.
    if (plans == -1) {
      List<Meter> fxs = new ArrayList<>();
      fxs.add(sample);
      if (Editor.history() != null) {
        Editor.history().record(ActionKey.DELETE_ITEMS, fxs);
      }
      sample = null;
    }


    // A kept Meter is marked open and flagged for shape recalculation before being returned.
    if (sample != null) {
      sample.setClosed(false);
      sample.markChanged(ChangeType.RECALCULATE_SHAPE, false);
    }

    return sample;
  }

  /**
   * Fits a body around the context's start point. If the context holds a previous body, that body
   * is moved onto the fit instead of a new one being kept. Optional points B and C clip the fit
   * along its axis, and when avoidBody is true both ends are then extended by applyCuts. Returns
   * the resulting body, or null on failure, context mismatch or abort.
   */
  public static ResultsModel buildShape(@NonNull BuildContext k,
                                   List<Layer> layers,
                                   boolean apply,
                                   int exportFormat,
                                   double thickness,
                                   boolean avoidBody,
                                   boolean forShaping,
                                   Project2 rfo,
                                   Map<LeafNode, LeafNode> map,
                                   boolean reapply,
                                   boolean bendMeander,
                                   boolean skipBigNotch,
                                   boolean avoidPierces,
                                   @NonNull String tag) {

    AppContext2 project = null;

    ResultsModel bodyMeasure = null;

    // k.previous is null on the runJob path, so reuse happens only for callers that set it.
    bodyMeasure = k.previous;
    // The project is taken first from the previous body and otherwise from the current anchor.
    if (rfo == null) {
      if (bodyMeasure != null && bodyMeasure.project() != null) {
        rfo = bodyMeasure.project();
      } else {
        Anchor cell = App.currentAnchor();
        if (cell != null) {
          Entity frame = cell.entity();
          rfo = (frame != null && frame.node() != null) ? frame.node().project() : null;
        }
      }
    }

    if (rfo != null) {
      project = rfo.context();
    }

    if (bodyMeasure != null) {
      // A previous body from another context cannot be reused; the mismatch is logged and sent as
      // DONE_FAIL.
      if (bodyMeasure.context() != project) {
        String message = tag + STRINGS[59];
        k.reporter.write(STRINGS[35], message, true);
        DetectFieldEffect.send(k.job, Mode.DETECT, Status.DONE_FAIL, null, message);
        return null;

      }
    }

    Point3d startPoint = k.pointA(project);
    String sp = startPoint != null ? CollectionUtils.join(startPoint, " ") : STRINGS[6];

    k.reporter.write(STRINGS[35], tag + STRINGS[17] + sp, true);

    Stopwatch timer = new Stopwatch();

    ResultsModel measureC = LayoutBuilder.buildFromRange(k, layers, apply, exportFormat, project, ArrayCache.sliceHeight, thickness, IS_CANCELLED, map, tag + "\t");

    k.reporter.write(STRINGS[35], tag + STRINGS[28] + Log.formatDuration(timer.elapsed()), true);

    if (measureC == null) {
      return null;
    }

    if (k.isAborted()) {
      return null;
    }


    Point3d pA = k.pointB(project);
    Point3d pB = k.pointC(project);

    // With both B and C present, each is projected onto the fitted axis: localZ gives its position
    // along the axis from end 0, and toWorldPoint(0, 0, z) puts that position back on the axis.
    // The ends move there.
    if (pA != null && pB != null) {

      if (!avoidBody) {

        Point3d a1 = measureC.point(0, false);
        Vector3 y = measureC.axis(false);

        ProjectionFrame np1 = new ProjectionFrame();
        np1.setOrigin(a1);
        np1.setAxis(y, false);

        double lA = np1.localZ(pA.x, pA.y, pA.z);
        double lB = np1.localZ(pB.x, pB.y, pB.z);

        double off = 0.5d * measureC.width(false);
        Point3d p0 = np1.toWorldPoint(0.0d, 0.0d, lA);
        Point3d p1 = np1.toWorldPoint(0.0d, 0.0d, lB);

        measureC.setEnds(p0, p1, off);

        measureC.rebuild();
        measureC.refresh();
      }
    }

    if (k.isAborted()) {
      return null;
    }

    // The previous body takes the fitted ends and half width and is rebuilt; with forShaping, it
    // is also flagged for shape recalculation and structure change.
    if (bodyMeasure != null) {
      Point3d p1 = measureC.point(0, false);
      Point3d p2 = measureC.point(1, false);
      double off = 0.5d * measureC.width(false);
      bodyMeasure.setEnds(p1, p2, off);

      bodyMeasure.rebuild();
      bodyMeasure.refresh();

      if (forShaping) {
        bodyMeasure.markChanged(ChangeType.RECALCULATE_SHAPE, false);
        bodyMeasure.markChanged(ChangeType.STRUCTURE_MODIFIED, false);
      }
    } else {
      // Flags are built from bendMeander, skipBigNotch and avoidPierces, while reapply is passed
      // to insert. Insertion needs forShaping and a project with a controller and an event bus.
      PlacementFlags isA = new PlacementFlags(bendMeander, skipBigNotch, avoidPierces);
      measureC.setFlags(isA);
      if (forShaping) {
        if (project != null && project.controller() != null && project.events() != null) {
          project.controller().insert(measureC, rfo, isA, reapply, -1, null);
          project.events().fire(ChangeType.ITEM_ADDED, rfo, false, measureC);
        }
      }
    }

    ResultsModel finalPlan = (bodyMeasure != null) ? bodyMeasure : measureC;

    // With avoidBody false the method ends here; otherwise both ends are extended below.
    if (!avoidBody) {
      return finalPlan;
    }

    timer = new Stopwatch();


    Path pn = null;
    if (k.outputDir != null) {
      pn = k.outputDir.resolve(STRINGS[80]);
    }

    for (int i = 0; i < 2; i++) {
      if (k.isAborted()) {
        return null;
      }

      Path p = null;
      if (pn != null) {
        p = pn.resolve(STRINGS[81] + i);
        p = p.resolve(STRINGS[0]);
      }

      // forShaping fills reapply, so the body is refreshed after each slice only when it is meant
      // for shaping.
      LayoutBuilder.applyCuts(i, finalPlan, layers, k.loaders(), k.constraint, apply, exportFormat, forShaping, p, k, tag + "\t");
    }

    k.reporter.write(STRINGS[35], tag + STRINGS[15] + Log.formatDuration(timer.elapsed()), true);

    return finalPlan;
  }

  /**
   * Wraps one direction in a list for sampleNormalsFrom.
   */
  private static List<ProjectionFrame> sampleNormals(@NonNull Attitude normal, Point3d origin,
                                                     double angle, double alpha,
                                                     int normalCount,
                                                     boolean bodyDirections, boolean noCorners) {

    List<Attitude> directions = new ArrayList<>();
    directions.add(normal);

    return sampleNormalsFrom(directions, origin, angle, alpha, normalCount, bodyDirections, noCorners);
  }

  /**
   * Turns base directions into projection frames. It takes the non-null base directions,
   * optionally the six axis directions, and optionally a ring of normalCount directions around
   * each base, or around no base when the list is empty. Each frame's origin is the start point
   * moved along its axis by the value passed as angle.
   */
  private static List<ProjectionFrame> sampleNormalsFrom(@Nullable List<Attitude> directions,
                                                         Point3d startPoint,
                                                         double angle,
                                                         double alpha,
                                                         int normalCount,
                                                         boolean bodyDirections,
                                                         boolean noCorners) {

    // Only the number of non-null entries is used, to decide whether the base directions are
    // copied at all.
    int preferred = 0;
    for (Attitude xmv : directions) {
      if (xmv != null) {
        preferred++;
      }
    }

    List<Attitude> directionsCopy = new ArrayList<>();

    if (preferred > 0) {
      for (Attitude xmv : directions) {
        if (xmv == null) {
          continue;
        }
        // NormalUtil.add gets false for base and axis directions and true for ring directions.
        // Entries keep the order base, axis, ring, and the frames follow that order.
        NormalUtil.add(xmv, directionsCopy, false);
      }
    }

    if (bodyDirections) {
      NormalUtil.add(new Attitude(0.0F, 0.0F, 1.0F), directionsCopy, false);
      NormalUtil.add(new Attitude(0.0F, 0.0F, -1.0F), directionsCopy, false);
      NormalUtil.add(new Attitude(-1.0F, 0.0F, 0.0F), directionsCopy, false);
      NormalUtil.add(new Attitude(1.0F, 0.0F, 0.0F), directionsCopy, false);
      NormalUtil.add(new Attitude(0.0F, -1.0F, 0.0F), directionsCopy, false);
      NormalUtil.add(new Attitude(0.0F, 1.0F, 0.0F), directionsCopy, false);
    }

    if (noCorners) {
      if (CollectionUtils.isEmpty(directions)) {
        Attitude[] nz = NormalUtil.ring(normalCount, null, alpha, true);
        for (Attitude v3 : nz) {
          NormalUtil.add(v3, directionsCopy, true);
        }
      } else {
        for (Attitude baseNormal : directions) {
          if (baseNormal == null) {
            continue;
          }
          Attitude[] nz = NormalUtil.ring(normalCount, baseNormal, alpha, true);
          for (Attitude v3 : nz) {
            NormalUtil.add(v3, directionsCopy, true);
          }
        }
      }
    }

    List<ProjectionFrame> result = new ArrayList<>();

    for (Attitude dv : directionsCopy) {
      ProjectionFrame np1 = new ProjectionFrame();
      np1.setAxis(dv, true);
      // The value passed as angle is used as a distance: fitFirstCut passes 1.5 times the
      // thickness, while sampleEdges passes 0, so its frames sit at the start point.
      Point3d originR = Angles.offset(startPoint, np1.axis(), angle);
      np1.setOrigin(originR);
      result.add(np1);
    }

    return result;

  }

  /**
   * Extends one end of a body step by step. Each trySlice call looks for the next cut beyond the
   * current end. Its hit positions are added to an outline through which a new frame is fitted,
   * and the end moves along the frame normal by the running total of steps. Stops on stop request,
   * when no slice is found, or when a slice reports a cut short of its last position; returns
   * whether the total moved is non-zero.
   */
  public static boolean applyCuts(int dir,
                                  @NonNull ResultsModel measureA,
                                  List<Layer> layers,
                                  List<Loader> supports,
                                  RadiusRange targets,
                                  boolean apply,
                                  int exportFormat,
                                  boolean reapply,
                                  Path pathName,
                                  Context k,
                                  @NonNull String tag) {
    AppContext2 project = measureA.context();

    double sh = measureA.height(false);

    // The probe length for every slice comes from the body height through Metrics.spacing.
    double range = Metrics.spacing(sh);

    Point3d p1 = measureA.point(0, false);
    Point3d p2 = measureA.point(1, false);
    Vector3 y = measureA.axis(false);

    // a0 stays fixed for the whole loop; each new end is a0 offset by the running total s6, not
    // the previous end offset by one step.
    Point3d a0 = (dir == 0) ? p1 : p2;

    Vector3 verticalAxis;


    // The sweep axis points outward: against the body axis from the first end, along it from the
    // second.
    verticalAxis = (dir == 0) ? new Vector3(-y.x, -y.y, -y.z) : new Vector3(y);

    ProjectionFrame np = new ProjectionFrame();
    np.setOrigin(a0);
    np.setAxis(verticalAxis, true);

    // s6 is the distance moved so far, s7 turns to 1 to stop, and h counts slices and labels their
    // debug output.
    double s6 = 0.0d;
    int s7 = 0;

    int h = 0;

    if (k != null) {
      String message = tag + STRINGS[77] + dir;

      if (k.reporter != null)
        k.reporter.write(STRINGS[35], message, true);
    }


    // The outline starts with both original end points, so FrameFitter always gets at least these
    // two even when a slice yields no hits.
    List<Point3d> updatedOutline = new ArrayList<>();
    updatedOutline.add(p1);
    updatedOutline.add(p2);

    Stopwatch timer = new Stopwatch();

    // Keeps slicing while the last cut lands at the end of the slice window.
    while (s7 == 0) {

      if (Context.isStopped(k)) {
        return false;
      }

      Sweep rm = trySlice(np, sh, project,
              s6, range, h,
              layers, supports,
              apply, exportFormat, pathName,
              k != null ? k.reporter : null, tag);

      if (rm != null) {

        AxisFrame np2 = null;

        for (Hit lx : rm.hits) {

          Point3d nx = lx.position();

          updatedOutline.add(nx);
        }

        np2 = FrameFitter.fit(updatedOutline);

        // Slicing continues only when index equals count minus one: index 4 with count 5 keeps
        // going, while index 2 with count 5 stops after this step.
        int c_Max1 = rm.index();
        int c_Max2 = rm.count();


        s7 = (c_Max1 != c_Max2 - 1) ? 1 : 0;

        // The next slice starts from the slice's own frame unless a fitted frame with hits is
        // available.
        np = new ProjectionFrame(rm.frame());


        // The fitted frame is shifted along its normal by the depth of a0 in that frame, so its
        // origin lies at the original end's depth.
        if (np2 != null && rm.hits != null && rm.hits.size() > 0) {
          ProjectionFrame np3 = new ProjectionFrame(np2);
          final double dl = np3.depthOf(a0);

          Point3d a3 = Angles.offset(np3.origin(), np3.normal(), dl);
          np3.setOrigin(a3);

          np = np3;
        }

        s6 += rm.step();

        // The end is always placed from a0 along the current normal by the whole total, so a
        // change of normal also swings the distance covered by earlier steps.
        measureA.setEnd(dir, Angles.offset(a0, np.normal(), s6));

        measureA.rebuild();

        // Refreshing and reopening the body after each step happens only when reapply is set.
        if (reapply) {
          measureA.refresh();
          measureA.markChanged(ChangeType.RECALCULATE_SHAPE, false);
          measureA.setClosed(false);
        }

        h++;

      } else {
        s7 = 1;
      }

    }
    long slicerElapsed = timer.elapsed();


    String message = tag + STRINGS[5] + dir + STRINGS[48] + CollectionUtils.formatDecimal(s6, 2) + STRINGS[36] + Log.formatDuration(slicerElapsed);
    if (s6 != 0) {
      // Time per unit of distance, computed in float; it is skipped when s6 is zero to avoid
      // dividing by zero.
      String speed = Log.formatDuration((long) ((float) slicerElapsed / (float) s6));
      message = message + STRINGS[41] + speed + STRINGS[37];
    }
    if (k != null) {
      if (k.reporter != null)
        k.reporter.write(STRINGS[35], message, true);
    }

    return s6 != 0;
  }

  /**
   * Performs one slice. It collects points in a probe cylinder of length c_Min that starts s6
   * beyond the frame origin, finds the cut index along it with findCutIndex, then probes depth
   * bands up to the cut and keeps at most one hit per band. Returns a Sweep with the frame,
   * offset, cut depth, pitch, fallback index, cut index and hits, or null when no points are found
   * or the cut is 0.
   */
  private static Sweep trySlice(@NonNull ProjectionFrame nc,
                                      double sh,
                                      AppContext2 project, double s6,
                                      double c_Min, int s8,
                                      List<Layer> layers,
                                      List<Loader> supports,
                                      boolean apply,
                                      int exportFormat,
                                      Path pathName,
                                      Details details, @NonNull String tag) {

    final double pw = Metrics.step(sh);

    ProjectionFrame np = new ProjectionFrame(nc);

    double l = Metrics.span(sh);

    // The window size is the span divided by the pitch, raised to ArrayCache.minSliceCount when
    // smaller.
    int s9 = (int) (l / pw);
    if (s9 < ArrayCache.minSliceCount) {
      s9 = ArrayCache.minSliceCount;
    }


    // Bin count of the probe length, used as the fallback: c_Min 2.0 with pw 0.125 gives 16, so a
    // cut of -1 becomes 15.
    int previousIndex = (int) (c_Min / pw);

    np.origin();

    List<NodeDepth> nx = collectPoints(np, project, sh, s6, c_Min, layers, supports, apply, exportFormat, pw, 1);
    if (CollectionUtils.isEmpty(nx)) {
      return null;
    }


    ProjectionFrame np1 = new ProjectionFrame(np);
    // np1 starts at the current end, s6 along the normal, so depths below are measured from there.
    Point3d a1 = Angles.offset(np.origin(), np.normal(), s6);
    np1.setOrigin(a1);


    int c = findCutIndex(np1, sh, s8, nx, c_Min, pw, pw, s9, ArrayCache.cutThresholdRatio, pathName, details, tag + "\t");

    // findCutIndex clamps its cuts at 0, so any cut found at or before the first bin leaves
    // nothing to extend.
    if (c == 0) {
      return null;
    }

    if (c == -1) {
      c = previousIndex - 1;
    }


    double c_Mid = (c * pw);

    double h4 = Metrics.inner(sh);

    double notchWidth = Metrics.outer(sh);
    // Example: c_Min 2.0 and notchWidth 0.25 give dx 0.25. A cut of 12 at pw 0.125 gives c_Mid
    // 1.5, so f = (1.5 - 0.25) / 0.25 = 5 bands starting at depths 0, 0.25, 0.5, 0.75 and 1.0.
    // When c_Mid does not exceed notchWidth, no band runs and the Sweep has no hits.
    double dx = (c_Min - notchWidth - notchWidth) / 6;

    int f = (int) ((c_Mid - notchWidth) / dx);

    List<Hit> ix = new ArrayList<>();
    for (int i = 0; i < f; i++) {

      double d = (dx * i);

      List<Sample2> pps = new ArrayList<>();
      List<Integer> candidateIndices = new ArrayList<>();

      for (int j = 0; j < nx.size(); j++) {
        Point3d p1 = nx.get(j).point();
        double d1 = np1.depthOf(p1);
        // Bounds are strict, so points exactly on a band edge are left out.
        if (!(d1 > d && d1 < d + notchWidth)) {
          continue;
        }
        double x1 = np1.localX(p1);
        double y1 = np1.localY(p1);

        pps.add(new Sample2(x1, y1));

        candidateIndices.add(j);

      }

      ProjectionFrame np5 = new ProjectionFrame(np1);

      Point3d a5 = Angles.offset(np1.origin(), np1.normal(), d);

      np5.setOrigin(a5);

      // The probe gets the band's local 2D points, their indices into nx and the inner size in
      // both directions; the label combines slice and band numbers.
      Probe lj = Probe.create(np5, h4, h4,
              pps, candidateIndices,
              ArrayCache.traceTolerance,
              sh, pathName, STRINGS[16] + s8 + STRINGS[42] + i, false, null,
              Metrics.step(sh), Metrics.pad(sh), Metrics.margin(sh), ArrayCache.traceMode);
      // A band with no probe or no hit adds nothing, so ix can hold fewer than f entries.
      Hit cx = (lj != null) ? lj.hitAt(0.0d, 0.0d) : null;

      if (cx != null) {
        ix.add(cx);
      }
    }

    return new Sweep(np, s6, c_Mid, pw, previousIndex, c, ix);
  }

  /**
   * Creates a Candidate for a frame and its points, configured with the given widths and start
   * feature, with pitch derived from iw. When a path is given, its directories are created and two
   * output files and two previews are registered under it. Returns null when there are no points.
   */
  public static Candidate buildResult(ProjectionFrame nc, double shw, double sh,
                                      List<NodeDepth> nx,
                                      String matrixKey,
                                      double iw, double ow, double th,
                                      Coordinate start,
                                      boolean apply,
                                      Path pathName,
                                      double dx, double dh) {

    if (CollectionUtils.isEmpty(nx)) {
      return null;
    }

    double pitch = Metrics.step(iw);

    Candidate lu = new Candidate(nc, matrixKey, shw, sh, pitch, dx, nx);
    lu.setClosed(apply);
    lu.configure(iw, ow, th, pathName, dh, start);
    lu.setFeature(start);

    if (pathName != null) {
      AppPaths.createDirectories(pathName);
      lu.addFile(pathName.resolve(STRINGS[29]).toString(), 0);
      lu.addFile(pathName.resolve(STRINGS[56]).toString(), 1);
      lu.addPreview(pathName.resolve(STRINGS[10]).toString(), 0);
      lu.addPreview(pathName.resolve(STRINGS[70]).toString(), 1);
    }

    return lu;
  }

  /**
   * Creates and finishes a body between two points with the given thickness, without inserting it
   * anywhere.
   */
  public static ResultsModel createBody(Point3d pA, Point3d pB,
                                AppContext2 project,
                                double thickness) {
    ResultsModel measureA = new ResultsModel(null, project);
    measureA.setEnds(pA, pB, thickness);
    measureA.finish();

    return measureA;
  }

  /**
   * Finds a first body near pA along the line from pA to pB. With IS_BUSY it tries ItemBuilder at
   * shifted positions; otherwise it samples frames around a point one thickness from pA and keeps
   * the best cut from pickBestCut. Returns null when nothing is found.
   */
  public static ResultsModel fitFirstCut(Point3d pA, Point3d pB,
                                 double thickness,
                                 AppContext2 project,
                                 Project2 rfo,
                                 @NonNull BuildContext k,
                                 List<Layer> layers,
                                 boolean apply,
                                 int exportFormat,
                                 Map<LeafNode, LeafNode> map,
                                 int depth, Path path,
                                 @NonNull String tag) {

    // Built from the same two points as the axis below, in the reverse order.
    Vector3 initialDirection = Angles.direction(pB, pA);

    ProjectionFrame np = new ProjectionFrame();
    Vector3 y = Angles.direction(pA, pB);
    np.setAxis(y, false);
    np.setOrigin(pA);

    String message = "";

    k.reporter.write(STRINGS[35], tag + STRINGS[69] + depth + STRINGS[13] + CollectionUtils.join(pA, " "), true);

    ResultsModel rm = null;

    // Five trial positions, spaced 2 apart, run from -5 to 3 thickness units along
    // initialDirection: -5, -3, -1, 1 and 3; the first non-null build is returned.
    if (IS_BUSY) {
      double sx = 5.0d;
      double span = 2.0d * sx;
      int sx3 = 5;
      double sxr = span / sx3;
      for (int i = 0; i < sx3; i++) {
        double length1 = (-sx + i * sxr) * thickness;
        Point3d a1 = Angles.offset(pA, initialDirection, length1);
        Vector3 na1 = initialDirection;
        // 0.7853981633974483 is π/4 radians.
        rm = ItemBuilder.build(a1, na1, 0.7853981633974483, thickness, k.loaders(), layers, project, rfo, apply, exportFormat, path, message, k.constraint, k.reporter, tag);
        if (rm != null) {
          return rm;
        }

      }
      // Reached only when all five builds fail, so rm is null.
      return rm;
    }

    Point3d a1 = Angles.offset(pA, initialDirection, 1.0d * thickness);

    Attitude f1 = new Attitude(initialDirection);
    f1.normalize();

    // Frames sit 1.5 thicknesses from a1, use alpha π/2 and one ring direction per base, and
    // include the six axis directions.
    List<ProjectionFrame> listf = sampleNormals(f1, a1, 1.5d * thickness, 1.5707963267948966, 1, true, true);

    List<ProjectionFrame> nds = new ArrayList<>();

    for (ProjectionFrame lc : listf) {
      Direction vc = lc.axis();
      double dot = Angles.dot(vc, f1);
      // Frames whose axis points back against f1 by more than the tolerance are dropped: with
      // tolerance 0.1, a dot of -0.05 is kept and -0.2 dropped.
      if (dot < -ArrayCache.directionTolerance) {
        continue;
      }

      nds.add(lc);
    }

    rm = pickBestCut(nds, project, k, layers, apply, exportFormat, thickness, pA, false, false, message, path, map, k.reporter, "\t" + tag);

    return rm;
  }

  /**
   * Tries each frame in turn: it gathers points in a slab around the frame centre, runs
   * searchBestCut and keeps the candidate with the most samples. It stops early once a candidate
   * reaches ArrayCache.minNotchCount samples. Returns a body built from the winner's end points,
   * or null on abort or when no candidate reaches that count.
   */
  private static ResultsModel pickBestCut(List<ProjectionFrame> nds,
                                  AppContext2 project, @NonNull BuildContext k,
                                  List<Layer> layers,
                                  boolean apply, int exportFormat,
                                  double thickness, @NonNull Point3d a1,
                                  boolean alignFramesToInitialDirection,
                                  boolean alignFramesToNormal, String matrixKey,
                                  Path path, Map<LeafNode, LeafNode> map,
                                  Details details, @NonNull String tag) {

    List<Loader> supports = k.loaders();
    int s5 = ArrayCache.minNotchCount;
    final double pw = Metrics.step(thickness);

    double alpha = Metrics.thickness(thickness, alignFramesToInitialDirection);
    double h4 = Metrics.inner(thickness);

    // Debug output for this search goes under a subfolder named from matrixKey.
    Path pr = (path != null) ? path.resolve(matrixKey + STRINGS[62]) : null;
    if (pr != null) {
      AppPaths.createDirectories(pr);
    }
    AppPaths.prepare(pr, false);

    Candidate lg = null;

    int f = -1;
    for (ProjectionFrame np : nds) {
      if (k.isAborted()) {
        return null;
      }


      f++;

      Direction va;
      // Without normal alignment, the axis is flipped when needed so that it has a non-negative
      // dot with the direction from a1 to the frame centre.
      if (alignFramesToNormal) {
        va = np.axis();
      } else {
        Vector3 vt = Angles.direction(a1, np.center());
        double dot = Angles.dot(vt, np.axis());
        va = new Direction(np.axis());
        if (dot < 0.0d) {
          va.negate();
        }
      }

      String vw = CollectionUtils.join(np.axis(), "");
      String fd = STRINGS[65] + f + "" + vw;

      Path paf = pr != null ? pr.resolve(fd) : null;

      ProjectionFrame np2 = new ProjectionFrame();
      np2.setAxis(va, true);
      np2.setOrigin(np.center());


      // The slab has half the inner size in both cross directions and half of alpha in depth.
      Profile oy = Profile.create(np2, project, h4 / 2.0d, h4 / 2.0d, alpha / 2.0d);

      List<PatchItem> bnds = new ArrayList<>();
      bnds.add(new PatchItem(oy));

      List<NodeDepth> nx = CloudQuery.collect(bnds, supports, layers, project, apply, exportFormat, null, 0, DefaultItem::new, map, pw, 1);

      if (k.isAborted()) {
        return null;
      }

      if (paf != null) {
        CollectionUtils.writeLabel(paf, fd, true);
      }
      // a1 is passed as the start only when aligning to the initial direction; alignFramesToNormal
      // fills searchBestCut's apply parameter.
      Candidate lu = searchBestCut(np2, nx, thickness, alignFramesToInitialDirection ? a1 : null, alignFramesToNormal, paf, fd);
      if (lu == null) {
        continue;
      }

      Pair<geometry.Point3[], Double> a = lu.pair();
      List<?> ix = lu.samples();

      if (a == null || ix == null) {
        continue;
      }

      geometry.Point3 d1 = a.getKey()[0];
      geometry.Point3 a12 = a.getKey()[1];

      Angles.direction(d1, a12);

      // Strict comparison keeps the earliest frame on ties.
      if (lg == null || ix.size() > lg.samples().size()) {
        lg = lu;
      }

      if (lg.samples().size() >= s5) {
        break;
      }

    }

    if (lg == null || lg.pair() == null) {
      return null;
    }


    // Reached when the loop ran out of frames before any candidate reached the minimum.
    if (lg.samples().size() < s5) {
      return null;
    }

    String message = tag + STRINGS[27] + lg.samples().size() + STRINGS[19];

    if (details != null) {
      details.write(STRINGS[35], message, true);
    }


    // A positive thickness is kept; otherwise the width stored in the winning pair is used, as on
    // the runJob path where thickness is -1.
    return createBody(((Point3d[]) lg.pair().getKey())[0], ((Point3d[]) lg.pair().getKey())[1], project,
            thickness > 0.0d ? thickness : ((Double) lg.pair().getValue()).doubleValue());
  }

  /**
   * Fits a plane through points traced around the start point, flattens the points close to that
   * plane onto a grid of the given cell size, and keeps the points of the groups around the centre
   * cell as a polyline. Returns the frame and polyline, or null when tracing, fitting or grouping
   * yields nothing; with a path it also writes a debug image.
   */
  private static Pair<ProjectionFrame, Polyline> findSilhouette(@NonNull Point3d startPoint, AppContext2 project,
                                                              List<NodeDepth> nxe, double size, Path path) {

    // Points within 2% of the cell size from the plane are kept: a size of 0.5 gives a tolerance
    // of 0.01.
    double tolerance = 0.02d * size;
    int samples = ArrayCache.planeSampleCount;

    // Traces three times the plane sample count; CircleFit then fits using the plane sample count.
    List neighbours = Sampler.traceRing(startPoint, project, 100, size, nxe, 3 * samples);
    if (neighbours == null) {
      Log.logger.error(STRINGS[63]);
      return null;
    }

    CircleFit fit = CircleFit.fit(neighbours, samples, true);
    if (fit == null || fit.center == null) {
      Log.logger.debug(STRINGS[20]);
      return null;
    }

    ProjectionFrame np = new ProjectionFrame();
    np.setOrigin(startPoint);
    // The fit's centre vector serves as the frame axis, and the origin is the start point.
    np.setAxis(fit.center, false);

    double halfWidth = 0.0d;
    double halfHeight = 0.0d;

    // Flattens the points lying close to the fitted plane.
    List<Point2> planePoints = new ArrayList<>();
    for (NodeDepth node : nxe) {
      if (Math.abs(np.localZ(node.x(), node.y(), node.z())) > tolerance) {
        continue;
      }
      double px = np.planeX(node.x(), node.y(), node.z());
      double py = np.planeY(node.x(), node.y(), node.z());
      planePoints.add(new Point2(px, py));
      if (Math.abs(px) > halfWidth) {
        halfWidth = Math.abs(px);
      }
      if (Math.abs(py) > halfHeight) {
        halfHeight = Math.abs(py);
      }
    }

    double width = 2.0d * halfWidth;
    double height = 2.0d * halfHeight;

    // The grid extends two cells beyond the extents, and three extra columns and rows are added:
    // halfWidth 0.5 with size 0.25 gives origin x -1.0 and 4 + 3 = 7 columns.
    PointF gridOrigin = new PointF(-(float) halfWidth - 2.0F * (float) size, -(float) halfHeight - 2.0F * (float) size);
    int columns = (int) Math.ceil(width / size) + 3;
    int rows = (int) Math.ceil(height / size) + 3;

    LayoutGrid grid = new LayoutGrid(gridOrigin, columns, rows, size, false);
    grid.addPoints(planePoints, 1, null, false, true);
    grid.build();

    // Plane coordinate (0, 0) is the start point, so the search begins from the cell holding it
    // and takes group ids within one cell.
    Size center = grid.cellOf(0.0d, 0.0d);
    int reach = 1;
    List<Integer> regionIds = grid.neighbors(center.x, center.y, reach, reach);
    if (CollectionUtils.isEmpty(regionIds)) {
      Log.logger.debug(STRINGS[47]);
      return null;
    }

    List<Point2> selected = new ArrayList<>();
    for (Integer regionId : regionIds) {
      List<GridNode> regions = grid.getGroups().get(regionId);
      if (CollectionUtils.isEmpty(regions)) {
        continue;
      }
      for (GridNode region : regions) {
        List<Integer> indices = region.getPoints();
        if (CollectionUtils.isEmpty(indices)) {
          continue;
        }
        for (Integer index : indices) {
          selected.add(planePoints.get(index));
        }
      }
    }

    if (CollectionUtils.isEmpty(selected)) {
      Log.logger.debug(STRINGS[22]);
      return null;
    }

    Polyline outline = new Polyline(selected);

    // The debug image draws the outline's start to end in green and its limits in red over the
    // rendered groups.
    if (path != null) {
      int imageWidth = grid.width();
      int imageHeight = grid.height();
      BufferedImage image = grid.render(grid.getGroups(), imageWidth, imageHeight, 50);
      BufferedImage scaled = new BufferedImage(imageWidth, imageHeight, image.getType());
      Graphics2D g = scaled.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      g.drawImage(image, 0, 0, imageWidth, imageHeight, null);

      Point2 primaryStart = outline.start();
      Point2 primaryEnd = outline.end();
      Size c1 = grid.cellOf(primaryStart.x, primaryStart.y);
      Size c2 = grid.cellOf(primaryEnd.x, primaryEnd.y);
      // Image rows count downward, so grid row y is drawn at imageHeight - 1 - y.
      Point2 q1 = new Point2(c1.x, imageHeight - 1 - c1.y);
      Point2 q2 = new Point2(c2.x, imageHeight - 1 - c2.y);

      Point2 secondaryStart = outline.startLimit();
      Point2 secondaryEnd = outline.endLimit();
      Size c3 = grid.cellOf(secondaryStart.x, secondaryStart.y);
      Size c4 = grid.cellOf(secondaryEnd.x, secondaryEnd.y);
      Point2 q3 = new Point2(c3.x, imageHeight - 1 - c3.y);
      Point2 q4 = new Point2(c4.x, imageHeight - 1 - c4.y);

      IconLoader2.drawLine(g, q1, q2, Color.GREEN, null, null);
      IconLoader2.drawLine(g, q3, q4, Color.RED, null, null);
      g.dispose();

      // The cell size is scaled by 1000 and goes into the file name.
      String sizeText = String.format(STRINGS[53], size * 1000.0d);
      String extension = ImageFormat.JPG.extension();
      ImageUtil.write(scaled, path.resolve(STRINGS[79] + sizeText + extension), ImageFormat.JPG);
    }

    return new Pair<>(np, outline);
  }

  /**
   * Collects cloud points inside a probe cylinder along the frame normal, from offset to offset
   * plus length, with radius sh times ArrayCache.radiusScale. No node map is passed to the query.
   */
  private static List<NodeDepth> collectPoints(ProjectionFrame np, AppContext2 project, double sh, double offset,
                                               double length, List<Layer> layers, List<Loader> supports,
                                               boolean apply, int exportFormat, double pitch, int mode) {

    double radius = sh * ArrayCache.radiusScale;
    Point3d start = Angles.offset(np.origin(), np.normal(), offset);
    Point3d end = Angles.offset(start, np.normal(), length);

    ResultsModel probe = new ResultsModel(null, project);
    probe.setEnds(start, end, radius);
    probe.finish();

    List<PatchItem> bounds = new ArrayList<>();
    bounds.add(new PatchItem(probe));

    return CloudQuery.collect(bounds, supports, layers, project, apply, exportFormat, null, 0, DefaultItem::new, null, pitch, mode);
  }

  /**
   * Bins points by depth into two histograms, one for points well inside radius sh and one for
   * points near its surface, then slides a window of window bins to find where the shape stops.
   * Returns a clamped bin index at the first crowded window, or at the first sparse window once
   * enough sparse windows are seen or the scan reaches its end, and -1 when neither happens.
   */
  private static int findCutIndex(@NonNull ProjectionFrame nc, double sh, int slice,
                                  @NonNull List<NodeDepth> nx, double length, double pw, double pitch,
                                  int window, double threshold, Path pathName, Details details,
                                  @NonNull String tag) {

    Stopwatch timer = new Stopwatch();

    double band = threshold * sh;
    // Bin count is length over pw; with bins no greater than window the scan does not run and -1
    // is returned.
    int bins = (int) (length / pw);

    Histogram inside = new Histogram(bins, pw, 0.0d);
    Histogram near = new Histogram(bins, pw, 0.0d);

    // Bins points by depth: those well inside the radius, and those close to its surface.
    for (NodeDepth node : nx) {
      Point3d p = node.point();
      double x = nc.localX(p);
      double y = nc.localY(p);
      double depth = nc.depthOf(p);
      // Radial distance from the axis minus sh: with sh 1 and threshold 0.1, a point at radius
      // 0.85 counts as inside, one at 1.05 as near, and one at 1.2 in neither.
      double distance = Math.sqrt(x * x + y * y) - sh;
      if (distance < -band) {
        inside.add(depth);
        continue;
      }
      if (distance < band) {
        near.add(depth);
      }
    }

    if (details != null) {
      details.write(STRINGS[72], tag + STRINGS[14] + slice + STRINGS[75] + Log.formatDuration(timer.elapsed()), true);
    }

    int cut = -1;
    double minCount = window * Metrics.outerFor(sh, pw);
    double maxCount = Metrics.innerFor(sh, pw);

    if (details != null) {
      details.write(STRINGS[35], STRINGS[43] + sh + STRINGS[71] + pw, true);
      details.write(STRINGS[35], STRINGS[21] + minCount + STRINGS[66] + maxCount, true);
      details.write(STRINGS[35], STRINGS[49] + window, true);
    }

    // emptyRun is never reset, so it counts sparse windows since the start, not consecutive ones.
    int emptyRun = 0;
    int firstEmpty = -1;
    int last = bins - window;

    Stopwatch scanTimer = new Stopwatch();

    for (int start = 0; start < last; start++) {
      int nearCount = 0;
      int insideCount = 0;
      int lastInside = -1;

      for (int w = 0; w < window; w++) {
        if (start + w < near.size()) {
          nearCount += near.countAt(start + w);
        }
        if (start + w < inside.size()) {
          int count = inside.countAt(start + w);
          insideCount += count;
          if (count > 0) {
            lastInside = start + w;
          }
        }
      }

      if (nearCount < minCount) {
        if (firstEmpty == -1) {
          firstEmpty = start;
        }
        emptyRun++;
      }

      // Checked before the sparse test within the same window.
      if (insideCount > maxCount) {
        String message = tag + STRINGS[51] + slice + STRINGS[67] + start + STRINGS[7] + insideCount + STRINGS[73] + maxCount + "";
        if (details != null) {
          details.write(STRINGS[35], message, true);
        }
        // The cut lies midway between the window start minus one and the last filled inside bin:
        // start 10 with lastInside 14 gives (14 + 9) / 2 = 11.
        cut = Math.max(lastInside > -1 ? (lastInside + start - 1) / 2 : start - 1, 0);
        break;
      }

      if (emptyRun == window) {
        String message = tag + STRINGS[51] + slice + STRINGS[83] + start + STRINGS[3] + nearCount + STRINGS[32] + minCount + "";
        if (details != null) {
          details.write(STRINGS[35], message, true);
        }
        cut = Math.max(firstEmpty - 1, 0);
        break;
      }

      // In the final window, an earlier sparse window still yields a cut at the bin before it.
      if (start == last - 1 && firstEmpty != -1) {
        cut = Math.max(firstEmpty - 1, 0);
        break;
      }
    }

    if (details != null) {
      details.write(STRINGS[35], tag + STRINGS[51] + slice + STRINGS[12] + cut + STRINGS[1] + Log.formatDuration(scanTimer.elapsed()), true);
    }

    // Both histograms are saved on the same scale with the cut marked.
    if (pathName != null) {
      int max = Math.max(inside.max(), near.max());
      inside.save(bins, max, pathName.resolve(STRINGS[31] + slice + "" + CollectionUtils.join(nc.axis(), "")).toString(), List.of(cut));
      near.save(bins, max, pathName.resolve(STRINGS[26] + slice + "" + CollectionUtils.join(nc.axis(), "")).toString(), List.of(cut));
    }

    return cut;
  }

  /**
   * Runs one SearchTask per radius and waits for all of them. It keeps the candidate with the most
   * samples and returns it only if its pair holds two end points that give a direction; otherwise
   * it returns null.
   */
  private static Candidate searchBestCut(ProjectionFrame np, List<NodeDepth> nx,
                                      double thickness,
                                      Coordinate start,
                                      boolean apply,
                                      Path pathName, String matrixKey) {

      if (pathName != null) {
        CollectionUtils.writeLabel(pathName, matrixKey, true);
      }


      if (CollectionUtils.isEmpty(nx)) {
        return null;
      }


      // The search frame keeps the origin and uses the given frame's normal as its axis.
      Point3d a0 = np.origin();
      Vector3 verticalAxis1 = new Vector3(np.normal());
      ProjectionFrame np1 = new ProjectionFrame();
      np1.setOrigin(a0);
      np1.setAxis(verticalAxis1, false);


      double pw = Metrics.inner(thickness);

      double h = Metrics.pad(thickness);
      double iw = Metrics.margin(thickness);

      int rxf = 0;

      double[] rx = null;
      // Thickness -1 means the width is not known, so every default radius from Metrics is tried;
      // otherwise only the outer radius for that thickness.
      if (thickness == -1.0d) {
        rx = Metrics.defaults();
      } else {
        rx = new double[1];
        rx[0] = Metrics.outer(thickness);
      }

      Map<Integer, Candidate> candidates = new HashMap<>();
      // One flag per radius is created before any task starts; each task writes its result into
      // candidates under its own index.
      Map<Integer, AtomicBoolean> tasks = new HashMap<>();

      for (int i = rxf; i < rx.length; i++) {
        tasks.put(i, new AtomicBoolean(false));
      }

      for (int i = 0; i < rx.length; i++) {
        final double iw1 = rx[i];
        SearchTask cutTask = new SearchTask(null, pathName, iw1, np1, pw, nx, matrixKey, thickness, h, iw, start, apply, tasks, i, candidates);

        cutTask.execute();
      }

      // Waits until every task has flagged itself as finished.
      while (true) {

        try {
          Thread.sleep(10);

        } catch (InterruptedException e) {
          Log.logger.error(STRINGS[9]);
          Log.logger.error(Log.stackTrace(e));
        }

        int pending = 0;
        for (AtomicBoolean taskFlag : tasks.values()) {
          if (!taskFlag.get()) {
            pending++;
          }
        }

        if (pending == 0) {
          break;
        }
      }

      Candidate lww = null;
      for (int i = rxf; i < rx.length; i++) {
        Candidate lt = candidates.get(i);
        if (lt == null || (lt.samples() == null)) {
          continue;
        }


        // Strict comparison keeps the lowest radius index on ties.
        if (lww == null || lt.samples().size() > lww.samples().size()) {
          lww = lt;
        }

      }

      Candidate lu = lww;
      if (lu == null || lu.pair() == null) {
        return null;
      }

      Point3d d1 = ((Point3d[]) lu.pair().getKey())[0];
      Point3d a12 = ((Point3d[]) lu.pair().getKey())[1];
      Vector3 y1 = (d1 != null && a12 != null) ? Angles.direction(d1, a12) : null;
      if (y1 == null) {
        return null;
      }

      return lu;

  }

  /**
   * Builds the frames to search from the start point. A given start vector yields one frame along
   * it, resolved from itemProject into project. Otherwise surface directions are detected around
   * the point and expanded with axis and ring directions.
   */
  private static List<ProjectionFrame> sampleEdges(Point3d startPoint, AppContext2 project, double length, geometry.Vector3 i0, AppContext2 itemProject, double alpha, List<Loader> supports, List<Layer> layers, boolean apply, int exportFormat, Map<LeafNode, LeafNode> map, Path pathName) {

    List<ProjectionFrame> result = new ArrayList<>();

    List<Attitude> directions = new ArrayList<>();

    if (i0 != null) {
      geometry.Vector3 yi = App2.resolveNormal(i0, itemProject, project);
      Vector3 moved = new Vector3(yi);
      moved.normalize();
      Direction iv = new Direction(moved);
      ProjectionFrame np = new ProjectionFrame();
      np.setOrigin(startPoint);
      np.setAxis(iv, true);

      result.add(np);

      return result;
    }

    // Directions within 2 degrees of each other count as the same.
    double cone = Math.cos(Angles.toRadians(2.0F));

    List<NodeDepth> nxe = CloudQuery.collectAround(startPoint, project, Metrics.radius(length), null, supports, layers, apply, exportFormat, DefaultItem::new, 2, map);

    List<Vector3> listdv = computeDirections(length, startPoint, project, nxe, cone, pathName);

    if (!CollectionUtils.isEmpty(listdv)) {
      for (Vector3 dv : listdv) {
        Attitude iv = (dv != null) ? new Attitude(dv) : null;
        if (iv == null) {
          continue;
        }

        iv.normalize();
        directions.add(iv);
      }
    }

    // Frames sit at the start point with two ring directions per base.
    result = sampleNormalsFrom(directions, startPoint, 0.0d, alpha, 2, true, true);

    return result;

  }

  /**
   * Runs findSilhouette at each scale from Metrics.angles, with cell size twice the scale. It
   * keeps each polyline origin turned into a world direction, unless it lies within the cone of
   * one already kept. Returns null for no points, or a possibly empty list.
   */
  public static List<Vector3> computeDirections(double length, @NonNull Point3d startPoint, AppContext2 project, List<NodeDepth> nxe, double cone, Path path) {

    if (CollectionUtils.isEmpty(nxe)) {
      return null;
    }

    double[] l = Metrics.angles(length);

    List<Vector3> result = new ArrayList<>();

    for (double ll : l) {

      double leng = 2.0d * ll;

      Pair<ProjectionFrame, Polyline> o = findSilhouette(startPoint, project, nxe, leng, path);

      ProjectionFrame np = o != null ? o.getKey() : null;
      Polyline bn = o != null ? o.getValue() : null;

      if (np == null || bn == null) {
        continue;
      }

      Vector3 y = null;

      Coord2 e = bn.origin();
      y = np.projectVector(e.x, e.y, 0.0d);
      boolean dc = false;
      for (Vector3 dv : result) {
        if (Angles.isAligned(y, dv, cone, true)) {
          dc = true;
          break;
        }
      }
      if (!dc) {
        result.add(y);

      }

    }

    return result;
  }

  /**
   * Fits the first body at the context's start point: it logs the active filters, builds candidate
   * frames with sampleEdges and picks the best cut with both alignments on. A missing start point
   * or a failed search is logged and sent as DONE_FAIL before returning null.
   */
  public static ResultsModel buildFromRange(@NonNull BuildContext k, List<Layer> layers, boolean apply, int exportFormat, AppContext2 project, double sh, double thickness, boolean cancelled, Map<LeafNode, LeafNode> map, @NonNull String tag) {

    Point3d startPoint = k.pointA(project);
    if (startPoint == null) {
      String message = tag + STRINGS[38];
      k.reporter.write(STRINGS[35], message, true);
      DetectFieldEffect.send(k.job, Mode.DETECT, Status.DONE_FAIL, null, message);

      return null;
    }


    String message = tag + STRINGS[78];
    k.reporter.write(STRINGS[35], message, true);

    if (k.startFilter != null) {
      message = tag + STRINGS[68] + CollectionUtils.join(k.startFilter, " ");
      k.reporter.write(STRINGS[35], message, true);
    }

    if (k.leftFilter != null) {
      message = tag + STRINGS[45] + CollectionUtils.join(k.leftFilter, " ");
      k.reporter.write(STRINGS[35], message, true);
    }

    if (k.rightFilter != null) {
      message = tag + STRINGS[30] + CollectionUtils.join(k.rightFilter, " ");
      k.reporter.write(STRINGS[35], message, true);
    }

    // The start filter is the fixed direction and the start limit its context; 0.5235987755982988
    // is π/6 radians.
    List<ProjectionFrame> nds = sampleEdges(startPoint, project, thickness, k.startFilter, k.startLimit, 0.5235987755982988, k.loaders(), layers, apply, exportFormat, map, k.outputDir);


    message = tag + STRINGS[4];
    k.reporter.write(STRINGS[35], message, true);

    ResultsModel measureA = pickBestCut(nds, project, k, layers, apply, exportFormat, thickness, startPoint, true, true, STRINGS[52], k.outputDir, map, k.reporter, "\t" + tag);

    if (measureA == null) {
      message = tag + STRINGS[18];
      k.reporter.write(STRINGS[35], message, true);
      DetectFieldEffect.send(k.job, Mode.DETECT, Status.DONE_FAIL, null, message);

      return null;
    }


    message = tag + STRINGS[74] + CollectionUtils.join(measureA.names(false), " ") + STRINGS[11] + CollectionUtils.formatNumber(measureA.height(false));
    k.reporter.write(STRINGS[35], message, true);

    return measureA;
  }

  /**
   * Extends both ends of a body using only the member's base layer as support, with no debug path
   * and export format 0. Both directions always run. Returns true when either end moved, and false
   * for a member without an item or base layer.
   */
  @Deprecated
  public static boolean applyToMember(ResultsModel measureA,
                                      PassStage member,
                                      RadiusRange targets,
                                      boolean apply,
                                      Map<LeafNode, LeafNode> map,
                                      int depth, Context k,
                                      @NonNull String tag) {

    if (member == null || member.item() == null || member.item().baseLayer() == null) {
      return false;
    }

    List<Loader> supports = new ArrayList<>();
    supports.add(member.item().baseLayer());

    List<Layer> layers = member.layers();

    boolean result0 = applyCuts(0, measureA, layers, supports, targets, false, 0, apply, null, k, tag);

    boolean result1 = applyCuts(1, measureA, layers, supports, targets, false, 0, apply, null, k, tag);

    if (!result0 && !result1) {
      return false;
    }

    return true;

  }

}
