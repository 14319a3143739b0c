/*
 * Loads a per-project or global settings file into a key-value store, then answers queries on it:
 * which names may be processed, which rule value applies to an input, which paths are registered,
 * and typed getters for single settings. The constructor seeds defaults through setValue. loadOnce
 * resolves the file with findConfigFile, parses it line by line in readFile, and then pushes three
 * flags to other components. readFile sends lines in a list section to allowList or denyList,
 * lines in a rule section to ruleStore, path lines to addPath, and all other lines through
 * setValue, which honours per-key markers stored under the key plus keyPrefix. matchesPattern does
 * the wildcard matching behind shouldProcess and lookupValue.
 */
package unnamed;

import annotations.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintStream;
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

import org.apache.logging.log4j.Logger;

public class ConfigSetting {

   /**
    * Setting keys picked by index from the strings table built in the static initializer; many
    * methods index strings[] directly instead of using these names.
    */
   private static final String keyRoot;
   private static final String keyOutput;
   private static final String keyFilter;
   private static final String keyEnabled;
   private static final String keyLabel;
   private static final String keyTitle;
   private static final String keyAutoSave;
   private static final String keyShowHidden;
   @Deprecated
	private static final String keyLegacy;
	private static final String keyExcluded;
	private static final String keyDirectory;
	private static final String keyName;
	private static final String keyPath;
	/**
	 * Single-entry list of names that readFile logs at info level when they appear as a plain key.
	 */
	private static final List<String> defaultNames;
	public static final String DEFAULT_PATH;
	/**
	 * Main store for every setting, including the marker entries written under a key plus
	 * keyPrefix that make a key resist unforced changes.
	 */
	private PropertyMap settings = new PropertyMap();
	/**
	 * Filled from lines in the list section; shouldProcess checks denyList before allowList, so a
	 * name matching both is refused.
	 */
	private List<String> allowList = new ArrayList<>(50);
	private List<String> denyList = new ArrayList<>(50);
	/**
	 * Rule section entries keyed by their pattern; lookupValue scans them in the store's iteration
	 * order and returns the first match.
	 */
	private PropertyMap ruleStore = new PropertyMap();
	public static final String KEY_DATA;
	public static final String KEY_CACHE;
	/**
	 * Holds the raw value of the last kind-4 line read by readFile, starting from a table entry;
	 * getValue returns it.
	 */
	private String lastMatchedPath = strings[0];
	/**
	 * Owner of this configuration; used to locate the file, resolve path values and register
	 * paths.
	 */
	private Camera project;
	private boolean loadedFlag;
	/**
	 * Null until the first load; after that it caches the result so resolveAndLoad runs at most
	 * once per instance.
	 */
	private Boolean loadResult;
	/**
	 * Suffix appended to a key to form the name of its marker entry.
	 */
	private static String keyPrefix;
	/**
	 * Table of every text constant, filled once by the static initializer and read by index
	 * throughout the class.
	 */
	private static final String[] strings;

