/*
 * Holds one process-wide set of numeric fitting, sampling, texture and contour parameters as
 * static fields, seeded with defaults in the static initializer. loadSettings fills them from up
 * to three key/value files and then recomputes squared and cosine caches through
 * updateDerivedValues, while saveSettings writes them back to the user directory. The Entity
 * methods let an options editor read, validate, write and observe a subset of these parameters
 * through SettingKey items. A small registry maps version numbers found in settings text to
 * handler classes, which createHandler instantiates reflectively. Because every parameter is
 * static, all callers share one copy, and the constructor allows only a single instance.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Singleton entity whose instance methods mostly read and write static parameters, so a change
 * made through any path is seen by every reader in the process.
 */
public class AppHelper implements Entity {
    /**
     * Reads the base-directory file, then the converter's own file, then the user-directory file,
     * all into one PropertyMap, and then applies any keys present to the static fields; keys that
     * are absent leave the field's current value in place. Any exception stops the apply step at
     * the key that failed, so fields before it are already updated, fields after it are not, and
     * the derived caches are not refreshed; an error dialog is then shown.
     */
    public void loadSettings() {
        // One map collects the entries of all three files, so the later logging loop lists the
        // combined result rather than the entries of any one file.
        final PropertyMap properties = new PropertyMap();
        String importedKey = null;
        int importedLine = 0;

        // Settings file in the base directory
        Path settingsFile = AppDirs.getInstance().getBaseDir().resolve(fileName);
        // Reset first so the flag reflects only this call; each existing file found below sets it
        // again.
        try {
            settingsLoaded = false;
            File file = settingsFile.toFile();

            // A missing file is not an error here: it is only logged, and the defaults or values
            // from earlier files remain.
            if (file.exists()) {
                settingsLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[156] + settingsFile);
                } else {
                    System.out.println(strings[140] + settingsFile);
                }
                // Adds this file's entries to the shared map before the converter and user files
                // are read.
                Parsers.load(file, properties);
            } else {
                if (Log.logger != null) {
                    Log.logger.error(strings[123] + settingsFile);
                } else {
                    System.out.println(strings[80] + settingsFile);
                }
            }

            // Load converter settings
            Converter converter = AppContext4.getInstance().getConverter();
            // The converter file sits in a subfolder named after the converter, below the
            // converter's directory, and uses the same file name as the other two files.
            Path converterPath = converter.getDirectory();
            String converterName = converter.getName();
            settingsFile = converterPath.resolve(Paths.get(converterName, fileName));

            Log.logger.info(strings[1] + settingsFile);

