/*
 * Supplies context-menu entries for one item held by an owner, and removes that item from the
 * owner when an open, close or change event carries a callback that points back to it. buildItems
 * first lets resolvers on the owner supply the whole list. Otherwise it adds open, selection,
 * target and action entries, then either edit, rename and lock entries or a single text entry,
 * depending on a feature flag. The lookup and format methods read the item's properties and
 * metadata, and give null or empty text when there is no item. All labels and tooltips come from a
 * static table filled once when the class loads.
 */
package unnamed;

import annotations.Note;

import java.util.ArrayList;
import java.util.List;

@Note
public class ContextMenuProvider implements MenuItemSource, EventListener2, Evaluator, ItemHandler, Gate {

	public ItemOwner getContext() {
		return context;
	}

	public Item2 getItem() {
		return item;
	}

	public boolean isEnabled() {
		return true;
	}

	@Note
	public Object lookupValue(String name) {
		if (item == null) {
			return null;
		}

		// With no item, null is returned without calling the resolver.
		return PropertyResolver.resolve(name, item);
	}

	/**
	 * A missing item and a missing value both end up as an empty string, never null.
	 */
	public Object lookupValueText(String name) {
		Object rgba = lookupValue(name);
		if (rgba == null) {
			return new String("");
		}

		return rgba.toString();
	}

	/**
	 * Returns null when there is no item or the item has no metadata.
	 */
	public Object lookupObject(String name) {
		if (item == null) {
			return null;
		}

		if (item.getMeta() == null) {
			return null;
		}

		return item.getMeta().get(name);
	}

	/**
	 * Unlike lookupObject, a missing item or missing metadata gives an empty string.
	 */
	public String lookupLabel(String name) {
		if (item == null) {
			return "";
		}

		if (item.getMeta() == null) {
			return "";
		}

		return item.getMeta().label(name);
	}

	private ItemOwner context;
	private Item2 item;

	public ContextMenuProvider(ItemOwner context, Item2 item) {
		this.context = context;
		this.item = item;
	}