	static {
		// Sized to 99 entries; the class reads indexes up to 98.
		String[] parts = new String[99];
		int n = 0;
		String s = "";
		int l = "".length();
		// shift is the length of the next chunk, index sits just before that chunk, and key is the
		// XOR key for the current block.
		int shift = 7;
		int index = -1;
		int key = 50;
		boolean secondBlock = false;

		// each chunk is prefixed by its length and xor-decoded with the block key
		while (true) {
			// The pre-increment steps past the length character, so the chunk is the shift
			// characters that follow it.
			char[] chars = s.substring(++index, index + shift).toCharArray();
			int where = 0;

			do {
				int mask;
				// The mask cycles with the position modulo 7 and is combined with the block key;
				// each character is XORed with the result.
				switch (where % 7) {
					case 0:
						mask = 101;
						break;
					case 1:
						mask = 121;
						break;
					case 2:
						mask = 103;
						break;
					case 3:
						mask = 52;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 7;
						break;
					default:
						mask = 48;
						break;
				}
				chars[where] = (char) (chars[where] ^ (key ^ mask));
				where++;
			} while (where < chars.length);

			// Each decoded chunk becomes the next table entry, in order.
			parts[n++] = new String(chars).intern();
			// Moves index onto the character after the chunk, which holds the next chunk's length
			// when more data follows.
			index += shift;

			if (index < l) {
				// The numeric value of that character is used directly as the next chunk length.
				shift = s.charAt(index);
				continue;
			}

			// The loop ends once the second block runs out; the first block's end switches to the
			// second block instead.
			if (secondBlock) {
				break;
			}

			// The second block starts over with its own data, first chunk length 3 and key 51, and
			// appends to the same table.
			s = "";
			l = "".length();
			shift = 3;
			index = -1;
			key = 51;
			secondBlock = true;
		}

		// The named constants below are fixed positions in the table, so the order in which
		// entries are decoded must not change.
		strings = parts;
		keyRoot = strings[22];
		keyEnabled = strings[35];
		keyFilter = strings[33];
		keyLabel = strings[51];
		keyTitle = strings[82];
		keyAutoSave = strings[75];
		keyShowHidden = strings[21];
		keyLegacy = strings[59];
		keyExcluded = strings[68];
		keyDirectory = strings[6];
		keyName = strings[36];
		keyPath = strings[19];
		DEFAULT_PATH = strings[12];
		keyOutput = strings[87];
		defaultNames = Arrays.asList(new String[]{strings[29]});
		keyPrefix = strings[47];
		KEY_CACHE = strings[24];
		SEPARATOR_KEY = strings[27];
		KEY_DATA = strings[39];
		// Flag value 24 is Pattern.LITERAL plus Pattern.MULTILINE, so the separator text is split
		// on as plain characters rather than as regex syntax.
		WILDCARD_PATTERN = Pattern.compile("", 24);
		ESCAPE_PATTERN = Pattern.compile(strings[85]);
		STAR_PATTERN = Pattern.compile(strings[94]);
		PLUS_PATTERN = Pattern.compile(strings[1]);
	}

   /**
    * Defaults are seeded straight away, so the getters return values even if no file is ever
    * loaded.
    */
   public ConfigSetting(Camera project) {
      this.project = project;
      this.initDefaults();
   }

   /**
    * Each default is written unforced through setValue, so the same marker handling applies to
    * defaults as to file values.
    */
   public void initDefaults() {
      this.setValue(strings[66], strings[10], false);
      this.setValue(strings[83], strings[23], false);
      this.setValue(strings[75], strings[54], false);
      this.setValue(strings[89], false, false);
      // The path list starts as an empty mutable list.
      this.setValue(strings[21], new ArrayList(), false);
      this.setValue(strings[19], strings[53], false);
      this.setValue(strings[36], strings[56], false);
      this.setValue(strings[6], strings[71], false);
      this.setValue(strings[80], strings[32], false);
      this.setValue(strings[68], "", false);
      this.setValue(strings[81], true, false);
      this.setValue(strings[35], true, false);
      this.setValue(strings[33], false, false);
   }

   private boolean resolveAndLoad(Camera owner, boolean global) {
      // Starts from an empty path, so a failure in findConfigFile (reported by dialog and log)
      // still moves on to readFile instead of leaving the method.
      Path path = Path.of("");

      try {
         path = this.findConfigFile(owner, global);
      } catch (Exception e) {
         String msg = Messages.translate(strings[16], new Object[0]) + owner;
         String title = Messages.translate(strings[74], new Object[0]);
         JFrame frame = Workspace.current() == null ? null : Workspace.current().frame();
         // Message type 0 is JOptionPane.ERROR_MESSAGE; the parent frame is null when no workspace
         // is current.
         JOptionPane.showMessageDialog(frame, msg, title, 0);
         if (Log.logger != null) {
            Log.logger.error(msg);
         }
      }

      // A parse failure returns false before any of the flags below are pushed.
      if (!this.readFile(global, path)) {
         return false;
      } else {
         // These three settings are applied to global state only after a successful read, so a
         // broken file leaves them untouched.
         StartupFlag.set(this.settings.getBoolean(keyRoot, false));
         RenderState.pendingReset = this.settings.getBoolean(keyOutput, false);
         boolean option = this.settings.getBoolean(strings[82], false);
         AppConfig.shared.applyFlag(option);
         // readFile reports success when no file is found, but this returns true only when a path
         // was actually found.
         return !CollectionUtils.isNull(path);
      }
   }

   /**
    * The first call decides the cached result; for example loadOnce(false) followed by
    * loadOnce(true) returns the first outcome and never looks at the global file.
    */
   public boolean loadOnce(boolean global) {
      if (this.loadResult == null) {
         this.loadResult = this.resolveAndLoad(this.project, global);
      }

      return CollectionUtils.isTrue(this.loadResult);
   }

