/*
 * Treats a selection of Node3 cards as one property holder. The constructor splits the cards into
 * DataModel units and ChangeNotifier groups, indexes every unit reachable through group subtrees,
 * and looks for a common DataSource. Property reads answer the two count attributes and the type
 * name, while access checks and property writes go out to every unit and group. sumValue adds up
 * scaled values, and collectUnits walks the group tree to gather flagged units and groups into
 * lists the caller supplies. A static inverted flag, shared by all instances, changes how several
 * loops skip or stop.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class RecordGroup implements PropertyHolder {
    /**
     * Holds the direct units plus every DataModel found in group subtrees. It is filled once by
     * indexUnits and handed out live by getUnitSet.
     */
    private Set<DataModel> indexedUnits = new HashSet<>();
    protected List<ChangeNotifier> groups = new ArrayList<>();
    protected List<DataModel> units = new ArrayList<>();
    protected final List<Node3> cards;
    /**
     * Counts direct units plus every item visited in group subtrees, not only DataModel items, so
     * it can exceed the size of indexedUnits.
     */
    private int unitCount;
    /**
     * Stays null unless every card reports the same DataSource instance.
     */
    private DataSource owner = null;
    /**
     * Static, so setInverted changes the behaviour of every RecordGroup at once. The static
     * initializer sets it to false.
     */
    private static boolean inverted;
    private static final String[] strings;

    static {
        // Builds the three entries of strings, which getTypeName and the error message in
        // getProperty read.
        String[] decoded = new String[3];
        int index = 0;
        String encrypted = "";
        int length = encrypted.length();
        int blockSize = 18;
        RecordGroup.setInverted(false);
        int offset = -1;
        while (true) {
            ++offset;
            char[] characters = encrypted.substring(offset, offset + blockSize).toCharArray();
            int position = 0;
            // each character is xored with 7 and a key that repeats every seven characters
            do {
                int xorValue;
                switch (position % 7) {
                    case 0: {
                        xorValue = 7;
                        break;
                    }
                    case 1: {
                        xorValue = 41;
                        break;
                    }
                    case 2: {
                        xorValue = 108;
                        break;
                    }
                    case 3: {
                        xorValue = 50;
                        break;
                    }
                    case 4: {
                        xorValue = 69;
                        break;
                    }
                    case 5: {
                        xorValue = 15;
                        break;
                    }
                    default: {
                        xorValue = 85;
                    }
                }
                characters[position] = (char)(characters[position] ^ (7 ^ xorValue));
                ++position;
            } while (position < characters.length);
            decoded[index++] = new String(characters).intern();
            if ((offset += blockSize) >= length) break;
            // the next block length is stored in the character before the block
            blockSize = encrypted.charAt(offset);
        }
        strings = decoded;
    }

    public Set<DataModel> getUnitSet() {
        return this.indexedUnits;
    }

    public DataSource getOwner() {
        return this.owner;
    }

    public List<Node3> getCards() {
        return this.cards;
    }

    public List<ChangeNotifier> getGroups() {
        return this.groups;
    }

    public List<DataModel> getUnits() {
        return this.units;
    }

    /**
     * When items is empty, units, groups and indexedUnits stay empty, unitCount stays 0 and owner
     * stays null. Otherwise units and groups are handed to ComponentFactory.partition together
     * with items. Indexing and owner detection run after that call so they see what it put into
     * the lists.
     */
    public RecordGroup(@NonNull List<Node3> items) {
        this.cards = items;
        if (!items.isEmpty()) {
            ComponentFactory.partition(this.units, this.groups, items);
            this.indexUnits();
            this.updateOwner();
        }
    }

    /**
     * Compares by identity. For example, if cards A and B both return source S, owner is S; if a
     * third card returns T, owner is reset to null and the loop stops.
     */
    private void updateOwner() {
        this.owner = null;
        if (this.cards.size() == 0) {
            return;
        }
        DataSource defaultOwner = this.cards.get(0).getDataSource();
        this.owner = defaultOwner;
        for (Node3 item : this.cards) {
            if (this.owner == item.getDataSource()) continue;
            this.owner = null;
            break;
        }
    }

    /**
     * Every value is scaled by AppContext4.rate for its own source against the shared owner, which
     * may be null, and the results are added. Invalid values are skipped unless the inverted flag
     * is set, in which case they are scaled and added too.
     */
    public Builder sumValue() {
        boolean singleOwner = isInverted();
        Builder result = new Builder();
        for (DataModel unit : this.units) {
            Builder value = unit.getValue();
            if (!Builder.isValid(value) && !singleOwner) continue;
            Builder multiplied = value.scale(AppContext4.rate(unit.getDataSource(), this.owner));
            result.add(multiplied);
        }
        for (ChangeNotifier group : this.groups) {
            Builder value = group.getValue();
            if (!Builder.isValid(value) && !singleOwner) continue;
            Builder multiplied = value.scale(AppContext4.rate(group.getDataSource(), this.owner));
            result.add(multiplied);
        }
        return result;
    }

    /**
     * For example, with 2 direct units and one group whose visit reports 3 items, 1 of them a
     * DataModel, unitCount becomes 5 and indexedUnits gains 3 distinct entries.
     */
    private void indexUnits() {
        this.unitCount = this.units.size();
        this.indexedUnits.addAll(this.units);
        for (ChangeNotifier group : this.groups) {
            group.getSubtree().visit(item -> {
                ++this.unitCount;
                if (item instanceof DataModel) {
                    DataModel unitItem = (DataModel)item;
                    this.indexedUnits.add(unitItem);
                }
            });
        }
    }

    /**
     * Direct units are checked with contains, which compares with equals, while subtree items are
     * compared by identity. The Flag holds the result because a lambda cannot assign a local
     * variable. Once it is set, the remaining visited items are ignored.
     */
    public boolean containsCard(@NonNull Node3 needle) {
        Flag foundItem = new Flag(false);
        if ((Object) needle instanceof DataModel) {
            DataModel unit = (DataModel)(Object)needle;
            if (this.units.contains(unit)) {
                return true;
            }
        }
        for (ChangeNotifier group : this.groups) {
            group.getSubtree().visit(item -> {
                if (foundItem.get()) {
                    return;
                }
                if (item == needle) {
                    foundItem.set(true);
                }
            });
        }
        return foundItem.get();
    }

    @Override
    @NonNull
    public Stream<OptionItem> propertyKeys() {
        // Lists no keys of its own, yet getProperty still answers the count attributes and the
        // type field.
        return Stream.of(new OptionItem[0]);
    }

    @Override
    public String getTypeName() {
        return strings[0];
    }

    /**
     * COUNTIMPACTED is returned as a String but COUNTSELECTED as a boxed Integer. Any other count
     * attribute logs an error naming the class and property and falls through to null, as does any
     * property that is neither a count attribute nor TYPE_MS.
     */
    @Override
    public Object getProperty(OptionItem property) {
        CountAttribute countAttr = property.as(CountAttribute.class);
        if (countAttr == null) {
            EntityField entityField = property.as(EntityField.class);
            if (entityField == EntityField.TYPE_MS) {
                return this.getTypeName();
            }
        } else {
            switch (countAttr) {
                case COUNTIMPACTED: {
                    return String.valueOf(this.unitCount);
                }
                case COUNTSELECTED: {
                    return this.cards.size();
                }
                default: {
                    Log.LOGGER.error(strings[2] + this.getClass().getSimpleName() + strings[1] + property + "");
                }
            }
        }
        return null;
    }

    public EditState getDefaultAccess() {
        return EditState.READ_ONLY;
    }

    @Override
    public EditState getAccessFor(OptionItem property, Object yourValue) {
        boolean singleWorkspace = isNotInverted();
        Scripted scriptProperty = property.as(Scripted.class);
        EditState result = EditState.ENABLED;
        if (scriptProperty == null) {
            if (property instanceof CountAttribute) {
                return EditState.DISABLED;
            }
            for (DataModel unit : this.units) {
                EditState access = unit.getAccessFor(property, yourValue);
                if (access != EditState.DISABLED) continue;
                result = EditState.DISABLED;
                if (!singleWorkspace) continue;
                break;
            }
            if (result == EditState.ENABLED) {
                for (ChangeNotifier group : this.groups) {
                    if (group.getAccessFor(property, yourValue) != EditState.DISABLED) continue;
                    result = EditState.DISABLED;
                    if (!singleWorkspace) continue;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public final boolean applyProperty(OptionItem property, Object propertyValue, boolean addToMacro) {
        boolean canApplyProperty = true;
        Scripted scriptProperty = property.as(Scripted.class);
        if (scriptProperty != null) {
            try {
                PropertyHandler handler = property.as(PropertyHandler.class);
                if (handler != null) {
                    return handler.apply(this, propertyValue, addToMacro);
                }
            }
            catch (Exception ex) {
                Log.LOGGER.error(Log.stackTrace(ex));
                return false;
            }
        }
        if (property == CountAttribute.COUNTIMPACTED) {
            return false;
        }
        if (property == CountAttribute.COUNTSELECTED) {
            return false;
        }
        for (DataModel unit : this.units) {
            boolean currentCanApply = unit.applyProperty(property, propertyValue, addToMacro);
            if (!currentCanApply) {
                canApplyProperty = false;
            }
        }
        for (ChangeNotifier group : this.groups) {
            boolean currentCanApply = group.applyProperty(property, propertyValue, addToMacro);
            if (!currentCanApply) {
                canApplyProperty = false;
            }
        }
        return canApplyProperty;
    }

    public boolean noneFlagged() {
        for (Node3 item : this.cards) {
            if (!item.isFlagged()) continue;
            return false;
        }
        return true;
    }

    /**
     * Both allMatch calls return true on empty lists, so a group with no units and no groups
     * counts as satisfied.
     */
    public boolean allSatisfied() {
        if (this.groups.stream().allMatch(v -> v.isDeletable()) && this.units.stream().allMatch(v -> v.hasFlag((byte) 4))) {
            int cn = 1;
            return cn != 0;
        }
        int cn = 0;
        return cn != 0;
    }

    /**
     * The size test assumes removedList may already hold entries from the caller. For example,
     * starting empty with 3 units of which 1 carries flag 4 gives 1 != 3, so true; if all 3 are
     * flagged it gives false. Each group then updates hasChanges through collectGroupItems.
     */
    public Boolean collectUnits(List<ChangeNotifier> changedList, List<DataModel> removedList) {
        boolean hasChanges = false;
        for (DataModel unit : this.units) {
            if (unit.hasFlag((byte) 4)) {
                removedList.add(unit);
            }
        }
        hasChanges = removedList.size() != this.units.size();
        for (ChangeNotifier x : this.groups) {
            hasChanges = this.collectGroupItems(changedList, removedList, hasChanges, x);
        }
        return hasChanges;
    }

    /**
     * The running changed value is passed into each child call, so once one child reports a
     * change, later children return true as well.
     */
    private boolean collectGroup(List<ChangeNotifier> changedList, List<DataModel> removedList, ChangeNotifier item) {
        boolean changed = false;
        for (int i = 0; i < item.getChildCount(); ++i) {
            ChangeNotifier current = item.getChild(i);
            boolean childChanged = this.collectGroupItems(changedList, removedList, changed, current);
            if (childChanged) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * An unprotected, unreferenced, unshared, unflagged group moves its flag-4 units into
     * removedList. When not inverted, only unflagged units set changed. Any other group is left
     * out if it sits at recycle-bin depth 2 or more without a reference, or is not deletable; it
     * is then reported as changed only if flagged. Otherwise it is added to changedList, and the
     * incoming changed value is returned unchanged.
     */
    private boolean collectGroupItems(List<ChangeNotifier> changedList, List<DataModel> removedList, boolean changed, ChangeNotifier current) {
        boolean singleList = isInverted();
        if (!current.isProtected() && current.getReference() == null && !current.isShared() && !current.isFlagged()) {
            for (DataModel child : current.getUnits()) {
                if (child.hasFlag((byte) 4)) {
                    removedList.add(child);
                    if (!singleList) continue;
                }
                changed = true;
            }
            // the group itself is collected only when none of its child groups were
            if (!this.collectGroup(changedList, removedList, current)) {
                changedList.add(current);
                if (!singleList) {
                    return changed;
                }
            }
            changed = true;
            return changed;
        }
        if (current.getDepth(ChangeSource.RecycleBin) >= 2 && current.getReference() == null || !current.isDeletable()) {
            if (current.isFlagged()) {
                changed = true;
            }
            return changed;
        }
        changedList.add(current);
        return changed;
    }

    public static void setInverted(boolean invert) {
        RecordGroup.inverted = invert;
    }

    public static boolean isInverted() {
        return inverted;
    }

    /**
     * Simply the negation of isInverted.
     */
    public static boolean isNotInverted() {
        if (!RecordGroup.isInverted()) {
            return true;
        }
        return false;
    }
}
