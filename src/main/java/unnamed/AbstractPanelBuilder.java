/*
 * Builds an entity's property menu as three top-level groups and either wraps them in a Swing
 * component or flattens them to text. The first group holds display, visibility and name controls
 * plus subclass-supplied optional items. The second is a section list filled through the
 * Dispatcher, and the third is an edit row of creator, remove and date-created controls.
 * createComponent and toText both go through buildItems, which calls buildGroup, buildSectionList
 * and buildEditRow in that order. A Visibility argument steers each control: HIDDEN usually yields
 * a placeholder, and a Settings flag decides whether the real control still follows it. Every
 * label comes from a static string table, so the static initializer must run before any member
 * reads strings, empty, label, rootGroup or the expansion flags.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.logging.log4j.Logger;

/**
 * Subclasses reshape the menu by overriding the non-private hooks (buildOptionalItems,
 * buildDisplayItems, the drawn*Options lists, buildEditRow), while the private helpers fix the
 * order of entries inside each group.
 */
public abstract class AbstractPanelBuilder implements ItemProvider {
    /**
     * Shared placeholder, built on Entity.NONE and an EmptyEntity, that is returned wherever a
     * control is HIDDEN or null; the same instance appears in every menu built.
     */
    public static final PropertyItem empty;
    /**
     * Label and log texts looked up by fixed index (0 to 54); assigned once at the end of the
     * static initializer.
     */
    private static final String[] strings;

    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;

    /**
     * Description attached to the check entry that createLocalizeItem returns.
     */
    protected static Description label;
    /**
     * Width handed to the draw and localize button factories; the static initializer sets it to
     * 32.
     */
    protected static int defaultWidth;
    /**
     * Description of the outer group returned by buildGroup.
     */
    static Description rootGroup;
    /**
     * One AtomicBoolean, starting false, passed to the optional-items group of every menu built by
     * any instance.
     */
    private static AtomicBoolean hiddenFlag;
    /**
     * One AtomicBoolean, starting true, passed to the section group of every menu built by any
     * instance.
     */
    private static AtomicBoolean shownFlag;

    @Override
    public JComponent createComponent(Entity entity) {
        // Uses the same entries as buildItems, so the panel and toText show one structure.
        return MenuPanels.create(buildItems(entity));
    }

    @Override
    public MenuEntry[] buildItems(Entity entity) {
        // Each call builds fresh items, including a new Dispatcher pass in buildSectionList, so
        // calling this twice repeats all that work.
        return new MenuEntry[]{new MenuGroup(null, new MenuEntry[]{buildGroup(entity)}), new MenuGroup(null, buildSectionList(entity)), new MenuGroup(null, new MenuEntry[]{buildEditRow(entity)})};
    }

    @Override
    public String toText(@NonNull Entity entity) {
        // Output is five fixed header lines, then a title line, then each top-level entry's own
        // lines starting at depth 0, joined with newlines.
        ArrayList<String> entries = new ArrayList<>();
        addLabels(entries);
        String name = entity.getTitle();
        entries.add(AbstractPanelBuilder.strings[20] + name);
        // buildItems runs again here, so toText does not reuse a panel's entries.
        for (MenuEntry item : buildItems(entity)) {
            item.appendText(entries, 0);
        }
        return String.join("\n", entries);
    }

    /**
     * Header order is fixed by this sequence of table indexes.
     */
    private static void addLabels(List<String> entries) {
        entries.add(strings[15]);
        entries.add(strings[37]);
        entries.add(strings[50]);
        entries.add(strings[48]);
        entries.add(strings[39]);
    }

