/*
 * Static Swing helpers for building and adjusting user-interface pieces: colour shading and
 * contrast, recursive enabling and popup menus over component trees, grid-bag constraints,
 * buttons, titled borders, taskbar progress, focus checks and change-event firing. The static
 * initializer runs before any method and fills the string table s, the title colour and font, and
 * emptyBorder, so later helpers read values that are already built. The button factories pass
 * through configureButton, the colour helpers pass through shadeColorByAmounts, and
 * createDefaultTitledBorder passes through createLabeledTitledBorder. The only state changed after
 * start-up is currentForeground: setCurrentForeground or resetCurrentForeground writes it, and
 * setForegroundByLevel reads it.
 */
package unnamed;

import annot.NotNull;
import annot.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class UiHelper {
    private static final int DEFAULT_MARGIN_WIDTH = 2;
    /**
     * Public and not final: configureButton reads it on each call, so reassigning it changes the
     * border of every button configured afterwards.
     */
    public static Border emptyBorder;
    private static final Insets labelInsets = new Insets(5, 0, 5, 5);
    private static final Insets fieldInsets = new Insets(5, 5, 5, 0);
    private static final Color gridTitleColor;
    private static final Font gridTitleFont;
    /**
     * Null until setCurrentForeground or resetCurrentForeground runs; setForegroundByLevel passes
     * it through unchanged for levels outside 1 to 3.
     */
    private static Color currentForeground;
    private static final Color greenishColor = Color.GREEN;
    private static final Color orangeishColor = new Color(220, 170, 0); //Orange-ish
    private static final Color reddishcolor = Color.RED;
    /**
     * Indexed 0 to 30; the static initializer fills it, and the icon specs, property names, UI
     * colour keys and font name below read their entries from it.
     */
    private static final String[] s;

    @Nullable
    public static Color shadeColorByAmounts(Color color, ColorChannel channel, float increaseAmount, float decreaseAmount) {
        // Each channel is scaled to 0..1 so the float Color constructor can be used; the min and
        // max clamps keep results inside that range, which the constructor requires.
        float red = color.getRed() / 255.0f;
        float green = color.getGreen() / 255.0f;
        float blue = color.getBlue() / 255.0f;

        // The chosen channel rises by increaseAmount and the other two fall by decreaseAmount; for
        // example, (100,150,200) with RED, 0.1, 0.2 gives red 0.392+0.1=0.492, green
        // 0.588-0.2=0.388 and blue 0.784-0.2=0.584. Any other channel value returns null.
        return switch (channel) {
            case BLUE -> new Color(Math.max(red - decreaseAmount, 0), Math.max(green - decreaseAmount, 0), Math.min(blue + increaseAmount, 1));
            case GREEN -> new Color(Math.max(red - decreaseAmount, 0), Math.min(green + increaseAmount, 1), Math.max(blue - decreaseAmount, 0));
            case RED -> new Color(Math.min(red + increaseAmount, 1), Math.max(green - decreaseAmount, 0), Math.max(blue - decreaseAmount, 0));
            default -> null;
        };
    }

    private UiHelper() {
    }

    /**
     * Each factory returns a new IconSpec built from three entries of s, so callers get a separate
     * instance on every call.
     */
    public static IconSpec createIconSpecF() {
        return new IconSpec(s[20], s[1], s[15]);
    }

    public static IconSpec createIconSpecG() {
        return new IconSpec(s[10], s[25], s[17]);
    }

    public static IconSpec createIconSpecH() {
        return new IconSpec(s[3], s[16], s[0]);
    }

    public static IconSpec createIconSpecI() {
        return new IconSpec(s[18], s[6], s[27]);
    }

    public static IconSpec createTooltipIconSpec() {
        final IconSpec baseSpec = createIconSpecH();
        // Copies the H spec and then derives from the copy using s[14], which leaves the base spec
        // from createIconSpecH untouched.
        return new IconSpec(baseSpec).derive(s[14]);
    }

    public static IconSpec createIconSpecK() {
        return new IconSpec(s[11], s[23], s[26]);
    }

    public static IconSpec createIconSpecL() {
        return new IconSpec(s[7], s[19], s[4]);
    }

    public static IconSpec createIconSpecM() {
        return new IconSpec(s[9], s[12], s[13]);
    }

    /** Repaints the windows of the program (after their look or colours changed). */
    public static void refresh() {
        // Window.getWindows reports every window the application created, hidden ones included, so
        // each one is repainted.
        for (final Window w : Window.getWindows()) {
            w.repaint();
        }
    }

    public static Frame toFrame(Component ev) {
        // Also fires when no JFrame encloses the component, because the recursive call then
        // receives the null returned by windowForComponent.
        if (ev == null) {
            throw new IllegalArgumentException(s[2]);
        }
        if (ev instanceof JFrame) {
            return (JFrame) ev;
        }

        // Climbs to the enclosing window and tries again, repeating until a JFrame is reached.
        return toFrame(SwingUtilities.windowForComponent(ev));
    }

    public static void addTextChangeListener(JTextComponent textComponent, ChangeListener changeListener) {
        // Registers without sendEvents, so the forwarder is built with that flag set to false.
        addTextChangeListenerOptional(textComponent, changeListener, false);
    }

    public static void addTextChangeListenerOptional(JTextComponent textComponent, ChangeListener changeListener, boolean sendEvents) {
        Objects.requireNonNull(textComponent);
        Objects.requireNonNull(changeListener);
        // One forwarder instance serves every document the component uses over time; it moves
        // between documents instead of being recreated, so the caller's listener is registered
        // only once.
        DocumentListenerForwarder forwarder = new DocumentListenerForwarder(changeListener, textComponent, sendEvents);
        // Move the forwarder from the old document to the new one
        textComponent.addPropertyChangeListener(
                s[8], (final PropertyChangeEvent evt) -> {
                    // The property named by s[8] is expected to carry Document values, since both
                    // old and new values are cast to Document.
                    final Document oldDocument = (Document) evt.getOldValue();
                    final Document newDocument = (Document) evt.getNewValue();
                    if (oldDocument != null) oldDocument.removeDocumentListener(forwarder);
                    if (newDocument != null) newDocument.addDocumentListener(forwarder);
                    // Update the listener's state
                    forwarder.changedUpdate(null);
                }
        );
        // Add the listener to the current document
        final Document document = textComponent.getDocument();
        // Covers the document the component already holds, because the property listener only
        // reacts to later replacements.
        if (document != null) document.addDocumentListener(forwarder);
    }

    public static Window findWindow(Component comp) {
        if (comp == null) {
            // Reached either for a null argument or after the parent chain runs out without
            // meeting a Window, so callers always get a non-null window as long as the root frame
            // is non-null.
            return JOptionPane.getRootFrame();
        }
        if (comp instanceof Window) {
            return (Window) comp;
        }

        return findWindow(comp.getParent());
    }

    public static ActionHandle createBoundAction(ValueType valueType, Monitor radioButton, double skipDuration, String keyStroke, Messages messages) {
        // Defaults skipButtonMode to true, so the bound value source is the stateful variant.
        return createBoundActionWithMode(valueType, radioButton, skipDuration, keyStroke, messages, true);
    }

    public static ActionHandle createBoundActionWithMode(ValueType valueType, Monitor radioButton, double skipDuration, String keyStroke, Messages messages, boolean skipButtonMode) {
        // The monitor and skipDuration are wrapped in a Threshold and then a Throttle, which
        // become the Binding's timing adapter.
        final Throttle timerAdapter = new Throttle<>(new Threshold<>(radioButton, skipDuration));
        // In skip-button mode the source gets a run action, a run-with-event action and a state
        // supplier that always reports ENABLED; otherwise it gets only the run action.
        final ValueSource boundAction = skipButtonMode ? Bindings.createWithState(valueType, keyStroke, script -> script.run(null), (script, e) -> script.run(null, e, true), script -> ItemState2.ENABLED) : Bindings.create(valueType, keyStroke, script -> script.run(null));

        final IconSpec iconSpec = UiHelper.createIconSpecH();
        final Binding executeSkip = new Binding(messages, boundAction, timerAdapter, iconSpec);
        return new ActionHandle(executeSkip);
    }

    public static Border createTitledLineBorder(Color color2, String label) {
        return BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color2), label);
    }

    public static void setPopupMenuRecursively(Container element, JPopupMenu popupMenu) {
        // A JComponent is also a Container, so each Swing child both receives the menu and has its
        // own children visited, reaching the whole subtree.
        for (final Component component : element.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setComponentPopupMenu(popupMenu);
            }
            if (component instanceof Container) {
                setPopupMenuRecursively((Container) component, popupMenu);
            }
        }
    }

    public static void setEnabledRecursively(Container element, boolean enabled) {
        // Walks the tree depth-first; plain AWT components are only recursed into, never enabled
        // or disabled.
        for (final Component component : element.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(enabled);
            }

            if (component instanceof Container) {
                setEnabledRecursively((Container) component, enabled);
            }
        }
    }

    public static void setEnabledRecursivelyByName(Container container, boolean enabled) {
        for (final Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                final String name = ((JComponent) component).getName();
                // A component whose name matches s[21] is always disabled, yet its children are
                // still visited with the requested value unless they match too.
                if (name != null && name.equals(s[21])) ((JComponent) component).setEnabled(false);
                else ((JComponent) component).setEnabled(enabled);
            }

            if (component instanceof Container) {
                setEnabledRecursivelyByName((Container) component, enabled);
            }
        }
    }

    public static void setEnabledRecursivelyByTooltip(Container container, boolean enabled) {
        for (final Component component : container.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(enabled);
            }
            if (component instanceof Container) {
                // Only a JPanel's tooltip is read; any other container keeps the empty default
                // text.
                String tooltip = "";
                if (component instanceof JPanel) {
                    tooltip = ((JPanel) component).getToolTipText();
                }

                // The matching panel itself was already given the requested value above, and only
                // its descendants are forced off; recursion continues with setEnabledRecursively,
                // so the tooltip test applies only to direct children of the container passed in.
                if (tooltip != null && tooltip.equals(s[22])) {
                    setEnabledRecursively((Container) component, false);
                } else {
                    setEnabledRecursively((Container) component, enabled);
                }
            }
        }
    }

    public static <T extends Component> void setEnabledRecursivelyOfType(Container container, boolean enabled, Class<T> type) {
        for (final Component component : container.getComponents()) {
            // Components of the given type are left untouched, including their children
            if (type != null && type.isInstance(component)) {
                continue;
            }

            if (component instanceof JComponent) {
                ((JComponent) component).setEnabled(enabled);
            }

            if (component instanceof Container) {
                setEnabledRecursivelyOfType((Container) component, enabled, type);
            }
        }
    }

    public static void setCurrentForeground(Color color) {
        currentForeground = color;
    }

    public static Color getUiForeground() {
        // The three colour getters look up UIManager keys from s, so their results follow the
        // installed look and feel and are null for a missing key.
        return UIManager.getColor(s[5]);
    }

    public static Color getSecondaryUiColor() {
        return UIManager.getColor(s[30]);
    }

    public static Color getTertiaryUiColor() {
        return UIManager.getColor(s[28]);
    }

    public static void resetCurrentForeground() {
        currentForeground = getUiForeground();
    }

    public static Color shadeColor(Color color, ColorChannel channel) {
        // Fixed amounts: the chosen channel rises by 0.1 and the other two fall by 0.2.
        return shadeColorByAmounts(color, channel, 0.1f, 0.2f);
    }

    public static Color getBlueShade() {
        // The large 0.9 increase drives blue close to full, e.g. a foreground blue of 0.2 becomes
        // min(1.1, 1)=1, while red and green drop by 0.4 and stop at 0.
        return shadeColorByAmounts(getUiForeground(), ColorChannel.BLUE, 0.9f, 0.4f);
    }

    public static Color contrastColor(Color color1) {
        // Weighted brightness on the 0..255 scale; (200,200,0) gives (59800+117400+0)/1000 =
        // 177.2, which reaches 128 and returns black. The integer sum stays at or below 255000, so
        // it cannot overflow.
        final double f = (299 * color1.getRed() + 587 * color1.getGreen() + 114 * color1.getBlue()) / 1000f;
        if (f >= 128) {
            return Color.black;
        }
        return Color.white;
    }

    public static void setForegroundByLevel(JComponent messageLabel, int logLevel) {
        switch (logLevel) {
            // Levels 1, 2 and 3 map to green, orange and red; every other level falls back to
            // currentForeground.
            case 1 -> messageLabel.setForeground(greenishColor);
            case 2 -> messageLabel.setForeground(orangeishColor);
            case 3 -> messageLabel.setForeground(reddishcolor);
            default -> messageLabel.setForeground(currentForeground);
        }
    }

    public static GridBagConstraints createGridBagConstraints(int x, int y) {
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        // Column 0 is laid out as a label cell (west anchor, fills both ways, labelInsets, weightx
        // 0.1); any other column is a field cell (east anchor, horizontal fill, fieldInsets,
        // weightx 1.0), so a field column takes ten times the label column's share of extra width.
        constraints.anchor = x == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        constraints.fill = x == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        // The same Insets instance is assigned to every returned constraints object.
        constraints.insets = x == 0 ? labelInsets : fieldInsets;
        constraints.weightx = x == 0 ? 0.1 : 1.0;
        constraints.weighty = 1.0;
        return constraints;
    }

    /**
     * Applies the same label-versus-field rules as createGridBagConstraints, with a caller-chosen
     * span of w columns and h rows.
     */
    public static GridBagConstraints createGridBagConstraintsSpan(int x, int y, int w, int h) {
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = w;
        constraints.gridheight = h;
        constraints.anchor = x == 0 ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        constraints.fill = x == 0 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        constraints.insets = x == 0 ? labelInsets : fieldInsets;
        constraints.weightx = x == 0 ? 0.1 : 1.0;
        constraints.weighty = 1.0;
        return constraints;
    }

    public static FieldProperties createReadOnlyTextArea() {
        // Builds read-only properties for a JTextArea, with the last value taken from s[24].
        return new FieldProperties(Messages.DEFAULT, Messages.DEFAULT, ItemState2.READ_ONLY, JTextArea.class, null, true, null, s[24]);
    }

    public static void setEditMode(JComponent element, ItemState2 editMode) {
        // Labels stay enabled in every mode so their text is not greyed out.
        if (element instanceof JLabel) {
            element.setEnabled(true);
        } else if (element instanceof JTextComponent) {
            // Text components stay enabled and only their editability changes, so text in
            // read-only mode can still be read and selected.
            element.setEnabled(true);
            ((JTextComponent) element).setEditable(editMode == ItemState2.ENABLED);
        } else {
            // Any other component is enabled only when the mode is ENABLED.
            element.setEnabled(editMode == ItemState2.ENABLED);
        }
    }

    public static JButton createButton(String buttonLabel, String iconName, int iconSize, String toolTip) {
        final JButton button = new JButton();
        return configureButton(buttonLabel, iconName, iconSize, toolTip, button);
    }

    public static JToggleButton createToggleButton(String buttonLabel, String iconName, int iconSize, String toolTip) {
        final JToggleButton button = new JToggleButton();
        return configureButton(buttonLabel, iconName, iconSize, toolTip, button);
    }

    public static <T extends AbstractButton> T configureButton(String label, String iconName, int margin, String buttonSpec, T button) {
        button.setText(label);
        button.setIcon(IconLoader.loadIcon(iconName, margin));
        // The rollover icon is loaded at 1.2 times the size and truncated to int, e.g. 20 becomes
        // 24 and 16 becomes 19, so the icon grows on hover.
        button.setRolloverIcon(IconLoader.loadIcon(iconName, (int) (margin * 1.2)));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setVerticalAlignment(SwingConstants.CENTER);
        button.setToolTipText(buttonSpec);
        // The zero margin, empty border, hidden focus ring and unfilled content area leave the
        // icon and text as the only visible parts of the button.
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setBorder(emptyBorder);
        button.setFocusPainted(false);
        button.setOpaque(true);
        button.setContentAreaFilled(false);
        return button;
    }

    /**
     * Sets the progress value of the taskbar for the given window.
     *
     * @param window  The window for which the progress value should be set.
     * @param progress       The progress value.
     * @return true if the progress value was successfully set, false otherwise.
     */
    public static boolean setTaskbarProgress(@Nullable Window window, @Nullable Float progress) {
        // Returns false without touching the taskbar if either argument is null or the platform
        // has no taskbar.
        if (window == null || progress == null || !Taskbar.isTaskbarSupported()) {
            return false;
        }

        final Taskbar taskbar = Taskbar.getTaskbar();
        taskbar.setWindowProgressState(window, Taskbar.State.NORMAL);
        // The float is truncated, e.g. 42.9f becomes 42; Taskbar takes progress values from 0 to
        // 100.
        taskbar.setWindowProgressValue(window, progress.intValue());

        return true;
    }

    public static void addDropListener(@NotNull Component parent, @NotNull Component child, @NotNull Path path) {
        // Each call adds a new mouse listener to child, so repeated calls stack listeners; parent
        // is only passed on to the listener.
        child.addMouseListener(new PathDropListener(path,parent));
    }

    /**
     * Returns true if the given component or any of its descendants has focus.
     *
     * @param component The component to check focus status for.
     *
     * @return true if the component or any of its descendants has focus, false otherwise.
     */
    public static boolean hasFocusWithin(@NotNull Component component) {
        // Starts at the current focus owner and climbs its parent chain; a match anywhere on the
        // way means the focus lies inside component.
        Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        while (true) {
            if (focusOwner == null) {
                return false;
            } else if (focusOwner == component) {
                return true;
            } else {
                focusOwner = focusOwner.getParent();
            }
        }
    }

    public static TitledBorder createLabeledTitledBorder(
            String title,
            Color lineColor, int thickness, Font titleFont) {

        final Border line = BorderFactory.createLineBorder(lineColor, thickness);
        // The title is translated through Messages2 before display and is placed at the left, on
        // the top edge.
        return BorderFactory.createTitledBorder(line, Messages2.translate(title),
                TitledBorder.LEFT, TitledBorder.TOP, titleFont);
    }

    public static TitledBorder createDefaultTitledBorder(String title) {
        return createLabeledTitledBorder(title, gridTitleColor, DEFAULT_MARGIN_WIDTH, gridTitleFont);
    }

    public static void fireStateChanged(EventListenerList changeEventListenerList, ChangeEvent e) {
        // Guaranteed to return a non-null array
        final Object[] listeners = changeEventListenerList.getListenerList();
        // Process the listeners last to first, notifying those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // EventListenerList stores flat pairs of (listener class, listener), which is why the
            // loop starts at length-2 and steps by 2, reading the type at i and the listener at
            // i+1; every ChangeListener gets the same event object.
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(e);
            }
        }
    }

    static {
        // Holds exactly 31 entries, matching the highest index, s[30], that the class reads.
        final String[] decoded = new String[31];
        int counter = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\f';
        int start = -1;
        // The first table is decoded with this key; the second table switches to another key
        // further down.
        int key = 80;
        int state = -1;

        // Each entry is prefixed by its length; there are two encoded tables with different keys
        while (true) {
            start++;
            final char[] chars = encoded.substring(start, start + chunk).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by character position, so characters 0 and
                // 7 in an entry share a mask.
                switch (index % 7) {
                    case 0 -> mask = 90;
                    case 1 -> mask = 11;
                    case 2 -> mask = 49;
                    case 3 -> mask = 84;
                    case 4 -> mask = 96;
                    case 5 -> mask = 27;
                    default -> mask = 94;
                }
                // Each character is XORed with the table key combined with the position mask.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[counter++] = new String(chars).intern();
            start += chunk;
            // While input remains, the character at start gives the length of the next entry.
            if (start < length) {
                chunk = encoded.charAt(start);
                continue;
            }
            // State -1 marks the first table and 0 the second, so the loop ends once the second
            // table is exhausted.
            if (state == 0) {
                break;
            }

            // Resets every cursor and switches to the second table's key, so the decoded entries
            // continue filling the same array after the first table's entries.
            encoded = "";
            length = "".length();
            chunk = '\005';
            start = -1;
            key = 63;
            state = 0;
        }
        // Assigned only after decoding completes, because the font created next reads s[29].
        s = decoded;

        gridTitleColor = Color.GRAY;
        gridTitleFont = new Font(s[29], Font.BOLD, 14);

        emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
    }

}