   static final Pattern WILDCARD_PATTERN;
   static final Pattern ESCAPE_PATTERN;
   static final Pattern STAR_PATTERN;
   static final Pattern PLUS_PATTERN;
   static final String SEPARATOR_KEY;

   /**
    * Returns true when there is no path, because there is nothing to read, and false on any
    * exception after showing and logging the failing line.
    */
   private boolean readFile(boolean force, Path path) {
      boolean flag = Sources.primaryFlag();
      String line = null;
      int lineNumber = 0;

      if (CollectionUtils.isNull(path)) {
         return true;
      }

      // try-with-resources closes the reader on both the normal and the failing path.
      try (BufferedReader reader = new BufferedReader(new FileReader(path.toFile()))) {
         // set while inside the list section and the rule section of the file
         boolean inLists = false;
         boolean inRules = false;

         while ((line = reader.readLine()) != null) {
            // Counts every raw line, blank ones included, so the error message points at the real
            // line in the file.
            lineNumber++;
            line = line.trim();

            if (line.isEmpty()) {
               continue;
            }

            if (line.startsWith("") && flag) {
               continue;
            }

            // Splits the line into key, value and an optional third field; the third field is used
            // only as the context of a path entry.
            String[] parts = line.split(strings[7]);
            if (parts.length == 0 && flag) {
               continue;
            }

            String key = parts[0].trim();
            String value;
            if (parts.length == 1 && flag) {
               value = "";
            } else {
               String[] split = TextUtil.splitOnce(parts[1], strings[95], true);
               // When splitOnce yields a non-empty second piece, that piece becomes the value
               // instead of the whole remainder.
               if (!split[1].isEmpty()) {
                  parts[1] = split[1];
               }

               value = parts[1].trim();
            }

            // picks the handling for the key; when the flag is off a handled line runs on into the next case
            int kind;
            // Kind 0 opens a section, 1 closes one, 2 adds a path, 3 covers a set of plain keys, 4
            // also records the value in lastMatchedPath, 5 stores under a fixed key, and -1 is the
            // generic case.
            if (key.equals(strings[67])) {
               kind = 0;
            } else if (key.equals(strings[44])) {
               kind = 1;
            } else if (key.equals(strings[21])) {
               kind = 2;
            } else if (key.equals(strings[9]) || key.equals(strings[68]) || key.equals(strings[6])
                  || key.equals(strings[36]) || key.equals(strings[19])) {
               kind = 3;
            } else if (key.equals(strings[4])) {
               kind = 4;
            } else if (key.equals(strings[3])) {
               kind = 5;
            } else {
               kind = -1;
            }

            switch (kind) {
               case 0:
                  // opens the list or the rule section
                  if (value.equals(strings[55]) && !inRules) {
                     inLists = true;
                     if (flag) {
                        continue;
                     }
                  }

                  if (value.equals(strings[34]) && !inLists) {
                     inRules = true;
                     if (flag) {
                        continue;
                     }
                  }

                  // A value that opens neither section is logged as an error if a logger exists;
                  // otherwise the line is skipped.
                  if (Log.logger == null) {
                     continue;
                  }

                  Log.logger.error(strings[78]);
                  if (flag) {
                     continue;
                  }
                  // fall through
               case 1:
                  // closes the list or the rule section
                  if (value.equals(strings[2]) && !inRules) {
                     inLists = false;
                     if (flag) {
                        continue;
                     }
                  }

                  if (value.equals(strings[8]) && !inLists) {
                     inRules = false;
                     if (flag) {
                        continue;
                     }
                  }

                  if (Log.logger == null) {
                     continue;
                  }

                  Log.logger.error(strings[45]);
                  if (flag) {
                     continue;
                  }
                  // fall through
               case 2:
                  // Path lines are rejected inside either section.
                  if (inLists || inRules) {
                     if (Log.logger == null) {
                        continue;
                     }

                     Log.logger.error(strings[69]);
                     if (flag) {
                        continue;
                     }
                  }

                  // The raw value is resolved to a Path against the current settings and project,
                  // then registered with a null copyPath, so nothing is written back to disk.
                  Path entryPath = new Bundle(value, Path.class).resolve(this.settings, this.project).value();
                  String context = parts.length >= 3 ? parts[2].trim() : null;
                  this.addPath(entryPath, null, context);
                  if (flag) {
                     continue;
                  }
                  // fall through
               case 3:
                  // Plain keys of kind 3 are rejected inside a section; outside one they are
                  // stored with the caller's force flag.
                  if (inLists || inRules) {
                     if (Log.logger == null) {
                        continue;
                     }

                     Log.logger.error(key + strings[30]);
                     if (flag) {
                        continue;
                     }
                  }

                  value = value.replaceAll("", "");
                  this.setValue(key, value, force);
                  if (flag) {
                     continue;
                  }
                  // fall through
               case 4:
                  if (inLists || inRules) {
                     if (Log.logger == null) {
                        continue;
                     }

                     Log.logger.error(strings[93]);
                     if (flag) {
                        continue;
                     }
                  }

                  // The raw value is both remembered for getValue and stored under its key.
                  this.lastMatchedPath = value;
                  this.setValue(key, value, force);
                  if (flag) {
                     continue;
                  }
                  // fall through
               case 5:
                  if (inLists || inRules) {
                     if (Log.logger == null) {
                        continue;
                     }

                     Log.logger.error(strings[14]);
                     if (flag) {
                        continue;
                     }
                  }

                  this.setValue(strings[3], value, force);
                  if (flag) {
                     continue;
                  }
                  // fall through
               default:
                  // In the list section, the key is the name pattern and the first word of the
                  // value, lower-cased, decides where it goes: a match with the table entry adds
                  // it to allowList, and anything else adds it to denyList.
                  if (inLists) {
                     String[] words = value.split("");
                     if (words.length <= 0) {
                        continue;
                     }

                     if (words[0].trim().toLowerCase().equals(strings[38])) {
                        this.allowList.add(key);
                        if (flag) {
                           continue;
                        }
                     }

                     this.denyList.add(key);
                     if (flag) {
                        continue;
                     }
                  }

                  // In the rule section, only lines whose first word matches the expected entry
                  // are kept; the whole value is stored with the key as the pattern.
                  if (inRules) {
                     String[] words = value.split("");
                     if (words.length <= 0) {
                        continue;
                     }

                     if (!words[0].trim().toLowerCase().equals(strings[98])) {
                        continue;
                     }

                     this.ruleStore.put(key, value);
                     if (flag) {
                        continue;
                     }
                  }

                  // This block only trims and reports: the key may lose its first character, a
                  // known default name is logged at info level, and a key not already in settings
                  // triggers a warning, but the line is still stored.
                  check: {
                     if (key.startsWith("")) {
                        key = key.substring(1, key.length());
                        if (flag) {
                           break check;
                        }
                     }

                     if (defaultNames.contains(key)) {
                        if (Log.logger == null) {
                           break check;
                        }

                        Log.logger.info(strings[11] + key + strings[97] + value);
                        if (flag) {
                           break check;
                        }
                     }

                     if (!this.settings.containsKey(key) && Log.logger != null) {
                        Log.logger.warn(strings[20] + key + strings[73] + value);
                     }
                  }

                  // Generic lines that get past the checks above end up in settings through
                  // setValue.
                  this.setValue(key, value, force);
            }
         }

         return true;
      } catch (Exception e) {
         // line holds the trimmed text of the failing line, or null if the failure came before the
         // first read.
         String msg = Messages.translate(strings[26], new Object[0]) + path + strings[28] + lineNumber + strings[62] + line + "";
         String title = Messages.translate(strings[60], new Object[0]);
         JOptionPane.showMessageDialog(Workspace.applyToCurrent(Workspace::frame, null), msg, title, 0);
         if (Log.logger != null) {
            Log.logger.error(strings[76] + path + strings[92] + lineNumber + strings[64] + line + "");
            Log.logger.error(Log.stackTrace(e));
         }

         return false;
      }
   }

