/*
 * Builds a floating, rounded toolbar of icon buttons that act on the viewer owned by a Flags
 * provider. createToolbar makes the panel, and addButtons then walks a list of ToolbarItem values
 * in order, where each item adds zero or more buttons, separators or nested sub-toolbars as
 * children. The MOVE_AROUND and MOVE_LEGACY items add a hidden copy of the toolbar that holds
 * direction buttons, plus a ToggleButton that shows or hides it. Icon file names, tooltips and the
 * icon folder all come from the string table filled by the static initializer, which class
 * initialization runs before any builder. Most actions look up the owner when clicked, not when
 * built.
 */
package unnamed;

import annot.NotNull;

import ui.Category;
import ui.ImagePaint;
import ui.Nullable;
import ui.PaintUtils;
import ui.Separator;
import ui.ToggleButton;
import ui.Widget;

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

/**
 * @noinspection UnusedReturnValue
 */
public class NavigationToolbar extends Nullable {

    /**
     * Pixel size passed to every PaintUtils.loadIcon call, so all icons on a toolbar share one
     * size.
     */
    private static final int iconSize = 30;
    /**
     * Set at the end of the static initializer from two string-table entries; every icon path is
     * resolved against it.
     */
    private static final Path iconDirectory;
    /**
     * The three paints share one grey and differ in alpha or brightness: normal and hover are
     * nearly opaque (250), dimmed is more transparent (150), and hover is lighter (180 rather than
     * 160).
     */
    private static final Paint normalPaint = new Color(160, 160, 160, 250);
    private static final Paint dimmedPaint = new Color(160, 160, 160, 150);
    private static final Paint hoverPaint = new Color(180, 180, 180, 250);


    /**
     * Multiplies the centering offset in createShape; createToolbar sets it to 1, while copies
     * made by the copy constructor keep 0.
     */
    private float scale = 0;
    /**
     * Picks the vertical placement in createShape: CENTER computes an offset from the available
     * height, and any other value uses a fixed 5.
     */
    private Alignment alignment = Alignment.CENTER;

    /**
     * Applies the class-wide grey paints for the normal, hover and dimmed backgrounds and stores
     * the alignment; scale stays 0 until createToolbar sets it.
     */
    NavigationToolbar(Flags p1, Alignment p2) {
        super(p1);
        this.background = NavigationToolbar.normalPaint;
        this.hoverBackground = NavigationToolbar.hoverPaint;
        this.dimmedBackground = NavigationToolbar.dimmedPaint;
        this.alignment = p2;
    }

    /**
     * Copies owner, backgrounds and style from an existing toolbar, but not alignment or scale, so
     * a copy keeps CENTER with scale 0 and createShape places it at y 0.
     */
    NavigationToolbar(NavigationToolbar p1) {
        super(p1.owner);
        this.background = p1.background;
        this.hoverBackground = p1.hoverBackground;
        this.dimmedBackground = p1.dimmedBackground;
        this.style = p1.style;
    }

    @Override
    protected boolean isFixedSize() {
        return false;
    }

    @Override
    protected int getEventMask() {
        // Combines the press and release event types into one mask, matching the two event types
        // each button is built with.
        return EventType.EVT_TYPE_MOUSE_PRESSED.combine(new EventType[]{EventType.EVT_TYPE_MOUSE_RELEASED});
    }

    @Override
    public int getHeight() {
        return super.getHeight();
    }

    /**
     * Horizontal start of the shape: the parent's width via Widget::getWidth, with 0 passed as the
     * fallback, so the toolbar sits just right of its parent.
     */
    private Integer getXOffset() {
        return CollectionUtils.applyOrDefault(
                this.parent,
                Widget::getWidth,
                0
        );
    }

