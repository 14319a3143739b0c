/*
 * Builds an entity's property panel as a tree of menu entries and either hands it to MenuPanels as
 * a Swing component or renders it as text lines. buildItems puts together three top-level groups.
 * The first is a root group of display, visibility and label items plus a collapsible extras
 * group. The second is a section branch filled through the Dispatcher, and the third is a
 * creator/remove/date row. Visibility arguments decide each item, and hidden slots get the shared
 * hiddenItem placeholder (or null), so they still take up their place in the lists. The text
 * table, layouts, icon size and expansion flags are static, set once in the static initializer and
 * shared by all instances.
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

/**
 * Base implementation of {@link ItemProvider} that builds the property panel
 * items for an {@link Entity}.
 */
public abstract class BasePropertyPanel implements ItemProvider {

    /**
     * Icon size given to the toggle and localize button factories; the static initializer sets it
     * to 32.
     */
    protected static int iconSize;
    /**
     * Layout of the root group that buildGroup returns.
     */
    static Description rootGroup;
    /**
     * Layout passed to every localize check item.
     */
    protected static Description localizeLayout;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_PAIR   = 2;
    public static final int MODE_TRIPLE = 3;

    /**
     * Expansion state object given to each extras group built in buildGroup; it starts false.
     */
    private static AtomicBoolean enabledFlag;
    /**
     * Expansion state object given to each section branch built in buildSectionList; it starts
     * true.
     */
    private static AtomicBoolean defaultFlag;

    /**
     * Placeholder entry used for hidden slots and for draw modes that match no case; built once
     * from Entity.NO_PROPERTY and an EmptyEntity.
     */
    public static final PropertyItem hiddenItem;

    /**
     * Text table of 55 entries filled by the static initializer; members read it only by fixed
     * index.
     */
    private static final String[] TEXTS;

    /**
     * Every call rebuilds all entries from the entity, which includes a new Dispatcher visit.
     */
    @Override
    public JComponent createComponent(Entity entity) {
        MenuEntry[] items = buildItems(entity);
        return MenuPanels.create(items);
    }

    /**
     * Each of the three parts is wrapped in its own untitled group, so the result always has three
     * entries, in the order root, sections, edit row.
     */
    @Override
    public MenuEntry[] buildItems(Entity entity) {
        MenuGroup root = buildGroup(entity);
        MenuGroup rootWrapper = new MenuGroup(null, new MenuEntry[]{root});

        List<MenuEntry> subgroups = buildSectionList(entity);
        MenuGroup group   = new MenuGroup(null, subgroups);

        MenuEntry lastRow = buildEditRow(entity);
        MenuGroup lastRowGroup   = new MenuGroup(null, new MenuEntry[]{lastRow});

        return new MenuEntry[]{rootWrapper, group, lastRowGroup};
    }

    /**
     * Emits five header lines and a type line, then lets each top-level entry append its own lines
     * at depth 0, and joins them with newlines. It calls buildItems again rather than reusing a
     * built panel.
     */
    @Override
    public String toText(@NonNull Entity entity) {
        List<String> lines = new ArrayList<>();
        addHeaders(lines);
        String typeName = entity.getTypeName();
        lines.add(TEXTS[53] + typeName);
        for (MenuEntry item : buildItems(entity)) {
            item.appendText(lines, 0);
        }
        return String.join("\n", lines);
    }

    /**
     * Header lines come in this fixed order, ahead of anything else in toText.
     */
    private static void addHeaders(List<String> lines) {
        lines.add(TEXTS[32]);
        lines.add(TEXTS[27]);
        lines.add(TEXTS[33]);
        lines.add(TEXTS[36]);
        lines.add(TEXTS[12]);
    }

