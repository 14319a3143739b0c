package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import error.Coordinate;
import error.Direction;
import error.GridCell;
import error.Point2;
import error.Point2D;
import error.Point3d;
import error.PointF;
import error.Vector3;

import shape.Bound;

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

public class LayoutBuilder {

  public static final boolean SKIP_CHECKS = false;

  public static final boolean USE_CACHE = true;

  public static final boolean TRACE_ENABLED = false;

  public static boolean IS_BUSY = false;
  public static boolean IS_CANCELLED = false;


  static public final double MIN_OFFSET_RATIO = 0.08d;

  static public final double MAX_OFFSET_RATIO = 0.2d;

  static public final double MIN_DEPTH_RATIO = 0.08d;

  static public final double MAX_DEPTH_RATIO = 0.2d;

  private static final String[] STRINGS;

  // Decodes the string table: length-prefixed segments, each XOR-masked per character.
  static {
    String[] decoded = new String[85];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int segmentLength = 7;
    int mask = 1;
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
        chars[n] = (char) (chars[n] ^ (mask ^ key));
        n++;
      } while (n < chars.length);
      decoded[count++] = new String(chars).intern();
      position += segmentLength;
      if (position < dataLength) {
        segmentLength = data.charAt(position);
        continue;
      }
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


  public static String runJob(Context ctx, int id, Map<Node2, Node2> map) {

    List<Item> input = ctx.items;

    Point3d startPoint = ctx.startPoint;
    Project project = ctx.project;
    boolean importToModel = ctx.importToModel;
    int item = ctx.exportFormat;
    Path pathName = ctx.outputPath;
    Object options = ctx.options;
    RefactorOptions rfo = ctx.refactorOptions;

    boolean useTargets = ArrayCache.useTargets;
    double targetSpacing = ArrayCache.targetSpacing;
    double targetTolerance = ArrayCache.targetTolerance;

    BuildContext k = new BuildContext(ctx, useTargets, targetSpacing, targetTolerance);

    k.setStart(startPoint, project);
    k.setItems(input);
    k.outputPath = pathName;
    k.cachedResult = null;
    k.initialized = true;

    String message = STRINGS[2] + id;
    k.activeMeasure = null;
    k.cachedResult = null;

    k.cutEnabled = false;
    k.sampleEnabled = false;

    assert options instanceof BuildOptions : STRINGS[40];

    BuildOptions opt = (options instanceof BuildOptions) ? (BuildOptions) options : null;

    if (opt != null) {
      k.cutEnabled = opt.cutEnabled;
      k.sampleEnabled = opt.sampleEnabled;

      if (k.sampleEnabled) {
        k.cutEnabled = true;
      }

      if (useTargets) {
        k.targets.configure(useTargets, targetSpacing, targetTolerance);
      }

      if (opt.initialDirection != null) {
        k.initialDirection = opt.initialDirection;
        k.initialDirectionProject = opt.initialDirectionProject;
      }

      if (opt.rangeStart != null && opt.rangeEnd != null) {
        k.rangeStart = opt.rangeStart;
        k.rangeEnd = opt.rangeEnd;
        k.rangeStartExtra = opt.rangeStartExtra;
        k.rangeEndExtra = opt.rangeEndExtra;
      }

    }

    String tPrefix = "";

    CountedStatus i1 = new CountedStatus(ctx);
    i1.setPhase(Phase.DETECT);
    if (ctx.isCancelled()) {
      i1.setOutcome(Outcome.DONE_FAIL);
      tPrefix = STRINGS[60];
      Dispatcher.dispatch(new Event(i1));
      return opt.returnMessage ? tPrefix : null;
    } else {
      i1.setOutcome(Outcome.ONGOING);
      Dispatcher.dispatch(new Event(i1));
    }

    k.log.write(STRINGS[35], STRINGS[23], true);

    List<Layer> layers = null;
    Stopwatch timer = new Stopwatch();

    Item i2 = buildItem(k, layers, importToModel, item, rfo, map, opt.addToProject, true, opt.reapply, opt.bendMeander, opt.avoidPierces, "\t");

    k.log.write(STRINGS[35], STRINGS[64] + Log.formatDuration(timer.elapsed()), true);

    CountedStatus iEvent = new CountedStatus(ctx);
    iEvent.setPhase(Phase.DETECT);
    if (i2 == null) {
      iEvent.setOutcome(Outcome.DONE_FAIL);
      tPrefix = STRINGS[82];
    } else {

      k.log.write(STRINGS[35], STRINGS[58], true);
      timer = new Stopwatch();

      ApplyResult result = i2.applyToModel(k.supports(), layers, importToModel, item);
      if (result != null) {
        String text = result.toString();
        i2.setProperty(STRINGS[61], text, false);
        k.log.write(STRINGS[35], STRINGS[25] + text, true);
      }

      k.log.write(STRINGS[35], STRINGS[46] + Log.formatDuration(timer.elapsed()), true);

      if (!CollectionUtils.isBlank(ctx.label)) {
        message = ctx.label;
      }

      if (i2 instanceof Measure) {
        float ad = ((Measure) i2).diameter(false);
        Quantity len = new Quantity<>(Unit.METRE, ad);
        message = MessageFormat.format(ctx.label != null ? ctx.label : "", len.convert(Unit.INCH).round(1));
      }

      i2.setLabel(message, true);

      if (i2.project() != null && i2.project().events() != null) {
        i2.project().events().fire(ModelEventType.GROUP_MODIFIED, rfo, false);
      }

      if (opt.selectResult) {
        Application.instance().select(i2);
      }

      iEvent.setOutcome(Outcome.DONE_SUCCESS);

      double thickness = i2 instanceof Sample ? ((Sample) i2).thickness() : ((Measure) i2).height(false);
      int profileCount = (i2 instanceof Sample) ? ((Sample) i2).profileCount() - 1 : 1;
      iEvent.setThickness(thickness);
      iEvent.setCount(profileCount);
      iEvent.setItem(i2);

      tPrefix = STRINGS[44];
    }
    Dispatcher.dispatch(new Event(iEvent));
    Log.logger.debug(STRINGS[24] + tPrefix);

    return opt.returnMessage ? tPrefix : null;
  }