    /**
     * Rounded rectangle with corner arcs of 10, sized to this widget's own width and height and
     * placed one pixel right of the parent's width.
     */
    @Override
    public RoundRectangle2D createShape(Dimension size) {
        int nOffset = this.getHeight();
        int nMargin = this.getWidth();
        int iX = this.getXOffset() + 1;
        int iY = 5;
        // Centering example: with size.height 200, widget height 40 and scale 1, iY is (1 * 160) /
        // 2 = 80; with scale 0 the result is 0 whatever the sizes.
        if (this.alignment == Alignment.CENTER) {
            iY = (int) (this.scale * (size.height - nOffset) / 2.0f);
        }
        return new RoundRectangle2D.Double(iX, iY, nMargin, nOffset, 10, 10);
    }

    /**
     * Builds the nested sub-toolbar for a movement item: a style copy of the given toolbar that
     * starts hidden and holds the direction buttons from buildButtons. Its owner's toggle button
     * makes it visible.
     */
    private static NavigationToolbar copyWithMode(
            NavigationToolbar toolbar,
            ToolbarItem mode
    ) {
        NavigationToolbar copy = new NavigationToolbar(toolbar);
        // Starts hidden so the sub-toolbar appears only after its ToggleButton is pressed.
        copy.setVisible(false);
        List<Category> buttons = NavigationToolbar.buildButtons(toolbar.getOwner(), mode);
        for (Category button : buttons) {
            copy.add(button);
        }
        return copy;
    }

    /**
     * Returns the direction buttons for ZOOM (forward and backward), MOVE_LEGACY (six move
     * actions) or MOVE_AROUND (eight view directions), in that fixed order. Any other item yields
     * an empty list, and the arrow cases do not fall through into each other.
     */
    private static List<Category> buildButtons(
            final Flags hProvider,
            ToolbarItem p2
    ) {
        List<Category> list = new ArrayList<>();
        switch (p2) {
            case ZOOM -> {
                MoveAction act4 = MoveAction.MOVE_FORWARD;

                list.add(NavigationToolbar.createMoveButton(hProvider, act4, strings[55]));
                act4 = MoveAction.MOVE_BACKWARD;

                list.add(NavigationToolbar.createMoveButton(hProvider, act4, strings[12]));
            }
            case MOVE_LEGACY -> {
                MoveAction act3 = MoveAction.MOVE_RIGHT;

                list.add(NavigationToolbar.createMoveButton(hProvider, act3, strings[29]));
                act3 = MoveAction.MOVE_LEFT;

                list.add(NavigationToolbar.createMoveButton(hProvider, act3, strings[52]));
                act3 = MoveAction.MOVE_UP;

                list.add(NavigationToolbar.createMoveButton(hProvider, act3, strings[42]));
                act3 = MoveAction.MOVE_DOWN;

                list.add(NavigationToolbar.createMoveButton(hProvider, act3, strings[20]));
                act3 = MoveAction.MOVE_FORWARD;

                list.add(NavigationToolbar.createMoveButton(hProvider, act3, strings[55]));
                act3 = MoveAction.MOVE_BACKWARD;

                list.add(NavigationToolbar.createMoveButton(hProvider, act3, strings[12]));
            }
            case MOVE_AROUND -> {
                ViewDirection op = ViewDirection.FRONT;

                list.add(NavigationToolbar.createViewButton(hProvider, op, strings[63]));
                op = ViewDirection.RIGHT;

                list.add(NavigationToolbar.createViewButton(hProvider, op, strings[27]));
                op = ViewDirection.BACK;

                list.add(NavigationToolbar.createViewButton(hProvider, op, strings[17]));
                op = ViewDirection.LEFT;

                list.add(NavigationToolbar.createViewButton(hProvider, op, strings[4]));
                op = ViewDirection.UP;

                list.add(NavigationToolbar.createViewButton(hProvider, op, strings[62]));
                op = ViewDirection.DOWN;

                list.add(NavigationToolbar.createViewButton(hProvider, op, strings[18]));
                op = ViewDirection.LEFT_45;

                list.add(NavigationToolbar.createViewButton(hProvider, op, strings[38]));
                op = ViewDirection.RIGHT_45;

                list.add(NavigationToolbar.createViewButton(hProvider, op, strings[6]));
            }
            default -> {
            }
        }
        return list;
    }


