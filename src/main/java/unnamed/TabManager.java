package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Groups panels as tabs in a JTabbedPane. When no more than one tab is left,
 * the tabbed pane can be dropped and the single panel kept on its own.
 */
public class TabManager {

	public static final String titlesKey, panelKey, listKey, childConfigKey, enabledKey;
	public static final int defaultValue = 18;
	public static Color okColor;

	protected static final String[] tabKeys;

	/**
	 * The root component that holds the tabs
	 */
	protected JPanel container;

	protected JTabbedPane tabbedPane = null;

	/**
	 * The panel most recently added as a tab
	 */
	private JPanel singlePanel = null;

	public TabManager(JPanel pContainer) {
		container = pContainer;
	}

	public JPanel createPanel(PanelSpec panelSpec, CompletionCallback model, PanelFactory panelFactory) {

		JPanel newPanel = PanelFactory.build(
				panelSpec,
				model,
				panelFactory,
				new LayoutFactory(keys[16], keys[0], keys[13]),
				tabKeys);

		addTab(newPanel, panelSpec.getTitle(), panelSpec.getIcon(), panelSpec.getTooltip());

		return newPanel;
	}

	public void addTab(JPanel newPanel, String title, Icon icon, String tooltip) {

		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
			container.add(tabbedPane);
		}

		singlePanel = newPanel;

