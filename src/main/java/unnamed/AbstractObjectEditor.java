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

public abstract class AbstractObjectEditor implements ItemProvider {
   public static final ValueField emptyItem;
   public static final int LAYOUT_SINGLE = 1;
   public static final int LAYOUT_PAIR = 2;
   public static final int LAYOUT_TRIPLE = 3;
   protected static LayoutFactory defaultLabel;
   protected static int buttonSize;
   static RenderContext rootGroup;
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
      emptyItem = new ValueField(new Messages(STRINGS[48]), ItemFactory.EMPTY_KEY, new EmptyItemFactory(null), (LayoutFactory)null);
      defaultLabel = (new LayoutFactory()).withLayout(STRINGS[46]);
      buttonSize = 32;
      rootGroup = (new LayoutFactory()).withLayout(STRINGS[40]).withColumns(STRINGS[0]).withRows("").withConstraints("");
      expandedFlag = new AtomicBoolean(false);
      visibleFlag = new AtomicBoolean(true);
   }

   @Override
   public JComponent buildView(ItemFactory item) {
      return ItemPanels.createPanel(this.buildItems(item));
   }

   @Override
   public Item[] buildItems(ItemFactory item) {
      ItemGroup rootItem = this.buildGroup(item);
      Item firstItem = new ItemGroup((Messages)null, new Item[]{rootItem});
      List<Item> sectionItems = this.buildSection(item);
      ItemGroup sectionGroup = new ItemGroup((Messages)null, sectionItems);
      Item secondItem = this.buildRow(item);
      ItemGroup secondGroup = new ItemGroup((Messages)null, new Item[]{secondItem});
      return new Item[]{firstItem, sectionGroup, secondGroup};
   }

   @Override
   public String describe(@NotNull ItemFactory item) {
      int flag = RenderContext.primaryFlag();
      List<String> labels = new ArrayList<>();
      addLabels(labels);
      String title = item.getTitle();
      labels.add(STRINGS[51] + title);
      Item[] items = this.buildItems(item);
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
   public ItemGroup buildGroup(ItemFactory item) {
      List<Item> items = new ArrayList<>(25);
      Messages extraTitle = new Messages(STRINGS[14]);
      List<Item> basicItems = this.buildBasicItems(item);
      items.addAll(basicItems);
      List<Item> extraItems = this.buildExtraItems(item);
      ItemGroup extraGroup = new ItemGroup(extraTitle, extraItems);
      items.add(extraGroup.bindFlag(expandedFlag));
      Item[] groupItems = items.toArray(new Item[items.size()]);
      return new ItemGroup((Messages)null, 0, rootGroup, groupItems);
   }

   public List<Item> buildBasicItems(ItemFactory item) {
      return this.buildConfiguredItems(item, ItemState2.HIDDEN, ItemState2.HIDDEN, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.HIDDEN, ItemState2.ENABLED);
   }

   public List<Item> buildConfiguredItems(ItemFactory item, ItemState2 propagateState, ItemState2 colorState, ItemState2 drawnState, ItemState2 drawnInMapState, ItemState2 drawnIn3dState, ItemState2 localizeState, ItemState2 transparencyState, ItemState2 nameState) {
      VisibilitySettings visibilityConfig = new VisibilitySettings(colorState, drawnState, drawnInMapState, drawnIn3dState, localizeState, nameState);
      PaintSettings paintConfig = new PaintSettings(propagateState, transparencyState);
      List<Item> result = new ArrayList<>();
      this.addColorGroup(item, visibilityConfig, result);
      if (item instanceof FolderDockable) {
         return result;
      } else {
         this.addPaintGroup(item, paintConfig, result);
         this.addNameItem(item, nameState, result);
         return result;
      }
   }

   private void addPaintGroup(ItemFactory item, PaintSettings paintConfig, List<Item> result) {
      List<Item> paintItems = this.buildPaintItems(item, paintConfig);
      LayoutFactory groupLayout = ButtonStyler.paintLayout();
      groupLayout.withConstraints("");
      result.add(new ItemGroup((Messages)null, 1, groupLayout, paintItems.toArray(new Item[paintItems.size()])));
   }

   private void addColorGroup(ItemFactory item, VisibilitySettings visibilityConfig, List<Item> result) {
      List<Item> visibilityItems = this.buildVisibilityItems(item, visibilityConfig);
      LayoutFactory groupLayout = ButtonStyler.visibilityLayout();
      groupLayout.withConstraints("");
      result.add(new ItemGroup((Messages)null, 1, groupLayout, visibilityItems.toArray(new Item[visibilityItems.size()])));
   }

   private void addNameItem(ItemFactory item, ItemState2 nameState, List<Item> result) {
      int flag = RenderContext.secondaryFlag();
      if (nameState == ItemState2.HIDDEN) {
         result.add(null);
         if (flag != 0) {
            return;
         }
      }

      Messages defaultMessage = Messages.DEFAULT;
      List<String> options = ButtonFactory.listOf(STRINGS[30], STRINGS[27], STRINGS[31], STRINGS[34]);
      ButtonFactory nameConfig = new ButtonFactory(defaultMessage, defaultMessage, null, options, 16, ItemState2.ENABLED, false, JToggleButton.class, null, null, FieldConfig.NO_ACTION);
      FieldConfig fieldConfig = new FieldConfig(defaultMessage, defaultMessage, nameState, JTextField.class, 0, true);
      LayoutFactory fieldLayout = ButtonStyler.fieldLayout();
      result.add(new EditableItem(new Messages(STRINGS[49]), FieldKind.NAME, ActionKind.SHOWNAME, item, fieldLayout, fieldConfig, nameConfig));
   }

   protected List<Item> buildVisibilityItems(ItemFactory item, VisibilitySettings visibilityConfig) {
      int flag = RenderContext.secondaryFlag();
      List<Item> result = new ArrayList<>();
      if (item instanceof FolderDockable) {
         result.add(null);
         if (flag == 0) {
            result.add(this.createToggleItem(item, ItemKind.COLOR, visibilityConfig.colorState));
         }
      } else {
         result.add(this.createToggleItem(item, ItemKind.COLOR, visibilityConfig.colorState));
      }

      result.add(this.createToggleItem(item, ItemKind.DRAWN, visibilityConfig.drawnState));
      result.add(this.createToggleItem(item, ItemKind.DRAWN_IN_MAP, visibilityConfig.drawnInMapState));
      result.add(this.createToggleItem(item, ItemKind.DRAWN_IN_3D, visibilityConfig.drawnIn3dState));
      if (visibilityConfig.localizeState == ItemState2.HIDDEN) {
         result.add(emptyItem);
         if (flag != 0) {
            return result;
         }
      }

      result.add(this.createLocalizeItem(item, visibilityConfig.localizeState));
      return result;
   }

   private List<Item> buildPaintItems(ItemFactory item, PaintSettings paintConfig) {
      int flag = RenderContext.primaryFlag();
      List<Item> result = new ArrayList<>();
      if (paintConfig.transparencyState == ItemState2.HIDDEN) {
         result.add(emptyItem);
         if (flag != 0) {
            this.addTransparencyItem(item, paintConfig.transparencyState, result);
         }
      } else {
         this.addTransparencyItem(item, paintConfig.transparencyState, result);
      }

      if (paintConfig.propagateState == ItemState2.HIDDEN) {
         result.add(emptyItem);
         if (flag == 0) {
            return result;
         }
      }

      this.addPropagateItem(item, paintConfig.propagateState, result);
      return result;
   }

   private void addTransparencyItem(ItemFactory item, ItemState2 transparencyState, List<Item> result) {
      result.add(new TransparencyItem(new Messages(STRINGS[41]), ItemKind.TRANSPARENCY, item, (new LayoutFactory()).withLayout(STRINGS[10]).withColumns(STRINGS[35]).withRows("").withConstraints(STRINGS[33])));
   }

   private void addPropagateItem(ItemFactory item, ItemState2 propagateState, List<Item> result) {
      ButtonFactory propagateConfig = new ButtonFactory(new Messages(STRINGS[39]), Messages.DEFAULT, (String)null, 0, propagateState, false, JCheckBox.class);
      result.add(new ActionItem(new Messages(STRINGS[15]), PropagateKind.PROPAGATE, item, propagateConfig, (LayoutFactory)null));
   }

   private ValueField createDrawnItem(ItemFactory item, ItemKind valueKind, ItemState2 drawnState, Messages onMessage, Messages offMessage) {
      if (drawnState == ItemState2.HIDDEN) {
         return emptyItem;
      }

      switch (valueKind) {
         case DRAWN: {
            List<String> visibilityOptions = this.createDrawnOptions();
            ButtonFactory buttonConfig = new ButtonFactory(onMessage, offMessage, visibilityOptions, buttonSize, drawnState, false, JToggleButton.class);
            return new ActionItem(new Messages(STRINGS[17]), valueKind, item, buttonConfig, (LayoutFactory)null);
         }
         case DRAWN_IN_3D: {
            List<String> options3d = this.createDrawnIn3dOptions();
            ButtonFactory buttonConfig = new ButtonFactory(onMessage, offMessage, options3d, buttonSize, drawnState, false, JToggleButton.class);
            return new ActionItem(new Messages(STRINGS[52]), valueKind, item, buttonConfig, (LayoutFactory)null);
         }
         case DRAWN_IN_MAP: {
            List<String> optionsMap = this.createDrawnInMapOptions();
            ButtonFactory buttonConfig = new ButtonFactory(onMessage, offMessage, optionsMap, buttonSize, drawnState, false, JToggleButton.class);
            return new ActionItem(new Messages(STRINGS[53]), valueKind, item, buttonConfig, (LayoutFactory)null);
         }
         case COLOR: {
            String colorName = item instanceof FolderItem ? STRINGS[32] : STRINGS[36];
            return new ValueField(new Messages(colorName), ItemKind.COLOR, item, (LayoutFactory)null);
         }
         default:
            return emptyItem;
      }
   }

   protected ValueField createToggleItem(ItemFactory item, ItemKind valueKind, ItemState2 state) {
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

   public ValueField createLocalizeItem(ItemFactory item, ItemState2 state) {
      ButtonAction linkAction = new ButtonAction(this, "");
      List<String> actions = ButtonFactory.listOf(STRINGS[54], STRINGS[38]);
      Messages defaultMessage = Messages.DEFAULT;
      Messages secondMessage = new Messages(STRINGS[26]);
      ButtonFactory buttonConfig = new ButtonFactory(defaultMessage, secondMessage, null, actions, buttonSize, state, false, JButton.class, null, null, linkAction);
      String localizeLabel = STRINGS[5];
      if (item instanceof SubjectKindB) {
         localizeLabel = STRINGS[37];
      }

      return new ActionItem(new Messages(localizeLabel), ActionKind.LOCALIZE, item, buttonConfig, defaultLabel);
   }

   public List<Item> buildExtraItems(ItemFactory item) {
      return this.buildNoItems(item, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED);
   }

   public List<Item> buildNoItems(ItemFactory item, ItemState2 creatorState, ItemState2 dateCreatedState, ItemState2 ownerState, ItemState2 filterTypeState) {
      return new ArrayList<>();
   }

   @Override
   public List<Item> buildSection(ItemFactory item) {
      List<Item> sectionContent = new ArrayList<>();
      this.addProviderItems(sectionContent, item);
      List<Item> groups = new ArrayList<>();
      ItemGroup group = new ItemGroup(new Messages(STRINGS[13]), 0, sectionContent.toArray(new Item[0]));
      groups.add(group.bindFlag(visibleFlag));
      return groups;
   }

   public boolean addProviderItems(List<Item> sectionContent, ItemFactory item) {
      Installer installer = Installer.getInstance();
      if (!installer.isEnabled()) {
         return false;
      } else {
         Consumer<KeyedValue> itemProcessor = (entry) -> this.addItemForProperty((PropertyKey2)entry, item, sectionContent);
         if (installer.getVerbosity() > 1) {
            Logger logger = Log2.LOG;
            String name = String.valueOf(item.getField(FieldKind.NAME));
            logger.debug(STRINGS[6] + name);
         }

         return installer.forEachEntry(itemProcessor, item);
      }
   }

   private boolean addItemForProperty(PropertyKey2 entry, ItemFactory item, List<Item> sectionContent) {
      int flag = RenderContext.secondaryFlag();
      ProviderEntry providerEntry = Installer.findEntry(entry, item);
      if (providerEntry != null && providerEntry.key != null) {
         SettingItem key = providerEntry.key;
         added: {
            if (key == SettingItem.NATIVE) {
               NativeSupport.all().forEach((registered) -> {
                  if (registered.getState(item) == ItemState2.ENABLED || Installer.hasValue(item.getValue(registered))) {
                     sectionContent.add(new ValueField(registered.getLabel(), registered, item, ButtonStyler.fieldLayout()));
                  }
               });
               if (flag != 0) {
                  break added;
               }
            }

            if (item.getState(key, (Object)null) == ItemState2.ENABLED || Installer.hasValue(item.getValue(key))) {
               if (key.getType() == ValueType.HYPERPATH) {
                  LinkCallback linkCallback = new LinkCallback(this, "", item, key);
                  sectionContent.add(ValueType.createLinkItem(key.getLabel(), key, ActionKind.FOLLOW_LINK, item, linkCallback));
                  if (flag != 0) {
                     break added;
                  }
               }

               sectionContent.add(new ValueField(key.getLabel(), key, item, ButtonStyler.fieldLayout()));
            }
         }

         Logger logger = Log2.LOG;
         String keyName = key.name();
         logger.debug(STRINGS[8] + keyName);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public Item buildRow(ItemFactory item) {
      return this.buildRowWithButtons(item, ItemState2.READ_ONLY, ItemState2.ENABLED, ItemState2.READ_ONLY);
   }

   public Item buildRowWithButtons(ItemFactory item, ItemState2 creatorState, ItemState2 removeState, ItemState2 dateCreatedState) {
      LayoutFactory creatorLayout = new LayoutFactory(STRINGS[42], STRINGS[23], STRINGS[16]);
      LayoutFactory fieldLayout = ButtonStyler.fieldLayout();
      LayoutFactory filterLayout = new LayoutFactory(STRINGS[25], STRINGS[21], "");
      filterLayout.withConstraints(STRINGS[45]);
      List<String> buttonLabels = ButtonFactory.listOf(STRINGS[3], STRINGS[43]);
      FieldConfig ownerConfig = new FieldConfig(Messages.DEFAULT, Messages.DEFAULT, creatorState, JTextField.class);
      ButtonFactory delItemConfig = new ButtonFactory(Messages.DEFAULT, Messages.DEFAULT, buttonLabels, 32, removeState, false, JButton.class);
      FieldConfig dateConfig = new FieldConfig(Messages.DEFAULT, Messages.DEFAULT, dateCreatedState, JTextField.class);
      Item creatorField = creatorState != null ? new EditableItem(new Messages(STRINGS[18]), FieldKind.CREATOR, item, ownerConfig, fieldLayout) : emptyItem;
      Item deleteField = removeState != null ? new ActionItem(new Messages(STRINGS[44]), ActionKind.REMOVE, item, delItemConfig, filterLayout) : emptyItem;
      Item createdField = dateCreatedState != null ? new EditableItem(new Messages(STRINGS[19]), FieldKind.DATE_CREATED, item, dateConfig, fieldLayout) : emptyItem;
      return new ItemGroup(Messages.DEFAULT, 2, creatorLayout, creatorField, deleteField, createdField);
   }
}
