package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/** Shows where the file named by the button's command lies: opens its folder. */
public class LocalizeCallback implements ActionListener {
    final ItemProvider owner;
    final String command;

    public LocalizeCallback(final ItemProvider owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final String path = e.getActionCommand() != null && !e.getActionCommand().isEmpty() ? e.getActionCommand() : command;
        if (path == null || path.isEmpty()) {
            return;
        }
        final File f = new File(path);
        HyperlinkHandler.open((f.isDirectory() || f.getParentFile() == null ? f : f.getParentFile()).getPath());
    }
}