    @Override
    public MenuGroup buildGroup(Entity entity) {
        // 25 is only the initial capacity; the list grows past it if more items are added.
        List<MenuEntry> temp = new ArrayList<>(25);
        Messages groupTitle = new Messages(AbstractPanelBuilder.strings[19]);
        // Default items come first; optional items always go last, inside one titled subgroup that
        // carries the shared hiddenFlag.
        temp.addAll(buildDefaultItems(entity));
        List<MenuEntry> optionalItems = buildOptionalItems(entity);
        temp.add(new MenuGroup(groupTitle, optionalItems).withExpansion(hiddenFlag));

        MenuEntry[] items = temp.toArray(new MenuEntry[temp.size()]);

        // Index 0 and rootGroup mark this as the outermost group of the first section.
        return new MenuGroup(null, 0, rootGroup, items);
    }

    public List<MenuEntry> buildDefaultItems(Entity entity) {
        // Defaults enable color, the three drawn modes and localize, and hide propagate, display
        // and transparency, so visibility entries are placeholders unless Settings.primaryFlag is
        // nonzero.
        return buildItemsWith(entity, Visibility.HIDDEN, Visibility.HIDDEN, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.HIDDEN, Visibility.ENABLED);
    }

    /**
     * A RootNode gets only the display group; other entities get display, then visibility, then
     * the name item, in that order.
     */
    public List<MenuEntry> buildItemsWith(Entity entity, Visibility propagate, Visibility display, Visibility color, Visibility drawn, Visibility drawnInMap, Visibility drawnIn3d, Visibility transparency, Visibility localize) {
        ArrayList<MenuEntry> items = new ArrayList<>();

        DisplayOptions colorOptions = new DisplayOptions(display, color, drawn, drawnInMap, drawnIn3d, localize);
        VisibilityOptions visibilityOptions = new VisibilityOptions(propagate, transparency);

        addColorItems(entity, colorOptions, items);
        if (entity instanceof RootNode) {
            return items;
        }
        addVisibilityItems(entity, visibilityOptions, items);
        // The name item takes the localize visibility, so hiding localize also hides the name
        // field.
        addNameItem(entity, localize, items);
        return items;
    }

    private void addVisibilityItems(Entity entity, VisibilityOptions visibilityOptions, List<MenuEntry> items) {
        List<MenuEntry> visibilityItemList = buildVisibilityItems(entity, visibilityOptions);
        Description description = Captions.visibilityGroup();
        description.withHint("");
        // Level 1 nests this group under the level-0 group from buildGroup.
        items.add(new MenuGroup(
                null,
                1,
                description,
                visibilityItemList.toArray(new MenuEntry[visibilityItemList.size()])
        ));
    }

    private void addColorItems(Entity entity, DisplayOptions colorOptions, List<MenuEntry> items) {
        List<MenuEntry> colorItemList = buildDisplayItems(entity, colorOptions);
        Description description = Captions.displayGroup();
        description.withHint("");
        items.add(new MenuGroup(
                null,
                1,
                description,
                colorItemList.toArray(new MenuEntry[colorItemList.size()])
        ));
    }

    private void addNameItem(Entity entity, Visibility visibility, List<MenuEntry> items) {
        // The name item and the display items read secondaryFlag; buildVisibilityItems reads
        // primaryFlag instead.
        boolean flagSet = Settings.secondaryFlag() != 0;
        if (visibility == Visibility.HIDDEN) {
            // HIDDEN leaves a null slot; with the flag set the real item is still added after it,
            // so the list then grows by two entries, not one.
            items.add(null);
            if (!flagSet) {
                return;
            }
        }
        Messages messages = Messages.EMPTY;
        List<String> names = ButtonFactory.options(AbstractPanelBuilder.strings[10], AbstractPanelBuilder.strings[36], AbstractPanelBuilder.strings[11], AbstractPanelBuilder.strings[2]);
        // Toggle buttons of width 16 offer the four name options and use the default input
        // handler.
        ButtonFactory buttonFactory = new ButtonFactory(messages, messages, null, names, 16, Visibility.ENABLED, false, JToggleButton.class, null, null, InputSpec.DEFAULT_HANDLER);
        InputSpec inputSpec = new InputSpec(messages, messages, visibility, JTextField.class, 0, true);
        items.add(new ButtonItem(
                new Messages(AbstractPanelBuilder.strings[6]),
                PropertyKey2.NAME,
                ActionKind.SHOWNAME,
                entity,
                Captions.propertyCaption(),
                inputSpec,
                buttonFactory
        ));
    }

