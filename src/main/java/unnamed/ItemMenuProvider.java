/*
 * Builds a context menu of commands for one region item owned by a Group2, and asks the owner to
 * refresh when a task event concerns that item. buildMenu first looks up a field on the owner's
 * target and, if a method on that field's value matches the click context, returns that method's
 * list instead. Otherwise it builds open and open-in commands for the item and for a companion
 * region from Config2.findOther, then details, detection, status and activation entries, with
 * SeparatorAction between groups. Property and extra lookups read from the item or its attributes
 * and return null or empty text when those are absent. All labels, ids and property keys are
 * entries of the static strings table filled by the class initializer.
 */
package unnamed;

import annotations.Marker;

import java.util.ArrayList;
import java.util.List;

@Marker
public class ItemMenuProvider implements TaskEventListener, ListUtils, SplitLookup, MenuProvider, ValueSource {

    /**
     * Supplies the target for menu delegation, the handler used by the detection commands, and the
     * refresh call made by the task callbacks, so buildMenu and the task event methods need it to
     * be non-null.
     */
    private Group2 owner;
    /**
     * May be null; the lookup methods check for this, and buildMenu returns an empty list in that
     * case once the delegation step has run.
     */
    private BaseRegion item;
    /**
     * Filled once by the static initializer; each use below picks a fixed index as a label,
     * command id or property key.
     */
    private static final String[] strings;


    public Group2 getOwner()
    {
        return owner;
    }

    public BaseRegion getItem()
    {
        return item;
    }

    public boolean isAvailable()
    {
        return true;
    }

    @Marker
    public Object getProperty(String name)
    {
        // Returns null without an item, which getPropertyText then turns into empty text.
        if (item == null) {
            return null;
        }
        return FieldValueReader.readValue(name, item);
    }

    public Object getPropertyText(String name)
    {
        // A null value, whether from a missing item or from a missing field, becomes an empty
        // string; any other value is rendered with toString.
        Object fieldValue = getProperty(name);
        if (fieldValue == null)
        {
            return new String("");
        }

        return fieldValue.toString();
    }

    public Object getExtra(String name)
    {
        if (item == null) {
            return null;
        }
        // Both the item and its attribute set may be absent, and either case yields null rather
        // than an exception.
        if (item.getAttributes() == null) {
            return null;
        }
        return item.getAttributes().getValue(name);
    }

    public String getExtraText(String name)
    {
        // Same guards as getExtra, but the result is empty text so callers can concatenate it
        // without null checks.
        if (item == null) {
            return "";
        }
        if (item.getAttributes() == null) {
            return "";
        }
        return item.getAttributes().getText(name);
    }

