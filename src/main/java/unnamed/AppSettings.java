/*
 * Holds the program's display, input and quality options as public static fields and moves them
 * between those fields, a key–value settings map and settings files on disk. A static block first
 * fills a string table whose entries supply every map key, log message and file name used below.
 * An instance seeds its map from the current static values; loadSettings then reads up to three
 * sources into that map and parses entries back into the statics and into other classes' static
 * options. Pure step/scale conversion helpers map slider-like integer steps in [-100, 100] to
 * floats. The save methods write only a short set of scale and step lines.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AppSettings {
  private static final String[] strings;

  // Decodes the string table: chunks of the data are XOR-ed with a key and a 7-step mask.
  static {
    // The table has fixed room for 209 entries, so every strings[i] index used elsewhere must stay
    // below 209.
    String[] decoded = new String[209];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    // Length of the first chunk. After that, each chunk's length is read from the character that
    // follows the previous chunk.
    int chunkLength = '"';
    // Starts at -1 because each pass pre-increments pos, which skips past the length character
    // before the chunk is cut out.
    int pos = -1;
    int key = 71;
    boolean secondPart = false;
    while (true) {
      // ++pos runs before pos + chunkLength is evaluated, so both substring bounds use the
      // advanced position.
      char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        // The mask is picked by the character's position inside its chunk, cycling every 7
        // characters, and is combined with the current part's key.
        switch (index % 7) {
          case 0:
            mask = 110;
            break;
          case 1:
            mask = 125;
            break;
          case 2:
            mask = 4;
            break;
          case 3:
            mask = 39;
            break;
          case 4:
            mask = 65;
            break;
          case 5:
            mask = 93;
            break;
          default:
            mask = 127;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      // Interning makes equal entries share one String instance.
      decoded[count++] = new String(chars).intern();
      // When more data remains, the character at the new pos is the next chunk length. The
      // following pass's ++pos steps over it.
      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      // There are two parts in all; the loop ends once the second part's data is used up.
      if (secondPart)
        break;
      // Switches to the second data string, which has its own first chunk length and its own key,
      // and resets pos so the same pre-increment logic applies.
      secondPart = true;
      data = "";
      dataLength = data.length();
      chunkLength = '\u001c';
      pos = -1;
      key = 98;
    }
    // Java runs static initializers in textual order, so this block must stay above any field
    // initializer that indexes strings, such as SETTINGS_FILE.
    strings = decoded;
  }

  /**
   * Selects which width/height pair selectedWidth and selectedHeight return.
   */
  public static boolean useAltRange;

  public static boolean enableHints;

  public static boolean invertInput;

  public static boolean showOverlay;

  public static boolean trackMouse = true;

  /**
   * These fields copy AppContext2's values once, when this class initializes. loadSettings later
   * writes each pair together so both stay equal.
   */
  public static boolean showFps = AppContext2.showFps;

  public static boolean showGrid = AppContext2.showGrid;

  public static boolean showBounds = AppContext2.showBounds;

  public static boolean smoothCamera = AppContext2.smoothCamera;

  public static boolean showLabels = AppContext2.showLabels;

  public static boolean useVsync = AppContext2.useVsync;

  public static boolean fullscreen = AppContext2.fullscreen;

  public static boolean enableShadows = AppContext2.enableShadows;

  public static boolean showMinimap = AppContext2.showMinimap;

  public static boolean enableSound = AppContext2.enableSound;

  public static boolean showTooltips = AppContext2.showTooltips;

  public static boolean pauseOnFocusLoss = AppContext2.pauseOnFocusLoss;

  public static boolean showCompass = AppContext2.showCompass;

  public static boolean hideHud = AppContext2.hideHud;

  public static boolean showNames = AppContext2.showNames;

  public static boolean lockAspect = AppContext2.lockAspect;

  public static boolean autoSizeWindow = AppContext2.autoSizeWindow;

  public static boolean invertY = AppContext2.invertY;

  public static boolean showDebugText = AppContext2.showDebugText;

  public static boolean animateSprites = AppContext2.animateSprites;

  public static boolean showHealth = AppContext2.showHealth;

  public static boolean showInventory = true;

  public static boolean closeOnEscape = true;

  public static boolean recordInput = true;

  /**
   * Never null: setQuality rejects null, and loadSettings only assigns through setQuality.
   */
  @NonNull
  private static QualityLevel quality = QualityLevel.HIGH;

  public static boolean confirmExit = true;

  public static boolean playIntro = true;

  /**
   * Copied from DisplayOptions at class init. loadSettings writes both together.
   */
  public static boolean usePlaneMode = DisplayOptions.planeMode;

  public static boolean centerCursor = true;

  public static boolean stickyKeys;

  public static boolean smoothZoom = true;

  public static boolean smoothRotate = true;

  public static boolean smoothPan = true;

  public static boolean showTrail = true;

  public static boolean useLegacyInput;

  public static boolean lowPower;

  public static boolean showFloor = true;

  /**
   * Two dimension pairs: 50×12 when useAltRange is false, and 100×20 when it is true.
   */
  public static int normalWidth = 50;

  public static int normalHeight = 12;

  public static int zoomedWidth = 100;

  public static int zoomedHeight = 20;

  public static boolean useRawMouse;

  public static boolean useRawKeys;

  public static boolean showScale = true;

  public static boolean invertWheel = true;

  public static boolean showTiles;

  public static float brightness;

  public static Color highlightColor = Color.GREEN;

  public static boolean useGamma;

  /**
   * Red and green ranges default to 0–255. loadSettings snapshots them into savedInts.
   */
  public static int minRed;

  public static int maxRed = 255;

  public static int minGreen;

  public static int maxGreen = 255;

  /**
   * Stored on disk as integer steps and converted back with scaleFromStep, zoomFromStep and
   * angleFromStep.
   */
  public static float zoomMin;

  public static float zoomCurrent;

  public static float angleMin = 1.0F;

  public static float angleCurrent = 1.0F;

  public static final float SCALE_STEP = 2.0F;

  public static float contrast = 1.0F;

  public static final float MAX_SCALE = 5.0F;

  public static CameraMode cameraMode = CameraMode.LOOKAT;

  /**
   * Built at class init from the defaults declared above, then overwritten with the loaded values
   * at the end of a successful loadSettings. restoreSavedValues copies them back.
   */
  private static final int[] savedInts = new int[] { minRed, maxRed, minGreen, maxGreen };

  private static final float[] savedFloatsA = new float[] { zoomMin, angleMin, contrast };

  /**
   * Order matters: index 0 is zoomCurrent and index 1 is angleCurrent, matching
   * restoreSavedValues.
   */
  private static final float[] savedFloatsB = new float[] { zoomCurrent, angleCurrent };

  private static final int DEFAULT_LEVEL = 1;

  private static final int MAX_LEVEL = 3;

  public static final boolean DEBUG_ENABLED = false;

  public static boolean useAltSkin;

  public static int frameDelay = 500;

  public static float zoomRate = 1.6F;

  public static float fovDegrees = 25.0F;

  public static boolean showCursor;

  /**
   * Returns zoomedWidth when useAltRange is set, otherwise normalWidth.
   */
  public static int selectedWidth() {
    return useAltRange ? zoomedWidth : normalWidth;
  }

  public static int selectedHeight() {
    return useAltRange ? zoomedHeight : normalHeight;
  }

  public static float scaleFromStep(int step) {
    // Equals step / 100, so step 50 gives 0.5 and step -100 gives -1.0. stepFromScale reverses it.
    return step * 2.0F / 200.0F;
  }

  /** The run mark that the document export tests. No step of this program records it, so it stays unset (null). */
  public static String[] getFieldNames() {
    // Returns null in every case, so any caller must handle null before iterating.
    return null;
  }

  /**
   * Alias kept alongside stepFromScale. It gives the same result.
   */
  public static int scaleToStep(float scale) {
    return stepFromScale(scale);
  }

  public static int zoomToStep(float value) {
    return stepFromZoom(value);
  }

  public static int angleToStep(float angle) {
    return stepFromAngle(angle);
  }

  public static int stepFromScale(float scale) {
    // Inverse of scaleFromStep, rounded to the nearest step: 0.5 gives round(50.0) = 50, and 0.504
    // gives 50.
    return Math.round(scale * 200.0F / 2.0F);
  }

  public static float zoomFromStep(int step) {
    // Linear map where step 0 gives 1.0 and step 50 gives 1.5. Step -100 gives exactly 0, which is
    // replaced by 0.001 so the factor never becomes zero.
    float factor = 1.0F * (step / 100.0F) + 1.0F;
    return (factor == 0.0F) ? 0.001F : factor;
  }

  public static int stepFromZoom(float value) {
    // Inverse of zoomFromStep: 1.5 gives 50 and 0.5 gives -50. The 0.001 floor maps back to about
    // -100.
    return Math.round(100.0F * (value - 1.0F) / 1.0F);
  }

  public static float angleFromStep(int step) {
    // The mapping is piecewise. Negative steps scale 0..1 linearly, and positive steps scale 1..5,
    // four times as steep. For example, -50 gives 0.5 and 50 gives 1 + 4 × 0.5 = 3.0. Steps are
    // clamped at ±100.
    if (step >= 100)
      return 5.0F;
    if (step <= -100)
      return 0.0F;
    if (step == 0)
      return 1.0F;
    if (step < 0)
      return 1.0F + step / 100.0F;
    return 1.0F + 4.0F * (step / 100.0F);
  }

  public static int stepFromAngle(float angle) {
    // Inverse of angleFromStep. Values below 1 use the shallow slope and values from 1 up use the
    // slope divided by 4: 3.0 gives round(200 / 4) = 50, and 0.5 gives -50.
    if (angle >= 5.0F)
      return 100;
    if (angle <= 0.0F)
      return -100;
    if (angle < 1.0F)
      return Math.round(100.0F * (angle - 1.0F));
    return Math.round(100.0F * (angle - 1.0F) / 4.0F);
  }

  public static boolean isQualityNone() {
    return getQuality().matches(QualityLevel.NONE);
  }

  @Deprecated
  public static void setHighQuality(boolean highQuality) {
    // false selects NONE, not a lower level, so this setter alone can only produce HIGH or NONE.
    setQuality(highQuality ? QualityLevel.HIGH : QualityLevel.NONE);
  }

  @Deprecated
  public static void setMediumQuality(boolean mediumQuality) {
    // false falls back to HIGH.
    setQuality(mediumQuality ? QualityLevel.MEDIUM : QualityLevel.HIGH);
  }

  @NonNull
  public static QualityLevel getQuality() {
    return quality;
  }

  public static boolean setQuality(@NonNull QualityLevel textureQuality) {
    // Throws NullPointerException with a table message on null, so the stored quality is never
    // null. Every successful call returns true.
    quality = Objects.<QualityLevel>requireNonNull(textureQuality, strings[1]);
    return true;
  }

  public static boolean isOriginalView() {
    // Depends only on the current quality's projection type.
    if (getQuality().getProjectionType() == ProjectionType.ORIG)
      return true;
    return false;
  }

  public static boolean isZView() {
    // Compares the quality's buffer type with ProjectionType.Z.
    if (getQuality().getBufferType() == ProjectionType.Z)
      return true;
    return false;
  }

  /**
   * Shared by fillSettingsMap, readSettingsFile and loadSettings. Each loaded source is read into
   * this one map.
   */
  private PropertyMap settings = new PropertyMap();

  /**
   * Reset at the start of each readSettingsFile call, so it reflects only the most recent file
   * checked.
   */
  private boolean fileFound = false;

  private boolean dirty = false;

  /**
   * The same table entry names the settings file in the session data directory, the config
   * directory and the save target.
   */
  public static final String SETTINGS_FILE = strings[14];

  /**
   * Only seeds the map. Call loadSettings afterwards to read files and apply values.
   */
  public AppSettings(AppContext2 libContext) {
    fillSettingsMap(libContext);
  }

  /**
   * Entries are stored either as text or as boxed numbers and booleans. Any reader that casts an
   * entry to String must only be used on keys stored as text, or the cast throws.
   */
  public void fillSettingsMap(AppContext2 libContext) {
    this.settings.put(strings[189], "");
    this.settings.put(strings[99], String.valueOf(enableHints));
    this.settings.put(strings[81], String.valueOf(showInventory));
    this.settings.put(strings[24], String.valueOf(confirmExit));
    this.settings.put(strings[84], String.valueOf(recordInput));
    this.settings.put(strings[82], String.valueOf(showFps));
    this.settings.put(strings[117], String.valueOf(showGrid));
    this.settings.put(strings[27], String.valueOf(showBounds));
    this.settings.put(strings[130], String.valueOf(smoothCamera));
    this.settings.put(strings[139], String.valueOf(showLabels));
    this.settings.put(strings[155], String.valueOf(useVsync));
    this.settings.put(strings[127], String.valueOf(fullscreen));
    this.settings.put(strings[31], String.valueOf(enableShadows));
    this.settings.put(strings[69], String.valueOf(playIntro));
    this.settings.put(strings[142], String.valueOf(showMinimap));
    this.settings.put(strings[45], String.valueOf(enableSound));
    this.settings.put(strings[208], String.valueOf(showTooltips));
    this.settings.put(strings[104], String.valueOf(pauseOnFocusLoss));
    this.settings.put(strings[176], String.valueOf(showCompass));
    this.settings.put(strings[156], String.valueOf(hideHud));
    this.settings.put(strings[157], String.valueOf(showNames));
    this.settings.put(strings[60], String.valueOf(lockAspect));
    this.settings.put(strings[113], String.valueOf(autoSizeWindow));
    this.settings.put(strings[34], String.valueOf(animateSprites));
    this.settings.put(strings[21], String.valueOf(showHealth));
    this.settings.put(strings[71], String.valueOf(invertY));
    this.settings.put(strings[118], String.valueOf(showDebugText));
    this.settings.put(strings[37], String.valueOf(usePlaneMode));
    this.settings.put(strings[66], String.valueOf(stickyKeys));
    this.settings.put(strings[206], String.valueOf(useLegacyInput));
    this.settings.put(strings[67], String.valueOf(lowPower));
    this.settings.put(strings[185], String.valueOf(showFloor));
    this.settings.put(strings[90], String.valueOf(closeOnEscape));
    // The enum constant's name is stored so it can be parsed back by name.
    this.settings.put(strings[100], String.valueOf(getQuality().name()));
    this.settings.put(strings[149], String.valueOf(smoothZoom));
    this.settings.put(strings[122], String.valueOf(smoothRotate));
    this.settings.put(strings[75], String.valueOf(smoothPan));
    this.settings.put(strings[63], String.valueOf(showTrail));
    this.settings.put(strings[177], String.valueOf(DisplayOptions.level));
    this.settings.put(strings[148], String.valueOf(ZoomStore.getLevel(false)));
    this.settings.put(strings[107], String.valueOf(ZoomStore.getLevel(true)));
    this.settings.put(strings[65], String.valueOf(normalWidth));
    this.settings.put(strings[11], String.valueOf(normalHeight));
    this.settings.put(strings[89], String.valueOf(zoomedWidth));
    this.settings.put(strings[98], String.valueOf(zoomedHeight));
    this.settings.put(strings[23], String.valueOf(minRed));
    this.settings.put(strings[50], String.valueOf(maxRed));
    // Floats are stored as integer steps, for example zoomCurrent 0.5 is stored as 50.
    this.settings.put(strings[88], String.valueOf(stepFromScale(zoomCurrent)));
    this.settings.put(strings[202], String.valueOf(stepFromZoom(angleCurrent)));
    this.settings.put(strings[160], String.valueOf(minGreen));
    this.settings.put(strings[145], String.valueOf(maxGreen));
    this.settings.put(strings[17], String.valueOf(stepFromScale(zoomMin)));
    this.settings.put(strings[126], String.valueOf(stepFromZoom(angleMin)));
    this.settings.put(strings[132], String.valueOf(stepFromAngle(contrast)));
    this.settings.put(strings[15], Boolean.valueOf(useRawMouse));
    this.settings.put(strings[58], Boolean.valueOf(useRawKeys));
    this.settings.put(strings[200], ThemeOptions.theme);
    this.settings.put(strings[2], String.valueOf(invertWheel));
    // The four scale and step values come from the context's preferences. The defaults are 0.1 for
    // the steps and 10.0 for the scales.
    this.settings.put(strings[80], Double.valueOf(libContext.getPreferences().get(strings[4], 0.1D)));
    this.settings.put(strings[95], Double.valueOf(libContext.getPreferences().get(strings[6], 0.1D)));
    this.settings.put(strings[3], Double.valueOf(libContext.getPreferences().get(strings[103], 10.0D)));
    this.settings.put(strings[28], Double.valueOf(libContext.getPreferences().get(strings[54], 10.0D)));
    this.settings.put(strings[123], Integer.valueOf(CaptureOptions.value));
    this.settings.put(strings[201], Float.valueOf(ZoomLimits.factor));
    this.settings.put(strings[140], Integer.valueOf(ZoomLimits.minimum));
    this.settings.put(strings[106], Integer.valueOf(ZoomLimits.maximum));
    this.settings.put(strings[128], Integer.valueOf(SpeedOptions.steps));
    this.settings.put(strings[93], Integer.valueOf(SpeedOptions.interval));
    this.settings.put(strings[111], Double.valueOf(SpeedOptions.speed));
    this.settings.put(strings[87], Boolean.valueOf(Copyable.enabled));
    this.settings.put(strings[119], String.valueOf(showScale));
    this.settings.put(strings[116], String.valueOf(showTiles));
    this.settings.put(strings[152], String.valueOf(brightness));
    // Written as "r g b" with single spaces, for example GREEN becomes "0 255 0". This matches the
    // three-part parse in loadSettings.
    this.settings.put(strings[47], String.valueOf(highlightColor.getRed() + " " + highlightColor.getGreen() + " " + highlightColor.getBlue()));
    this.settings.put(strings[76], String.valueOf(useGamma));
  }

  /**
   * Any exception from reading or parsing aborts the remaining assignments and is reported in a
   * dialog and the log. Values assigned before the failure are kept.
   */
  public void loadSettings(AppContext2 libContext, @Nullable InputStream in) {
    String f = null;
    int lastLine = 0;
    Path dir = PathResolver.getInstance().getBaseDir();
    // Sources are read in a fixed order: the base directory file, then the session data directory
    // file, then either the config directory file or the given stream.
    Path path1 = dir.resolve(strings[59]);
    try {
      readSettingsFile(path1, strings[64], strings[39]);
      path1 = AppContext4.getInstance().getSession().getDataDir().resolve(strings[14]);
      Log.info(strings[35] + path1, new Object[0]);
      readSettingsFile(path1, strings[16], strings[184]);
      // A non-null stream replaces the config directory file, and path1 keeps the session file
      // path.
      if (in == null) {
        path1 = PathResolver.getInstance().getConfigDir().resolve(strings[14]);
        Log.logger.info(strings[22] + path1);
        readSettingsFile(path1, strings[48], strings[96]);
      } else {
        Log.info(strings[205], new Object[0]);
        ColorParser.loadStream(in, this.settings, strings[83]);
      } 
      // If the quality name is present, it is parsed with MEDIUM as the fallback. Otherwise, the
      // legacy boolean keys are used.
      String appTextureLevel = CollectionUtils.cast(this.settings.get(strings[168]), String.class, false);
      if (appTextureLevel != null) {
        setQuality(CollectionUtils.parseEnum(QualityLevel.class, appTextureLevel, QualityLevel.MEDIUM));
      } else {
        Log.warn(strings[169]);
        setMediumQuality(Boolean.parseBoolean((String)this.settings.get(strings[79])));
        // This call runs last and sets HIGH or NONE in both branches, so its flag decides the
        // resulting quality.
        setHighQuality(Boolean.parseBoolean((String)this.settings.get(strings[161])));
        Object textureSimple = this.settings.get(strings[43]);
        if (textureSimple instanceof String) {
          String txt = (String)textureSimple;
          Log.error(strings[129] + txt);
        } 
      } 
      // Boolean.parseBoolean returns false for a missing (null) entry, so absent boolean keys read
      // as false.
      enableHints = Boolean.parseBoolean((String)this.settings.get(strings[167]));
      showInventory = Boolean.parseBoolean((String)this.settings.get(strings[109]));
      confirmExit = Boolean.parseBoolean((String)this.settings.get(strings[38]));
      recordInput = Boolean.parseBoolean((String)this.settings.get(strings[162]));
      playIntro = Boolean.parseBoolean((String)this.settings.get(strings[125]));
      enableHints = Boolean.parseBoolean((String)this.settings.get(strings[167]));
      // Chained assignment keeps the AppContext2 copy and this class's copy equal.
      AppContext2.showFps = showFps = Boolean.parseBoolean((String)this.settings.get(strings[32]));
      AppContext2.showGrid = showGrid = Boolean.parseBoolean((String)this.settings.get(strings[112]));
      AppContext2.showBounds = showBounds = Boolean.parseBoolean((String)this.settings.get(strings[44]));
      AppContext2.smoothCamera = smoothCamera = Boolean.parseBoolean((String)this.settings.get(strings[74]));
      AppContext2.showLabels = showLabels = Boolean.parseBoolean((String)this.settings.get(strings[114]));
      AppContext2.useVsync = useVsync = Boolean.parseBoolean((String)this.settings.get(strings[51]));
      AppContext2.fullscreen = fullscreen = Boolean.parseBoolean((String)this.settings.get(strings[55]));
      // Set to true regardless of the stored value.
      AppContext2.enableShadows = enableShadows = true;
      AppContext2.showMinimap = showMinimap = Boolean.parseBoolean((String)this.settings.get(strings[102]));
      AppContext2.enableSound = enableSound = Boolean.parseBoolean((String)this.settings.get(strings[138]));
      AppContext2.showTooltips = showTooltips = Boolean.parseBoolean((String)this.settings.get(strings[180]));
      AppContext2.pauseOnFocusLoss = pauseOnFocusLoss = Boolean.parseBoolean((String)this.settings.get(strings[101]));
      AppContext2.showCompass = showCompass = Boolean.parseBoolean((String)this.settings.get(strings[36]));
      AppContext2.hideHud = hideHud = Boolean.parseBoolean((String)this.settings.get(strings[173]));
      AppContext2.showNames = showNames = Boolean.parseBoolean((String)this.settings.get(strings[77]));
      AppContext2.lockAspect = lockAspect = Boolean.parseBoolean((String)this.settings.get(strings[70]));
      AppContext2.autoSizeWindow = autoSizeWindow = Boolean.parseBoolean((String)this.settings.get(strings[78]));
      AppContext2.animateSprites = animateSprites = Boolean.parseBoolean((String)this.settings.get(strings[172]));
      AppContext2.showHealth = showHealth = Boolean.parseBoolean((String)this.settings.get(strings[105]));
      AppContext2.invertY = invertY = Boolean.parseBoolean((String)this.settings.get(strings[144]));
      AppContext2.showDebugText = showDebugText = Boolean.parseBoolean((String)this.settings.get(strings[166]));
      DisplayOptions.planeMode = usePlaneMode = Boolean.parseBoolean((String)this.settings.get(strings[41]));
      stickyKeys = Boolean.parseBoolean((String)this.settings.get(strings[10]));
      useLegacyInput = Boolean.parseBoolean((String)this.settings.get(strings[147]));
      lowPower = Boolean.parseBoolean((String)this.settings.get(strings[175]));
      showFloor = Boolean.parseBoolean((String)this.settings.get(strings[5]));
      useRawMouse = Boolean.parseBoolean((String)this.settings.get(strings[62]));
      // Changed only when the key exists; otherwise the current value is kept.
      if (this.settings.containsKey(strings[204]))
        useRawKeys = Boolean.parseBoolean((String)this.settings.get(strings[204])); 
      closeOnEscape = Boolean.parseBoolean((String)this.settings.get(strings[120]));
      // getString supplies a table default when the key is missing, unlike the bare casts above.
      smoothZoom = Boolean.parseBoolean(this.settings.getString(strings[198], strings[183]));
      smoothRotate = Boolean.parseBoolean(this.settings.getString(strings[49], strings[110]));
      smoothPan = Boolean.parseBoolean(this.settings.getString(strings[40], strings[110]));
      showTrail = Boolean.parseBoolean(this.settings.getString(strings[143], strings[164]));
      normalWidth = Integer.parseInt(this.settings.getString(strings[8], String.valueOf(normalWidth)));
      normalHeight = Integer.parseInt(this.settings.getString(strings[134], String.valueOf(normalHeight)));
      zoomedWidth = Integer.parseInt(this.settings.getString(strings[196], String.valueOf(zoomedWidth)));
      zoomedHeight = Integer.parseInt(this.settings.getString(strings[19], String.valueOf(zoomedHeight)));
      // Integer.parseInt throws on a missing or non-numeric entry, which jumps to the error
      // dialog.
      DisplayOptions.level = Integer.parseInt((String)this.settings.get(strings[72]));
      ZoomStore.setLevel(false, Integer.parseInt((String)this.settings.get(strings[199])));
      ZoomStore.setLevel(true, Integer.parseInt((String)this.settings.get(strings[195])));
      String appModeStr = this.settings.getString(strings[33], null);
      if (appModeStr != null) {
        // valueOf throws on an unknown name. A recognised mode is used only if the environment
        // supports camera modes and the mode is not NOP; otherwise LOOKAT is used.
        CameraMode newMode = CameraMode.valueOf(appModeStr);
        Log.warn(strings[179], appModeStr);
        if (Environment.isCameraModeSupported() && newMode != CameraMode.NOP) {
          Log.info(strings[108], new Object[0]);
          cameraMode = newMode;
        } else {
          Log.info(strings[115], new Object[0]);
          cameraMode = CameraMode.LOOKAT;
        } 
      } 
      ThemeOptions.theme = this.settings.getString(strings[68], ThemeOptions.theme);
      invertWheel = Boolean.parseBoolean((String)this.settings.get(strings[12]));
      minRed = Integer.parseInt((String)this.settings.get(strings[136]));
      maxRed = Integer.parseInt((String)this.settings.get(strings[190]));
      int ts = Integer.parseInt((String)this.settings.get(strings[30]));
      int gs = Integer.parseInt((String)this.settings.get(strings[92]));
      // The stored steps are converted back to floats, for example step 50 gives zoomCurrent 0.5
      // and angleCurrent 1.5.
      zoomCurrent = scaleFromStep(ts);
      angleCurrent = zoomFromStep(gs);
      minGreen = Integer.parseInt((String)this.settings.get(strings[158]));
      maxGreen = Integer.parseInt((String)this.settings.get(strings[94]));
      ts = Integer.parseInt((String)this.settings.get(strings[26]));
      gs = Integer.parseInt((String)this.settings.get(strings[150]));
      int cs = Integer.parseInt((String)this.settings.get(strings[135]));
      zoomMin = scaleFromStep(ts);
      angleMin = zoomFromStep(gs);
      contrast = angleFromStep(cs);
      // Snapshots the loaded values so restoreSavedValues can revert later adjustments to them.
      savedInts[0] = minRed;
      savedInts[1] = maxRed;
      savedInts[2] = minGreen;
      savedInts[3] = maxGreen;
      savedFloatsA[0] = zoomMin;
      savedFloatsA[1] = angleMin;
      savedFloatsA[2] = contrast;
      savedFloatsB[0] = zoomCurrent;
      savedFloatsB[1] = angleCurrent;
      // The context setters receive false as their second argument at every call here.
      libContext.setXScale(this.settings.get(strings[0], 10.0D), false);
      libContext.setYScale(this.settings.get(strings[141], 10.0D), false);
      libContext.setXStep(this.settings.get(strings[42], 0.1D), false);
      libContext.setYStep(this.settings.get(strings[85], 0.1D), false);
      CaptureOptions.value = this.settings.get(strings[186], CaptureOptions.value);
      ZoomLimits.factor = this.settings.get(strings[56], ZoomLimits.factor);
      ZoomLimits.minimum = this.settings.get(strings[121], ZoomLimits.minimum);
      ZoomLimits.maximum = this.settings.get(strings[154], ZoomLimits.maximum);
      SpeedOptions.steps = this.settings.get(strings[182], SpeedOptions.steps);
      SpeedOptions.interval = this.settings.get(strings[61], SpeedOptions.interval);
      SpeedOptions.speed = this.settings.get(strings[207], SpeedOptions.speed);
      QualityPresets.POWERFUL.setPrimary(this.settings.get(strings[9], QualityPresets.POWERFUL.getPrimary()));
      QualityPresets.POWERFUL.setSecondary(this.settings.get(strings[188], QualityPresets.POWERFUL.getSecondary()));
      QualityPresets.POWERFUL.setTertiary(this.settings.get(strings[124], QualityPresets.POWERFUL.getTertiary()));
      QualityPresets.MEDIUM.setPrimary(this.settings.get(strings[194], QualityPresets.MEDIUM.getPrimary()));
      QualityPresets.MEDIUM.setSecondary(this.settings.get(strings[165], QualityPresets.MEDIUM.getSecondary()));
      QualityPresets.MEDIUM.setTertiary(this.settings.get(strings[97], QualityPresets.MEDIUM.getTertiary()));
      QualityPresets.SMALL.setPrimary(this.settings.get(strings[133], QualityPresets.SMALL.getPrimary()));
      QualityPresets.SMALL.setSecondary(this.settings.get(strings[25], QualityPresets.SMALL.getSecondary()));
      QualityPresets.SMALL.setTertiary(this.settings.get(strings[163], QualityPresets.SMALL.getTertiary()));
      Copyable.enabled = this.settings.get(strings[171], Copyable.enabled);
      showScale = this.settings.get(strings[191], showScale);
      showTiles = Boolean.parseBoolean((String)this.settings.get(strings[29]));
      brightness = ColorParser.parseNumber(this.settings.getString(strings[91], "")).floatValue();
      // Expects exactly three space-separated integers; otherwise highlightColor is unchanged.
      // Unparsable parts become 0, and Color rejects components outside 0–255 by throwing.
      String color = this.settings.getText(strings[146]);
      if (!CollectionUtils.isEmpty(color)) {
        String[] parts = color.trim().split(" ");
        if (parts.length == 3) {
          int r = ColorParser.parseInt(parts[0].trim(), Integer.valueOf(0)).intValue();
          int g = ColorParser.parseInt(parts[1].trim(), Integer.valueOf(0)).intValue();
          int b = ColorParser.parseInt(parts[2].trim(), Integer.valueOf(0)).intValue();
          highlightColor = new Color(r, g, b);
        } 
      } 
      frameDelay = this.settings.get(strings[46], frameDelay);
      zoomRate = this.settings.get(strings[181], zoomRate);
      fovDegrees = this.settings.get(strings[203], fovDegrees);
      showCursor = this.settings.get(strings[192], false);
      useGamma = Boolean.parseBoolean((String)this.settings.get(strings[52]));
      Pacing.setInterval(this.settings.get(strings[170], 250));
    } catch (Exception exception) {
      // Names path1 as last assigned, which is not necessarily the source that failed.
      String message = Messages.get(strings[187], new Object[0]) + path1 + strings[153] + lastLine + strings[20] + f + "";
      String title = Messages.get(strings[73], new Object[0]);
      JFrame frame = null;
      if (AppContext2.getMainWindow() != null)
        frame = AppContext2.getMainWindow(); 
      // A message type of 0 is JOptionPane's error type. A null frame centres the dialog on the
      // screen.
      JOptionPane.showMessageDialog(frame, message, title, 0);
      Log.error(strings[193] + path1.toString() + strings[13] + lastLine + strings[174] + f + "");
      Log.error(Log.stackTrace(exception));
    } 
    // Runs whether or not loading failed, and logs every key and value in the map.
    Log.info(strings[131], new Object[0]);
    Log.info(strings[151], new Object[0]);
    for (Object key : this.settings.keys()) {
      Log.info(String.format(strings[197], new Object[] { key, this.settings.get(key) }), new Object[0]);
      if (key.equals(strings[57]))
        if (this.settings.get(key).equals(strings[110]))
          Log.info(strings[7], new Object[0]);  
    } 
  }

  /**
   * Logs the missing message when the file does not exist and leaves the map unchanged. Callers
   * ignore the returned value.
   */
  private String readSettingsFile(Path path1, String foundMessage, String missingMessage) {
    String line = null;
    this.fileFound = false;
    File f = path1.toFile();
    if (f.exists()) {
      this.fileFound = true;
      Log.info(foundMessage + path1, new Object[0]);
      line = ColorParser.loadFile(f, this.settings);
    } else {
      Log.error(missingMessage + path1);
    } 
    return line;
  }

  /**
   * Closing the PrintWriter also closes the caller's stream.
   */
  public static void writeSettings(AppContext2 libContext, OutputStream out) {
    try (PrintWriter printWriter = new PrintWriter(out)) {
      writeSettingsText(libContext, printWriter);
    } 
  }

  public static void saveSettingsFile(AppContext2 libContext) {
    // Writes to the same config directory file that loadSettings reads when no stream is given.
    Path dest = PathResolver.getInstance().getConfigDir().resolve(strings[14]);
    try (FileWriter fileWriter = new FileWriter(dest.toFile())) {
      try (PrintWriter printWriter = new PrintWriter(fileWriter)) {
        writeSettingsText(libContext, printWriter);
      } 
    } catch (IOException e) {
      String s = Log.stackTrace(e);
      Log.error(strings[86] + s);
    } 
  }

  /**
   * Writes five "key separator value" lines under the keys that loadSettings reads for the context
   * scales, steps and showScale. The writer is closed here, so nothing can be written after this
   * call; the enclosing try-with-resources closes it a second time.
   */
  public static void writeSettingsText(AppContext2 libContext, PrintWriter printWriter) {
    String SEP = strings[159];
    double x_scale = libContext.getPreferences().get(strings[137], 10.0D);
    printWriter.println(strings[0] + SEP + x_scale);
    double y_scale = libContext.getPreferences().get(strings[53], 10.0D);
    printWriter.println(strings[141] + SEP + y_scale);
    double x_step = libContext.getPreferences().get(strings[178], 0.1D);
    printWriter.println(strings[42] + SEP + x_step);
    double y_step = libContext.getPreferences().get(strings[18], 0.1D);
    printWriter.println(strings[85] + SEP + y_step);
    boolean showScale = libContext.getPreferences().get(strings[191], true);
    printWriter.println(strings[191] + SEP + showScale);
    printWriter.close();
  }

  /**
   * Reverts to the values captured by the last successful load, or to the class defaults if no
   * load has completed.
   */
  public static void restoreSavedValues() {
    minRed = savedInts[0];
    maxRed = savedInts[1];
    minGreen = savedInts[2];
    maxGreen = savedInts[3];
    zoomMin = savedFloatsA[0];
    angleMin = savedFloatsA[1];
    contrast = savedFloatsA[2];
    zoomCurrent = savedFloatsB[0];
    angleCurrent = savedFloatsB[1];
  }

  /**
   * Moves the chosen scale by one step, clamped to [-100, 100]. For example, zoomCurrent 0.5 (step
   * 50) becomes 0.51.
   */
  public static void adjustZoom(boolean increase, boolean minimum) {
    int previous = minimum ? stepFromScale(zoomMin) : stepFromScale(zoomCurrent);
    int value = previous;
    value += increase ? 1 : -1;
    if (value < -100)
      value = -100; 
    if (value > 100)
      value = 100; 
    if (minimum) {
      zoomMin = scaleFromStep(value);
    } else {
      zoomCurrent = scaleFromStep(value);
    } 
    // vStep is 0 when the clamp blocks the move, for example at step 100 with increase; the paired
    // value then stays unchanged.
    int vStep = value - previous;
    if (vStep != 0) {
      // Applies the same step change to the paired zoom value, for example angleCurrent 1.0 (step
      // 0) becomes step 1, giving 1.01.
      value = minimum ? stepFromZoom(angleMin) : stepFromZoom(angleCurrent);
      value += vStep;
      if (value < -100)
        value = -100; 
      if (value > 100)
        value = 100; 
      // A result of step 0 is replaced by vStep, so starting from step -1 with increase gives step
      // 1 (1.01) rather than 0.
      if (value == 0.0F)
        value = vStep; 
      if (minimum) {
        angleMin = zoomFromStep(value);
      } else {
        angleCurrent = zoomFromStep(value);
      } 
    } 
  }

  public static void adjustContrast(boolean increase) {
    int value = stepFromAngle(contrast);
    // Moves three steps at a time, clamped to ±100. From 1.0 (step 0), increase gives step 3,
    // which angleFromStep maps to 1 + 4 × 0.03 = 1.12; decrease gives step -3, which maps to 0.97.
    value += increase ? 3 : -3;
    if (value > 100)
      value = 100; 
    if (value < -100)
      value = -100; 
    contrast = angleFromStep(value);
  }
}