   /**
    * Writes the given text to the project's local config file; returns false when the text is null
    * or no local file is found.
    */
   public boolean saveCopy(@Nullable String text) {
      if (text == null) {
         return false;
      } else {
         Path path = this.findConfigFile(this.project, false);
         if (path == null) {
            return false;
         } else {
            AppPaths.write(path, text, true);
            return true;
         }
      }
   }

   public static Path resolveDataPath(Path path) {
      // Builds a DataSource over the path and returns a fixed child of its root directory.
      return (new DataSource(null, path, false)).rootDirectory().resolve(strings[50]);
   }

   @Nullable
   private Path findConfigFile(@Nullable Camera owner, boolean global) {
      // The secondary flag decides whether finding or missing the local file ends the search or
      // lets it go on to the global location.
      boolean flag = Sources.secondaryFlag();
      if (owner == null) {
         return null;
      }

      Path root;
      if (!global) {
         Path directory = owner.getDirectory();
         if (CollectionUtils.isNull(directory)) {
            return null;
         }

         // The local file is a fixed child of the owner's directory; a missing directory ends the
         // search with null.
         root = directory.resolve(strings[39]);
         if (root.toFile().exists()) {
            if (Log.logger == null) {
               return root;
            }

            Log.logger.info(strings[48] + root);
            if (!flag) {
               return root;
            }
         }

         if (Log.logger != null) {
            Log.logger.error(strings[77] + root);
         }

         root = null;
         if (!flag) {
            return root;
         }
      }

      // The global candidate is a fixed child of the application base directory; its location is
      // printed to standard output when the file exists.
      root = Paths.get(AppDirs.instance().baseDirectory(), strings[31]);
      if (root.toFile().exists()) {
         PrintStream out = System.out;
         out.println(strings[49] + root);
         if (!flag) {
            return root;
         }
      }

      // Reached when no candidate file was returned above.
      root = null;
      return root;
   }

