/*
 * Wraps a Document2 as a scan record whose edits are kept locally and copied to the wrapped
 * document only on an explicit push, while attaching copies the wrapped state back in. Values for
 * display are resolved through basic scan properties, survey named values and the superclass in
 * turn, and rows of imported text are applied back by key through the same named values and
 * targets. A scan starts UNCONVERTED; publish imports or exports it, pushes, commits and reloads,
 * and relocate moves or copies its file and marks it PUBLISHED. The position on an image is kept
 * apart from the document state as a hand-picked flag plus an optional pixel point.
 */
package unnamed;

import annotations.NonNull;

import annotations.Nullable;

import error.ErrorInfo;

import error.PixelPosition;

import imaging.ImageSize;

import export.ExportTask;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jogamp.vecmath.Point2d;

public class ScanItem extends Document2 {
    /**
     * Table read by index throughout the class as format patterns, named-value keys and log or
     * listener text; filled once by the static block below.
     */
    private static final String[] strings;

    @NonNull
    final Document2 delegate;
    /**
     * Ordered list that streamProperties exposes; built once in the constructor and never changed
     * afterwards.
     */
    private List<Target> properties;
    /**
     * When true, pixelPosition holds the picked point; setHandPicked clears pixelPosition whatever
     * value it is given.
     */
    private boolean handPicked = false;
    /**
     * Null until a pixel coordinate is set; while null, PIXEL_X and PIXEL_Y read back as "".
     */
    private Point2d pixelPosition;

    public ScanItem() {
        this(new Document2());
    }

    // Decodes the string table: two packed parts, each split into length-prefixed chunks.
    static {
        String[] decoded = new String[58];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0019';
        int pos = -1;
        int key = 115;
        boolean lastPart = false;
        while (true) {
            // The pre-increment skips the length character, so each chunk starts just after it and
            // runs for chunkLength characters.
            String chunk = packed.substring(++pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                // Each character is XORed with the part key combined with a mask that repeats
                // every seven positions.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a chunk gives the length of the next one; at the end of
            // the first part the loop switches to the second part with its own first length and
            // key, and it stops after the second part.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\f';
            pos = -1;
            key = 87;
            lastPart = true;
        }
        strings = decoded;
    }

    public ScanItem(@NonNull Document2 delegate) {
        // Throws NullPointerException on a null delegate before anything is copied.
        this.delegate = Objects.requireNonNull(delegate);
        copyFrom(delegate);
        // The order of these additions is the order streamProperties reports: id, name, status,
        // every BasicProperty, comment, then every SurveyProperty.
        this.properties = new ArrayList<>();
        this.properties.add(LocationProperty.LOC_ID);
        this.properties.add(PropertyKey2.NAME);
        this.properties.add(LocationProperty.LOC_STATUS);
        this.properties.addAll(Arrays.asList(BasicProperty.values()));
        this.properties.add(PropertyKey2.COMMENT);
        this.properties.addAll(Arrays.asList(SurveyProperty.values()));
        init();
    }

    public ScanItem(@NonNull Path path) {
        this();
        // The branch is chosen by acceptsPath, which needs both this document and the delegate to
        // accept; a rejected path is loaded, an accepted one is attached with no ActionInfo.
        if (!acceptsPath(path, false)) {
            load(path);
        } else {
            attachTo(null);
        }
        init();
    }

    @Override
    public boolean attachTo(ActionInfo ai) {
        // State is copied back only when the delegate attaches; on failure the local values are
        // left as they were.
        if (this.delegate.attachTo(ai)) {
            copyFrom(this.delegate);
            return true;
        }
        return false;
    }

    @Override
    public boolean acceptsPath(@Nullable Path path, boolean asParent) {
        // Short-circuits, so the delegate is not asked when the superclass already rejects the
        // path.
        return super.acceptsPath(path, asParent) && this.delegate.acceptsPath(path, asParent);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        // Two items are equal only if the superclass agrees and both wrap the very same delegate
        // instance; hashCode mixes the delegate in to stay consistent with this.
        if (o instanceof ScanItem) {
            ScanItem that = (ScanItem) o;
            return this.delegate == that.delegate;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), this.delegate);
    }