  public static Item buildItem(@NonNull BuildContext k,
                               List<Layer> layers,
                               boolean apply,
                               int exportFormat,
                               RefactorOptions rfo,
                               Map<Node2, Node2> map,
                               boolean forceWithSilhouette,
                               boolean skipBigNotch,
                               boolean reapply,
                               boolean bendMeander,
                               boolean avoidPierces,
                               @NonNull String tag) {

    Stopwatch timer = new Stopwatch();

    Project project = null;

    RefactorOptions activeRfo = rfo;
    if (activeRfo == null) {
      Cell cell = Application.activeCell();
      UpdatableRecord frame = cell != null ? cell.record() : null;
      activeRfo = (frame != null && frame.owner() != null) ? frame.owner().refactorOptions() : null;
    }

    if (activeRfo != null) {
      project = activeRfo.project();
    }

    k.log.write(STRINGS[35], tag + STRINGS[8], true);

    Measure measure = buildShape(k, layers, apply, exportFormat, -1.0d, false, false, activeRfo, map, skipBigNotch, reapply, bendMeander, avoidPierces, tag + "\t");

    k.log.write(STRINGS[35], tag + STRINGS[76] + Log.formatDuration(timer.elapsed()), true);

    if (measure == null) {
      return null;
    }

    if (k.isCancelled()) {
      return null;
    }

    if (forceWithSilhouette && project != null && project.registry() != null && project.events() != null) {
      project.registry().add(measure, activeRfo, new Placement(reapply, bendMeander, avoidPierces), skipBigNotch, -1, null);
      project.events().fire(ModelEventType.ITEM_ADDED, rfo, false, measure);
    }

    if (k.cutEnabled) {

      timer = new Stopwatch();

      Path debugPath = null;
      if (k.outputPath != null) {
        debugPath = k.outputPath.resolve(STRINGS[50]);
      }

      for (int h = 0; h < 2; h++) {
        Path p = null;
        if (debugPath != null) {
          p = debugPath.resolve(STRINGS[33] + h);
          p = p.resolve(STRINGS[54]);
        }

        applyCuts(h, measure, layers, k.supports(), k.targets, apply, exportFormat, forceWithSilhouette, p, k, tag + "\t");
      }

      k.log.write(STRINGS[35], tag + STRINGS[39] + Log.formatDuration(timer.elapsed()), true);

      String logMessage = STRINGS[57]
              + CollectionUtils.join(measure.ends(false), " ")
              + STRINGS[55] + CollectionUtils.formatNumber(measure.length(false)) + STRINGS[84] + CollectionUtils.formatNumber(measure.height(false));

      k.log.write(STRINGS[35], tag + logMessage, true);
    }

    if (!k.sampleEnabled) {
      return measure;
    }

    if (k.isCancelled()) {
      return null;
    }

    k.log.write(STRINGS[35], tag + STRINGS[34], true);

    timer = new Stopwatch();


    Sample sample = new Sample(null, measure.project());

    List<Point3d> bb2 = new ArrayList<>();
    bb2.add(measure.endPoint(0, false));
    bb2.add(measure.endPoint(1, false));
    sample.setPath(bb2, 0.5F * measure.diameter(false));

    sample.initialize();

    List<Measure> mxs = new ArrayList<>();
    mxs.add(measure);

    if (Application3.actions() != null) {
      Application3.actions().perform(ViewAction.DELETE_ITEMS, mxs);
    }

    if (project != null && rfo != null) {
      if (project.registry() != null && project.events() != null) {
        project.registry().add(sample, rfo, new Placement(measure.isReapply(), measure.isBendMeander(), measure.isAvoidPierces()), skipBigNotch, -1, null);
        project.events().fire(ModelEventType.GROUP_MODIFIED, rfo, false);
      }
    }

    int plans = CutApplier.apply(k, sample, layers, apply, exportFormat, map, true, true, true, tag);
    if (plans == -1) {
      List<Sample> fxs = new ArrayList<>();
      fxs.add(sample);
      if (Application3.actions() != null) {
        Application3.actions().perform(ViewAction.DELETE_ITEMS, fxs);
      }
      sample = null;
    }


    if (sample != null) {
      sample.invalidate(false);
      sample.fireChange(ModelEventType.RECALCULATE_SHAPE, false);
    }

    return sample;
  }

