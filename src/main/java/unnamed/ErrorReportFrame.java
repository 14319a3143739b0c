/*
 * Builds a Swing window reporting the issues of one FileReport, grouped by severity. The
 * constructor lays out a summary label, a clickable path label, a scrolling column with one
 * MessagePanel2 per severity that has matching issues, and an OK button that hides the window; get
 * and show expose and raise the frame. Visible strings come from a table filled once in the static
 * initializer. addGroups walks every Severity value and keeps issues without detail, and addGroup
 * turns each kept list into text naming each file followed by its line numbers.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class ErrorReportFrame implements Supplier<JFrame> {
    
    private JLabel summaryLabel;
   
    final JFrame frame;
    private JLabel pathLabel;
    private JPanel mainPanel;
    private static final String[] TEXTS;

    // Decodes the string table.
    static {
        // Each entry is built by XORing a run of characters from the data with the current key
        // combined with one of seven masks, picked by the character's position modulo 7.
        final String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Only the first chunk length is preset; each later one is read from the character just
        // after the previous chunk.
        char chunkLength = '\u0019';
        int offset = -1;
        int key = 35;
        boolean lastPart = false;
        while (true) {
            offset++;
            // offset is first moved past the length character, so the slice holds exactly
            // chunkLength characters.
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                // Worked case: position 8 gives 8 % 7 = 1, mask 4, so with key 35 the character is
                // XORed with 35 ^ 4 = 39.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first data string is used up, the loop moves to a second string with its
            // own first length and key; lastPart makes it stop after that one.
            data = "";
            dataLength = data.length();
            chunkLength = '\r';
            offset = -1;
            key = 22;
            lastPart = true;
        }
        TEXTS = decoded;
    }

    public ErrorReportFrame(final Component origin, final FileReport report) {
        // The title puts the issue count between two table entries.
        frame = new JFrame(TEXTS[1] + report.getIssueCount() + TEXTS[14]);
        mainPanel = new JPanel();
        frame.setContentPane(mainPanel);
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.setLayout(new MigLayout("", TEXTS[2], TEXTS[3]));

        // The screen size is read here but applied only at the end, after pack.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        JPanel panel_1 = new JPanel();
        panel_1.setLayout(new MigLayout("", TEXTS[15], TEXTS[12]));
        mainPanel.add(panel_1, TEXTS[16]);

        final String[] launchArgs = MainWindow.getArgs();
        summaryLabel = new JLabel(TEXTS[5]);
        panel_1.add(summaryLabel, TEXTS[17]);

        pathLabel = new JLabel(TEXTS[9] + String.valueOf(report.getPath().getFileName()) + TEXTS[11]);
        // The label shows just the file name, while the tooltip carries the full path.
        pathLabel.setToolTipText(report.getPath().toString());
        panel_1.add(pathLabel, TEXTS[10]);
        // The listener gets both this frame and the report, so mouse handling can reach either.
        pathLabel.addMouseListener(new LabelMouseListener(this, report));

        final JPanel panel = new JPanel();
        final JScrollPane scrollPane = new JScrollPane(panel);
        scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        // Each wheel or arrow step now moves ten times the default distance.
        verticalScrollBar.setUnitIncrement(verticalScrollBar.getUnitIncrement() * 10);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // addLine replaces, not appends, so the issue count line overwrites the label's initial
        // text.
        addLine(TEXTS[4] + report.getIssueCount());
        addGroups(report.getIssueIndex(), panel);
        // Glue after the groups keeps them packed at the top of the vertical box.
        panel.add(Box.createVerticalGlue());
        mainPanel.add(scrollPane, TEXTS[6]);
        final JLabel locationLabel = new JLabel(TEXTS[0]);
        locationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        scrollPane.setColumnHeaderView(locationLabel);

        final JPanel panel_2 = new JPanel();
        mainPanel.add(panel_2, TEXTS[7]);
        panel_2.setLayout(new BoxLayout(panel_2, BoxLayout.X_AXIS));
        panel_2.add(Box.createHorizontalGlue());

        final JButton okButton = new JButton(Messages.getString(TEXTS[8], new Object[0]));
        // The frame is only hidden, not disposed, so show can display it again.
        okButton.addActionListener((event) -> { frame.setVisible(false); });
        panel_2.add(okButton);


        frame.pack();
        // Placement uses the packed size, because setSize runs after it.
        frame.setLocationRelativeTo(origin);

        // Overrides the packed size with a third of the screen width and two thirds of its height,
        // e.g. 640 x 720 on a 1920 x 1080 screen.
        frame.setSize(new Dimension(screenSize.width / 3, 2 * screenSize.height / 3));
        if (ConfigEntry.getCurrent() != null) {
            MainWindow.setArgs(new String[4]);
        }
    }

    /**
     * Display the frame.
     */
    public void show() {
        frame.setVisible(true);
        // toFront and requestFocus also bring forward a frame that is already visible.
        frame.toFront();
        frame.repaint();
        frame.requestFocus();
    }

    /**
     * Add all the groups to the panel.
     */
    private void addGroups(final IssueIndex issueIndex, final JPanel panel) {
        final String[] launchArgs = MainWindow.getArgs();

        for (final Severity item : Severity.values()) {
            // A null index logs one error and ends the loop, so no groups are added.
            if (issueIndex == null) {
                Log.LOGGER.error(TEXTS[13]);
                break;
            }

            final List<Issue> elements = issueIndex.getIssues(item);
            List<Issue> group = new ArrayList<Issue>();
            int messageCount = 0;

            // Each element is taken only after a hasNext check, as a severity may have none.
            final Iterator<Issue> iterator = elements.iterator();
            boolean checkNext = true;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                final Issue issue = iterator.next();

                // Only issues whose hasDetail is false are counted and kept, so messageCount
                // always equals group.size().
                if (!issue.hasDetail()) {
                    messageCount++;
                    group.add(issue);
                }
            }

            // Add the issue group.
            if (messageCount != 0) {
                addGroup(panel, item, messageCount, group);
            }
        }
    }

    /**
     * Add a message panel for the issues of one severity.
     */
    private void addGroup(final JPanel panel, final Severity level, final int occurrences,
                          final List<Issue> group) {
        final MessagePanel2 xGroup = new MessagePanel2(level);
        final StringBuilder builder = new StringBuilder();
        final String[] launchArgs = MainWindow.getArgs();
        String path = Strings.EMPTY;
        List<Integer> lineNumbers = new ArrayList<Integer>();

        // The text opens with the count, then lists files and their lines in group order.
        builder.append(MessagePanel2.countText(occurrences));

        // With launch args set, the first element is taken without a hasNext check.
        final Iterator<Issue> iterator = group.iterator();
        boolean checkNext = launchArgs == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            final Issue entry = iterator.next();
            final String file = entry.getFile();
            // A change of file flushes the previous file name and its lines, then starts a fresh
            // list; the first issue only sets path, since path is still empty. Example: a:3, a:7,
            // b:2 gives fileText(a) with [3, 7] when b is reached, and b with [2] after the loop.
            // Non-adjacent issues of one file appear as separate runs.
            if (!Strings.isEmpty(path) && !path.equals(file)) {
                if (Strings.isNotEmpty(path)) {
                    builder.append(MessagePanel2.fileText(path));
                    builder.append(MessagePanel2.linesText(lineNumbers));
                }
                lineNumbers.clear();
            }
            lineNumbers.add(entry.getLine());
            path = file;
        }

        // The last file's run is never flushed inside the loop, so it is written here.
        builder.append(MessagePanel2.fileText(path));
        builder.append(MessagePanel2.linesText(lineNumbers));

        xGroup.setMessage(builder.toString());
        panel.add(xGroup);
    }

    public void addLine(final String string) {
        setLines(new String[] { string });
    }

    public String getSummary() {
        // Returns whatever setLines last wrote, or the initial text if it was never called.
        return summaryLabel.getText();
    }

    /**
     * Replace the text of the summary label with the given lines.
     */
    public void setLines(final String[] lines) {
        final String[] launchArgs = MainWindow.getArgs();
        final StringBuilder builder = new StringBuilder(Strings.EMPTY);
        // With launch args set, the first line is taken without a bounds check.
        int index = 0;
        boolean checkBounds = launchArgs == null;
        while (!checkBounds || index < lines.length) {
            checkBounds = true;

            // Each line is followed by a newline, so ["a", "b"] becomes "a\nb\n".
            builder.append(lines[index] + "\n");
            index++;
        }
        summaryLabel.setText(builder.toString());
        summaryLabel.repaint();

    }

    @Override
    public JFrame get() {
        // Each call returns the same frame built in the constructor.
        return frame;
    }

}
