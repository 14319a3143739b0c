/*
 * Detects a tube-like shape in a point cloud around a session origin, then can grow its two ends
 * and wrap it in a grouped ScaledMeasure. executeTask copies session and ShapeOptions fields into
 * a RouteContext, calls buildGroup, then validates, labels and reports the result through
 * PropagMessage events. buildGroup calls buildShape, which calls fitToSurface: sampleFaces
 * proposes candidate frames, and fitShapeToCandidates keeps the searchBestWalk candidate with the
 * most samples. tryExtendShape pushes one endpoint outward step by step through planSlices,
 * buildSamples and findCutIndex. Log and file-name text comes from the static STRINGS table, and
 * many steps branch on BranchFlags values held in swapIds.
 */
package unnamed;

import Config2.Direction3;
import Config2.PlanarPoint;
import Config2.Point2;
import Config2.Point32;
import Config2.Position2;
import Config2.Range;
import Config2.Reference;
import Config2.Size;
import Config2.Vector3;
import Config2.VectorF;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3f;

/**
 * Every member is static, so no instance is created; per-call state travels in the RouteContext or
 * Progress passed to most methods.
 */
public class ShapeBuilder {

    public static final boolean ALLOW_EMPTY_SLICE = false;
    public static final boolean ALLOW_SPLIT_FACE = true;
    public static final boolean FORCE_SINGLE_PASS = false;

    /**
     * When true, createPattern tries five fixed offsets along the segment with ItemBuilder instead
     * of sampling corridor frames; the static initializer sets it to false.
     */
    public static boolean useRadialSampling;
    /**
     * Read by buildShape and handed to fitToSurface as its noRandom argument; the static
     * initializer also resets it to false.
     */
    public static boolean useDefaultOrientation;

    public static final double minStepFactor = 0.08;
    public static final double maxStepFactor = 0.2;

    public static final double minGapFactor = 0.08;
    public static final double maxGapFactor = 0.2;

