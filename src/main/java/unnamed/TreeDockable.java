/*
 * Docks a file-tree panel that has a filter search bar above a scrolling tree, plus a toolbar
 * button that creates a new item. The constructor takes the tree from the application context,
 * installs an action source placed left of all others, and initializes the dockable. It then lays
 * out the panel, and only after that adds the button to the same source. Show and hide calls are
 * forwarded to the tree's visibility, and the tree itself serves as the content component. Text,
 * icon keys and the default path come from a string table that the static initializer builds.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.nio.file.Paths;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TreeDockable extends DockableBase {
    /**
     * Null when there is no context; buildLayout then adds nothing and getContent returns null.
     */
    @Nullable
    private final Tree2 tree;

    public TreeDockable(@NonNull AppContext5 c, @NonNull Path p) {
        super(c, p);

        // Must be assigned before buildLayout, which reads it.
        tree = getContext() == null ? null : getContext().getFileTree();

        // The button added at the end goes into this same registered source, not into a new one.
        var spec = createActionSource();
        setActionOffers(spec);

        initDockable();

        setLayout(new BorderLayout());
        buildLayout();

        addOpenAction(spec);
    }

    /**
     * Skips all layout when either the context or the tree is missing, which leaves the dockable
     * empty and without a title.
     */
    private void buildLayout() {
        if (getContext() == null || tree == null)
            return;

        FilterSearchPanel filter = new FilterSearchPanel(getContext(), getContext().getFilterModel(), Tree2.DEFAULT_FILTER);
        // The tree listens to the filter and also holds a reference to it, so each can reach the
        // other.
        filter.addFilterListener(tree);
        tree.setFilterPanel(filter);

        JPanel content = new JPanel(new BorderLayout());
        // The filter and the scroll pane share one BorderLayout panel, each placed under a
        // constraint taken from the string table.
        content.add(filter, strings[6]);

        JScrollPane scroll = new JScrollPane(tree);
        // Lets the tree scroll sideways inside the pane.
        tree.setHorizontalScrollEnabled(true);
        content.add(scroll, strings[5]);

        add(content);

        setTitleText(Messages2.get(strings[2]));
    }

    /**
     * Adds a button with localized text and an icon loaded at size 18. Each click builds the new
     * item's id from a localized prefix plus the current item count plus one, so with three items
     * the suffix is 4.
     */
    public void addOpenAction(DefaultDockActionSource dockActionSource) {
        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages2.get(strings[8]));
        action.setIcon(IconLoader.load(strings[7], strings[4], 18));
        action.addActionListener((event) -> {
            ItemActions2 actions = AppContext3.getInstance().getItemActions();
            String id = Messages2.get(strings[0]) + String.valueOf(actions.getCount() + 1);
            ChangeNotifier notifier = AppContext3.resolveActive(true);

            // Creates the item through the active notifier's controller, passing the notifier's id
            // as the third argument.
            notifier.getController().create(id, 0, notifier != null ? notifier.getId() : 0L, null);
        });
        dockActionSource.add(action);
    }

    @Override
    public void onShow() {
        // Base handling runs first, then the tree is shown; onHide mirrors this order.
        super.onShow();
        tree.setVisible(true);
    }

    @Override
    public void onHide() {
        super.onHide();
        tree.setVisible(false);
    }

    @Override
    @Nullable
    public Component getContent() {
        return getTree();
    }

    @Override
    protected java.nio.file.Path defaultPath() {
        // Joins two table entries with the platform's separator into a relative path.
        return Paths.get(strings[1], strings[3]);
    }

    public @Nullable
    Tree2 getTree() {
        return tree;
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT_OF_ALL));
    }

    private static final String[] strings;

    // Decodes the string table
    static {
        // Room for nine strings, filled in data order.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk; each later length is read from the character just before its
        // chunk.
        char chunkLength = '\u0016';
        int position = -1;
        outer:
        while (true) {
            // Key for the first segment; the second segment uses 46.
            int key = 58;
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
                // One-character chunks start in the transform state, while longer ones pass the
                // bounds check once first.
                if (limit <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (limit <= charIndex) {
                            // The fully transformed chunk is interned and stored in the next slot.
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                // Second segment: go on with key 46 while data remains, otherwise
                                // publish the table and stop.
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    // First segment: restart the outer loop for the next chunk, or
                                    // once it is exhausted, switch to the second segment with its
                                    // own first length.
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u0014';
                                    position = -1;
                                    break;
                            }
                            key = 46;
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
                        // The salt repeats every seven characters.
                        switch (charIndex % 7) {
                            case 0:
                                salt = 44;
                                break;
                            case 1:
                                salt = 45;
                                break;
                            case 2:
                                salt = 1;
                                break;
                            case 3:
                                salt = 95;
                                break;
                            case 4:
                                salt = 52;
                                break;
                            case 5:
                                salt = 106;
                                break;
                            default:
                                salt = 54;
                                break;
                        }
                        // XOR with the key and the salt for this position; applying it again
                        // restores the character.
                        buffer[sourceIndex] = (char) (original ^ (mixKey ^ salt));
                        charIndex++;
                        // Both keys are nonzero, so exactly one character is handled per pass.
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
