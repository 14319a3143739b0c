package unnamed;

import Config2.Vector3;
import geometry.Atmosphere;
import geometry.Direction;
import geometry.Matrix4;
import geometry.Point3;
import geometry.Vector33;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Conversions of the geometry: points moved along directions, differences and products of vectors, points
 * through matrices, angles and lengths in the units shown. See also {@link Defaults}.
 */
public class Converter implements EntryContext {

    /** The groups of the files a converter instance takes in, and the records they were imported into. */
    private final ItemActions2 groups = new ItemActions2();
    private final RecordRegistry records = new RecordRegistry();
    private final SourceHandlers folders = new SourceHandlers();

    protected Converter() {
    }

    public ItemActions2 getGroups() {
        return groups;
    }

    @Override
    public RecordRegistry getRecordRegistry() {
        return records;
    }

    /** The folders the converter takes files from, by source. */
    public SourceHandlers getFolders() {
        return folders;
    }

    /** The name of the converter: the folder under {@link #getDirectory()} that holds its own files. */
    public String getName() {
        return getClass().getSimpleName().toLowerCase(java.util.Locale.ROOT);
    }

    /** The folder of the converter's own files. */
    public String getBaseDir() {
        return getPosition().toString();
    }

    /** Where the converter keeps its own files. */
    public java.nio.file.Path getPosition() {
        return getDirectory().resolve(getName());
    }

    /** Whether this is the converter in use now. */
    public boolean isActive() {
        return AppContext4.getInstance().getActiveConverter() == this;
    }

    /** Whether the converter is set up: the folder of its own files exists. */
    public boolean isReady() {
        return java.nio.file.Files.isDirectory(getPosition());
    }

    /** The folder that holds the folders of the converters: the program's folder of data. */
    public java.nio.file.Path getDirectory() {
        return AppDirs.getInstance().getDirectory();
    }

    // ---- vectors and points

    /** A text about a thing (a device, a file) for the log. */
    public static String describe(final Object thing) {
        return String.valueOf(thing);
    }

    public static Atmosphere createDefault() {
        return new Atmosphere();
    }

    public static Atmosphere toPosition(final double x, final double y, final double z) {
        return new Atmosphere(x, y, z);
    }

    public static Atmosphere toVector(final double x, final double y, final double z) {
        return new Atmosphere(x, y, z);
    }

    /** The unit direction (x, y, z); zero stays zero. */
    public static Direction toDirection(final double x, final double y, final double z) {
        final Direction d = new Direction();
        d.set((float) x, (float) y, (float) z);
        if (d.length() > 0) {
            d.normalize();
        }
        return d;
    }

    /** A direction of the scene (in floats) as the view of the source shows it. */
    public static Vector3 toViewDirection(final Tuple3f direction, final Object source) {
        return new Vector3(Anchor.toDisplayDirection(new org.jogamp.vecmath.Vector3d(direction), source, null));
    }

    /** The reference system the points of the source are given in; null when it has none. */
    private static Camera systemOf(final DataSource source) {
        return source != null && source.getRenderTarget() != null ? source.getRenderTarget().getSource() : null;
    }

    /** A point given in the coordinates of the source's points, in scene coordinates. */
    public static geometry.Point32 toWorldPoint(final Tuple3d p, final DataSource source) {
        final Camera c = systemOf(source);
        return new geometry.Point32(c != null ? c.toWorld(p.x, p.y, p.z, true) : p);
    }

    public static geometry.Point32 toWorld(final Tuple3d p, final DataSource source) {
        return toWorldPoint(p, source);
    }

    /** A direction given in the coordinates of the source's points, in scene coordinates. */
    public static Vector3 toWorldVector(final Tuple3d v, final DataSource source) {
        final Camera c = systemOf(source);
        return new Vector3(c != null ? c.toWorld(v.x, v.y, v.z, false) : v);
    }

    public static Vector33 toPoint(final Tuple3d p) {
        return new Vector33(p);
    }

    /** a - b. */
    public static Atmosphere difference(final Object a, final Object b) {
        return Defaults.difference(a, b);
    }

    public static Vector33 subtract(final Object a, final Object b) {
        return new Vector33(Defaults.difference(a, b));
    }

    /** a + b. */
    public static Vector33 add(final Object a, final Object b) {
        return Defaults.translate(a, b);
    }

    public static Atmosphere direction(final Object from, final Object to) {
        return Defaults.direction(from, to);
    }

    public static double dot(final Object a, final Object b) {
        return Defaults.dot(a, b);
    }

    /** The point moved by distance along direction. */
    public static Point3 offset(final Tuple3f p, final Object direction, final double distance) {
        return new Point3(Defaults.offset(p, direction, distance));
    }

    public static Vector33 offset(final Tuple3d p, final Object direction, final double distance) {
        return Defaults.offset(p, direction, distance);
    }

    /** Whether two directions agree within a tolerance on the cosine of their angle; with either, also opposed. */
    public static boolean isClose(final Object a, final Object b, final double cosTolerance, final boolean either) {
        final double la = Math.sqrt(Defaults.dot(a, a)), lb = Math.sqrt(Defaults.dot(b, b));
        if (la == 0 || lb == 0) {
            return false;
        }
        final double c = Defaults.dot(a, b) / (la * lb);
        return (either ? Math.abs(c) : c) >= cosTolerance;
    }

    /** The point through the matrix. */
    public static Vector33 transform(final Object p, final Matrix4d m) {
        final Vector33 q = p instanceof Tuple3d d ? new Vector33(d) : new Vector33((Tuple3f) p);
        m.transform(q);
        return q;
    }

    public static Matrix4 convert(final Matrix4d m) {
        final Matrix4 r = new Matrix4();
        r.set(m);
        return r;
    }

