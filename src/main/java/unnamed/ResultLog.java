package unnamed;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** The messages a job leaves (its progress texts, notes and errors) and how long it took; shown or logged at the end. */
public class ResultLog implements CacheStore {

    private final List<String> lines = new ArrayList<>();
    private String duration = "";
    private int flushed;

    @Override
    public void accept(final Float percent, final String text) {
        if (text != null) {
            addMessage(text);
        }
    }

    public void addMessage(final String message) {
        lines.add(message);
    }

    public void addError(final Throwable e) {
        lines.add(Log.describe(e));
    }

    /** Adds the error that stopped the job. */
    public void record(final Throwable e) {
        addError(e);
    }

    /** How long the job took, as text. */
    public void setDuration(final String duration) {
        this.duration = duration;
    }

    public List<String> getLines() {
        return lines;
    }

    /** The messages not logged yet go to the program's log. */
    @Override
    public void flush() {
        for (; flushed < lines.size(); flushed++) {
            Log.logger.info(lines.get(flushed));
        }
    }

    /** Shows the messages in a dialog; without a display they go to the log. */
    public void show() {
        if (GraphicsEnvironment.isHeadless()) {
            flush();
            return;
        }
        final JTextArea text = new JTextArea(toString(), 15, 60);
        text.setEditable(false);
        JOptionPane.showMessageDialog(null, new JScrollPane(text), "", JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    public String toString() {
        return String.join("\n", lines) + (duration.isEmpty() ? "" : "\n" + duration);
    }
}
