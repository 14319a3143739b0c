/*
 * Builds a toolbar panel of navigation and display buttons bound to a CaptureSource. create walks
 * a list of NavMode values and hands each one to a helper that loads icons from a fixed icon
 * directory, wraps them in a ButtonItem or ToggleItem and wires an action that calls the source,
 * the session or the AppRegistry. Two-state buttons get their icons from bindToggle, which reads
 * live state through a BooleanSupplier, so nothing here stores the toggled value. Movement modes
 * add a hidden copy of the bar that holds direction buttons, plus a toggle that shows or hides it.
 * All icon names, tooltips and log texts are read by index from a string table built when the
 * class loads.
 */
package unnamed;

import annotations.NonNull;

import widgets.ButtonItem;
import widgets.Group;
import widgets.Icon2;
import widgets.Item;
import widgets.Panel;
import widgets.ToggleItem;
import widgets.WidgetUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.RoundRectangle2D;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class NavigationBar extends Panel {
	/**
	 * Pixel bound passed to every createIconByBounds call, and the size given to the icon-less
	 * ButtonItem constructor.
	 */
	private static final int ICON_SIZE = 30;
	/**
	 * Must stay declared above iconDir: static fields initialise in source order, so moving it
	 * below would make iconDir read a null array.
	 */
	private static final String[] STRINGS = decodeStrings();
	private static final Path iconDir = Paths.get(STRINGS[42], STRINGS[24]);
	/**
	 * The three paints are installed as the panel's patch, geometry and outline by the main
	 * constructor; the copy constructor takes them from its source instead.
	 */
	private static final Paint basePaint = new Color(160, 160, 160, 250);
	private static final Paint outlinePaint = new Color(160, 160, 160, 150);
	private static final Paint highlightPaint = new Color(180, 180, 180, 250);
	/**
	 * Vertical position factor for createShape; it stays 0 unless create sets it to 1, so copies
	 * made by copyWithItems sit at y = 0.
	 */
	private float fraction = 0.0f;
	private Alignment alignment = Alignment.CENTER;

	NavigationBar(CaptureSource context, Alignment alignment) {
		super(context);
		patch = basePaint;
		geometry = highlightPaint;
		outline = outlinePaint;
		this.alignment = alignment;
	}

	/**
	 * Copies the paints and engine but not alignment or fraction, so a copy is always CENTER with
	 * fraction 0.
	 */
	NavigationBar(NavigationBar source) {
		super(source.context);
		patch = source.patch;
		geometry = source.geometry;
		outline = source.outline;
		engine = source.engine;
	}

	@Override
	protected boolean isFocusable() {
		return false;
	}

	@Override
	protected int getEventMask() {
		return EventType.EVT_TYPE_MOUSE_PRESSED.combine(EventType.EVT_TYPE_MOUSE_RELEASED);
	}

	@Override
	public int getHeight() {
		return super.getHeight();
	}

	private Integer getLeftOffset() {
		// Passes the item list, a width getter and 0 as the default; the result is used as the
		// shape's left edge.
		return CollectionUtils.firstOrDefault(items, Item::getWidth, 0);
	}

	@Override
	public RoundRectangle2D createShape(Dimension viewportSize) {
		int height = getHeight();
		int width = getWidth();
		// The shape starts one pixel to the right of the value from getLeftOffset.
		int right = getLeftOffset() + 1;

		// Non-CENTER bars use a fixed top margin of 5 pixels.
		int y = 5;
		if (alignment == Alignment.CENTER) {
			// Centres the bar scaled by fraction: a 600-pixel viewport, a 200-pixel bar and
			// fraction 1 give y = (1 × 400) / 2 = 200; fraction 0 gives 0.
			y = (int) (fraction * (viewportSize.height - height) / 2.0f);
		}
		// Arc width and height of 10 round the corners.
		return new RoundRectangle2D.Double(right, y, width, height, 10, 10);
	}

	private static NavigationBar copyWithItems(NavigationBar source, NavMode mode) {
		NavigationBar target = new NavigationBar(source);
		// The copy starts hidden; addMoveAroundItem and addMoveLegacyItem flip its visibility from
		// their toggle buttons.
		target.setVisible(false);
		// Items are built against the source of the original bar, so both bars drive the same
		// CaptureSource.
		List<ButtonItem> items = buildItems(source.getSource(), mode);
		for (ButtonItem item : items) {
			target.addItem(item);
		}
		return target;
	}

	private static List<ButtonItem> buildItems(CaptureSource source, NavMode mode) {
		List<ButtonItem> items = new ArrayList<>();
		switch (mode) {
			case MOVE_AROUND:
				items.add(createRotateButton(source, ViewDirection.FRONT, STRINGS[58]));
				items.add(createRotateButton(source, ViewDirection.RIGHT, STRINGS[21]));
				items.add(createRotateButton(source, ViewDirection.BACK, STRINGS[46]));
				items.add(createRotateButton(source, ViewDirection.LEFT, STRINGS[23]));
				items.add(createRotateButton(source, ViewDirection.UP, STRINGS[1]));
				items.add(createRotateButton(source, ViewDirection.DOWN, STRINGS[19]));
				items.add(createRotateButton(source, ViewDirection.LEFT_45, STRINGS[55]));
				items.add(createRotateButton(source, ViewDirection.RIGHT_45, STRINGS[8]));
				break;
			// There is no break here, so MOVE_LEGACY falls into ZOOM and yields six buttons: four
			// moves plus forward and backward.
			case MOVE_LEGACY:
				items.add(createMoveButton(source, MoveDirection.MOVE_RIGHT, STRINGS[57]));
				items.add(createMoveButton(source, MoveDirection.MOVE_LEFT, STRINGS[18]));
				items.add(createMoveButton(source, MoveDirection.MOVE_UP, STRINGS[11]));
				items.add(createMoveButton(source, MoveDirection.MOVE_DOWN, STRINGS[62]));
			case ZOOM:
				items.add(createMoveButton(source, MoveDirection.MOVE_FORWARD, STRINGS[27]));
				items.add(createMoveButton(source, MoveDirection.MOVE_BACKWARD, STRINGS[2]));
				break;
			default:
				break;
		}
		return items;
	}

	/**
	 * The same icon serves both states, and the tooltip is a fixed prefix from the table followed
	 * by the enum constant's name.
	 */
	private static ButtonItem createRotateButton(CaptureSource source, ViewDirection direction, String iconName) {
		Icon2 icon = WidgetUtil.createIconByBounds(iconDir.resolve(iconName), ICON_SIZE, source);
		ButtonItem button = new ButtonItem(icon, icon, Color.DARK_GRAY.brighter(), new Messages(STRINGS[49].concat(direction.name())), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		// Each press rotates the shared source toward the direction captured when the button was
		// built.
		button.setAction(event -> source.rotate(direction));
		return button;
	}

	private static ButtonItem createMoveButton(CaptureSource source, MoveDirection direction, String iconName) {
		Icon2 icon = WidgetUtil.createIconByBounds(iconDir.resolve(iconName), ICON_SIZE, source);
		ButtonItem button = new ButtonItem(icon, icon, Color.DARK_GRAY.brighter(), new Messages(STRINGS[39].concat(direction.name())), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		// Movement is done by the MoveDirection constant itself, given the source.
		button.setAction(event -> direction.apply(source));
		return button;
	}

	public static NavigationBar create(@NonNull CaptureSource source, List<NavMode> modes, Alignment alignment) {
		NavigationBar bar = new NavigationBar(source, alignment);
		// Only bars made here get fraction 1, which turns on vertical centring in createShape.
		bar.fraction = 1.0f;
		addItems(bar, modes);
		return bar;
	}

	private static void addItems(NavigationBar bar, List<NavMode> modes) {
		// A null mode list adds nothing, which lets ensureAndAddButton create an empty bar.
		if (bar == null || modes == null) return;
		for (NavMode mode : modes) {
			// Which helper runs for each mode follows this switch; items appear in the order the
			// modes are listed, and a mode listed twice adds its items twice.
			switch (mode) {
				case MOVE_AROUND:
					addMoveAroundItem(bar);
					break;
				case MOVE_LEGACY:
					addMoveLegacyItem(bar);
					break;
				case FLY_WALK:
					addRenderItem(bar);
					break;
				case HUMAN_HEIGHT:
					addScreenshotItem(bar);
					break;
				case PROJECTION_CAMERA:
					addProjectionItem(bar);
					break;
				case RESET_VIEW:
					addCameraItem(bar);
					break;
				case DISPLAY_POINT_CLOUD:
					addViewModeItem(bar);
					break;
				case DISPLAY_STATIONS:
					addStationsItem(bar);
					break;
				case DISPLAY_AUTOLOAD:
					addAutoloadItem(bar);
					break;
				case SEPARATOR:
					addBackground(bar);
					break;
				case LOCALIZE_ON_2D:
					addDataItem(bar);
					break;
				case SCREENSHOT:
					addSettingsItem(bar);
					break;
				case SWITCH_STATIONS:
					addPairedItems(bar);
					break;
				case ZOOM:
					addZoomItems(bar);
					break;
				case FOREIGN_STATIONS:
					// This mode adds its button only while App2 reports enabled.
					if (App2.isEnabled()) {
						addAutoloadFilesItem(bar);
					}
					break;
				default:
					break;
			}
		}
	}

	private static void addZoomItems(NavigationBar bar) {
		// Reuses the ZOOM branch of buildItems, giving the forward and backward buttons without a
		// hidden sub-bar.
		for (ButtonItem item : buildItems(bar.getSource(), NavMode.ZOOM)) {
			bar.addItem(item);
		}
	}

	private static void addPairedItems(@NonNull NavigationBar bar) {
		// Two buttons: the first undoes and the second redoes on the bar's source; both do nothing
		// when the source is null.
		addButton(bar, STRINGS[51], STRINGS[25], STRINGS[41], event -> {
			CaptureSource src = bar.getSource();
			if (src != null) {
				src.undo();
			}
		});

		addButton(bar, STRINGS[22], STRINGS[26], STRINGS[3], event -> {
			CaptureSource src = bar.getSource();
			if (src != null) {
				src.redo();
			}
		});
	}

	private static void addSettingsItem(NavigationBar bar) {
		addButton(bar, STRINGS[45], STRINGS[15], STRINGS[59], event -> AppRegistry.instance().select(bar.getSource()));
	}

	private static void addDataItem(NavigationBar bar) {
		addButton(bar, STRINGS[63], STRINGS[60], STRINGS[44], event -> {
			CaptureSource src = bar.getSource();
			// Opens the source's image through the registry only when both the source and its
			// image are present.
			ImageFile image = (src != null) ? src.getImage() : null;
			if (image != null) {
				AppRegistry.instance().open(image, true, true);
			}
		});
	}

	public static NavigationBar ensureAndAddButton(NavigationBar bar, CaptureSource source, String tooltip, String offImg, String onImg, Consumer<Event> action) {
		// Creates a centred bar with no preset modes when none is given, so callers can chain
		// calls and keep the returned bar.
		if (bar == null) {
			bar = create(source, null, Alignment.CENTER);
		}
		addButton(bar, tooltip, offImg, onImg, action);
		return bar;
	}

	private static void addCameraItem(NavigationBar bar) {
		final Icon2 offIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[14]), ICON_SIZE, bar);
		final Icon2 onIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[40]), ICON_SIZE, bar);
		final ButtonItem button = new ButtonItem(offIcon, onIcon, Color.DARK_GRAY, new Messages(STRINGS[0]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		// Unlike the undo and redo buttons, this action does not check the source for null before
		// calling refresh.
		button.setAction(event -> bar.getSource().refresh());
		bar.addItem(button);
	}

	public static void addButton(NavigationBar bar, String tooltip, String offImg, String onImg, Consumer<Event> action) {
		// Icon names are resolved against iconDir, so callers pass names relative to that
		// directory.
		Icon2 offIcon = WidgetUtil.createIconByBounds(iconDir.resolve(offImg), ICON_SIZE, bar);
		Icon2 onIcon = WidgetUtil.createIconByBounds(iconDir.resolve(onImg), ICON_SIZE, bar);

		final ButtonItem button = new ButtonItem(offIcon, onIcon, Color.DARK_GRAY, new Messages(tooltip), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		button.setAction(action);
		bar.addItem(button);
	}

	private static void addBackground(Panel parent) {
		// Adds an empty Group filled black; it is what the SEPARATOR mode adds.
		final Group group = new Group();
		WidgetUtil.fill(group, Color.BLACK);
		parent.addItem(group);
	}

	private static void addProjectionItem(NavigationBar bar) {
		final ButtonItem button = new ButtonItem(ICON_SIZE, new Messages(STRINGS[53]));

		Icon2 perspectiveIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[29]), ICON_SIZE, bar);
		Icon2 orthographicIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[13]), ICON_SIZE, bar);
		// The supplier is read each time the icon is drawn, so the icon follows projection changes
		// made elsewhere.
		bindToggle(button, perspectiveIcon, orthographicIcon, () -> bar.getSource().getProjection() == Projection.PERSPECTIVE);

		button.setAction(event -> {
			CaptureSource src = bar.getSource();
			// Any projection other than PERSPECTIVE switches back to PERSPECTIVE.
			if (src.getProjection() == Projection.PERSPECTIVE) {
				src.setProjection(Projection.ORTHOGRAPHIC);
			} else {
				src.setProjection(Projection.PERSPECTIVE);
			}
		});

		bar.addItem(button);
	}

	private static void addAutoloadItem(NavigationBar bar) {
		// With the feature flag off no button is added at all.
		if (!FeatureFlag.ImportAutoload.isEnabled()) {
			return;
		}

		Icon2 autoloadIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[35]), ICON_SIZE, bar);
		ButtonItem addFileToMapButton = new ButtonItem(autoloadIcon, autoloadIcon, Color.DARK_GRAY, new Messages(STRINGS[6]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

		// The button is always added once the flag is on, but it gets an action and toggle icons
		// only when a current anchor exists, its AutoloadFiles folder is enabled, and the source
		// is a Selection or a CaptureSession.
		Anchor anchor = App2.getSession().getCurrent();
		if (anchor != null) {
			FolderItem af = anchor.getFolders().get(EntryOrigin.AutoloadFiles);
			CaptureSource src = bar.getSource();

			if (af != null && af.isEnabled()) {
				addFileToMapButton.setTooltip(new Messages(STRINGS[34]));

				Icon2 visibleIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[32]), ICON_SIZE, bar);
				if (src instanceof Selection) {
					bindToggle(addFileToMapButton, visibleIcon, autoloadIcon, af::isDrawnIn3d);
					// Flips the 3D drawing flag to the opposite of the folder's visibility in this
					// source; the trailing true is passed through to setFlag.
					addFileToMapButton.setAction(event -> af.setFlag(DisplayFlag.DRAWN_IN_3D, !af.isVisibleIn(src), true));
				} else if (src instanceof CaptureSession) {
					bindToggle(addFileToMapButton, visibleIcon, autoloadIcon, af::isDrawnInMap);
					addFileToMapButton.setAction(event -> af.setFlag(DisplayFlag.DRAWN_IN_MAP, !af.isVisibleIn(src), true));
				}
			}
		}
		bar.addItem(addFileToMapButton);
	}

	private static void addAutoloadFilesItem(NavigationBar bar) {
		Icon2 offIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[9]), ICON_SIZE, bar);
		Icon2 onIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[4]), ICON_SIZE, bar);

		final ButtonItem button = new ButtonItem(offIcon, onIcon, Color.DARK_GRAY, new Messages(STRINGS[37]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		// Reads the registry's autoload state and writes its negation on each press; the toggle
		// reads the same state.
		button.setAction(event -> AppRegistry.instance().setAutoload(!AppRegistry.instance().isAutoload(), true));
		bindToggle(button, offIcon, onIcon, () -> AppRegistry.instance().isAutoload());
		bar.addItem(button);
	}

	private static void addStationsItem(NavigationBar bar) {
		// Skipped when the registry is empty, or when the session has no layers and the registry
		// has no stations.
		if (AppRegistry.instance().isEmpty()
				|| (App2.getSession().getLayers(true).isEmpty() && !AppRegistry.instance().hasStations())) {
			return;
		}

		Icon2 offIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[33]), ICON_SIZE, bar);
		ButtonItem button = new ButtonItem(offIcon, offIcon, Color.DARK_GRAY.brighter(), new Messages(STRINGS[48]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

		button.setAction(event -> {
			CaptureSource source = bar.getSource();
			// Inverts the source's lock state; the toggle icon reads isLocked from the same
			// source.
			source.setLocked(!source.isLocked(), true);
		});

		Icon2 onIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[10]), ICON_SIZE, bar);
		bindToggle(button, offIcon, onIcon, bar.getSource()::isLocked);
		bar.addItem(button);
	}

	private static void addViewModeItem(NavigationBar bar) {
		AppRegistry registry = AppRegistry.instance();
		// A missing registry is logged and the button is skipped rather than failing later inside
		// the action.
		if (registry == null) {
			Log2.LOGGER.error(STRINGS[38]);
			return;
		}

		// True when any anchor in the session has a document; this picks the tooltip and whether
		// the icon changes with state.
		boolean hasAnyImage = App2.getSession().getAnchors(true).stream().anyMatch(anchor -> anchor.getDocument() != null);
		Messages tooltip = (hasAnyImage) ? new Messages(STRINGS[12]) : new Messages(STRINGS[56]);

		ButtonItem button = new ButtonItem(ICON_SIZE, tooltip);
		Icon2 toggleIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[31]), ICON_SIZE, bar);
		button.setAction(action -> {
			registry.setViewMode(!bar.getSource().isVisible3d(), ViewType.VIEW3D);
		});

		if (hasAnyImage) {
			Icon2 offIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[7]), ICON_SIZE, bar);
			bindToggle(button, offIcon, toggleIcon, bar.getSource()::isVisible3d);
		} else {
			// With no images both states share one icon, so the button looks the same whether or
			// not 3D is visible.
			bindToggle(button, toggleIcon, toggleIcon, bar.getSource()::isVisible3d);
		}
		bar.addItem(button);
	}

	private static void addRenderItem(NavigationBar bar) {
		// This button and the clear-selection one below need a Selection source; any other source
		// is logged and no button is added.
		if (!(bar.getSource() instanceof Selection)) {
			Log2.LOGGER.error(STRINGS[47]);
			return;
		}

		Selection browser = (Selection) bar.getSource();
		final ButtonItem button = new ButtonItem(ICON_SIZE, new Messages(STRINGS[61]));
		final Icon2 selectedIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[54]), ICON_SIZE, bar);
		final Icon2 unselectedIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[17]), ICON_SIZE, bar);

		bindToggle(button, unselectedIcon, selectedIcon, browser::isSelected);
		button.setAction(event -> browser.toggleSelection());
		bar.addItem(button);
	}

	private static void addScreenshotItem(NavigationBar bar) {
		if (!(bar.getSource() instanceof Selection)) {
			Log2.LOGGER.error(STRINGS[30]);
			return;
		}

		Selection browser = (Selection) bar.getSource();

		Icon2 clearIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[52]), ICON_SIZE, bar);
		ButtonItem button = new ButtonItem(clearIcon, clearIcon, Color.DARK_GRAY.brighter(), new Messages(STRINGS[16]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);

		button.setAction(event -> browser.clearSelection());
		bar.addItem(button);
	}

	private static void bindToggle(@NonNull ButtonItem bar, @NonNull Paint offIcon, @NonNull Paint onIcon, @NonNull BooleanSupplier supplier) {
		// Builds two compact icons from the same supplier with the icon pair in opposite orders,
		// installing one as the initial icon and one as the switched icon.
		WidgetUtil.initializeIcon(bar, WidgetUtil.createCompactIcon(offIcon, onIcon, supplier));
		WidgetUtil.switchIcon(bar, WidgetUtil.createCompactIcon(onIcon, offIcon, supplier));
	}

	private static void addMoveAroundItem(NavigationBar bar) {
		// The hidden sub-bar is added before its toggle button, so it precedes the button in the
		// item list.
		final NavigationBar imageMovement = copyWithItems(bar, NavMode.MOVE_AROUND);
		bar.addItem((Item) imageMovement);

		Icon2 offIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[28]), ICON_SIZE, bar);
		Icon2 onIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[5]), ICON_SIZE, bar);

		final ToggleItem moveButton = new ToggleItem(offIcon, offIcon, onIcon, Color.DARK_GRAY.brighter(), new Messages(STRINGS[43]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		// The toggle only flips the sub-bar's visibility and leaves the camera untouched.
		moveButton.setAction(event -> imageMovement.setVisible(!imageMovement.isVisible()));
		bar.addItem((Item) moveButton);
	}

	private static void addMoveLegacyItem(NavigationBar bar) {
		final NavigationBar legacyMovement = copyWithItems(bar, NavMode.MOVE_LEGACY);
		bar.addItem((Item) legacyMovement);

		Icon2 offIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[50]), ICON_SIZE, bar);
		Icon2 onIcon = WidgetUtil.createIconByBounds(iconDir.resolve(STRINGS[20]), ICON_SIZE, bar);

		final ToggleItem moveButton = new ToggleItem(offIcon, offIcon, onIcon, Color.DARK_GRAY.brighter(), new Messages(STRINGS[36]), EventType.EVT_TYPE_MOUSE_PRESSED, EventType.EVT_TYPE_MOUSE_RELEASED);
		moveButton.setAction(event -> legacyMovement.setVisible(!legacyMovement.isVisible()));
		bar.addItem((Item) moveButton);
	}

	// Builds the string table from two XOR-encoded blocks; every chunk after a block's first is preceded by a char holding its length.
	private static String[] decodeStrings() {
		// Sized for 64 entries; the highest index the class reads is 63.
		String[] table = new String[64];
		// The first block's end index is where the second block starts writing, so the two blocks
		// fill one array back to back.
		int count = decodeBlock(table, 0, "", 30, 14);
		decodeBlock(table, count, "", 13, 118);
		return table;
	}

	private static int decodeBlock(String[] table, int count, String block, int firstLength, int key) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			// Takes the next chunk of the current length starting at pos; a chunk that would run
			// past the block's end throws.
			char[] chars = block.substring(pos, pos + length).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				// The mask position restarts at 0 for each chunk and cycles every seven chars; at
				// index 9 the slot is 2, and with key 14 the XOR value is 14 ^ 122 = 116.
				chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
			}
			// Interning makes each decoded entry the same String instance as any equal literal or
			// other interned string.
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= block.length()) {
				return count;
			}
			// The char after a chunk is read as the next chunk's length and skipped, not decoded.
			length = block.charAt(pos);
			pos++;
		}
	}

	/**
	 * Gives the per-position value combined with the block key; slots 6 and up return 68, and
	 * decodeBlock only passes 0 to 6.
	 */
	private static int mask(int slot) {
		switch (slot) {
			case 0:
				return 9;
			case 1:
				return 126;
			case 2:
				return 122;
			case 3:
				return 22;
			case 4:
				return 54;
			case 5:
				return 67;
			default:
				return 68;
		}
	}
}
