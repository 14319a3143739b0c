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
 * Base implementation of {@link ItemSource} that builds the property panel
 * items for an {@link Entity}.
 */
public abstract class BasePropertyPanel implements ItemSource {

    protected static int iconSize;
    static GroupRegistry rootGroup;
    protected static LayoutBuilder localizeLayout;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_PAIR   = 2;
    public static final int MODE_TRIPLE = 3;

    private static AtomicBoolean enabledFlag;
    private static AtomicBoolean defaultFlag;

    public static final PropertyItem hiddenItem;

    private static final String[] TEXTS;

    @Override
    public JComponent buildComponent(Entity entity) {
        Item4[] items = buildItems(entity);
        return ComponentFactory.build(items);
    }

    @Override
    public Item4[] buildItems(Entity entity) {
        ItemGroup root = buildRoot(entity);
        ItemGroup rootWrapper = new ItemGroup(null, new Item4[]{root});

        List<Item4> subgroups = buildSubGroups(entity);
        ItemGroup group   = new ItemGroup(null, subgroups);

        Item4 lastRow = buildReadOnlyRow(entity);
        ItemGroup lastRowGroup   = new ItemGroup(null, new Item4[]{lastRow});

        return new Item4[]{rootWrapper, group, lastRowGroup};
    }

    @Override
    public String describe(@NonNull Entity entity) {
        List<String> lines = new ArrayList<>();
        addHeaders(lines);
        String typeName = entity.getTypeName();
        lines.add(TEXTS[53] + typeName);
        for (Item4 item : buildItems(entity)) {
            item.appendText(lines, 0);
        }
        return String.join("\n", lines);
    }

    private static void addHeaders(List<String> lines) {
        lines.add(TEXTS[32]);
        lines.add(TEXTS[27]);
        lines.add(TEXTS[33]);
        lines.add(TEXTS[36]);
        lines.add(TEXTS[12]);
    }

    @Override
    public ItemGroup buildRoot(Entity entity) {
        List<Item4> rootItems = new ArrayList<>(25);

        Messages title = new Messages(TEXTS[15]);
        List<Item4> mainItems = buildMainItems(entity);
        rootItems.addAll(mainItems);

        List<Item4> extraItems = buildExtraItems(entity);
        ItemGroup extras = new ItemGroup(title, extraItems).bindExpanded(enabledFlag);
        rootItems.add(extras);

        Item4[] root = rootItems.toArray(new Item4[rootItems.size()]);
        return new ItemGroup(null,0, rootGroup, root);
    }

    public List<Item4> buildMainItems(Entity entity) {
        return buildItemList(
                entity,
                EditState.HIDDEN,
                EditState.HIDDEN,
                EditState.ENABLED, EditState.ENABLED, EditState.ENABLED,
                EditState.ENABLED, EditState.HIDDEN, EditState.ENABLED);
    }

    public List<Item4> buildItemList(
            Entity entity,
            EditState state1, EditState state2,
            EditState s1, EditState s2, EditState s3,
            EditState s4, EditState s5, EditState s6)
    {
        StateSextet sextet = new StateSextet(state2, s1, s2, s3, s4, s6);
        StatePair pair = new StatePair(state1, s5);

        List<Item4> result = new ArrayList<>();
        addPrimaryGroup(entity, sextet, result);
        if (entity instanceof RecordGroup) return result;

        addSecondaryGroup(entity, pair, result);
        addLabelItem(entity, s6, result);

        return result;
    }

    private void addSecondaryGroup(Entity entity, StatePair pair, List<Item4> items) {
        List<Item4> secondaryList = buildSecondaryItems(entity, pair);
        LayoutBuilder layout2 = Layouts.secondaryLayout();
        layout2.withConstraints("");
        Item4 secondaryGroup = new ItemGroup(
                null, 1,
                layout2, secondaryList.toArray(new Item4[secondaryList.size()]));
        items.add(secondaryGroup);
    }

