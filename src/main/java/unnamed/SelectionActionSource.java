/*
 * Builds the context-menu actions for a selection of cards with their groups and units, and
 * carries out the moves those actions ask for. collectActions turns each menu section on or off by
 * checking where the selection comes from, whether any card is locked and what the active notifier
 * allows. buildActions then supplies entries that either assign every group and unit to a target
 * right away or hand them to the target's controller. Targets come from the active notifier or
 * from a registry lookup. Labels and icon keys are read from a string table that the static
 * initializer fills once, when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Relies on the inherited groups, cards and units collections; the constructor only passes the
 * node list to the parent.
 */
class SelectionActionSource extends RecordGroup implements ListUtils {
    public SelectionActionSource(List<Node3> n) {
        super(n);
    }

    @Override
    public Collection<ActionItem> collectActions(ClickContext clickContext) {
        // Entries are appended in display order: default actions, then the editor commands with a
        // separator, then the submenus.
        var result = new ArrayList<ActionItem>();

        // Default node actions appear only when no group comes from the recycle bin and no card is
        // locked; an empty groups or cards list passes allMatch.
        if (groups.stream().allMatch(g -> g.getSourceCode() != ChangeSource.RecycleBin.getCode()) &&
                cards.stream().allMatch(o -> !o.isLocked()))
            NodeActions.addDefaults(result, cards, clickContext, null);

        if (isSimpleSelection()) {
            result.add(new MenuCommand(new Messages(strings3[4]), false, strings3[9], () -> ComponentFactory.openEditor(this)));

            // The second editor command is offered only when every card is itself a notifier.
            if (cards.stream().allMatch(ChangeNotifier.class::isInstance))
                result.add(new MenuCommand(new Messages(strings3[5]), false, strings3[3], this::collectAndOpenEditor));

            result.add(new SeparatorAction());
        }

        // Resolved once here, so every check in the submenu test below reads the same notifier.
        ChangeNotifier l = AppContext3.resolveActive(true);
        // The submenus need every group to have a parent and to come from outside the recycle bin,
        // an active notifier that is writable, not disposed, not restricted and holds permission
        // 4, and no locked card.
        if (!groups.stream().anyMatch(o -> o.getParent() == null || o.getSourceCode() == ChangeSource.RecycleBin.getCode())
                && !l.isReadOnly() && !l.isDisposed() && !ItemActions2.isRestricted(l) && l.hasPermission(4)
                && !cards.stream().anyMatch(c -> c.isLocked())) {
            ActionMenu replace = ActionFactory.createMenu(new Messages(strings3[6]), strings3[2]);
            replace.addItems(buildActions(true));
            result.add(replace);

            // The deferred variant is added only when the selection is neither tied to a linked
            // source nor part of the active notifier's ancestry, and it also passes the
            // simple-selection check.
            if (isUnlinked() && isSimpleSelection()) {
                ActionMenu conditional = ActionFactory.createMenu(new Messages(strings3[7]), strings3[0]);
                conditional.addItems(buildActions(false));
                result.add(conditional);
            }
        }

        return result;
    }

    /**
     * Returns false when any unit's parent notifier has a linked source, or when any group is the
     * active notifier or one of its ancestors; the walk follows getParent until it reaches null.
     * Example: with active notifier A, parent P and grandparent G, a selection holding group G
     * returns false on the third step.
     */
    private boolean isUnlinked() {
        for (DataModel c : units)
            if (((ChangeNotifier) c.getParent()).getLinkedSource() != null)
                return false;

        for (ChangeNotifier r : groups) {
            for (var l = AppContext3.resolveActive(true); ; l = l.getParent()) {
                if (l == null)
                    break;

                if (l == r)
                    return false;
            }
        }

        return true;
    }

    /**
     * The first entry targets the registry's notifier. A second entry targets the active notifier
     * and shows its name, unless a card is that notifier itself. When immediate is true, both
     * entries assign directly; otherwise they go through the controller, and the first entry runs
     * only after a SwingUtilities.invokeLater hop.
     */
    private List<ActionItem> buildActions(boolean immediate) {
        var result = new ArrayList<ActionItem>();
        Runnable r = immediate ? (Runnable) SelectionActionSource.this::applySelection
                : (Runnable) () -> SwingUtilities.invokeLater(SelectionActionSource.this::applyCurrent);
        result.add(new MenuCommand(new Messages(strings3[1]), true, strings3[0], r));

        ChangeNotifier l = AppContext3.resolveActive(true);

        // Returns with only the first entry when a selected card is the active notifier, so that
        // notifier is never offered as its own target.
        for (var o : cards) {
            if (o instanceof ChangeNotifier && o == l)
                return result;
        }

        Runnable r2 = immediate ? (Runnable) () -> applyTo(l) : (Runnable) () -> tryApply(l);
        result.add(new MenuCommand(new Messages(strings3[8], l.getName()), false, strings3[0], r2));

        return result;
    }