    /**
     * Main items come first, then one titled extras group; the extras group is appended even when
     * buildExtraItems returns an empty list, which is the default.
     */
    @Override
    public MenuGroup buildGroup(Entity entity) {
        // Initial capacity only; the list grows as needed.
        List<MenuEntry> rootItems = new ArrayList<>(25);

        Messages title = new Messages(TEXTS[15]);
        List<MenuEntry> mainItems = buildMainItems(entity);
        rootItems.addAll(mainItems);

        List<MenuEntry> extraItems = buildExtraItems(entity);
        MenuGroup extras = new MenuGroup(title, extraItems).withExpansion(enabledFlag);
        rootItems.add(extras);

        MenuEntry[] root = rootItems.toArray(new MenuEntry[rootItems.size()]);
        return new MenuGroup(null,0, rootGroup, root);
    }

    /**
     * Fixed visibility pattern: the first, second and seventh states are HIDDEN and the rest
     * ENABLED; the last state is ENABLED, so the label item is built.
     */
    public List<MenuEntry> buildMainItems(Entity entity) {
        return buildItemList(
                entity,
                Visibility.HIDDEN,
                Visibility.HIDDEN,
                Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED,
                Visibility.ENABLED, Visibility.HIDDEN, Visibility.ENABLED);
    }

    /**
     * state2, s1 to s4 and s6 go into the DisplayOptions for the primary group, and state1 with s5
     * goes into the VisibilityOptions for the secondary group; s6 also drives the label item. The
     * result holds one entry for a RecordGroup and three otherwise.
     */
    public List<MenuEntry> buildItemList(
            Entity entity,
            Visibility state1, Visibility state2,
            Visibility s1, Visibility s2, Visibility s3,
            Visibility s4, Visibility s5, Visibility s6)
    {
        DisplayOptions sextet = new DisplayOptions(state2, s1, s2, s3, s4, s6);
        VisibilityOptions pair = new VisibilityOptions(state1, s5);

        List<MenuEntry> result = new ArrayList<>();
        addPrimaryGroup(entity, sextet, result);
        // A RecordGroup gets only the primary group, with no secondary group or label entry.
        if (entity instanceof RecordGroup) return result;

        addSecondaryGroup(entity, pair, result);
        // This appends null, not hiddenItem, when s6 is HIDDEN.
        addLabelItem(entity, s6, result);

        return result;
    }

    /**
     * Wraps the two secondary entries in a group laid out with the visibility caption, after
     * emptying its constraints.
     */
    private void addSecondaryGroup(Entity entity, VisibilityOptions pair, List<MenuEntry> items) {
        List<MenuEntry> secondaryList = buildSecondaryItems(entity, pair);
        Description layout2 = Captions.visibilityGroup();
        layout2.withConstraints("");
        MenuEntry secondaryGroup = new MenuGroup(
                null, 1,
                layout2, secondaryList.toArray(new MenuEntry[secondaryList.size()]));
        items.add(secondaryGroup);
    }

    /**
     * Wraps the five display entries in a group laid out with the display caption, after emptying
     * its constraints.
     */
    private void addPrimaryGroup(Entity entity,  DisplayOptions stateSextet, List<MenuEntry> items) {
        List<MenuEntry> primaryList = buildDisplayItems(entity, stateSextet);
        Description layout = Captions.displayGroup();
        layout.withConstraints("");
        MenuEntry primaryGroup = new MenuGroup(
                null, 1,
                layout, primaryList.toArray(new MenuEntry[primaryList.size()]));
        items.add(primaryGroup);
    }

    /**
     * A HIDDEN state appends null. Otherwise it builds a name item with the SHOWNAME action,
     * pairing a text field shown with state s6 and a four-id toggle button of size 16 that uses
     * the default input handler.
     */
    private void addLabelItem(Entity entity, Visibility s6, List<MenuEntry> items) {
        if (s6 == Visibility.HIDDEN) {
            items.add(null);
            return;
        }
        Messages tooltip  = Messages.EMPTY;
        Messages name     = tooltip;

        List<String> list = ButtonFactory.listOf(TEXTS[0], TEXTS[16], TEXTS[1], TEXTS[23]);
        ButtonFactory buttonDetails = new ButtonFactory(tooltip, name, null, list, 16, Visibility.ENABLED, false, JToggleButton.class, null, null, InputSpec.DEFAULT_HANDLER);

        Messages text = Messages.EMPTY;
        InputSpec valueBox = new InputSpec(text, text, s6, JTextField.class, 0, true);
        Description secondaryLayout = Captions.propertyCaption();
        MenuEntry labelItem = new ButtonItem(new Messages(TEXTS[38]), EntityField.NAME, ActionKind.SHOWNAME, entity, secondaryLayout, valueBox, buttonDetails);
        items.add(labelItem);
    }

