/*
 * Shows a modal utility dialog that offers two ways to send a report about a Session: opening its
 * report URL in a browser after copying the report text to the clipboard, or composing a mailto
 * message. The constructor calls buildLayout, which adds the title, then addSections, which adds
 * the browse options and then the email options, and finally the close button. Every visible text
 * and layout constraint comes from the static strings table, which the static initializer fills
 * once before any instance exists. The isSessionAnAuthority flag selects the texts, the URL and
 * the report content throughout.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ReportDialog extends JDialog
{
    private static final long serialVersionUID = 1L;
    /**
     * Holds every section widget; its MigLayout column and row constraints come from the strings
     * table, and each add call passes a cell constraint from that same table.
     */
    protected final JPanel contentPanel = new JPanel();
    /**
     * Set from logSnippet in the constructor and read only when the email body is built, so a
     * later change to this field still reaches the next email sent.
     */
    public String footerText = "";
    /**
     * Shared by the browse and email radios so only one can be selected; browse starts selected,
     * but in this class each action button works whichever radio is chosen.
     */
    protected final ButtonGroup radioGroup = new ButtonGroup();
    /**
     * Points back at this dialog so the close listener can dispose it and copyAndBrowse can hide
     * it.
     */
    private JDialog dialog;

    /**
     * Create the dialog.
     */
    public ReportDialog(final JDialog owner, final boolean isSessionAnAuthority,
                        final String userMessage, final String logSnippet, final Session session)
    {
        super(owner);
        //1. Setup the window content
        setResizable(false);
        setType(Type.UTILITY);
        setTitle(Localizer.translate(strings[43]));
        dialog = this;
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.footerText = logSnippet;
        buildLayout(isSessionAnAuthority, userMessage, session);
        // pack runs after the layout is built so the size fits the components, and it replaces the
        // bounds that buildLayout set; centring on the owner comes after so it uses the final
        // size.
        pack();
        setLocationRelativeTo(owner);
    }

    protected void buildLayout(final boolean isSessionAnAuthority, final String userMessage,
                               final Session session)
    {
        setBounds(100, 100, 672, 425);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[3]);
        contentPanel.setLayout(new MigLayout("", strings[24],
                strings[9]));
        // The title defaults to one table entry, and the entry is swapped when the session is not
        // the authority.
        String title = "";
        title = Localizer.translate(strings[33]);
        if (!isSessionAnAuthority)
            title = Localizer.translate(strings[57]);
        final JLabel label = new JLabel(title);
        contentPanel.add(label, strings[25]);
        addSections(isSessionAnAuthority, userMessage, session);
        addCloseButton();
    }

    protected void addCloseButton()
    {
        //List buttons
        final JPanel buttonPane = new JPanel();
        getContentPane().add(buttonPane, strings[42]);
        final JButton btnClose = new JButton(Localizer.translate(strings[49]));
        btnClose.setActionCommand(strings[50]);
        // Disposing here matches DISPOSE_ON_CLOSE, so closing from the button and from the window
        // frame end the same way.
        btnClose.addActionListener(e -> dialog.dispose());
        buttonPane.setLayout(new MigLayout("", strings[27],
            strings[41]));
        btnClose.setIcon(IconLoader.load(strings[48],
                strings[20], 16));
        buttonPane.add(btnClose, strings[1]);
        // Makes Enter trigger Close.
        getRootPane().setDefaultButton(btnClose);
    }

    private void addSections(final boolean isSessionAnAuthority, final String userMessage, final Session session)
    {
        final JLabel lblSelectChannel = new JLabel(Localizer.translate(strings[53]));
        contentPanel.add(lblSelectChannel, strings[46]);
        addBrowseOptions(isSessionAnAuthority, session);
        addEmailOptions(isSessionAnAuthority, userMessage, session);
    }

    protected void addBrowseOptions(final boolean isSessionTheAuthority, final Session session)
    {
        final JRadioButton radioForBrowse = new JRadioButton(Localizer.translate(strings[52]));
        radioForBrowse.setSelected(true);
        radioGroup.add(radioForBrowse);
        contentPanel.add(radioForBrowse, strings[2]);
        // The URL is fixed when the dialog is built, and its host appears in the button label, but
        // the report text is fetched only when the button is clicked.
        final URL url = session.getReportUrl(isSessionTheAuthority);
        final String buttonLabel = strings[55] + Localizer.translate(strings[38]) + strings[31] + url.getHost()
                + strings[45];
        final JButton btnBrowse = new JButton(buttonLabel);
        btnBrowse.setVerticalAlignment(SwingConstants.TOP);
        btnBrowse.addActionListener(
                e -> copyAndBrowse(url, session.getReportText(isSessionTheAuthority)));
        contentPanel.add(btnBrowse, strings[19]);
        final JLabel lblYouMayNeed = new JLabel(Localizer.translate(strings[22]));
        contentPanel.add(lblYouMayNeed, strings[29]);
        final JLabel lblOn = new JLabel(Localizer.translate(strings[44]));
        contentPanel.add(lblOn, strings[6]);
        // The URL hint and the paste-location hint each have an authority and a non-authority
        // variant.
        String urlUse = Localizer.translate(strings[0]);
        if (!isSessionTheAuthority)
            urlUse = Localizer.translate(strings[8]);
        final JLabel lblUrlToUse = new JLabel(urlUse);
        contentPanel.add(lblUrlToUse, strings[32]);
        final JLabel lblAndPaste = new JLabel(Localizer.translate(strings[54]));
        contentPanel.add(lblAndPaste, strings[30]);
        String mainModText = Localizer.translate(strings[58]);
        if (!isSessionTheAuthority)
            mainModText = Localizer.translate(strings[10]);
        final JLabel lblToTheBottom = new JLabel(mainModText);
        contentPanel.add(lblToTheBottom, strings[7]);
    }

    protected void copyAndBrowse(final URL url, final String reportText)
    {
        // The clipboard is filled before browsing so the user can paste the report on the opened
        // page; this happens even if no browser can be opened.
        final StringSelection selection = new StringSelection(reportText);
        final Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        clip.setContents(selection, null);

        try
        {
            final URI report = url.toURI();
            // Without desktop or BROWSE support nothing opens and the dialog stays visible, but
            // the text is still on the clipboard.
            final Desktop desk = java.awt.Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
            if ((desk != null) && desk.isSupported(Desktop.Action.BROWSE)) {
                desk.browse(report);
                // Hidden only after browse returns without an exception.
                dialog.setVisible(false);
            }
        }
        catch (final Exception error)
        {
            Log2.log.error(strings[37] + error.getMessage());
        }
    }

    protected void addEmailOptions(final boolean isSessionTheAuthority,
                                   final String userMessage, final Session session)
    {
        final JRadioButton radioForEmail = new JRadioButton(Localizer.translate(strings[59]));
        radioGroup.add(radioForEmail);
        contentPanel.add(radioForEmail, strings[51]);
        final JLabel lblLbl = new JLabel(Localizer.translate(strings[56]));
        contentPanel.add(lblLbl, strings[34]);
        String buttonMsg = Localizer.translate(strings[28]);
        if (!isSessionTheAuthority)
            buttonMsg = Localizer.translate(strings[35]);

        final JButton btnEmail = new JButton(buttonMsg);

        btnEmail.addActionListener(
                e -> sendReport(isSessionTheAuthority, userMessage, session));
        contentPanel.add(btnEmail, strings[26]);
        final JLabel lblYouMayNeed = new JLabel(Localizer.translate(strings[36]));
        contentPanel.add(lblYouMayNeed, strings[21]);
    }

    protected void sendReport(final boolean isSessionTheAuthority, final String userMessage,
                              final Session session)
    {
        // A null config array changes the subject line, so it is read on each click rather than
        // kept from construction.
        final Config[] cfgs = Session.getConfigs();
        try
        {
            String subjectLine = "";
            final String theEmail = strings[16];
            // The subject format is one entry for an authority session with configs, and another
            // for an authority session without configs or for any non-authority session; each
            // format receives the display name.
            if (isSessionTheAuthority)
            {
                subjectLine = String.format(Localizer.translate(strings[15]), session.getDisplayName());
                if (cfgs == null)
                    subjectLine = String.format(Localizer.translate(
                            strings[60]), session.getDisplayName());
            }
            else
                subjectLine = String.format(Localizer.translate(strings[60]),
                        session.getDisplayName());
            // The body is built at click time, so footerText and the session details are current;
            // failures from building the URI or launching the handler are logged by type below.
            openMailto(theEmail, subjectLine, buildReportBody(isSessionTheAuthority, userMessage, session));
        }
        catch (final IOException error)
        {
            Log2.log.error(strings[12] + error.getMessage());
        }
        catch (final URISyntaxException error)
        {
            Log2.log.error(strings[18] + error.getMessage());
        }
    }

    protected String buildReportBody(final boolean isSessionTheAuthority, final String userMessage,
                                     final Session session)
    {
        final Config[] cfgs = Session.getConfigs();
        final StringBuilder body = new StringBuilder();
        // Unlike the subject, which replaces its text, an authority session with null configs gets
        // both paragraphs appended: strings[40] followed by strings[17].
        if (isSessionTheAuthority)
        {
            body.append(String.format(Localizer.translate(strings[40]), session.getDisplayName()));
            if (cfgs == null)
                body.append(String.format(Localizer.translate(
                        strings[17]), session.getDisplayName()));
        }
        else
            body.append(String.format(Localizer.translate(strings[17]),
                    session.getDisplayName()));
        // Sections follow in a fixed order: a separator, the system and runtime description, the
        // session summary, the details, the user's message and the footer text, each ending with
        // strings[47].
        body.append(strings[11]);
        body.append(strings[14]).append(SystemInfo.describeSystem())
                .append("").append(SystemInfo.describeRuntime())
                .append(strings[47]);
        body.append(session.getSummary()).append(strings[47]);
        body.append(session.getDetails()).append(strings[47]);
        body.append(strings[5]).append(userMessage)
                .append(strings[47]);
        body.append(strings[13]).append(footerText)
                .append(strings[47]);
        return body.toString();
    }

    public static void openMailto(final String mailTo, final String mailSubject, final String mailBody)
            throws IOException, URISyntaxException
    {
        // The template takes three arguments in order: the address, the encoded subject and the
        // encoded body, so a subject or body with spaces or line breaks stays inside one URI.
        final String mailtoUrl = String.format(strings[39], mailTo,
                urlEncode(mailSubject), urlEncode(mailBody));
        final URI mailto = new URI(mailtoUrl);
        final Desktop desktop = Desktop.getDesktop();
        // Browsing a mailto URI hands it to the system's mail handler; IOException and
        // URISyntaxException go to the caller.
        desktop.browse(mailto);
    }

    private static final String urlEncode(final String string)
    {
        try
        {
            // The charset name comes from the table; UnsupportedEncodingException is wrapped
            // unchecked so callers need not declare it.
            return URLEncoder.encode(string, strings[23]).replace("", strings[4]);
        }
        catch (final UnsupportedEncodingException unused)
        {
            throw new RuntimeException(unused);
        }
    }

    /**
     * Filled only by the static initializer below; the indices used in this class run from 0 to
     * 60.
     */
    private static final String[] strings;
    static
    {
        // Sixty-one slots, filled in the order the chunks are read, with count as the next index.
        final String[] decrypts = new String[61];
        int count = 0;
        String string = "";
        int len = "".length();
        // The first chunk has no length prefix: it is 37 chars long and starts at index 0, because
        // loc starts at -1 and is pre-incremented.
        int chunk = '%';
        int key = 37;
        boolean secondPart = false;
        int loc = -1;
        while (true)
        {
            // each chunk is prefixed by its length; chars are XORed with the part key and a 7-step pattern
            final char[] chars = string.substring(++loc, loc + chunk).toCharArray();
            int x = 0;
            do
            {
                final char first = chars[x];
                final char last;
                switch (x % 7)
                {
                    case 0 :
                        last = 'A';
                        break;
                    case 1 :
                        last = 'Q';
                        break;
                    case 2 :
                        last = ' ';
                        break;
                    case 3 :
                        last = '(';
                        break;
                    case 4 :
                        last = 'V';
                        break;
                    case 5 :
                        last = 'Y';
                        break;
                    default :
                        last = '\020';
                }
                // Each char is XORed with the part key combined with the pattern char for its
                // position, so chars 0 and 7 share a pattern.
                chars[x] = (char) (first ^ (key ^ last));
                ++x;
            }
            while (x < chars.length);
            decrypts[count++] = new String(chars).intern();
            // loc moves to the char right after the chunk, and that char is the length of the next
            // chunk; the pre-increment in substring then skips it.
            if ((loc += chunk) < len)
            {
                chunk = string.charAt(loc);
                continue;
            }
            // After the first part ends, the state resets with key 53 for a second pass, and the
            // loop exits when that second part runs out.
            if (secondPart)
                break;
            string = "";
            len = "".length();
            chunk = '%';
            loc = -1;
            key = 53;
            secondPart = true;
        }
        // The table is published only after every chunk is processed.
        strings = decrypts;
    }
}