		tabbedPane.addTab(title, icon, newPanel, tooltip);

	}

	public JPanel createBorderPanel(TabSource tabSource) {
		JPanel createdPanel = new JPanel(new BorderLayout());
		addTab(createdPanel, tabSource.getTitle(), null, tabSource.getTooltip());
		return createdPanel;
	}

	public void unwrapTabbedPane() {

		// If only one panel, then instead of having the tabbed pane you can
		// just have this panel, since getComponent() always returns the
		// right one for you.
		if ((getPanel() != null) && (tabbedPane != null) && (tabbedPane.getTabCount() <= 1)) {
			container.remove(tabbedPane);
			tabbedPane.removeTabAt(0);
			tabbedPane = null;
			container.add(getPanel());
		}

	}

	public static CompletionCallback mergeConfig(
			CompletionCallback originalConfig,
			CompletionCallback panelConfig,
			String key) {

		String steps = TextUtil.isEmpty(key) ? "" : "" + key;

		String fieldNameKey = keys[21] + steps;
		String panelActionInKey = keys[12] + steps;
		String optionValueKey = keys[11] + steps;
		String fieldTypeKey = keys[2] + steps;

		if (panelConfig == null) {
			panelConfig = new CompletionCallback();
		}

		if (originalConfig.containsKey(fieldNameKey)) {
			panelConfig.put(
					fieldNameKey,
					((String) originalConfig.get(fieldNameKey))
							.split(""));
		}

		if (originalConfig.containsKey(optionValueKey)) {
			String actions_split = ((String) originalConfig.get(optionValueKey));
			if (actions_split != null) {
				panelConfig.put(optionValueKey,
						ConfigParser.parseSections(actions_split));
			}
		}

		if (originalConfig.containsKey(fieldTypeKey)) {
			panelConfig.put(
					fieldTypeKey,
					ConfigParser.parseTree((String) originalConfig.get(fieldTypeKey)));
		}

		if (originalConfig.containsKey(panelActionInKey)) {
			panelConfig.put(panelActionInKey, originalConfig.get(panelActionInKey));
		}

		return panelConfig;

	}

	public static String[] getStrings(CompletionCallback config, String key) {

		if (config == null) {
			return null;
		}

		String prefix = TextUtil.isEmpty(key) ? "" : "" + key;
		String stringKey = titlesKey + prefix;
		String[] values = (String[]) config.get(stringKey);
		if (values == null) {
			values = (String[]) config.get(keys[5]);
		}
		return values;
	}

	public static List<CompletionCallback> getList(CompletionCallback config, String key) {

		if (config == null) {
			return null;
		}

		String prefix = TextUtil.isEmpty(key) ? "" : "" + key;
		String listString = listKey + prefix;
		List<CompletionCallback> arrayList = (List<CompletionCallback>) config.get(listString);
		if (arrayList == null) {
			arrayList = (List<CompletionCallback>) config.get(keys[1]);
		}
		return arrayList;
	}

	public static CompletionCallback getSubConfig(CompletionCallback config, String key) {

		if (config == null) {
			return null;
		}

		String prefix = TextUtil.isEmpty(key) ? "" : "" + key;
		String configKey = childConfigKey + prefix;
		CompletionCallback childConfig = (CompletionCallback) config.get(configKey);
		if (childConfig == null) {
			childConfig = (CompletionCallback) config.get(keys[9]);
		}
		return childConfig;
	}

	// **************************GETTERS********************************

	public static String getString(CompletionCallback config, String key) {
		String prefix = TextUtil.isEmpty(key) ? "" : "" + key;
		String titleString = keys[22] + prefix;
		return (String) config.get(titleString);
	}

	public static int getInt(CompletionCallback config, String key) {
		if (config == null) {
			return defaultValue;
		}
		String prefix = TextUtil.isEmpty(key) ? "" : "" + key;
		String sizeKey = keys[6] + prefix;
		if (config.containsKey(sizeKey)) {
			return Integer
					.parseInt((String) config.get(sizeKey));
		}
		return defaultValue;
	}

	public static boolean isVisible(CompletionCallback config, String key) {

		if (config == null) {
			return true;
		}

		String prefix = TextUtil.isEmpty(key) ? "" : "" + key;
		String visibleKey = keys[3] + prefix;
		if (config.containsKey(visibleKey)) {
			String boolString = ((String) config.get(visibleKey));
			// default is visible unless otherwise
			// requested...
			if (boolString.equalsIgnoreCase(keys[4])) {
				return false;
			}
		}
		// if no such key exists for this panel, then it is
		// by default set to visible.

		return true;

	}

	public static String getTitle(CompletionCallback config, String key) {

		if (config == null) {
			return null;
		}

		String prefix = TextUtil.isEmpty(key) ? "" : "" + key;
		String titleString = keys[8] + prefix;
		String scrollableString = (String) config.get(titleString);

		return scrollableString;
	}

	/**
	 * Returns the panel most recently added as a tab
	 */
	public JPanel getPanel() {
		return singlePanel;
	}

	/**
	 * Returns the component within which this manager's panels are
	 * contained: the tabbed pane if there is one, else the single panel.
	 */
	public Component getComponent() {
		return (tabbedPane != null) ? tabbedPane : singlePanel;
	}

	private static final String[] keys;
	static {

		// Decodes the key table: two XOR-masked blocks of parts, each part
		// after the first of a block being prefixed by its length
		String[] decoded = new String[23];
		int decodedCount = 0;

		String data = "";
		int dataLength = data.length();
		int partLength = 29;
		int offset = -1;
		int blockKey = 76;
		boolean lastBlock = false;

		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int charKey;
				switch (index % 7) {
				case 0:
					charKey = 126;
					break;
				case 1:
					charKey = 57;
					break;
				case 2:
					charKey = 30;
					break;
				case 3:
					charKey = 46;
					break;
				case 4:
					charKey = 119;
					break;
				case 5:
					charKey = 23;
					break;
				default:
					charKey = 61;
					break;
				}
				chars[index] = (char) (chars[index] ^ (blockKey ^ charKey));
				index++;
			} while (index < chars.length);

			decoded[decodedCount++] = new String(chars).intern();

			offset += partLength;
			if (offset < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = 21;
			offset = -1;
			blockKey = 63;
			lastBlock = true;
		}

		keys = decoded;
		panelKey = keys[20];
		listKey = keys[19];
		titlesKey = keys[14];
		enabledKey = keys[10];
		childConfigKey = keys[18];
		okColor = new Color(0f, 0.5f, 0f);
		tabKeys = new String[] { keys[17], keys[15], keys[7] };

	}
}
