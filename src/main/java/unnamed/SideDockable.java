package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/** A dockable that shows one image panel (or other content); its title tells what is shown. */
public class SideDockable extends DefaultDockable {

    private final Path id;
    private ImagePanel imagePanel;

    public SideDockable(final Path id, final Icon icon) {
        super(id.toString());
        this.id = id;
        setTitleIcon(icon);
        setLayout(new BorderLayout());
    }

    public Path getId() {
        return id;
    }

    /** Shows the component as the whole content of the dockable. */
    public void setContent(final Component content) {
        getContentPane().removeAll();
        add(content, BorderLayout.CENTER);
        if (content instanceof ImagePanel panel) {
            imagePanel = panel;
        }
    }

    public void setImagePanel(final ImagePanel panel) {
        setContent(panel);
    }

    public ImagePanel getImagePanel() {
        return imagePanel;
    }
}
