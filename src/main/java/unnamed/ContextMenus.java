/*
 * Builds context-menu item lists for five kinds of target: the workspace, a Dataset node, an
 * Item4, an Editable and a Layer. It also builds a separate list for items raised from an
 * ArchiveTable. Labels come from a table that the static initializer fills once at class load, and
 * each builder picks entries by fixed index. Every entry wraps a lambda that captures the main
 * frame and the target at build time. A missing main frame or target makes most builders return
 * null, and the MY4D_EXTENDED flag adds or swaps entries.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ContextMenus {
    /**
     * Filled once by the static block and afterwards only read by index; several indexes are
     * shared, for example index 2 appears in three different builders.
     */
    private static final String[] STRINGS;

    // Decodes the obfuscated string table: length-prefixed chunks, XOR-masked per character.
    static {
        // Each processed chunk takes the next of 41 slots, so one chunk more than the slots would
        // throw ArrayIndexOutOfBoundsException.
        String[] strings = new String[41];
        int strings_index = 0;
        String encrypted = "";
        int length = encrypted.length();
        // Only the first chunk length is fixed. Each later length is the character stored just
        // after the previous chunk, which is why position is advanced past the chunk and then
        // read.
        char chunk_length = 31;
        int position = -1;
        // The mask is combined with a per-position key. The first block uses 31 and the second
        // uses 107, set when the loop switches blocks.
        int mask = 31;
        boolean second_block = false;
        while (true) {
            position++;
            char[] encrypted_chars = encrypted.substring(position, position + chunk_length).toCharArray();
            int i = 0;
            do {
                char encrypted_char = encrypted_chars[i];
                int key;
                // The key cycles with period seven over the index within the chunk, and restarts
                // at each chunk because i is reset to 0.
                switch(i % 7) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = '^';
                        break;
                    case 2:
                        key = 'O';
                        break;
                    case 3:
                        key = 63;
                        break;
                    case 4:
                        key = 'I';
                        break;
                    case 5:
                        key = 'p';
                        break;
                    default:
                        key = 13;
                }
                // Each char is XORed with mask ^ key. XOR is its own inverse, so the same pair
                // applied twice gives back the stored char.
                encrypted_chars[i] = (char)(encrypted_char ^ (mask ^ key));
                i++;
            } while (i < encrypted_chars.length);

            // intern() returns the pooled canonical instance, so equal labels share one object.
            strings[strings_index++] = new String(encrypted_chars).intern();
            position += chunk_length;
            // Position now sits on the next length character if any data remains. Otherwise the
            // loop either ends after the second block or switches to it.
            if (position < length) {
                chunk_length = encrypted.charAt(position);
            } else if (second_block) {
                break;
            } else {
                // Switching blocks resets position to -1 so the pre-increment lands on 0, and
                // restores the first length of 31 with the new mask.
                encrypted = "";
                length = encrypted.length();
                chunk_length = 31;
                position = -1;
                mask = 107;
                second_block = true;
            }
        }

        STRINGS = strings;
    }

    /**
     * Returns three workspace entries that open, close and reload the photo table, or null when
     * there is no main frame. The menu context is not read.
     */
    public static List<MenuItem> buildWorkspaceItems(@NonNull MenuContext context,
                                                     @NonNull AppContext appContext) {
        MainFrame mainFrame = appContext.getMainFrame();
        if (mainFrame == null) {
            return null;
        }

        List<MenuItem> items = new ArrayList<>();
        // The lambda calls getPhotoTable() each time it runs, so it acts on whatever table the
        // frame holds at that moment.
        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[14], STRINGS[0], true, false, () -> {
            mainFrame.getPhotoTable().open(mainFrame);
        }));
        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[21], STRINGS[0], true, false, () -> {
            mainFrame.getPhotoTable().close(mainFrame);
        }));

        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[25], STRINGS[0], true, false, () -> {
            mainFrame.getPhotoTable().reload(mainFrame);
        }));

        return items;
    }

    /**
     * Unlike the other builders, this one returns an empty list rather than null for a missing
     * target. It still builds when there is no main frame.
     */
    public static List<MenuItem> buildNodeItems(@NonNull MenuContext context, @NonNull AppContext appContext) {
        List<MenuItem> items = new ArrayList<>();

        // A null target passes the cast, but a non-null target that is not a Dataset throws
        // ClassCastException.
        Dataset tree = (Dataset)context.getTarget();
        if (tree == null) {
            return items;
        }

        MainFrame mainFrame = appContext.getMainFrame();
        // controller is null whenever mainFrame is null, and that null reaches NodeActions
        // unchanged when an entry runs.
        Project3 controller = mainFrame != null ? mainFrame.getController() : null;

        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[39], "", true, false, () -> {
            NodeActions.open(controller, tree);
        }));
        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[8], "", true, false, () -> {
            NodeActions.open(mainFrame, tree);
        }));
        // The two remove entries appear only with the extended flag on, between the open entries
        // and rename.
        if (FeatureFlag.MY4D_EXTENDED.isEnabled()) {
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[37], "", true, false, () -> {
                NodeActions.remove(controller, tree);
            }));

            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[28], "", true, false, () -> {
                NodeActions.remove(mainFrame, tree);
            }));
        }
        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[2], "", true, false, () -> {
            NodeActions.rename(mainFrame, tree);
        }));

        return items;
    }

    /**
     * Builds entries for an Item4 target, returning null when either the main frame or the target
     * is missing.
     */
    public static List<MenuItem> buildItemItems(@NonNull MenuContext context, @NonNull AppContext appContext) {
        MainFrame mainFrame = appContext.getMainFrame();
        if (mainFrame == null) {
            return null;
        }

        Project3 compartment = mainFrame.getController();
        Item4 item = (Item4)context.getTarget();
        if (item == null) {
            return null;
        }

        // With the flag on and the menu raised from an ArchiveTable, the shorter extended list
        // replaces the standard list entirely.
        if (FeatureFlag.MY4D_EXTENDED.isEnabled() && context.getSource() instanceof ArchiveTable) {
            return buildExtendedItems(mainFrame, item);
        } else {
            List<MenuItem> items = new ArrayList<>();
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[4], "", true, false, () -> {
                mainFrame.getLinkTable().open(mainFrame, item);
            }));
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[12], "", true, false, () -> {
                // The BaseItem2 cast sits inside the lambda, so a mismatched item fails only when
                // this entry is chosen, not while the menu is built.
                ItemCommands.open(mainFrame, (BaseItem2)item);
            }));
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[13], "", true, false, () -> {
                ItemCommands.open(mainFrame, item);
            }));
            // compartment is read once at build time. Without a controller, the dataset entry is
            // left out rather than added in a disabled state.
            if (compartment != null) {
                items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[3], "", true, false, () -> {
                    NodeActions.open(compartment, item.getDataset());
                }));
            }
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[38], "", true, false, () -> {
                ItemCommands.rename(mainFrame, item);
            }));
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[27], "", true, false, () -> {
                ItemCommands.delete(mainFrame, item);
            }));
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[1], "", true, false, () -> {
                ItemCommands.export(mainFrame, item);
            }));
            // Duplicate and share need both the flag and a kind of Element3 or FolderItem. A kind
            // of any other type, or null, skips both entries.
            if (FeatureFlag.MY4D_EXTENDED.isEnabled()) {
                Kind data = item.getKind();
                if (data instanceof Element3 || data instanceof FolderItem) {
                    items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[5], "", true, false, () -> {
                        ItemCommands.duplicate(mainFrame, item);
                    }));
                    items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[15], "", true, false, () -> {
                        ItemCommands.share(mainFrame, item);
                    }));
                }
            }

            return items;
        }
    }

    /**
     * Builds the ArchiveTable variant. Building alone calls ItemNote.record twice for the item,
     * once before each of the first two entries, before the user picks anything.
     */
    private static List<MenuItem> buildExtendedItems(@NonNull final MainFrame mainFrame,
                                                     @NonNull final Item4 item) {
        List<MenuItem> items = new ArrayList<>();
        // The archive table is fetched once, so the open and delete lambdas keep this instance
        // even if the frame later returns another.
        ArchiveTable compoundItem = mainFrame.getArchiveTable();
        new ItemNote().record(STRINGS[22], item);
        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[26], "", true, false, () -> {
            compoundItem.open(mainFrame, item);
        }));
        new ItemNote().record(STRINGS[29], item);
        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[9], "", true, false, () -> {
            compoundItem.delete(mainFrame, item);
        }));
        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[16], "", true, false, () -> {
            ItemCommands.export(mainFrame, item);
        }));
        items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[2], "", true, false, () -> {
            ItemCommands.move(mainFrame, item);
        }));

        return items;
    }

    /**
     * getNames() is called before the null checks, and its result is used only to choose the lock
     * entry's label.
     */
    public static List<MenuItem> buildEditableItems(@NonNull MenuContext context, @NonNull AppContext appContext) {
        var names = Project3.getNames();
        MainFrame mainFrame = appContext.getMainFrame();
        if (mainFrame == null) {
            return null;
        }

        Project3 module = mainFrame.getController();
        final Editable compoundItem = (Editable)context.getTarget();
        if (compoundItem == null) {
            return null;
        } else {
            List<MenuItem> items = new ArrayList<>();
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[17], "", true, false, () -> {
                ItemCommands.duplicate(mainFrame, compoundItem);
            }));

            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[19], "", true, false, () -> {
                ItemCommands.open(mainFrame, compoundItem);
            }));
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[32], "", true, false, () -> {
                ItemCommands.rename(mainFrame, compoundItem);
            }));

            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[34], "", true, false, () -> {
                mainFrame.getLinkTable().open(mainFrame, compoundItem);
            }));

            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[24], "", true, false, () -> {
                ItemCommands.open(mainFrame, (BaseItem2)compoundItem);
            }));

            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[8], "", true, false, () -> {
                ItemCommands.delete(mainFrame, compoundItem);
            }));

            // Opening in the controller is offered only when the frame has one at build time.
            if (module != null) {
                items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[33], "", true, false, () -> {
                    ItemCommands.open(module, compoundItem);
                }));
            }

            if (FeatureFlag.MY4D_EXTENDED.isEnabled()) {
                items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[18], "", true, false, () -> {
                    ItemCommands.move(mainFrame, compoundItem);
                }));
            }

            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[2], "", true, false, () -> {
                ItemCommands.export(mainFrame, compoundItem);
            }));

            // If the item is unlocked, the label is STRINGS[10]. If it is locked and names is
            // non-null, the label is also STRINGS[10]. Only a locked item with null names gets
            // STRINGS[36]. The lambda re-reads isLocked when run, so it sets the opposite of the
            // state at click time.
            items.add(MenuItemFactory.createLegacyItemFromPath(compoundItem.isLocked() ? (names == null ? STRINGS[36] : STRINGS[10]) : STRINGS[10],
                    "", true, false, () -> {
                        ItemCommands.setLocked(mainFrame, compoundItem, !compoundItem.isLocked());
                    }));

            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[6], "", true, false, () -> {
                compoundItem.apply(null, true);
            }));

            return items;
        }
    }

    public static List<MenuItem> buildLayerItems(@NonNull MenuContext context, @NonNull AppContext appContext) {
        // The list is created before the null checks and is discarded if either check returns
        // null.
        List<MenuItem> items = new ArrayList<>();

        MainFrame mainFrame = appContext.getMainFrame();
        if (mainFrame == null) {
            return null;
        }
        Project3 compartment = mainFrame.getController();
        final Layer layer = (Layer)context.getTarget();
        if (layer == null) {
            return null;
        } else {
            // Only this first entry passes STRINGS[7] as its second argument. The next two pass
            // STRINGS[0], like the workspace entries.
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[35], STRINGS[7], true, false, () -> {
                mainFrame.getPhotoTable().open(mainFrame);
            }));
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[23], STRINGS[0], true, false, () -> {
                mainFrame.getPhotoTable().close(mainFrame);
            }));
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[30], STRINGS[0], true, false, () -> {
                mainFrame.getPhotoTable().reload(mainFrame);
            }));
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[11], "", true, false, () -> {
                mainFrame.getPhotoTable().close(mainFrame, layer);
            }));
            items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[20], "", true, false, () -> {
                mainFrame.getPhotoTable().open(mainFrame, layer);
            }));
            // The media entry depends on the item count at build time, so items added later do not
            // add it to a list already built.
            if (layer.getItems().size() > 0) {
                items.add(MenuItemFactory.createLegacyItemFromPath(STRINGS[40], "", true, false, () -> {
                    mainFrame.getMediaTable().open(mainFrame, layer);
                }));
            }

            // With an editor flag but no photo table or no controller, the whole list is dropped
            // and null is returned, not only the editor entry.
            if (layer.hasEditor()) {
                Editor editor = mainFrame.getPhotoTable();
                if (editor == null) {
                    return null;
                }

                if (compartment == null) {
                    return null;
                }

                // This entry is built directly as a MenuAction rather than through
                // MenuItemFactory, and takes no boolean flags.
                items.add(new MenuAction(STRINGS[31], "", () -> {
                    editor.open(compartment, layer);
                }));
            }

            return items;
        }
    }
}