    /**
     * Always yields five entries: colour (null for a RecordGroup), drawn, drawn in map, drawn in
     * 3D, and localize. createItem returns hiddenItem for any HIDDEN state.
     */
    protected List<MenuEntry> buildDisplayItems(Entity entity, DisplayOptions states) {
        List<MenuEntry> items = new ArrayList<>();
        if (entity instanceof RecordGroup) {
            items.add(null);
        } else {
            items.add(createItem(entity, DrawMode.COLOR, states.color));
        }
        items.add(createItem(entity, DrawMode.DRAWN, states.drawn));
        items.add(createItem(entity, DrawMode.DRAWN_IN_MAP, states.drawnInMap));
        items.add(createItem(entity, DrawMode.DRAWN_IN_3D, states.drawnIn3d));
        // The localize slot is filled with hiddenItem directly instead of calling
        // createLocalizeItem.
        if (states.localize == Visibility.HIDDEN) {
            items.add(hiddenItem);
            return items;
        }
        items.add(createLocalizeItem(entity, states.localize));
        return items;
    }

    /**
     * Always yields two entries, transparency then propagate, with hiddenItem standing in for
     * either one when its state is HIDDEN.
     */
    private List<MenuEntry> buildSecondaryItems(Entity entity, VisibilityOptions states) {
        List<MenuEntry> items = new ArrayList<>();
        if (states.transparency == Visibility.HIDDEN) {
            items.add(hiddenItem);
        } else {
            addTransparencyItem(entity, states.transparency, items);
        }
        if (states.propagate == Visibility.HIDDEN) {
            items.add(hiddenItem);
            return items;
        }
        addPropagateItem(entity, states.propagate, items);
        return items;
    }

    /**
     * Adds a slider bound to DrawMode.TRANSPARENCY, whose layout, columns and constraints come
     * from the text table.
     */
    private void addTransparencyItem(Entity entity, Visibility state, List<MenuEntry> items) {
        items.add(new SliderItem(new Messages(TEXTS[11]), DrawMode.TRANSPARENCY, entity,
                new Description().withLayout(TEXTS[8]).withColumns(TEXTS[13]).withRows("").withConstraints(TEXTS[42])));
    }

    /**
     * Adds a checkbox item for PROPAGATE; the checkbox factory carries the given state.
     */
    private void addPropagateItem(Entity entity, Visibility state, List<MenuEntry> items) {
        ButtonFactory details = new ButtonFactory(new Messages(TEXTS[39]), Messages.EMPTY, (String) null, 0, state, false,
                JCheckBox.class);
        items.add(new CheckItem(new Messages(TEXTS[18]), PropagateKind.PROPAGATE, entity, details, null));
    }

    /**
     * Each call creates a new LocalizeCallback bound to this panel and a button factory with two
     * ids at iconSize, then builds a LOCALIZE check item using the shared localizeLayout.
     */
    public PropertyItem createLocalizeItem(Entity entity, Visibility state) {
        LocalizeCallback listener = new LocalizeCallback(this, "");

        List<String> localizeRadioIds = ButtonFactory.listOf(TEXTS[35], TEXTS[25]);
        ButtonFactory localizeDetails = new ButtonFactory(Messages.EMPTY, new Messages(TEXTS[41]), null, localizeRadioIds, iconSize, state, false, JButton.class, null, null, listener);
        String localizeId = TEXTS[46];
        // Localizable nodes get a different caption from other entities.
        if (entity instanceof LocalizableNode) {
            localizeId = TEXTS[54];
        }
        return new CheckItem(new Messages(localizeId), ActionKind.LOCALIZE, entity, localizeDetails, localizeLayout);
    }

