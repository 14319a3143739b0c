package unnamed;

import annot.Nullable;

import app.AppSettings;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RuleConfig {

   public static final String versionKey;
   private static final String keyA;
   private static final String keyB;
   private static final String keyC;
   private static final String keyD;
   private static final String keyE;
   private static final String keyF;
   private static final String keyG;
   private static final String pathsKey;
   @Deprecated
   private static final String lineLabel;
   private static final String keyJ;
   private static final String keyK;
   private static final String keyL;
   private static final String keyM;
   private static final List<String> ignoredKeys;
   private ValueMap settings = new ValueMap();
   private List<String> allowedNames = new ArrayList<>(50);
   private List<String> blockedNames = new ArrayList<>(50);
   private ValueMap valueRules = new ValueMap();
   public static final String fileName;
   public static final String sectionKey;
   private String currentValue;
   private Camera workspace;
   private boolean checked;
   private Boolean cachedValid;
   private static String keySuffix;
   static final Pattern wildcardSplit;
   static final Pattern cleanPattern;
   static final Pattern starPattern;
   static final Pattern questionPattern;
   static final String patternSeparator;
   private static final String[] strings;

   public boolean isEnabled(String key) {
      String v = (String) this.settings.get(key + keySuffix);
      return v != null && Boolean.valueOf(v);
   }

   public void putChecked(Object key, Object value, boolean force) {
      int[] keys = Property.getKeys();
      String k = key.toString();
      if (!force && this.isEnabled(k.toString())) {
         if (BaseSettings.getValue(this.settings, k).equals(value.toString())) {
            return;
         }

         if (Log.logger != null) {
            Log.logger.error(strings[96] + k.toString() + strings[40] + value.toString() + "");
            if (keys != null) {
               return;
            }
         }

         System.err.println(strings[95] + k.toString() + strings[92] + value.toString() + "");
         if (keys != null) {
            return;
         }
      }

      if (value.toString().startsWith("")) {
         this.settings.put((Object) (k + keySuffix), (Object) strings[32]);
         value = value.toString().substring(1, value.toString().length());
      }

      this.settings.put(k, value);
   }

   public RuleConfig(Camera workspace) {
      this.currentValue = strings[98];
      this.workspace = workspace;
      this.initDefaults();
   }

   public void initDefaults() {
      this.putChecked(strings[23], strings[59], false);
      this.putChecked(strings[50], strings[3], false);
      this.putChecked(strings[67], strings[47], false);
      this.putChecked(strings[20], false, false);
      this.putChecked(strings[13], new ArrayList(), false);
      this.putChecked(strings[27], strings[10], false);
      this.putChecked(strings[75], strings[30], false);
      this.putChecked(strings[56], strings[25], false);
      this.putChecked(strings[60], strings[77], false);
      this.putChecked(strings[37], "", false);
      this.putChecked(strings[41], true, false);
      this.putChecked(strings[57], true, false);
      this.putChecked(strings[48], false, false);
   }

   public boolean isValid(boolean check) {
      if (this.cachedValid == null) {
         this.cachedValid = this.loadConfig(this.workspace, check);
      }

      return CollectionUtils.isTrue(this.cachedValid);
   }

   private boolean loadConfig(Camera file, boolean check) {
      Path cfg = Path.of("");

      try {
         cfg = this.findConfigFile(file, check);
      } catch (Exception e) {
         String str = Messages.format(strings[34], new Object[0]) + file;
         String title = Messages.format(strings[61], new Object[0]);
         JFrame f = null;
         if (AppContext.getInstance() != null) {
            f = AppContext.getInstance().getFrame();
         }

         JOptionPane.showMessageDialog(f, str, title, JOptionPane.ERROR_MESSAGE);
         if (Log.logger != null) {
            Log.logger.error(str);
         }
      }

      if (!this.readFile(check, cfg)) {
         return false;
      } else {
         ImageLoader.setActive(this.settings.getBoolean(strings[18], false));
         GameSettings.showDebugInfo = this.settings.getBoolean(strings[88], false);
         boolean val = this.settings.getBoolean(strings[58], false);
         AppSettings.setEnabled(val);
         return !CollectionUtils.isNull(cfg);
      }
   }

   private boolean readFile(boolean check, Path cfg) {
      int[] keys = Property.getKeys();
      String last = null;
      int lineNumber = 0;
      if (CollectionUtils.isNull(cfg)) {
         return true;
      } else {
         try (BufferedReader reader = new BufferedReader(new FileReader(cfg.toFile()))) {
            boolean inNameSection = false;
            boolean inValueSection = false;

            while ((last = reader.readLine()) != null) {
               ++lineNumber;
               last = last.trim();
               if (!last.isEmpty() && (!last.startsWith("") || keys == null)) {
                  String[] split = last.split(strings[0]);
                  if (split.length == 0 && keys != null) {
                     continue;
                  }

                  String key = split[0].trim();
                  String value;
                  parsed: {
                     if (split.length == 1) {
                        value = "";
                        if (keys != null) {
                           break parsed;
                        }
                     }

                     String[] parts = TextUtil.splitAt(split[1], strings[9], true);
                     if (!parts[1].isEmpty()) {
                        split[1] = parts[1];
                     }

                     value = split[1].trim();
                  }

                  int entryType;
                  if (key.equals(strings[62])) {
                     entryType = 0;
                  } else if (key.equals(strings[79])) {
                     entryType = 1;
                  } else if (key.equals(strings[76])) {
                     entryType = 2;
                  } else if (key.equals(strings[1]) || key.equals(strings[37]) || key.equals(strings[56])
                          || key.equals(strings[75]) || key.equals(strings[72])) {
                     entryType = 3;
                  } else if (key.equals(strings[52])) {
                     entryType = 4;
                  } else if (key.equals(strings[43])) {
                     entryType = 5;
                  } else {
                     entryType = -1;
                  }

                  // each entry type falls through into the next one
                  switch (entryType) {
                     case 0:
                        if (value.equals(strings[39]) && !inValueSection) {
                           inNameSection = true;
                           if (keys != null) {
                              continue;
                           }
                        }

                        if (value.equals(strings[90]) && !inNameSection) {
                           inValueSection = true;
                           if (keys != null) {
                              continue;
                           }
                        }

                        if (Log.logger == null) {
                           continue;
                        }

                        Log.logger.error(strings[19]);
                        if (keys != null) {
                           continue;
                        }
                     case 1:
                        if (value.equals(strings[6]) && !inValueSection) {
                           inNameSection = false;
                           if (keys != null) {
                              continue;
                           }
                        }

                        if (value.equals(strings[70]) && !inNameSection) {
                           inValueSection = false;
                           if (keys != null) {
                              continue;
                           }
                        }

                        if (Log.logger == null) {
                           continue;
                        }

                        Log.logger.error(strings[15]);
                        if (keys != null) {
                           continue;
                        }
                     case 2:
                        if (inNameSection || inValueSection) {
                           if (Log.logger == null) {
                              continue;
                           }

                           Log.logger.error(strings[73]);
                           if (keys != null) {
                              continue;
                           }
                        }

                        Bundle file = new Bundle(value, Path.class).resolve(this.settings, this.workspace);
                        String prop = null;
                        if (split.length >= 3) {
                           prop = split[2].trim();
                        }

                        if (!file.isPresent()) {
                           continue;
                        }

                        this.addPath((Path) file.get(), null, prop);
                        if (keys != null) {
                           continue;
                        }
                     case 3:
                        if (inNameSection || inValueSection) {
                           if (Log.logger == null) {
                              continue;
                           }

                           Log.logger.error(key + strings[8]);
                           if (keys != null) {
                              continue;
                           }
                        }

                        value = value.replaceAll("", "");
                        this.putChecked(key, value, check);
                        if (keys != null) {
                           continue;
                        }
                     case 4:
                        if (inNameSection || inValueSection) {
                           if (Log.logger == null) {
                              continue;
                           }

                           Log.logger.error(strings[71]);
                           if (keys != null) {
                              continue;
                           }
                        }

                        this.currentValue = value;
                        this.putChecked(key, value, check);
                        if (keys != null) {
                           continue;
                        }
                     case 5:
                        if (inNameSection || inValueSection) {
                           if (Log.logger == null) {
                              continue;
                           }

                           Log.logger.error(strings[94]);
                           if (keys != null) {
                              continue;
                           }
                        }

                        this.putChecked(strings[43], value, check);
                        if (keys != null) {
                           continue;
                        }
                     default:
                        if (inNameSection) {
                           String[] parse = value.split("");
                           if (parse.length <= 0) {
                              continue;
                           }

                           if (parse[0].trim().toLowerCase().equals(strings[53])) {
                              this.allowedNames.add(key);
                              if (keys != null) {
                                 continue;
                              }
                           }

                           this.blockedNames.add(key);
                           if (keys != null) {
                              continue;
                           }
                        }

                        if (inValueSection) {
                           String[] parse = value.split("");
                           if (parse.length <= 0) {
                              continue;
                           }

                           if (!parse[0].trim().toLowerCase().equals(strings[16])) {
                              continue;
                           }

                           this.valueRules.put((Object) key, (Object) value);
                           if (keys != null) {
                              continue;
                           }
                        }

                        known: {
                           if (key.startsWith("")) {
                              key = key.substring(1, key.length());
                              if (keys != null) {
                                 break known;
                              }
                           }

                           if (ignoredKeys.contains(key)) {
                              if (Log.logger == null) {
                                 break known;
                              }

                              Log.logger.info(strings[80] + key + strings[89] + value);
                              if (keys != null) {
                                 break known;
                              }
                           }

                           if (!this.settings.containsKey(key)) {
                              if (Log.logger != null) {
                                 Log.logger.warn(strings[66] + key + strings[64] + value);
                              }
                           }
                        }

                        this.putChecked(key, value, check);
                        continue;
                  }
               }
            }

            return true;
         } catch (Exception e) {
            String errorMessage = Messages.format(strings[2], new Object[0]) + cfg + strings[51] + lineNumber + strings[35] + last + "";
            String errorTitle = Messages.format(strings[74], new Object[0]);
            JOptionPane.showMessageDialog(AppContext.mapInstance(AppContext::getFrame, null), errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
            if (Log.logger != null) {
               Log.logger.error(strings[11] + cfg + strings[38] + lineNumber + strings[31] + last + "");
               Log.logger.error(Log.stackTrace(e));
            }

            return false;
         }
      }
   }

   public boolean save(@Nullable String prop) {
      if (prop == null) {
         return false;
      } else {
         Path props = this.findConfigFile(this.workspace, false);
         if (props == null) {
            return false;
         } else {
            PathUtil.write(props, prop, true);
            return true;
         }
      }
   }

   public static Path siblingPath(Path currentConfig) {
      return (new CacheStats(null, currentConfig, false)).getBasePath().resolve(strings[78]);
   }

   @Nullable
   private Path findConfigFile(@Nullable Camera currentWorkspace, boolean check) {
      int[] keys = Property.getKeys();
      if (currentWorkspace == null) {
         return null;
      }

      if (!check) {
         Path expected = currentWorkspace.getDirectory();
         if (CollectionUtils.isNull(expected)) {
            return null;
         }

         expected = expected.resolve(strings[36]);
         if (expected.toFile().exists()) {
            if (Log.logger == null) {
               return expected;
            }

            Log.logger.info(strings[49] + expected);
            if (keys != null) {
               return expected;
            }
         }

         if (Log.logger != null) {
            Log.logger.error(strings[21] + expected);
         }

         if (keys != null) {
            return null;
         }
      }

      String path = BaseSettings.current().getConfigDirectory();
      Path expected = Paths.get(path, strings[55]);
      if (expected.toFile().exists()) {
         System.out.println(strings[22] + expected);
         if (keys != null) {
            return expected;
         }
      }

      return null;
   }

   public boolean isAllowed(String key) {
      if (this.workspace.isUnrestricted()) {
         return true;
      } else if (matchesAny(key, this.blockedNames)) {
         return false;
      } else if (matchesAny(key, this.allowedNames)) {
         return true;
      } else {
         String val = strings[63];
         return !this.settings.containsKey(val) ? true : Boolean.parseBoolean(this.settings.getString((Object) val, strings[24]));
      }
   }

   private static boolean matchesAny(String input, Iterable<String> patterns) {
      int[] keys = Property.getKeys();
      Iterator<String> iterator = patterns.iterator();
      boolean checkNext = keys != null;

      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return false;
            }

            checkNext = false;
            continue;
         }

         if (matchesPattern(iterator.next(), input)) {
            return true;
         }

         checkNext = true;
      }
   }

   static boolean matchesPattern(String pattern, String toMatch) {
      int[] keys = Property.getKeys();
      if ("".equals(pattern)) {
         return true;
      }

      if (!isPatternText(pattern)) {
         return toMatch.equals(pattern);
      }

      if (pattern.startsWith("") && pattern.endsWith("")) {
         pattern = pattern.substring(1, pattern.length() - 1);
         if (isPatternText(pattern)) {
            return matchesPattern(pattern, toMatch);
         }

         return toMatch.contains(pattern);
      }

      if (pattern.startsWith("")) {
         pattern = pattern.substring(1, pattern.length());
         if (isPatternText(pattern)) {
            return matchesPattern(pattern, toMatch);
         }

         return toMatch.endsWith(pattern);
      }

      if (pattern.endsWith("")) {
         pattern = pattern.substring(0, pattern.length() - 1);
         if (isPatternText(pattern)) {
            return matchesPattern(pattern, toMatch);
         }

         return toMatch.startsWith(pattern);
      }

      if (pattern.contains("")) {
         String[] split = wildcardSplit.split(pattern);
         switch (split.length) {
            case 1:
               if (pattern.startsWith(split[0]) && toMatch.startsWith(split[0])) {
                  return true;
               }

               if (pattern.endsWith(split[0]) && toMatch.endsWith(split[0])) {
                  return true;
               }

               return false;
            case 2:
               return pattern.length() > toMatch.length()
                       ? false
                       : matchesPattern(split[0], toMatch.substring(0, split[0].length()))
                       && matchesPattern(split[1], toMatch.substring(toMatch.length() - split[1].length()));
            default:
               Log.logger.warn(strings[68] + pattern + strings[83]);
         }
      }

      if (toMatch.length() != pattern.length()) {
         return false;
      }

      int index = 0;
      boolean checkEnd = keys != null;

      while (true) {
         if (checkEnd) {
            if (index >= toMatch.length()) {
               return true;
            }

            checkEnd = false;
            continue;
         }

         char q = pattern.charAt(index);
         char t = toMatch.charAt(index);
         // '+' requires a digit, '?' accepts any character
         digit: {
            switch (q) {
               case '+':
                  break;
               case '?':
                  if (keys == null) {
                     break;
                  }

                  break digit;
               default:
                  if (t != q) {
                     return false;
                  }

                  break digit;
            }

            if (t < '0' || t > '9') {
               return false;
            }
         }

         ++index;
         checkEnd = true;
      }
   }

   static Pattern toPattern(String pattern) {
      Pattern s = cleanPattern;
      Pattern q = questionPattern;
      Matcher m1 = starPattern.matcher(pattern);
      String replaced = m1.replaceAll(strings[42]);
      replaced = q.matcher(replaced).replaceAll(strings[5]);
      pattern = s.matcher(replaced).replaceAll(strings[86]);
      return Pattern.compile(strings[81] + pattern + strings[14], Pattern.MULTILINE);
   }

   private static boolean isPatternText(String pattern) {
      return pattern.contains("") || pattern.contains("") || pattern.contains("");
   }

   public String lookupValue(String key) {
      int[] keys = Property.getKeys();
      Iterator iterator = this.valueRules.entries().iterator();
      boolean checkNext = keys != null;

      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return strings[4];
            }

            checkNext = false;
            continue;
         }

         Map.Entry rule = (Map.Entry) iterator.next();
         if (matchesPattern(rule.getKey().toString(), key)) {
            return rule.getValue().toString();
         }

         checkNext = true;
      }
   }

   public boolean containsPath(@Nullable Path toLookFor) {
      int[] keys = Property.getKeys();
      Iterator<Path> iterator = this.getPaths().iterator();
      boolean checkNext = keys != null;

      while (true) {
         if (checkNext) {
            if (!iterator.hasNext()) {
               return false;
            }

            checkNext = false;
            continue;
         }

         if (iterator.next().equals(toLookFor)) {
            return true;
         }

         checkNext = true;
      }
   }

   public List<Path> getPaths() {
      return this.settings.getList(strings[13], Path.class);
   }

   @Nullable
   public Path getFirstPath() {
      List paths = this.getPaths();
      return paths.isEmpty() ? null : (Path)paths.get(0);
   }

   public SyncResult addPath(@Nullable Path toAdd, @Nullable String testInPath, @Nullable String propertyName) {
      if (this.containsPath(toAdd)) {
         Log.logger.error(strings[91], toAdd);
         return SyncResult.SKIP;
      } else {
         this.workspace.getPathRegistry().register(toAdd, propertyName);
         this.settings.getList(strings[13], Path.class).add(toAdd);
         return testInPath != null ? (this.save(testInPath) ? SyncResult.SUCCESS : SyncResult.FAIL) : SyncResult.SUCCESS;
      }
   }

   public Object getCurrentValue() {
      return this.currentValue;
   }

   public Path getPathFor(CacheStats cacheStats) {
      return !AppMode.DEMOL_VIEW.isActive() ? null : BaseSettings.resolvePath(this.settings, strings[26], false, cacheStats);
   }

   public String getStringFor(CacheStats cacheStats) {
      String st = this.settings.getString((Object) strings[27], strings[12]);
      return BaseSettings.resolveString(this.settings, false, cacheStats, st);
   }

   public String getNameSetting() {
      return this.settings.getString((Object) strings[33], strings[7]);
   }

   public String getTitleSetting() {
      return this.settings.getString((Object) strings[87], strings[82]);
   }

   public Path getOtherPath(CacheStats stats) {
      return BaseSettings.resolvePath(this.settings, strings[29], false, stats);
   }

   public boolean isFlagOne() {
      return this.settings.getBoolean(strings[54], true);
   }

   public boolean isDebug() {
      return this.settings.getBoolean(strings[85], true);
   }

   public boolean isLegacy() {
      return this.settings.getBoolean(strings[44], false);
   }

   public List<String> getPlaceholders() {
      return Collections.unmodifiableList(Arrays.asList(this.settings.getString((Object) strings[65], "")));
   }

   public String resolveFor(String existingPattern) {
      return BaseSettings.resolveWorkspaceString(this.settings, true, this.workspace, existingPattern);
   }

   // Decodes the string table
   static {
      String[] decoded = new String[99];
      int count = 0;
      String data = "";
      int length = data.length();
      char chunkLength = '\u0002';
      int position = -1;
      int seed = 12;
      boolean lastBlock = false;

      while (true) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 70;
                  break;
               case 1:
                  mask = 76;
                  break;
               case 2:
                  mask = 53;
                  break;
               case 3:
                  mask = 8;
                  break;
               case 4:
                  mask = 41;
                  break;
               case 5:
                  mask = 52;
                  break;
               default:
                  mask = 82;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (seed ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < length) {
            chunkLength = data.charAt(position);
            continue;
         }

         if (lastBlock) {
            break;
         }

         data = "";
         length = data.length();
         chunkLength = '\u0002';
         position = -1;
         seed = 20;
         lastBlock = true;
      }

      strings = decoded;
      keyF = strings[58];
      keyA = strings[18];
      pathsKey = strings[13];
      patternSeparator = strings[45];
      keyC = strings[48];
      lineLabel = strings[69];
      keyJ = strings[37];
      keyE = strings[41];
      fileName = strings[36];
      sectionKey = strings[84];
      keyB = strings[88];
      keyK = strings[56];
      keyL = strings[75];
      keyG = strings[67];
      keyM = strings[27];
      versionKey = strings[1];
      keyD = strings[57];
      ignoredKeys = Arrays.asList(strings[93]);
      keySuffix = strings[28];
      wildcardSplit = Pattern.compile("", 24);
      cleanPattern = Pattern.compile(strings[97]);
      starPattern = Pattern.compile(strings[17]);
      questionPattern = Pattern.compile(strings[46]);
   }
}