  public static Measure buildShape(@NonNull BuildContext k,
                                   List<Layer> layers,
                                   boolean apply,
                                   int exportFormat,
                                   double thickness,
                                   boolean avoidBody,
                                   boolean forShaping,
                                   RefactorOptions rfo,
                                   Map<Node2, Node2> map,
                                   boolean reapply,
                                   boolean bendMeander,
                                   boolean skipBigNotch,
                                   boolean avoidPierces,
                                   @NonNull String tag) {

    Project project = null;

    Measure bodyMeasure = null;

    bodyMeasure = k.activeMeasure;
    if (rfo == null) {
      if (bodyMeasure != null && bodyMeasure.owner() != null) {
        rfo = bodyMeasure.owner().refactorOptions();
      } else {
        Cell cell = Application.activeCell();
        if (cell != null) {
          UpdatableRecord frame = cell.record();
          rfo = (frame != null && frame.owner() != null) ? frame.owner().refactorOptions() : null;
        }
      }
    }

    if (rfo != null) {
      project = rfo.project();
    }

    if (bodyMeasure != null) {
      if (bodyMeasure.project() != project) {
        String message = tag + STRINGS[59];
        k.log.write(STRINGS[35], message, true);
        CountedStatus.create(k.source, Phase.DETECT, Outcome.DONE_FAIL, null, message);
        return null;

      }
    }

    Point3d startPoint = k.startPoint(project);
    String sp = startPoint != null ? CollectionUtils.join(startPoint, " ") : STRINGS[6];

    k.log.write(STRINGS[35], tag + STRINGS[17] + sp, true);

    Stopwatch timer = new Stopwatch();

    Measure measureC = LayoutBuilder.buildFromRange(k, layers, apply, exportFormat, project, ArrayCache.sliceHeight, thickness, IS_CANCELLED, map, tag + "\t");

    k.log.write(STRINGS[35], tag + STRINGS[28] + Log.formatDuration(timer.elapsed()), true);

    if (measureC == null) {
      return null;
    }

    if (k.isCancelled()) {
      return null;
    }


    Point3d pA = k.rangeStartPoint(project);
    Point3d pB = k.rangeEndPoint(project);

    if (pA != null && pB != null) {

      if (!avoidBody) {

        Point3d a1 = measureC.endPoint(0, false);
        Vector3 y = measureC.axis(false);

        ProjectionFrame np1 = new ProjectionFrame();
        np1.setOrigin(a1);
        np1.setAxis(y, false);

        double lA = np1.localZ(pA.x, pA.y, pA.z);
        double lB = np1.localZ(pB.x, pB.y, pB.z);

        double off = 0.5d * measureC.diameter(false);
        Point3d p0 = np1.toWorldPoint(0.0d, 0.0d, lA);
        Point3d p1 = np1.toWorldPoint(0.0d, 0.0d, lB);

        measureC.setEnds(p0, p1, off);

        measureC.updateGeometry();
        measureC.updateShape();
      }
    }

    if (k.isCancelled()) {
      return null;
    }

    if (bodyMeasure != null) {
      Point3d p1 = measureC.endPoint(0, false);
      Point3d p2 = measureC.endPoint(1, false);
      double off = 0.5d * measureC.diameter(false);
      bodyMeasure.setEnds(p1, p2, off);

      bodyMeasure.updateGeometry();
      bodyMeasure.updateShape();

      if (forShaping) {
        bodyMeasure.fireChange(ModelEventType.RECALCULATE_SHAPE, false);
        bodyMeasure.fireChange(ModelEventType.STRUCTURE_MODIFIED, false);
      }
    } else {
      Placement isA = new Placement(bendMeander, skipBigNotch, avoidPierces);
      measureC.setPlacement(isA);
      if (forShaping) {
        if (project != null && project.registry() != null && project.events() != null) {
          project.registry().add(measureC, rfo, isA, reapply, -1, null);
          project.events().fire(ModelEventType.ITEM_ADDED, rfo, false, measureC);
        }
      }
    }

    Measure finalPlan = (bodyMeasure != null) ? bodyMeasure : measureC;

    if (!avoidBody) {
      return finalPlan;
    }

    timer = new Stopwatch();


    Path pn = null;
    if (k.outputPath != null) {
      pn = k.outputPath.resolve(STRINGS[80]);
    }

    for (int i = 0; i < 2; i++) {
      if (k.isCancelled()) {
        return null;
      }

      Path p = null;
      if (pn != null) {
        p = pn.resolve(STRINGS[81] + i);
        p = p.resolve(STRINGS[0]);
      }

      LayoutBuilder.applyCuts(i, finalPlan, layers, k.supports(), k.targets, apply, exportFormat, forShaping, p, k, tag + "\t");
    }

    k.log.write(STRINGS[35], tag + STRINGS[15] + Log.formatDuration(timer.elapsed()), true);

    return finalPlan;
  }

  private static List<ProjectionFrame> sampleNormals(@NonNull Direction normal, Point3d origin,
                                                     double angle, double alpha,
                                                     int normalCount,
                                                     boolean bodyDirections, boolean noCorners) {

    List<Direction> directions = new ArrayList<>();
    directions.add(normal);

    return sampleNormalsFrom(directions, origin, angle, alpha, normalCount, bodyDirections, noCorners);
  }

  private static List<ProjectionFrame> sampleNormalsFrom(@Nullable List<Direction> directions,
                                                         Point3d startPoint,
                                                         double angle,
                                                         double alpha,
                                                         int normalCount,
                                                         boolean bodyDirections,
                                                         boolean noCorners) {

    int preferred = 0;
    for (Direction xmv : directions) {
      if (xmv != null) {
        preferred++;
      }
    }

    List<Direction> directionsCopy = new ArrayList<>();

    if (preferred > 0) {
      for (Direction xmv : directions) {
        if (xmv == null) {
          continue;
        }
        NormalSampler.addDistinct(xmv, directionsCopy, false);
      }
    }

    if (bodyDirections) {
      NormalSampler.addDistinct(new Direction(0.0F, 0.0F, 1.0F), directionsCopy, false);
      NormalSampler.addDistinct(new Direction(0.0F, 0.0F, -1.0F), directionsCopy, false);
      NormalSampler.addDistinct(new Direction(-1.0F, 0.0F, 0.0F), directionsCopy, false);
      NormalSampler.addDistinct(new Direction(1.0F, 0.0F, 0.0F), directionsCopy, false);
      NormalSampler.addDistinct(new Direction(0.0F, -1.0F, 0.0F), directionsCopy, false);
      NormalSampler.addDistinct(new Direction(0.0F, 1.0F, 0.0F), directionsCopy, false);
    }

    if (noCorners) {
      if (CollectionUtils.isEmpty(directions)) {
        Direction[] nz = NormalSampler.sampleCone(normalCount, null, alpha, true);
        for (Direction v3 : nz) {
          NormalSampler.addDistinct(v3, directionsCopy, true);
        }
      } else {
        for (Direction baseNormal : directions) {
          if (baseNormal == null) {
            continue;
          }
          Direction[] nz = NormalSampler.sampleCone(normalCount, baseNormal, alpha, true);
          for (Direction v3 : nz) {
            NormalSampler.addDistinct(v3, directionsCopy, true);
          }
        }
      }
    }

    List<ProjectionFrame> result = new ArrayList<>();

    for (Direction dv : directionsCopy) {
      ProjectionFrame np1 = new ProjectionFrame();
      np1.setAxis(dv, true);
      Point3d originR = Angles.offset(startPoint, np1.axis(), angle);
      np1.setOrigin(originR);
      result.add(np1);
    }

    return result;

  }