    private void addPrimaryGroup(Entity entity,  StateSextet stateSextet, List<Item4> items) {
        List<Item4> primaryList = buildDisplayItems(entity, stateSextet);
        LayoutBuilder layout = Layouts.primaryLayout();
        layout.withConstraints("");
        Item4 primaryGroup = new ItemGroup(
                null, 1,
                layout, primaryList.toArray(new Item4[primaryList.size()]));
        items.add(primaryGroup);
    }

    private void addLabelItem(Entity entity, EditState s6, List<Item4> items) {
        if (s6 == EditState.HIDDEN) {
            items.add(null);
            return;
        }
        Messages tooltip  = Messages.EMPTY;
        Messages name     = tooltip;

        List<String> list = ButtonFactory.listOf(TEXTS[0], TEXTS[16], TEXTS[1], TEXTS[23]);
        ButtonFactory buttonDetails = new ButtonFactory(tooltip, name, null, list, 16, EditState.ENABLED, false, JToggleButton.class, null, null, Checks.NO_ACTION);

        Messages text = Messages.EMPTY;
        Checks valueBox = new Checks(text, text, s6, JTextField.class, 0, true);
        LayoutBuilder secondaryLayout = Layouts.rowLayout();
        Item4 labelItem = new ValueItem(new Messages(TEXTS[38]), EntityField.NAME, ActionKind.SHOWNAME, entity, secondaryLayout, valueBox, buttonDetails);
        items.add(labelItem);
    }

    protected List<Item4> buildDisplayItems(Entity entity, StateSextet states) {
        List<Item4> items = new ArrayList<>();
        if (entity instanceof RecordGroup) {
            items.add(null);
        } else {
            items.add(createItem(entity, Property.COLOR, states.colorState));
        }
        items.add(createItem(entity, Property.DRAWN, states.drawnState));
        items.add(createItem(entity, Property.DRAWN_IN_MAP, states.drawnInMapState));
        items.add(createItem(entity, Property.DRAWN_IN_3D, states.drawnIn3dState));
        if (states.localizeState == EditState.HIDDEN) {
            items.add(hiddenItem);
            return items;
        }
        items.add(createLocalizeItem(entity, states.localizeState));
        return items;
    }

    private List<Item4> buildSecondaryItems(Entity entity, StatePair states) {
        List<Item4> items = new ArrayList<>();
        if (states.transparencyState == EditState.HIDDEN) {
            items.add(hiddenItem);
        } else {
            addTransparencyItem(entity, states.transparencyState, items);
        }
        if (states.propagateState == EditState.HIDDEN) {
            items.add(hiddenItem);
            return items;
        }
        addPropagateItem(entity, states.propagateState, items);
        return items;
    }

    private void addTransparencyItem(Entity entity, EditState state, List<Item4> items) {
        items.add(new TransparencyItem(new Messages(TEXTS[11]), Property.TRANSPARENCY, entity,
                new LayoutBuilder().withLayout(TEXTS[8]).withColumns(TEXTS[13]).withRows("").withConstraints(TEXTS[42])));
    }

    private void addPropagateItem(Entity entity, EditState state, List<Item4> items) {
        ButtonFactory details = new ButtonFactory(new Messages(TEXTS[39]), Messages.EMPTY, (String) null, 0, state, false,
                JCheckBox.class);
        items.add(new ActionItem(new Messages(TEXTS[18]), PropagateKind.PROPAGATE, entity, details, null));
    }

    public PropertyItem createLocalizeItem(Entity entity, EditState state) {
        LocalizeListener listener = new LocalizeListener(this, "");

        List<String> localizeRadioIds = ButtonFactory.listOf(TEXTS[35], TEXTS[25]);
        ButtonFactory localizeDetails = new ButtonFactory(Messages.EMPTY, new Messages(TEXTS[41]), null, localizeRadioIds, iconSize, state, false, JButton.class, null, null, listener);
        String localizeId = TEXTS[46];
        if (entity instanceof GroupEntity) {
            localizeId = TEXTS[54];
        }
        return new ActionItem(new Messages(localizeId), ActionKind.LOCALIZE, entity, localizeDetails, localizeLayout);
    }