    public boolean pushToDelegate() {
        // Returns true in every case, so callers that test the result never see a failure from
        // here.
        this.delegate.copyFrom(this);
        return true;
    }

    public boolean pullFromDelegate() {
        copyFrom(this.delegate);
        return true;
    }

    @Override // unnamed.Document2
    public Object getValue(Target target) {
        BasicProperty p1 = target.find(BasicProperty.class);
        Object value = null;
        if (p1 != null) {
            value = basicValue(p1);
        }
        if (value == null) {
            SurveyProperty p2 = target.find(SurveyProperty.class);
            if (p2 != null) {
                value = surveyValue(p2);
            }
        }
        if (value == null) {
            value = super.getValue(target);
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    private Object basicValue(BasicProperty l) {
        switch (l) {
            case TYPE:
                // A north angle takes precedence over the panoramic flag when choosing the label.
                return hasNorthAngle() ? strings[13] : isPanoramic() ? strings[28] : strings[54];
            case PATH:
            case FILENAME:
            case EXTENSION:
                // Unconverted scans report their unconverted path; a null path yields null, which
                // getValue later turns into "".
                Path p = getState() == ScanState.UNCONVERTED ? unconvertedPath() : getPath();
                return p != null ? l == BasicProperty.PATH ? p.getParent() : l == BasicProperty.FILENAME ? FileNameFilter.filterName(p.getFileName()).toString() : l == BasicProperty.EXTENSION ? ExtensionFilter.extensionOf(p).toString() : null : null;
            case LEVEL:
                return getLevelInfo().getLevel();
            case X:
            case Y:
            case Z:
                ErrorInfo loc = ScanUtils.positionOf(getLocation());
                // X, Y and Z come from the translation column (m03, m13, m23) of the location
                // matrix.
                Number number = l == BasicProperty.X ? Double.valueOf(loc.m03) : l == BasicProperty.Y ? Double.valueOf(loc.m13) : l == BasicProperty.Z ? Double.valueOf(loc.m23) : null;
                return number;
            case NORTH_ANGLE:
                // getAngle is converted to degrees for display; a scan without a north angle
                // reports 0.0.
                return Double.valueOf(hasNorthAngle() ? AngleUtils.toDegrees(getAngle()).doubleValue() : 0.0d);
            case LINKED_LOCATOR:
                Document2 locator = getLinkedLocator();
                return locator == null ? null : Integer.valueOf(locator.getLocatorId());
            case COLOR:
                Color color = getColor();
                // The colour is shown as its red, green and blue components, formatted as three
                // integers.
                return String.format(strings[9], Integer.valueOf(color.getRed()), Integer.valueOf(color.getGreen()), Integer.valueOf(color.getBlue()));
            case HANDPICKED:
                return String.format(strings[10], Boolean.valueOf(this.handPicked));
            case PIXEL_X:
                // Math.round gives a Long, so x = 12.5 reads back as 13.
                return this.pixelPosition != null ? Long.valueOf(Math.round(this.pixelPosition.x)) : "";
            case PIXEL_Y:
                return this.pixelPosition != null ? Long.valueOf(Math.round(this.pixelPosition.y)) : "";
            default:
                return null;
        }
    }

    private Object surveyValue(SurveyProperty k) {
        // Each survey property maps to the named value stored under its table key; setProperty
        // writes the same keys on import.
        switch (k) {
            case SURVEY_NAME:
                return getNamed(strings[14]);
            case EDF_PALIER:
                return getNamed(strings[30]);
            case EDF_CNPE:
                return getNamed(strings[8]);
            case EDF_TRANCHE:
                return getNamed(strings[7]);
            case EDF_BATIMENT:
                return getNamed(strings[52]);
            case EDF_PLANCHER:
                return getNamed(strings[56]);
            case EDF_LOCAL:
                return getNamed(strings[47]);
            case EDF_INDEX:
                return getNamed(strings[36]);
            case EDF_NIVEAU:
                return getNamed(strings[53]);
            case EDF_DED:
                return getNamed(strings[22]);
            case EDF_DATESCAN:
                return getNamed(strings[16]);
            case SCANNER_MODEL:
                return getNamed(strings[3]);
            case PRODUCER_NAME:
                return getNamed(strings[33]);
            default:
                return null;
        }
    }

    @Override // unnamed.Document2
    public Stream<Target> streamProperties() {
        return this.properties.stream();
    }

    /**
     * For each column i the cell at (row, i) is applied three ways: special keys through
     * setProperty, then Target.assign, then setValue on the looked-up target without appending. An
     * unknown key is logged with the scan name and the loop goes on to the next column.
     */
    public void applyValues(List<String> keys, ValueSource source, int row) {
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = source.valueAt(row, i);
            setProperty(key, value);
            Target.assign(this, key, value);
            Target target = Target.lookup(key, this);
            if (target == null) {
                Log.logger.error(strings[0] + key + strings[38] + getName());
            } else {
                setValue(target, value, false);
            }
        }
    }

    private void setProperty(String key, String value) {
        // Empty cells are skipped, so a blank column never clears an existing value.
        if ("".equals(value)) {
            return;
        }
        // The hash only narrows the case; equals confirms the key, and a different key with the
        // same hash falls out through the return.
        switch (key.hashCode()) {
            case -2030834265:
                if (key.equals(strings[12])) {
                    setNamedValue(strings[8], value, false);
                }
                return;
            case -1703713361:
                if (key.equals(strings[44])) {
                    setHandPicked(Boolean.parseBoolean(value));
                }
                return;
            case -1520068528:
                if (key.equals(strings[5])) {
                    setNamedValue(strings[11], value, false);
                }
                return;
            case -1450111566:
                if (key.equals(strings[46])) {
                    // The date is stored twice: as given, and converted from one pattern to
                    // another under a second key.
                    setNamedValue(strings[16], value, false);
                    setNamedValue(strings[19], DateTimeUtil.convertPattern(value, strings[57], strings[27]), false);
                }
                return;
            case -1406092379:
                if (key.equals(strings[48])) {
                    setNamedValue(strings[53], value, false);
                }
                return;
            case -1374732030:
                if (key.equals(strings[49])) {
                    setNamedValue(strings[56], value, false);
                }
                return;
            case -1356516190:
                if (key.equals(strings[29])) {
                    setNamedValue(strings[30], value, false);
                }
                return;
            case -1173888772:
                if (key.equals(strings[20])) {
                    setNamedValue(strings[22], value, false);
                }
                return;
            case -637247271:
                if (key.equals(strings[17])) {
                    setNamedValue(strings[52], value, false);
                }
                return;
            case -625199911:
                if (key.equals(strings[55])) {
                    // The north angle is only overwritten when the scan already has one; a comma
                    // becomes a dot, so "12,5" parses as 12.5 degrees before conversion to
                    // radians.
                    if (!hasNorthAngle()) {
                        return;
                    }
                    setNorthAngle(AngleUtils.toRadians(Double.parseDouble(value.replace(',', '.'))).doubleValue(), true);
                }
                return;
            case 64304963:
                if (key.equals(strings[25])) {
                    // Color.decode takes forms such as "#FF0000"; text it cannot parse throws
                    // NumberFormatException out of applyValues.
                    setColor(Color.decode(value));
                }
                return;
            case 159179967:
                if (key.equals(strings[32])) {
                    // Updating x keeps the current y, or 0.0 when no point exists yet; the y case
                    // below mirrors this. Unparsable text throws and stops the rest of the row.
                    setPixelPosition(Double.parseDouble(value), pixelPosition != null ? pixelPosition.y : 0.0d);
                }
                return;
            case 159179968:
                if (key.equals(strings[6])) {
                    setPixelPosition(pixelPosition != null ? pixelPosition.x : 0.0d, Double.parseDouble(value));
                }
                return;
            case 334518040:
                if (key.equals(strings[37])) {
                    setNamedValue(strings[26], value, false);
                }
                return;
            case 629402126:
                if (key.equals(strings[42])) {
                    setNamedValue(strings[7], value, false);
                }
                return;
            case 1474176907:
                if (key.equals(strings[15])) {
                    setNamedValue(strings[36], value, false);
                }
                return;
            case 1476976164:
                if (key.equals(strings[18])) {
                    setNamedValue(strings[47], value, false);
                }
                return;
            case 1496549736:
                if (key.equals(strings[1])) {
                    setNamedValue(strings[24], value, false);
                }
                return;
            default:
                return;
        }
    }

    public void setHandPicked(boolean on) {
        this.handPicked = on;
        // Clearing the point here means a caller must set the flag first and the pixel point after
        // it, as setPositionHandPicked does.
        this.pixelPosition = null;
    }

    private void setPixelPosition(double x, double y) {
        this.pixelPosition = new Point2d(x, y);
    }

    public void setState(ScanState state) {
        this.state = state;
    }

    public static ScanItem fromName(String name) {
        // Names alone always give index 0.
        return createScan(name, 0);
    }

    public static ScanItem ofName(Attribute name) {
        return fromName(name.getName());
    }

    /** Places the scan by the transform: its position is the transform's origin, its axes are the transform's axes. */
    public void setTransform(org.jogamp.vecmath.Matrix4d m) {
        setPosition(new geometry.Point3d(m.m03, m.m13, m.m23));
        setAxes(new geometry.Vector3(m.m00, m.m10, m.m20), new geometry.Vector3(m.m01, m.m11, m.m21),
                new geometry.Vector3(m.m02, m.m12, m.m22));
    }

    /**
     * The UNCONVERTED state set last is the only state from which publish will import or export.
     */
    public static ScanItem createScan(String name, int index) {
        ScanItem ret = new ScanItem(new Document2(name));
        ret.setFileType(EntryValue.UHD);
        ret.setQuality(ScanQuality.UHD);
        ret.setIndex(index);
        ret.prepare();
        ret.setState(ScanState.UNCONVERTED);
        return ret;
    }

    /**
     * PATCH scans are left alone and report success. Issues only warn, and nothing happens unless
     * there is a current file that differs from newPath. A scan with issues, or one not in
     * LOC_RAW, is copied; otherwise it is moved. If the transfer fails the old path is restored
     * and false returned. On success the scan becomes PUBLISHED and clean.
     */
    public boolean relocate(ProgressListener2 listener, Path newPath) {
        if (inStates(ScanState.PATCH)) {
            return true;
        }
        boolean issue = ScanChecks.hasIssues(this);
        if (issue) {
            String message = String.format(strings[21], this);
            Log.logger.warn(message);
            listener.warn(message);
        }
        Path oldFile = currentFile();
        if (!CollectionUtils.isEmpty(oldFile) && !newPath.equals(oldFile)) {
            Log.logger.info(strings[35] + oldFile + strings[2] + newPath);
            Path oldPath = getPath();
            // The path is switched before the transfer so that a failed transfer can be undone by
            // restoring oldPath.
            if (!setPath(newPath)) {
                return false;
            }
            boolean moved = false;
            if (issue || !inStates(ScanState.LOC_RAW)) {
                if (AppPaths.copyFile(oldFile.toFile(), newPath.toFile(), true)) {
                    moved = true;
                }
            } else if (AppPaths.moveFile(oldFile.toFile(), newPath.toFile(), true)) {
                moved = true;
            }
            if (!moved) {
                setPath(oldPath);
                return moved;
            }
            // A path under newPath carrying the old file name; it is removed, and after
            // deleteOriginal succeeds it is removed as a directory too unless it is the current
            // path.
            Path old = newPath.resolve(oldPath.getFileName());
            AppPaths.removeFile(old.toFile(), true);
            if (deleteOriginal(true)) {
                if (!old.equals(getPath())) {
                    AppPaths.removeDirectory(old);
                }
            }
            updateLocation(null, getDirectory(), null);
            setState(ScanState.PUBLISHED);
            setDirty(false);
            return moved;
        }
        return false;
    }

    public boolean publish(Workspace ws, Task task) {
        // Scans already PUBLISHED, DE or LOC_RAW, and sealed ones, count as published without any
        // work.
        if (inStates(ScanState.PUBLISHED, ScanState.DE, ScanState.LOC_RAW) || isSealed()) {
            return true;
        }
        if (!inStates(ScanState.UNCONVERTED)) {
            task.getListener().info(strings[39] + this + strings[45]);
            return false;
        }
        if (ws == null) {
            task.getListener().info(strings[34] + this + strings[40]);
            return false;
        }
        // PANO and UHD are imported into the workspace, POI goes through an export; any other file
        // type fails.
        switch (getFileType()) {
            case PANO:
            case UHD:
                if (!ScanImporter.importScan(this, ws, task)) {
                    return false;
                }
                break;
            case POI:
                if (!runExport(task)) {
                    return false;
                }
                break;
            default:
                return false;
        }
        setDirty(true);
        if (!pushToDelegate()) {
            return false;
        }
        // Only a successful commit clears the cache, re-attaches so delegate state is copied back,
        // marks the scan clean and reloads; otherwise false is returned with the scan left dirty.
        if (commit(task.getListener())) {
            this.cache = null;
            attachTo(null);
            setDirty(false);
            reload();
            return true;
        }
        return false;
    }

    private boolean runExport(Task task) {
        task.getListener().showMessage(strings[50], new Message(strings[41] + getName() + strings[4]));
        // Exports at 8K into the scan directory from its source directory, tagged with the scan
        // key and label.
        ExportTask parent = ExportTask.create(getDirectory(), getSourceDirectory(), EntryValue.POI, ImageSize._8K, getName(), false, true);
        parent.withKey(getKey()).withLabel(getLabel().toString()).withFlag(true);
        boolean done = parent.run(new ExportResult(null, null, null, ResultCode.SUCCESS), null, task.getListener(), false);
        // The result is applied whether or not the run succeeded; only success moves the scan to
        // DE, a state publish then treats as done.
        applyResult(parent.getResult());
        if (done) {
            task.getListener().showMessage(strings[23], new Message(strings[51] + getName() + strings[31]));
            setState(ScanState.DE);
        } else {
            task.getListener().showMessage(new Message(strings[43]));
        }
        return done;
    }

    public static ScanItem createDetached() {
        ScanItem ret = new ScanItem();
        // The item is marked untracked right after creation.
        ret.setTracked(false);
        return ret;
    }

    @Override
    public boolean isHandPicked() {
        return this.handPicked;
    }

    public Point2d getPixelPosition() {
        return this.pixelPosition;
    }

    @Override
    public boolean setPosition(@Nullable PixelPosition pos) {
        return setPositionHandPicked(pos, false);
    }

    @Override
    public boolean setPositionHandPicked(@Nullable PixelPosition pos, boolean wantsHandPicked) {
        if (wantsHandPicked) {
            setHandPicked(pos instanceof FixedPixelPosition);
            if (isHandPicked()) {
                setPixelPosition(pos.getX(), pos.getY());
                return true;
            } else {
                this.pixelPosition = null;
            }
        }
        setDirty(true);
        return super.setPosition(pos);
    }

    @Override
    public boolean setValue(Target target, Object value, boolean append) {
        // The superclass result is ignored; the return value is whether the item now differs from
        // its delegate.
        super.setValue(target, value, append);
        return isChanged();
    }

    @Override
    public boolean isChanged() {
        // Recomputed on every call and cached in changed; a missing delegate always counts as
        // changed.
        this.changed = this.delegate == null || !matches(this.delegate);
        return this.changed;
    }

    /** A scan item of the file at path. */
    public static ScanItem fromPath(final Path path) {
        return new ScanItem(path);
    }

    /** Places the scan by its locator: a pose given as a matrix. */
    public void applyLocator(final org.jogamp.vecmath.Matrix4d locator) {
        // The pose is set first and the scan then marked dirty so the change is picked up later.
        setPose(locator);
        setDirty(true);
    }
}
