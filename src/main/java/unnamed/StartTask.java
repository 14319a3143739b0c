package unnamed;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/** Shows the jobs of a task sequence in a table window and starts the sequence. */
class StartTask implements Runnable {

    private final TaskSequence sequence;

    StartTask(final TaskSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public void run() {
        final ItemTablePanel panel = new ItemTablePanel(null, new String[0], null);
        panel.setController(sequence);
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(new JScrollPane(panel));
        frame.pack();
        frame.setVisible(true);
        sequence.start();
    }
}