    public List<Item4> buildExtraItems(Entity entity) {
        return emptyItems(entity, EditState.ENABLED, EditState.ENABLED, EditState.ENABLED, EditState.ENABLED);
    }

    /**
     * Returns the extra items of the panel; empty unless a subclass overrides it.
     */
    public List<Item4> emptyItems(Entity entity, EditState s1, EditState s2, EditState s3, EditState s4) {
        return new ArrayList<>();
    }

    @Override
    public List<Item4> buildSubGroups(Entity entity) {
        ArrayList<Item4> subGroups = new ArrayList<>();
        collectItems(subGroups, entity);

        List<Item4> result = new ArrayList<>();
        Messages titleMsg  = new Messages(TEXTS[45]);

        ItemGroup treeBranch = new ItemGroup(
                titleMsg,
                0,
                subGroups.toArray(new Item4[0])).bindExpanded(defaultFlag);
        result.add(treeBranch);
        return result;
    }

    /**
     * Adds the items that the dispatcher resolves for the entity.
     *
     * @return false if the dispatcher is disabled, else the dispatcher's result
     */
    public boolean collectItems(List<Item4> subGroups, Entity entity) {
        Dispatcher registry = Dispatcher.getInstance();
        if (!registry.isEnabled()) return false;

        Consumer<Payload> addOne = (payload -> {
            addItemFor((EntryPayload) payload, entity, subGroups);
        });

        if (registry.getLevel() > 1) {
            AppLog.LOGGER.debug(TEXTS[17] + String.valueOf(entity.get(EntityField.NAME)));
        }
        return registry.visit(addOne, entity);
    }


    private boolean addItemFor(EntryPayload payload, Entity entity, List<Item4> items) {
        Resolution resolution = Dispatcher.resolve(payload, entity);

        if (resolution == null || resolution.option == null) {
            return false;
        }

        OptionItem option = resolution.option;

        if (option == OptionItem.ALL) {
            ItemSink.all().forEach(caster -> {
                boolean filtered = caster.stateFor(entity) == EditState.ENABLED
                        || Dispatcher.hasValue(entity.getValue(caster));
                if (filtered) {
                    PropertyItem item = new PropertyItem(caster.label(), caster, entity, Layouts.rowLayout());
                    items.add(item);
                }
            });
        } else {
            boolean filtered = entity.getState(option, (Object) null) == EditState.ENABLED
                    || Dispatcher.hasValue(entity.getValue(option));
            if (filtered) {
                Item4 item;
                if (option.linkKind() == LinkKind.HYPERPATH) {
                    LinkListener listener = new LinkListener(this, "", entity, option);
                    item = LinkKind.createItem(option.label(), option, ActionKind.FOLLOW_LINK, entity, listener);
                } else {
                    item = new PropertyItem(option.label(), option, entity, Layouts.rowLayout());
                }
                items.add(item);
            }
        }
        AppLog.LOGGER.debug(TEXTS[48] + option.name());
        return true;
    }

    @Override
    public Item4 buildReadOnlyRow(Entity entity) {
        return buildRowGroup(entity, EditState.READ_ONLY, EditState.ENABLED, EditState.READ_ONLY);
    }