    // ---- numbers

    /** A length in metres in the length unit the user prefers. */
    public static double convert(final double metres) {
        return metres / LengthUnit.preferred().factor();
    }

    /** The distance between two points, in the length unit shown. */
    public static double convert(final geometry.FeatureType a, final geometry.FeatureType b) {
        final double dx = a.getX() - b.getX();
        final double dy = a.getY() - b.getY();
        final double dz = a.getZ() - b.getZ();
        return convert(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    public static double radians(final float degrees) {
        return Math.toRadians(degrees);
    }

    public static double angleOf(final double degrees) {
        return Math.toRadians(degrees);
    }

    /** An angle in radians as degrees (the reverse of {@link #angleOf}). */
    public static double scaleOf(final double radians) {
        return Math.toDegrees(radians);
    }

    public static float clamp(final float value, final float min, final float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The project file the converter was made for; null for the program's own converter. */
    private java.nio.file.Path projectFile;

    public void setProjectFile(final java.nio.file.Path projectFile) {
        this.projectFile = projectFile;
    }

    /**
     * The project's image in the format: beside the project file, under its base name; without a project file, the
     * image of that name in the working folder.
     */
    public java.nio.file.Path resolvePath(final ImageFormat format) {
        final java.nio.file.Path file = projectFile != null ? projectFile.toAbsolutePath()
                : java.nio.file.Path.of("project").toAbsolutePath();
        final String name = file.getFileName().toString();
        final int dot = name.lastIndexOf('.');
        return file.resolveSibling((dot > 0 ? name.substring(0, dot) : name) + format.extension());
    }

    /** What the converter makes of its project: for IMAGE its image, kept as PNG (see {@link #resolvePath}). */
    public imaging.ConvertedImage convert(final ConversionType type, final imaging.TransformMode mode) {
        return switch (type) {
            case IMAGE -> new imaging.ConvertedImage(resolvePath(ImageFormat.PNG));
        };
    }

    /** The project's image in the format (see {@link #resolvePath}) as a handle. */
    public storage.StoragePath getStoragePath(final ImageFormat format, final storage.StorageOption option) {
        return new storage.StoragePath(resolvePath(format), option);
    }

    /** A point in scene coordinates (a direction without position), in the display coordinates of the converter. */
    public unnamed.Config2.Point32 toDisplay(final double x, final double y, final double z, final boolean position) {
        final Tuple3d p = position ? Camera.toDisplay(new org.jogamp.vecmath.Point3d(x, y, z), this)
                : Camera.toDisplayVector(new org.jogamp.vecmath.Vector3d(x, y, z), this, null);
        return new unnamed.Config2.Point32((float) p.x, (float) p.y, (float) p.z);
    }

    /** A point (position) or a direction of the scene in the display coordinates of the converter, in double precision. */
    public org.jogamp.vecmath.Point3d convert(final double x, final double y, final double z, final boolean position) {
        return new org.jogamp.vecmath.Point3d(toDisplay(x, y, z, position));
    }

    /** A point in the display coordinates of the converter, in scene coordinates. */
    public unnamed.Config2.Point32 fromDisplay(final double x, final double y, final double z, final boolean position) {
        final Tuple3d p = Camera.toModel(new org.jogamp.vecmath.Point3d(x, y, z), this);
        return position ? new unnamed.Config2.Point32((float) p.x, (float) p.y, (float) p.z)
                : new unnamed.Config2.Point32((float) x, (float) y, (float) z);
    }

    private ChangeNotifier settings;

    /** The group of the project tree that the converter's elements are stored under, once set. */
    public ChangeNotifier getSettings() {
        return settings;
    }

    public void setSettings(final ChangeNotifier settings) {
        this.settings = settings;
    }

    /** The source of files of the top group above the converter's group (NULL when it has none). */
    public ChangeSource getCategory() {
        for (final ChangeSource source : ChangeSource.values()) {
            if (settings != null && settings.getDepth(source) >= 0) {
                return source;
            }
        }
        return ChangeSource.NULL;
    }

    /** A vector of display coordinates in the scene coordinates of the converter (moved as a position with position). */
    public Vector3 project(final Vector3 v, final boolean position) {
        return new Vector3(position ? Camera.toModel(v, this) : v);
    }

    /** A world point (of the data of source) in the display system: through the inverse of its matrix; as it is without one. */
    public static geometry.Point32 toDisplayPoint(final Tuple3d p, final Object source, final CoordinateSystem system) {
        final geometry.Point32 q = new geometry.Point32(p);
        final Matrix4d m = system != null ? system.getTransform() : null;
        if (m != null) {
            final Matrix4d inverse = new Matrix4d(m);
            inverse.invert();
            inverse.transform(q);
        }
        return q;
    }

    /** A world direction (of the data of source) in the display system; as it is without one. */
    public static Vector3 toDisplayVector(final Tuple3d v, final Object source, final CoordinateSystem system) {
        final Vector3 d = new Vector3(v);
        final Matrix4d m = system != null ? system.getTransform() : null;
        if (m != null) {
            final Matrix4d inverse = new Matrix4d(m);
            inverse.invert();
            inverse.transform(d);
        }
        return d;
    }

    /** A point in scene coordinates (a direction without position), in the display coordinates of the converter. */
    public geometry.Point32 toLocal(final geometry.Point32 p, final boolean position) {
        return new geometry.Point32(position ? Camera.toDisplay((Tuple3d) p, this) : Camera.toDisplayVector(p, this, null));
    }

    /** The folder that downloaded files wait in until they are imported: "downloads" in the converter's own folder, made when missing. */
    public java.nio.file.Path getDownloadDir() throws java.io.IOException {
        return java.nio.file.Files.createDirectories(getPosition().resolve("downloads"));
    }
}