    /**
     * For a non-root entity with default options this yields five entries in order: color, drawn,
     * map, 3D, localize. A hidden mode becomes the empty placeholder via createDrawItem, so the
     * positions stay stable.
     */
    protected List<MenuEntry> buildDisplayItems(Entity entity, DisplayOptions options) {
        boolean flagSet = Settings.secondaryFlag() != 0;
        ArrayList<MenuEntry> items = new ArrayList<>();
        if (entity instanceof RootNode) {
            // A RootNode gets a null first slot; its color item is added after it only when the
            // flag is set.
            items.add(null);
            if (flagSet)
                items.add(createSimpleDrawItem(entity, DrawMode.COLOR, options.color));
        } else {
            items.add(createSimpleDrawItem(entity, DrawMode.COLOR, options.color));
        }
        items.add(createSimpleDrawItem(entity, DrawMode.DRAWN, options.drawn));
        items.add(createSimpleDrawItem(entity, DrawMode.DRAWN_IN_MAP, options.drawnInMap));
        items.add(createSimpleDrawItem(entity, DrawMode.DRAWN_IN_3D, options.drawnIn3d));
        // Hidden localize adds the placeholder, and the real localize item is also added only if
        // the flag is set.
        if (options.localize == Visibility.HIDDEN) {
            items.add(empty);
            if (!flagSet)
                return items;
        }
        items.add(createLocalizeItem(entity, options.localize));
        return items;
    }

    private List<MenuEntry> buildVisibilityItems(Entity entity, VisibilityOptions options) {
        boolean flagSet = Settings.primaryFlag() != 0;
        ArrayList<MenuEntry> items = new ArrayList<>();
        // Each hidden option contributes a placeholder. With the default options (both hidden) and
        // primaryFlag zero the result is two empty entries; with the flag set it is empty, slider,
        // empty, propagate check.
        if (options.transparency == Visibility.HIDDEN) {
            items.add(empty);
            if (flagSet)
                addTransparencyItem(entity, options.transparency, items);
        } else {
            addTransparencyItem(entity, options.transparency, items);
        }
        if (options.propagate == Visibility.HIDDEN) {
            items.add(empty);
            if (!flagSet)
                return items;
        }
        addPropagateItem(entity, options.propagate, items);
        return items;
    }

    private void addTransparencyItem(Entity entity, Visibility visibility, List<MenuEntry> items) {
        // The slider is built without reading the visibility argument.
        items.add(new SliderItem(
                new Messages(AbstractPanelBuilder.strings[24]),
                DrawMode.TRANSPARENCY,
                entity,
                new Description().withTitle(AbstractPanelBuilder.strings[8]).withText(AbstractPanelBuilder.strings[23]).withIcon("").withHint(AbstractPanelBuilder.strings[43])
        ));
    }

    private void addPropagateItem(Entity entity, Visibility visibility, List<MenuEntry> items) {
        // Checkbox of width 0 with no option list.
        ButtonFactory buttonFactory = new ButtonFactory(
                new Messages(AbstractPanelBuilder.strings[9]),
                Messages.EMPTY,
                (String) null,
                0,
                visibility,
                false,
                JCheckBox.class
        );
        items.add(new CheckItem(
                new Messages(AbstractPanelBuilder.strings[38]),
                PropagateMode.PROPAGATE,
                entity,
                buttonFactory,
                null
        ));
    }

