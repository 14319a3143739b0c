/*
 * Holds a process-wide set of configuration layers, all in static fields, built from one key/value
 * map. The static initializer first unpacks a table of 89 key strings, then sets the five public
 * key constants and creates an empty source map and image cache. loadConfig must be called before
 * the per-layer getters return anything but their defaults: it fills up to nine layer maps and
 * five cached images from the map it is given. Each getter returns null, 18 or true while its
 * layer is still absent.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class LayerConfig
{
	/**
	 * Unpacked key table, indexed by position; every other lookup in the class reads a key from
	 * here, so the order of segments in the packed text fixes what each index means.
	 */
	private static final String[] strings;

	static
	{
		// Sized for exactly 89 segments; one more would throw ArrayIndexOutOfBoundsException. The
		// highest index read anywhere below is 88.
		String[] values = new String[89];
		int valueCount = 0;
		String stringValue = "";
		int len = stringValue.length();
		// key is used as a length: the first segment's length comes from this preset char, and
		// each later length is read from the text itself.
		char key = '*';
		int keyPos = -1;
		int segmentKey = 121;
		boolean secondBlock = false;
		// the packed text holds length-prefixed segments; two packed blocks are read one after the other
		while (true)
		{
			// Starts at -1 so this increment puts the first segment at position 0; on later passes
			// it steps over the length char that was just read.
			keyPos++;
			// Throws StringIndexOutOfBoundsException if a length runs past the end of the block,
			// so the packed text and its length chars must agree.
			String segment = stringValue.substring(keyPos, keyPos + key);
			char[] segChars = segment.toCharArray();
			int charPos = 0;
			// every character is XORed with the block key and a seven-step rotating mask
			do
			{
				int mask;
				// The mask repeats every seven characters: a char at position 8, for example,
				// takes the case 1 mask because 8 % 7 is 1.
				switch (charPos % 7)
				{
					case 0:
						mask = 119;
						break;
					case 1:
						mask = 39;
						break;
					case 2:
						mask = 117;
						break;
					case 3:
						mask = 72;
						break;
					case 4:
						mask = 24;
						break;
					case 5:
						mask = 127;
						break;
					default:
						mask = 47;
						break;
				}
				segChars[charPos] = (char) (segChars[charPos] ^ (segmentKey ^ mask));
				charPos++;
			}
			while (charPos < segChars.length);
			// Interning makes equal keys share one instance across the program.
			String value = new String(segChars).intern();
			values[valueCount++] = value;
			// Moves to the char right after the segment, which holds the next segment's length.
			// Once the end of the block is reached, control falls through to the block switch.
			if ((keyPos += key) < len)
			{
				key = stringValue.charAt(keyPos);
				continue;
			}
			// The second block ends the loop; the first block falls through and swaps in the
			// second.
			if (secondBlock)
			{
				break;
			}
			// The second block has its own preset first length and block key, and restarts at -1
			// like the first.
			stringValue = "";
			len = stringValue.length();
			key = '\t';
			keyPos = -1;
			segmentKey = 58;
			secondBlock = true;
		}
		// Published only after both blocks are unpacked, so each index below refers to a finished
		// entry.
		strings = values;
		// These finals can be assigned here even though they are declared further down, because
		// Java lets a static block assign a later field by its simple name.
		keyName = strings[10];
		keyMode = strings[61];
		keyLabel = strings[57];
		keyFormat = strings[62];
		keyOrder = strings[38];
		// Empty until loadConfig replaces it.
		loaded = new ValueMap();
		// A null layer means "not configured"; every getter checks for it and falls back to null,
		// DEFAULT_LIMIT or true.
		layerOne = null;
		layerTwo = null;
		layerThree = null;
		layerFour = null;
		layerFive = null;
		layerSix = null;
		layerSeven = null;
		layerEight = null;
		layerNine = null;
		// Filled only by loadConfig and read by loadImage.
		imageCache = new ValueMap();
	}

	/**
	 * Returns the image that loadConfig stored under this key, cast back from the untyped cache.
	 */
	public static BufferedImage loadImage(String key)
	{
		return ((BufferedImage) imageCache.get(key));
	}

	/**
	 * Nine layers are filled in order, one block per layer. A layer is made only when one of its
	 * trigger keys is present and it is still null. Each block can add a char-split token array,
	 * entries parsed from text, and a section list, and for layers one to three only, a parsed
	 * tree. The five images are loaded last, whatever the map holds.
	 */
	public static void loadConfig(ValueMap values)
	{
		// Only the source map is replaced; layers made by an earlier call are kept and added to,
		// not cleared.
		LayerConfig.loaded = values;
		// Each step tests one entry as a trigger, then reads its value from the entry at another
		// index.
		if (loaded.containsKey(strings[1]))
		{
			if (layerOne == null)
			{
				layerOne = new ValueMap();
			}
			// split("") makes each character its own token, so "abc" gives ["a","b","c"]. A
			// missing value makes this throw NullPointerException, and a non-String value makes it
			// throw ClassCastException.
			layerOne.put(strings[51], ((String) loaded.get(strings[69])).split(""));
		}
		if (loaded.containsKey(strings[32]))
		{
			if (layerOne == null)
			{
				layerOne = new ValueMap();
			}
			// Parses into the existing layer map, so entries it writes can overwrite tokens stored
			// just above under the same key.
			layerOne.parse((String) loaded.get(strings[65]));
		}
		if (loaded.containsKey(strings[67]))
		{
			if (layerOne == null)
			{
				layerOne = new ValueMap();
			}
			String sectionConfig = (String) loaded.get(strings[54]);
			// A trigger with no section text leaves the layer made but with no item list, and
			// getLayerOneItems then returns whatever the map holds for that key.
			if (sectionConfig != null)
			{
				// Each parsed section becomes one map in the list that getLayerOneItems returns.
				ArrayList<ValueMap> treeItems = ConfigParser.parseSections(sectionConfig);
				layerOne.put(strings[46], treeItems);
			}
		}
		if (loaded.containsKey(strings[52]))
		{
			// The tree goes under the same key that getLayerOneConfig reads.
			ValueMap config = ConfigParser.parseTree(((String) loaded.get(strings[16])));
			layerOne.put(strings[27], config);
		}
		// Layer two repeats the layer one steps with its own trigger and value indexes.
		if (loaded.containsKey(strings[4]))
		{
			if (layerTwo == null)
			{
				layerTwo = new ValueMap();
			}
			layerTwo.put(strings[51], ((String) loaded.get(strings[64])).split(""));
		}
		if (loaded.containsKey(strings[2]))
		{
			if (layerTwo == null)
			{
				layerTwo = new ValueMap();
			}
			layerTwo.parse((String) loaded.get(strings[25]));
		}
		if (loaded.containsKey(strings[39]))
		{
			if (layerTwo == null)
			{
				layerTwo = new ValueMap();
			}
			String sectionConfig = (String) loaded.get(strings[76]);
			if (sectionConfig != null)
			{
				ArrayList<ValueMap> treeItems = ConfigParser.parseSections(sectionConfig);
				layerTwo.put(strings[46], treeItems);
			}
		}
		if (loaded.containsKey(strings[26]))
		{
			ValueMap config = ConfigParser.parseTree(((String) loaded.get(strings[13])));
			layerTwo.put(strings[27], config);
		}
		// Layer three is the last layer that gets a parsed tree step here.
		if (loaded.containsKey(strings[34]))
		{
			if (layerThree == null)
			{
				layerThree = new ValueMap();
			}
			layerThree.put(strings[51], ((String) loaded.get(strings[72])).split(""));
		}
		if (loaded.containsKey(strings[58]))
		{
			if (layerThree == null)
			{
				layerThree = new ValueMap();
			}
			layerThree.parse((String) loaded.get(strings[45]));
		}
		if (loaded.containsKey(strings[33]))
		{
			if (layerThree == null)
			{
				layerThree = new ValueMap();
			}
			String sectionConfig = (String) loaded.get(strings[3]);
			if (sectionConfig != null)
			{
				ArrayList<ValueMap> treeItems = ConfigParser.parseSections(sectionConfig);
				layerThree.put(strings[46], treeItems);
			}
		}
		if (loaded.containsKey(strings[0]))
		{
			ValueMap config = ConfigParser.parseTree(((String) loaded.get(strings[31])));
			layerThree.put(strings[27], config);
		}
		// Layers four to nine have three steps each: tokens, parsed entries and sections.
		if (loaded.containsKey(strings[71]))
		{
			if (layerFour == null)
			{
				layerFour = new ValueMap();
			}
			layerFour.put(strings[51], ((String) loaded.get(strings[9])).split(""));
			((String) loaded.get(strings[9])).split("");
		}
		if (loaded.containsKey(strings[83]))
		{
			if (layerFour == null)
			{
				layerFour = new ValueMap();
			}
			layerFour.parse((String) loaded.get(strings[21]));
		}
		if (loaded.containsKey(strings[74]))
		{
			if (layerFour == null)
			{
				layerFour = new ValueMap();
			}
			String sectionConfig = (String) loaded.get(strings[30]);
			if (sectionConfig != null)
			{
				ArrayList<ValueMap> treeItems = ConfigParser.parseSections(sectionConfig);
				layerFour.put(strings[46], treeItems);
			}
		}
		// Layer five is filled the same way, and is made only if one of its three triggers is
		// present.
		if (loaded.containsKey(strings[56]))
		{
			if (layerFive == null)
			{
				layerFive = new ValueMap();
			}
			layerFive.put(strings[51], ((String) loaded.get(strings[35])).split(""));
			((String) loaded.get(strings[35])).split("");
		}
		if (loaded.containsKey(strings[28]))
		{
			if (layerFive == null)
			{
				layerFive = new ValueMap();
			}
			layerFive.parse((String) loaded.get(strings[17]));
		}
		if (loaded.containsKey(strings[29]))
		{
			if (layerFive == null)
			{
				layerFive = new ValueMap();
			}
			String sectionConfig = (String) loaded.get(strings[24]);
			if (sectionConfig != null)
			{
				ArrayList<ValueMap> treeItems = ConfigParser.parseSections(sectionConfig);
				layerFive.put(strings[46], treeItems);
			}
		}
		// Layer six stores its sections under the same index used for the other layers, though its
		// getters read other indexes.
		if (loaded.containsKey(strings[6]))
		{
			if (layerSix == null)
			{
				layerSix = new ValueMap();
			}
			layerSix.put(strings[51], ((String) loaded.get(strings[20])).split(""));
			((String) loaded.get(strings[20])).split("");
		}
		if (loaded.containsKey(strings[50]))
		{
			if (layerSix == null)
			{
				layerSix = new ValueMap();
			}
			layerSix.parse((String) loaded.get(strings[84]));
		}
		if (loaded.containsKey(strings[68]))
		{
			if (layerSix == null)
			{
				layerSix = new ValueMap();
			}
			String sectionConfig = (String) loaded.get(strings[48]);
			if (sectionConfig != null)
			{
				ArrayList<ValueMap> treeItems = ConfigParser.parseSections(sectionConfig);
				layerSix.put(strings[46], treeItems);
			}
		}
		// Layer seven follows the same three steps.
		if (loaded.containsKey(strings[88]))
		{
			if (layerSeven == null)
			{
				layerSeven = new ValueMap();
			}
			layerSeven.put(strings[51], ((String) loaded.get(strings[7])).split(""));
			((String) loaded.get(strings[7])).split("");
		}
		if (loaded.containsKey(strings[75]))
		{
			if (layerSeven == null)
			{
				layerSeven = new ValueMap();
			}
			layerSeven.parse((String) loaded.get(strings[14]));
		}
		if (loaded.containsKey(strings[37]))
		{
			if (layerSeven == null)
			{
				layerSeven = new ValueMap();
			}
			String sectionConfig = (String) loaded.get(strings[41]);
			if (sectionConfig != null)
			{
				ArrayList<ValueMap> treeItems = ConfigParser.parseSections(sectionConfig);
				layerSeven.put(strings[46], treeItems);
			}
		}
		// Layer eight follows the same three steps.
		if (loaded.containsKey(strings[42]))
		{
			if (layerEight == null)
			{
				layerEight = new ValueMap();
			}
			layerEight.put(strings[51], ((String) loaded.get(strings[78])).split(""));
			((String) loaded.get(strings[78])).split("");
		}
		if (loaded.containsKey(strings[77]))
		{
			if (layerEight == null)
			{
				layerEight = new ValueMap();
			}
			layerEight.parse((String) loaded.get(strings[19]));
		}
		if (loaded.containsKey(strings[11]))
		{
			if (layerEight == null)
			{
				layerEight = new ValueMap();
			}
			String sectionConfig = (String) loaded.get(strings[22]);
			if (sectionConfig != null)
			{
				ArrayList<ValueMap> treeItems = ConfigParser.parseSections(sectionConfig);
				layerEight.put(strings[46], treeItems);
			}
		}
		// Layer nine is the final layer block, followed by the image loads.
		if (loaded.containsKey(strings[18]))
		{
			if (layerNine == null)
			{
				layerNine = new ValueMap();
			}
			layerNine.put(strings[51], ((String) loaded.get(strings[5])).split(""));
			((String) loaded.get(strings[5])).split("");
		}
		if (loaded.containsKey(strings[49]))
		{
			if (layerNine == null)
			{
				layerNine = new ValueMap();
			}
			layerNine.parse((String) loaded.get(strings[47]));
		}
		if (loaded.containsKey(strings[63]))
		{
			if (layerNine == null)
			{
				layerNine = new ValueMap();
			}
			String sectionConfig = (String) loaded.get(strings[55]);
			if (sectionConfig != null)
			{
				ArrayList<ValueMap> treeItems = ConfigParser.parseSections(sectionConfig);
				layerNine.put(strings[46], treeItems);
			}
		}
		// Each value is resolved to a URL by ResourceLocator and then read by ImageLoader. These
		// run on every call, so the source map needs all five entries.
		imageCache.put(strings[66], (ImageLoader.load(ResourceLocator.resolveUrl(((String) loaded.get(strings[79]))))));
		imageCache.put(strings[70], (ImageLoader.load(ResourceLocator.resolveUrl(((String) loaded.get(strings[59]))))));
		imageCache.put(strings[73], (ImageLoader.load(ResourceLocator.resolveUrl(((String) loaded.get(strings[82]))))));
		imageCache.put(strings[40], (ImageLoader.load(ResourceLocator.resolveUrl(((String) loaded.get(strings[60]))))));
		imageCache.put(strings[12], (ImageLoader.load(ResourceLocator.resolveUrl(((String) loaded.get(strings[15]))))));
	}

	/**
	 * Assigned once in the static block from fixed table positions; no initializer may be added
	 * here.
	 */
	public static final String keyName;
	public static final String keyLabel;
	public static final String keyFormat;
	public static final String keyMode;
	public static final String keyOrder;
	/**
	 * Returned by every limit getter when the layer is absent or has no limit entry.
	 */
	public static final int DEFAULT_LIMIT = 18;

	/**
	 * Declared without initializers on purpose: an initializer here would run after the static
	 * block above and overwrite what it set.
	 */
	public static ValueMap loaded;
	/**
	 * One map per layer, made lazily by loadConfig and read by the getters in this class.
	 */
	public static ValueMap layerOne;
	public static ValueMap layerTwo;
	public static ValueMap layerThree;
	public static ValueMap layerFour;
	public static ValueMap layerFive;
	public static ValueMap layerSix;
	public static ValueMap layerSeven;
	public static ValueMap layerEight;
	public static ValueMap layerNine;
	/**
	 * Private so that images enter only through loadConfig.
	 */
	private static ValueMap imageCache;

	/**
	 * Null when layer one was never made; otherwise the array stored by the char split, unless
	 * parsing replaced that entry.
	 */
	public static String[] getLayerOneTokens()
	{
		if (layerOne == null)
			return null;
		else
		{
			return ((String[]) layerOne.get(strings[51]));
		}
	}

	/**
	 * Reads the limit as decimal text, so "25" gives 25. Non-numeric text throws
	 * NumberFormatException instead of falling back to 18.
	 */
	public static int getLayerOneLimit()
	{
		if (layerOne == null)
		{
			return (DEFAULT_LIMIT);
		}
		else
		{
			if (layerOne.containsKey(strings[87]))
			{
				return (Integer.parseInt((String) layerOne.get(strings[87])));
			}
		}
		return (DEFAULT_LIMIT);
	}

	/**
	 * Active unless the flag entry equals the off value in any letter case. An absent layer or an
	 * absent flag both count as active.
	 */
	public static boolean isLayerOneActive()
	{
		if (layerOne == null)
		{
			return true;
		}
		if (layerOne.containsKey(strings[81]))
		{
			return !((String) layerOne.get(strings[81])).equalsIgnoreCase(strings[44]);
		}
		return true;
	}

	/**
	 * Null for an absent layer; otherwise the value under the name key, which may also be null.
	 */
	public static String getLayerOneName()
	{
		if (layerOne == null)
			return null;
		else
		{
			return ((String) layerOne.get(strings[43]));
		}
	}

	/**
	 * The cast is unchecked, so a non-list value fails only where an element is used.
	 */
	public static ArrayList<ValueMap> getLayerOneItems()
	{
		if (layerOne == null)
			return null;
		else
		{
			return ((ArrayList<ValueMap>) layerOne.get(strings[46]));
		}
	}

	/**
	 * Holds the tree stored by loadConfig when layer one's tree trigger was present.
	 */
	public static ValueMap getLayerOneConfig()
	{
		if (layerOne == null)
			return null;
		else
		{
			return ((ValueMap) layerOne.get(strings[27]));
		}
	}

	/**
	 * Same lookup as layer one's tokens.
	 */
	public static String[] getLayerTwoTokens()
	{
		if (layerTwo == null)
			return null;
		else
		{
			return ((String[]) layerTwo.get(strings[51]));
		}
	}

	/**
	 * Presence is tested on the entry at index 85, while the number is parsed from index 87.
	 */
	public static int getLayerTwoLimit()
	{
		if (layerTwo == null)
		{
			return (DEFAULT_LIMIT);
		}
		else
		{
			if (layerTwo.containsKey(strings[85]))
			{
				return (Integer.parseInt((String) layerTwo.get(strings[87])));
			}
		}
		return (DEFAULT_LIMIT);
	}

	/**
	 * The flag is tested at index 36 but read at index 81 and compared with index 86.
	 */
	public static boolean isLayerTwoActive()
	{
		if (layerTwo == null)
		{
			return true;
		}
		if (layerTwo.containsKey(strings[36]))
		{
			return !((String) layerTwo.get(strings[81])).equalsIgnoreCase(strings[86]);
		}
		return true;
	}

	/**
	 * Same name key as most layers.
	 */
	public static String getLayerTwoName()
	{
		if (layerTwo == null)
			return null;
		else
		{
			return ((String) layerTwo.get(strings[43]));
		}
	}

	public static ArrayList<ValueMap> getLayerTwoItems()
	{
		if (layerTwo == null)
			return null;
		else
		{
			return ((ArrayList<ValueMap>) layerTwo.get(strings[46]));
		}
	}

	/**
	 * Returns the tree stored by layer two's tree step.
	 */
	public static ValueMap getLayerTwoConfig()
	{
		if (layerTwo == null)
			return null;
		else
		{
			return ((ValueMap) layerTwo.get(strings[27]));
		}
	}

	/**
	 * Reads tokens from index 8 rather than the index that loadConfig writes tokens to.
	 */
	public static String[] getLayerThreeTokens()
	{
		if (layerThree == null)
			return null;
		else
		{
			return ((String[]) layerThree.get(strings[8]));
		}
	}

	/**
	 * Same limit rule as layer one: 18 unless a numeric limit entry exists.
	 */
	public static int getLayerThreeLimit()
	{
		if (layerThree == null)
		{
			return (DEFAULT_LIMIT);
		}
		else
		{
			if (layerThree.containsKey(strings[87]))
			{
				return (Integer.parseInt((String) layerThree.get(strings[87])));
			}
		}
		return (DEFAULT_LIMIT);
	}

	/**
	 * Same flag rule as layer one.
	 */
	public static boolean isLayerThreeActive()
	{
		if (layerThree == null)
		{
			return true;
		}
		if (layerThree.containsKey(strings[81]))
		{
			return !((String) layerThree.get(strings[81])).equalsIgnoreCase(strings[44]);
		}
		return true;
	}

	public static String getLayerThreeName()
	{
		if (layerThree == null)
			return null;
		else
		{
			return ((String) layerThree.get(strings[43]));
		}
	}

	public static ArrayList<ValueMap> getLayerThreeItems()
	{
		if (layerThree == null)
			return null;
		else
		{
			return ((ArrayList<ValueMap>) layerThree.get(strings[46]));
		}
	}

	/**
	 * Returns the tree stored by layer three's tree step.
	 */
	public static ValueMap getLayerThreeConfig()
	{
		if (layerThree == null)
			return null;
		else
		{
			return ((ValueMap) layerThree.get(strings[27]));
		}
	}

	/**
	 * Layer four has no config getter, matching its missing tree step.
	 */
	public static String[] getLayerFourTokens()
	{
		if (layerFour == null)
			return null;
		else
		{
			return ((String[]) layerFour.get(strings[51]));
		}
	}

	/**
	 * Same limit rule.
	 */
	public static int getLayerFourLimit()
	{
		if (layerFour == null)
		{
			return (DEFAULT_LIMIT);
		}
		else
		{
			if (layerFour.containsKey(strings[87]))
			{
				return (Integer.parseInt((String) layerFour.get(strings[87])));
			}
		}
		return (DEFAULT_LIMIT);
	}

	/**
	 * Same flag rule.
	 */
	public static boolean isLayerFourActive()
	{
		if (layerFour == null)
		{
			return true;
		}
		if (layerFour.containsKey(strings[81]))
		{
			return !((String) layerFour.get(strings[81])).equalsIgnoreCase(strings[44]);
		}
		return true;
	}

	public static String getLayerFourName()
	{
		if (layerFour == null)
			return null;
		else
		{
			return ((String) layerFour.get(strings[43]));
		}
	}

	public static ArrayList<ValueMap> getLayerFourItems()
	{
		if (layerFour == null)
			return null;
		else
		{
			return ((ArrayList<ValueMap>) layerFour.get(strings[46]));
		}
	}

	/**
	 * Layer five's getters follow the layer one pattern.
	 */
	public static String[] getLayerFiveTokens()
	{
		if (layerFive == null)
			return null;
		else
		{
			return ((String[]) layerFive.get(strings[51]));
		}
	}

	public static int getLayerFiveLimit()
	{
		if (layerFive == null)
		{
			return (DEFAULT_LIMIT);
		}
		else
		{
			if (layerFive.containsKey(strings[87]))
			{
				return (Integer.parseInt((String) layerFive.get(strings[87])));
			}
		}
		return (DEFAULT_LIMIT);
	}

	public static boolean isLayerFiveActive()
	{
		if (layerFive == null)
		{
			return true;
		}
		if (layerFive.containsKey(strings[81]))
		{
			return !((String) layerFive.get(strings[81])).equalsIgnoreCase(strings[44]);
		}
		return true;
	}

	public static String getLayerFiveName()
	{
		if (layerFive == null)
			return null;
		else
		{
			return ((String) layerFive.get(strings[43]));
		}
	}

	public static ArrayList<ValueMap> getLayerFiveItems()
	{
		if (layerFive == null)
			return null;
		else
		{
			return ((ArrayList<ValueMap>) layerFive.get(strings[46]));
		}
	}

	/**
	 * Reads the tree key, which loadConfig in this class does not write for this layer.
	 */
	public static ValueMap getLayerFiveConfig()
	{
		if (layerFive == null)
			return null;
		else
		{
			return ((ValueMap) layerFive.get(strings[27]));
		}
	}

	/**
	 * Layer six shares the token key with the others.
	 */
	public static String[] getLayerSixTokens()
	{
		if (layerSix == null)
			return null;
		else
		{
			return ((String[]) layerSix.get(strings[51]));
		}
	}

	public static int getLayerSixLimit()
	{
		if (layerSix == null)
		{
			return (DEFAULT_LIMIT);
		}
		else
		{
			if (layerSix.containsKey(strings[87]))
			{
				return (Integer.parseInt((String) layerSix.get(strings[87])));
			}
		}
		return (DEFAULT_LIMIT);
	}

	public static boolean isLayerSixActive()
	{
		if (layerSix == null)
		{
			return true;
		}
		if (layerSix.containsKey(strings[81]))
		{
			return !((String) layerSix.get(strings[81])).equalsIgnoreCase(strings[44]);
		}
		return true;
	}

	/**
	 * The name is read from index 53, not the index the other layers use.
	 */
	public static String getLayerSixName()
	{
		if (layerSix == null)
			return null;
		else
		{
			return ((String) layerSix.get(strings[53]));
		}
	}

	/**
	 * Items are read from index 80, while loadConfig stores layer six sections at index 46.
	 */
	public static ArrayList<ValueMap> getLayerSixItems()
	{
		if (layerSix == null)
			return null;
		else
		{
			return ((ArrayList<ValueMap>) layerSix.get(strings[80]));
		}
	}

	/**
	 * Layer seven follows the common pattern.
	 */
	public static String[] getLayerSevenTokens()
	{
		if (layerSeven == null)
			return null;
		else
		{
			return ((String[]) layerSeven.get(strings[51]));
		}
	}

	public static int getLayerSevenLimit()
	{
		if (layerSeven == null)
		{
			return (DEFAULT_LIMIT);
		}
		else
		{
			if (layerSeven.containsKey(strings[87]))
			{
				return (Integer.parseInt((String) layerSeven.get(strings[87])));
			}
		}
		return (DEFAULT_LIMIT);
	}

	public static boolean isLayerSevenActive()
	{
		if (layerSeven == null)
		{
			return true;
		}
		if (layerSeven.containsKey(strings[81]))
		{
			return !((String) layerSeven.get(strings[81])).equalsIgnoreCase(strings[44]);
		}
		return true;
	}

	public static String getLayerSevenName()
	{
		if (layerSeven == null)
			return null;
		else
		{
			return ((String) layerSeven.get(strings[43]));
		}
	}

	public static ArrayList<ValueMap> getLayerSevenItems()
	{
		if (layerSeven == null)
			return null;
		else
		{
			return ((ArrayList<ValueMap>) layerSeven.get(strings[46]));
		}
	}

	/**
	 * Layer eight follows the common pattern.
	 */
	public static String[] getLayerEightTokens()
	{
		if (layerEight == null)
			return null;
		else
		{
			return ((String[]) layerEight.get(strings[51]));
		}
	}

	public static int getLayerEightLimit()
	{
		if (layerEight == null)
		{
			return (DEFAULT_LIMIT);
		}
		else
		{
			if (layerEight.containsKey(strings[87]))
			{
				return (Integer.parseInt((String) layerEight.get(strings[87])));
			}
		}
		return (DEFAULT_LIMIT);
	}

	public static boolean isLayerEightActive()
	{
		if (layerEight == null)
		{
			return true;
		}
		if (layerEight.containsKey(strings[81]))
		{
			return !((String) layerEight.get(strings[81])).equalsIgnoreCase(strings[44]);
		}
		return true;
	}

	public static String getLayerEightName()
	{
		if (layerEight == null)
			return null;
		else
		{
			return ((String) layerEight.get(strings[43]));
		}
	}

	public static ArrayList<ValueMap> getLayerEightItems()
	{
		if (layerEight == null)
			return null;
		else
		{
			return ((ArrayList<ValueMap>) layerEight.get(strings[46]));
		}
	}

	/**
	 * Reads the tree key, which loadConfig in this class does not write for layer eight.
	 */
	public static ValueMap getLayerEightConfig()
	{
		if (layerEight == null)
			return null;
		else
		{
			return ((ValueMap) layerEight.get(strings[27]));
		}
	}

	/**
	 * Layer nine follows the common pattern.
	 */
	public static String[] getLayerNineTokens()
	{
		if (layerNine == null)
			return null;
		else
		{
			return ((String[]) layerNine.get(strings[51]));
		}
	}

	public static int getLayerNineLimit()
	{
		if (layerNine == null)
		{
			return (DEFAULT_LIMIT);
		}
		else
		{
			if (layerNine.containsKey(strings[87]))
			{
				return (Integer.parseInt((String) layerNine.get(strings[87])));
			}
		}
		return (DEFAULT_LIMIT);
	}

	public static boolean isLayerNineActive()
	{
		if (layerNine == null)
		{
			return true;
		}
		if (layerNine.containsKey(strings[81]))
		{
			return !((String) layerNine.get(strings[81])).equalsIgnoreCase(strings[44]);
		}
		return true;
	}

	public static String getLayerNineName()
	{
		if (layerNine == null)
			return null;
		else
		{
			return ((String) layerNine.get(strings[43]));
		}
	}

	public static ArrayList<ValueMap> getLayerNineItems()
	{
		if (layerNine == null)
			return null;
		else
		{
			return ((ArrayList<ValueMap>) layerNine.get(strings[46]));
		}
	}

	/**
	 * Reads from index 23, unlike the config getters for the other layers.
	 */
	public static ValueMap getLayerNineConfig()
	{
		if (layerNine == null)
			return null;
		else
		{
			return ((ValueMap) layerNine.get(strings[23]));
		}
	}

}