  public static boolean applyCuts(int dir,
                                  @NonNull Measure measureA,
                                  List<Layer> layers,
                                  List<Support> supports,
                                  Targets targets,
                                  boolean apply,
                                  int exportFormat,
                                  boolean reapply,
                                  Path pathName,
                                  BuildBase k,
                                  @NonNull String tag) {
    Project project = measureA.project();

    double sh = measureA.length(false);

    double range = SliceMath.travelLimit(sh);

    Point3d p1 = measureA.endPoint(0, false);
    Point3d p2 = measureA.endPoint(1, false);
    Vector3 y = measureA.axis(false);

    Point3d a0 = (dir == 0) ? p1 : p2;

    Vector3 verticalAxis;


    verticalAxis = (dir == 0) ? new Vector3(-y.x, -y.y, -y.z) : new Vector3(y);

    ProjectionFrame np = new ProjectionFrame();
    np.setOrigin(a0);
    np.setAxis(verticalAxis, true);

    double s6 = 0.0d;
    int s7 = 0;

    int h = 0;

    if (k != null) {
      String message = tag + STRINGS[77] + dir;

      if (k.log != null)
        k.log.write(STRINGS[35], message, true);
    }


    List<Point3d> updatedOutline = new ArrayList<>();
    updatedOutline.add(p1);
    updatedOutline.add(p2);

    Stopwatch timer = new Stopwatch();

    // Keeps slicing while the last cut lands at the end of the slice window.
    while (s7 == 0) {

      if (BuildBase.shouldStop(k)) {
        return false;
      }

      SliceResult rm = trySlice(np, sh, project,
              s6, range, h,
              layers, supports,
              apply, exportFormat, pathName,
              k != null ? k.log : null, tag);

      if (rm != null) {

        ProjectionFrame np2 = null;

        for (Hit lx : rm.hits) {

          Point3d nx = lx.position();

          updatedOutline.add(nx);
        }

        np2 = FrameMerger.merge(updatedOutline);

        int c_Max1 = rm.cutIndex();
        int c_Max2 = rm.cutCount();


        s7 = (c_Max1 != c_Max2 - 1) ? 1 : 0;

        np = new ProjectionFrame(rm.frame());


        if (np2 != null && rm.hits != null && rm.hits.size() > 0) {
          ProjectionFrame np3 = new ProjectionFrame(np2);
          final double dl = np3.depthOf(a0);

          Point3d a3 = Angles.offset(np3.origin(), np3.normal(), dl);
          np3.setOrigin(a3);

          np = np3;
        }

        s6 += rm.offset();

        measureA.setEnd(dir, Angles.offset(a0, np.normal(), s6));

        measureA.updateGeometry();

        if (reapply) {
          measureA.updateShape();
          measureA.fireChange(ModelEventType.RECALCULATE_SHAPE, false);
          measureA.invalidate(false);
        }

        h++;

      } else {
        s7 = 1;
      }

    }
    long slicerElapsed = timer.elapsed();


    String message = tag + STRINGS[5] + dir + STRINGS[48] + CollectionUtils.formatDecimal(s6, 2) + STRINGS[36] + Log.formatDuration(slicerElapsed);
    if (s6 != 0) {
      String speed = Log.formatDuration((long) ((float) slicerElapsed / (float) s6));
      message = message + STRINGS[41] + speed + STRINGS[37];
    }
    if (k != null) {
      if (k.log != null)
        k.log.write(STRINGS[35], message, true);
    }

    return s6 != 0;
  }

