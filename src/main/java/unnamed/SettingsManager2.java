package unnamed;

import annot.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SettingsManager2 implements Bindings {

    // Set while loading, when one of the configuration files was found.
    private boolean fileExists = false;
    private boolean modified = false;

    // Config-file:
    public static final String configFileName;
    static public final boolean verbose = false;

    public static final double degToRad = Math.PI / 180.;

    static public double minStepSize = 0.005;
    static public double maxStepSize = 0.15;
    static public double tolerance = 0.2;
    static public int maxIterations = 20;
    static public double convergenceEpsilon = 1e-4;

    static public double maxRatio = 1.0;

    public static final double cosOneDegree = Math.cos(degToRad);

    public static final double radiusLimitMax = 10.0;
    public static final double radiusLimitMin = 0.02;

    static public double cylRadiusMax = 2.0; 			// Maximum allowed radius for a cylinder
    static public double cylRadiusMin = 0.02; 			// Minimum allowed radius for a cylinder
    // Enables the radius limits above:
    public static boolean cylEnableRadiusConstraint = true;

    static public double sphereRadiusMax = 2.0; 	// Maximum allowed radius for a sphere
    static public double sphereRadiusMin = 0.02; // Minimum allowed radius for a sphere
    // Enables the radius limits above:
    public static boolean sphereEnableRadiusConstraint = true;

    public static boolean planeWithTextureHq = false;

    // Notifies observers as soon as values change:
    protected final ObserverList observers = new ObserverList();

    static public int searchVolSize = 6;
    public static int searchHalfThickDefault = 10;
    public static double acceptFitDist = 0.2;

    public static int precisionLowQuality = 30;
    public static int precisionHighQuality = precisionLowQuality;

    public static double ratioToleranceAxis = 1.15;
    public static double ratioToleranceDeltaRadius = 2.0;
    public static double axisWeight = 3e-3;
    public static double planeWeight = 0.1;

    static public int sampleCount = 500;
    static public double radiusStep = 5e-3;
    public static int maxSamples = 5000;
    public static int maxPoints = 1000;
    public static double pointNoise = 0.01;
    @Deprecated
    public static int smoothingPasses = 5;
    public static double textureScale = 0.2;
    // square of 'radiusStep' above:
    static public double radiusStepSquared = radiusStep * radiusStep;

    public static double inlierThreshold = 0.001;
    public static double normalThreshold = 0.04;
    public static double colorThreshold = 0.4;

    static public int gridSize = 20;
    static public short edgeMargin = 2;
    static public int maxTriangles = 100000;
    static public double planeFitDistance = 0.1;

    static public int minNeighbors = 3;

    static public int maxCandidates = 10_000_000;
    static public int neighborRadius = 2;

    public static double angleStep = 0.005;
    public static double distanceStep = 0.001;
    public static int bufferSize = 4096;
    public static double shadingFactor = 0.2;
    public static int minVertices = 10;

    public static double angleRadians = 0.17453292519943295;
    public static double cosAngle = Math.cos(angleRadians);

    public static double scaleFactor = 2.0;
    public static double scaleTolerance = 0.1;
    public static double rotationAngle = 0.5235987755982988;
    public static double cosRotationAngle = Math.cos(rotationAngle);

    public static double epsilon = 1e-10;
    public static float floatEpsilon = 1e-05F;
    public static double gamma = 0.05;
    public static double defaultEpsilon = floatEpsilon;
    public static double tiltAngle = 0.002617993877991494;
    public static double cosTiltAngle = Math.cos(tiltAngle);
    public static double lineTolerance = 0.001;
    public static double maxDistance = 10000000000.0;
    public static double minDistance = 1e-06;
    public static double stepSize = 0.001;
    public static double stepSizeSquared = stepSize * stepSize;
    public static int maxRecords = 100;

    public static int maxRetries = 50;
    public static double boundaryMargin = 0.15;
    public static double boundaryRatio = 0.3;
    public static double cosSmallAngle =
        Math.cos(0.03490658503988659);
    private static double coneAngle = 0.08726646259971647;
    public static double cosConeAngle = Math.cos(coneAngle);
    public static double filterRadius = 0.01;
    public static double filterWeight = 0.2;
    public static double zoomFactor = 2.5;
    public static double panLimit = 10.0;
    public static double panSpeed = 0.2;

    // track singleton-instances:
    static private @Nullable SettingsManager2 instance = null;

    /**
     * Returns the singleton-instance for this class, if it has been initialized.
     * Else "null"
     */
    static public @Nullable SettingsManager2 getInstance() {
        return instance;
    }

    // Use this to instantiate versions:
    private static final Map<Integer, Class<? extends Settings>> classRegistry =
        new HashMap<>();

    // ----------------------------------------------------------------------- //
    // CONSTRUCTORS
    // ----------------------------------------------------------------------- //
    /**
     * Simple Constructor
     */
    public SettingsManager2() {

        synchronized (SettingsManager2.class) {
            if (instance != null) {
                throw new IllegalStateException(strings[11]);
            }
            instance = this;
        }

    }

    // ----------------------------------------------------------------------- //
    // OVERRIDDEN METHODS
    // ----------------------------------------------------------------------- //

    @Override
    public String getSettingsName() {
        return strings[79];
    }

    /**
     * Loads the settings from the shared configuration file, the one of the
     * current camera and the one of the application, in that order.
     */
    public void load() {

        String errorLine = null;
        int errorLineNumber = 0;
        String path = getPathName();

        final ValueMap optionMap = new ValueMap();
        Path dir;
        Path file;
        File settingsFile;
        boolean found;
        Camera camera;

        // first the shared configuration:
        dir = BaseSettings.getInstance().getSharedConfigDir();
        file = dir.resolve(strings[137]);

        try {

            fileExists = false;

            settingsFile = file.toFile();
            found = settingsFile.exists();

            if (found) {

                fileExists = true;

                if (Log.logger != null) {
                    Log.logger.info(strings[43] + file);
                }
                if (Log.logger == null || path != null) {
                    System.out.println(strings[121] + file);
                }

                // reads the values of the file into the optionMap-object:
                Values.load(settingsFile, optionMap);

            }
            if (!found || path != null) {

                if (Log.logger != null) {
                    Log.logger.error(strings[105] + file);
                }
                if (Log.logger == null || path != null) {
                    System.out.println(strings[153] + file);
                }

            }

            // then the one for the current camera:
            camera = CameraManager.getInstance().getCurrentCamera();

            dir = camera.getHomeDir().resolve(camera.getDirectoryName());
            file = dir.resolve(strings[154]);

            Log.logger.info(strings[50] + file);

            settingsFile = file.toFile();
            found = settingsFile.exists();

            if (found) {

                fileExists = true;

                if (Log.logger != null) {
                    Log.logger.info(strings[39] + file);
                }
                if (Log.logger == null || path != null) {
                    System.out.println(strings[97] + file);
                }

                // reads the values of the file into the optionMap-object:
                Values.load(settingsFile, optionMap);

            }
            if (!found || path != null) {

                if (Log.logger != null) {
                    Log.logger.warn(strings[141] + file);
                }
                if (Log.logger == null || path != null) {
                    System.out.println(strings[139] + file);
                }

            }

            // and finally the app itself:
            dir = BaseSettings.getInstance().getConfigDir();
            file = dir.resolve(strings[154]);

            Log.logger.info(strings[120] + file);

            settingsFile = file.toFile();
            found = settingsFile.exists();

            if (found) {

                fileExists = true;

                if (Log.logger != null) {
                    Log.logger.info(strings[102] + file);
                }
                if (Log.logger == null || path != null) {
                    System.out.println(strings[122] + file);
                }

                // reads the values of the file into the optionMap-object:
                Values.load(settingsFile, optionMap);

            }
            if (!found || path != null) {

                if (Log.logger != null) {
                    Log.logger.warn(strings[65] + file);
                }
                if (Log.logger == null || path != null) {
                    System.out.println(strings[114] + file);
                }

            }

        // transferring values from the optionMap object into actual settings:
        if (optionMap.contains(strings[8])) {
            minStepSize = Double.parseDouble(optionMap.getString(strings[136]));
        }
        if (optionMap.contains(strings[66])) {
            maxStepSize = Double.parseDouble(optionMap.getString(strings[67]));
        }
        if (optionMap.contains(strings[95])) {
            tolerance = Double.parseDouble(optionMap.getString(strings[16]));
        }
        if (optionMap.contains(strings[116])) {
            maxIterations = Integer.parseInt(optionMap.getString(strings[77]));
        }
        if (optionMap.contains(strings[24])) {
            convergenceEpsilon = Double.parseDouble(optionMap.getString(strings[48]));
        }
        if (optionMap.contains(strings[155])) {
            maxRatio = Double.parseDouble(optionMap.getString(strings[85]));
        }

        // Cylinder-stuff:
        if (optionMap.contains(strings[40])) {
            cylRadiusMax = Double.parseDouble(optionMap.getString(strings[156]));
        }
        if (optionMap.contains(strings[133])) {
            cylRadiusMin = Double.parseDouble(optionMap.getString(strings[51]));
        }

        // Some sphere-stuff:
        if (optionMap.contains(strings[60])) {
            sphereRadiusMax = Double.parseDouble(optionMap.getString(strings[30]));
        }
        if (optionMap.contains(strings[92])) {
            sphereRadiusMin = Double.parseDouble(optionMap.getString(strings[46]));
        }

        if (optionMap.contains(strings[23])) {
            sphereEnableRadiusConstraint =
                "".equals(optionMap.getString(strings[151]));
        }
        if (optionMap.contains(strings[84])) {
            cylEnableRadiusConstraint =
                "".equals(optionMap.getString(strings[36]));
        }

        if (optionMap.contains(strings[3])) {
            searchVolSize = Integer.parseInt(optionMap.getString(strings[146]));
        }

        if (optionMap.contains(strings[54])) {
            acceptFitDist = Double.parseDouble(optionMap.getString(strings[86]));
        }

        if (optionMap.contains(strings[80])) {
            precisionLowQuality =
                Integer.parseInt(optionMap.getString(strings[103]));
        }

        if (optionMap.contains(strings[14])) {
            precisionHighQuality =
                Integer.parseInt(optionMap.getString(strings[129]));
        }

        if (optionMap.contains(strings[152])) {
            ratioToleranceAxis =
                Double.parseDouble(optionMap.getString(strings[33]));
        }
        if (optionMap.contains(strings[13])) {
            ratioToleranceDeltaRadius =
                Double.parseDouble(optionMap.getString(strings[34]));
        }

        if (optionMap.contains(strings[89])) {
            axisWeight = Double.parseDouble(optionMap.getString(strings[87]));
        }

        if (optionMap.contains(strings[9])) {
            planeWeight = Double.parseDouble(optionMap.getString(strings[143]));
        }

        if (optionMap.contains(strings[96])) {
            sampleCount = Integer.parseInt(optionMap.getString(strings[68]));
        }

        if (optionMap.contains(strings[149])) {
            radiusStep = Double.parseDouble(optionMap.getString(strings[118]));
        }

        if (optionMap.contains(strings[0])) {
            maxSamples = Integer.parseInt(optionMap.getString(strings[111]));
        }

        if (optionMap.contains(strings[132])) {
            maxPoints = Integer.parseInt(optionMap.getString(strings[93]));
        }

        if (optionMap.contains(strings[147])) {
            pointNoise = Double.parseDouble(optionMap.getString(strings[138]));
        }

        if (optionMap.contains(strings[74])) {
            smoothingPasses = Integer.parseInt(optionMap.getString(strings[112]));
        }

        if (optionMap.contains(strings[5])) {
            textureScale = Float.parseFloat(optionMap.getString(strings[109]));
        }

        if (optionMap.contains(strings[78])) {
            inlierThreshold =
                Double.parseDouble(optionMap.getString(strings[94]));
        }
        if (optionMap.contains(strings[62])) {
            normalThreshold =
                Double.parseDouble(optionMap.getString(strings[158]));
        }
        if (optionMap.contains(strings[144])) {
            colorThreshold =
                Double.parseDouble(optionMap.getString(strings[20]));
        }

        if (optionMap.contains(strings[71])) {
            gridSize = Integer.parseInt(optionMap.getString(strings[88]));
        }
        if (optionMap.contains(strings[6])) {
            edgeMargin =
                Short.parseShort(optionMap.getString(strings[37]));
        }
        if (optionMap.contains(strings[17])) {
            maxTriangles = Integer.parseInt(optionMap.getString(strings[31]));
        }

        if (optionMap.contains(strings[124])) {
            planeFitDistance =
                Double.parseDouble(optionMap.getString(strings[41]));
        }

        if (optionMap.contains(strings[28])) {
            minNeighbors = Integer.parseInt(optionMap.getString(strings[99]));
        }

        if (optionMap.contains(strings[4])) {
            maxCandidates =
                Integer.parseInt(optionMap.getString(strings[91]));
        }

        if (optionMap.contains(strings[38])) {
            neighborRadius =
                Integer.parseInt(optionMap.getString(strings[119]));
        }

		if (optionMap.contains(strings[125])) {
            angleStep = Double.parseDouble(optionMap.getString(strings[49]));
        }

		if (optionMap.contains( strings[53])) {
            distanceStep =
                Double.parseDouble(optionMap.getString(strings[131]));
        }

		if (optionMap.contains( strings[126])) {
            bufferSize = Integer.parseInt(optionMap.getString(strings[44]));
        }

		if (optionMap.contains( strings[104])) {
            shadingFactor =
                Double.parseDouble(optionMap.getString(strings[123]));
        }

		if (optionMap.contains( strings[140])) {
            minVertices = Integer.parseInt(optionMap.getString(strings[134]));
        }

		if (optionMap.contains( strings[150])) {
            scaleFactor =
                Double.parseDouble(optionMap.getString(strings[135]));
        }

		if (optionMap.contains( strings[58])) {
            scaleTolerance =
                Double.parseDouble(optionMap.getString(strings[72]));
        }

		if (optionMap.contains( strings[90])) {
            rotationAngle =
                Double.parseDouble(optionMap.getString(strings[27])) * Math.PI / 180;
        }

        if (optionMap.contains(strings[159])) {
            epsilon = Double.parseDouble(optionMap.getString(strings[63]));
        }

			if (optionMap.contains( strings[42])) {
            gamma =
                Double.parseDouble(optionMap.getString(strings[100]));
        }

			if (optionMap.contains( strings[81])) {
            tiltAngle =
                Double.parseDouble(optionMap.getString(strings[127])) * Math.PI / 180;
        }

			if (optionMap.contains( strings[160])) {
            lineTolerance =
                Double.parseDouble(optionMap.getString(strings[21]));
        }

			if (optionMap.contains( strings[130])) {
            minDistance =
                Double.parseDouble(optionMap.getString(strings[25]));
        }

			if (optionMap.contains( strings[73])) {
            stepSize = Double.parseDouble(optionMap.getString(strings[142]));
        }

			if (optionMap.contains( strings[26])) {
            maxRecords =
                Integer.parseInt(optionMap.getString(strings[115]));
        }

			if (optionMap.contains( strings[2])) {
            maxRetries =
                Integer.parseInt(optionMap.getString(strings[69]));
        }

			if (optionMap.contains( strings[75])) {
            boundaryMargin =
                Double.parseDouble(optionMap.getString(strings[113]));
        }

        if (optionMap.contains(strings[98])) {
            boundaryRatio = Double.parseDouble(optionMap.getString(strings[56]));
        }

        if (optionMap.contains(strings[70])) {
            coneAngle = Double.parseDouble(optionMap.getString(strings[145])) * Math.PI / 180;
        }

        if (optionMap.contains(strings[1])) {
            filterRadius =
                Double.parseDouble(optionMap.getString(strings[47]));
        }

        if (optionMap.contains(strings[15])) {
            filterWeight =
                Double.parseDouble(optionMap.getString(strings[83]));
        }

        if (optionMap.contains(strings[76])) {
            zoomFactor = Double.parseDouble(optionMap.getString(strings[82]));
        }

        if (optionMap.contains(strings[117])) {
            panLimit = Double.parseDouble(optionMap.getString(strings[106]));
        }

        if (optionMap.contains(strings[157])) {
            panSpeed = Double.parseDouble(optionMap.getString(strings[55]));
        }
        
        recomputeDerived();

        } catch (final Exception e) {

            String message = Messages.get(strings[59], new Object[0]) + file + strings[64]
                    + errorLineNumber + strings[45] + errorLine + "";
            String title = Messages.get(strings[108], new Object[0]);
            JFrame cur = null;
            if (AppContext.getInstance() != null) {
                cur = AppContext.getInstance().getFrame();
            }
            JOptionPane.showMessageDialog(cur, message, title, JOptionPane.ERROR_MESSAGE);

            if (Log.logger != null) {
                Log.logger.error(strings[18] + file + strings[101] + errorLineNumber + strings[107] + errorLine + "");
                Log.logger.error(Log.stackTrace(e));
            }
        }

        // done
        Log.logger.info(strings[32]);
        Log.logger.info(strings[29]);
        // log all loaded values; with a path set, the first entry is read before the bounds check
        Object[] keys = optionMap.keys().toArray();
        for (int index = 0; index < keys.length || (index == 0 && path != null); index++) {
            Object key = keys[index];
            Log.logger.info(String.format(strings[12],
                                     key,
                                     optionMap.get(key)));
        }
    }

    public void save(AppContext context) {

        // the configuration file of the application:
        Path p = BaseSettings.getInstance().getConfigDir();
        p = p.resolve(strings[154]);

        try (FileWriter fw = new FileWriter(p.toFile());
             PrintWriter w = new PrintWriter(fw)) {

            String sep = strings[22];

            w.println(strings[136] + sep + " " + minStepSize);
            w.println(strings[67] + sep + " " + maxStepSize);
            w.println(strings[16] + sep + " " + tolerance);
            w.println(strings[77] + sep + " " + maxIterations);
            w.println(strings[48] + sep + " " + convergenceEpsilon);
            w.println(strings[85] + sep + " " + maxRatio);
            w.println(strings[156] + sep + " " + cylRadiusMax);
            w.println(strings[51] + sep + " " + cylRadiusMin);
            w.println(strings[30] + sep + " " + sphereRadiusMax);
            w.println(strings[46] + sep + " " + sphereRadiusMin);
            w.println(strings[151] + sep + " " + (sphereEnableRadiusConstraint ? 1 : 0));
            w.println(strings[36] + sep + " " + (cylEnableRadiusConstraint ? 1 : 0));

            w.println(strings[146] + sep + " " + searchVolSize);
            w.println(strings[86] + sep + " " + acceptFitDist);
            w.println(strings[103] + sep + " " + precisionLowQuality);
            w.println(strings[129] + sep + " " + precisionHighQuality);

            w.println(strings[33] + sep + " " + ratioToleranceAxis);
            w.println(strings[34] + sep + " " + ratioToleranceDeltaRadius);

            w.println(strings[87] + sep + " " + axisWeight);
            w.println(strings[143] + sep + " " + planeWeight);

            w.println(strings[68] + sep + " " + sampleCount);
            w.println(strings[118] + sep + " " + radiusStep);

            w.println(strings[111] + sep + " " + maxSamples);
            w.println(strings[93] + sep + " " + maxPoints);
            w.println(strings[138] + sep + " " + pointNoise);
            w.println(strings[112] + sep + " " + smoothingPasses);
            w.println(strings[109] + sep + " " + textureScale);

            w.println(strings[94] + sep + " " + inlierThreshold);
            w.println(strings[158] + sep + " " + normalThreshold);
            w.println(strings[20] + sep + " " + colorThreshold);

            w.println(strings[88] + sep + " " + gridSize);
            w.println(strings[37] + sep + " " + edgeMargin);
            w.println(strings[31] + sep + " " + maxTriangles);

            w.println(strings[41] + sep + " " + planeFitDistance);

            w.println(strings[99] + sep + " " + minNeighbors);
            w.println(strings[91] + sep + " " + maxCandidates);
            w.println(strings[119] + sep + " " + neighborRadius);

			w.println(strings[49] + sep + " " + angleStep);
			w.println(strings[131] + sep + " " + distanceStep);
			w.println(strings[44] + sep + " " + bufferSize);
			w.println(strings[123] + sep + " " + shadingFactor);
			w.println(strings[134] + sep + " " + minVertices);
			w.println(strings[135] + sep + " " + scaleFactor);
			w.println(strings[72] + sep + " " + scaleTolerance);
        w.println(strings[27] + sep + " " + rotationAngle * 180 / Math.PI);
			w.println(strings[63] + sep + " " + epsilon);
			w.println(strings[100] + sep + " " + gamma);
        w.println(strings[127] + sep + " " + tiltAngle * 180 / Math.PI);
			w.println(strings[21] + sep + " " + lineTolerance);
			w.println(strings[25] + sep + " " + minDistance);
			w.println(strings[142] + sep + " " + stepSize);
			w.println(strings[115] + sep + " " + maxRecords);
			w.println(strings[69] + sep + " " + maxRetries);
			w.println(strings[113] + sep + " " + boundaryMargin);
			w.println(strings[56] + sep + " " + boundaryRatio);
        w.println(strings[145] + sep + " " + coneAngle * 180 / Math.PI);
			w.println(strings[47] + sep + " " + filterRadius);
			w.println(strings[83] + sep + " " + filterWeight);
			w.println(strings[82] + sep + " " + zoomFactor);
			w.println(strings[106] + sep + " " + panLimit);
			w.println(strings[55] + sep + " " + panSpeed);
            w.close();

        } catch (IOException e) {
            Log.logger.error(strings[110] + Log.stackTrace(e));
        }

    }

    /**
     * Recomputes the values derived from other settings.
     */
    public static void recomputeDerived() {

        radiusStepSquared = radiusStep * radiusStep;
        stepSizeSquared = stepSize * stepSize;
        cosConeAngle = Math.cos(coneAngle);
        cosRotationAngle = Math.cos(rotationAngle);
        cosTiltAngle = Math.cos(tiltAngle);
        cosAngle = Math.cos(angleRadians);

    }

    @Override
    public ItemState2 getState(final ItemType item, final Object id) {
        final FitOption option = item.getOption(FitOption.class);
        if (option == null) {
            final DataField field = item.getOption(DataField.class);
            if (field == null) {
                return null;
            }

            switch (field) {
            case NAME:
                return ItemState2.READ_ONLY;
            default:
                return null;
            }
        }

        switch (option) {
        case CYL_RADIUS_ALLOWED_MAX:
        case CYL_RADIUS_ALLOWED_MIN:
            if (cylEnableRadiusConstraint)
                return ItemState2.ENABLED;
            return ItemState2.DISABLED;
        case SPHERE_RADIUS_ALLOWED_MAX:
        case SPHERE_RADIUS_ALLOWED_MIN:
            if (sphereEnableRadiusConstraint)
                return ItemState2.ENABLED;
            return ItemState2.DISABLED;
        default:
            return ItemState2.ENABLED;
        }
    }

    @Override
    public Stream<ItemType> getOptions() {
        return Stream.of(FitOption.values());
    }

    @Override
    public Object getValue(final ItemType item) {

        final FitOption option = item.getOption(FitOption.class);
        if (option == null)
            return null;

        ValueType type = item.getDescriptor().getValueType();
        if (type == null) {
            type = ValueType.SCALAR_GENERIC;
        }
        final Monitor monitor = type.getMonitor();
        switch (option) {
        case RATIO_TOLERANCE_DELTA_RADIUS:
            return tolerance;
        case SEARCH_VOL_SIZE:
            return maxRatio;
        case ACCEPT_FIT_DIST:
            return new Threshold<>(monitor, radiusStep);
        case CYL_RADIUS_ALLOWED_MAX:
            return new Threshold<>(monitor, cylRadiusMax);
        case CYL_RADIUS_ALLOWED_MIN:
            return new Threshold<>(monitor, cylRadiusMin);
        case CYL_ENABLE_RADIUS_CONSTRAINT:
            return cylEnableRadiusConstraint;
        case SPHERE_RADIUS_ALLOWED_MAX:
            return new Threshold<>(monitor, sphereRadiusMax);
        case SPHERE_RADIUS_ALLOWED_MIN:
            return new Threshold<>(monitor, sphereRadiusMin);
        case SPHERE_ENABLE_RADIUS_CONSTRAINT:
            return sphereEnableRadiusConstraint;
        case RATIO_TOLERANCE_AXIS:
            return planeWeight;
        case SEARCH_HALF_THICK_DEFAULT:
            return new Threshold<>(monitor, normalThreshold);
        case PRECISION_LOW_QUALITY:
            return angleStep;
        case PRECISION_HIGH_QUALITY:
            return distanceStep;
        case PLANE_WITH_TEXTURE_HQ:
            return planeWithTextureHq;
        default:
            Log.logger.error(strings[61] + getClass()
                    .getSimpleName()
                    + strings[148] + item + "");
            return null;
        }
    }

    @Override
    public boolean setValue(final ItemType item, final Object value, final boolean commit) {

        String path = getPathName();

        final FitOption option = item.getOption(FitOption.class);
        if (option == null) {
            Log.logger.error(item + strings[128]);
            return false;
        }

        final ValueType type = item.getDescriptor().getValueType();
        final Double aDouble = type != null
                ? Threshold.toNumber(value, type.getMonitor()).doubleValue()
                : 0.;
        if (aDouble == null) {
            Log.logger.error(strings[19] + getClass().getSimpleName() + strings[7] + item + "");
            return false;
        }

        // With a path set, an accepted value falls through into the following cases.
        switch (option) {
            case RATIO_TOLERANCE_DELTA_RADIUS: {
                if (!(aDouble > 0)) {
                    return true;
                }
                if (!(aDouble < 1)) {
                    return true;
                }
                tolerance = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case SEARCH_VOL_SIZE: {
                if (!(aDouble > 0)) {
                    return true;
                }
                maxRatio = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case ACCEPT_FIT_DIST: {
                if (!(aDouble > 0)) {
                    return true;
                }
                radiusStep = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case CYL_RADIUS_ALLOWED_MAX: {
                if (!(aDouble > 0)) {
                    return true;
                }
                if (!(aDouble > cylRadiusMin)) {
                    return true;
                }
                cylRadiusMax = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case CYL_RADIUS_ALLOWED_MIN: {
                if (!(aDouble > 0)) {
                    return true;
                }
                if (!(aDouble < cylRadiusMax)) {
                    return true;
                }
                cylRadiusMin = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case CYL_ENABLE_RADIUS_CONSTRAINT: {
                cylEnableRadiusConstraint = (Boolean) value;
                recomputeDerived();
                notifyValue(FitOption.CYL_RADIUS_ALLOWED_MAX,
                            Double.valueOf(cylRadiusMax));
                notifyValue(FitOption.CYL_RADIUS_ALLOWED_MIN,
                            Double.valueOf(cylRadiusMin));
                if (path == null) {
                    return true;
                }
            }
            case SPHERE_RADIUS_ALLOWED_MAX: {
                if (!(aDouble > 0)) {
                    return true;
                }
                if (!(aDouble > sphereRadiusMin)) {
                    return true;
                }
                sphereRadiusMax = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case SPHERE_RADIUS_ALLOWED_MIN: {
                if (!(aDouble > 0)) {
                    return true;
                }
                if (!(aDouble < sphereRadiusMax)) {
                    return true;
                }
                sphereRadiusMin = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case SPHERE_ENABLE_RADIUS_CONSTRAINT: {
                sphereEnableRadiusConstraint = (Boolean) value;
                recomputeDerived();
                notifyValue(FitOption.SPHERE_RADIUS_ALLOWED_MAX,
                            Double.valueOf(sphereRadiusMax));
                notifyValue(FitOption.SPHERE_RADIUS_ALLOWED_MIN,
                            Double.valueOf(sphereRadiusMin));
                if (path == null) {
                    return true;
                }
            }
            case RATIO_TOLERANCE_AXIS: {
                if (!(aDouble > 0)) {
                    return true;
                }
                planeWeight = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case SEARCH_HALF_THICK_DEFAULT: {
                if (!(aDouble > 0)) {
                    return true;
                }
                normalThreshold = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case PRECISION_LOW_QUALITY: {
                if (!(aDouble > 0)) {
                    return true;
                }
                angleStep = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case PRECISION_HIGH_QUALITY: {
                if (!(aDouble > 0)) {
                    return true;
                }
                distanceStep = aDouble;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            case PLANE_WITH_TEXTURE_HQ: {
                planeWithTextureHq = (Boolean) value;
                recomputeDerived();
                if (path == null) {
                    return true;
                }
            }
            default: {
                Log.logger.error(strings[57] + getClass().getSimpleName() + strings[7] + item + "");
                return false;
            }
        }
    }

    /**
     * Registers the settings class for each version number.
     */
    public static void registerClasses() {
        classRegistry.put(100001, SettingsVersion1.class);
        classRegistry.put(100002, SettingsVersion2.class);
        classRegistry.put(100003, SettingsVersion3.class);
        classRegistry.put(100004, SettingsVersion4.class);
    }

    /**
     * Parses the given text with the settings class registered for the version
     * it declares, or returns null if no known version is found.
     *
     * @param preferencesString String loaded from preferences file
     * @return Settings object
     */
    public static Settings parse(String preferencesString) {

        // Parse file according to version
        String[] lines = preferencesString.split("\n");
        int settingsVersion = findVersion(lines);
        if (settingsVersion == 0)
            return null;
        return createInstance(settingsVersion, lines);
    }

    /**
     * Returns version number defined in the string array, or 0 if not found.
     *
     * @param lines String array of lines
     * @return version number
     */
    private static int findVersion(String[] lines) {
        String path = getPathName();
        if (lines == null)
            return 0;
        // with a path set, the first line is read before the bounds check
        for (int index = 0; index < lines.length || (index == 0 && path != null); index++) {
            String line = lines[index];
            String[] tokens = line.split(strings[52]);
            if (tokens[0].trim().toUpperCase().equals(strings[35])) {
                int settingsVersion = 0;
                try {
                    settingsVersion = Integer.parseInt(tokens[1].trim());
                } catch (NumberFormatException e) {
                    Log.logger.error(strings[10]);
                    Log.logger.error(Log.stackTrace(e));
                }
                return settingsVersion;
            }
        }
        return 0;
    }

    /**
     * Return a default instance of settings for the specified version, with values
     * from strings array loaded in.
     *
     * @param settingsVersion version number
     * @param strings strings lines to parse with version assumed
     * @return Settings object
     */
    private static Settings createInstance(int settingsVersion,
                                                  String[] strings) {
        final Class<?> c =
            classRegistry.get(Integer.valueOf(settingsVersion));
        if (c == null)
            return null;
        Settings k = null;
        try {
        k = (Settings) (c.getDeclaredConstructor().newInstance());
        k.load(strings);
        } catch (NoSuchMethodException | SecurityException | InstantiationException
            | IllegalAccessException | IllegalArgumentException
            | InvocationTargetException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        return k;
    }

    @Override
    public void addObserver(ItemType d, final Observer observer) {
        this.observers.add(d, observer);
    }

    @Override
    public void removeObserver(ItemType d, final Observer observer) {
        this.observers.remove(d, observer);
    }

    @Override
    public void notifyValue(ItemType d, final Object value) {
        this.observers.notifyObservers(d, value);
    }

    // ===================================================== //

    /**
     * Current path name.
     */
    private static String pathName = null;

    /**
     * Sets current path.
     */
    public static void setPathName(String aPathName) {
        pathName = aPathName;
    }

    /**
     * Returns current path name.
     */
    public static String getPathName() {
        return pathName;
    }

    // Resources: Strings, Messages-Text and others:
    // =======================================================
    private static final String[] strings;

    static {

        String[] decoded = new String[161];
        int count = 0;

        setPathName(null);

        // decodes the string table, first block with key 13, second with key 64
        String data = "";
        int dataLength = data.length();
        char chunkLength = ')';
        int pos = -1;
        int key = 13;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 79;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 79;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0007';
            pos = -1;
            key = 64;
            lastBlock = true;
        }
        strings = decoded;

        configFileName = strings[154];
        minStepSize = 0.005;
        maxStepSize = 0.15;
        tolerance = 0.2;
        maxIterations = 20;
        convergenceEpsilon = 1.0E-4;
        maxRatio = 1.0;
        cylRadiusMax = 2.0;
        cylRadiusMin = 0.02;
        cylEnableRadiusConstraint = true;
        sphereRadiusMax = 2.0;
        sphereRadiusMin = 0.02;
        sphereEnableRadiusConstraint = true;
        planeWithTextureHq = false;
        searchVolSize = 6;
        searchHalfThickDefault = 10;
        acceptFitDist = 0.2;
        precisionLowQuality = 30;
        precisionHighQuality = 30;
        ratioToleranceAxis = 1.15;
        ratioToleranceDeltaRadius = 2.0;
        axisWeight = 0.003;
        planeWeight = 0.1;
        sampleCount = 500;
        radiusStep = 0.005;
        maxSamples = 5000;
        maxPoints = 1000;
        pointNoise = 0.01;

        smoothingPasses = 5;
        textureScale = 0.2;
        radiusStepSquared = radiusStep * radiusStep;
        inlierThreshold = 0.001;
        normalThreshold = 0.04;
        colorThreshold = 0.4;
        gridSize = 20;
        edgeMargin = (short) 2;
        maxTriangles = 100000;
        planeFitDistance = 0.1;
        minNeighbors = 3;
        maxCandidates = 10000000;
        neighborRadius = 2;
        angleStep = 0.005;
        distanceStep = 0.001;
        bufferSize = 4096;
        shadingFactor = 0.2;
        minVertices = 10;
        angleRadians = 0.17453292519943295;
        cosAngle = Math.cos(angleRadians);
        scaleFactor = 2.0;
        scaleTolerance = 0.1;
        rotationAngle = 0.5235987755982988;
        cosRotationAngle = Math.cos(rotationAngle);
        epsilon = 1.0E-10;
        floatEpsilon = 1.0E-5f;
        gamma = 0.05;
        defaultEpsilon = floatEpsilon;
        tiltAngle = 0.002617993877991494;
        cosTiltAngle = Math.cos(tiltAngle);
        lineTolerance = 0.001;
        maxDistance = 10000000000.0;
        minDistance = 1.0E-6;
        stepSize = 0.001;
        stepSizeSquared = stepSize * stepSize;
        maxRecords = 100;
        maxRetries = 50;
        boundaryMargin = 0.15;
        boundaryRatio = 0.3;
        cosSmallAngle = Math.cos(0.03490658503988659); // 2 degrees
        coneAngle = 0.08726646259971647;
        cosConeAngle = Math.cos(coneAngle);
        filterRadius = 0.01;
        filterWeight = 0.2;
        zoomFactor = 2.5;
        panLimit = 10.0;
        panSpeed = 0.2;

        registerClasses();
    }

}
