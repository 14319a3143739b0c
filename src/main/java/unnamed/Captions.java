package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Small helpers of the dialogs: enabling whole panels, borders and captions, status colours, buttons, links. */
public final class Captions {

    /** Foreground colours of the states ok, warning and error. */
    private static final Color[] STATUS = {new Color(0, 130, 0), new Color(200, 120, 0), Color.RED};

    private Captions() {
    }

    // ---- enabling

    /** Enables or disables a container and all it holds, except the components of type except (when given). */
    public static void setAllEnabled(final Component c, final boolean enabled, final Class<?> except) {
        if (except == null || !except.isInstance(c)) {
            c.setEnabled(enabled);
        }
        if (c instanceof Container container) {
            for (final Component child : container.getComponents()) {
                setAllEnabled(child, enabled, except);
            }
        }
    }

    public static void setEnabled(final Component c, final boolean enabled) { setAllEnabled(c, enabled, null); }
    public static void setComponentsEnabled(final Component c, final boolean enabled) { setAllEnabled(c, enabled, null); }
    public static void setEnabledAll(final Component c, final boolean enabled) { setAllEnabled(c, enabled, null); }
    public static void setEnabledRecursively(final Component c, final boolean enabled) { setAllEnabled(c, enabled, null); }
    public static void setEnabledTree(final Component c, final boolean enabled) { setAllEnabled(c, enabled, null); }
    public static void setTreeEnabled(final Component c, final boolean enabled) { setAllEnabled(c, enabled, null); }
    public static void setPanelEnabled(final Component c, final boolean enabled) { setAllEnabled(c, enabled, null); }
    public static void a(final Component c, final boolean enabled) { setAllEnabled(c, enabled, null); }

    /** Enables a window's controls and shows a wait cursor while it is not interactive. */
    public static void setInteractive(final Component c, final boolean interactive) {
        setAllEnabled(c, interactive, null);
        c.setCursor(interactive ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /** Colours a component after a state: 0 ok, 1 warning, 2 error. */
    public static void setStatus(final Component c, final int status) {
        c.setForeground(STATUS[Math.max(0, Math.min(STATUS.length - 1, status))]);
    }

    // ---- listening

    /** Calls the listener on every change of the text. */
    public static void addChangeListener(final JTextComponent text, final ChangeListener listener) {
        text.getDocument().addDocumentListener(new DocumentListener() {
            private void changed() {
                listener.stateChanged(new ChangeEvent(text));
            }

            @Override
            public void insertUpdate(final DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                changed();
            }
        });
    }

    /** Calls the listener after every change of the text, once the document has told its listeners: it may change the text. */
    public static void onChange(final JTextComponent text, final ChangeListener listener) {
        addChangeListener(text, e -> SwingUtilities.invokeLater(() -> listener.stateChanged(e)));
    }

    /** Gives a container and all it holds the popup menu. */
    public static void apply(final Component c, final JPopupMenu menu) {
        if (c instanceof JComponent j) {
            j.setComponentPopupMenu(menu);
        }
        if (c instanceof Container container) {
            for (final Component child : container.getComponents()) {
                apply(child, menu);
            }
        }
    }

    // ---- borders and captions

    public static TitledBorder createTitledBorder(final String title, final Color color, final int thickness,
            final Font font) {
        final TitledBorder b = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, thickness), title);
        b.setTitleFont(font);
        b.setTitleColor(color);
        return b;
    }

    /** The border of a drop target: a dashed frame in the colour with the text as its title. */
    public static Border createBorder(final Color color, final String text) {
        final TitledBorder b = BorderFactory.createTitledBorder(
                BorderFactory.createDashedBorder(color, 2, 4, 2, true), text, TitledBorder.CENTER, TitledBorder.TOP);
        b.setTitleColor(color);
        return b;
    }

    public static Border colored(final Color color, final String text) { return createBorder(color, text); }
    public static Border create(final Color color, final String text) { return createBorder(color, text); }

    /** A spinner for a value of the kind (a length, an angle) in the unit, starting at value; named name. */
    public static ValueControl create(final ActionType kind, final Monitor unit, final double value, final String name,
            final Messages messages) {
        return UiHelper.createBoundAction(ValueType.valueOf(kind.name()), unit, value, name, messages);
    }
    public static Border caption(final Color color, final String text) { return createBorder(color, text); }

    /** The layouts of the groups of a property panel. */
    public static Description propertyCaption() { return new Description(); }
    public static Description displayGroup() { return new Description(); }
    public static Description visibilityGroup() { return new Description(); }

    // ---- buttons, windows, links

    /** Sets a button's text, tooltip and icon (an image of the icons folder, scaled to size). */
    public static void configure(final String text, final String tooltip, final int size, final String icon,
            final AbstractButton button) {
        button.setText(text);
        button.setToolTipText(tooltip);
        final URL url = icon == null || icon.isEmpty() ? null : Captions.class.getResource("/icons/" + icon);
        if (url != null) {
            button.setIcon(new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH)));
        }
    }

    public static Window windowOf(final Component c) {
        return c instanceof Window w ? w : SwingUtilities.getWindowAncestor(c);
    }

    public static void attachPath(final Component owner, final JLabel label, final java.nio.file.Path path) {
        attachPath(owner, label, path.toString());
    }

    /** Lets a label open the folder or file it shows on a click. */
    public static void attachPath(final Component owner, final JLabel label, final String path) {
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                try {
                    Desktop.getDesktop().open(new File(path));
                } catch (final IOException | RuntimeException ex) {
                    Log.logger.warn("cannot open {}: {}", path, ex.toString());
                }
            }
        });
    }

    /** Lays out all windows again in the current look. */
    public static void refreshStyles() {
        for (final Window w : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(w);
        }
    }
}
