package unnamed;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/** A frame for details; its menu reports its selection on the console. */
public class DetailFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    public DetailFrame() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        final JMenuBar bar = new JMenuBar();
        final JMenu menu = new JMenu("File");
        menu.addMenuListener(new MenuLogListener(this));
        bar.add(menu);
        setJMenuBar(bar);
        setSize(450, 300);
    }
}