    /**
     * Passes all four states as ENABLED; with the default emptyItems this yields an empty extras
     * list unless a subclass overrides one of them.
     */
    public List<MenuEntry> buildExtraItems(Entity entity) {
        return emptyItems(entity, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED, Visibility.ENABLED);
    }

    /**
     * Returns the extra items of the panel; empty unless a subclass overrides it.
     */
    public List<MenuEntry> emptyItems(Entity entity, Visibility s1, Visibility s2, Visibility s3, Visibility s4) {
        return new ArrayList<>();
    }

    /**
     * Fills the list through collectItems, then wraps whatever was added in one titled branch. The
     * result always has exactly one entry, even when collectItems adds nothing or returns false.
     */
    @Override
    public List<MenuEntry> buildSectionList(Entity entity) {
        ArrayList<MenuEntry> subGroups = new ArrayList<>();
        collectItems(subGroups, entity);

        List<MenuEntry> result = new ArrayList<>();
        Messages titleMsg  = new Messages(TEXTS[45]);

        MenuGroup treeBranch = new MenuGroup(
                titleMsg,
                0,
                subGroups.toArray(new MenuEntry[0])).withExpansion(defaultFlag);
        result.add(treeBranch);
        return result;
    }

    /**
     * Adds the items that the dispatcher resolves for the entity.
     *
     * @return false if the dispatcher is disabled, else the dispatcher's result
     */
    public boolean collectItems(List<MenuEntry> subGroups, Entity entity) {
        Dispatcher registry = Dispatcher.getInstance();
        if (!registry.isEnabled()) return false;

        // Each visited signal is cast to Selection and turned into zero or more entries in
        // subGroups; the boolean from addItemFor is dropped.
        Consumer<Signal> addOne = (payload -> {
            addItemFor((Selection) payload, entity, subGroups);
        });

        // Debug logging of the entity name happens only when the dispatcher level is above 1.
        if (registry.getLevel() > 1) {
            AppLog.LOGGER.debug(TEXTS[17] + String.valueOf(entity.get(EntityField.NAME)));
        }
        return registry.visit(addOne, entity);
    }


    /**
     * Returns false and adds nothing when there is no resolution or target, and true in every
     * other case, even if the filter drops every candidate. A candidate is kept when its
     * visibility is ENABLED or the dispatcher reports a value for it.
     */
    private boolean addItemFor(Selection payload, Entity entity, List<MenuEntry> items) {
        Resolution resolution = Dispatcher.resolve(payload, entity);

        if (resolution == null || resolution.target == null) {
            return false;
        }

        Target option = resolution.target;

        // ALL expands to one property item for each module target that passes the filter.
        if (option == Target.ALL) {
            ModuleTarget.all().forEach(caster -> {
                boolean filtered = caster.getVisibility(entity) == Visibility.ENABLED
                        || Dispatcher.hasValue(entity.getValue(caster));
                if (filtered) {
                    PropertyItem item = new PropertyItem(caster.getLabel(), caster, entity, Captions.propertyCaption());
                    items.add(item);
                }
            });
        } else {
            boolean filtered = entity.getVisibility(option, (Object) null) == Visibility.ENABLED
                    || Dispatcher.hasValue(entity.getValue(option));
            if (filtered) {
                MenuEntry item;
                // HYPERPATH targets get a link item with its own HyperlinkHandler; other targets
                // get a plain property item.
                if (option.getActionType() == ActionType.HYPERPATH) {
                    HyperlinkHandler listener = new HyperlinkHandler(this, "", entity, option);
                    item = ActionType.createItem(option.getLabel(), option, ActionKind.FOLLOW_LINK, entity, listener);
                } else {
                    item = new PropertyItem(option.getLabel(), option, entity, Captions.propertyCaption());
                }
                items.add(item);
            }
        }
        AppLog.LOGGER.debug(TEXTS[48] + option.name());
        return true;
    }

