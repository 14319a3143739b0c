package unnamed;

import annotations.NotNull;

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

public abstract class AbstractObjectEditor implements PanelBuilder {
   public static final ItemDescriptor2 emptyItem;
   public static final int LAYOUT_SINGLE = 1;
   public static final int LAYOUT_PAIR = 2;
   public static final int LAYOUT_TRIPLE = 3;
   protected static IconSpec defaultLabel;
   protected static int buttonSize;
   static IconSpec rootGroup;
   private static AtomicBoolean expandedFlag;
   private static AtomicBoolean visibleFlag;
   private static final String[] STRINGS;

   static {
      // Decodes the XOR-masked string table; the data is split in two runs of length-prefixed chunks
      String[] decoded = new String[55];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char chunkLength = '\u000b';
      int offset = -1;
      outer:
      while (true) {
         int key = 3;
         offset++;
         String chunk = encoded.substring(offset, offset + chunkLength);
         int stage = -1;
         while (true) {
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
               int mask;
               switch (pos % 7) {
                  case 0:
                     mask = 95;
                     break;
                  case 1:
                     mask = 122;
                     break;
                  case 2:
                     mask = 100;
                     break;
                  case 3:
                     mask = 39;
                     break;
                  case 4:
                     mask = 53;
                     break;
                  case 5:
                     mask = 104;
                     break;
                  default:
                     mask = 84;
                     break;
               }
               chars[pos] = (char) (chars[pos] ^ (key ^ mask));
               pos++;
            } while (pos < chars.length);
            String value = new String(chars).intern();
            decoded[count++] = value;
            if (stage == 0) {
               if ((offset += chunkLength) >= encodedLength) {
                  break outer;
               }
               chunkLength = encoded.charAt(offset);
            } else {
               if ((offset += chunkLength) < encodedLength) {
                  chunkLength = encoded.charAt(offset);
                  continue outer;
               }
               encoded = "";
               encodedLength = encoded.length();
               chunkLength = '\u001f';
               offset = -1;
            }
            key = 50;
            offset++;
            chunk = encoded.substring(offset, offset + chunkLength);
            stage = 0;
         }
      }
      STRINGS = decoded;
      emptyItem = new ItemDescriptor2(new Messages(STRINGS[48]), Bindings.NO_KEY, new Throttle(null), (IconSpec)null);
      defaultLabel = (new IconSpec()).withTitle(STRINGS[46]);
      buttonSize = 32;
      rootGroup = (new IconSpec()).withTitle(STRINGS[40]).withTooltip(STRINGS[0]).withIcon("").withHelp("");
      expandedFlag = new AtomicBoolean(false);
      visibleFlag = new AtomicBoolean(true);
   }

   @Override
   public JComponent buildPanel(Bindings item) {
      return PanelFactory.create(this.buildChildren(item));
   }

   @Override
   public TreeItem2[] buildChildren(Bindings item) {
      ItemNode rootItem = this.buildGroup(item);
      TreeItem2 firstItem = new ItemNode((Messages)null, new TreeItem2[]{rootItem});
      List<TreeItem2> sectionItems = this.wrapInGroup(item);
      ItemNode sectionGroup = new ItemNode((Messages)null, sectionItems);
      TreeItem2 secondItem = this.buildRowItem(item);
      ItemNode secondGroup = new ItemNode((Messages)null, new TreeItem2[]{secondItem});
      return new TreeItem2[]{firstItem, sectionGroup, secondGroup};
   }

   @Override
   public String describe(@NotNull Bindings item) {
      int flag = RenderContext.primaryFlag();
      List<String> labels = new ArrayList<>();
      addLabels(labels);
      String title = item.getDisplayName();
      labels.add(STRINGS[51] + title);
      TreeItem2[] items = this.buildChildren(item);
      int count = items.length;
      int index = 0;
      // with the flag set the first item is appended before the bounds check
      if (flag != 0) {
         items[index].appendTo(labels, 0);
         index++;
      }

      while (index < count) {
         items[index].appendTo(labels, 0);
         index++;
      }

      return String.join("\n", labels);
   }

   private static void addLabels(List<String> labels) {
      labels.add(STRINGS[4]);
      labels.add(STRINGS[12]);
      labels.add(STRINGS[28]);
      labels.add(STRINGS[1]);
      labels.add(STRINGS[24]);
   }

   @Override
   public ItemNode buildGroup(Bindings item) {
      List<TreeItem2> items = new ArrayList<>(25);
      Messages extraTitle = new Messages(STRINGS[14]);
      List<TreeItem2> basicItems = this.buildBasicItems(item);
      items.addAll(basicItems);
      List<TreeItem2> extraItems = this.buildExtraItems(item);
      ItemNode extraGroup = new ItemNode(extraTitle, extraItems);
      items.add(extraGroup.withExpandedFlag(expandedFlag));
      TreeItem2[] groupItems = items.toArray(new TreeItem2[items.size()]);
      return new ItemNode((Messages)null, 0, rootGroup, groupItems);
   }

   public List<TreeItem2> buildBasicItems(Bindings item) {
      return this.buildConfiguredItems(item, ItemState2.HIDDEN, ItemState2.HIDDEN, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.HIDDEN, ItemState2.ENABLED);
   }

   public List<TreeItem2> buildConfiguredItems(Bindings item, ItemState2 propagateState, ItemState2 colorState, ItemState2 drawnState, ItemState2 drawnInMapState, ItemState2 drawnIn3dState, ItemState2 localizeState, ItemState2 transparencyState, ItemState2 nameState) {
      DrawOptions visibilityConfig = new DrawOptions(drawnState, drawnInMapState, drawnIn3dState, colorState, localizeState, nameState);
      StateOptions paintConfig = new StateOptions(transparencyState, propagateState);
      List<TreeItem2> result = new ArrayList<>();
      this.addColorGroup(item, visibilityConfig, result);
      if (item instanceof ExcludedTarget) {
         return result;
      } else {
         this.addPaintGroup(item, paintConfig, result);
         this.addNameItem(item, nameState, result);
         return result;
      }
   }

   private void addPaintGroup(Bindings item, StateOptions paintConfig, List<TreeItem2> result) {
      List<TreeItem2> paintItems = this.buildPaintItems(item, paintConfig);
      IconSpec groupLayout = UiHelper.createIconSpecG();
      groupLayout.withHelp("");
      result.add(new ItemNode((Messages)null, 1, groupLayout, paintItems.toArray(new TreeItem2[paintItems.size()])));
   }

   private void addColorGroup(Bindings item, DrawOptions visibilityConfig, List<TreeItem2> result) {
      List<TreeItem2> visibilityItems = this.buildVisibilityItems(item, visibilityConfig);
      IconSpec groupLayout = UiHelper.createIconSpecF();
      groupLayout.withHelp("");
      result.add(new ItemNode((Messages)null, 1, groupLayout, visibilityItems.toArray(new TreeItem2[visibilityItems.size()])));
   }

   private void addNameItem(Bindings item, ItemState2 nameState, List<TreeItem2> result) {
      int flag = RenderContext.secondaryFlag();
      if (nameState == ItemState2.HIDDEN) {
         result.add(null);
         if (flag != 0) {
            return;
         }
      }

      Messages defaultMessage = Messages.DEFAULT;
      List<String> options = ButtonFactory.listOf(STRINGS[30], STRINGS[27], STRINGS[31], STRINGS[34]);
      ButtonFactory nameConfig = new ButtonFactory(defaultMessage, defaultMessage, null, options, 16, ItemState2.ENABLED, false, JToggleButton.class, null, null, FieldProperties.DEFAULT_HANDLER);
      FieldProperties fieldConfig = new FieldProperties(defaultMessage, defaultMessage, nameState, JTextField.class, 0, true);
      IconSpec fieldLayout = UiHelper.createIconSpecH();
      result.add(new DataRowItem(new Messages(STRINGS[49]), DataField.NAME, ActionKind.SHOWNAME, item, fieldLayout, fieldConfig, nameConfig));
   }

   protected List<TreeItem2> buildVisibilityItems(Bindings item, DrawOptions visibilityConfig) {
      int flag = RenderContext.secondaryFlag();
      List<TreeItem2> result = new ArrayList<>();
      if (item instanceof ExcludedTarget) {
         result.add(null);
         if (flag == 0) {
            result.add(this.createToggleItem(item, DrawKind.COLOR, visibilityConfig.color));
         }
      } else {
         result.add(this.createToggleItem(item, DrawKind.COLOR, visibilityConfig.color));
      }

      result.add(this.createToggleItem(item, DrawKind.DRAWN, visibilityConfig.drawn));
      result.add(this.createToggleItem(item, DrawKind.DRAWN_IN_MAP, visibilityConfig.drawnInMap));
      result.add(this.createToggleItem(item, DrawKind.DRAWN_IN_3D, visibilityConfig.drawnIn3D));
      if (visibilityConfig.localize == ItemState2.HIDDEN) {
         result.add(emptyItem);
         if (flag != 0) {
            return result;
         }
      }

      result.add(this.createLocalizeItem(item, visibilityConfig.localize));
      return result;
   }

   private List<TreeItem2> buildPaintItems(Bindings item, StateOptions paintConfig) {
      int flag = RenderContext.primaryFlag();
      List<TreeItem2> result = new ArrayList<>();
      if (paintConfig.transparency == ItemState2.HIDDEN) {
         result.add(emptyItem);
         if (flag != 0) {
            this.addTransparencyItem(item, paintConfig.transparency, result);
         }
      } else {
         this.addTransparencyItem(item, paintConfig.transparency, result);
      }

      if (paintConfig.propagate == ItemState2.HIDDEN) {
         result.add(emptyItem);
         if (flag == 0) {
            return result;
         }
      }

      this.addPropagateItem(item, paintConfig.propagate, result);
      return result;
   }

   private void addTransparencyItem(Bindings item, ItemState2 transparencyState, List<TreeItem2> result) {
      result.add(new Binding(new Messages(STRINGS[41]), DrawKind.TRANSPARENCY, item, (new IconSpec()).withTitle(STRINGS[10]).withTooltip(STRINGS[35]).withIcon("").withHelp(STRINGS[33])));
   }

   private void addPropagateItem(Bindings item, ItemState2 propagateState, List<TreeItem2> result) {
      ButtonFactory propagateConfig = new ButtonFactory(new Messages(STRINGS[39]), Messages.DEFAULT, (String)null, 0, propagateState, false, JCheckBox.class);
      result.add(new ActionItem(new Messages(STRINGS[15]), PropagateKind.PROPAGATE, item, propagateConfig, (IconSpec)null));
   }

   private ItemDescriptor2 createDrawnItem(Bindings item, DrawKind valueKind, ItemState2 drawnState, Messages onMessage, Messages offMessage) {
      if (drawnState == ItemState2.HIDDEN) {
         return emptyItem;
      }

      switch (valueKind) {
         case DRAWN: {
            List<String> visibilityOptions = this.createDrawnOptions();
            ButtonFactory buttonConfig = new ButtonFactory(onMessage, offMessage, visibilityOptions, buttonSize, drawnState, false, JToggleButton.class);
            return new ActionItem(new Messages(STRINGS[17]), valueKind, item, buttonConfig, (IconSpec)null);
         }
         case DRAWN_IN_3D: {
            List<String> options3d = this.createDrawnIn3dOptions();
            ButtonFactory buttonConfig = new ButtonFactory(onMessage, offMessage, options3d, buttonSize, drawnState, false, JToggleButton.class);
            return new ActionItem(new Messages(STRINGS[52]), valueKind, item, buttonConfig, (IconSpec)null);
         }
         case DRAWN_IN_MAP: {
            List<String> optionsMap = this.createDrawnInMapOptions();
            ButtonFactory buttonConfig = new ButtonFactory(onMessage, offMessage, optionsMap, buttonSize, drawnState, false, JToggleButton.class);
            return new ActionItem(new Messages(STRINGS[53]), valueKind, item, buttonConfig, (IconSpec)null);
         }
         case COLOR: {
            String colorName = item instanceof Document3 ? STRINGS[32] : STRINGS[36];
            return new ItemDescriptor2(new Messages(colorName), DrawKind.COLOR, item, (IconSpec)null);
         }
         default:
            return emptyItem;
      }
   }

   protected ItemDescriptor2 createToggleItem(Bindings item, DrawKind valueKind, ItemState2 state) {
      return this.createDrawnItem(item, valueKind, state, Messages.DEFAULT, Messages.DEFAULT);
   }

   protected List<String> createDrawnOptions() {
      return ButtonFactory.listOf(STRINGS[11], STRINGS[22], STRINGS[47]);
   }

   protected List<String> createDrawnInMapOptions() {
      return ButtonFactory.listOf(STRINGS[9], STRINGS[20], STRINGS[50]);
   }

   protected List<String> createDrawnIn3dOptions() {
      return ButtonFactory.listOf(STRINGS[7], STRINGS[2], STRINGS[29]);
   }

   public ItemDescriptor2 createLocalizeItem(Bindings item, ItemState2 state) {
      LocalizeAction linkAction = new LocalizeAction(this, "");
      List<String> actions = ButtonFactory.listOf(STRINGS[54], STRINGS[38]);
      Messages defaultMessage = Messages.DEFAULT;
      Messages secondMessage = new Messages(STRINGS[26]);
      ButtonFactory buttonConfig = new ButtonFactory(defaultMessage, secondMessage, null, actions, buttonSize, state, false, JButton.class, null, null, linkAction);
      String localizeLabel = STRINGS[5];
      if (item instanceof LocalizableTarget) {
         localizeLabel = STRINGS[37];
      }

      return new ActionItem(new Messages(localizeLabel), ActionKind.LOCALIZE, item, buttonConfig, defaultLabel);
   }

   public List<TreeItem2> buildExtraItems(Bindings item) {
      return this.buildNoItems(item, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED);
   }

   public List<TreeItem2> buildNoItems(Bindings item, ItemState2 creatorState, ItemState2 dateCreatedState, ItemState2 ownerState, ItemState2 filterTypeState) {
      return new ArrayList<>();
   }

   @Override
   public List<TreeItem2> wrapInGroup(Bindings item) {
      List<TreeItem2> sectionContent = new ArrayList<>();
      this.addProviderItems(sectionContent, item);
      List<TreeItem2> groups = new ArrayList<>();
      ItemNode group = new ItemNode(new Messages(STRINGS[13]), 0, sectionContent.toArray(new TreeItem2[0]));
      groups.add(group.withExpandedFlag(visibleFlag));
      return groups;
   }

   public boolean addProviderItems(List<TreeItem2> sectionContent, Bindings item) {
      ItemRegistry installer = ItemRegistry.getInstance();
      if (!installer.isActive()) {
         return false;
      } else {
         Consumer<RegistryItem> itemProcessor = (entry) -> this.addItemForProperty((RegistryClass)entry, item, sectionContent);
         if (installer.getDebugLevel() > 1) {
            Logger logger = Log.LOGGER;
            String name = String.valueOf(item.getField(DataField.NAME));
            logger.debug(STRINGS[6] + name);
         }

         return installer.visit(itemProcessor, item);
      }
   }

   private boolean addItemForProperty(RegistryClass entry, Bindings item, List<TreeItem2> sectionContent) {
      int flag = RenderContext.secondaryFlag();
      RegistryEntry providerEntry = ItemRegistry.findEntry(entry, item);
      if (providerEntry != null && providerEntry.option != null) {
         Option key = providerEntry.option;
         added: {
            if (key == Option.ALL_PROPERTIES) {
               Property.all().forEach((registered) -> {
                  if (registered.getState(item) == ItemState2.ENABLED || ItemRegistry.isEnabled(item.getPropertyValue(registered))) {
                     sectionContent.add(new ItemDescriptor2(registered.getLabel(), registered, item, UiHelper.createIconSpecH()));
                  }
               });
               if (flag != 0) {
                  break added;
               }
            }

            if (item.getOptionState(key, (Object)null) == ItemState2.ENABLED || ItemRegistry.isEnabled(item.getOptionValue(key))) {
               if (key.getValueType() == ValueType.HYPERPATH) {
                  FollowLinkAction linkCallback = new FollowLinkAction(this, "", item, key);
                  sectionContent.add(ValueType.createItem(key.getLabel(), key, ActionKind.FOLLOW_LINK, item, linkCallback));
                  if (flag != 0) {
                     break added;
                  }
               }

               sectionContent.add(new ItemDescriptor2(key.getLabel(), key, item, UiHelper.createIconSpecH()));
            }
         }

         Logger logger = Log.LOGGER;
         String keyName = key.name();
         logger.debug(STRINGS[8] + keyName);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public TreeItem2 buildRowItem(Bindings item) {
      return this.buildRowWithButtons(item, ItemState2.READ_ONLY, ItemState2.ENABLED, ItemState2.READ_ONLY);
   }

   public TreeItem2 buildRowWithButtons(Bindings item, ItemState2 creatorState, ItemState2 removeState, ItemState2 dateCreatedState) {
      IconSpec creatorLayout = new IconSpec(STRINGS[42], STRINGS[23], STRINGS[16]);
      IconSpec fieldLayout = UiHelper.createIconSpecH();
      IconSpec filterLayout = new IconSpec(STRINGS[25], STRINGS[21], "");
      filterLayout.withHelp(STRINGS[45]);
      List<String> buttonLabels = ButtonFactory.listOf(STRINGS[3], STRINGS[43]);
      FieldProperties ownerConfig = new FieldProperties(Messages.DEFAULT, Messages.DEFAULT, creatorState, JTextField.class);
      ButtonFactory delItemConfig = new ButtonFactory(Messages.DEFAULT, Messages.DEFAULT, buttonLabels, 32, removeState, false, JButton.class);
      FieldProperties dateConfig = new FieldProperties(Messages.DEFAULT, Messages.DEFAULT, dateCreatedState, JTextField.class);
      TreeItem2 creatorField = creatorState != null ? new DataRowItem(new Messages(STRINGS[18]), DataField.CREATOR, item, ownerConfig, fieldLayout) : emptyItem;
      TreeItem2 deleteField = removeState != null ? new ActionItem(new Messages(STRINGS[44]), ActionKind.REMOVE, item, delItemConfig, filterLayout) : emptyItem;
      TreeItem2 createdField = dateCreatedState != null ? new DataRowItem(new Messages(STRINGS[19]), DataField.DATE_CREATED, item, dateConfig, fieldLayout) : emptyItem;
      return new ItemNode(Messages.DEFAULT, 2, creatorLayout, creatorField, deleteField, createdField);
   }
}
