/*
 * Builds a tree of Swing items for a bound object from its Bindings. buildChildren assembles three
 * top-level nodes: a root group of drawing and state controls, a group filled by walking the
 * ItemRegistry, and a row of creator, remove and date fields. buildPanel hands that tree to
 * PanelFactory, and describe renders the same tree as text lines. collectItems is the configurable
 * core: its ItemState2 arguments decide which controls are built and which become placeholders.
 * Every label comes from a static string table that the static initializer fills once, before any
 * method reads strings or hiddenItem.
 */
package unnamed;

import annot.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public abstract class AbstractItemTreeBuilder implements PanelBuilder {
    /**
     * Shared placeholder returned instead of a control whose state is HIDDEN; the static block
     * builds it once with Bindings.NO_KEY, so every hidden slot holds this same object.
     */
    public static final ItemDescriptor2 hiddenItem;
    public static final int VIEW_SINGLE = 1;
    public static final int VIEW_DOUBLE = 2;
    public static final int VIEW_TRIPLE = 3;
    protected static IconSpec titleText;
    /**
     * Width handed to the toggle and localize buttons; the static block sets it to 32.
     */
    protected static int buttonWidth;
    static IconSpec rootGroup;
    /**
     * Passed to withExpandedFlag for the shared-items node and starts false; being static, the one
     * flag object is shared by every node this class builds.
     */
    private static AtomicBoolean busyFlag;
    /**
     * Same role for the registry group built by wrapInGroup, but it starts true.
     */
    private static AtomicBoolean readyFlag;
    /**
     * Table of 55 labels filled by the static block; callers read it by fixed index, so the order
     * of its entries matters.
     */
    private static final String[] strings;

    /**
     * Adds tree items for one registry class and returns true once an entry with an option exists,
     * even if nothing ends up added. It returns false without touching the list when the entry or
     * its option is null. With ALL_PROPERTIES, every property that is ENABLED, or whose value the
     * registry reports as enabled, gets its own descriptor before the class option is considered.
     */
    private boolean addEntries(RegistryClass registryClass, Bindings bindings, List<TreeItem2> list) {
        int[] flags = ItemGroup.getFlags();
        RegistryEntry registryEntry = ItemRegistry.findEntry(registryClass, bindings);
        int[] flags1 = flags;
        
        if (registryEntry == null || registryEntry.option == null) {
            return false;
        }
        
        Option classOption = registryEntry.option;
        
        entries: {
            if (classOption == Option.ALL_PROPERTIES) {
                Property.all().forEach(prop -> {
                    if (prop.getState(bindings) == ItemState2.ENABLED || ItemRegistry.isEnabled(bindings.getPropertyValue(prop))) {
                        list.add(new ItemDescriptor2(prop.getLabel(), prop, bindings, 
                            UiHelper.createIconSpecH()));
                    }
                });
                
                if (flags1 == null) {
                    break entries;
                }
            }
            
            if (bindings.getOptionState(classOption, null) == ItemState2.ENABLED || ItemRegistry.isEnabled(bindings.getOptionValue(classOption))) {
                // Options whose values are hyperpaths get a follow-link item wired to a
                // FollowLinkAction built on this builder.
                if (classOption.getValueType() == ValueType.HYPERPATH) {
                    FollowLinkAction action = new FollowLinkAction(this, "", bindings, classOption);
                    list.add(ValueType.createItem(classOption.getLabel(), classOption, 
                        ActionKind.FOLLOW_LINK, bindings, action));
                    if (flags1 == null) {
                        break entries;
                    }
                }
                list.add(new ItemDescriptor2(classOption.getLabel(), classOption, bindings, 
                    UiHelper.createIconSpecH()));
            }
        }
        
        // Logging happens only on the success path, after the list has been updated.
        Log.LOGGER.debug(strings[0] + classOption.name());
        return true;
    }

    @Override
    public JComponent buildPanel(Bindings bindings) {
        return PanelFactory.create(buildChildren(bindings));
    }

    @Override
    public TreeItem2[] buildChildren(Bindings bindings) {
        // Three unlabeled wrapper nodes in a fixed order: root controls, registry group, field
        // row. describe relies on this same order for its output.
        return new TreeItem2[]{
            new ItemNode(null, new TreeItem2[]{buildGroup(bindings)}),
            new ItemNode(null, wrapInGroup(bindings)),
            new ItemNode(null, new TreeItem2[]{buildRowItem(bindings)})
        };
    }

    @Override
    public String describe(@NotNull Bindings bindings) {
        int[] flags = ItemGroup.getFlags();
        List<String> lines = new ArrayList<>();
        // Header lines come first, then the display-name line, then each child written at depth 0.
        // The lines are joined with "\n", with no trailing newline.
        addSummaryLines(lines);
        String label = bindings.getDisplayName();
        lines.add(strings[38] + label);
        
        TreeItem2[] children = buildChildren(bindings);
        for (TreeItem2 child : children) {
            child.appendTo(lines, 0);
        }
        
        return String.join("\n", lines);
    }

    private static void addSummaryLines(List<String> lines) {
        lines.add(strings[45]);
        lines.add(strings[52]);
        lines.add(strings[37]);
        lines.add(strings[39]);
        lines.add(strings[50]);
    }

    @Override
    public ItemNode buildGroup(Bindings bindings) {
        // The capacity of 25 is only a sizing hint; the list grows if more items are added.
        List<TreeItem2> itemList = new ArrayList<>(25);
        Messages titleLabel = new Messages(strings[1]);
        
        itemList.addAll(commonItems(bindings));
        // sharedItems returns an empty list unless a subclass overrides emptyItems or sharedItems,
        // so by default this titled node has no children.
        ItemNode sharedItemNode = new ItemNode(titleLabel, sharedItems(bindings)).withExpandedFlag(busyFlag);
        itemList.add(sharedItemNode);
        
        TreeItem2[] itemArray = itemList.toArray(new TreeItem2[itemList.size()]);
        return new ItemNode(null, 0, rootGroup, itemArray);
    }

    public List<TreeItem2> commonItems(Bindings bindings) {
        // Arguments in order are property, drawn, drawnInZ, drawnIn3D, color, transparency,
        // propagate and name. For example, drawn is HIDDEN, so createSwitchItem returns hiddenItem
        // for DrawKind.DRAWN, and propagate is HIDDEN, so the state group holds a placeholder
        // where the propagate checkbox would be.
        return collectItems(bindings, ItemState2.HIDDEN, ItemState2.HIDDEN, 
                          ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED, 
                          ItemState2.ENABLED, ItemState2.HIDDEN, ItemState2.ENABLED);
    }

    public List<TreeItem2> collectItems(Bindings bindings, ItemState2 property, 
                                      ItemState2 drawn, ItemState2 drawnInZ, 
                                      ItemState2 drawnIn3D, ItemState2 color, 
                                      ItemState2 transparency, ItemState2 propagate, 
                                      ItemState2 name) {
        DrawOptions drawOptions = new DrawOptions(drawn, drawnInZ, drawnIn3D, color, transparency, name);
        StateOptions stateOptions = new StateOptions(property, propagate);
        ArrayList<TreeItem2> result = new ArrayList<>();
        
        addDrawGroup(bindings, drawOptions, result);
        
        // ExcludedTarget bindings get only the draw group: no state group and no name row.
        if (bindings instanceof ExcludedTarget) {
            return result;
        }
        
        addStateGroup(bindings, stateOptions, result);
        addNameRow(bindings, name, result);
        
        return result;
    }

    /**
     * The state items are wrapped in a level-1 node with a fresh G icon spec whose help text is
     * set to "".
     */
    private void addStateGroup(Bindings bindings, StateOptions options, List<TreeItem2> result) {
        List<TreeItem2> items = stateOptionItems(bindings, options);
        IconSpec icon = UiHelper.createIconSpecG();
        icon.withHelp("");
        result.add(new ItemNode(null, 1, icon, 
            items.toArray(new TreeItem2[items.size()])));
    }

    /**
     * Same wrapping as addStateGroup but with the F icon spec. It is added first, so the draw
     * group precedes the state group in the list.
     */
    private void addDrawGroup(Bindings bindings, DrawOptions options, List<TreeItem2> result) {
        List<TreeItem2> items = drawOptionItems(bindings, options);
        IconSpec icon = UiHelper.createIconSpecF();
        icon.withHelp("");
        result.add(new ItemNode(null, 1, icon, 
            items.toArray(new TreeItem2[items.size()])));
    }

    private void addNameRow(Bindings bindings, ItemState2 state, List<TreeItem2> result) {
        int[] flags = ItemGroup.getFlags();
        
        // A HIDDEN name adds a null slot rather than hiddenItem, so consumers of the list must
        // tolerate null entries.
        if (state == ItemState2.HIDDEN) {
            result.add(null);
            if (flags == null) {
                return;
            }
        }
        
        Messages emptyMsg = Messages.EMPTY;
        // Four choices for the name row's toggle button, which is built below with width 16 and
        // FieldProperties.DEFAULT_HANDLER.
        List<String> options = ButtonFactory.listOf(strings[36], strings[47], strings[10], strings[35]);
        
        ButtonFactory buttonFactory = new ButtonFactory(emptyMsg, emptyMsg, null, options, 
            16, ItemState2.ENABLED, false, JToggleButton.class, null, null, FieldProperties.DEFAULT_HANDLER);
        
        FieldProperties props = new FieldProperties(emptyMsg, emptyMsg, state, 
            JTextField.class, 0, true);
        
        IconSpec icon = UiHelper.createIconSpecH();
        result.add(new DataRowItem(new Messages(strings[53]), DataField.NAME, 
            ActionKind.SHOWNAME, bindings, icon, props, buttonFactory));
    }

    /**
     * Protected so subclasses can change the draw controls. The order is color, drawn, drawn in
     * map, drawn in 3D, then localize. For ExcludedTarget bindings a null entry takes the first
     * slot where the color item otherwise goes.
     */
    protected List<TreeItem2> drawOptionItems(Bindings bindings, DrawOptions options) {
        int[] flags = ItemGroup.getFlags();
        List<TreeItem2> items = new ArrayList<>();
        
        if (bindings instanceof ExcludedTarget) {
            items.add(null);
            if (flags != null) {
                items.add(createDrawItem(bindings, DrawKind.COLOR, options.color));
            }
        } else {
            items.add(createDrawItem(bindings, DrawKind.COLOR, options.color));
        }
        
        items.add(createDrawItem(bindings, DrawKind.DRAWN, options.drawn));
        items.add(createDrawItem(bindings, DrawKind.DRAWN_IN_MAP, options.drawnInMap));
        items.add(createDrawItem(bindings, DrawKind.DRAWN_IN_3D, options.drawnIn3D));
        
        // A HIDDEN localize state yields the shared hiddenItem instead of a localize button.
        if (options.localize == ItemState2.HIDDEN) {
            items.add(hiddenItem);
            if (flags == null) {
                return items;
            }
        }
        
        items.add(createLocalizeItem(bindings, options.localize));
        return items;
    }

    /**
     * Yields two slots, transparency then propagate. Each holds either hiddenItem, when its state
     * is HIDDEN, or the real row.
     */
    private List<TreeItem2> stateOptionItems(Bindings bindings, StateOptions options) {
        int[] flags = ItemGroup.getFlags();
        List<TreeItem2> items = new ArrayList<>();
        
        if (options.transparency == ItemState2.HIDDEN) {
            items.add(hiddenItem);
            if (flags != null) {
                addTransparencyRow(bindings, options.transparency, items);
            }
        } else {
            addTransparencyRow(bindings, options.transparency, items);
        }
        
        if (options.propagate == ItemState2.HIDDEN) {
            items.add(hiddenItem);
            if (flags == null) {
                return items;
            }
        }
        
        addPropagateRow(bindings, options.propagate, items);
        return items;
    }

    private void addTransparencyRow(Bindings bindings, ItemState2 state, List<TreeItem2> result) {
        // The icon spec is built fresh on every call, so rows never share a spec.
        IconSpec icon = new IconSpec()
            .withTitle(strings[25])
            .withTooltip(strings[34])
            .withIcon("")
            .withHelp(strings[24]);
        
        result.add(new Binding(new Messages(strings[33]), 
            DrawKind.TRANSPARENCY, bindings, icon));
    }

    private void addPropagateRow(Bindings bindings, ItemState2 state, List<TreeItem2> result) {
        // The propagate control is a checkbox with width 0, and its enabled state comes from the
        // caller's ItemState2.
        ButtonFactory button = new ButtonFactory(new Messages(strings[49]), 
            Messages.EMPTY, (String) null, 0, state, false, JCheckBox.class);
        
        result.add(new ActionItem(new Messages(strings[40]), 
            PropagateKind.PROPAGATE, bindings, button, null));
    }

    /**
     * HIDDEN returns hiddenItem for every kind before the switch is reached. Each of the three
     * drawn kinds gets a toggle button whose choices come from an overridable method (fitOptions,
     * rotateOptions, zoomOptions), so a subclass can change them without touching this switch. Any
     * other kind, such as TRANSPARENCY, falls to default and also yields hiddenItem.
     */
    private ItemDescriptor2 createSwitchItem(Bindings bindings, DrawKind drawKind, 
                              ItemState2 state, Messages selectedMsg, Messages enabledMsg) {
        if (state == ItemState2.HIDDEN) {
            return hiddenItem;
        }
        
        switch (drawKind) {
            case DRAWN:
                List<String> fitOptions = fitOptions();
                ButtonFactory drawButton = new ButtonFactory(selectedMsg, enabledMsg, 
                    fitOptions, buttonWidth, state, false, JToggleButton.class);
                return new ActionItem(new Messages(strings[9]), 
                    drawKind, bindings, drawButton, null);
                    
            case DRAWN_IN_3D:
                List<String> rotateOptions = rotateOptions();
                ButtonFactory rotateButton = new ButtonFactory(selectedMsg, enabledMsg, 
                    rotateOptions, buttonWidth, state, false, JToggleButton.class);
                return new ActionItem(new Messages(strings[31]), 
                    drawKind, bindings, rotateButton, null);
                    
            case DRAWN_IN_MAP:
                List<String> zoomOptions = zoomOptions();
                ButtonFactory zoomButton = new ButtonFactory(selectedMsg, enabledMsg, 
                    zoomOptions, buttonWidth, state, false, JToggleButton.class);
                return new ActionItem(new Messages(strings[43]), 
                    drawKind, bindings, zoomButton, null);
                    
            case COLOR:
                // Document3 bindings get a different color label. The color item carries no icon
                // spec.
                String colorLabel = bindings instanceof Document3 ? 
                    strings[16] : strings[54];
                return new ItemDescriptor2(new Messages(colorLabel), 
                    DrawKind.COLOR, bindings, null);
                    
            default:
                return hiddenItem;
        }
    }

    /**
     * Draw items pass empty selected and enabled messages, so the switch buttons show only their
     * option lists.
     */
    protected ItemDescriptor2 createDrawItem(Bindings bindings, DrawKind drawKind, ItemState2 state) {
        return createSwitchItem(bindings, drawKind, state, Messages.EMPTY, Messages.EMPTY);
    }

    protected List<String> fitOptions() {
        return ButtonFactory.listOf(strings[29], strings[12], strings[5]);
    }

    protected List<String> zoomOptions() {
        return ButtonFactory.listOf(strings[7], strings[13], strings[17]);
    }

    protected List<String> rotateOptions() {
        return ButtonFactory.listOf(strings[27], strings[4], strings[30]);
    }

    /**
     * Builds a JButton with two choices, wired to a LocalizeAction on this builder.
     * LocalizableTarget bindings get a different label, and every localize item carries the shared
     * titleText spec.
     */
    public ItemDescriptor2 createLocalizeItem(Bindings bindings, ItemState2 state) {
        LocalizeAction action = new LocalizeAction(this, "");
        List<String> localWMO = ButtonFactory.listOf(strings[41], strings[23]);
        
        Messages msg = new Messages(strings[8]);
        Messages emptyMsg = Messages.EMPTY;
        
        ButtonFactory button = new ButtonFactory(emptyMsg, msg, null, localWMO, 
            buttonWidth, state, false, JButton.class, null, null, action);
        
        String label = bindings instanceof LocalizableTarget ? strings[51] : strings[3];
        return new ActionItem(new Messages(label), ActionKind.LOCALIZE, bindings, button, titleText);
    }

    public List<TreeItem2> sharedItems(Bindings bindings) {
        return emptyItems(bindings, ItemState2.ENABLED, ItemState2.ENABLED, 
                         ItemState2.ENABLED, ItemState2.ENABLED);
    }

    /**
     * Hook that ignores all its state arguments and returns a new empty mutable list on each call;
     * subclasses override it to fill the shared group.
     */
    public List<TreeItem2> emptyItems(Bindings bindings, ItemState2 property, 
                                    ItemState2 name, ItemState2 value, ItemState2 extra) {
        return new ArrayList<>();
    }

    @Override
    public List<TreeItem2> wrapInGroup(Bindings bindings) {
        ArrayList<TreeItem2> treeItems = new ArrayList<>();
        // The boolean from collectFromTree is ignored. When the registry is inactive, the titled
        // group is still built, just with no children.
        collectFromTree(treeItems, bindings);
        
        List<TreeItem2> wrappedItems = new ArrayList<>();
        ItemNode treeGroup = new ItemNode(new Messages(strings[14]), 0, 
            treeItems.toArray(new TreeItem2[0])).withExpandedFlag(readyFlag);
        wrappedItems.add(treeGroup);
        
        return wrappedItems;
    }

    /**
     * Returns false with the list untouched when the registry is inactive; otherwise it returns
     * whatever visit reports. Each visited item is cast to RegistryClass and passed to addEntries,
     * so visit must supply that type or the cast throws ClassCastException.
     */
    public boolean collectFromTree(List<TreeItem2> treeItems, Bindings bindings) {
        ItemRegistry itemRegistry = ItemRegistry.getInstance();
        
        if (!itemRegistry.isActive()) {
            return false;
        }
        
        Consumer<RegistryItem> consumer = item -> addEntries((RegistryClass) item, bindings, treeItems);
        
        // Debug output with the object's name appears only above debug level 1.
        if (itemRegistry.getDebugLevel() > 1) {
            Log.LOGGER.debug(strings[42] + bindings.getField(DataField.NAME));
        }
        
        return itemRegistry.visit(consumer, bindings);
    }

    @Override
    public TreeItem2 buildRowItem(Bindings bindings) {
        // Creator and date are read-only here; only the remove action is enabled.
        return buildFieldRow(bindings, ItemState2.READ_ONLY, ItemState2.ENABLED, ItemState2.READ_ONLY);
    }

    /**
     * A null state for a field replaces that child with hiddenItem, so the level-2 node always has
     * exactly three children, in the order creator, remove, date. The remove button uses a fixed
     * width of 32 rather than buttonWidth.
     */
    public TreeItem2 buildFieldRow(Bindings bindings, ItemState2 creator, 
                                  ItemState2 removeWMO, ItemState2 dateCreated) {
        IconSpec rowSpec = new IconSpec(strings[18], strings[46], strings[11]);
        IconSpec childRowSpec = UiHelper.createIconSpecH();
        
        IconSpec removeWMOSpec = new IconSpec(strings[19], strings[26], "");
        removeWMOSpec.withHelp(strings[15]);
        
        List<String> removeOptions = ButtonFactory.listOf(strings[22], strings[2]);
        
        FieldProperties creatorField = new FieldProperties(Messages.EMPTY, 
            Messages.EMPTY, creator, JTextField.class);
        
        ButtonFactory removeButton = new ButtonFactory(Messages.EMPTY, Messages.EMPTY, 
            removeOptions, 32, removeWMO, false, JButton.class);
        
        FieldProperties dateField = new FieldProperties(Messages.EMPTY, 
            Messages.EMPTY, dateCreated, JTextField.class);
        
        return new ItemNode(Messages.EMPTY, 2, rowSpec,
            creator != null ? new DataRowItem(new Messages(strings[20]), 
                DataField.CREATOR, bindings, creatorField, childRowSpec) : hiddenItem,
            removeWMO != null ? new ActionItem(new Messages(strings[21]), 
                ActionKind.REMOVE, bindings, removeButton, removeWMOSpec) : hiddenItem,
            dateCreated != null ? new DataRowItem(new Messages(strings[44]), 
                DataField.DATE_CREATED, bindings, dateField, childRowSpec) : hiddenItem);
    }

    static {
        // Decodes the string table in two parts, then sets up the fields that use it
        String[] decoded = new String[55];
        // length counts filled slots in decoded. c holds the length of the next chunk and starts
        // at 23 for the first part. After each chunk, the character just past it gives the next
        // chunk's length, and index is incremented at the top of the loop to skip that character.
        int length = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char c = 23;
        int index = -1;
        int mask = 116;
        boolean secondPart = false;
        
        while (true) {
            index++;
            String substr = encoded.substring(index, index + c);
            decoded[length++] = decodeChunk(substr, mask);
            
            // Once the first part is used up, the loop restarts on the second part with its own
            // starting length (25) and mask (112). After the second part runs out, the loop
            // breaks.
            if ((index += c) < encodedLength) {
                c = encoded.charAt(index);
                continue;
            }
            
            if (secondPart) {
                break;
            }
            
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            c = 25;
            index = -1;
            mask = 112;
        }
        
        // strings must be assigned before the fields below, since hiddenItem, titleText and
        // rootGroup all read entries from it.
        strings = decoded;
        
        hiddenItem = new ItemDescriptor2(new Messages(strings[6]), 
            Bindings.NO_KEY, new Throttle(null), null);
        titleText = new IconSpec().withTitle(strings[28]);
        buttonWidth = 32;
        rootGroup = new IconSpec()
            .withTitle(strings[32])
            .withTooltip(strings[48])
            .withIcon("")
            .withHelp("");
        // Both expanded-state flags are created here, once, for all instances.
        busyFlag = new AtomicBoolean(false);
        readyFlag = new AtomicBoolean(true);
    }
    
    /**
     * XORs each character with the chunk's mask combined with one of seven values cycled by
     * position. For example, position 8 uses 8 % 7 = 1, giving mask ^ 28. The result is interned,
     * so equal labels share one String instance.
     */
    private static String decodeChunk(String substr, int mask) {
        char[] chars = substr.toCharArray();
        int j = 0;
        do {
            int xorMask = switch (j % 7) {
                case 0 -> 105;
                case 1 -> 28;
                case 2 -> 74;
                case 3 -> 53;
                case 4 -> 66;
                case 5 -> 4;
                default -> 68;
            };
            chars[j] = (char) (chars[j] ^ (mask ^ xorMask));
            j++;
        } while (j < chars.length);
        return new String(chars).intern();
    }
}