  private static SliceResult trySlice(@NonNull ProjectionFrame nc,
                                      double sh,
                                      Project project, double s6,
                                      double c_Min, int s8,
                                      List<Layer> layers,
                                      List<Support> supports,
                                      boolean apply,
                                      int exportFormat,
                                      Path pathName,
                                      Details details, @NonNull String tag) {

    final double pw = SliceMath.pitch(sh);

    ProjectionFrame np = new ProjectionFrame(nc);

    double l = SliceMath.windowLength(sh);

    int s9 = (int) (l / pw);
    if (s9 < ArrayCache.minSliceCount) {
      s9 = ArrayCache.minSliceCount;
    }


    int previousIndex = (int) (c_Min / pw);

    np.origin();

    List<NodeDepth> nx = collectPoints(np, project, sh, s6, c_Min, layers, supports, apply, exportFormat, pw, 1);
    if (CollectionUtils.isEmpty(nx)) {
      return null;
    }


    ProjectionFrame np1 = new ProjectionFrame(np);
    Point3d a1 = Angles.offset(np.origin(), np.normal(), s6);
    np1.setOrigin(a1);


    int c = findCutIndex(np1, sh, s8, nx, c_Min, pw, pw, s9, ArrayCache.cutThresholdRatio, pathName, details, tag + "\t");

    if (c == 0) {
      return null;
    }

    if (c == -1) {
      c = previousIndex - 1;
    }


    double c_Mid = (c * pw);

    double h4 = SliceMath.cutHeight(sh);

    double notchWidth = SliceMath.cutWidth(sh);
    double dx = (c_Min - notchWidth - notchWidth) / 6;

    int f = (int) ((c_Mid - notchWidth) / dx);

    List<Hit> ix = new ArrayList<>();
    for (int i = 0; i < f; i++) {

      double d = (dx * i);

      List<PlanePoint> pps = new ArrayList<>();
      List<Integer> candidateIndices = new ArrayList<>();

      for (int j = 0; j < nx.size(); j++) {
        Point3d p1 = nx.get(j).point();
        double d1 = np1.depthOf(p1);
        if (!(d1 > d && d1 < d + notchWidth)) {
          continue;
        }
        double x1 = np1.localX(p1);
        double y1 = np1.localY(p1);

        pps.add(new PlanePoint(x1, y1));

        candidateIndices.add(j);

      }

      ProjectionFrame np5 = new ProjectionFrame(np1);

      Point3d a5 = Angles.offset(np1.origin(), np1.normal(), d);

      np5.setOrigin(a5);

      CutTrace lj = CutTrace.trace(np5, h4, h4,
              pps, candidateIndices,
              ArrayCache.traceTolerance,
              sh, pathName, STRINGS[16] + s8 + STRINGS[42] + i, false, null,
              SliceMath.pitch(sh), SliceMath.minDepth(sh), SliceMath.maxDepth(sh), ArrayCache.traceMode);
      Hit cx = (lj != null) ? lj.hitAt(0.0d, 0.0d) : null;

      if (cx != null) {
        ix.add(cx);
      }
    }

    return new SliceResult(np, s6, c_Mid, pw, previousIndex, c, ix);
  }

  public static CutResult buildResult(ProjectionFrame nc, double shw, double sh,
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

    double pitch = SliceMath.pitch(iw);

    CutResult lu = new CutResult(nc, matrixKey, shw, sh, pitch, dx, nx);
    lu.setApply(apply);
    lu.configure(iw, ow, th, pathName, dh, start);
    lu.setStart(start);

    if (pathName != null) {
      AppPaths.createDirectories(pathName);
      lu.setMeshPath(pathName.resolve(STRINGS[29]).toString(), 0);
      lu.setMeshPath(pathName.resolve(STRINGS[56]).toString(), 1);
      lu.setImagePath(pathName.resolve(STRINGS[10]).toString(), 0);
      lu.setImagePath(pathName.resolve(STRINGS[70]).toString(), 1);
    }

    return lu;
  }

  public static Measure createBody(Point3d pA, Point3d pB,
                                Project project,
                                double thickness) {
    Measure measureA = new Measure(null, project);
    measureA.setEnds(pA, pB, thickness);
    measureA.initialize();

    return measureA;
  }

  public static Measure fitFirstCut(Point3d pA, Point3d pB,
                                 double thickness,
                                 Project project,
                                 RefactorOptions rfo,
                                 @NonNull BuildContext k,
                                 List<Layer> layers,
                                 boolean apply,
                                 int exportFormat,
                                 Map<Node2, Node2> map,
                                 int depth, Path path,
                                 @NonNull String tag) {

    Vector3 initialDirection = Angles.direction(pB, pA);

    ProjectionFrame np = new ProjectionFrame();
    Vector3 y = Angles.direction(pA, pB);
    np.setAxis(y, false);
    np.setOrigin(pA);

    String message = "";

    k.log.write(STRINGS[35], tag + STRINGS[69] + depth + STRINGS[13] + CollectionUtils.join(pA, " "), true);

    Measure rm = null;

    if (IS_BUSY) {
      double sx = 5.0d;
      double span = 2.0d * sx;
      int sx3 = 5;
      double sxr = span / sx3;
      for (int i = 0; i < sx3; i++) {
        double length1 = (-sx + i * sxr) * thickness;
        Point3d a1 = Angles.offset(pA, initialDirection, length1);
        Vector3 na1 = initialDirection;
        rm = BodyCutter.cut(a1, na1, 0.7853981633974483, thickness, k.supports(), layers, project, rfo, apply, exportFormat, path, message, k.targets, k.log, tag);
        if (rm != null) {
          return rm;
        }

      }
      return rm;
    }

    Point3d a1 = Angles.offset(pA, initialDirection, 1.0d * thickness);

    Direction f1 = new Direction(initialDirection);
    f1.normalize();

    List<ProjectionFrame> listf = sampleNormals(f1, a1, 1.5d * thickness, 1.5707963267948966, 1, true, true);

    List<ProjectionFrame> nds = new ArrayList<>();

    for (ProjectionFrame lc : listf) {
      Direction vc = lc.axis();
      double dot = Angles.dot(vc, f1);
      if (dot < -ArrayCache.directionTolerance) {
        continue;
      }

      nds.add(lc);
    }

    rm = pickBestCut(nds, project, k, layers, apply, exportFormat, thickness, pA, false, false, message, path, map, k.log, "\t" + tag);

    return rm;
  }

