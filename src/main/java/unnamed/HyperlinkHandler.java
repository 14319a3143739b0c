package unnamed;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** Opens the link an entity holds for a target: a web address in the browser, a file with its program. */
public class HyperlinkHandler implements ActionListener {
    final ItemProvider owner;
    final String command;
    final Entity entity;
    final Target target;

    public HyperlinkHandler(final ItemProvider owner, final String command, final Entity entity, final Target target) {
        this.owner = owner;
        this.command = command;
        this.entity = entity;
        this.target = target;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final Object link = entity.getValue(target);
        if (link != null) {
            open(link.toString());
        }
    }

    /** opens a web address or a file; false when the desktop cannot */
    static boolean open(final String link) {
        if (link.isBlank() || !Desktop.isDesktopSupported()) {
            return false;
        }
        try {
            final File f = new File(link);
            if (f.exists()) {
                Desktop.getDesktop().open(f);
            } else {
                Desktop.getDesktop().browse(new URI(link.trim()));
            }
            return true;
        } catch (IOException | URISyntaxException | UnsupportedOperationException ex) {
            Log.LOGGER.error(ex);
            return false;
        }
    }
}