    /**
     * Each view button uses one icon for both normal and hover states, a tooltip made of a
     * string-table prefix plus the ViewDirection constant name, and an action that calls setView
     * with that direction on the provider captured at build time.
     */
    private static Category createViewButton(
            final Flags hProvider,
            final ViewDirection op,
            final String sImage
    ) {
        final ImagePaint image = PaintUtils.loadIcon(
                iconDirectory.resolve(sImage),
                iconSize,
                hProvider
        );
        Category handle = new Category(
                image,
                image,
                Color.DARK_GRAY.brighter(),
                new Messages(strings[15].concat(op.name())),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        handle.setAction(evt -> hProvider.setView(op));
        return handle;
    }

    /**
     * Same construction as createViewButton, but the tooltip is built from the MoveAction name and
     * clicking calls act.apply with the provider captured at build time.
     */
    private static Category createMoveButton(
            final Flags hProvider,
            final MoveAction act,
            final String sImage
    ) {
        final ImagePaint image = PaintUtils.loadIcon(
                iconDirectory.resolve(sImage),
                iconSize,
                hProvider
        );
        Category handle = new Category(
                image,
                image,
                Color.DARK_GRAY.brighter(),
                new Messages(strings[11].concat(act.name())),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        handle.setAction(evt -> act.apply(hProvider));
        return handle;
    }

    /**
     * @noinspection UnusedReturnValue
     */
    public static NavigationToolbar createToolbar(
            final @NotNull Flags hProvider,
            final List<ToolbarItem> toolSet,
            final Alignment alignment
    ) {
        NavigationToolbar navigationPanel = new NavigationToolbar(
                hProvider,
                alignment
        );
        navigationPanel.scale = 1.0f;
        NavigationToolbar.addButtons(navigationPanel, toolSet);
        return navigationPanel;
    }

    private static void addButtons(
            final NavigationToolbar navigationPanel,
            final List<ToolbarItem> toolSet
    ) {
        // A null toolSet is allowed; the overload of addButton that creates a toolbar passes null
        // here to get an empty panel.
        if (navigationPanel == null || toolSet == null) {
            return;
        }
        for (ToolbarItem mode : toolSet) {
            // Items are handled in list order, so children are added in the order given, and a
            // duplicate item adds its buttons twice. Read each builder's action rather than its
            // name: SCREENSHOT maps to addResetViewButton, which takes a screenshot, and
            // RESET_VIEW maps to addSwitchButton, which resets the view.
            switch (mode) {
                case MOVE_LEGACY -> NavigationToolbar.addMoveLegacyButtons(navigationPanel);
                case RESET_VIEW -> NavigationToolbar.addSwitchButton(navigationPanel);
                case PROJECTION_CAMERA -> NavigationToolbar.addProjectionButton(navigationPanel);
                case DISPLAY_AUTOLOAD -> NavigationToolbar.addAutoloadButton(navigationPanel);
                case DISPLAY_STATIONS ->
                        NavigationToolbar.addPointCloudButton(navigationPanel);
                case FOREIGN_STATIONS -> {
                    // The foreign-stations toggle is added only when AppContext3 reports foreign
                    // stations; otherwise the item adds nothing.
                    if (AppContext3.hasForeignStations()) {
                        NavigationToolbar.addStationsButton(navigationPanel);
                    }
                }
                case DISPLAY_POINT_CLOUD ->
                        NavigationToolbar.add3DButton(navigationPanel);
                case SCREENSHOT -> NavigationToolbar.addResetViewButton(navigationPanel);
                case HUMAN_HEIGHT ->
                        NavigationToolbar.addSaveButton(navigationPanel);
                case ZOOM -> NavigationToolbar.addZoomButtons(navigationPanel);
                case FLY_WALK ->
                        NavigationToolbar.addPanelButton(navigationPanel);
                case SWITCH_STATIONS ->
                        NavigationToolbar.addDisplayButtons(navigationPanel);
                case LOCALIZE_ON_2D ->
                        NavigationToolbar.addLocalizeButton(navigationPanel);
                case SEPARATOR ->
                        NavigationToolbar.addBackground(navigationPanel);
                case MOVE_AROUND ->
                        NavigationToolbar.addMoveAroundButtons(navigationPanel);
            }
        }
    }

    /**
     * Adds the ZOOM pair from buildButtons directly to the panel, not to a hidden sub-toolbar.
     */
    private static void addZoomButtons(NavigationToolbar navigationPanel) {
        List<Category> buttons = buildButtons(
                navigationPanel.getOwner(),
                ToolbarItem.ZOOM
        );
        for (Category button : buttons) {
            navigationPanel.add(button);
        }
    }

    /**
     * Adds two buttons that step to the previous and to the next station on the owner.
     */
    private static void addDisplayButtons(
            @NotNull final NavigationToolbar navigationPanel
    ) {
        final NavigationToolbar finalToolbar = navigationPanel;

        NavigationToolbar.addButton(
                finalToolbar,
                strings[60],
                strings[21],
                strings[19],
                evt -> {
                    // The owner is read at click time and null-checked, so a click with no owner
                    // does nothing.
                    final Flags provider = finalToolbar.getOwner();
                    if (provider != null) {
                        provider.selectPreviousStation();
                    }
                }
        );
        NavigationToolbar.addButton(
                finalToolbar,
                strings[37],
                strings[23],
                strings[26],
                evt -> {
                    final Flags provider = finalToolbar.getOwner();
                    if (provider != null) {
                        provider.selectNextStation();
                    }
                }
        );
    }


    /**
     * Despite the name, the action asks AppContext to take a screenshot of the toolbar's current
     * owner.
     */
    private static void addResetViewButton(
            final NavigationToolbar navigationPanel
    ) {
        NavigationToolbar.addButton(
                navigationPanel,
                strings[36],
                strings[0],
                strings[56],
                event -> AppContext.getInstance().takeScreenshot(navigationPanel.getOwner())
        );
    }

    private static void addLocalizeButton(final NavigationToolbar navigationPanel) {
        NavigationToolbar.addButton(
                navigationPanel,
                strings[24],
                strings[48],
                strings[30],
                event -> {
                    Flags provider = navigationPanel.getOwner();
                    // Both a missing owner and a missing current item make the click a no-op;
                    // otherwise the item is localized on the 2D view with both flags true.
                    MetricsUnit item = provider != null
                            ? provider.getCurrentItem()
                            : null;
                    if (item != null) {
                        AppContext.getInstance().localizeOn2D(
                                item,
                                true,
                                true
                        );
                    }
                }
        );
    }


    /**
     * Convenience overload: when navigationPanel is null, a new CENTER toolbar for flags with no
     * items is created first. The button is added and the used or created toolbar is returned so
     * callers can keep it.
     */
    public static NavigationToolbar addButton(
            NavigationToolbar navigationPanel,
            final Flags flags,
            final String tag,
            final String normalImageName,
            final String hoverImageName,
            final Consumer<Cursor2> action
    ) {
        if (navigationPanel == null) {
            navigationPanel = NavigationToolbar.createToolbar(
                    flags, null, Alignment.CENTER);
        }
        NavigationToolbar.addButton(
                navigationPanel,
                tag,
                normalImageName,
                hoverImageName,
                action
        );
        return navigationPanel;
    }

    /**
     * Adds a button with separate normal and hover icons whose action calls resetView on the owner
     * read at click time. There is no null check on that owner.
     */
    private static void addSwitchButton(NavigationToolbar navigationPanel) {

        final NavigationToolbar finalToolbar = navigationPanel;
        final ImagePaint commonImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[41]),
                iconSize,
                navigationPanel
        );
        final ImagePaint hoverImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[25]),
                iconSize,
                navigationPanel
        );
        Category handle = new Category(
                commonImage,
                hoverImage,
                Color.DARK_GRAY,
                new Messages(strings[8]),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        handle.setAction(evt -> finalToolbar.getOwner().resetView());
        navigationPanel.add(handle);
    }

    /**
     * Generic builder: loads the normal and hover icons by file name from iconDirectory, uses tag
     * as the tooltip text, attaches the caller's action and appends the button to the panel.
     */
    public static void addButton(
            final NavigationToolbar navigationPanel,
            final String tag,
            final String normalImageName,
            final String hoverImageName,
            final Consumer<Cursor2> action
    ) {
        final ImagePaint commonImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(normalImageName),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        final ImagePaint hoverImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(hoverImageName),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        Category handle = new Category(
                commonImage,
                hoverImage,
                Color.DARK_GRAY,
                new Messages(tag),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        handle.setAction(action);
        navigationPanel.add(handle);
    }

    /**
     * Adds a black Separator, used for the SEPARATOR item to split groups of buttons.
     */
    private static void addBackground(final Nullable navigationPanel) {
        final Separator backgroundModifier = new Separator();
        PaintUtils.setColor(backgroundModifier, Color.BLACK);
        navigationPanel.add(backgroundModifier);
    }

    /**
     * The icon pair is switched by bindVisibility on whether the owner's projection is
     * PERSPECTIVE; each click flips between PERSPECTIVE and ORTHOGRAPHIC on the owner read at that
     * moment.
     */
    private static void addProjectionButton(NavigationToolbar navigationPanel) {

        final NavigationToolbar finalToolbar = navigationPanel;
        final Category handle = new Category(
                NavigationToolbar.iconSize,
                new Messages(strings[54])
        );
        final ImagePaint commonImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[13]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        final ImagePaint hoverImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[39]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        NavigationToolbar.bindVisibility(
                handle,
                commonImage,
                hoverImage,
                () -> finalToolbar.getOwner().getProjection() == Projection.PERSPECTIVE
        );
        handle.setAction(evt -> {
            final Flags hPanel = finalToolbar.getOwner();
            if (hPanel.getProjection() == Projection.PERSPECTIVE) {
                hPanel.setProjection(Projection.ORTHOGRAPHIC);
            } else {
                hPanel.setProjection(Projection.PERSPECTIVE);
            }
        });
        navigationPanel.add(handle);
    }


    /**
     * Nothing is added unless the ImportAutoload mode is enabled. Once past that check the button
     * is always added, but it gets a toggle action and bound icons only when the master camera has
     * an available autoload document and the owner's component is a ViewerPanel or a GraphPane.
     */
    private static void addAutoloadButton(final NavigationToolbar navigationPanel) {
        if (!AppMode.ImportAutoload.isEnabled()) {
            return;
        }
        final NavigationToolbar finalToolbar = navigationPanel;
        final ImagePaint image = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[45]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        final Category handle = new Category(
                image,
                image,
                Color.DARK_GRAY,
                new Messages(strings[22]),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        Camera master = AppContext3.getInstance().getMaster();
        if (master != null) {
            final Document3 document = master.getDocuments().get(

                    FormatInfo.AutoloadFiles
            );
            final Flags hProv = finalToolbar.getOwner();
            // For an available document the tooltip is replaced and a second icon is loaded for
            // the bound state.
            if (document != null && document.isAvailable()) {
                handle.setTooltip(new Messages(strings[9]));
                final ImagePaint hoverImage = PaintUtils.loadIcon(
                        NavigationToolbar.iconDirectory.resolve(strings[14]),
                        NavigationToolbar.iconSize,
                        navigationPanel
                );
                // The component type decides which flag the button drives: DRAWN_IN_3D for a
                // ViewerPanel and DRAWN_IN_MAP for a GraphPane. Each branch binds its icon to the
                // matching getter and writes the negation of isDrawnIn for the same provider.
                if (hProv.getComponent() instanceof ViewerPanel) {
                    NavigationToolbar.bindVisibility(
                            handle,
                            hoverImage,
                            image,
                            document::isDrawnIn3D
                    );
                    handle.setAction(
                            evt -> document.setFlag(
                                    DrawKind.DRAWN_IN_3D,
                                    !document.isDrawnIn(hProv),
                                    true
                            )
                    );
                } else if (hProv.getComponent() instanceof GraphPane) {
                    NavigationToolbar.bindVisibility(
                            handle,
                            hoverImage,
                            image,
                            document::isDrawnInMap
                    );
                    handle.setAction(
                            evt -> document.setFlag(
                                    DrawKind.DRAWN_IN_MAP,
                                    !document.isDrawnIn(hProv),
                                    true
                            )
                    );
                }
            }
        }
        navigationPanel.add(handle);
    }

    /**
     * Toggles the application-wide foreign-stations display, reading the current value from
     * AppContext at click time; its icon pair follows the same value through bindVisibility.
     */
    private static void addStationsButton(final NavigationToolbar navigationPanel) {
        final NavigationToolbar finalToolbar = navigationPanel;
        final ImagePaint commonImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[57]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        final ImagePaint hoverImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[46]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        Category handle = new Category(
                commonImage,
                hoverImage,
                Color.DARK_GRAY,
                new Messages(strings[5]),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        handle.setAction(evt -> AppContext.getInstance().setForeignStationsDisplayed(
                !AppContext.getInstance().isForeignStationsDisplayed(), true));

        NavigationToolbar.bindVisibility(
                handle,
                commonImage,
                hoverImage,
                () -> AppContext.getInstance().isForeignStationsDisplayed()
        );
        navigationPanel.add(handle);
    }

    /**
     * Nothing is added in restricted mode, or when AppContext3 has no visible stations and
     * AppContext reports no stations; either source having stations is enough.
     */
    private static void addPointCloudButton(final NavigationToolbar navigationPanel) {
        if (AppContext.getInstance().isRestricted()) {
            return;
        }
        if (AppContext3.getInstance().getVisibleStations(true).isEmpty()
                && !AppContext.getInstance().hasStations()
        ) {
            return;
        }
        final ImagePaint commonImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[49]),
                NavigationToolbar.iconSize,
                navigationPanel
        );

        final NavigationToolbar finalToolbar = navigationPanel;
        final Category handle = new Category(
                commonImage,
                commonImage,
                Color.DARK_GRAY.brighter(),
                new Messages(strings[51]),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        // Toggles the owner's station display; the second argument passed to setStationsDisplayed
        // is true.
        handle.setAction(evt -> {
            final Flags hProv = finalToolbar.getOwner();
            hProv.setStationsDisplayed(
                    !hProv.isStationsDisplayed(),
                    true
            );
        });

        final ImagePaint hoverImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[33]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        // The method reference binds the owner present at build time, so the icon keeps following
        // that provider even if the owner changes later.
        NavigationToolbar.bindVisibility(
                handle,
                commonImage,
                hoverImage,
                finalToolbar.getOwner()::isStationsDisplayed
        );
        navigationPanel.add(handle);
    }

    /**
     * A null AppContext is logged with a string-table message and nothing is added.
     */
    private static void add3DButton(final NavigationToolbar navigationPanel) {
        final AppContext hParent = AppContext.getInstance();
        if (hParent == null) {
            Log.logger.error(strings[59]);
            return;
        }
        List<Camera> lStations = AppContext3.getInstance().getStations(true);

        // True when at least one station from getStations(true) has a point cloud; an empty
        // station list gives false.
        boolean bMeshPresence = lStations.stream()
                .anyMatch(
                        station -> station.getPointCloud() != null
                );
        // With point clouds present the button gets two different icons that swap with the display
        // state. Otherwise it gets another tooltip and the same image for both states, so its look
        // does not change, while the click still toggles the 3D point-cloud display.
        if (bMeshPresence) {
            final NavigationToolbar finalToolbar = navigationPanel;
            Category handle = new Category(
                    NavigationToolbar.iconSize,
                    new Messages(strings[2])
            );
            final ImagePaint blackImage = PaintUtils.loadIcon(
                    NavigationToolbar.iconDirectory.resolve(strings[50]),
                    NavigationToolbar.iconSize,
                    navigationPanel
            );
            handle.setAction(
                    evt -> hParent.setPointCloudDisplayed(
                            !finalToolbar.getOwner().isPointCloudDisplayed(),
                            ViewType.VIEW3D
                    )
            );

            final ImagePaint emptyImage = PaintUtils.loadIcon(
                    NavigationToolbar.iconDirectory.resolve(strings[47]),
                    NavigationToolbar.iconSize,
                    navigationPanel
            );
            NavigationToolbar.bindVisibility(
                    handle,
                    emptyImage,
                    blackImage,
                    finalToolbar.getOwner()::isPointCloudDisplayed
            );
            navigationPanel.add(handle);
        } else {
            Category handle = new Category(
                    NavigationToolbar.iconSize,
                    new Messages(strings[32])
            );

            final NavigationToolbar finalToolbar1 = navigationPanel;
            final ImagePaint emptyImage = PaintUtils.loadIcon(
                    NavigationToolbar.iconDirectory.resolve(strings[50]),
                    NavigationToolbar.iconSize,
                    navigationPanel
            );
            handle.setAction(
                    evt -> {
                        hParent.setPointCloudDisplayed(
                                !finalToolbar1.getOwner().isPointCloudDisplayed(),
                                ViewType.VIEW3D
                        );
                    }
            );
            NavigationToolbar.bindVisibility(
                    handle,
                    emptyImage,
                    emptyImage,
                    finalToolbar1.getOwner()::isPointCloudDisplayed
            );
            navigationPanel.add(handle);
        }
    }

    /**
     * Needs the owner's component to be a ViewerPanel; otherwise an error is logged and no button
     * is added. The icon pair follows viewer.isFlyMode and each click calls toggleFlyMode.
     */
    private static void addPanelButton(final NavigationToolbar navigationPanel) {
        if (!(navigationPanel.getOwner().getComponent() instanceof ViewerPanel)) {
            Log.logger.error(
                    strings[16]
            );
            return;
        }
        final ViewerPanel viewer = (ViewerPanel) navigationPanel.getOwner().getComponent();
        Category handle = new Category(
                NavigationToolbar.iconSize,
                new Messages(strings[43])
        );
        final ImagePaint blackImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[31]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        final ImagePaint emptyImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[61]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        NavigationToolbar.bindVisibility(
                handle,
                emptyImage,
                blackImage,
                viewer::isFlyMode
        );
        handle.setAction(
                evt -> viewer.toggleFlyMode()
        );
        navigationPanel.add(handle);
    }

    /**
     * Also requires a ViewerPanel component, logging and returning otherwise; the button, with one
     * icon for both states, calls applyHumanHeight on that viewer.
     */
    private static void addSaveButton(final NavigationToolbar navigationPanel) {
        if (!(navigationPanel.getOwner().getComponent() instanceof ViewerPanel)) {
            Log.logger.error(
                    strings[58]
            );
            return;
        }
        final ViewerPanel viewer = (ViewerPanel) navigationPanel.getOwner().getComponent();
        final ImagePaint commonImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[40]),
                NavigationToolbar.iconSize,
                navigationPanel
        );

        final Category handle = new Category(
                commonImage,
                commonImage,
                Color.DARK_GRAY.brighter(),
                new Messages(strings[28]),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        handle.setAction(evt -> viewer.applyHumanHeight());
        navigationPanel.add(handle);
    }

    /**
     * Sets the resting icon and the rollover icon to conditional paints built from the same two
     * images in opposite order, so one guard decides both and hover always shows the image not
     * used at rest.
     */
    private static void bindVisibility(
            final @NotNull Category button,
            final @NotNull Paint blackImage,
            final @NotNull Paint emptyImage,
            final @NotNull BooleanSupplier guard
    ) {
        PaintUtils.setIcon(
                button,
                PaintUtils.conditional(
                        blackImage,
                        emptyImage,
                        guard
                )
        );
        PaintUtils.setRolloverIcon(
                button,
                PaintUtils.conditional(
                        emptyImage,
                        blackImage,
                        guard
                )
        );
    }

    /**
     * The hidden MOVE_AROUND sub-toolbar is added before its ToggleButton, so it comes first in
     * the child order; each press of the toggle flips the sub-toolbar's visibility.
     */
    private static void addMoveAroundButtons(NavigationToolbar navigationPanel) {
        NavigationToolbar subToolbar = NavigationToolbar.copyWithMode(
                navigationPanel,
                ToolbarItem.MOVE_AROUND
        );
        // The cast to Widget selects the add overload taking a Widget.
        navigationPanel.add((Widget) subToolbar);
        final NavigationToolbar finalToolbar = subToolbar;

        final ImagePaint commonImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[34]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        final ImagePaint hoverImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[1]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        ToggleButton handle = new ToggleButton(
                commonImage,
                commonImage,
                hoverImage,
                Color.DARK_GRAY.brighter(),
                new Messages(strings[53]),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        handle.setAction(evt -> finalToolbar.setVisible(!finalToolbar.isVisible()));
        navigationPanel.add((Widget) handle);
    }

    /**
     * Same pattern as addMoveAroundButtons, using the six MOVE_LEGACY buttons and its own icons
     * and tooltip.
     */
    private static void addMoveLegacyButtons(NavigationToolbar navigationPanel) {
        NavigationToolbar subToolbar = NavigationToolbar.copyWithMode(
                navigationPanel,
                ToolbarItem.MOVE_LEGACY
        );
        navigationPanel.add((Widget) subToolbar);
        final NavigationToolbar finalToolbar = subToolbar;

        final ImagePaint commonImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[3]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        final ImagePaint hoverImage = PaintUtils.loadIcon(
                NavigationToolbar.iconDirectory.resolve(strings[7]),
                NavigationToolbar.iconSize,
                navigationPanel
        );
        ToggleButton handle = new ToggleButton(
                commonImage,
                commonImage,
                hoverImage,
                Color.DARK_GRAY.brighter(),
                new Messages(strings[44]),
                EventType.EVT_TYPE_MOUSE_PRESSED,
                EventType.EVT_TYPE_MOUSE_RELEASED
        );
        handle.setAction(evt -> finalToolbar.setVisible(!finalToolbar.isVisible()));
        navigationPanel.add((Widget) handle);
    }


    /**
     * Table of 64 entries filled by the static initializer and read by index throughout the class
     * for icon names, tooltips, log messages and the icon folder.
     */
    private static final String[] strings;

    static {
        // Two packed blocks of length-prefixed chunks, each chunk XOR-ed with
        // the block key and a 7-entry mask; every chunk is decoded at least once.
        final String[] decoded = new String[64];
        // lastIndex is the next slot in the table; chunkLength and key hold the values for the
        // first block and are replaced when the second block starts.
        int lastIndex = 0;
        String array = "";
        int arrayLength = array.length();
        int chunkLength = 14;
        int key = 59;
        boolean lastBlock = false;
        int i = -1;
        while (true) {
            // The pre-increment runs before the end bound is read, so the first chunk is array[0,
            // chunkLength); for a length of 14 that covers positions 0 to 13.
            final char[] chars = array.substring(++i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                // The mask repeats every 7 characters and is XOR-ed with the block key, so each
                // character's value depends on both its block and its position within the chunk.
                final int mask = switch (j % 7) {
                    case 0 -> 53;
                    case 1 -> 57;
                    case 2 -> 97;
                    case 3 -> 118;
                    case 4 -> 27;
                    case 5 -> 73;
                    default -> 4;
                };
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // Entries are interned, and they are stored in decoding order across both blocks.
            decoded[lastIndex++] = new String(chars).intern();
            // After this step i points at the character just past the chunk, which holds the next
            // chunk's length; the ++i at the top of the loop then skips over it. With a first
            // length of 14, position 14 holds the second chunk's length.
            i += chunkLength;
            if (i < arrayLength) {
                chunkLength = array.charAt(i);
                continue;
            }
            // The loop ends only after the second block runs out; after the first block, the
            // second one starts with its own key, first chunk length and index reset to -1.
            if (lastBlock) {
                break;
            }
            array = "";
            arrayLength = array.length();
            chunkLength = 7;
            key = 97;
            i = -1;
            lastBlock = true;
        }
        strings = decoded;
        // Has to follow the assignment to strings, because the folder name comes from two of its
        // entries.
        iconDirectory = Paths.get(strings[10], strings[35]);
    }

}
