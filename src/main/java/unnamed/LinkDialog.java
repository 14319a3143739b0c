/*
 * Builds a Swing dialog with two radio options, one that opens a session's URL and one that sends
 * a report, and extends the inherited report body with the session's link text. All layout
 * constraints, localizer keys and fixed text pieces come from the labels array, which the static
 * initializer fills once at class load by unpacking and decoding two blocks. The layout methods
 * add components to the inherited contentPanel and radioGroup in a fixed order, and the rptCol
 * flag picks which localizer key each label uses.
 */
package unnamed;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LinkDialog extends ReportDialog {

    /**
     * Read by fixed index in the methods below; a slot that neither block fills stays null.
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[24];
        int count = unpack(decoded, 0, "", 11, 119);
        // The second block is stored right after the first, starting at the count the first call
        // returned.
        unpack(decoded, count, "", 20, 58);
        labels = decoded;
    }

    /**
     * Splits a packed block into length-prefixed entries, decodes each one
     * and stores it in {@code out} from {@code count} on.
     * Returns the new number of stored entries.
     */
    private static int unpack(String[] out, int count, String packed,
                              int firstLength, int key) {
        // Each entry after the first is preceded by one char whose value is its length, so the
        // loop reads that char, steps past it, and stops once pos reaches the end of packed.
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos++);
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 25;
                    break;
            }
            // Each char is XORed with key combined with a mask picked by its index modulo 7, so
            // the masks repeat every seven chars; index 8, for example, uses the same mask as
            // index 1. Running decode twice with the same key restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the canonical instance, so equal decoded entries share one String
        // object.
        return new String(chars).intern();
    }

    public LinkDialog(JDialog parent, boolean modal, String sessionCode,
                      String column, Session session) {
        super(parent, modal, sessionCode, column, session);
    }

    @Override
    protected void buildLayout(boolean rptCol, String sessionCode,
                               Session session) {
        setBounds(100, 100, 672, 425);
        getContentPane().setLayout(new BorderLayout());

        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        // labels[21] is the BorderLayout constraint under which the content panel is placed.
        getContentPane().add(contentPanel, labels[21]);
        // labels[8] and labels[10] are passed as the MigLayout column and row constraints.
        contentPanel.setLayout(new MigLayout("", labels[8], labels[10]));
        {
            String bMsg = Localizer.getString(labels[14]);
            // When rptCol is false, a different localizer key supplies the heading.
            if (!rptCol) {
                bMsg = Localizer.getString(labels[17]);
            }
            JLabel lblNewLabel = new JLabel(bMsg);
            contentPanel.add(lblNewLabel, labels[12]);
        }
        {
            JLabel lblNewLabel =
                    new JLabel(Localizer.getString(labels[19]));
            contentPanel.add(lblNewLabel, labels[20]);
        }

        // Browser options
        addBrowseOptions(rptCol, session);

        addEmailOptions(rptCol, sessionCode, session);
        addCloseButton();
    }

    /**
     * Adds the first radio option and the button that opens the session's URL.
     */
    @Override
    protected void addBrowseOptions(boolean rptCol, Session session) {
        String label = rptCol
                ? Localizer.getString(labels[15])
                : Localizer.getString(labels[9]);
        JRadioButton browserButton = new JRadioButton(label);
        // Preselecting this button makes browsing the default choice in radioGroup.
        browserButton.setSelected(true);
        radioGroup.add(browserButton);
        contentPanel.add(browserButton, labels[2]);

        // The host is read from url right away, so getUrl must return a non-null URL here.
        URL url = session.getUrl(rptCol);
        String browseTo = Localizer.getString(labels[5]);
        // The button text is the localized browse phrase and the URL's host, joined between fixed
        // label pieces.
        String initMsg = labels[22] + browseTo +
                labels[4] + url.getHost() + labels[3];
        JButton btnBrowseForInfo = new JButton(initMsg);
        btnBrowseForInfo.setVerticalAlignment(SwingConstants.TOP);

        btnBrowseForInfo.addActionListener(e -> {
            // The link text is fetched when the button is clicked, not when the dialog is built.
            copyAndBrowse(url, session.getLinkText(rptCol));
        });
        contentPanel.add(btnBrowseForInfo, labels[7]);
    }

    /**
     * Adds the second radio option and its button.
     */
    @Override
    protected void addEmailOptions(boolean rptCol, String sessionCode,
                                   Session session) {
        String label =
                rptCol ? Localizer.getString(labels[11])
                        : Localizer.getString(labels[18]);

        JRadioButton mailButton = new JRadioButton(label);
        // This button shares radioGroup with the browse button, so selecting one clears the other.
        radioGroup.add(mailButton);
        contentPanel.add(mailButton, labels[23]);

        final String btnLabel =
                rptCol ? Localizer.getString(labels[6])
                        : Localizer.getString(labels[1]);

        JButton btnMail = new JButton(btnLabel);
        btnMail.addActionListener(e -> {
            // The report is sent with the same rptCol, sessionCode and session the dialog was
            // built with.
            sendReport(rptCol, sessionCode, session);
        });
        contentPanel.add(btnMail, labels[16]);
    }

    @Override
    public String buildReportBody(boolean rptCol, String sessionCode,
                                  Session session) {
        // Keeps the inherited body and appends the link text between two fixed labels.
        String body = super.buildReportBody(rptCol, sessionCode, session);
        StringBuilder sb = new StringBuilder(body);
        sb.append(labels[0]);
        sb.append(session.getLinkText(rptCol));
        sb.append(labels[13]);
        return sb.toString();
    }
}
