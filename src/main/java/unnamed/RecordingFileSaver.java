package unnamed;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

/** A dialog that chooses the file to save a recording to; centred on the main frame each time it shows. */
public class RecordingFileSaver extends JDialog {
    private static final long serialVersionUID = 1L;

    private final JFileChooser chooser = new JFileChooser();

    public RecordingFileSaver(final Window owner) {
        super(owner);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        add(chooser, BorderLayout.CENTER);
        pack();
        addComponentListener(new CenteringListener(this));
    }

    /** Shows the folder as it is now. */
    void onShown() {
        chooser.rescanCurrentDirectory();
    }
}