    private PropertyItem createDrawItem(Entity entity, DrawMode drawnMode, Visibility visibility, Messages messages, Messages tooltip) {
        // HIDDEN short-circuits before the switch, so no button factory is built for hidden modes.
        if (visibility == Visibility.HIDDEN) {
            return empty;
        }
        switch (drawnMode) {
            // The color label depends on whether the entity is a DrawableNode; messages and
            // tooltip are not used in this branch.
            case COLOR -> {
                String sb = entity instanceof DrawableNode ? strings[5] : strings[4];
                return new PropertyItem(new Messages(sb), DrawMode.COLOR, entity, null);
            }
            case DRAWN -> {
                // Each drawn mode takes its choices from an overridable hook, so a subclass can
                // change them without touching this switch.
                List<String> schemes = drawnOptions();
                ButtonFactory canvasButton = new ButtonFactory(messages, tooltip, schemes, defaultWidth, visibility, false, JToggleButton.class);
                return new CheckItem(new Messages(AbstractPanelBuilder.strings[32]), drawnMode, entity, canvasButton, null);
            }
            case DRAWN_IN_MAP -> {
                List<String> mapSchemes = drawnInMapOptions();
                ButtonFactory mapButton = new ButtonFactory(messages, tooltip, mapSchemes, defaultWidth, visibility, false, JToggleButton.class);
                return new CheckItem(new Messages(AbstractPanelBuilder.strings[25]), drawnMode, entity, mapButton, null);
            }
            case DRAWN_IN_3D -> {
                List<String> schemes3d = drawn3dOptions();
                ButtonFactory button3d = new ButtonFactory(messages, tooltip, schemes3d, defaultWidth, visibility, false, JToggleButton.class);
                return new CheckItem(new Messages(AbstractPanelBuilder.strings[13]), drawnMode, entity, button3d, null);
            }
        }
        // Reached by modes not listed above, such as TRANSPARENCY, which produce only the
        // placeholder here.
        return empty;
    }

    protected PropertyItem createSimpleDrawItem(Entity entity, DrawMode drawnMode, Visibility visibility) {
        // Empty messages and tooltip are passed for every draw item.
        return createDrawItem(entity, drawnMode, visibility, Messages.EMPTY, Messages.EMPTY);
    }

    /**
     * Returns three canvas-drawing choices; override to change them.
     */
    protected List<String> drawnOptions() {
        return ButtonFactory.options(
                AbstractPanelBuilder.strings[41],
                AbstractPanelBuilder.strings[33],
                AbstractPanelBuilder.strings[17]
        );
    }

    protected List<String> drawnInMapOptions() {
        return ButtonFactory.options(
                strings[54],
                strings[53],
                strings[22]
        );
    }

    protected List<String> drawn3dOptions() {
        return ButtonFactory.options(
                AbstractPanelBuilder.strings[1],
                AbstractPanelBuilder.strings[44],
                AbstractPanelBuilder.strings[18]
        );
    }

    /**
     * The callback holds this builder, so the button's action reaches back into the instance that
     * built it.
     */
    public PropertyItem createLocalizeItem(final Entity entity, Visibility visibility) {
        LocalizeCallback localizeCallback = new LocalizeCallback(this, "");
        ButtonFactory internalURLButton = new ButtonFactory(
                Messages.EMPTY,
                new Messages(AbstractPanelBuilder.strings[42]),
                null,
                ButtonFactory.options(
                        AbstractPanelBuilder.strings[27],
                        AbstractPanelBuilder.strings[29]
                ),
                defaultWidth,
                visibility,
                false,
                JButton.class,
                null,
                null,
                localizeCallback
        );
        // The caption depends on whether the entity is a LocalizableNode.
        String sb = entity instanceof LocalizableNode ? strings[35] : strings[14];
        Messages msgLocalize = new Messages(sb);
        return new CheckItem(msgLocalize, ActionKind.LOCALIZE, entity, internalURLButton, label);
    }

    public List<MenuEntry> buildOptionalItems(Entity entity) {
        // By default the optional group is empty, because emptyItems ignores its arguments and
        // returns a new list; subclasses fill it by overriding.
        return emptyItems(entity, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED);
    }

    public List<MenuEntry> emptyItems(Entity entity, Visibility primary, Visibility secondary, Visibility tertiary, Visibility quaternary) {
        return new ArrayList<>();
    }