	@Override
	public List<MenuItem> buildItems(MenuContext ms) {
		// Read once, before anything else, and used only to pick the lock entry's label.
		int noClear = ToolbarPanel2.getFlagValue();

		// This is an owner-level override. If a resolver on the owner's label yields a value, and
		// a second resolver on that value applies to this menu context, its evaluated result is
		// returned as the whole list and none of the entries below are built.
		PropertyResolver resolver = new PropertyResolver(strings[1], context.getOwnerLabel());
		if (resolver.applies(context.getOwnerLabel()) != null) {
			Object resolvedOwner = resolver.getValue();
			if (resolvedOwner != null) {
				resolver = new PropertyResolver(strings[24], resolvedOwner);
				if (resolver.applies(resolvedOwner, ms) != null) {
					Object result = resolver.evaluate(ms.targetFor(this));
					return (List<MenuItem>) result;
				}
			}
		}

		// With no item, the fallback list is empty.
		List<MenuItem> menuItems = new ArrayList<MenuItem>();
		if (item == null) {
			return menuItems;
		}

		Item2 target = ItemAttributes.findTarget(item);
		AppRegistry registry = item.getRegistry();
		Selection select = registry.getSelection();

		new CompletionCallback().put(strings[14], item);
		menuItems.add(new MenuAction(new Messages(strings[2]), strings[8], () -> registry.openItem(item, null, false, Settings.lowPower)));
		MenuBuilder.addTo(item, false, menuItems);
		// The selection entry and its separator are added only when the registry supports
		// selection and a selection exists.
		if (registry.supportsSelection() && select != null) {
			menuItems.add(new MenuAction(new Messages(strings[25]), strings[3], () -> registry.openItem(item, select, null)));
			menuItems.add(new MenuSeparator());
		}

		// These entries mirror the item's own open and selection entries but use the target's
		// title. The closing separator is added whenever a target exists.
		if (target != null) {
			menuItems.add(new MenuAction(new Messages(strings[18], target.getTitle()), "", () -> App.instance().open(target)));
			new CompletionCallback().put(strings[29], target);
			menuItems.add(new MenuAction(new Messages(strings[20], target.getTitle()), strings[31], () -> registry.openItem(target, null, false, Settings.lowPower)));
			MenuBuilder.addTo(target, false, menuItems);
			if (registry.supportsSelection() && select != null) {
				menuItems.add(new MenuAction(new Messages(strings[23], target.getTitle()), strings[21], () -> registry.openItem(target, select, null)));
			}

			menuItems.add(new MenuSeparator());
		}

		if (item.hasAction()) {
			menuItems.add(new MenuAction(new Messages(strings[11]), strings[19], () -> item.activate()));
			menuItems.add(new MenuSeparator());
		}

		if (FeatureFlag.PLATINE_DETECTION.isEnabled()) {
			menuItems.add(new MenuAction(new Messages(strings[4]), null, () -> {
				ItemDialog dialog = new ItemDialog(item);
				dialog.show();
				App.instance().show(dialog, null);
			}));

			// The list is filled when the menu is built, not when the action runs
			List<Item2> insertList = new ArrayList<Item2>();
			insertList.add(item);
			MenuAction insertItem = new MenuAction(new Messages(strings[9]), strings[0], () -> context.getPanel().show(insertList));
			// The entry is always added, but it is visible only while item.allows((byte) 2) holds.
			insertItem.withVisible(item.allows((byte) 2));
			menuItems.add(insertItem);

			if (item.hasAction()) {
				MenuAction modifyItem = new MenuAction(new Messages(strings[26]), strings[16], () -> context.getPanel().show(item));
				modifyItem.withVisible(item.allows((byte) 2));
				menuItems.add(modifyItem);
			}

			menuItems.add(new MenuSeparator());
			addCustomItems(menuItems);
			menuItems.add(new MenuSeparator());

			// The state is captured when the menu is built, so the action toggles from it. A
			// locked item gets setFlag(false, true) and an unlocked one gets setFlag(true, true).
			final boolean locked = item.isLocked();
			// The locked label is only used while the flag value is set
			Messages ff = locked && noClear != 0 ? new Messages(strings[30]) : new Messages(strings[10]);
			menuItems.add(new MenuAction(ff, null, () -> item.setFlag(!locked, true)));
		} else {
			// Without the flag, only a read-only text entry is offered.
			addTextItem(menuItems);
		}

		return menuItems;
	}

	private void addTextItem(List<MenuItem> menuItems) {
		// Skipped when there is no item or CollectionUtils.isEmpty reports its text as empty.
		if (item == null || CollectionUtils.isEmpty(item.getText())) {
			return;
		}

		String title = item.getText().trim();
		Messages ff = new Messages(strings[7] + title);
		// The entry has no action (null), and its boolean argument is set to true.
		menuItems.add(new MenuAction(ff, true, strings[17], null));
	}

	private void addCustomItems(List<MenuItem> menuItems) {
		// The phase decides whether empty labels get an entry.
		int multi = ToolbarPanel2.getPhase();

		if (Item2.labels == null) {
			return;
		}

		// One rename entry is added per shared label. An empty label is skipped when the phase is
		// 0 and kept otherwise.
		item: for (String title : Item2.labels) {
			if (title.equals("")) {
				if (multi == 0) continue item;
			}

			title = title.trim();

			Messages ff = new Messages(strings[5] + title);
			String tooltip = strings[22];
			boolean selected = false;
			// The prefixed label is compared with the item's current text. A matching empty label
			// still never becomes selected.
			if (ff.toString().equals(item.getText())) {
				Log2.logger.debug(strings[28], item.getText());

				if (!title.equals("")) {
					selected = true;
					tooltip = strings[27];
				}
			}

			// The item is renamed to the full prefixed text, not the bare label.
			MenuAction menuItem = new MenuAction(ff, selected, tooltip, () -> item.rename(ff.toString()));
			menuItem.withVisible(item.allows((byte) 2));
			menuItems.add(menuItem);
		}

		return;
	}