    /**
     * Creator is read-only, remove is enabled and creation date is read-only.
     */
    @Override
    public MenuEntry buildEditRow(Entity entity) {
        return buildRowGroup(entity, Visibility.READ_ONLY, Visibility.ENABLED, Visibility.READ_ONLY);
    }

    /**
     * Builds one group of three slots: creator text field, remove button with two ids at size 32,
     * and creation-date text field.
     */
    public MenuEntry buildRowGroup(Entity entity, Visibility s4, Visibility s5, Visibility s6) {
        Description creatorLayout = new Description(TEXTS[24], TEXTS[5], TEXTS[14]);
        Description origin = Captions.propertyCaption();
        Description removeLayout = new Description(
                TEXTS[51], TEXTS[49], "");
        removeLayout.withConstraints(TEXTS[19]);

        List<String> list = ButtonFactory.listOf(TEXTS[28], TEXTS[10]);
        InputSpec box = new InputSpec(Messages.EMPTY, Messages.EMPTY, s4, JTextField.class);
        ButtonFactory details = new ButtonFactory(
                Messages.EMPTY, Messages.EMPTY, list, 32, s5, false, JButton.class);

        InputSpec creationControl = new InputSpec(Messages.EMPTY, Messages.EMPTY, s6, JTextField.class);

        // Only a null state swaps a slot for hiddenItem; a HIDDEN state still builds the real
        // item.
        MenuGroup group = new MenuGroup(Messages.EMPTY, 2, creatorLayout,
                (s4 == null) ? hiddenItem :
                        new ButtonItem(new Messages(TEXTS[43]), EntityField.CREATOR,
                                entity, box, origin),
                (s5 == null) ? hiddenItem :
                        new CheckItem(new Messages(TEXTS[47]), ActionKind.REMOVE,
                                entity, details, removeLayout),
                (s6 == null) ? hiddenItem :
                        new ButtonItem(new Messages(TEXTS[31]), EntityField.DATE_CREATED,
                                entity, creationControl, origin)
        );
        return group;
    }

    /**
     * HIDDEN returns hiddenItem before the switch. The three draw modes get a toggle-button check
     * item whose ids come from the matching hook. COLOR gets a plain property item whose caption
     * depends on whether the entity is a ChangeNotifier.
     */
    private PropertyItem createModeItem(
            Entity entity, DrawMode option, Visibility mod, Messages name, Messages tooltip) {
        if (mod == Visibility.HIDDEN) return hiddenItem;

        switch (option) {
        case DRAWN -> {
            List<String> ids = getPrimaryOptions();
            ButtonFactory details = new ButtonFactory(name, tooltip,
                    ids, iconSize, mod, false, JToggleButton.class);
            return new CheckItem(new Messages(TEXTS[44]), option, entity, details, null);
        }
        case DRAWN_IN_3D -> {
            List<String> ids = getTertiaryOptions();
            ButtonFactory details = new ButtonFactory(name, tooltip, ids, iconSize, mod, false, JToggleButton.class);
            return new CheckItem(new Messages(TEXTS[52]), option, entity, details, null);
        }
        case DRAWN_IN_MAP -> {
            List<String> ids = getSecondaryOptions();
            ButtonFactory details = new ButtonFactory(name, tooltip, ids,
                    iconSize, mod, false, JToggleButton.class);
            return new CheckItem(new Messages(TEXTS[9]), option, entity, details, null);
        }
        case COLOR -> {
            String colorText = (entity instanceof ChangeNotifier)
                    ? TEXTS[3]
                    : TEXTS[20];
            return new PropertyItem(new Messages(colorText), DrawMode.COLOR, entity, null);
        }
        }

        // Reached by any draw mode that no case handles, such as TRANSPARENCY.
        return hiddenItem;
    }
    
