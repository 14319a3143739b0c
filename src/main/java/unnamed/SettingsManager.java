/*
 * Keeps application settings in a key-value store that is filled with defaults at construction and
 * can then be overlaid from a line-based settings file, found in the project directory or under
 * the resolver's root. load caches the result of findConfigFile, which calls findPath to locate
 * the file and then parseFile. parseFile sends each line to a dedicated key handler, to the allow
 * and deny pattern lists, to the override map, or to setValue. setValue and hasFlag share a
 * companion-key scheme that marks a key as guarded. isAllowed, findValueFor and matchesPattern
 * later consult what parsing collected, and addPath and writeTo register paths and write files.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SettingsManager {
  /**
   * Reads the companion entry stored under the key with keyPrefix appended; only text that
   * Boolean.valueOf accepts as true (case-insensitive "true") counts, so a missing entry or any
   * other text yields false.
   */
  public boolean hasFlag(String key) {
    String v = (String) this.store.get(key + keyPrefix);
    return v != null && Boolean.valueOf(v).booleanValue();
  }
  
  /**
   * Stores val under obj.toString(). Unless butterfly forces the write, a key whose companion flag
   * is on is guarded: an equal value returns quietly, and a different value is reported through
   * the logger or System.err and, while the runtime flags array is non-null, is dropped without
   * being stored.
   */
  public void setValue(Object obj, Object val, boolean butterfly) {
    int[] arrayOfInt = ModuleTarget.flags();
    String key = obj.toString();
    if (!butterfly && hasFlag(key.toString())) {
      // PathResolver.get fetches the currently stored value, so re-assigning the same text is not
      // reported as a conflict.
      if (PathResolver.get(this.store, key).equals(val.toString()))
        return; 
      if (Log.logger != null) {
        Log.logger.error(bOffset[68] + key
            .toString() + bOffset[17] + val.toString() + "");
        if (arrayOfInt != null)
          return; 
      } 
      System.err.println(bOffset[36] + key
          .toString() + bOffset[44] + val
          .toString() + "");
      if (arrayOfInt != null)
        return; 
    } 
    // The companion flag entry is written before the value itself, and the value then loses its
    // first character, so flag and value end up under two separate keys.
    if (val.toString().startsWith("")) {
      this.store.put((Object)key + keyPrefix, 
          bOffset[18]);
      val = val.toString().substring(1, val
          .toString().length());
    } 
    this.store.put(key, val);
  }
  
  /**
   * The defaults are seeded at once, so the store already holds them before any file is parsed or
   * load is ever called.
   */
  public SettingsManager(CoordinateConverter context) {
    this.context = context;
    loadDefaults();
  }
  
  /**
   * Each default goes through setValue with butterfly false, in a fixed order; the key later read
   * by getPaths and appended to by addPath is seeded with a new ArrayList.
   */
  public void loadDefaults() {
    setValue(bOffset[56], bOffset[66], false);
    setValue(bOffset[41], bOffset[39], false);
    setValue(bOffset[98], bOffset[22], false);
    setValue(bOffset[96], 
        Boolean.valueOf(false), false);
    setValue(bOffset[11], new ArrayList(), false);
    setValue(bOffset[40], bOffset[20], false);
    setValue(bOffset[57], bOffset[32], false);
    setValue(bOffset[42], bOffset[47], false);
    setValue(bOffset[49], bOffset[1], false);
    setValue(bOffset[8], "", false);
    setValue(bOffset[75], Boolean.valueOf(true), false);
    setValue(bOffset[84], Boolean.valueOf(true), false);
    setValue(bOffset[72], 
        Boolean.valueOf(false), false);
  }
  
  /**
   * The first outcome is cached in configPath, so later calls return it without searching or
   * reading again, whatever butterfly is on those calls.
   */
  public boolean load(boolean butterfly) {
    if (this.configPath == null)
      this.configPath = Boolean.valueOf(findConfigFile(this.context, butterfly)); 
    return Checks.isTrue(this.configPath);
  }
  
  /**
   * Finds the file, reports a lookup exception both in an error dialog, parented to the
   * application window when an instance exists and otherwise to null, and in the log, then parses
   * the path. After a successful parse it pushes three stored settings into ImageUtil,
   * AppUtilMethods and RuntimeOptions.
   */
  private boolean findConfigFile(CoordinateConverter context, boolean butterfly) {
    // An empty starting path means a failed lookup still reaches parseFile, which returns true
    // without reading when Checks.isEmpty holds.
    Path configPath = Path.of("");
    try {
      configPath = findPath(context, butterfly);
    } catch (Exception e) {
      String content = Messages.get(bOffset[15], new Object[0]) + context;
      String title = Messages.get(bOffset[14], new Object[0]);
      JFrame jFrame = null;
      if (AppContext2.getInstance() != null)
        jFrame = AppContext2.getInstance().getWindow(); 
      // Message type 0 is JOptionPane.ERROR_MESSAGE.
      JOptionPane.showMessageDialog(jFrame, content, title, 0);
      if (Log.logger != null)
        Log.logger.error(content); 
    }
    // A parse failure stops here, before any parsed setting is applied to the other components.
    if (!parseFile(butterfly, configPath))
      return false;
    
    ImageUtil.apply(this.store.get(bOffset[45], false));
    AppUtilMethods.optionEnabled = this.store.get(bOffset[29], false);
    boolean noInfo = this.store.get(bOffset[19], false);
    RuntimeOptions.current.setEnabled(noInfo);
    // Even after a successful parse, an empty path counts as no settings file, so load caches
    // false.
    return !Checks.isEmpty(configPath);
  }
  
  /**
   * Reads the file through try-with-resources, keeping lineIndex and the current line so the catch
   * block can name where reading failed. Two booleans act as section modes; lines inside a section
   * feed the pattern lists or the override map instead of the ordinary store path. Any exception
   * shows an error dialog, logs the location and stack trace, and returns false.
   */
  private boolean parseFile(boolean butterfly, Path path) {
    int[] arrayOfInt = ModuleTarget.flags();
    int lineIndex = 0;
    String line = null;
    if (Checks.isEmpty(path))
      return true; 
    try {
      try (BufferedReader reader = new BufferedReader(new FileReader(path
              .toFile()))) {
        // section state: cont after the opening value of one section key, removePrevent after the other
        boolean cont = false, removePrevent = false;
        while ((line = reader.readLine()) != null) {
          // Counted before any line is skipped, so the reported index matches the physical line,
          // blank lines included.
          lineIndex++;
          line = line.trim();
          if (line.isEmpty())
            continue; 
          if (line.startsWith("") && arrayOfInt != null)
            continue; 
          // The key is the first piece; a third piece, when present, is passed to addPath as the
          // template for a path entry.
          String[] keyVal = line.split(bOffset[92]);
          if (keyVal.length == 0 && arrayOfInt != null)
            continue; 
          String key = keyVal[0].trim();
          String value;
          if (keyVal.length == 1 && arrayOfInt != null) {
            value = "";
          } else {
            // splitAt cuts the second piece again; a non-empty tail replaces it as the value,
            // otherwise the whole piece is kept.
            String[] argSplit = TextUtil.splitAt(keyVal[1], 
                bOffset[78], true);
            if (!argSplit[1].isEmpty())
              keyVal[1] = argSplit[1]; 
            value = keyVal[1].trim();
          } 
          // Section-start key: one value opens the cont section unless removePrevent is already
          // open, and another opens removePrevent unless cont is open; any other value, or an
          // attempt to nest sections, is logged as an error and the line is skipped.
          if (key.equals(bOffset[71])) {
            if (value.equals(bOffset[82]) && !removePrevent) {
              cont = true;
              if (arrayOfInt != null)
                continue; 
            } 
            if (value.equals(bOffset[88]) && !cont) {
              removePrevent = true;
              if (arrayOfInt != null)
                continue; 
            } 
            if (Log.logger != null)
              Log.logger.error(bOffset[95]); 
            continue;
          } 
          // Section-end key, mirroring the start key: the matching value clears its section flag,
          // and unknown or crossed values are logged and skipped.
          if (key.equals(bOffset[79])) {
            if (value.equals(bOffset[58]) && !removePrevent) {
              cont = false;
              if (arrayOfInt != null)
                continue; 
            } 
            if (value.equals(bOffset[87]) && !cont) {
              removePrevent = false;
              if (arrayOfInt != null)
                continue; 
            } 
            if (Log.logger != null)
              Log.logger.error(bOffset[64]); 
            continue;
          } 
          // Path entries are accepted only outside sections; the value is opened as a Path through
          // FileOpener against the store and context, and addPath gets no config URI, so this line
          // never rewrites the settings file.
          if (key.equals(bOffset[60])) {
            if (cont || removePrevent) {
              if (Log.logger == null)
                continue; 
              Log.logger.error(bOffset[93]);
              if (arrayOfInt != null)
                continue; 
            } 
            addPath((new FileOpener(value, Path.class)).open(this.store, 
                  this.context).get(), null, (keyVal.length >= 3) ? 
                keyVal[2].trim() : null);
            continue;
          } 
          // These keys are stored as text after the replaceAll pass; inside a section they are
          // rejected with a logged error.
          if (key.equals(bOffset[16]) || key.equals(bOffset[8]) || key.equals(bOffset[2]) || 
            key.equals(bOffset[24]) || key.equals(bOffset[46])) {
            if (cont || removePrevent) {
              if (Log.logger == null)
                continue; 
              Log.logger.error(key + 
                  bOffset[26]);
              if (arrayOfInt != null)
                continue; 
            } 
            value = value.replaceAll("", "");
            setValue(key, value, butterfly);
            continue;
          } 
          if (key.equals(bOffset[37])) {
            if (cont || removePrevent) {
              if (Log.logger == null)
                continue; 
              Log.logger.error(bOffset[6]);
              if (arrayOfInt != null)
                continue; 
            } 
            // Besides the store, this key also updates currentValue, which getValue returns.
            this.currentValue = value;
            setValue(key, value, butterfly);
            continue;
          } 
          if (key.equals(bOffset[77])) {
            if (cont || removePrevent) {
              if (Log.logger == null)
                continue; 
              Log.logger.error(bOffset[9]);
              if (arrayOfInt != null)
                continue; 
            } 
            setValue(bOffset[77], value, butterfly);
            continue;
          } 
          // Inside the cont section a key is a path pattern: it goes to allowedPaths when the
          // first part of the value equals one fixed word case-insensitively, otherwise to
          // deniedPaths. isAllowed checks the denied list first.
          if (cont) {
            String[] parts = value.split("");
            if (parts.length <= 0)
              continue; 
            if (parts[0].trim()
              .toLowerCase()
              .equals(bOffset[94])) {
              this.allowedPaths.add(key); 
              if (arrayOfInt != null)
                continue; 
            } 
            this.deniedPaths.add(key);
            if (arrayOfInt != null)
              continue; 
          } 
          // Inside the removePrevent section only entries whose first value part equals the
          // accepted word are kept, as pattern-to-value pairs in overrides for findValueFor; other
          // entries are dropped.
          if (removePrevent) {
            String[] parts = value.split("");
            if (parts.length <= 0)
              continue; 
            if (!parts[0].trim()
              .toLowerCase()
              .equals(bOffset[97]))
              continue; 
            this.overrides.put(key, value);
            if (arrayOfInt != null)
              continue; 
          } 
          // Ordinary keys: a prefixed key loses its first character, a key in ignoredKeys is
          // logged at info level, and a key unknown to the store is logged at warn level; all
          // three cases still reach setValue.
          if (key.startsWith("")) {
            key = key.substring(1, key
                .length());
          } else if (ignoredKeys.contains(key)) {
            if (Log.logger != null)
              Log.logger.info(bOffset[89] + 
                  key + bOffset[21] + value); 
          } else if (!this.store.containsKey(key) && 
            Log.logger != null) {
            Log.logger.warn(
                bOffset[61] + key + 
                bOffset[59] + value);
          } 
          setValue(key, value, butterfly);
        } 
      } 
      return true;
    } catch (Exception e) {
      // lineIndex and line still hold the position reached when the exception occurred; line is
      // null if the reader failed before returning the first line.
      String content = 
        Messages.get(bOffset[13], new Object[0]) + path + 
        bOffset[85] + lineIndex + bOffset[25] + 
        line + "";
      String title = 
        Messages.get(bOffset[3], new Object[0]);
      JOptionPane.showMessageDialog(
          AppContext2.getWindowOf(
            AppContext2::getWindow, null), content, title, 
          0);
      if (Log.logger != null) {
        Log.logger.error(bOffset[30] + path + 
            bOffset[76] + lineIndex + bOffset[35] + line + "");
        Log.logger.error(Log.stackTrace(e));
      } 
      return false;
    } 
  }
  
  /**
   * Writes the given text into the settings file found by a project-directory search (butterfly
   * false); null text or no file found returns false without writing.
   */
  public boolean writeTo(@Nullable String template) {
    if (template == null)
      return false; 
    Path file = findPath(this.context, false);
    if (file == null)
      return false; 
    AppPaths.writeText(file, template, true);
    return true;
  }
  
  /**
   * Wraps dataRoot in a ViewContext with a null first argument and resolves a fixed name against
   * its base directory.
   */
  public static Path resolveDataDir(Path dataRoot) {
    ViewContext root = new ViewContext(null, dataRoot, false);
    return root.getBaseDir().resolve(bOffset[4]);
  }
  
  /**
   * With butterfly false the context's project directory is searched, and an empty directory
   * yields null; with butterfly true the lookup goes directly to a fixed name under the current
   * resolver's root name and prints its location when found. A null context, or no existing file,
   * gives null.
   */
  @Nullable
  private Path findPath(@Nullable CoordinateConverter context, boolean butterfly) {
    int[] arrayOfInt = ModuleTarget.flags();
    if (context == null)
      return null; 
    if (!butterfly) {
      Path dir = PathResolver.getInstance().getProjectDir(context);
      if (Checks.isEmpty(dir))
        return null; 
      Path path = dir.resolve(bOffset[10]);
      // The file must actually exist on disk; a resolved but absent file is logged as an error and
      // not returned.
      if (path.toFile().exists()) {
        if (Log.logger == null)
          return path; 
        Log.logger.info(bOffset[34] + path);
        if (arrayOfInt != null)
          return path; 
      } 
      if (Log.logger != null)
        Log.logger.error(
            bOffset[90] + path);
      path = null;
      if (arrayOfInt != null)
        return path; 
    } 
    Path path = 
      Paths.get(PathResolver.current().getRootName(), new String[] { bOffset[69] });
    if (path.toFile().exists()) {
      System.out.println(bOffset[12] + path);
      if (arrayOfInt != null)
        return path; 
    } 
    path = null;
    return path;
  }
  
  /**
   * Checks run in order: an unrestricted context allows everything, a denied-pattern match beats
   * an allowed one, then a stored setting decides through Boolean.parseBoolean, and with no such
   * setting the answer is true. Example: a value matching patterns in both lists returns false.
   */
  public boolean isAllowed(String value) {
    if (this.context.isUnrestricted())
      return true; 
    if (matchesAny(value, this.deniedPaths))
      return false; 
    if (matchesAny(value, this.allowedPaths))
      return true; 
    String key = bOffset[31];
    if (this.store.containsKey(key))
      return 
        Boolean.parseBoolean(this.store.get(key, 
            bOffset[80])); 
    return true;
  }
  
  /**
   * Returns true at the first pattern, in list order, that matchesPattern accepts; with the
   * runtime flags present, an empty list yields false.
   */
  private static boolean matchesAny(String str, Iterable<String> patterns) {
    int[] arrayOfInt = ModuleTarget.flags();
    Iterator<String> iterator = patterns.iterator();
    // hasNext is only consulted while the runtime flags are present
    boolean checkNext = arrayOfInt != null;
    while (true) {
      if (checkNext) {
        if (!iterator.hasNext())
          return false; 
        checkNext = false;
        continue;
      } 
      if (matchesPattern(iterator.next(), str))
        return true; 
      checkNext = true;
    } 
  }
  
  /**
   * Tests the ends of the pattern first: a marker on both sides means containment, a leading
   * marker means a suffix test, a trailing one a prefix test, and each stripped remainder that
   * still holds a marker is matched again recursively. A middle marker splits the pattern;
   * otherwise the strings are compared position by position.
   */
  static boolean matchesPattern(String pattern, String str) {
    int[] arrayOfInt = ModuleTarget.flags();
    if ("".equals(pattern))
      return true; 
    if (hasWildcard(pattern)) {
      if (pattern.startsWith("") && pattern
        .endsWith("")) {
        pattern = pattern.substring(
            1, pattern
            .length() - 1);
        if (hasWildcard(pattern))
          return matchesPattern(pattern, str); 
        return str.contains(pattern);
      } 
      if (pattern.startsWith("")) {
        pattern = pattern.substring(1, pattern
            .length());
        if (hasWildcard(pattern))
          return matchesPattern(pattern, str); 
        return str.endsWith(pattern);
      } 
      if (pattern.endsWith("")) {
        pattern = pattern.substring(0, pattern
            .length() - 1);
        if (hasWildcard(pattern))
          return matchesPattern(pattern, str); 
        return str.startsWith(pattern);
      } 
      if (pattern.contains("")) {
        // Two parts are matched against str's start and end, each over that part's own length, and
        // only when the pattern is no longer than str.
        String[] split = commentPattern.split(pattern);
        switch (split.length) {
          case 1:
            if (pattern.startsWith(split[0]) && 
              str.startsWith(split[0]))
              return true; 
            if (pattern.endsWith(split[0]) && 
              str.endsWith(split[0]))
              return true; 
            return false;
          case 2:
            if (pattern.length() <= str.length()) {
              if (matchesPattern(split[0], str.substring(0, split[0]
                      .length())) && 
                matchesPattern(split[1], 
                  str.substring(str.length() - split[1]
                      .length())))
                return true; 
            } else {
              return false;
            } 
            return false;
        } 
        // A split with more than two parts is logged as a warning and falls through to the
        // positional comparison.
        Log.logger.warn(bOffset[28] + pattern + bOffset[83]);
      } 
      // Each pattern position consumes exactly one character of str, so lengths must match before
      // the loop.
      if (str.length() != pattern.length())
        return false; 
      int i = 0;
      boolean checkEnd = arrayOfInt != null;
      while (true) {
        if (checkEnd) {
          if (i >= str.length())
            return true; 
          checkEnd = false;
          continue;
        } 
        char patternChar = pattern.charAt(i);
        char strChar = str.charAt(i);
        boolean digitOnly;
        // '+' needs an ASCII digit at that position, and '?' accepts any character while the
        // runtime flags are present. Example: '+' against '7' passes, against 'b' returns false.
        switch (patternChar) {
          case '+':
            digitOnly = true;
            break;
          case '?':
            digitOnly = arrayOfInt == null;
            break;
          default:
            if (strChar != patternChar)
              return false; 
            digitOnly = false;
            break;
        } 
        if (digitOnly && (strChar < '0' || strChar > '9'))
          return false; 
        i++;
        checkEnd = true;
      } 
    } 
    return str.equals(pattern);
  }
  
  /**
   * Runs three replaceAll passes in order (escapePattern, then spacePattern, then
   * replaceWildcardPattern), each on the previous output, wraps the result in a fixed prefix and
   * suffix, and compiles it with flag 8, Pattern.MULTILINE.
   */
  static Pattern toPattern(String pattern) {
    String builtRegex = 
      replaceWildcardPattern.matcher(spacePattern.matcher(escapePattern
          .matcher(pattern).replaceAll(bOffset[67])).replaceAll(
            bOffset[27])).replaceAll(bOffset[63]);
    return Pattern.compile(bOffset[7] + builtRegex + bOffset[54], 
        8);
  }
  
  private static boolean hasWildcard(String str) {
    if (!str.contains("") && !
      str.contains("") && 
      !str.contains(""))
      return false; 
    return true;
  }
  
  /**
   * Returns the value of the first override, in the map's iteration order, whose key pattern
   * matches name; with no match a fixed default from the table is returned.
   */
  public String findValueFor(String name) {
    int[] arrayOfInt = ModuleTarget.flags();
    Iterator iterator = this.overrides.entrySet().iterator();
    boolean checkNext = arrayOfInt != null;
    while (true) {
      if (checkNext) {
        if (!iterator.hasNext())
          return bOffset[81]; 
        checkNext = false;
        continue;
      } 
      Map.Entry entry = (Map.Entry) iterator.next();
      if (matchesPattern(entry.getKey().toString(), name))
        return entry.getValue().toString(); 
      checkNext = true;
    } 
  }
  
  /**
   * Linear search using Path.equals, so two Path values for the same file that are spelled
   * differently count as different.
   */
  public boolean containsPath(@Nullable Path path) {
    int[] arrayOfInt = ModuleTarget.flags();
    List<Path> list = getPaths();
    Iterator<Path> iterator = list.iterator();
    boolean checkNext = arrayOfInt != null;
    while (true) {
      if (checkNext) {
        if (!iterator.hasNext())
          return false; 
        checkNext = false;
        continue;
      } 
      if (iterator.next().equals(path))
        return true; 
      checkNext = true;
    } 
  }
  
  /**
   * addPath appends to the list it reads under this same key.
   */
  public List<Path> getPaths() {
    return this.store.getList(bOffset[11], Path.class);
  }
  
  /**
   * Returns null instead of throwing when no path is registered.
   */
  @Nullable
  public Path getFirstPath() {
    List<Path> list = getPaths();
    if (list.isEmpty())
      return null; 
    return list.get(0);
  }
  
  /**
   * A path already present is logged and returns SKIP without writing. Otherwise the template is
   * written to the path, the path is appended, and a non-null configUri is written into the
   * settings file through writeTo, whose failure turns the result into FAIL.
   */
  public MatchResult addPath(@Nullable Path path, @Nullable String configUri, @Nullable String template) {
    boolean present = containsPath(path);
    if (present) {
      Log.logger.error(bOffset[51], path);
      return MatchResult.SKIP;
    } 
    AppPaths.writeText(path, template, true);
    this.store.getList(bOffset[11], Path.class).add(path);
    if (configUri != null)
      if (writeTo(configUri)) {
        return MatchResult.SUCCESS;
      } else {
        return MatchResult.FAIL;
      }  
    return MatchResult.SUCCESS;
  }
  
  /**
   * Starts at a fixed default and is replaced each time parseFile reads its dedicated key.
   */
  public Object getValue() {
    return this.currentValue;
  }
  
  /**
   * Returns null while the view feature flag is off.
   */
  public Path resolveViewPath(ViewContext view) {
    if (!FeatureFlag.DEMOL_VIEW.isEnabled())
      return null; 
    return PathResolver.find(this.store, bOffset[65], false, view);
  }
  
  /**
   * Falls back to a fixed default name when the key is unset, then resolves that name against
   * view.
   */
  public String getStringFor(ViewContext view) {
    String configUri = this.store.get(bOffset[40], 
        bOffset[5]);
    return PathResolver.resolve(this.store, false, view, configUri);
  }
  
  public String getRootName() {
    return 
      this.store.get(bOffset[57], bOffset[55]);
  }
  
  public String getDefaultName() {
    return this.store.get(bOffset[42], bOffset[0]);
  }
  
  public Path getPathFor(ViewContext context) {
    return PathResolver.find(this.store, bOffset[53], false, context);
  }
  
  /**
   * Missing entries count as on; isExtraOn below defaults to off instead.
   */
  public boolean isFlagOn() {
    return this.store.get(bOffset[70], true);
  }
  
  public boolean isOptionOn() {
    return this.store.get(bOffset[73], true);
  }
  
  public boolean isExtraOn() {
    return this.store.get(bOffset[52], false);
  }
  
  /**
   * A one-element unmodifiable list holding the stored text, or "" when the key is unset.
   */
  public List<String> getExtraList() {
    return 
      Collections.unmodifiableList(Arrays.asList(new String[] { this.store
            .get(bOffset[74], "") }));
  }
  
  /**
   * Same resolver as getStringFor, but with this manager's own context and true as the second
   * argument.
   */
  public String resolveFor(String path) {
    return PathResolver.resolve(this.store, true, this.context, path);
  }
  
  private static final String primaryKey;
  
  private static final String secondaryKey;
  
  private static final String lastFlagKey;
  
  private static final String enabledKey;
  
  private static final String defaultTrueKey;
  
  private static final String defaultFalseKey;
  
  private static final String tertiaryKey;
  
  private static final String pathsKey;
  
  @Deprecated
  private static final String deprecatedKey;
  
  private static final String blankKey;
  
  private static final String defaultNameKey;
  
  private static final String rootNameKey;
  
  private static final String viewNameKey;
  
  /**
   * Keys that parseFile logs at info level instead of warning about them as unknown.
   */
  private static final List<String> ignoredKeys;
  
  public static final String viewPathKey;
  
  /**
   * Main settings map; plain keys and their companion flag keys live side by side here.
   */
  private PropertyMap store = new PropertyMap();
  
  /**
   * Filled only from the cont section; isAllowed checks deniedPaths before this list.
   */
  private List<String> allowedPaths = new ArrayList<>(50);
  
  private List<String> deniedPaths = new ArrayList<>(50);
  
  /**
   * Pattern-to-value pairs from the removePrevent section, read by findValueFor.
   */
  private PropertyMap overrides = new PropertyMap();
  
  public static final String fileName;
  
  public static final String auxiliaryKey;
  
  private String currentValue = bOffset[48];
  
  private CoordinateConverter context;
  
  private boolean loaded;
  
  /**
   * Null until load runs once, after which it caches that call's result.
   */
  private Boolean configPath;
  
  /**
   * Appended to a key to form its companion flag key for hasFlag and setValue.
   */
  private static String keyPrefix;
  
  static final Pattern commentPattern, replaceWildcardPattern, escapePattern, spacePattern;
  
  static final String defaultValue;
  
  private static final String[] bOffset;
  
  static {
    // The table must be filled before any constant below reads from it; count carries the next
    // free slot from the first block into the second.
    String[] table = new String[99];
    int count = decodeBlock(table, 0, "", 7, 13);
    decodeBlock(table, count, "", 10, 121);
    bOffset = table;
    primaryKey = bOffset[56];
    secondaryKey = bOffset[41];
    defaultFalseKey = bOffset[96];
    tertiaryKey = bOffset[98];
    deprecatedKey = bOffset[43];
    viewPathKey = bOffset[65];
    fileName = bOffset[10];
    auxiliaryKey = bOffset[23];
    defaultNameKey = bOffset[42];
    enabledKey = bOffset[84];
    viewNameKey = bOffset[40];
    blankKey = bOffset[8];
    defaultTrueKey = bOffset[75];
    lastFlagKey = bOffset[72];
    rootNameKey = bOffset[57];
    defaultValue = bOffset[33];
    pathsKey = bOffset[11];
    ignoredKeys = Arrays.asList(new String[] { bOffset[91] });
    keyPrefix = bOffset[62];
    // Flags 24 combine Pattern.LITERAL (16) and Pattern.MULTILINE (8), so the split text is
    // matched literally rather than as a regex.
    commentPattern = Pattern.compile("", 24);
    replaceWildcardPattern = Pattern.compile(bOffset[38]);
    escapePattern = Pattern.compile(bOffset[50]);
    spacePattern = Pattern.compile(bOffset[86]);
  }
  
  // Decodes one block of length-prefixed entries into the table and returns the new entry count
  private static int decodeBlock(String[] table, int count, String data, int firstLength, int key) {
    int length = data.length();
    int chunkLength = firstLength;
    int pos = 0;
    while (true) {
      // The first entry's length is passed in; each later entry's length is the character value
      // just before it.
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int idx = 0;
      do {
        int mask;
        switch (idx % 7) {
          case 0:
            mask = 101;
            break;
          case 1:
            mask = 67;
            break;
          case 2:
            mask = 41;
            break;
          case 3:
            mask = 50;
            break;
          case 4:
            mask = 87;
            break;
          default:
            mask = 106;
            break;
        } 
        // Each character is XORed with key combined with a mask chosen by its position modulo 7;
        // positions 5 and 6 share the default mask.
        chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        idx++;
      } while (idx < chars.length);
      // intern makes equal strings share one instance, so entries also compare equal by reference.
      table[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= length)
        return count; 
      // Reads the next entry's length and steps past it, so pos points at that entry's first
      // character.
      chunkLength = data.charAt(pos);
      pos++;
    } 
  }
}
