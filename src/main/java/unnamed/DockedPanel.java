/*
 * A dockable panel that shows a PanelComponent inside a scroll pane and offers it as its view. The
 * constructor registers an action source with no actions, sets a border layout, then calls
 * initialize. setPanel wraps the component in a scroll pane, adds it, and sets the title from a
 * message lookup keyed by a static string.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollPane;

public class DockedPanel extends DockableBase
{
    /**
     * Stays null until setPanel is called, so getPanel and getView return null before then.
     */
    private PanelComponent panel;

    public PanelComponent getPanel()
    {
        return this.panel;
    }

    public DockedPanel(@NonNull AppContext5 context, String id)
    {
        super(context, new Path(id));
        // actionSource is a field initializer, which runs after super returns and before this
        // body, so it is already set here.
        setActionOffers(this.actionSource);
        setLayout(new BorderLayout());
        initialize();
    }

    @Override
    @Nullable protected java.nio.file.Path defaultPath()
    {
        // Returning null means this dockable supplies no default path.
        return null;
    }

    @Override
    public Component getView()
    {
        return this.getPanel();
    }

    public void setPanel(PanelComponent panel)
    {
        this.panel = panel;
        JScrollPane parentScroll = new JScrollPane(this.panel);
        parentScroll.getViewport().setOpaque(true);
        // The viewport is made opaque so this background shows around a panel smaller than the
        // view.
        parentScroll.getViewport().setBackground(new Color(150, 150, 250));
        // Adding without a constraint places the scroll pane in the BorderLayout center, so it
        // fills the dockable.
        this.add(parentScroll);
        this.setTitleText(Messages2.get(str));
    }

    private DefaultDockActionSource actionSource =
            new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT),new DockAction[0]);
    private static final String str;

    // Decodes the title key
    static {
        final char[] array = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 122;
                    break;
            }
            array[i] = (char) (array[i] ^ (122 ^ mask));
            i++;
        } while (i < array.length);
        str = new String(array).intern();
    }
}