   /**
    * Decision order: an unrestricted project allows everything, then a deny match refuses, then an
    * allow match accepts. Otherwise a default setting decides: if it is absent the name is
    * allowed, and if it is present its text is parsed with Boolean.parseBoolean, so "false" or any
    * other non-true text refuses the name.
    */
   public boolean shouldProcess(String name) {
      if (this.project.isUnrestricted()) {
         return true;
      } else if (this.matchesAny(name, this.denyList)) {
         return false;
      } else if (this.matchesAny(name, this.allowList)) {
         return true;
      } else {
         label49: {
            String defaultKey = strings[18];
            if (this.settings.containsKey(defaultKey)) {
               String setting = this.settings.getString(defaultKey, strings[40]);
               if (Boolean.parseBoolean(setting)) {
                  return true;
               }
               break label49;
            }

            return true;
         }
      }

      return false;
   }

   /**
    * Returns true on the first pattern that matches; the check variable alternates between the
    * hasNext test and taking the next pattern. With the flag off, an empty list gives false.
    */
   private static boolean matchesAny(String name, Iterable<String> patterns) {
      boolean flag = Sources.secondaryFlag();
      Iterator<String> iterator = patterns.iterator();
      boolean check = !flag;

      while (true) {
         if (check) {
            if (!iterator.hasNext()) {
               return false;
            }

            check = false;
            continue;
         }

         if (matchesPattern(iterator.next(), name)) {
            return true;
         }

         check = true;
      }
   }