            // The converter file is treated like the others: loaded when present, otherwise only a
            // warning is logged.
            file = settingsFile.toFile();
            if (file.exists()) {
                settingsLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[121] + settingsFile);
                } else {
                    System.out.println(strings[5] + settingsFile);
                }
                Parsers.load(file, properties);
            } else {
                if (Log.logger != null) {
                    Log.logger.warn(strings[81] + settingsFile);
                } else {
                    System.out.println(strings[84] + settingsFile);
                }
            }

            // Settings file in the user directory
            settingsFile = AppDirs.getInstance().getUserDir().resolve(fileName);

            Log.logger.info(strings[62] + settingsFile);

            // The user-directory file is read last of the three, into the same map.
            file = settingsFile.toFile();
            if (file.exists()) {
                settingsLoaded = true;
                if (Log.logger != null) {
                    Log.logger.info(strings[77] + settingsFile);
                } else {
                    System.out.println(strings[110] + settingsFile);
                }
                Parsers.load(file, properties);
            } else {
                if (Log.logger != null) {
                    Log.logger.warn(strings[50] + settingsFile);
                } else {
                    System.out.println(strings[6] + settingsFile);
                }
            }

            // Parse and apply settings
            if (properties.containsKey(strings[26])) {
                // Each block below parses one key only when it exists; text that cannot be parsed
                // throws NumberFormatException, which lands in the catch block and skips every
                // later key.
                initialStep = Double.parseDouble(properties.getString(strings[26]));
            }

            if (properties.containsKey(strings[155])) {
                ratioLimit = Double.parseDouble(properties.getString(strings[155]));
            }

            if (properties.containsKey(strings[151])) {
                fitDistance = Double.parseDouble(properties.getString(strings[151]));
            }

            if (properties.containsKey(strings[97])) {
                maxIterations = Integer.parseInt(properties.getString(strings[97]));
            }

            if (properties.containsKey(strings[58])) {
                convergenceEpsilon = Double.parseDouble(properties.getString(strings[58]));
            }

            if (properties.containsKey(strings[33])) {
                scaleFactor = Double.parseDouble(properties.getString(strings[33]));
            }

            if (properties.containsKey(strings[149])) {
                cylinderRadiusMax = Double.parseDouble(properties.getString(strings[149]));
            }

            if (properties.containsKey(strings[7])) {
                cylinderRadiusMin = Double.parseDouble(properties.getString(strings[7]));
            }

            if (properties.containsKey(strings[88])) {
                sphereRadiusMax = Double.parseDouble(properties.getString(strings[88]));
            }

            if (properties.containsKey(strings[19])) {
                sphereRadiusMin = Double.parseDouble(properties.getString(strings[19]));
            }

            if (properties.containsKey(strings[14])) {
                sphereConstraintEnabled = "".equals(properties.getString(strings[14]));
            }

            if (properties.containsKey(strings[135])) {
                cylinderConstraintEnabled = "".equals(properties.getString(strings[135]));
            }

            if (properties.containsKey(strings[141])) {
                searchGridSize = Integer.parseInt(properties.getString(strings[141]));
            }

            if (properties.containsKey(strings[101])) {
                ratioTolerance = Double.parseDouble(properties.getString(strings[101]));
            }

            if (properties.containsKey(strings[103])) {
                axisSamples = Integer.parseInt(properties.getString(strings[103]));
            }

            if (properties.containsKey(strings[148])) {
                radialSamples = Integer.parseInt(properties.getString(strings[148]));
            }

            if (properties.containsKey(strings[94])) {
                deltaRadiusRatio = Double.parseDouble(properties.getString(strings[94]));
            }

            if (properties.containsKey(strings[106])) {
                precisionHigh = Double.parseDouble(properties.getString(strings[106]));
            }

            if (properties.containsKey(strings[68])) {
                precisionLow = Double.parseDouble(properties.getString(strings[68]));
            }

            if (properties.containsKey(strings[107])) {
                planeTolerance = Double.parseDouble(properties.getString(strings[107]));
            }

            if (properties.containsKey(strings[74])) {
                maxSearchIterations = Integer.parseInt(properties.getString(strings[74]));
            }

            if (properties.containsKey(strings[73])) {
                cylinderRadius = Double.parseDouble(properties.getString(strings[73]));
            }

            if (properties.containsKey(strings[27])) {
                maxSamples = Integer.parseInt(properties.getString(strings[27]));
            }

            if (properties.containsKey(strings[158])) {
                sampleLimit = Integer.parseInt(properties.getString(strings[158]));
            }

            if (properties.containsKey(strings[56])) {
                mergeTolerance = Double.parseDouble(properties.getString(strings[56]));
            }

            if (properties.containsKey(strings[9])) {
                legacyLevel = Integer.parseInt(properties.getString(strings[9]));
            }

            if (properties.containsKey(strings[21])) {
                // The text is parsed as a float and widened to a double, so "0.2" is stored as
                // 0.20000000298023224 rather than 0.2.
                searchHalfThickness = Float.parseFloat(properties.getString(strings[21]));
            }

            if (properties.containsKey(strings[49])) {
                deltaTolerance = Double.parseDouble(properties.getString(strings[49]));
            }

            if (properties.containsKey(strings[30])) {
                sphereRadius = Double.parseDouble(properties.getString(strings[30]));
            }

            if (properties.containsKey(strings[35])) {
                planeThickness = Double.parseDouble(properties.getString(strings[35]));
            }

            if (properties.containsKey(strings[25])) {
                gridResolution = Integer.parseInt(properties.getString(strings[25]));
            }

            if (properties.containsKey(strings[154])) {
                // Parsed as a short, so any number outside -32768..32767 throws and aborts the
                // rest of the apply step.
                displayPrecision = Short.parseShort(properties.getString(strings[154]));
            }

            if (properties.containsKey(strings[128])) {
                maxPoints = Integer.parseInt(properties.getString(strings[128]));
            }

            if (properties.containsKey(strings[92])) {
                curvatureLimit = Double.parseDouble(properties.getString(strings[92]));
            }

            if (properties.containsKey(strings[137])) {
                dimensionCount = Integer.parseInt(properties.getString(strings[137]));
            }

            if (properties.containsKey(strings[136])) {
                maxEvaluations = Integer.parseInt(properties.getString(strings[136]));
            }

            if (properties.containsKey(strings[98])) {
                orderCount = Integer.parseInt(properties.getString(strings[98]));
            }

            if (properties.containsKey(strings[3])) {
                edgeTolerance = Double.parseDouble(properties.getString(strings[3]));
            }

            if (properties.containsKey(strings[59])) {
                sphereTolerance = Double.parseDouble(properties.getString(strings[59]));
            }

            if (properties.containsKey(strings[53])) {
                textureSize = Integer.parseInt(properties.getString(strings[53]));
            }

            if (properties.containsKey(strings[29])) {
                textureScale = Double.parseDouble(properties.getString(strings[29]));
            }

            if (properties.containsKey(strings[17])) {
                textureLayers = Integer.parseInt(properties.getString(strings[17]));
            }

            if (properties.containsKey(strings[40])) {
                coneRatio = Double.parseDouble(properties.getString(strings[40]));
            }

            if (properties.containsKey(strings[132])) {
                coneRatioTolerance = Double.parseDouble(properties.getString(strings[132]));
            }

            if (properties.containsKey(strings[75])) {
                // The file holds this angle in degrees; it is converted to radians here, for
                // example 30 becomes 30 * PI / 180, about 0.5236, and saveSettings converts it
                // back.
                angleLimitRad = Double.parseDouble(properties.getString(strings[75])) * Math.PI / 180.0;
            }

            if (properties.containsKey(strings[146])) {
                zeroTolerance = Double.parseDouble(properties.getString(strings[146]));
            }

            if (properties.containsKey(strings[133])) {
                offsetDistance = Double.parseDouble(properties.getString(strings[133]));
            }

            if (properties.containsKey(strings[79])) {
                // Also stored in degrees and converted to radians; its cosine cache is refreshed
                // by updateDerivedValues below.
                smallAngleRad = Double.parseDouble(properties.getString(strings[79])) * Math.PI / 180.0;
            }

            if (properties.containsKey(strings[32])) {
                lengthTolerance = Double.parseDouble(properties.getString(strings[32]));
            }

            if (properties.containsKey(strings[111])) {
                minimumStep = Double.parseDouble(properties.getString(strings[111]));
            }

            if (properties.containsKey(strings[87])) {
                epsilon = Double.parseDouble(properties.getString(strings[87]));
            }

            if (properties.containsKey(strings[55])) {
                maxRetries = Integer.parseInt(properties.getString(strings[55]));
            }

            if (properties.containsKey(strings[89])) {
                retryDelay = Integer.parseInt(properties.getString(strings[89]));
            }

            if (properties.containsKey(strings[113])) {
                edgeRatio = Double.parseDouble(properties.getString(strings[113]));
            }

            if (properties.containsKey(strings[112])) {
                surfaceRatio = Double.parseDouble(properties.getString(strings[112]));
            }

            if (properties.containsKey(strings[61])) {
                // A degree value from the file becomes the private radian field, which only this
                // method and the static initializer set.
                sphereAngleRad = Double.parseDouble(properties.getString(strings[61])) * Math.PI / 180.0;
            }

            if (properties.containsKey(strings[157])) {
                contourStep = Double.parseDouble(properties.getString(strings[157]));
            }

            if (properties.containsKey(strings[8])) {
                contourRatio = Double.parseDouble(properties.getString(strings[8]));
            }

            if (properties.containsKey(strings[145])) {
                contourScale = Double.parseDouble(properties.getString(strings[145]));
            }

            if (properties.containsKey(strings[23])) {
                contourLimit = Double.parseDouble(properties.getString(strings[23]));
            }

            if (properties.containsKey(strings[52])) {
                contourOffset = Double.parseDouble(properties.getString(strings[52]));
            }

            // Recomputes the squared and cosine caches from the values just applied; it runs only
            // when every key parsed, because an exception jumps past it.
            updateDerivedValues();
        } catch (Exception ex) {
            // The dialog text combines two localised messages with the path of the file that was
            // last opened and the key and line variables declared at the top of the method.
            final String message = Messages.format(strings[18], new Object[0])
                    + settingsFile + strings[119] + importedLine + strings[115]
                    + importedKey + "";
            final String titile = Messages.format(strings[66], new Object[0]);
            // A null parent is allowed by JOptionPane, so the dialog still appears when no
            // workspace exists yet.
            JFrame frame = null;
            if (Workspace.current() != null) {
                frame = Workspace.current().frame();
            }
            JOptionPane.showMessageDialog(frame, message, titile, JOptionPane.ERROR_MESSAGE);
            // Unlike the dialog, this logging step checks for a logger first.
            if (Log.logger != null) {
                Log.logger.error(strings[47] + settingsFile + strings[131] + importedLine + strings[95] + importedKey + "");
                Log.logger.error(Log.stackTrace(ex));
            }
        }

        // Log all loaded settings
        Log.logger.info(strings[120]);
        Log.logger.info(strings[124]);
        // Runs after both the success and failure paths, so it lists whatever entries were read
        // before any exception.
        for (Object key : properties.keys()) {
            Log.logger.info(String.format(strings[159], key, properties.get(key)));
        }
    }

    /**
     * Writes every persisted parameter as one line made of a key, a shared header string, a space
     * and the value. Angles are written in degrees and booleans as 1 or 0, and only the user
     * directory is written. An IOException is logged rather than thrown, and the in-memory values
     * are left untouched either way.
     */
    public void saveSettings(Workspace ws) {
        // Only the user-directory file is written; the base and converter files are only ever
        // read.
        final Path settingsFile = AppDirs.getInstance().getUserDir().resolve(strings[134]);

        // Try-with-resources closes the PrintWriter and FileWriter even when a write fails;
        // FileWriter replaces any existing file content.
        try (
                FileWriter fw = new FileWriter(settingsFile.toFile());
                PrintWriter pw = new PrintWriter(fw)
        ) {
            final String header = strings[4];

            pw.println(strings[28] + header + " " + initialStep);
            pw.println(strings[34] + header + " " + ratioLimit);
            pw.println(strings[130] + header + " " + fitDistance);
            pw.println(strings[144] + header + " " + maxIterations);
            pw.println(strings[160] + header + " " + convergenceEpsilon);
            pw.println(strings[60] + header + " " + scaleFactor);
            pw.println(strings[152] + header + " " + cylinderRadiusMax);
            pw.println(strings[45] + header + " " + cylinderRadiusMin);
            pw.println(strings[93] + header + " " + sphereRadiusMax);
            pw.println(strings[24] + header + " " + sphereRadiusMin);
            // Booleans are written as 1 or 0 rather than as Java's true or false text.
            pw.println(strings[142] + header + " " + (sphereConstraintEnabled ? 1 : 0));
            pw.println(strings[127] + header + " " + (cylinderConstraintEnabled ? 1 : 0));
            pw.println(strings[138] + header + " " + searchGridSize);
            pw.println(strings[153] + header + " " + ratioTolerance);
            pw.println(strings[54] + header + " " + axisSamples);
            pw.println(strings[64] + header + " " + radialSamples);
            pw.println(strings[43] + header + " " + deltaRadiusRatio);
            pw.println(strings[76] + header + " " + precisionHigh);
            pw.println(strings[99] + header + " " + precisionLow);
            pw.println(strings[116] + header + " " + planeTolerance);
            pw.println(strings[85] + header + " " + maxSearchIterations);
            pw.println(strings[71] + header + " " + cylinderRadius);
            pw.println(strings[147] + header + " " + maxSamples);
            pw.println(strings[48] + header + " " + sampleLimit);
            pw.println(strings[2] + header + " " + mergeTolerance);
            pw.println(strings[114] + header + " " + legacyLevel);
            pw.println(strings[125] + header + " " + searchHalfThickness);
            pw.println(strings[15] + header + " " + deltaTolerance);
            pw.println(strings[37] + header + " " + sphereRadius);
            pw.println(strings[46] + header + " " + planeThickness);
            pw.println(strings[117] + header + " " + gridResolution);
            pw.println(strings[96] + header + " " + displayPrecision);
            pw.println(strings[72] + header + " " + maxPoints);
            pw.println(strings[10] + header + " " + curvatureLimit);
            pw.println(strings[91] + header + " " + dimensionCount);
            pw.println(strings[0] + header + " " + maxEvaluations);
            pw.println(strings[126] + header + " " + orderCount);
            pw.println(strings[104] + header + " " + edgeTolerance);
            pw.println(strings[57] + header + " " + sphereTolerance);
            pw.println(strings[22] + header + " " + textureSize);
            pw.println(strings[102] + header + " " + textureScale);
            pw.println(strings[39] + header + " " + textureLayers);
            pw.println(strings[36] + header + " " + coneRatio);
            pw.println(strings[11] + header + " " + coneRatioTolerance);
            // Converted back from radians so the file holds degrees, matching the multiply by PI /
            // 180 on load; 0.5236 rad gives about 30.
            pw.println(strings[150] + header + " " + (angleLimitRad * 180 / Math.PI));
            pw.println(strings[82] + header + " " + zeroTolerance);
            pw.println(strings[143] + header + " " + offsetDistance);
            pw.println(strings[65] + header + " " + (smallAngleRad * 180 / Math.PI));
            pw.println(strings[129] + header + " " + lengthTolerance);
            pw.println(strings[109] + header + " " + minimumStep);
            pw.println(strings[78] + header + " " + epsilon);
            pw.println(strings[13] + header + " " + maxRetries);
            pw.println(strings[83] + header + " " + retryDelay);
            pw.println(strings[31] + header + " " + edgeRatio);
            pw.println(strings[122] + header + " " + surfaceRatio);
            pw.println(strings[16] + header + " " + (sphereAngleRad * 180 / Math.PI));
            pw.println(strings[90] + header + " " + contourStep);
            pw.println(strings[12] + header + " " + contourRatio);
            pw.println(strings[105] + header + " " + contourScale);
            pw.println(strings[41] + header + " " + contourLimit);
            pw.println(strings[38] + header + " " + contourOffset);
        } catch (IOException ioe) {
            // Failure to create or write the file is only logged, so the caller cannot tell from
            // this method whether the save succeeded.
            Log.logger.error(strings[69] + Log.stackTrace(ioe));
        }
    }

    /**
     * Keeps the caches that other code reads instead of recomputing them, in step with their
     * sources; any code that changes cylinderRadius, epsilon or one of the four angle fields must
     * call this afterwards. With the defaults, cylinderRadius 0.005 gives 2.5e-5 and epsilon 0.001
     * gives 1e-6.
     */
    public static void updateDerivedValues() {
        cylinderRadiusSquared = cylinderRadius * cylinderRadius;
        epsilonSquared = epsilon * epsilon;
        cosSphereAngle = Math.cos(sphereAngleRad);
        cosAngleLimit = Math.cos(angleLimitRad);
        cosSmallAngle = Math.cos(smallAngleRad);
        cosTiltAngle = Math.cos(tiltAngleRad);
    }

    /**
     * Returns null until the constructor has run once; after that it always returns the same
     * object.
     */
    @Nullable
    public static AppHelper getInstance() {
        return instance;
    }

    /** The run mark that the render settings test; empty, never null, so they take their plain path. */
    private static String marker = "";

    /**
     * Static, so every caller in the process sees the same mark.
     */
    public static String getMarker() {
        return marker;
    }

    public static void setMarker(final String value) {
        marker = value;
    }

    /**
     * Registers this object as the single instance; a second construction throws
     * IllegalStateException instead of replacing the first. Locking on the class object keeps the
     * check and the assignment from interleaving when two threads construct at the same time.
     */
    public AppHelper() {
        synchronized (AppHelper.class) {
            if (instance != null) throw new IllegalStateException(strings[139]);
            instance = this;
        }
    }

    /**
     * A fixed entry from the string table, the same for every call.
     */
    @Override
    public String getDisplayName() {
        return strings[63];
    }

    /**
     * Observers are kept per OptionItem in the registry, so one observer can follow several
     * settings independently.
     */
    @Override
    public void addObserver(OptionItem item, Observer observer) {
        observers.addObserver(item, observer);
    }

    @Override
    public void removeObserver(OptionItem item, Observer observer) {
        observers.removeObserver(item, observer);
    }

    /**
     * Tells the observers registered for this item about a change; setSettingValue uses it to ask
     * editors to refresh the radius limits after a constraint toggle.
     */
    @Override
    public void notifySetting(OptionItem item, Object remark) {
        observers.notifyObservers(item, remark);
    }

    /**
     * Radius limit items are editable only while their matching constraint flag is on, so they
     * follow the two toggle settings. Any other SettingKey is always enabled, the NAME field is
     * read-only, and null means no state is given for the remaining items.
     */
    @Override
    public EditState getSettingState(OptionItem item, Object remark) {
        final SettingKey key = item.unwrap(SettingKey.class);
        if (key != null) {
            switch (key) {
                case SPHERE_RADIUS_ALLOWED_MAX:
                case SPHERE_RADIUS_ALLOWED_MIN:
                    return sphereConstraintEnabled ? EditState.ENABLED : EditState.DISABLED;
                case CYL_RADIUS_ALLOWED_MAX:
                case CYL_RADIUS_ALLOWED_MIN:
                    return cylinderConstraintEnabled ? EditState.ENABLED : EditState.DISABLED;
                default:
                    return EditState.ENABLED;
            }
        }
        // Reached only when the item does not unwrap to a SettingKey; entity fields other than
        // NAME fall through to null.
        final EntityField category = item.unwrap(EntityField.class);
        if (category != null) {
            switch (category) {
                case NAME:
                    return EditState.READ_ONLY;
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Every SettingKey constant is offered as an editable item, including keys that the getter and
     * setter below do not handle.
     */
    @Override
    public Stream<OptionItem> getSettingKeys() {
        return Stream.of(SettingKey.values());
    }

    /**
     * Maps each supported SettingKey to the static field that backs it, which need not match the
     * key's name. Fields that carry units are wrapped in a Quantity built with the descriptor's
     * monitor, while plain ratios and flags are returned as boxed numbers or booleans. Items that
     * are not SettingKeys give null without logging, and unhandled keys log an error and give
     * null.
     */
    @Override
    public Object getSettingValue(OptionItem item) {
        final SettingKey key = item.unwrap(SettingKey.class);
        if (key != null) {
            ValueType valueType = item.getDescriptor().getValueType();
            // A descriptor without a value type falls back to SCALAR_GENERIC, so a monitor is
            // always available for the Quantity wrappers below.
            if (valueType == null) valueType = ValueType.SCALAR_GENERIC;
            final Monitor vt = valueType.getMonitor();
            switch (key) {
                case RATIO_TOLERANCE_DELTA_RADIUS:
                    return fitDistance;
                case SEARCH_VOL_SIZE:
                    return scaleFactor;
                case ACCEPT_FIT_DIST:
                    // The acceptance distance key reads and writes cylinderRadius, the same field
                    // whose square updateDerivedValues caches.
                    return new Quantity<>(vt, cylinderRadius);
                case CYL_RADIUS_ALLOWED_MAX:
                    return new Quantity<>(vt, cylinderRadiusMax);
                case CYL_RADIUS_ALLOWED_MIN:
                    return new Quantity<>(vt, cylinderRadiusMin);
                case CYL_ENABLE_RADIUS_CONSTRAINT:
                    return cylinderConstraintEnabled;
                case SPHERE_RADIUS_ALLOWED_MAX:
                    return new Quantity<>(vt, sphereRadiusMax);
                case SPHERE_RADIUS_ALLOWED_MIN:
                    return new Quantity<>(vt, sphereRadiusMin);
                case SPHERE_ENABLE_RADIUS_CONSTRAINT:
                    return sphereConstraintEnabled;
                case RATIO_TOLERANCE_AXIS:
                    return planeTolerance;
                case SEARCH_HALF_THICK_DEFAULT:
                    return new Quantity<>(vt, sphereRadius);
                case PRECISION_LOW_QUALITY:
                    return edgeTolerance;
                case PRECISION_HIGH_QUALITY:
                    return sphereTolerance;
                case PLANE_WITH_TEXTURE_HQ:
                    return planeWithTextureHq;
                // Keys listed by getSettingKeys but not handled here end up in this branch.
                default:
                    Log.logger.error(strings[42] + getClass().getSimpleName() + strings[67] + item + "");
                    return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Converts the incoming value to a double through the descriptor's monitor, checks it against
     * each key's own range, stores it in the backing field and refreshes the derived caches.
     * Values out of range leave the field unchanged but still return true; false is returned only
     * for unhandled keys and for items that are not SettingKeys. The boolean keys cast the raw
     * value, so a non-Boolean value throws ClassCastException.
     */
    @Override
    public boolean setSettingValue(OptionItem item, Object value, boolean sub) {
        final SettingKey key = item.unwrap(SettingKey.class);
        if (key != null) {
            final ValueType valueType = item.getDescriptor().getValueType();
            // Without a value type no conversion happens and the number is 0.0, which every
            // positive-only check below rejects.
            final double converted = valueType != null ? Quantity.toNumber(value, valueType.getMonitor()).doubleValue() : 0.0;
            final Double numValue = converted;
            if (numValue == null) {
                Log.logger.error(strings[44] + getClass().getSimpleName() + strings[51] + item + "");
                return false;
            } else {
                switch (key) {
                    case RATIO_TOLERANCE_DELTA_RADIUS: {
                        // Accepted only strictly between 0 and 1, so 0.5 is stored while 1.0 or 0
                        // leaves the field as it was.
                        if (numValue > 0 && numValue < 1.0) {
                            fitDistance = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    case SEARCH_VOL_SIZE: {
                        if (numValue > 0) {
                            scaleFactor = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    case ACCEPT_FIT_DIST: {
                        if (numValue > 0) {
                            cylinderRadius = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    // The new maximum must be above the current minimum: with the minimum at its
                    // default of 0.02, a value of 0.01 is ignored. The MIN case mirrors this, so
                    // the minimum must stay below the maximum and setting both needs the right
                    // order.
                    case CYL_RADIUS_ALLOWED_MAX: {
                        if (numValue > 0 && numValue > cylinderRadiusMin) {
                            cylinderRadiusMax = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    case CYL_RADIUS_ALLOWED_MIN: {
                        if (numValue > 0 && numValue < cylinderRadiusMax) {
                            cylinderRadiusMin = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    // Toggling the constraint changes the edit state that getSettingState reports
                    // for both radius limits, so both limit items are notified to let editors
                    // refresh.
                    case CYL_ENABLE_RADIUS_CONSTRAINT: {
                        cylinderConstraintEnabled = (Boolean) value;
                        updateDerivedValues();
                        // The current limit values go along as the remark; the limits themselves
                        // are not changed by the toggle.
                        notifySetting(SettingKey.CYL_RADIUS_ALLOWED_MAX, Double.valueOf(cylinderRadiusMax));
                        notifySetting(SettingKey.CYL_RADIUS_ALLOWED_MIN, Double.valueOf(cylinderRadiusMin));
                        return true;
                    }
                    case SPHERE_RADIUS_ALLOWED_MAX: {
                        if (numValue > 0 && numValue > sphereRadiusMin) {
                            sphereRadiusMax = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    case SPHERE_RADIUS_ALLOWED_MIN: {
                        if (numValue > 0 && numValue < sphereRadiusMax) {
                            sphereRadiusMin = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    case SPHERE_ENABLE_RADIUS_CONSTRAINT: {
                        sphereConstraintEnabled = (Boolean) value;
                        updateDerivedValues();
                        notifySetting(SettingKey.SPHERE_RADIUS_ALLOWED_MAX, Double.valueOf(sphereRadiusMax));
                        notifySetting(SettingKey.SPHERE_RADIUS_ALLOWED_MIN, Double.valueOf(sphereRadiusMin));
                        return true;
                    }
                    case RATIO_TOLERANCE_AXIS: {
                        if (numValue > 0) {
                            planeTolerance = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    case SEARCH_HALF_THICK_DEFAULT: {
                        if (numValue > 0) {
                            sphereRadius = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    case PRECISION_LOW_QUALITY: {
                        if (numValue > 0) {
                            edgeTolerance = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    case PRECISION_HIGH_QUALITY: {
                        if (numValue > 0) {
                            sphereTolerance = numValue;
                            updateDerivedValues();
                            return true;
                        } else return true;
                    }
                    // A plain flag with no range check, stored directly from the raw value.
                    case PLANE_WITH_TEXTURE_HQ: {
                        planeWithTextureHq = (Boolean) value;
                        updateDerivedValues();
                        return true;
                    }
                    // A SettingKey that this switch does not handle is logged with the class name
                    // and item, and reported as not stored.
                    default: {
                        Log.logger.error(strings[20] + getClass().getSimpleName() + strings[51] + item + "");
                        return false;
                    }
                }
            }
        } else {
            // Items from another key family are rejected and logged here, while getSettingValue
            // returns null for them without logging.
            Log.logger.error(item + strings[100]);
            return false;
        }
    }

    /**
     * The file name shared by all three reads in loadSettings; it is taken from the string table
     * in the static initializer.
     */
    public static final String fileName;
    /**
     * PI / 180, used once to compute cosOneDegree.
     */
    public static final double degreesToRadians = 0.017453292519943295;
    /**
     * cos(1 degree), about 0.99985, set once in the static initializer.
     */
    public static final double cosOneDegree;
    public static final boolean debugEnabled = false;
    public static double initialStep;
    public static double ratioLimit;
    public static double fitDistance;
    public static int maxIterations;
    public static double convergenceEpsilon;
    public static double scaleFactor;
    public static final double defaultSearchSize = 10.0;
    public static final double defaultStep = 0.02;

    public static double cylinderRadiusMax;
    public static double cylinderRadiusMin;
    public static boolean cylinderConstraintEnabled;

    public static double sphereRadiusMax;
    public static double sphereRadiusMin;
    public static boolean sphereConstraintEnabled;
    public static boolean planeWithTextureHq;
    public static int searchGridSize;
    public static int sampleCount;
    public static double ratioTolerance;
    public static int axisSamples;
    public static int radialSamples;
    public static double deltaRadiusRatio;
    public static double precisionHigh;
    public static double precisionLow;
    public static double planeTolerance;
    public static int maxSearchIterations;
    public static double cylinderRadius;
    public static int maxSamples;
    public static int sampleLimit;
    public static double mergeTolerance;
    @Deprecated
    public static int legacyLevel;

    public static double searchHalfThickness;
    /**
     * A derived cache of cylinderRadius squared; updateDerivedValues recomputes it, so writing it
     * directly would be overwritten.
     */
    public static double cylinderRadiusSquared;
    public static double deltaTolerance;
    public static double sphereRadius;
    public static double planeThickness;

    public static int gridResolution;
    public static short displayPrecision;
    public static int maxPoints;

    public static double curvatureLimit;
    public static int dimensionCount;
    public static int maxEvaluations;
    public static int orderCount;

    public static double edgeTolerance;

    public static double sphereTolerance;
    public static int textureSize;

    public static double textureScale;
    public static int textureLayers;
    /**
     * Set only in the static initializer; updateDerivedValues still recomputes cosTiltAngle from
     * it.
     */
    public static double tiltAngleRad;
    public static double cosTiltAngle;

    public static double coneRatio;
    public static double coneRatioTolerance;

    public static double angleLimitRad;
    public static double cosAngleLimit;

    public static double zeroTolerance;
    /**
     * A float tolerance of 1e-05F that floatEpsilon copies as a double, which makes that copy
     * 9.999999747378752E-6 rather than exactly 1e-5.
     */
    public static float floatTolerance;
    public static double offsetDistance;
    public static double floatEpsilon;
    public static double smallAngleRad;
    public static double cosSmallAngle;
    public static double lengthTolerance;
    public static double infinityValue;

    public static double minimumStep;
    public static double epsilon;
    /**
     * A derived cache of epsilon squared, kept in step by updateDerivedValues.
     */
    public static double epsilonSquared;
    public static int maxRetries;

    public static int retryDelay;

    public static double edgeRatio;
    public static double surfaceRatio;

    public static double cosTwoDegrees;

    /**
     * Private and in radians; it is changed only by loadSettings, from degrees, and read through
     * its cosine cache cosSphereAngle.
     */
    private static double sphereAngleRad;
    public static double cosSphereAngle;

    public static double contourStep;

    public static double contourRatio;

    public static double contourScale;
    public static double contourLimit;

    public static double contourOffset;

    /**
     * One registry per instance, shared by the add, remove and notify methods above.
     */
    protected final ObserverRegistry observers = new ObserverRegistry();


    /**
     * Reference to the singleton instance.
     */
    @Nullable
    private static AppHelper instance;

    /**
     * Set when any of the settings files was found.
     */
    private boolean settingsLoaded = false;

    private boolean settingsDirty = false;

    /**
     * Static map used to store settings to handler mappings
     */
    private static final Map<Integer, Class<? extends Toggles>> settingsHandlers;

    /**
     * Register all known settings handlers for different version formats.
     */
    public static void registerHandlers() {
        // Each version identifier maps to one handler class; calling this again only puts the same
        // mappings back, so repeat calls do no harm.
        settingsHandlers.put(100001, ParseHandlerOne.class);
        settingsHandlers.put(100002, ParseHandlerTwo.class);
        settingsHandlers.put(100003, ParseHandlerThree.class);
        settingsHandlers.put(100004, ParseHandlerFour.class);
    }

    /**
     * Creates an appropriate settings handler based on the version in the given text.
     *
     * @param settings Text whose lines are passed to the handler
     * @return Settings object to handle the settings, or null if version not recognized
     */
    public static Toggles createHandler(String settings) {
        // Splits on line feeds only, so a carriage return stays at the end of a line; parseVersion
        // trims the parts it reads.
        String[] settingsLines = settings.split("\n");
        int settingsVersion = parseVersion(settingsLines);
        if (settingsVersion == 0) return null;
        return instantiateHandler(settingsVersion, settingsLines);
    }

    /**
     * Parses the version number from settings lines.
     *
     * @param settingsLines Lines of the settings text
     * @return Version identifier or 0 if not found
     */
    private static int parseVersion(String settingsLines[]) {
        // Returns 0 for a null array, and createHandler treats 0 as no known version.
        if (settingsLines == null) return 0;

        for (String line : settingsLines) {
            String[] parts = line.split(strings[118]);
            // The key is the text before the separator, trimmed and upper-cased, so the match
            // below ignores case and surrounding spaces.
            String key = parts[0].trim().toUpperCase();

            if (key.equals(strings[86])) {
                int value = 0;
                try {
                    // Only the first matching line counts; if its value is not an integer the
                    // error is logged and 0 is returned, the same as when no line matches.
                    value = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException ex) {
                    Log.logger.error(strings[70]);
                    Log.logger.error(Log.stackTrace(ex));
                }
                return value;
            }
        }
        return 0;
    }

    /**
     * Instantiates the appropriate settings handler based on version.
     *
     * @param version       Settings version identifier
     * @param settingsLines Lines of the settings text
     * @return Settings object to handle the settings
     */
    private static Toggles instantiateHandler(int version, String settingsLines[]) {
        // A version that has no registered class, for example 100005, gives null without logging.
        Class<? extends Toggles> handlerClass = settingsHandlers.get(version);
        if (handlerClass == null) return null;

        Toggles handler = null;
        try {
            // Needs a public no-argument constructor on the handler class; the handler then gets
            // the whole line array, including the version line.
            handler = handlerClass.getDeclaredConstructor().newInstance();
            handler.parse(settingsLines);
        } catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException |
                 IllegalArgumentException | InvocationTargetException e) {

            // Reflection failures are logged at debug level only; if construction itself failed,
            // handler is still null and is returned as null.
            Log.logger.debug(Log.stackTrace(e));
        }

        return handler;
    }

    private static String basePath;

    /**
     * Stored statically for the whole process; no validation is done on the value.
     */
    public static void setBasePath(String basePath) {
        AppHelper.basePath = basePath;
    }

    public static String getBasePath() {
        return basePath;
    }

    /**
     * The text table behind every key name, log message and message id used in this class; it must
     * be filled before any static field that reads it.
     */
    private static final String[] strings;

    // Decodes the string table, then sets the default values
    static {
        // Fixed at 161 entries, the number of indexes the class reads.
        final String[] decoded = new String[161];
        // A repeating seven-value mask that is combined with a per-pass key for each character.
        final int[] mask = {95, 89, 57, 91, 127, 5, 42};
        int count = 0;
        String data = "";
        int dataLength = data.length();
        setBasePath("");
        char chunkLength = 26;
        int position = -1;
        int key = 48;
        boolean lastBlock = false;
        // Each pass cuts the data into chunks: the first length is preset, and after each chunk
        // the next character gives the following chunk's length. The loop ends after the second
        // pass runs out of data.
        while (true) {
            position++;
            // Takes the next chunk; the position is moved one ahead first to step over the length
            // character.
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                // Each character is XORed with the pass key combined with the mask entry for its
                // position, cycling through the mask every seven characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While data remains, the character at the current position supplies the next chunk
            // length.
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Starts the second pass with its own data, first chunk length and key; the lastBlock
            // flag makes the next exhaustion end the loop.
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            position = -1;
            key = 77;
            lastBlock = true;
        }
        // Published only after every entry is decoded, so the lines below can index into it.
        strings = decoded;

        // Must follow the table assignment, because the name comes from the table.
        fileName = strings[108];
        cosOneDegree = Math.cos(degreesToRadians);
        // Default values, used whenever loadSettings finds no file or no key for a field.
        initialStep = 0.005;
        ratioLimit = 0.15;
        fitDistance = 0.2;
        maxIterations = 20;
        convergenceEpsilon = 0.0001;
        scaleFactor = 1.0;
        cylinderRadiusMax = 2.0;
        cylinderRadiusMin = 0.02;
        cylinderConstraintEnabled = true;
        sphereRadiusMax = 2.0;
        sphereRadiusMin = 0.02;
        sphereConstraintEnabled = true;
        planeWithTextureHq = false;
        searchGridSize = 6;
        sampleCount = 10;
        ratioTolerance = 0.2;
        axisSamples = 30;
        radialSamples = 30;
        deltaRadiusRatio = 1.15;
        precisionHigh = 2.0;
        precisionLow = 0.003;
        planeTolerance = 0.1;
        maxSearchIterations = 500;
        cylinderRadius = 0.005;
        maxSamples = 5000;
        sampleLimit = 1000;
        mergeTolerance = 0.01;
        legacyLevel = 5;
        searchHalfThickness = 0.2;
        // Derived values are seeded here directly because updateDerivedValues is not called during
        // static initialisation.
        cylinderRadiusSquared = cylinderRadius * cylinderRadius;
        deltaTolerance = 0.001;
        sphereRadius = 0.04;
        planeThickness = 0.4;
        gridResolution = 20;
        displayPrecision = 2;
        maxPoints = 100000;
        curvatureLimit = 0.1;
        dimensionCount = 3;
        maxEvaluations = 10000000;
        orderCount = 2;
        edgeTolerance = 0.005;
        sphereTolerance = 0.001;
        textureSize = 4096;
        textureScale = 0.2;
        textureLayers = 10;
        tiltAngleRad = 0.17453292519943295;
        cosTiltAngle = Math.cos(tiltAngleRad);
        coneRatio = 2.0;
        coneRatioTolerance = 0.1;
        angleLimitRad = 0.5235987755982988;
        cosAngleLimit = Math.cos(angleLimitRad);
        zeroTolerance = 1e-10;
        floatTolerance = 1e-05F;
        offsetDistance = 0.05;
        floatEpsilon = floatTolerance;
        smallAngleRad = 0.002617993877991494;
        cosSmallAngle = Math.cos(smallAngleRad);
        lengthTolerance = 0.001;
        infinityValue = 1E10;
        minimumStep = 1e-06;
        epsilon = 0.001;
        epsilonSquared = epsilon * epsilon;
        maxRetries = 100;
        retryDelay = 50;
        edgeRatio = 0.15;
        surfaceRatio = 0.3;
        cosTwoDegrees = Math.cos(0.03490658503988659);
        sphereAngleRad = 0.08726646259971647;
        cosSphereAngle = Math.cos(sphereAngleRad);
        contourStep = 0.01;
        contourRatio = 0.2;
        contourScale = 2.5;
        contourLimit = 10.0;
        contourOffset = 0.2;
        // The map must exist before registerHandlers runs, because that method puts into it
        // straight away.
        settingsHandlers = new HashMap<>();
        registerHandlers();
    }

}
