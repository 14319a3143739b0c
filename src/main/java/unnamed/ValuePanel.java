package unnamed;

import annot.Nullable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Superclass for panels that display/edit {@link Bindings} instances.
 **/
public abstract class ValuePanel extends JPanel implements ActionListener {
    protected static final String resourceKey;

    protected Bindings current;
    protected boolean dirty = false;
    private boolean active = false;
    protected AppContext owner;

    protected static Map<Class<? extends Bindings>, PanelFactory> panelFactories;

    private static Environment[] sharedState;

    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 28;
        setSharedState(null);
        int pos = -1;
        // each segment after the first is preceded by a char holding its length
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int salt = switch (k % 7) {
                    case 0 -> 64;
                    case 1 -> 82;
                    case 2 -> 49;
                    case 3 -> 37;
                    case 4 -> 57;
                    case 5 -> 37;
                    default -> 79;
                };
                chars[k] = (char) (chars[k] ^ (122 ^ salt));
            } while (++k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
            } else {
                break;
            }
        }
        labels = decoded;
        resourceKey = labels[1];
        panelFactories = new HashMap<>();
    }


    public AppContext getOwner() {
        return owner;
    }

    /**
     * Sets the active flag. While it is set, refresh notifications are ignored.
     *
     * @param active the new value of the flag
     */
    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns whether the panel is active.
     *
     * @return <code>true</code> if the panel is active, <code>false</code> otherwise
     */
    public boolean getActive() {
        return active;
    }

    /**
     * Assigns the entity to display and edit and marks the panel as dirty. A non-<code>null</code>
     * value that is, after {@link #prepareValue}, the same as the current one is ignored.
     *
     * @param value the new value or <code>null</code>
     * @see #current
     * @see #markDirty
     */
    public void setCurrent(@Nullable Bindings value) {
        if (value != null) {
            Bindings temp = current;
            value = prepareValue(value);

            if (temp != null && temp == value) {
                return;
            }
        }
        current = value;
        markDirty();
    }

    /**
     * Marks this panel as containing obsolete data by setting {@link #dirty} to <code>true</code>.
     */
    public void markDirty() {
        dirty = true;
    }

    /**
     * Transforms the value in a way required by this panel. If the value is a {@link Path2} whose
     * underlying object is a {@link Document3}, that document's {@link PropagateKind#LIST_ASSEMBLY}
     * property is set to <code>null</code> and the document is returned instead.
     *
     * @param value the new value for the {@link #current} property
     * @return a new value for {@link #current}, may be equal to <code>value</code>
     */
    private Bindings prepareValue(Bindings value) {
        if (value instanceof Path2) {
            Path2 Path2 = (Path2) value;
            Bindings underlying = Path2.getUnderlying();

            if (underlying instanceof Document3) {
                Document3 doc = (Document3) underlying;
                doc.setProperty((PropertyKey) PropagateKind.LIST_ASSEMBLY, (Object) null);
                return doc;
            }
        }
        return value;
    }

    /**
     * Replaces the {@link #current} property if it is the given old value.
     *
     * @param oldValue value to be replaced
     * @param newValue target value for replacement
     * @return <code>true</code> if the replacement has taken place, <code>false</code> otherwise
     * @see #setCurrent
     */
    public boolean replaceIfCurrent(Bindings oldValue, Bindings newValue) {
        if (current == oldValue) {
            setCurrent(newValue);
            return true;
        }
        return false;
    }

    protected void registerFactory(Class<? extends Bindings> type, PanelFactory factory) {
        panelFactories.put(type, factory);
    }

    /**
     * Constructor.
     *
     * @param owner the app context owning this panel
     */
    public ValuePanel(AppContext owner) {
        this.owner = owner;
        if (! Environment.isInitialized()) {
            setSharedState(new Environment[4]);
        }
    }

    /**
     * Creates a panel with a warning message.
     *
     * @return the generated panel
     */
    public static JPanel createWarningPanel() {
        JPanel result = new JPanel();
        result.setLayout(new BoxLayout(result, BoxLayout.PAGE_AXIS));
        result.setOpaque(true);
        result.setPreferredSize(new Dimension(300, 100));

        JPanel upper = new JPanel(new GridBagLayout());
        upper.setOpaque(true);
        result.add(upper);

        upper.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(""),
          BorderFactory.createEmptyBorder(5, 5, 5, 5)
        ));

        Environment[] state = getSharedState();
        String warning = Messages.getString(labels[0], new Object[0]);
        JLabel label = new JLabel(warning, JLabel.CENTER);
        label.setForeground(Color.red);
        upper.add(label, UiHelper.createGridBagConstraints(0, 0));
        if (state != null) {
            Environment.setReady(!Environment.isReady());
        }
        return result;
    }

    /**
     * Updates the panel's view.
     *
     * @see #refreshIfCurrent
     * @see #onValueChanged
     * @see #forceRefresh
     */
    public abstract void refresh();

    /**
     * Responds to model events. The default implementation does nothing.
     *
     * @param e Affected event object
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * If the panel is not active and the provided <code>path</code> value is currently being
     * displayed by this panel, the {@link #refresh} method is called.
     *
     * @param path The value which shall be checked for being current and then refreshed
     * @see #refresh
     */
    public void refreshIfCurrent(Bindings path) {
        if (getActive()) {
            return;
        }

        if (path == current) {
            refresh();
        }
    }

    /**
     * Called when the app handler linked to a sub-pane has changed.
     *
     * @param event app handler which has changed
     */
    public void onHandlerChanged(ItemChangeEvent event) {
        if (getActive() || event == null || event.isConsumed() || event.getTarget() != current) {
            return;
        }

        refresh();
    }

    /**
     * Called when the value linked to a sub-pane has changed.
     *
     * @param event object representing the changed value
     */
    public void onValueChanged(ValueChangeEvent event) {
        if (getActive() || event == null || event.getContext() == null || event.getContext().getPath() != current) {
            return;
        }

        refresh();
    }

    /**
     * Unconditionally calls {@link #markDirty()} and {@link #refresh()}.
     *
     * @see #markDirty
     * @see #refresh
     */
    public void forceRefresh() {
        markDirty();
        refresh();
    }

    public static void setSharedState(Environment[] sharedState) {
        ValuePanel.sharedState = sharedState;
    }

    public static Environment[] getSharedState() {
        return sharedState;
    }
}