    /**
     * Filled once by the static initializer; log messages and file or folder names throughout the
     * class are fetched from it by fixed index, so reordering its entries changes every message
     * that uses them.
     */
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // Holds up to 85 entries; count is the index of the next entry to store.
        String[] table = new String[85];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Chunk lengths are read from the data itself: this is the first chunk's length, and after
        // each chunk the character that follows it gives the next length.
        char chunkLength = '\u0017';
        int pos = -1;
        // Key for the first segment; the second segment uses its own key, set further down.
        int key = 126;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven constants by a character's position in the chunk,
                // and each character is XORed with key ^ mask, so equal input characters at
                // different positions give different results.
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interning makes repeated entries share one String instance.
            table[count++] = new String(chars).intern();
            // pos now points past the chunk; if it is still inside the data, the character there
            // is the next chunk's length and the loop continues from it.
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The table is built from two segments: when the first is used up, the second is
            // loaded with its own key and first length, and lastPart ends the loop once it too is
            // used up.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\b';
            pos = -1;
            key = 97;
            lastPart = true;
        }
        // Publishes the finished table and resets both public flags.
        STRINGS = table;
        useRadialSampling = false;
        useDefaultOrientation = false;
    }

    /**
     * Runs one detection task and returns the final status message only when
     * ShapeOptions.returnPath is set, otherwise null; callers learn the outcome from the events
     * sent to TaskScheduler listeners.
     */
    public static String executeTask(Session2 session, int taskId, Map<LeafNode, LeafNode> assignmentMap) {

        // Decides below whether a null shape ends processing at once (value 0) or the code goes on
        // into validation.
        final int swapIds = BranchFlags.secondary();
        final List items = session.items;
        final Point32 startPoint = session.origin;
        final DataSource baseSource = session.source;
        final boolean inside = session.strict;
        final int targetClusterId = session.depth;
        final Path outputDirectory = session.path;
        final Object optionObject = session.options;
        final CacheRecord folder = session.cache;

        // The global constraint settings are read once, so the context and its filter are
        // configured from the same values.
        final boolean useWalk = Bits.constraintEnabled;
        final double startBand = Bits.constraintLower;
        final double endBand = Bits.constraintUpper;

        RouteContext ctx = new RouteContext(session, useWalk, startBand, endBand);

        ctx.setOrigin(startPoint, baseSource);
        ctx.setItems(items);
        ctx.outputDir = outputDirectory;
        ctx.pending = null;
        ctx.started = true;

        // Default shape name; replaced later by session.label when that is not blank.
        String name = STRINGS[34] + taskId;

        ctx.lastBuilder = null;
        ctx.pending = null;
        ctx.extendShape = false;
        ctx.groupShape = false;

        assert optionObject instanceof ShapeOptions : STRINGS[53];
        // The guarded cast leaves shapeOpts null when options holds any other type.
        final ShapeOptions shapeOpts = (optionObject instanceof ShapeOptions) ? (ShapeOptions) optionObject : null;

        if (shapeOpts != null) {
            ctx.extendShape = shapeOpts.extend;
            ctx.groupShape = shapeOpts.group;

            // buildGroup groups the extended tube, so turning on grouping also turns on extension.
            if (ctx.groupShape)
                ctx.extendShape = true;

            if (useWalk)
                ctx.filter.configure(useWalk, startBand, endBand);

            // sourceSet is taken only together with upAxis, because sampleFaces passes both to
            // AppContext4.resolveAxis when it turns the hint into an axis.
            if (shapeOpts.upAxis != null) {
                ctx.upAxis = shapeOpts.upAxis;
                ctx.sourceSet = shapeOpts.sourceSet;
            }

            // Start and end are copied only as a pair, with their limits; buildShape refits the
            // tube only when both resolve.
            if (shapeOpts.startPoint != null && shapeOpts.endPoint != null) {
                ctx.startPoint = shapeOpts.startPoint;
                ctx.endPoint = shapeOpts.endPoint;

                ctx.minLimit = shapeOpts.minLimit;
                ctx.maxLimit = shapeOpts.maxLimit;
            }
        }

        PropagMessage taskMsg = new PropagMessage(session);

        taskMsg.setMode(Mode.DETECT);

        // A session cancelled before any work sends a single DONE_FAIL event and builds nothing.
        if (session.isCancelled()) {
            taskMsg.setStatus(Status.DONE_FAIL);
            String failMessage = STRINGS[75];

            Event job = new Event(taskMsg);
            TaskScheduler.notifyListeners(job);

            if (shapeOpts.returnPath)
                return failMessage;

            return null;
        }

        // Listeners see ONGOING before the build starts, then a second message carrying the
        // outcome at the end.
        taskMsg.setStatus(Status.ONGOING);

        Event job = new Event(taskMsg);
        TaskScheduler.notifyListeners(job);

        ctx.details.log(STRINGS[71], STRINGS[46], true);

        // requests stays null in this method, so every constraint list passed down from here is
        // null.
        List<Constraint> requests = null;
        Stopwatch timerGroup = new Stopwatch();

        // inside is passed as handleDeletes and depth as maxClusters; addModel is true so the data
        // store receives the shape.
        DataModel shape = buildGroup(ctx, requests, inside, targetClusterId, folder, assignmentMap, shapeOpts.allowSplit, true, shapeOpts.keepEdges, shapeOpts.keepPoints, shapeOpts.keepGroup, "\t");

        ctx.details.log(STRINGS[71], STRINGS[54] + Log.formatDuration(timerGroup.elapsed()), true);

        PropagMessage patternMsg = new PropagMessage(session);
        patternMsg.setMode(Mode.DETECT);

        String message;

        // The labelled block lets a failed build skip validation and labelling while still
        // reaching the final event below.
        detect: {
            if (shape == null) {
                patternMsg.setStatus(Status.DONE_FAIL);
                message = STRINGS[65];

                if (swapIds == 0)
                    break detect;
            }

            ctx.details.log(STRINGS[71], STRINGS[76], true);
            Stopwatch timerPattern = new Stopwatch();

            // A non-null validation result is kept on the shape as a text property and written to
            // the log.
            ApplyResult validation = shape.validate(ctx.getSceneLoaders(), requests, inside, targetClusterId);

            if (validation != null) {
                String validationText = validation.toString();
                shape.setProperty(STRINGS[78], (Object) validationText, false);
                ctx.details.log(STRINGS[71], STRINGS[35] + validationText, true);
            }

            ctx.details.log(STRINGS[71], STRINGS[29] + Log.formatDuration(timerPattern.elapsed()), true);

            if (!CollectionUtils.isBlank(session.label))
                name = session.label;

            // For a RatioMeasure the label is used as a MessageFormat pattern whose {0} gets the
            // diameter converted from metres to inches and passed through round(1); a diameter of
            // 0.0254 supplies the inch value 1. A null label gives the empty pattern, so the name
            // becomes empty.
            if (shape instanceof RatioMeasure) {
                float diameter = ((RatioMeasure) shape).getDiameter(false);
                Quantity ln = new Quantity<>(Unit.METRE, diameter);

                String pattern = session.label != null ? session.label : "";
                name = MessageFormat.format(pattern, ln.to(Unit.INCH).round(1));
            }

            shape.setLabel(name, true);

            // Listeners of the shape's data source are told the folder's group changed; the checks
            // skip posting when the source or its events are missing.
            if (shape.getSource() != null && shape.getSource().getEvents() != null)
                shape.getSource().getEvents().post(ChangeType.GROUP_MODIFIED, folder, false);

            // Only with addToEngine is the shape attached to the application context.
            if (shapeOpts.addToEngine)
                AppContext3.getInstance().attach(shape);

            patternMsg.setStatus(Status.DONE_SUCCESS);

            // A ScaledMeasure reports its ratio and getCount() minus one, so a count of four
            // reports three; any other shape is treated as a RatioMeasure with a count of one.
            double length = shape instanceof ScaledMeasure ? ((ScaledMeasure) shape).getRatio() : ((RatioMeasure) shape).getLength(false);
            int countEdges = shape instanceof ScaledMeasure ? ((ScaledMeasure) shape).getCount() - 1 : 1;

            patternMsg.setRatio(length);
            patternMsg.setCount(countEdges);
            patternMsg.setPayload(shape);

            message = STRINGS[48];
        }

        // Sent for both outcomes, with DONE_FAIL, or DONE_SUCCESS plus ratio, count and payload.
        job = new Event(patternMsg);
        TaskScheduler.notifyListeners(job);

        Log.logger.debug(STRINGS[69] + message);

        if (shapeOpts.returnPath)
            return message;

        return null;
    }

    /**
     * Builds one tube with buildShape, adds it to the store, extends both ends when extendShape is
     * set, and with groupShape wraps it in a ScaledMeasure routed by PathRouter. Returns the tube
     * without grouping, otherwise the group, and null on failure or cancellation.
     */
    public static DataModel buildGroup(@NonNull RouteContext ctx, List<Constraint> requests, boolean handleDeletes, int maxClusters, CacheRecord cache, Map<LeafNode, LeafNode> assignmentMap, boolean allowSplit, boolean addModel, boolean keepEdges, boolean keepPoints, boolean keepGroup, @NonNull String indent) {

        Stopwatch timerCluster = new Stopwatch();
        // Without an explicit cache, the folder comes from the parent of the currently selected
        // model, and stays null when nothing is selected.
        CacheRecord folder = cache;

        if (folder == null) {
            DataModel converter = AppContext3.getSelectedModel();

            ChangeNotifier entity = (converter != null) ? converter.getParent() : null;
            folder = (entity != null) ? entity.getCacheRecord() : null;
        }

        // Store updates below need a DataSource; any other source type leaves dataSrc null and
        // skips them.
        DataSource dataSrc = (folder != null && folder.getSource() instanceof DataSource s) ? s : null;

        ctx.details.log(STRINGS[71], indent + STRINGS[72], true);

        // zoom -1.0 flows through fitToSurface into searchBestWalk, which then tries every default
        // size; skipExpand false makes buildShape return right after fitting, so extension happens
        // here instead.
        RatioMeasure source = buildShape(ctx, requests, handleDeletes, maxClusters, -1.0, false, false, folder, assignmentMap, addModel, keepEdges, keepPoints, keepGroup, indent + "\t");

        ctx.details.log(STRINGS[71], indent + STRINGS[4] + Log.formatDuration(timerCluster.elapsed()), true);

        if (source == null)
            return null;

        if (ctx.isCancelled())
            return null;

        // The store receives the tube only when allowSplit is set and the source has both a store
        // and events; the event is posted against the cache argument, not the resolved folder.
        if (allowSplit && dataSrc != null && dataSrc.getStore() != null && dataSrc.getEvents() != null) {
            dataSrc.getStore().add(source, folder, new InsertOptions(keepEdges, keepPoints, keepGroup), addModel, -1, null);

            dataSrc.getEvents().post(ChangeType.ITEM_ADDED, cache, false, source);
        }

        if (ctx.extendShape) {
            Stopwatch timerExpand = new Stopwatch();

            Path stepsFolder = null;

            // Diagram paths are built only when an output directory exists; a null path is passed
            // down, and findCutIndex saves histograms only for a non-null path.
            if (ctx.outputDir != null) {
                stepsFolder = ctx.outputDir.resolve(STRINGS[11]);
            }

            // End 0 grows from the first point against the axis, end 1 from the second point along
            // it; allowSplit is passed as keepEdges.
            for (int end = 0; end < 2; end++) {
                Path ringDiagram = null;

                if (stepsFolder != null)
                    ringDiagram = stepsFolder.resolve(STRINGS[77] + end).resolve(STRINGS[18]);

                tryExtendShape(end, source, requests, ctx.getSceneLoaders(), ctx.filter, handleDeletes, maxClusters, allowSplit, ringDiagram, ctx, indent + "\t");
            }

            ctx.details.log(STRINGS[71], indent + STRINGS[28] + Log.formatDuration(timerExpand.elapsed()), true);

            // Logs the tube's values, radius and length after both ends were extended.
            String shapeSize = CollectionUtils.join(source.getValues(false), " ");
            String diameter = CollectionUtils.formatFloat(Float.valueOf(source.getRadius(false)));
            String length = CollectionUtils.formatFloat(Float.valueOf(source.getLength(false)));

            String sizeText = STRINGS[74] + shapeSize + STRINGS[59] + diameter + STRINGS[49] + length;

            ctx.details.log(STRINGS[71], indent + sizeText, true);
        }

        // Without grouping, the possibly extended tube itself is the result.
        if (!ctx.groupShape)
            return source;

        if (ctx.isCancelled())
            return null;

        ctx.details.log(STRINGS[71], indent + STRINGS[10], true);

        new Stopwatch();

        // The group is seeded with the tube's two endpoints and half its diameter, the same
        // half-diameter convention buildShape uses when it calls set.
        ScaledMeasure group = new ScaledMeasure(null, source.getSource());

        ArrayList<Point32> anchors = new ArrayList<>();

        anchors.add(source.getPoint(0, false));
        anchors.add(source.getPoint(1, false));

        group.setCoordinates(anchors, 0.5F * source.getDiameter(false));
        group.rebuild();

        ArrayList<DataModel> model = new ArrayList<>();
        model.add(source);

        // The tube is recorded as a delete action in the editor history when a history exists.
        if (Editor.history() != null)
            Editor.history().record(ActionType.DELETE_ITEMS, model);

        // Unlike the tube above, the group needs a non-null cache, and its insert options copy the
        // tube's closed, open and looped flags.
        if (dataSrc != null && cache != null && dataSrc.getStore() != null && dataSrc.getEvents() != null) {
            dataSrc.getStore().add(group, cache, new InsertOptions(source.isClosed(), source.isOpen(), source.isLooped()), addModel, -1, null);

            dataSrc.getEvents().post(ChangeType.GROUP_MODIFIED, cache, false);
        }

        // A -1 result from routeAllSegments discards the group: it is recorded as deleted and null
        // is returned.
        if (PathRouter.routeAllSegments(ctx, group, requests, handleDeletes, maxClusters, assignmentMap, true, true, true, indent) == -1) {
            ArrayList<DataModel> ref = new ArrayList<>();
            ref.add(group);

            if (Editor.history() != null)
                Editor.history().record(ActionType.DELETE_ITEMS, ref);

            group = null;
        }

        // A kept group is unlocked and marked for shape recalculation.
        if (group != null) {
            group.setLocked(false);
            group.markChanged(ChangeType.RECALCULATE_SHAPE, false);
        }

        return group;
    }

    /**
     * Fits a tube at the context origin with fitToSurface, refits it between the context start and
     * end points when both exist, copies it into ctx.lastBuilder when that exists, and extends
     * both ends only when skipExpand is true.
     */
    public static RatioMeasure buildShape(@NonNull RouteContext ctx, List<Constraint> constraints, boolean snapshotEnabled, int maxClusters2, double zoom, boolean skipExpand, boolean useFallback, CacheRecord cache, Map<LeafNode, LeafNode> assignmentMap, boolean pointsMustTouch, boolean keepEdges, boolean keepPoints, boolean keepGroup, @NonNull String indent) {

        // A non-null lastBuilder is updated in place rather than replaced by the newly fitted
        // tube.
        RatioMeasure shape = ctx.lastBuilder;
        final int swapIds = BranchFlags.primary();

        CacheRecord layer = cache;

        // Layer lookup order: the cache argument, then the existing shape's parent record, then
        // the selected model's parent. With swapIds nonzero a found parent record ends the lookup;
        // with 0 the selected model's record, if there is one, overrides it.
        resolve: {
            if (layer == null) {
                if (shape != null && shape.getParent() != null) {
                    layer = shape.getParent().getCacheRecord();

                    if (swapIds != 0)
                        break resolve;
                }

                DataModel converter = AppContext3.getSelectedModel();

                if (converter != null) {
                    ChangeNotifier entity = converter.getParent();
                    layer = (entity != null) ? entity.getCacheRecord() : null;
                }
            }
        }

        DataSource registry = (layer != null && layer.getSource() instanceof DataSource s) ? s : null;

        // An existing shape can only be updated from the same DataSource the layer resolves to;
        // otherwise a DONE_FAIL message goes to ctx.sink and null is returned.
        if (shape != null && shape.getSource() != registry) {
            String error = indent + STRINGS[31];

            ctx.details.log(STRINGS[71], error, true);

            PropagMessage.dispatch(ctx.sink, Mode.DETECT, Status.DONE_FAIL, null, error);

            return null;
        }

        // Resolved only for the log line; fitToSurface resolves the origin again itself.
        Point32 start = ctx.resolveOrigin(registry);

        String label = (start != null) ? CollectionUtils.join(start, " ") : STRINGS[9];

        String message = STRINGS[6] + label;

        ctx.details.log(STRINGS[71], indent + message, true);

        Stopwatch timerPattern = new Stopwatch();

        // Argument mapping: Bits.defaultRadius becomes fitToSurface's diameter, zoom its
        // searchRadius and useDefaultOrientation its noRandom.
        RatioMeasure tube = fitToSurface(ctx, constraints, snapshotEnabled, maxClusters2, registry, Bits.defaultRadius, zoom, useDefaultOrientation, assignmentMap, indent + "\t");

        String duration = Log.formatDuration(timerPattern.elapsed());

        message = STRINGS[81] + duration;

        ctx.details.log(STRINGS[71], indent + message, true);

        if (tube == null)
            return null;

        if (ctx.isCancelled())
            return null;

        Point32 a = ctx.resolveStart(registry);
        Point32 b = ctx.resolveEnd(registry);

        // Refitting needs both the start and end points and is skipped when skipExpand is set.
        boolean needRefit = (a != null && b != null && !skipExpand);

        if (needRefit) {
            Point32 anchor = tube.getPoint(0, false);
            Vector3 axis = tube.getAxis(false);

            AxisFrame projector = new AxisFrame();

            projector.setOrigin(anchor);
            projector.setDirection(axis, false);

            // a and b are reduced to coordinates along the tube axis and mapped back with
            // toWorldPoint(0, 0, s), so the new endpoints lie on the fitted axis at the axial
            // positions of a and b.
            double s0 = projector.distanceTo(a.x, a.y, a.z);
            double s1 = projector.distanceTo(b.x, b.y, b.z);

            Point32 aFix = new Point32(projector.toWorldPoint(0.0, 0.0, s0));
            Point32 bFix = new Point32(projector.toWorldPoint(0.0, 0.0, s1));

            // set receives half the diameter, the same convention used for the existing shape
            // below.
            double pad = 0.5 * tube.getDiameter(false);
            tube.set(aFix, bFix, pad);

            tube.updateGeometry();
            tube.refresh();
        }

        if (ctx.isCancelled())
            return null;

        // With an existing shape and no fallback, only its geometry is updated. With fallback it
        // is also marked changed; then swapIds nonzero stops, while 0 falls through to insert the
        // tube as well. Without an existing shape the tube is inserted, and added to the store
        // only with fallback and a complete registry.
        update: {
            if (shape != null) {
                double pad = 0.5 * tube.getDiameter(false);
                shape.set(tube.getPoint(0, false), tube.getPoint(1, false), pad);

                shape.updateGeometry();
                shape.refresh();

                if (!useFallback)
                    break update;

                shape.markChanged(ChangeType.RECALCULATE_SHAPE, false);
                shape.markChanged(ChangeType.STRUCTURE_MODIFIED, false);

                if (swapIds != 0)
                    break update;
            }

            InsertOptions options = new InsertOptions(keepEdges, keepPoints, keepGroup);

            tube.insert(options);

            // pointsMustTouch fills the store's boolean argument in the place buildGroup uses for
            // addModel.
            if (useFallback && registry != null && registry.getStore() != null && registry.getEvents() != null) {
                registry.getStore().add(tube, layer, options, pointsMustTouch, -1, null);
                registry.getEvents().post(ChangeType.ITEM_ADDED, layer, false, tube);
            }
        }

        // The caller receives the existing shape when there was one, so the fitted tube then
        // serves only as a source of endpoints.
        shape = (shape != null) ? shape : tube;

        // buildGroup passes false here and runs its own extension, so the loop below runs only for
        // callers that pass true.
        if (!skipExpand)
            return shape;

        Stopwatch timerExpand = new Stopwatch();
        Path outputFolder = null;

        if (ctx.outputDir != null)
            outputFolder = ctx.outputDir.resolve(STRINGS[2]);

        // Two passes, end 0 then end 1, checking cancellation before each; useFallback is passed
        // as keepEdges.
        for (int attemptIndex = 0; attemptIndex < 2; attemptIndex++) {
            if (ctx.isCancelled())
                return null;

            Path workFolder = null;

            if (outputFolder != null)
                workFolder = outputFolder.resolve(STRINGS[52] + attemptIndex).resolve(STRINGS[64]);

            tryExtendShape(attemptIndex, shape, constraints, ctx.getSceneLoaders(), ctx.filter, snapshotEnabled, maxClusters2, useFallback, workFolder, ctx, indent + "\t");
        }

        duration = Log.formatDuration(timerExpand.elapsed());

        message = STRINGS[7] + duration;

        ctx.details.log(STRINGS[71], indent + message, true);

        return shape;
    }

    /**
     * Wraps the one axis as a single-element hint list for sampleDirections.
     */
    private static List<AxisFrame> sampleSingleDirections(@NonNull Reference upAxis, Point32 origin, double range, double spread, int resolution, boolean includeAxisCloud, boolean applyConstraints) {
        List<Reference> upList = new ArrayList<>();
        upList.add(upAxis);

        return sampleDirections(upList, origin, range, spread, resolution, includeAxisCloud, applyConstraints);
    }

    /**
     * Builds candidate directions from the hints, the six coordinate axes and spreads around them,
     * then turns each into an AxisFrame whose normal is that direction and whose origin lies range
     * away from origin along it.
     */
    private static List<AxisFrame> sampleDirections(@Nullable List<Reference> hintAxes, Point32 origin, double range, double spread, int resolution, boolean includeAxisCloud, boolean applyConstraints) {
        // swapIds decides whether a loop body runs once before its condition is checked.
        int swapIds = BranchFlags.primary();

        // Counts non-null hints; hints are added directly only when at least one exists.
        int validAxes = 0;

        Iterator<Reference> counter = hintAxes.iterator();
        for (boolean skipCheck = swapIds == 0; skipCheck || counter.hasNext(); skipCheck = false) {
            if (counter.next() != null)
                validAxes++;
        }

        List<Reference> directions = new ArrayList<>();

        // DirSampler.add gets false for exact hints and axes, and true for the spread variations
        // below.
        if (validAxes > 0) {
            Iterator<Reference> axes = hintAxes.iterator();
            for (boolean skipCheck = swapIds == 0; skipCheck || axes.hasNext(); skipCheck = false) {
                Reference axis = axes.next();

                if (axis == null && swapIds != 0)
                    continue;

                DirSampler.add(axis, directions, false);
            }
        }

        // Adds the six unit directions +Z, -Z, -X, +X, -Y and +Y.
        if (includeAxisCloud) {
            DirSampler.add(new Reference(0.0F, 0.0F, 1.0F), directions, false);
            DirSampler.add(new Reference(0.0F, 0.0F, -1.0F), directions, false);
            DirSampler.add(new Reference(-1.0F, 0.0F, 0.0F), directions, false);
            DirSampler.add(new Reference(1.0F, 0.0F, 0.0F), directions, false);
            DirSampler.add(new Reference(0.0F, -1.0F, 0.0F), directions, false);
            DirSampler.add(new Reference(0.0F, 1.0F, 0.0F), directions, false);
        }

        // Each hint is spread by DirSampler.spread with the given resolution and angle; the
        // null-axis spread is added when there are no hints, and also whenever swapIds is 0.
        if (applyConstraints) {
            boolean hasHints = !CollectionUtils.isEmpty((Collection) hintAxes);

            if (hasHints) {
                Iterator<Reference> axes = hintAxes.iterator();
                for (boolean skipCheck = swapIds == 0; skipCheck || axes.hasNext(); skipCheck = false) {
                    Reference axis = axes.next();

                    if (axis == null && swapIds != 0)
                        continue;

                    Reference[] variations = DirSampler.spread(resolution, axis, spread, true);

                    int index = 0;
                    for (boolean first = swapIds == 0; first || index < variations.length; first = false) {
                        DirSampler.add(variations[index], directions, true);
                        index++;
                    }
                }
            }

            if (!hasHints || swapIds == 0) {
                Reference[] variations = DirSampler.spread(resolution, null, spread, true);

                int index = 0;
                for (boolean first = swapIds == 0; first || index < variations.length; first = false) {
                    DirSampler.add(variations[index], directions, true);
                    index++;
                }
            }
        }

        // sampleFaces passes range 0.0, so its frames are placed at the start point; createPattern
        // passes 1.5 diameters, placing each frame that far out along its own normal.
        List<AxisFrame> result = new ArrayList<>();

        Iterator<Reference> dirs = directions.iterator();
        for (boolean skipCheck = swapIds == 0; skipCheck || dirs.hasNext(); skipCheck = false) {
            Reference dir = dirs.next();
            AxisFrame projector = new AxisFrame();

            projector.setNormal(dir, true);

            Point32 anchor = GeometryUtil.offsetPoint(origin, projector.getNormal(), range);

            projector.setOrigin(anchor);
            result.add(projector);
        }

        return result;
    }

    /**
     * Grows one endpoint of the tube in repeated steps until a slice stops short of its full
     * range, planSlices finds nothing, or the task is cancelled; returns true when the end moved a
     * nonzero distance and false on cancellation.
     */
    public static boolean tryExtendShape(final int endIndex, @NonNull RatioMeasure tubeLine, final List<?> requests, final List<? extends Loader> targets, final Filter filter, boolean snapshotEnabled, int maxClusters, boolean keepEdges, Path outputFolder, Progress progress, @NonNull String indent) {
        final int swapIds = BranchFlags.secondary();

        DataSource source = tubeLine.getSource();

        // The value named diameter is the tube's getRadius(false); margin is derived from it and
        // passed to planSlices as the desired distance per step.
        final double diameter = tubeLine.getRadius(false);
        final double margin = RadiusMath.halfWidth(diameter);

        Point32 anchorA = tubeLine.getPoint(0, false);
        Point32 anchorB = tubeLine.getPoint(1, false);

        Vector3 lineDir = tubeLine.getAxis(false);

        // End 0 starts at the first point and looks against the axis; end 1 starts at the second
        // point and looks along it.
        Point32 center = (endIndex == 0) ? anchorA : anchorB;
        Vector3 dirVec = (endIndex == 0) ? new Vector3(-lineDir.x, -lineDir.y, -lineDir.z) : new Vector3(lineDir);

        AxisFrame projector = new AxisFrame();

        projector.setOrigin(center);
        projector.setDirection(dirVec, true);

        double totalDistance = 0.0;
        boolean blocked = false;
        int successfulExpansions = 0;

        String label = indent + STRINGS[8] + endIndex;

        if (progress != null && progress.details != null)
            progress.details.log(STRINGS[47], label, true);

        // Seeded with both endpoints; every hit from each slice is appended, and FrameFitter.fit
        // re-estimates the axis over all of them.
        List<Point32> midpoints = new ArrayList<>();
        midpoints.add(anchorA);
        midpoints.add(anchorB);

        Stopwatch timerSlices = new Stopwatch();

        // Keep growing while the slice search reaches the end of its range.
        while (!blocked) {
            if (Progress.isCancelled(progress))
                return false;

            // totalDistance is the shift from the fixed endpoint to the new slice window, and
            // successfulExpansions labels diagrams and log lines.
            Sweep slice = planSlices(projector, diameter, source, totalDistance, margin, successfulExpansions, requests, targets, snapshotEnabled, maxClusters, outputFolder, (progress != null) ? progress.details : null, indent);

            if (slice == null)
                break;

            Iterator crossingIt = slice.hits.iterator();
            // Here the first pass skips the hasNext check when swapIds is nonzero.
            for (boolean skipCheck = swapIds != 0; skipCheck || crossingIt.hasNext(); skipCheck = false)
                midpoints.add(new Point32(((Hit) crossingIt.next()).getPoint()));

            AxisFrame groupFrame = FrameFitter.fit(midpoints);

            // blocked is set when the cut fell before the last index: with count 10, index 9 keeps
            // growing, while index 4 applies this step and then stops.
            blocked = (slice.index() != slice.count() - 1);

            projector = new AxisFrame(slice.frame());

            // When hits exist and a frame could be fitted, that frame replaces the slice frame,
            // with its origin moved along its direction to the distance of center.
            if (groupFrame != null && slice.hits != null && slice.hits.size() > 0) {
                AxisFrame shifted = new AxisFrame(groupFrame);

                double currentDistance = shifted.distanceTo(center);
                Point32 anchor = GeometryUtil.offsetPoint(shifted.getOrigin(), shifted.getDirection(), currentDistance);

                shifted.setOrigin(anchor);
                projector = shifted;
            }

            // The tip is recomputed each time from the original endpoint along the current
            // direction, so a turned direction moves the whole extension, not only the last step.
            totalDistance += slice.step();

            Point32 tip = GeometryUtil.offsetPoint(center, projector.getDirection(), totalDistance);

            tubeLine.setPoint(endIndex, tip);

            tubeLine.updateGeometry();

            // keepEdges refreshes the tube, marks it for recalculation and unlocks it; with
            // swapIds nonzero the loop then ends after this first step.
            if (keepEdges) {
                tubeLine.refresh();

                tubeLine.markChanged(ChangeType.RECALCULATE_SHAPE, false);
                tubeLine.setLocked(false);

                if (swapIds != 0)
                    break;
            }

            successfulExpansions++;
        }

        long elapsedMs = timerSlices.elapsed();
        String distance = CollectionUtils.formatFixed(Double.valueOf(totalDistance), 2);
        String duration = Log.formatDuration(elapsedMs);

        String message = indent + STRINGS[41] + endIndex + STRINGS[44] + distance + STRINGS[0] + duration;

        // The rate is milliseconds per unit of distance, computed only for a nonzero distance; 500
        // ms over 2.0 gives 250, formatted as a duration.
        if (totalDistance != 0.0) {
            String rate = Log.formatDuration((long) ((float) elapsedMs / (float) totalDistance));

            message = message + STRINGS[45] + rate + STRINGS[13];
        }

        if (progress != null && progress.details != null)
            progress.details.log(STRINGS[71], message, true);

        return totalDistance != 0.0;
    }

    /**
     * Collects samples in a window ahead of the frame, finds where the tube ends with
     * findCutIndex, and probes cross-sections up to that cut; returns null when there are no
     * samples or the cut is 0.
     */
    private static Sweep planSlices(@NonNull AxisFrame startFrame, double diameter, DataSource source, double anchorShift, double desiredDistance, int successfulExpansions, List<?> requests, List<? extends Loader> targets, boolean snapshotEnabled, int maxClusters, Path outputFolder, Details details, @NonNull String indent) {

        final double stepLength = RadiusMath.stepLength(diameter);

        final int swapIds = BranchFlags.secondary();

        AxisFrame localFrame = new AxisFrame(startFrame);

        double totalAdvance = stepLength;

        // Lower bound on the window size in steps, passed to findCutIndex: the diameter's span in
        // steps, raised to Bits.minSteps when smaller.
        int minIndex = (int) (RadiusMath.span(diameter) / totalAdvance);
        if (minIndex < Bits.minSteps)
            minIndex = Bits.minSteps;

        // Number of steps in the window; desiredDistance 0.5 with step 0.02 gives 25, and the int
        // cast drops any fraction.
        final int sliceCount = (int) (desiredDistance / totalAdvance);

        localFrame.getOrigin();

        // Samples cover a cylinder starting anchorShift along the axis and running desiredDistance
        // further, queried at stepLength spacing.
        List<DepthKey> rawSamples = buildSamples(localFrame, source, diameter, anchorShift, desiredDistance, requests, targets, snapshotEnabled, maxClusters, stepLength, 1);

        if (CollectionUtils.isEmpty((Collection) rawSamples))
            return null;

        AxisFrame sliceBase = new AxisFrame(localFrame);

        Point32 shifted = GeometryUtil.offsetPoint(localFrame.getOrigin(), localFrame.getDirection(), anchorShift);

        sliceBase.setOrigin(shifted);

        // desiredDistance is passed as findCutIndex's sectionStart, so its histograms span the
        // same window.
        int cutBase = findCutIndex(sliceBase, diameter, successfulExpansions, rawSamples, desiredDistance, totalAdvance, stepLength, minIndex, Bits.overlapRatio, outputFolder, details, indent + "\t");

        // A cut at 0 means no usable length ahead, so this step does nothing.
        if (cutBase == 0)
            return null;

        int finalCut = cutBase;

        // -1 means no cut was found, so the whole window counts and the last index is used, which
        // lets tryExtendShape continue.
        if (finalCut == -1)
            finalCut = sliceCount - 1;

        double toleranceDistance = finalCut * totalAdvance;

        double margin = RadiusMath.radiusA(diameter);
        double tolerance = RadiusMath.margin(diameter);

        // Slabs are spaced at one sixth of the window less two tolerances; with window 0.5 and
        // tolerance 0.01 the spacing is 0.08, and a cut length of 0.4 gives (0.4 - 0.01) / 0.08 =
        // 4.875, truncated to 4 slabs.
        double sliceSpacing = (desiredDistance - tolerance - tolerance) / 6;

        int sliceIndices = (int) ((toleranceDistance - tolerance) / sliceSpacing);

        List<Hit> crossings = new ArrayList<>();

        int i = 0;
        // With swapIds nonzero the first slab and first sample are visited without checking their
        // bounds.
        for (boolean skipCheck = swapIds != 0; skipCheck || i < sliceIndices; skipCheck = false) {
            double along = sliceSpacing * i;

            List<Sample2> localPts = new ArrayList<>();
            List<Integer> rawIndices = new ArrayList<>();

            int j = 0;
            for (boolean first = swapIds != 0; first || j < rawSamples.size(); first = false) {
                Point32 point = new Point32(rawSamples.get(j).position());

                double s = sliceBase.distanceTo(point);

                // A sample belongs to slab i when its axial coordinate lies strictly between along
                // and along + tolerance; its in-plane coordinates and its index in rawSamples are
                // kept in parallel lists.
                if (s > along && s < along + tolerance) {
                    double u = sliceBase.localX(point.x, point.y, point.z);
                    double vv = sliceBase.localY(point.x, point.y, point.z);

                    localPts.add(new Sample2(u, vv));
                    rawIndices.add(Integer.valueOf(j));
                }

                j++;
            }

            AxisFrame slicePlane = new AxisFrame(sliceBase);

            Point32 origin = GeometryUtil.offsetPoint(sliceBase.getOrigin(), sliceBase.getDirection(), along);
            slicePlane.setOrigin(origin);

            double mainInclination = Bits.depthStep;

            String sliceLabel = STRINGS[1] + successfulExpansions + STRINGS[37] + i;

            // Each slab becomes a Probe at the slab origin; a hit at local (0, 0) is collected for
            // tryExtendShape's axis refit, and slabs without one add nothing.
            Probe slice = Probe.create(slicePlane, margin, margin, localPts, rawIndices, mainInclination, diameter, outputFolder, sliceLabel, false, null, RadiusMath.stepLength(diameter), RadiusMath.radiusB(diameter), RadiusMath.radiusC(diameter), Bits.probeMode);

            Hit crossing = (slice != null) ? slice.hitAt(0.0, 0.0) : null;

            if (crossing != null)
                crossings.add(crossing);

            i++;
        }

        // The Sweep carries the original frame, shift, cut length, step, slice count, chosen cut
        // and the hits.
        return new Sweep(localFrame, anchorShift, toleranceDistance, totalAdvance, sliceCount, finalCut, crossings);
    }

    /**
     * Returns null for an empty target list; otherwise builds a Candidate with a step length from
     * the diameter and, when an output folder is given, creates it and registers two files and two
     * previews under indices 0 and 1.
     */
    public static Candidate createWalk(AxisFrame ref, double a, double b, List<DepthKey> targets, String label, double diameter, double lineLength, double sampleSpacing2, geometry.FeatureType origin, boolean multiBegin, Path outputFolder, double zHint, double gapBlocked) {
        if (CollectionUtils.isEmpty((Collection) targets))
            return null;

        double sampler = RadiusMath.stepLength(diameter);

        Candidate result = new Candidate(ref, label, a, b, sampler, zHint, targets);
        result.setClosed(multiBegin);
        result.configure(diameter, lineLength, sampleSpacing2, outputFolder, gapBlocked, origin);
        result.setFeature(origin);

        if (outputFolder != null) {
            AppPaths.ensure(outputFolder);
            result.addFile(outputFolder.resolve(STRINGS[5]).toString(), 0);
            result.addFile(outputFolder.resolve(STRINGS[63]).toString(), 1);
            result.addPreview(outputFolder.resolve(STRINGS[68]).toString(), 0);
            result.addPreview(outputFolder.resolve(STRINGS[21]).toString(), 1);
        }

        return result;
    }

    /**
     * Passes diameter to set unchanged, whereas buildShape and buildGroup pass half of it;
     * fitShapeToCandidates calls this with the requested diameter or the size stored with the
     * winning walk.
     */
    public static RatioMeasure createEdge(Point32 a, Point32 b, DataSource source, double diameter) {
        RatioMeasure tube = new RatioMeasure(null, source);

        tube.set(a, b, diameter);
        tube.rebuild();

        return tube;
    }

    /**
     * Finds a tube near a along the segment toward b, either with ItemBuilder at fixed offsets
     * when useRadialSampling is set, or by sampling frames around the segment direction and
     * fitting with fitShapeToCandidates.
     */
    public static RatioMeasure createPattern(Point32 a, Point32 b, double diameter, DataSource source, CacheRecord folder, @NonNull RouteContext ctx, List<Constraint> requests, boolean handleDeletes, int maxClusters, Map<LeafNode, LeafNode> assignmentMap, int attemptIndex, Path outputDirectory, @NonNull String indent) {
        Vector3 baseDir = new Vector3(GeometryUtil.vectorBetween(b, a));

        AxisFrame segmentFrame = new AxisFrame();

        final int swapIds = BranchFlags.primary();

        segmentFrame.setDirection(GeometryUtil.vectorBetween(a, b), false);
        segmentFrame.setOrigin(a);

        String retry = "";

        String coords = CollectionUtils.join(a, " ");

        ctx.details.log(STRINGS[71], indent + STRINGS[84] + attemptIndex + STRINGS[40] + coords, true);

        RatioMeasure result = null;

        if (useRadialSampling) {
            double radians = 5.0;
            double range = 2.0 * radians;
            int steps = 5;
            double step = range / steps;

            // Offsets are (-5 + 2n) diameters for n = 0..4, that is -5, -3, -1, 1 and 3 diameters
            // along baseDir. With swapIds nonzero the first non-null result is returned; otherwise
            // every offset runs and the last one's result, possibly null, is returned.
            for (int n = 0; n < steps; n++) {
                double d = (-radians + n * step) * diameter;
                Point32 approach = GeometryUtil.offsetPoint(a, baseDir, d);

                result = RatioMeasure.of(ItemBuilder.build(approach, baseDir, Math.PI / 4.0, diameter, ctx.getSceneLoaders(), requests, null, folder, handleDeletes, maxClusters, outputDirectory, retry, ctx.filter, ctx.details, indent), source);

                if (result != null && swapIds != 0)
                    return result;
            }

            return result;
        }

        // The search centre sits one diameter along baseDir; frames lie 1.5 diameters from it,
        // spread by pi/2 at resolution 1, with the axis cloud included.
        Point32 approach = GeometryUtil.offsetPoint(a, baseDir, 1.0 * diameter);

        Reference reference = new Reference(baseDir);
        reference.normalize();

        List<AxisFrame> directions = sampleSingleDirections(reference, approach, 1.5 * diameter, Math.PI / 2.0, 1, true, true);

        List<AxisFrame> corridors = new ArrayList<>();

        Iterator<AxisFrame> dirs = directions.iterator();
        // With swapIds nonzero, frames whose normal points against the segment beyond
        // Bits.dotTolerance are dropped.
        for (boolean skipCheck = swapIds == 0; skipCheck || dirs.hasNext(); skipCheck = false) {
            AxisFrame dir = dirs.next();
            double score = GeometryUtil.dot(dir.getNormal(), new Vector3(reference));

            if (score < -Bits.dotTolerance && swapIds != 0)
                continue;

            corridors.add(dir);
        }

        // applyConstraints and rotateNormal are both false here, so each normal is oriented using
        // vectorBetween(a, frame origin), and searchBestWalk receives null for its origin.
        result = fitShapeToCandidates(corridors, source, ctx, requests, handleDeletes, maxClusters, diameter, a, false, false, retry, outputDirectory, assignmentMap, ctx.details, "\t" + indent);

        return result;
    }

    /**
     * Tries each candidate frame in order: collects cloud samples in a small profile on it, runs
     * searchBestWalk, and keeps the walk with the most samples. Returns a tube between that walk's
     * endpoints, or null on cancellation or when fewer than Bits.minSupport samples support it.
     */
    private static RatioMeasure fitShapeToCandidates(List<AxisFrame> candidates, DataSource source, @NonNull RouteContext ctx, List<Constraint> requests, boolean handleDeletes, int maxClusters, double diameter, @NonNull Point32 origin, boolean applyConstraints, boolean rotateNormal, String attemptId, Path outputFolder, Map<LeafNode, LeafNode> assignmentMap, Details details, @NonNull String indent) {
        List<Hooks> targets = ctx.getSceneLoaders();

        final int swapIds = BranchFlags.secondary();
        final int minTouches = Bits.minSupport;

        final double spacing = RadiusMath.stepLength(diameter);
        final double threshold = RadiusMath.clearance(diameter, applyConstraints);
        final double pad = RadiusMath.radiusA(diameter);

        Path orientOut = null;

        // Diagrams for this attempt go to a folder named from attemptId.
        if (outputFolder != null)
            orientOut = outputFolder.resolve(attemptId + STRINGS[82]);

        if (orientOut != null)
            AppPaths.ensure(orientOut);

        AppPaths.clear(orientOut, false);

        Candidate best = null;
        int planeIndex = -1;

        for (AxisFrame seed : candidates) {
            if (ctx.isCancelled())
                return null;

            planeIndex++;

            Reference focus;

            // With rotateNormal the frame normal is used as given, and swapIds 0 stops there;
            // otherwise, or with swapIds nonzero, the normal is negated when its dot product with
            // vectorBetween(origin, frame origin) is negative.
            orient: {
                if (rotateNormal) {
                    focus = new Reference(seed.getNormal());

                    if (swapIds == 0)
                        break orient;
                }

                Vector3 toTarget = new Vector3(GeometryUtil.vectorBetween(origin, seed.getOrigin()));

                double dot = GeometryUtil.dot(toTarget, seed.getNormal());

                focus = new Reference(seed.getNormal());

                if (dot < 0.0)
                    focus.negate();
            }

            // Diagram names combine STRINGS[56], the candidate index and the joined normal
            // components.
            String stamp = CollectionUtils.join(seed.getNormal(), "");
            String baseName = STRINGS[56] + planeIndex + "" + stamp;

            Path diagram = (orientOut != null) ? orientOut.resolve(baseName) : null;

            AxisFrame refined = new AxisFrame();
            refined.setNormal(focus, true);
            refined.setOrigin((Tuple3f) seed.getPosition());

            // The profile is sized from half of pad in both in-plane arguments and half of the
            // clearance threshold, which itself depends on applyConstraints.
            Profile input = Profile.create(refined, source, pad / 2.0, pad / 2.0, threshold / 2.0);

            List<patch.PatchItem> profiles = new ArrayList<>();
            profiles.add(new patch.PatchItem(input));

            List<DepthKey> slice = CloudQuery.collect(profiles, targets, requests, source, handleDeletes, maxClusters, null, 0, DefaultItem::new, assignmentMap, spacing, 1);

            if (ctx.isCancelled())
                return null;

            if (diagram != null)
                CollectionUtils.prepareDir(diagram, baseName, true);

            // applyConstraints decides whether searchBestWalk gets the origin or null.
            Candidate walk = searchBestWalk(refined, slice, diameter, applyConstraints ? origin : null, rotateNormal, diagram, baseName);

            // With swapIds 0 a null walk moves on to the next frame.
            if (walk == null && swapIds == 0)
                continue;

            Pair endpoints = walk.pair();
            List points = walk.samples();

            if (endpoints == null || points == null)
                continue;

            GeometryUtil.vectorBetween(((Point32[]) endpoints.getKey())[0], ((Point32[]) endpoints.getKey())[1]);

            // A larger sample count wins, and on a tie the earlier frame stays; with swapIds 0 the
            // search stops at the first best walk reaching minTouches.
            if (best == null || points.size() > best.samples().size())
                best = walk;

            if (best.samples().size() >= minTouches && swapIds == 0)
                break;
        }

        if (best == null || best.pair() == null || best.samples().size() < minTouches)
            return null;

        int successes = best.samples().size();

        String message = indent + STRINGS[73] + successes + STRINGS[51];

        if (details != null)
            details.log(STRINGS[71], message, true);

        Pair bestEndpoints = best.pair();

        // A positive requested diameter is kept; otherwise, as with the -1.0 from buildGroup, the
        // Double stored with the winning endpoints is used.
        return createEdge(((Point32[]) bestEndpoints.getKey())[0], ((Point32[]) bestEndpoints.getKey())[1], source, diameter > 0.0 ? diameter : ((Double) bestEndpoints.getValue()).doubleValue());
    }

    /**
     * Fits a plane through a ring traced around anchor, projects nearby points into it, gathers
     * the points in the grid cells around the anchor into a Polyline and returns it with the plane
     * frame; returns null when the ring, the circle fit or the gathered points are missing.
     */
    private static Pair<AxisFrame, Polyline> findSlice(@NonNull Point32 anchor, DataSource source, List<DepthKey> points, double sampleSize, Path outputFolder) {
        int swapIds = BranchFlags.primary();

        // Points farther than 2% of the sample size from the plane are left out of the slice; a
        // size of 0.05 gives 0.001.
        double tolerance = 0.02 * sampleSize;

        int count = AppHelper.sampleCount;

        // The trace receives three times the count that CircleFit.fit is given below.
        List seed = Sampler.traceRing(anchor, source, 100, sampleSize, points, 3 * count);

        if (seed == null) {
            Log.logger.error(STRINGS[66]);

            return null;
        }

        CircleFit fit = CircleFit.fit(seed, count, true);

        if (fit == null || fit.center == null) {
            Log.logger.debug(STRINGS[20]);

            return null;
        }

        AxisFrame slice = new AxisFrame();

        slice.setOrigin(anchor);
        // The fitted circle's center vector becomes the frame direction, so distanceTo measures
        // along it.
        slice.setDirection(fit.center, false);

        double maxU = 0.0;
        double maxV = 0.0;

        List localPoints = new ArrayList<>();

        Iterator<DepthKey> pointIt = points.iterator();
        for (boolean skipCheck = swapIds == 0; skipCheck || pointIt.hasNext(); skipCheck = false) {
            DepthKey p = pointIt.next();
            double distance = slice.distanceTo(p.getX(), p.getY(), p.getZ());

            // With swapIds 0 no point is excluded by this test.
            if (Math.abs(distance) > tolerance && swapIds != 0)
                continue;

            double u = slice.localX(p.getX(), p.getY(), p.getZ());
            double v = slice.localY(p.getX(), p.getY(), p.getZ());

            localPoints.add(new Range(u, v));

            if (Math.abs(u) > maxU)
                maxU = Math.abs(u);

            if (Math.abs(v) > maxV)
                maxV = Math.abs(v);
        }

        double width = 2.0 * maxU;
        double height = 2.0 * maxV;

        // The grid origin lies two cells beyond the furthest point on each axis, and three extra
        // cells are added; maxU 0.12 with size 0.05 gives width 0.24, ceil(4.8) = 5, so 8 columns.
        VectorF originLocal = new VectorF(-(float) maxU - 2.0F * (float) sampleSize, -(float) maxV - 2.0F * (float) sampleSize);

        int cols = (int) Math.ceil(width / sampleSize) + 3;
        int rows = (int) Math.ceil(height / sampleSize) + 3;

        LayoutGrid op_clustered = new LayoutGrid(originLocal, cols, rows, sampleSize, false);

        op_clustered.addPoints(localPoints, 1, null, false, true);
        op_clustered.build();

        // Only the anchor's cell and its neighbours within one cell each way feed the slice.
        Size centerLocation = op_clustered.cellOf(0.0, 0.0);

        int margin3 = 1;
        List sliceIndices = op_clustered.neighbors(centerLocation.x, centerLocation.y, margin3, margin3);

        if (CollectionUtils.isEmpty((Collection) sliceIndices)) {
            Log.logger.debug(STRINGS[17]);

            return null;
        }

        List sliceLocal = new ArrayList<>();

        // Each neighbour index selects a cell group whose nodes list indices into localPoints;
        // with swapIds nonzero, empty groups and nodes are skipped.
        Iterator indexIt = sliceIndices.iterator();
        for (boolean skipCheck = swapIds == 0; skipCheck || indexIt.hasNext(); skipCheck = false) {
            Integer index = (Integer) indexIt.next();
            List cell = (List) op_clustered.getGroups().get(index);

            if (CollectionUtils.isEmpty((Collection) cell) && swapIds != 0)
                continue;

            Iterator cellIt = cell.iterator();
            for (boolean first = swapIds == 0; first || cellIt.hasNext(); first = false) {
                List indices = ((GridNode) cellIt.next()).getPoints();

                if (CollectionUtils.isEmpty((Collection) indices) && swapIds != 0)
                    continue;

                Iterator idxIt = indices.iterator();
                for (boolean firstIndex = swapIds == 0; firstIndex || idxIt.hasNext(); firstIndex = false)
                    sliceLocal.add((PlanarPoint) localPoints.get(((Integer) idxIt.next()).intValue()));
            }
        }

        if (CollectionUtils.isEmpty((Collection) sliceLocal)) {
            Log.logger.debug(STRINGS[39]);

            return null;
        }

        Polyline p2 = new Polyline(sliceLocal);

        // The debug image flips rows with h - 1 - y because image rows grow downward; green joins
        // the polyline's start and end, red its limits.
        if (outputFolder != null) {
            int w = op_clustered.width();
            int h = op_clustered.height();

            BufferedImage image = op_clustered.render(op_clustered.getGroups(), w, h, 50);

            BufferedImage resized = new BufferedImage(w, h, image.getType());
            Graphics2D g2 = resized.createGraphics();

            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.drawImage(image, 0, 0, w, h, null);

            Range min = new Range(p2.start());
            Range max = new Range(p2.end());

            Size start = op_clustered.cellOf(min.x, min.y);
            Size end = op_clustered.cellOf(max.x, max.y);

            Range pointStart = new Range(start.x, h - 1 - start.y);
            Range pointEnd = new Range(end.x, h - 1 - end.y);

            Color color = Color.GREEN;
            ImageUtil.drawSegment(g2, pointStart, pointEnd, color, null, null);

            color = Color.RED;

            min = new Range(p2.startLimit());
            max = new Range(p2.endLimit());

            start = op_clustered.cellOf(min.x, min.y);
            end = op_clustered.cellOf(max.x, max.y);

            pointStart = new Range(start.x, h - 1 - start.y);
            pointEnd = new Range(end.x, h - 1 - end.y);

            ImageUtil.drawSegment(g2, pointStart, pointEnd, color, null, null);

            g2.dispose();

            // The file name includes the sample size scaled by 1000, formatted with STRINGS[24].
            String diameter = String.format(STRINGS[24], Double.valueOf(sampleSize * 1000.0));
            String ext = ImageFormat.JPG.getExtension();

            ImageLoader.save(resized, outputFolder.resolve(STRINGS[57] + diameter + ext), ImageFormat.JPG);
        }

        return new Pair(slice, p2);
    }

    /**
     * Queries the cloud inside a cylinder of radius diameter times Bits.probeScale, from
     * anchorShift to anchorShift + desiredDistance along the frame direction, with spacing and
     * cols passed through and no assignment map.
     */
    private static List<DepthKey> buildSamples(AxisFrame slice, DataSource source, double diameter, double anchorShift, double desiredDistance, List<?> requests, List<? extends Loader> targets, boolean snapshotEnabled, int maxClusters, double spacing, int cols) {
        double radius = diameter * Bits.probeScale;

        Point32 shifted = GeometryUtil.offsetPoint(slice.getOrigin(), slice.getDirection(), anchorShift);
        Point32 subEnd = GeometryUtil.offsetPoint(shifted, slice.getDirection(), desiredDistance);

        ResultsModel window = new ResultsModel(null, null);

        window.setEnds(shifted, subEnd, radius);
        window.rebuild();

        List<patch.PatchItem> profiles = new ArrayList<>();
        profiles.add(new patch.PatchItem(window));

        return CloudQuery.collect(profiles, targets, requests, source, snapshotEnabled, maxClusters, null, 0, DefaultItem::new, null, spacing, cols);
    }

    /**
     * Bins samples by axial position and slides a window of minSlices bins to find where the tube
     * stops; returns the cut bin, where 0 means no usable length, or -1 when no test fires.
     */
    private static int findCutIndex(@NonNull AxisFrame slice, double diameter, int successfulExpansions, @NonNull List<DepthKey> crossings, double sectionStart, double cellSize, double stepLength, int minSlices, double fnoTrigger, Path outputFolder, Details details, @NonNull String indent) {
        Stopwatch timerTotal = new Stopwatch();

        // Half-width of the band around the expected surface; fnoTrigger receives
        // Bits.overlapRatio from planSlices.
        double radius = fnoTrigger * diameter;

        int swapIds = BranchFlags.primary();

        // One bin per cell; sectionStart 0.5 with cells of 0.02 gives 25 bins.
        int histCols = (int) (sectionStart / cellSize);

        Histogram ringHist = new Histogram(histCols, cellSize, 0.0);
        Histogram balHist = new Histogram(histCols, cellSize, 0.0);

        Iterator<DepthKey> crossingIt = crossings.iterator();
        for (boolean skipCheck = swapIds == 0; skipCheck || crossingIt.hasNext(); skipCheck = false) {
            Point32 point = new Point32(crossingIt.next().position());

            double u = slice.localX(point.x, point.y, point.z);
            double vv = slice.localY(point.x, point.y, point.z);

            double s = slice.distanceTo(point);
            // fld is the radial distance minus diameter: below -radius the sample lies well inside
            // and goes to ringHist, below +radius it goes to balHist. With swapIds 0 an inside
            // sample lands in both.
            double fld = Math.sqrt(u * u + vv * vv) - diameter;

            if (fld < -radius) {
                ringHist.add(s);

                if (swapIds != 0)
                    continue;
            }

            if (fld < radius)
                balHist.add(s);
        }

        if (details != null)
            details.log(STRINGS[71], indent + STRINGS[3] + successfulExpansions + STRINGS[14] + Log.formatDuration(timerTotal.elapsed()), true);

        int sliceCountInt = -1;

        // stepHint is the least balHist count a window needs to be dense; minRingBudget is the
        // ring count above which a window is treated as blocked.
        double stepHint = minSlices * RadiusMath.margin(diameter, cellSize);

        double minRingBudget = RadiusMath.radiusA(diameter, cellSize);

        if (details != null) {
            details.log(STRINGS[71], STRINGS[83] + diameter + STRINGS[23] + cellSize, true);
            details.log(STRINGS[71], STRINGS[36] + stepHint + STRINGS[60] + minRingBudget, true);
            details.log(STRINGS[71], STRINGS[12] + minSlices, true);
        }

        int sparseCount = 0;
        int firstSparse = -1;

        // Windows start at 0 and run up to histCols - minSlices - 1; bins past a histogram's size
        // add nothing to the sums.
        int sliceCount = histCols - minSlices;

        Stopwatch timerIterate = new Stopwatch();

        int sliceIndex = 0;
        for (boolean skipCheck = swapIds == 0; skipCheck || sliceIndex < sliceCount; skipCheck = false) {
            int localSum1 = 0;
            int localSum2 = 0;

            int end = -1;

            int offset = 0;
            for (boolean first = swapIds == 0; first || offset < minSlices; first = false) {
                if (sliceIndex + offset < balHist.size())
                    localSum1 += balHist.countAt(sliceIndex + offset);

                if (sliceIndex + offset < ringHist.size()) {
                    int bindVal = ringHist.countAt(sliceIndex + offset);
                    localSum2 += bindVal;

                    // end records the last bin in the window that holds inside samples.
                    if (bindVal > 0)
                        end = sliceIndex + offset;
                }

                offset++;
            }

            // sparseCount counts sparse windows, not necessarily consecutive ones, and firstSparse
            // keeps the first.
            if (localSum1 < stepHint) {
                if (firstSparse == -1)
                    firstSparse = sliceIndex;

                sparseCount++;
            }

            if (localSum2 > minRingBudget) {
                String trace = indent + STRINGS[50] + successfulExpansions + STRINGS[25] + sliceIndex + STRINGS[79] + localSum2 + STRINGS[80] + minRingBudget + "";

                if (details != null)
                    details.log(STRINGS[71], trace, true);

                // The cut lies midway between the window start and its last inside bin, less half
                // a bin: start 10 and end 13 give (13 + 10 - 1) / 2 = 11. Without an inside bin it
                // is the bin before the window; both are clamped at 0.
                sliceCountInt = Math.max(end > -1 ? (end + sliceIndex - 1) / 2 : sliceIndex - 1, 0);

                if (swapIds != 0)
                    break;
            }

            // Once minSlices sparse windows were seen, the cut is the bin before the first sparse
            // window.
            if (sparseCount == minSlices) {
                String trace = indent + STRINGS[50] + successfulExpansions + STRINGS[62] + sliceIndex + STRINGS[67] + localSum1 + STRINGS[32] + stepHint + "";

                if (details != null)
                    details.log(STRINGS[71], trace, true);

                sliceCountInt = Math.max(firstSparse - 1, 0);

                if (swapIds != 0)
                    break;
            }

            // At the last window, any sparse window seen sets the cut the same way; with swapIds 0
            // nothing breaks, so later tests overwrite earlier cuts.
            if (sliceIndex == sliceCount - 1 && firstSparse != -1) {
                sliceCountInt = Math.max(firstSparse - 1, 0);

                if (swapIds != 0)
                    break;
            }

            sliceIndex++;
        }

        if (details != null) {
            String message = indent + STRINGS[50] + successfulExpansions + STRINGS[43] + sliceCountInt + STRINGS[70] + Log.formatDuration(timerIterate.elapsed());

            details.log(STRINGS[71], message, true);
        }

        if (outputFolder != null) {
            // Both histograms share one scale and mark the chosen cut.
            int maxCount = Math.max(ringHist.max(), balHist.max());

            String hSuffix = CollectionUtils.join(slice.getNormal(), "");

            ringHist.save(histCols, maxCount, outputFolder.resolve(STRINGS[27] + successfulExpansions + "" + hSuffix).toString(), List.of(Integer.valueOf(sliceCountInt)));

            String sum1Sum3 = CollectionUtils.join(slice.getNormal(), "");

            balHist.save(histCols, maxCount, outputFolder.resolve(STRINGS[58] + successfulExpansions + "" + sum1Sum3).toString(), List.of(Integer.valueOf(sliceCountInt)));
        }

        return sliceCountInt;
    }

    /**
     * Runs one SearchTask per buffer radius, waits for all of them, and returns the candidate with
     * the most samples whose two endpoints are set; null when the pool is empty or nothing
     * qualifies.
     */
    private static Candidate searchBestWalk(AxisFrame seed, List<DepthKey> anchorPool, double diameter, geometry.FeatureType origin, boolean rotateNormal, Path outputFolder, String stamp) {
        int swapIds = BranchFlags.primary();

        if (outputFolder != null)
            CollectionUtils.prepareDir(outputFolder, stamp, true);

        if (CollectionUtils.isEmpty((Collection) anchorPool))
            return null;

        Point32 origin2 = new Point32(seed.getOrigin());

        Vector3 dir2 = new Vector3(seed.getDirection());

        AxisFrame frame2 = new AxisFrame();

        frame2.setOrigin(origin2);
        frame2.setDirection(dir2, false);

        double margin = RadiusMath.radiusA(diameter);
        double tolerance = RadiusMath.radiusB(diameter);
        double limit = RadiusMath.radiusC(diameter);

        double[] strategy;

        // diameter -1.0, which buildGroup sends through fitToSurface, tries every RadiusMath
        // default size; any other value tries only its margin.
        if (diameter == -1.0) {
            strategy = RadiusMath.defaultSizes();
        } else {
            strategy = new double[1];
            strategy[0] = RadiusMath.margin(diameter);
        }

        Map<Integer, Candidate> out = new HashMap<>();
        // Task i gets index i, the shared out map and the state map, in which its flag starts
        // false.
        Map<Integer, AtomicBoolean> state = new HashMap<>();

        int i = 0;
        for (boolean skipCheck = swapIds == 0; skipCheck || i < strategy.length; skipCheck = false) {
            state.put(i, new AtomicBoolean(false));
            i++;
        }

        int taskIndex = 0;
        for (boolean skipCheck = swapIds == 0; skipCheck || taskIndex < strategy.length; skipCheck = false) {
            double bufferRadius = strategy[taskIndex];

            SearchTask task = new SearchTask(null, outputFolder, bufferRadius, frame2, margin, anchorPool, stamp, diameter, tolerance, limit, origin, rotateNormal, state, taskIndex, out);
            task.execute();

            taskIndex++;
        }

        // Wait until every search task has flagged itself as finished.
        boolean complete = false;

        // Polls every 10 ms until every flag is true; an interrupt is logged and polling
        // continues.
        while (!complete) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ex) {
                Log.logger.error(STRINGS[33]);
                Log.logger.error(Log.stackTrace(ex));
            }

            int pending = 0;

            Iterator<AtomicBoolean> flags = state.values().iterator();
            for (boolean skipCheck = swapIds == 0; skipCheck || flags.hasNext(); skipCheck = false) {
                if (!flags.next().get())
                    pending++;
            }

            if (pending == 0)
                complete = true;
        }

        Candidate best = null;

        // The largest sample count wins, and a tie keeps the lower index.
        for (int index = 0; index < strategy.length; index++) {
            Candidate current = out.get(Integer.valueOf(index));

            if (current == null || current.samples() == null && swapIds != 0)
                continue;

            if (best != null && current.samples().size() <= best.samples().size())
                continue;

            best = current;
        }

        if (best == null || best.pair() == null)
            return null;

        Point32 endA = ((Point32[]) best.pair().getKey())[0];
        Point32 endB = ((Point32[]) best.pair().getKey())[1];

        // A candidate whose pair lacks either endpoint yields null.
        Vector3 v = (endA != null && endB != null) ? new Vector3(GeometryUtil.vectorBetween(endA, endB)) : null;

        return (v != null) ? best : null;
    }

    /**
     * Produces candidate frames at start: one frame from the resolved up hint when given,
     * otherwise frames from axes found by collectEdges and spread by sampleDirections.
     */
    private static List<AxisFrame> sampleFaces(Point32 start, DataSource source, double diameter, Vector3 upHint, DataSource srcMap, double spread, List<? extends Loader> targets, List<Constraint> requests, boolean snapshotEnabled, int maxClusters, Map<LeafNode, LeafNode> assignmentMap, Path outputDirectory) {
        final int swapIds = BranchFlags.secondary();

        List<AxisFrame> frames = new ArrayList<>();

        List<Reference> upCandidates = new ArrayList<>();

        if (upHint != null) {
            upHint = AppContext4.resolveAxis(upHint, srcMap, source);

            Vector3 up = new Vector3(upHint);
            up.normalize();

            Reference upRef = new Reference(up);

            AxisFrame frame = new AxisFrame();

            frame.setOrigin(start);
            frame.setNormal(upRef, true);

            frames.add(frame);

            // With swapIds nonzero the method goes on, and frames is reassigned below.
            if (swapIds == 0)
                return frames;
        }

        // cos 2 degrees, about 0.99939, passed to collectEdges, where it is the value given to
        // nearlyEqual when merging axes.
        double swing = Math.cos(GeometryUtil.toRadians(2.0F));

        // Cloud samples are taken within RadiusMath.clearance of start.
        List<DepthKey> little = CloudQuery.collectAround(start, source, RadiusMath.clearance(diameter), null, targets, requests, snapshotEnabled, maxClusters, DefaultItem::new, 2, assignmentMap);

        List<Vector3> upAxes = collectEdges(diameter, start, source, little, swing, outputDirectory);

        if (!CollectionUtils.isEmpty((Collection) upAxes)) {
            Iterator<Vector3> axisIt = upAxes.iterator();
            for (boolean skipCheck = swapIds != 0; skipCheck || axisIt.hasNext(); skipCheck = false) {
                Vector3 upAx = axisIt.next();
                Reference upRef = (upAx != null) ? new Reference(upAx) : null;

                if (upRef == null && swapIds == 0)
                    continue;

                upRef.normalize();

                upCandidates.add(upRef);
            }
        }

        // Range 0 keeps the frames at start; spread is pi/6 from fitToSurface, at resolution 2.
        frames = sampleDirections(upCandidates, start, 0.0, spread, 2, true, true);

        return frames;
    }

    /**
     * For each size from RadiusMath.sizeSteps, fits a slice with findSlice at twice that size and
     * keeps the world direction of the slice polyline's origin, skipping vectors nearlyEqual to
     * one already kept; returns null for no points.
     */
    public static List<Vector3> collectEdges(double diameter, @NonNull Point32 start, DataSource source, List<DepthKey> points, double searchRadius, Path outputFolder) {
        final int swapIds = BranchFlags.secondary();

        if (CollectionUtils.isEmpty((Collection) points))
            return null;

        double[] sizes = RadiusMath.sizeSteps(diameter);

        List<Vector3> edges = new ArrayList<>();

        int fit = 0;

        for (boolean skipCheck = swapIds != 0; skipCheck || fit < sizes.length; skipCheck = false) {
            double planeSize = sizes[fit];

            Pair<AxisFrame, Polyline> raw = findSlice(start, source, points, 2.0 * planeSize, outputFolder);

            AxisFrame slc = (raw != null) ? raw.getKey() : null;
            Polyline sliceB = (raw != null) ? raw.getValue() : null;

            if (slc != null && (sliceB != null || swapIds != 0)) {
                geometry.Coord2 slicePoint = sliceB.origin();
                // transformVector maps the 2D origin, with z 0, from slice coordinates into world
                // coordinates.
                Vector3 vector = new Vector3(slc.transformVector(slicePoint.x, slicePoint.y, 0.0));

                boolean union = false;

                // union marks a duplicate; with swapIds 0 the search stops at the first match.
                Iterator<Vector3> edgeIt = edges.iterator();
                for (boolean first = swapIds != 0; first || edgeIt.hasNext(); first = false) {
                    if (!GeometryUtil.nearlyEqual(vector, edgeIt.next(), searchRadius, true))
                        continue;

                    union = true;

                    if (swapIds == 0)
                        break;
                }

                if (!union)
                    edges.add(vector);
            }

            fit++;
        }

        return edges;
    }

    /**
     * Resolves the origin, proposes frames with sampleFaces and fits a tube with
     * fitShapeToCandidates; either failure sends DONE_FAIL to ctx.sink and returns null.
     */
    public static RatioMeasure fitToSurface(@NonNull RouteContext ctx, List<Constraint> requests, boolean handleDeletes, int maxClusters, DataSource source, double diameter, double searchRadius, boolean noRandom, Map<LeafNode, LeafNode> assignmentMap, @NonNull String indent) {
        Point32 origin = ctx.resolveOrigin(source);

        if (origin == null) {
            String error = indent + STRINGS[61];
            ctx.details.log(STRINGS[71], error, true);

            PropagMessage.dispatch(ctx.sink, Mode.DETECT, Status.DONE_FAIL, null, error);

            return null;
        }

        String message = indent + STRINGS[16];
        ctx.details.log(STRINGS[71], message, true);

        if (ctx.upAxis != null) {
            String print = CollectionUtils.join(ctx.upAxis, " ");
            String trace = indent + STRINGS[30] + print;

            ctx.details.log(STRINGS[71], trace, true);
        }

        if (ctx.startPoint != null) {
            String print = CollectionUtils.join(ctx.startPoint, " ");
            String trace = indent + STRINGS[19] + print;

            ctx.details.log(STRINGS[71], trace, true);
        }

        if (ctx.endPoint != null) {
            String print = CollectionUtils.join(ctx.endPoint, " ");
            String trace = indent + STRINGS[55] + print;

            ctx.details.log(STRINGS[71], trace, true);
        }

        // searchRadius, not diameter, sizes both sampling and fitting; pi/6 is the spread angle.
        List<AxisFrame> orientations = sampleFaces(origin, source, searchRadius, ctx.upAxis, ctx.sourceSet, 0.5235987755982988, ctx.getSceneLoaders(), requests, handleDeletes, maxClusters, assignmentMap, ctx.outputDir);

        message = indent + STRINGS[38];
        ctx.details.log(STRINGS[71], message, true);

        // applyConstraints and rotateNormal are true: searchBestWalk receives the origin, and with
        // swapIds 0 candidate normals are kept as sampled.
        RatioMeasure tube_line = fitShapeToCandidates(orientations, source, ctx, requests, handleDeletes, maxClusters, searchRadius, origin, true, true, STRINGS[42], ctx.outputDir, assignmentMap, ctx.details, "\t" + indent);

        if (tube_line == null) {
            String error = indent + STRINGS[26];
            ctx.details.log(STRINGS[71], error, true);

            PropagMessage.dispatch(ctx.sink, Mode.DETECT, Status.DONE_FAIL, null, error);

            return null;
        }

        String sizes = CollectionUtils.join(tube_line.getValues(false), " ");
        String diam = CollectionUtils.formatFloat(Float.valueOf(tube_line.getRadius(false)));
        String sizeInfo = indent + STRINGS[22] + sizes + STRINGS[15] + diam;

        ctx.details.log(STRINGS[71], sizeInfo, true);

        return tube_line;
    }

    /**
     * Extends both ends of edge with the previous pass's base layer as the only target and its
     * layers as requests, snapshot off, maxClusters 0 and no output; snapshotEnabled goes to
     * keepEdges. Both ends are tried, and the result is true if either moved.
     */
    @Deprecated
    public static boolean tryExtendFromQuery(RatioMeasure edge, final PassStage previousTask, final Filter filter, boolean snapshotEnabled, Map<LeafNode, LeafNode> assignmentMap, int maxClusters, Progress progress, @NonNull String indent) {
        if (previousTask == null || previousTask.item() == null || previousTask.item().baseLayer() == null)
            return false;

        List<Loader> targets = new ArrayList<>();
        Loader target = previousTask.item().baseLayer();
        targets.add(target);

        List<Layer> requests = previousTask.layers();

        boolean extended1 = tryExtendShape(0, edge, requests, targets, filter, false, 0, snapshotEnabled, null, progress, indent);
        boolean extended2 = tryExtendShape(1, edge, requests, targets, filter, false, 0, snapshotEnabled, null, progress, indent);

        if (!extended1 && !extended2)
            return false;

        return true;
    }
}
