/*
 * Builds context-menu entries for a selection of Output elements. buildEntries walks every
 * ActionType and, for each one, creates short-lived ViewActionMenu records for several target
 * views that all append into one shared per-action list, which becomes the children of that
 * action's main entry. execute dispatches first on the action and then on the view to an add*
 * method, which wraps the real locate, show, hide or isolate work in a Runnable inside a
 * MenuAction. The primary flag comes from shouldInclude, which looks at the action, the target
 * view and the view the menu was opened from, and marks the default entry. Message keys and
 * tooltips are read by index from a static string table that is filled once when the class is
 * initialised.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;
import geometry.Vector33;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * Each instance builds the entries for one action in one target view and appends them to entries.
 * primary is passed to every MenuAction it creates, and core, when it is not null, is refreshed
 * after the viewport action runs.
 */
public record ViewActionMenu(ViewType view,
                             ActionType action,
                             List<MenuItem> entries,
                             List<Output> elements,
                             Component component,
                             boolean primary,
                             @Nullable AppContext4 core)
{
    /**
     * view, action, entries and elements must not be null. component and core may be null, and
     * component is only compared by identity in addViewportEntries.
     */
    public ViewActionMenu
    {
        Objects.requireNonNull(view);
        Objects.requireNonNull(action);
        Objects.requireNonNull(entries);
        Objects.requireNonNull(elements);
    }

    /**
     * Computes primary instead of taking it as an argument. Note the argument order of
     * shouldInclude: action, then target view, then source view.
     */
    public ViewActionMenu(final ViewType eView, final ActionType eAction,
                          final List<MenuItem> entries, final List<Output> elements,
                          final Component comp, final ViewType eFromView, @Nullable AppContext4 core)
    {
        this(eView, eAction, entries, elements, comp, shouldInclude(eAction, eView, eFromView), core);
    }

    /**
     * Returns whether an entry was appended. Actions that have no branch here, UNKNOWN among them,
     * are only logged at debug level and give false.
     */
    public boolean execute()
    {
        boolean result = false;

        switch (action)
        {
            case LOCATE -> result = runForView();
            case SHOW -> result = addShowEntries();
            case HIDE -> result = addHideEntries();
            case ISOLATE -> result = addSceneEntries();
            default -> Log.v.debug(strings[31], action);
        }

        return result;
    }

    /**
     * Only LOCATE reaches this method. Each target view maps to one add method, and any other view
     * adds nothing and gives false.
     */
    private boolean runForView()
    {
        boolean result = false;

        switch (view)
        {
            case POV ->
            {
                result = addPrimaryEntry();
            }
            case TOP_VIEW -> result = addCompoundEntries();
            case VIEW3D -> result = addSelectionEntries();
            case GROUP_BROWSER -> result = addViewportEntries();
            case ALL -> result = addLocateEntry();
            case EXPLORE -> result = addOpenFolderEntry();
            default -> {}
        }

        return result;
    }

    /**
     * With more than one element, one entry is added whose runnable frames the whole selection
     * through recordSelection. Otherwise only elements.get(0) is used, so elements must not be
     * empty here.
     */
    private boolean addCompoundEntries()
    {
        boolean entryCreated = false;

        // locate in top view
        if (elements.size() > 1)
        {
            entryCreated = EntryRules.a(primary, entries, () -> recordSelection(elements));
        }
        else
        {
            final Output node = elements.get(0);
            entryCreated = EntryRules.a(node, primary, entries);
        }

        return entryCreated;
    }

    /**
     * Merges the bounds of every selected node into one Bounds2 and moves the graph view to its
     * centre. If CollectionUtils.a reports the list, it returns without moving anything.
     */
    public void recordSelection(final List<Output> elements)
    {
        boolean useFlag = Preferences.j();
        var selected = elements;

        if (CollectionUtils.a(selected))
        {
            return;
        }

        Bounds2 result = new Bounds2();

        for (var node : selected)
        {
            // Makes the same e(true, true) call that the TOP_VIEW show entry makes, and does so
            // before the node's bounds are read.
            node.e(true, true);
            final Bounds2 bounds = node.E();

            // A node's bounds count only if Bounds2.f accepts them or the Preferences.j flag is
            // set. They are mapped through Camera.a with the node's cS() before they are merged.
            if (Bounds2.f(bounds) || useFlag)
            {
                result.e(Camera.a(bounds.af(), node.cS()));
            }
        }

        Vector33 center = result.af();
        AppContext.ba().an().getGraphView().seekTo(center, null, -1f);
        // The panel refresh happens only when the current application is an AppContext2; other
        // contexts only get the seek.
        if (AppContext.ba() instanceof AppContext2 app2)
        {
            app2.getPanel().refresh();
        }
    }

    /** Adds an action entry to the menu entries. */
    private boolean addEntry(@NotNull String msgKey, @Nullable String tooltip, @Nullable Runnable runnable)
    {
        // Every entry carries this record's primary flag. The method always returns true, so
        // callers can return its result directly.
        final MenuAction el = new MenuAction(new Messages(msgKey), primary, tooltip, runnable);
        entries().add(el);
        return true;
    }

    static boolean runAction(@NotNull final ViewActionMenu a)
    {
        return a.execute();
    }

    public static boolean buildEntries(@NotNull List<MenuItem> entries, @NotNull List<Output> elements, @Nullable PopupContext config, @Nullable AppContext4 core)
    {
        // When this preference is set, the UNKNOWN action is skipped and gets no main entry.
        boolean emptyMenu = Preferences.i();

        // The source view is taken from the component given by config. When that component is
        // null, the current application's component is used instead.
        final Component comp = config.aD();
        ViewType eFromView = Preferences.b(comp != null ? comp : currentApp().getComponent());

        boolean isCreated = false;
        for (ActionType action : ActionType.values())
        {
            if (action == ActionType.UNKNOWN && emptyMenu)
            {
                continue;
            }

            // Each action gets a fresh targetEntries list, and all the records built below append
            // to it. The order of the runAction calls is the order of the children in the submenu.
            final MenuEntry mainEntry = EntryFactory.a(action.a(), action.b());
            List<MenuItem> targetEntries = new ArrayList<>();

            // POV, TOP_VIEW and ALL are only offered outside viewer-only mode, and POV also needs
            // AppContext3.q().d(true) to be non-empty. VIEW3D and EXPLORE are always tried, and
            // GROUP_BROWSER only for exactly one element.
            if (!AppContext.ba().isViewerOnly())
            {
                if (!AppContext3.q().d(true).isEmpty())
                {
                    runAction(new ViewActionMenu(ViewType.POV, action, targetEntries, elements, comp, eFromView, core));
                }
                runAction(new ViewActionMenu(ViewType.TOP_VIEW, action, targetEntries, elements, comp, eFromView, core));
                runAction(new ViewActionMenu(ViewType.ALL, action, targetEntries, elements, comp, eFromView, core));
            }
            runAction(new ViewActionMenu(ViewType.VIEW3D, action, targetEntries, elements, comp, eFromView, core));

            if (elements.size() == 1)
            {
                runAction(new ViewActionMenu(ViewType.GROUP_BROWSER, action, targetEntries, elements, comp, eFromView, core));
            }

            runAction(new ViewActionMenu(ViewType.EXPLORE, action, targetEntries, elements, comp, eFromView, core));

            // For LOCATE on a single element, the main entry is cast to SubMenuEntry and flagged
            // with a(true). Outside viewer-only mode, the entry returned by Preferences.a is also
            // merged into the children when it is not null.
            if (action == ActionType.LOCATE && elements.size() == 1)
            {
                ((SubMenuEntry) mainEntry).a(true);
                if (!AppContext.ba().isViewerOnly())
                {
                    MenuEntry unique = Preferences.a(elements, comp);

                    if (unique != null)
                    {
                        EntryFactory.a(targetEntries, unique.o());
                    }
                }
            }

            // A main entry is added only if it got at least one child. isCreated becomes true as
            // soon as any action produced one.
            if (!targetEntries.isEmpty())
            {
                mainEntry.a(targetEntries);
                entries.add(mainEntry);
                isCreated = true;
            }
        }

        // The separator is appended even when no action entry was added.
        entries.add(new MenuSeparator());

        return isCreated;
    }

    /** Determine which menu entries to add to the context menu. */
    public static boolean shouldInclude(final ActionType eActionType, final ViewType eViewTarget,
                                        final ViewType eViewFrom)
    {
        boolean result = false;

        // A worked case: SHOW opened from GROUP_BROWSER gives isLocateAction false and groupMenu
        // true, so playbackReachable is false. Only ALL is then primary, plus VIEW3D when the
        // viewer-only or empty-d(true) condition holds.
        final boolean isLocateAction = eActionType == ActionType.LOCATE;
        final boolean groupMenu = !isLocateAction && (eViewFrom == ViewType.GROUP_BROWSER || eViewFrom == ViewType.UNKNOWN);

        // && binds tighter than ||, so this reads as isLocateAction || (!groupMenu && eViewFrom ==
        // POV). For LOCATE from TOP_VIEW it is true, so POV is primary and TOP_VIEW is not,
        // because TOP_VIEW needs !playbackReachable.
        final boolean playbackReachable = isLocateAction || !groupMenu && eViewFrom == ViewType.POV;

        switch (eViewTarget)
        {
            case POV -> result = playbackReachable;
            case TOP_VIEW -> result = (eViewFrom == eViewTarget && !playbackReachable && !groupMenu);
            // VIEW3D is also primary whenever the app is viewer-only or AppContext3.q().d(true) is
            // empty. Those are the conditions under which buildEntries leaves out the POV entry.
            case VIEW3D -> result = ((eViewFrom == eViewTarget && !playbackReachable && !groupMenu)
                    || (AppContext.ba().isViewerOnly() || AppContext3.q().d(true).isEmpty())
            );
            // GROUP_BROWSER is never primary, and EXPLORE falls to default, so it stays false as
            // well.
            case GROUP_BROWSER -> result = false;
            // group menu plus selection menu
            case ALL -> result = groupMenu;
            default -> {}
        }

        return result;
    }

    @Deprecated
    private static AppContext4 currentApp()
    {
        return AppContext.ba();
    }

    /** Creates menu entries for the node. */
    protected static boolean addNodeEntries(@NotNull BranchItem node, @NotNull List<MenuItem> entries,
                                            String tooltip, String msg, boolean isSelected)
    {
        // Returns false and adds nothing when the application has no viewer panel.
        boolean useFlag = Preferences.i();
        final AppContext4 app = currentApp();
        final ViewerPanel viewer = app.ak();

        if (viewer == null)
        {
            return false;
        }

        // For a GroupItem whose bP() is false, a submenu is filled by addGroupEntries. If sub.r()
        // is then true, the method returns true without adding anything. Otherwise the submenu is
        // added, and unless the Preferences.i flag stops it, the plain action below is added too.
        if (node instanceof GroupItem group && !group.bP())
        {
            MenuEntry sub = EntryFactory.a(new Messages(msg), tooltip);
            addGroupEntries(group, viewer, sub);
            if (sub.r())
            {
                return true;
            }
            entries.add(sub);
            if (useFlag)
            {
                return true;
            }
        }

        // Uses the same app.a(node, viewer, null) call as the first item that addGroupEntries
        // builds.
        Runnable actionRun = () -> app.a(node, viewer, null);
        entries.add(new MenuAction(new Messages(msg), isSelected, tooltip, actionRun));

        return true;
    }

    /**
     * SHOW maps each view to one Output setter called with true: ALL to g, POV to f, TOP_VIEW to e
     * and VIEW3D to d. ALL and VIEW3D return addEntry's result, while POV and TOP_VIEW leave
     * result at its initial true.
     */
    private boolean addShowEntries()
    {
        boolean result = true;
        switch (view)
        {
            case ALL ->
                    result = addEntry(strings[35], strings[0], () ->
                    {
                        for (final Output node : elements)
                        {
                            node.g(true, true);
                        }
                    });
            case POV -> addEntry(strings[22], strings[25], () ->
            {
                for (final Output node : elements)
                {
                    node.f(true, true);
                }
            });
            case TOP_VIEW ->
                    addEntry(strings[9], strings[33], () ->
                    {
                        for (final Output node : elements)
                        {
                            node.e(true, true);
                        }
                    });
            case VIEW3D ->
            {
                // The VIEW3D entry is only offered while the application's 3D state is on.
                // Otherwise no entry is added and the result is false.
                if(currentApp().get3DState())
                {
                    return addEntry(strings[36], strings[20], () ->
                    {
                        for (final Output node : elements)
                        {
                            node.d(true, true);
                        }
                    });
                }
                else
                {
                    result = false;
                }
            }
            default -> result = false;
        }

        return result;
    }

    /**
     * Mirrors addShowEntries, calling the same setters with false. Only VIEW3D returns addEntry's
     * result; ALL, POV and TOP_VIEW keep result at true.
     */
    private boolean addHideEntries()
    {
        boolean result = true;
        switch (view)
        {
            case ALL ->
                    addEntry(strings[2], strings[24], () ->
                    {
                        for (final Output node : elements)
                        {
                            node.g(false, true);
                        }
                    });
            case POV ->
                    addEntry(strings[29], strings[27], () ->
                    {
                        for (final Output node : elements)
                        {
                            node.f(false, true);
                        }
                    });
            case TOP_VIEW ->
                    addEntry(strings[1], strings[26], () ->
                    {
                        for (final Output node : elements)
                        {
                            node.e(false, true);
                        }
                    });
            case VIEW3D ->
            {
                if(currentApp().get3DState())
                {
                    return addEntry(strings[10], strings[28], () ->
                    {
                        for (final Output node : elements)
                        {
                            node.d(false, true);
                        }
                    });
                }
                else
                {
                    result = false;
                }
            }
            default -> result = false;
        }

        return result;
    }

    private boolean addSceneEntries()
    {
        boolean result = true;
        // importNode is looked up when the entry is built, but its u() groups are iterated only
        // when the entry is clicked.
        var importNode = Application.j().aw().a().d();
        switch (view)
        {
            case ALL ->
            {
                // Isolation in ALL views clears f, e and d on every group's v() and then sets all
                // three on the selection. Clearing comes first, so an element reached through both
                // loops ends up set to true.
                return addEntry(strings[17], strings[0], () ->
                {
                    for (final ImportOptions groupNode : importNode.u())
                    {
                        groupNode.v().f(false, true);
                        groupNode.v().e(false, true);
                        groupNode.v().d(false, true);
                    }
                    for (final Output node : elements)
                    {
                        node.f(true, true);
                        node.e(true, true);
                        node.d(true, true);
                    }
                });
            }
            case POV ->
            {
                // The single-view isolate entries below follow the same order, clearing the groups
                // and then setting the selection, but touch only that view's setter.
                return addEntry(strings[11], strings[0], () ->
                {
                    for (final ImportOptions groupNode : importNode.u())
                    {
                        groupNode.v().f(false, true);
                    }
                    for (final Output node : elements)
                    {
                        node.f(true, true);
                    }
                });
            }
            case TOP_VIEW ->
            {
                return addEntry(strings[13], strings[0], () ->
                {
                    for (final ImportOptions groupNode : importNode.u())
                    {
                        groupNode.v().e(false, true);
                    }
                    for (final Output node : elements)
                    {
                        node.e(true, true);
                    }
                });
            }
            case VIEW3D ->
            {
                if(currentApp().get3DState())
                {
                    return addEntry(strings[15], strings[0], () ->
                    {
                        for (final ImportOptions groupNode : importNode.u())
                        {
                            groupNode.v().d(false, true);
                        }
                        for (final Output node : elements)
                        {
                            node.d(true, true);
                        }
                    });
                }
                else
                {
                    result = false;
                }
            }
            default -> result = false;
        }

        return result;
    }

    private boolean addSelectionEntries()
    {
        // Returns false with no entry when there is no viewer panel or the 3D state is off. The
        // panel found here is captured by the runnable.
        final ViewerPanel panel = currentApp().ak();

        if (panel == null || !currentApp().get3DState())
        {
            return false;
        }

        String msg = strings[4];
        String tooltip = strings[6];

        final List<?> selected = elements;
        return selected instanceof BranchItem
                ? addNodeEntries((BranchItem) selected, entries, tooltip, msg, primary)
                : addEntry(msg, tooltip, () ->
        {
            // With several elements, the whole list is applied to the panel. The first element is
            // then handled too only when Preferences.j is set.
            boolean useFlag = Preferences.j();
            if (elements.size() > 1)
            {
                currentApp().a(panel, (List<Output>) elements);
                if (!useFlag)
                {
                    return;
                }
            }
            // With exactly one element only this call runs. It needs at least one element.
            currentApp().a((Output) elements.get(0), panel, null);
        });
    }

    private boolean addViewportEntries()
    {
        final ViewHandler browser = currentApp().ag();
        // Offered only when a ViewHandler exists and is not the component this menu was opened
        // from. Clicking calls browser.r() and then refreshes core when it is not null.
        if (browser != null && browser != this.component)
        {
            return addEntry(strings[30], strings[21], () ->
            {
                browser.r();
                if (core != null)
                {
                    core.update();
                }
            });
        }
        return false;
    }

    private boolean addLocateEntry()
    {
        // The viewer panel and preferences are read at click time, not when the entry is built.
        return addEntry(strings[3], strings[21], () ->
        {
            boolean useFlag = Preferences.i();
            final ViewerPanel vOld = currentApp().ak();
            // With several elements, the 3D viewer is updated when it is active, the list is
            // applied with the first element's cS(), and the view is framed through
            // recordSelection. Unless Preferences.i is set, the method then stops before the
            // single-element steps.
            if (elements.size() > 1)
            {
                if (vOld != null && currentApp().get3DState())
                {
                    currentApp().a(vOld, (List<Output>) elements);
                }
                currentApp().a((List<Output>) elements, ((Output) elements.get(0)).cS());
                recordSelection(elements);
                if (useFlag)
                {
                    return;
                }
            }
            if (vOld != null && currentApp().get3DState())
            {
                currentApp().a((Output) elements.get(0), vOld, null);
            }
            // These steps act only on the first element and finish with its dK() call.
            currentApp().a((Output) elements.get(0), null, false, GameSettings.V);
            ((Output) elements.get(0)).dK();
        });
    }

    private boolean addOpenFolderEntry()
    {
        Path mediaFolder = null;
        boolean useFlag = Preferences.i();
        var selected = elements;
        // A folder is found only when elements is a Document3 and the Preferences.i flag is set.
        // In every other case no entry is added and the result is false.
        if (selected instanceof Document3)
        {
            mediaFolder = ((Document3) selected).bY();
            if (!useFlag)
            {
                mediaFolder = null;
            }
        }
        if (mediaFolder != null)
        {
            // target is a separate final copy because mediaFolder is reassigned, and a lambda can
            // only capture effectively final locals. Clicking opens the folder's parent through
            // Bundle.b.
            Path target = mediaFolder;
            return addEntry(strings[5], strings[18], () ->
            {
                Bundle.b(target.getParent());
            });
        }
        return false;
    }

    protected boolean addPrimaryEntry()
    {
        String msg = strings[14];
        String tooltip = strings[21];

        // With several elements, one entry applies the whole list using the first element's cS().
        // A single BranchItem gets the node or submenu form, and any other single element gets a
        // plain action.
        if (elements.size() > 1)
        {
            return addEntry(msg, tooltip, () -> currentApp().a(elements, ((Output) elements.get(0)).cS()));
        }
        var aloneNode = elements.get(0);
        return aloneNode instanceof BranchItem
                ? addSingleNodeEntry((BranchItem) aloneNode, entries, msg, strings[21], primary)
                : addEntry(msg, strings[21], () ->
        {
            currentApp().a(elements.get(0), null, false, GameSettings.V);
        });
    }

    /** Creates menu entries for the node. */
    protected static boolean addSingleNodeEntry(@NotNull BranchItem node, @NotNull List<MenuItem> entries,
                                                String msg, String tooltip, boolean isSelected)
    {
        // A GroupItem whose bP() is false gets the three-option submenu from addMultiEntries, and
        // that method's result is returned. When it fails, the submenu is dropped and nothing is
        // added.
        final AppContext4 app = currentApp();
        if (node instanceof GroupItem group && !group.bP())
        {
            MenuEntry sub = EntryFactory.a(new Messages(msg), tooltip);
            return addMultiEntries(group, entries, sub);
        }

        Runnable onIsolate = () ->
        {
            app.a(node, null, false, GameSettings.V);
        };
        entries.add(new MenuAction(new Messages(msg), isSelected, tooltip, onIsolate));
        return true;
    }

    /** Adds entries to pick and show by ordered location. */
    protected static boolean addMultiEntries(@NotNull GroupItem node, @NotNull List<MenuItem> entries, @NotNull MenuEntry sub)
    {
        // At least two locations from ad(false) are needed, otherwise it returns false and changes
        // nothing. Each option is built from a location cast to Tuple3f and copied into a
        // Vector33.
        List<?> randomOrder = node.ad(false);
        if (CollectionUtils.a(randomOrder) || randomOrder.size() < 2)
        {
            return false;
        }

        final AppContext4 app = currentApp();
        List<MenuItem> options = new ArrayList<>();
        ((SubMenuEntry) sub).a(true);
        String tooltip = strings[7];

        // The whole-node option is the only one marked primary. It passes no location, while the
        // other two pass a specific point.
        MenuAction menu = new MenuAction(new Messages(strings[19]), true, tooltip, () -> app.a(node, null, false, GameSettings.V));
        options.add(menu);

        // first location
        Vector33 first = new Vector33((Tuple3f) randomOrder.get(0));
        MenuAction menu2 = new MenuAction(new Messages(strings[32]),
                false, tooltip, () -> app.a(node, first, false, GameSettings.V));
        options.add(menu2);

        // last location
        Vector33 loc2 = new Vector33((Tuple3f) randomOrder.get(randomOrder.size() - 1));
        MenuAction menu3 = new MenuAction(new Messages(strings[8]),
                false, tooltip, () -> app.a(node, loc2, false, GameSettings.V));
        options.add(menu3);

        sub.a(options);
        entries.add(sub);

        return true;
    }

    protected static void addGroupEntries(@NotNull GroupItem node, @Nullable ViewerPanel test, @NotNull MenuEntry mf)
    {
        // Uses the same three-option layout as addMultiEntries but passes the viewer panel instead
        // of a flag and GameSettings.V. With fewer than two locations, mf is left untouched.
        List<?> values = node.ad(false);
        if (CollectionUtils.a(values) || values.size() < 2)
        {
            return;
        }

        List<MenuItem> items = new ArrayList<>();
        final AppContext4 app = currentApp();
        String tooltip = strings[16];

        MenuAction i = new MenuAction(new Messages(strings[34]),
                true, tooltip, () -> app.a(node, test, null));
        items.add(i);

        Vector33 top = new Vector33((Tuple3f) values.get(0));
        MenuAction menItem = new MenuAction(new Messages(strings[12]),
                false, tooltip, () -> app.a(node, test, top));
        items.add(menItem);

        Vector33 last = new Vector33((Tuple3f) values.get(values.size() - 1));
        MenuAction menItem2 = new MenuAction(new Messages(strings[23]),
                false, tooltip, () -> app.a(node, test, last));
        items.add(menItem2);

        // mf is only filled here. The caller decides whether to add it to a menu.
        mf.a(items);
    }

    @Nullable
    public AppContext4 core()
    {
        return core;
    }

    /**
     * Set to the same table entry that the locate entries use as their tooltip.
     */
    private final static String defaultTag;

    /**
     * Holds 37 message keys and tooltips, read by fixed index throughout the class.
     */
    private final static String[] strings;

    // Decodes the packed message keys.
    static
    {
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 29;
        // position starts at -1 so that the increment at the top of the loop lands on 0. Later
        // increments skip over the length character read at the end of each pass.
        int position = -1;
        int seed = 29;
        boolean lastBlock = false;
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                // Each character is XORed with seed ^ key, where key cycles through seven
                // constants by the character's index within its segment.
                int key = switch (index % 7)
                {
                    case 0 -> 61;
                    case 1 -> 15;
                    case 2 -> 35;
                    case 3 -> 78;
                    case 4 -> 99;
                    case 5 -> 88;
                    default -> 29;
                };
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // The character right after a segment gives the length of the next segment. When the
            // input is used up, a second block is read with a new seed and '#' as its first
            // length, and the loop ends after that block.
            if (position < packedLength)
            {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '#';
            position = -1;
            seed = 84;
            lastBlock = true;
        }
        strings = decoded;
        defaultTag = strings[21];
    }
}