  private static Measure pickBestCut(List<ProjectionFrame> nds,
                                  Project project, @NonNull BuildContext k,
                                  List<Layer> layers,
                                  boolean apply, int exportFormat,
                                  double thickness, @NonNull Point3d a1,
                                  boolean alignFramesToInitialDirection,
                                  boolean alignFramesToNormal, String matrixKey,
                                  Path path, Map<Node2, Node2> map,
                                  Details details, @NonNull String tag) {

    List<Support> supports = k.supports();
    int s5 = ArrayCache.minNotchCount;
    final double pw = SliceMath.pitch(thickness);

    double alpha = SliceMath.slabDepth(thickness, alignFramesToInitialDirection);
    double h4 = SliceMath.cutHeight(thickness);

    Path pr = (path != null) ? path.resolve(matrixKey + STRINGS[62]) : null;
    if (pr != null) {
      AppPaths.createDirectories(pr);
    }
    AppPaths.prepare(pr, false);

    CutResult lg = null;

    int f = -1;
    for (ProjectionFrame np : nds) {
      if (k.isCancelled()) {
        return null;
      }


      f++;

      Direction va;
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
      np2.setOriginFloat((Tuple3f) np.center());


      Slab oy = Slab.create(np2, project, h4 / 2.0d, h4 / 2.0d, alpha / 2.0d);

      List<Bound> bnds = new ArrayList<>();
      bnds.add(new Bound(oy));

      List<NodeDepth> nx = PointCollector.collect(bnds, supports, layers, project, apply, exportFormat, null, 0, CutFactory::new, map, pw, 1);

      if (k.isCancelled()) {
        return null;
      }

      if (paf != null) {
        CollectionUtils.writeLabel(paf, fd, true);
      }
      CutResult lu = searchBestCut(np2, nx, thickness, alignFramesToInitialDirection ? a1 : null, alignFramesToNormal, paf, fd);
      if (lu == null) {
        continue;
      }

      Pair<Point3d[], Double> a = lu.bestSegment();
      List<?> ix = lu.hits();

      if (a == null || ix == null) {
        continue;
      }

      Point3d d1 = a.getKey()[0];
      Point3d a12 = a.getKey()[1];

      Angles.direction(d1, a12);

      if (lg == null || ix.size() > lg.hits().size()) {
        lg = lu;
      }

      if (lg.hits().size() >= s5) {
        break;
      }

    }

    if (lg == null || lg.bestSegment() == null) {
      return null;
    }


    if (lg.hits().size() < s5) {
      return null;
    }

    String message = tag + STRINGS[27] + lg.hits().size() + STRINGS[19];

    if (details != null) {
      details.write(STRINGS[35], message, true);
    }


    return createBody(((Point3d[]) lg.bestSegment().getKey())[0], ((Point3d[]) lg.bestSegment().getKey())[1], project,
            thickness > 0.0d ? thickness : ((Double) lg.bestSegment().getValue()).doubleValue());
  }

