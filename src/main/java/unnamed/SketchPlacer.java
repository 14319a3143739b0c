/*
 * Places an item defined by two end points and a radius from sampled point data, optionally
 * extends its two ends, optionally wraps it in a Meter, and reports the outcome of a job.
 * runAndReport turns a Job into a BuildContext, sends begin and end DetectFieldEffect events
 * around runPlacement, and runPlacement calls placeItem, then tryPlaceSide for each end, then
 * RouteBuilder for the Meter. placeItem finds the first item through placeOnRoot, which builds
 * candidate frames with sampleAlongNormal and sampleDirections and lets bestLayoutFrom and
 * searchLayouts pick the candidate with the most samples. Side extension repeats planRow, which
 * probes a capsule ahead of the current end and uses findCutIndex to decide where the extension
 * stops. State is shared through the BuildContext passed down every call, the static flags and the
 * static message table.
 */
package unnamed;

import geometry.Attitude;
import geometry.Bounds2;
import geometry.Coord2;
import geometry.FeatureType;
import geometry.Point2;
import geometry.Point2d;
import geometry.Point2f;
import geometry.Point3;
import geometry.Vector3;
import geometry.VectorLike;

import annotations.NonNull;
import annotations.Nullable;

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

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class SketchPlacer {

  public static final boolean SKIP_CHECKS = false;

  public static final boolean PREFER_ALTERNATE = true;
  public static final boolean ALWAYS_SPLIT = false;

  /**
   * When true, placeBetweenPoints runs its sliced search along the line between the points instead
   * of direction sampling; the static initializer sets it to false.
   */
  public static boolean useGridSampling;
  /**
   * Passed by placeItem to placeOnRoot as its splitHitTarget argument; the static initializer sets
   * it to false.
   */
  public static boolean useLoopSampling;

  public static final double SNAP_DISTANCE = 0.08;
  public static final double ANGLE_STEP = 0.2;
  public static final double MERGE_TOLERANCE = 0.08;
  public static final double MAX_OFFSET = 0.2;

  /**
   * Runs one job end to end and returns a status text, or null when jobData.returnResult is false.
   * Steps: unpack the job into a BuildContext, apply the JobData options, send a begin event
   * (failed if the job is already cancelled), run runPlacement, then evaluate and title the model,
   * register it if asked, and send an end event whose amount, level and payload describe the
   * result. The job's data must be a JobData: the assert checks this, and the later reads of
   * jobData rely on it.
   */
  public static String runAndReport(Job job, int jobIndex, Map<LeafNode, LeafNode> childMap) {
    List<Loader> layers = job.materials;
    Point3 origin = job.model;
    AppContext2 appContext = job.settings;
    boolean forceRefresh = job.enabled;
    int angles = job.threads;
    Path outputDir = job.outputPath;
    Object opts = job.data;
    Project2 project = job.project;
    // The radius constraint comes from the global Bits settings, not from the job, so every job
    // run at the same time sees the same bounds.
    boolean constrained = Bits.constraintEnabled;
    double constraintLower = Bits.constraintLower;
    double constraintUpper = Bits.constraintUpper;
    BuildContext buildContext = new BuildContext(job, constrained, constraintLower, constraintUpper);
    buildContext.init(origin, appContext);
    buildContext.setMaterials(layers);
    buildContext.outputDir = outputDir;
    buildContext.cache = null;
    buildContext.enabled = true;
    String nameBase = stringTable[64] + jobIndex;
    // previous stays null, so placeItem creates and inserts a fresh item instead of reshaping an
    // earlier one.
    buildContext.previous = null;
    buildContext.cache = null;
    buildContext.splitItems = false;
    buildContext.groupItems = false;
    assert opts instanceof JobData : stringTable[12];
    JobData jobData = (opts instanceof JobData) ? (JobData) opts : null;
    if (jobData != null) {
      buildContext.splitItems = jobData.splitItems;
      buildContext.groupItems = jobData.groupItems;
      // Grouping forces splitting, so runPlacement always extends both ends of the item before it
      // builds the Meter from those ends.
      if (buildContext.groupItems) buildContext.splitItems = true;

      if (constrained) {
        buildContext.constraint.apply(constrained, constraintLower, constraintUpper);
      }

      if (jobData.startFilter != null) {
        buildContext.startFilter = jobData.startFilter;
        buildContext.startLimit = jobData.startLimit;
      }
      // The side filters are taken only as a pair; with just one of them set, neither is copied
      // and the context keeps its own values.
      if (jobData.leftFilter != null && jobData.rightFilter != null) {
        buildContext.leftFilter = jobData.leftFilter;
        buildContext.rightFilter = jobData.rightFilter;
        buildContext.leftLimit = jobData.leftLimit;
        buildContext.rightLimit = jobData.rightLimit;
      }
    }

    String result = "";
    DetectFieldEffect beginEvent = new DetectFieldEffect(job);

    beginEvent.setMode(Mode.DETECT);
    // A job cancelled before it starts gets a single DONE_FAIL event and never an ONGOING one; the
    // listeners still hear about it before the method returns.
    if (job.isCancelled()) {
      beginEvent.setStatus(Status.DONE_FAIL);
      result = stringTable[24];
      TaskScheduler.notifyListeners(new Event(beginEvent));
      return jobData.returnResult ? result : null;
    } else {
      beginEvent.setStatus(Status.ONGOING);
    }

    TaskScheduler.notifyListeners(new Event(beginEvent));

    buildContext.reporter.log(stringTable[10], stringTable[28], true);

    // layerFilter stays null and is passed unchanged both to placement and to model.evaluate.
    List<Layer> layerFilter = null;
    Stopwatch runTime = new Stopwatch();
    // makeDiameter is always true here; the last three flags of the job become splitItems,
    // groupItems and autoRepeat of the placement, and "\t" is the first indent level of the log
    // lines.
    Element3 model = runPlacement(buildContext, layerFilter, forceRefresh, angles, project, childMap, jobData.addToModel, true, jobData.flagA, jobData.flagB, jobData.flagC, "\t");
    buildContext.reporter.log(stringTable[10], stringTable[44] + Log2.formatDuration(runTime.elapsed()), true);

    DetectFieldEffect endEvent = new DetectFieldEffect(job);
    endEvent.setMode(Mode.DETECT);
    if (model == null) {
      endEvent.setStatus(Status.DONE_FAIL);
      result = stringTable[50];
    } else {
      buildContext.reporter.log(stringTable[10], stringTable[60], true);
      Stopwatch timer = new Stopwatch();
      // The evaluation result is stored on the model as a text property and also logged; a null
      // result leaves the property untouched.
      ApplyResult env = model.evaluate(buildContext.loaders(), layerFilter, forceRefresh, angles);
      if (env != null) {
        String s = env.toString();
        model.setProperty(stringTable[15], (Object) s, false);
        buildContext.reporter.log(stringTable[10], stringTable[0] + s, true);
      }
      buildContext.reporter.log(stringTable[10], stringTable[67] + Log2.formatDuration(timer.elapsed()), true);

      String title = job.name;
      if (CollectionUtils.isBlank(title)) title = nameBase;
      // For a ResultsModel the title is rebuilt from job.name used as a MessageFormat pattern
      // whose {0} is the model width converted from metres to inches; this replaces the nameBase
      // fallback chosen just above.
      if (model instanceof ResultsModel) {
        ResultsModel resultsModel = (ResultsModel) model;
        float meters = resultsModel.width(false);
        Quantity sizeM = new Quantity<>(Unit.METRE, meters);
        Object sizeText = sizeM.toUnit(Unit.INCH).scaled(1);
        String origTitle = (job.name != null) ? job.name : "";
        title = MessageFormat.format(origTitle, sizeText);
      }
      model.setTitle(title, true);

      // Listeners of the model's own context are told that the group changed, naming the job's
      // project.
      if (model.context() != null && model.context().events() != null) {
        AppContext2 ctx = model.context();
        ctx.events().fire(ChangeType.GROUP_MODIFIED, project, false);
      }

      if (jobData.register) {
        App.instance().register(model);
      }

      endEvent.setStatus(Status.DONE_SUCCESS);

      // A Meter reports its length and its count minus one, e.g. a Meter with a count of 3 gives
      // level 2; any other model is read as a ResultsModel and reports level 1.
      double area = (model instanceof Meter) ? ((Meter) model).getLength() : ((ResultsModel) model).getLength(false);

      int count = (model instanceof Meter) ? ((Meter) model).getCount() - 1 : 1;
      endEvent.setAmount(area);
      endEvent.setLevel(count);
      endEvent.setPayload(model);
      result = stringTable[71];
    }

    TaskScheduler.notifyListeners(new Event(endEvent));
    Log2.logger.debug(stringTable[55] + result);
    // The end event is sent on both branches before the return, so listeners always get a closing
    // event once the begin event went out.
    return jobData.returnResult ? result : null;
  }

  /**
   * Places one item, optionally extends both ends and optionally replaces it with a Meter; returns
   * the item, the Meter, or null on failure or abort. The project used for insertion falls back to
   * the one under the current anchor when project is null, but group insertion below needs the
   * caller's project itself.
   */
  public static Element3 runPlacement(@NonNull BuildContext context, List<Layer> layers, boolean forceRefresh, int angles, Project2 project, Map<LeafNode, LeafNode> childMap, boolean addToModel, boolean makeDiameter, boolean splitItems, boolean groupItems, boolean autoRepeat, @NonNull String prefix) {
    Stopwatch runTime = new Stopwatch();
    Project2 target = project;
    // Without a caller project the target comes from the entity under the current anchor; when any
    // link in that chain is missing, target and appContext stay null and no insertion happens.
    if (target == null) {
      Anchor activeAnchor = App.currentAnchor();
      Entity entity = (activeAnchor != null) ? activeAnchor.entity() : null;
      target = (entity != null && entity.node() != null) ? entity.node().project() : null;
    }
    AppContext2 appContext = (target != null) ? target.context() : null;

    context.reporter.log(stringTable[10], prefix + stringTable[82], true);

    // startOffset -1.0 makes the layout search try every default angle and take the radius from
    // the best candidate, and addToModel is false, so the item is inserted at most once, by the
    // block below.
    ResultsModel item = placeItem(context, layers, forceRefresh, angles, -1.0, false, false, target, childMap, makeDiameter, splitItems, groupItems, autoRepeat, prefix + "\t");
    context.reporter.log(stringTable[10], prefix + stringTable[13] + Log2.formatDuration(runTime.elapsed()), true);
    if (item == null) return null;
    if (context.isAborted()) return null;

    // Insertion needs a controller and an event hub on the target's context; otherwise the item is
    // returned without being added to any model.
    if (addToModel && appContext != null && appContext.controller() != null && appContext.events() != null) {
      appContext.controller().insert(item, target, new PlacementFlags(splitItems, groupItems, autoRepeat), makeDiameter, -1, null);
      // the event names the caller's project, not the resolved one
      appContext.events().fire(ChangeType.ITEM_ADDED, project, false, item);
    }

    // Each end is extended in turn, end 0 first, with debug output in its own folder under
    // outputDir when one is set.
    if (context.splitItems) {
      Stopwatch splitTimer = new Stopwatch();
      Path splitPath = (context.outputDir != null) ? context.outputDir.resolve(stringTable[35]) : null;
      for (int sideIndex = 0; sideIndex < 2; sideIndex++) {
        Path sidePath = (splitPath != null) ? splitPath.resolve(stringTable[62] + sideIndex).resolve(stringTable[29]) : null;
        tryPlaceSide(sideIndex, item, layers, context.loaders(), context.constraint, forceRefresh, angles, addToModel, sidePath, context, prefix + "\t");
      }

      context.reporter.log(stringTable[10], prefix + stringTable[7] + Log2.formatDuration(splitTimer.elapsed()), true);

      // The report shows the item after extension: its names, its height and its length.
      String sideNames = CollectionUtils.join(item.names(false), " ");
      String sideHeight = CollectionUtils.format(item.height(false));
      String sideDepth = CollectionUtils.format(item.getLength(false));
      String splitReport = stringTable[36] + sideNames + stringTable[58] + sideHeight + stringTable[56] + sideDepth;
      context.reporter.log(stringTable[10], prefix + splitReport, true);
    }

    // Without grouping the extended item itself is the result.
    if (!context.groupItems) {
      return item;
    }
    if (context.isAborted()) return null;

    context.reporter.log(stringTable[10], prefix + stringTable[19], true);

    new Stopwatch();
    // The Meter is built through the item's two ends with half the item width as radius, e.g. a
    // width of 0.1 gives a radius of 0.05.
    Meter meter = new Meter(null, item.context());
    List<Point3> meterPoints = new ArrayList<>();
    meterPoints.add(item.point(0, false));
    meterPoints.add(item.point(1, false));
    float meterRadius = 0.5F * item.width(false);
    meter.setPoints(meterPoints, meterRadius);
    meter.finish();

    List<Element3> oldItems = new ArrayList<>();
    oldItems.add(item);

    // The replaced item is recorded in the editor history as one delete action, so it can be
    // undone together.
    if (Editor.history() != null) {
      Editor.history().record(ActionKey.DELETE_ITEMS, oldItems);
    }
    // The Meter is inserted into the caller's project with the item's own flags; when project is
    // null the Meter is built but not inserted.
    if (appContext != null && project != null && appContext.controller() != null && appContext.events() != null) {
      PlacementFlags flags = new PlacementFlags(item.isFlagA(), item.isFlagB(), item.isFlagC());

      appContext.controller().insert(meter, project, flags, makeDiameter, -1, null);

      appContext.events().fire(ChangeType.GROUP_MODIFIED, project, false);
    }

    // A result of -1 from route building discards the Meter: its removal is recorded in the
    // history and the method returns null.
    if (RouteBuilder.buildRoutes(context, meter, layers, forceRefresh, angles, childMap, true, true, true, prefix) == -1) {
      List<Element3> meterOnly = new ArrayList<>();
      meterOnly.add(meter);
      if (Editor.history() != null) {
        Editor.history().record(ActionKey.DELETE_ITEMS, meterOnly);
      }
      meter = null;
    }
    // A kept Meter is left open and flagged for a shape recalculation.
    if (meter != null) {
      meter.setClosed(false);
      meter.markChanged(ChangeType.RECALCULATE_SHAPE, false);
    }
    return meter;
  }

  /**
   * Finds an item at the context's point A via placeOnRoot, optionally moves its ends to the
   * heights of points B and C, then either reshapes context.previous or inserts the new item, and
   * with extendSides extends both ends. Returns the reshaped previous item or the new one, or null
   * on failure or abort.
   */
  public static ResultsModel placeItem(@NonNull BuildContext context, List<Layer> layers, boolean forceRefresh, int angles, double startOffset, boolean extendSides, boolean addToModel, Project2 project, Map<LeafNode, LeafNode> childMap, boolean makeDiameter, boolean splitItems, boolean groupItems, boolean autoRepeat, @NonNull String prefix) {

    ResultsModel baseItem = context.previous;
    // Project lookup order: the argument, then the previous item's project, then the project under
    // the current anchor.
    if (project == null) {
      if (baseItem != null && baseItem.project() != null) {
        project = baseItem.project();
      } else {
        Anchor activeAnchor = App.currentAnchor();
        if (activeAnchor != null) {
          Entity entity = activeAnchor.entity();
          project = (entity != null && entity.node() != null) ? entity.node().project() : null;
        }
      }
    }

    AppContext2 appContext = (project != null) ? project.context() : null;

    // An earlier item from another context cannot be reshaped; this failure is logged and sent as
    // a DONE_FAIL event.
    if (baseItem != null && baseItem.context() != appContext) {
      String error = prefix + stringTable[47];
      context.reporter.log(stringTable[10], error, true);
      DetectFieldEffect.send(context.job, Mode.DETECT, Status.DONE_FAIL, null, error);
      return null;
    }

    Point3 pointA = context.pointA(appContext);
    String pointAText = (pointA != null) ? CollectionUtils.join(pointA, " ") : stringTable[79];
    context.reporter.log(stringTable[10], prefix + stringTable[20] + pointAText, true);

    Stopwatch pathTimer = new Stopwatch();
    // startOffset is passed on as placeOnRoot's length, which becomes the radius hint of the
    // layout search; -1.0 means the radius is taken from the best candidate.
    ResultsModel item = placeOnRoot(context, layers, forceRefresh, angles, appContext, Bits.defaultRadius, startOffset, useLoopSampling, childMap, prefix + "\t");
    context.reporter.log(stringTable[10], prefix + stringTable[26] + Log2.formatDuration(pathTimer.elapsed()), true);
    if (item == null) return null;
    if (context.isAborted()) return null;

    Point3 start = context.pointB(appContext);
    Point3 dest = context.pointC(appContext);
    // With both B and C given, the ends are moved to local (0, 0, height) of a frame at end 0
    // aligned with the item axis, where each height is that of B or C in the same frame; this is
    // skipped when the sides are extended afterwards.
    if (start != null && dest != null && !extendSides) {
      Point3 m0 = item.point(0, false);
      Vector3 axis = item.axis(false);
      Frame frame = new Frame();
      frame.setOrigin((Tuple3d) m0);
      frame.setAxis((VectorLike) axis, false);
      double startHeight = frame.heightOf(start.x, start.y, start.z);
      double destHeight = frame.heightOf(dest.x, dest.y, dest.z);
      item.setEnds(frame.toWorld(0.0, 0.0, startHeight), frame.toWorld(0.0, 0.0, destHeight), 0.5 * item.width(false));
      item.rebuild();
      item.refresh();
    }

    if (context.isAborted()) return null;
    // Only the ends and radius of the new item are copied onto the earlier one; the new item
    // itself is not inserted in this branch.
    if (baseItem != null) {
      Point3 p0 = item.point(0, false);
      Point3 p1 = item.point(1, false);
      double radius = 0.5 * item.width(false);
      baseItem.setEnds(p0, p1, radius);
      baseItem.rebuild();
      baseItem.refresh();

      if (addToModel) {
        baseItem.markChanged(ChangeType.RECALCULATE_SHAPE, false);
        baseItem.markChanged(ChangeType.STRUCTURE_MODIFIED, false);
      }
    } else {
      // The new item carries the placement flags even when it is not inserted.
      PlacementFlags flags = new PlacementFlags(splitItems, groupItems, autoRepeat);
      item.setFlags(flags);
      if (addToModel && appContext != null && appContext.controller() != null && appContext.events() != null) {
        appContext.controller().insert(item, project, flags, makeDiameter, -1, null);

        appContext.events().fire(ChangeType.ITEM_ADDED, project, false, item);
      }
    }

    // Side extension works on whichever item is returned, so a reshaped previous item is the one
    // extended.
    ResultsModel placed = (baseItem != null) ? baseItem : item;
    if (!extendSides) return placed;
    Stopwatch timer = new Stopwatch();
    Path splitPath = (context.outputDir != null) ? context.outputDir.resolve(stringTable[76]) : null;
    // The abort check comes before each side, so an abort between sides returns null even if side
    // 0 was already extended.
    for (int sideIndex = 0; sideIndex < 2; sideIndex++) {
      if (context.isAborted()) return null;
      Path sidePath = (splitPath != null) ? splitPath.resolve(stringTable[78] + sideIndex).resolve(stringTable[11]) : null;
      tryPlaceSide(sideIndex, placed, layers, context.loaders(), context.constraint, forceRefresh, angles, addToModel, sidePath, context, prefix + "\t");
    }
    context.reporter.log(stringTable[10], prefix + stringTable[69] + Log2.formatDuration(timer.elapsed()), true);
    return placed;
  }

  /**
   * Wraps one direction in a list for sampleDirections.
   */
  private static List<Frame> sampleFromDirection(@NonNull Attitude bestDirection, Point3 meterCenter, double offset, double coneAngle, int sampleCount, boolean includeAxes, boolean includeRing) {
    List<Attitude> directions = new ArrayList<>();
    directions.add(bestDirection);
    return sampleDirections(directions, meterCenter, offset, coneAngle, sampleCount, includeAxes, includeRing);
  }

  /**
   * Builds one frame per sampled direction, each with its origin at meterCenter moved by offset
   * along the frame normal. Directions come from the non-null entries of the list, then optionally
   * the six positive and negative coordinate axes, then optionally a ring of sampleCount
   * directions at coneAngle around each given direction, or around none when the list is empty.
   */
  private static List<Frame> sampleDirections(@Nullable List<Attitude> directions, Point3 meterCenter, double offset, double coneAngle, int sampleCount, boolean includeAxes, boolean includeRing) {
    // The count only decides whether the given directions are added at all; null entries are
    // skipped in every loop.
    int validDirections = 0;
    for (Attitude direction : directions) {
      if (direction != null) validDirections++;
    }
    List<Attitude> allDirections = new ArrayList<>();
    if (validDirections > 0) {
      for (Attitude direction : directions) {
        if (direction == null) continue;
        NormalUtil.add(direction, allDirections, false);
      }
    }
    // The six axis directions are added in the fixed order +z, -z, -x, +x, -y, +y, after the given
    // directions, so they are tried after them.
    if (includeAxes) {
      NormalUtil.add(new Attitude(0.0F, 0.0F, 1.0F), allDirections, false);
      NormalUtil.add(new Attitude(0.0F, 0.0F, -1.0F), allDirections, false);
      NormalUtil.add(new Attitude(-1.0F, 0.0F, 0.0F), allDirections, false);
      NormalUtil.add(new Attitude(1.0F, 0.0F, 0.0F), allDirections, false);
      NormalUtil.add(new Attitude(0.0F, -1.0F, 0.0F), allDirections, false);
      NormalUtil.add(new Attitude(0.0F, 1.0F, 0.0F), allDirections, false);
    }
    // Ring samples are added with the third NormalUtil.add argument set to true, unlike the given
    // and axis directions.
    if (includeRing) {
      if (!CollectionUtils.isEmpty(directions)) {
        for (Attitude direction : directions) {
          if (direction == null) continue;
          Attitude[] ringSamples = NormalUtil.ring(sampleCount, direction, coneAngle, true);
          for (Attitude sample : ringSamples) {
            NormalUtil.add(sample, allDirections, true);
          }
        }
      } else {
        Attitude[] ringSamples = NormalUtil.ring(sampleCount, null, coneAngle, true);
        for (Attitude sample : ringSamples) {
          NormalUtil.add(sample, allDirections, true);
        }
      }
    }
    // Frames keep the order of allDirections, which sets the order in which bestLayoutFrom tries
    // them.
    List<Frame> frames = new ArrayList<>();
    for (Attitude direction : allDirections) {
      Frame frame = new Frame();
      frame.setAxis(direction, true);
      frame.setOrigin((Tuple3d) Converter.offset(meterCenter, frame.normal(), offset));
      frames.add(frame);
    }
    return frames;
  }

  /**
   * Extends one end of the item in rows until a row stops before its last step or no row can be
   * planned, and returns true when the end moved at all. Side 0 starts at end 0 and runs against
   * the item axis; side 1 starts at end 1 and runs along it. Each row refits the extension frame
   * to all hits so far and moves the end to the start point plus the total offset along that
   * frame. Returns false without a report when the batch is stopped.
   */
  public static boolean tryPlaceSide(int sideIndex, @NonNull ResultsModel item, List<Layer> layers, List<Loader> loaders, RadiusRange constraint, boolean forceRefresh, int angles, boolean allowFallback, Path outputPath, Context batchContext, @NonNull String prefix) {
    AppContext2 appContext = item.context();
    double height = item.height(false);
    // The spacing derived from the item height is passed to planRow as the length of each probed
    // capsule.
    double minSpacing = Metrics.spacing(height);

    Point3 pA = item.point(0, false);
    Point3 pB = item.point(1, false);
    Vector3 axis = item.axis(false);

    // sideStartPoint is read once, so every new end is measured from the original end and not from
    // the previous row's end.
    Point3 sideStartPoint = (sideIndex == 0) ? pA : pB;
    Vector3 dirVector = (sideIndex == 0) ? new Vector3(-axis.x, -axis.y, -axis.z) : new Vector3(axis);

    Frame sideFrame = new Frame();
    sideFrame.setOrigin((Tuple3d) sideStartPoint);
    sideFrame.setAxis((VectorLike) dirVector, true);

    double offset = 0.0;
    boolean reachedCut = false;
    int row = 0;
    String reportText = prefix + stringTable[4] + sideIndex;
    if (batchContext != null && batchContext.reporter != null) {
      batchContext.reporter.log(stringTable[10], reportText, true);
    }

    // Both item ends are always part of the fitted points, so the fit stays tied to the original
    // item.
    List<Point3> hitPoints = new ArrayList<>();
    hitPoints.add(pA);
    hitPoints.add(pB);

    Stopwatch sideTimer = new Stopwatch();
    // keep extending while each sweep runs to its last step without finding a cut
    while (!reachedCut) {
      if (Context.isStopped(batchContext)) return false;
      // offset is the distance already covered; planRow probes from there and returns null when it
      // finds no points or its cut index is 0, which ends the side.
      Sweep rowResult = planRow(sideFrame, height, appContext, offset, minSpacing, row, layers, loaders, forceRefresh, angles, outputPath, (batchContext != null) ? batchContext.reporter : null, prefix);
      if (rowResult == null) break;

      for (Hit hit : rowResult.hits) {
        hitPoints.add(hit.point());
      }
      Frame avgFrame = FrameFitter.fit(hitPoints);

      // A row whose cut came before the last step marks the end of this side, but its step is
      // still added below.
      reachedCut = rowResult.index() != rowResult.count() - 1;

      // The fitted frame is only used when this row produced hits; its origin is moved along its
      // own direction by the distance at which sideStartPoint lies in that frame.
      sideFrame = new Frame(rowResult.frame());
      if (avgFrame != null && rowResult.hits != null && rowResult.hits.size() > 0) {
        Frame avgRowFrame = new Frame(avgFrame);
        double distFromOrigin = avgRowFrame.along(sideStartPoint);
        avgRowFrame.setOrigin((Tuple3d) Converter.offset(avgRowFrame.origin(), avgRowFrame.direction(), distFromOrigin));
        sideFrame = avgRowFrame;
      }

      // The end is moved after every row, so an abort between rows leaves the item extended up to
      // the last finished row.
      offset += rowResult.step();
      item.setEnd(sideIndex, Converter.offset(sideStartPoint, sideFrame.direction(), offset));
      item.rebuild();
      // Refresh, the shape change flag and the open state are applied only when fallback is
      // allowed; rebuild always runs.
      if (allowFallback) {
        item.refresh();
        item.markChanged(ChangeType.RECALCULATE_SHAPE, false);
        item.setClosed(false);
      }
      row++;
    }

    long timeSpent = sideTimer.elapsed();
    String offsetText = CollectionUtils.formatDecimal(offset, 2);
    String timeText = Log2.formatDuration(timeSpent);
    String report = prefix + stringTable[23] + sideIndex + stringTable[25] + offsetText + stringTable[46] + timeText;
    // The rate is time per unit of offset, e.g. 2000 time units over an offset of 0.5 gives 4000
    // per unit; it is skipped when nothing moved, which also avoids dividing by zero.
    if (offset != 0.0) {
      String rateText = Log2.formatDuration((long) ((float) timeSpent / (float) offset));
      report += stringTable[63] + rateText + stringTable[5];
    }
    if (batchContext != null && batchContext.reporter != null) {
      batchContext.reporter.log(stringTable[10], report, true);
    }
    return offset != 0.0;
  }

  /**
   * Plans one row of side extension: collects points in a capsule from position to position plus
   * baseOffset along the frame direction, finds the cut step with findCutIndex, then probes evenly
   * spaced segments up to the cut and keeps the hit of each probe at its local origin. Returns
   * null when no points are found or the cut is at step 0.
   */
  private static Sweep planRow(@NonNull Frame frame, double diameter, AppContext2 appContext, double position, double baseOffset, int row, List<Layer> layers, List<Loader> loaders, boolean forceRefresh, int angles, Path outputPath, Details reporter, @NonNull String prefix) {
    double stepSize = Metrics.step(diameter);
    Frame baseFrame = new Frame(frame);
    double span = Metrics.span(diameter);
    // minSteps is the span in whole steps, raised to Bits.minSteps, e.g. a span of 1.0 with a step
    // of 0.05 gives 20 steps.
    int minSteps = (int) (span / stepSize);
    if (minSteps < Bits.minSteps) minSteps = Bits.minSteps;
    // searchSteps is the number of whole steps in the probed length; findCutIndex derives the same
    // count from the same values.
    int searchSteps = (int) (baseOffset / stepSize);

    baseFrame.origin();
    List<DepthKey> columnItems = buildProbeItems(baseFrame, appContext, diameter, position, baseOffset, layers, loaders, forceRefresh, angles, stepSize, 1);
    if (CollectionUtils.isEmpty(columnItems)) return null;

    Frame baseRowFrame = new Frame(baseFrame);
    // The row frame starts where this row starts, at position along the direction, so along()
    // distances below are measured from the row start.
    baseRowFrame.setOrigin((Tuple3d) Converter.offset(baseFrame.origin(), baseFrame.direction(), position));

    int endSteps = findCutIndex(baseRowFrame, diameter, row, columnItems, baseOffset, stepSize, stepSize, minSteps, Bits.overlapRatio, outputPath, reporter, prefix + "\t");
    // A cut at index 0 means the surface ends or is blocked right at the start, so the row is
    // dropped; -1 means no cut was found and the row runs to its last step.
    if (endSteps == 0) return null;
    if (endSteps == -1) endSteps = searchSteps - 1;

    double endPosition = endSteps * stepSize;
    double innerDistance = Metrics.inner(diameter);
    double extentDistance = Metrics.outer(diameter);

    // The probed length minus two outer extents is split into six segments, e.g. baseOffset 1.0
    // and extent 0.1 give segments of about 0.133; with an end position of 0.5 that yields (0.5 -
    // 0.1) / 0.133, i.e. 3 probes.
    double segmentDistance = (baseOffset - extentDistance - extentDistance) / 6;
    int sampleCount = (int) ((endPosition - extentDistance) / segmentDistance);

    List<Hit> validHits = new ArrayList<>();
    for (int segIndex = 0; segIndex < sampleCount; segIndex++) {
      double segmentStart = segmentDistance * segIndex;
      List<Sample2> samples = new ArrayList<>();
      List<Integer> hitIndices = new ArrayList<>();
      for (int itemIndex = 0; itemIndex < columnItems.size(); itemIndex++) {
        Point3 samplePoint = columnItems.get(itemIndex).position();
        double dist = baseRowFrame.along(samplePoint);
        // A segment takes the points whose distance along the row lies strictly between its start
        // and its start plus one outer extent, so windows of neighbouring segments overlap when
        // the extent exceeds the segment length.
        if (dist > segmentStart && dist < segmentStart + extentDistance) {
          double x = baseRowFrame.localX((FeatureType) samplePoint);
          double y = baseRowFrame.localY(samplePoint);
          samples.add(new Sample2(x, y));
          hitIndices.add(itemIndex);
        }
      }
      Frame segmentFrame = new Frame(baseRowFrame);
      segmentFrame.setOrigin((Tuple3d) Converter.offset(baseRowFrame.origin(), baseRowFrame.direction(), segmentStart));

      double depthStep = Bits.depthStep;
      // Each probe gets the segment's local x and y of its points, their indices into columnItems,
      // and a name built from the row and segment numbers for its debug output.
      Probe probeItem = Probe.create(segmentFrame, innerDistance, innerDistance, samples, hitIndices, depthStep, diameter, outputPath, stringTable[2] + row + stringTable[65] + segIndex, false, null, Metrics.step(diameter), Metrics.pad(diameter), Metrics.margin(diameter), Bits.probeMode);
      Hit probeHit = (probeItem != null) ? probeItem.hitAt(0.0, 0.0) : null;
      if (probeHit != null) validHits.add(probeHit);
    }

    // The Sweep keeps the base frame, not the row frame, with the row start, the end position, the
    // step and both step counts.
    return new Sweep(baseFrame, position, endPosition, stepSize, searchSteps, endSteps, validHits);
  }

  /**
   * Builds a Candidate from a start frame and probed points, or returns null when there are no
   * points. The spacing comes from the diameter, while stepSize is passed separately to configure;
   * with an output path, two files and two previews are registered under indices 0 and 1.
   */
  public static Candidate createLayout(Frame startFrame, double capsuleRadius, double capsuleLength, List<DepthKey> items, String itemName, double diameter, double minSpacing, double maxSpacing, FeatureType anchorSide, boolean autoRepeat, Path outputPath, double depthStep, double stepSize) {
    if (CollectionUtils.isEmpty(items)) return null;

    double spacing = Metrics.step(diameter);
    Candidate layout = new Candidate(startFrame, itemName, capsuleRadius, capsuleLength, spacing, depthStep, items);
    layout.setClosed(autoRepeat);
    layout.configure(diameter, minSpacing, maxSpacing, outputPath, stepSize, anchorSide);
    layout.setFeature(anchorSide);

    if (outputPath != null) {
      FileUtil.ensureDirectory(outputPath);

      layout.addFile(outputPath.resolve(stringTable[31]).toString(), 0);
      layout.addFile(outputPath.resolve(stringTable[18]).toString(), 1);
      layout.addPreview(outputPath.resolve(stringTable[34]).toString(), 0);
      layout.addPreview(outputPath.resolve(stringTable[73]).toString(), 1);
    }
    return layout;
  }

  /**
   * Builds a finished item through two end points with the given radius.
   */
  public static ResultsModel createItemFromEnds(Point3 itemPointA, Point3 itemPointB, AppContext2 appContext, double radius) {
    ResultsModel item = new ResultsModel(null, appContext);
    item.setEnds(itemPointA, itemPointB, radius);
    item.finish();
    return item;
  }

  /**
   * Searches for an item starting at pointA and heading toward pointB, with y as the size scale of
   * every sampled distance. With grid sampling, five start points along the line are tried and the
   * first built item wins; otherwise direction frames around the line are sampled and
   * bestLayoutFrom picks the best layout.
   */
  public static ResultsModel placeBetweenPoints(Point3 pointA, Point3 pointB, double y, AppContext2 appContext, Project2 project, @NonNull BuildContext context, List<Layer> layers, boolean forceRefresh, int angles, Map<LeafNode, LeafNode> childMap, int entersAtTouch, Path outputPath, @NonNull String prefix) {
    Vector3 dir = Converter.difference(pointB, pointA);

    Frame sideFrame = new Frame();
    sideFrame.setAxis((VectorLike) Converter.difference(pointA, pointB), false);
    sideFrame.setOrigin((Tuple3d) pointA);

    String namePrefix = "";
    String reportText = prefix + stringTable[37] + entersAtTouch + stringTable[74] + CollectionUtils.join(pointA, " ");
    context.reporter.log(stringTable[10], reportText, true);
    ResultsModel bestResult = null;
    // The line is cut into five slices of 2.0 over a span of -5 to 5, so the start points lie at
    // -5y, -3y, -y, y and 3y along dir, each tried with a 45 degree spread.
    if (useGridSampling) {
      double radius = 5.0;
      double diameter = 2.0 * radius;
      int slices = 5;
      double sliceLength = diameter / slices;

      for (int sliceIndex = 0; sliceIndex < slices; sliceIndex++) {
        Point3 offsetStart = Converter.offset(pointA, dir, (-radius + sliceIndex * sliceLength) * y);
        // 45 degrees in radians
        bestResult = ItemBuilder.build(offsetStart, dir, 0.7853981633974483, y, context.loaders(), layers, appContext, project, forceRefresh, angles, outputPath, namePrefix, context.constraint, context.reporter, prefix);
        if (bestResult != null) return bestResult;
      }
      return bestResult;
    }

    // The sample point lies one y along dir from pointA, and the frames sit 1.5y from it along
    // their normals.
    Point3 samplePoint = Converter.offset(pointA, dir, 1.0 * y);
    Attitude baseDirection = new Attitude(dir);
    baseDirection.normalize();

    // 90 degrees in radians
    List<Frame> baseSamples = sampleFromDirection(baseDirection, samplePoint, 1.5 * y, 1.5707963267948966, 1, true, true);

    // Frames whose normal points against the base direction by more than Bits.dotTolerance are
    // dropped, keeping those facing roughly toward pointB or sideways.
    List<Frame> samples = new ArrayList<>();
    for (Frame sample : baseSamples) {
      double dot = Converter.dot((VectorLike) sample.normal(), (VectorLike) baseDirection);
      if (dot < -Bits.dotTolerance) continue;
      samples.add(sample);
    }

    // Neither anchoring nor side splitting is used here, so each direction is flipped toward the
    // origin before probing.
    bestResult = bestLayoutFrom(samples, appContext, context, layers, forceRefresh, angles, y, pointA, false, false, namePrefix, outputPath, childMap, context.reporter, "\t" + prefix);
    return bestResult;
  }

  /**
   * Tries each sample frame in order, probes the points under a profile on it, runs searchLayouts,
   * and keeps the candidate with the most samples; the loop stops early once the best one reaches
   * Bits.minSupport. Returns an item through the best candidate's two points, or null when none
   * reaches that support or on abort.
   */
  private static ResultsModel bestLayoutFrom(List<Frame> samples, AppContext2 appContext, @NonNull BuildContext context, List<Layer> layers, boolean forceRefresh, int angles, double y, @NonNull Point3 origin, boolean repeatAndAlign, boolean splitSide, String label, Path outputPath, Map<LeafNode, LeafNode> childMap, Details reporter, @NonNull String prefix) {
    List<Loader> loaders = context.loaders();
    int minPatternSupport = Bits.minSupport;

    // Step, profile thickness and profile length all scale from y.
    double stepSize = Metrics.step(y);
    double pad = Metrics.thickness(y, repeatAndAlign);
    double length = Metrics.inner(y);
    Path samplePath = (outputPath != null) ? outputPath.resolve(label + stringTable[1]) : null;
    if (samplePath != null) FileUtil.ensureDirectory(samplePath);
    FileUtil.clear(samplePath, false);

    Candidate bestCandidate = null;
    int lvlIndex = -1;
    for (Frame sample : samples) {
      if (context.isAborted()) return null;
      lvlIndex++;

      Attitude directionLocked;
      // With side splitting the sample normal is used as is; otherwise it is negated when its dot
      // product with the origin-position difference is negative, so every locked direction has a
      // non-negative dot with that difference.
      if (splitSide) {
        directionLocked = sample.normal();
      } else {
        double dot = Converter.dot(Converter.difference(origin, sample.position()), sample.normal());
        directionLocked = new Attitude(sample.normal());
        if (dot < 0.0) directionLocked.negate();
      }

      String dirStr = CollectionUtils.join(sample.normal(), "");
      String nameSub = stringTable[41] + lvlIndex + "" + dirStr;
      Path dirPath = (samplePath != null) ? samplePath.resolve(nameSub) : null;

      Frame lockedFrame = new Frame();
      lockedFrame.setAxis(directionLocked, true);
      lockedFrame.setOrigin((Tuple3d) sample.position());

      // The profile reaches half the inner length to either side and half the thickness across.
      Profile probeProfile = Profile.create(lockedFrame, appContext, length / 2.0, length / 2.0, pad / 2.0);
      List<PatchItem> probeItems = new ArrayList<>();
      probeItems.add(new PatchItem(probeProfile));
      List<DepthKey> probeMap = CloudQuery.collect(probeItems, loaders, layers, appContext, forceRefresh, angles, null, 0, DefaultItem::new, childMap, stepSize, 1);
      if (context.isAborted()) return null;

      if (dirPath != null) {
        CollectionUtils.createFile(dirPath, nameSub, true);
      }

      // The origin is given as anchor only when anchoring is asked for; otherwise searchLayouts
      // works without an anchor side.
      Candidate use = searchLayouts(lockedFrame, probeMap, y, repeatAndAlign ? origin : null, splitSide, dirPath, nameSub);
      if (use == null) continue;
      Pair<Point3[], Double> hit = use.pair();
      List<?> hits = use.samples();
      if (hit == null || hits == null) continue;
      Converter.difference(hit.getKey()[0], hit.getKey()[1]);
      // Ties keep the earlier frame, since only a strictly larger sample count replaces the best.
      if (bestCandidate == null || hits.size() > bestCandidate.samples().size()) {
        bestCandidate = use;
      }
      if (bestCandidate.samples().size() >= minPatternSupport) break;
    }

    if (bestCandidate != null && bestCandidate.pair() != null && bestCandidate.samples().size() >= minPatternSupport) {
      int minHits = bestCandidate.samples().size();
      String mainReportText = prefix + stringTable[16] + minHits + stringTable[14];
      if (reporter != null) reporter.log(stringTable[10], mainReportText, true);

      // A positive y is the radius; otherwise the radius found with the best pair is used, which
      // is the path taken when placeItem passes -1.0.
      return createItemFromEnds(bestCandidate.pair().getKey()[0], bestCandidate.pair().getKey()[1], appContext, y > 0.0 ? y : bestCandidate.pair().getValue().doubleValue());
    }
    return null;
  }

  /**
   * Finds a boundary shape around center: traces a ring of points, fits a circle to set a frame,
   * projects the points lying near that frame's plane into 2D, groups them on a grid of cell size
   * y, and joins the points of the groups around the origin cell into a polyline. Returns the
   * frame and polyline, or null when any step yields nothing; writes a debug image when outputPath
   * is set.
   */
  private static Pair<Frame, Polyline> findBoundary(@NonNull Point3 center, AppContext2 appContext, List<DepthKey> items, double y, Path outputPath) {
    // Points further than 2% of y from the plane are ignored, e.g. 0.001 for y = 0.05.
    double rangeTolerance = 0.02 * y;

    int angles = Bits.ringAngles;
    // The ring is traced with three times as many angles as the circle fit uses.
    List ringPoints = Sampler.traceRing(center, appContext, 100, y, items, 3 * angles);
    if (ringPoints == null) {
      Log2.logger.error(stringTable[40]);
      return null;
    }

    CircleFit fit = CircleFit.fit(ringPoints, angles, true);
    if (fit == null || fit.center == null) {
      Log2.logger.debug(stringTable[45]);
      return null;
    }

    Frame laneFrame = new Frame();
    laneFrame.setOrigin((Tuple3d) center);
    // The fit's center vector sets the frame axis, with the frame origin at center.
    laneFrame.setAxis((VectorLike) fit.center, false);

    double maxRadius = 0.0;
    double halfSize = 0.0;
    List<Point2d> layoutPoints = new ArrayList<>();
    for (DepthKey key : items) {
      // only points close to the fitted plane take part
      if (Math.abs(laneFrame.heightOf(key.x(), key.y(), key.z())) > rangeTolerance) continue;
      double tx = laneFrame.xOf(key.x(), key.y(), key.z());
      double ty = laneFrame.yOf(key.x(), key.y(), key.z());
      layoutPoints.add(new Point2d(tx, ty));
      // The largest absolute x and y give the half extents of the kept points, which size the grid
      // below.
      if (Math.abs(tx) > maxRadius) maxRadius = Math.abs(tx);
      if (Math.abs(ty) > halfSize) halfSize = Math.abs(ty);
    }

    double spanX = 2.0 * maxRadius;
    double spanY = 2.0 * halfSize;
    // The grid starts two cells beyond the extents and has three spare cells per side, e.g.
    // extents of 0.2 with y = 0.05 give ceil(0.4 / 0.05) + 3 = 11 cells across.
    Point2f layoutOffset = new Point2f(-(float) maxRadius - 2.0F * (float) y, -(float) halfSize - 2.0F * (float) y);
    int width = (int) Math.ceil(spanX / y) + 3;
    int height = (int) Math.ceil(spanY / y) + 3;
    LayoutGrid layout = new LayoutGrid(layoutOffset, width, height, y, false);
    layout.addPoints(layoutPoints, 1, null, false, true);
    layout.build();
    // Groups are gathered from the neighbours of the cell holding the local origin, one cell out
    // in each direction.
    Bounds2 rootBounds = layout.cellOf(0.0, 0.0);
    int rootLevel = 1;
    List<Integer> rootIDS = layout.neighbors(rootBounds.x, rootBounds.y, rootLevel, rootLevel);
    if (CollectionUtils.isEmpty(rootIDS)) {
      Log2.logger.debug(stringTable[17]);
      return null;
    }

    // Points of every group of every neighbour are joined in that order; the same point can appear
    // more than once.
    List<Point2> boundaryPoints = new ArrayList<>();
    for (Integer rootId : rootIDS) {
      List<GridNode> levelClusters = layout.getGroups().get(rootId);
      if (CollectionUtils.isEmpty(levelClusters)) continue;
      for (GridNode cluster : levelClusters) {
        List<Integer> indices = cluster.getPoints();
        if (CollectionUtils.isEmpty(indices)) continue;
        for (Integer index : indices) {
          boundaryPoints.add(layoutPoints.get(index.intValue()));
        }
      }
    }

    if (CollectionUtils.isEmpty(boundaryPoints)) {
      Log2.logger.debug(stringTable[59]);
      return null;
    }

    Polyline shape = new Polyline(boundaryPoints);

    if (outputPath != null) {
      int drawWidth = layout.width();
      int drawHeight = layout.height();
      BufferedImage pattern = layout.render(layout.getGroups(), drawWidth, drawHeight, 50);
      BufferedImage base = new BufferedImage(drawWidth, drawHeight, pattern.getType());
      Graphics2D g2d = base.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      g2d.drawImage(pattern, 0, 0, drawWidth, drawHeight, null);

      Point2d start = shape.start();
      Point2d end = shape.end();
      Bounds2 topLeftStart = layout.cellOf(start.x, start.y);
      Bounds2 topLeftEnd = layout.cellOf(end.x, end.y);
      // Cell rows are flipped with drawHeight - 1 - y, so the image has its first row at the top.
      Point2d referenceStart = new Point2d(topLeftStart.x, drawHeight - 1 - topLeftStart.y);
      Point2d referenceEnd = new Point2d(topLeftEnd.x, drawHeight - 1 - topLeftEnd.y);

      Point2d offsetStart = shape.startLimit();
      Point2d offsetEnd = shape.endLimit();
      Bounds2 offsetTopLeftStart = layout.cellOf(offsetStart.x, offsetStart.y);
      Bounds2 offsetTopLeftEnd = layout.cellOf(offsetEnd.x, offsetEnd.y);
      Point2d adjustedStart = new Point2d(offsetTopLeftStart.x, drawHeight - 1 - offsetTopLeftStart.y);
      Point2d adjustedEnd = new Point2d(offsetTopLeftEnd.x, drawHeight - 1 - offsetTopLeftEnd.y);
      // Green joins the cells of the shape's start and end, red the cells of its start and end
      // limits.
      IconLoader2.drawLine(g2d, referenceStart, referenceEnd, Color.GREEN, null, null);
      IconLoader2.drawLine(g2d, adjustedStart, adjustedEnd, Color.RED, null, null);
      g2d.dispose();
      // The file name carries y times 1000, e.g. 0.05 becomes 50, formatted by a table pattern.
      String radiusMmText = String.format(stringTable[32], y * 1000.0);
      String extension = ImageFormat.JPG.extension();
      ImageUtil.write(base, outputPath.resolve(stringTable[39] + radiusMmText + extension), ImageFormat.JPG);
    }
    return new Pair<>(laneFrame, shape);
  }

  /**
   * Collects points inside a capsule that starts baseOffset along the frame direction from its
   * origin and runs length further, with radius times Bits.probeScale as its radius.
   */
  private static List<DepthKey> buildProbeItems(Frame planeFrame, AppContext2 appContext, double radius, double baseOffset, double length, List<Layer> layers, List<Loader> loaders, boolean forceRefresh, int angles, double localStep, int matchedStep) {
    double pad = radius * Bits.probeScale;
    Point3 origin = Converter.offset(planeFrame.origin(), planeFrame.direction(), baseOffset);
    Point3 end = Converter.offset(origin, planeFrame.direction(), length);
    ResultsModel container = new ResultsModel(null, appContext);
    container.setEnds(origin, end, pad);
    container.finish();
    List<PatchItem> containerList = new ArrayList<>();
    containerList.add(new PatchItem(container));
    return CloudQuery.collect(containerList, loaders, layers, appContext, forceRefresh, angles, null, 0, DefaultItem::new, null, localStep, matchedStep);
  }

  /**
   * Finds the step at which a row should stop, or -1 when it need not stop. Points are binned by
   * distance along the frame into two histograms: points well inside the radius and points near
   * it. Windows of minSteps buckets then slide over the row; a window with too many inner points
   * stops at once, and enough thinly covered windows stop at the first thin one.
   */
  private static int findCutIndex(@NonNull Frame frame, double radius, int row, @NonNull List<DepthKey> items, double length, double stepSize, double localStep, int minSteps, double overlapRatio, Path outputPath, Details reporter, @NonNull String prefix) {
    Stopwatch buildTimer = new Stopwatch();

    double pad = overlapRatio * radius;
    // totalSteps is the number of whole steps in length, e.g. 1.0 / 0.05 gives 20 buckets; points
    // beyond the last bucket are handled by Histogram.
    int totalSteps = (int) (length / stepSize);
    Histogram outerDensity = new Histogram(totalSteps, stepSize, 0.0);
    Histogram innerDensity = new Histogram(totalSteps, stepSize, 0.0);
    for (DepthKey item : items) {
      Point3 point = item.position();
      double px = frame.localX((FeatureType) point);
      double py = frame.localY(point);
      double pz = frame.along(point);
      // distance is the radial distance from the frame axis minus the radius, so negative values
      // lie inside it; pad is overlapRatio times the radius.
      double distance = Math.sqrt(px * px + py * py) - radius;
      // points well inside the radius count as blocking, points near it as surface
      if (distance < -pad) {
        outerDensity.add(pz);
      } else if (distance < pad) {
        innerDensity.add(pz);
      }
    }

    if (reporter != null) {
      reporter.log(stringTable[77], prefix + stringTable[43] + row + stringTable[51] + Log2.formatDuration(buildTimer.elapsed()), true);
    }

    int cutIndex = -1;
    // The surface limit scales with minSteps because it is compared with a sum over minSteps
    // buckets; the block limit is not scaled.
    double surfaceLimit = minSteps * Metrics.outerFor(radius, stepSize);
    double blockLimit = Metrics.innerFor(radius, stepSize);
    if (reporter != null) {
      reporter.log(stringTable[10], stringTable[81] + radius + stringTable[61] + stepSize, true);
      reporter.log(stringTable[10], stringTable[42] + surfaceLimit + stringTable[48] + blockLimit, true);
      reporter.log(stringTable[10], stringTable[53] + minSteps, true);
    }

    int sparseCount = 0;
    int firstSparse = -1;
    // Windows start at 0 up to totalSteps - minSteps - 1, so every window fits in the histograms;
    // with 20 buckets and minSteps 4, windows start at 0 to 15. When totalSteps is not above
    // minSteps, no window runs and the result is -1.
    int endWindowIndex = totalSteps - minSteps;
    Stopwatch endStopwatch = new Stopwatch();
    for (int i = 0; i < endWindowIndex; i++) {
      int innerHits = 0;
      int outerHits = 0;
      int lastOuterIndex = -1;
      for (int j = 0; j < minSteps; j++) {
        if (i + j < innerDensity.size()) innerHits += innerDensity.countAt(i + j);
        if (i + j < outerDensity.size()) {
          int bucketHits = outerDensity.countAt(i + j);
          outerHits += bucketHits;
          if (bucketHits > 0) lastOuterIndex = i + j;
        }
      }
      // Thin windows are counted whether or not they are consecutive, and firstSparse keeps the
      // first one.
      if (innerHits < surfaceLimit) {
        if (firstSparse == -1) firstSparse = i;
        sparseCount++;
      }
      // A blocked window cuts halfway between its start and its last bucket with blocking points,
      // minus one step: window 5 with its last blocking bucket at 7 gives (7 + 5 - 1) / 2 = 5;
      // with no blocking bucket it cuts at i - 1. The result never drops below 0.
      if (outerHits > blockLimit) {
        String debugMessage = prefix + stringTable[33] + row + stringTable[68] + i + stringTable[3] + outerHits + stringTable[8] + blockLimit + "";
        if (reporter != null) reporter.log(stringTable[10], debugMessage, true);
        cutIndex = Math.max((lastOuterIndex > -1) ? (lastOuterIndex + i - 1) / 2 : i - 1, 0);
        break;
      }
      // The minSteps-th thin window cuts one step before the first thin one, e.g. thin windows at
      // 3, 6, 8 and 9 with minSteps 4 give a cut at 2 when window 9 is reached.
      if (sparseCount == minSteps) {
        String debugMessage = prefix + stringTable[33] + row + stringTable[80] + i + stringTable[27] + innerHits + stringTable[21] + surfaceLimit + "";
        if (reporter != null) reporter.log(stringTable[10], debugMessage, true);
        cutIndex = Math.max(firstSparse - 1, 0);
        break;
      }
      // At the last window any thin window seen so far still cuts before the first one; only a row
      // with no thin and no blocked window returns -1.
      if (i == endWindowIndex - 1 && firstSparse != -1) {
        cutIndex = Math.max(firstSparse - 1, 0);
        break;
      }
    }
    if (reporter != null) {
      String message = prefix + stringTable[33] + row + stringTable[54] + cutIndex + stringTable[84] + Log2.formatDuration(endStopwatch.elapsed());
      reporter.log(stringTable[10], message, true);
    }
    // Both histograms are saved with a shared maximum so their images are on the same scale, each
    // with the cut index marked.
    if (outputPath != null) {
      int maxCount = Math.max(outerDensity.max(), innerDensity.max());
      String outerRowImage = stringTable[22] + row + "" + CollectionUtils.join(frame.normal(), "");
      outerDensity.save(totalSteps, maxCount, outputPath.resolve(outerRowImage).toString(), List.of(cutIndex));
      String innerRowImage = stringTable[70] + row + "" + CollectionUtils.join(frame.normal(), "");
      innerDensity.save(totalSteps, maxCount, outputPath.resolve(innerRowImage).toString(), List.of(cutIndex));
    }
    return cutIndex;
  }

  /**
   * Runs one SearchTask per angle on a frame at the start frame's origin and direction, waits for
   * all of them, and returns the candidate with the most samples whose pair holds two non-null
   * points, or null. A radius of -1.0 selects the default angle set; any other radius uses a
   * single angle from Metrics.outer(radius).
   */
  private static Candidate searchLayouts(Frame startFrame, List<DepthKey> itemsMap, double radius, FeatureType anchorSide, boolean splitSide, Path outputPath, String prefix) {
    if (outputPath != null) CollectionUtils.createFile(outputPath, prefix, true);

    if (CollectionUtils.isEmpty(itemsMap)) return null;

    Point3 basePoint = startFrame.origin();
    Vector3 baseNormal = new Vector3(startFrame.direction());

    Frame baseFrame = new Frame();
    baseFrame.setOrigin((Tuple3d) basePoint);
    baseFrame.setAxis((VectorLike) baseNormal, false);

    double lineStep = Metrics.inner(radius);
    double overlapPad = Metrics.pad(radius);
    double alignPad = Metrics.margin(radius);

    double[] angles = (radius == -1.0) ? Metrics.defaults() : new double[] {Metrics.outer(radius)};
    // Tasks share these maps by angle index: each stores its candidate in taskCache and raises its
    // flag in activeFlags when done, and the wait below relies on every task raising its flag.
    Map<Integer, Candidate> taskCache = new HashMap<>();
    Map<Integer, AtomicBoolean> activeFlags = new HashMap<>();

    for (int mapIndex = 0; mapIndex < angles.length; mapIndex++) {
      activeFlags.put(mapIndex, new AtomicBoolean(false));
    }

    for (int angleIndex = 0; angleIndex < angles.length; angleIndex++) {
      double angle = angles[angleIndex];
      new SearchTask(null, outputPath, angle, baseFrame, lineStep, itemsMap, prefix, radius, overlapPad, alignPad, anchorSide, splitSide, activeFlags, angleIndex, taskCache).execute();
    }

    // wait until every task has raised its flag
    while (true) {
      try {
        Thread.sleep(10L);
      } catch (InterruptedException interrupted) {
        Log2.logger.error(stringTable[66]);
        Log2.logger.error(Log2.stackTrace(interrupted));
      }

      int pending = 0;
      for (AtomicBoolean done : activeFlags.values()) {
        if (!done.get()) pending++;
      }
      if (pending == 0) break;
    }

    // Ties keep the lower angle index, since only a strictly larger sample count replaces the
    // best.
    Candidate bestCandidate = null;
    for (int i = 0; i < angles.length; i++) {
      Candidate candidate = taskCache.get(i);
      if (candidate == null || candidate.samples() == null) continue;
      if (bestCandidate == null || candidate.samples().size() > bestCandidate.samples().size()) {
        bestCandidate = candidate;
      }
    }
    if (bestCandidate == null || bestCandidate.pair() == null) return null;
    Point3 p0 = bestCandidate.pair().getKey()[0];
    Point3 p1 = bestCandidate.pair().getKey()[1];
    Vector3 v01 = (p0 != null && p1 != null) ? Converter.difference(p0, p1) : null;
    return (v01 != null) ? bestCandidate : null;
  }

  /**
   * Builds the candidate frames for a start point. With a given direction vector, a single frame
   * at start along its resolved normal is returned. Otherwise boundary normals are estimated from
   * the points near start and expanded by sampleDirections with axes and rings of two samples at
   * coneAngle, all with origin at start.
   */
  private static List<Frame> sampleAlongNormal(Point3 start, AppContext2 appContext, double radius, Vector3 itemCenterPoint, AppContext2 layerContext, double coneAngle, List<Loader> loaders, List<Layer> layers, boolean forceRefresh, int angles, Map<LeafNode, LeafNode> childMap, Path outputPath) {
    List<Frame> samples = new ArrayList<>();
    List<Attitude> borderDirections = new ArrayList<>();
    if (itemCenterPoint != null) {
      Vector3 localNormal = App2.resolveNormal(itemCenterPoint, layerContext, appContext);
      Vector3 localNormalCopy = new Vector3(localNormal);
      localNormalCopy.normalize();

      Attitude normal = new Attitude(localNormalCopy);
      Frame normalFrame = new Frame();
      normalFrame.setOrigin((Tuple3d) start);
      normalFrame.setAxis(normal, true);
      samples.add(normalFrame);
      return samples;
    }

    // Normals count as the same when their match reaches cos 2 degrees, about 0.99939.
    double tolerance = Math.cos(Converter.radians(2.0F));
    // The search radius scales from the radius argument, which placeOnRoot fills with its length.
    List<DepthKey> nearby = CloudQuery.collectAround(start, appContext, Metrics.radius(radius), null, loaders, layers, forceRefresh, angles, DefaultItem::new, 2, childMap);
    List<Vector3> normals = collectNormals(radius, start, appContext, nearby, tolerance, outputPath);
    if (!CollectionUtils.isEmpty(normals)) {
      for (Vector3 direction : normals) {
        Attitude applied = (direction != null) ? new Attitude(direction) : null;
        if (applied == null) continue;
        applied.normalize();
        borderDirections.add(applied);
      }
    }
    samples = sampleDirections(borderDirections, start, 0.0, coneAngle, 2, true, true);
    return samples;
  }

  /**
   * Estimates distinct boundary normals near start, one boundary per angle from Metrics.angles,
   * each traced with twice that angle as its cell size. Each normal points from the frame origin
   * toward the polyline origin in world space; near-duplicates under diff are dropped. Returns
   * null for empty input.
   */
  public static List<Vector3> collectNormals(double itemDiameter, @NonNull Point3 start, AppContext2 appContext, List<DepthKey> itemMap, double diff, Path outputPath) {
    if (CollectionUtils.isEmpty(itemMap)) return null;
    double[] angles = Metrics.angles(itemDiameter);
    List<Vector3> normals = new ArrayList<>();
    for (double angle : angles) {
      Pair<Frame, Polyline> pair = findBoundary(start, appContext, itemMap, 2.0 * angle, outputPath);
      Frame layerFrame = (pair != null) ? pair.getKey() : null;
      Polyline polyline = (pair != null) ? pair.getValue() : null;
      if (layerFrame == null || polyline == null) continue;
      Coord2 coord2 = polyline.origin();
      Vector3 sampleNormal = layerFrame.toWorldVector(coord2.x, coord2.y, 0.0);

      boolean found = false;
      // The first normal of a near-equal group wins, so the result follows the angle order.
      for (Vector3 normal : normals) {
        if (Converter.isClose(sampleNormal, normal, diff, true)) {
          found = true;
          break;
        }
      }
      if (!found) normals.add(sampleNormal);
    }

    return normals;
  }

  /**
   * Places the first item at the context's point A: samples frames around its local normals with a
   * 30 degree cone, then lets bestLayoutFrom pick the best layout with anchoring and side
   * splitting. A missing point A or a failed search is logged and sent as a DONE_FAIL event, and
   * null is returned.
   */
  public static ResultsModel placeOnRoot(@NonNull BuildContext context, List<Layer> layers, boolean forceRefresh, int angles, AppContext2 appContext, double radius, double length, boolean splitHitTarget, Map<LeafNode, LeafNode> childMap, @NonNull String prefix) {
    Point3 start = context.pointA(appContext);
    if (start == null) {
      String debugMessage = prefix + stringTable[6];
      context.reporter.log(stringTable[10], debugMessage, true);
      DetectFieldEffect.send(context.job, Mode.DETECT, Status.DONE_FAIL, null, debugMessage);
      return null;
    }
    String debugMessage = prefix + stringTable[30];
    context.reporter.log(stringTable[10], debugMessage, true);

    // The set filters are only logged here; the start filter and its limit are passed on to the
    // sampling below.
    if (context.startFilter != null) {
      debugMessage = prefix + stringTable[75] + CollectionUtils.join(context.startFilter, " ");
      context.reporter.log(stringTable[10], debugMessage, true);
    }
    if (context.leftFilter != null) {
      debugMessage = prefix + stringTable[72] + CollectionUtils.join(context.leftFilter, " ");
      context.reporter.log(stringTable[10], debugMessage, true);
    }
    if (context.rightFilter != null) {
      debugMessage = prefix + stringTable[52] + CollectionUtils.join(context.rightFilter, " ");
      context.reporter.log(stringTable[10], debugMessage, true);
    }

    // 30 degrees in radians
    List<Frame> samples = sampleAlongNormal(start, appContext, length, context.startFilter, context.startLimit, 0.5235987755982988, context.loaders(), layers, forceRefresh, angles, childMap, context.outputDir);

    debugMessage = prefix + stringTable[83];
    context.reporter.log(stringTable[10], debugMessage, true);
    // length is used as the size scale, so -1.0 from placeItem makes the radius come from the best
    // candidate; repeatAndAlign and splitSide are both true on this path.
    ResultsModel result = bestLayoutFrom(samples, appContext, context, layers, forceRefresh, angles, length, start, true, true, stringTable[57], context.outputDir, childMap, context.reporter, "\t" + prefix);
    if (result == null) {
      String reportText = prefix + stringTable[49];
      context.reporter.log(stringTable[10], reportText, true);
      DetectFieldEffect.send(context.job, Mode.DETECT, Status.DONE_FAIL, null, reportText);
      return null;
    }
    String componentsText = CollectionUtils.join(result.names(false), " ");
    String thicknessText = CollectionUtils.format(result.height(false));
    String reportText = prefix + stringTable[9] + componentsText + stringTable[38] + thicknessText;
    context.reporter.log(stringTable[10], reportText, true);

    return result;
  }

  /**
   * Tries to extend both ends of an item with the base layer of the best stage as the only loader,
   * and returns true when either end moved. Both sides are always tried, even when the first one
   * succeeds. Returns false when the stage, its item or its base layer is missing.
   */
  @Deprecated
  public static boolean checkBothSides(ResultsModel item, PassStage bestStage, RadiusRange constraint, boolean forceRefresh, Map<LeafNode, LeafNode> childMap, int angles, Context batchContext, @NonNull String prefix) {
    if (bestStage == null || bestStage.item() == null || bestStage.item().baseLayer() == null) return false;
    List<Loader> loaders = new ArrayList<>();
    loaders.add(bestStage.item().baseLayer());
    List<Layer> layers = bestStage.layers();

    boolean onLeft = tryPlaceSide(0, item, layers, loaders, constraint, false, 0, forceRefresh, null, batchContext, prefix);
    boolean onRight = tryPlaceSide(1, item, layers, loaders, constraint, false, 0, forceRefresh, null, batchContext, prefix);
    if (!(onLeft || onRight)) return false;
    return true;
  }

  /**
   * Message texts read by fixed index in the log and report lines; filled once by the static
   * initializer.
   */
  private static final String[] stringTable;

  static {
    // Fills the 85 message texts from two packed strings, each with its own key. Each segment's
    // characters are combined by XOR with the key and a mask that cycles through seven values by
    // position, and the character after a segment gives the length of the next one. The first
    // segment of the first string is 13 characters long, that of the second string 26.
    String[] table = new String[85];
    int index = 0;
    String packed = "";
    int length = packed.length();
    char segmentLength = '\r';
    int offset = -1;
    int key = 15;
    boolean secondPart = false;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 93;
            break;
          case 1:
            mask = 61;
            break;
          case 2:
            mask = 10;
            break;
          case 3:
            mask = 123;
            break;
          case 4:
            mask = 44;
            break;
          case 5:
            mask = 42;
            break;
          default:
            mask = 99;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      table[index++] = new String(chars).intern();
      offset += segmentLength;
      // While characters remain, the next length is read and the loop decodes another segment.
      if (offset < length) {
        // each segment is followed by the length of the next one
        segmentLength = packed.charAt(offset);
        continue;
      }
      // After the second packed string is used up the table is complete.
      if (secondPart) break;
      // the table continues in a second packed string with its own key
      secondPart = true;
      packed = "";
      length = packed.length();
      segmentLength = '\u001a';
      offset = -1;
      key = 54;
    }
    stringTable = table;
    // Both sampling switches start off false each time the class is loaded.
    useGridSampling = false;
    useLoopSampling = false;
  }
}