   /**
    * An empty pattern matches anything, and a pattern with no wildcard needs exact equality.
    * Otherwise a pattern trimmed by one marker at both ends means contains, a leading marker means
    * endsWith, and a trailing marker means startsWith; a trimmed inner part that still has
    * wildcards is matched recursively.
    */
   static boolean matchesPattern(String pattern, String input) {
      boolean flag = Sources.primaryFlag();
      if ("".equals(pattern)) {
         return true;
      } else {
         if (containsWildcard(pattern)) {
            String inner;
            if (pattern.startsWith("") && pattern.endsWith("")) {
               inner = pattern.substring(1, pattern.length() - 1);
               if (containsWildcard(inner)) {
                  return matchesPattern(inner, input);
               }

               return input.contains(inner);
            }

            if (pattern.startsWith("")) {
               inner = pattern.substring(1, pattern.length());
               if (containsWildcard(inner)) {
                  return matchesPattern(inner, input);
               }

               return input.endsWith(inner);
            }

            if (pattern.endsWith("")) {
               inner = pattern.substring(0, pattern.length() - 1);
               if (containsWildcard(inner)) {
                  return matchesPattern(inner, input);
               }

               return input.startsWith(inner);
            }

            if (pattern.contains("")) {
               // One piece must be a prefix or suffix of both pattern and input. Two pieces must
               // match the input's start and end; for example pieces ab and yz match abcdyz,
               // provided the input is at least as long as the pattern. Three or more pieces log a
               // warning and fall through to the position-by-position check.
               String[] parts = WILDCARD_PATTERN.split(pattern);
               switch (parts.length) {
                  case 1:
                     if (pattern.startsWith(parts[0]) && input.startsWith(parts[0])) {
                        return true;
                     }

                     if (pattern.endsWith(parts[0]) && input.endsWith(parts[0])) {
                        return true;
                     }

                     return false;
                  case 2:
                     if (pattern.length() <= input.length()) {
                        if (matchesPattern(parts[0], input.substring(0, parts[0].length())) && matchesPattern(parts[1], input.substring(input.length() - parts[1].length()))) {
                           return true;
                        }

                        return false;
                     }

                     return false;
                  default:
                     Logger logger = Log.logger;
                     logger.warn(strings[63] + pattern + strings[65]);
                     break;
               }
            }

            // Position-by-position check: the lengths must be equal. '+' needs a digit. '?' needs
            // a digit unless the primary flag is set, in which case any character passes. For
            // example ab+ matches ab7 but not abx.
            if (input.length() != pattern.length()) {
               return false;
            } else {
               // '+' stands for a digit, '?' for any character
               int i = 0;
               boolean check = flag;

               while (true) {
                  if (check) {
                     if (i >= input.length()) {
                        return true;
                     }

                     check = false;
                     continue;
                  }

                  char p = pattern.charAt(i);
                  char c = input.charAt(i);
                  switch (p) {
                     case '+':
                        if (c < '0' || c > '9') {
                           return false;
                        }
                        break;
                     case '?':
                        if (!flag && (c < '0' || c > '9')) {
                           return false;
                        }
                        break;
                     default:
                        if (c != p) {
                           return false;
                        }
                  }

                  ++i;
                  check = true;
               }
            }
         } else {
            return input.equals(pattern);
         }
      }
   }

   /**
    * Turns a wildcard string into a regex: the star replacement runs first, then the plus
    * replacement, then the escape replacement. The result is wrapped in fixed prefix and suffix
    * text and compiled with flag 8, which is Pattern.MULTILINE.
    */
   static Pattern toPattern(String input) {
      Pattern escapePattern = ESCAPE_PATTERN;
      Pattern plusPattern = PLUS_PATTERN;
      Matcher starMatcher = STAR_PATTERN.matcher(input);
      String escaped = escapePattern.matcher(plusPattern.matcher(starMatcher.replaceAll(strings[52])).replaceAll(strings[46])).replaceAll(strings[41]);
      return Pattern.compile(strings[15] + escaped + strings[57], 8);
   }

   /**
    * True if any of the three wildcard markers occurs; this chooses between exact equality and the
    * wildcard logic in matchesPattern.
    */
   private static boolean containsWildcard(String pattern) {
      return pattern.contains("") || pattern.contains("") || pattern.contains("");
   }

   /**
    * Returns the value of the first rule whose key pattern matches the input, in ruleStore
    * iteration order, or a fixed fallback entry when none matches.
    */
   public String lookupValue(String input) {
      boolean flag = Sources.primaryFlag();
      Iterator iterator = this.ruleStore.entries().iterator();
      boolean check = flag;

      while (true) {
         if (check) {
            if (!iterator.hasNext()) {
               return strings[96];
            }

            check = false;
            continue;
         }

         Map.Entry entry = (Map.Entry) iterator.next();
         if (matchesPattern(entry.getKey().toString(), input)) {
            return entry.getValue().toString();
         }

         check = true;
      }
   }

   /**
    * Linear search comparing with equals; a null argument never matches, because
    * existing.equals(null) is false for a Path.
    */
   public boolean containsPath(@Nullable Path path) {
      boolean flag = Sources.primaryFlag();
      List<Path> paths = this.getPaths();
      Iterator<Path> iterator = paths.iterator();
      boolean check = flag;

      while (true) {
         if (check) {
            if (!iterator.hasNext()) {
               return false;
            }

            check = false;
            continue;
         }

         Path existing = iterator.next();
         if (existing.equals(path)) {
            return true;
         }

         check = true;
      }
   }

   public List<Path> getPaths() {
      // Reads the current path list from settings, typed as Path.
      return this.settings.getList(strings[21], Path.class);
   }

   @Nullable
   public Path firstPath() {
      List<Path> paths = this.getPaths();
      // Null when no path is registered; otherwise the earliest entry in the list.
      return paths.isEmpty() ? null : (Path)paths.get(0);
   }