  private static Pair<ProjectionFrame, Outline> findSilhouette(@NonNull Point3d startPoint, Project project,
                                                              List<NodeDepth> nxe, double size, Path path) {

    double tolerance = 0.02d * size;
    int samples = ArrayCache.planeSampleCount;

    List<?> neighbours = PointNeighborhood.sample(startPoint, project, 100, size, nxe, 3 * samples);
    if (neighbours == null) {
      Log.logger.error(STRINGS[63]);
      return null;
    }

    PlaneFit fit = PlaneFit.fit(neighbours, samples, true);
    if (fit == null || fit.normal == null) {
      Log.logger.debug(STRINGS[20]);
      return null;
    }

    ProjectionFrame np = new ProjectionFrame();
    np.setOrigin(startPoint);
    np.setAxis(fit.normal, false);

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

    PointF gridOrigin = new PointF(-(float) halfWidth - 2.0F * (float) size, -(float) halfHeight - 2.0F * (float) size);
    int columns = (int) Math.ceil(width / size) + 3;
    int rows = (int) Math.ceil(height / size) + 3;

    OccupancyGrid grid = new OccupancyGrid(gridOrigin, columns, rows, size, false);
    grid.fill(planePoints, 1, null, false, true);
    grid.process();

    GridCell center = grid.cellAt(0.0d, 0.0d);
    int reach = 1;
    List<Integer> regionIds = grid.regionsAround(center.x, center.y, reach, reach);
    if (CollectionUtils.isEmpty(regionIds)) {
      Log.logger.debug(STRINGS[47]);
      return null;
    }

    List<Point2> selected = new ArrayList<>();
    for (Integer regionId : regionIds) {
      List<GridRegion> regions = (List<GridRegion>) grid.regions().get(regionId);
      if (CollectionUtils.isEmpty(regions)) {
        continue;
      }
      for (GridRegion region : regions) {
        List<Integer> indices = region.indices();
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

    Outline outline = new Outline(selected);

    if (path != null) {
      int imageWidth = grid.width();
      int imageHeight = grid.height();
      BufferedImage image = grid.render(grid.regions(), imageWidth, imageHeight, 50);
      BufferedImage scaled = new BufferedImage(imageWidth, imageHeight, image.getType());
      Graphics2D g = scaled.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      g.drawImage(image, 0, 0, imageWidth, imageHeight, null);

      Point2 primaryStart = outline.primaryStart();
      Point2 primaryEnd = outline.primaryEnd();
      GridCell c1 = grid.cellAt(primaryStart.x, primaryStart.y);
      GridCell c2 = grid.cellAt(primaryEnd.x, primaryEnd.y);
      Point2 q1 = new Point2(c1.x, imageHeight - 1 - c1.y);
      Point2 q2 = new Point2(c2.x, imageHeight - 1 - c2.y);

      Point2 secondaryStart = outline.secondaryStart();
      Point2 secondaryEnd = outline.secondaryEnd();
      GridCell c3 = grid.cellAt(secondaryStart.x, secondaryStart.y);
      GridCell c4 = grid.cellAt(secondaryEnd.x, secondaryEnd.y);
      Point2 q3 = new Point2(c3.x, imageHeight - 1 - c3.y);
      Point2 q4 = new Point2(c4.x, imageHeight - 1 - c4.y);

      DrawUtils.drawLine(g, q1, q2, Color.GREEN, null, null);
      DrawUtils.drawLine(g, q3, q4, Color.RED, null, null);
      g.dispose();

      String sizeText = String.format(STRINGS[53], size * 1000.0d);
      String extension = ImageFormat.JPG.extension();
      ImageFiles.write(scaled, path.resolve(STRINGS[79] + sizeText + extension), ImageFormat.JPG);
    }

    return new Pair<>(np, outline);
  }

  private static List<NodeDepth> collectPoints(ProjectionFrame np, Project project, double sh, double offset,
                                               double length, List<Layer> layers, List<Support> supports,
                                               boolean apply, int exportFormat, double pitch, int mode) {

    double radius = sh * ArrayCache.radiusScale;
    Point3d start = Angles.offset(np.origin(), np.normal(), offset);
    Point3d end = Angles.offset(start, np.normal(), length);

    Measure probe = new Measure(null, project);
    probe.setEnds(start, end, radius);
    probe.initialize();

    List<Bound> bounds = new ArrayList<>();
    bounds.add(new Bound(probe));

    return PointCollector.collect(bounds, supports, layers, project, apply, exportFormat, null, 0, CutFactory::new, null, pitch, mode);
  }

  private static int findCutIndex(@NonNull ProjectionFrame nc, double sh, int slice,
                                  @NonNull List<NodeDepth> nx, double length, double pw, double pitch,
                                  int window, double threshold, Path pathName, Details details,
                                  @NonNull String tag) {

    Stopwatch timer = new Stopwatch();

    double band = threshold * sh;
    int bins = (int) (length / pw);

    Histogram inside = new Histogram(bins, pw, 0.0d);
    Histogram near = new Histogram(bins, pw, 0.0d);

    // Bins points by depth: those well inside the radius, and those close to its surface.
    for (NodeDepth node : nx) {
      Point3d p = node.point();
      double x = nc.localX(p);
      double y = nc.localY(p);
      double depth = nc.depthOf(p);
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
    double minCount = window * SliceMath.emptyThreshold(sh, pw);
    double maxCount = SliceMath.fullThreshold(sh, pw);

    if (details != null) {
      details.write(STRINGS[35], STRINGS[43] + sh + STRINGS[71] + pw, true);
      details.write(STRINGS[35], STRINGS[21] + minCount + STRINGS[66] + maxCount, true);
      details.write(STRINGS[35], STRINGS[49] + window, true);
    }

    int emptyRun = 0;
    int firstEmpty = -1;
    int last = bins - window;

    Stopwatch scanTimer = new Stopwatch();

    for (int start = 0; start < last; start++) {
      int nearCount = 0;
      int insideCount = 0;
      int lastInside = -1;

      for (int w = 0; w < window; w++) {
        if (start + w < near.binCount()) {
          nearCount += near.count(start + w);
        }
        if (start + w < inside.binCount()) {
          int count = inside.count(start + w);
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

      if (insideCount > maxCount) {
        String message = tag + STRINGS[51] + slice + STRINGS[67] + start + STRINGS[7] + insideCount + STRINGS[73] + maxCount + "";
        if (details != null) {
          details.write(STRINGS[35], message, true);
        }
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

      if (start == last - 1 && firstEmpty != -1) {
        cut = Math.max(firstEmpty - 1, 0);
        break;
      }
    }

    if (details != null) {
      details.write(STRINGS[35], tag + STRINGS[51] + slice + STRINGS[12] + cut + STRINGS[1] + Log.formatDuration(scanTimer.elapsed()), true);
    }

    if (pathName != null) {
      int max = Math.max(inside.peak(), near.peak());
      inside.saveImage(bins, max, pathName.resolve(STRINGS[31] + slice + "" + CollectionUtils.join(nc.axis(), "")).toString(), List.of(cut));
      near.saveImage(bins, max, pathName.resolve(STRINGS[26] + slice + "" + CollectionUtils.join(nc.axis(), "")).toString(), List.of(cut));
    }

    return cut;
  }

  private static CutResult searchBestCut(ProjectionFrame np, List<NodeDepth> nx,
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


      Point3d a0 = np.origin();
      Vector3 verticalAxis1 = new Vector3(np.normal());
      ProjectionFrame np1 = new ProjectionFrame();
      np1.setOrigin(a0);
      np1.setAxis(verticalAxis1, false);


      double pw = SliceMath.cutHeight(thickness);

      double h = SliceMath.minDepth(thickness);
      double iw = SliceMath.maxDepth(thickness);

      int rxf = 0;

      double[] rx = null;
      if (thickness == -1.0d) {
        rx = SliceMath.cutWidths();
      } else {
        rx = new double[1];
        rx[0] = SliceMath.cutWidth(thickness);
      }

      Map<Integer, CutResult> candidates = new HashMap<>();
      Map<Integer, AtomicBoolean> tasks = new HashMap<>();

      for (int i = rxf; i < rx.length; i++) {
        tasks.put(i, new AtomicBoolean(false));
      }

      for (int i = 0; i < rx.length; i++) {
        final double iw1 = rx[i];
        CutTask cutTask = new CutTask(null, pathName, iw1, np1, pw, nx, matrixKey, thickness, h, iw, start, apply, tasks, i, candidates);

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

      CutResult lww = null;
      for (int i = rxf; i < rx.length; i++) {
        CutResult lt = candidates.get(i);
        if (lt == null || (lt.hits() == null)) {
          continue;
        }


        if (lww == null || lt.hits().size() > lww.hits().size()) {
          lww = lt;
        }

      }

      CutResult lu = lww;
      if (lu == null || lu.bestSegment() == null) {
        return null;
      }

      Point3d d1 = ((Point3d[]) lu.bestSegment().getKey())[0];
      Point3d a12 = ((Point3d[]) lu.bestSegment().getKey())[1];
      Vector3 y1 = (d1 != null && a12 != null) ? Angles.direction(d1, a12) : null;
      if (y1 == null) {
        return null;
      }

      return lu;

  }

  private static List<ProjectionFrame> sampleEdges(Point3d startPoint, Project project, double length, Vector3 i0, Project itemProject, double alpha, List<Support> supports, List<Layer> layers, boolean apply, int exportFormat, Map<Node2, Node2> map, Path pathName) {

    List<ProjectionFrame> result = new ArrayList<>();

    List<Direction> directions = new ArrayList<>();

    if (i0 != null) {
      Vector3 yi = PointFactory.transform(i0, itemProject, project);
      Vector3 moved = new Vector3(yi);
      moved.normalize();
      Direction iv = new Direction(moved);
      ProjectionFrame np = new ProjectionFrame();
      np.setOrigin(startPoint);
      np.setAxis(iv, true);

      result.add(np);

      return result;
    }

    double cone = Math.cos(Angles.toRadians(2.0F));

    List<NodeDepth> nxe = PointCollector.collectAround(startPoint, project, SliceMath.searchRadius(length), null, supports, layers, apply, exportFormat, CutFactory::new, 2, map);

    List<Vector3> listdv = computeDirections(length, startPoint, project, nxe, cone, pathName);

    if (!CollectionUtils.isEmpty(listdv)) {
      for (Vector3 dv : listdv) {
        Direction iv = (dv != null) ? new Direction(dv) : null;
        if (iv == null) {
          continue;
        }

        iv.normalize();
        directions.add(iv);
      }
    }

    result = sampleNormalsFrom(directions, startPoint, 0.0d, alpha, 2, true, true);

    return result;

  }

  public static List<Vector3> computeDirections(double length, @NonNull Point3d startPoint, Project project, List<NodeDepth> nxe, double cone, Path path) {

    if (CollectionUtils.isEmpty(nxe)) {
      return null;
    }

    double[] l = SliceMath.silhouetteSizes(length);

    List<Vector3> result = new ArrayList<>();

    for (double ll : l) {

      double leng = 2.0d * ll;

      Pair<ProjectionFrame, Outline> o = findSilhouette(startPoint, project, nxe, leng, path);

      ProjectionFrame np = o != null ? o.getKey() : null;
      Outline bn = o != null ? o.getValue() : null;

      if (np == null || bn == null) {
        continue;
      }

      Vector3 y = null;

      Point2D e = bn.center();
      y = np.toWorldDirection(e.x, e.y, 0.0d);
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

  public static Measure buildFromRange(@NonNull BuildContext k, List<Layer> layers, boolean apply, int exportFormat, Project project, double sh, double thickness, boolean cancelled, Map<Node2, Node2> map, @NonNull String tag) {

    Point3d startPoint = k.startPoint(project);
    if (startPoint == null) {
      String message = tag + STRINGS[38];
      k.log.write(STRINGS[35], message, true);
      CountedStatus.create(k.source, Phase.DETECT, Outcome.DONE_FAIL, null, message);

      return null;
    }


    String message = tag + STRINGS[78];
    k.log.write(STRINGS[35], message, true);

    if (k.initialDirection != null) {
      message = tag + STRINGS[68] + CollectionUtils.join(k.initialDirection, " ");
      k.log.write(STRINGS[35], message, true);
    }

    if (k.rangeStart != null) {
      message = tag + STRINGS[45] + CollectionUtils.join(k.rangeStart, " ");
      k.log.write(STRINGS[35], message, true);
    }

    if (k.rangeEnd != null) {
      message = tag + STRINGS[30] + CollectionUtils.join(k.rangeEnd, " ");
      k.log.write(STRINGS[35], message, true);
    }

    List<ProjectionFrame> nds = sampleEdges(startPoint, project, thickness, k.initialDirection, k.initialDirectionProject, 0.5235987755982988, k.supports(), layers, apply, exportFormat, map, k.outputPath);


    message = tag + STRINGS[4];
    k.log.write(STRINGS[35], message, true);

    Measure measureA = pickBestCut(nds, project, k, layers, apply, exportFormat, thickness, startPoint, true, true, STRINGS[52], k.outputPath, map, k.log, "\t" + tag);

    if (measureA == null) {
      message = tag + STRINGS[18];
      k.log.write(STRINGS[35], message, true);
      CountedStatus.create(k.source, Phase.DETECT, Outcome.DONE_FAIL, null, message);

      return null;
    }


    message = tag + STRINGS[74] + CollectionUtils.join(measureA.ends(false), " ") + STRINGS[11] + CollectionUtils.formatNumber(measureA.length(false));
    k.log.write(STRINGS[35], message, true);

    return measureA;
  }

  @Deprecated
  public static boolean applyToMember(Measure measureA,
                                      Member member,
                                      Targets targets,
                                      boolean apply,
                                      Map<Node2, Node2> map,
                                      int depth, BuildBase k,
                                      @NonNull String tag) {

    if (member == null || member.model() == null || member.model().support() == null) {
      return false;
    }

    List<Support> supports = new ArrayList<>();
    supports.add(member.model().support());

    List<Layer> layers = member.layers();

    boolean result0 = applyCuts(0, measureA, layers, supports, targets, false, 0, apply, null, k, tag);

    boolean result1 = applyCuts(1, measureA, layers, supports, targets, false, 0, apply, null, k, tag);

    if (!result0 && !result1) {
      return false;
    }

    return true;

  }

}