    public Item4 buildRowGroup(Entity entity, EditState s4, EditState s5, EditState s6) {
        LayoutBuilder creatorLayout = new LayoutBuilder(TEXTS[24], TEXTS[5], TEXTS[14]);
        LayoutBuilder origin = Layouts.rowLayout();
        LayoutBuilder removeLayout = new LayoutBuilder(
                TEXTS[51], TEXTS[49], "");
        removeLayout.withConstraints(TEXTS[19]);

        List<String> list = ButtonFactory.listOf(TEXTS[28], TEXTS[10]);
        Checks box = new Checks(Messages.EMPTY, Messages.EMPTY, s4, JTextField.class);
        ButtonFactory details = new ButtonFactory(
                Messages.EMPTY, Messages.EMPTY, list, 32, s5, false, JButton.class);

        Checks creationControl = new Checks(Messages.EMPTY, Messages.EMPTY, s6, JTextField.class);

        ItemGroup group = new ItemGroup(Messages.EMPTY, 2, creatorLayout,
                (s4 == null) ? hiddenItem :
                        new ValueItem(new Messages(TEXTS[43]), EntityField.CREATOR,
                                entity, box, origin),
                (s5 == null) ? hiddenItem :
                        new ActionItem(new Messages(TEXTS[47]), ActionKind.REMOVE,
                                entity, details, removeLayout),
                (s6 == null) ? hiddenItem :
                        new ValueItem(new Messages(TEXTS[31]), EntityField.DATE_CREATED,
                                entity, creationControl, origin)
        );
        return group;
    }

    private PropertyItem createModeItem(
            Entity entity, Property option, EditState mod, Messages name, Messages tooltip) {
        if (mod == EditState.HIDDEN) return hiddenItem;

        switch (option) {
        case DRAWN -> {
            List<String> ids = getPrimaryOptions();
            ButtonFactory details = new ButtonFactory(name, tooltip,
                    ids, iconSize, mod, false, JToggleButton.class);
            return new ActionItem(new Messages(TEXTS[44]), option, entity, details, null);
        }
        case DRAWN_IN_3D -> {
            List<String> ids = getTertiaryOptions();
            ButtonFactory details = new ButtonFactory(name, tooltip, ids, iconSize, mod, false, JToggleButton.class);
            return new ActionItem(new Messages(TEXTS[52]), option, entity, details, null);
        }
        case DRAWN_IN_MAP -> {
            List<String> ids = getSecondaryOptions();
            ButtonFactory details = new ButtonFactory(name, tooltip, ids,
                    iconSize, mod, false, JToggleButton.class);
            return new ActionItem(new Messages(TEXTS[9]), option, entity, details, null);
        }
        case COLOR -> {
            String colorText = (entity instanceof ChangeNotifier)
                    ? TEXTS[3]
                    : TEXTS[20];
            return new PropertyItem(new Messages(colorText), Property.COLOR, entity, null);
        }
        }

        return hiddenItem;
    }
    
    protected PropertyItem createItem(Entity entity, Property option, EditState state) {
        return createModeItem(entity, option, state, Messages.EMPTY, Messages.EMPTY);
    }

    protected List<String> getPrimaryOptions() {
        return ButtonFactory.listOf(TEXTS[30], TEXTS[21], TEXTS[22]);
    }

    protected List<String> getSecondaryOptions() {
        return ButtonFactory.listOf(TEXTS[2], TEXTS[26], TEXTS[29]);
    }

    protected List<String> getTertiaryOptions() {
        return ButtonFactory.listOf(TEXTS[7], TEXTS[40], TEXTS[50]);
    }

    // Decodes the text table: segments are read from two data strings, each
    // prefixed by its length and XOR-masked with a per-stage key.
    static {
        String[] decoded = new String[55];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = '\f';
        int position = -1;
        outer:
        while (true) {
            int key = 120;
            position++;
            String segment = data.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int index = 0;
                do {
                    int salt;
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
                if (stage == 0) {
                    decoded[count++] = text;
                    if ((position += segmentLength) < dataLength) {
                        segmentLength = data.charAt(position);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[count++] = text;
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
                key = 7;
                position++;
                segment = data.substring(position, position + segmentLength);
                stage = 0;
            }
        }
        TEXTS = decoded;

        hiddenItem = new PropertyItem(new Messages(TEXTS[34]), Entity.NO_PROPERTY,
                new EmptyEntity(null), null);
        localizeLayout = new LayoutBuilder().withLayout(TEXTS[4]);
        iconSize = 32;
        rootGroup    = new LayoutBuilder().withLayout(TEXTS[6]).withColumns(TEXTS[37]).withRows("").withConstraints("");
        enabledFlag = new AtomicBoolean(false);
        defaultFlag = new AtomicBoolean(true);
    }
}