    private void applySelection() {
        applyTo(Registry2.lookup(Constants.lookupScope, Constants.LOOKUP_KEY));
    }

    /**
     * Does nothing for a null or empty card list or a null target; otherwise assigns all groups
     * first, then all units.
     */
    private void applyTo(ChangeNotifier l) {
        if (cards == null || cards.size() == 0 || l == null)
            return;

        groups.forEach(r -> r.assignTo(l));
        units.forEach(d -> d.assignTo(l));
    }

    /**
     * Runs later on the event thread, so the target is looked up at run time, not when the menu
     * was built; a missing target ends the call quietly.
     */
    private void applyCurrent() {
        ChangeNotifier l = Registry2.lookup(Constants.lookupScope, Constants.LOOKUP_KEY);
        if (l == null)
            return;

        tryApply(l);
    }

    /**
     * Returns the controller's result for units, groups and the target's own position, or false
     * when the target is null.
     */
    private boolean tryApply(@NonNull ChangeNotifier l) {
        return l != null && l.getController().apply(units, groups, l.getPosition(), true);
    }

    /**
     * Returns false for a null or empty card list. Each data-model card must hold permission 4 and
     * each notifier card must be editable; a card of both kinds must pass both checks.
     */
    private boolean isSimpleSelection() {
        if (CollectionUtils.isEmpty(cards))
            return false;

        for (Node3 base : cards) {
            if ((Object) base instanceof DataModel) {
                if (!((DataModel) (Object) base).hasPermission((byte) 4))
                    return false;
            }
            if (base instanceof ChangeNotifier) {
                if (!((ChangeNotifier) base).isEditable())
                    return false;
            }
        }

        return true;
    }

    /**
     * Walks each group's nodes and models into local lists, then opens the editor on this
     * selection.
     */
    private void collectAndOpenEditor() {
        List<Object> models = new ArrayList<>();
        List<Object> nodes = new ArrayList<>();
        for (ChangeNotifier group : groups) {
            group.forEachNode(node -> nodes.add(node));
            group.forEachModel(model -> models.add(model));
        }
        ComponentFactory.openEditor(this);
    }

    /**
     * Filled once by the static initializer below; the menu code reads indices 0 through 9.
     */
    private static final String[] strings3;

    // Decodes the string table
    static {
        // Room for ten strings; count is the next free slot.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk. Every later chunk's length is stored in the character just
        // before it, which is why position starts at -1 and is stepped forward before each read.
        char chunkLength = '\u001c';
        int position = -1;
        outer:
        while (true) {
            // Key for chunks of the first data segment; the second segment uses 14.
            int key = 36;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] buffer = chunk.toCharArray();
                int limit = buffer.length;
                int charIndex = 0;
                int chunkKey = key;
                int state;
                // A one-character chunk starts in the transform state, while a longer one passes
                // the bounds check once first; either way, each character is transformed exactly
                // once.
                if (limit <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (limit <= charIndex) {
                            // The whole chunk has been transformed; it is interned and stored in
                            // the next slot.
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                // Mode 0 marks the second segment: while data remains, read the
                                // next length and go on with key 14; at the end, publish the table
                                // and stop decoding.
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings3 = decoded;
                                    break outer;
                                // First segment: read the next length and restart the outer loop
                                // with key 36; once it runs out, switch to the second segment and
                                // reset its length and position.
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0019';
                                    position = -1;
                                    break;
                            }
                            // Set up the next second-segment chunk and re-enter the chunk loop in
                            // mode 0.
                            key = 14;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int mixKey = chunkKey;
                    int sourceIndex = charIndex;
                    while (true) {
                        char original = buffer[sourceIndex];
                        int salt;
                        // The salt cycles through seven values by character index, so characters 0
                        // and 7 share a salt.
                        switch (charIndex % 7) {
                            case 0:
                                salt = 99;
                                break;
                            case 1:
                                salt = 35;
                                break;
                            case 2:
                                salt = 23;
                                break;
                            case 3:
                                salt = 8;
                                break;
                            case 4:
                                salt = 67;
                                break;
                            case 5:
                                salt = 72;
                                break;
                            default:
                                salt = 116;
                                break;
                        }
                        // Each character is XORed with the key combined with its salt; XORing
                        // again with the same value restores it.
                        buffer[sourceIndex] = (char) (original ^ (mixKey ^ salt));
                        charIndex++;
                        // Both keys are nonzero, so this exit is always taken after one character.
                        if (chunkKey != 0) {
                            state = 1;
                            break;
                        }
                        mixKey = chunkKey;
                        sourceIndex = chunkKey;
                    }
                }
            }
        }
    }
}