    @Override
    public List<MenuEntry> buildSectionList(Entity entity) {
        // The return value of populateItems is ignored, so a disabled Dispatcher still yields one
        // section group, just with no children.
        ArrayList<MenuEntry> items = new ArrayList<>();
        populateItems(items, entity);

        List<MenuEntry> sectionList = new ArrayList<>();
        sectionList.add(new MenuGroup(new Messages(strings[12]), 0, items.toArray(new MenuEntry[0]))
                .withExpansion(shownFlag));
        return sectionList;
    }

    public boolean populateItems(final List<MenuEntry> entries, final Entity entity) {
        final Dispatcher galleryAction = Dispatcher.getInstance();
        // When disabled, entries is left untouched and false is returned.
        if (!galleryAction.isEnabled()) {
            return false;
        }

        // Each Signal is cast to Selection, so the Dispatcher must hand this consumer only
        // Selection signals or a ClassCastException results.
        Consumer<Signal> consumer = signal -> addItemFor((Selection) signal, entity, entries);

        if (galleryAction.getVerbosity() > 1) {
            Logger logger = Log.LOGGER;
            // String.valueOf turns a missing name into the text "null" rather than failing.
            String name = String.valueOf(entity.getValue(PropertyKey2.NAME));
            logger.debug(strings[28] + name);
        }

        return galleryAction.dispatch(consumer, entity);
    }

    /**
     * Returns false only when no target resolves. Any resolved target returns true and is logged,
     * even if no entry was added.
     */
    private boolean addItemFor(Selection selection, Entity entity, List<MenuEntry> entries) {
        boolean flagSet = Settings.secondaryFlag() != 0;
        Resolution dispatch = Dispatcher.resolve(selection, entity);
        if (dispatch == null || dispatch.target == null) {
            return false;
        }
        Target target = dispatch.target;
        addEntries:
        {
            // ALL first adds one PropertyItem per module that is enabled or has an active
            // override. Without the secondary flag it stops there; with it, ALL itself is also
            // checked as a target below.
            if (target == Target.ALL) {
                ModuleTarget.all().forEach(module -> {
                    if (module.getVisibility(entity) == Visibility.ENABLED || Dispatcher.isActive(entity.getOverride(module))) {
                        entries.add(new PropertyItem(
                                module.getLabel(), module, entity, Captions.propertyCaption()
                        ));
                    }
                });
                if (!flagSet) {
                    break addEntries;
                }
            }
            if (entity.getVisibility(target, (Object) null) == Visibility.ENABLED
                    || Dispatcher.isActive(entity.getOverride(target))) {
                // For an enabled HYPERPATH target and flag zero, this adds just the link item.
                // With the flag set, it adds the link item followed by a plain property item.
                if (target.getActionType() == ActionType.HYPERPATH) {
                    HyperlinkHandler hyperLinkHandler = new HyperlinkHandler(this, "", entity, target);
                    entries.add(ActionType.createItem(
                            target.getLabel(),
                            target,
                            ActionKind.FOLLOW_LINK,
                            entity,
                            hyperLinkHandler
                    ));
                    if (!flagSet) {
                        break addEntries;
                    }
                }
                entries.add(new PropertyItem(
                        target.getLabel(),
                        target,
                        entity,
                        Captions.propertyCaption()
                ));
            }
        }
        Logger logger = Log.LOGGER;
        String name = target.name();
        logger.debug(strings[49] + name);
        return true;
    }

    @Override
    public MenuEntry buildEditRow(Entity entity) {
        // Creator and date-created are read-only and removal is enabled.
        return buildEditRowWith(entity, Visibility.READ_ONLY, Visibility.ENABLED, Visibility.READ_ONLY);
    }