    /**
     * Creates mode items with empty name and tooltip messages.
     */
    protected PropertyItem createItem(Entity entity, DrawMode option, Visibility state) {
        return createModeItem(entity, option, state, Messages.EMPTY, Messages.EMPTY);
    }

    /**
     * Toggle ids for DRAWN; subclasses may override the three id hooks to change the choices.
     */
    protected List<String> getPrimaryOptions() {
        return ButtonFactory.listOf(TEXTS[30], TEXTS[21], TEXTS[22]);
    }

    /**
     * Toggle ids for DRAWN_IN_MAP.
     */
    protected List<String> getSecondaryOptions() {
        return ButtonFactory.listOf(TEXTS[2], TEXTS[26], TEXTS[29]);
    }

    /**
     * Toggle ids for DRAWN_IN_3D.
     */
    protected List<String> getTertiaryOptions() {
        return ButtonFactory.listOf(TEXTS[7], TEXTS[40], TEXTS[50]);
    }

    // Decodes the text table: segments are read from two data strings, each
    // prefixed by its length and XOR-masked with a per-stage key.
    static {
        // One slot per segment, filled in order by count, so the table ends up with segments from
        // the first string followed by those from the second.
        String[] decoded = new String[55];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the very first segment; each later length is read from the char just before
        // its segment.
        char segmentLength = '\f';
        // Starts at -1 so the increment at the top of each pass lands on 0 first and later steps
        // over the length char. With length 12, the first segment spans indexes 0 to 11, index 12
        // holds the next length, and the next segment starts at 13.
        int position = -1;
        outer:
        while (true) {
            // The first string's segments are unmasked with key 120; each new outer pass resets
            // it.
            int key = 120;
            position++;
            String segment = data.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                do {
                    int salt;
                    // The salt cycles through seven fixed values by index mod 7, and each char is
                    // XORed with key XOR salt, so indexes 0 and 7 share a mask.
                    switch (index % 7) {
                        case 0:
                            salt = 81;
                            break;
                        case 1:
                            salt = 69;
                            break;
                        case 2:
                            salt = 1;
                            break;
                        case 3:
                            salt = 85;
                            break;
                        case 4:
                            salt = 64;
                            break;
                        case 5:
                            salt = 16;
                            break;
                        default:
                            salt = 18;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ salt));
                    index++;
                } while (index < chars.length);
                String text = new String(chars).intern();
                // Stage -1 marks the first string and stage 0 the second.
                if (stage == 0) {
                    decoded[count++] = text;
                    // In the second string, reaching the end finishes the whole table.
                    if ((position += segmentLength) < dataLength) {
                        segmentLength = data.charAt(position);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[count++] = text;
                    // In the first string, more data means another outer pass with key 120. At the
                    // end, the loop moves on to the second string with initial length 29 and
                    // position -1.
                    if ((position += segmentLength) < dataLength) {
                        segmentLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = ""
                            .length();
                    segmentLength = '\u001d';
                    position = -1;
                }
                // Key 7 is used for every segment of the second string, and the increment steps
                // past the length char.
                key = 7;
                position++;
                segment = data.substring(position, position + segmentLength);
                stage = 0;
            }
        }
        // Must run before the lines below, which read the table to build the placeholder and
        // layouts.
        TEXTS = decoded;

        hiddenItem = new PropertyItem(new Messages(TEXTS[34]), Entity.NO_PROPERTY,
                new EmptyEntity(null), null);
        localizeLayout = new Description().withLayout(TEXTS[4]);
        iconSize = 32;
        rootGroup    = new Description().withLayout(TEXTS[6]).withColumns(TEXTS[37]).withRows("").withConstraints("");
        // Extras groups start from a false flag and section branches from a true one.
        enabledFlag = new AtomicBoolean(false);
        defaultFlag = new AtomicBoolean(true);
    }
}