   /**
    * A duplicate path is logged and returns SKIP without registering. Otherwise the path is
    * registered with the project's registry and appended to the stored list; when copyPath is
    * given, its text is saved through saveCopy and the outcome maps to SUCCESS or FAIL.
    */
   public ProcessResult addPath(@Nullable Path path, @Nullable String copyPath, @Nullable String context) {
      if (this.containsPath(path)) {
         Log.logger.error(strings[5], path);
         return ProcessResult.SKIP;
      } else {
         this.project.getPathRegistry().register(path, context);
         List<Path> paths = this.settings.getList(strings[58], Path.class);
         paths.add(path);
         if (copyPath != null) {
            return this.saveCopy(copyPath) ? ProcessResult.SUCCESS : ProcessResult.FAIL;
         } else {
            return ProcessResult.SUCCESS;
         }
      }
   }


   public Object getValue() {
      return this.lastMatchedPath;
   }

   public Path getDirectory(DataSource alias) {
      // Returns null unless DetectionFlag.DEMOL_VIEW is active.
      return !DetectionFlag.DEMOL_VIEW.isActive() ? null : AppDirs.resolvePath(this.settings, strings[12], false, alias);
   }

   public String getOutputName(DataSource alias) {
      // The fallback name is itself a setting with a built-in default, passed to
      // AppDirs.resolveName.
      String fallback = this.settings.getString(strings[70], strings[17]);
      return AppDirs.resolveName(this.settings, false, alias, fallback);
   }

   public String getLabel() {
      // Returns the stored setting, or a built-in default when the key is absent.
      return this.settings.getString(strings[25], strings[43]);
   }

   public String getTitle() {
      return this.settings.getString(strings[90], strings[37]);
   }

   public Path getOutputPath(DataSource alias) {
      return AppDirs.resolvePath(this.settings, strings[42], false, alias);
   }

   public boolean isAutoSave() {
      return this.settings.getBoolean(strings[51], true);
   }

   public boolean isShowHidden() {
      return this.settings.getBoolean(strings[79], true);
   }

   public boolean isLegacy() {
      return this.settings.getBoolean(strings[72], false);
   }

   public List<String> getExcluded() {
      // The setting text is wrapped as one element and not split, so a stored value a,b gives a
      // single entry a,b; the returned list cannot be modified.
      return Collections.unmodifiableList(Arrays.asList(this.settings.getString(strings[84], "")));
   }

   /**
    * A key counts as marked only when its marker entry exists and Boolean.valueOf reads it as true
    * (case-insensitive "true"); a missing marker gives false.
    */
   public boolean isEnabled(String key) {
      String marker = (String)this.settings.get(key + keyPrefix);
      if (marker != null && Boolean.valueOf(marker)) {
         return true;
      }

      return false;
   }

   /**
    * For a marked key and an unforced write, an equal current value is a silent no-op. A different
    * value is reported to the logger and standard error, and the primary flag decides whether the
    * change is then dropped or written anyway.
    */
   public void setValue(Object name, Object value, boolean force) {
      boolean flag = Sources.primaryFlag();
      String key = name.toString();
      // a marked key keeps its value unless the change is forced
      if (!force && this.isEnabled(key.toString())) {
         if (AppDirs.currentValue(this.settings, key).equals(value.toString())) {
            return;
         }

         if (Log.logger != null) {
            Log.logger.error(strings[13] + key.toString() + strings[88] + value.toString() + "");
            if (flag) {
               return;
            }
         }

         System.err.println(strings[61] + key.toString() + strings[91] + value.toString() + "");
         if (flag) {
            return;
         }
      }

      // A value with the leading marker writes the key's marker entry, which isEnabled reads, and
      // loses its first character, so later unforced writes to this key are guarded.
      if (value.toString().startsWith("")) {
         this.settings.put(key + keyPrefix, strings[86]);
         value = value.toString().substring(1, value.toString().length());
      }

      // The value is stored as given, so settings can hold Booleans, Lists and Strings side by
      // side.
      this.settings.put(key, value);
   }

   public String resolveFor(String name) {
      // Resolves the name against settings and the project, with the boolean argument set to true
      // where the other getters pass false.
      return AppDirs.resolveName(this.settings, true, this.project, name);
   }

}