    public ItemMenuProvider(Group2 owner, BaseRegion item)
    {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public List<ActionItem> buildMenu(ClickContext context)
    {
        // Read once here and used only near the end, where a null result selects one of the two
        // activation labels.
        Item[] strArray = MainToolBar.getItems();
        {
            // Delegation step: runs before the null-item check, so owner must be set even when
            // item is null.
            FieldValueReader fieldValueReader = new FieldValueReader(strings[9], owner.getTarget());
            if (fieldValueReader.findField(owner.getTarget()) != null) {
                Object fieldValue = fieldValueReader.getValue();
                if (fieldValue != null) {
                    FieldValueReader clickContextReader = new FieldValueReader(strings[31], fieldValue);
                    if (clickContextReader.findMethod(fieldValue, context) != null) {
                        // Passes a context that carries this provider, so the delegate can reach
                        // back into getProperty and the other lookups; its result is returned as
                        // the menu unchanged.
                        return (List<ActionItem>) clickContextReader.invoke(context.withProvider(this));
                    }
                }
            }
        }
        List<ActionItem> menuItems = new ArrayList<ActionItem>();
        if (item == null) {
            return menuItems;
        }
        // A null result skips the whole companion section below.
        BaseRegion otherItem = Config2.findOther(item);
        Workspace workspace = item.getWorkspace();
        // Looked up once and captured by the open-in actions, so clicks use the panel that existed
        // when the menu was built.
        OptionsPanel optionsPanel = workspace.getOptionsPanel();
        {
            String val1 = strings[16];
            String id1 = strings[17];
            BaseRegion itemReference = item;
            new PropertyMap().setValue(strings[15], itemReference);
            Runnable action = () -> workspace.open(itemReference, null, false, RenderState.flagV);
            Messages displayText = new Messages(val1);
            MenuCommand command = new MenuCommand(displayText, id1, action);
            menuItems.add(command);
        }
        // Extension items go right after the open command and before the optional open-in entry.
        MenuExtensions.addItems(item, false, menuItems);
        // Both conditions must hold for the open-in command and its separator to appear; if either
        // fails, no separator is added here.
        if (workspace.isPanelEnabled())
        {
            if (optionsPanel != null)
            {
                String val1 = strings[6];
                String id1 = strings[0];
                BaseRegion itemReference = item;
                Runnable action = () -> workspace.openIn(itemReference, optionsPanel, null);
                Messages displayText = new Messages(val1);
                MenuCommand command = new MenuCommand(displayText, id1, action);
                menuItems.add(command);

                menuItems.add(new SeparatorAction());
            }
        }
        // Companion section: show, open, extension items, optional open-in, then a separator that
        // is added whether or not open-in was.
        if (otherItem != null)
        {
            {
                String val1 = strings[30];
                // The show command gets an empty id, unlike the other commands here.
                String val2 = "";
                BaseRegion itemReference = otherItem;
                Runnable action = () -> AppContext3.getInstance().showItem(itemReference);
                // The label takes the companion's name as an argument, as do the open and open-in
                // labels below.
                Messages displayText = new Messages(val1, otherItem.getName());
                MenuCommand command = new MenuCommand(displayText, val2, action);
                menuItems.add(command);
            }
            {
                String val1 = strings[2];
                String id1 = strings[11];
                BaseRegion itemReference = otherItem;
                new PropertyMap().setValue(strings[7], itemReference);
                Runnable action = () -> workspace.open(itemReference, null, false, RenderState.flagV);
                Messages displayText = new Messages(val1, otherItem.getName());
                MenuCommand command = new MenuCommand(displayText, id1, action);
                menuItems.add(command);
            }
            MenuExtensions.addItems(otherItem, false, menuItems);
            if (workspace.isPanelEnabled())
            {
                if (optionsPanel != null)
                {
                    String val1 = strings[3];
                    String id1 = strings[21];
                    BaseRegion otherItem2 = otherItem;
                    Runnable action = () -> workspace.openIn(otherItem2, optionsPanel, null);
                    Messages displayText = new Messages(val1, otherItem.getName());
                    MenuCommand command = new MenuCommand(displayText, id1, action);
                    menuItems.add(command);
                }
            }

            menuItems.add(new SeparatorAction());
        }

        // Details command plus separator appear only for items reporting details.
        if (item.hasDetails())
        {
            {
                String val1 = strings[1];
                String id1 = strings[26];
                menuItems.add(new MenuCommand(new Messages(val1), id1, item::showDetails));
            }

            menuItems.add(new SeparatorAction());
        }

        // With detection on, the menu gets detection commands, status options and an activation
        // toggle; with it off, only the current status line is added.
        if (DetectionFlag.PLATINE_DETECTION.isEnabled())
        {
            {
                String val1 = strings[10];
                Messages displayText = new Messages(val1);
                BaseRegion itemReference = item;
                Runnable action = () -> {
                    // A fresh form is built and initialized on every click, before it is shown.
                    DetectionForm detectionForm = new DetectionForm(itemReference);
                    detectionForm.initialize();
                    AppContext3.getInstance().showForm(detectionForm, null);
                };
                MenuCommand command = new MenuCommand(displayText, null, action);
                menuItems.add(command);
            }

            // A one-element list lets the bulk handler run on just this item.
            java.util.List<BaseRegion> formItems = new java.util.ArrayList<BaseRegion>();
            formItems.add(item);

            {
                String val1 = strings[22];
                String id1 = strings[24];
                Runnable action = () -> owner.getHandler().handleAll(formItems);
                Messages displayText = new Messages(val1);
                MenuCommand command = new MenuCommand(displayText, id1, action);
                // Enablement is taken when the menu is built, so a permission change afterwards
                // does not update this command.
                command.setEnabled(item.isAllowed((byte)2));
                menuItems.add(command);
            }

            if (item.hasDetails())
            {
                String val1 = strings[19];
                String id1 = strings[29];
                Messages displayText = new Messages(val1);
                BaseRegion itemReference = item;
                Runnable action = () -> owner.getHandler().handle(itemReference);
                MenuCommand command = new MenuCommand(displayText, id1, action);
                command.setEnabled(item.isAllowed((byte)2));
                menuItems.add(command);
            }

            menuItems.add(new SeparatorAction());

            addOptionItems(menuItems);

            menuItems.add(new SeparatorAction());

            // The active state is captured at build time, so each action sets the opposite of that
            // value, for example active true at build gives setActive(false, true) on click, even
            // if the state changed since.
            final boolean flagV = item.isActive(); {
                // Only the label differs between the branches: strings[27] when the item is active
                // and the toolbar has no items, strings[23] otherwise.
                if (flagV && strArray == null) {
                    String val1 = strings[27];
                    Messages displayText = new Messages(val1);
                    BaseRegion itemReference = item;
                    Runnable action = () -> itemReference.setActive(!flagV, true);
                    MenuCommand command = new MenuCommand(displayText, null, action);
                    menuItems.add(command);
                } else {
                    String val1 = strings[23];
                    Messages displayText = new Messages(val1);
                    BaseRegion itemReference = item;
                    Runnable action = () -> itemReference.setActive(!flagV, true);
                    MenuCommand command = new MenuCommand(displayText, null, action);
                    menuItems.add(command);
                }
            }
        }
        else
        {
            // The status line is added only on the branch without detection.
            addStatusItem(menuItems);
        }
        return (List<ActionItem>) menuItems;
    }

    private void addStatusItem(List<ActionItem> menuItems)
    {
        // Adds nothing when there is no item or the status is empty.
        if (item != null && !CollectionUtils.isEmpty(item.getStatus())) {
            String status = item.getStatus().trim();
            {
                String val2 = strings[5];
                // The label is a fixed prefix followed by the trimmed status.
                String val1 = val2 + status;
                String id1 = strings[18];
                Messages displayText = new Messages(val1);
                // Built with true and no action, unlike the option commands, which carry a status
                // setter.
                MenuCommand command = new MenuCommand(displayText, true, id1, null);
                menuItems.add(command);
            }
        }
    }

    private void addOptionItems(List<ActionItem> menuItems)
    {
        Item[] strArray = MainToolBar.getItems();
        BaseRegion formItem = item;
        // A null option list adds no status commands, while the separators around the call are
        // still added.
        final String[] options = BaseRegion.statusOptions;
        if (options == null) {
            return;
        }
        for (final String optionText : options)
        {
            // An empty option is skipped only when the toolbar has no items; otherwise it still
            // becomes a command showing just the prefix.
            if (optionText.equals("") && strArray == null) {
                    continue;
            }
            String val1 = optionText.trim();
            String val2 = strings[25];
            // For example, the option " A " gives the label prefix + "A".
            Messages displayText = new Messages(val2 + val1);
            String id1 = strings[8];
            boolean isFill = false;
            // Matches the full label, prefix included, against the stored status, which is what
            // the setter below writes; a match on a non-blank option marks the command filled and
            // swaps its id to strings[12].
            if (displayText.toString().equals(item.getStatus())) {
                Log.LOGGER.debug(strings[14], item.getStatus());
                if (!val1.equals("")) {
                    isFill = true;
                    id1 = strings[12];
                }
            }

            // The command stores the whole label text as the new status, so later menus see this
            // option as current.
            MenuCommand command = new MenuCommand(displayText, isFill, id1, () -> formItem.setStatus(displayText.toString()));
            command.setEnabled(item.isAllowed((byte)2));

            menuItems.add(command);
        }
    }

    @Override
    public void onRemoved(TaskEvent e)
    {
        // Reads the task from the event under strings[13], then the task's region under
        // strings[4]; it refreshes only when that region is this exact item instance.
        PropertyMap context = e.getProperties();
        Task task = (Task)context.get(strings[13]);
        if (task == null) {
            return;
        }
        PropertyMap flds = task.getProperties();
        if (flds == null) {
            return;
        }
        BaseRegion listItem = (BaseRegion)flds.getValue(strings[4]);
        if (listItem != item) {
            return;
        }

        owner.refresh(item);
    }

    @Override
    public void onAdded(TaskEvent e)
    {
        PropertyMap context = e.getProperties();
        Task task = (Task)context.get(strings[13]);
        if (task == null) {
            return;
        }
        PropertyMap flds = task.getProperties();
        if (flds == null) {
            return;
        }
        BaseRegion listItem = (BaseRegion)flds.getValue(strings[4]);
        if (listItem != item) {
            return;
        }

        owner.refresh(item);
    }

    @Override
    public void onUpdated(TaskEvent e)
    {
        PropertyMap context = e.getProperties();
        // Same steps as onAdded and onRemoved, but using the keys strings[28] and strings[20].
        Task task = (Task)context.get(strings[28]);
        if (task == null) {
            return;
        }
        PropertyMap flds = task.getProperties();
        if (flds == null) {
            return;
        }
        BaseRegion listItem = (BaseRegion)flds.getValue(strings[20]);
        if (listItem != item) {
            return;
        }

        owner.refresh(item);
    }

    /**
     * Enter, leave, hover and exit events have no effect.
     */
    @Override
    public void onEnter(TaskEvent e){ }

    @Override
    public void onLeave(TaskEvent e) { }

    @Override
    public void onHover(TaskEvent e){ }

    @Override
    public void onExit(TaskEvent e){ }

    @Override
    public Object invoke(String lookupType, String... args) {
        // Returns empty text without an item; otherwise the lookup is passed to the item.
        if (item == null) {
            return "";
        }
        return item.invoke(lookupType, args);
    }

    @Override
    public boolean equals(Object obj)
    {
        // A BaseRegion argument is equal only when it is the same instance as item; any other
        // argument falls back to Object identity with this provider.
        if (obj instanceof BaseRegion)
        {
            BaseRegion otherItem = (BaseRegion)obj;
            if (item == otherItem) {
                return true;
            }
            return false;
        }

        return super.equals(obj);
    }

    private static final String EMPTY = "";

    // Decodes the string table: two encoded inputs, each split into length-prefixed chunks
    static {
        String[] values = new String[32];
        int count = 0;
        String input = "";
        int inputLength = "".length();
        char chunkLength = 31;
        int position = -1;
        int mask = 2;
        boolean secondInput = false;
        while (true) {
            position++;
            String chunk = input.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 47;
                        break;
                    case 4:
                        key = 91;
                        break;
                    case 5:
                        key = 120;
                        break;
                    default:
                        key = 100;
                        break;
                }
                // Each char is XORed with mask XOR a key that repeats every seven positions; mask
                // is 2 for the first input and 3 for the second.
                chars[charIndex] = (char) (chars[charIndex] ^ (mask ^ key));
                charIndex++;
            } while (charIndex < chars.length);

            values[count++] = new String(chars).intern();
            // Moves past the chunk just read; the char found there sets the next chunk length, and
            // the position++ at the top of the loop steps past that char.
            if ((position += chunkLength) < inputLength) {
                chunkLength = input.charAt(position);
                continue;
            }
            if (secondInput) {
                break;
            }

            // After the first input ends, the state is reset for the second pass, which starts
            // with a chunk length of 41 and mask 3.
            input = "";
            inputLength = "".length();
            chunkLength = 41;
            position = -1;
            mask = 3;
            secondInput = true;
        }

        // Published only after both passes finish, so every index used by the instance methods is
        // set before any instance exists.
        strings = values;
    }

}
