/*
 * Builds a tabbed configuration UI inside a given container and reads typed settings out of a
 * PropertyMap by prefixed keys. Both createPanel and wrapPanel go through addTab, which creates
 * the JTabbedPane lazily and records the newest panel as current. collapseTabs then swaps a
 * single-tab pane back out for that bare panel. Each static getter prepends a fixed prefix from
 * the string table to the caller's key. For arrays, lists and sub-settings, the getter falls back
 * to a shared key when the prefixed one is missing.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ConfigTabs
{
	public static final String arrayKey;
	public static final String fallbackKey;
	public static final String titleKey;
	public static final String listKey;
	public static final String sizeKey;
	/**
	 * Matches the 18 that getInt returns when the map is null or the key is absent.
	 */
	public static final int DEFAULT_VALUE = 18;

	
	public static Color accentColor = new Color(0.0F, 0.5F, 0.0F);
	
	protected JPanel container;
	/**
	 * Null until the first addTab and again after collapseTabs drops the pane; getVisibleComponent
	 * uses this to choose what to show.
	 */
	protected JTabbedPane tabs = null;
	/**
	 * Last panel passed to addTab; collapseTabs puts it straight into the container.
	 */
	private JPanel currentPanel = null;
	protected static final String[] tabKeys;
	/**
	 * Table of 23 strings built by the static initializer and indexed by fixed positions for key
	 * prefixes and fallback keys.
	 */
	private static final String[] strings;
	
	public ConfigTabs(JPanel container)
	{
		this.container = container;
	}
	
	public JPanel createPanel(PanelSpec c, PropertyMap he, PanelBuilder ro)
	{
		// The panel is built first so it can be registered as a tab under the spec's title, icon
		// and tooltip.
		JPanel panel = PanelFactory.build(c, he, ro, 
				new LayoutFactory(strings[10], strings[17], strings[12]), tabKeys);
		addTab(panel, c.getTitle(), c.getIcon(), c.getTooltip());
		return panel;
	}
	
	public void addTab(JPanel panel, String title, Icon icon, String tip)
	{
		// The pane is created and added to the container only for the first tab, so the container
		// holds one pane at a time.
		if (tabs == null)
		{
			tabs = new JTabbedPane();
			container.add(tabs);
		}
		currentPanel = panel;
		tabs.addTab(title, icon, panel, tip);
	}
	
	public JPanel wrapPanel(TabInfo jq)
	{
		// Empty BorderLayout panel for the caller to fill, registered as a tab with no icon.
		JPanel panel = new JPanel(new BorderLayout());
		addTab(panel, jq.getTitle(), null, jq.getTooltip());
		return panel;
	}
	
	public void collapseTabs()
	{
		// Nothing to collapse before any tab is added or after an earlier collapse.
		if ((getCurrentPanel() == null) || (tabs == null)) {
			return;
		}
		// With one tab, the pane leaves the container and the tab is removed, detaching the panel
		// before it is added to the container directly.
		if (tabs.getTabCount() <= 1)
		{
			container.remove(tabs);
			tabs.removeTabAt(0);
			tabs = null;
			container.add(getCurrentPanel());
		}
	}
	
	public static PropertyMap copySettings(PropertyMap source, PropertyMap target, String keySuffix)
	{
		// If the suffix is empty, the bare prefixes are used; a suffix "2" makes each of the four
		// keys end in "2".
		String suffix = CollectionUtils.isEmpty(keySuffix) ? "" : "" + keySuffix;
		String arrayPath = strings[19] + suffix;
		String fallbackPath = strings[13] + suffix;
		String titlePath = strings[14] + suffix;
		String listPath = strings[5] + suffix;
		// A null target gets a fresh map, so callers can pass null to receive only the converted
		// entries.
		if (target == null) {
			target = new PropertyMap();
		}
		if (source.containsKey(arrayPath)) {
			// Splitting on the empty pattern gives one-character strings, e.g. "abc" becomes
			// {"a","b","c"}.
			target.put(arrayPath, ((String)source.get(arrayPath)).split(""));
		}
		if (source.containsKey(titlePath))
		{
			String s = (String)source.get(titlePath);
			// A present but null title value is skipped rather than parsed.
			if (s != null) {
				target.put(titlePath, ConfigParser.parseSections(s));
			}
		}
		if (source.containsKey(listPath)) {
			target.put(listPath, ConfigParser.parseList((String)source.get(listPath)));
		}
		if (source.containsKey(fallbackPath)) {
			target.put(fallbackPath, source.get(fallbackPath));
		}
		return target;
	}
	
	public static String[] getStringArray(PropertyMap settings, String key)
	{
		if (settings == null) {
			return null;
		}
		String key2 = CollectionUtils.isEmpty(key) ? "" : "" + key;
		key2 = strings[20] + key2;
		String[] arr = (String[])settings.get(key2);
		// Two-step lookup: the prefixed key first, then a fixed shared key.
		if (arr == null) {
			arr = (String[])settings.get(strings[18]);
		}
		return arr;
	}
	
	public static List<PropertyMap> getList(PropertyMap s, String key)
	{
		if (s == null) {
			return null;
		}
		String key2 = CollectionUtils.isEmpty(key) ? "" : "" + key;
		key2 = strings[9] + key2;
		List<PropertyMap> list = (List)s.get(key2);
		if (list == null) {
			list = (List)s.get(strings[6]);
		}
		return list;
	}
	
	public static PropertyMap getSubSettings(PropertyMap s, String key)
	{
		if (s == null) {
			return null;
		}
		String key2 = CollectionUtils.isEmpty(key) ? "" : "" + key;
		key2 = strings[8] + key2;
		PropertyMap st2 = (PropertyMap)s.get(key2);
		if (st2 == null) {
			st2 = (PropertyMap)s.get(strings[0]);
		}
		return st2;
	}
	
	public static String getString(PropertyMap settings, String key)
	{
		String key2 = CollectionUtils.isEmpty(key) ? "" : "" + key;
		// Requires a non-null map and has no fallback key, so a missing entry returns null.
		return (String)settings.get(strings[2] + key2);
	}
	
	public static int getInt(PropertyMap s, String key)
	{
		if (s == null) {
			return 18;
		}
		String key2 = CollectionUtils.isEmpty(key) ? "" : "" + key;
		key2 = strings[21] + key2;
		if (s.containsKey(key2)) {
			// The value is stored as text and parsed on every call; non-numeric text throws
			// NumberFormatException.
			return Integer.parseInt((String)s.get(key2));
		}
		return 18;
	}
	
	public static boolean isEnabled(PropertyMap settings, String key)
	{
		if (settings == null) {
			return true;
		}
		String key2 = CollectionUtils.isEmpty(key) ? "" : "" + key;
		key2 = strings[4] + key2;
		// A setting is enabled unless its value equals table entry 11, ignoring case; a null map
		// or a missing key counts as enabled.
		if ((settings.containsKey(key2)) && 
				(((String)settings.get(key2)).equalsIgnoreCase(strings[11]))) {
			return false;
		}
		return true;
	}
	
	public static String getLabel(PropertyMap settings, String key)
	{
		if (settings == null) {
			return null;
		}
		String key2 = CollectionUtils.isEmpty(key) ? "" : "" + key;
		key2 = strings[7] + key2;
		return (String)settings.get(key2);
	}
	
	public JPanel getCurrentPanel()
	{
		return currentPanel;
	}
	
	public Component getVisibleComponent()
	{
		// Returns the pane while tabs exist, the bare panel after a collapse, or null before any
		// tab.
		if (tabs != null) {
			return tabs;
		}
		return currentPanel;
	}
	
	static
	{
		String[] decoded = new String[23];
		int count = 0;
		// entries are stored length-prefixed in two blocks, each XOR-masked with its own key
		String data = "";
		int length = data.length();
		int partLength = 16;
		int index = -1;
		int key = 39;
		boolean lastBlock = false;
		for (;;)
		{
			// index sits on the length character, so the pre-increment skips it; starting at -1
			// makes the first entry begin at 0 with the fixed first length.
			char[] chars = data.substring(++index, index + partLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch (pos % 7)
				{
				case 0: 
					mask = 67;
					break;
				case 1: 
					mask = 40;
					break;
				case 2: 
					mask = 72;
					break;
				case 3: 
					mask = 19;
					break;
				case 4: 
					mask = 49;
					break;
				case 5: 
					mask = 5;
					break;
				default: 
					mask = 91;
				}
				// Combined mask is key ^ mask, e.g. 39 ^ 67 = 100 at position 0 of the first
				// block.
				chars[pos] = ((char)(chars[pos] ^ (key ^ mask)));
				pos++;
			} while (pos < chars.length);
			decoded[(count++)] = new String(chars).intern();
			if ((index += partLength) < length)
			{
				// More data remains, so the character right after this entry gives the next
				// entry's length.
				partLength = data.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// First block done: switch to the second with first length 9 and key 40, and stop
			// after it.
			data = "";
			length = data.length();
			partLength = 9;
			index = -1;
			key = 40;
			lastBlock = true;
		}
		strings = decoded;
		sizeKey = decoded[1];
		titleKey = decoded[14];
		arrayKey = decoded[20];
		listKey = decoded[5];
		fallbackKey = decoded[22];
		// Named constants alias table entries; tabKeys feeds PanelFactory.build in createPanel.
		tabKeys = new String[] { decoded[3], decoded[15], decoded[16] };
	}
}
