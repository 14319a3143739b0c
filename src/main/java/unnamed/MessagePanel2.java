package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/** A report panel that shows the issues of one severity under a titled border. */
public class MessagePanel2 extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextArea text = new JTextArea();

    public MessagePanel2(final Severity severity) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(severity.getLabel()));
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        if (severity == Severity.ERROR) {
            text.setForeground(Color.RED.darker());
        }
        add(text, BorderLayout.CENTER);
    }

    public void setMessage(final String message) {
        text.setText(message);
    }

    public static String countText(final int occurrences) {
        return occurrences + (occurrences == 1 ? " occurrence" : " occurrences");
    }

    public static String fileText(final String path) {
        return "\n" + path;
    }

    public static String linesText(final List<Integer> lines) {
        return lines.isEmpty() ? "" : " (lines " + lines.stream().map(String::valueOf).collect(Collectors.joining(", ")) + ")";
    }
}