    /**
     * The group always has three slots in order (creator, remove, date-created); a null visibility
     * puts the empty placeholder in that slot. The row sits at level 2.
     */
    public MenuEntry buildEditRowWith(Entity entity, Visibility creator, Visibility remove, Visibility dateCreated) {
        Description weblinksLabel = new Description(
                strings[3],
                strings[47],
                strings[26]
        );
        Description weblinksIcon = Captions.propertyCaption();
        Description uploadResource = new Description(
                strings[40],
                strings[7],
                ""
        );
        uploadResource.withHint(strings[52]);
        // The remove button uses width 32 and offers two options.
        List<String> directions = ButtonFactory.options(strings[21], strings[31]);
        InputSpec textField = new InputSpec(Messages.EMPTY, Messages.EMPTY, creator, JTextField.class);
        ButtonFactory button = new ButtonFactory(
                Messages.EMPTY,
                Messages.EMPTY,
                directions,
                32,
                remove,
                false,
                JButton.class
        );
        InputSpec textField2 = new InputSpec(Messages.EMPTY, Messages.EMPTY, dateCreated, JTextField.class);
        // The creator and date-created items share one caption Description.
        return new MenuGroup(
                Messages.EMPTY,
                2,
                weblinksLabel,
                creator == null ? empty
                        : new ButtonItem(
                        new Messages(strings[34]),
                        PropertyKey2.CREATOR,
                        entity,
                        textField,
                        weblinksIcon
                ),
                remove == null ? empty
                        : new CheckItem(
                        new Messages(strings[0]),
                        ActionKind.REMOVE,
                        entity,
                        button,
                        uploadResource
                ),
                dateCreated == null ? empty
                        : new ButtonItem(
                        new Messages(strings[51]),
                        PropertyKey2.DATE_CREATED,
                        entity,
                        textField2,
                        weblinksIcon
                )
        );
    }

    static {
        // Decodes the string table from two encoded blocks of length-prefixed segments
        String[] decoded = new String[55];
        // Next free slot in decoded; one segment fills one slot.
        int decodedIdx = 0;
        String nibbles = "";
        int length = nibbles.length();
        // Length of the first segment in the current block; every later length is read from the
        // char just before its segment.
        char base = '\u0016';
        // Starts at -1 because each pass first skips a length char. For the first segment there is
        // none, so the increment lands on 0.
        int offset = -1;
        // Per-block key, XORed with the position mask for every char.
        int key = 49;
        boolean lastBlock = false;
        while (true) {
            offset++;
            String segment = nibbles.substring(offset, offset + base);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                char chMask;
                // The mask cycles through seven values by position within the segment. Since XOR
                // undoes itself, applying key ^ mask twice returns the input.
                switch (index % 7) {
                    case 0:
                        chMask = 'a';
                        break;
                    case 1:
                        chMask = '\u0011';
                        break;
                    case 2:
                        chMask = 'Y';
                        break;
                    case 3:
                        chMask = 'D';
                        break;
                    case 4:
                        chMask = ':';
                        break;
                    case 5:
                        chMask = '}';
                        break;
                    default:
                        chMask = '`';
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ chMask));
                index++;
            } while (index < chars.length);
            // Interning makes equal table entries share one String instance.
            decoded[decodedIdx++] = new String(chars).intern();
            // Moves past the segment; if data remains, the char there gives the next segment's
            // length, and the next offset++ skips it.
            if ((offset += base) < length) {
                base = nibbles.charAt(offset);
                continue;
            }
            // Two blocks are read in total; the loop ends after the second runs out.
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own first-segment length and key, while
            // decodedIdx keeps counting so its entries follow the first block's.
            nibbles = "";
            length = nibbles.length();
            base = '\r';
            offset = -1;
            key = 37;
            lastBlock = true;
        }
        // Assigned only after both blocks are done; the fields below index into strings, so they
        // must come after this line.
        strings = decoded;
        empty = new PropertyItem(new Messages(strings[30]), Entity.NONE, new EmptyEntity(null), null);
        label = new Description().withTitle(strings[46]);
        defaultWidth = 32;
        rootGroup = new Description()
                .withTitle(strings[16])
                .withText(strings[45])
                .withIcon("")
                .withHint("");
        hiddenFlag = new AtomicBoolean(false);
        shownFlag = new AtomicBoolean(true);
    }
}