	@Override
	public void onOpen(EventData eventData) {
		// A different payload key is read here than in onClose and onChange. The item is removed
		// only when the callback holds this exact instance, since == compares references.
		Holder holder = (Holder) eventData.getPayload().get(strings[13]);
		if (holder == null) {
			return;
		}

		CompletionCallback cb = holder.getCallback();
		if (cb == null) {
			return;
		}

		Item2 item2 = (Item2) cb.get(strings[15]);
		if (item2 == item) {
			context.remove(this.item);
		}

		return;
	}

	@Override
	public void onClose(EventData eventData) {
		Holder holder = (Holder) eventData.getPayload().get(strings[12]);
		if (holder == null) {
			return;
		}

		CompletionCallback cb = holder.getCallback();
		if (cb == null) {
			return;
		}

		Item2 item2 = (Item2) cb.get(strings[6]);
		if (item2 == item) {
			context.remove(this.item);
		}

		return;
	}

	@Override
	public void onChange(EventData eventData) {
		Holder holder = (Holder) eventData.getPayload().get(strings[12]);
		if (holder == null) {
			return;
		}

		CompletionCallback cb = holder.getCallback();
		if (cb == null) {
			return;
		}

		Item2 item2 = (Item2) cb.get(strings[6]);
		if (item2 == item) {
			context.remove(this.item);
		}

		return;
	}

	@Override
	public void onHide(EventData eventData) {
		return;
	}

	@Override
	public void onShow(EventData eventData) {
		return;
	}

	@Override
	public void onResize(EventData eventData) {
		return;
	}

	@Override
	public void onMove(EventData eventData) {
		return;
	}

	@Override
	public Object format(String attr, String... formattingOptions) {
		if (item == null) {
			// With no item, the shared empty constant is returned instead of delegating.
			return EMPTY;
		}

		return item.formatValue(attr, formattingOptions);
	}

	@Override
	public boolean equals(Object object) {
		// An Item2 argument equals this provider only if it is the wrapped instance. Any other
		// object falls back to Object identity.
		if (object instanceof Item2) {
			if (this.item == (Item2) object) {
				return true;
			} else {
				return false;
			}
		}

		return super.equals(object);
	}

	private static final String EMPTY = "";
	private static final String[] strings;
	// Decodes the string table in chunks, each XOR-ed with a rotating mask
	static {
		// The table has 32 slots, filled in order through currentIndex.
		String[] decoded = new String[32];
		int currentIndex = 0;
		String workString = "";
		int stringLength = workString.length();
		char chunkLength = '\u001b';
		int position = -1;

		// Each chunk starts one character after position and spans chunkLength characters. The
		// character right after a chunk gives the next chunk's length. When the first source runs
		// out, the loop switches to a second source with shift 19 and mode 0, and it stops when
		// that one runs out too.
		decoder: while (true) {
			int shift = 124;
			String chunkString = workString.substring(++position, position + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunkString.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 89;
							break;
						case 1:
							mask = 70;
							break;
						case 2:
							mask = 91;
							break;
						case 3:
							mask = 95;
							break;
						case 4:
							mask = 103;
							break;
						case 5:
							mask = 65;
							break;
						default:
							mask = 26;
							break;
					}
					// Each character is XORed with shift ^ mask, with the mask cycling by j % 7.
					// For example, at j = 8 with shift 124, the mask is 70 and the key is 124 ^ 70
					// = 58.
					chars[j] = (char) (chars[j] ^ (shift ^ mask));
					j++;
				} while (j < chars.length);

				String newString = new String(chars).intern();
				switch (mode) {
					case 0:
						decoded[currentIndex++] = newString;
						if ((position += chunkLength) < stringLength) {
							chunkLength = workString.charAt(position);
							break;
						}
						break decoder;
					default:
						decoded[currentIndex++] = newString;
						if ((position += chunkLength) < stringLength) {
							chunkLength = workString.charAt(position);
							continue decoder;
						}
						workString = "";
						stringLength = workString.length();
						chunkLength = '2';
						position = -1;
						break;
				}
				shift = 19;
				chunkString = workString.substring(++position, position + chunkLength);
				mode = 0;
			}
		}

		// The table is published only after every chunk has been processed.
		strings = decoded;
	}

}
